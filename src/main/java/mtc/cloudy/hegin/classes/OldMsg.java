/*
 * Holds one message as public fields with the same fields as Messages, except for the nested image
 * and feed arrays.
 */
package mtc.cloudy.hegin.classes;

public class OldMsg {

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
	public int love;
}
