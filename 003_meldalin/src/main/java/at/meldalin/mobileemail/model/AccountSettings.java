/*
 * Stores one account's settings in a mix of public fields and accessor-wrapped strings. Every
 * string getter returns "" in place of null, so callers can call length or equals without null
 * checks. The constructor starts providerType at 1 and protocol at -1, which matches none of the
 * PROT_ constants until a protocol is assigned. Auto-delete days have plain accessors alongside
 * the public fields.
 */
package at.meldalin.mobileemail.model;

import at.meldalin.mobileemail.common.Constants;

public class AccountSettings implements Constants {
	public static final int PROT_POP3     = 1;
	public static final int PROT_IMAP     = 2;
	public static final int PROT_POP3S    = 4;
	public static final int PROT_IMAPS    = 5;

	private String emailAd;
	private String emailPw;
	public int providerType;
	private String piServer;
	
	public int protocol;
	private String piUser;

	public boolean signatureOn;
	private String signatureText;

	public boolean ccOn;
	
	public boolean fullyLoaded;

	public boolean autoDelOn;
	public int autoDelDays;
	
	public AccountSettings() {
		providerType = 1;
		// -1 is outside the PROT_ values 1, 2, 4 and 5, so it shows that no protocol has been
		// chosen yet.
		protocol = -1;
	}

	public final String getEmailAd() {
		return emailAd != null ? emailAd : "";
	}

	public final void setEmailAd(String emailAd) {
		this.emailAd = emailAd;
	}

	public final String getEmailPw() {
		return emailPw != null ? emailPw : "";
	}

	public final void setEmailPw(String emailPw) {
		this.emailPw = emailPw;
	}

	public final String getPiServer() {
		return piServer != null ? piServer : "";
	}

	public final void setPiServer(String piServer) {
		this.piServer = piServer;
	}

	public final String getPiUser() {
		return piUser != null ? piUser : "";
	}

	public final int getAutoDelDays() {
		return autoDelDays;
	}

	public final void setAutoDelDays(int autoDelDays) {
		this.autoDelDays = autoDelDays;
	}

	public final void setPiUser(String piUser) {
		this.piUser = piUser;
	}
	
	public final String getSignatureText() {
		return signatureText != null ? signatureText : "";
	}


	public final void setSignatureText(String signatureText) {
		this.signatureText = signatureText;
	}

}
