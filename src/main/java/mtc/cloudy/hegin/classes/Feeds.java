/*
 * Holds one feed entry as public fields that links a message id to a registrant id, with an admin
 * flag and notes.
 */
package mtc.cloudy.hegin.classes;

public class Feeds {
public int id;
public int MessageId;
public int registersId;
public boolean admin;
public String notes;
public String cdate;
}
