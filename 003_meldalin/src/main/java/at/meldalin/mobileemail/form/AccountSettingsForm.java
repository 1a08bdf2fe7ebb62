/*
 * Holds the editable state of one mail account: five input fields for address, server, user,
 * password and auto-delete days, a signature text area, and protocol and option flags kept as
 * plain fields. assignAccSettings stores the source AccountSettings, pushes field activation if it
 * changed, prefills the widgets and clears error marks. wasChanged compares widget contents and
 * flags with the stored settings, and createAccSettings builds a new AccountSettings from them.
 * Both read the widgets, which exist because the BasicForm constructor runs initElements.
 */
package at.meldalin.mobileemail.form;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.model.AccountSettings;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGEmailTextArea;

public class AccountSettingsForm extends BasicForm implements Constants {

	/**
	 * Source settings the form was filled from; null until assignAccSettings, and every method
	 * reading it checks for null first.
	 */
	private AccountSettings accountSettings;

	private int protocol;
	/**
	 * Protocols offered for choice; setProtocols makes the first one the current protocol.
	 */
	private int[] protocols;

	private boolean signatureOn;

	private boolean ccOn;
	private boolean autoDelOn;

	/**
	 * Compared in assignAccSettings so activation of the server and user fields is pushed to the
	 * widgets only when the value really changes.
	 */
	private boolean fieldsEnabled = true;

	public AccountSettingsForm(ActionListener listener) {
		super(listener);
	}

