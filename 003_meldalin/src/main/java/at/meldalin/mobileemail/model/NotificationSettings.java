package at.meldalin.mobileemail.model;

/**
 * Class to contain the notification settings
 */
public class NotificationSettings {
	
	/** master switch for notications */
	public boolean ntfOn;

	/** flag whether notification registration is ON */
	public boolean pRegOn;
	
	/** hour from which on ntfns are allowed */
	public int fromHour;
	/** hour till which ntfns are allowed */
	public int tillHour;
	
	/** maximum of ntfs per X hours */ 
	public int atmostHours;
	
	/** switch to determine which weekdays ntfns should be done */
	public WeekDays weekdays;
	
	/** is sound on? */
	public boolean soundOn;
	
	/** is phone-vibration on?*/ 
	public boolean vibrationOn;
}
