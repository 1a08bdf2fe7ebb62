/*
 * Downloads data for tasks that DownloadTask.run could not restore from local storage, one
 * high-priority thread per task. Each loader thread posts its task to a shared result list.
 * processResult takes the oldest entry and passes it to commitData or handleFailure. Those methods
 * run under the class lock and parse and store the bytes, update application state and screens, or
 * react to the failure. They also set the done flag that DownloadTask.startPending waits for
 * before it removes the task from the queue.
 */
import java.util.Vector;

import javax.microedition.lcdui.Image;

import com.synapsy.odpj2me.lib.Utils;
import com.synapsy.odpj2me.util.UpdateInfo;

class TaskLoader extends Thread
{
   private static boolean loading = false;
   private static int COUNT = -1;
   private static int COUNTER = 0;
   /**
    * Hands tasks from the loader threads to processResult in the order they were posted.
    */
   private static Vector results = new Vector();

   // TASK TO BE LOADED:
   protected DownloadTask task = null;

   // ------------------------------------------------------------------------------
   public TaskLoader(DownloadTask task)
   {
      this.task = task;
      // Loader threads run at the highest priority, ahead of the task threads that create them.
      this.setPriority( Thread.MAX_PRIORITY );
   }

   // ------------------------------------------------------------------------------
   // LOAD THE DATA
   // ------------------------------------------------------------------------------
   public final void run()
   {
      // download the data:
      task.data = UrlEncoder.fetch( task.url );

      // A null fetch result marks the task as failed. Either way the task is posted, so
      // processResult decides what happens next.
      if (task.data != null)
      {
         Apps.logInfo( "[" + task.data.length + "] bytes are indahouse" );

         task.dataMissing = false;

         postResult( task );
      }

      else
      {
         task.dataMissing = true;
         postResult( task );
      }
   }

   // ------------------------------------------------------------------------------
   public final static void postResult(DownloadTask task)
   {
      results.addElement( task );
   }

   // ------------------------------------------------------------------------------
   public final static void processResult()
   {
      if (results.size() > 0)
      {
         DownloadTask task = (DownloadTask)results.elementAt( 0 );
         // Removed before handling, so a result whose handling throws is not handled again.
         results.removeElementAt( 0 );
         if (task.dataMissing) handleFailure( task );
         else commitData( task );
      }
   }

