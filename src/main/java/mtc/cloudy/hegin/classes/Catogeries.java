/*
 * Holds one category as public fields, with its name, image, display order and a deletion flag.
 */
package mtc.cloudy.hegin.classes;

public class Catogeries {

	public String name;
	public boolean del;
	public int id;
	public String img;
	public String rdate;
	public int ord;
}
