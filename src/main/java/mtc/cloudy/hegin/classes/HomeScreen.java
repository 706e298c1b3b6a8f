/*
 * Holds one home-screen field as public fields: caption, order, active state, field type, security
 * level and required flag. FatherId can point to a parent entry.
 */
package mtc.cloudy.hegin.classes;

public class HomeScreen {
public int id;
public int ShowOrder;
public String Caption;
public int Active;
public int Field_Type;
public String FieldTypeName;
public String SecurityLevel;
public String SecurityLevel_Label;
public int Required;
public int FatherId;
public String Record_Date;
}
