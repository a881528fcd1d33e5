/*
 * Keeps the app's local SQLite store: onCreate builds seven tables when the database file is first
 * made, and the methods here write rows into and read every row from the credentials and formfill
 * tables. Each method opens the database through getWritableDatabase, which on first use also runs
 * onCreate, so callers need no setup step. The query methods return open cursors that the caller
 * reads and closes.
 */
package nexus.gs.harshvardhansingh.nexusgs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper{
    public static String DB_NAME = "credentials12";
    public DatabaseHelper(Context context) {
        // Version 1 is passed here; a higher number makes the helper call onUpgrade on databases
        // created with a lower one.
        super(context, DB_NAME, null, 1);
    }


    public Cursor getCredentials() {
        SQLiteDatabase db = this.getWritableDatabase();
        // There is no filter, so every stored row comes back; an empty table gives a cursor whose
        // count is zero.
        Cursor cursor = db.rawQuery("select * from  credentials", null);
        return cursor;
    }

    public Boolean insertFormFill(String chk) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        // String.valueOf on a null argument yields the text "null", so null is stored as that word
        // rather than as SQL NULL.
        contentValues.put("chk", String.valueOf(chk));

        long result = db.insert("formfill", null, contentValues);
        // insert reports a failed insert as -1 instead of throwing; any other value is the new row
        // id.
        if (result == -1)
            return false;
        else
            return true;
    }

    public Boolean insertCredentials(String batchname,String date,String phonenumber, String name) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("batchname", String.valueOf(batchname));
        contentValues.put("date", String.valueOf(date));
        contentValues.put("phonenumber", String.valueOf(phonenumber));
        // Each of the four values goes through String.valueOf, so a null argument is stored as the
        // text "null".
        contentValues.put("name", String.valueOf(name));
        long result = db.insert("credentials", null, contentValues);
        if (result == -1)
            return false;
        else
            return true;
    }



    public Cursor getFormFill() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("select * from  formfill", null);
        return cursor;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The credentials table has no key or constraints, so identical rows can be inserted any
        // number of times.
        db.execSQL("CREATE TABLE  credentials(batchname TEXT,date TEXT,phonenumber TEXT,name TEXT )");
        db.execSQL("CREATE TABLE  topstories(no INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,date TEXT,time TEXT)");
        db.execSQL("CREATE TABLE  audiolecture(classnumber INTEGER,url TEXT,date TEXT)");
        db.execSQL("CREATE TABLE  register(FcmToken TEXT)");
        db.execSQL("CREATE TABLE  formfill(chk TEXT)");
        db.execSQL("CREATE TABLE  score(score TEXT)");
        db.execSQL("CREATE TABLE  currenttest(test TEXT)");

    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int i, int i1) {
        onCreate(db);
    }
}
