/*
 * Holds one comment as public fields, linked to a message by MsgID and to a device by DvcID.
 */
package mtc.cloudy.hegin.classes;

public class Comments {
	public int id;
	public String Date;
	public int MsgID;
	public String Comment;
	public String DvcName;
	public int DvcID;

}
