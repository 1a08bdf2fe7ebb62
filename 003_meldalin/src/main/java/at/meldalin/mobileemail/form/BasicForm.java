/*
 * Base for forms that wrap input widgets in FormInputField and FormTextArea holders and collect
 * validation messages. Subclasses build the holders in initElements and fill them in
 * prefillFormElements. validate clears old errors, lets each holder check its widget, append
 * messages to the form's typeErrors or mandErrors and mark the widget, then reports success only
 * when both vectors are empty. A static helper compares two hashtables of Integer keys and values.
 */
package at.meldalin.mobileemail.form;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.common.Constants;
import at.meldalin.mobileemail.common.L;
import at.meldalin.mobileemail.service.Configuration;
import at.meldalin.mobileemail.view.elements.NGEmailInputFieldNew;
import at.meldalin.mobileemail.view.elements.NGEmailTextArea;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the information of the application's forms.
 */
public abstract class BasicForm implements Constants {

	protected ActionListener listener;

	protected boolean initialized;

	/**
	 * Filled by the subclass in initElements; null entries are skipped by validate and
	 * clearErrors.
	 */
	protected FormInputField inputFields[];

	protected FormTextArea textAreas[];

	/**
	 * mandErrors takes messages for empty mandatory fields and typeErrors those for number and
	 * range problems; both are emptied at the start of each validate and handed out live by the
	 * getters.
	 */
	protected Vector mandErrors;
	protected Vector typeErrors;

	public BasicForm(ActionListener listener) {
		this.listener = listener;
		// initElements runs before subclass field initializers and before the error vectors exist,
		// so it must not use either.
		initElements();
		typeErrors = new Vector();
		mandErrors = new Vector();
	}

	/**
	 * True when both are null, or when every key of htOld maps to an equal int in htNew. Keys only
	 * in htNew aren't checked, so old {1=5} against new {1=5, 2=7} returns true. Values that
	 * aren't Integer raise ClassCastException.
	 */
	public static boolean compareHTIntKeyIntVal(Hashtable htOld,
			Hashtable htNew) {
		if ((htOld != null && htNew == null) || (htOld == null && htNew != null)) {
			return false;
		} else if (htOld != null && htNew != null) {
			Integer oldId, newId;

			for (Enumeration enu = htOld.keys(); enu.hasMoreElements();) {
				oldId = (Integer) enu.nextElement();
				newId = (Integer) htNew.get(oldId);

				if (newId == null) {
					return false;
				} else {
					if (((Integer) htOld.get(oldId)).intValue() != newId
							.intValue()) {
						return false;
					}
				}
			}
		}
		return true;
	}

	protected abstract void initElements();

	public abstract void prefillFormElements(boolean b);

	/////////// MANAGING ERROR MESSAGE INFORMATION ////////

	public boolean validate() {
		clearErrors();

		// FormInputField.validate returns the flag it receives, so it stays false and each invalid
		// field calls markError with focus requested.
		boolean firstErrorElem = false;
		if (inputFields != null) {
			for (int i = 0; i < inputFields.length; i++) {
				if (inputFields[i] != null) {
					firstErrorElem = inputFields[i].validate(firstErrorElem);
				}
			}
		}
		if (textAreas != null) {
			for (int i = 0; i < textAreas.length; i++) {
				if (textAreas[i] != null) {
					firstErrorElem = textAreas[i].validate(firstErrorElem);
				}
			}
		}
		if (typeErrors.isEmpty() && mandErrors.isEmpty()) {
			return true;
		} else {

			return false;
		}
	}

	/**
	 * Resets input widgets to neutral and empties both message vectors; text areas keep their
	 * state.
	 */
	protected final void clearErrors() {
		if (inputFields != null) {
			for (int i = 0; i < inputFields.length; i++) {
				if (inputFields[i] != null) {
					inputFields[i].clearError();
				}
			}
		}
		typeErrors.removeAllElements();
		mandErrors.removeAllElements();
	}

	public Vector getMandErrors() {
		return mandErrors;
	}

	public Vector getTypeErrors() {
		return typeErrors;
	}

	/**
	 * Binds one widget to its type, mandatory flag and messages: errString for a missing value,
	 * errString2 as prefix for type and range messages.
	 */
	static class FormInputField {

		private NGEmailInputFieldNew inputField;

		private boolean mandatory;

