/*
 * Holds one message as public fields, with owner details and comment, like and read counts. Its
 * media field is typed as Object, so readers must cast it to use it.
 */
package mtc.cloudy.hegin.classes;

public class MsgNew {
	public int id;
	public int Cat;
	public String Date;
	public String attch;
	public String ExpireDate;
	public String Title;
	public String Body;
	public Object media;
	public int Comments;
	public int Likes;
	public int Reads; 
	public String MsgOwnerName;
	public int MsgOwnerID;
}
