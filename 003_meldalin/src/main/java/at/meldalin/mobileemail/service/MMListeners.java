/*
 * Groups the callback interfaces through which service and view code report back: finished refresh
 * and delete requests, unconnected accounts, view refreshes, file and contact selection, file
 * search progress, contact loading, clicked links, loading state, menu and popup actions, add-on
 * purchases and menu icon presses. Only declarations, no behaviour.
 */
package at.meldalin.mobileemail.service;

import at.meldalin.mobileemail.data.FileObject;
import at.meldalin.mobileemail.model.MMContact;

import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public interface MMListeners {

  public interface RequestListener {

    public boolean finRefresh(int len, long accID, int concReqNr, String msg, boolean connSuccess, boolean auto);

  }

  public interface RequestListener2 {

    /**
     * Same callback as RequestListener but keyed by a request id with position and second length
     * values instead of an account ID and concurrency number.
     */
    public boolean finRefresh(int len, int reqId, int pos, int len2, String msg, boolean connSuccess, boolean auto);

  }

  public interface DeleteMailRequestListener {

    public void finDeleteEmail(boolean auto, int delAcc);

    /**
     * Supplies the IDs to delete as a Hashtable, queried by the delete process rather than passed
     * in.
     */
    public Hashtable getDelEmailIDs();
  }

  public interface AccNotConListener {

    public boolean notConnected(long accID, String statuscode);
  }

  public interface RefreshViewListener {

    /**
     * Receives a listener of its own type along with a force flag.
     */
    public void refreshView(MMListeners.RefreshViewListener rvl, boolean force);
  }

  public interface SelFileObjsListener {

    public void fileObjsSelected(Vector fileObjs);

    public void fileObjSelected(FileObject fo);

    /**
     * Both file callbacks carry notAuthorized so implementers can react when file access is
     * refused.
     */
    public void notAuthorized();
  }

  public interface FileListener {

    public void setThumbnail(Image img, String filename);

    public void curFoundFiles(int nr_of_files);

    public void finSearchFiles();

    public void notAuthorized();
  }

  public interface SelContactListener {

    public void contactSelected(MMContact cont);
  }

  public interface ContactListener {

    public void loadContactsFinished(boolean finished);

    public void loadContactsDenied();
  }

  public interface LinkListener {

    public void urlClicked(String url);

    public void msisdnClicked(String msisdn);

    public void emailAdClicked(String ad);
  }

  public interface LoadingStatusListener {

    public void setLoadingStatus(boolean newStatus);
  }

  public interface MMActionListener {

    public void optionMenuAction(int option);

    public void popupAction(int option);

    public void loadingAction(int option);
  }

  public interface BuyAddonReqListener {

    public void finBuyAddon(int retCode, String addonID);
  }

  public interface MIPActionListener {

    public void menuIconPressedAction(int action);
  }
}
