package com.dorletix.android.dorletixBase.database;

import android.provider.BaseColumns;

/**
 *
 * Define the database schema, the table names and columns names.
 *
 */

public class DatabaseContract {

    /**
     * Extends BaseColumns, so every table has the _ID and _COUNT column names.
     */
    public static abstract class Table implements BaseColumns{

        public abstract String getTableName();

        /**
         * Must match getColumnTypes index for index; a shorter types array throws
         * ArrayIndexOutOfBoundsException.
         */
        public abstract String[] getColumnNames();

        public abstract String[] getColumnTypes();

    }

}
