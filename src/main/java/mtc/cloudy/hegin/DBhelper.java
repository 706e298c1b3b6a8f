package mtc.cloudy.hegin;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Creates the tables DBFunctions uses. DBFunctions reads rows by column index and with select *,
 * so the column order of each table is part of its contract. cats2, messages, pmessages, images,
 * feeds and actions keep the server's ids; the other tables number their rows themselves.
 */
public class DBhelper extends SQLiteOpenHelper {

    public DBhelper(Context context) {
        super(context, "hegin.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A new category is shown (sh 1) and not deleted.
        db.execSQL("create table cats2 (id integer primary key, f_id integer, name text, rdate text,"
                + " del integer default 0, rid integer, sh integer default 1, ord integer, img text)");
        // sdate and edate are integers because they are compared with an unquoted 12-digit
        // yyMMddHHmmss number; an untyped column would keep them as text, which sorts above every
        // number. A new message is unread (sh 0), not deleted and not loved.
        for (String table : new String[]{"messages", "pmessages"}) {
            db.execSQL("create table " + table + " (id integer primary key, title text, body text,"
                    + " cid integer, sdate integer, edate integer, del integer default 0, rdate text,"
                    + " attch text, youtube text, love integer, isLove integer default 0,"
                    + " sh integer default 0)");
        }
        db.execSQL("create table images (id integer primary key, img text, mid integer)");
        db.execSQL("create table feeds (id integer primary key, notes text, cdate text, mid integer,"
                + " admin integer)");
        // comment_id is the server's id; id only keeps the order in which comments arrived.
        db.execSQL("create table comments (id integer primary key autoincrement, dev_id integer,"
                + " msg_id integer, comment_id integer, name text, comment text, date text)");
        db.execSQL("create table actions (id integer primary key, title text, type integer,"
                + " msg_id integer, dev_id integer, dev_name text, content text, date text)");
        db.execSQL("create table msg_info (id integer primary key autoincrement, msg_id integer,"
                + " device_id integer, device_name text, msg_date text)");
        db.execSQL("create table msg_like (id integer primary key autoincrement, msg_id integer,"
                + " status integer)");
        for (String table : new String[]{"msg_liks_count", "msg_comments_count", "msg_reads_count"}) {
            db.execSQL("create table " + table + " (id integer primary key autoincrement,"
                    + " msg_id integer, counter integer)");
        }
    }

    // Version 1 is the only version so far.
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
