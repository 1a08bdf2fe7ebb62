/*
 * Holds the application's user-visible text as static constants. Apart from the single name
 * string, every field is a two-slot String array: slot 0 holds German and slot 1 holds English,
 * matching IDX_DE and IDX_EN further down. Callers pick a language by indexing, so
 * CMD_BACK[IDX_EN] gives "Back". The class has no methods, no lookup logic and no state beyond
 * these static initialisers. Many entries are sentence fragments that read correctly only once a
 * value is placed between a numbered pair, which lets German keep its verb after the value. Every
 * array must keep the same slot order, and any index other than 0 or 1 throws
 * ArrayIndexOutOfBoundsException.
 */
package at.meldalin.mobileemail.common;

//------------------------------------------------------------------------------
public class L
{
	//-- Application name
	public static final String APP_NAME 		= "3MobileMail";
	
	//---- 01 - Info Panel -----------------------------------------------------
	public static final String LBL_INFO_TEXT []  = {"Alle Ihre E-Mails wo immer Sie gerade sind!",
                                                    "All your emails wherever you are!",
                                                    };
    
	/**
	 * Both slots hold the same text, yet the second slot is still required: a lookup with IDX_EN
	 * reads index 1, and a one-element array would throw there.
	 */
	public static final String LBL_INFO_COPYRIGHT [] = {"© 2010",
                                                        "© 2010",
    													};
    
	/**
	 * The two slots differ only in the joining word, so any change to the shared part has to be
	 * made in both.
	 */
	public static final String LBL_INFO_APPVEND	[] 	 = {"www.vendor.example für ExampleTel",
                                                        "www.vendor.example for ExampleTel",
                                                      	};
	
	// Popup strings
    //-----------------------------------
    public static final String TTL_POP_NID [] = {"Nicht authentifiziert",
                                                 "Not authenticated"
                                                 };
    /**
     * Body text for the TTL_POP_NID heading above. Heading and body are separate arrays, so both
     * must be indexed with the same language value for the popup to stay in one language.
     */
    public static final String LBL_POP_NID [] = {"Der Login ist derzeit leider nicht möglich. Bitte versuchen Sie es später erneut." ,
                                                 "Login is currently not possible. Please try again later."
                                                 };
    /**
     * A second body for the same heading, covering the locked case. The contact number is written
     * inline here and again in LBL_POP_DEVICE_STOLEN, so changing it means editing four slots.
     */
    public static final String LBL_POP_NID_LOCKED [] = {"Sehr geehrter Kunde, der Service ist gesperrt worden. Bitte kontaktieren Sie das ExampleTel-ServiceTeam unter 0800/000000.",
                                                "Dear customer, the service has been locked. Please contact ExampleTel-ServiceTeam by calling 0800/000000."
                                                };
    //-----------------------------------
    public static final String TTL_POP_DEVICE_STOLEN [] = {"Achtung","Warning"};
    /**
     * Paired with TTL_POP_DEVICE_STOLEN. Its German heading matches TTL_POP_ATTENTION further
     * down, but the English headings differ ("Warning" against "Attention").
     */
    public static final String LBL_POP_DEVICE_STOLEN [] = {"Ihr Handset wurde als gestohlen markiert. Bitte kontaktieren Sie das ExampleTel-ServiceTeam unter 0800/000000.",
                                                            "Your handset was marked as stolen. Please contact ExampleTel-ServiceTeam by calling 0800/000000."
                                                            };      
	
    //----------------------------------------------------------
	//---- 02 - General Strings ------------------------------------------------
	
	public static final String GEN_PREVIEW [] = {"Vorschau",
                                                 "Preview"
                                                 };
	
	/**
	 * The quoted menu names use backslash escapes, so they appear on screen with plain double
	 * quotes in both languages.
	 */
	public static final String LBL_SETNTF_NOTE1 []  = {"Eine Schritt-für-Schritt Anleitung dazu finden Sie auf www.operator.example/mobilemail im Bereich \"Hilfe\" unter dem Punkt \"Wie kann ich Push-Mail aktivieren?\"",
                                                        "You can find detailed step-by-step instruction on www.operator.example/mobilemail within the \"Help\" area, section \"How do I activate push email on my mobile phone?\""
                                                        };
	
	public static final String LBL_INFO_URL []  = {"",
                                                   ""
                                                   };
	//-- 02_07 - Addon
	public static final String [] LBL_ADDON_BUYADDON_LOADING = {"Der Service wird aktiviert ...",
                                                                "Activating service ..."
                                                                };
	// Popup strings
    //-----------------------------------
    public static final String TTL_POP_INFO_ADDON_MM []  = {"Tarifinfo MoreMail",
                                                            "Tariffinfo MoreMail"
    														};
    /**
     * A separate heading from TTL_POP_INFO_ADDON_MM. The two share a prefix but are distinct
     * arrays, so editing one leaves the other unchanged.
     */
    public static final String TTL_POP_INFO_ADDON_MMB [] = {"Tarifinfo MoreMail Business",
                                                            "Tariffinfo MoreMail Business"
    														};
    /**
     * The postpaid text offers a free trial period and the prepaid text below does not. This class
     * stores both variants and picks neither.
     */
    public static final String LBL_POP_INFO_ADDON_MM_POSTPAID  [] = {"Sie können jetzt den Service 3 Monate lang gratis testen. Danach fällt eine Gebühr von 1 Euro/Monat an.",
                                                                     "You can now use this service for free for 3 months. Afterwards a fee of 1 Euro/month applies."
                                                                     };
    public static final String LBL_POP_INFO_ADDON_MM_PREPAID [] = {"Für den Service fällt eine Gebühr von 1 Euro/Monat an.",
                                                                   "For this service a fee of 1 Euro/month applies"
    															   };
	public static final String LBL_POP_INFO_ADDON_NAV  []= {"Für Ihren Tarif steht MobileMail derzeit nicht zur Verfügung.",
                                                            "MobileMail is currently not available for your tariff."
                                                            };
	/**
	 * This text says a check is pending rather than refusing, unlike the NAV texts around it.
	 * Nothing here ties it to any status value.
	 */
	public static final String LBL_POP_INFO_ADDON_NYAV []= {"Ihr Status wird überprüft, bitte haben Sie etwas Geduld.",
                                                            "Your state is being checked, please wait some time."                                
                                                            };
    /**
     * The slots are identical to LBL_POP_INFO_ADDON_MMB_NAV below. Keeping two arrays lets the two
     * add-ons get different wording without affecting each other.
     */
    public static final String LBL_POP_INFO_ADDON_MM_NAV []  = {"Für Ihren Tarif steht dieser Service derzeit nicht zur Verfügung!",
                                                                "This service is currently not available for your tariff."
                                                                };
    public static final String LBL_POP_INFO_ADDON_MMB_NAV [] 	= {"Für Ihren Tarif steht dieser Service derzeit nicht zur Verfügung!",
                                                                   "This service is currently not available for your tariff."
                                                                   };
    /**
     * Failure counterpart of the LBL_ADDON_BUYADDON_LOADING progress text above.
     */
    public static final String LBL_POP_ERR_ADDON_NOTBOUGHT []  = {"Der Service konnte nicht aktiviert werden, bitte versuchen Sie es später noch einmal.",
                                                                  "Service couldn't be activated, please try again later."
                                                                  };

	
    //----------------------------------------------------------
	//---1 Defaults (German)
	public static final int IDX_DE		            = 0;
	//---2 Another Language (English)
	public static final int IDX_EN		            = 1;
	
	
	//-- Date
	public static final 		String[]  DATE_TODAY = new String[]{"Heute", "Today"};
	/**
	 * Relative-day words. The weekday and month arrays below use the same two-slot layout, so
	 * DAY_MONDAY[IDX_DE] is "Montag" and MONTH_MARCH[IDX_EN] is "March".
	 */
	public static final 		String[]  DATE_YEST = new String[]{"Gestern", "Yesterday"}; 
    
