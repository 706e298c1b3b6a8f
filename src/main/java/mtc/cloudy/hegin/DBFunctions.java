/*
 * Keeps one writable SQLite database open through DBhelper and offers reads and writes over
 * categories (cats2), public and private messages, images, feeds, comments, actions, likes and
 * per-message counters. open() must run before any other method, because every query goes through
 * the db field that it sets, and close() shuts the helper down. Read methods copy each cursor row
 * into a HashMap of strings keyed by column name and collect the maps in an ArrayList; many of
 * them also add a category name by calling GetCategoryNameByID once per row. Write methods either
 * change flags in place or, through SaveRow and an update-then-insert pattern, add a row only when
 * none exists for that key. Many reads pick columns by position, so the tables' column order has
 * to match what the code expects.
 */
package mtc.cloudy.hegin;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import mtc.cloudy.hegin.classes.Actions;
import mtc.cloudy.hegin.classes.CatsNew;
import mtc.cloudy.hegin.classes.Comments;
import mtc.cloudy.hegin.classes.Feeds;
import mtc.cloudy.hegin.classes.Images;
import mtc.cloudy.hegin.classes.Messages;

/**
 * Each instance owns its own DBhelper, and db stays null until open() has run.
 */
public class DBFunctions {

    /**
     * This is the handle shared by every query in the class. It is set only in open().
     */
    private SQLiteDatabase db;
    private DBhelper mDBhelper;


    /**
     * getCats and GetCategoryByID read by position. Position 1 (f_id) is fetched but never copied
     * into the maps.
     */
    private String[] CatsColumns = { 
  	        "id","f_id","name","rdate","del","rid","sh","ord","img"
  	       
  	    };
    /**
     * Every message reader copies cr.getString(i) under the name AllColumns[i] for positions 0 to
     * 11. The same array is used for pmessages, so that table needs all of these columns too.
     */
    private String[] AllColumns = { 
    	        "id","title","body","cid","sdate","edate","del","rdate","attch","youtube","love","isLove"
    	       
    	    };
    
    /**
     * Only the helper is built here. Nothing is opened until open() is called.
     */
    public DBFunctions(Context context) {
        mDBhelper = new DBhelper(context);
    }

    
    
    /**
     * If getWritableDatabase throws, the call is tried once more. A second failure is not caught,
     * so it propagates out of open() and db stays null.
     */
    public void open() {
        try {
            db = mDBhelper.getWritableDatabase();
        } catch (Exception e) {
        	 db=null;
            db = mDBhelper.getWritableDatabase();
        }

    }
    
    /**
     * Closing the helper closes the database it handed out. The db field still points at it, so
     * open() must be called again before any further query.
     */
    public void close() {
    	mDBhelper.close();
    }
    

    // Sets the show flag of a single category.
    public void UpdateCatsSh(Integer sh,String id) {
        ContentValues values = new ContentValues();
        values.put("sh",sh);
        // The id is passed as a bound argument, so any string is matched literally against the id
        // column.
        db.update("cats2", values, " id = ?", new String[]{id});
    }
    
    // Sets the show flag of all categories.
    public void UpdateCatsShForAll(Integer sh) {
        ContentValues values = new ContentValues();
        values.put("sh",sh);
        // An empty where clause adds no WHERE to the update, so every category row gets the new sh
        // value.
        db.update("cats2", values, "", null);
    }
    
    // Marks all messages of a category as read.
    public void UpdateMessagesSh(Integer id) {
        ContentValues values = new ContentValues();
        values.put("sh",1);
        // The id is spliced in as a number. A null id produces "cid =null", which matches no rows.
        db.update("messages", values, " cid =" + id, null);
    } 
    
    
    // Marks all messages as read.
    public void UpdateAllMesgAsRead() {
        ContentValues values = new ContentValues();
        values.put("sh",1);
        // As above, the empty where clause touches every row of messages.
        db.update("messages", values, "", null);
    }
    
    // Marks all private messages as read.
    public void UpdateAllMesgAsReadPrv() {
        ContentValues values = new ContentValues();
        values.put("sh",1);
        db.update("pmessages", values, "", null);
    } 
    
    // Marks a single message as read.
    public void UpdateMessagesShBYID(Integer id) {
        ContentValues values = new ContentValues();
        values.put("sh",1);
        // sh=1 is the read state that the unread queries (sh=0) leave out.
        db.update("messages", values, " id =" + id, null);
    }
    
    
    
    // Marks a single message as unread and updates its date.
    public void UpdateMessagesShByID(Integer id,String rdate) {
        ContentValues values = new ContentValues();
        // Setting sh back to 0 puts the message into getMessagesUnread and into the unread counts
        // of the category lists again.
        values.put("sh",0);
        values.put("rdate",rdate);
        db.update("messages", values, " id =" + id, null);
    }
    
    // Sets the delete flag of a single message.
    public void UpdateMessagesDel(Integer id,Integer del) {
        ContentValues values = new ContentValues();
        values.put("del",del);
        db.update("messages", values, " id =" + id, null);
    }
    
    
    /**
     * Stores the love count and the isLove flag as given, using a bound id. SaveMessagesData
     * writes love but never isLove, so this method is what sets isLove.
     */
    public void UpdateMessagesLove(String id,String love,String isLove) {
        ContentValues values = new ContentValues();
        values.put("love",love);
        values.put("isLove",isLove);
        db.update("messages", values, " id = ?", new String[]{id});
    }
    
    
    
    /**
     * Returns every category row, whatever its del or sh value, with no ORDER BY.
     */
    public ArrayList<HashMap<String, String>> getCats(){
    	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
    	
    	 
    	  Cursor  cr=db.query("cats2", CatsColumns,null,null, null, null, null);
          while(cr.moveToNext()){
        	  HashMap<String, String> hdata=new HashMap<String, String>();
        	  hdata.put("id", cr.getString(0));
        	  hdata.put("name", cr.getString(2));
        	  hdata.put("rdate", cr.getString(3));
        	  hdata.put("del", cr.getString(4));
        	  hdata.put("rid", cr.getString(5));
        	  hdata.put("sh", cr.getString(6));
        	  hdata.put("ord", cr.getString(7));
        	  hdata.put("img", cr.getString(8));
        	  
        	 
        	  data.add(hdata);
        	  
          }
     	
     	
     	cr.close();
     	
     	
     	return data;
     	
     	
    }
    
    /**
     * Walks every image of the message except the placeholder URL and keeps column 1 of the last
     * row the cursor returns. There is no ORDER BY, so the pick follows SQLite's row order. If no
     * image is found, the placeholder URL is returned.
     */
    public String getRandImageForOnePost(Integer mid) {
  	  String result="http://images.example/no.png";
  	  String sql="select * from images where mid="+mid+" and img != 'http://images.example/no.png'";
  	  Cursor cr2 = db.rawQuery(sql, null);
  	  while(cr2.moveToNext()){
  		  result=cr2.getString(1);
  		   
  	  }
  	   
  	  cr2.close();
    	
    	return result;
      }
    
