/*
 * Keeps the report tasks from getinit's task_info and posts each task to its report_url when one
 * of its report types is dealt. init replaces the list with the tasks that name a report_url. deal
 * picks the matching tasks under the same lock, then posts them one after another on a new thread.
 * For example, a task with report_type "1, 3" and a call with reportType 3: splitting gives "1"
 * and " 3", and the trimmed "3" matches, so the task is due.
 */
package weaver.fw.com.task;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.util.LogUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import weaver.fw.com.WeaverApplication;

/**
 * The server's report tasks (getinit's task_info: {"tasklist": [{"task_id", "report_url",
 * "report_type": "1,2,3,4"}]}): each task is reported to its report_url (a path on the server)
 * when one of its report types happens.
 */
public class TaskInfoManager {

    private static final TaskInfoManager INSTANCE = new TaskInfoManager();
    /**
     * Guarded by this object's monitor: init and hasTaskInfoList are synchronized, and deal reads
     * the list inside a synchronized block.
     */
    private final List<JSONObject> tasks = new ArrayList<>();

    public static TaskInfoManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, JSONObject taskInfo) {
        // Clearing first means a null taskInfo or a missing tasklist leaves no tasks.
        tasks.clear();
        JSONArray list = taskInfo == null ? null : taskInfo.optJSONArray("tasklist");
        if (list == null) {
            return;
        }
        for (int i = 0; i < list.length(); i++) {
            JSONObject task = list.optJSONObject(i);
            // Only tasks with a report_url are kept, so deal can build its URL without checking.
            if (task != null && !TextUtils.isEmpty(task.optString("report_url"))) {
                tasks.add(task);
            }
        }
    }

    public synchronized boolean hasTaskInfoList() {
        return !tasks.isEmpty();
    }

    /** Reports, on a worker thread, every task that reports on this type. */
    public void deal(final Context context, final int reportType) {
        // The due tasks are copied under the lock so the worker thread never walks the shared list
        // while init changes it.
        final List<JSONObject> due = new ArrayList<>();
        synchronized (this) {
            for (JSONObject task : tasks) {
                for (String type : task.optString("report_type").split(",")) {
                    if (type.trim().equals(String.valueOf(reportType))) {
                        due.add(task);
                        // A type listed twice, as in "2,2", still reports the task once.
                        break;
                    }
                }
            }
        }
        if (due.isEmpty()) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (JSONObject task : due) {
                    try {
                        Map<String, Object> params = new HashMap<>();
                        params.put("task_id", task.optString("task_id"));
                        params.put("report_type", reportType);
                        params.put("report_time", System.currentTimeMillis());
                        String url = task.optString("report_url");
                        // A path such as "/api/report" is joined to the current server address.
                        // Any other value is posted to as given.
                        if (url.startsWith("/")) {
                            url = WeaverApplication.application.getServerAddress() + url;
                        }
                        OkHttpHelper.getInstance(context).postJsonAndGetJson(url, params);
                    } catch (Exception e) {
                        // A failed report is only logged, and the loop goes on with the next task.
                        LogUtils.showErrorLog("TaskInfoManager", "report failed: " + e);
                    }
                }
            }
        }).start();
    }
}
