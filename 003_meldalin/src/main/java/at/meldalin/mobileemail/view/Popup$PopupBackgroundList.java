package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.Spacer;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.service.Configuration;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Framed title box holding the body sublist. At most two title lines are drawn.
 */
class PopupBackgroundList extends ListElement
{
	private Vector m_lines;

	private static Image m_backgroundImage;

	public PopupBackgroundList(String label, ListElement sub)
	{
		super(4, 0, 0, 0, 2, false, true, 0, null);

		// The second line is narrower by the width of " ...", leaving room for the suffix added
		// when the title has more than two lines.
		m_lines = TextFormater.getLinesUnlimited(label, GUIManager.boldlarge, new int[] { GUIManager.getInstance().displayWidth - 30, GUIManager.getInstance().displayWidth - 30 - GUIManager.boldlarge.stringWidth(" ...") });

		// With a font height of 20, the title space is 64 px for two lines and 41 px for one.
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
	 * The shared image is drawn at 0,0 regardless of x and y. The outer frame is inset 9 px and
	 * the inner area 12 px.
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
				g.drawString(m_lines.elementAt(i).toString() + (i == 1 && m_lines.size() > 2 ? " ..." : ""), x + width / 2, y + 9 + i * (GUIManager.boldlarge.getHeight() + 3), Graphics.TOP | Graphics.HCENTER);
			}
		}

		g.setColor(5395539);
		// Separator line below the title, shifted down by one line height plus 3 when there are
		// two title lines.
		g.drawLine(x + 24, y + 15 + GUIManager.boldlarge.getHeight() + (m_lines != null && m_lines.size() > 1 ? GUIManager.boldlarge.getHeight() + 3 : 0), x + width - 24, y + 15 + GUIManager.boldlarge.getHeight() + (m_lines != null && m_lines.size() > 1 ? GUIManager.boldlarge.getHeight() + 3 : 0));
	}

	/**
	 * The image is static and shared, and is recreated only when the display size changes. It is
	 * never created in low-memory mode.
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
