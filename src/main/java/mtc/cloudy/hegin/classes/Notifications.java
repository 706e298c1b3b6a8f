/*
 * Holds one notification as public fields: app, message, device and category ids, plus text, date
 * and type.
 */
package mtc.cloudy.hegin.classes;

public class Notifications {
	public int Appid;
	public int Msgid;
	public int DvcID;
	public int Cat;
	public String NotifyDate;
	public String NotifyText;
	public int NotifyByDvc;
	public int NotifyType;

}
