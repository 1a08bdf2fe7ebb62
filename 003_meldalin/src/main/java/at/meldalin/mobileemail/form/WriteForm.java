/*
 * Backs the email compose form, which has three input fields (To at index 0, Subject at 1, Cc at
 * 2) and one message text area. assignData stores the starting values and writes them into the
 * fields. wasChanged compares the live field text against those values. createEmail and getDraft
 * build an Email from whatever the fields hold now. getDraft keeps one draft Email across calls
 * and hands it back only when it is new or has changed, deleting it once everything is empty.
 * initElements must run before any field accessor; assignData and prefillFormElements call it when
 * needed.
 */
package at.meldalin.mobileemail.form;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.model.Email;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGEmailTextArea;

import java.util.Vector;

public class WriteForm extends BasicForm implements Constants {
	/**
	 * Set only through setSendType and setEmailID, and copied as they are into every Email that
	 * createEmail builds.
	 */
	private int sendType;
	private int emailId;
	
	/**
	 * Values last passed to assignData; wasChanged and prefillFormElements use them as the
	 * baseline, not the live field text.
	 */
	private String toAddr;
	private String ccAddr;
	private String subject;
	private String message;
	
	/**
	 * draftAccId is copied into a newly created draft. draft is null while no draft Email is
	 * tracked.
	 */
	private long draftAccId;
	private Email draft = null;
	
	
	public WriteForm(ActionListener al) {
		super(al);
	}
	
	
	/**
	 * The getters below rely on these array positions, so reordering the fields changes what
	 * getToInput, getSubjInput and getCcInput return. Setting initialized stops assignData and
	 * prefillFormElements from building the fields a second time.
	 */
	protected final void initElements() {
		inputFields = new FormInputField[3];
		inputFields[0] = new FormInputField(this, new NGEmailInputFieldNew(L.LBL_WRITE_TO[Configuration.langIdx], L.LBL_WRITE_TO_PREVIEW[Configuration.langIdx]),
											0, true, L.ERR_FIELD_TOADRESS[Configuration.langIdx], null);
		inputFields[1] = new FormInputField(this, new NGEmailInputFieldNew(L.LBL_WRITE_SUBJECT[Configuration.langIdx], ""),
											0, true, L.ERR_FIELD_SUBJECT[Configuration.langIdx], null);
		inputFields[2] = new FormInputField(this, new NGEmailInputFieldNew(L.LBL_WRITE_CC[Configuration.langIdx], ""),
											0, false, L.ERR_FIELD_CCADRESS[Configuration.langIdx], null);
		textAreas = new FormTextArea[1];
		textAreas[0] = new FormTextArea(this, new NGEmailTextArea(4, L.LBL_WRITE_MESSAGE[Configuration.langIdx], listener), false, null);
		initialized = true;
	}
	
	
	/**
	 * Writes the stored baseline values into the fields, building them first if needed; null
	 * values are passed to setText as they are.
	 */
	public void prefillFormElements(boolean refill) {
		if (!initialized) {
			initElements();
		}
		
		inputFields[0].setText(toAddr);
		inputFields[1].setText(subject);
		inputFields[2].setText(ccAddr);
		textAreas[0].setText(message);
	}
	
	/**
	 * draft is set after the call because the five-argument overload always resets draft to null.
	 * A null email leaves the form untouched.
	 */
	public void assignData(Email gfe) {
		if (gfe != null) {
			assignData(gfe.draftSelAccID, gfe.tosEmails, gfe.ccsEmails, gfe.subject, gfe.msg);
			draft = gfe;
		}	
	}
		
	/**
	 * Resets draft tracking, refills the fields from the new values, and clears any earlier
	 * validation errors after the refill.
	 */
	public void assignData(long selAccID, String toAddr, String ccAddr, String subject, String message) {
		if (!initialized) {
			initElements();
		}
		
		draftAccId = selAccID;
		this.toAddr = toAddr;
		this.ccAddr = ccAddr;
		this.subject = subject;
		this.message = message;
		draft = null;
		
		prefillFormElements(false);
		
		clearErrors();
		
	}
	
	
	/**
	 * A field whose baseline is null never counts as changed. Otherwise any difference counts: a
	 * baseline subject "Hi" with field text "Hi!" gives true.
	 */
	public boolean wasChanged() {
		boolean res = (toAddr != null && !toAddr.equals(getToInput()))
			|| (subject != null && !subject.equals(getSubjInput()))
			|| (ccAddr != null && !ccAddr.equals(getCcInput()))
			|| (message != null && !message.equals(getTextArea()));
		return res;
	}
	
	
	/**
	 * Reads the current field text each time, so the result reflects edits made since assignData.
	 */
	public Email createEmail() {
		// using the values from the fields
		Email eml = new Email();
		eml.sendType = sendType;
		eml.id = emailId;
		eml.tosEmails = getToInput();
		eml.ccsEmails = getCcInput();
		eml.subject = getSubjInput();
		eml.msg = getTextArea();
		
		return eml;
	}
	
