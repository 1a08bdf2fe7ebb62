/*
 * Holds the client's visual resources: fonts taken from GUIManager, packed RGB colours, spacings,
 * head-menu indices and icon images. Most images are loaded once from application resources by the
 * static initializer into public static fields. The splash and large head-menu images are instead
 * built afresh on each call of their getters, which log an IOException through Debug.appenderror
 * and return null. Class initialization reads MobileEmail.guiManager.displayHeight, so the GUI
 * manager has to exist before Theme is first touched, or initialization fails. The head-menu image
 * arrays, their large variants and getTxtHeadMenu share one element order, which the IDX_HM_
 * constants match.
 */
package at.meldalin.mobileemail.common;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.service.Configuration;

import java.io.IOException;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

/**
 * Contains ui related definitions (such as icons, colors, ui positioning)
 * Externally defined strings (i18n) are in L
 */
public class Theme {

	// ##################################################
	// ### FONTS
	// ##################################################	
	public static final Font FNT = GUIManager.plainmedium;
	/**
	 * Each font field copies GUIManager's reference once, while Theme is initialized; because the
	 * field is final, a later reassignment in GUIManager is not seen here.
	 */
	public static final Font FNT_BOLD = GUIManager.boldmedium;
	public static final Font FNT_SMALL = GUIManager.plainsmall;
	public static final Font FNT_SMALL_BOLD = GUIManager.boldsmall;
	public static final Font FNT_LARGE = GUIManager.plainlarge;
	public static final Font FNT_LARGE_BOLD = GUIManager.boldlarge;	

	// ##################################################
	// ### COLORS
	// ##################################################	
	public static final int COLOR_WHITE = 16777215;
	/**
	 * Colours are 0xRRGGBB values written in decimal: 16777215 is 0xFFFFFF, with every colour bit
	 * set, and 0 has none set.
	 */
	public static final int COLOR_BLACK = 0;
	public static final int COLOR_BLUE = 963290;
	public static final int COLOR_DARKGRAY = 5723991;
	public static final int COLOR_GRAY = 7566195;
	public static final int COLOR_LIGHTGRAY = 12237498;
	public static final int COLOR_LIGHTGRAY2 = 13421772;
	public static final int COLOR_ORANGE = 15235363;	
	public static final int COLOR_WRONG = 15597568;
	
	/**
	 * Several values repeat under different names: ATT_GG_FROM_RGB equals PAN_GGS_TO_RGB
	 * (12566463), ATT_GG_TO_RGB equals PAN_GG_FROM_RGB (4869455), both borders are 6645606, and
	 * FOCUS_TO_RGB equals COLOR_ORANGE (15235363). Each is a separate literal, so editing one
	 * leaves its twins unchanged.
	 */
	public static final int PAN_GG_BORDER = 6645606;
	public static final int PAN_GG_FROM_RGB = 4869455;
	public static final int PAN_GG_TO_RGB = 2699058;
	public static final int PAN_GG_FROM_BRIGHTNESS = 80;
	public static final int PAN_GG_TO_BRIGHTNESS = 50;
	public static final int PAN_GGS_BORDER = 6645606;
	public static final int PAN_GGS_FROM_RGB = 16053492;
	public static final int PAN_GGS_TO_RGB = 12566463;
	public static final int ATT_GG_FROM_RGB = 12566463;
	public static final int ATT_GG_TO_RGB = 4869455;
	
	public static final int FOCUS_FROM_RGB = 14985287;
	public static final int FOCUS_TO_RGB = 15235363;
	public static final int WRONG_FROM_RGB = 15900569;
	public static final int WRONG_TO_RGB = 15094603;
	public static final int OK_FROM_RGB = 11586921;
	public static final int OK_TO_RGB = 7649114;

	// ##################################################
	// ### ANDERE DEFINITIONEN
	// ##################################################	
	
	public static final int V_MIN_TEXTAREA = 120;
	public static final int V_MIN_ATTAREA = 120;

