/**
 * Tracks setup progress, and isComplete is true once finished or stopped is set. advancePhase at
 * phase 0 marks setup finished and runs action 31 if pendingAlternate is set, else 30; at later
 * phases it stops and shows the roaming screen when pendingAlternate is set, or else sets
 * waitingReset. abort always stops, clears waitingReset and shows the roaming screen.
 */
public class SetupState {
    protected static boolean finished = false;
    private static boolean stopped = false;
    protected static boolean pendingAlternate = false;
    protected static boolean waitingReset = false;
    public static int phase = 0;

    public static final boolean isComplete() {
        return finished || stopped;
    }

    public static final boolean hasMissingCarrier() {
        return CarrierInfo.carrierCcc == null || CarrierInfo.carrierCnc == null;
    }

    public static final void advancePhase() {
        if (phase == 0) {
            finished = true;
            if (pendingAlternate) {
                ActionRunner.performAction(31);
            } else {
                ActionRunner.performAction(30);
            }
        } else if (pendingAlternate) {
            stopped = true;
            MainScreen.highlighted = false;
            Actions.hideMenu();
            Screen.changeScreen(Screen.SCREEN_ROAMING);
        } else {
            waitingReset = true;
        }

    }

    public static final void abort() {
        stopped = true;
        waitingReset = false;
        MainScreen.highlighted = false;
        Actions.hideMenu();
        Screen.changeScreen(Screen.SCREEN_ROAMING);
    }
}
