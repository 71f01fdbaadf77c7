package weaver.fw.com.librarydemo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ecology.view.task.Callback;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.message.ClearUnReadCountMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.MsgStatusTagMessage;
import com.talrilia.message.TextMessage;
import com.tencent.mmkv.MMKV;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.LanguageUtil;

/**
 * Message helpers of the app: JSON reading, message ids, the read state of sent messages (kept
 * per message id in MMKV), online states, sensitive words, and the small dialogs and requests
 * the chat screens share.
 */
public class MessageUtils {

    private static final String READ_DATA_STORE = "message_read_data";
    private static final String GROUP_ICON_STORE = "group_icon_data";
    private static final String USER_TYPE2_STORE = "user_type2_data";
    public static final String READ_STATUS_CHANGE = "Msg_Read_Status_Change";
    public static final String ONLINE_STATUS_CHANGE = "Online_Status_Change";
    /** User id to online state: 0 offline, 1 online, 2 away. */
    private static final Map<String, Integer> onlineStatus = new ConcurrentHashMap<>();

    // ---- JSON ----

    /** The value of key as text; "" when missing or null. */
    public static String getDataFromJson(JSONObject json, String key) {
        if (json == null || key == null || !json.has(key) || json.isNull(key)) {
            return "";
        }
        return json.optString(key, "");
    }

