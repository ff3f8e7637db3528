/*
 * Opens the SQLite database "whocaresme" and creates two tables. table1 logs one row per received
 * message with sender name, app package and date. table2 stores contacts with name and
 * whitespace-free phone number. Callers use insertData and insertContacts to add rows and
 * deleteData to clear the message log. Each of these methods opens the writable database itself.
 */
package com.galvotia.wholovesme;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteAbortException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHandler extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "whocaresme";
    // Table names
    private static final String TABLE_NAME = "table1";
    private static final String TABLE_NAME_CONTACT = "table2";
    private static final String TABLE_NAME1 = "notifications";
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Table Columns names
    public static final String id = "id";
    public static final String sender_name = "name";
    public static final String type = "package";
    public static final String notify_date = "date";

    /**
     * Several constants share the same text: all the id names are "id", and sender_name and
     * contact_name are both "name". table2's name column is built from contact_name1 ("cname").
     */
    public static final String cid = "id";
    public static final String cphno = "phno";
    public static final String contact_name = "name";
    public static final String contact_name1 = "cname";
    public static final String fid = "id";
    public DBHandler(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {

        // Whatever name and version the caller passes, the helper always uses DATABASE_NAME and
        // DATABASE_VERSION.
        super(context,DATABASE_NAME, factory, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The CURRENT_DATE default applies only when an insert leaves out the date column.
        // insertData always sets it, so callers decide the stored date format.
        String CREATE_MESSAGES_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + "(" + id + " INTEGER PRIMARY KEY," + sender_name + " TEXT," + type + " TEXT,"+ notify_date + " DATETIME DEFAULT CURRENT_DATE" +")";
        String CREATE_CONTACTS_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME_CONTACT + "(" + cid + " INTEGER PRIMARY KEY,"+contact_name1 + " TEXT," +cphno + " TEXT" +")";

        // If either CREATE statement fails, the error is printed and swallowed, so opening the
        // database still succeeds.
        try {
            db.execSQL(CREATE_MESSAGES_TABLE);
            db.execSQL(CREATE_CONTACTS_TABLE);


        }catch (Exception e){
            e.printStackTrace();
        }

    }
    /**
     * Only table1 is dropped. Because both CREATEs use IF NOT EXISTS, table2 and its contacts
     * survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
        onCreate(db);
    }
    // Adding a received message entry
    public void insertData(String app_pack, String from, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put(sender_name, from); // Sender Name
        values.put(type,app_pack);

        values.put(notify_date, date);

        // Inserting Row
        try{

        // SQLiteDatabase.insert reports most failures by returning -1 rather than throwing. That
        // result is ignored here, so a failed insert passes silently.
        db.insert(TABLE_NAME, null, values);}
        catch (SQLiteAbortException e){

        }
    }
    public void insertContacts(String n,String p){

        SQLiteDatabase db = this.getWritableDatabase();

        // All whitespace is stripped, so "98 76 5" is stored as "98765".
        String number = p.replaceAll("\\s","");

        ContentValues values = new ContentValues();

        values.put(contact_name1, n); // Contact Name
        values.put(cphno, number);// Contact Phone

        // Inserting Row
        try{

            db.insert(TABLE_NAME_CONTACT, null, values);}
        catch (SQLiteAbortException e){

        }

    }
    // Deleting all message entries

    public int deleteData(){
        SQLiteDatabase db = this.getWritableDatabase();
        db.delete(TABLE_NAME, "", null);
        // The result is always 1, whatever number of rows was deleted.
        return 1;
    }

}
