package at.meldalin.mobileemail.model;

/**
 * The days of the week as a bit mask: Sunday 1, Monday 2, Tuesday 4 ... Saturday 64.
 */
public class WeekDays {

	private int mask;

	public WeekDays(int mask) {
		this.mask = mask;
	}

	public int getWeekDayMask() {
		return mask;
	}

	public WeekDays copy() {
		return new WeekDays(mask);
	}

	/** True when every day of days is set. */
	public boolean containsDays(int days) {
		return (mask & days) == days;
	}

	public void addDays(int days) {
		mask |= days;
	}

	public void clearDays(int days) {
		mask &= ~days;
	}

	/** True for the bit of a single day (1 .. 64). */
	public static boolean isDay(int value) {
		return value >= 1 && value <= 64 && (value & (value - 1)) == 0;
	}
}
