/*
 * Bundles an array of pull-down menu entries and an array of category nodes into one public-field
 * holder.
 */
package mtc.cloudy.hegin.classes;

public class PCdata {
public PullDownMenu[] pull;
public CatData[] cdata;
}
