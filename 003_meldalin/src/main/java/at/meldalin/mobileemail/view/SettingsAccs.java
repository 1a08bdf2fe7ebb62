/*
 * Shows the session's accounts as a list of buttons with an add-account button below, and turns
 * key codes into selecting, editing or adding an account or leaving the view. The constructor
 * builds the head menu, title panel, list and command bar, then loads the accounts once. Hiding
 * the view clears accsLoaded, so the next time it is shown setVisible rebuilds the list from the
 * session. sendEvent and setHeadMenuActive share the locked flag, which tracks whether the head
 * menu holds focus and picks the command bar's right label. Popup answers end the session only for
 * popup type 21.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.app.gui.data.Spacer;
import at.meldalin.framework.gui.data.ListElement;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.model.Account;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGEmailButtonNew;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

import java.util.Enumeration;
import java.util.Vector;

public class SettingsAccs extends MMView
{
    
    private ListElement accountList;
    private NGEmailButtonNew addAccountButton;
    
    /**
     * Set by loadAccounts and cleared when the view is hidden, so each showing after a hide
     * reloads the list exactly once.
     */
    private boolean accsLoaded;
    
    public SettingsAccs()
    {
        NGGrayPanel viewTitle;
        
        list.addElement(headMenu = new NGHeadMenu(1, true, this,
                                                  Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM,
                                                  Theme.H_DIST_REL_HM));
        list.addElement(viewTitle = new NGGrayPanel(L.TTL_SETACC[Configuration.langIdx], this));
        viewTitle.setTextArray(Theme.getTxtHeadMenu());
        headMenu.setFocusListener(viewTitle);
        
        // attachmentList is inherited; the account list, a spacer and the add button go in that
        // order, so the add button always sits below every account.
        attachmentList = new MMListElement(4, 0, 0, 0, 2,
                                           false, true, -1, this);
        accountList = new ListElement(3, 0, 0, 0, 2,
                                      false, false, -1, this);
        attachmentList.addElement(accountList);
        attachmentList.addElement(new Spacer(1, 20, 0, 0));
        addAccountButton = new NGEmailButtonNew(
                                L.CMD_ADD_ACCOUNT[Configuration.langIdx],
                                Theme.imgHinzuW, Theme.imgHinzuG, false, false, -1);
        attachmentList.addElement(addAccountButton);
        
        list.addElement(attachmentList);
        // Default focus; loadAccounts replaces it with an account button when any account exists.
        focusElement = addAccountButton;
        
        // Loading here sets accsLoaded, so a first setVisible(true) without a hide in between does
        // not load again.
        loadAccounts();
        
        commandBar = new NGCommandBar(this);
        commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
        commandBar.setMiddleText("");
        commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        super.setCommandBar(commandBar);
        
    }
    
    public void setVisible(boolean b)
    {
        super.setVisible(b);
        
        if (b && !accsLoaded)
        {
            loadAccounts();
        }
        else if (!b && accsLoaded)
        {
            accsLoaded = false;
        }
    }
    
    public void sendEvent(int code)
    {
        switch (code)
        {
            // -7 slides the view out and then falls into the 1000 handling, which brings the head
            // menu lock in line with the current focus.
            case (-7):
                MobileEmail.viewManager.slideOut(this);
            case (1000): //FALL THROUGH
                // Head menu focused and not yet locked: lock it, so the right label reads Cancel.
                // Otherwise unlock and remember the focused element so it can be focused again
                // later.
                if (headMenu.hasFocus())
                {
                    if (!locked)
                    {
                        setHeadMenuActive(true);
                    }
                }
                else
                {
                    if (locked)
                    {
                        setHeadMenuActive(false);
                    }
                    focusElement = MobileEmail.guiManager.getFocusElement();
                }
                break;
            case (-6): //FALL THROUGH
            case (-5):
                // An account button's action ID is the account id narrowed to int in loadAccounts,
                // which selects that account before the edit view opens. Any other focused element
                // is ignored.
                if (MobileEmail.guiManager.getFocusElement() instanceof NGEmailButton)
                {
                    focusElement = MobileEmail.guiManager.getFocusElement();
                    MobileEmail.sessionManager.setSelAccByID(
                        ((NGEmailButton)focusElement).getActionID());                   
                    MobileEmail.viewManager.displaySettingsAccsEditView();
                }
                else if (MobileEmail.guiManager.getFocusElement() instanceof NGEmailButtonNew)
                {
                    if (MobileEmail.sessionManager.maxNrAccsReached())
                    {
                        // popupAction ends the session only for type 21, so this warning just
                        // closes and the type is reset.
                        popupType = -2;
                        MobileEmail.viewManager.displayPopup(
                        L.TTL_POP_ATTENTION[Configuration.langIdx],
                        L.LBL_POP_ADDACC_MAXNRACCS[Configuration.langIdx],
                        "", "", L.CMD_OK[Configuration.langIdx], "", null,
                        this, true);
                    }
                    else
                    {
                        MobileEmail.viewManager.displayAddAccountView();
                    }
                }
                break;
            case (-4): //FALL THROUGH
            // -4 and -3 are accepted but do nothing.
            case (-3):
                break;
        }
    }
    
    public void loadingAction(int code)
    {
        
    }
    
    public void optionMenuAction(int code)
    {
        
    }
    
    public void popupAction(int code)
    {
        switch (code)
        {
            case (Popup.POPUP_LEFT):
            case (Popup.POPUP_MIDDLE):
                if(popupType == 21)
                {
                    MobileEmail.sessionManager.endSession();
                }
                break;
            case (0):
                break;
        }
        // Reset after every answer so a later popup never inherits this type.
        popupType = 0;
    }
    
    public void executeAction(int code, int nrLoaded)
    {
        
    }
    
    /**
     * Only the right label differs: Cancel while the head menu is locked, Back otherwise.
     */
    protected final void setHeadMenuActive(boolean b)
    {
        locked = b;
        if (locked)
        {
            commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
        }
        else
        {
            commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        }
    }
    
    private void loadAccounts()
    {
        int i = 0;
        NGEmailButton emailButton;
        long selAccID = MobileEmail.sessionManager.getSelAccID();
        
        Vector list = MobileEmail.sessionManager.getAccs();
        // Cleared before refilling so a reload does not duplicate buttons.
        accountList.removeAllElements();
        
        if (list != null && list.size() > 0)
        {
            for (Enumeration enumeration = list.elements(); enumeration.hasMoreElements();)
            {
                Account account = (Account)enumeration.nextElement();
                emailButton = new NGEmailButton(account.getEmailAd(), true, (int)account.id, this);
                accountList.addElement(emailButton);
                // focus the first account if none is selected, otherwise the selected one
                if ((selAccID == -1 && i == 0)
                    || (selAccID != -1 && selAccID == emailButton.getActionID()) )
                {
                    focusElement = emailButton;
                }
                i++;
            }
        }
        else
        {
            // A null or empty account list leaves only the add button to focus.
            accountList.reInitSize();
            focusElement = addAccountButton;
        }
        
        // Focus is applied only on a visible view with the head menu unlocked, so it is not taken
        // from the head menu.
        if (isVisible() && !locked && focusElement != null)
        {
            focusElement.setFocus();
        }
        
        accsLoaded = true;
    }
}