	/**
	 * Seven weekday arrays, starting with Sunday. They are separate named fields rather than one
	 * array, so nothing here maps a day number to a name.
	 */
	public static final 		String[]  DAY_SUNDAY = new String[]{"Sonntag", "Sunday"};
	public static final 		String[]  DAY_MONDAY = new String[]{"Montag", "Monday"};
	public static final 		String[]  DAY_TUESDAY = new String[]{"Dienstag", "Tuesday"};
	public static final 		String[]  DAY_WEDNESDAY = new String[]{"Mittwoch", "Wednesday"};
	public static final 		String[]  DAY_THURSDAY = new String[]{"Donnerstag", "Thursday"};
	public static final 		String[]  DAY_FRIDAY = new String[]{"Freitag", "Friday"};
	public static final 		String[]  DAY_SATURDAY = new String[]{"Samstag", "Saturday"};
    
	/**
	 * Twelve month arrays in calendar order, again with no indexed table. April, August, September
	 * and November use the same word in both slots.
	 */
	public static final 		String[]  MONTH_JANUARY = new String[]{"Januar", "January"};
	public static final 		String[]  MONTH_FEBRUARY = new String[]{"Februar", "February"};
	public static final 		String[]  MONTH_MARCH = new String[]{"März", "March"};
	public static final 		String[]  MONTH_APRIL = new String[]{"April", "April"};
	public static final 		String[]  MONTH_MAY = new String[]{"Mai", "May"};
	public static final 		String[]  MONTH_JUNE = new String[]{"Juni", "June"};
	public static final 		String[]  MONTH_JULY = new String[]{"Juli", "July"};
	public static final 		String[]  MONTH_AUGUST = new String[]{"August", "August"};
	public static final 		String[]  MONTH_SEPTEMBER = new String[]{"September", "September"};
	public static final 		String[]  MONTH_OCTOBER = new String[]{"Oktober", "October"};
	public static final 		String[]  MONTH_NOVEMBER = new String[]{"November", "November"};
	public static final 		String[]  MONTH_DECEMBER = new String[]{"Dezember", "December"};
	
	//-- Preview list texts
	public static final 		String[]  GEN_LIST_FROM = new String[]{" von ", " of "};
	
	//-- Download
	public static final 		String[]  GEN_DOWNLOAD = new String[]{"Download", "Download"};
	/**
	 * Like GEN_DOWNLOAD above, this format name is the same in both languages but still needs both
	 * slots.
	 */
	public static final 		String[]  GEN_FILE_HTML = new String[]{"HTML", "HTML"};
	
	/**
	 * A bare unit with no leading space. Placing it after a number needs a separator, as in 12 + "
	 * " + "kB" giving "12 kB".
	 */
	public static final 		String[]  GEN_SIZE_KB = new String[] {"kB", "kB"};
	
	/**
	 * A generic fallback word with no punctuation, so it can be placed in a label or list cell as
	 * it is.
	 */
	public static final 		String[]  GEN_UNKNOWN = new String[]{"Unbekannt", "Unknown"};
	
	
	//-- Strings aufgelistet für Menüs und Displays
	public static final 		String[]  CMD_MENU = new String[]{"Menü", "Menu"};
	/**
	 * final fixes only the array reference. Assigning to an element such as CMD_OK[0] would still
	 * compile and would change the text for every reader.
	 */
	public static final 		String[]  CMD_OK = new String[]{"OK", "OK"};
	public static final 		String[]  CMD_SELECT = new String[]{"Auswählen", "Select"};
	public static final 		String[]  CMD_SELECT_CONTACT = new String[]{"Kontakt auswählen", "Select contact"};
	public static final 		String[]  CMD_ADD_ACCOUNT = new String[]{"Konto hinzufügen", "Add account"};
	/**
	 * The trailing " ..." is part of both literals, so any caller that adds its own ellipsis would
	 * show two.
	 */
	public static final 		String[]  CMD_CONT_READING = new String[]{"Weiter lesen ...", "Continue reading ..."};
	
	public static final 		String[]  CMD_EDIT = new String[]{"Bearbeiten", "Edit"};
	
	public static final 		String[]  CMD_WRITE = new String[]{"Neu", "New"};
	public static final 		String[]  CMD_FETCH = new String[]{"Refresh", "Refresh"};
	/**
	 * Stop and the Refresh command above use the same word in both slots.
	 */
	public static final 		String[]  CMD_STOP = new String[]{"Stop", "Stop"};
	
	public static final 		String[]  CMD_ANSWER = new String[]{"Antworten", "Answer"};
	
	public static final 		String[]  CMD_SEND = new String[]{"Senden", "Send"};
	public static final 		String[]  CMD_OPTIONS = new String[]{"Optionen", "Options"};
	public static final 		String[]  CMD_MARK = new String[]{"Markieren", "Mark"};
	public static final 		String[]  CMD_UNMARK = new String[]{"Aufheben", "Unmark"};
	/**
	 * Mark and Unmark form a toggle pair. The German "Aufheben" means undo and does not repeat the
	 * word for mark.
	 */
	public static final 		String[]  CMD_ATTACH = new String[]{"Anfügen", "Attach"};
    
	public static final 		String[]  CMD_DISCARD = new String[]{"Verwerfen", "Discard"};
	public static final 		String[]  CMD_SAVE = new String[]{"Speichern", "Save"};
	
	public static final 		String[]  CMD_YES = new String[]{"Ja", "Yes"};
	public static final 		String[]  CMD_NO = new String[]{"Nein", "No"};
	public static final 		String[]  CMD_SEARCH = new String[]{"Suchen", "Search"};
	public static final 		String[]  CMD_FINISHED = new String[]{"Fertig", "Done"};
    
	public static final 		String[]  CMD_SHOW_ALL_CONTACTS = new String[]{"Alle Kontakte", "All contacts"};
	public static final 		String[]  CMD_NEXT = new String[]{"Weiter", "Next"};
	public static final 		String[]  CMD_BACK = new String[]{"Zurück", "Back"};
	/**
	 * CMD_NEXT and CMD_CONTINUE share the German word "Weiter" but differ in English, so the two
	 * cannot be merged on German text alone.
	 */
	public static final 		String[]  CMD_CONTINUE = new String[]{"Weiter", "Continue"};
	public static final 		String[]  CMD_STARTPAGE = new String[]{"Startseite", "Start page"};
    
	public static final 		String[]  CMD_CANCEL = new String[]{"Abbrechen", "Cancel"};
	public static final 		String[]  CMD_DELETE = new String[]{"Löschen", "Delete"};
    
	/**
	 * The text matches LBL_HEAD_EXIT and TTL_POP_EXIT, but each is its own array, so the exit
	 * wording has to be changed in all three.
	 */
	public static final 		String[]  CMD_EXIT = new String[]{"Beenden", "Exit"};
	public static final 		String[]  CMD_OFFLINE = new String[]{"Offline", "Offline"};
	/**
	 * These two words match the two choices offered in LBL_POP_ROAMING's question: stay offline or
	 * go online.
	 */
	public static final 		String[]  CMD_CONNECT = new String[]{"Verbinden", "Connect"};
	
	//-- Header für Startup Panel
	public static final 		String[]  LBL_STUP_LOADING = new String[]{"Lade ...", "Loading ..."};
	
	//-- Header für Home Panel
	public static final 		String[]  LBL_HEAD_HELP = new String[]{"Hilfe", "Help"};
	public static final 		String[]  LBL_HEAD_CONTACTS = new String[]{"Kontakte", "Contacts"};
	public static final 		String[]  LBL_HEAD_INBOX = new String[]{"Inbox", "Inbox"};
	public static final 		String[]  LBL_HEAD_WRITE = new String[]{"E-Mail verfassen", "Write e-mail"};
	public static final 		String[]  LBL_HEAD_SETTINGS = new String[]{"Einstellungen", "Settings"};
	public static final 		String[]  LBL_HEAD_EXIT = new String[]{"Beenden", "Exit"};
	/**
	 * A header label for a debug view. Like the other LBL_HEAD_ entries, it is only text and
	 * enables nothing by itself.
	 */
	public static final 		String[]  LBL_HEAD_DEBUG = new String[]{"Debug-Ansicht", "Debug view"};
	public static final 		String[]  LBL_HEAD_INFO = new String[]{"Info", "About"};
	