    /**
     * Returns top-level categories (f_id = 0) that are shown and not deleted, ordered by ord. Each
     * is left-joined to its count of unread, non-deleted messages, so "c" is null when a category
     * has none.
     */
    public ArrayList<HashMap<String, String>> getCatsOnlyShow(){
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	
   	 String sql="select c.id,c.name,c.img,m.c from "+
                "(select * from cats2 where  del=0 and sh = 1 and f_id = 0) as c "+
                 "left outer join "+
                 "(select count(id) as c,cid from messages where sh=0 and del=0 group by cid) as m " +
                 " on c.id=m.cid " +
                 " order by c.ord ";
   	 // Example: category A (ord 2, three unread) and category B (ord 1, none) give rows B with c
   	 // null, then A with c 3.
   	 Cursor  cr = db.rawQuery(sql, null);
     while(cr.moveToNext()){
   	  HashMap<String, String> hdata=new HashMap<String, String>();
   	  hdata.put("id", cr.getString(0));
   	  
   	  hdata.put("name", cr.getString(1));
   	  hdata.put("img", cr.getString(2));
   	  hdata.put("c", cr.getString(3));
   	 
   	  data.add(hdata);
   	  
     }
  	 
  	
  	cr.close();
     
     
     // A fixed entry with id -1208, an Arabic title, an image URL and a null count is built here.
     // It does not come from cats2.
     HashMap<String, String> hdata2=new HashMap<String, String>();
   	  
   	  hdata2.put("id", "-1208");
   	  
   	  hdata2.put("name", "اخر الأحداث والمشاركات");
   	  hdata2.put("img", "http://images.example/cc.png");
   	  hdata2.put("c", null);
   	 
   	 // Inserting at index 0 puts the fixed entry ahead of every real category. With the example
   	 // above the list becomes fixed, B, A.
   	 data.add(0,hdata2);
  	
     
  	
  	return data;
  	
  	
 }
    
    /**
     * The subquery keeps the parent row itself (id = ?) whatever its del and sh values, plus its
     * shown, non-deleted direct children. The same unread-count join and ord ordering are used.
     * mainCatID is bound twice, once for each placeholder.
     */
    public ArrayList<HashMap<String, String>> getSubCatsFromCatID(String mainCatID){
      	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
      	
      	 String sql="select c.id,c.name,c.img,m.c from "+
                   "(select * from cats2 where id = ? or (del=0 and sh = 1 and f_id = ?) ) as c "+
                    "left outer join "+
                    "(select count(id) as c,cid from messages where sh=0 and del=0 group by cid) as m " +
                    " on c.id=m.cid " +
                    " order by c.ord ";
      	 Cursor  cr = db.rawQuery(sql, new String[]{mainCatID, mainCatID});
      	 int loop=0;
      	 
        while(cr.moveToNext()){
      	  HashMap<String, String> hdata=new HashMap<String, String>();
          // Each row is also printed to standard output as it is read.
          System.out.println("Inserted ID: "+cr.getString(0)+" Name:"+cr.getString(1));
      	  hdata.put("id", cr.getString(0));
      	  
      	  hdata.put("name", cr.getString(1));
      	  hdata.put("img", cr.getString(2));
      	  hdata.put("c", cr.getString(3));
      	 
      	  data.add(hdata);
      	  
      	  loop++;
      	  
        }
        
        
      	
      	
      	cr.close();
        
      	String mainCatName=GetCategoryNameByID(mainCatID);
        HashMap<String, String> hdata2=new HashMap<String, String>();
      	  
      	  hdata2.put("id", "-1208");
      	  
      	  hdata2.put("name", "");
      	  hdata2.put("img", "http://images.example/cc.png");
      	  hdata2.put("c", null);
     	
        
     	
     	return data;
     	
     	
    }
    
    /**
     * Unlike getCatsOnlyShow, this keeps every top-level category, including deleted and hidden
     * ones, and then adds the same fixed first entry.
     */
    public ArrayList<HashMap<String, String>> getCatsMainOnly(){
     	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
     	
     	 String sql="select c.id,c.name,c.img,m.c from "+
     	            "(select * from cats2 where  f_id=0 ) as c "+
                    "left outer join "+
                    "(select count(id) as c,cid from messages where sh=0 and del=0 group by cid) as m " +
                    " on c.id=m.cid " +
                    " order by c.ord ";
     	 Cursor  cr = db.rawQuery(sql, null);
       while(cr.moveToNext()){
     	  HashMap<String, String> hdata=new HashMap<String, String>();
     	  hdata.put("id", cr.getString(0));
     	  
     	  hdata.put("name", cr.getString(1));
     	  hdata.put("img", cr.getString(2));
     	  hdata.put("c", cr.getString(3));
     	 
     	  data.add(hdata);
     	  
       }
    	 
    	
    	cr.close();
       
       
       HashMap<String, String> hdata2=new HashMap<String, String>();
     	  
     	  hdata2.put("id", "-1208");
     	  
     	  hdata2.put("name", "اخر الأحداث والمشاركات");
     	  hdata2.put("img", "http://images.example/cc.png");
     	  hdata2.put("c", null);
     	 
     	 data.add(0,hdata2);
    	
       
    	
    	return data;
    	
    	
   }
    
    
    /**
     * Returns the name in column 2 of the matching category. If cid is null or no row matches, the
     * Arabic default in catName comes back. If several rows matched, the last one would win.
     * Message readers call this once per row, so each list costs one extra query per message.
     */
    public String GetCategoryNameByID(String cid) {
    	String catName="عام";
    	if (cid == null) {
    		return catName;
    	}
    	String sql="select * from cats2 where id=?";
    	Cursor  cr2 = db.rawQuery(sql, new String[]{cid});
        while(cr2.moveToNext()){
        	catName=cr2.getString(2);
        }
    	  
             
      cr2.close();
      
      
    	
    	return catName;
    	
    	
    }
    
    /**
     * Builds a comma list of the direct children's ids, wrapped in -1 entries, for use inside an
     * SQL IN clause. For example, children 5 and 7 give "-1,5,7,-1". When there are no children
     * the result is "NO". Children are matched whatever their del or sh values.
     */
    public String GetSunsCategoryByFatherID(String cid) {
    	String catName="-1,";
    	  int loop=0;
    	String sql="select * from cats2 where f_id=?";
    	Cursor  cr2 = db.rawQuery(sql, new String[]{cid});
        while(cr2.moveToNext()){
        	catName+=cr2.getString(0)+",";
        	loop+=1;
        }
    	  
        catName+="-1";
          // A loop count above zero keeps the list. Zero replaces it with "NO", which getMessages
          // checks for.
          if (loop>0) {
          }else {
        	  catName="NO";  
          }
      cr2.close();
      
      
    	
    	return catName;
    	
    	
    }
    
    
    /**
     * Returns "YES" when a category with this id has sh=1, whatever its del value, and "NO"
     * otherwise. The id is spliced into the SQL unquoted.
     */
    public String CheckIfCatagoryAvilable(Integer cid) {
    	String check = "NO";
    	String sql="select * from cats2 where id="+cid +" and sh=1";
    	Cursor  cr2 = db.rawQuery(sql, null);
        while(cr2.moveToNext()){
        	check="YES";
          }
      cr2.close();
      
      
    
    	return check;
    }
    
