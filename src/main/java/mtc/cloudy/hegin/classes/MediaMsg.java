/*
 * Wraps a single file string as a public field; its shape is the same as Media's.
 */
package mtc.cloudy.hegin.classes;

public class MediaMsg {
	public String file;
}