	//-- Titel für Add Account Panel
	public static final 		String[]  TTL_ADDAC = new String[]{"Neues Konto", "New account"};
	/**
	 * TTL_ADDAC_SETUP and TTL_ADDAC are distinct headings. SUB_ADDAC_SERVER_IN wraps its literal
	 * onto a second source line, but it is still one string per slot.
	 */
	public static final 		String[]  TTL_ADDAC_SETUP = new String[]{"Konto einrichten", "Set up account"};
	public static final 		String[]  SUB_ADDAC_SERVER_IN = new String[]{"Server für eintreffende E-Mails",
                                                                             "Server for incoming e-mails"};
	
	//-- Labels für Add Account Panel
	public static final 		String[]  LBL_ADDAC_ADDRESS = new String[]{"E-Mailadresse", "E-mail address"};
	/**
	 * The LBL_ADDAC_ labels correspond to the ERR_FIELD_ACC* phrases near the end, which add the
	 * German article and case needed after "Geben Sie bitte ".
	 */
	public static final 		String[]  LBL_ADDAC_PWD = new String[]{"Kennwort", "Password"};
	public static final 		String[]  LBL_ADDAC_PIUSER = new String[]{"Benutzername", "Username"};
	public static final 		String[]  LBL_ADDAC_PISERVER = new String[]{"Server", "Server"};
	/**
	 * A unit label for a day count. The same count is asked for by LBL_SETACC_AUTOMAILDEL and
	 * named in errors by ERR_FIELD_DAYS.
	 */
	public static final 		String[]  LBL_ADDAC_DAYS = new String[]{"Tage", "Days"};
    
    
	//-- Label für Home Panel
	public static final 		String[]  LBL_HOME_READEMAIL = new String[]{"gelesen", "read"};
	/**
	 * These are lower-case status words that read naturally after a number, as in "4 new" or "4
	 * neu".
	 */
	public static final 		String[]  LBL_HOME_NEWEMAIL = new String[]{"neu", "new"};
	
	//-- Label für Inbox Panel
	public static final 		String[]  LBL_INBOX_LOADING = new String[]{"Lade E-Mails ...", "Loading e-mails ..."};
	public static final 		String[]  LBL_INBOX_DELETING = new String[]{"Lösche E-Mail ...", "Deleting e-mail ..."};
	/**
	 * Singular and plural forms are separate arrays, and this class holds no rule for choosing by
	 * count. The same split recurs in the LBL_POP_IBX_DEL* arrays below.
	 */
	public static final 		String[]  LBL_INBOX_DELETING_PL = new String[]{"Lösche E-Mails ...", "Deleting e-mails ..."};
	
	//-- Labels für Read-E-Mail Panel
	public static final 		String[]  LBL_READ_FROM = new String[]{"Von:", "From:"};
	public static final 		String[]  LBL_READ_LOADING = new String[]{"Lade E-Mail", "loading e-mail ..."};
	public static final 		String[]  LBL_READ_NOSUBJECT = new String[]{"Kein Betreff", "No subject"};
	/**
	 * Both slots name the same action with different verbs: German says go to the attachment,
	 * English says scroll to it.
	 */
	public static final 		String[]  LBL_READOPT_ATTACHMENT = new String[]{"Gehe zu Anhang", "Scroll to attachment"};	
	
	//-- Labels für Write-E-Mail Panel	
	public static final 		String[]  LBL_WRITE_TO = new String[]{"An:", "To:"};
	public static final 		String[]  LBL_WRITE_CC = new String[]{"CC:", "CC:"};
	public static final 		String[]  LBL_WRITE_SUBJECT = new String[]{"Betreff:", "Subject:"};
	public static final 		String[]  LBL_WRITE_MESSAGE = new String[]{"Nachricht:", "Message:"};
	
	/**
	 * Hint text that asks for input, unlike LBL_WRITE_TO, which names the field.
	 */
	public static final 		String[]  LBL_WRITE_TO_PREVIEW = new String[]{"E-Mailadresse eingeben", "Enter e-mail address"};
	
	/**
	 * Subject prefixes. The reply prefix is "AW:" in both slots, while the forward prefix switches
	 * from "WG:" to "FW:", so only the forward prefix follows the active language.
	 */
	public static final 		String[]  LBL_WRITE_ANSWER = new String[]{"AW:", "AW:"};
	public static final 		String[]  LBL_WRITE_FORWARD = new String[]{"WG:", "FW:"};
    
	public static final 		String[]  LBL_WRITE_ADDATT_DETAIL = new String[]{"", ""};
	public static final 		String[]  LBL_WRITE_SENDING = new String[]{ "Sende E-Mail ...", "Sending e-mail ..."};
    
	public static final 		String[]  LBL_WRITE_PREPARING = new String[]{"Hochladen der Anhänge wird vorbereitet ...",
                                                                             "Preparing upload of attachments ..."};
	/**
	 * LBL_WRITE_UPLOADING1 and LBL_WRITE_UPLOADING2 form one message around a number. With 120
	 * between them the English reads "Attachments are uploaded (120 kB) ...". The second fragment
	 * supplies the unit and the closing parenthesis, so the inserted value must be a bare number.
	 */
	public static final 		String[]  LBL_WRITE_UPLOADING1 = new String[]{"Anhänge werden hochgeladen (", "Attachments are uploaded ("};
	public static final 		String[]  LBL_WRITE_UPLOADING2 = new String[]{" kB) ...", " kB) ..."};
	
	//-- Label für Option Menu / Cmd "Optionen" aus Home Panel
	public static final 		String[]  LBL_WRITEOPT_ANSWER = new String[]{"Antworten", "Answer"};
	/**
	 * The text matches CMD_ANSWER. LBL_WRITEOPT_ANSWERALL extends it to all recipients.
	 */
	public static final 		String[]  LBL_WRITEOPT_ANSWERALL = new String[]{"Allen Antworten", "Answer all"};
	public static final 		String[]  LBL_WRITEOPT_FORWARD = new String[]{"Weiterleiten", "Forward"};	
	/**
	 * Same text as CMD_DELETE, but held in a separate array.
	 */
	public static final 		String[]  LBL_WRITEOPT_DELETE = new String[]{"Löschen", "Delete"};
	
	public static final 		String[]  LBL_WRITEOPT_MARKUNREAD = new String[]{"Als ungelesen markieren", "Mark as unread"};
	/**
	 * Paired with LBL_WRITEOPT_MARKUNREAD above as the two directions of one toggle.
	 */
	public static final 		String[]  LBL_WRITEOPT_MARKREAD = new String[]{"Als gelesen markieren", "Mark as read"};
    
	public static final 		String[]  LBL_WRITEOPT_ZOOMIN = new String[]{"Vergrößern", "Zoom in"};
	public static final 		String[]  LBL_WRITEOPT_ZOOMOUT = new String[]{"Verkleinern", "Zoom out"};
	
	public static final 		String[]  LBL_WRITEOPT_NEXTMAIL = new String[]{"Nächste E-Mail", "Next e-mail"};
	public static final 		String[]  LBL_WRITEOPT_PREVMAIL = new String[]{"Vorige E-Mail", "Previous e-mail"};
	/**
	 * Unlike CMD_BACK, this label names the view it returns to.
	 */
	public static final 		String[]  LBL_WRITEOPT_BACK = new String[]{"Zurück zur Inbox", "Back to inbox"};
	
		
	//-- Titel und Labels für Panel "Kontakt auswählen"
	public static final 		String[]  TTL_SELCONT = new String[]{"Kontakt auswählen", "Select contact"};
	public static final 		String[]  LBL_SELCONT_LOADING = new String[]{"Lade Kontakte ...", "Loading contacts ..."};
	/**
	 * The English hint names keys 2 to 9, while the German one speaks of the number keys and
	 * initial letters. Editing one slot does not update the other.
	 */
	public static final 		String[]  LBL_SELCONT_LOADING_HINT = new String[]{"Tipp: Durch Drücken der Zahlentasten gelangen Sie in der Kontaktliste zum jeweiligem Anfangsbuchstaben.", "Hint: By pressing the keys 2-9 you are able to navigate within the contact list."};
    
