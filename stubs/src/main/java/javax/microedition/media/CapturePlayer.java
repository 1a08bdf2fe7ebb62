/*
 * Stand-in for the phone's camera (a JSR-135 "capture://" player with its video and flash controls),
 * which MicroEmulator lacks; handed out by the Manager stand-in. The camera sees a plain blue picture
 * (lighter with the flash on); getSnapshot takes it as a PNG, or a JPEG when the encoding says
 * so ("encoding=jpeg", as listed in the phone's video.snapshot.encodings). Only the members the suite
 * calls do real work. While started and visible, the viewfinder shows on the screen as direct video
 * does on a phone: drawn over the emulator's display at the display location and size.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.amms.control.camera.FlashControl;
import javax.microedition.lcdui.Canvas;
import javax.microedition.media.control.VideoControl;

import org.microemu.app.ui.DisplayRepaintListener;
import org.microemu.device.MutableImage;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEMutableImage;

final class CapturePlayer implements Player, VideoControl, FlashControl, DisplayRepaintListener {

	static final int WIDTH = 320, HEIGHT = 240;
	private int state = UNREALIZED;
	private boolean visible;
	private int x, y, width = WIDTH, height = HEIGHT;
	private int flashMode = 1;
	private Canvas canvas;

	public void realize() {
		check();
		state = Math.max(state, REALIZED);
	}

	public void prefetch() {
		check();
		state = Math.max(state, PREFETCHED);
	}

	public void start() {
		check();
		if (state != STARTED && canvas != null) {
			DeviceImpl.getEmulatorContext().getDisplayComponent().addDisplayRepaintListener(this);
			canvas.repaint();
		}
		state = STARTED;
	}

	public void stop() {
		check();
		state = Math.min(state, PREFETCHED);
	}

	public void deallocate() {
		check();
		state = Math.min(state, REALIZED);
	}

	public void close() {
		state = CLOSED;
		visible = false;
		if (canvas != null) {
			DeviceImpl.getEmulatorContext().getDisplayComponent().removeDisplayRepaintListener(this);
			canvas = null;
		}
	}

	/** Draws the viewfinder over the screen just painted. */
	public void repaintInvoked(MutableImage screen) {
		if (visible && state == STARTED) {
			java.awt.Graphics g = ((J2SEMutableImage) screen).getImage().getGraphics();
			g.drawImage(scene(), x, y, width, height, null);
			g.dispose();
		}
	}

	private void check() {
		if (state == CLOSED) {
			throw new IllegalStateException("player closed");
		}
	}

	public int getState() {
		return state;
	}

	public Control getControl(String type) {
		check();
		String t = type.substring(type.lastIndexOf('.') + 1);
		return "VideoControl".equals(t) || "FlashControl".equals(t) ? this : null;
	}

	public Control[] getControls() {
		check();
		return new Control[] { this };
	}

	public Object initDisplayMode(int mode, Object canvas) {
		if (mode != USE_DIRECT_VIDEO || !(canvas instanceof Canvas)) {
			throw new IllegalArgumentException("only direct video on a canvas");
		}
		this.canvas = (Canvas) canvas;
		return null;
	}

	public void setDisplayLocation(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setDisplaySize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public int getSourceWidth() {
		return WIDTH;
	}

	public int getSourceHeight() {
		return HEIGHT;
	}

	public byte[] getSnapshot(String imageType) throws MediaException {
		if (state < PREFETCHED) {
			throw new IllegalStateException("camera not started");
		}
		String t = imageType == null ? "png" : imageType.toLowerCase();
		boolean jpeg = t.indexOf("jpeg") >= 0 || t.indexOf("jpg") >= 0;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(scene(), jpeg ? "jpg" : "png", out);
			return out.toByteArray();
		} catch (IOException e) {
			throw new MediaException(e.toString());
		}
	}

	/** What the camera sees now; brighter with the flash on (mode 2). */
	private BufferedImage scene() {
		BufferedImage img = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(flashMode == 2 ? new Color(200, 225, 255) : new Color(90, 150, 235));
		g.fillRect(0, 0, WIDTH, HEIGHT);
		g.dispose();
		return img;
	}

	public int getMode() {
		return flashMode;
	}

	public void setMode(int mode) {
		flashMode = mode;
	}

	public long setMediaTime(long now) {
		return 0;
	}

	public long getMediaTime() {
		return TIME_UNKNOWN;
	}

	public long getDuration() {
		return TIME_UNKNOWN;
	}

	public String getContentType() {
		return "video/x-camera";
	}

	public void setLoopCount(int count) {
	}

	public void addPlayerListener(PlayerListener l) {
	}

	public void removePlayerListener(PlayerListener l) {
	}
}
