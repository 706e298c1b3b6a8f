/*
 * Holds one pull-down menu entry as public fields, an id and a name.
 */
package mtc.cloudy.hegin.classes;

public class PullDownMenu {
  public int id;
  public String name;
}
