/*
 * Shows an editing screen for the selected mail account's settings, where the user can save
 * changes or delete the account. The constructor builds a fixed list: an address field, a
 * signature text with on/off buttons, CC on/off buttons, auto-delete days with on/off buttons and
 * a delete button. sendGetAccSettings either requests the settings from the network or finishes at
 * once through a threaded action. Both paths end in finGetAccSettings, which fills the form and
 * rebuilds the server section. popupType records which popup is open so popupAction can route the
 * answer. The network callbacks clear request, remove the loading screen and show a result popup.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.form.AccountSettingsForm;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.net.dto.DeleteAccountRequest;
import at.meldalin.mobileemail.net.dto.GetAccountSettingsRequest;
import at.meldalin.mobileemail.net.dto.UpdateAccountSettingsRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGEmailTextArea;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGGrayPanelSmall;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.StringElement;

/**
 * User can change the settings of an account.
 */
public
class SettingsAccsEdit extends MMView
{
  /**
   * ACT_TYPE_FINGETACC_SETTINGS is an action type for executeAction. The ACT_ID values are action
   * IDs carried by buttons and compared in sendEvent, and the protocol IDs are also passed
   * straight to settingsForm.setProtocol.
   */
  public static final int ACT_TYPE_FINGETACC_SETTINGS = 0;
  public static final int ACT_ID_PROT_POP3 = 1;
  public static final int ACT_ID_PROT_IMAP = 2;
  public static final int ACT_ID_PROT_POP3S = 4;
  public static final int ACT_ID_PROT_IMAPS = 5;
  public static final int ACT_ID_SIG_ON = 7;
  public static final int ACT_ID_SIG_OFF = 8;
  public static final int ACT_ID_CC_ON = 9;
  public static final int ACT_ID_CC_OFF = 10;
  public static final int ACT_ID_ACC_DELETE = 11;
  public static final int ACT_ID_MAILDEL_ON = 12;
  public static final int ACT_ID_MAILDEL_OFF = 13;

  /**
   * 0 while focus is on a text field or text area, 1 while it is on a button. It decides what
   * sendEvent -5 does and which middle label setHeadMenuActive shows.
   */
  private int focusKind;
  /**
   * Holds the address field and, once settings are loaded, serverSection nested inside it.
   */
  private ListElement accountSection;
  /**
   * Rebuilt on every successful load; the previous instance is removed from accountSection first,
   * so repeated loads do not stack server sections.
   */
  private ListElement serverSection;
  /**
   * Copied from the selected account in finGetAccSettings. It is sent with the update request and
   * used to tell whether an account found by address is this same account.
   */
  private long accountId;
  private AccountSettingsForm settingsForm;
  /**
   * Created by AddAccount.getNGProtFields during loading; the current array is passed back in on
   * each load.
   */
  private NGEmailButton[] protFields;
  /**
   * Each of these pairs uses index 0 for On and index 1 for Off; the update methods mark exactly
   * one of the two.
   */
  private NGEmailButton[] signatureButtons;
  private NGEmailButton[] ccButtons;
  private NGEmailButton[] autoDelButtons;
  private NGEmailButton deleteButton;
  /**
   * Starts true and is recomputed on load as false for accounts of type 1. It gates the 666 delete
   * shortcut and whether the delete button stays in the list.
   */
  private boolean deletable=true;

