/*
 * Fetches resources for the UI through a shared, ordered queue of thread tasks. enqueue adds a
 * task and re-sorts the queue. startPending clears out finished tasks and starts waiting ones,
 * with at most five started at once. Each task's run first tries to restore its data from local
 * storage. When that fails it hands the task to a TaskLoader, which downloads it.
 * TaskLoader.commitData or handleFailure then sets done, and a later startPending call removes the
 * task from the queue.
 */
import java.util.Vector;

import com.synapsy.odpj2me.lib.Utils;

class DownloadTask extends Thread
{
   /**
    * Task types that can be raised above low priority, each listed once. Entry x pairs with
    * settingIds[x], so sortQueue stops at the first match.
    */
   public static final int[]  priorityTypes     = { 2, 0, 1,
                                                    18, 19, 3, 10, 12,
                                                    15, 11, 17, 16, 13, 14,
                                                    26, 23 };

   // screen that has to be current for the task type at the same index of priorityTypes
   public static final int[]  settingIds        = { Screen.SCREEN_CATEGORY_CONTENTS, Screen.SCREEN_CATEGORIES, Screen.SCREEN_SUBCATEGORIES,
                                                    Screen.SCREEN_SEARCH_CATEGORIES, Screen.SCREEN_SEARCH_RESULTS, Screen.SCREEN_WHATS_HOT, Screen.SCREEN_SUBCATEGORIES,
                                                    Screen.SCREEN_CATEGORY_CONTENTS, Screen.SCREEN_SCREENSHOTS, Screen.SCREEN_CATEGORIES, Screen.SCREEN_SEARCH_CATEGORIES,
                                                    Screen.SCREEN_SEARCH_RESULTS, Screen.SCREEN_WHATS_HOT, Screen.SCREEN_WHATS_HOT,
                                                    Screen.SCREEN_OPTIONS, Screen.SCREEN_OPTIONS
                                                  };

   /**
    * Tasks of these types go to the front of the unstarted part of the queue, whatever screen is
    * current.
    */
   public static final int[]  immediateTypes    = { 27, 21, 7, 6, 8,
                                                    9, 22, 24, 25, 20 };

   /**
    * Repeats the first six priorityTypes entries. It is only consulted for tasks that sortQueue
    * already found to be prioritized, and it places them ahead of the high and medium groups.
    */
   public static final int[]  bootstrapTypes    = { 2, 0, 1,
                                                    18, 19, 3 };

   /**
    * Shared by every task and by TaskLoader. It holds unstarted tasks and also started ones that
    * are running, waiting on a loader, or failed. Only startPending removes single finished
    * entries.
    */
   public static Vector       queue             = new Vector();

   /**
    * Once true, enqueue drops every new task. TaskLoader sets it when an update check returns
    * result 1.
    */
   public static boolean      queueClosed       = false;

   public int                 taskType          = 0;
   /**
    * Selects the branch taken in TaskLoader.handleFailure when the download returns no data.
    */
   public int                 failAction        = 0;

   public String              url               = null;
   public int                 slot              = 0;

   public Card                item              = null;
   public Sprite              category          = null;

   public int                 subType           = 0;
   /**
    * Counts limited retries. It is copied into the replacement task in startPending, so the limit
    * of five holds across restarts.
    */
   public int                 attempts          = 0;

   /**
    * Set by TaskLoader when the fetch returned null. retryFailed retries only tasks that have this
    * flag.
    */
   protected boolean          dataMissing       = false;
   /**
    * True once the task has taken one of the five slots. countStarted counts these flags, and
    * sortQueue leaves tasks that have it in place.
    */
   private boolean            started           = false;

   /**
    * Set when the data came from local storage, was committed, or its failure was handled.
    * startPending removes only done tasks whose threads have ended.
    */
   protected boolean          done              = false;

   public byte[]              data              = null;
   /**
    * Stays null when run found the data stored locally. Otherwise it holds the thread that
    * downloads into data.
    */
   public TaskLoader          loader            = null;