    /**
     * Same row-to-map copy as getCats, filtered by a bound id. The list is empty when no category
     * matches.
     */
    public ArrayList<HashMap<String, String>> GetCategoryByID(String cid) {
    	 
    	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
    	 
    	 String sql="select * from cats2 where id= ?";
    	  Cursor  cr=db.rawQuery(sql, new String[]{cid});
          while(cr.moveToNext()){
        	  HashMap<String, String> hdata=new HashMap<String, String>();
        	  hdata.put("id", cr.getString(0));
        	  hdata.put("name", cr.getString(2));
        	  hdata.put("rdate", cr.getString(3));
        	  hdata.put("del", cr.getString(4));
        	  hdata.put("rid", cr.getString(5));
        	  hdata.put("sh", cr.getString(6));
        	  hdata.put("ord", cr.getString(7));
        	  hdata.put("img", cr.getString(8));
        	  
        	 
        	  data.add(hdata);
        	  
          }
     	
     	
     	cr.close();
     	
     	
     	return data;
    	
    	
    }
    
    /**
     * Reads msg_info by position: columns 2, 3 and 4 become the msg_device_* keys. The keys do not
     * match the column names that UpdateMassegeInfo writes to.
     */
    public ArrayList<HashMap<String, String>> GetMsgInfo(String msg_id) {
   	 
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	 
   	 String sql="select * from msg_info where msg_id= ?";
   	  Cursor  cr=db.rawQuery(sql, new String[]{msg_id});
         while(cr.moveToNext()){
       	  HashMap<String, String> hdata=new HashMap<String, String>();
       	  hdata.put("msg_device_id", cr.getString(2));
       	  hdata.put("msg_device_name", cr.getString(3));
       	  hdata.put("msg_device_date", cr.getString(4));
       	  
       	 
       	  data.add(hdata);
       	  
         }
    	
    	
    	cr.close();
    	
    	
    	return data;
   	
   	
   }
    
    /**
     * cid must not be null, because comparing it with 0 unboxes it. A cid of 0 means every unread,
     * non-deleted message. Any other cid means the category and its direct children, whether read
     * or not. Results are newest id first.
     */
    public ArrayList<HashMap<String, String>> getMessages(Integer cid){
    	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
    	
    	 Cursor  cr;
    	 
    	 if (cid!=0) {
        
    		 
    		 // Only one level of children is looked up. Grandchildren's messages are not included.
    		 String suns=GetSunsCategoryByFatherID(cid+"");
    		
    	  
    	  if (suns.equals("NO")) {
        		 cr=db.query("messages", AllColumns,"(cid="+cid+") and del=0 ",null, null, null, "id desc");
    	  }else {
    		  // For example, cid 3 with children 5 and 7 gives "(cid in (-1,5,7,-1) or cid = 3)
    		  // and del=0".
    		  cr=db.query("messages", AllColumns,"(cid in ("+suns+") or cid = "+cid+") and del=0 ",null, null, null, "id desc");
    	  }
    	 }else {
    		 cr=db.query("messages", AllColumns,"sh=0 and del=0 ",null, null, null, "id desc");
    	 }
     	
          while(cr.moveToNext()){
        	  HashMap<String, String> hdata=new HashMap<String, String>();
        	  hdata.put("id", cr.getString(0));
        	  hdata.put("title", cr.getString(1));
        	  hdata.put("body", cr.getString(2));
        	  hdata.put("cid", cr.getString(3));
        	  hdata.put("sdate", cr.getString(4));
        	  hdata.put("edate", cr.getString(5));
        	  
              hdata.put("del", cr.getString(6));
        	  hdata.put("rdate", cr.getString(7));
        	  hdata.put("attch", cr.getString(8));
        	  hdata.put("youtube", cr.getString(9));
        	  hdata.put("love", cr.getString(10));
        	  hdata.put("isLove", cr.getString(11));
        	  // catName adds the category lookup to each row. A missing category gives the default
        	  // name.
        	  hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
        	  data.add(hdata);
        	  
          }
     	
     	
     	cr.close();
     	
     	
     	return data;
     	
     	
    }
    
    
    public ArrayList<HashMap<String, String>> getMessagesBySearch(String q){
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	
   	
    	 // q is wrapped in % on both sides and bound. Any % or _ inside q still acts as a LIKE
    	 // wildcard. SQLite's LIKE ignores case only for ASCII letters. Results are ordered by
    	 // rdate, then id, both descending.
    	 Cursor  cr=db.query("messages", AllColumns,"title like ? and del=0 ",new String[]{"%"+q+"%"}, null, null, "rdate desc ,id desc");
        
    	  
    	 
         while(cr.moveToNext()){
       	  HashMap<String, String> hdata=new HashMap<String, String>();
       	  hdata.put("id", cr.getString(0));
       	  hdata.put("title", cr.getString(1));
       	  hdata.put("body", cr.getString(2));
       	  hdata.put("cid", cr.getString(3));
       	  hdata.put("sdate", cr.getString(4));
       	  hdata.put("edate", cr.getString(5));
       	  
             hdata.put("del", cr.getString(6));
       	  hdata.put("rdate", cr.getString(7));
       	  hdata.put("attch", cr.getString(8));
       	  hdata.put("youtube", cr.getString(9));
       	  hdata.put("love", cr.getString(10));
       	  hdata.put("isLove", cr.getString(11));
       	  hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
       	  data.add(hdata);
       	  
         }
    	
    	
    	cr.close();
    	
    	
    	return data;
    	
    	
   }
    
    
    public ArrayList<HashMap<String, String>> getMessagesUnreadPrv(){
      	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
      	// Unread, non-deleted private messages, read with the message column list and ordered like
      	// getMessagesUnread.
      	Cursor  cr=db.query("pmessages", AllColumns,"sh=0 and del=0 ",null, null, null, "rdate desc ,id desc");
      	
           while(cr.moveToNext()){
         	  HashMap<String, String> hdata=new HashMap<String, String>();
         	  hdata.put("id", cr.getString(0));
         	  hdata.put("title", cr.getString(1));
         	  hdata.put("body", cr.getString(2));
         	  hdata.put("cid", cr.getString(3));
         	  hdata.put("sdate", cr.getString(4));
         	  hdata.put("edate", cr.getString(5));
         	  
                hdata.put("del", cr.getString(6));
         	  hdata.put("rdate", cr.getString(7));
         	  hdata.put("attch", cr.getString(8));
         	  hdata.put("youtube", cr.getString(9));
         	  hdata.put("love", cr.getString(10));
         	  hdata.put("isLove", cr.getString(11));
         	  hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
         	  data.add(hdata);
         	  
           }
      	
      	
      	cr.close();
      	
      	
      	return data;
      	
      	
     }
    
    
    public ArrayList<HashMap<String, String>> getMessagesUnread(){
     	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
     	// Unread, non-deleted messages from all categories, newest rdate first, with id breaking
     	// ties.
     	Cursor  cr=db.query("messages", AllColumns,"sh=0 and del=0 ",null, null, null, "rdate desc ,id desc");
     	
          while(cr.moveToNext()){
        	  HashMap<String, String> hdata=new HashMap<String, String>();
        	  hdata.put("id", cr.getString(0));
        	  hdata.put("title", cr.getString(1));
        	  hdata.put("body", cr.getString(2));
        	  hdata.put("cid", cr.getString(3));
        	  hdata.put("sdate", cr.getString(4));
        	  hdata.put("edate", cr.getString(5));
        	  
              hdata.put("del", cr.getString(6));
        	  hdata.put("rdate", cr.getString(7));
        	  hdata.put("attch", cr.getString(8));
        	  hdata.put("youtube", cr.getString(9));
        	  hdata.put("love", cr.getString(10));
        	  hdata.put("isLove", cr.getString(11));
        	  hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
        	  data.add(hdata);
        	  
          }
     	
     	
     	cr.close();
     	
     	
     	return data;
     	
     	
    }
    
