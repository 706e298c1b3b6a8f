/*
 * Holds one member as public fields, with contact details, registration date and logo.
 */
package mtc.cloudy.hegin.classes;

public class ListMembers {
public int id;
public String Email;
public String FullName;
public String Mobile;
public String RegDate;
public String Logo;
}
