package at.meldalin.framework.gui.data;

/**
 * Moves its element: each step writes the offsets into the element's offsetX and offsetY.
 */
public abstract class PositionAnimation extends Animation {

    Element target;

    public abstract int getAnimationXOffset(int width, int height);

    public abstract int getAnimationYOffset(int width, int height);

    public void doAnimation() {
        if (target != null) {
            target.offsetX = getAnimationXOffset(target.width, target.height);
            target.offsetY = getAnimationYOffset(target.width, target.height);
        }
    }
}