    public ArrayList<HashMap<String, String>> getPrvMsges(){
     	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
     	  
     	 // Every non-deleted private message, read or not, newest id first.
     	 Cursor  cr=db.query("pmessages", AllColumns," del=0 ",null, null, null, "id desc");
     	 
           while(cr.moveToNext()){
         	  HashMap<String, String> hdata=new HashMap<String, String>();
         	  hdata.put("id", cr.getString(0));
         	  hdata.put("title", cr.getString(1));
         	  hdata.put("body", cr.getString(2));
         	  hdata.put("cid", cr.getString(3));
         	  hdata.put("sdate", cr.getString(4));
         	  hdata.put("edate", cr.getString(5));
         	  
               hdata.put("del", cr.getString(6));
         	  hdata.put("rdate", cr.getString(7));
         	  hdata.put("attch", cr.getString(8));
         	  hdata.put("youtube", cr.getString(9));
         	  hdata.put("love", cr.getString(10));
         	  hdata.put("isLove", cr.getString(11));
         	  hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
         	  data.add(hdata);
         	  
           }
      	
      	
      	cr.close();
      	
      	
      	return data;
      	
      	
     }
    
    
   public ArrayList<HashMap<String, String>> getLast10Messages(){
    	 
    	 // Locale.US keeps the digits ASCII, so the formatted number compares correctly whatever
    	 // the device locale is.
    	 SimpleDateFormat ft = new SimpleDateFormat ("yyMMddHHmmss", Locale.US);
    	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
    	  
    	 // The current time is formatted as a 12-digit yyMMddHHmmss number and spliced in
    	 // unquoted. It is compared against sdate and edate, so those must use the same format. HH
    	 // is the 24-hour field, so 14:05 is written as 14.
    	 Cursor  cr=db.query("messages", AllColumns,ft.format(new Date())+" between sdate and edate and del=0 ",null, null, null, "rdate desc ,id desc limit 10");
    	 
          // "limit 10" rides on the orderBy argument, so at most the ten newest messages in the
          // window come back. These rows carry no catName.
          while(cr.moveToNext()){
        	  HashMap<String, String> hdata=new HashMap<String, String>();
        	  hdata.put("id", cr.getString(0));
        	  hdata.put("title", cr.getString(1));
        	  hdata.put("body", cr.getString(2));
        	  hdata.put("cid", cr.getString(3));
        	  hdata.put("sdate", cr.getString(4));
        	  hdata.put("edate", cr.getString(5));
        	  
              hdata.put("del", cr.getString(6));
        	  hdata.put("rdate", cr.getString(7));
        	  hdata.put("attch", cr.getString(8));
        	  hdata.put("youtube", cr.getString(9));
        	  hdata.put("love", cr.getString(10));
        	  hdata.put("isLove", cr.getString(11));
        	  data.add(hdata);
        	  
          }
     	
     	
     	cr.close();
     	
     	
     	return data;
     	
     	
    }
   
   public ArrayList<HashMap<String, String>> getMessagesByID(Integer id){
  	 
  	 SimpleDateFormat ft = new SimpleDateFormat ("yyMMddHHmmss", Locale.US);
  	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
  	  
  	 // Besides the id, the current time must fall between sdate and edate. An expired or
  	 // not-yet-started message gives an empty list even though it is stored.
  	 Cursor  cr=db.query("messages", AllColumns,"id="+id+" and "+ft.format(new Date())+" between sdate and edate and del=0 ",null, null, null, "sh ,id desc");
  	 
        while(cr.moveToNext()){
      	  HashMap<String, String> hdata=new HashMap<String, String>();
      	  hdata.put("id", cr.getString(0));
      	  hdata.put("title", cr.getString(1));
      	  hdata.put("body", cr.getString(2));
      	  hdata.put("cid", cr.getString(3));
      	  hdata.put("sdate", cr.getString(4));
      	  hdata.put("edate", cr.getString(5));
      	  
            hdata.put("del", cr.getString(6));
      	  hdata.put("rdate", cr.getString(7));
      	  hdata.put("attch", cr.getString(8));
      	  hdata.put("youtube", cr.getString(9));
      	  hdata.put("love", cr.getString(10));
      	  hdata.put("isLove", cr.getString(11));
      	  data.add(hdata);
      	  
        }
   	
   	
   	cr.close();
   	
   	
   	return data;
   	
   	
  }
   
   /**
    * Looks only at id, ignoring del and the date window. Returns null when no message has that id.
    */
   public String getMessagesTitleByID(Integer id){
   	 
   	 String title=null;
   	  Cursor  cr=db.query("messages", AllColumns,"id="+id+" ",null, null, null, null);
   	 
        while(cr.moveToNext()){
        	title=cr.getString(1);
        	  
        }
   	
   	
   	cr.close();
   	
   	
   	return title;
   	
   	
  }
   
    
    public ArrayList<HashMap<String, String>> getFeeds(Integer id){
    	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
    	 // Feed rows are copied by position as id, notes, cdate, mid and admin. SaveMessagesData
    	 // stores admin as 1 or 0, so it comes back as "1" or "0".
    	 Cursor  cr=db.rawQuery("select * from feeds where mid = "+id+" order by id desc",null);
    	 while(cr.moveToNext()){
         	  HashMap<String, String> hdata=new HashMap<String, String>();
         	  hdata.put("id", cr.getString(0));
         	  hdata.put("notes", cr.getString(1));
         	  hdata.put("cdate", cr.getString(2));
         	  hdata.put("mid", cr.getString(3));
         	  hdata.put("admin", cr.getString(4));
         	  
         	  
         	  data.add(hdata);
         	  
           }
    	
    	
    	cr.close();
    	
    	
    	return data;
    }
    
    
    public ArrayList<HashMap<String, String>> getImages(Integer id){
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	 // This list includes placeholder images, newest id first.
   	 Cursor  cr=db.rawQuery("select * from images where mid = "+id+" order by id desc",null);
   	 while(cr.moveToNext()){
        	  HashMap<String, String> hdata=new HashMap<String, String>();
        	  hdata.put("id", cr.getString(0));
        	  hdata.put("img", cr.getString(1));
        	  hdata.put("mid", cr.getString(2));
        	  
            	  
        	  data.add(hdata);
        	  
          }
   	
   	
   	cr.close();
   	
   	
   	return data;
   }
   