	public static final int V_DIST_NGE_INPUTFIELD_NEW = 5;
	public static final int V_DIST_NGE_STRINGELEMENT = 10;
	public static final int V_DIST_NGE_BTN_ATTACHMENT = 15;
	public static final int V_DIST_NGE_BTN_ADDACCOUNT = 20;
	public static final int V_DIST_NGE_BTN_CONTACTS = 2;
	public static final int V_DIST_NGE_DYNLIST_DUMMY = 20;
	
	/**
	 * Both arrays hold five entries, one for each head-menu index. Final fixes only the array
	 * reference, so any caller can still overwrite an element, and every other reader then sees
	 * the change.
	 */
	public static final int [] H_DIST_HM = { 2, 3, 3, 2, 2 };	
	public static final int [] H_DIST_HML = { 2, 3, 3, 2, 2 };	
	/**
	 * Chosen once at class initialization from the display height: a height below 600 gives 20,
	 * otherwise 30 (20 or 40 for H_DIST_REL_HML on the next line). For example, a height of 480
	 * gives 20 for both.
	 */
	public static final int H_DIST_REL_HM = ((MobileEmail.guiManager.displayHeight < 600) && (MobileEmail.guiManager.displayHeight < 600)) ? 20 : 30;
	public static final int H_DIST_REL_HML = ((MobileEmail.guiManager.displayHeight < 600) && (MobileEmail.guiManager.displayHeight < 600)) ? 20 : 40;
	
	public static final int SPACER = 3;
	
	// ##################################################
	// ### INDIZES FUER HEADMENU
	// ##################################################	
	
	public static final int IDX_HM_INFO = 0;
	/**
	 * Indices 0 to 4 match the element order of imgsAHeadMenu, imgsIHeadMenu, the two large
	 * head-menu getters and getTxtHeadMenu: 0 Info, 1 Settings, 2 Inbox, 3 Write, 4 Exit.
	 * Reordering any one of these means reordering all the others to match.
	 */
	public static final int IDX_HM_SETTINGS = 1;
	public static final int IDX_HM_INBOX = 2;
	public static final int IDX_HM_WRITE = 3;
	public static final int IDX_HM_EXIT = 4;	
	
	public static final String SND_PATH_NTF = "/sounds/push1.3gp";
	
	// ##################################################
	// ### IMAGES
	// ##################################################	
	
	public static Image imgALeft;
	/**
	 * These image fields stay null until the static initializer assigns them, and any field that
	 * comes after the first failed load in that initializer stays null for the life of the class.
	 */
	public static Image imgILeft;
	public static Image imgARight;
	public static Image imgIRight;
	public static Image imgAInfo;
	public static Image imgIInfo;
	public static Image imgAHelp;
	public static Image imgIHelp;
	public static Image imgAContacts;
	public static Image imgIContacts;
	public static Image imgAInbox;
	public static Image imgIInbox;	
	public static Image imgAWrite;
	public static Image imgIWrite;	
	public static Image imgASettings;
	public static Image imgISettings;	
	public static Image imgAExit;
	public static Image imgIExit;
	
	public static Image imgEdge;
	public static Image imgHinzuO;
	public static Image imgHinzuG;
	public static Image imgHinzuW;
	public static Image imgOn;
	public static Image imgOff;
	public static Image imgCheck;	
	public static Image imgAChecked;
	public static Image imgIChecked;	
	
	public static Image imgEdgeRound;
	
	public static Image imgALinkPhone;
	public static Image imgILinkPhone;
	public static Image imgALinkUrl;
	public static Image imgILinkUrl;
	public static Image imgALinkEmail;
	public static Image imgILinkEmail;
	
	public static Image imgANewMail;
	public static Image imgIWNewMail;
	public static Image imgIGNewMail;
	public static Image imgAOldMail;
	public static Image imgIWOldMail;
	public static Image imgIGOldMail;
	public static Image imgWArrowRight;
	public static Image imgGArrowRight;
	