   public DownloadTask(int taskType, int failAction, String url, int slot, Card item, Sprite category,
                       int subType, int attempts)
   {
      this.taskType = taskType;
      this.failAction = failAction;
      this.url = url;
      this.slot = slot;
      this.item = item;
      this.category = category;
      this.subType = subType;
      this.attempts = attempts;
   }

   /**
    * Does nothing after queueClosed is set. The new task is placed by sortQueue according to the
    * screen current at that moment.
    */
   public final synchronized void enqueue()
   {
      if (!queueClosed)
      {
         queue.addElement( this );

         sortQueue();
         logQueue();
      }
   }

   /**
    * Does not add the task again, because it is still in the queue. Clearing started lets
    * startPending pick it up. A Thread cannot be started twice, so start() throws
    * IllegalThreadStateException, and the catch there swaps in a fresh copy. With attempts at 5,
    * ++attempts gives 6, which is over the limit, so the task keeps started and dataMissing set.
    * When ignoreLimit is true the short-circuit skips the increment.
    */
   public final void reenqueue(boolean ignoreLimit)
   {
      // ignore limit, just do it:
      if (ignoreLimit || ++attempts <= 5)
      {
         Apps.logInfo( "re-enqueuing task .. [" + taskType + "] .. attempt is [" + attempts
                  + "] - ignore limit: [" + ignoreLimit + "]" );

         started = false;
         dataMissing = false;
      }
   }

   /**
    * Retries every task whose last download came back empty, ignoring the attempt limit. Tasks
    * that have not failed are untouched.
    */
   public static final void retryFailed()
   {
      for (int i = 0; i < queue.size(); i++ )
      {
         DownloadTask t = ( (DownloadTask)queue.elementAt( i ) );
         if (t.dataMissing)
         {
            t.reenqueue( true );
         }
      }
   }

   public static final void clearQueue()
   {
      queue.removeAllElements();
   }

   /**
    * Call it repeatedly. Each call first removes finished entries, then fills the free slots in
    * queue order, which sortQueue keeps by priority.
    */
   public static final void startPending()
   {
      // Walks backwards so that removing entry i does not shift the entries still to be checked.
      for (int i = queue.size() - 1; i >= 0; i-- )
      {
         if ( ( (DownloadTask)queue.elementAt( i ) ).done
                  && ( !( (DownloadTask)queue.elementAt( i ) ).isAlive() )
                  && ( ( ( (DownloadTask)queue.elementAt( i ) ).loader == null ) || ( ( (DownloadTask)queue
                           .elementAt( i ) ).loader != null )
                           && ( !( (DownloadTask)queue.elementAt( i ) ).loader.isAlive() ) ))
         {
            queue.removeElementAt( i );
         }
      }

      // at most 5 tasks run at the same time
      for (int startedCount = 5 - countStarted(); startedCount > 0; )
      {
         boolean started = false;
         // Each pass starts only the first unstarted task it can, then breaks out to recount the
         // remaining slots.
         for (int i = 0; i < queue.size(); i++ )
         {
            if ( ! ( (DownloadTask)queue.elementAt( i ) ).started)
            {
               try
               {
                  ( (DownloadTask)queue.elementAt( i ) ).start();

                  ( (DownloadTask)queue.elementAt( i ) ).started = true;
                  startedCount--;
                  started = true;
                  break;
               }
               catch (Exception e )
               {
                  // if start()
                  // fails somehow, we
                  // create a new task
                  // instance with the
                  // same parameters
                  // that stand at this
                  // position, and
                  // add it again to
                  // the queue.

                  DownloadTask oldT = ( (DownloadTask)queue.elementAt( i ) );
                  // The copy is not retried in this pass, because the loop moves on to i+1. A
                  // later pass or call starts it.
                  DownloadTask newT = new DownloadTask(
                           oldT.taskType,
                           oldT.failAction,
                           oldT.url,
                           oldT.slot,
                           oldT.item,
                           oldT.category,
                           oldT.subType,
                           oldT.attempts );

                  queue.removeElementAt( i );
                  queue.insertElementAt( newT, i );
               }
            }
         } // end for

         // Stops once a whole pass started nothing. Without this the loop would spin when no
         // unstarted task is left or every start threw.
         if (!started) break;
      }
   }