   public ArrayList<HashMap<String, String>> getAllImagesByMsgId(Integer id){
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	 // The placeholder URL is left out in SQL. The loop below then drops repeated URLs.
   	 Cursor  cr=db.rawQuery("select * from images where mid = "+id+" and img != 'http://images.example/no.png' order by id desc",null);
   	 while(cr.moveToNext()){
       	  HashMap<String, String> hdata=new HashMap<String, String>();
       	  hdata.put("id", cr.getString(0));
       	  hdata.put("img", cr.getString(1));
       	  hdata.put("mid", cr.getString(2));
       	  
       	  int isInList=0;
       	
       	  // The new URL is compared with every entry already kept. Because rows arrive newest
       	  // first, the highest id wins. For example, rows 9:a, 8:b, 7:a give [9:a, 8:b].
       	  for (int j = 0; j < data.size(); j++) {
       		 if (data.get(j).get("img").equals(cr.getString(1))) {
   			isInList=1;
   		}
   		}
       	if (isInList==0) {
   		data.add(hdata);
   	}	   	
         	  
         }
   	
   	
   	cr.close();
   	
   	
   	return data;
   }
   
   public ArrayList<HashMap<String, String>> getYouTubeLinks(Integer id){
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	 Cursor  cr=db.rawQuery("select * from images where mid = "+id+" and img != 'http://images.example/no.png' order by id desc",null);
   	 while(cr.moveToNext()){
       	  HashMap<String, String> hdata=new HashMap<String, String>();
       	  hdata.put("id", cr.getString(0));
       	  hdata.put("img", cr.getString(1));
       	  hdata.put("mid", cr.getString(2));
       	  
       	  
         	  // Only links that start with the www watch form over http or https are kept. Other
         	  // link forms, and ordinary image URLs, are skipped.
         	  if (cr.getString(1).startsWith("https://www.youtube.com/watch?v=") || cr.getString(1).startsWith("http://www.youtube.com/watch?v=")) {
         		  
         		  int isInList=0;
              	
              	  for (int j = 0; j < data.size(); j++) {
              		 if (data.get(j).get("img").equals(cr.getString(1))) {
          			isInList=1;
          		}
          		}
              	if (isInList==0) {
          		data.add(hdata);
          	} 
         	  
         	  
         	  	}
         	  
         }
   	
   	
   	cr.close();
   	
   	
   	return data;
   }
   
   /**
    * Returns 1 when a message with this id is stored, deleted or not, and 0 otherwise.
    * checkISMesegeIDISInMobileDB does the same check for an Integer id.
    */
   public int checkIfStoredMeg(String id){
     	 int isHear=0;
     	 Cursor  cr=db.rawQuery("select * from messages where id = ?",new String[]{id});
     	 while(cr.moveToNext()){
           	  
        	    isHear=1;
             }
     	
      	cr.close();
      	
      	
      	return isHear; 	
   
   }
   
   
   public String getMessgeIsLike(Integer msg_id){
    	 String Status="NO";
    	 // A message counts as liked if any of its msg_like rows has status 1.
    	 Cursor  cr=db.rawQuery("select * from msg_like where msg_id = "+msg_id+" and status = 1 ",null);
    	 while(cr.moveToNext()){
          
    		 Status="YES"; 	  
       	  
           }
    	
     	cr.close();
     	
    	Log.i("LIKE_SYSTEM:", "GET MESSEGE STATUS ... ID OF MSG:"+msg_id+" STATUS is ="+Status);
     	return Status;
     	
  }
   
   
   /**
    * This adds a new row every time it is called and never updates an existing one. Whether a
    * repeat insert for the same message succeeds depends on the table's constraints. A failing
    * insert is only logged.
    */
   public void InsertLiks(Integer msg_id) {
	   try{
	   ContentValues values = new ContentValues();
       values.put("msg_id",msg_id);
       
       values.put("status",1);
       db.insertOrThrow("msg_like", null, values);
       Log.i("LIKE_SYSTEM:", "DONE INSERT NEW LIKE ON DB... ID OF MSG:"+msg_id);
	   }catch (Exception e) {
		   Log.i("LIKE_SYSTEM:", "EXCEPTION INSERT ID OF MSG:"+msg_id);
	}
   }
    
   
   /**
    * Sets status to 0 on every row for the message, so getMessgeIsLike returns "NO" afterwards.
    * Exceptions are logged and swallowed.
    */
   public void DisLiks(Integer msg_id) {
	   try{
	   ContentValues values = new ContentValues();
       
       values.put("status",0);
       db.update("msg_like", values, " msg_id =" + msg_id, null);
       Log.i("LIKE_SYSTEM:", "DONE UPDATE NEW DISLIKE ON DB... ID OF MSG:"+msg_id);
	   }catch (Exception e) {
		   Log.i("LIKE_SYSTEM:", "EXCEPTION UPDATE ID OF MSG:"+msg_id);
		   
	}
   }
   
   
   /**
    * Reads the counter from column 2. If several rows match, the last one wins. 0 is returned when
    * the message has no row.
    */
   public int getMessgeLikeCounters(Integer msg_id){
	   int count=0;
   	 Cursor  cr=db.rawQuery("select * from msg_liks_count where msg_id = "+msg_id+" ",null);
   	 while(cr.moveToNext()){
         
   		 count=cr.getInt(2);	  
      	  
          }
   	
    	cr.close();
    	
   	Log.i("LIKE_SYSTEM:", "GET MESSEGE LIKE COUNT ... ID OF MSG:"+msg_id+" COUNT is ="+count);
    	return count;
    	
   	
}
   
   /**
    * Same lookup as the like counter, against msg_comments_count.
    */
   public int getMessgeCommentsCounters(Integer msg_id){
	   int count=0;
   	 Cursor  cr=db.rawQuery("select * from msg_comments_count where msg_id = "+msg_id+" ",null);
   	 while(cr.moveToNext()){
         
   		 count=cr.getInt(2);	  
      	  
          }
   	
    	cr.close();
    	
   	Log.i("COMMENTS_SYSTEM:", "GET MESSEGE COMMENTS COUNT ... ID OF MSG:"+msg_id+" COUNT is ="+count);
    	return count;
    	
   	
}  
   