	public static final 		String[]  LBL_SELCONT_ALL = new String[]{"Alle Kontakte", "All contacts"};
	public static final 		String[]  LBL_SELCONT_FOUND = new String[]{"Gefundene Kontakte", "Found contacts"};
	/**
	 * LBL_SELCONT_LASTUSED and LBL_SELCONT_FREQUSED match the LBL_SETCTS_ pair further down word
	 * for word, but they are separate arrays.
	 */
	public static final 		String[]  LBL_SELCONT_LASTUSED = new String[]{"Zuletzt benutzt", "Last used"};
	public static final 		String[]  LBL_SELCONT_FREQUSED = new String[]{"Oft benutzt", "Frequently used"};
    
	//-- Strings für Panel "Anhang anfügen"
	public static final 		String[]  CMD_ATTFEATURE_CAMPHOTO = new String[]{"Foto aufnehmen", "Take photo"};
	public static final 		String[]  CMD_ATTFEATURE_CAMVIDEO = new String[]{"Video aufnehmen", "Take video"};
	public static final 		String[]  CMD_ATTFEATURE_FILESYSTEM = new String[]{"Dateisystem", "File system"};
	
	/**
	 * German "Aufnahme" is a noun and English "Take" is a verb. Both slots label the same record
	 * command.
	 */
	public static final 		String[]  CMD_CAM_RECORD = new String[]{"Aufnahme", "Take"};
	
	public static final 		String[]  TTL_SELFILETYPES = new String[]{"Auswahl der Dateitypen", "Selection of file types"};
	
	public static final 		String[]  LBL_SELFILETYPES_IMAGES = new String[]{"Bilder", "Images"};
	public static final 		String[]  LBL_SELFILETYPES_VIDEOS = new String[]{"Videos", "Videos"};
	public static final 		String[]  LBL_SELFILETYPES_MUSIC = new String[]{"Musikdateien", "Music files"};
    
	public static final 		String[]  LBL_SELFILETYPES_PDFS = new String[]{"PDFs", "PDFs"};
	public static final 		String[]  LBL_SELFILETYPES_DOCS = new String[]{"Doks", "Docs"};
    
	/**
	 * A catch-all label for file types outside the images, videos, music, PDFs and documents
	 * listed above.
	 */
	public static final 		String[]  LBL_SELFILETYPES_OTHERS = new String[]{"Andere", "Others"};
    
	//-- Strings für ListedAttsPanel
	public static final 		String[]  TTL_ADDATTS = new String[]{"Anhang anfügen", "Add attachment"};
	
	public static final 		String[]  LBL_ADDATTS_LOADING = new String[]{"Suche Dateien ...", "Searching files ..."};
	/**
	 * The text ends in ": " so that a count can follow, as in "Found: 7" or "Gefunden: 7".
	 */
	public static final 		String[]  LBL_ADDATTS_LOADING_FOUND = new String[]{"Gefunden: ", "Found: "};
	
	public static final 		String[]  LBL_ADDATTS_NAME = new String[]{"Name", "Name"};
	public static final 		String[]  LBL_ADDATTS_SIZE = new String[]{"Größe", "Size"};
	/**
	 * Name, size and date headings for the listed files. Only "Name" is the same in both slots.
	 */
	public static final 		String[]  LBL_ADDATTS_DATE = new String[]{"Datum", "Date"};
	
	public static final 		String[]  LBL_ADDATTS_NOFILES = new String[]{"Es wurden keine Dateien gefunden!", "No files found!"};	
    
	//-- Strings für Settings Panel
	public static final 		String[]  LBL_SET_HELP = new String[]{"Hilfe", "Help"};
	
	public static final 		String[]  LBL_SET_SWITCHON = new String[]{"Einschalten", "On"};
	/**
	 * German uses the verbs "Einschalten" and "Ausschalten", while English uses the states "On"
	 * and "Off". Both slots label the same two choices.
	 */
	public static final 		String[]  LBL_SET_SWITCHOFF = new String[]{"Ausschalten", "Off"};
	
	public static final 		String[]  LBL_SET_LOADING = new String[]{"Lade Einstellungen ...", "Loading settings ..."};
	
	//-- Strings für Settings Account Panel
	public static final 		String[]  TTL_SETACC = new String[]{"E-Mail Konto", "E-mail account"};
	public static final 		String[]  TTL_SETACC_EDIT = new String[]{"E-Mail Konto bearbeiten", "Edit account"};
	
	/**
	 * Label for the protocol choice whose four options follow. The protocol names are identical in
	 * both slots.
	 */
	public static final 		String[]  LBL_SETACC_PROTOCOL = new String[]{"Protokoll:", "Protocol:"};
	
	public static final 		String[]  LBL_SETACC_POP3 = new String[]{"POP3", "POP3"};
	public static final 		String[]  LBL_SETACC_IMAP = new String[]{"IMAP", "IMAP"};
	public static final 		String[]  LBL_SETACC_POP3S = new String[]{"POP3 SSL", "POP3 SSL"};
	public static final 		String[]  LBL_SETACC_IMAPS = new String[]{"IMAP SSL", "IMAP SSL"};
	
	public static final 		String[]  LBL_SETACC_SIG = new String[]{"Signatur", "Signature"};
	public static final 		String[]  LBL_SETACC_CC = new String[]{"CC: Feld", "CC: field"};
    
	/**
	 * The day count this option needs is asked for by LBL_SETACC_AUTOMAILDEL and named in errors
	 * by ERR_FIELD_DAYS.
	 */
	public static final 		String[]  LBL_SETACC_MAILDEL = new String[]{"Automatisch Löschen", "Automatic deletion"};
	
	public static final 		String[]	LBL_SETACC_DEL = new String[]{"Konto entfernen", "Remove account"};
	
	//-- Feedback beim Speichern und Entfernen eines Accounts
	public static final 		String[]	LBL_SETACC_UPDATING = new String[]{"Speichere Einstellungen ...", "Saving settings ..."};
	/**
	 * Progress texts for saving and removing. Their results are the LBL_POP_SETACC_UPDATE* and
	 * LBL_POP_SETACC_DEL* arrays further down.
	 */
	public static final 		String[]	LBL_SETACC_DELETING = new String[]{"Entferne Konto ...", "Removing account ..."};
	
	//-- Strings für Settings Notification Panel
	public static final 		String[]  TTL_SETNTF = new String[]{"Benachrichtigung", "Notification"};
	public static final 		String[]  TTL_SETNTF_PREG = new String[]{"Push", "Push"};
	/**
	 * States that notification settings are per account. LBL_SETNTF_NOACCS covers the case where
	 * no account exists yet.
	 */
	public static final 		String[]  LBL_SETNTF_INFO = new String[]{"Die Einstellung erfolgt pro E-Mail Konto. Bitte wählen Sie ein Konto!","The set up is done per e-mail account. Please choose an account!"};
	
	public static final 		String[]  LBL_SETNTF_NOACCS = new String[]{"Sie haben noch keine Konten eingerichtet!", "You haven't set up any accounts yet!"};
	
	public static final 		String[]  LBL_SETNTF_TIMEOFDAY = new String[]{"Tageszeit", "Time of day"};
	/**
	 * The From and Till fields use "hh" hints. ERR_TYPE_HOUROFDAY_LIMITS later gives the accepted
	 * range as 0 to 23.
	 */
	public static final 		String[]  LBL_SETNTF_FROMHOUR = new String[]{"Von (hh)", "From (hh)"};
	public static final 		String[]  LBL_SETNTF_TILLHOUR = new String[]{"Bis (hh)", "Till (hh)"};
	public static final 		String[]  LBL_SETNTF_ENTERHOUR = new String[]{"Stunde eingeben", "Enter hour"};
	
	public static final 		String[]  LBL_SETNTF_ATMOSTHOURS = new String[]{"Max. alle x Stunden", "Max. every x hours"};
	public static final 		String[]  LBL_SETNTF_ENTERHOURS = new String[]{"Stunden eingeben", "Enter hours"};
    
	/**
	 * Explains what an interval of 0 means for LBL_SETNTF_ATMOSTHOURS above.
	 */
	public static final 		String[]  LBL_SETNTF_ATMOSTHOUR_NOTE = new String[]{"0 = laufend", "0 = continuously"};
	
	public static final 		String[]  LBL_SETNTF_WEEKDAYS = new String[]{"Wochentage", "Weekdays"};
	