   // ------------------------------------------------------------------------------
   public final static synchronized void commitData(DownloadTask task)
   {
      switch (task.taskType)
      {
         // ----------------------------------------------------
         case 0:
         {
            try
            {
               // Nothing is saved until parsing succeeds, so bytes that cannot be parsed are never
               // stored.
               ResponseParser.parse( 0, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               task.done = true;
               break;
            }

            ResourceStore.saveDefault( task.data );
            GameState.applyMainCategories();

            Actions.rebuildMainCategories();
            Requests.loadCategoryImages();

            // Queues one load for each main category that the parsed data produced.
            for (int i = 0; i < Screen.categories.length; i++ )
            {
               Requests.loadCategory( Screen.categories[i] );
            }

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 1:
         {
            try
            {
               ResponseParser.parse( 1, task.data, 0, task.category.id );
            }
            catch (Exception e )
            {
               task.done = true;
               break;
            }

            ResourceStore.savePage( task.category, task.data );
            GameState.applyCategory( task.category );

            Actions.rebuildCategory();
            Requests.loadSubcategoryImages();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 2:
         {

            try
            {
               ResponseParser.parse( 2, task.data, task.subType, -1 );
            }
            catch (Exception e )
            {
               task.done = true;
               break;
            }

            // Subtypes 2 to 5 each save their slot, set their own state to 2 and move their own
            // offset on by 10. Other subtypes only rebuild the list.
            switch (task.subType)
            {
               case 2:
               {
                  ResourceStore.savePageSlot( task.category, task.subType, task.data );
                  task.category.defaultState = 2;
                  task.category.defaultOffset += 10;
               }
               break;

               case 3:
               {
                  ResourceStore.savePageSlot( task.category, task.subType, task.data );
                  task.category.azState = 2;
                  task.category.azOffset += 10;
               }
               break;

               case 4:
               {
                  ResourceStore.savePageSlot( task.category, task.subType, task.data );
                  task.category.rankingState = 2;
                  task.category.rankingOffset += 10;
               }
               break;

               case 5:
               {

                  ResourceStore.savePageSlot( task.category, task.subType, task.data );
                  task.category.freeState = 2;
                  task.category.freeOffset += 10;
               }
               break;
            }

            // Keeps the previous selection when it still fits. With index 7 and a rebuilt list of
            // 5 names, the selection becomes 4. An empty list gives -1.
            int index = Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex;
            Actions.rebuildCategoryContent( task.subType );

            if (index < Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.itemNames.length)
            {
               Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex = index;
            }
            else
            {
               Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.selectedIndex = Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.itemNames.length - 1;
            }

            Requests.loadListIcons( task.subType );

            Screen.screens[Screen.SCREEN_CATEGORY_CONTENTS].listHandler.layoutAd();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 3:
         {
            try
            {
               ResponseParser.parse( 3, task.data, 1, -1 );
            }
            catch (Exception e )
            {
               task.done = true;
               break;
            }

            ResourceStore.saveSettings( task.data );
            GameState.applySpecialContents();

            // Moves the starting point for the next batch of this list on by 10.
            Sprite.whatsHotStart += 10;

            // Same keep-or-clamp of the selection as for the category contents list.
            int index = Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex;

            Actions.rebuildSpecialContents();
            if (index < Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.itemNames.length)
            {
               Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex = index;
            }
            else
            {
               Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.selectedIndex = Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.itemNames.length - 1;
            }

            Requests.loadAppIcons();

            Screen.screens[Screen.SCREEN_WHATS_HOT].listHandler.layoutAd();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 6:
         {

            try
            {

               ResponseParser.parse( 8, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               break;
            }

            task.done = true;

            // The parse result is not read here. Card.isReady alone decides between the sent and
            // failed screens, and only the sent path updates the vote counts.
            if (Card.isReady)
            {
               Card.currentCard.userVote = 1;
               Card.currentCard.voteCount++;
               Card.currentCard.voteSum += Screen.vote;

               Actions.resetCategory();
               Screen.changeScreen( Screen.SCREEN_VOTE_SENT );
            }
            else
            {
               Screen.changeScreen( Screen.SCREEN_VOTE_FAILED );
            }
         }
         break;

         // ----------------------------------------------------
         case 7:
         {
            // Ignores the downloaded bytes. It resets the tint of every registered card and then
            // runs action 18.
            for (int i = 0; i < Card.registry.size(); i++ )
            {
               ( (Card)Card.registry.elementAt( i ) ).tint = 0;
            }

            ActionRunner.performAction( 18 );
            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 8:
         {
            // The bytes are saved before parsing, so they are stored even when parsing later
            // fails.
            ResourceStore.saveProfile( task.data );

            try
            {
               ResponseParser.parse( 4, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               break;
            }

            GameState.applyDataPackages();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 9:
         {
            ResourceStore.saveProgress( task.data );

            try
            {
               ResponseParser.parse( 5, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               break;
            }

            GameState.applyTexts();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 10:
         {
            // Saved even when the bytes do not decode. Only a decoded image sets imageState and
            // refreshes the icons.
            ResourceStore.saveTemplate( task.category, task.data );

            Image img = Utils.createImage( task.data );

            if (img != null)
            {
               // Same as type 10. The icon and its state change only when the bytes decode to an
               // image.
               task.category.imageState = 2;

               task.category.image = ImageCache.maskImage( img, ImageCache.getImage( 19 ) );

               Actions.refreshCategoryIcons();
               Actions.refreshPageIcons();
               Actions.refreshSearchIcons();
            }
            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 11:
         {

            ResourceStore.saveTemplate( task.category, task.data );

            Image img = Utils.createImage( task.data );

            if (img != null)
            {
               task.category.imageState = 2;

               task.category.image = ImageCache.maskImage( img, ImageCache.getImage( 19 ) );

               Actions.refreshCategoryIcons();
               Actions.refreshPageIcons();
               Actions.refreshSearchIcons();
            }
            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 12:
         case 13:
         case 16:
         case 23:
         {
            // These four types share one handler. Each stores a card thumbnail masked with cache
            // entry 19.
            ResourceStore.saveCardImage( task.item, task.data );

            Image img = Utils.createImage( task.data );

            if (img != null)
            {
               task.item.imageState = 2;

               task.item.thumbnail = ImageCache.maskImage( img, ImageCache.getImage( 19 ) );

               Actions.refreshCardIcons();
            }

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 14:
         {

            // Uses the mask from cache entry 20 and the large image fields, and refreshes no view.
            ResourceStore.saveCardIcon( task.item, task.data );

            Image img = Utils.createImage( task.data );

            if (img != null)
            {
               task.item.largeImageState = 2;

               task.item.largeImage = ImageCache.maskImage( img, ImageCache.getImage( 20 ) );
            }

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 15:
         {
            ResourceStore.saveCardFrame( task.item, task.slot, task.data );

            Image img = Utils.createImage( task.data );

            if (img != null)
            {
               // The slot comes from the task, so frames and frameStates must be long enough for
               // it.
               task.item.frames[task.slot] = img;
               task.item.frameStates[task.slot] = 2;

               Actions.refreshScreenshots();
            }
            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 17:
         {
            Apps.logInfo( "THE SEARCH-CATEGORY-ICON ISs HERE!" );

            ResourceStore.saveTemplate( task.category, task.data );

            Image img = Utils.createImage( task.data );

            if (img != null)
            {
               task.category.imageState = 2;

               task.category.image = ImageCache.maskImage( img, ImageCache.getImage( 19 ) );

               Actions.refreshCategoryIcons();
               Actions.refreshPageIcons();
               Actions.refreshSearchIcons();
            }
            task.done = true;
         }
         break;

         // ------------------------------------------------------------------------------
         case 18:
         {
            int i = 0;

            // Stays false unless at least one parsed sprite reached state 2.
            boolean hasData = false;

            Apps.logInfo( "DOWNLOADING SEARCH CATEGORIES OK!" );

            try
            {
               ResponseParser.parse( 6, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               Screen.changeScreen( Screen.SCREEN_NO_HITS );

               break;
            }

            // Scans all sprites without stopping. The no-hits screen shows both on a parse failure
            // and when no sprite reached state 2.
            for (i = 0; i < Sprite.list.size(); i++ )
            {
               if ( ( (Sprite)Sprite.list.elementAt( i ) ).state == 2)
               {
                  hasData = true;
               }
            }

            if (hasData)
            {

               GameState.applySearchCategories();
               Actions.refreshSearchCategories();

               Requests.loadCategoryBanners();
            }
            else
            {
               Screen.changeScreen( Screen.SCREEN_NO_HITS );
            }

            task.done = true;
         }
         break;

         // ------------------------------------------------------------------------------
         case 19:
         {

            Apps.logInfo( "THE SEARCH CATEGORY CONTENT IS HERE!" );

            try
            {
               ResponseParser.parse( 7, task.data, 6, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               break;
            }

            // Updates the selected search category, not task.category.
            Screen.selectedSearchCategory.defaultState = 2;
            Screen.selectedSearchCategory.defaultOffset += 10;

            // Same keep-or-clamp of the selection as for the category contents list.
            int index = Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.selectedIndex;

            Actions.refreshSearchContent();

            if (index < Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.itemNames.length)
            {
               Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.selectedIndex = index;
            }
            else
            {
               Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.selectedIndex = Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.itemNames.length - 1;
            }

            Requests.loadAppImages();

            Screen.screens[Screen.SCREEN_SEARCH_RESULTS].listHandler.layoutAd();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 20:
         {
            Apps.logInfo( "THE BOUGHT CONTENT-ICON IS HERE!" );

            // Saves under the id of Card.currentCard, not the id of task.item.
            ResourceStore.saveNamed( String.valueOf( Card.currentCard.userId ), task.data );

            Card.cachedData = task.data;

            BoughtContentView.update();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 21:
         {
            // The backup is saved and the update check applied before parsing, so both happen even
            // when parsing fails.
            ResourceStore.saveBackup( task.data );
            GameState.applyUpdateCheck();

            try
            {
               System.out.println( "Parsing Update-URL:\n" + new String( task.data ) );

               ResponseParser.parse( 13, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               break;
            }

            // A result outside 0, 1 and 2 falls through to the closing break without setting done.
            switch (UpdateInfo.result)
            {
               case 0:
               {
                  task.done = true;
                  return;
               }

               case 1:
               {
                  // Empties and closes the queue, so this task and every later enqueue are
                  // dropped. That is why done is left unset here.
                  DownloadTask.clearQueue();
                  DownloadTask.queueClosed = true;
                  ResourceStore.deleteBackup();

                  MainScreen.highlighted = false;

                  Screen.changeScreen( Screen.SCREEN_MANDATORY_UPDATE );
               }
               return;

               case 2:
               {
                  task.done = true;

                  MainScreen.highlighted = false;

                  Screen.changeScreen( Screen.SCREEN_OPTIONAL_UPDATE );
               }
               return;
            }
         }
         break;

         // ----------------------------------------------------
         case 22:
         {

            ResourceStore.saveRecords( task.data );

            try
            {
               ResponseParser.parse( 9, task.data, 7, -1 );
            }
            catch (Exception e )
            {
               task.done = true;

               break;
            }

            GameState.applyPreinstalled();

            PreinstalledExporter.exportPreinstalled();

            Actions.refreshLists();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 24:
         {
            ResourceStore.saveMenu( task.data );
            GameState.applyMenu();

            Network.refresh( true );

            Actions.refreshLists();

            task.done = true;
         }
         break;

         case 25:
         {
            ResourceStore.saveShortcuts( task.data );
            GameState.applyShortcuts();
            ShortcutSync.syncShortcuts( true );

            Actions.refreshLists();

            task.done = true;
         }
         break;

         // ----------------------------------------------------
         case 26:
         {
            // store under the file name of the url without its middle extensions
            String fileName = task.url.substring( task.url.lastIndexOf( '/' ) + 1 );
            ResourceStore.saveCached(
                     fileName.substring( 0, fileName.indexOf( '.' ) )
                              + fileName.substring( fileName.lastIndexOf( '.' ) ), task.data );

            Actions.refreshCardIcons();

            task.done = true;
         }
         break;

         case 27:
         {
            try
            {
               ResponseParser.parse( 12, task.data, 0, -1 );
            }
            catch (Exception e )
            {
               Apps.logDebug( "EXCEPTION on parsing ss-roaming-response!!" );
               // A parse failure only sets phase 1. The state is still applied and the phase
               // advanced.
               SetupState.phase = 1;
            }

            GameState.applyRoamingResponse();
            task.done = true;

            Apps.logDebug( "ss-roaming-response: [" + SetupState.phase + "]" );

            SetupState.advancePhase();
         }
         break;

         case 28:
         {
            // Takes no data and only finishes the task.
            task.done = true;
         }
         break;
      }
   }

   // ------------------------------------------------------------------------------
   public final static synchronized void handleFailure(DownloadTask task)
   {
      switch (task.failAction)
      {
         case 0:
         {
            // Retries up to the attempt limit. Past the limit the task stays in the queue, started
            // and not done.
            task.reenqueue( false );
         }
         break;

         case 1:
         {
            // Leaves done unset and dataMissing set, so DownloadTask.retryFailed can retry this
            // task later. The screen switch happens only once while the no-network screen is
            // showing.
            if ( ! ( Screen.isCurrent( Screen.SCREEN_NO_NETWORK )))
            {
               Apps.logInfo( "=================================================" );
               Apps.logInfo( "Switching to no-network cause task [" + task.taskType
                        + "] failed!" );
               Apps.logInfo( "=================================================" );

               // Records the screen to return to and the current highlight before clearing the
               // highlight.
               Screen.pendingScreen = Screen.current().id;
               Screen.busy = MainScreen.highlighted;

               MainScreen.highlighted = false;

               Screen.changeScreen( Screen.SCREEN_NO_NETWORK );

            }
         }
         break;

         case 2:
         {

            // Opens the settings screen and finishes the task without retrying.
            Screen.changeScreen( Screen.SCREEN_SETTINGS );
            task.done = true;
         }
         break;

         case 3:
         {

            task.done = true;
            // Finishes the task and then runs action 18, the same action that a successful type 7
            // task runs.
            ActionRunner.performAction( 18 );
         }
         break;

         case 4:
         {

            // Shows the vote failure screen, the same one that a type 6 task shows when the card
            // is not ready.
            Screen.changeScreen( Screen.SCREEN_VOTE_FAILED );
            task.done = true;
         }
         break;
         case 5:
         {
            // Finishes the task after running action 35.
            ActionRunner.performAction( 35 );
            task.done = true;
         }
         break;
         case 6:
         {
            // Drops the failed task without any other reaction.
            task.done = true;
         }
         break;

      }
   }
}