	/**
	 * Returns the draft only if it was just created or its content changed, and is not entirely
	 * empty; in every other case it returns null. For example, an existing draft whose four texts
	 * and attachment vector are unchanged gives null.
	 */
	public Email getDraft(Vector draftAttFileObjs) {
		boolean draftChanged = false;
		boolean isExistingDraft = draft != null;
		
		if (!isExistingDraft) {
			draft = createEmail();
			draft.draftAttFileObjs = draftAttFileObjs;
			draft.isDraft = true;
			draft.draftSelAccID = draftAccId;
			
			draftChanged = true;
		} else {
			String toAddr = getToInput();
			String ccAddr = getCcInput();
			String subject = getSubjInput();
			String message = getTextArea();
			// Null-safe comparison of each field against the stored draft. The attachment vector
			// counts as changed when it differs by equals or by size.
			if ((toAddr == null && draft.tosEmails != null)
				|| (toAddr != null && !toAddr.equals(draft.tosEmails))
				|| (ccAddr == null && draft.ccsEmails != null)
				|| (ccAddr != null && !ccAddr.equals(draft.ccsEmails))
				|| (subject == null && draft.subject != null)
				|| (subject != null && !subject.equals(draft.subject))
				|| (message == null && draft.msg != null)
				|| (message != null && !message.equals(draft.msg))
				|| (draftAttFileObjs == null && draft.draftAttFileObjs != null)
				|| (draftAttFileObjs != null 
					&& (!draftAttFileObjs.equals(draft.draftAttFileObjs)
						|| (draft.draftAttFileObjs != null && draft.draftAttFileObjs.size() != draftAttFileObjs.size())
					   )
				   )
				) {

				draft.tosEmails = getToInput();
				draft.ccsEmails = getCcInput();
				draft.subject = getSubjInput();
				draft.msg = getTextArea();
				draft.draftAttFileObjs = draftAttFileObjs;
				draftChanged = true;
			}
		}

		// The emptiness test runs for both new and existing drafts, so a new draft with all fields
		// empty is never returned.
		boolean noLongerExists = 
			(draft.tosEmails == null || draft.tosEmails.length() == 0)
			&& (draft.ccsEmails == null || draft.ccsEmails.length() == 0)
			&& (draft.subject == null || draft.subject.length() == 0)
			&& (draft.msg == null || draft.msg.length() == 0)
			&& (draft.draftAttFileObjs == null || draft.draftAttFileObjs.size() == 0);
		
		if (noLongerExists) {
			// Only a draft that existed before this call is removed through the session manager;
			// deleteDraft also resets the form to empty values.
			if (isExistingDraft) {
				deleteDraft();
			}
			// Leaves draft null so the return below yields null.
			draft = null;
		} else if (!draftChanged) {
			return null;
		}
		
		return draft;
	}

	
	/**
	 * Whether or not a draft existed, the form ends with account -1 and empty strings in every
	 * field.
	 */
	public void deleteDraft() {
		if (draft != null) {
			MobileEmail.sessionManager.deleteEmailDraft(draft);
			draft = null;
		}
		
		assignData(-1, "", "", "", "");
	}
	
	
	/**
	 * Returns 0 when the address was appended or addr is null, and the field's maximum length when
	 * it would not fit, in which case the field is left unchanged.
	 */
	public int appendAddr(String addr, boolean to) {
		if (addr == null) 
			return 0;
		
		String mafText = to ? getToInput() : getCcInput();
	
		int maxLen = to ?  getNGToInput().getMaxLength() : getNGCcInput().getMaxLength();
		
		int addrLen = 
			(mafText == null ? 0 : mafText.length()) // if previous addresses available, we add "; "
			+ (mafText == null || mafText.length() == 0 ? 0 : 2) // additional length for "; "
			+ addr.length();
		
		if (addrLen > maxLen) {
			// does not fit, the field stays unchanged
			return maxLen;
			
		} else {
			String newText;
			
			if (mafText == null || mafText.length() == 0) {
				newText = addr;
			} else {
				newText = mafText + "; " + addr;
			}
			
			if (to) {
				getNGToInput().setText(newText);
			} else {
				getNGCcInput().setText(newText);
			}
			
		}
		
		return 0;
	}
	
	
	/**
	 * These accessors use the same positions set in initElements: 0 To, 2 Cc, 1 Subject.
	 */
	public NGEmailInputFieldNew getNGToInput() {
		return inputFields[0].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGCcInput() {
		return inputFields[2].getNGInputFieldNew();
	}
	
	public NGEmailInputFieldNew getNGSubjInput() {
		return inputFields[1].getNGInputFieldNew();
	}
	
	public NGEmailTextArea getNGTextArea() {
		return textAreas[0].getNGTextArea();
	}


	// helper methods
	public String getToInput() {
		return inputFields[0].getText();
	}

	public String getCcInput() {
		return inputFields[2].getText();
	}

	public String getSubjInput() {
		return inputFields[1].getText();
	}
	
	public String getTextArea() {
		return textAreas[0].getText();
	}
	
	public void setSendType(int type) {
		this.sendType = type;
	}
	
	public void setEmailID(int id) {
		this.emailId = id;
	}
}