	public static final 		String[]	LBL_SETNTF_INDICATEBY = new String[]{"Anzeigen mit", "Indicate by"}; 
	public static final 		String[]	LBL_SETNTF_INDICATEBY_SOUND = new String[]{"Ton", "Sound"};
	/**
	 * Options for LBL_SETNTF_INDICATEBY. The vibration word is the same in both slots.
	 */
	public static final 		String[]	LBL_SETNTF_INDICATEBY_VIBRA = new String[]{"Vibration", "Vibration"};
	
	public static final 		String[]	SUBTTL_SETNTF_NOTE1 = new String[]{"Wie kann ich die lästigen Handymeldungen ausschalten?",
                                                                          "How can I switch off these annoying confirmation pop-ups?"
                                                                          };
    
	//-- Strings für Settings Contacts Panel
	public static final 		String[]  TTL_SETCTS = new String[]{"Kontakte", "Contacts"};
    
	public static final 		String[]  LBL_SETCTS_SORTBY = new String[]{"Sortieren nach", "Sort by"};
	
	public static final 		String[]  LBL_SETCTS_FIRSTNAME = new String[]{"Vorname", "First name"};
	/**
	 * The two sort choices offered under LBL_SETCTS_SORTBY.
	 */
	public static final 		String[]  LBL_SETCTS_LASTNAME = new String[]{"Nachname", "Last name"};
	
	public static final 		String[]  LBL_SETCTS_LISTBY = new String[]{"Kontakte auflisten", "List contacts"};
	public static final 		String[]  LBL_SETCTS_LASTUSED = new String[]{"Zuletzt benutzt", "Last used"};
	/**
	 * Repeats the LBL_SELCONT_LASTUSED and LBL_SELCONT_FREQUSED texts, so wording changes have to
	 * be made in both places.
	 */
	public static final 		String[]  LBL_SETCTS_FREQUSED = new String[]{"Oft benutzt", "Frequently used"};
	
	public static final 		String[]  TTL_INFOREC = new String[]{"Weiterempfehlen", "Recommend"};
	public static final 		String[]  TTL_CHECK4UPDATE = new String[]{"Auf Update prüfen", "Check for update"};
	
	/**
	 * Progress text for TTL_CHECK4UPDATE. The results use the TTL_POP_NEWVERSION_CHECK texts
	 * further down.
	 */
	public static final 		String[]  LBL_CHECK4UPDATE_CHECKING = new String[]{"Prüfe auf Update ...", "Checking for update ..."};
	
	//-- Strings für Popups
	public static final 		String[]  TTL_POP_ATTENTION = new String[]{"Achtung", "Attention"};
	public static final 		String[]  TTL_POP_ERROR = new String[]{"Fehler", "Error"};
	/**
	 * Generic popup headings for attention, error and information, shared by messages that have no
	 * heading of their own.
	 */
	public static final 		String[]  TTL_POP_INFO = new String[]{"Hinweis", "Information"};
	
	public static final 		String[]  LBL_POP_INFO_FUNDEV = new String[]{"Diese Funktion ist noch nicht verfügbar!", "This feature is not yet available!"};
	
	/**
	 * A generic retry message for temporary failures, with no detail slot.
	 */
	public static final 		String[]  LBL_POP_ERROR_TEMP = new String[]{"Es ist ein vorübergehender Fehler aufgetreten, bitte versuchen Sie es später noch einmal!",
                                                                            "A temporary error occured, please try again later!"};
	public static final 		String[]	LBL_POP_INVALID_EMAILAD = new String[]{"Die eingegebene E-Mailadresse ist ungültig!", "The entered e-mail address is invalid!"};
    
	public static final 		String[]	TTL_POP_CON = new String[]{"Verbindung hergestellt", "Connection established"};
	/**
	 * Connection popups come as heading and body pairs: TTL_POP_CON with LBL_POP_CON here, and
	 * TTL_POP_NOCON with LBL_POP_NOCON below.
	 */
	public static final 		String[]	LBL_POP_CON = new String[]{"Die Verbindung wurde erfolgreich hergestellt.",
                                                                    "The connection was successfully established."};
    
	public static final 		String[]	TTL_POP_NOCON = new String[]{"Verbindung getrennt", "Connection lost"};
	public static final 		String[]	LBL_POP_NOCON = new String[]{"Die Verbindung zum Server wurde getrennt. Es wird versucht die Verbindung wieder herzustellen.",
                                                                     "The connection to server was lost. Client is trying to reconnect."};
	
	public static final 		String[]	LBL_POP_IFA = new String[]{"3MobileMail konnte nicht initialisiert werden, erneut versuchen?",
                                                                   "3MobileMailMOBILE MAIL couldn't be initialized, retry?"};
	
	public static final 		String[]	TTL_POP_NIDERR = new String[]{"Nicht authentifiziert", "Not authenticated"};
	/**
	 * TTL_POP_NIDERR repeats the heading text of TTL_POP_NID at the top, but this body points the
	 * user to support instead of asking them to retry later.
	 */
	public static final 		String[]	LBL_POP_NIDERR = new String[]{"Sie konnten nicht authentifiziert werden. Bitte wenden Sie sich an den Kundensupport",
                                                                      "You couldn't be authenticated. Please contact Customer Care"};

	public static final 		String[]	TTL_POP_ROAMING  = new String[]{"Roaming", "Roaming"};
	public static final 		String[]	LBL_POP_ROAMING = new String[]{"Sie sind im Roaming Bereich, wollen Sie eine Verbindung aufbauen oder Offline bleiben?",
															   "You are in an roaming area, would you like to go online or stay offline?"};
	
	public static final 		String[]	LBL_POP_PREPACC = new String[]{"Bitte geben Sie für dieses Konto noch das Passwort an!",
                                                                       "Please provide the password for this account!"};
	
	public static final 		String[]	TTL_POP_NEWVERSION = new String[]{"Update", "Update"};
	/**
	 * LBL_POP_NEWVERSION1 and LBL_POP_NEWVERSION2 surround a version string. With "2.1" between
	 * them the English ends "...Do you like to install new version 2.1 now?".
	 */
	public static final 		String[]	LBL_POP_NEWVERSION1 = new String[]{"Ihre Version wird nicht mehr unterstützt. Wollen Sie die neue Version ",
                                                                           "Your version is not supported anymore. Do you like to install new version "};
	public static final 		String[]	LBL_POP_NEWVERSION2 = new String[]{" jetzt installieren?", " now?"};
	
	public static final 		String[]	LBL_POP_OPT_NEWVERSION1 = new String[]{"Wollen Sie die neue Version ", "Do you like to install new version "};
	/**
	 * The slots are identical to LBL_POP_NEWVERSION2. LBL_POP_OPT_NEWVERSION1 drops the "not
	 * supported" sentence, and keeping separate arrays lets the two prompts diverge.
	 */
	public static final 		String[]	LBL_POP_OPT_NEWVERSION2 = new String[]{" jetzt installieren?", " now?"};
	
	public static final 		String[]	TTL_POP_NEWVERSION_CHECK = new String[]{"Update-Prüfung", "Update Check"};
	/**
	 * Result text for when the check finds no newer version.
	 */
	public static final 		String[]	LBL_POP_NEWVERSION_CHECK_NAV = new String[]{"Sie verfügen derzeit über die aktuellste Version!", "You are currently using the the latest version!"};
	public static final 		String[]	ERR_POP_NEWVERSION_CHECK = new String[]{"", ""};
	
	public static final 		String[]	TTL_POP_NEWEMAIL = new String[]{"Neue E-Mail", "New e-mail"};
	/**
	 * Singular and plural headings for new mail, matching the message forms below.
	 */
	public static final 		String[]	TTL_POP_NEWEMAILS = new String[]{"Neue E-Mails",  "New e-mails"};
	
	/**
	 * The count-free form for a single message, without a sender.
	 */
	public static final 		String[]	LBL_POP_NEWEMAIL = new String[]{"Sie haben eine neue E-Mail erhalten!", "You have got a new e-mail!"};
	public static final 		String[]	LBL_POP_NEWEMAIL1 = new String[]{"Sie haben eine neue E-Mail von ", "You have got a new e-mail from "};
	/**
	 * LBL_POP_NEWEMAIL1, a sender and LBL_POP_NEWEMAIL2 form one line. German needs "erhalten"
	 * after the sender, which is why the tail is its own fragment: "Sie haben eine neue E-Mail von
	 * X erhalten: " plus any following text.
	 */
	public static final 		String[]	LBL_POP_NEWEMAIL2 = new String[]{" erhalten: ", ": "};
	
