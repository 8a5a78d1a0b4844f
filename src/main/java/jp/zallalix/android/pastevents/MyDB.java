/*
 * Creates or opens the SQLite file pastevents.db at schema version 1 through SQLiteOpenHelper,
 * which calls onCreate only when the file does not yet exist, so the single table is built once
 * per install.
 */
package jp.zallalix.android.pastevents;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database and creates the "event" table with the columns MyDBAccess reads and
 * writes.
 */
public class MyDB extends SQLiteOpenHelper {

    private static final String DB_NAME = "pastevents.db";
    /**
     * onUpgrade is empty, so raising this number alone leaves an existing table unchanged.
     */
    private static final int DB_VERSION = 1;

    public MyDB(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps ids rising and never gives a deleted event's id to a new one; the
        // tests expect an event's photo to be named after this id.
        db.execSQL("CREATE TABLE event (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT,"
                + " date INTEGER, date_regist INTEGER, date_sort INTEGER, notifdate INTEGER,"
                + " notiftype INTEGER, iconfile TEXT, imagefile TEXT, style INTEGER,"
                + " mykeyfolder TEXT, mykeyparent TEXT, num0 INTEGER, str0 TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