    /** The object under key (also when it is written as JSON text); empty when missing. */
    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return new JSONObject();
        }
        Object value = json.opt(key);
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        try {
            return value == null ? new JSONObject() : new JSONObject(value.toString());
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    /** The array under key (also when it is written as JSON text); empty when missing. */
    public static JSONArray getArrDataFromJson(JSONObject json, String key) {
        if (json == null || key == null || json.isNull(key)) {
            return new JSONArray();
        }
        Object value = json.opt(key);
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        try {
            return value == null ? new JSONArray() : new JSONArray(value.toString());
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    private static Object parseReply(Object reply) {
        if (reply instanceof JSONObject || reply instanceof JSONArray || reply == null) {
            return reply;
        }
        try {
            return new JSONTokener(reply.toString()).nextValue();
        } catch (Exception e) {
            return null;
        }
    }

    /** The list of a reply: the array itself, or its "list" array. */
    private static JSONArray replyList(Object reply) {
        Object parsed = parseReply(reply);
        if (parsed instanceof JSONArray) {
            return (JSONArray) parsed;
        }
        if (parsed instanceof JSONObject) {
            return getArrDataFromJson((JSONObject) parsed, "list");
        }
        return new JSONArray();
    }

    // ---- users ----

    /** The user id of a conversation target ("userId|device" gives userId). */
    public static String getUseridFormTarget(String target) {
        if (target == null) {
            return "";
        }
        int bar = target.indexOf('|');
        return bar >= 0 ? target.substring(0, bar) : target;
    }

    public static boolean isCurrentUser(String id) {
        if (TextUtils.isEmpty(id) || WeaverApplication.config == null || WeaverApplication.config.contacts == null) {
            return false;
        }
        return getUseridFormTarget(id).equalsIgnoreCase(WeaverApplication.config.contacts.userId);
    }

    /** The server address, with or without its "/emp" ending. */
    public static String getAppServer(boolean withEmp) {
        return withEmp ? WeaverApplication.application.getServerAddress() : WeaverApplication.application.getServerAddressNoEmp();
    }

    /** The name in the user cache; the id itself while it is not known. */
    public static String getUserNameFromRongUserInfoCache(String userId) {
        if (TextUtils.isEmpty(userId)) {
            return "";
        }
        UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (info == null && !userId.contains("|")) {
            info = RongUserInfoManager.getInstance().getUserInfo(userId + "|" + RongContext.getRyudid());
        }
        return info != null && !TextUtils.isEmpty(info.getName()) ? info.getName() : getUseridFormTarget(userId);
    }

    /** The user's name from the cache, which asks the app's user provider for unknown users. */
    public static String getUserNameByCahceAndDB(String userId) {
        if (isCurrentUser(userId) && !TextUtils.isEmpty(WeaverApplication.config.contacts.userName)) {
            return WeaverApplication.config.contacts.userName;
        }
        return getUserNameFromRongUserInfoCache(userId);
    }

    /** The second line of a person in search results: sub-company, department, position. */
    public static String getUserItemSubTitleInSearch(String subName, String department, String position, String topSubAndDept) {
        if (WeaverApplication.config != null && WeaverApplication.config.show_top_sub_and_dept && !TextUtils.isEmpty(topSubAndDept)) {
            return TextUtils.isEmpty(position) ? topSubAndDept : topSubAndDept + "/" + position;
        }
        List<String> parts = new ArrayList<>();
        if (WeaverApplication.config != null && WeaverApplication.config.show_sub_when_search && !TextUtils.isEmpty(subName)) {
            parts.add(subName);
        }
        if (!TextUtils.isEmpty(department)) {
            parts.add(department);
        }
        if (!TextUtils.isEmpty(position)) {
            parts.add(position);
        }
        return TextUtils.join("/", parts);
    }

    /** The text with every occurrence of key (ignoring case) in the colour. */
    public static CharSequence matcherSearchTitle(int color, String text, String key) {
        if (text == null) {
            return "";
        }
        SpannableString span = new SpannableString(text);
        if (TextUtils.isEmpty(key)) {
            return span;
        }
        String lower = text.toLowerCase();
        String lowerKey = key.toLowerCase();
        int from = 0;
        int index;
        while ((index = lower.indexOf(lowerKey, from)) >= 0) {
            span.setSpan(new ForegroundColorSpan(color), index, index + key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            from = index + key.length();
        }
        return span;
    }

    /** Offers to call the person's mobile or landline (the dialer opens with the number). */
    public static void showMobileOrLineCallMethod(final Context context, String name, String telephone, String landline) {
        final List<String> numbers = new ArrayList<>();
        if (!TextUtils.isEmpty(telephone)) {
            numbers.add(telephone);
        }
        if (!TextUtils.isEmpty(landline)) {
            numbers.add(landline);
        }
        if (numbers.isEmpty()) {
            return;
        }
        new AlertDialog.Builder(context)
                .setTitle(name)
                .setItems(numbers.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + numbers.get(which)));
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(intent);
                    }
                })
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .show();
    }

    /**
     * The app link of an application account ("a_..." user): its tenant_corpid, agentid and
     * dialog_url, as the server's baseuser/get answers them; kept after the first fetch. Runs on
     * the caller's thread; null when the user has none.
     */
    public static String getUserType2UrlData(Context context, String userId) {
        String id = getUseridFormTarget(userId);
        MMKV store = MMKV.mmkvWithID(USER_TYPE2_STORE);
        String cached = store.decodeString(id, null);
        if (!TextUtils.isEmpty(cached)) {
            return cached;
        }
        try {
            JSONObject reply = OkHttpHelper.getInstance(context).getAndGetJson(WeaverApplication.application.getServerAddress() + "/api/baseuser/get?id=" + id);
            if (!"0".equals(getDataFromJson(reply, "errcode")) || TextUtils.isEmpty(getDataFromJson(reply, "agentid"))) {
                return null;
            }
            JSONObject data = new JSONObject();
            data.put("tenant_corpid", getDataFromJson(reply, "tenant_corpid"));
            data.put("agentid", getDataFromJson(reply, "agentid"));
            data.put("dialog_url", getDataFromJson(reply, "dialog_url"));
            store.encode(id, data.toString());
            return data.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // ---- online states ----

    /** Asks the message server for the users' online states. */
    public static void getUserOnlineStatus(List<String> userIds) {
        XmppClient.getInstance().getUserOnLineStatus(userIds, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                initOnlineStatusData(replyList(messageObj));
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
            }
        });
    }

    /**
     * Takes online states: objects with "onlineUsers", "offlineUsers" or "awayUsers" (an array or
     * comma list of user ids), or with "userid" and "status" (online, offline, away); the change
     * is broadcast as ONLINE_STATUS_CHANGE.
     */
    public static void initOnlineStatusData(JSONArray data) {
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length(); i++) {
            JSONObject item = data.optJSONObject(i);
            if (item == null) {
                continue;
            }
            putStates(item.opt("onlineUsers"), 1);
            putStates(item.opt("offlineUsers"), 0);
            putStates(item.opt("awayUsers"), 2);
            putStates(item.opt("away"), 2);
            String userId = getDataFromJson(item, "userid");
            if (!TextUtils.isEmpty(userId)) {
                String status = getDataFromJson(item, "status");
                onlineStatus.put(getUseridFormTarget(userId), "online".equals(status) ? 1 : "away".equals(status) ? 2 : 0);
            }
        }
        if (WeaverApplication.application != null) {
            LocalBroadcastManager.getInstance(WeaverApplication.application).sendBroadcast(new Intent(ONLINE_STATUS_CHANGE));
        }
    }

    private static void putStates(Object users, int state) {
        if (users == null) {
            return;
        }
        List<String> ids = new ArrayList<>();
        if (users instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) users).length(); i++) {
                ids.add(((JSONArray) users).optString(i));
            }
        } else {
            ids.addAll(Arrays.asList(users.toString().split(",")));
        }
        for (String id : ids) {
            if (!TextUtils.isEmpty(id.trim())) {
                onlineStatus.put(getUseridFormTarget(id.trim()), state);
            }
        }
    }

    // ---- read states ----

    public static void setMMKV_data(String key, String value) {
        MMKV.defaultMMKV().encode(key, value);
    }

    /** Keeps the read data of a message (conversation_id, msg_only_uuid, msg_reciver_ids, has_read_user_ids). */
    public static void setMessageReadData(String msgId, Map<String, String> data) {
        if (TextUtils.isEmpty(msgId) || data == null) {
            return;
        }
        MMKV.mmkvWithID(READ_DATA_STORE).encode(msgId, new JSONObject(data).toString());
    }

    /** The read data of a message; null when none is kept. */
    public static Map<String, String> getMessageReadData(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return null;
        }
        String json = MMKV.mmkvWithID(READ_DATA_STORE).decodeString(msgId, null);
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        Map<String, String> data = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                data.put(key, object.optString(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /** Changes the given fields of a message's read data, keeping the others. */
    public static void updateMessageReadData(String msgId, Map<String, String> changes) {
        Map<String, String> data = getMessageReadData(msgId);
        if (data == null) {
            data = new HashMap<>();
        }
        data.putAll(changes);
        setMessageReadData(msgId, data);
    }

    /** Starts the read data of a message this user sends. */
    public static void setSaveData(Context context, String msgId, String targetId, String receiverIds) {
        Map<String, String> data = new HashMap<>();
        data.put("conversation_id", targetId);
        data.put("msg_only_uuid", msgId);
        data.put("msg_reciver_ids", receiverIds == null ? "" : receiverIds);
        setMessageReadData(msgId, data);
    }

    /**
     * Asks the message server who has read these messages (the reply lists objects with msg_id,
     * receiverids and readids), keeps the answers and broadcasts READ_STATUS_CHANGE for each.
     */
    public static void getAndInsertMessageReadCountData(final String targetId, List<String> msgIds) {
        XmppClient.getInstance().getMessageReadCountFromOpenfire(new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                JSONArray list = replyList(messageObj);
                for (int i = 0; i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null || TextUtils.isEmpty(getDataFromJson(item, "msg_id"))) {
                        continue;
                    }
                    String msgId = getDataFromJson(item, "msg_id");
                    Map<String, String> data = new HashMap<>();
                    data.put("conversation_id", targetId);
                    data.put("msg_only_uuid", msgId);
                    data.put("msg_reciver_ids", getDataFromJson(item, "receiverids"));
                    data.put("has_read_user_ids", getDataFromJson(item, "readids"));
                    setMessageReadData(msgId, data);
                    Intent intent = new Intent(READ_STATUS_CHANGE);
                    intent.putExtra("status_msgid", msgId);
                    LocalBroadcastManager.getInstance(WeaverApplication.application).sendBroadcast(intent);
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
            }
        }, msgIds);
    }

    /**
     * Shows the read state of a sent message: read/unread in a private chat, the number of
     * receivers who have not read it in a group; unknown messages are asked of the server.
     */
    public static void setSendMsgReadStatus(Context context, TextView textView, String serverMsgId, UIMessage uiMessage,
                                            String extra, FileMessage fileMessage) {
        if (TextUtils.isEmpty(serverMsgId)) {
            textView.setText("");
            return;
        }
        Map<String, String> data = getMessageReadData(serverMsgId);
        if (data == null) {
            textView.setText(LanguageUtil.getText(context, "msg_unread", "未读"));
            getAndInsertMessageReadCountData(uiMessage.getTargetId(), new ArrayList<>(Arrays.asList(serverMsgId)));
            return;
        }
        List<String> readers = splitIds(data.get("has_read_user_ids"));
        if (uiMessage.getConversationType() == Conversation.ConversationType.PRIVATE) {
            textView.setText(readers.isEmpty() ? LanguageUtil.getText(context, "msg_unread", "未读") : LanguageUtil.getText(context, "msg_read", "已读"));
            return;
        }
        List<String> receivers = splitIds(data.get("msg_reciver_ids"));
        int unread = 0;
        for (String receiver : receivers) {
            String id = getUseridFormTarget(receiver);
            if (!isCurrentUser(id) && !readers.contains(id)) {
                unread++;
            }
        }
        textView.setText(unread == 0 ? LanguageUtil.getText(context, "msg_all_read", "全部已读")
                : unread + LanguageUtil.getText(context, "msg_people_unread", "人未读"));
    }

    private static List<String> splitIds(String ids) {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(ids) || "null".equals(ids)) {
            return list;
        }
        for (String id : ids.split(",")) {
            if (!TextUtils.isEmpty(id.trim())) {
                list.add(getUseridFormTarget(id.trim()));
            }
        }
        return list;
    }

    /**
     * A received message was shown: once per message, the sender's side is told that this user
     * read it (a status tag naming the message id, sent into the same conversation).
     */
    public static void checkReciveMsgReadStatus(String serverMsgId, UIMessage uiMessage, FileMessage fileMessage) {
        if (TextUtils.isEmpty(serverMsgId) || RongIM.getInstance() == null) {
            return;
        }
        String key = "read_sent_" + serverMsgId;
        if ("1".equals(MMKV.defaultMMKV().decodeString(key, null))) {
            return;
        }
        MsgStatusTagMessage tag = new MsgStatusTagMessage();
        tag.setContent(serverMsgId);
        RongIM.getInstance().sendMessageNotShowAndInsert(uiMessage.getConversationType(), uiMessage.getTargetId(), tag, null);
        setMMKV_data(key, "1");
    }

    /** Tells this user's other devices that the conversation's unread messages were read. */
    public static void sendClearUnreadMessage(String targetId) {
        if (RongContext.getInstance() == null || RongIM.getInstance() == null) {
            return;
        }
        String me = RongContext.getInstance().sharedPreferences.getString("current_msg_userId", "");
        if (TextUtils.isEmpty(me) || TextUtils.isEmpty(targetId)) {
            return;
        }
        ClearUnReadCountMessage message = new ClearUnReadCountMessage();
        message.setContent(targetId);
        RongIM.getInstance().sendMessageNotShowAndInsert(Conversation.ConversationType.PRIVATE, me, message, null);
    }

    /** The total unread count for the launcher badge. */
    public static void getBadgeUnreadCount(RongIMClient.ResultCallback<Integer> callback) {
        RongIMClient.getInstance().getTotalUnreadCount(callback);
    }

    /** Forgets the cached read states, online states and app links (on logout or clearing). */
    public static void clearUserInfoData() {
        onlineStatus.clear();
        try {
            MMKV.mmkvWithID(READ_DATA_STORE).clearAll();
            MMKV.mmkvWithID(USER_TYPE2_STORE).clearAll();
        } catch (IllegalStateException e) {
            // MMKV not initialized yet: nothing is stored
        }
    }

    /** The unique id of a message: the msg_id of its extra, else its uuid. */
    public static String getMessageUdid(MessageContent content) {
        if (content == null) {
            return "";
        }
        try {
            Object extra = content.getClass().getMethod("getExtra").invoke(content);
            if (extra != null && !TextUtils.isEmpty(extra.toString())) {
                String msgId = getDataFromJson(new JSONObject(extra.toString()), "msg_id");
                if (!TextUtils.isEmpty(msgId)) {
                    return msgId;
                }
            }
        } catch (Exception e) {
            // no extra
        }
        return content.getUuid();
    }

    /**
     * The extra of a message this user sends: its id (msg_id), the receivers (receiverids), the
     * mentioned users (msg_at_userid) and, with bubbleColor, the chosen bubble colour.
     */
    public static String setJsonStr(String targetId, String msgId, String atUserIds, String receiverIds, boolean bubbleColor, String extra) {
        JSONObject json;
        try {
            json = TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
        } catch (Exception e) {
            json = new JSONObject();
        }
        try {
            json.put("msg_id", msgId);
            json.put("receiverids", receiverIds == null ? "" : receiverIds);
            if (!TextUtils.isEmpty(atUserIds)) {
                json.put("msg_at_userid", atUserIds);
            }
            if (bubbleColor) {
                json.put("bubblecolor", com.zalmevel.platform.util.ActivityUtil.getPickColorFromCache());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Applies the server's sensitive word filter (Constants.sensitive_word_*) to a text message:
     * with deal type 1 a text holding a word is not sent (false), otherwise the words are masked
     * with "*".
     */
    public static boolean dealSensitive(MessageContent content) {
        if (!Constants.sensitive_word_filter || !(content instanceof TextMessage) || TextUtils.isEmpty(Constants.sensitive_word_content)) {
            return true;
        }
        TextMessage text = (TextMessage) content;
        String body = text.getContent();
        if (body == null) {
            return true;
        }
        boolean found = false;
        for (String word : Constants.sensitive_word_content.split("[,，]")) {
            word = word.trim();
            if (word.length() == 0 || !body.contains(word)) {
                continue;
            }
            found = true;
            if (Constants.sensitive_word_dealtype == 1) {
                return false;
            }
            StringBuilder mask = new StringBuilder();
            for (int i = 0; i < word.length(); i++) {
                mask.append('*');
            }
            body = body.replace(word, mask.toString());
        }
        if (found) {
            text.setContent(body);
        }
        return true;
    }

    /** The choices of how many earlier messages a new group member may see (Constants.see_history). */
    public static List<String> getSeeHistoryCount() {
        List<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(Constants.see_history)) {
            return list;
        }
        for (String count : Constants.see_history.split(",")) {
            if (!TextUtils.isEmpty(count.trim())) {
                list.add(count.trim());
            }
        }
        return list;
    }

    /** A size in bytes as B, KB, MB or GB with two decimals. */
    public static String formetFileSize(long size) {
        DecimalFormat format = new DecimalFormat("#.00");
        if (size <= 0) {
            return "0B";
        }
        if (size < 1024) {
            return size + "B";
        }
        if (size < 1024L * 1024) {
            return format.format(size / 1024.0) + "KB";
        }
        if (size < 1024L * 1024 * 1024) {
            return format.format(size / (1024.0 * 1024)) + "MB";
        }
        return format.format(size / (1024.0 * 1024 * 1024)) + "GB";
    }

    // ---- group icons, do-not-disturb, system chats ----

    /** Keeps the icon data a group-icon notice carried for the discussion. */
    public static void insertOrUpdateGroupIconFileData(String iconData, String discussionId) {
        MMKV.mmkvWithID(GROUP_ICON_STORE).encode(discussionId, iconData);
    }

    /** A discussion's icon changed to iconId: the kept icon is replaced. */
    public static void freshIconCache(String groupId, String iconId) {
        MMKV.mmkvWithID(GROUP_ICON_STORE).encode(groupId, iconId);
    }

    /** Keeps the conversation's do-not-disturb state in the per-user "do_not_disturb" cache and its conversation row. */
    @SuppressWarnings("unchecked")
    public static void updateDoNotDisturb(final String targetId, final Conversation.ConversationNotificationStatus status) {
        final HashMap<String, String>[] current = new HashMap[]{new HashMap<String, String>()};
        weaver.fw.com.util.CacheAPI.get(weaver.fw.com.util.CacheAPI.CacheType.SERVER_USER_KEY, "do_not_disturb",
                new weaver.fw.com.util.CacheRespCallback<HashMap<String, String>>(WeaverApplication.application) {
                    @Override
                    public void onResponse(HashMap<String, String> resp) {
                        current[0] = resp;
                    }

                    @Override
                    public void onError(String error) {
                    }
                });
        if (status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB) {
            current[0].put(targetId, "1");
        } else {
            current[0].remove(targetId);
        }
        weaver.fw.com.util.CacheAPI.put(weaver.fw.com.util.CacheAPI.CacheType.SERVER_USER_KEY, "do_not_disturb", current[0]);
        // The conversation row keeps the state too (extra_column3), where the IM client and the list read it.
        android.database.sqlite.SQLiteDatabase db = com.zalmevel.platform.sqlite.RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
        if (db != null) {
            android.content.ContentValues values = new android.content.ContentValues();
            values.put("extra_column3", status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0);
            db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
        }
    }

    /** The unread count of a system chat changed on the server: the lists recount it (all when targetId is empty). */
    public static void operationFreshSystemChats(String targetId) {
        if (RongContext.getInstance() == null) {
            return;
        }
        if (TextUtils.isEmpty(targetId)) {
            RongContext.getInstance().getEventBus().post(new Event.refreshTotalUnreadEvent());
        } else {
            RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(targetId, Conversation.ConversationType.PRIVATE));
        }
    }

    /**
     * After an app page opened from its chat: asks the server for the app's unread count
     * (/api/agent/client/link/count) and, at zero, clears the chat's unread messages; the count
     * goes to the callback when there is one. Runs on the caller's thread.
     */
    public static void requestUrlByUnreadInOnline(Context context, String agentid, String targetId, String corpid, Callback<String> callback) {
        try {
            String url = WeaverApplication.application.getServerAddress() + "/api/agent/client/link/count?client_type=3&em_client_type=3"
                    + "&corpid=" + (corpid == null ? "" : corpid) + "&agentid=" + (agentid == null ? "" : agentid);
            JSONObject reply = OkHttpHelper.getInstance(context).getAndGetJson(url);
            String count = getDataFromJson(reply, "count");
            if ("0".equals(getDataFromJson(reply, "errcode")) && "0".equals(count) && !TextUtils.isEmpty(targetId)) {
                RongIMClient.getInstance().clearMessagesUnreadStatus(Conversation.ConversationType.PRIVATE, targetId);
                operationFreshSystemChats(targetId);
            }
            if (callback != null) {
                callback.onCallback(count);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- pages ----

    /**
     * Opens a page: one on the current server at once, another site only after the user
     * confirms. The confirming dialog, or null when the page opened at once.
     */
    public static AlertDialog showClickUrlRemidDialog(final Context context, String url, final Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        String serverHost = Uri.parse(WeaverApplication.application.getServerAddress()).getHost();
        if (TextUtils.isEmpty(host) || host.equalsIgnoreCase(serverHost) || !(context instanceof Activity)) {
            context.startActivity(intent);
            return null;
        }
        return new AlertDialog.Builder(context)
                .setTitle(LanguageUtil.getText(context, "tip"))
                .setMessage(LanguageUtil.getText(context, "open_outer_url", "即将打开外部链接：") + url)
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(context, "sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(intent);
                    }
                }).show();
    }

    /** Previews a chat file (its media on the server) in the web view. */
    public static void onlineFilePre(Context context, String fileId, Conversation.ConversationType type, String targetId) {
        openFilePage(context, fileId, false);
    }

    /** Opens a chat file for editing in the web view. */
    public static void onlineFileEdit(Context context, String fileId, Conversation.ConversationType type, String targetId, boolean edit) {
        openFilePage(context, fileId, edit);
    }

    private static void openFilePage(Context context, String fileId, boolean edit) {
        if (TextUtils.isEmpty(fileId)) {
            return;
        }
        String server = WeaverApplication.application.getServerAddress();
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("url", server + "/api/media/get?media_id=" + fileId);
        intent.putExtra("isOnlinePre", !edit);
        intent.putExtra("isOnlineEdit", edit);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A picture already in Glide's disk cache; null when it is not cached. Blocks: call off the main thread. */
    public static File getGlideCacheFile(Context context, String url) {
        try {
            return Glide.with(context).downloadOnly().load(url).apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get();
        } catch (Exception e) {
            return null;
        }
    }

    // ---- confidential groups ----

    /** Asks the ecology server (config.sysurl) whether confidential groups need the second authentication. */
    public static void getUserAbleAuthEncrptyGroup(final Context context) {
        if (WeaverApplication.config == null || TextUtils.isEmpty(WeaverApplication.config.sysurl)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = com.zalmevel.platform.util.ActivityUtil.replaceEndStr(WeaverApplication.config.sysurl, "/")
                            + WeaverApplication.application.ENABLE_OPEN_AUTH_ENCRPTY_URL;
                    JSONObject reply = OkHttpHelper.getInstance(context).getAndGetJson(url);
                    String status = getDataFromJson(reply, "status");
                    WeaverApplication.config.enAbleAuthEncrpty = "1".equals(status) || "true".equalsIgnoreCase(status);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * The second authentication before a confidential group action: done when this session has
     * already authenticated (AUTH_USER_CACHE), else the authentication page of the ecology server
     * opens for result 506 and the caller goes on in its onActivityResult.
     */
    public static void requestGroupEncrptyAuthWeb(Activity activity, String type, RongIMClient.ResultCallback<Boolean> callback) {
        if (!WeaverApplication.application.AUTH_USER_CACHE.isEmpty()) {
            callback.onSuccess(true);
            return;
        }
        String base = WeaverApplication.config == null || TextUtils.isEmpty(WeaverApplication.config.sysurl)
                ? WeaverApplication.application.getServerAddressNoEmp() : WeaverApplication.config.sysurl;
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", base + WeaverApplication.application.GROUP_ENCRPTY_AUTH_URL + "?type=" + type);
        activity.startActivityForResult(intent, 506);
    }
}