   /**
    * Same lookup again, against msg_reads_count. Its log line uses the comments tag and wording.
    */
   public int getMessgeReadsCounters(Integer msg_id){
	   int count=0;
   	 Cursor  cr=db.rawQuery("select * from msg_reads_count where msg_id = "+msg_id+" ",null);
   	 while(cr.moveToNext()){
         
   		 count=cr.getInt(2);	  
      	  
          }
   	
    	cr.close();
    	
   	Log.i("COMMENTS_SYSTEM:", "GET MESSEGE COMMENTS COUNT ... ID OF MSG:"+msg_id+" COUNT is ="+count);
    	return count;
    	
   	
} 
   
   
   public void UpdateMassegeInfo(Integer msg_id,Integer device_id,String device_name,String msg_date) {
	   // x starts at -1, so if the update throws, x stays -1 and no insert is tried. Only an
	   // update that ran and matched no rows leads to the insert.
	   int x=-1;
	   try{
	   ContentValues values = new ContentValues();
	   values.put("device_id",device_id);
	   values.put("device_name",device_name);
	   values.put("msg_date",msg_date);
      	 x = db.update("msg_info", values, " msg_id =" + msg_id, null);
       Log.i("--INFO_SYSTEM:", "DONE UPDATE  ON DB... ID OF MSG:"+msg_id);
	   }catch (Exception e) {
	}
	   // No row was updated, so insert a new one.
	   if (x==0) {
		   try{
		   ContentValues values = new ContentValues();
	       values.put("msg_id",msg_id);
		   values.put("device_id",device_id);
		   values.put("device_name",device_name);
		   values.put("msg_date",msg_date);
	       // If the insert fails, the exception is swallowed and the message simply has no info
	       // row.
	       db.insertOrThrow("msg_info", null, values);
	       Log.i("--INFO_SYSTEM:", "DONE Inserted  ON DB... ID OF MSG:"+msg_id);
		   }catch (Exception e) {
		   }
	   }
   }
   
   
   public void UpdateLiksAndCommentsForMessege(Integer msg_id,Integer msg_count,Integer reads_count,Integer comment_count) {
	   // x starts at -1 here for the same reason: an exception in the first block blocks the
	   // insert.
	   int x=-1;
	   try{
	   ContentValues values = new ContentValues();
       
       values.put("counter",msg_count);
       db.update("msg_liks_count", values, " msg_id =" + msg_id, null);
       
       
       ContentValues values2 = new ContentValues();
       
       values2.put("counter",comment_count);
       // Only this row count is kept. Whether both counter tables get new rows is decided by the
       // comments table alone, so the two are expected to gain rows together.
       x = db.update("msg_comments_count", values2, " msg_id =" + msg_id, null);
       
       
       Log.i("COUNTS_SYSTEM:", "DONE UPDATE  ON DB... ID OF MSG:"+msg_id+" LIKES:"+msg_count+" x = "+x);
	   }catch (Exception e) {
	}
	   // No counter rows yet, so insert them.
	   if (x==0) {
		   try{
		   ContentValues values = new ContentValues();
	       values.put("msg_id",msg_id);
	       
	       values.put("counter",msg_count);
	       // The likes insert and the comments insert share one try block. If the likes insert
	       // throws, the comments insert is skipped.
	       db.insertOrThrow("msg_liks_count", null, values);
	       
	       
	       ContentValues values2 = new ContentValues();
	       values2.put("msg_id",msg_id);
	       
	       values2.put("counter",comment_count);
	       db.insertOrThrow("msg_comments_count", null, values2);
	       
	       Log.i("COUNTS_SYSTEM:", "DONE Inserted  ON DB... ID OF MSG:"+msg_id+" LIKES:"+msg_count+" x = "+x);
		   }catch (Exception e) {
		   }
	   }
	   
	   
	   
	   // x is reset so the reads counter follows its own update-then-insert cycle, independent of
	   // the result above.
	   x=-1;
	   try{
       
       ContentValues values3 = new ContentValues();
       values3.put("counter",reads_count);
       x = db.update("msg_reads_count", values3, " msg_id =" + msg_id, null);
       
       
       
       Log.i("COUNTS_SYSTEM:", "DONE UPDATE  ON DB... ID OF MSG:"+msg_id+" LIKES:"+msg_count+" x = "+x);
	   }catch (Exception e) {
	}
	   if (x==0) {
		   try{
		       
		       ContentValues values3 = new ContentValues();
		       values3.put("msg_id",msg_id);
		       
		       values3.put("counter",reads_count);
		       db.insertOrThrow("msg_reads_count", null, values3);
		       
	       Log.i("COUNTS_SYSTEM:", "DONE Inserted  ON DB... ID OF MSG:"+msg_id+" LIKES:"+msg_count+" x = "+x);
		   }catch (Exception e) {
		   }
	   }
   }  
   
   
   
   /**
    * For each comment, this looks up comment_id and inserts the comment if it is new or updates it
    * otherwise. insertOrThrow is not caught here, so a failed insert ends the loop and propagates
    * to the caller, leaving earlier comments saved.
    */
   public void SaveCommentsData(ArrayList<Comments> msgs){
  	 
  	 ContentValues values;
  	 Cursor  cr;
       Log.i("COMMENT DATABASE:", "START INSERT ... " );
       int count=0;
       for(Comments s : msgs){
       	 int isNewRecord=1;
       	// Existence is checked by the server's comment_id, not by the table's own id column.
       	cr=db.rawQuery("select * from comments where comment_id = ? ",new String[]{String.valueOf(s.id)});
       	while(cr.moveToNext()){
       		isNewRecord=0;
              }
       	
        	cr.close();
        	count++;
       	if (isNewRecord==1) {
       	 values = new ContentValues();
          values.put("dev_id",Integer.valueOf(s.DvcID));
          values.put("msg_id",Integer.valueOf(s.MsgID));
          values.put("comment_id",Integer.valueOf(s.id));
          values.put("name",s.DvcName);
          values.put("comment",s.Comment);
          values.put("date",s.Date);
          
          
          db.insertOrThrow("comments", null, values);
          Log.i("COMMENT DATABASE:", "DONE INSERT ... " );
       	}else {
       		// This branch is the normal update path for a comment that is already stored. It is
       		// not an error path, despite the log text.
       		Log.i("COMMENT DATABASE:", "EXCEPTION ... " );
       		

            // comment_id is left out of the update values. It is the lookup key and stays the
            // same.
            values = new ContentValues();
            values.put("dev_id",Integer.valueOf(s.DvcID));
            values.put("msg_id",Integer.valueOf(s.MsgID));
            values.put("name",s.DvcName);
            values.put("comment",s.Comment);
            values.put("date",s.Date);
            
            
            db.update("comments", values,"comment_id = ?", new String[]{String.valueOf(s.id)});

            Log.i("COMMENT DATABASE:", "DONE UPDATE ... " );
            
       		
       	}
       	
       	
      }
   }
    
   // Inserts the row when the table has no row with this id and updates that row otherwise. A
   // column left out of values takes its default on an insert and keeps its value on an update.
   private void SaveRow(String table, String id, ContentValues values) {
  	 Cursor cr = db.rawQuery("select id from " + table + " where id = ?", new String[]{id});
  	 // moveToNext returns false on an empty cursor, which marks the record as new.
  	 boolean isNewRecord = !cr.moveToNext();
  	 cr.close();
  	 if (isNewRecord) {
  		 // id is added only for the insert. The update keeps its key through the where clause. The
  		 // caller's values object gains the id as well.
  		 values.put("id", id);
  		 db.insertOrThrow(table, null, values);
  	 } else {
  		 db.update(table, values, "id = ?", new String[]{id});
  	 }
   }
   
