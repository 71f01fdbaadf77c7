package com.zalmevel.platform.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zalmevel.platform.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.ConcealManager;

/**
 * The app-wide database (not per user): the account history AcountHistory that the server
 * screen and the switch-account screen list. Its columns: recoderId (newest is highest),
 * dpue = server address, kogh = login id, ojgated = password encrypted with ConcealManager,
 * extra1 = "isSsoAccount" for an SSO login, extra2 = "1" once ojgated holds the encrypted form,
 * time = when it last logged in (milliseconds).
 */
public class CommonSqlHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "common.db";
    private static final int VERSION = 1;

    private static CommonSqlHelper helper;

    private CommonSqlHelper(Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    public static synchronized CommonSqlHelper getHelper() {
        if (helper == null) {
            helper = new CommonSqlHelper(WeaverApplication.application);
        }
        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT exists AcountHistory(recoderId INTEGER PRIMARY KEY AUTOINCREMENT," + "dpue TEXT," + "kogh TEXT," + "ojgated TEXT," + "extra1 TEXT," + "extra2 TEXT," + "time TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

    /**
     * 插入登陆历史记录: the account moves to the top of the history (an older row of the same
     * server and login id is replaced). An empty password is kept empty.
     */
    public boolean insertAccountHistory(Context context, String server, String loginId, String password) {
        try {
            String encrypted = "";
            if (StringUtil.isNotEmpty(password)) {
                encrypted = ConcealManager.getInstance(context).encrypt(password, ConcealManager.getsdacssd());
            }
            SQLiteDatabase db = getWritableDatabase();
            db.beginTransaction();
            try {
                db.delete("AcountHistory", "dpue = ? AND kogh = ?", new String[]{server, loginId});
                ContentValues values = new ContentValues();
                values.put("dpue", server);
                values.put("kogh", loginId);
                values.put("ojgated", encrypted);
                values.put("extra2", "1");
                values.put("time", String.valueOf(System.currentTimeMillis()));
                db.insert("AcountHistory", null, values);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Encrypts the passwords that older rows still hold in plain text (extra2 not "1"). Rows
     * already encrypted are left alone, so calling it again changes nothing. False when a
     * password could not be encrypted.
     */
    public boolean encryOldPassword(Context context) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            ArrayList<Map<String, String>> rows = queryBySql(context, "select recoderId, ojgated from AcountHistory where extra2 is null or extra2 <> '1'");
            for (Map<String, String> row : rows) {
                String password = row.get("ojgated");
                ContentValues values = new ContentValues();
                values.put("ojgated", StringUtil.isNotEmpty(password) ? ConcealManager.getInstance(context).encrypt(password, ConcealManager.getsdacssd()) : "");
                values.put("extra2", "1");
                db.update("AcountHistory", values, "recoderId = ?", new String[]{row.get("recoderId")});
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Each row as a map from column name to string value; on an error the rows read so far.
     */
    public ArrayList<Map<String, String>> queryBySql(Context context, String sql) {
        ArrayList<Map<String, String>> queryList = new ArrayList<Map<String, String>>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery(sql, null);
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }
                queryList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }
        return queryList;
    }

    /**
     * whereClause is given without the "where" keyword; null deletes every row.
     */
    public boolean delete(String tableName, String whereClause) {
        try {
            getWritableDatabase().delete(tableName, whereClause, null);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
