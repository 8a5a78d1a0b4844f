/*
 * Wraps one writable SQLite database and its "event" table, plus an in-memory list of rows read
 * from it. Inserts, updates and deletes go straight to the table. Lookups by id go through the
 * cached list instead. createCurrentEventArray refills that list, and scheduled loads it only when
 * it is empty, so rows written after a load stay invisible to scheduled until the next reload.
 */
package jp.zallalix.android.pastevents;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDBAccess {



    /**
     * Opened once by getDb; stays null if opening throws SQLException.
     */
    private SQLiteDatabase db = null;
    private Context context;
    /**
     * Cache of rows in date-descending order; this same instance is what createCurrentEventArray
     * returns, so callers holding it see it change on each reload.
     */
    private List<MyEventData> eventArrayList;


    public MyDBAccess(Context context) {
        this.context = context;
        db = this.getDb();
        eventArrayList = new ArrayList<MyEventData>();
    }

    /**
     * Opens the database through MyDB only on the first call; on SQLException the message is
     * logged and null is returned.
     */
    private SQLiteDatabase getDb() {
        if (this.db == null) {
            MyDB event_db = new MyDB(context);
                try {
                    this.db = event_db.getWritableDatabase();
                } catch (SQLException e) {
                    Log.e("getWritableDatabase", e.getLocalizedMessage());
                }
        }
        return db;
    }



    /**
     * Removes every row without touching the cached list or any image files.
     */
    public void deleteAll() {
        db.delete("event", null, null);
    }

    /**
     * Both date_sort and date_regist get the current time in milliseconds, so the sort and regist
     * times held in data are not stored. Returns the new row id from insert narrowed to int, which
     * is -1 when the row could not be written.
     */
    public int addNewEvent(MyEventData data) throws Exception{
        long result;
        Date date = new Date();

        ContentValues values = new ContentValues();

        values.put("title", data.getEventTitle());
        values.put("date", data.getEventTime());
        values.put("date_sort", date.getTime());
        values.put("date_regist", date.getTime());
        values.put("notifdate", data.getNotiftime());
        values.put("notiftype", data.getNotiftype());
        values.put("iconfile", data.getIconfile());
        values.put("imagefile", data.getImagefile());
        values.put("style", data.getStyle());

        values.put("mykeyfolder", "");
        values.put("mykeyparent", "");
        values.put("num0", 0);
        values.put("str0", "");

        result = db.insert("event", "", values);
        return (int)result;
    }


    /**
     * Changes only the style column of the row whose _id matches, and returns true whatever number
     * of rows were updated.
     */
    public boolean updateStyle(int id, int style) throws Exception{
        ContentValues values = new ContentValues();
        values.put("style", style);
        db.update("event", values, "_id = ?", new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Rewrites every column of the matching row from data, including both stored times, and
     * returns true whatever number of rows matched.
     */
    public boolean updateSchedule(int id, MyEventData data) throws Exception{
        ContentValues values = new ContentValues();

        values.put("title", data.getEventTitle());
        values.put("date", data.getEventTime());
        values.put("date_regist", data.getRegistTime());
        values.put("date_sort", data.getSortTime());
        values.put("notifdate", data.getNotiftime());
        values.put("notiftype", data.getNotiftype());
        values.put("iconfile", data.getIconfile());
        values.put("imagefile", data.getImagefile());
        values.put("style", data.getStyle());

        // The reserved columns are reset to the same blanks addNewEvent writes, so keyfolder,
        // keyparent, num and str set on data are not saved.
        values.put("mykeyfolder", "");
        values.put("mykeyparent", "");
        values.put("num0", 0);
        values.put("str0", "");

        db.update("event", values, "_id = ?",
                new String[]{String.valueOf(id)});

        return true;
    }


    /**
     * Deletes the image file under the external storage root first, then the row. An empty
     * imagefile name skips the file step. The event is looked up through scheduled(id), so it must
     * be in the cached list, which is loaded first when empty.
     */
    public boolean removeSchedule(int id) throws Exception {

        //画像ファイルを削除
        MyEventData data = scheduled(id);
        String imagefile = data.getImagefile();

        if(imagefile.length() > 0) {
            // The name is taken relative to the external storage root, e.g. "temp.png" becomes
            // root + "/temp.png", the same form of path BGSelectActivity writes its crop to.
            File file = new File(Environment.getExternalStorageDirectory() + "/" + imagefile);
            if (file.exists()) {
                file.delete();
            }
        }

        // The row is deleted even when no file existed; the cached list keeps the event until it
        // is reloaded.
        db.delete("event", "_id = ?",
                new String[]{String.valueOf(id)});
        return true;
    }

    /**
     * Searches the cached list, loading it from the database first when it is empty. Returns null
     * when no cached row has this id.
     */
    public MyEventData scheduled(int id) {
        if (eventArrayList.isEmpty()) {
            createCurrentEventArray();
        }
        MyEventData result_data = null;

        // Linear scan; the first entry with a matching id wins.
        for (MyEventData data : eventArrayList) {
            if (data.getId() == id) {
                result_data = data;
                break;
            }
        }
        return result_data;
    }

    public List<MyEventData> createCurrentEventArray() {
        eventArrayList.clear();

        Cursor c;
        // The getter indices below follow this column order, so adding or moving a column means
        // changing both together.
        c = db.query("event", new String[]{"_id","title","date","date_regist","date_sort",
                        "notifdate","notiftype","iconfile","imagefile","style",
                        "mykeyfolder","mykeyparent","num0","str0"},
                null, null, null, null,
                "date DESC");

        // An empty table leaves the list empty, so scheduled runs this query again on each of its
        // calls.
        while (c.moveToNext()) {
            Log.d("result", c.getInt(0) +" "+ c.getString(1)+" "+ c.getString(2));

            MyEventData data = new MyEventData();
            data.setId(c.getInt(0));
            data.setEventTitle(c.getString(1));
            data.setEventTime(c.getLong(2));
            data.setRegistTime(c.getLong(3));
            data.setSortTime(c.getLong(4));
            data.setNotiftime(c.getLong(5));
            data.setNotiftype(c.getLong(6));
            data.setIconfile(c.getString(7));
            data.setImagefile(c.getString(8));
            data.setStyle(c.getLong(9));
            data.setKeyfolder(c.getString(10));
            data.setKeyparent(c.getString(11));
            data.setNum(c.getLong(12));
            data.setStr(c.getString(13));

            eventArrayList.add(data);
        }
        c.close();

        return eventArrayList;
    }
}