   // sh is left out, so a new category is shown (the table's default) and a known one keeps the
   // user's choice.
   public void SaveCatsData(ArrayList<CatsNew> cats) {
  	 for (CatsNew c : cats) {
  		 ContentValues values = new ContentValues();
  		 values.put("f_id", c.FatherID);
  		 values.put("name", c.CatName);
  		 values.put("img", c.CatLogo);
  		 values.put("ord", c.CatOrder);
  		 // Rows are keyed by the server's category id, so receiving the same category again
  		 // updates it in place.
  		 SaveRow("cats2", c.CatId, values);
  	 }
   }
   
   /**
    * table is "messages" or "pmessages". sh and isLove are left out, so a new message is unread
    * and not loved and a known one keeps what the user did with it. Pictures and feeds are stored
    * under their own server ids, with the message's id as mid.
    */
   public void SaveMessagesData(String table, ArrayList<Messages> msgs) {
  	 for (Messages m : msgs) {
  		 ContentValues values = new ContentValues();
  		 values.put("title", m.title);
  		 values.put("body", m.body);
  		 values.put("cid", m.cid);
  		 values.put("sdate", m.sdate);
  		 values.put("edate", m.edate);
  		 // del is stored as 1 or 0 to match the del=0 filters used by every message read.
  		 values.put("del", m.del ? 1 : 0);
  		 values.put("rdate", m.rdate);
  		 values.put("attch", m.attch);
  		 values.put("youtube", m.youtube);
  		 values.put("love", m.love);
  		 // The message row is written before its images and feeds, which point back to it through
  		 // mid.
  		 SaveRow(table, String.valueOf(m.id), values);
  		 // Both arrays are null when the server sends none.
  		 if (m.nt_images != null) {
  			 for (Images i : m.nt_images) {
  				 values = new ContentValues();
  				 values.put("img", i.img);
  				 values.put("mid", m.id);
  				 // An image seen again under the same server id is updated, and its mid moves to
  				 // this message.
  				 SaveRow("images", String.valueOf(i.id), values);
  			 }
  		 }
  		 if (m.feeds != null) {
  			 for (Feeds f : m.feeds) {
  				 values = new ContentValues();
  				 values.put("notes", f.notes);
  				 values.put("cdate", f.cdate);
  				 values.put("mid", m.id);
  				 values.put("admin", f.admin ? 1 : 0);
  				 SaveRow("feeds", String.valueOf(f.id), values);
  			 }
  		 }
  	 }
   }
   
   /**
    * Actions are keyed by their server id. getActins later reads type, msg_id, dev_id, dev_name
    * and date by positions 2, 3, 4, 5 and 7, so the table's column order has to match those
    * positions.
    */
   public void SaveActionsData(ArrayList<Actions> actions) {
  	 for (Actions a : actions) {
  		 ContentValues values = new ContentValues();
  		 values.put("title", a.Title);
  		 values.put("type", a.Action);
  		 values.put("msg_id", a.MsgId);
  		 values.put("dev_id", a.DvcID);
  		 values.put("dev_name", a.FullName);
  		 values.put("content", a.ContentText);
  		 values.put("date", a.Record_Date);
  		 SaveRow("actions", String.valueOf(a.id), values);
  	 }
   }
    
   public ArrayList<HashMap<String, String>> getCommentsForMessgeID(Integer msg_id){
  	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
  	 // Comments come back in ascending order of the table's id column.
  	 String sql="select * from comments where msg_id = "+msg_id+" order by id asc";
  	 Cursor  cr = db.rawQuery(sql, null);
       while(cr.moveToNext()){
      	  HashMap<String, String> hdata=new HashMap<String, String>();
      	  hdata.put("name", cr.getString(4));
      	  hdata.put("date", cr.getString(6));
      	  // The avatar URL is built from the device id in column 1, so every comment from one
      	  // device shows the same picture.
      	  hdata.put("img", "http://profiles.example/userImages/profileof_"+cr.getString(1)+".png");
      	  hdata.put("comment", cr.getString(5));
      	  hdata.put("devid", cr.getString(1));
      	  
      	  data.add(hdata);
      	  
         }
  	 
  	
  	cr.close();
    
    
    
  	
  	return data;
  	
  	
 }
    
    
    public int getIsThereComemntsCounts(Integer msg_id){
   	 int count=0;
   	
   	 // Counts comments by stepping through every matching row. It returns 0 when the message has
   	 // none.
   	 Cursor  cr=db.rawQuery("select * from comments where msg_id = "+msg_id+" ",null);
        while(cr.moveToNext()){
        count++;
          }
   	
   	
   	cr.close();
   	
   	
   	return count;
   	
   	
  }
    
