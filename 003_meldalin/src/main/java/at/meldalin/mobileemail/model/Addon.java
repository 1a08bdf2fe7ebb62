/*
 * Public fields describing an add-on: type, code, description, price and purchase state.
 */
package at.meldalin.mobileemail.model;

public class Addon {
	public int type;
	
	public String code;
	public String description;
	public String price;
	
	public boolean bought;
	public long buy4AccID;
	
}
