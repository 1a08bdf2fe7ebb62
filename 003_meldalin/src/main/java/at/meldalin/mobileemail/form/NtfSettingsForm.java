/*
 * Edits notification settings: three numeric fields for from hour, till hour and at most hours,
 * flags for notification, sound and vibration, and a working copy of the week days.
 * assignNtfSettings stores the source, pushes field activation if it changed, prefills the widgets
 * and clears error marks. validate adds a check across fields that the start hour lies before the
 * end hour. wasChanged compares the form against the source, and createNtfSettings builds new
 * settings that also take pRegAv from the global configuration.
 */
package at.meldalin.mobileemail.form;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.MobileEmail;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.model.NotificationSettings;
import at.meldalin.mobileemail.model.WeekDays;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;

public class NtfSettingsForm extends BasicForm implements Constants {

	private NotificationSettings notificationSettings;

	/**
	 * Compared in assignNtfSettings so the three time fields are activated or deactivated only
	 * when the value changes.
	 */
	private boolean behaviourEnabled = true;

	public boolean ntfOn;

	/**
	 * Working copy, null until settings are prefilled; toggleDaySelected needs it set,
	 * isDaySelected checks for null.
	 */
	private WeekDays weekdays;

	public boolean soundOn;
	public boolean vibrationOn;

	public NtfSettingsForm(ActionListener listener) {
		super(listener);
	}

	protected final void initElements() {
		inputFields = new FormInputField[3];
		// Type 2 limits both hour fields to 0..23, and each errString2 serves as the field's name
		// in type messages.
		inputFields[0] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_SETNTF_FROMHOUR[Configuration.langIdx], ""),
				2, true,
				L.ERR_FIELD_FROM[Configuration.langIdx],
				L.ERR_FIELD_FROM2[Configuration.langIdx]);
		inputFields[1] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_SETNTF_TILLHOUR[Configuration.langIdx], ""),
				2, true,
				L.ERR_FIELD_TILL[Configuration.langIdx],
				L.ERR_FIELD_TILL2[Configuration.langIdx]);
		// Type 3 only rejects negative hour counts.
		inputFields[2] = new FormInputField(this, new NGEmailInputFieldNew(
				L.LBL_SETNTF_ATMOSTHOURS[Configuration.langIdx],
				""), 3, true, 
				L.ERR_FIELD_ATMOSTHOUR[Configuration.langIdx], 
				L.ERR_FIELD_ATMOSTHOUR2[Configuration.langIdx]);
		initialized = true;
	}

	public void prefillFormElements(boolean within) {
		if (!initialized) {
			initElements();
		}

		if (notificationSettings != null) {
			// set texts for corresponding fields
			ntfOn = notificationSettings.ntfOn;
			inputFields[0].setText(notificationSettings.fromHour);
			inputFields[1].setText(notificationSettings.tillHour);
			inputFields[2].setText(notificationSettings.atmostHours);

			// Copied so toggling days leaves the source untouched and wasChanged can compare the
			// two masks.
			weekdays = notificationSettings.weekdays.copy();

			// set sound and vibration
			soundOn = notificationSettings.soundOn;
			vibrationOn = notificationSettings.vibrationOn;
		}
	}

	/**
	 * The order check runs only after every field passed its own checks, so both hours are valid
	 * integers here. From 22 till 6 gives 22 >= 6 and fails; equal hours such as 8 and 8 fail too.
	 * The from field gets focus, the till field is only marked.
	 */
	public boolean validate() {
		boolean valid = super.validate();
		if (valid) {
			int fromHour = inputFields[0].getTextAsInteger();
			int tillHour = inputFields[1].getTextAsInteger();
			if (fromHour >= tillHour) {
				typeErrors
						.addElement(inputFields[0].errString2
								+ L.ERR_TYPE_HOUROFDAY_DIFF1[Configuration.langIdx]
								+ inputFields[1].errString2
								+ L.ERR_TYPE_HOUROFDAY_DIFF2[Configuration.langIdx]);
				inputFields[0].markError(true);
				inputFields[1].markError(false);
				return false;
			}
		}
		return valid;
	}

	public void updateFormElementsBehaviour(boolean stateChanged,
			boolean refreshScreen) {
		// toggle activation of the time fields together
		if (stateChanged) {
			getNGFromHour().setActivated(behaviourEnabled);
			getNGTillHour().setActivated(behaviourEnabled);
			getNGAtmostHours().setActivated(behaviourEnabled);
		}
	}

	public void assignNtfSettings(NotificationSettings notSet,
			boolean within, boolean behaviourEnabled) {
		this.notificationSettings = notSet;

		if (this.behaviourEnabled != behaviourEnabled) {
			this.behaviourEnabled = behaviourEnabled;
			updateFormElementsBehaviour(true, false);
		}

		prefillFormElements(within);
		clearErrors();
	}

	/**
	 * Check, if any information has been modified.
	 */
	public boolean wasChanged() {
		// While notification is off in both source and form, other differences are ignored: hours
		// changed with ntfOn false on both sides gives false. Empty hour fields compare as -1.
		boolean wasChanged = false;

		if (notificationSettings != null) {
			wasChanged = (notificationSettings.ntfOn != ntfOn)
					|| (ntfOn && (notificationSettings.fromHour != getFromHour() 
							|| notificationSettings.tillHour != getTillHour()
							|| notificationSettings.atmostHours != getAtmostHours() 
							|| notificationSettings.soundOn != soundOn
							|| notificationSettings.vibrationOn != vibrationOn 
							|| notificationSettings.weekdays.getWeekDayMask() != weekdays.getWeekDayMask()));
		} else {
			wasChanged = true;
		}

		return wasChanged;
	}

	public NotificationSettings createNtfSettings() {
		NotificationSettings notSettings = new NotificationSettings();
		notSettings.ntfOn = ntfOn;
		notSettings.pRegOn = MobileEmail.configuration.pRegAv;
		// set time interval
		notSettings.fromHour = getFromHour();
		notSettings.tillHour = getTillHour();
		notSettings.atmostHours = getAtmostHours();
		// set week days
		notSettings.weekdays = weekdays;

		notSettings.soundOn = soundOn;
		notSettings.vibrationOn = vibrationOn;

		return notSettings;
	}

	public boolean toggleSoundOn() {
		// Each toggle returns the new state.
		return (soundOn = !soundOn);
	}

	public boolean toggleVibrationOn() {
		return (vibrationOn = !vibrationOn);
	}

	/**
	 * If the mask is present it is cleared and false returned, otherwise added and true returned;
	 * weekdays must have been prefilled.
	 */
	public boolean toggleDaySelected(int dayMask) {
		if (weekdays.containsDays(dayMask)) {
			weekdays.clearDays(dayMask);
			return false;
		}
		weekdays.addDays(dayMask);
		return true;
	}

	public NGEmailInputFieldNew getNGFromHour() {
		return inputFields[0].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGTillHour() {
		return inputFields[1].getNGInputFieldNew();
	}

	public NGEmailInputFieldNew getNGAtmostHours() {
		return inputFields[2].getNGInputFieldNew();
	}

	public void setNtfOn(boolean ntfOn) {
		this.ntfOn = ntfOn;
	}

	public int getFromHour() {
		return inputFields[0].getTextAsInteger();
	}

	public int getTillHour() {
		return inputFields[1].getTextAsInteger();
	}

	public int getAtmostHours() {
		return inputFields[2].getTextAsInteger();
	}

	public boolean isDaySelected(int dayMask) {
		return weekdays != null && weekdays.containsDays(dayMask);
	}
}
