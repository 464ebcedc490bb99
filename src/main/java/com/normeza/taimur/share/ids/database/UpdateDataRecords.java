/*
 * Replaces the table's whole contents with the given list: all rows are deleted, then one row per
 * item is inserted in list order. The database is closed at the end, so each instance supports one
 * call.
 */
package com.normeza.taimur.share.ids.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.normeza.taimur.share.ids.models.ShareID;

import java.util.List;

public class UpdateDataRecords {

    private SQLiteDatabase db;

    public UpdateDataRecords(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        db = dbHelper.getWritableDatabase();
    }

    public void updateDetails(List<ShareID> list) {
        // After this delete an empty list leaves the table empty.
        db.execSQL("delete from "+ DBHelper.TABLE_NAME);
        for(ShareID shareID : list) {
            ContentValues row = new ContentValues();
            row.put(DBHelper.COL_ITEM_NAME, shareID.getName());
            row.put(DBHelper.COL_ITEM_TEXT, shareID.getItemText());
            // Stores the flag as 1 or 0, matching how RetrieveAllRecords reads it back.
            row.put(DBHelper.COL_ITEM_IS_CHECKED, shareID.isChecked() ? 1 : 0);
            db.insert(DBHelper.TABLE_NAME, null, row);
        }
        db.close();
    }
}
