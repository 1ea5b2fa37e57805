/*
 * At app start, builds the shared database helper and opens the database, creating its tables on
 * first run.
 */
package com.jalvario.mylog;

import android.app.Application;

public class MyLogApp extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        MySqliteOpenHelper sh = (MySqliteOpenHelper) MySqliteOpenHelper.getmInstance(this);
        sh.getReadableDatabase();
    }
}
