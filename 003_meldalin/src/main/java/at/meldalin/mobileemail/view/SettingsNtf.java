/*
 * Lists one button per mail account for notification settings; pressing one makes that account the
 * session manager's selected account and opens the per-account edit view. loadAccounts rebuilds
 * the account buttons from the session manager at construction and whenever the view is shown
 * after being hidden, using accountsLoaded to tell the two apart. It also appends an info text, or
 * a no-accounts text when the list is empty. sendEvent tracks head-menu focus in locked and other
 * focus in focusMode, and setHeadMenuActive derives the command-bar texts from both.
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
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;
import at.meldalin.mobileemail.view.elements.StringElement;

import java.util.Enumeration;
import java.util.Vector;

public class SettingsNtf
        extends MMView
{
    /**
     * 0 while an account button has focus and 1 while focus is on another element; it decides
     * whether the left command shows Select or stays empty.
     */
    private int focusMode;

    /**
     * Set at the end of loadAccounts and cleared when the view is hidden, so the next show
     * rebuilds the account buttons.
     */
    private boolean accountsLoaded;
    private ListElement accountList;


    public SettingsNtf()
    {
        super();

        list.addElement(headMenu = new NGHeadMenu(1, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
        NGGrayPanel grayPanel = new NGGrayPanel(MobileEmail.configuration.pRegAv?L.TTL_SETNTF_PREG[Configuration.langIdx]:L.TTL_SETNTF[Configuration.langIdx], this);
        list.addElement(grayPanel);
        grayPanel.setTextArray(Theme.getTxtHeadMenu());
        headMenu.setFocusListener(grayPanel);

        attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);
        // The accounts sit in their own inner list, so loadAccounts can empty and refill it with
        // removeAllElements without touching attachmentList itself.
        accountList = new ListElement(3, 0, 0, 0, 2, false, false, -1, this);
        attachmentList.addElement(accountList);


        list.addElement(attachmentList);
        focusElement = attachmentList;

        // Runs before the command bar exists; loadAccounts works only on the lists and
        // focusElement, not on commandBar.
        loadAccounts();


        commandBar = new NGCommandBar(this);

        commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
        commandBar.setMiddleText("");
        commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);

        super.setCommandBar(commandBar);

    }



    public void setVisible(boolean flag)
    {
        super.setVisible(flag);

        // Hiding only clears the flag; the old buttons stay until the next show, when loadAccounts
        // removes them first.
        if (flag && !accountsLoaded)
            loadAccounts();
        else if (!flag && accountsLoaded)
            accountsLoaded = false;
    }



    public void optionMenuAction(int id)
    {

    }


    public void sendEvent(int arg)
    {
        switch (arg)
        {
            // Case -7 slides the view out and then, having no break, also runs the focus handling
            // of case 1000.
            case -7:
            {
                MobileEmail.viewManager.slideOut(this);
            }
            // falls through to the focus handling
            case 1000:
            {
                //check if headmenu has focus
                if (headMenu.hasFocus())
                {
                    if (!locked)
                        setHeadMenuActive(true);
                }
                else
                {
                    focusElement = MobileEmail.guiManager.getFocusElement();
                    if (focusElement != null)
                    {
                        if (focusElement instanceof NGEmailButton)
                        {
                            // setHeadMenuActive runs only when the state actually changes; for
                            // example, moving from the head menu or from the text element onto an
                            // account button brings back Select and Back.
                            if (locked || focusMode != 0)
                            {
                                focusMode = 0;
                                setHeadMenuActive(false);
                            }
                        }
                        else
                        {
                            // Any focus that is not a button, such as attachmentList when there
                            // are no accounts, sets focusMode 1 so the left command goes blank.
                            if (focusMode != 1)
                            {
                                focusMode = 1;
                                setHeadMenuActive(false);
                            }
                        }
                    }
                }

                break;
            }
            case -6:
            case -5:
            {
                focusElement = MobileEmail.guiManager.getFocusElement();
                if (focusElement instanceof NGEmailButton)
                {
                    // The action ID is the account ID cast to int in loadAccounts, so it is passed
                    // straight back to select that account.
                    MobileEmail.sessionManager.setSelAccByID(((NGEmailButton)focusElement).getActionID());
                    MobileEmail.viewManager.displaySettingsNtfEdit();
                }
                break;
            }
            case -4:
            case -3:
            {
                break;
            }
        }

    }


    public void popupAction(int arg)
    {
        switch(arg)
        {
            case Popup.POPUP_LEFT:
            case Popup.POPUP_MIDDLE:
            {
                if (popupType == 21)
                    MobileEmail.sessionManager.endSession();
                break;
            }
        }

        popupType = 0;  //set to default
    }


    public void loadingAction(int arg)
    {

    }


    public void executeAction(int arg1, int arg2)
    {

    }



    protected final void setHeadMenuActive(boolean flag)
    {
        locked = flag;

        if (locked)
        {
            commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_CANCEL[Configuration.langIdx]);
        }
        else
        {
            commandBar.setLeftText(focusMode == 0?L.CMD_SELECT[Configuration.langIdx]:"");
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        }
    }

    
    private void loadAccounts()
    {
        Vector accounts;
        String textStr;
        
        accounts = MobileEmail.sessionManager.getAccs();
        // The old buttons, spacer and text are all removed first, so repeated loads do not
        // duplicate entries.
        accountList.removeAllElements();


        if (accounts != null && accounts.size() > 0)
        {
            int index;
            Enumeration accEnum;
            Account account;
            NGEmailButton newButton;
            long selAccID;

            index = 0;
            accEnum = accounts.elements();

            selAccID = MobileEmail.sessionManager.getSelAccID();
            for ( ; accEnum.hasMoreElements(); )
            {
                account = (Account)accEnum.nextElement();
                newButton = new NGEmailButton(account.getEmailAd(), true, (int)account.id, this);
                accountList.addElement(newButton);
                
                // Focus goes to the selected account's button, or to the first button when nothing
                // is selected (-1); for example, with accounts 5 and 8, selAccID 8 focuses the
                // second button and -1 focuses the one for account 5.
                if (index == 0 && selAccID == -1 || (selAccID != -1 && selAccID == newButton.getActionID()))
                {
                    focusElement = newButton;
                }
                
                index++;
            }

            textStr = L.LBL_SETNTF_INFO[Configuration.langIdx];
        }
        else
        {
            // With no accounts the list is resized while empty, and focus falls back to
            // attachmentList.
            accountList.reInitSize();
            textStr = L.LBL_SETNTF_NOACCS[Configuration.langIdx];
            focusElement = attachmentList;
        }

        // A spacer and the text follow the buttons in both cases, and the reInitSize call after
        // them recomputes the list size with them included.
        accountList.addElement(new Spacer(1, 10, 0, 0));
        accountList.addElement(new StringElement(textStr, 5723991, Theme.FNT_SMALL, true, true));
        accountList.reInitSize();                    

        // Focus is set only while the view is visible and the head menu is not locked; otherwise
        // focusElement is only remembered for later.
        if (isVisible() && !locked && focusElement != null)
            focusElement.setFocus();

        accountsLoaded = true;
    }
}
