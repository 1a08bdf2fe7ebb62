/*
 * Shows two contact-list preferences, sort order (first or last name) and list order (last used or
 * frequently used), each as a pair of buttons where only one is marked. The constructor builds the
 * head menu, the gray title panel and one inner list holding both labelled button pairs.
 * updateNGButtons copies the stored values from the session manager into the local flags and marks
 * the buttons. Keys -6 and -5 change a local flag from the focused button's action ID. Case -7
 * writes both flags back through updateCtsSettings and slides the view out, and event 1000
 * switches the command bar between head-menu mode and normal mode.
 */
package at.meldalin.mobileemail.view;

import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.common.Theme;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.MMListElement;
import at.meldalin.mobileemail.view.elements.NGCommandBar;
import at.meldalin.mobileemail.view.elements.NGEmailButton;
import at.meldalin.mobileemail.view.elements.NGGrayPanel;
import at.meldalin.mobileemail.view.elements.NGGrayPanelSmall;
import at.meldalin.mobileemail.view.elements.NGHeadMenu;

public class SettingsContacts
        extends MMView
{
    /**
     * These IDs are also the buttons' action IDs that sendEvent reads back, so all four must stay
     * distinct: one focused button's ID alone decides which flag changes.
     */
    public static final int ACT_ID_SORTBY_FIRSTNAME = 0;
    public static final int ACT_ID_SORTBY_LASTNAME = 1;

    public static final int ACT_ID_LISTBY_LASTUSED = 2;
    public static final int ACT_ID_LISTBY_FREQUSED = 3;

    /**
     * Index 0 is the choice that sets the matching flag true and index 1 the one that sets it
     * false, which updateSortButtons and updateListButtons rely on.
     */
    private NGEmailButton[] sortByButtons;
    private NGEmailButton[] listByButtons;

    /**
     * Local copies of the choices; within this class they reach the session manager only in case
     * -7, and updateNGButtons overwrites them from it.
     */
    private boolean sortByFirstName;
    private boolean listByLastUsed;
    
    
    
    public void setVisible(boolean flag)
    {
        super.setVisible(flag);
    }


    public SettingsContacts()
    {
        super();

        list.addElement(headMenu = new NGHeadMenu(1, true, this, Theme.imgsAHeadMenu, Theme.imgsIHeadMenu, Theme.H_DIST_HM, Theme.H_DIST_REL_HM));
        NGGrayPanel grayPanel = new NGGrayPanel(L.TTL_SETCTS[Configuration.langIdx], this);
        list.addElement(grayPanel);
        grayPanel.setTextArray(Theme.getTxtHeadMenu());
        headMenu.setFocusListener(grayPanel);


        // Both labels and all four buttons go into this one inner list, which is added to the main
        // list only after it is complete.
        attachmentList = new MMListElement(4, 0, 0, 0, 2, false, true, -1, this);

        attachmentList.addElement(new NGGrayPanelSmall(L.LBL_SETCTS_SORTBY[Configuration.langIdx]));
        sortByButtons = new NGEmailButton[2];
        attachmentList.addElement(sortByButtons[0] = new NGEmailButton(L.LBL_SETCTS_FIRSTNAME[Configuration.langIdx], false, ACT_ID_SORTBY_FIRSTNAME, this, 1));
        attachmentList.addElement(sortByButtons[1] = new NGEmailButton(L.LBL_SETCTS_LASTNAME[Configuration.langIdx], false, ACT_ID_SORTBY_LASTNAME, this, 1));

        attachmentList.addElement(new NGGrayPanelSmall(L.LBL_SETCTS_LISTBY[Configuration.langIdx]));
        listByButtons = new NGEmailButton[2];
        attachmentList.addElement(listByButtons[0] = new NGEmailButton(L.LBL_SETCTS_LASTUSED[Configuration.langIdx], false, ACT_ID_LISTBY_LASTUSED, this, 1));
        attachmentList.addElement(listByButtons[1] = new NGEmailButton(L.LBL_SETCTS_FREQUSED[Configuration.langIdx], false, ACT_ID_LISTBY_FREQUSED, this, 1));

        list.addElement(attachmentList);



        commandBar = new NGCommandBar(this);

        commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
        commandBar.setMiddleText("");
        commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);

        super.setCommandBar(commandBar);

        // Initial focus target; updateNGButtons keeps whatever focusElement holds and falls back
        // to this button only when it is null.
        focusElement = sortByButtons[0];
    }



    public void optionMenuAction(int id)
    {

    }



    public void sendEvent(int arg)
    {
        switch (arg)
        {
            case -7:
            {
                // Only this case hands the flags to the session manager, so choices made with -6
                // or -5 are stored only when the view is left this way.
                MobileEmail.sessionManager.updateCtsSettings(sortByFirstName, listByLastUsed);

                MobileEmail.viewManager.slideOut(this);

                break;
            }
            case -6:
            case -5:
            {
                // Focus is read again from the GUI manager because it may have moved since the
                // last event; focus on anything but an NGEmailButton, such as a label, changes
                // nothing.
                focusElement = MobileEmail.guiManager.getFocusElement();
                if (focusElement instanceof NGEmailButton)
                {
                    int actID;
                    
                    actID = ((NGEmailButton)focusElement).getActionID();
                    if (actID == ACT_ID_SORTBY_FIRSTNAME || actID == ACT_ID_SORTBY_LASTNAME)
                    {
                        // For example, pressing the last-name button (ID 1) sets sortByFirstName
                        // to false, and updateSortButtons then marks button 1 and unmarks button
                        // 0.
                        sortByFirstName = actID == ACT_ID_SORTBY_FIRSTNAME;

                        updateSortButtons();
                    }
                    else if (actID == ACT_ID_LISTBY_LASTUSED || actID == ACT_ID_LISTBY_FREQUSED)
                    {
                        listByLastUsed = actID == ACT_ID_LISTBY_LASTUSED;

                        updateListButtons();
                    }
                }
                break;
            }
            case -4:
            case -3:
            {
                break;
            }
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

                    if (focusElement != null &&
                            focusElement instanceof NGEmailButton &&
                            locked)
                    {
                        setHeadMenuActive(false);
                    }

                    if (locked)
                    {
                        setHeadMenuActive(false);
                    }
                }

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
                // Only popup type 21 acts on a left or middle answer, by ending the session; any
                // answer resets popupType to 0 afterwards.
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




    /**
     * locked records that the head menu has focus; the left command stays Select in both modes,
     * and only the right one alternates between Cancel and Back.
     */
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
            commandBar.setLeftText(L.CMD_SELECT[Configuration.langIdx]);
            commandBar.setMiddleText("");
            commandBar.setRightText(L.CMD_BACK[Configuration.langIdx]);
        }
    }



    /**
     * Replaces any unsaved local choice with the session manager's stored values and then gives
     * focus to the remembered element, but only while the view is visible and the head menu is not
     * locked.
     */
    public void updateNGButtons()
    {
        sortByFirstName = MobileEmail.sessionManager.contactsSortByFN;
        listByLastUsed = MobileEmail.sessionManager.lfContactsListByLU;

        updateSortButtons();
        updateListButtons();

        // A null focus falls back to the first sort button, so setFocus below always has a target.
        if (focusElement == null)
            focusElement = sortByButtons[0];

        if (isVisible() && !locked && focusElement != null)
        {
            if (!focusElement.hasFocus())
                focusElement.setFocus();
        }
    }


    private void updateSortButtons()
    {
        // Each button gets the negation of its partner's value, so exactly one of the pair is
        // marked.
        sortByButtons[0].setOk(sortByFirstName);
        sortByButtons[1].setOk(!sortByFirstName);
    }


    private void updateListButtons()
    {
        listByButtons[0].setOk(listByLastUsed);
        listByButtons[1].setOk(!listByLastUsed);
    }
}
