/*
 * Collects the numeric and string codes shared across the mobile email client: request and
 * response codes, refresh and timeout intervals, and small enumerations for send type, account
 * kind, add-on, provider and attachment category. As an interface, its fields are implicitly
 * public static final, so a class can implement it and use the names unqualified. Every value is a
 * compile-time constant, which the compiler copies into each class that reads it, so changing a
 * value means recompiling those readers too.
 */
package at.meldalin.mobileemail.common;

public interface Constants {

	/**
	 * Sentinel for an absent or unusable int; -1 lies outside the non-negative ranges used by
	 * every enumeration below.
	 */
	public static final int VAL_INVALID = -1;
	
	public static final int DB_TRUE = 1;
	public static final int DB_FALSE = 0;
	
	public static final String CLIENT_TYPE_H3G = "H3G";
	
	public static final int REFRESH_TYPE_NORMAL = 0;
	public static final int REFRESH_TYPE_SELDOM = 1;	
	
	public static final long REFRESH_INTERVAL = 60000;
	public static final int REFRESH_SYNC_CNT = 15;
	
	/**
	 * 1800000 is 30 times REFRESH_INTERVAL (1800000 / 60000 = 30).
	 */
	public static final long RECALC_SHORTDATE_INTERVAL = 1800000;
	
	/**
	 * The trailing comments put both values in milliseconds: 300000 ms is 5 minutes and 15000 ms
	 * is 15 seconds, so INFORM_NOCON_WITHIN is 20 times POPUP_NOCON_AUTOREMOVE.
	 */
	public static final long INFORM_NOCON_WITHIN = 300000;	// 5 Minuten
	public static final long POPUP_NOCON_AUTOREMOVE = 15000;	// 15 sec
	
	/**
	 * Request codes are all distinct and range from 10 to 38, but they are listed out of numeric
	 * order, so a new code has to be checked against every value here and not just its neighbours.
	 */
	public static final int REQ_INIT 				= 33;
	public static final int REQ_GET_ACCS 			= 27;
	public static final int REQ_LOAD_EMAIL 			= 25;
	public static final int REQ_SEND_EMAIL			= 22;
	public static final int REQ_DELETE_EMAIL 		= 36;
	public static final int REQ_GET_ACC_SETTINGS	= 37;
	public static final int REQ_UPD_ACC_SETTINGS 	= 38;
	public static final int REQ_DELETE_ACC			= 10;	
	public static final int REQ_ADD_ACC				= 35;
	public static final int REQ_LOAD_ATT 			= 12;
	public static final int REQ_REFRESH_EMAILS		= 13;	
	public static final int REQ_LOAD_EMAIL_HEADERS 	= 14;	
	public static final int REQ_GET_NTF_SETTINGS	= 23;	
	public static final int REQ_UPD_NTF_SETTINGS	= 30;
	public static final int REQ_DEFAULTDIRS			= 20;
	public static final int REQ_BUY_ADDON			= 29;
	public static final int REQ_CHECK4UPDATE		= 32;
	public static final int REQ_BANNER				= 34;

	/**
	 * 50 is above every REQ_ value and below the 100-based response codes, so it shares no value
	 * with either.
	 */
	public static final int SRVREQ_SEND_EMAIL		= 50;
	
	// Server response codes ---------------
	
	public static final int RESP_OK						= 100;
	public static final int RESP_UNKNOWN_USER			= 101;	// user not registered
	public static final int RESP_ADDACC_SERVERINFO_NEEDED = 102;	// additional "serverInfos" needed
	public static final int RESP_ADDACC_PIUSER_NEEDED	= 103;	// additional "serverInfos" (for PI) needed
	public static final int RESP_ADDACC_CHOOSE_PROTOCOL	= 104;	// user must choose between PI and IMAP/POP
	public static final int RESP_UPDATE_VERSION			= 105;
	public static final int RESP_DEVICE_STOLEN			= 106;

