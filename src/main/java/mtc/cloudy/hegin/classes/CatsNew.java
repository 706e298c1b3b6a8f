/*
 * Holds one category as public fields in which every value, ids and order included, is a String.
 */
package mtc.cloudy.hegin.classes;

public class CatsNew {

	public String CatId;
	public String CatName;
	public String CatDesc;
	public String CatLogo;
	public String FatherID;
	public String CatOrder;
	public String CatView;
}
