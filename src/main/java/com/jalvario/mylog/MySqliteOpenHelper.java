/*
 * Owns the one SQLite database every screen uses, through a lazily created process-wide helper.
 * The mlog table holds log text with a text timestamp. The user_prop table holds name/value pairs
 * used as persistent settings. getPropValue and setPropValue open the database, run one statement
 * and close the handle before returning.
 */
package com.jalvario.mylog;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MySqliteOpenHelper extends SQLiteOpenHelper {

    /**
     * Created on the first getmInstance call and reused after that.
     */
    private static SQLiteOpenHelper mInstance;

    public MySqliteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * synchronized so two threads racing on the first call cannot build two helpers; the context
     * argument is used only on that first call.
     */
    public static synchronized SQLiteOpenHelper getmInstance(Context context){
        if ( mInstance == null ) {
            mInstance = new MySqliteOpenHelper(context, "derryDB.db", null, 1);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet. The schema is version 1, and
        // onUpgrade makes no changes.
        db.execSQL("create table mlog(_id integer primary key autoincrement, log text, dt text)");
        db.execSQL("create table user_prop(_id integer primary key autoincrement, prop_name text, prop_value text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the value from the first row the query yields for that name, or null if none
     * matches. The welcome screen reads null as consent not yet given.
     */
    public String getPropValue( String prop_name ) {
        SQLiteDatabase db = getReadableDatabase();

        String ret = null;

        if (db.isOpen()) {
            Cursor cursor = db.rawQuery("select _id,prop_name,prop_value from user_prop where prop_name = ?", new String[]{ prop_name });
            if (cursor.moveToNext()) {
                ret = cursor.getString(cursor.getColumnIndex("prop_value"));
            }
            cursor.close();
            db.close();
        }

        return ret;
    }
    public boolean setPropValue( String prop_name, String prop_value ) {
        SQLiteDatabase db = getWritableDatabase();
        if (db.isOpen()) {
            // Adds a new row on every call; an existing row with the same name is not replaced.
            db.execSQL("insert into user_prop(prop_name,prop_value) values(?, ?)", new Object[]{ prop_name, prop_value });
            db.close();
            return true;
        }
        return false;
    }

    public int clearAllLogs(){
        SQLiteDatabase db = this.getWritableDatabase();
        // Autoincrement ids start at 1, so _id>0 matches every log entry. The method returns 0 in
        // every case.
        db.execSQL("delete from mlog where _id>0");
        return 0;
    }
}
