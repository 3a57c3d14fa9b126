package com.dorletix.android.dorletixBase.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.SQLException;

public abstract class BaseDatabase {

    protected Context context;

    private OpenHelper helper;

    private String name;
    private int version;

    /**
     * version is assigned before the helper is built, because the two-argument OpenHelper
     * constructor reads it.
     */
    public BaseDatabase(Context context, String name, int version){
        this.context = context;
        this.name = name;
        this.version = version;
        // The application context is kept by the helper, so it does not hold on to the passed
        // context.
        helper = new OpenHelper(context.getApplicationContext(), name);
    }

    public SQLiteDatabase getWritableDatabase() throws SQLException {
        if(helper==null) {
            helper = new OpenHelper(context, name);
        }
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase ensureWritableDatabase(){
        if(helper==null) {
            helper = new OpenHelper(context, name);
        }
        return helper.getWritableDatabase();
    }

    public SQLiteDatabase getReadableDatabase(){
        if(helper==null) {
            helper = new OpenHelper(context, name);
        }
        return helper.getReadableDatabase();
    }

    protected abstract void onCreateTables(SQLiteDatabase db);

    protected abstract void onUpgradeTables(SQLiteDatabase db, int oldVersion, int newVersion);

    public class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
            super(context, name, factory, version);
        }

        /**
         * Uses the outer database's version, so the open helper upgrades when the subclass passes
         * a higher version.
         */
        public OpenHelper(Context context, String dbName) {
            this(context, dbName, version);
        }

        public OpenHelper(Context context, String dbName, int version) {
            this(context, dbName, null, version);
        }

        /**
         * Runs only when the database file is first created; existing databases go through
         * onUpgrade.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            onCreateTables(db);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            onUpgradeTables(db, oldVersion, newVersion);
        }

    }

}
