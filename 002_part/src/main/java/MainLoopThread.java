/**
 * Drives the app at minimum priority: while not destroyed and the canvas is visible, each pass
 * processes input once initialized, advances timers, scrollers and task results in initTasks,
 * repaints, starts pending downloads, then sleeps 25 ms. Startup tasks run once, on the second
 * pass, so at least one frame is painted before them.
 */
public class MainLoopThread extends Thread {
    public MainLoopThread() {
        this.setPriority(Thread.MIN_PRIORITY);
    }

    public void run() {
        while (!Apps.destroyed) {
            if (!GameScreen.isHidden) {
                if (Apps.initialized) {
                    InputHandler.processInput();
                }

                initTasks();
                GameScreen.repaintScreen();
                if (Apps.initialized) {
                    DownloadTask.startPending();
                }

                // startup work runs on the second pass of the loop
                if (!Apps.loaded && Apps.startCounter < 2) {
                    ++Apps.startCounter;
                    if (Apps.startCounter == 2) {
                        Apps.loaded = true;
                        Apps.runStartupTasks();
                    }
                }

                try {
                    Thread.sleep(25L);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    public static final void initTasks() {
        TimingState.advanceTick();
        TimingState.decayCount();
        ScrollingText.updateScrollers();
        TimingState.decayLevel();
        TimingState.decayTimeout();
        TaskLoader.processResult();
    }
}
