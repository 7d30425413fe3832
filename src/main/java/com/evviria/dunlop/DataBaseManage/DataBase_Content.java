/*
 * Caches rows of id, header and page in the SQLite table Content. SelectAllData returns them as
 * maps with the keys "id", "header" and "page", the shape Adapter_Content reads. InsertData adds
 * one row at a time and Delete_All_Data empties the table, and each of these opens and closes the
 * database on its own.
 */
package com.evviria.dunlop.DataBaseManage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

public class DataBase_Content extends SQLiteOpenHelper {

    public static final String  DATABASE_NAME   = "DataBase_Content";
    public static final String  TABLE           = "Content";
    public static final int     DATABASE_VERSION = 1;
    public static final String  KEY_ID = "ID";
    /**
     * KEY_DATA is used as a prefix, so the columns are named "DATAheader" and "DATApage".
     */
    public static final String  KEY_DATA = "DATA";

    String ClassTag = "DataBase_Container";

    public DataBase_Content(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        //DATA>>  header page
        String CREATE_CONTENT_TABLE = "CREATE TABLE " + TABLE + "("
                + "vdoID" + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                + KEY_ID + " TEXT, "
                + KEY_DATA+"header"+" TEXT, "
                + KEY_DATA+"page"+" TEXT);";
        // vdoID is column 0, so ID, header and page sit at columns 1, 2 and 3. SelectAllData reads
        // them by those positions.
        db.execSQL(CREATE_CONTENT_TABLE);
        Log.d("CREATE TABLE", "Create Table Successfully. Content");
    }

    /**
     * Returns an empty list when the table has no rows, and null if anything throws, so callers
     * must check for null.
     */
    public ArrayList<HashMap<String, String>> SelectAllData() {
        ArrayList<HashMap<String, String>> list;
        try {
            list = new ArrayList<HashMap<String, String>>();
            SQLiteDatabase db = this.getReadableDatabase();
            String strSQL = "SELECT  * FROM " + TABLE;
            Cursor cursor = db.rawQuery(strSQL, null);

            // If the cursor were null, the close below would throw, and the catch would turn the
            // result into null.
            if (cursor != null)
                if (cursor.moveToFirst()) {
                    do {

                        HashMap<String, String> arrData = new HashMap<String, String>();
                        arrData.put( "id",cursor.getString( 1 ) );
                        arrData.put( "header",cursor.getString( 2 ) );
                        arrData.put( "page",cursor.getString( 3 ) );

                        list.add(arrData);
                    } while (cursor.moveToNext());
                }
            cursor.close();
            db.close();
        } catch (Exception e) {
            list = null;
        }
        return list;
    }// query all data

    /**
     * Returns the new row id, or -1 when the insert fails or throws.
     */
    public long InsertData(String ID, String header, String page) {
        long Insert;
        try {

            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues Val = new ContentValues();
            Val.put(KEY_ID, ID);
            Val.put(KEY_DATA+"header", header);
            Val.put(KEY_DATA+"page", page);

            Insert = db.insert(TABLE, null, Val);
            db.close();
        } catch (Exception e) {
            Log.e(ClassTag, "DATAbase InsertData Error !! : " + e);
            Insert = -1;
        }

        return Insert;
    }// insert

    /**
     * Any failure is swallowed, so callers cannot tell whether the rows were removed.
     */
    public void Delete_All_Data() {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            db.delete(TABLE, null, null);
            db.close();

        } catch (Exception e) {
        }
    }// delete all data

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading drops every cached row before the table is created again.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

}