	public static final 		String[]	LBL_POP_NEWEMAILS1 = new String[]{"Sie haben ", "You have got "};
	/**
	 * LBL_POP_NEWEMAILS1 + 3 + LBL_POP_NEWEMAILS2 gives "You have got 3 new e-mails!" and "Sie
	 * haben 3 neue E-Mails erhalten!". The count itself belongs to neither array.
	 */
	public static final 		String[]	LBL_POP_NEWEMAILS2 = new String[]{" neue E-Mails erhalten!", " new e-mails!"};
    
	public static final 		String[]	LBL_POP_HOME_NOTREFRESHED = new String[]{"Die Aktualisierung Ihrer Konten ist derzeit nicht möglich",
                                                                                 "Update of your accounts is currently not possible"};
	/**
	 * DETMSG1, a name and DETMSG2 put the name in single quotes, then the provider reply follows:
	 * "No connection to 'X'. Answer from provider: " plus that reply.
	 */
	public static final 		String[]	LBL_POP_HOME_NOTREFRESHED_DETMSG1 = new String[]{"Keine Verbindung zu '", "No connection to '"};
	public static final 		String[]	LBL_POP_HOME_NOTREFRESHED_DETMSG2 = new String[]{"'. Antwort des Providers: ", "'. Answer from provider: "};
    
	/**
	 * Same opening as DETMSG1, but DETGEN2 only closes the quote, giving "No connection to 'X'"
	 * for the case without a provider reply.
	 */
	public static final 		String[]	LBL_POP_HOME_NOTREFRESHED_DETGEN1 = new String[]{"Keine Verbindung zu '", "No connection to '"};
	public static final 		String[]	LBL_POP_HOME_NOTREFRESHED_DETGEN2 = new String[]{"'", "'"};
	
	public static final 		String[]	LBL_POP_IBX_NOTREFRESHED = new String[]{"Keine Verbindung zur Inbox", "No connection to your inbox"};
	/**
	 * The inbox variant has no name to insert. Its text ends in ": " so the provider reply can be
	 * appended.
	 */
	public static final 		String[]	LBL_POP_IBX_NOTREFRESHED_DETMSG = new String[]{"Keine Verbindung zur Inbox. Antwort des Providers: ",
                                                                                           "No connection to your inbox. Answer from provider: "};
    
	/**
	 * Each delete step has singular and plural arrays: question, success and failure, six arrays
	 * in all.
	 */
	public static final 		String[]	LBL_POP_IBX_DEL = new String[]{"Möchten Sie diese E-Mail löschen?", "Do you like to delete this e-mail?"};
	public static final 		String[]	LBL_POP_IBX_DEL_PL = new String[]{"Möchten Sie diese E-Mails löschen?", "Do you like to delete these e-mails?"};
	public static final 		String[]	LBL_POP_IBX_DELOK = new String[]{"Die E-Mail wurde gelöscht!", "The e-mail has been deleted!"};
	public static final 		String[]	LBL_POP_IBX_DELOK_PL = new String[]{"Die E-Mails wurden gelöscht!", "The e-mails have been deleted!"};
	public static final 		String[]	LBL_POP_IBX_DELNOK = new String[]{"Die E-Mail konnte nicht gelöscht werden", "The e-mail could not be deleted"};
	public static final 		String[]	LBL_POP_IBX_DELNOK_PL = new String[]{"Die E-Mails konnten nicht gelöscht werden", "The e-mails could not be deleted"};
	
	public static final 		String[]	LBL_POP_NOTYET_LOADED = new String[]{"Die E-Mail wird noch geladen", "The e-mail is still loading"};
	public static final 		String[]	LBL_POP_READ_LOADNOK = new String[]{"Die E-Mail konnte nicht geladen werden", "The e-mail could not be loaded"};
	/**
	 * Distinct from LBL_POP_READ_LOADNOK: this message reports that another client removed the
	 * message, not that loading failed.
	 */
	public static final 		String[]	LBL_POP_READ_ALREADYDELETED = new String[]{"Die E-Mail wurde von einem anderen Mailclient gelöscht!",
                                                                                    "The e-mail has been deleted by another e-mail client!"};
    
	public static final 		String[]	LBL_POP_ATT_NOTSUPPORTED = new String[]{"Zu diesem Anhangstyp gibt es leider keine Vorschau!",
                                                                                "Unfortunately there is no preview for this attachment type!"};
	/**
	 * Two separate "not supported" cases: no preview exists for the type, or the phone cannot
	 * handle the type at all.
	 */
	public static final 		String[]	LBL_POP_ATT_NOTSUPPORTEDBYDEV = new String[]{"Der Anhangstyp wird von Ihrem Handy leider nicht unterstützt!",
                                                                                     "Unfortunately the attachment type is not supported by your mobile phone!"};
	public static final 		String[]	LBL_POP_ATT_LOADNOK = new String[]{"Der Anhang konnte nicht geladen werden",
                                                                           "The attachment could not be loaded"};
	
	/**
	 * A question, not a refusal: it asks before sending a message with an empty body.
	 */
	public static final 		String[]	LBL_POP_WRITE_EMPTYMSG = new String[]{"Sie haben noch keine Nachricht eingegeben. Möchten Sie die E-Mail trotzdem senden?",
                                                                              "You have not entered a message. Do you like to send the e-mail anyway?"};
	
	/**
	 * With 100 between LBL_POP_WRITE_TOCC_TOOLONG and LBL_POP_WRITE_TOCC_TOOLONG2 the English
	 * reads "...(max. 100 chars.) was exceeded!". The second fragment supplies the unit, so only
	 * the number goes in between.
	 */
	public static final 		String[]	LBL_POP_WRITE_TOCC_TOOLONG = new String[]{"Die E-Mailaddresse wurde nicht hinzugefügt, da die Maximallänge des Eingabefelds (max. ", "The e-mail address wasn't added because maximum length of input field (max. "};
	public static final 		String[]	LBL_POP_WRITE_TOCC_TOOLONG2 = new String[]{" Zeichen) überschritten wurde!", " chars.) was exceeded!"};
	
	/**
	 * LBL_POP_WRITE_MAXALLOWEDATTS1 + 5 + LBL_POP_WRITE_MAXALLOWEDATTS2 gives "You can add max. 5
	 * attachments!" and "Es können max. 5 Anhänge hinzugefügt werden!".
	 */
	public static final 		String[]	LBL_POP_WRITE_MAXALLOWEDATTS1 = new String[]{"Es können max. ", "You can add max. "};
    public static final 		String[]	LBL_POP_WRITE_MAXALLOWEDATTS2 = new String[]{" Anhänge hinzugefügt werden!", " attachments!"};
	
	public static final 		String[]	LBL_POP_WRITE_SENTOK = new String[]{"Die E-Mail wurde gesendet!", "The e-mail has been sent!"};
	public static final 		String[]	LBL_POP_WRITE_SENTNOK = new String[]{"Die E-Mail konnte nicht gesendet werden", "The e-mail could not be sent"};
	
	/**
	 * The product name is written into both literals rather than taken from APP_NAME, as it also
	 * is in LBL_POP_SETACC_DEL, LBL_POP_CONTACTS_DENIED and LBL_POP_EXIT, so a rename must edit
	 * each of them.
	 */
	public static final 		String[]	LBL_POP_WRITE_SEARCHFILES_DENIED = new String[]{"Zur Anzeige von Dateien benötigt 3MobileMail Rechte zum Zugriff auf das Dateisystem des Telefons!", 
                                                                                        "For displaying files 3MobileMail needs rights to access the file system of the phone!"};
	
	public static final 		String[]	LBL_POP_WRITE_DISC = new String[]{"Möchten Sie die E-Mail verwerfen?", "Do you like to discard this e-mail?"};
	