   /**
    * Counts every started task still in the queue, including failed ones that have not been
    * retried. Each such task occupies one of the five slots.
    */
   private static final int countStarted()
   {
      int startedCount = 0;

      for (int i = 0; i < queue.size(); i++ )
      {
         if ( ( (DownloadTask)queue.elementAt( i ) ).started) startedCount++;
      }

      return startedCount;
   }

   // PERFORM THE ACTUAL TASK
   // ------------------------
   public final void run()
   {
      Apps.logInfo( "PERFORM HTTP QUEUE TASK [" + taskType + "]" );

      boolean canBeCached = false;

      // Each case tries local storage. A true result marks the task done without any network
      // access.
      switch (taskType)
      {
         case 0:
            canBeCached = ResourceStore.restoreMainState();
         break;

         case 1:
            canBeCached = ResourceStore.loadPageState( category );
         break;

         case 2:

            // Keeps reading until the store returns false. The task counts as cached if any single
            // call succeeded.
            while (ResourceStore.loadPageUpgrade( category, subType )) {
               canBeCached = true;
            }

         break;

         case 3:

            while (ResourceStore.restoreNavState()) {
               canBeCached = true;
            }
         break;

         case 8:
            canBeCached = ResourceStore.restoreProfile();
         break;

         case 9:
            canBeCached = ResourceStore.restoreProgress();
         break;

         case 10:
            canBeCached = ResourceStore.loadPageIcon( category );
         break;

         case 11:
            canBeCached = ResourceStore.loadPageIcon( category );
         break;

         case 12:
            canBeCached = ResourceStore.loadCardIcon( item );
         break;

         case 13:
            canBeCached = ResourceStore.loadCardIcon( item );
         break;

         case 14:
            canBeCached = ResourceStore.loadCardImage( item );
         break;

         case 15:
            canBeCached = ResourceStore.loadCardFrame( item, slot );
         break;

         case 16:
            canBeCached = ResourceStore.loadCardIcon( item );
         break;

         case 17:
            canBeCached = ResourceStore.loadPageIcon( category );
         break;

         case 20:
            // Counts as cached only when the loaded image is a different object from ImageCache
            // entry 14.
            canBeCached = ImageCache.getImage( 14 ) != ResourceStore.loadImageCached( String.valueOf( item.userId ) );
         break;

         case 21:
            canBeCached = ResourceStore.restoreExtra();
         break;

         case 22:
            canBeCached = ResourceStore.restoreRecords();
         break;

         case 23:
            canBeCached = ResourceStore.loadCardIcon( item );
         break;

         case 24:
            canBeCached = ResourceStore.hasStoredRecords();
         break;

         case 25:
            canBeCached = ResourceStore.hasStoredSettings();
         break;

         // Types with no case here, such as 6, 7, 18, 19, 26, 27 and 28, always go to the network.
         default:
         break;
      }

      if (canBeCached)
      {
         // cached:
         Apps.logInfo( "Can be cached? YES" );

         done = true;
      }
      else
      {
         // download:
         Apps.logInfo( "Can be cached? NO" );

         // From here on TaskLoader owns the result. This thread ends, but done stays false until
         // the result has been processed.
         loader = new TaskLoader( this );
         loader.start();
      }
   }

