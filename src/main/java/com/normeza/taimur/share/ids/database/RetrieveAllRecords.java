/*
 * Reads every row of the shared table into a new list of ShareID objects, in the order the query
 * returns them. The constructor opens the database and getAllData closes it before returning, so
 * each instance serves a single call.
 */
package com.normeza.taimur.share.ids.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.normeza.taimur.share.ids.models.ShareID;

import java.util.ArrayList;
import java.util.List;

public class RetrieveAllRecords {

    private SQLiteDatabase db;

    public RetrieveAllRecords(Context context) {
        DBHelper dbHelper = new DBHelper(context);
        db = dbHelper.getReadableDatabase();
    }

    public List<ShareID> getAllData() {

        List<ShareID> shareIdsList = new ArrayList<>();

        boolean isDefault;
        boolean isChecked;
        String columnNameValue;
        String columnItemTextValue;
        int columnIsCheckedValue;

        Cursor cursor = db.rawQuery("select * from " + DBHelper.TABLE_NAME, null);
        if(cursor != null) {
            // On an empty table moveToFirst returns false and an empty list is returned.
            if (cursor.moveToFirst()) {
                while(cursor.isAfterLast() == false) {

                    columnNameValue = cursor.getString(cursor.getColumnIndex(DBHelper.COL_ITEM_NAME));
                    columnItemTextValue = cursor.getString(cursor.getColumnIndex(DBHelper.COL_ITEM_TEXT));
                    columnIsCheckedValue = cursor.getInt(cursor.getColumnIndex(DBHelper.COL_ITEM_IS_CHECKED));
                    isDefault = false;
                    // Only a stored 1 reads as checked; a 0 or any other value reads as unchecked.
                    isChecked = columnIsCheckedValue == 1;
                    // isDefault is false for every row read back here, so the adapter shows each
                    // row by name rather than by icon.
                    shareIdsList.add(new ShareID(columnNameValue, 0, columnItemTextValue, "Custom Item", isChecked, isDefault));
                    cursor.moveToNext();

                }
            }
            cursor.close();
        }
        // Closes the handle opened in the constructor, so calling getAllData again on this
        // instance would use a closed database.
        db.close();

        return shareIdsList;
    }

}
