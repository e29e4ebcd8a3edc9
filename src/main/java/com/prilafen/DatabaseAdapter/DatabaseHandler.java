/*
 * Stores notifications and a connection flag in an SQLite database named "NOTIFICATION_MANAGER" at
 * version 1, with table and column names taken from CommonUtilities. onCreate builds nothing, so
 * tables exist only after CREATE_TABLE is called with parallel arrays of column names and types.
 * The other methods insert, list, look up by NOTIFICATION_ID, update and delete rows by reading
 * cursor columns by position. Notification rows are read as id, title, message, status, type, date
 * and time at indexes 0 to 6, and connection rows as id and flag at 0 and 1. Each method opens its
 * own database handle; some close it afterwards and others leave it open.
 */
package com.prilafen.DatabaseAdapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.prilafen.Utilities.CommonUtilities;
import com.prilafen.Utilities.MessagesPojo;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    SQLiteDatabase db;

    public DatabaseHandler(Context context) {
        // Raising the version number passed here is what makes SQLiteOpenHelper call onUpgrade on
        // an existing database.
        super(context, "NOTIFICATION_MANAGER", null, 1);
    }


    /**
     * Left empty, so a fresh database has no tables until CREATE_TABLE runs for each one.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    /**
     * TableNames and DataType are read pairwise, so DataType must be at least as long as
     * TableNames, and an empty TableNames throws ArrayIndexOutOfBoundsException at index 0. For
     * example, "T" with {"A","B"} and {"INTEGER","TEXT"} yields CREATE TABLE IF NOT EXISTS T('A'
     * INTEGER, 'B' TEXT).
     */
    public void CREATE_TABLE(String Table_name, String[] TableNames, String[] DataType) {
        SQLiteDatabase db = this.getWritableDatabase();
        String string = "CREATE TABLE IF NOT EXISTS " + Table_name + "('" + TableNames[0] + "' " + DataType[0];
        for (int j = 1; j < TableNames.length; j++) {
            string += ", '" + TableNames[j] + "' " + DataType[j];
        }
        string = string + ")";
        // SQL errors are printed and swallowed, so the caller cannot tell a failed create from a
        // successful one.
        try {
            db.execSQL(string);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldversion, int newversion) {
        // Only the notification table is dropped; the connection table survives. Because onCreate
        // builds nothing, the notification table stays missing until CREATE_TABLE is called again.
        db.execSQL("DROP TABLE IF EXISTS " + CommonUtilities.NOTIFICATION_TABLE_NAME);
        // Create tables again
        onCreate(db);
    }

    /**
     * values[i] goes into column Table_Columns[i], so Table_Columns must be at least as long as
     * values. For example, values {"0","Title","Body"} for the notification table writes only the
     * Title and Body columns and leaves the id to the database.
     */
    public void INSERT_RECORD(String values[], String[] Table_Columns, String Table_name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // The notification table's first column is auto-generated, so it is skipped
        if (Table_name.equals(CommonUtilities.NOTIFICATION_TABLE_NAME)) {
            for (int i = 1; i < values.length; i++) {
                contentValues.put(Table_Columns[i], values[i]);
            }
        } else {
            for (int i = 0; i < values.length; i++) {
                contentValues.put(Table_Columns[i], values[i]);
            }
        }
        db.insert(Table_name, null, contentValues);
        db.close();
    }

    public void DELETE_RECORD(MessagesPojo msg) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Matches on the first name in NOTIFICATION_TABLE_COL_NAME against the id held in msg.
        db.delete(CommonUtilities.NOTIFICATION_TABLE_NAME, CommonUtilities.NOTIFICATION_TABLE_COL_NAME[0] + " = ?",
                new String[]{String.valueOf(msg.getId())});
        db.close();
    }

    /**
     * Each connection row becomes a MessagesPojo holding only id_con (column 0 as int) and flag
     * (column 1); an empty table returns an empty list.
     */
    public List<MessagesPojo> getAllConnectionRecords() {
        List<MessagesPojo> recordList = new ArrayList<MessagesPojo>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + CommonUtilities.CONNECTION_TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MessagesPojo msg = new MessagesPojo();
                msg.setId_con(cursor.getInt(0));
                msg.setFlag(cursor.getString(1));
                // Adding record to list
                recordList.add(msg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return recordList;
    }

    //For Searching and sorting
    public List<MessagesPojo> getAllRecords(String Category) {
        List<MessagesPojo> recordList = new ArrayList<MessagesPojo>();
        String selectQuery;
        String[] selectionArgs;
        // "All" returns every notification row with the highest NOTIFICATION_ID first. Any other
        // value keeps only rows whose TYPE equals it, bound as a query argument. A null Category
        // throws NullPointerException here.
        if (Category.equals("All")) {
            // Select All Query
            selectQuery = "SELECT  * FROM " + CommonUtilities.NOTIFICATION_TABLE_NAME + " order by NOTIFICATION_ID desc";
            selectionArgs = null;
        } else {
            selectQuery = "SELECT  * FROM " + CommonUtilities.NOTIFICATION_TABLE_NAME +
                    " WHERE TYPE= ? order by NOTIFICATION_ID desc";
            selectionArgs = new String[]{Category};
        }
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                MessagesPojo msg = new MessagesPojo();
                msg.setId(cursor.getInt(0));
                msg.setTitle(cursor.getString(1));
                msg.setMessage(cursor.getString(2));
                msg.setStatus(cursor.getString(3));
                msg.setType(cursor.getString(4));
                msg.setDate(cursor.getString(5));
                msg.setTime(cursor.getString(6));
                // Adding record to list
                recordList.add(msg);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        // return record list
        return recordList;
    }

    //Fetching Message Id
    public int GetMessageId() {
        String selectQuery;
        selectQuery = "SELECT  * FROM " + CommonUtilities.NOTIFICATION_TABLE_NAME;

        // The query has no ORDER BY, so the id returned is that of whichever row SQLite yields
        // last.
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);
        MessagesPojo msg = new MessagesPojo();
        //  Fetching last Entered Column Data; an empty table leaves the id at 0
        if (cursor.moveToLast())
            msg.setId(cursor.getInt(0));
        cursor.close();
        return msg.getId();
    }

    //Fetch Message Using Where Clause
    public String GetMessage(String id) {
        String selectQuery;
        selectQuery = "SELECT  * FROM " + CommonUtilities.NOTIFICATION_TABLE_NAME + " " +
                "WHERE NOTIFICATION_ID = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        // If several rows shared the id, the loop would leave the fields of the last one. The
        // database is not closed here.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

        MessagesPojo msg = new MessagesPojo();

        if (cursor.moveToFirst()) {
            do {
                msg.setId(cursor.getInt(0));
                msg.setTitle(cursor.getString(1));
                msg.setMessage(cursor.getString(2));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return msg.getMessage().toString();
    }

    //Fetching Message Flag
    public String GetFlag() {
        String selectQuery;
        // Select All Query
        selectQuery = "SELECT  * FROM " + CommonUtilities.CONNECTION_TABLE_NAME;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        MessagesPojo msg = new MessagesPojo();

        if (cursor.moveToFirst()) {
            do {
                msg.setFlag(cursor.getString(1));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return msg.getFlag();
    }


    //Fetching Time Of Message
    public String GetTime(String id) {
        String selectQuery;
        selectQuery = "SELECT  * FROM " + CommonUtilities.NOTIFICATION_TABLE_NAME + " " +
                "WHERE NOTIFICATION_ID = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

        MessagesPojo msg = new MessagesPojo();

        if (cursor.moveToFirst()) {
            do {
                // Time is read from column 6 of the matched row.
                msg.setTime(cursor.getString(6));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return msg.getTime().toString();
    }

    //Fetching Date Of Message
    public String GetDate(String id) {
        String selectQuery;
        selectQuery = "SELECT  * FROM " + CommonUtilities.NOTIFICATION_TABLE_NAME + " " +
                "WHERE NOTIFICATION_ID = ?";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{id});

        MessagesPojo msg = new MessagesPojo();

        if (cursor.moveToFirst()) {
            do {
                // Date is read from column 5 of the matched row.
                msg.setDate(cursor.getString(5));
            } while (cursor.moveToNext());
        }
        cursor.close();
        return msg.getDate().toString();
    }

    // Getting row count of a table
    public int getRowCount(String Table_name) {
        // The count comes from loading every row into a cursor and taking its getCount(). The
        // table name is concatenated into the SQL.
        String countQuery = "SELECT  * FROM " + Table_name;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    //Delete Single Message
    public boolean Delete_Single_Record(String value, String PrimaryKey, String Table_name) {
        boolean result = false;
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns true only when at least one row matched; PrimaryKey is a column name
        // concatenated into the WHERE clause.
        if (db.delete(Table_name, PrimaryKey + "=?", new String[]{value}) > 0) {
            result = true;
        }
        return result;
    }

    //Update Status Of Message
    public void Update_Status(String Primary_Key, String Field_Name, String[] Table_Column_Name,
                              int Column_Name, String Table_name, String Field_Value) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues cv = new ContentValues();
        // Column_Name indexes Table_Column_Name. For example, 3 picks the fourth name, and that
        // column is set to Field_Value in every row whose Field_Name equals Primary_Key.
        cv.put(Table_Column_Name[Column_Name], Field_Value);
        db.update(Table_name, cv, Field_Name + "=?", new String[]{Primary_Key});
    }
}
