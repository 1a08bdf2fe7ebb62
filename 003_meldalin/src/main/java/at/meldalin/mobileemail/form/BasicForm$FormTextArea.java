package at.meldalin.mobileemail.form;

import at.meldalin.mobileemail.view.elements.NGEmailTextArea;

/**
 * Text areas hold no validation state: validate() always returns true and adds no errors.
 */
class FormTextArea {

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
