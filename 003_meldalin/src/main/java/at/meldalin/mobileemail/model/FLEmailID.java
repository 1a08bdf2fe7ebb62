package at.meldalin.mobileemail.model;

/**
 * This class represents the ID of an Email. It contains the identifier of
 * an account as well as an ID for the email.
 */
public class FLEmailID {
	/**
	 * The accountID.
	 */
	public long accID;

	/**
	 * The identifier of the email.
	 */
	public int emailID;

	/**
	 * Constructor.
	 * @param aAccountID the long (!) ID of the referenced {@link Account}.
	 * @param aEmailID the integer ID of the referenced {@link Email}.
	 */
	public FLEmailID(long aAccountID, int aEmailID) {
		// Both values together identify an email: the long account ID and the int email ID.
		this.accID = aAccountID;
		this.emailID = aEmailID;
	}
}
