/*
 * Holds one category node as public fields, with its name, id, parent id and level.
 */
package mtc.cloudy.hegin.classes;

public class CatData {
	public String name;
	public int id;
	public int pid;
	public int level;
}