	public static Image imgAOAtt;
	public static Image imgAWAtt;
	public static Image imgIAtt;
	public static Image imgAWNoCon;
	public static Image imgINoCon;
	
	public static Image imgNoAtt;
	public static Image imgAOn;
	public static Image imgIOn;	
	
	public static Image imgPrePic;
	public static Image imgPreMov;
	public static Image imgPreMusic;
	public static Image imgPrePDF;
	public static Image imgPreDoc;
	public static Image imgPreMisc;
	
	/**
	 * Loads a new splash Image on every call, and Theme keeps no reference to it. On an
	 * IOException it logs the message and returns null.
	 */
	public static Image getImgSplash()
	{
		Image rslt = null;
		
		try {
			rslt = Image.createImage("/icons/splash.png");
		} catch (IOException e) {
	    	Debug.appenderror("theme-splash: " + e.getMessage());
		}
		
		return rslt;
	}
	
	/**
	 * Filled by the static initializer from the small head-menu icons loaded just before, in
	 * IDX_HM_ order; the arrays hold the same Image objects as imgAInfo, imgIInfo and the rest,
	 * not copies.
	 */
	public static Image []imgsAHeadMenu;
	public static Image []imgsIHeadMenu;
	
	public static Image imgAAnswer;
	public static Image imgIAnswer;
	public static Image imgAAnswerAll;
	public static Image imgIAnswerAll;	
	public static Image imgAForward;	
	public static Image imgIForward;
	public static Image imgADelete;
	public static Image imgIDelete;
	
	public static Image imgAZoomIn;
	public static Image imgIZoomIn;
	public static Image imgAZoomOut;	
	public static Image imgIZoomOut;	
	
	public static Image[] imgW;   // weisse ladeleiste (animation)
	public static Image[] imgL;   // schwarze ladeleiste (animation)
	
	/**
	 * Loads all seven resources first and only then allocates and fills the five-slot array, so a
	 * failure loading any of them leaves the result null rather than partly filled. Slots follow
	 * IDX_HM_ order, and each call loads new images.
	 */
	public static Image[] getImgAHeadMenuLarge()
	{
		Image [] rslt = null;
		
		try {
			Image aKontakte = Image.createImage("/icons/kontakte_go.png");
			Image aInfo = Image.createImage("/icons/info_go.png");
			Image aHilfe = Image.createImage("/icons/hilfe_go.png");
			Image aSettings = Image.createImage("/icons/settings_go.png");
			Image aInbox = Image.createImage("/icons/inbox_go.png");
			Image aWrite = Image.createImage("/icons/schreiben_go.png");
			Image aExit = Image.createImage("/icons/beenden_go.png");
			
			rslt = new Image[5];
			
			rslt[0] = aInfo;
			rslt[1] = aSettings;
			rslt[2] = aInbox;
			rslt[3] = aWrite;
			rslt[4] = aExit;
			
		} catch (IOException e) {
	    	Debug.appenderror("theme-ahm_large: " + e.getMessage());
		}
		
		return rslt;
	}
	
	/**
	 * Works like getImgAHeadMenuLarge but loads the _gw resources, with the same all-or-nothing
	 * result and the same slot order.
	 */
	public static Image[] getImgIHeadMenuLarge()
	{
		Image [] rslt = null;
		
		try {
			Image iKontakte = Image.createImage("/icons/kontakte_gw.png");
			Image iInfo = Image.createImage("/icons/info_gw.png");
			Image iHilfe = Image.createImage("/icons/hilfe_gw.png");
			Image iSettings = Image.createImage("/icons/settings_gw.png");
			Image iInbox = Image.createImage("/icons/inbox_gw.png");
			Image iWrite = Image.createImage("/icons/schreiben_gw.png");
			Image iExit = Image.createImage("/icons/beenden_gw.png");
			
			rslt = new Image[5];
			
			rslt[0] = iInfo;
			rslt[1] = iSettings;
			rslt[2] = iInbox;
			rslt[3] = iWrite;
			rslt[4] = iExit;
		} catch (IOException e) {
	    	Debug.appenderror("theme-ihm_large: " + e.getMessage());
		}
		
		return rslt;
	}
	