	protected final void initElements() {
		// The index order is fixed and used by every getter: 0 address, 1 server, 2 user, 3
		// password, 4 auto-delete days.
		inputFields = new FormInputField[5];
		inputFields[0] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_ADDAC_ADDRESS[Configuration.langIdx], ""),
				0, true,
				L.ERR_FIELD_ACCADDRESS[Configuration.langIdx],
				null);
		// Server and user start optional; prefillFormElements, piUserNeeded and serverInfoNeeded
		// later set their mandatory flag from the provider type.
		inputFields[1] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_ADDAC_PISERVER[Configuration.langIdx], ""),
				0, false,
				L.ERR_FIELD_ACCPISERVER[Configuration.langIdx],
				null);
		inputFields[2] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_ADDAC_PIUSER[Configuration.langIdx], ""),
				0, false,
				L.ERR_FIELD_ACCPIUSER[Configuration.langIdx],
				null);
		inputFields[3] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_ADDAC_PWD[Configuration.langIdx], ""),
				0, true,
				L.ERR_FIELD_ACCPASSWORD[Configuration.langIdx],
				null);
		inputFields[3].getNGInputFieldNew().setTypePassword(true);
		// Type 1 makes the widget numeric and has validate check that the text parses as an
		// integer.
		inputFields[4] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_ADDAC_DAYS[Configuration.langIdx], ""),
				1, true,
				L.ERR_FIELD_DAYS[Configuration.langIdx], null);

		textAreas = new FormTextArea[1];
		// FormTextArea.validate always returns true, so the signature never adds an error.
		textAreas[0] = new FormTextArea(this, new NGEmailTextArea(
				2,
				L.LBL_WRITE_MESSAGE[Configuration.langIdx],
				listener), false, null);

		// Lets prefillFormElements skip rebuilding the elements when they already exist.
		initialized = true;
	}

	public void prefillFormElements(boolean within) {
		if (!initialized) {
			initElements();
		}
		if (accountSettings != null) {
			// set texts for corresponding fields
			inputFields[0].setText(accountSettings.getEmailAd());
			inputFields[3].setText(accountSettings.getEmailPw());
			// Outside within mode the mandatory flags come from the provider type, and
			// piUserNeeded and serverInfoNeeded set them as a side effect.
			if (!within) {
				inputFields[2].setText(accountSettings.getPiUser(),
						piUserNeeded());
				inputFields[1].setText(accountSettings.getPiServer(),
						serverInfoNeeded());
			} else {// within accounts always require these fields
				inputFields[2].setText(accountSettings.getPiUser(), true);
				inputFields[1].setText(accountSettings.getPiServer(), true);
			}
			// The int is written as decimal text, e.g. 30 becomes "30".
			inputFields[4].setText(accountSettings.autoDelDays);

			// set protocol and option flags
			protocol = accountSettings.protocol;

			signatureOn = accountSettings.signatureOn;
			textAreas[0].setText(accountSettings.getSignatureText());

			ccOn = accountSettings.ccOn;
			autoDelOn = accountSettings.autoDelOn;

		}
	}

	public void updateFormElementsBehaviour(boolean stateChanged,
			boolean refreshScreen) {
		// toggle activation of the server and user fields together
		if (stateChanged) {
			getNGPiServer().setActivated(fieldsEnabled);
			getNGPiUser().setActivated(fieldsEnabled);
		}
	}

	/**
	 * accSet must not be null when within is true. Setting providerType to 3 changes the passed
	 * object itself, so later serverInfoNeeded calls in wasChanged return true. clearErrors runs
	 * last to remove error marks left from an earlier validation.
	 */
	public void assignAccSettings(AccountSettings accSet, boolean within,
			boolean fieldsEnabled) {
		this.accountSettings = accSet;
		if (within) {
			this.accountSettings.providerType = 3;
		}

		if (this.fieldsEnabled != fieldsEnabled) {
			this.fieldsEnabled = fieldsEnabled;
			updateFormElementsBehaviour(true, false);
		}

		prefillFormElements(within);
		clearErrors();
	}

	/**
	 * True only for a non-null, non-empty protocol array.
	 */
	public boolean protocols2Choose() {
		if (protocols != null && protocols.length > 0) {
			return true;
		}
		return false;
	}

	/**
	 * Also updates the user field's mandatory flag, so calling it changes how validate treats that
	 * field.
	 */
	public boolean piUserNeeded() {
		boolean piUserNeeded = accountSettings != null
				&& (accountSettings.providerType == 2 || accountSettings.providerType == 3);
		inputFields[2].setMandatory(piUserNeeded);
		return piUserNeeded;
	}

	/**
	 * Only provider type 3 needs server data; the server field's mandatory flag is updated to
	 * match.
	 */
	public boolean serverInfoNeeded() {
		boolean serverInfoNeeded = accountSettings != null
				&& accountSettings.providerType == 3;
		inputFields[1].setMandatory(serverInfoNeeded);
		return serverInfoNeeded;
	}

	public int getProviderType() {
		if (accountSettings != null) {
			return accountSettings.providerType;
		}
		// -1 means no settings have been assigned.
		return -1;
	}

	/**
	 * Check, if any information has been modified.
	 */
	public boolean wasChanged() {
		boolean wasChanged;

		if (accountSettings != null) {
			// getAutoDelDays throws NumberFormatException on empty or non-numeric days text, so
			// this is meant to run after a successful validate.
			wasChanged = !accountSettings.getEmailAd().equals(getEmailAd())
					|| !accountSettings.getEmailPw().equals(getEmailPw())
					|| !accountSettings.getPiUser().equals(getPiUser())
					|| accountSettings.getAutoDelDays() != getAutoDelDays()
					|| accountSettings.signatureOn != signatureOn
					|| !accountSettings.getSignatureText().equals(
							getSignatureText())
					|| accountSettings.ccOn != ccOn
					|| accountSettings.autoDelOn != autoDelOn;
			// Server and protocol are compared only when nothing else differs and server data is
			// needed; serverInfoNeeded also resets the server field's mandatory flag here.
			if (!wasChanged && serverInfoNeeded()) {
				wasChanged = !accountSettings.getPiServer()
						.equals(getPiServer())
						|| accountSettings.protocol != protocol;
			}
		} else {
			// With no source settings, any form content counts as new.
			wasChanged = true;
		}

		return wasChanged;
	}

	/*
	 * Create account settings from input values.
	 */
	public AccountSettings createAccSettings() {
		AccountSettings accSettings = new AccountSettings();
		// set account specific infos
		accSettings.setEmailAd(getEmailAd());
		accSettings.setEmailPw(getEmailPw());
		accSettings.setPiUser(getPiUser());
		// The provider type can't be edited here, so it is copied from the source or set to -1
		// without one.
		accSettings.providerType = (accountSettings != null) ? accountSettings.providerType
				: -1;

		// set account settings for email retrieval on mail server
		accSettings.setPiServer(getPiServer());
		accSettings.protocol = protocol;

		// set options for displaying and sending messages
		accSettings.signatureOn = signatureOn;
		accSettings.setSignatureText(getSignatureText());
		accSettings.ccOn = ccOn;
		accSettings.autoDelOn = autoDelOn;
		accSettings.autoDelDays = getAutoDelDays();

		return accSettings;
	}

	public NGEmailInputFieldNew getNGEmailAd() {
		return inputFields[0].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGEmailPw() {
		return inputFields[3].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGPiUser() {
		return inputFields[2].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGPiServer() {
		return inputFields[1].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGAutoDelDays() {
		return inputFields[4].getNGInputFieldNew();
	}

	public NGEmailTextArea getNGSignatureText() {
		return textAreas[0].getNGTextArea();
	}

	public String getEmailAd() {
		return inputFields[0].getText();
	}

	public String getEmailPw() {
		return inputFields[3].getText();
	}

	public String getPiUser() {
		return inputFields[2].getText();
	}

	public String getPiServer() {
		return inputFields[1].getText();
	}

	public int getAutoDelDays() {
		// Unlike getTextAsInteger this throws on empty or non-numeric text instead of returning
		// -1.
		return Integer.parseInt(inputFields[4].getText());
	}

	public int getProtocol() {
		return protocol;
	}

	public void setProtocol(int protocol) {
		this.protocol = protocol;
	}

	public void setProtocols(int[] protocols) {
		this.protocols = protocols;
		// A null or empty array leaves the current protocol as it was.
		if (this.protocols != null && this.protocols.length > 0) {
			setProtocol(this.protocols[0]);
		}
	}

	public int[] getProtocols() {
		return protocols;
	}

	public void setProviderType(int providerType) {
		// Has no effect before settings are assigned.
		if (accountSettings != null) {
			accountSettings.providerType = providerType;
		}
	}

	public boolean isSignatureOn() {
		return signatureOn;
	}

	public void setSignatureOn(boolean signatureOn) {
		this.signatureOn = signatureOn;
	}

	public String getSignatureText() {
		return textAreas[0].getText();
	}

	public void setCcOn(boolean ccOn) {
		this.ccOn = ccOn;
	}

	public boolean isCcOn() {
		return ccOn;
	}

	public void setAutoDelOn(boolean autoDelOn) {
		this.autoDelOn = autoDelOn;
	}

	public boolean isAutoDelOn() {
		return autoDelOn;
	}
}
