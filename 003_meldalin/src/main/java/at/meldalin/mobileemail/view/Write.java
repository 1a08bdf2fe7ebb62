/*
 * Runs the compose-email screen: it builds the input layout, fills it for a new mail, a reply, a
 * reply-all, a forward or a stored draft, gathers attachments, validates, and sends the mail as a
 * network request. resetWriteEmailView rebuilds all of this and is called again after every exit,
 * so the screen is ready for the next use. The attachments Vector and the nested attachmentList3
 * list hold the same files, matched by path, and are always changed together. popupType records
 * which question is open, so popupAction can act on the answer. Reopening a draft takes three
 * steps: a reset with useDraft sets draftPending, setVisible asks the user, and a yes answer runs
 * the reset again with draftConfirmed set.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.data.Element;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.data.FileObject;
import at.meldalin.mobileemail.form.WriteForm;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.model.MMContact;
import at.meldalin.mobileemail.net.dto.SendEmailRequest;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.service.MMListeners;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGAddAttachment;
import at.meldalin.mobileemail.view.elements.NGAttachment;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButtonNew;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGEmailTextArea;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Receives picked contacts through contactSelected and picked files through fileObjSelected and
 * fileObjsSelected, after it has opened the matching picker view itself.
 */
public class Write extends MMView implements MMListeners.SelContactListener, MMListeners.SelFileObjsListener {

    /**
     * Id of the account the mail is sent from, taken from the selected account or the draft; -1
     * when there is none.
     */
    public long accID = -1;
    private WriteForm form;
    private NGAddAttachment addAttachmentButton;
    /**
     * FileObject entries for the files attached now; null until the first file is added and again
     * after each reset or a successful send.
     */
    private Vector attachments;
    /**
     * Nested list of NGAttachment rows, one for each entry in attachments; it is recreated on
     * every reset.
     */
    private ListElement attachmentList3;
    /**
     * Whether the Cc input and its contact button are part of the layout; an invalid-Cc server
     * error only marks the Cc field when this is set.
     */
    private boolean ccVisible;
    /**
     * Set once the user agrees to send with an empty body, so the next sendEmail does not ask
     * again; only a reset clears it.
     */
    private boolean sendEmptyConfirmed;
    /**
     * Action id of the contact button that opened the contact picker: 0 adds to To, 1 adds to Cc.
     */
    private int recipientTarget;
    /**
     * The session draft being offered or used, and also the snapshot saved when the view is
     * hidden.
     */
    private Email draft;
    /**
     * Set when a stored draft exists but the user has not yet chosen whether to continue it;
     * setVisible turns it into the question popup.
     */
    private boolean draftPending;
    /**
     * Set by the popup answer so that the following reset loads the draft instead of asking again.
     */
    private boolean draftConfirmed;
    private int focusMode;

