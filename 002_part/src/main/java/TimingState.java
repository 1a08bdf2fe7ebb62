/**
 * Keeps static counters that callers step down with the decay methods, plus a mode and starting
 * level set by configure from the InputHandler hold counts. The scale methods turn level into a
 * fraction of a given amount, signed by mode. startTimeout with computeBase and computeTarget
 * gives a sliding screen offset, and advanceTick drives the repeating value from phaseValue.
 */
public class TimingState {

    private static int level;
    private static int scale;
    private static int mode;
    private static int side;
    private static int timeout;
    public static int count;
    private static int tick;
    private static int step;

    /**
     * Stops at zero, so count only returns to 30 through resetCount.
     */
    public static void decayCount() {
        if (count > 0) {
            --count;
        }
    }

    public static void advanceTick() {
        // tick wraps after four calls, so step advances on every fourth call and repeats 0 to 5
        // every 24 calls.
        ++tick;
        if (tick > 3) {
            tick = 0;
            ++step;
            if (step > 5) {
                step = 0;
            }
        }
    }

    public static void decayLevel() {
        // Moves level one step toward zero from either sign.
        if (level > 0) {
            --level;
        } else if (level < 0) {
            ++level;
        }
    }

    public static void decayTimeout() {
        if (timeout > 0) {
            --timeout;
        }
    }

    public static boolean hasTimeout() {
        return timeout > 0;
    }

    public static boolean hasLevel() {
        return level > 0;
    }

    public static boolean hasCount() {
        return count > 0;
    }

    public static void configure(int variant, int newMode) {
        mode = newMode;
        byte highScale = 4;
        byte midScale = 2;
        byte lowScale = 1;
        switch (variant) {
            case 3:
                highScale = 4;
                midScale = 2;
                lowScale = 1;
                break;
            default:
                highScale = 4;
                midScale = 2;
                lowScale = 1;
        }

        // The starting level shrinks as the counter for the chosen mode grows.
        switch (mode) {
            // For example, upHoldCount 7 gives scale 2 and level 2, while 10 or more gives level
            // 0, so both scale methods then return 0.
            case 1:
                if (InputHandler.upHoldCount < 5) {
                    scale = highScale;
                    level = highScale;
                } else if (InputHandler.upHoldCount < 10) {
                    scale = midScale;
                    level = midScale;
                } else {
                    level = 0;
                    scale = lowScale;
                }
                break;
            case 2:
                if (InputHandler.downHoldCount < 5) {
                    scale = highScale;
                    level = highScale;
                } else if (InputHandler.downHoldCount < 10) {
                    scale = midScale;
                    level = midScale;
                } else {
                    level = 0;
                    scale = lowScale;
                }
                break;
            default:
                scale = highScale;
                level = highScale;
        }

    }

    public static void resetCount() {
        count = 30;
    }

    public static void startTimeout(int newSide) {
        side = newSide;
        // hasTimeout stays true through seven decayTimeout calls and turns false on the eighth.
        timeout = 8;
    }

    /**
     * configure must run before modes 3 and 4 are used, so that scale is non-zero. With amount 12,
     * level 3 and scale 4 this returns 9, or -9 in mode 4. Integer division truncates.
     */
    public static int scaleForHigherMode(int amount) {
        switch (mode) {
            case 3:
                return amount * level / scale;
            case 4:
                return -(amount * level / scale);
            default:
                return 0;
        }
    }

    public static int scaleForLowerMode(int amount) {
        switch (mode) {
            case 1:
                return amount * level / scale;
            case 2:
                return -(amount * level / scale);
            default:
                return 0;
        }
    }

    // Offset that moves one screen width over the 8 timeout frames, from the side given by startTimeout.
    public static int computeBase() {
        // With a width of 240 and side 0, timeout 8 gives 0 and timeout 4 gives -120.
        return side == 0 ? -GameScreen.screenWidth + timeout * GameScreen.screenWidth / 8 : GameScreen.screenWidth - timeout * GameScreen.screenWidth / 8;
    }

    public static int computeTarget() {
        int base = computeBase();
        // For side 0 with base -120, this gives 120.
        return side == 0 ? base + GameScreen.screenWidth : base - GameScreen.screenWidth;
    }

    public static int phaseValue() {
        byte phase = 10;
        // Steps 0 to 5 give 10, 11, 12, 13, 12, 11, so the value rises and then falls.
        switch (step) {
            case 0:
                phase = 10;
                break;
            case 1:
                phase = 11;
                break;
            case 2:
                phase = 12;
                break;
            case 3:
                phase = 13;
                break;
            case 4:
                phase = 12;
                break;
            case 5:
                phase = 11;
        }

        return phase;
    }

}
