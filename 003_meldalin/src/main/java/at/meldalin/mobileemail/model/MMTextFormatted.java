package at.meldalin.mobileemail.model;

import java.util.Vector;

public class MMTextFormatted {
	public Vector textUnits;
	/**
	 * Contains the text that could not be added to the textunits
	 */  
	public String textRest;
	/** vector containing information about contained links in the textUnits */
	public Vector textLinks;
	
	public MMTextFormatted( Vector aTextUnits, String aTextRest, boolean aEnsureOneUnit, Vector aTextLinks) {
		this.textUnits = aTextUnits;
		this.textRest = aTextRest;
		this.textLinks = aTextLinks;
		// Appends an empty unit to the caller's vector whenever requested and no rest is left,
		// even if units are already present.
		if( aEnsureOneUnit && aTextRest == null && aTextUnits != null) {
			this.textUnits.addElement("");
		}
	}
	
	public MMTextFormatted( Vector aTextUnits, String aTextRest, boolean aEnsureOneUnit) {
		this( aTextUnits, aTextRest, aEnsureOneUnit, null);
	}
}
