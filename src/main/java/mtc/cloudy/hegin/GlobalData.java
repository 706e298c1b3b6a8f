package mtc.cloudy.hegin;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mtc.cloudy.hegin.classes.Settings;

/**
 * The app's shared state, and the helpers that read the server's answers.
 */
public class GlobalData {

    // The app's settings, as the server sent them.
    public static Settings settings;

    // The message on screen: 0 title, 1 body, 2 id, 3 cid, 4 rdate, 5 isLove.
    public static ArrayList<String> MessageDetails = new ArrayList<String>();

    public static String selectedProfileSTATUS;

    /**
     * The text inside the server's <string> answer, with its XML entities decoded.
     */
    public String getJson(String response) {
        int start = response.indexOf('>', response.indexOf("<string")) + 1;
        int end = response.lastIndexOf("</string>");
        return response.substring(start, end).replace("&lt;", "<").replace("&gt;", ">")
                .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
    }

    /**
     * The thumbnail of a YouTube link, or null when the text holds no link.
     */
    public String img(String youtube) {
        if (youtube == null) {
            return null;
        }
        Matcher m = Pattern.compile("(?:watch\\?v=|youtu\\.be/)([\\w-]+)").matcher(youtube);
        return m.find() ? "http://img.youtube.com/vi/" + m.group(1) + "/0.jpg" : null;
    }

    /**
     * The date of an rdate in the server's yyyy-MM-dd HH:mm:ss form; null when it is not one.
     */
    public Date GetDate(String rdate) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(rdate);
        } catch (ParseException e) {
            return null;
        }
    }
}
