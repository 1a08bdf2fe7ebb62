/**
 * Waits ten seconds, interrupted or not, then acts only if the launching screen is still current.
 */
final class DelayedActionThread extends Thread
{  public void run()
   {
      try 
      { Thread.sleep( 10*1000L );  }
      catch( InterruptedException ie ) {}
      
      if(Screen.isCurrent( Screen.SCREEN_LAUNCHING )) 
         ActionRunner.performAction( 8 );
   }
}
