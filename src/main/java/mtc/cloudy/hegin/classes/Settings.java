/*
 * Holds app-wide settings as public fields with no behavior. There are about and URL texts, a
 * receive hour, and boolean switches for registration inputs such as names, mobile, identity,
 * birth date, address and five categories. Many switches have a matching string whose name adds a
 * leading t, but nothing in the class links a flag to its text. Inbox, display type and pull-down
 * menu options close it out.
 */
package mtc.cloudy.hegin.classes;

public class Settings {



	public int id;
	public String nt_resources;

	public String about;
	public String about1;
	public String about2;

	public String url;
	public String url1;
	public String url2;
	public String turl;
	public String turl1;
	public String tur2;
	public String rdate;
	public int reciveHour;
	public int rid;

	public boolean fname;
	public boolean lname ;
	public boolean mob;
	public boolean email;
	public boolean identity;
	public boolean cat;
	public boolean cat2;
	public boolean cat3;
	public boolean cat4;
	public boolean cat5;
	public boolean allow;
	public boolean bdate ;
	public boolean address;
	public boolean sex ;

	public String tfname;
	public String tlname;
	public String tmob;
	public String tidentity;

	public String tcat ;
	public String tcat2;
	public String tcat3;
	public String tcat4;
	public String tcat5;

	public String tbdate;
	public String taddress;
	public boolean activations;

	public String inboxtitle;
	public boolean inbox;
	public int displayType ;
	public boolean PullDownMenu_ch;
	public String PullDownMenu_title;

}