   /*
    * Reorders the tasks not yet started: immediate tasks first, then bootstrap,
    * visible, prioritized and finally all remaining tasks.
    */
   public static final synchronized void sortQueue()
   {
      // Example: with unstarted types 14, 27 and 0, where 0 is matched to the current screen and
      // 14 is not, the new order is 27, 0, 14. Each group keeps the previous relative order of its
      // tasks.
      Vector immediateTasks = new Vector();
      Vector bootstrapTasks = new Vector();
      Vector highPriTasks = new Vector();
      Vector mediumPriTasks = new Vector();
      Vector lowPriTasks = new Vector();

      for (int i = 0; i < queue.size(); i++ )
      {
         DownloadTask task = ( (DownloadTask)queue.elementAt( i ) );

         // discard already started
         // task:
         if ( ! ( task.started))
         {
            boolean immediate = false;
            for (int x = 0; x < immediateTypes.length; x++ )
            {
               // determine if this
               // is an immediate
               // task:
               if (task.taskType == immediateTypes[x])
               {
                  immediate = true;
                  break;
               }
            }

            if (immediate)
               immediateTasks.addElement( task );
            else
            {
               // determine priority:
               boolean highPri = false;

               for (int x = 0; x < priorityTypes.length; x++ )
               {
                  // A type counts only while the screen paired with it is current. The same type
                  // on another screen falls to low priority.
                  if ( (task.taskType == priorityTypes[x])
                           && Screen.isCurrent( settingIds[x] ))
                  {
                     highPri = true;
                     break;
                  }
               }

               if (highPri)
               {
                  boolean bootstrap = false;
                  for (int x = 0; x < bootstrapTypes.length; x++ )
                  {
                     // determine if this
                     // is a bootstrap
                     // task:
                     if (task.taskType == bootstrapTypes[x])
                     {
                        bootstrap = true;
                        break;
                     }
                  }

                  if (bootstrap)
                  {
                     bootstrapTasks.addElement( task );
                  }
                  else
                  {
                     // && binds tighter than ||, so each line is one alternative. Type 10 reads
                     // task.category.kind and so needs a category.
                     if ( (task.taskType == 10) && Screen.isCurrent( Screen.SCREEN_SUBCATEGORIES )
                              && Screen.selectedCategory.id == task.category.kind
                        || (task.taskType == 12) && Screen.isCurrent( Screen.SCREEN_CATEGORY_CONTENTS )
                           && Utils.contains( Screen.categoryCards, task.item )
                        || (task.taskType == 16) && Screen.isCurrent( Screen.SCREEN_SEARCH_RESULTS )
                           && Utils.contains( Screen.searchCards, task.item )
                        || (task.taskType == 23) && Screen.isCurrent( Screen.SCREEN_OPTIONS )
                              )
                     {
                        highPriTasks.addElement( task );
                     }
                     else
                        mediumPriTasks.addElement( task );
                  }
               }
               else
                  lowPriTasks.addElement( task );
            }
         }
      }

      // remove unprocessed tasks
      for (int i = queue.size() - 1; i >= 0; i-- )
      {
         // Removes exactly the tasks collected above, leaving only the started ones.
         if ( ! ( (DownloadTask)queue.elementAt( i ) ).started)
         {
            queue.removeElementAt( i );
         }
      }

      // Appends the groups in priority order: immediate, bootstrap, high, medium, then low.
      for (int i = 0; i < immediateTasks.size(); i++ )
      {
         queue.addElement( immediateTasks.elementAt( i ) );
      }

      for (int i = 0; i < bootstrapTasks.size(); i++ )
      {
         queue.addElement( bootstrapTasks.elementAt( i ) );
      }

      for (int i = 0; i < highPriTasks.size(); i++ )
      {
         queue.addElement( highPriTasks.elementAt( i ) );
      }

      for (int i = 0; i < mediumPriTasks.size(); i++ )
      {
         queue.addElement( mediumPriTasks.elementAt( i ) );
      }

      for (int i = 0; i < lowPriTasks.size(); i++ )
      {
         queue.addElement( lowPriTasks.elementAt( i ) );
      }
   }

   public static final void logQueue()
   {
      // Logs the current screen id and then every task type in queue order.
      Apps.logWarn( "Current queue is " + "[state: " + Screen.current().id + "]: " );

      for (int i = 0; i < queue.size(); i++ )
      {
         Apps.logWarn( "[" + ( (DownloadTask)queue.elementAt( i ) ).taskType + "]" );
      }

      Apps.logWarn( "\n" );
   }
}
