/*
 * Holds one message as public fields. Beyond its text, dates and flags, it nests arrays of Images
 * and Feeds. MessagesAdapter's map keys attch, youtube, title, love and rdate match field names
 * here.
 */
package mtc.cloudy.hegin.classes;

public class Messages {
	public int id;
	public String title;
	public String body;
	public String attch;
	public String youtube;
	public String rdate;
	public String edate;
	public String sdate;
	public boolean del;
	public int cid;
	public Images[] nt_images;
	public int love;
	public Feeds[] feeds;
}
