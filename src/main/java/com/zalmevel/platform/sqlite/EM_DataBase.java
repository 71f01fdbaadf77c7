package com.zalmevel.platform.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database of one user on one server (the Ding tables DingWork and DingReply).
 * Its file name is made by the callers from the server address and the user id, so every user
 * of every server has a separate file; checkSHUDB switches EM_DBHelper to it.
 */
public class EM_DataBase extends SQLiteOpenHelper {

    private static final int VERSION = 1;

    public EM_DataBase(Context context, String name) {
        super(context, name, null, VERSION);
    }

    /**
     * 用server和用户区分数据库: opens (creating it on first use) the database dbName and makes it
     * the one EM_DBHelper works on. The same name again keeps the open database.
     */
    public static void checkSHUDB(Context context, String dbName) {
        if (context == null || dbName == null || dbName.length() == 0) {
            return;
        }
        EM_DBHelper.getEMDBHelper().useDatabase(context.getApplicationContext() != null ? context.getApplicationContext() : context, dbName + ".db");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 必达: one row per receiver of a Ding, with whether that receiver confirmed it.
        db.execSQL("CREATE TABLE IF NOT exists DingWork(id INTEGER PRIMARY KEY AUTOINCREMENT," + "conversationid VARCHAR(64)," + "messageId VARCHAR(64)," + "service_ding_msgId VARCHAR(64)," + "ding_sendId VARCHAR(64)," + "ding_confirm VARCHAR(8)," + "ding_content TEXT," + "ding_time VARCHAR(32)," + "ding_reciver VARCHAR(64))");
        // 必达回复: the replies to a Ding.
        db.execSQL("CREATE TABLE IF NOT exists DingReply(id INTEGER PRIMARY KEY AUTOINCREMENT," + "servicer_dingId VARCHAR(64)," + "reply_user_id VARCHAR(64)," + "reply_content TEXT," + "reply_date VARCHAR(32))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }
}