	/**
	 * Error codes run from 200 to 227, apart from the success and follow-up codes from 100 to 106
	 * above, so a code of 200 or more marks an error in this table.
	 */
	public static final int RESP_ERR_GENERAL 			= 200;
	public static final int RESP_ERR_DB 				= 201;
	public static final int RESP_ERR_UNKNOWNREQ 		= 202;
	public static final int RESP_ERR_INVALIDDATA 		= 203;	
	public static final int RESP_ERR_INVALIDACCOUNT 	= 204;
	public static final int RESP_ERR_INVALIDMESSAGE 	= 205;
	public static final int RESP_ERR_ALREADYINUSE 		= 206;
	public static final int RESP_ERR_NOACCOUNTS 		= 207;
	public static final int RESP_ERR_NOMAILSERVICE 		= 208;
	public static final int RESP_ERR_NOTDELETED 		= 209;
	public static final int RESP_ERR_NOCON2ACCOUNT_GEN  = 210;
	public static final int RESP_ERR_NOCON2ACCOUNT_PIUSEREMAILPW = 211;
	public static final int RESP_ERR_NOCON2ACCOUNT_PISERVER = 212;
	public static final int RESP_ERR_NOCON2ACCOUNT_REFUSED = 213;
	public static final int RESP_ERR_NOCON2ACCOUNT_TIMEOUT = 214;
	public static final int RESP_ERR_NOCON2ACCOUNT_UNKNOWN = 215;
	public static final int RESP_ERR_INVALIDEMAIL		= 216;
	public static final int RESP_ERR_ALREADYDELETED		= 217;
	public static final int RESP_ERR_ALREADYDEFINED 	= 218;
	public static final int RESP_ERR_PROVNOTSUPPORTED	= 219;
	public static final int RESP_ERR_NOCON2ACCOUNT_LOCKED	= 220;
	public static final int RESP_ERR_INVALIDATT			= 221;
	public static final int RESP_ERR_NOATTS				= 222;
	public static final int RESP_ERR_INVALIDCCEMAILS	= 224;
	public static final int RESP_ERR_NOTSUPPORTED		= 225;
	public static final int RESP_ERR_NOTYETLOADED		= 226;
	public static final int RESP_ERR_MAXNRACCS			= 227;
	
	public static final int SEND_EMAIL_TYPE_NEW = 0;
	public static final int SEND_EMAIL_TYPE_ANSWER = 1;
	public static final int SEND_EMAIL_TYPE_FORWARD = 2;
	public static final int SEND_EMAIL_TYPE_ANSWERALL = 3;
	
	public static final int ACCOUNT_IMAPPOP				= 0;
	public static final int ACCOUNT_BUILTIN				= 1;
	public static final int ACCOUNT_EXCHANGE			= 2;
	
	public static final int H3G_ADDON_NONE				= 0;
	public static final int H3G_ADDON_MOREMAIL			= 1;
	public static final int H3G_ADDON_MOREMAIL_BUSINESS = 2;	
	
	public static final int PROVIDER_DIRECT = 1;
	public static final int PROVIDER_INDIRECT = 2;	
	public static final int PROVIDER_NODIRECT = 3;	
	public static final int PROVIDER_NOSUPPORT = 4;	
	
	/**
	 * Categories use each value from 0 to 7 once, but declaration order differs from numeric order
	 * (CAT_MUSIC is 5, CAT_PDF is 2), so a constant's position in this list says nothing about its
	 * value.
	 */
	public static final int CAT_IMAGE = 0;
	public static final int CAT_VIDEO = 1;
	public static final int CAT_MUSIC = 5;
	public static final int CAT_PDF = 2;
	public static final int CAT_DOC = 3;
	public static final int CAT_OTHER = 4;	
	public static final int CAT_HTML = 6;
	public static final int CAT_HTML_MAILTEXT = 7;
	
}
