/*
 * Renders one file row in an attachment picker: a square preview on the left, three text lines for
 * name, size and date, and a check mark on the right that toggleMarked flips. The constructor
 * builds the full strings from the FileObject and the current language index. updateLayout then
 * picks the preview image, places the text and mark, and cuts the strings to the width. The first
 * time a paint reports loading status 2, the row asks the session manager for a thumbnail of a
 * picture file; that image arrives through setThumbnail and is scaled by setImg.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.app.gui.data.Library.Calculation;
import at.meldalin.app.gui.data.Library.GraphicLibrary;
import at.meldalin.app.gui.data.TextComponents.TextFormater;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.data.DynamicElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.data.FileObject;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NGImage extends DynamicElement implements MMListeners.FileListener
{
	private Image thumbnail;
	private int index;
	
	private String nameText;
	private String sizeText;
	private String dateText;

	private String nameLine = "";
	private String sizeLine = "";
	private String dateLine = "";

	private String path;
	private Font font;
	private boolean marked;
	private boolean isPicture;
	private int category;
	private int textX;
	private int markX;
	private int markY;
	private static Image checkedImage;
	private static Image checkImage;
	private static Image s_selectedBg;
	private int loadingStatus;
  private boolean thumbnailRequested = false;
	
	public NGImage() 
	{
		// Row height is three small-font lines plus 16 pixels of padding; with a 12-pixel font
		// that gives 52.
		super(1, GUIManager.plainsmall.getHeight() * 3 + 5 + 5 + 3 + 3, 0, 0, null);
		// Status 4 makes paint skip the text, mark and thumbnail of this empty row.
		loadingStatus = 4;
	}

	public NGImage(int index, FileObject aFile, ActionListener actionListener) 
	{
		super(1, 
				GUIManager.plainsmall.getHeight() * 3 + 5 + 5 + 3 + 3,
				0,
				0, actionListener);
		
		this.index = index;
    nameText = L.LBL_ADDATTS_NAME[Configuration.langIdx]+": " + aFile.getFileName();
		sizeText = L.LBL_ADDATTS_SIZE[Configuration.langIdx]+": " + aFile.getSizeKB() + " " +L.GEN_SIZE_KB[Configuration.langIdx];
		dateText = L.LBL_ADDATTS_DATE[Configuration.langIdx]+": " + aFile.getDateTime(".",false);
		marked = false;
		int iconSize = GUIManager.plainsmall.getHeight() * 3;
		// Category 0 marks a picture; only pictures later request a real thumbnail, others keep a
		// fixed theme icon.
		isPicture = aFile.getCategory() == 0;
		path = aFile.getPath();
		category = aFile.getCategory();
		font = Theme.FNT_SMALL; 
	}
	
	public void paint(Graphics g, int clipX, int clipY) {
		int xx = clipX + posX;
		int yy = clipY + posY;
		
		g.setStrokeStyle(Graphics.SOLID);
		g.setFont(font);

		// The check images are static and are reassigned from the theme on every paint, in both
		// branches.
		if (focused)
		{
			checkedImage = Theme.imgAChecked;
			checkImage = Theme.imgCheck;
			// The shared gradient exists only when updateLayout built it outside low-memory mode;
			// otherwise a flat highlight colour is used.
			if (s_selectedBg != null) {
				g.drawImage(s_selectedBg, xx, yy, Graphics.TOP | Graphics.LEFT);
			}
			else {
				g.setColor(0xe87923);                // highlight background
				g.fillRect(xx, yy, width, height - 1);
				g.setColor(0xbababa);     // bottom separator line
				g.drawLine(xx, yy + height - 1, xx + width, yy + height - 1);
			}
		}
		else
		{
			g.setColor(0xffffff);
			checkedImage = Theme.imgAChecked;
			checkImage = Theme.imgCheck;
			g.setColor(0xffffff);                // background
			g.fillRect(xx, yy, width, height - 1);
			g.setColor(0xbababa);     // bottom separator line
			g.drawLine(xx, yy + height - 1, xx + width, yy + height - 1);
		}
		
		g.setColor(0);
		
		
		// The white outline starts at (5, 3) with side height - 6, and the black fill sits one
		// pixel inside it with side height - 7, the same side that setImg scales to.
		g.fillRect(xx + 5 + 1, 
				yy + 3 + 1, 
				height - 7, 
				height - 7);
		
		g.setColor(0xffffff);    
		g.drawRect(xx + 5, yy + 3, height - 6, height - 6);
		
		// Text, mark and thumbnail are drawn only once a thumbnail is set; drawing them reports
		// status 2, which triggers the one-time request in setLoadingstatus.
		if (thumbnail != null && loadingStatus != 4)
		{
			if (focused)
			{
				g.setColor(0xffffff);	
			}
			else
			{
				g.setColor(0);				
			}

			if (nameLine != null) g.drawString(nameLine, textX + xx, yy + 5, Graphics.TOP | Graphics.LEFT);
			if (sizeLine != null) g.drawString(sizeLine, textX + xx, yy + 5 + font.getHeight() + 3, Graphics.TOP | Graphics.LEFT);
			if (dateLine != null) g.drawString(dateLine, textX + xx, yy + 5 + 2 * font.getHeight() + 6, Graphics.TOP | Graphics.LEFT);
			if (marked) {
				g.drawImage(checkedImage, markX + xx, markY + yy, Graphics.TOP | Graphics.LEFT);
			} else {
				g.drawImage(checkImage, markX + xx, markY + yy, Graphics.TOP | Graphics.LEFT);
			}

			// x1 and y1 are half the height rounded up, so the thumbnail centre meets the square's
			// centre: with height 52 it lands at (xx + 28, yy + 26), and the square spans xx + 5
			// to xx + 51.
			int x1 = (height / 2) + (height % 2 != 0 ? 1 : 0);
			int y1 = (height / 2) + (height % 2 != 0 ? 1 : 0);
			g.drawImage(thumbnail,xx+5+x1-3,yy+3+y1-3,Graphics.VCENTER | Graphics.HCENTER);
			setLoadingstatus(2);
		}
		else
		{
			setLoadingstatus(4);
		}
	}

	public boolean keyRepeated(int keycode) {
		return false;
	}

	public boolean keyReleased(int keycode) {
		return false;
	}

	public boolean keyPressed(int keycode) {
		return false;
	}
	
	protected final void updateLayout() {
		// Non-picture files get a theme icon chosen by category number (1, 5, 2, 3 or any other
		// value), stored unscaled.
		if (!isPicture)
		{
			if (category == 1) {
				setImg(Theme.imgPreMov, false);
			} else if (category == 5) {
				setImg(Theme.imgPreMusic, false);
			} else if (category == 2) {
				setImg(Theme.imgPrePDF, false);
			} else if (category == 3) {
				setImg(Theme.imgPreDoc, false);
			} else {
				setImg(Theme.imgPreMisc, false);
			}
		}
		else
		{
			// A received thumbnail is scaled and cropped again for the current height; without one
			// the placeholder picture icon is used.
			if (thumbnail != null && thumbnail != Theme.imgPrePic)
			{
				setImg(thumbnail);
			}
			else
			{
				setImg(Theme.imgPrePic, false);				
			}
		}
		
		// Text begins 2 pixels right of the preview square, which starts at x 5 and is about
		// height pixels wide.
		textX = (5) + (height) + 2;

		markX = width - 3 - Theme.imgAChecked.getWidth();
		markY = (height - Theme.imgAChecked.getHeight()) / 2;

		nameLine = TextFormater.cutText(nameText, font, width - textX);
		// The size line also leaves room for the mark, which is vertically centred beside the
		// middle line.
		sizeLine = TextFormater.cutText(sizeText, font, width - textX - 4 - Theme.imgAChecked.getWidth());
		dateLine = TextFormater.cutText(dateText, font, width - textX);
		
		// The gradient is static and shared by all rows; it is rebuilt only when its size differs,
		// and never in low-memory mode.
		if (!Configuration.lowMemory && (s_selectedBg == null || s_selectedBg.getWidth() != width || s_selectedBg.getHeight() != height - 1)) {
			s_selectedBg = GraphicLibrary.getGradiantImage(0xe4a847, 0xe87923, width, height - 1);
		}		
	}
	

	public void toggleMarked() {
		marked = !marked;
	}
	
	public boolean isMark() {
		return marked;
	}
	
	public void setImg(Image img)
	{
		
		// Scales the image so its shorter side equals height - 7 and keeps the aspect ratio, then
		// copies it into a square of that side at the top-left corner, which cuts off the
		// overflow. With height 52, a 200x100 image scales to 90x45 and keeps its left 45x45.
		if (img != null && height > (5))
		{
			if (img.getWidth() > img.getHeight())
			{
				thumbnail = Calculation.scale(img, (int)((img.getWidth()) / ((float)(img.getHeight()) / (height - 7))), (height - 7));
			}
			else
			{
				thumbnail = Calculation.scale(img, height - 7, (int)((img.getHeight()) / ((float)(img.getWidth()) / (height - 7))));
			}
	
			Image finalizedImage = Image.createImage(height - 7, height - 7); // crops the scaled image to the square preview size
			finalizedImage.getGraphics().drawImage(thumbnail, 0, 0, Graphics.TOP | Graphics.LEFT);
			thumbnail = finalizedImage;

		}
	}
	
	public void setImg(Image img, boolean scaled)
	{
		if (img != null && height > (5))
		{
			if (scaled)
			{
				thumbnail = Calculation.scale(img, height - 7, height - 7);				
			}
			else
			{
				thumbnail = img;				
			}
		}
	}

	public void setLoadingstatus(int status) {
		super.setLoadingstatus(status);
		// The flag limits the thumbnail request to once per row, even though every paint that
		// draws the row reports status 2.
		if (status == 2 && !thumbnailRequested) {
      thumbnailRequested = true;
      if (isPicture) MobileEmail.sessionManager.getThumbnail(this, path);
		}
	}

  /**
   * The search and authorization callbacks of the file listener do nothing for a row.
   */
  public void curFoundFiles (int count) { }
  public void finSearchFiles () { }
  public void notAuthorized () { }

  /**
   * The image goes through the same scale-and-crop as a thumbnail in updateLayout.
   */
  public void setThumbnail (Image image, String path) {
    setImg(image);
  }

  public int getIndex() { return index; }

}