  public
  SettingsAccsEdit()
  {
    // Created first because the sections below add the form's own field elements.
    this.settingsForm = new AccountSettingsForm(this);

    // The head menu sends focus changes to the header panel created next.
    this.list.addElement(this.headMenu=new NGHeadMenu(1, true, this,
          Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, 
          Theme.H_DIST_REL_HM));
    NGGrayPanel headerGP;
    this.list.addElement(headerGP=new NGGrayPanel(L.TTL_SETACC_EDIT[Configuration.langIdx],
        this));
    headerGP.setTextArray(Theme.getTxtHeadMenu());
    this.headMenu.setFocusListener(headerGP);

    // Scrolling body that holds every settings section below the header.
    this.attachmentList=new MMListElement(4, 0, 0, 0,
        2, false, true, -1, this);
    this.accountSection=new ListElement(3, 0, 0, 0, 
      2, false, false, -1, this);
    this.accountSection.addElement(new Spacer(1, 5, 0, 0));
    this.accountSection.addElement(this.settingsForm.getNGEmailAd());
    this.accountSection.addElement(new Spacer(1, 5, 0, 0));

    this.accountSection.parentscrollme=true;
    this.attachmentList.addElement(this.accountSection);

    this.attachmentList.addElement(new NGGrayPanelSmall(L.LBL_SETACC_SIG[Configuration.langIdx]));
    this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
    this.attachmentList.addElement(this.settingsForm.getNGSignatureText());
    this.attachmentList.addElement(new Spacer(1, 5, 0, 0));

    this.signatureButtons=new NGEmailButton[2];
    this.attachmentList.addElement(this.signatureButtons[0]=
        new NGEmailButton(L.LBL_SET_SWITCHON[Configuration.langIdx], false,
        ACT_ID_SIG_ON, this, 1));
    this.attachmentList.addElement(this.signatureButtons[1]=
        new NGEmailButton(L.LBL_SET_SWITCHOFF[Configuration.langIdx], false,
        ACT_ID_SIG_OFF, this, 1));

    this.attachmentList.addElement(new NGGrayPanelSmall(L.LBL_SETACC_CC[Configuration.langIdx]));
    this.ccButtons=new NGEmailButton[2];
    this.attachmentList.addElement(this.ccButtons[0]=
        new NGEmailButton(L.LBL_SET_SWITCHON[Configuration.langIdx], false,
        ACT_ID_CC_ON, this, 1));
    this.attachmentList.addElement(this.ccButtons[1]=
        new NGEmailButton(L.LBL_SET_SWITCHOFF[Configuration.langIdx], false,
        ACT_ID_CC_OFF, this, 1));

    this.attachmentList.addElement(new NGGrayPanelSmall(L.LBL_SETACC_MAILDEL[Configuration.langIdx]));
    this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
    this.attachmentList.addElement(new StringElement(L.LBL_SETACC_AUTOMAILDEL[Configuration.langIdx],
          5723991, Theme.FNT_SMALL, false, false));
    this.attachmentList.addElement(this.settingsForm.getNGAutoDelDays());
    this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
    this.autoDelButtons=new NGEmailButton[2];
    this.attachmentList.addElement(this.autoDelButtons[0]=
        new NGEmailButton(L.LBL_SET_SWITCHON[Configuration.langIdx], false,
        ACT_ID_MAILDEL_ON, this, 1));
    this.attachmentList.addElement(this.autoDelButtons[1]=
        new NGEmailButton(L.LBL_SET_SWITCHOFF[Configuration.langIdx], false,
        ACT_ID_MAILDEL_OFF, this, 1));

    // Added here, but finGetAccSettings removes it and re-adds it only for deletable accounts.
    this.deleteButton=new NGEmailButton(L.LBL_SETACC_DEL[Configuration.langIdx],
      false, ACT_ID_ACC_DELETE, this);
    this.deleteButton.setAttention(true);
    this.deleteButton.setShowArrows(true);
    this.attachmentList.addElement(this.deleteButton);

    this.list.addElement(this.attachmentList);
    
    this.commandBar=new NGCommandBar(this);
    this.commandBar.setLeftText(L.CMD_SAVE[
    		Configuration.langIdx]);
    this.commandBar.setMiddleText(L.CMD_DELETE[
    		Configuration.langIdx]);
    this.commandBar.setRightText(L.CMD_CANCEL[
    		Configuration.langIdx]);
    // Starts in text-field mode, which matches the middle label Delete set just above.
    this.focusKind=0;

    super.setCommandBar(this.commandBar);
  }

  public
  void setVisible(boolean flag)
  {
    super.setVisible(flag);

  }

