/*
 * Keeps chat data in a per-user SQLite file under the app's files directory, reached through one
 * shared instance of this class. getSQLDatabase builds the file path from appkey, an optional
 * server segment and the current message user id, opens it with write-ahead logging where
 * available, and caches the handle. createDatabase can instead open a path the caller gives and
 * install itself as the shared instance. The table and index builders run fixed DDL on the cached
 * handle, while the generic update, query, insert and delete helpers call getSQLDatabase first, so
 * a closed handle is reopened before use.
 */
package com.zalmevel.platform.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.os.Build;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

public class RongIM_DBHelper {
    /**
     * Used only as the first directory segment under the files directory when getSQLDatabase
     * builds the database path, so each value gets its own set of per-user files.
     */
    public static String appkey = ActivityUtil.getWjvhBuccAphhhhhhhh();

    /**
     * The one open handle for this instance. The create* methods use it directly and return false
     * through their catch if it is null. The query and write helpers go through getSQLDatabase,
     * which reopens it when it is closed.
     */
    private SQLiteDatabase dbHelper = null;

    /**
     * Shared instance handed out by getRongIM_DBHelper. It is replaced by createDatabase and
     * cleared by resetMessageDB, and getSQLDatabase also clears it when no user id is stored.
     */
    private static RongIM_DBHelper rongIM_dbHelper;

    /**
     * Opens the database at once through getSQLDatabase, so an instance built while logged out or
     * with no user id starts with a null handle.
     */
    public RongIM_DBHelper() {
        dbHelper = getSQLDatabase();
    }

    /**
     * Builds the instance lazily on the first call. After the static reference is cleared, the
     * next call constructs and opens a fresh instance.
     */
    public static RongIM_DBHelper getRongIM_DBHelper() {
        if (rongIM_dbHelper == null) {
            rongIM_dbHelper = new RongIM_DBHelper();
        }
        return rongIM_dbHelper;
    }

    /**
     * A null context returns at once and leaves both the handle and the shared instance unchanged.
     */
    public void createDatabase(Context context, String path, int version) {
        if (context == null) {
            return;
        }
        // Opens the given path and stamps its version, then makes this instance the singleton so
        // the handle just opened is the one reused.
        dbHelper = context.openOrCreateDatabase(path, Context.MODE_PRIVATE, null);
        // enableWriteAheadLogging was added in API 11, so older devices keep the default journal
        // mode.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            dbHelper.enableWriteAheadLogging();
        }
        dbHelper.setVersion(version);

