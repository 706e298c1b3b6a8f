/*
 * Tests the local database layer. Each test gets a DBFunctions opened on the Robolectric
 * application before it runs and closed after it. The builder helpers fill only the fields a check
 * needs. Each test saves those objects through the Save* methods and reads them back through the
 * queries, checking order, filtering by the sh, del and love flags, counters, and how a second
 * save of the same ids merges with what is stored. Counts such as getCats().size() being 3 assume
 * each test starts with no stored rows.
 */
package mtc.cloudy.hegin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mtc.cloudy.hegin.classes.Actions;
import mtc.cloudy.hegin.classes.CatsNew;
import mtc.cloudy.hegin.classes.Comments;
import mtc.cloudy.hegin.classes.Feeds;
import mtc.cloudy.hegin.classes.Images;
import mtc.cloudy.hegin.classes.Messages;

@RunWith(RobolectricTestRunner.class)
public class DBFunctionsTest {
    /**
     * Image URL the tests treat as the no-picture value. A message with no images is expected to
     * get it back from getRandImageForOnePost, and an image row holding it is left out of
     * getAllImagesByMsgId.
     */
    private static final String NO = "http://images.example/no.png";
    private DBFunctions db;

    @Before
    public void open() {
        // A fresh helper is made for each test, and open must run before any query. The close in
        // the @After method releases it even when an assertion fails.
        db = new DBFunctions(RuntimeEnvironment.getApplication());
        db.open();
    }

    @After
    public void close() {
        db.close();
    }