	/**
	 * Reads Configuration.langIdx on every call, so the labels follow the current language. Each L
	 * array needs an entry at that index, or the lookup throws ArrayIndexOutOfBoundsException.
	 */
	public static String[] getTxtHeadMenu()
	{
		// Menu: Infos / Settings / Inbox / Write / Exit
		return new String[] {
				L.LBL_HEAD_INFO[Configuration.langIdx],
				L.LBL_HEAD_SETTINGS[Configuration.langIdx],
				L.LBL_HEAD_INBOX[Configuration.langIdx],				
				L.LBL_HEAD_WRITE[Configuration.langIdx],				
				L.LBL_HEAD_EXIT[Configuration.langIdx]				
		};
	}
	
    static {
		// A single try covers every load: the first missing resource jumps straight to the catch,
		// and every field assigned after it stays null. Statements run top to bottom, so a field
		// has to be loaded before any line that copies it.
		try {
			imgSearchG = Image.createImage("/icons/suchen_g.png");	
			imgSearchO = Image.createImage("/icons/suchen_o.png");
			imgSearchW = Image.createImage("/icons/suchen_w.png");	
			
			imgALeft = Image.createImage("/icons/links_o.png");
			imgILeft = Image.createImage("/icons/links_w.png");
			imgARight = Image.createImage("/icons/rechts_o.png");
			imgIRight = Image.createImage("/icons/rechts_w.png");
			imgEdge = Image.createImage("/icons/ecke.png");
			imgEdgeRound = Image.createImage("/icons/ecke_rund.png");
			
			imgALinkPhone = Image.createImage("/icons/tel_o.png");
			imgILinkPhone = Image.createImage("/icons/tel_s.png");
			imgALinkUrl = Image.createImage("/icons/url_o.png");
			imgILinkUrl = Image.createImage("/icons/url_s.png");
			imgALinkEmail = Image.createImage("/icons/address_o.png");
			imgILinkEmail = Image.createImage("/icons/address_s.png");
			
			imgHinzuG = Image.createImage("/icons/hinzuf_g.png");
			imgHinzuO = Image.createImage("/icons/hinzuf_o.png");
			imgHinzuW = Image.createImage("/icons/hinzuf_w.png");
			imgOn = Image.createImage("/icons/on.png");	
			imgOff = Image.createImage("/icons/off.png");
			imgCheck = Image.createImage("/icons/check.png");	
			imgAChecked = Image.createImage("/icons/checked.png");	
			imgIChecked = Image.createImage("/icons/nocheck.png");	
			imgNoAtt = Image.createImage("/icons/aus.png");
			imgAInbox = Image.createImage("/icons/inbox_so.png");
			imgIInbox = Image.createImage("/icons/inbox_sw.png");
			imgAWrite = Image.createImage("/icons/schreiben_so.png");
			imgIWrite = Image.createImage("/icons/schreiben_sw.png");
			imgASettings = Image.createImage("/icons/settings_so.png");
			imgISettings = Image.createImage("/icons/settings_sw.png");
			
			imgAContacts = Image.createImage("/icons/kontakte_so.png");
			imgIContacts = Image.createImage("/icons/kontakte_sw.png");
			imgAInfo = Image.createImage("/icons/info_so.png");
			imgIInfo = Image.createImage("/icons/info_sw.png");
			imgAHelp = Image.createImage("/icons/hilfe_so.png");
			imgIHelp = Image.createImage("/icons/hilfe_sw.png");			
			imgAExit = Image.createImage("/icons/beenden_so.png");
			imgIExit = Image.createImage("/icons/beenden_sw.png");
			
			// Builds the arrays from fields assigned just above, so these lines have to stay after
			// those loads, or the arrays would hold nulls.
			imgsAHeadMenu = new Image[] { imgAInfo, imgASettings, imgAInbox, imgAWrite, imgAExit };			
			imgsIHeadMenu = new Image[] { imgIInfo, imgISettings, imgIInbox, imgIWrite, imgIExit };
			
			imgAAnswer = Image.createImage("/icons/antworten_o.png");
			imgIAnswer = Image.createImage("/icons/antworten_w.png");
			imgAAnswerAll = Image.createImage("/icons/antwortenalle_o.png");
			imgIAnswerAll = Image.createImage("/icons/antwortenalle_w.png");
			imgAForward = Image.createImage("/icons/weiterleiten_o.png");
			imgIForward = Image.createImage("/icons/weiterleiten_w.png");
			imgADelete = Image.createImage("/icons/entf_o.png");
			imgIDelete = Image.createImage("/icons/entf_w.png");
			
			imgAZoomIn = Image.createImage("/icons/zoom_in_o.png");
			imgIZoomIn = Image.createImage("/icons/zoom_in_w.png");
			imgAZoomOut = Image.createImage("/icons/zoom_out_o.png");
			imgIZoomOut = Image.createImage("/icons/zoom_out_w.png");			
			
			imgANewMail = Image.createImage("/icons/mailneu_o.png");
			imgIWNewMail = Image.createImage("/icons/mailneu_w.png");
			imgIGNewMail = Image.createImage("/icons/mailungelesen_g.png");
			imgAOldMail = Image.createImage("/icons/mailgelesen_o.png");
			imgIWOldMail = Image.createImage("/icons/mailgelesen_w.png");
			imgIGOldMail = Image.createImage("/icons/mailgelesen_g.png");
			imgWArrowRight = Image.createImage("/icons/gehezure_w.png");
			imgGArrowRight = Image.createImage("/icons/gehezure_g.png");
			
			imgAOAtt = Image.createImage("/icons/anhang_o.png");
			imgAWAtt = Image.createImage("/icons/anhang_w.png");
			imgIAtt = Image.createImage("/icons/anhang_g.png");
			imgAWNoCon = Image.createImage("/icons/getrennt_w.png");
			imgINoCon = Image.createImage("/icons/getrennt_g.png");
			
			imgW = new Image[12];

			for (int i = 0; i < 12; i++)
			{
				// Frame names are numbered from 1 with two digits: i = 0 gives ladeng_01.png and i
				// = 8 gives ladeng_09.png; from i = 9 the leading zero is dropped, giving
				// ladeng_10.png up to ladeng_12.png.
				imgW[i] = Image.createImage("/icons/ladeng_" + ((i < 9) ? "0" : "") + (i + 1) + ".png");
			}

			imgL = new Image[12];

			for (int i = 0; i < 12; i++)
			{
				// Uses the same numbering as the loop above with the laden_ prefix, so frames run
				// from laden_01.png to laden_12.png.
				imgL[i] = Image.createImage("/icons/laden_" + ((i < 9) ? "0" : "") + (i + 1) + ".png");
			}
			
			imgAOn = Image.createImage("/icons/ein_g.png");
			imgIOn = Image.createImage("/icons/ein_g.png");
			
			imgPrePic = Image.createImage("/icons/doctype_pic.png");
			imgPreMov = Image.createImage("/icons/doctype_mov.png");
			imgPreMusic = Image.createImage("/icons/doctype_music.png");
			imgPrePDF = Image.createImage("/icons/doctype_pdf.png");
			imgPreDoc = Image.createImage("/icons/doctype_doc.png");
			imgPreMisc = Image.createImage("/icons/doctype_misc.png");			
			
		} catch (IOException e) {
	    	// Class initialization still completes after this log entry, so callers can meet null
	    	// images afterwards.
	    	Debug.appenderror("theme: " + e.getMessage());
		}
    }
    
	/**
	 * These fields are declared after the static initializer and have no initializer of their own,
	 * so the block's earlier assignments survive. Adding even = null here would run after the
	 * block and wipe out the loaded search icons.
	 */
	public static Image imgSearchG;
	public static Image imgSearchO;
	public static Image imgSearchW;	
    
    
}
