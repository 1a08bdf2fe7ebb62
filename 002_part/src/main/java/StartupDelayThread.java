/**
 * Sleeps ten seconds, ignoring any interrupt, then runs action 8 only if the launching screen is
 * still current.
 */
final class StartupDelayThread extends Thread
{
  public void run()
  {
    try
    {
      Thread.sleep(10000L);
    }
    catch (InterruptedException localInterruptedException)
    {
    }
    if (Screen.isCurrent(Screen.SCREEN_LAUNCHING))
      ActionRunner.performAction(8);
  }
}
