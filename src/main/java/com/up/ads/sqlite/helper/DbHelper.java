/*
 * Opens the database through SQLiteOpenHelper and creates its two tables when the database is
 * first created.
 */
package com.up.ads.sqlite.helper;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.up.ads.strings.AdIdStore;

public class DbHelper extends SQLiteOpenHelper {

    public DbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrades from a version below 4 rerun the create statements; upgrades starting at
        // version 4 or later change nothing.
        if (oldVersion < 4) {
            createTables(db);
        }
    }

    /**
     * Shared by onCreate and onUpgrade, so both paths run the same statements.
     */
    private void createTables(SQLiteDatabase db) {
        db.execSQL(AdIdStore.SQL_CREATE_TABLE);
        db.execSQL(AdIdStore.SQL_CREATE_EXTRA_TABLE);
    }

    @Override
    public void close() {
        super.close();
    }
}