		// 0 = text, 1 = integer, 2 = hour of day, 3 = non-negative hours
		private int type;

		public String errString;
		public String errString2;

		private final BasicForm form;

		public FormInputField(BasicForm form, NGEmailInputFieldNew inputField,
				int type, boolean mandatory, String errString, String errString2) {
			this.form = form;
			this.inputField = inputField;
			this.type = type;
			this.mandatory = mandatory;
			this.errString = errString;
			this.errString2 = errString2;

			// Every numeric type switches the widget to numeric input.
			if (type == 1 || type == 2 || type == 3) {
				inputField.setNumeric();
			}
		}

		/**
		 * Empty text skips the number checks, so an empty optional numeric field is valid. For
		 * type 2 with text "24", parsing succeeds, 24 > 23 fails the range, errString2 plus the
		 * limits message goes to typeErrors and the widget is marked wrong. A mandatory error only
		 * occurs on empty text, so a field never gets both errors.
		 */
		public boolean validate(boolean firstErrorElem) {
			if (inputField != null) {
				String s = inputField.getText();
				boolean validNumber = true;

				if (s != null && s.length() > 0) {
					// check if numeric
					if (type == 1 || type == 2 || type == 3) {
						try {
							Integer.parseInt(s);
						} catch (Exception e) {
							validNumber = false;
							form.typeErrors
									.addElement(errString2
											+ L.ERR_INTEGER[Configuration.langIdx]);
						}
					}
					if (validNumber) {
						if (type == 2) {
							// check limits for hour of day
							int hour = getTextAsInteger();
							if (hour < 0 || hour > 23) {
								validNumber = false;
								form.typeErrors
										.addElement(errString2
												+ L.ERR_TYPE_HOUROFDAY_LIMITS[Configuration.langIdx]);
							}
						} else if (type == 3) {
							int hours = getTextAsInteger();
							if (hours < 0) {
								validNumber = false;
								form.typeErrors
										.addElement(errString2
												+ L.ERR_TYPE_HOURS_NEG[Configuration.langIdx]);
							}
						}
					}
				}

				boolean validMandatoryField = true;
				if (mandatory) {
					validMandatoryField = (s != null && s.length() > 0);
					if (!validMandatoryField) {
						form.mandErrors.addElement(errString);
					}
				}
				if (!validNumber || !validMandatoryField) {
					markError(!firstErrorElem);
				} else {
					inputField.setNeutral();
				}

			}

			return firstErrorElem;
		}

		public void markError(boolean setFocus) {
			inputField.setWrong();
			if (setFocus) {
				inputField.setFocus();
			}
		}

		public void clearError() {
			if (inputField != null) {
				inputField.setNeutral();
			}
		}

		public NGEmailInputFieldNew getNGInputFieldNew() {
			return inputField;
		}

		public void setMandatory(boolean mandatory) {
			this.mandatory = mandatory;
		}

		public void setText(String s) {
			if (inputField != null) {
				inputField.setText(s);
			}
		}

		public void setText(int i) {
			if (inputField != null) {
				inputField.setText("" + i);
			}
		}

		public void setText(String s, boolean mandatory) {
			if (inputField != null) {
				inputField.setText(s);
			}
			// The mandatory flag is updated even when there is no widget.
			this.mandatory = mandatory;
		}

		public String getText() {
			if (inputField != null) {
				return inputField.getText();
			}
			return "";
		}

		/**
		 * Returns -1 for empty or non-numeric text or a missing widget, which can't be told apart
		 * from a typed "-1".
		 */
		public int getTextAsInteger() {
			try {
				if (inputField != null) {
					return Integer.parseInt(inputField.getText());
				}
			} catch (Exception e) {
				return -1;
			}
			return -1;
		}

	}

	/**
	 * Keeps only the widget; its validate accepts any content.
	 */
	static class FormTextArea {

		private NGEmailTextArea textArea;

		public FormTextArea(BasicForm form, NGEmailTextArea textArea,
				boolean mandatory, String errString) {
			this.textArea = textArea;
		}

		public boolean validate(boolean firstErrorElem) {
			return true;
		}

		public NGEmailTextArea getNGTextArea() {
			return textArea;
		}

		public void setText(String s) {
			if (textArea != null) {
				textArea.setText(s);
			}
		}

		public String getText() {
			if (textArea != null) {
				return textArea.getText();
			}
			return "";
		}

	}

	
}