    public ArrayList<HashMap<String, String>> getActins(){
     	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
     	 ArrayList<HashMap<String, String>> listOfMsgIDs=new ArrayList<HashMap<String, String>>();
     	 
     	 // Takes at most the 50 newest actions by id, leaving out type 4. Each action is kept as a
     	 // small map of the fields used below.
     	 Cursor  cr2=db.rawQuery("select * from actions where type != 4 order by id desc LIMIT 50",null);
     	 while(cr2.moveToNext()){
     		HashMap<String, String> hdata=new HashMap<String, String>();
        	hdata.put("MSGID", cr2.getString(3));
        	
        	hdata.put("TYPE", cr2.getString(2));
        	hdata.put("DEVID", cr2.getString(4));
        	hdata.put("DEVNAME", cr2.getString(5));
        	hdata.put("DATE", cr2.getString(7));
        	
        	listOfMsgIDs.add(hdata);
           	 Log.i("Loop in action:", "ID:"+cr2.getInt(3));
         }
     	 
     	 cr2.close();
     	 
     	// Second pass: each action's message is looked up, and nothing is produced when the
     	// message is deleted or missing.
     	for (int i = 0; i < listOfMsgIDs.size(); i++) {
     		Cursor  cr = db.query("messages", AllColumns,"id="+listOfMsgIDs.get(i).get("MSGID")+" and del=0 ",null, null, null, "id desc");
    		Log.i("Loop in actionMSG:", "ID:"+listOfMsgIDs.get(i).get("MSGID"));
           while(cr.moveToNext()){
       	  
         	  HashMap<String, String> hdata=new HashMap<String, String>();
         	  
         	  
         	  String actionName="";
         	  String IN="";
         	 int finalMassegeID=Integer.parseInt(listOfMsgIDs.get(i).get("MSGID"));
         	  // Three extra counter queries run for every action that has a matching message.
         	  int likesUpdated=getMessgeLikeCounters(finalMassegeID); 
         	  int commentsUpdated=getMessgeCommentsCounters(finalMassegeID); 
         	  int readsUpdated=getMessgeReadsCounters(finalMassegeID);
         	  
         	 // Counts of the other users besides the one who did the action.
         	 likesUpdated-=1;
        	  commentsUpdated-=1;
        	  
           // Type "1" uses the like count and type "2" the comment count. Types other than 1, 2
           // and 3 leave both the action name and the tail text empty.
           if (listOfMsgIDs.get(i).get("TYPE").equals("1")) {
      		actionName="أعجب ";
      		IN="بالموضوع ";
     	  
      		// When one other user remains, the singular Arabic word is used. When more remain, the
      		// plural is used. When none remain, no count is added. For example, a like counter of
      		// 3 becomes 2 after the subtraction and gives the plural form with 2.
      		if (likesUpdated>0) {
      			String others=" آخرين ";
      			if (likesUpdated==1) {
      				others=" آخر ";
    			}
      			
      			IN="و "+likesUpdated+others+IN;
			}
      	  }
           
           if (listOfMsgIDs.get(i).get("TYPE").equals("2")) {
         		actionName="علق ";
         		IN="على الموضوع ";
        	  
         		if (commentsUpdated>0) {
         			String others=" آخرين ";
         			if (commentsUpdated==1) {
         				others=" آخر ";
       			}
         			IN="و "+commentsUpdated+others+IN;
				}
         	  }
           
           // Shares get no count of other users.
           if (listOfMsgIDs.get(i).get("TYPE").equals("3")) {
         		actionName="شارك ";
         		IN="بالموضوع ";
        	  }
         	  
         	  int isIn=0;
         	  
         	  hdata.put("id", cr.getString(0));
               hdata.put("title", cr.getString(1));
               hdata.put("body", cr.getString(2));
               hdata.put("cid", cr.getString(3));
               hdata.put("sdate", cr.getString(4));
               hdata.put("edate", cr.getString(5));
               
                   hdata.put("del", cr.getString(6));
               hdata.put("rdate", cr.getString(7));
               hdata.put("attch", cr.getString(8));
               hdata.put("youtube", cr.getString(9));
               hdata.put("love", cr.getString(10));
               hdata.put("isLove", cr.getString(11));
              
               hdata.put("DEVICEID",listOfMsgIDs.get(i).get("DEVID"));
               
               hdata.put("COMEFROM", "ACTIONSPAGE");
               // The action text is the action word, then the device user's name, then the tail
               // text built above.
               hdata.put("ACTIONSTRING", actionName+listOfMsgIDs.get(i).get("DEVNAME")+" "+IN);
               hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
               hdata.put("ACTIONDATE", listOfMsgIDs.get(i).get("DATE"));
               hdata.put("ACTIONTYPE",listOfMsgIDs.get(i).get("TYPE"));
               hdata.put("DEVICEUSERNAME", listOfMsgIDs.get(i).get("DEVNAME"));
               
           	  // A message already in the list is skipped. Because actions arrive newest first,
           	  // each message appears once, with its newest action.
           	  for (int j = 0; j < data.size(); j++) {
           		 if (data.get(j).get("id").equals(cr.getString(0))) {
       			isIn=1;
       		}
       		}
           	if (isIn==0) {
       		data.add(hdata);
       	}	   	
         	  
         }
        cr.close();
   	}
   	
     	 
     	return data;
     	
     	
    }
    
    /**
     * Uses the same 50 actions and message lookup as getActins, but adds no counts and does not
     * remove repeats. A message with several actions appears once per action. The tail labels here
     * end with a colon.
     */
    public ArrayList<HashMap<String, String>> getActinsByCat(){
   	 ArrayList<HashMap<String, String>> data=new ArrayList<HashMap<String, String>>();
   	 ArrayList<HashMap<String, String>> listOfMsgIDs=new ArrayList<HashMap<String, String>>();
   	 
   	 Cursor  cr2=db.rawQuery("select * from actions where type != 4 order by id desc LIMIT 50",null);
   	 while(cr2.moveToNext()){
   		HashMap<String, String> hdata=new HashMap<String, String>();
      	hdata.put("MSGID", cr2.getString(3));
      	
      	hdata.put("TYPE", cr2.getString(2));
      	hdata.put("DEVID", cr2.getString(4));
      	hdata.put("DEVNAME", cr2.getString(5));
      	hdata.put("DATE", cr2.getString(7));
      	
      	listOfMsgIDs.add(hdata);
         	 Log.i("Loop in action:", "ID:"+cr2.getInt(3));
       }
   	 
   	 cr2.close();
   	 
   	for (int i = 0; i < listOfMsgIDs.size(); i++) {
   		Cursor  cr = db.query("messages", AllColumns,"id="+listOfMsgIDs.get(i).get("MSGID")+" and del=0 ",null, null, null, "id desc");
  		Log.i("Loop in actionMSG:", "ID:"+listOfMsgIDs.get(i).get("MSGID"));
         while(cr.moveToNext()){
     	  
       	  HashMap<String, String> hdata=new HashMap<String, String>();
       	  
       	  
       	  String actionName="";
       	  String IN="";
       	  
         if (listOfMsgIDs.get(i).get("TYPE").equals("1")) {
    		actionName="أعجب ";
    		IN="بالموضوع: ";
    	  }
         
         if (listOfMsgIDs.get(i).get("TYPE").equals("2")) {
       		actionName="علق ";
       		IN="على الموضوع: ";
       	  }
         
         if (listOfMsgIDs.get(i).get("TYPE").equals("3")) {
       		actionName="شارك ";
       		IN="بالموضوع: ";
       	  }
       	  
        
       	  
       	  hdata.put("id", cr.getString(0));
             hdata.put("title", cr.getString(1));
             hdata.put("body", cr.getString(2));
             hdata.put("cid", cr.getString(3));
             hdata.put("sdate", cr.getString(4));
             hdata.put("edate", cr.getString(5));
             
                 hdata.put("del", cr.getString(6));
             hdata.put("rdate", cr.getString(7));
             hdata.put("attch", cr.getString(8));
             hdata.put("youtube", cr.getString(9));
             hdata.put("love", cr.getString(10));
             hdata.put("isLove", cr.getString(11));
           
             hdata.put("DEVICEID",listOfMsgIDs.get(i).get("DEVID"));
             
             hdata.put("COMEFROM", "ACTIONSPAGE");
             hdata.put("ACTIONSTRING", actionName+listOfMsgIDs.get(i).get("DEVNAME")+" "+IN);
             hdata.put("catName", GetCategoryNameByID(cr.getString(3)));
             
             hdata.put("ACTIONDATE", listOfMsgIDs.get(i).get("DATE"));
             
             hdata.put("ACTIONTYPE",listOfMsgIDs.get(i).get("TYPE"));
             hdata.put("DEVICEUSERNAME", listOfMsgIDs.get(i).get("DEVNAME"));
             data.add(hdata);
       }
      cr.close();
 	}
 	
   	 
   	return data;
   	
   	
  }
    
    /**
     * Returns 1 when a message with this id is stored, whatever its del value, and 0 otherwise.
     */
    public int checkISMesegeIDISInMobileDB(Integer id){
       int isIn=0;
       Cursor  cr=db.query("messages", AllColumns,"id="+id+" ",null, null, null, "id desc");
  	 
          while(cr.moveToNext()){
        	  isIn=1;
          }
         
          cr.close();
          
    	return isIn;
    	
    	
   }
    
}
