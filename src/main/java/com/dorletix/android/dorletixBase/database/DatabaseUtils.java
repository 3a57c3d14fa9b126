package com.dorletix.android.dorletixBase.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 *
 * utility methods to extend upgrade capabilities
 *  - build the column definitions sql from a table schema class
 *  - add missing columns to an existing table
 *
 */

public class DatabaseUtils {

    /**
     * The name is bound as a query argument and matched exactly; no matching row returns false.
     */
    public static boolean tableExists(SQLiteDatabase db, String tableName) {
        boolean tableFound = false;
        Cursor cursor = null;

        cursor = db.rawQuery("select name from sqlite_master where type='table' and name = ?",
                new String[]{tableName});
        if (cursor != null) {
            int count = cursor.getCount();
            if (count > 0) {
                tableFound = true;
            }
            cursor.close();
        }
        return tableFound;
    }

    /**
     * Example: names {name, amount}, types {text, integer} give "name  text,amount  integer". Null
     * or empty arrays give "".
     */
    public static String buildColumnsSql(DatabaseContract.Table table) {

        StringBuffer buffer = new StringBuffer();

        String[] columnNames = table.getColumnNames();
        String[] columnTypes = table.getColumnTypes();

        if(columnNames!=null&&columnTypes!=null&&columnNames.length>0&&columnTypes.length>0) {

            //for the format like:
            //   name  text
            buffer.append(columnNames[0] + "  ").append(columnTypes[0]);

            //for the format like:
            //   ,amount  integer
            for(int i=1;i<columnNames.length;i++) {
                buffer.append(",").append(columnNames[i] + "  ").append(columnTypes[i]);
            }
        }

        return buffer.toString();
    }

    /**
     * add columns that are not in the table
     *
     */
    public static boolean addMissingColumns(SQLiteDatabase db, DatabaseContract.Table table, String tableName){
        // A null name falls back to the table's own name.
        if(tableName==null) {
            tableName = table.getTableName();
        }

        Cursor cursor = null;
        StringBuffer buffer = null;
        boolean columnAdded = false;

        try {
            cursor = db.rawQuery("pragma table_info (" + tableName + ")", null);
            if(cursor!=null) {
                if(cursor.getCount() == 0 ) {
                    // Zero rows means no table, so nothing is added and false is returned.
                    return false;
                }
                buffer = new StringBuffer(" ADD ");

                String[] existColumns = new String[cursor.getCount()];

                int i=0;
                while(cursor.moveToNext()) {
                   existColumns[i] = cursor.getString(cursor.getColumnIndex("name"));
                    i++;
                }

                String[] columnNames = table.getColumnNames();
                String[] columnTypes = table.getColumnTypes();

                String columnName = null;
                boolean isMissing = true;
                for(int j=0;j<columnNames.length;j++){
                    isMissing = true;
                    columnName = columnNames[j];
                    // Cuts back to the five-character " ADD " prefix before each column, dropping
                    // the previous column text.
                    buffer.setLength(5);
                    for(String name:existColumns) {
                        if(name.equals(columnName)) {
                            isMissing = false;
                            break;
                        }
                    }

                    if(isMissing) {
                        buffer.append(columnName).append(" ").append(columnTypes[j]);
                        // One ALTER statement per missing column, since SQLite adds a single
                        // column per statement.
                        db.execSQL("ALTER TABLE " + tableName + buffer.toString());
                        columnAdded = true;
                    }
                }
            }
        } catch(Exception e) {
            e.printStackTrace();
            // A failed statement fails the upgrade, so the caller does not go on with half a schema
            throw e;
        } finally {
            if(cursor!=null) cursor.close();
        }

        return columnAdded;
    }
}
