/*
 * Holds one action record as public fields with no behavior, tying a message, a device and an
 * action code together.
 */
package mtc.cloudy.hegin.classes;

public class Actions {
	public int id;
	public int MsgId;
	public String Record_Date;
	public String FullName;
	public int DvcID;
	public int Action;

	public String ContentText;
	public String Title;
}
