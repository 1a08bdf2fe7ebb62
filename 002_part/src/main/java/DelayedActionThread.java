/**
 * Waits ten seconds, interrupted or not, then acts only if the story screen is still current.
 */
final class DelayedActionThread extends Thread
{  public void run()
   {
      try 
      { Thread.sleep( 10*1000L );  }
      catch( InterruptedException ie ) {}
      
      if(Screen.isCurrent( Screen.SCREEN_STORY )) 
         ActionRunner.performAction( 8 );
   }
}
