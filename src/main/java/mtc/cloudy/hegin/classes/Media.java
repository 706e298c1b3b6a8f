/*
 * Wraps a single file string as a public field, with no behavior.
 */
package mtc.cloudy.hegin.classes;

public class Media {
	public String file;

}