    /**
     * Builds the fixed parts (head menu, title panel, command bar) once; the mail fields
     * themselves are placed into attachmentList by resetWriteEmailView.
     */
    public Write() {
        popupType = 0;
        resetState();
        this.form = new WriteForm(this);
        NGGrayPanel head;
        list.addElement(headMenu = new NGHeadMenu(3, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
        list.addElement(head = new NGGrayPanel(L.LBL_HEAD_WRITE[Configuration.langIdx], this));
        head.setTextArray(Theme.getTxtHeadMenu());
        headMenu.setFocusListener(head);
        // Outer scrolling list that resetWriteEmailView fills with spacers, inputs, buttons and
        // the nested attachment list.
        attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
        commandBar = new NGCommandBar(this);
        commandBar.setLeftText(L.CMD_SEND[Configuration.langIdx]);
        commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
        commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        this.focusMode = 0;
        // A reset without a draft cannot set draftPending, so no question pops up while the view
        // is being built.
        resetWriteEmailView(SEND_EMAIL_TYPE_NEW, false);
        list.addElement(attachmentList);
        super.setCommandBar(commandBar);
    }

    /**
     * Showing the view may open the continue-draft question. Hiding it stores whatever the form
     * returns as a draft, attachments included.
     */
    public void setVisible(boolean v) {
        super.setVisible(v);
        // While the draft question is open (popupType 19), a hide goes into this branch, so the
        // half-answered state is not saved as a new draft.
        if (v || popupType == 19) {
            if (this.draftPending) {
                // Cleared before the popup is shown, so a second show does not ask again.
                this.draftPending = false;
                popupType = 19;
                MobileEmail.viewManager.displayPopup(L.TTL_POP_WRITE_CONT_DRAFT[Configuration.langIdx], L.LBL_POP_WRITE_CONT_DRAFT[Configuration.langIdx], "", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], null, this);
            }
        } else {
            // Kept in the field so that a later "no" answer to the draft question deletes this
            // same draft.
            this.draft = this.form.getDraft(this.attachments);
            if (this.draft != null) {
                MobileEmail.sessionManager.saveEmailDraft(this.draft);
            }
        }
    }

    /**
     * Key and focus events arrive here: -6 sends, -7 goes back, -5 runs the focused element's
     * action, 1000 follows focus changes; -4 and -3 are ignored on purpose.
     */
    public void sendEvent(int id) {
        switch (id) {
            case -6: {
                sendEmail();
                break;
            }

            case -7: {
                // Unsaved changes need a confirmed discard (popup 7). Otherwise the view leaves
                // right away and falls back to the home view when nothing useful is below it on
                // the back stack.
                if (form.wasChanged()) {
                    popupType = 7;
                    MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_WRITE_DISC[Configuration.langIdx], "", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], Theme.imgAWrite, this);
                } else {
                    MMView v = MobileEmail.viewManager.getBackstackViewBelowCurrent();
                    if ((v == null) || (v instanceof Intro)) {
                        MobileEmail.viewManager.displayHomeView(false);
                    }
                    // Removal comes before the reset, so the view rebuilds its fresh empty state
                    // while it is no longer shown.
                    removeView();
                    resetWriteEmailView(SEND_EMAIL_TYPE_NEW, false);
                }
                break;
            }

            case -5: {
                Element focused = MobileEmail.guiManager.getFocusElement();
                if (focused instanceof NGEmailInputFieldNew) {
                    ((NGEmailInputFieldNew) focused).doEvent(57779);
                } else if (focused instanceof NGEmailButtonNew) {
                    // The button's action id (0 for To, 1 for Cc, set when the layout is built) is
                    // kept so contactSelected knows which field gets the address.
                    this.recipientTarget = ((NGEmailButtonNew) focused).getActionID();
                    MobileEmail.viewManager.displaySelContactView(this);
                } else if (focused instanceof NGEmailTextArea) {
                    ((NGEmailTextArea) focused).doEvent(57779);
                } else if (focused instanceof NGAddAttachment) {
                    // With photo capture switched on, the user first chooses between taking a
                    // photo and picking files; otherwise the file-type picker opens directly.
                    if (MobileEmail.configuration.featureCapturePhoto) {
                        MobileEmail.viewManager.displayAttachmentFeature(this, true);
                    } else {
                        MobileEmail.viewManager.displaySelFileTypesView(this, true);
                    }
                } else if (focused instanceof NGAttachment) {
                    // removes the attachment that was focused at the last focus move
                    if (this.focusElement != null) {
                        if (this.focusElement instanceof NGAttachment) {
                            NGAttachment attach = (NGAttachment) this.focusElement;
                            // The focus index is read before the removal, because it is needed to
                            // pick the next row. Example: with three rows and the last one
                            // removed, index 2 is clamped to 1. With one row removed, the index
                            // becomes -1 and focus moves to the add button.
                            int index = this.attachmentList3.getFocusindex();
                            this.attachmentList3.removeElement(attach);
                            // The matching FileObject is found by path, so the Vector stays in
                            // step with the visible rows.
                            FileObject attachObj = findAttachment(attach.getPath());
                            if (attachObj != null) {
                                this.attachments.removeElement(attachObj);
                            }
                            if (index >= this.attachmentList3.size()) {
                                index = this.attachmentList3.size() - 1;
                            }
                            if (index >= 0) {
                                this.attachmentList3.elementAt(index).setFocus();
                            } else {
                                if (this.addAttachmentButton != null) {
                                    this.addAttachmentButton.setFocus();
                                }
                            }
                            // The nested list shrank, so its layout size is measured again.
                            this.attachmentList3.reInitSize();
                        }
                    }
                }
                break;
            }

            case -4:
            case -3: {
                break;
            }

            case 1000: {
                // When the head menu gets focus, the command bar switches to Select/Cancel mode,
                // unless it is already locked. In that case the break leaves the switch and skips
                // the unlock at the end.
                if (headMenu.hasFocus()) {
                    if (this.locked) {
                        break;
                    } else {
                        setHeadMenuActive(true);
                        return;
                    }
                } else {
                    // The focused element is stored here; a later -5 on an attachment row removes
                    // this element.
                    this.focusElement = MobileEmail.guiManager.getFocusElement();
                    if (this.focusElement != null) {
                        if (focusElement instanceof NGEmailButtonNew) {
                            // The command bar is only rewritten when the focus mode changes or the
                            // head menu was locked; the empty branch keeps the current labels.
                            if (!locked && focusMode == 1) {
                            } else {
                                focusMode = 1;  //focusmode 1 = addrdialog
                                setHeadMenuActive(false);
                            }
                        } else if (focusElement == addAttachmentButton) {
                            if (!locked && focusMode == 2) {
                            } else {
                                focusMode = 2;  //focusmode 2 = attachments
                                setHeadMenuActive(false);
                            }

                        } else {
                            if (!locked && focusMode == 0) {
                            } else {
                                focusMode = 0;  //focusmode 0 = textfields
                                setHeadMenuActive(false);
                            }

                        }
                    }
                }
                // Covers a locked state when no element had focus, so the command bar still
                // returns to the send labels.
                if (this.locked) setHeadMenuActive(false);
                break;
            }
        }
    }

    /**
     * The left and middle buttons both count as "yes". The meaning depends on popupType, which is
     * reset to 0 after every answer.
     */
    public void popupAction(int action) {
        switch (action) {
            case Popup.POPUP_LEFT:
            case Popup.POPUP_MIDDLE: {
                if (popupType == 7) {
                    // The form's draft is deleted before the reset, so leaving does not bring it
                    // back.
                    this.form.deleteDraft();
                    resetState();
                    MMView v = MobileEmail.viewManager.getBackstackViewBelowCurrent();
                    if ((v == null) || (v instanceof Intro)) {
                        MobileEmail.viewManager.displayHomeView(false);
                    }
                    removeView();
                    resetWriteEmailView(SEND_EMAIL_TYPE_NEW, false);
                } else if (popupType == 19) {
                    this.draftConfirmed = true;
                    // With draftConfirmed set, this second reset takes the draft branch and loads
                    // the stored mail into the form.
                    resetWriteEmailView(SEND_EMAIL_TYPE_NEW, true);
                } else if (popupType == 8) {
                    sendEmptyConfirmed = true;
                    // The flag lets this repeated call go past the empty-body check and send.
                    sendEmail();
                } else if (popupType == 9) {
                    // Popup 9 is the auto-closing success message; any answer to it leaves the
                    // view the same way as a plain back.
                    MMView v = MobileEmail.viewManager.getBackstackViewBelowCurrent();
                    if ((v == null) || (v instanceof Intro)) {
                        MobileEmail.viewManager.displayHomeView(false);
                    }
                    removeView();
                    this.resetWriteEmailView(SEND_EMAIL_TYPE_NEW, false);
                } else if (popupType == 21) {
                    MobileEmail.sessionManager.endSession();
                }
                break;
            }
            case Popup.POPUP_RIGHT:
                if (popupType == 9) {
                    MMView v = MobileEmail.viewManager.getBackstackViewBelowCurrent();
                    if ((v == null) || (v instanceof Intro)) {
                        MobileEmail.viewManager.displayHomeView(false);
                    }
                    removeView();
                    this.resetWriteEmailView(SEND_EMAIL_TYPE_NEW, false);
                } else if (popupType == 19) {
                    this.draftConfirmed = true;
                    // "No" to continuing the draft deletes the draft that setVisible stored, then
                    // builds an empty new mail.
                    MobileEmail.sessionManager.deleteEmailDraft(this.draft);
                    resetState();
                    this.resetWriteEmailView(SEND_EMAIL_TYPE_NEW, false);
                }
                break;
        }
        popupType = 0;
    }

    public void optionMenuAction(int action) {
        //no option menu
    }

    /**
     * The loading screen shown while sending uses type 1, so cancelling it arrives here.
     */
    public void loadingAction(int type) {
        switch (type) {
            case 1:
                cancelDeleteEmail();
                break;
        }
    }

    public void executeAction(int type, int action) {
    }

    /**
     * Locked means the head menu has control: the command bar then offers Select and Cancel.
     * Unlocked, the middle label follows focusMode: Select for a contact button or the
     * add-attachment button, Delete for text fields.
     */
    protected final void setHeadMenuActive(boolean value) {
        this.locked = value;
        if (this.locked) {
            commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
        } else {
            commandBar.setLeftText(L.CMD_SEND[Configuration.langIdx]);
            if (focusMode == 1) {
                commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
            } else if (focusMode == 0) {
                commandBar.setMiddleText(L.CMD_DELETE[Configuration.langIdx]);
            } else if (focusMode == 2) {
                commandBar.setMiddleText(L.CMD_SELECT[Configuration.langIdx]);
            }
            commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        }
    }

    /**
     * Each outcome opens a different popup: invalid input gives the error popup (-1), an empty
     * body asks first (popup 8), and valid input starts the request that finSendEmail later
     * completes.
     */
    public void sendEmail() {
        if (this.form.validate()) {
            if ((this.form.getTextArea() == null || this.form.getTextArea().length() <= 0) && !sendEmptyConfirmed) {
                // Focus moves to the body before the question, so a "no" leaves the user ready to
                // type.
                this.focusElement = this.form.getNGTextArea();
                this.focusElement.setFocus();
                popupType = 8;
                MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_WRITE_EMPTYMSG[Configuration.langIdx], "", L.CMD_YES[Configuration.langIdx], "", L.CMD_NO[Configuration.langIdx], Theme.imgAWrite, this);
            } else {
                MobileEmail.viewManager.displayLoading(this, L.LBL_WRITE_SENDING[Configuration.langIdx], "", null, this, false, 1);
                // The request is kept in the field until finSendEmail clears it; attachments may
                // be null when no file was added.
                this.request = new SendEmailRequest(this, this.form.createEmail(), this.attachments);
                MobileEmail.netHandler.sendRequest(this.request);
            }
        } else {
            popupType = -1;
            // The popup text combines the form's type errors and its missing-mandatory-field
            // errors.
            String text = buildErrorMessage(form.getTypeErrors(), form.getMandErrors());
            MobileEmail.viewManager.displayPopup(L.TTL_POP_ERROR[Configuration.langIdx], text, "", null, L.CMD_OK[Configuration.langIdx], null, Theme.imgAWrite, this);
        }
    }

    /**
     * Shows the result of a send. On error the view stays open and the invalid address field is
     * marked and focused. On success the form draft is deleted and popup 9 closes itself after
     * 1500, which then leaves the view through popupAction.
     */
    public void finSendEmail(int result) {
        this.request = null;
        String title = "";
        String text = L.LBL_POP_WRITE_SENTOK[Configuration.langIdx];
        String rightButton = L.CMD_OK[Configuration.langIdx];
        boolean autoClose = false;
        long autoTime = -1;
        if (result != RESP_OK) {
            popupType = -1;
            title = L.TTL_POP_ERROR[Configuration.langIdx];
            text = L.LBL_POP_WRITE_SENTNOK[Configuration.langIdx];
            if (result == RESP_ERR_INVALIDEMAIL) {
                text = L.LBL_POP_INVALID_EMAILAD[Configuration.langIdx];
                this.form.getNGToInput().setWrong();
                this.form.getNGToInput().setFocus();
            } else if (ccVisible && result == RESP_ERR_INVALIDCCEMAILS) {
                text = L.LBL_POP_INVALID_EMAILAD[Configuration.langIdx];
                this.form.getNGCcInput().setWrong();
                this.form.getNGCcInput().setFocus();
            }
        } else {
            this.form.deleteDraft();
            // sent, the attachments are no draft either when the view is left
            this.attachments = null;
            resetState();
            popupType = 9;
            // An empty button text together with autoClose gives a message without buttons that
            // closes itself.
            rightButton = "";
            autoClose = true;
            autoTime = 1500;
        }
        // The loading screen goes before the result popup is opened.
        MobileEmail.viewManager.removeLoading(false);
        MobileEmail.viewManager.displayPopup(title, text, "", "", rightButton, "", Theme.imgAWrite, this, autoClose, autoTime);
    }

    /**
     * appendAddr returns a positive number when the field would become too long. That number is
     * placed between the two parts of the warning text, and the contact is then not recorded by
     * updateLFContacts. A recipientTarget other than 0 or 1 adds nothing but still records the
     * contact.
     */
    public void contactSelected(MMContact mmc) {
        int tooLong = 0;
        if (this.recipientTarget == 0) {
            tooLong = this.form.appendAddr(mmc.emailAd, true);
        } else if (this.recipientTarget == 1) {
            tooLong = this.form.appendAddr(mmc.emailAd, false);
        }
        if (tooLong > 0) {
            popupType = -2;
            MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx],
                    L.LBL_POP_WRITE_TOCC_TOOLONG[Configuration.langIdx] + tooLong
                            + L.LBL_POP_WRITE_TOCC_TOOLONG2[Configuration.langIdx],
                    "", "", L.CMD_OK[Configuration.langIdx], "", null, this);
        } else {
            MobileEmail.sessionManager.updateLFContacts(mmc);
        }
    }

    /**
     * Wraps a single pick in a Vector so that one code path handles all attachment additions.
     */
    public void fileObjSelected(FileObject fo) {
        if (fo != null) {
            Vector vec = new Vector();
            vec.addElement(fo);
            fileObjsSelected(vec);
        }
    }

    /**
     * The limit is checked before each file is taken. Files added before the limit is reached stay
     * attached, and the rest are dropped with one warning. Example: with a limit of 5, four files
     * present and three picked, one is added and then the popup appears. A path already attached
     * (case ignored) is skipped.
     */
    public void fileObjsSelected(Vector fileObjs) {
        if (fileObjs != null && fileObjs.size() > 0) {
            if (this.attachments == null) {
                this.attachments = new Vector();
            }
            Enumeration en = fileObjs.elements();
            boolean first = true;
            while (en.hasMoreElements()) {
                if (this.attachments.size() >= Configuration.maxAttachmentUpload) {
                    popupType = -2;
                    MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx],
                            L.LBL_POP_WRITE_MAXALLOWEDATTS1[Configuration.langIdx] + Configuration.maxAttachmentUpload
                                    + L.LBL_POP_WRITE_MAXALLOWEDATTS2[Configuration.langIdx],
                            "", "", L.CMD_OK[Configuration.langIdx], "", null, this);
                    return;
                }
                FileObject fo = (FileObject) en.nextElement();
                if (this.findAttachment(fo.getPath()) == null) {
                    NGAttachment attach = new NGAttachment(fo.getPath(), fo.getFileName(), "" + fo.getSizeKB() + " " + L.GEN_SIZE_KB[Configuration.langIdx], false);
                    this.attachmentList3.addElement(attach);
                    this.attachments.addElement(fo);
                    // Only the first file actually added gets focus; skipped duplicates do not use
                    // up the flag.
                    if (first) {
                        attach.setFocus();
                    }
                    first = false;
                }
            }
        }
    }

    /**
     * Waits for the view to be shown before the warning, polling every 200 ms. After 11 sleeps
     * (about 2.2 seconds) it gives up without a popup. It blocks the calling thread, and
     * interrupts are ignored.
     */
    public void notAuthorized() {
        int count = 0;
        while (!this.isVisible()) {
            if (count > 10) return;
            count++;
            try {
                Thread.sleep(200);
            } catch (InterruptedException ie) {
            }
        }
        popupType = -2;
        MobileEmail.viewManager.displayPopup(L.TTL_POP_ATTENTION[Configuration.langIdx], L.LBL_POP_WRITE_SEARCHFILES_DENIED[Configuration.langIdx], "", "", L.CMD_OK[Configuration.langIdx], "", null, this, true);
    }

    /**
     * Paths are compared with equalsIgnoreCase; the result is null when nothing matches or no
     * attachments exist yet.
     */
    private FileObject findAttachment(String path) {
        FileObject fo = null;
        if (this.attachments != null) {
            for (int i = 0; i < this.attachments.size(); i++) {
                fo = (FileObject) this.attachments.elementAt(i);
                if (fo.getPath().equalsIgnoreCase(path)) return fo;
            }
            fo = null;
        }
        return fo;
    }

    /**
     * Same as the three-argument form, with no preset To address.
     */
    public void resetWriteEmailView(int type, boolean useDraft) {
        resetWriteEmailView(type, useDraft, null);
    }

    /**
     * Rebuilds the whole form. It loads the draft when one is confirmed, only marks it as pending
     * when it is not, and otherwise fills reply, forward or new data from the selected account and
     * mail. Without accounts it shows the home view instead.
     */
    public void resetWriteEmailView(int type, boolean useDraft, String email) {
        this.sendEmptyConfirmed = false;
        this.attachmentList.removeAllElements();
        this.attachments = null;
        this.attachmentList3 = null;
        if (MobileEmail.sessionManager.hasAccs()) {
            this.form.setSendType(type);
            ccVisible = false;
            String to = "";
            String cc = "";
            String subject = "";
            String text = "";
            Account acc = null;
            this.draft = null;
            Vector attFileObjs = null;
            boolean draftUsed = false;
            // The draft is only used for a new mail; for other types this.draft is fetched but
            // then cleared by resetState in the else branch.
            if (useDraft && ((this.draft = MobileEmail.sessionManager.getFirstEmailDraft()) != null) && type == SEND_EMAIL_TYPE_NEW) {
                if (this.draftConfirmed) {
                    if (this.draft.draftSelAccID != -1) {
                        // The draft's account becomes the selected session account again, so the
                        // send goes out from the same account.
                        acc = MobileEmail.sessionManager.setSelAccByID(this.draft.draftSelAccID);
                    }
                    this.form.setSendType(this.draft.sendType);
                    this.form.setEmailID(this.draft.id);
                    if (this.draft.hasCcsEmails()) {
                        ccVisible = true;
                    }
                    this.form.assignData(this.draft);
                    attFileObjs = this.draft.draftAttFileObjs;
                    draftUsed = true;
                    // Clears draftConfirmed, so the next draft offer asks the user again.
                    resetState();
                } else {
                    // The form keeps its current data for now, because assignData is skipped while
                    // a draft is pending.
                    this.draftPending = true;
                }
            } else {
                resetState();
                Email email2 = null;
                // acc is assigned before the type check, so even a new mail gets the selected
                // account and its Cc setting.
                if (((acc = MobileEmail.sessionManager.getSelAcc()) != null) && (type == SEND_EMAIL_TYPE_ANSWER || type == SEND_EMAIL_TYPE_ANSWERALL || type == SEND_EMAIL_TYPE_FORWARD)
                        && ((email2 = MobileEmail.sessionManager.getSelEmail()) != null)) {
                    this.form.setEmailID(email2.id);
                    if (type == SEND_EMAIL_TYPE_ANSWER || type == SEND_EMAIL_TYPE_ANSWERALL) {
                        if (type == SEND_EMAIL_TYPE_ANSWER) {
                            to = email2.fromEmail;
                        } else {
                            // Reply-all passes the account's own address to both recipient
                            // builders. A Cc list that is null or empty keeps the Cc field hidden
                            // and leaves cc as "".
                            to = email2.getAnswerAllToEmails(acc.getEmailAd());
                        }
                        if (type == SEND_EMAIL_TYPE_ANSWERALL) {
                            cc = email2.getAnswerAllCcEmails(acc.getEmailAd());
                            if (cc != null && cc.length() > 0) {
                                ccVisible = true;
                            } else {
                                cc = "";
                            }
                        }
                        subject = L.LBL_WRITE_ANSWER[Configuration.langIdx] + " " + email2.subject;
                    } else if (type == SEND_EMAIL_TYPE_FORWARD) {
                        subject = L.LBL_WRITE_FORWARD[Configuration.langIdx] + " " + email2.subject;
                    }
                } else {
                    // A preset address fills To only for a new mail; reply and forward data take
                    // priority.
                    if (type == SEND_EMAIL_TYPE_NEW) {
                        if (email != null && email.length() > 0) {
                            to = email;
                        }
                    }
                }
            }
            if (acc != null) {
                // A draft or reply-all with Cc recipients keeps Cc visible even when the account
                // has it turned off.
                if (!ccVisible) ccVisible = acc.isCcOn();
                this.accID = acc.id;
            } else {
                this.accID = -1;
            }
            if (!this.draftPending && !draftUsed) {
                this.form.assignData(this.accID, to, cc, subject, text);
            }
            this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
            this.attachmentList.addElement(this.form.getNGToInput());
            this.attachmentList.addElement(new Spacer(1, 2, 0, 0));
            // The action ids 0 and 1 of the two contact buttons become recipientTarget when
            // pressed.
            this.attachmentList.addElement(new NGEmailButtonNew(L.CMD_SELECT_CONTACT[Configuration.langIdx], Theme.imgHinzuW, Theme.imgHinzuG, true, true, 0));
            if (ccVisible) {
                this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
                this.attachmentList.addElement(this.form.getNGCcInput());
                this.attachmentList.addElement(new Spacer(1, 2, 0, 0));
                this.attachmentList.addElement(new NGEmailButtonNew(L.CMD_SELECT_CONTACT[Configuration.langIdx], Theme.imgHinzuW, Theme.imgHinzuG, true, true, 1));
            }
            this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
            this.attachmentList.addElement(this.form.getNGSubjInput());
            this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
            this.attachmentList.addElement(this.form.getNGTextArea());
            this.attachmentList.addElement(new Spacer(1, 5, 0, 0));
            this.attachmentList.addElement(this.addAttachmentButton = new NGAddAttachment());
            this.attachmentList.addElement(new Spacer(1, 15, 0, 0));
            // Created anew on every reset; the old attachment rows were dropped when
            // attachmentList was emptied.
            this.attachmentList3 = new ListElement(3, 0, 0, 0, 2, false, false, -1, this);
            this.attachmentList.addElement(this.attachmentList3);
            // Draft attachments are added without the upload limit check that applies to newly
            // picked files; duplicate paths are still skipped.
            if (attFileObjs != null && attFileObjs.size() > 0) {
                this.attachments = new Vector();
                Enumeration en2 = attFileObjs.elements();
                while (en2.hasMoreElements()) {
                    FileObject fo = (FileObject) en2.nextElement();
                    if (this.findAttachment(fo.getPath()) == null) {
                        NGAttachment attach = new NGAttachment(fo.getPath(), fo.getFileName(), "" + fo.getSizeKB() + " " + L.GEN_SIZE_KB[Configuration.langIdx], false);
                        this.attachmentList3.addElement(attach);
                        this.attachments.addElement(fo);
                    }
                }
            }
            // Focus goes to the first field still to fill: a reply has To and a subject, so the
            // body gets focus; a forward has a subject but no To, so the To field gets focus.
            if (to != null && to.length() > 0) {
                if (subject != null && subject.length() > 0) {
                    this.focusElement = this.form.getNGTextArea();
                } else {
                    this.focusElement = this.form.getNGSubjInput();
                }
            } else {
                this.focusElement = this.form.getNGToInput();
            }
            // Focus is only set while the view is shown and the head menu is not in control.
            if (this.isVisible() && !this.locked) {
                if (this.focusElement != null && !this.focusElement.hasFocus()) {
                    this.focusElement.setFocus();
                }
            }
        } else {
            MobileEmail.viewManager.displayHomeView(false);
            resetState();
        }
    }

    /**
     * Clears all draft-flow state, so the next reset with a draft starts again at the question.
     */
    private void resetState() {
        this.draft = null;
        this.draftPending = false;
        this.draftConfirmed = false;
    }
}
