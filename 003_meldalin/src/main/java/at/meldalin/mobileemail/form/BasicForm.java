package at.meldalin.mobileemail.form;

import at.meldalin.framework.gui.core.ActionListener;
import at.meldalin.mobileemail.common.Constants;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Holds the information of the application's forms.
 */
public abstract class BasicForm implements Constants {

	protected ActionListener listener;

	protected boolean initialized;

	protected FormInputField inputFields[];

	protected FormTextArea textAreas[];

	protected Vector mandErrors;
	protected Vector typeErrors;

	/**
	 * initElements() runs before the error vectors exist, so subclasses must not add errors while
	 * building their elements.
	 */
	public BasicForm(ActionListener listener) {
		this.listener = listener;
		initElements();
		typeErrors = new Vector();
		mandErrors = new Vector();
	}

	/**
	 * Both null gives true. Only keys of htOld are looked up, so a key that exists only in htNew
	 * does not make the result false. Keys and values must be Integer.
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
		// Each run starts with empty error lists, so the result reflects only this pass.
		clearErrors();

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
		// Valid only when no field added a type error or a mandatory error.
		if (typeErrors.isEmpty() && mandErrors.isEmpty()) {
			return true;
		} else {

			return false;
		}
	}

	protected final void clearErrors() {
		// Only input fields carry an error marking, so text areas need no reset.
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

	
}
