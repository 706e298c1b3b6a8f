/*
 * An immutable holder for one row of the members list, built by MainActivity from a ListMembers
 * record (id, full name, registration date, logo) and handed to UserListAdapter.
 */
package mtc.cloudy.hegin;

/**
 * One member of the members list.
 */
public class FeedItem {
    private Integer id;
    private String name, timeStamp, profilePic;

    public FeedItem(Integer id, String name, String timeStamp, String profilePic) {
        this.id = id;
        this.name = name;
        this.timeStamp = timeStamp;
        this.profilePic = profilePic;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public String getProfilePic() {
        return profilePic;
    }
}