	public static final 		String[]	TTL_POP_WRITE_CONT_DRAFT = new String[]{"Entwurf", "Draft"};
	/**
	 * Question that goes with the TTL_POP_WRITE_CONT_DRAFT heading above, for resuming a saved
	 * draft.
	 */
	public static final 		String[]	LBL_POP_WRITE_CONT_DRAFT = new String[]{"Möchten Sie Ihren letzten Entwurf fortsetzen?",
                                                                                "Do you like to continue your last draft?"};
	
	public static final 		String[]	LBL_POP_SETACC_GETSETNOK = new String[]{"Die Einstellungen konnten nicht geladen werden",
                                                                                "The settings could not be loaded"};
	/**
	 * The slots are identical to LBL_POP_SETNTF_DISC further down, but each is a separate array.
	 */
	public static final 		String[]	LBL_POP_SETACC_DISC = new String[]{"Möchten Sie die Änderungen verwerfen?", "Do you like to discard the changes?"};
	
    public static final 		String[]	LBL_POP_SETACC_UPDATEOK = new String[]{"Die Einstellungen wurden gespeichert!", "The settings have been saved!"};	
    public static final 		String[]	LBL_POP_SETACC_UPDATENOK = new String[]{"Die Einstellungen konnten nicht gespeichert werden", "The settings could not be saved"};	
    
    /**
     * Update failure for an address that is already set up. The German says an account already
     * exists for the address, and the English says it was already defined.
     */
    public static final 		String[]	LBL_POP_SETACC_UPDATENOK_EMAILADEXISTS = new String[]{"Für diese E-Mailadresse ist bereits ein E-Mail Konto eingerichtet!", "You already defined this e-mail account!"};
    
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_EMAILPW  = new String[]{"Kennwort ist falsch", "Password is wrong"};
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_PIUSEREMAILPW  = new String[]{"Benutzername oder Kennwort sind falsch", "Username or password are wrong"};
	/**
	 * The texts from here to LBL_POP_SETACC_UPDATENOK_UNKNOWN_MSG split into fixed messages and
	 * ones ending in ": ". The latter take the provider answer appended, as in "Authentication
	 * failed, answer from provider: " plus the reply.
	 */
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_AUTHFAILED_MSG = new String[]{"Authentifizierung fehlgeschlagen, Antwort des Providers: ",
                                                                                                   "Authentication failed, answer from provider: "};
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_PISERVER  = new String[]{"Server ist falsch", "Server is wrong"};
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_REFUSED  = new String[]{"Verbindungsaufbau zurückgewiesen", "Connection refused"};
	/**
	 * Server, refused, timeout and unknown errors are separate fixed texts. Only UNKNOWN_MSG below
	 * takes an appended reply.
	 */
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_TIMEOUT  = new String[]{"Verbindungsfehler oder Zeitüberschreitung", "Connection error or timeout"};
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_UNKNOWN  = new String[]{"Unbekannter Verbindungsfehler", "Unknown connection error"};
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_UNKNOWN_MSG  = new String[]{"Verbindungsfehler, Antwort des Providers: ", "Connection error, answer from provider: "};
	
	public static final 		String[]	LBL_POP_SETACC_UPDATENOK_LOCKED = new String[]{"Dieses Konto ist derzeit gesperrt", "Account is currently locked"};	
    
    public static final 		String[]	LBL_POP_SETACC_DEL = new String[]{"Möchten Sie dieses Konto aus 3MobileMail entfernen?", "Do you like to remove this account from 3MobileMail?"};
    public static final 		String[]	LBL_POP_SETACC_DELOK = new String[]{"Das Konto wurde entfernt!", "The account has been removed!"};
    /**
     * Remove-account question, success and failure, following the same three-step pattern as the
     * mail delete texts.
     */
    public static final 		String[]	LBL_POP_SETACC_DELNOK = new String[]{"Das Konto konnte nicht entfernt werden", "The account could not be removed"};
    
    /**
     * The question that asks for the automatic-deletion day count labelled by LBL_SETACC_MAILDEL.
     */
    public static final 		String[]	LBL_SETACC_AUTOMAILDEL = new String[]{"Nach wievielen Tagen sollen Ihre E-Mails automatisch gelöscht werden?",
                                                                              "After how many days should your e-mails be deleted?"};
    
    public static final 		String[]	LBL_POP_CONTACTS_DENIED = new String[]{"Zur Anzeige der Kontakte benötigt 3MobileMail Rechte zum Zugriff auf die Kontaktliste des Telefons!",
                                                                               "For displaying the contacts 3MobileMail needs rights to access the contact list of the phone!"};
    /**
     * Three empty-result texts: none found by a search, none used yet, and none at all. Keeping
     * them separate gives each case its own wording.
     */
    public static final 		String[]	LBL_POP_CONTACTS_NONEFOUND = new String[]{"Keine Kontakte gefunden!", "No contacts found!"};
    public static final 		String[]	LBL_POP_CONTACTS_NOLFFOUND = new String[]{"Noch keine Kontakte verwendet!", "No contacts used yet!"};
    public static final 		String[]	LBL_POP_CONTACTS_NONE = new String[]{"Keine Kontakte vorhanden!", "No contacts available!"};
    
    public static final 		String[]	LBL_POP_CONTACTS_NOEMAILAD = new String[]{"Dem ausgewählten Kontakt ist keine E-Mailadresse zugewiesen!",
                                                                                  "There is no e-mail address assigned to the selected contact!"};
    
    public static final 		String[]	LBL_POP_CONTACTS_LOADERROR = new String[]{"Die Kontakte konnten nicht geladen werden!",
                                                                                  "The contacts couldn't be loaded!"};
	
	public static final 		String[]	LBL_POP_CAM_NOSUPPORT = new String[]{"Kamera ist nicht vorhanden oder wird nicht unterstützt!", "Camera ist not available or not supported!"};
	public static final 		String[]	LBL_POP_CAM_SECURITY_ERROR = new String[]{"Kamerazugriff nicht erlaubt!", "Camera access not allowed!"};
	public static final 		String[]	LBL_POP_CAM_IO_ERROR = new String[]{"Kamerazugriff fehlgeschlagen!", "Camera access failed!"};
	/**
	 * Camera failures split by cause: no camera, access denied and access failed, with this array
	 * as the catch-all for anything else.
	 */
	public static final 		String[]	LBL_POP_CAM_ERROR = new String[]{"Unbekannter Kamerafehler!", "Unknown camera error!"};
	
	public static final 		String[]	LBL_POP_SETNTF_DISC = new String[]{"Möchten Sie die Änderungen verwerfen?", "Do you like to discard the changes?"};	
	/**
	 * Offers to copy one account's notification settings to every account, in line with
	 * LBL_SETNTF_INFO's per-account note.
	 */
	public static final 		String[]	LBL_POP_SETNTF_USE4ALL = new String[]{"Möchten Sie diese Einstellungen für alle Konten übernehmen?", "Do you like to use this settings for all accounts?"};	

	public static final 		String[]	LBL_POP_ADDACC_ADDOK = new String[]{"Ihr Konto wurde eingerichtet!", ""};	
	/**
	 * Add-account failures that each name the input still missing: protocol, server or username.
	 * NOTSUPPORTED below asks for no further input.
	 */
	public static final 		String[]	LBL_POP_ADDACC_ADDNOK_CHOOSE_PROT = new String[]{"Bitte wählen Sie das gewünschte Protokoll aus!", "Please select the desired protocol!"};
	public static final 		String[]	LBL_POP_ADDACC_ADDNOK_NOTSUPPORTED = new String[]{"Der E-Mail Provider wird nicht unterstützt", "The e-mail provider is not supported"};	
	public static final 		String[]	LBL_POP_ADDACC_ADDNOK_SERVERINFO = new String[]{"Der Server des E-Mail Providers wurde leider nicht erkannt. Geben Sie bitte noch den Server an!", "Unfortunately the server of the e-mail provider is unknown. Please enter additionally the server!"};
	public static final 		String[]	LBL_POP_ADDACC_ADDNOK_PIUSER = new String[]{"Bitte geben Sie noch den Benutzernamen an!", "Please enter additionally your username!"};
	
	public static final 		String[]	LBL_POP_ADDACC_DISC = new String[]{"Möchten Sie die Eingaben verwerfen?", "Do you like to discard your inputs?"};	
    
