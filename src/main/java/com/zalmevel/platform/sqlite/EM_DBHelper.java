package com.zalmevel.platform.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

/**
 * Works on the database that EM_DataBase.checkSHUDB chose for the logged-in user. closeDB closes
 * it; the next getSQLDatabase opens the same file again.
 */
public class EM_DBHelper {

    private static EM_DBHelper emDBHelper;

    private Context context;
    private String dbName;
    private EM_DataBase dataBase;

    private EM_DBHelper() {
    }

    public static synchronized EM_DBHelper getEMDBHelper() {
        if (emDBHelper == null) {
            emDBHelper = new EM_DBHelper();
        }
        return emDBHelper;
    }

    /**
     * Switches to the database file name; another file open before is closed.
     */
    synchronized void useDatabase(Context context, String name) {
        if (name.equals(dbName) && dataBase != null) {
            return;
        }
        closeDB();
        this.context = context;
        this.dbName = name;
    }

    /**
     * 获取数据库. Null while no database was chosen (before login) or when it cannot be opened.
     */
    public synchronized SQLiteDatabase getSQLDatabase() {
        if (context == null || dbName == null) {
            return null;
        }
        if (dataBase == null) {
            dataBase = new EM_DataBase(context, dbName);
        }
        try {
            return dataBase.getWritableDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts one row, the map giving column names and values (bound as parameters).
     */
    public boolean insert(String tableName, Map<String, String> values) {
        ContentValues contentValues = new ContentValues();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            contentValues.put(entry.getKey(), entry.getValue());
        }
        try {
            return getSQLDatabase().insert(tableName, null, contentValues) != -1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * whereClause is given without the "where" keyword; null deletes every row.
     */
    public boolean delete(String tableName, String whereClause) {
        try {
            getSQLDatabase().delete(tableName, whereClause, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized void closeDB() {
        if (dataBase != null) {
            try {
                dataBase.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            dataBase = null;
        }
    }
}
