/*
 * Shows an email body either as one NGEmailText block or, once the text provider reports the text
 * fully loaded, as a paged MMLoadingList of NGTextLine rows. init, which updateLayout runs on
 * every width change, picks which of the two is shown. switchToDynamicList wraps a first chunk of
 * text into lines with MMTextFormatter and builds only the first page. Because this class is the
 * loading list's ReloadListener, later pages come through requestPage, which builds rows and wraps
 * more of remainingText when needed. textLinks collects the links found while wrapping, in order,
 * and keyReleased maps the focused line to one of them for the link listener.
 */
package at.meldalin.mobileemail.view.elements;

import at.meldalin.framework.debug.Debug;
import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.core.GUIManager;
import at.meldalin.framework.gui.core.ReloadListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.framework.gui.data.LoadingList;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.MMTextFormatted;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.service.MMTextFormatter;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MMEmailTextList extends ListElement implements ReloadListener, MMListeners.LoadingStatusListener {
   /**
    * Element whose focus is carried across list swaps: the NGEmailText block in default mode, the
    * first text line in dynamic mode.
    */
   private Element firstElement;
   private NGEmailText defaultList;
   private LoadingList dynamicList;

   /**
    * Wrapped lines produced so far, in display order; requestPage appends to it as more text is
    * wrapped.
    */
   private Vector textLines;
   /**
    * Text not yet wrapped into lines; while it is non-empty, the loading list is told that more
    * pages follow.
    */
   private String remainingText;

   /**
    * Passed to NGEmailText; the constructor overwrites this default with its limit argument.
    */
   private int textLimit = 120;

   private ITextProvider textProvider;

   private MMListeners.LinkListener linkListener;

   /**
    * Widths at which the layout and each list were last built, so a width change forces a rebuild.
    */
   private int lastWidth = 0;
   private int defaultWidth = 0;
   private int dynamicWidth = 0;

   /**
    * Text used for the dynamic list only when there is no text provider.
    */
   private String altText = null;

   private Font font;
   /**
    * Set by setFont so that the next switchToDynamicList rewraps the text with the new font.
    */
   private boolean fontChanged;

   /**
    * Links from all wrapped chunks in order; keyReleased treats index n-1 as the n-th link counted
    * over the lines from the top.
    */
   private Vector textLinks = new Vector();


   public MMEmailTextList(int x, int y, int width, int height, int alignment, boolean vertical, boolean scrollAlignmentEnabled,
         int aLayoutgap, ActionListener actionListener, ITextProvider textProvider,
         MMListeners.LinkListener linkListener, int limit) {

      super(x, y, width, height, alignment, vertical, scrollAlignmentEnabled, aLayoutgap, actionListener);

      this.textProvider = textProvider;
      this.linkListener = linkListener;
      this.textLimit = limit;

      this.font = Theme.FNT_SMALL;
      this.fontChanged = false;
   }

   public void setFont(Font font) {
      this.font = font;
      this.fontChanged = true;
   }

   public boolean keyReleased(int keycode) {
      // On key code -5 while a text line has focus, the link carried by that line is opened.
      if (keycode == -5) {
         Element el = GUIManager.getInstance().getFocusElement();

         if (el instanceof NGTextLine) {
            NGTextLine line = null;

            int anz = 0;
            // Sums the link counts of all rows up to and including the focused one; rows with 1, 0
            // and 2 links and focus on the third give anz 3, so textLinks index 2, the focused
            // line's last link, is used. Each row before the focus is cast to NGTextLine.
            for (int i = 0; i < dynamicList.indexOf(el) + 1; i++) {
               line = (NGTextLine) (dynamicList.elementAt(i));
               anz += line.getLinkCount();
            }

            // Requires the focused line itself to carry a link and the index to lie inside
            // textLinks.
            if (anz > 0 && (anz - 1) < textLinks.size() && line.getLinkCount() > 0) {
               try {
                  MMTextFormatter.TextLink tlink = null;
                  tlink = (MMTextFormatter.TextLink) textLinks.elementAt(anz - 1);

                  if (tlink != null && linkListener != null) {
                     // The link type selects the callback; a link of another type gets no call but
                     // the key is still consumed.
                     if (tlink.getType() == 1019) {
                        linkListener.msisdnClicked(tlink.getLink());
                     } else if (tlink.getType() == 1017) {
                        linkListener.urlClicked(tlink.getLink());
                     } else if (tlink.getType() == 1018) {
                        linkListener.emailAdClicked(tlink.getLink());
                     }

                     return true;
                  }
               } catch (Exception e) {
                  Debug.appenderror(" lCli: " + e);
               }
            }
         }
      }

      return super.keyReleased(keycode);
   }

   public void switchToDefaultList() {
      boolean isfocus = false;

      if (firstElement != null && firstElement.hasFocus())
         isfocus = true;

      // A new NGEmailText is made only when none exists or the width differs from the one it was
      // built for.
      if (defaultList == null || defaultWidth != width) {
         defaultWidth = width;
         defaultList = new NGEmailText(textProvider, textLimit);
      }

      // Swapping in the block drops the dynamic list and its lines, so the next switch to dynamic
      // mode rewraps the text from the start.
      if (!elements.contains(defaultList)) {
         removeAllElements();
         addElement(defaultList);

         firstElement = defaultList;

         dynamicList = null;
         textLines = null;

         // Focus moves to the new block only if the previous first element had it.
         if (isfocus) {
            firstElement.setFocus();
         }
      }
   }

   public void switchToDynamicList() {
      boolean isfocus = false;

      if (firstElement != null && firstElement.hasFocus())
         isfocus = true;

      ActionListener fnew = actionListener;

      // Rebuilds when there is no list, when a non-zero width has changed, or when the font
      // changed; a width of 0 alone does not force a rewrap.
      if (dynamicList == null || (width != 0 && dynamicWidth != width) || fontChanged) {
         dynamicWidth = width;
         fontChanged = false;
         textLinks.removeAllElements();

         String text = "";

         // Full text is preferred; the preview is used when the full text is null or empty, and
         // altText only when there is no provider.
         if (textProvider != null) {
            if (textProvider.getText() != null && textProvider.getText().length() > 0)
               text = textProvider.getText();
            else if (textProvider.getTextPreview() != null)
               text = textProvider.getTextPreview();
         } else if (altText != null)
            text = altText;

         remainingText = text;

         // Wraps the first chunk at 6 pixels less than the width; the configured dynETPreCalc
         // value is passed on to the formatter.
         MMTextFormatted form = MMTextFormatter.getNextLines(remainingText, MobileEmail.configuration.dynETPreCalc, font, width - 6,
               true);

         if (form != null) {
            if (form.textLinks != null) {
               for (int k = 0; k < form.textLinks.size(); k++) {
                  textLinks.addElement(form.textLinks.elementAt(k));
               }
            }

            textLines = form.textUnits;
            remainingText = form.textRest;
         }

         // With no wrapped lines the list is built with zero items.
         int size = textLines != null ? textLines.size() : 0;

         // Only the first page is created up front
         int count = size < MobileEmail.configuration.dynETPageSize ? size : MobileEmail.configuration.dynETPageSize;

         Element[] addList = new Element[count];

         for (int i = 0; i < addList.length; i++) {
            addList[i] = new NGTextLine(fnew, (String) textLines.elementAt(i), font);

            if (i == 0) {
               firstElement = addList[0];
            }
         }

         // The item count is the number of lines wrapped so far, and this object is the reload
         // listener, so further pages arrive through requestPage.
         dynamicList = new MMLoadingList(3, fnew, this, MobileEmail.configuration.dynETPageSize,
               size, addList, new NGTextLine());

         // More pages are announced only while unwrapped text remains.
         dynamicList.setMorePagesFollowing(remainingText != null ? (remainingText.length() != 0) : false);
         dynamicList.setScrollPage(true);
         dynamicList.showScrollbar(false);
         dynamicList.parentscrollme = true;
      }

      // Focus is restored only when the list is actually swapped in.
      if (!elements.contains(dynamicList)) {
         removeAllElements();
         addElement(dynamicList);
         defaultList = null;

         if (isfocus) {
            firstElement.setFocus();
         }
      }
   }

   /**
    * Full loading decides the mode: the paged line list when complete, the single block otherwise.
    */
   public void init() {
      if (isFullyLoaded()) {
         switchToDynamicList();
      } else {
         switchToDefaultList();
      }
   }

   /**
    * Only the dynamic list can pause; in default mode this does nothing.
    */
   public void setPause() {
      if (dynamicList != null) {
         dynamicList.setPauseMode(true);
      }
   }

   /**
    * Without a dynamic list, this and isFinishLoading report true.
    */
   public boolean isPauseMode() {
      if (dynamicList != null) {
         return dynamicList.isPauseMode();
      }

      return true;
   }

   public boolean isFinishLoading() {
      if (dynamicList != null) {
         return dynamicList.isFinishLoading();
      }

      return true;
   }

   public void resetFocus() {
      super.resetFocus();

      if (dynamicList != null) {
         dynamicList.resetFocus();
      }
   }

   public void initList() {
   }

   public void requestPage(int pageNumber) {
      // Any exception ends the page request silently.
      try {
         if (dynamicList != null) {
            int size = textLines != null ? textLines.size() : 0;

            // Normal Splittable List

            // Neue Seite berechnen und holen

            int fromidx = pageNumber * MobileEmail.configuration.dynETPageSize;
            int toidx = fromidx + MobileEmail.configuration.dynETPageSize - 1;

            if (fromidx >= 0 && fromidx < size && toidx > fromidx) {
               if (toidx >= size)
                  toidx = size - 1;

               Element[] addList = new Element[toidx - fromidx + 1];
               for (int i = 0; i < addList.length; i++) {
                  addList[i] = new NGTextLine(actionListener, (String) textLines.elementAt(i + fromidx), font);
               }

               dynamicList.setPage(pageNumber, addList);
            }

            // Mehr Daten holen

            if (remainingText != null
                  && (textLines == null || (pageNumber + 1) * MobileEmail.configuration.dynETPageSize + MobileEmail.configuration.dynETPageSize >= textLines
                        .size())) {
               // Another chunk is wrapped while (page + 2) * pageSize is at least the line count;
               // with page size 10, page 2 triggers this while there are at most 40 lines.
               MMTextFormatted form = MMTextFormatter.getNextLines(remainingText, MobileEmail.configuration.dynETPreCalc, font,
                     width - 6, true);

               if (form != null) {
                  if (form.textLinks != null) {
                     for (int k = 0; k < form.textLinks.size(); k++) {
                        textLinks.addElement(form.textLinks.elementAt(k));
                     }
                  }

                  // New lines are appended so existing indices, and the link order counted over
                  // them, stay unchanged.
                  if (textLines != null && textLines.size() > 0) {
                     if (form.textUnits != null && form.textUnits.size() > 0) {
                        for (Enumeration en = form.textUnits.elements(); en.hasMoreElements();) {
                           textLines.addElement(en.nextElement());
                        }
                     }
                  } else {
                     textLines = form.textUnits;
                  }

                  remainingText = form.textRest;
               }

               // The item count and the more-pages flag are refreshed after each extra chunk.
               dynamicList.setListInfo(MobileEmail.configuration.dynETPageSize, textLines != null ? textLines.size() : 0, null, null,
                     remainingText != null ? (remainingText.length() != 0) : false);
            }
         }
      } catch (Exception e) {
      }
   }

   /**
    * Forwarded only to the default block; the dynamic list ignores it.
    */
   public void setLoadingStatus(boolean mode) {
      if (defaultList != null) {
         defaultList.setLoadingStatus(mode);
      }
   }

   public boolean isRefreshing() {
      if (textProvider != null)
         if (textProvider.isLoading())
            return true;

      return false;
   }

   /**
    * True only when a provider exists and reports full loading; this is what makes init choose the
    * dynamic list.
    */
   public boolean isFullyLoaded() {
      if (textProvider != null)
         if (textProvider.isFullyLoaded())
            return true;

      return false;
   }

   // Separator line at the bottom of the list
   protected final void paintContent(Graphics g, int absolutx, int absoluty) {
      g.setColor(0xbababa);

      // The self and foreign sizes swap roles when the parent lays out horizontally; dv is the
      // vertical offset of the line and dh its length.
      int dh = foreignsetSize;
      int dv = selfsetSize;

      if (parent != null) {
         dh = parent.isHorizontal() ? selfsetSize : foreignsetSize;
         dv = parent.isHorizontal() ? foreignsetSize : selfsetSize;
      }

      g.setColor(0xbababa);
      g.drawLine(absolutx, absoluty + dv, absolutx + dh, absoluty + dv);
   }

   protected final void updateLayout() {
      // Same width does nothing; a new width re-runs init so the text is rewrapped.
      if (lastWidth != width) {
         lastWidth = width;
         init();
      }
   }

   public Element getFirstElement() {
      return firstElement;
   }

   public void setAltText(String text) {
      altText = text;
   }

   public interface ITextProvider
   {
       String getText();
       String getTextPreview();
       String getFToday();
       boolean isLoading();
       boolean isFullyLoaded();
   }
}