  public
  void sendEvent(int eventType)
  {
    // -6 saves, -5 acts on the focused element, -7 cancels and 666 asks to delete. 1000 reacts to
    // focus changes, while -3 and -4 are ignored.
    switch (eventType) {
    case -4:
    case -3:
      break;
    case -6:
      this.sendUpdateAccSettings();
      break;
    case -5:
      this.focusElement=MobileEmail.guiManager.getFocusElement();
      // In text mode, code 57779 is forwarded to the focused field; in button mode, the button's
      // action ID selects the reaction.
      if (this.focusKind==0 && this.focusElement instanceof NGEmailInputFieldNew)
        ((NGEmailInputFieldNew)this.focusElement).doEvent(57779);
      else if (this.focusKind==0 && this.focusElement instanceof NGEmailTextArea)
        ((NGEmailTextArea)this.focusElement).doEvent(57779);
      else if (this.focusKind==1 && this.focusElement instanceof NGEmailButton)
      {
        int actid=((NGEmailButton)this.focusElement).getActionID();
        if (actid==ACT_ID_PROT_POP3 || actid==ACT_ID_PROT_IMAP ||
          actid==ACT_ID_PROT_POP3S || actid==ACT_ID_PROT_IMAPS)
        {
          // The form stores the chosen protocol, and markNGProtField re-marks the protocol buttons
          // to match it.
          this.settingsForm.setProtocol(actid);
          AddAccount.markNGProtField(this.settingsForm, this.protFields);
        } else if (actid==ACT_ID_SIG_ON || actid==ACT_ID_SIG_OFF)
        {
          this.settingsForm.setSignatureOn(actid==ACT_ID_SIG_ON);
          this.updateSignatureButtons();
        } else if (actid==ACT_ID_CC_ON || actid==ACT_ID_CC_OFF)
        {
          this.settingsForm.setCcOn(actid==ACT_ID_CC_ON);
          this.updateCcButtons();
        }else if (actid==ACT_ID_MAILDEL_ON || actid==ACT_ID_MAILDEL_OFF)
        {
          this.settingsForm.setAutoDelOn(actid==ACT_ID_MAILDEL_ON);
          this.updateAutoDelButtons();
        }else if (actid==ACT_ID_ACC_DELETE)
        {
          // popupType 1 makes a left answer in popupAction call sendDeleteAccount.
          this.popupType=1;
          MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[
          		Configuration.langIdx],
          		L.LBL_POP_SETACC_DEL[
          		Configuration.langIdx], "",
          		L.CMD_YES[Configuration.langIdx],  "",
          		L.CMD_NO[Configuration.langIdx],
              Theme.imgASettings, this);
        }
      }
      break;
    case -7:
      // Only asks about discarding when the form differs from the loaded settings; otherwise it
      // closes right away.
      if (this.settingsForm.wasChanged())
      {
        this.popupType=12; //confirm discard
        MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[
        		Configuration.langIdx], L.LBL_POP_SETACC_DISC[
        		Configuration.langIdx], "",
        		L.CMD_YES[Configuration.langIdx], "",
        		L.CMD_NO[Configuration.langIdx],
        		Theme.imgASettings, this);
      } else
        this.removeView();
      break;
    case 666:
      // After a type-1 account is loaded, deletable is false, so this shortcut opens nothing.
      if (this.deletable)
      {
        this.popupType=1;
        MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[
        		Configuration.langIdx],
        		L.LBL_POP_SETACC_DEL[
        		Configuration.langIdx], "",
        		L.CMD_YES[Configuration.langIdx],  "",
        		L.CMD_NO[Configuration.langIdx],
            Theme.imgASettings, this);
      }
      break;
    case 1000:
      // When the head menu has focus and is not locked, it becomes locked, so the left command
      // reads Select and the middle one is blank.
      if(this.headMenu.hasFocus())
      {
        if(!this.locked)
        {
          this.setHeadMenuActive(true);
        }
      }
      else 
      {
        this.focusElement=MobileEmail.guiManager.getFocusElement();
        if(this.focusElement!=null)
        {
          // The labels are refreshed only when the focus kind changes or the head menu is still
          // locked. Moving from a field to a button sets focusKind to 1 and the middle label to
          // Select.
          if (this.focusElement instanceof NGEmailInputFieldNew
              || this.focusElement instanceof NGEmailTextArea)
          {
            if(this.locked || this.focusKind!=0)
            {
            	this.focusKind=0;
            	this.setHeadMenuActive(false);
            }
          }
          else if (this.focusElement instanceof NGEmailButton)
          {
            if(this.locked || this.focusKind!=1)
            {
            	this.focusKind=1;
            	this.setHeadMenuActive(false);
            }
          }
        }
        // Any lock still set after the focus update is released here.
        if(this.locked){
          this.setHeadMenuActive(false);
        }
      }
    break;
    }
  }

  public
  void popupAction(int actionType)
  {
    // The answer is routed by the popup shown. Left deletes for type 1, ends the session for 21
    // and closes the view for 10, 12, 2 and 13. Middle closes for 10, 12, 13 and 2. Right closes
    // only for 10, 13 and 2, so right on the delete or discard question keeps the screen. Types -1
    // and 3 match no case and leave the view open.
    switch (actionType) {
    case Popup.POPUP_LEFT:
      switch (this.popupType) {
      case 1: //delete account
        this.sendDeleteAccount();
        break;
      case 10: //error getting data
      case 12: //discard changes
      case 2: //account deleted
      case 13: //account updated
        this.removeView();
        break;
      case 21: //end the session
        MobileEmail.sessionManager.endSession();
      }
      break;
    case Popup.POPUP_MIDDLE:
      switch (this.popupType) {
      case 10: //error getting data
      case 12: //discard changes
      case 13: //account updated
      case 2: //account deleted
        this.removeView();
        break;
      case 21: //end the session
        MobileEmail.sessionManager.endSession();
      }
      break;
    case Popup.POPUP_RIGHT:
      switch (this.popupType) {
      case 10: //error getting data
      case 13: //account updated
      case 2: //account deleted
        this.removeView();
      }
      break;
    }
    // Reset after every answer so a later popup never sees a stale type.
    this.popupType=0;
  }

  public
  void optionMenuAction(int actionKind)
  {
  }

  public
  void loadingAction(int actionType)
  {
    switch (actionType) {
    case 1:
      boolean remview=false;
      // The view is closed only when no request is pending or the pending one is the settings
      // fetch. An update or delete in progress keeps the view open.
      if (this.request==null || this.request instanceof GetAccountSettingsRequest)
      {
        remview=true;
      }
      if(remview) this.removeView();
      break;
    }
  }

  /**
   * Runs the threaded action of the given type.
   * @param actionType The action type.
   */
  public
  void executeAction(int actionType, int param)
  {
    // Reached through executeActionThreaded from sendGetAccSettings when the settings are already
    // in memory, hence the fixed true.
    switch (actionType)
    {
    case ACT_TYPE_FINGETACC_SETTINGS: this.finGetAccSettings(true);
    }
  }

  protected
  final void setHeadMenuActive(boolean flag)
  {
    // locked means the head menu owns the keys. Locked shows Select with no middle text. Unlocked
    // shows Save plus Delete or Select by focusKind, and the right label is always Cancel.
    this.locked=flag;
    if (this.locked)
    {
      this.commandBar.setLeftText(L.CMD_SELECT[
      		Configuration.langIdx]);
      this.commandBar.setMiddleText("");
    } else
    {
      this.commandBar.setLeftText(L.CMD_SAVE[
      		Configuration.langIdx]);
      if (this.focusKind==0)
        this.commandBar.setMiddleText(L.CMD_DELETE[
        		Configuration.langIdx]);
      else if (this.focusKind==1)
        this.commandBar.setMiddleText(L.CMD_SELECT[
        		Configuration.langIdx]);
    }
    this.commandBar.setRightText(L.CMD_CANCEL[
    		Configuration.langIdx]);
  }

  //============== NETWORK ============
  public
  void sendGetAccSettings()
  {
    // Without a selected account, an error popup of type 10 appears, and any answer to it closes
    // the view.
    Account selAcc=MobileEmail.sessionManager.getSelAcc();
    if (selAcc!=null)
    {
      // The loading screen is shown before either path; finGetAccSettings removes it in both the
      // success and failure cases.
      MobileEmail.viewManager.displayLoading(this,
          L.LBL_SET_LOADING[
        		  Configuration.langIdx], null, null, this, false);
      // Fetches from the network only when the account's settings are not loaded yet; both
      // branches end in finGetAccSettings.
      if (!selAcc.areSettingsLoaded())
      {
        this.request=new GetAccountSettingsRequest(this);
        MobileEmail.netHandler.sendRequest(this.request);
      } else
        this.executeActionThreaded(ACT_TYPE_FINGETACC_SETTINGS, -1);
    } else
    {
      this.popupType=10;
      MobileEmail.viewManager.displayPopup(
          L.TTL_POP_ERROR[
        		  Configuration.langIdx],
          L.LBL_POP_ERROR_TEMP[
        		  Configuration.langIdx],
          "", "", L.CMD_OK[
        		  Configuration.langIdx],
          "", Theme.imgASettings, this);
    }
  }

  public
  void sendUpdateAccSettings()
  {
    // Invalid input shows the collected type and mandatory errors with popupType -1, so answering
    // only closes the popup. A valid but unchanged form closes the view without any request.
    if (this.settingsForm.validate())
    {
      if (this.settingsForm.wasChanged())
      {
        Account collAcc=MobileEmail.sessionManager.getAccByEmailAd(this.settingsForm.getEmailAd());
        // The address is allowed when no account uses it or the one found is this account. For
        // example, with accountId 3 and the address already used by account 7, the field is marked
        // wrong and focused, and an error popup appears.
        if (collAcc==null || collAcc.id==this.accountId)
        {
          MobileEmail.viewManager.displayLoading(this,
              L.LBL_SETACC_UPDATING[
            		  Configuration.langIdx], null, this, false);
          this.request=new UpdateAccountSettingsRequest(this, this.accountId,
              this.settingsForm.createAccSettings());
          MobileEmail.netHandler.sendRequest(this.request);
        } else
        {
          this.settingsForm.getNGEmailAd().setWrong();
          this.settingsForm.getNGEmailAd().setFocus();
          this.popupType=-1;
          MobileEmail.viewManager.displayPopup(
              L.TTL_POP_ERROR[
            		  Configuration.langIdx],
              L.LBL_POP_SETACC_UPDATENOK_EMAILADEXISTS[
            		  Configuration.langIdx],
              "", null, L.CMD_OK[
            		  Configuration.langIdx],
              null, null, this);
        }
      } else this.removeView();
    } else
    {
      this.popupType=-1;
      MobileEmail.viewManager.displayPopup(
          L.TTL_POP_ERROR[
        		  Configuration.langIdx], this.buildErrorMessage(
          this.settingsForm.getTypeErrors(), this.settingsForm.getMandErrors()),
          "", null, L.CMD_OK[
        		  Configuration.langIdx], null, Theme.imgASettings, this);
    }
  }

  public
  void sendDeleteAccount()
  {
    MobileEmail.viewManager.displayLoading(this,
        L.LBL_SETACC_DELETING[
      		  Configuration.langIdx], null, this, false);
    // Only the view is handed to the request; no account ID is passed here.
    this.request=new DeleteAccountRequest(this);
    MobileEmail.netHandler.sendRequest(this.request);
  }

  public
  void finGetAccSettings(boolean ok)
  {
    // request is cleared so that a later loadingAction treats the view as idle.
    this.request=null;
    if (!ok)
    {
      // On failure the email field becomes the focus target and popupType 10 is set, so answering
      // the error closes the view.
      this.focusElement=settingsForm.getNGEmailAd();
      MobileEmail.viewManager.removeLoading(false);
      this.popupType=10;
      MobileEmail.viewManager.displayPopup(
          L.TTL_POP_ERROR[
        		  Configuration.langIdx],
          L.LBL_POP_SETACC_GETSETNOK[
        		  Configuration.langIdx],
          "", "", L.CMD_OK[
        		  Configuration.langIdx], "",
          Theme.imgASettings, this);
    } else
    {
      Account selAcc=MobileEmail.sessionManager.getSelAcc();
      // If the settings are still not loaded despite ok, the form is left as is and only the
      // loading screen is removed.
      if (selAcc.areSettingsLoaded())
      {
        this.accountId=selAcc.id;
        // Type-1 accounts get no password reset option, and the same test hides the delete button
        // below.
        boolean showPwReset = (selAcc.type != 1);
        this.settingsForm.assignAccSettings(selAcc.getSettings(), true, showPwReset);
        // The old server section is removed before a new one is built from the form's server, user
        // and password fields.
        this.accountSection.removeElement(this.serverSection);
        this.serverSection=new ListElement(3, 0, 0, 0, 
            2, false, false, -1,
            this);
        this.serverSection.addElement(new NGGrayPanelSmall(L.SUB_ADDAC_SERVER_IN[
        		Configuration.langIdx]));
        this.serverSection.addElement(new Spacer(1, 5, 0, 0));
        this.serverSection.addElement(this.settingsForm.getNGPiServer());
        this.serverSection.addElement(new Spacer(1, 5, 0, 0));
        this.serverSection.addElement(this.settingsForm.getNGPiUser());
        this.serverSection.addElement(new Spacer(1, 5, 0, 0));
        this.serverSection.addElement(this.settingsForm.getNGEmailPw());
        this.serverSection.addElement(new Spacer(1, 5, 0, 0));

        this.accountSection.addElement(this.serverSection);

        // Protocol buttons are placed into serverSection and returned as the array that later
        // protocol changes re-mark.
        this.protFields=AddAccount.getNGProtFields(this, 
          this.settingsForm, this.serverSection, null, 
          this.protFields, false, showPwReset);
        // The three button pairs are synced to the flags the form just received.
        this.updateSignatureButtons();
        this.updateCcButtons();
        this.updateAutoDelButtons();

        // An earlier focus target is kept; otherwise the address field is used. Focus is applied
        // only when visible, unlocked and not already focused.
        if (this.focusElement==null)
          this.focusElement=this.settingsForm.getNGEmailAd();
        if(  this.isVisible()
            && !this.locked
            && this.focusElement!=null 
            && !this.focusElement.hasFocus()
            )
                this.focusElement.setFocus();
        
        // Removing and then conditionally re-adding keeps the delete button present at most once
        // and at the end of the list. reInitSize then recomputes the list after its contents
        // changed.
        this.attachmentList.removeElement(this.deleteButton);
        deletable = selAcc.type!=1;
        if(deletable)
          this.attachmentList.addElement(this.deleteButton);
        this.attachmentList.reInitSize();
        
      }
      MobileEmail.viewManager.removeLoading(false);
    }
  }

  public
  void finUpdateAccSettings(int error, String errDesc)
  {
    this.request=null;
    MobileEmail.viewManager.removeLoading(false);
    String header="", msg="";
    // On success popupType 13 is set, so any answer closes the view, and the header stays empty.
    // Errors set -1, which keeps the screen open for corrections. The fields related to the error
    // code are marked wrong and focused.
    if (error==RESP_OK)
    {
      this.popupType=13;
      msg=L.LBL_POP_SETACC_UPDATEOK[
    		  Configuration.langIdx];
    } else
    {
      this.popupType=-1;
      header=L.TTL_POP_ERROR[
    		  Configuration.langIdx];
      
      if(error==RESP_ERR_PROVNOTSUPPORTED)
      {
        msg = L.LBL_POP_ADDACC_ADDNOK_NOTSUPPORTED[
        		Configuration.langIdx]; 
        this.settingsForm.getNGEmailAd().setWrong();
        this.settingsForm.getNGEmailPw().setWrong();
        this.settingsForm.getNGPiUser().setWrong();
        this.settingsForm.getNGPiServer().setWrong();
        this.settingsForm.getNGEmailAd().setFocus();
      }
      else if (error==RESP_ERR_ALREADYDEFINED)
      { 
        msg=L.LBL_POP_SETACC_UPDATENOK_EMAILADEXISTS[
        		Configuration.langIdx];
        this.settingsForm.getNGEmailAd().setWrong();
        this.settingsForm.getNGEmailAd().setFocus();
      }
      else if (error==RESP_ERR_INVALIDEMAIL)
      {
        msg=L.LBL_POP_INVALID_EMAILAD[
        		Configuration.langIdx];
        this.settingsForm.getNGEmailAd().setWrong();
        this.settingsForm.getNGEmailAd().setFocus(); 
      }      else if (error==RESP_ERR_NOCON2ACCOUNT_LOCKED)
        msg=L.LBL_POP_SETACC_UPDATENOK_LOCKED[
        		Configuration.langIdx];
      else if (error==RESP_ERR_NOCON2ACCOUNT_PIUSEREMAILPW)
      {
        this.settingsForm.getNGEmailPw().setWrong();
        // For PROVIDER_DIRECT only the password is blamed; otherwise the user field is marked as
        // well. A non-empty errDesc replaces either message with the auth-failed text followed by
        // errDesc.
        if(this.settingsForm.getProviderType()!=PROVIDER_DIRECT){
	        msg=L.LBL_POP_SETACC_UPDATENOK_PIUSEREMAILPW[
	        		Configuration.langIdx];
	        this.settingsForm.getNGPiUser().setWrong();
        }else{
            msg=L.LBL_POP_SETACC_UPDATENOK_EMAILPW[
            		Configuration.langIdx];
        }
        this.settingsForm.getNGEmailPw().setFocus();
        if (errDesc!=null&&errDesc.length()>0)
          msg=L.LBL_POP_SETACC_UPDATENOK_AUTHFAILED_MSG[
        		  Configuration.langIdx]+errDesc;
      } else if (error==RESP_ERR_NOCON2ACCOUNT_PISERVER)
      {
        msg=L.LBL_POP_SETACC_UPDATENOK_PISERVER[
        		Configuration.langIdx];
        // The server field is checked for null before it is marked and focused.
        if(this.settingsForm.getNGPiServer()!=null){
          this.settingsForm.getNGPiServer().setWrong();
          this.settingsForm.getNGPiServer().setFocus();
        }
      } else if (error==RESP_ERR_NOCON2ACCOUNT_REFUSED)
        msg=L.LBL_POP_SETACC_UPDATENOK_REFUSED[
        		Configuration.langIdx];
      else if (error==RESP_ERR_NOCON2ACCOUNT_TIMEOUT)
        msg=L.LBL_POP_SETACC_UPDATENOK_TIMEOUT[
        		Configuration.langIdx];
      else if (error==RESP_ERR_NOCON2ACCOUNT_UNKNOWN)
      {
        // The unknown-error message includes errDesc only when it is non-empty.
        if(errDesc!=null && errDesc.length()>0)
          msg=L.LBL_POP_SETACC_UPDATENOK_UNKNOWN_MSG[
          		Configuration.langIdx]+errDesc;
        else
          msg=L.LBL_POP_SETACC_UPDATENOK_UNKNOWN[
          		Configuration.langIdx];
      } else
        msg=L.LBL_POP_SETACC_UPDATENOK[
        		Configuration.langIdx];
    }
    MobileEmail.viewManager.displayPopup(header, msg, "", "",
        L.CMD_OK[
        		Configuration.langIdx], "", Theme.imgASettings,
        this);
  }

  public
  void finDeleteAccount(boolean ok)
  {
    this.request=null;
    MobileEmail.viewManager.removeLoading(false);
    // Success is the default message with popupType 2, so any answer closes the view. Failure uses
    // type 3, which popupAction does not match, so the screen stays open.
    String header="", msg=L.LBL_POP_SETACC_DELOK[
    		Configuration.langIdx];
    if (!ok)
    {
      this.popupType=3;
      header=L.TTL_POP_ERROR[
    		  Configuration.langIdx];
      msg=L.LBL_POP_SETACC_DELNOK[
    		  Configuration.langIdx];
    } else
      this.popupType=2;
    MobileEmail.viewManager.displayPopup(header, msg, "", "",
        L.CMD_OK[
                 Configuration.langIdx], "", Theme.imgASettings, this);
  }
  
  /**
   * Each update method marks the On button when the form flag is true and the Off button
   * otherwise, so exactly one button of the pair is marked.
   */
  private void updateSignatureButtons()
  {
    this.signatureButtons[0].setOk(this.settingsForm.isSignatureOn());
    this.signatureButtons[1].setOk(!this.settingsForm.isSignatureOn());
  }
  
  private void updateCcButtons()
  {
    this.ccButtons[0].setOk(this.settingsForm.isCcOn());
    this.ccButtons[1].setOk(!this.settingsForm.isCcOn());
  }
  
  private void updateAutoDelButtons()
  {
    this.autoDelButtons[0].setOk(this.settingsForm.isAutoDelOn());
    this.autoDelButtons[1].setOk(!this.settingsForm.isAutoDelOn());
  }
}
