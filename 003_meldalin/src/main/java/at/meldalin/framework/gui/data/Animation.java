package at.meldalin.framework.gui.data;

/**
 * Time-driven status from 0 to 100 over the animation time, counted from the first animate call.
 * A finite animation ends at exactly 100 (the list then drops it) and tells its remove listener
 * once; an infinite one wraps within 0..99.
 */
public abstract class Animation {

    public interface RemoveListener {
        void removed();
    }

    private int timeInMs = 300;
    private boolean infinit;
    private int animationType;
    private long startTime;
    private int status;
    private boolean finished;
    private RemoveListener removeListener;

    public void setAnimationTimeInMs(int ms) {
        timeInMs = ms > 0 ? ms : 1;
    }

    public void setInfinit(boolean infinit) {
        this.infinit = infinit;
    }

    /**
     * Type 2 eases out (fast start, slow end); any other type is linear.
     */
    public void setAnimationType(int type) {
        animationType = type;
    }

    public int getCurrentStatus() {
        return status;
    }

    public void setRemoveListener(RemoveListener l) {
        removeListener = l;
    }

    void restart() {
        startTime = 0;
        status = 0;
        finished = false;
    }

    public void animate(long now) {
        if (finished) {
            return;
        }
        if (startTime == 0) {
            startTime = now;
        }
        long elapsed = now - startTime;
        if (infinit) {
            status = (int) ((elapsed % timeInMs) * 100 / timeInMs);
        } else {
            status = elapsed >= timeInMs ? 100 : (int) (elapsed * 100 / timeInMs);
            if (animationType == 2) {
                status = 100 - (100 - status) * (100 - status) / 100;
            }
        }
        doAnimation();
        if (status == 100) {
            finished = true;
            if (removeListener != null) {
                removeListener.removed();
            }
        }
    }

    public void doAnimation() {
    }
}