    @SafeVarargs
    private static <T> ArrayList<T> list(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    private static String ids(ArrayList<HashMap<String, String>> rows) {
        // Joins the id column of each row in result order, so one assertEquals checks a whole
        // ordering. For example, rows 12, 11, 10 give "12,11,10", and an empty result gives "", as
        // the check after deleting message 12 expects.
        return rows.stream().map(r -> r.get("id")).collect(Collectors.joining(","));
    }

    private static CatsNew cat(String id, String father, String ord) {
        CatsNew c = new CatsNew();
        c.CatId = id;
        c.FatherID = father;
        c.CatOrder = ord;
        // The name is derived from the id, so lookups by id can be checked against "c" + id, for
        // example "c3" for category 3.
        c.CatName = "c" + id;
        return c;
    }

    // Categories 2 and 1 at the top, in that order; 3 is a child of 1.
    private void saveCats() {
        db.SaveCatsData(list(cat("1", "0", "2"), cat("2", "0", "1"), cat("3", "1", "3")));
    }

    private static Messages msg(int id, int cid) {
        Messages m = new Messages();
        m.id = id;
        m.cid = cid;
        m.title = "t" + id;
        m.rdate = "2025-01-01 10:00:00";
        // The yyMMddHHmmss window runs from the smallest to the largest two-digit-year date. This
        // keeps every built message inside the display window that the clock test probes.
        m.sdate = "000101000000";
        m.edate = "991231235959";
        return m;
    }

    private static Images image(int id, String url) {
        Images i = new Images();
        i.id = id;
        i.img = url;
        return i;
    }

    private static Actions action(int id, int type, int msgId, String name) {
        Actions a = new Actions();
        a.id = id;
        a.Action = type;
        a.MsgId = msgId;
        a.FullName = name;
        return a;
    }

    private static Comments comment(int id, String text) {
        Comments c = new Comments();
        c.id = id;
        // Every built comment belongs to message 5 and device 7. The comment test reads message 5
        // and expects the image URL to end in profileof_7, so the URL is derived from DvcID.
        c.MsgID = 5;
        c.DvcID = 7;
        c.Comment = text;
        return c;
    }

    @Test
    public void categories() {
        saveCats();
        assertEquals(3, db.getCats().size());
        // The main-only list has an extra row -1208 first, then the top-level categories in
        // CatOrder order. Child 3 is left out.
        assertEquals("-1208,2,1", ids(db.getCatsMainOnly()));
        // The parent comes back ahead of its children: 1, then its child 3.
        assertEquals("1,3", ids(db.getSubCatsFromCatID("1")));
        assertEquals("c3", db.GetCategoryNameByID("3"));
        // Child ids come wrapped in -1 markers, and a category with no children gives the string
        // "NO".
        assertEquals("-1,3,-1", db.GetSunsCategoryByFatherID("1"));
        assertEquals("NO", db.GetSunsCategoryByFatherID("2"));
        // A newly saved category starts with sh "1".
        assertEquals("1", db.GetCategoryByID("2").get(0).get("sh"));
        // Argument order is value first, then category id. Only category 2 is changed, so 1 still
        // reports "YES".
        db.UpdateCatsSh(0, "2");
        assertEquals("NO", db.CheckIfCatagoryAvilable(2));
        assertEquals("YES", db.CheckIfCatagoryAvilable(1));
        // Sets sh on every stored category at once, so category 1 now reports "NO" too.
        db.UpdateCatsShForAll(0);
        assertEquals("NO", db.CheckIfCatagoryAvilable(1));
    }

    @Test
    public void catsOnlyShowHidesHiddenAndCountsUnread() {
        saveCats();
        db.SaveCatsData(list(cat("4", "0", "4")));
        // Category 4 is hidden here so that getCatsOnlyShow is expected to drop it.
        db.UpdateCatsSh(0, "4");
        db.SaveMessagesData("messages", list(msg(1, 1), msg(2, 1), msg(3, 1), msg(4, 1)));
        db.UpdateMessagesShBYID(3);
        // Of the four messages in category 1, message 3 is now read and message 4 is deleted. That
        // leaves 4 − 2 = 2 counted in c for category 1.
        db.UpdateMessagesDel(4, 1);
        ArrayList<HashMap<String, String>> shown = db.getCatsOnlyShow();
        assertEquals("-1208,2,1", ids(shown));
        // Category 2 has no messages, and its c is null rather than "0".
        assertEquals(null, shown.get(1).get("c"));
        assertEquals("2", shown.get(2).get("c"));
    }

    @Test
    public void messages() {
        saveCats();
        db.SaveMessagesData("messages", list(msg(10, 3), msg(11, 1), msg(12, 2)));
        // Category 0 returns every message, newest id first.
        assertEquals("12,11,10", ids(db.getMessages(0)));
        // Category 1 returns its own message 11 and message 10 of its child 3. Message 12 of
        // category 2 is left out.
        assertEquals("11,10", ids(db.getMessages(1)));
        // Rows carry the category name, here from category 3.
        assertEquals("c3", db.getMessages(3).get(0).get("catName"));
        assertEquals("11", ids(db.getMessagesBySearch("t11")));
        assertEquals("12,11,10", ids(db.getLast10Messages()));
        assertEquals("10", ids(db.getMessagesByID(10)));
        assertEquals("t10", db.getMessagesTitleByID(10));
        assertEquals(1, db.checkIfStoredMeg("10"));
        assertEquals(0, db.checkIfStoredMeg("99"));
        // Marks read by category: message 10 of category 3 leaves the unread list.
        db.UpdateMessagesSh(3);
        assertEquals("12,11", ids(db.getMessagesUnread()));
        // Giving message 10 this later date brings it back into the unread list and at its head,
        // ahead of 12 and 11.
        db.UpdateMessagesShByID(10, "2026-01-01 00:00:00");
        assertEquals("10,12,11", ids(db.getMessagesUnread()));
        db.UpdateMessagesLove("11", "5", "1");
        // The third argument sets isLove; only that effect is checked here.
        assertEquals("1", db.getMessagesByID(11).get(0).get("isLove"));
        db.UpdateMessagesDel(12, 1);
        // Deletion only hides the message. The next check still finds message 12 stored.
        assertEquals("", ids(db.getMessages(2)));
        assertEquals(1, db.checkISMesegeIDISInMobileDB(12));
        db.UpdateAllMesgAsRead();
        assertEquals(0, db.getMessagesUnread().size());
    }

    @Test
    public void privateMessages() {
        // Private messages go to the pmessages table. They show in the private lists but never in
        // getMessagesUnread.
        db.SaveMessagesData("pmessages", list(msg(1, 0), msg(2, 0)));
        assertEquals("2,1", ids(db.getPrvMsges()));
        assertEquals(2, db.getMessagesUnreadPrv().size());
        assertEquals(0, db.getMessagesUnread().size());
        // Marking private messages read clears their unread list but keeps both rows.
        db.UpdateAllMesgAsReadPrv();
        assertEquals(0, db.getMessagesUnreadPrv().size());
        assertEquals(2, db.getPrvMsges().size());
    }

    @Test
    public void imagesAndYouTubeLinks() {
        Messages m = msg(1, 1);
        String a = "http://images.example/a.png";
        m.nt_images = new Images[]{image(1, NO), image(2, a),
                image(3, "https://www.youtube.com/watch?v=x"), image(4, a)};
        db.SaveMessagesData("messages", list(m, msg(2, 1)));
        // All four image rows come back, newest id first.
        assertEquals("4,3,2,1", ids(db.getImages(1)));
        // Only 4 and 3 are expected: row 1 holds NO, and row 2 repeats the URL of row 4.
        assertEquals("4,3", ids(db.getAllImagesByMsgId(1)));
        // Of these rows, only row 3 has a YouTube watch URL, and it is the one expected here.
        assertEquals("3", ids(db.getYouTubeLinks(1)));
        assertNotEquals(NO, db.getRandImageForOnePost(1));
        // Message 2 was saved with no images, so the random pick falls back to NO.
        assertEquals(NO, db.getRandImageForOnePost(2));
    }

    @Test
    public void feeds() {
        Messages m = msg(1, 1);
        Feeds f = new Feeds();
        f.id = 7;
        f.notes = "n";
        f.admin = true;
        m.feeds = new Feeds[]{f};
        db.SaveMessagesData("messages", list(m));
        HashMap<String, String> row = db.getFeeds(1).get(0);
        // mid is the owning message's id, and the boolean admin is stored as "1".
        assertEquals("7 n 1 1", row.get("id") + " " + row.get("notes") + " " + row.get("mid") + " " + row.get("admin"));
    }

    @Test
    public void likes() {
        db.InsertLiks(5);
        assertEquals("YES", db.getMessgeIsLike(5));
        // A message that was never liked reads as "NO".
        assertEquals("NO", db.getMessgeIsLike(6));
        db.DisLiks(5);
        assertEquals("NO", db.getMessgeIsLike(5));
    }

    @Test
    public void countersAndMessageInfo() {
        db.UpdateLiksAndCommentsForMessege(5, 3, 7, 2);
        // Argument order as the getters show: message, likes, reads, comments. The second call
        // overwrites the first rather than adding to it, so likes read 4, not 3 + 4 = 7.
        db.UpdateLiksAndCommentsForMessege(5, 4, 8, 1);
        assertEquals(4, db.getMessgeLikeCounters(5));
        assertEquals(1, db.getMessgeCommentsCounters(5));
        assertEquals(8, db.getMessgeReadsCounters(5));
        db.UpdateMassegeInfo(5, 9, "A", "d1");
        // A second info update for the same message replaces the row instead of adding one, so
        // only the last device, date and name remain.
        db.UpdateMassegeInfo(5, 10, "B", "d2");
        ArrayList<HashMap<String, String>> info = db.GetMsgInfo("5");
        assertEquals(1, info.size());
        assertEquals("10 B d2", info.get(0).get("msg_device_id") + " " + info.get(0).get("msg_device_name")
                + " " + info.get(0).get("msg_device_date"));
    }

    @Test
    public void commentsInsertThenUpdateInPlace() {
        db.SaveCommentsData(list(comment(1, "a"), comment(2, "b")));
        // Saving comment id 1 again updates its text in place. The count stays 2 and the comment
        // stays first.
        db.SaveCommentsData(list(comment(1, "a2")));
        ArrayList<HashMap<String, String>> c = db.getCommentsForMessgeID(5);
        assertEquals(2, c.size());
        assertEquals("a2", c.get(0).get("comment"));
        assertEquals("http://profiles.example/userImages/profileof_7.png", c.get(0).get("img"));
        assertEquals(2, db.getIsThereComemntsCounts(5));
        assertEquals(0, db.getIsThereComemntsCounts(6));
    }

    @Test
    public void actionsFeedCountsTheOthersAndKeepsOneRowPerMessage() {
        db.SaveMessagesData("messages", list(msg(1, 1), msg(2, 1), msg(3, 1)));
        // Counters are set per message: message 1 has 2 likes, message 2 has 3 comments, message 3
        // has 1 like. The action strings below derive their "others" figure from these.
        db.UpdateLiksAndCommentsForMessege(1, 2, 0, 0);
        db.UpdateLiksAndCommentsForMessege(2, 0, 0, 3);
        db.UpdateLiksAndCommentsForMessege(3, 1, 0, 0);
        db.SaveActionsData(list(action(1, 3, 1, "X"), action(2, 1, 1, "A"), action(3, 2, 2, "B"),
                action(4, 1, 3, "C"), action(5, 4, 3, "D")));
        ArrayList<HashMap<String, String>> feed = db.getActins();
        // The id in these rows is the message id, as the row for C on message 3 shows. Message 1
        // is listed once, by the type-1 action of A rather than the type-3 action of X.
        assertEquals("3,2,1", ids(feed));
        assertEquals("أعجب C بالموضوع ", feed.get(0).get("ACTIONSTRING"));
        // The "others" figure is the counter minus the actor. Message 2 has 3 comments, so B plus
        // 2 others.
        assertEquals("علق B و 2 آخرين على الموضوع ", feed.get(1).get("ACTIONSTRING"));
        // Message 1 has 2 likes, so A plus 2 − 1 = 1 other, with the singular wording.
        assertEquals("أعجب A و 1 آخر بالموضوع ", feed.get(2).get("ACTIONSTRING"));
        ArrayList<HashMap<String, String>> byCat = db.getActinsByCat();
        // The by-category feed lists message 1 twice, once for A and once for the type-3 action of
        // X, which comes last.
        assertEquals("3,2,1,1", ids(byCat));
        assertEquals("شارك X بالموضوع: ", byCat.get(3).get("ACTIONSTRING"));
    }

    @Test
    public void messageWindowIsReadOnTheTwentyFourHourClock() {
        // A zone where it is now 18:xx, when a 12-hour clock would read 06:xx.
        TimeZone saved = TimeZone.getDefault();
        long now = System.currentTimeMillis();
        // Picks a whole-hour offset that makes the local hour 18. Offsets above 14 wrap by −24 to
        // stay in a valid zone range. For example, at UTC hour 2 the offset is 16, which wraps to
        // −8, and 2 − 8 = −6 is 18:00.
        int offset = 18 - (int) (now / 3600000 % 24);
        TimeZone.setDefault(new SimpleTimeZone((offset > 14 ? offset - 24 : offset) * 3600000, "T"));
        try {
            // HH is the 24-hour field, so the dates below are written the way the window check is
            // expected to read them.
            SimpleDateFormat f = new SimpleDateFormat("yyMMddHHmmss", Locale.US);
            Messages inside = msg(1, 1);
            inside.sdate = f.format(new Date(now - 3600000));
            inside.edate = f.format(new Date(now + 3600000));
            Messages morning = msg(2, 1);
            // This window runs from 13 to 11 hours ago, which is around 05:00 to 07:00 local time.
            // A 12-hour reading of the current 18:xx as 06:xx would wrongly fall inside it.
            morning.sdate = f.format(new Date(now - 13 * 3600000));
            morning.edate = f.format(new Date(now - 11 * 3600000));
            db.SaveMessagesData("messages", list(inside, morning));
            // Both the latest-messages query and the lookup by id are expected to apply the
            // window: the message that ended 11 hours ago is excluded.
            assertEquals("1", ids(db.getLast10Messages()));
            assertEquals(1, db.getMessagesByID(1).size());
            assertEquals(0, db.getMessagesByID(2).size());
        } finally {
            // The default zone is JVM-wide, so it is put back even when an assertion fails.
            // Otherwise later tests would run in the shifted zone.
            TimeZone.setDefault(saved);
        }
    }

    @Test
    public void secondSaveUpdatesButKeepsUserFlagsAndAddsNothingTwice() {
        CatsNew c = cat("1", "0", "1");
        Messages m = msg(1, 1);
        m.nt_images = new Images[]{image(1, "a")};
        // A Feeds object with default fields is enough to check that a second save adds no extra
        // feed row.
        m.feeds = new Feeds[]{new Feeds()};
        db.SaveCatsData(list(c));
        db.SaveMessagesData("messages", list(m));
        db.SaveActionsData(list(action(1, 1, 1, "A")));
        db.UpdateCatsSh(0, "1");
        db.UpdateMessagesShBYID(1);
        db.UpdateMessagesLove("1", "1", "1");
        c.CatName = "new";
        m.title = "new";
        db.SaveCatsData(list(c));
        // The same ids are saved again with a changed name and title. The checks below expect the
        // new text, while sh, isLove and the read state keep the values the user set in between.
        db.SaveMessagesData("messages", list(m));
        db.SaveActionsData(list(action(1, 1, 1, "A")));
        assertEquals("new", db.GetCategoryNameByID("1"));
        assertEquals("0", db.GetCategoryByID("1").get(0).get("sh"));
        HashMap<String, String> row = db.getMessages(1).get(0);
        assertEquals("new 1", row.get("title") + " " + row.get("isLove"));
        assertEquals(0, db.getMessagesUnread().size());
        assertEquals(1, db.getImages(1).size());
        assertEquals(1, db.getFeeds(1).size());
        // Saving action id 1 twice leaves a single action row.
        assertEquals(1, db.getActinsByCat().size());
    }
}
