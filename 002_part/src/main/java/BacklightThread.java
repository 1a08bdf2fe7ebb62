/*
 * Keeps the backlight on: once a second, until the app is destroyed, it sets light 0 to level 100
 * whenever the canvas is not hidden.
 */
import com.nokia.mid.ui.DeviceControl;

final class BacklightThread extends Thread {
    public void run() {
        try {
            while (!Apps.destroyed) {
                if (!GameScreen.isHidden) {
                    DeviceControl.setLights(0, 100);
                }

                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException e) {
                }
            }

        } catch (Throwable e) {
        }
    }
}
