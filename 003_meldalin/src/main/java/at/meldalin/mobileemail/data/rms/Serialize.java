package at.meldalin.mobileemail.data.rms;

/**
 * represents an object that can have its data stored in the RMS
 */
public abstract class Serialize 
{
	/**
	 * -1 until the object is first stored; AppRMS then adds a record instead of overwriting one.
	 */
	private int recordID = -1;
	
	abstract public byte[] getByteArrayFromObject();
	
	abstract public void setObjectFromByteArray(byte[] data);

	public int getRecordID() {
		return recordID;
	}

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}
}
