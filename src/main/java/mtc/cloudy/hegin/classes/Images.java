/*
 * Holds one image as public fields, with an id, an image string and mid.
 */
package mtc.cloudy.hegin.classes;

public class Images {
public int id;
public String img;
public int mid;
}
