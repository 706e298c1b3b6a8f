/*
 * Holds one form field's settings as public fields, with its type, whether it is required, its
 * order and an sl value with its name.
 */
package mtc.cloudy.hegin.classes;

public class FieldHome {
public int FieldID;
public String FieldName;
public int FieldType;
public int FieldRequired;
public int FieldOrder;
public int sl;
public String sl_Name;
}
