package weaver.fw.com.util;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.rong.imlib.model.Node;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;

/**
 * The local copy of the organisation (address book sync, config.enable_sync): every department's
 * reply of /api/department/client/child (its "userlist" and "department" arrays), crawled from
 * the root department "0" and kept in a database, so the tree opens without the network. The
 * sync stamp (the time of the last complete sync, per server and user) tells that the copy is
 * there.
 */
public class HrmUtil {

    private static final String ROOT_DEPT_ID = "0";
    private static final String STAMP_KEY = "hrm_sync_stamp";
    private static final HrmUtil INSTANCE = new HrmUtil();
    private final Map<String, PersonNode> personCardNodes = new HashMap<>();
    private DbHelper dbHelper;

    public static HrmUtil getInstance() {
        return INSTANCE;
    }

    private static class DbHelper extends SQLiteOpenHelper {
        DbHelper(Context context) {
            super(context.getApplicationContext(), "hrm_sync.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE hrm_dept (owner TEXT NOT NULL, dept_id TEXT NOT NULL, reply TEXT, PRIMARY KEY (owner, dept_id))");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private synchronized SQLiteDatabase db(Context context) {
        if (dbHelper == null) {
            dbHelper = new DbHelper(context);
        }
        return dbHelper.getWritableDatabase();
    }

    /** Rows belong to the signed-in user on the current server. */
    private static String owner() {
        return ActivityUtil.getServerAndUserString();
    }

    public static String getSyncHrmStamp() {
        return WeaverApplication.mPref.getString(ActivityUtil.getKeyWithServerAndUser(STAMP_KEY), "");
    }

    public static void saveSyncHrmStamp(String stamp) {
        WeaverApplication.mPref.edit().putString(ActivityUtil.getKeyWithServerAndUser(STAMP_KEY), stamp).commit();
    }

    /** Drops the local copy of the signed-in user. */
    public static void deleteTableDatas(Context context) {
        INSTANCE.db(context).delete("hrm_dept", "owner = ?", new String[]{owner()});
    }

    /** Syncs on a worker thread; with showToast the end is told to the user. */
    public static void syncHrmResourceData(final Activity activity, final boolean showToast) {
        final String server = WeaverApplication.application.getServerAddress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok = INSTANCE.loadHrm(activity, server);
                if (showToast) {
                    final String text = LanguageUtil.getText(activity, ok ? "sync_success" : "sync_failed");
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            ActivityUtil.DisplayToast(activity, text);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Crawls the organisation of the main tenant on the caller's thread and replaces the local
     * copy; the sync stamp is written only when every department was fetched.
     */
    public boolean loadHrm(Context context, String server) {
        try {
            OkHttpHelper http = OkHttpHelper.getInstance(context);
            String corpid = "";
            JSONObject tenants = http.getAndGetJson(server + "/api/tenant/joinlist");
            JSONArray list = ActivityUtil.getArrDataFromJson(tenants, "tenantlist");
            String mainId = ActivityUtil.getDataFromJson(tenants, "main_tenant_id");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject tenant = list.getJSONObject(i);
                if (i == 0 || mainId.equals(ActivityUtil.getDataFromJson(tenant, "id"))) {
                    corpid = ActivityUtil.getDataFromJson(tenant, "corpid");
                }
            }
            Map<String, String> replies = new HashMap<>();
            List<String> queue = new ArrayList<>();
            queue.add(ROOT_DEPT_ID);
            while (!queue.isEmpty()) {
                String deptId = queue.remove(0);
                if (replies.containsKey(deptId)) {
                    continue;
                }
                JSONObject reply = http.getAndGetJson(server + "/api/department/client/child?corpid=" + corpid + "&deptid=" + deptId);
                if (!"0".equals(ActivityUtil.getDataFromJson(reply, "errcode"))) {
                    return false;
                }
                replies.put(deptId, reply.toString());
                JSONArray departments = ActivityUtil.getArrDataFromJson(reply, "department");
                for (int i = 0; departments != null && i < departments.length(); i++) {
                    queue.add(ActivityUtil.getDataFromJson(departments.getJSONObject(i), "id"));
                }
            }
            SQLiteDatabase db = db(context);
            db.beginTransaction();
            try {
                db.delete("hrm_dept", "owner = ?", new String[]{owner()});
                for (Map.Entry<String, String> entry : replies.entrySet()) {
                    ContentValues values = new ContentValues();
                    values.put("owner", owner());
                    values.put("dept_id", entry.getKey());
                    values.put("reply", entry.getValue());
                    db.insert("hrm_dept", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            saveSyncHrmStamp(String.valueOf(System.currentTimeMillis()));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The stored reply of a department; empty lists when it is not in the copy. */
    public JSONObject getUsersAndDeptsByDeptId(Context context, String deptId) throws Exception {
        try (Cursor cursor = db(context).rawQuery("SELECT reply FROM hrm_dept WHERE owner = ? AND dept_id = ?",
                new String[]{owner(), deptId == null ? "" : deptId})) {
            if (cursor.moveToFirst()) {
                return new JSONObject(cursor.getString(0));
            }
        }
        JSONObject empty = new JSONObject();
        empty.put("errcode", "0");
        empty.put("userlist", new JSONArray());
        empty.put("department", new JSONArray());
        return empty;
    }

    /** The children of a department in the tree the user may see. */
    public JSONObject getChildNodes(Context context, String deptId) throws Exception {
        return getUsersAndDeptsByDeptId(context, deptId);
    }

    /** The children of a department in the "my subordinates" tree. */
    public JSONObject getMySubFirstTopNode(Context context, String deptId) throws Exception {
        return getUsersAndDeptsByDeptId(context, deptId);
    }

    /** Every person of the department and of the departments below it, once each, as "userlist". */
    public JSONObject getDownAllUsers(Context context, String deptId) throws Exception {
        JSONArray users = new JSONArray();
        Set<String> seenUsers = new HashSet<>();
        Set<String> seenDepts = new HashSet<>();
        List<String> queue = new ArrayList<>();
        queue.add(deptId);
        while (!queue.isEmpty()) {
            String id = queue.remove(0);
            if (!seenDepts.add(id)) {
                continue;
            }
            JSONObject reply = getUsersAndDeptsByDeptId(context, id);
            JSONArray userlist = ActivityUtil.getArrDataFromJson(reply, "userlist");
            for (int i = 0; userlist != null && i < userlist.length(); i++) {
                JSONObject user = userlist.getJSONObject(i);
                if (seenUsers.add(ActivityUtil.getDataFromJson(user, "base_user_id"))) {
                    users.put(user);
                }
            }
            JSONArray departments = ActivityUtil.getArrDataFromJson(reply, "department");
            for (int i = 0; departments != null && i < departments.length(); i++) {
                queue.add(ActivityUtil.getDataFromJson(departments.getJSONObject(i), "id"));
            }
        }
        JSONObject result = new JSONObject();
        result.put("errcode", "0");
        result.put("userlist", users);
        return result;
    }

    /**
     * Fills the member count of the departments among nodes that have none, from the local copy
     * (only while the copy is in use and not for common-use groups), then refreshes the list.
     * corpid and server are not needed for the local copy and may be null.
     */
    public void getDeptAllTotalUserCount(final Context context, boolean isCommonUse, final List<Node> nodes,
                                         final RecyclerView.Adapter<?> adapter, String corpid, String server) {
        if (isCommonUse || nodes == null || nodes.isEmpty() || WeaverApplication.config == null
                || !WeaverApplication.config.enable_sync || TextUtils.isEmpty(getSyncHrmStamp())) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean changed = false;
                for (Node node : new ArrayList<>(nodes)) {
                    if (node.isLeaf || !TextUtils.isEmpty(node.total_count)) {
                        continue;
                    }
                    try {
                        node.total_count = String.valueOf(getDownAllUsers(context, node.id).getJSONArray("userlist").length());
                        changed = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (changed && adapter != null) {
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }).start();
    }

    /** Keeps the person whose card is being opened, for the card screen. */
    public void setCurOpenPersonCardNode(String id, PersonNode node) {
        synchronized (personCardNodes) {
            personCardNodes.put(id, node);
        }
    }
}