        rongIM_dbHelper = this;

    }

    /**
     * Empties the named table but keeps its schema. The table name is concatenated into the SQL,
     * and any failure, including a null handle, yields false.
     */
    public boolean delteTable(String tableName) {
        String sql = "delete from " + tableName;
        try {
            if (dbHelper == null)
                getSQLDatabase();
            dbHelper.execSQL(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取数据库
     *
     * @return
     */
    public SQLiteDatabase getSQLDatabase() {
        // First open: no handle has been cached yet.
        if (dbHelper == null) {
            // While the logged-out flag is set, nothing is opened and callers get null.
            if (WeaverApplication.mPref.getBoolean("isLogOut", false)) {
                return null;
            }
            String userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
            LogUtils.showErrorLog("qqqqqqqqq!!!!!!!!!!", userId + "//////");
            // With no stored user id there is no per-user path to build. The shared instance is
            // dropped so a later lookup tries again, and the still-null handle is returned.
            if (StringUtil.isEmpty(userId)) {
                rongIM_dbHelper = null;
                return dbHelper;
            }
            // A failure to read the server address is only printed. The path then omits the server
            // segment rather than aborting the open.
            String serverAddress = null;
            try {
                serverAddress = WeaverApplication.application.getServerAddressNoEmp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dbPath;
            if (StringUtil.isNotEmpty(serverAddress)) {
                // The server segment is the helper's result with every "https" and then "http"
                // substring removed. Path shape: filesDir/appkey/server/userId/storage, or
                // filesDir/appkey/userId/storage when no address is set.
                serverAddress = ActivityUtil.getEnglishOrNomberForString(serverAddress).replace("https", "").replace("http", "");
                dbPath = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + serverAddress + "/" + userId + "/" + "storage";
            } else {
                dbPath = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + userId + "/" + "storage";
            }
            dbHelper = RongContext.getInstance().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                dbHelper.enableWriteAheadLogging();
            }
        } else {
            // A cached handle that is still open is returned as is. Only a closed one falls
            // through and is reopened.
            if (dbHelper != null && dbHelper.isOpen()) {
                return dbHelper;
            }
            String serverAddress = null;
            try {
                serverAddress = WeaverApplication.application.getServerAddressNoEmp();
            } catch (Exception e) {
                e.printStackTrace();
            }
            String dbPath;
            if (StringUtil.isNotEmpty(serverAddress)) {
                serverAddress = ActivityUtil.getEnglishOrNomberForString(serverAddress).replace("https", "").replace("http", "");
                // The reopen recomputes the path from the current preferences, so it can point at
                // a different file than the one createDatabase opened earlier. Unlike the
                // first-open branch, an empty user id is not checked here.
                dbPath = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + serverAddress + "/" + RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "") + "/" + "storage";
            } else {
                dbPath = RongContext.getInstance().getFilesDir().getAbsolutePath() + "/" + appkey + "/" + RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "") + "/" + "storage";
            }
            dbHelper = RongContext.getInstance().openOrCreateDatabase(dbPath, Context.MODE_PRIVATE, null);
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                dbHelper.enableWriteAheadLogging();
            }
        }
        LogUtils.showErrorLog("qqqqqqqqq!!!!!!!!!!", dbHelper.toString());
        return dbHelper;
    }

    /**
     * 创建会话表
     *
     * @return
     */
    public boolean createRCT_CONVERSATION() {
        try {
            // The key is (target_id, category_id), but UNIQUE(target_id) also allows just one row
            // per target id whatever its category.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_CONVERSATION ( " + "target_id VARCHAR (64) NOT NULL, " + "category_id SMALLINT NOT NULL, " + "conversation_title VARCHAR (64), " + "draft_message TEXT," + "is_top BOOLEAN DEFAULT 0, " + "last_time INTEGER, " + "top_time INTEGER, " + "extra_column1 INTEGER DEFAULT 0, " + "extra_column2 INTEGER DEFAULT 0, " + "extra_column3 INTEGER DEFAULT 0," + "extra_column4 TEXT, " + "extra_column5 TEXT, " + "extra_column6 TEXT, " + "PRIMARY KEY (" + "target_id," + " category_id)," + "UNIQUE(target_id)" + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建消息表
     *
     * @return
     */
    public boolean createRCT_MESSAGE() {
        try {
            // id is an AUTOINCREMENT key, so message ids keep rising and are not reused after
            // deletes. Several rows may share a target_id, which createMessageTableIndex indexes.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_MESSAGE(id INTEGER PRIMARY KEY AUTOINCREMENT," + "target_id VARCHAR(64) NOT NULL," + "category_id SMALLINT," + "message_direction BOOLEAN," + "read_status SMALLINT DEFAULT 0," + "receive_time INTEGER, " + "send_time INTEGER, " + "clazz_name VARCHAR (64), " + "content TEXT, " + "send_status SMALLINT DEFAULT 0, " + "sender_id VARCHAR (64), " + "extra_content VARCHAR (1024)," + "extra_column1 INTEGER DEFAULT 0, " + "extra_column2 INTEGER DEFAULT 0, " +
                    "extra_column3 INTEGER DEFAULT 0, " +
                    "extra_column4 TEXT, " + "extra_column5 TEXT, " + "extra_column6 TEXT" + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建消息ID表
     *
     * @return
     */
    public boolean createRCT_MESSAGE_ID() {
        try {
            // Pairs a target id with a message id under its own autoincrement key. With no
            // uniqueness constraint, the same pair can be stored more than once.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_MESSAGE_ID(id INTEGER PRIMARY KEY AUTOINCREMENT," + "target_id VARCHAR(64) NOT NULL," + "msg_id SMALLINT," + "extra_column1 TEXT)");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * 创建群组数据
     *
     * @return
     */
    public boolean createRCT_GROUP() {
        try {
            // Defaults give a new group category 2, one member, invite status 1 and push not
            // blocked.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_GROUP(" + "group_id VARCHAR(64) PRIMARY KEY NOT NULL," + "category_id SMALLINT DEFAULT 2," + "group_name VARCHAR(64)," + "member_count INTEGER DEFAULT 1," + "admin_id VARCHAR(64)," + "member_ids TEXT," + "member_names TEXT," + "portrait_urls TEXT," + "remark_names TEXT," + "invite_status INTEGER DEFAULT 1," + "block_push INTEGER DEFAULT 0," + "group_settings TEXT," + "create_time INTEGER," + "extra_column1 INTEGER DEFAULT 0, " + "extra_column2 INTEGER DEFAULT 0, " + "extra_column3 INTEGER DEFAULT 0, " + "extra_column4 TEXT, " + "extra_column5 TEXT, " + "extra_column6 TEXT)");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建会话Session表
     *
     * @return
     */
    public boolean createRCT_SESSION() {
        try {
            // One session row per (target_id, category_id). Writing the same pair twice violates
            // the key.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_SESSION (" + "target_id VARCHAR (64) NOT NULL, " + "category_id SMALLINT NOT NULL," + "session_id VARCHAR (255), " + "session_time TIMESTAMP, " + "PRIMARY KEY (" + "target_id, " + "category_id" + ")" + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean createRCT_SYNC() {
        try {
            // Holds one sync time per user id.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_SYNC (" + "user_id VARCHAR (64) NOT NULL, " + "sync_time INTEGER, " + "PRIMARY KEY (" + "user_id)" + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public boolean createMessageTableIndex() {
        try {
            // There is no IF NOT EXISTS, so a second call fails on the existing index and returns
            // false.
            dbHelper.execSQL("CREATE INDEX INDEX_RCT_MESSAGE_target_id ON RCT_MESSAGE (" + "target_id)");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建用户表
     *
     * @return
     */
    public boolean createRCT_USER() {
        try {
            // Keyed by user_id, so each user has exactly one row. block_push defaults to 0.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_USER (" + "user_id VARCHAR(64) PRIMARY KEY NOT NULL," + "user_name VARCHAR(64)," + "category_id SMALLINT," + "portrait_url VARCHAR (1024), " + "remark_name VARCHAR (64),"
                    + "update_time INTEGER, " + "block_push INTEGER DEFAULT 0," + "user_settings TEXT," + "extra_column1 INTEGER DEFAULT 0," + "extra_column2 INTEGER DEFAULT 0,"
                    + "extra_column3 INTEGER DEFAULT 0, " + "extra_column4 TEXT, " + "extra_column5 TEXT, " + "extra_column6 TEXT)");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建群用户表
     *
     * @return
     */
    public boolean createRCT_MEMBER() {
        try {
            // The compound key lists a user at most once per group.
            dbHelper.execSQL("CREATE TABLE IF NOT exists RCT_MEMBER(" + "user_id VARCHAR (64) NOT NULL, " + "group_id VARCHAR (64) NOT NULL," + "PRIMARY KEY (" + "user_id, " + "group_id)" + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 创建数据库版本表
     *
     * @return
     */
    public boolean createRCT_VERSION() {
        try {
            // Unlike the other builders, this has no IF NOT EXISTS, so calling it when the table
            // exists returns false.
            dbHelper.execSQL("CREATE TABLE RCT_VERSION (" + "database_version VARCHAR (64) PRIMARY KEY NOT NULL, " + "sdk_version VARCHAR (32) NOT NULL, " + "create_time INTEGER" + ")");
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    /**
     * Builds "update T set a = ?, b = ?" from the map and binds the values in the same iteration
     * order. For example {read_status:"1"} gives "update RCT_MESSAGE set read_status = ?".
     */
    public boolean updateColumnNumber2(String tableName, Map<String, String> values, String
            whereClause) {
        StringBuffer sql = new StringBuffer();
        sql.append("update ");
        sql.append(tableName);
        sql.append(" set ");

        StringBuffer columns = new StringBuffer();
        List<String> arg = new ArrayList<String>();
        java.util.Iterator it = values.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) it.next();

            columns.append((String) entry.getKey());
            columns.append(" = ");
            columns.append("?");
            columns.append(", ");

            arg.add((String) entry.getValue());
        }

        Object[] bindArgs = new Object[arg.size()];
        arg.toArray(bindArgs);

        String string = columns.toString();
        // The trailing ", " is cut off here. An empty map makes this substring throw before the
        // try block, so the exception reaches the caller instead of returning false.
        sql.append(string.substring(0, string.length() - 2));
        if (whereClause != null) {
            // whereClause is appended as given, directly after the last placeholder, so it must
            // carry its own leading space and WHERE keyword.
            sql.append(whereClause);
        }
        try {
            getSQLDatabase().execSQL(sql.toString(), bindArgs);
            return true;
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * sql语句操作
     *
     * @param sql
     * @return list
     */
    public ArrayList<Map<String, String>> queryBySql(String sql) {

        Cursor cursor = null;
        ArrayList<Map<String, String>> queryList = new ArrayList<Map<String, String>>();
        try {
            cursor = getSQLDatabase().rawQuery(sql.toString(), null);
            int columnCount = cursor.getColumnCount();
            while (cursor.moveToNext()) {
                Map<String, String> map = new HashMap<String, String>();
                for (int i = 0; i < columnCount; i++) {
                    // Columns with the same name overwrite each other in the map, so alias
                    // duplicate names in the SQL.
                    map.put(cursor.getColumnName(i), cursor.getString(i));
                }

                queryList.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, so a failing query does not leak it.
            if (cursor != null && !cursor.isClosed())
                cursor.close();
        }

        return queryList;
    }


    /**
     * Same row-to-map conversion as the single-argument form, but strArr is bound to the "?"
     * placeholders in order.
     */
    public ArrayList<Map<String, String>> queryBySql(String sql, String[] strArr) {

        Cursor cursor = null;
        ArrayList<Map<String, String>> queryList = new ArrayList<Map<String, String>>();
        try {
            cursor = getSQLDatabase().rawQuery(sql.toString(), strArr);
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
     * Keys and placeholders come from the same loop, so each column lines up with its bound value
     * whatever order the map uses. {target_id:"a", category_id:"1"} gives "insert into
     * T(target_id, category_id) values  (?, ?)" with args ["a","1"].
     */
    public boolean insert(String tableName, Map<String, String> values) {
        StringBuffer sql = new StringBuffer();
        StringBuffer columns = new StringBuffer();
        StringBuffer values1 = new StringBuffer();
        List<String> arg = new ArrayList<String>();
        java.util.Iterator<String> iterator = values.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();

            columns.append(key);
            columns.append(", ");

            values1.append("?");
            values1.append(", ");

            arg.add(values.get(key));
        }

        Object[] bindArgs = new Object[arg.size()];
        arg.toArray(bindArgs);

        String string = columns.toString();
        // An empty map makes these substrings throw outside the try, so the exception reaches the
        // caller.
        String string2 = string.substring(0, string.length() - 2);
        String string3 = values1.toString();
        String string4 = string3.substring(0, string3.length() - 2);
        sql.append("insert into ").append(tableName).append("(").append(string2).append(")").append
                (" values ").append(" (").append(string4).append(")");

        // Constraint violations such as a duplicate key are swallowed and reported only as false.
        try {
            getSQLDatabase().execSQL(sql.toString(), bindArgs);
            return true;
        } catch (Exception e) {
        }
        return false;
    }


    /**
     * whereClause is placed after " where " as raw SQL with no binding. A null clause deletes
     * every row in the table.
     */
    public boolean delete(String tableName, String whereClause) {

        StringBuffer sql = new StringBuffer();
        sql.append("delete ");
        sql.append(" from ");
        sql.append(tableName);

        if (whereClause != null) {
            sql.append(" where ");
            sql.append(whereClause);
        }

        try {
            getSQLDatabase().execSQL(sql.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    public boolean deleteConversationData(StringBuffer targetids) {
        SQLiteDatabase sqLiteDatabase = getSQLDatabase();
        if (sqLiteDatabase == null) {
            return false;
        }
        // Ids come from a comma-separated buffer, and one placeholder is made per piece: "a,b,c"
        // yields "?,?,?". An empty buffer still splits into one empty id, which is bound as "".
        String[] ids = targetids.toString().split(",");
        StringBuilder marks = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            marks.append(i == 0 ? "?" : ",?");
        }
        boolean success = false;
        SQLiteStatement updateStatement = null;
        SQLiteStatement updateStatement2 = null;
        try {
            // Both deletes share one transaction, so either both are committed or neither is. An
            // exception is logged, the transaction is still ended in finally, and the method
            // returns false.
            sqLiteDatabase.beginTransaction();
            updateStatement = sqLiteDatabase.compileStatement("delete from RCT_CONVERSATION where target_id in (" + marks + ")");
            for (int i = 0; i < ids.length; i++) {
                updateStatement.bindString(i + 1, ids[i]);
            }
            updateStatement.execute();
            // The same placeholder list and ids are reused, so messages are removed for exactly
            // the conversations removed above.
            updateStatement2 = sqLiteDatabase.compileStatement("delete from RCT_MESSAGE where target_id in (" + marks + ")");
            for (int i = 0; i < ids.length; i++) {
                updateStatement2.bindString(i + 1, ids[i]);
            }
            updateStatement2.execute();
            sqLiteDatabase.setTransactionSuccessful();
            success = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (updateStatement != null) {
                updateStatement.close();
            }
            if (updateStatement2 != null) {
                updateStatement2.close();
            }
            sqLiteDatabase.endTransaction();
        }


        return success;
    }

    /**
     * Only clears the static reference. The handle held by the old instance is not closed here,
     * and the next getRongIM_DBHelper call opens a new one.
     */
    public static void resetMessageDB() {
        rongIM_dbHelper = null;
    }


}
