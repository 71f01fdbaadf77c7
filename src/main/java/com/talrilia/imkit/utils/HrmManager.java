package com.talrilia.imkit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.RongContext;

import io.rong.imlib.model.Node;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.request.CommonRequestCallback;

/**
 * The people and departments picked in the contact pickers, shared by the picker screens and
 * the features that use the choice (new discussion, meeting invitation, forwarding). People are
 * kept by user id in pick order; a picked department stands for all its members.
 */
public class HrmManager {

    private static final HrmManager INSTANCE = new HrmManager();

    private final Map<String, Node> data = new LinkedHashMap<>();
    private final Map<String, Node> parentNodes = new LinkedHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HrmManager getManager() {
        return INSTANCE;
    }

    /** The picked people by user id; callers may change it directly. */
    public Map<String, Node> getData() {
        return data;
    }

    public void add(String id, Node node) {
        data.put(id, node);
    }

    public void remove(String id) {
        data.remove(id);
    }

    public void addParentNode(String id, Node node) {
        parentNodes.put(id, node);
    }

    public void removeParentNode(String id) {
        parentNodes.remove(id);
    }

    /** The picked people plus the members of the picked departments. */
    public int getSelectCount() {
        int count = data.size();
        for (Node node : parentNodes.values()) {
            try {
                count += Integer.parseInt(node.total_count);
            } catch (NumberFormatException e) {
                // A department without a readable count adds nothing.
            }
        }
        return count;
    }

    /**
     * Loads the people of department dept from the server (department/client/child) in the
     * background and hands them, by user id, to callback on the main thread.
     */
    public void getParentNodeDatas(Context context, final Node dept, final CommonRequestCallback<Map<String, Node>, Throwable> callback) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/department/client/child?corpid="
                            + dept.corpid + "&deptid=" + dept.id;
                    JSONObject json = OkHttpHelper.getInstance(appContext).getAndGetJsonWithSingleHttpClient(url);
                    JSONArray users = ActivityUtil.getArrDataFromJson(json, "userlist");
                    final Map<String, Node> members = new LinkedHashMap<>();
                    for (int i = 0; i < users.length(); i++) {
                        JSONObject user = users.getJSONObject(i);
                        PersonNode person = new PersonNode();
                        person.id = ActivityUtil.getDataFromJson(user, "base_user_id");
                        person.name = ActivityUtil.getDataFromJson(user, "base_user_name");
                        person.corpid = dept.corpid;
                        person.parent = dept;
                        person.isLeaf = true;
                        members.put(person.id, person);
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(members);
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }
}
