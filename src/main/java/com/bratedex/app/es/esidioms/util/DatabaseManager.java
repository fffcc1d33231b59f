/*
 * Lazily opens the app's SQLite file read-write from StoragePaths.dbFile and hands out the same
 * handle, reopening it after it has been closed. Open failures are printed and swallowed, so
 * getDatabase can return null.
 */
package com.bratedex.app.es.esidioms.util;

import android.database.sqlite.SQLiteDatabase;

public class DatabaseManager {

    String placeholder;

    private DatabaseManager() {
        placeholder = "";
    }

    private static final DatabaseManager instance = new DatabaseManager();

    public static DatabaseManager getInstance() {
        return instance;
    }

    private static SQLiteDatabase database = null;

    public SQLiteDatabase getDatabase() {
        try{
            // Opens on first use and again after a close; a handle that is still open is reused as
            // is.
            if (database == null) {
                database = SQLiteDatabase.openDatabase(StoragePaths.dbFile, null, SQLiteDatabase.OPEN_READWRITE);
            }
            else if(!database.isOpen()) {
                database = SQLiteDatabase.openDatabase(StoragePaths.dbFile, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return database;
    }

}
