/*
 * Reads and updates per-row flag and remember bits in the esidioms table through one SQLite handle
 * held by the single instance. The handle starts null and only getDatabase opens it, so that must
 * be called before the other methods. Until then each of them fails inside its try and only prints
 * the stack trace. Booleans are stored as 1 or 0, and no failure is reported to the caller.
 */
package com.bratedex.app.es.esidioms.util;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class EsidiomDao {


    SQLiteDatabase db;

    private EsidiomDao(){
        db = null;
    }

    private static final EsidiomDao instance = new EsidiomDao();

    public static EsidiomDao getInstance(){
        return instance;
    }

    /**
     * Stores 1 for true and 0 for false on the row with the given id, with the id written into the
     * where clause as text.
     */
    public void setFlag(int id, boolean flag){
        try{
            ContentValues values = new ContentValues();
            int bit = (flag)?1:0;
            values.put("flag", bit);
            db.update("esidioms", values, "_id = " + id, null);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Works like setFlagById but on any table, and stores the int as given rather than limiting it
     * to 0 or 1.
     */
    public void updateFlagIn(String table, int flag, int id){

        try {
            ContentValues values = new ContentValues();
            values.put("flag", flag);
            db.update(table, values, " _id = ? ", new String[]{""+id});
        }catch(Exception ex){
            ex.printStackTrace();
        }

    }

    /**
     * True only when exactly one row matches both the id and flag = 1; no match, a missing handle
     * or a query error all give false.
     */
    public boolean isFlagged(int id){
        boolean flagged = false;
        try {

            Cursor c = db.rawQuery("select * from esidioms where _id = ? and flag = 1", new String[]{""+id});
            if(c != null && c.getCount()==1){
                flagged = true;
            }
            if (c != null) {
                c.close();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return flagged;
    }

    /**
     * Synchronized so two threads cannot run this check-and-open on the shared handle at the same
     * time.
     */
    public synchronized SQLiteDatabase getDatabase() {
        try{
            if (db == null) {
                db = SQLiteDatabase.openDatabase(StoragePaths.dbFile, null, SQLiteDatabase.OPEN_READWRITE);
            }
            else if(!db.isOpen()) {
                db = SQLiteDatabase.openDatabase(StoragePaths.dbFile, null, SQLiteDatabase.OPEN_READWRITE);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return db;
    }


    public void setRemember(int id, boolean flag){
        try{

            ContentValues values = new ContentValues();
            int bit = (flag)?1:0;
            values.put("isremember", bit);
            db.update("esidioms", values, "_id = " + id, null);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Resets flag to 0 on every row that is currently flagged and leaves the other rows untouched.
     */
    public void clearFlags(){
        try{
            ContentValues values = new ContentValues();
            values.put("flag", 0);
            db.update("esidioms", values, " flag = 1 ", null);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public void setFlagById(int id, boolean flag){
        try{
            ContentValues values = new ContentValues();
            int bit = (flag)?1:0;
            values.put("flag", bit);
            db.update("esidioms", values, " _id = ? ", new String[]{""+id});
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }


}
