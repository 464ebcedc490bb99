/*
 * Creates the app's SQLite file with a single table of name, text and a checked flag. On first
 * creation it seeds one row per entry of the default_shareids_names string array, each with empty
 * text. onCreate needs the Context kept by the constructor to read that array. The version is 1
 * and onUpgrade does nothing.
 */
package com.normeza.taimur.share.ids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.normeza.taimur.share.ids.contacts.link.R;

public class DBHelper extends SQLiteOpenHelper {

    private Context context;

    private static final String DATABASE_NAME = "share_ids.db";
    private static final int DATABASE_VERSION = 1;
    public static final String  TABLE_NAME = "shared_ids_table";
    public static final String  COL_ITEM_NAME = "name";
    public static final String  COL_ITEM_TEXT = "item_text";
    public static final String COL_ITEM_IS_CHECKED = "is_checked"; // 0 --> false, 1 --> true

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    public void onCreate(SQLiteDatabase db) {

        String queryToCreateDetailsTable = "CREATE TABLE " + TABLE_NAME + " (" +
                                            COL_ITEM_NAME + " TEXT, " +
                                            COL_ITEM_TEXT + " TEXT, " +
                                            COL_ITEM_IS_CHECKED + " INTEGER DEFAULT " + 1 + ");";

        db.execSQL(queryToCreateDetailsTable);
        String[] fields = context.getResources().getStringArray(R.array.default_shareids_names);
        for(String field: fields) {
            ContentValues row = new ContentValues();
            row.put(COL_ITEM_NAME, field);
            row.put(COL_ITEM_TEXT, "");
            // A row is inserted per array entry in array order, and nothing stops duplicate names.
            db.insert(TABLE_NAME, null, row);
        }
    }

    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
