/*
 * Builds a modal popup view as a vertical list: a top spacer, a framed block holding a wrapped
 * title and the wrapped body text, a gap, and a command bar with left, middle and right labels.
 * The middle key, the left and right soft keys, or an optional timer close the view and report a
 * POPUP_* position to the listener; the timer reports POPUP_MIDDLE. The key handlers and the timer
 * task share timer and timedOut under the Popup monitor, so whichever closes the popup first wins
 * and the other does nothing. The timer is armed only by setVisible(true); setVisible(false)
 * removes the view and cancels it.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.Animation.RemoveListener;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.framework.view.View;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners.MMActionListener;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.PopupTextLine;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Popup extends View implements Constants {

	/**
	 * Values passed to listener.popupAction to say which key, or the timeout, closed the popup.
	 */
	public static final int POPUP_LEFT = 1;
	public static final int POPUP_MIDDLE = 2;
	public static final int POPUP_RIGHT = 3;	

	public static final int TYPE_GEN_INFO	 				= -2;
	public static final int TYPE_GEN_ERROR	 				= -1;
	
	public static final int TYPE_GEN_DEFAULT	 			= 0;
	
	public static final int TYPE_DELETE	 					= 1;
	public static final int TYPE_DELETE_RESPOK	 			= 2;
	public static final int TYPE_DELETE_RESPNOK				= 3;
	public static final int TYPE_DELETE_RESPGEN				= 4;
	
	public static final int TYPE_LOAD_RESPNOK				= 5;
	public static final int TYPE_LOAD_ALREADYDELETED		= 6;
	
	public static final int TYPE_DISCARD					= 7;
	public static final int TYPE_EMPTYMSG					= 8;
	
	public static final int TYPE_SEND_RESPOK				= 9;
	
	public static final int TYPE_GETACCSET_NOACCSEL			= 10;
	public static final int TYPE_GETACCSET_RESPNOK			= 11;
	
	public static final int TYPE_UPDATEACCSET_DISCARD		= 12;
	public static final int TYPE_UPDATEACCSET_RESPOK		= 13;
	
	public static final int TYPE_NEW_VERSION				= 14;
	public static final int TYPE_NOTYET_LOADED				= 15;
	
	public static final int TYPE_UPDATENTFSET_4ALL			= 16;
	public static final int TYPE_USERDENIED					= 17;
	public static final int TYPE_NO_CONTACTS				= 18;
	public static final int TYPE_CONT_DRAFT					= 19;	

	public static final int TYPE_BUY_ADDON					= 20;
	public static final int TYPE_ENDSESSION					= 21;
	public static final int TYPE_OPT_NEWVERSION				= 22;
	
	public static final int TYPE_NEW_VERSION_NAV			= 23;
	public static final int TYPE_DEVICE_STOLEN				= 24;
	
	public static final int TYPE_LINK_MSISDN				= 25;
	public static final int TYPE_LINK_URL					= 26;
	public static final int TYPE_LINK_EMAILAD				= 27;
	
	private ClipAnimation clipAnimation;
	/**
	 * When true, the left and right soft keys are ignored, so only the middle key or the timeout
	 * can close the popup.
	 */
	public boolean deactivateLRSKeys = false;
	private boolean timeoutEnabled = false;
	/**
	 * Delay in milliseconds given to Timer.schedule; -1 means no timer is started even if
	 * timeoutEnabled is set.
	 */
	private long timeout;
	private MMActionListener listener;
	private Timer timer;
	/**
	 * Set by the timer task once it has closed the popup, which turns later key presses into
	 * no-ops.
	 */
	private boolean timedOut = false;

	/**
	 * Returns false if the timer already closed the popup, so the caller must not remove the view
	 * or notify the listener again; otherwise it cancels any pending timer and returns true. It is
	 * synchronized so the check and the cancel are atomic with respect to the timer task.
	 */
	private synchronized boolean stopTimeout() {
		if (timedOut)
			return false;
		cancelTimer();
		return true;
	}

	public Popup(
			String title, 
			String text, 
			String leftCommand, 
			String midCommand, 
			String rightCommand, 
			MMActionListener listener,
			boolean timeoutEnabled,
			long timeout) {
		this(title,text,leftCommand,midCommand,rightCommand, listener, timeoutEnabled, timeout, false);
	}
		
	public Popup(
			String title, 
			String text, 
			String leftCommand, 
			String midCommand, 
			String rightCommand, 
			MMActionListener listener,
			boolean timeoutEnabled,
			long timeout,
			boolean deactivateLRSKeys) {
		// The five-argument constructor builds the layout; the listener and timeout are only
		// stored here and take effect in setVisible(true).
		this(title,text,leftCommand,midCommand,rightCommand); 
		this.listener = listener;
		this.deactivateLRSKeys = deactivateLRSKeys;
		
		this.timeoutEnabled = timeoutEnabled;
		this.timeout = timeout;
	}
	
	
	public Popup(
			String title, 
			String text, 
			String leftCommand, 
			String midCommand, 
			String rightCommand) {
		
		super();

		setOverDraw(true);
		
		// Holds the wrapped body lines and is nested inside the background list, which draws the
		// frame around it.
		ListElement subList = new ListElement(
				4,
				0,
				0,
				0,
				2,
				false,
				false,
				0,
				null);
		
		PopupBackgroundList popupBackgroundList = new PopupBackgroundList(title, subList);
		
		// The wrap width is the display width minus 48 px, so a 240 px display gives 192 px lines;
		// if getLines returns null, the loop guard leaves the body empty.
		Vector lines = TextFormater.getLines(
			text, 
			GUIManager.plainmedium, 
			GUIManager.getInstance().displayWidth - 3*16); 
		
		for(int i = 0; lines != null && i < lines.size(); i++)
			subList.addElement(
					new PopupTextLine(
							(String) lines.elementAt(i)));
		
		list.addElement(
				new Spacer(
						2,
						20,
						0,
						0
					));

		list.addElement(popupBackgroundList);


		list.addElement(
				new Spacer(
						2,
						15,
						0,
						0
					));
		
		NGCommandBar commandbar = new NGCommandBar();
		commandbar.setLeftText(leftCommand);
		commandbar.setMiddleText(midCommand);
		commandbar.setRightText(rightCommand);

		
		
		list.addElement(commandbar);
	}
	
	


	public void setVisible(final boolean visible) {
		if (!visible) {
			this.removeView();
			stopTimeout();
		}		
		else if (timeoutEnabled && timeout != -1) {
			// Each show creates a fresh Timer and records it under the lock. A task from an
			// earlier show whose timer was replaced or cancelled then sees timer != t and exits
			// without closing anything.
			final Timer t = new Timer();
			synchronized (this) {
				timer = t;
				timedOut = false;
			}
			t.schedule(new TimerTask() {
				public void run() {
					if (visible) {
						synchronized (Popup.this) {
							if (timer != t)
								return;
							// timedOut is set and the timer cleared inside the lock, before the
							// view is removed, so a key event racing with the timeout gets false
							// from stopTimeout.
							timedOut = true;
							cancelTimer();
						}
						removeView();
						if (listener != null)
							listener.popupAction(Popup.POPUP_MIDDLE);
					}
				}
			},timeout);
		}
		if (visible) {
			clipAnimation = new ClipAnimation();
			clipAnimation.setRemoveListener(new RemoveListener() {
				public void removed() {
				}
			});
		}
	}


	/**
	 * Each handled key first calls stopTimeout; if the timer already fired, the key is dropped.
	 * Otherwise the view is removed before the listener is told the key's position. Event ids
	 * other than -5, -6 and -7 are ignored.
	 */
	public void sendEvent(int eventId) {
		switch (eventId) {
		// middle key, not affected by deactivateLRSKeys
		case -5:
		{
			if (!stopTimeout()) break;
			this.removeView();
			if (listener != null)
				listener.popupAction(Popup.POPUP_MIDDLE);
		} break;
		// right soft key
		case -7:
		{
			// While soft keys are deactivated the key is swallowed and any timer keeps running.
			if (!this.deactivateLRSKeys)
			{
				if (!stopTimeout()) break;
				this.removeView();
				if (listener != null)
					listener.popupAction(Popup.POPUP_RIGHT);
			}
		} break;
		// left soft key
		case -6:
		{
			if (!this.deactivateLRSKeys)
			{
				if (!stopTimeout()) break;
				this.removeView();
				if (listener != null)
					listener.popupAction(Popup.POPUP_LEFT);
			}
		} break;
		}	
	}
	
	/**
	 * Callers hold the Popup monitor. Any exception from cancel is swallowed, and timer is nulled
	 * in finally, so a second call finds null and does nothing.
	 */
	private void cancelTimer() {
		try {
			if (timer != null)
				timer.cancel();			
		} catch (Exception e) {
			
		} finally {
			timer = null;
		}
	}

	/**
	 * Framed title area: a spacer sized to the title's height, then the scrolling body list and a
	 * 6 px bottom spacer.
	 */
	static class PopupBackgroundList extends ListElement
	{
		private Vector m_lines;

		/**
		 * Static, so one full-screen image is shared by all popups; updateLayout reallocates it
		 * when the display size changes.
		 */
		private static Image m_backgroundImage;

		public PopupBackgroundList(String label, ListElement sub)
		{
			super(4, 0, 0, 0, 2, false, true, 0, null);

			// Per-line width limits: the first line gets display width minus 30; the second is
			// narrower by the width of " ..." so the ellipsis added in fillBackground fits.
			m_lines = TextFormater.getLinesUnlimited(label, GUIManager.boldlarge, new int[] { GUIManager.getInstance().displayWidth - 30, GUIManager.getInstance().displayWidth - 30 - GUIManager.boldlarge.stringWidth(" ...") });

			if (m_lines != null && m_lines.size() > 1)
			{
				// 2 lines of text in right shape
				addElement(new Spacer(24 + 2 * GUIManager.boldlarge.getHeight()));
			}
			else
			{
				// single title line, less space needed
				addElement(new Spacer(21 + GUIManager.boldlarge.getHeight()));
			}

			sub.setScrollPage(true);
			sub.showScrollbar(true);
			addElement(sub);
			addElement(new Spacer(6));
		}

		/**
		 * The shared image is drawn at the screen origin, not at x,y. Then come an outer rectangle
		 * inset 9 px on each side and an inner one inset 12 px across and 3 px down, at most two
		 * title lines, and a separator under the title.
		 */
		protected final void fillBackground(Graphics g, int x, int y)
		{
			if (m_backgroundImage != null)
			{
				g.drawImage(m_backgroundImage, 0, 0, Graphics.TOP | Graphics.LEFT);
			}

			g.setColor(5395539);
			g.fillRect(x + 9, y, width - 2 * 9, height);
			g.setColor(2040614);
			// inner area 12px from the element edge
			// backgroundColor line border = 3px
			g.fillRect(x + 12, y + 3, width - 2 * 12, height - 2 * 3);

			g.setColor(15235363);
			g.setFont(GUIManager.boldlarge);
			if (m_lines != null)
			{
				for (int i = 0; i < m_lines.size() && i < 2; i++)
				{
					// Line i is drawn at y + 9 + i*(fontHeight + 3); with a 20 px font that is y+9
					// and y+32. " ..." is added to the second line only when the title wrapped to
					// more than two lines.
					g.drawString(m_lines.elementAt(i).toString() + (i == 1 && m_lines.size() > 2 ? " ..." : ""), x + width / 2, y + 9 + i * (GUIManager.boldlarge.getHeight() + 3), Graphics.TOP | Graphics.HCENTER);
				}
			}

			g.setColor(5395539);
			// The separator sits at y + 15 + fontHeight, plus fontHeight + 3 for a two-line title;
			// with a 20 px font and two lines that is y+58. It spans x+24 to x+width-24.
			g.drawLine(x + 24, y + 15 + GUIManager.boldlarge.getHeight() + (m_lines != null && m_lines.size() > 1 ? GUIManager.boldlarge.getHeight() + 3 : 0), x + width - 24, y + 15 + GUIManager.boldlarge.getHeight() + (m_lines != null && m_lines.size() > 1 ? GUIManager.boldlarge.getHeight() + 3 : 0));
		}

		/**
		 * In low-memory mode no image is created here, so fillBackground draws only the
		 * rectangles, text and line over whatever image already exists, if any.
		 */
		protected final void updateLayout()
		{
			if (!Configuration.lowMemory)
			{
				if (m_backgroundImage == null || m_backgroundImage.getWidth() != GUIManager.getInstance().displayWidth || m_backgroundImage.getHeight() != GUIManager.getInstance().displayHeight)
					m_backgroundImage = GraphicLibrary.createTransparentImage(GUIManager.getInstance().displayWidth, GUIManager.getInstance().displayHeight);
			}
		}
	}
}
