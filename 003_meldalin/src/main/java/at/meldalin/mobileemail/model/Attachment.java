/*
 * Holds one attachment's metadata and lazily built UI elements, and manages loading its content
 * over the network. sendLoadAtt starts a LoadAttRequest through the shared net handler. finLoadAtt
 * or cancelledLoadAtt then ends the pending request, refreshes the element's loading indicator,
 * and either reports to the stored listener once or drops it. Content arrives separately through
 * setContent, which pushes it into an element that has already been built. The class also serves
 * as the text provider for its own text-list element.
 */
package at.meldalin.mobileemail.model;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.net.dto.LoadAttRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.service.MMListeners.LinkListener;
import at.meldalin.mobileemail.service.MMListeners.LoadingStatusListener;
import at.meldalin.mobileemail.service.MMListeners.RequestListener2;
import at.meldalin.mobileemail.view.elements.MMEmailTextList;
import at.meldalin.mobileemail.view.elements.MMEmailTextList.ITextProvider;
import at.meldalin.mobileemail.view.elements.NGAttachment;
import at.meldalin.mobileemail.view.elements.NGPlainImage;

public class Attachment implements MMListeners, ITextProvider {
	public int id;
	public String name;
	public int cat;
	public String sizeString;
	public String maxPSizeString;
	/**
	 * Set only by setContent.
	 */
	private String sizeStringScaled;
	public String url;
	
	public int selIdx;
	
	/**
	 * loaded is driven by finLoadAtt response codes, while isFullyLoaded checks content; the two
	 * are set independently.
	 */
	private boolean loaded;
	private byte[] content;
	private String text;
	
	/**
	 * loadIdx is stored with requestListener and passed back in finRefresh so the caller can match
	 * the result to its selection.
	 */
	private int loadIdx;
	private LoadAttRequest loadRequest;
	private RequestListener2 requestListener;
	
	/**
	 * Built once and cached, so later changes to name, sizes or url do not appear on an existing
	 * button or element.
	 */
	private NGAttachment button;
	private NGAttachment downloadButton;
	private Element element;
	
	public Attachment() {
	}


	/**
	 * A non-null loadRequest marks a load in flight; finLoadAtt and cancelledLoadAtt clear it.
	 */
	public final boolean isRefreshing() {
		return loadRequest != null;
	}

	
	/**
	 * Sends a request only when none is outstanding and the content is not yet loaded. When the
	 * content is already loaded, the listener is answered at once with type 12 and RESP_OK.
	 * While a request is outstanding, a different listener replaces the earlier one, so only the
	 * latest caller is notified.
	 */
	public final void sendLoadAtt(int selIdx, RequestListener2 reqListener) {
		if (!isRefreshing()) {
			this.requestListener = reqListener;
			this.loadIdx = selIdx;
			
			if (!loaded) {
				loadRequest = new LoadAttRequest(selIdx, this);
				updateLoadingStatus(isRefreshing());
				MobileEmail.netHandler.sendRequest(loadRequest);
			} else {
				// already loaded -> nothing to do
				if (reqListener != null) {
					reqListener.finRefresh(Constants.REQ_LOAD_ATT, selIdx, id, Constants.RESP_OK, "", false, true);
				}
			}
		} else if (reqListener != null
				   	&& (requestListener == null || !requestListener.equals(reqListener))) {
			// overwrite
			requestListener = reqListener;
			loadIdx = selIdx;
		}
	}
	
	
	/**
	 * Drops the pending request and its listener without notifying the listener.
	 */
	public final void cancelledLoadAtt() {
		if (isRefreshing()) {
			loadRequest = null;
			updateLoadingStatus(isRefreshing());
			requestListener = null;
		}
	}
	
	
	/**
	 * Results for any other request type are ignored. The listener is cleared after being called,
	 * so it hears each result once.
	 */
	public final void finLoadAtt(int reqType, int respCode, String errInfo, boolean success, boolean unauthorized) {
		if (reqType == Constants.REQ_LOAD_ATT) {
			loadRequest = null;
			updateLoadingStatus(isRefreshing());
			
			// Only RESP_OK marks the content as loaded. Any other code lets a later
			// sendLoadAtt request again.
			loaded = respCode == Constants.RESP_OK;

			if (requestListener != null) {
				requestListener.finRefresh(reqType, loadIdx, id, respCode, errInfo, success, unauthorized);
				requestListener = null;
			} 
		}
	}
	
	
	