	/**
	 * Reports that the account limit is reached. The limit value itself is not part of this text.
	 */
	public static final 		String[]	LBL_POP_ADDACC_MAXNRACCS = new String[]{"Sie haben bereits die maximale Anzahl an Konten eingerichtet!",
                                                                                "You already setup the maximum number of accounts!"};
	
	/**
	 * LBL_POP_LINK_MSISDN1, a phone number and LBL_POP_LINK_MSISDN2 form the question. German
	 * needs " anrufen?" after the number while English needs only "?", as in "Do you like to call
	 * phone number X?".
	 */
	public static final 		String[]	LBL_POP_LINK_MSISDN1 = new String[]{"Möchten Sie die Rufnummer ", "Do you like to call phone number "};
	public static final 		String[]	LBL_POP_LINK_MSISDN2 = new String[]{" anrufen?", "?"};	
	
	/**
	 * The same split for a web address: German ends with " im Browser aufrufen?" and English with
	 * " in browser?".
	 */
	public static final 		String[]	LBL_POP_LINK_URL1 = new String[]{"Möchten Sie die Webadresse ", "Do you like to open web address "};
	public static final 		String[]	LBL_POP_LINK_URL2 = new String[]{" im Browser aufrufen?", " in browser?"};	
	
	/**
	 * The same split for a mail address. German puts " schreiben?" after the address.
	 */
	public static final 		String[]	LBL_POP_LINK_EMAILAD1 = new String[]{"Möchten Sie ein neue E-Mail an ", "Do you like to write a new e-mail to "};
	public static final 		String[]	LBL_POP_LINK_EMAILAD2 = new String[]{" schreiben?", "?"};
	
	public static final 		String[]	TTL_POP_EXIT = new String[]{"Beenden", "Exit"};
	/**
	 * Question for the TTL_POP_EXIT heading above, whose text repeats CMD_EXIT.
	 */
	public static final 		String[]	LBL_POP_EXIT = new String[]{"Wollen Sie 3MobileMail beenden?",
                                                                    "Do you like to exit 3MobileMail?"};	
	
	//-- Error Messages
	public static final 		String[]	ERR_WRONG_INPUT = new String[]{"Überprüfen Sie bitte Ihre Eingaben!", "Please check your inputs!"};
	/**
	 * ERR_NO_INPUT_1 + an ERR_FIELD_ phrase + ERR_NO_INPUT_2 builds a missing-input message. With
	 * ERR_FIELD_SUBJECT it gives "Please enter a subject!" and "Geben Sie bitte einen Betreff
	 * ein!". The German " ein!" completes the separable verb, so it cannot be dropped.
	 */
	public static final 		String[]	ERR_NO_INPUT_1 = new String[]{"Geben Sie bitte ", "Please enter "};
	public static final 		String[]	ERR_NO_INPUT_2 = new String[]{" ein!", "!"};
	public static final 		String[]	ERR_NO_INPUT_GEN = new String[]{"Es fehlen noch Eingaben!", "Inputs are missing"};
	/**
	 * ERR_INV_INPUT_1 and ERR_INV_INPUT_2 bracket one or more field names, as in "Invalid inputs:
	 * " + "'from'-value" + "!". ERR_AND at the end of the class has no surrounding spaces, so
	 * joining names with it needs spaces added.
	 */
	public static final 		String[]	ERR_INV_INPUT_1 = new String[]{"Ungültige Eingaben: ", "Invalid inputs: "};
	public static final 		String[]	ERR_INV_INPUT_2 = new String[]{"!", "!"};
	
	/**
	 * The write-view field phrases are in the German accusative with an article, so they fit after
	 * "Geben Sie bitte ". The article, "den", "einen" or "eine", follows each noun's gender.
	 */
	public static final 		String[]	ERR_FIELD_TOADRESS = new String[]{"die E-Mailadresse des Empfängers", "e-mail address of receiver"};
	public static final 		String[]	ERR_FIELD_CCADRESS = new String[]{"die CC E-Mailadresse(n)", "CC e-mail address(es)"};
	public static final 		String[]	ERR_FIELD_SUBJECT = new String[]{"einen Betreff", "a subject"};
	public static final 		String[]	ERR_FIELD_TEXT = new String[]{"eine Nachricht", "a message"};

	/**
	 * Account field phrases. The possessives "Ihre", "Ihr" and "Ihren" change with gender in the
	 * same accusative slot.
	 */
	public static final 		String[]	ERR_FIELD_ACCADDRESS = new String[]{"Ihre E-Mailadresse", "your e-mail address"};
	public static final 		String[]	ERR_FIELD_ACCPASSWORD = new String[]{"Ihr Kennwort", "your password"};	
	public static final 		String[]	ERR_FIELD_ACCPIUSER = new String[]{"Ihren Benutzernamen", "your username"};	
	public static final 		String[]	ERR_FIELD_ACCPISERVER = new String[]{"den Server", "the server"};	
	
	/**
	 * Each of these fields has two forms. The plain one, with "den", fits the ERR_NO_INPUT_ frame.
	 * The "2" form has no article and starts a sentence, as in "'Von'-Wert muss eine Zahl sein".
	 */
	public static final 		String[]	ERR_FIELD_FROM = new String[]{"den 'Von'-Wert", "the 'from'-value"};
	public static final 		String[]	ERR_FIELD_FROM2 = new String[]{"'Von'-Wert", "'from'-value"};
	public static final 		String[]	ERR_FIELD_TILL = new String[]{"den 'Bis'-Wert", "the 'till'-value"};
	public static final 		String[]	ERR_FIELD_TILL2 = new String[]{"'Bis'-Wert", "'till'-value"};
	
	/**
	 * Unlike its neighbours, this phrase carries a context prefix and no article, so it reads as a
	 * label after ERR_INV_INPUT_1 rather than inside the ERR_NO_INPUT_ frame.
	 */
	public static final 		String[]	ERR_FIELD_DAYS = new String[]{"Automatisch Löschen: Tage", "Automatic deletion: days"};		
	public static final 		String[]	ERR_FIELD_ATMOSTHOUR = new String[]{"den Wert für 'Höchstens alle x Stunden'", "the value for 'max. every x hours'"};
	/**
	 * The "2" form again drops the article so it can start a sentence, as in "value for 'max.
	 * every x hours' must be a number".
	 */
	public static final 		String[]	ERR_FIELD_ATMOSTHOUR2 = new String[]{"Wert für 'Höchstens alle x Stunden'", "value for 'max. every x hours'"};
	
	/**
	 * Predicate fragments that start with a space and follow a field phrase, as in ERR_FIELD_FROM2
	 * + ERR_INTEGER giving "'from'-value must be a number".
	 */
	public static final 		String[]	ERR_INTEGER = new String[]{" muss eine Zahl sein", " must be a number"};
	/**
	 * The range text matches hours of the day, 0 to 23 inclusive, as used by the From and Till
	 * hour fields.
	 */
	public static final 		String[]	ERR_TYPE_HOUROFDAY_LIMITS = new String[]{" muss eine Zahl zwischen 0 und 23 sein", " must be a number between 0 and 23"};
	/**
	 * ERR_FIELD_FROM2 + ERR_TYPE_HOUROFDAY_DIFF1 + ERR_FIELD_TILL2 + ERR_TYPE_HOUROFDAY_DIFF2
	 * gives "'Von'-Wert muss kleiner als 'Bis'-Wert sein". The German verb "sein" comes last,
	 * which is why a closing fragment exists.
	 */
	public static final 		String[]	ERR_TYPE_HOUROFDAY_DIFF1 = new String[]{" muss kleiner als ", " must be lower than "};	
	public static final 		String[]	ERR_TYPE_HOUROFDAY_DIFF2 = new String[]{" sein", ""};	
    
	/**
	 * A predicate for the interval value, built the same way as ERR_INTEGER after an
	 * ERR_FIELD_ATMOSTHOUR2 subject.
	 */
	public static final 		String[]	ERR_TYPE_HOURS_NEG = new String[]{" muss eine Zahl > 0 sein", " must be a number > 0"};
	
	//-- Other strings
	public static final 		String[]	ERR_AND = new String[]{"und", "and"};
	
}
//------------------------------------------------------------------------------