	/**
	 * The label shows the preview size when a preview exists; otherwise it shows the size,
	 * prefixed with the HTML file label for category 7. The button is enabled when there is a
	 * preview or a URL.
	 */
	public final NGAttachment getNGAttButton() {
		if (button == null) {
			button = new NGAttachment(id, name, 
				this.hasPreview() ? (L.GEN_PREVIEW[Configuration.langIdx] + " " + maxPSizeString) 
					: ((cat == 7 ? L.GEN_FILE_HTML[Configuration.langIdx] + " " : "") + sizeString), 
				this.hasPreview() || hasURL()
			);
			button.displayImgAtt = cat != 7;
		}
		return button;
	}

	
	public final NGAttachment getNGAttButtonDownload() {
		if (downloadButton == null) {
			downloadButton = new NGAttachment(id, L.GEN_DOWNLOAD[Configuration.langIdx], sizeString, hasURL());
		}
		return downloadButton;
	}

	/**
	 * Category 2 gets a text list that reads from this object as its text provider; every other
	 * category gets an image element. Once cached, later calls return it and ignore their listener
	 * arguments.
	 */
	public final Element getNGAtt(ActionListener actionListener, LinkListener linkListener) {
		if (element == null) {
			if (cat == 2) {
				element = new MMEmailTextList(3, 0, 115, 0, 2, false, true, -1,
											  actionListener, this, linkListener, 115);
				((MMEmailTextList) element).showScrollbar(false);
		 		((MMEmailTextList) element).parentscrollme = true;

			} else {
				element = new NGPlainImage(3, 120, 0, 0, actionListener, this, true, true);
			}
		}
		
		return element;
	}

	
	/**
	 * Content is always stored, but it is pushed into the element only if one exists: category 2
	 * switches its list to dynamic, and category 0 hands the bytes to the image. Other categories
	 * only store them.
	 */
	public final void setContent(byte[] content, String sizeStringScaled) {
		this.content = content;
		this.sizeStringScaled = sizeStringScaled;
		
		if (content != null && element != null) {
			if (cat == 2) {
				if (element instanceof MMEmailTextList) {
					((MMEmailTextList) element).switchToDynamicList();
				}
			} else if (cat == 0 &&  element instanceof NGPlainImage) {
				((NGPlainImage) element).setOriginalImageBytes(content);
			}
		}
	}
	
	
	
	public final boolean hasURL() {
		return url != null && url.length() > 0;
	}


	public final boolean hasPreview() {
		return cat == 0 || cat == 2;
	}
	
	
	// implement ITextProvider
	public String getFToday() {
		return "";
	}

	/**
	 * Decoded once with the platform default charset and cached, so content set later does not
	 * change text already returned.
	 */
	public String getText() {
		if (text == null && content != null) {
			text = new String(content);
		}
		return text;
	}

	public String getTextPreview() {
		return "";
	}

	public boolean isLoading() {
		return isRefreshing();
	}

	public boolean isFullyLoaded() {
		return content != null;
	}


	
	/**
	 * Only elements implementing LoadingStatusListener receive the status; a missing element is
	 * skipped.
	 */
	private void updateLoadingStatus(boolean loading) {
		if (element != null && element instanceof LoadingStatusListener) {
			((LoadingStatusListener) element).setLoadingStatus(loading);
		}
	}


	public final String getSizeStringScaled() {
		return sizeStringScaled;
	}


	public final byte[] getContent() {
		return content;
	}

}
