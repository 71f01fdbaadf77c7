package com.zalmevel.platform.sqlite;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.Event;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.DiscussionNotificationMessage;
import com.talrilia.message.InformationNotificationMessage;
import com.talrilia.message.TextMessage;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import io.rong.imlib.MessageTag;
import io.rong.imlib.NativeClient;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

/**
 * The message layer's operations on the IM tables of RongIM_DBHelper. Rows keep the layout that
 * io.rong.imlib.NativeClient maps (toRow/fromRow) and RongIMClient reads; besides it:
 * <ul>
 * <li>RCT_MESSAGE.extra_column3: a mark that lasts one connection (cleared at each login).</li>
 * <li>RCT_MESSAGE_ID: target_id, msg_id = uid of a stored message, extra_column1 = its direction
 * (0 sent / 1 received), so a message delivered again is recognised.</li>
 * <li>RCT_CONVERSATION: extra_column3 = 1 do-not-disturb, extra_column4 = encryption type of a
 * discussion, extra_column6 = subtitle.</li>
 * <li>RCT_GROUP: member_ids = the member ids joined by ",", member_count, admin_id, group_name.</li>
 * <li>A Ding (必达) on a message turns its row into a FW:CMDMsg (the "bing" form) whose
 * para.ding holds the receivers and their confirmations; deleting the Ding turns it back into
 * text.</li>
 * </ul>
 * While no message database is open every method does nothing and answers empty, false or 0.
 */
public class MessageDatabaseManager {

    /**
     * Told of every message the message service received and stored; left is the number of
     * messages still to come in the same batch.
     */
    public interface OnReceiveMessageListener {
        boolean onReceived(Message message, int left);
    }

    /** Messages kept per conversation by deleteConversationDataOnly500. */
    private static final int KEEP_MESSAGES = 500;

    private static MessageDatabaseManager instance;

    public static synchronized MessageDatabaseManager getInstance() {
        if (instance == null) {
            instance = new MessageDatabaseManager();
        }
        return instance;
    }

    /* ---------------------------------------------------------------- messages */

    /**
     * Stores a received message (or one the user sent from another device) in RCT_MESSAGE under
     * the category categoryId, remembers its uid in RCT_MESSAGE_ID and brings its conversation
     * forward (adding it when missing). Returns the new message id, 0 when nothing was stored.
     */
    public int MessageOperate(Message message, String categoryId) {
        SQLiteDatabase db = db();
        if (db == null || message == null || message.getTargetId() == null) {
            return 0;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : NativeClient.getNativeInstance().toRow(message).entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        if (StringUtil.isNotEmpty(categoryId)) {
            values.put("category_id", categoryId);
        }
        long id = db.insert("RCT_MESSAGE", null, values);
        if (id <= 0) {
            return 0;
        }
        if (StringUtil.isNotEmpty(message.getUId())) {
            ContentValues idValues = new ContentValues();
            idValues.put("target_id", message.getTargetId());
            idValues.put("msg_id", message.getUId());
            idValues.put("extra_column1", values.getAsString("message_direction"));
            db.insert("RCT_MESSAGE_ID", null, idValues);
        }
        Conversation.ConversationType type = message.getConversationType() != null ? message.getConversationType()
                : Conversation.ConversationType.setValue(NumberUtils.toInt(categoryId));
        ensureConversation(type, message.getTargetId(), message.getSentTime());
        return (int) id;
    }

    /**
     * The RCT_MESSAGE_ID rows of the message msgId of a conversation in that direction (any
     * direction when null): empty when no such message was stored. columns names the columns to
     * read, null for all.
     */
    public ArrayList<Map<String, String>> getMessageIdfromMessageIdTab(String targetId, String msgId, String[] columns, Message.MessageDirection direction) {
        StringBuilder sql = new StringBuilder("select ");
        sql.append(columns == null || columns.length == 0 ? "*" : TextUtils.join(", ", columns));
        sql.append(" from RCT_MESSAGE_ID where target_id = ? and msg_id = ?");
        List<String> args = new ArrayList<>();
        args.add(targetId);
        args.add(msgId);
        if (direction != null) {
            sql.append(" and extra_column1 = ?");
            args.add(direction == Message.MessageDirection.RECEIVE ? "1" : "0");
        }
        return query(sql.toString(), args.toArray(new String[0]));
    }

    /**
     * The server acknowledged the sent message msgId at sendTime (ms): that becomes its time.
     */
    public void updateMessageSendTime(long sendTime, String msgId) {
        SQLiteDatabase db = db();
        if (db == null || StringUtil.isEmpty(msgId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("send_time", sendTime);
        db.update("RCT_MESSAGE", values, "extra_column4 = ? AND message_direction = 0", new String[]{msgId});
    }

    /**
     * Deletes the message msgId (its uid) of a conversation; true when one was deleted.
     */
    public boolean deleteMessageByOperationMessage(String targetId, String msgId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null || StringUtil.isEmpty(msgId)) {
            return false;
        }
        return db.delete("RCT_MESSAGE", "target_id = ? AND extra_column4 = ?", new String[]{targetId, msgId}) > 0;
    }

    /**
     * Deletes every message of the conversation; the conversation stays.
     */
    public boolean clearMessagebyTargetid(String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        db.delete("RCT_MESSAGE", "target_id = ?", new String[]{targetId});
        return true;
    }

    /**
     * The message originalMessageId (its uid) of the conversation was withdrawn: its row now
     * holds the notice instead, read when markRead. True when the message was found.
     */
    public boolean updateMessageForWithDraw(boolean markRead, InformationNotificationMessage notice, String originalMessageId, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || notice == null || targetId == null || StringUtil.isEmpty(originalMessageId)) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("clazz_name", objectName(InformationNotificationMessage.class));
        values.put("content", body(notice));
        if (markRead) {
            values.put("read_status", 1);
        }
        return db.update("RCT_MESSAGE", values, "target_id = ? AND extra_column4 = ?", new String[]{targetId, originalMessageId}) > 0;
    }

    /**
     * Marks the received messages of the conversations read. targetIds lists them quoted and
     * separated by commas ('a','b'), a quote inside an id doubled.
     */
    public void clearSomeConversationUnreadMessageStatus(String targetIds) {
        SQLiteDatabase db = db();
        List<String> ids = parseQuotedList(targetIds);
        if (db == null || ids.isEmpty()) {
            return;
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = ids.get(i).toLowerCase();
        }
        ContentValues values = new ContentValues();
        values.put("read_status", 1);
        db.update("RCT_MESSAGE", values, "message_direction = 1 AND read_status = 0 AND lower(target_id) IN " + placeholders(args.length), args);
    }

    /**
     * A new connection logged in: the marks of the previous connection (extra_column3) are
     * cleared.
     */
    public void clearMessageExtra3AndReadData() {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("extra_column3", 0);
        db.update("RCT_MESSAGE", values, "extra_column3 <> 0", null);
    }

    /**
     * Own messages still marked as sending belong to no send queue any more (the app restarted
     * or the user left): they become failed, so they can be sent again.
     */
    public void clearAllFailedMessages() {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("send_status", Message.SentStatus.FAILED.getValue());
        db.update("RCT_MESSAGE", values, "message_direction = 0 AND send_status = ?", new String[]{String.valueOf(Message.SentStatus.SENDING.getValue())});
    }

    /**
     * 清除讨论组的通知消息: deletes the stored discussion notices (members added, removed, renamed...).
     */
    public void clearMessagesDiscussionNtf() {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        db.delete("RCT_MESSAGE", "clazz_name = ?", new String[]{objectName(DiscussionNotificationMessage.class)});
    }

    /**
     * 清理本地消息数据: keeps the newest 500 messages of each conversation.
     */
    public void deleteConversationDataOnly500() {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        for (Map<String, String> row : query("select target_id from RCT_MESSAGE group by target_id having count(*) > " + KEEP_MESSAGES)) {
            String targetId = row.get("target_id");
            db.delete("RCT_MESSAGE", "target_id = ? AND id NOT IN (SELECT id FROM RCT_MESSAGE WHERE target_id = ? ORDER BY send_time DESC, id DESC LIMIT " + KEEP_MESSAGES + ")",
                    new String[]{targetId, targetId});
        }
    }

    /**
     * The pinned (top) users baseUserIds were dropped by the server: their conversations and
     * messages go (target ids "id" or "id|...").
     */
    public void deleteTopInfoMessageData(List<String> baseUserIds) {
        SQLiteDatabase db = db();
        if (db == null || baseUserIds == null) {
            return;
        }
        for (String userId : baseUserIds) {
            if (StringUtil.isEmpty(userId)) {
                continue;
            }
            String[] args = new String[]{userId, String.valueOf(userId.length() + 1), userId + "|"};
            String where = "target_id = ? OR substr(target_id, 1, ?) = ?";
            db.delete("RCT_MESSAGE", where, args);
            db.delete("RCT_CONVERSATION", where, args);
        }
    }

    /* ---------------------------------------------------------------- Ding (必达) */

    /**
     * A Ding was put on the message msgId: its row turns into the Ding notice whose content is
     * ntfContent (the notice JSON with para.ding).
     */
    public void updateText2BingMessage(String ntfContent, String msgId) {
        CommonNotifyMsg notifyMsg = new CommonNotifyMsg();
        notifyMsg.setContent(ntfContent);
        updateBingMessageData(msgId, notifyMsg);
    }

    /**
     * The Ding of the message msgId changed: its row holds notifyMsg.
     */
    public void updateBingMessageData(String msgId, CommonNotifyMsg notifyMsg) {
        SQLiteDatabase db = db();
        if (db == null || StringUtil.isEmpty(msgId) || notifyMsg == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("clazz_name", objectName(CommonNotifyMsg.class));
        values.put("content", body(notifyMsg));
        db.update("RCT_MESSAGE", values, "extra_column4 = ?", new String[]{msgId});
    }

    /**
     * The Ding of the message msgId was deleted: the message is text again, with content.
     */
    public void updateBing2TextMessage(String msgId, String content) {
        SQLiteDatabase db = db();
        if (db == null || StringUtil.isEmpty(msgId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("clazz_name", objectName(TextMessage.class));
        values.put("content", body(TextMessage.obtain(content)));
        db.update("RCT_MESSAGE", values, "extra_column4 = ? AND clazz_name = ?", new String[]{msgId, objectName(CommonNotifyMsg.class)});
    }

    /**
     * The receiver userId (without "|ryudid") confirmed the Ding of the message msgId.
     */
    public void updateDingDataBySure(String userId, String msgId) {
        updateDingReceivers(msgId, userId, null);
    }

    /**
     * The receivers of the Ding of the message msgId, with their confirmations, are receivers.
     */
    public void updateDingDataBySure(JSONArray receivers, String msgId) {
        if (receivers != null) {
            updateDingReceivers(msgId, null, receivers);
        }
    }

    private void updateDingReceivers(String msgId, String confirmedUserId, JSONArray receivers) {
        SQLiteDatabase db = db();
        if (db == null || StringUtil.isEmpty(msgId)) {
            return;
        }
        for (Map<String, String> row : query("select id, content from RCT_MESSAGE where extra_column4 = ? and clazz_name = ?", msgId, objectName(CommonNotifyMsg.class))) {
            try {
                String content = row.get("content");
                CommonNotifyMsg notifyMsg = new CommonNotifyMsg(content == null ? null : content.getBytes(StandardCharsets.UTF_8));
                JSONObject notice = new JSONObject(notifyMsg.getContent());
                JSONObject ding = notice.getJSONObject("para").getJSONObject("ding");
                if (receivers != null) {
                    ding.put("dingRecivers", receivers);
                } else {
                    JSONArray current = ding.optJSONArray("dingRecivers");
                    if (current == null) {
                        continue;
                    }
                    for (int i = 0; i < current.length(); i++) {
                        JSONObject receiver = current.optJSONObject(i);
                        if (receiver != null && sameUser(receiver.optString("userid"), confirmedUserId)) {
                            receiver.put("confirm", "true");
                        }
                    }
                }
                notifyMsg.setContent(notice.toString());
                ContentValues values = new ContentValues();
                values.put("content", body(notifyMsg));
                db.update("RCT_MESSAGE", values, "id = ?", new String[]{row.get("id")});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /* ---------------------------------------------------------------- conversations */

    public boolean searchConversationByTargetId(String targetId) {
        return targetId != null && !query("select target_id from RCT_CONVERSATION where target_id = ?", targetId).isEmpty();
    }

    /**
     * Adds the message's conversation when missing, else moves its time forward to the message.
     */
    public void insertOrupdateConversationTB(Message message) {
        if (message == null) {
            return;
        }
        ensureConversation(message.getConversationType(), message.getTargetId(), message.getSentTime());
    }

    /**
     * Writes into the new conversation whether it is do-not-disturb, as the kit's cache of
     * notification states knows it.
     */
    public void insertConversationNotifyStatus(Conversation.ConversationType type, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return;
        }
        Conversation.ConversationNotificationStatus status = RongContext.getInstance() == null ? null
                : RongContext.getInstance().getConversationNotifyStatusFromCache(ConversationKey.obtain(targetId, type));
        ContentValues values = new ContentValues();
        values.put("extra_column3", status == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0);
        db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
    }

    /**
     * Adds the discussion's conversation at once (titled with the stored group name, if any),
     * then asks the server for the discussion (RongIMClient stores the group) and titles the
     * conversation with its name, which the conversation list is told to show. callback, when
     * given, hears the discussion or the error.
     */
    public void requestDiscussionToLocation(final String discussionId, final RongIMClient.ResultCallback<Discussion> callback) {
        if (discussionId == null) {
            return;
        }
        ensureConversation(Conversation.ConversationType.DISCUSSION, discussionId, 0);
        RongIMClient.getInstance().getDiscussion(discussionId, new RongIMClient.ResultCallback<Discussion>() {
            @Override
            public void onSuccess(Discussion discussion) {
                if (discussion != null && StringUtil.isNotEmpty(discussion.getName())) {
                    SQLiteDatabase db = db();
                    if (db != null) {
                        ContentValues values = new ContentValues();
                        values.put("conversation_title", discussion.getName());
                        db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{discussionId});
                        RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(discussionId, Conversation.ConversationType.DISCUSSION));
                    }
                }
                if (callback != null) {
                    callback.onSuccess(discussion);
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * The user was added to a discussion not known here (a "members added" notice, json with
     * operator and extension): its group row gets the operator as admin plus the added members,
     * and its conversation is added and completed from the server.
     */
    public void insertConversationAndDiscussionTable(JSONObject json, String discussionId) {
        if (json == null || discussionId == null) {
            return;
        }
        String operator = json.optString("operator", "");
        List<String> members = groupMembers(discussionId);
        if (StringUtil.isNotEmpty(operator)) {
            addMember(members, operator);
        }
        for (String appId : json.optString("extension", "").split(",")) {
            if (StringUtil.isNotEmpty(appId.trim())) {
                addMember(members, ActivityUtil.getRYUserId(appId.trim()));
            }
        }
        writeGroupMembers(discussionId, members, operator);
        requestDiscussionToLocation(discussionId, null);
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        db.delete("RCT_CONVERSATION", "target_id = ?", new String[]{targetId});
        return true;
    }

    /**
     * opvalue "0" unpins the conversation, anything else pins it.
     */
    public void setConversationTopStatus(Conversation.ConversationType type, String targetId, String opvalue) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return;
        }
        ensureConversation(type, targetId, 0);
        boolean top = !"0".equals(opvalue);
        ContentValues values = new ContentValues();
        values.put("is_top", top ? 1 : 0);
        values.put("top_time", top ? System.currentTimeMillis() : 0);
        db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
    }

    /**
     * 更新副标题: the conversation's subtitle, and its time when lastTime (ms) is given.
     */
    public void updateConversationSubtitleAndTime(String targetId, String subtitle, String lastTime) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("extra_column6", subtitle);
        long time = NumberUtils.toLong(lastTime, 0);
        if (time > 0) {
            values.put("last_time", time);
        }
        db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
    }

    /**
     * The stored title of the conversation; for a discussion without one, its group name. Null
     * when neither is known.
     */
    public String getConversationTitle(String targetId, Conversation.ConversationType type) {
        String title = getConversationTitleLocal(targetId).get("conversation_title");
        if (StringUtil.isEmpty(title) && type == Conversation.ConversationType.DISCUSSION) {
            List<Map<String, String>> group = query("select group_name from RCT_GROUP where group_id = ?", targetId);
            title = group.isEmpty() ? null : group.get(0).get("group_name");
        }
        return StringUtil.isEmpty(title) ? null : title;
    }

    /**
     * The conversation's row (column name to value), empty when it is not stored.
     */
    public Map<String, String> getConversationTitleLocal(String targetId) {
        if (targetId == null) {
            return new HashMap<>();
        }
        List<Map<String, String>> rows = query("select * from RCT_CONVERSATION where target_id = ?", targetId);
        return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
    }

    /**
     * The private and discussion conversations, pinned first, then newest first.
     */
    public List<Conversation> getNewPriAndDisConversationList() {
        if (db() == null) {
            return new ArrayList<>();
        }
        return RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE, Conversation.ConversationType.DISCUSSION);
    }

    /**
     * encrptyType: the discussion's GroupEncrptyType value ("0"/"1").
     */
    public void setDiscussionEncrptyType(String targetId, String encrptyType) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("extra_column4", encrptyType);
        db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
    }

    /* ---------------------------------------------------------------- discussions */

    /**
     * The discussion's members as receivers of a message: their user ids without "|ryudid",
     * joined by ","; "" when no member is stored.
     */
    public String getDiscussionMember(String discussionId) {
        List<String> members = groupMembers(discussionId);
        if (members.isEmpty()) {
            for (Map<String, String> row : query("select user_id from RCT_MEMBER where group_id = ?", discussionId)) {
                members.add(row.get("user_id"));
            }
        }
        List<String> ids = new ArrayList<>();
        for (String member : members) {
            if (member == null) {
                continue;
            }
            int split = member.indexOf("|");
            ids.add(split < 0 ? member : member.substring(0, split));
        }
        return TextUtils.join(",", ids);
    }

    public void addGroupMember(String discussionId, List<String> userIds) {
        if (discussionId == null || userIds == null) {
            return;
        }
        List<String> members = groupMembers(discussionId);
        for (String userId : userIds) {
            addMember(members, userId);
        }
        writeGroupMembers(discussionId, members, null);
    }

    public void deleteGroupMember(String discussionId, String memberId) {
        if (discussionId == null || memberId == null) {
            return;
        }
        List<String> members = groupMembers(discussionId);
        List<String> kept = new ArrayList<>();
        for (String member : members) {
            if (!sameUser(member, memberId)) {
                kept.add(member);
            }
        }
        if (kept.size() != members.size()) {
            writeGroupMembers(discussionId, kept, null);
        }
        SQLiteDatabase db = db();
        if (db != null) {
            db.delete("RCT_MEMBER", "group_id = ? AND user_id = ?", new String[]{discussionId, memberId});
        }
    }

    /**
     * The discussion was renamed to name: its group row and its conversation.
     */
    public void setGroupAndConversationTitle(String name, String discussionId) {
        SQLiteDatabase db = db();
        if (db == null || discussionId == null) {
            return;
        }
        ContentValues group = new ContentValues();
        group.put("group_name", name);
        db.update("RCT_GROUP", group, "group_id = ?", new String[]{discussionId});
        ContentValues conversation = new ContentValues();
        conversation.put("conversation_title", name);
        db.update("RCT_CONVERSATION", conversation, "target_id = ?", new String[]{discussionId});
    }

    public void updateGroupAdminById(String discussionId, String adminId) {
        SQLiteDatabase db = db();
        if (db == null || discussionId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("admin_id", adminId);
        db.update("RCT_GROUP", values, "group_id = ?", new String[]{discussionId});
    }

    /* ---------------------------------------------------------------- internals */

    private SQLiteDatabase db() {
        try {
            return RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private ArrayList<Map<String, String>> query(String sql, String... args) {
        if (db() == null) {
            return new ArrayList<>();
        }
        return RongIM_DBHelper.getRongIM_DBHelper().queryBySql(sql, args);
    }

    /**
     * Adds the conversation row when missing (a discussion titled with its group name, a private
     * chat with the user's name), else
     * moves its last_time forward to time. The IM client stores through this too.
     */
    public void ensureConversation(Conversation.ConversationType type, String targetId, long time) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null || type == null) {
            return;
        }
        List<Map<String, String>> rows = query("select last_time from RCT_CONVERSATION where target_id = ?", targetId);
        if (rows.isEmpty()) {
            ContentValues values = new ContentValues();
            values.put("target_id", targetId);
            values.put("category_id", type.getValue());
            values.put("is_top", 0);
            values.put("last_time", time > 0 ? time : System.currentTimeMillis());
            if (type == Conversation.ConversationType.DISCUSSION) {
                List<Map<String, String>> group = query("select group_name from RCT_GROUP where group_id = ?", targetId);
                if (!group.isEmpty()) {
                    values.put("conversation_title", group.get(0).get("group_name"));
                }
            } else if (type == Conversation.ConversationType.PRIVATE) {
                values.put("conversation_title", ActivityUtil.getNameByRYID(targetId, null));
            }
            db.insert("RCT_CONVERSATION", null, values);
        } else if (time > NumberUtils.toLong(rows.get(0).get("last_time"), 0)) {
            ContentValues values = new ContentValues();
            values.put("last_time", time);
            db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
        }
    }

    private List<String> groupMembers(String discussionId) {
        List<String> members = new ArrayList<>();
        List<Map<String, String>> rows = query("select member_ids from RCT_GROUP where group_id = ?", discussionId);
        if (!rows.isEmpty() && StringUtil.isNotEmpty(rows.get(0).get("member_ids"))) {
            for (String member : rows.get(0).get("member_ids").split(",")) {
                if (StringUtil.isNotEmpty(member)) {
                    members.add(member);
                }
            }
        }
        return members;
    }

    /**
     * Writes the member list of the group row, adding the row (with adminId) when missing.
     */
    private void writeGroupMembers(String discussionId, List<String> members, String adminId) {
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("member_ids", TextUtils.join(",", members));
        values.put("member_count", members.size());
        if (db.update("RCT_GROUP", values, "group_id = ?", new String[]{discussionId}) == 0) {
            values.put("group_id", discussionId);
            values.put("category_id", Conversation.ConversationType.DISCUSSION.getValue());
            values.put("admin_id", adminId);
            values.put("create_time", System.currentTimeMillis());
            db.insert("RCT_GROUP", null, values);
        }
    }

    private static void addMember(List<String> members, String userId) {
        if (StringUtil.isEmpty(userId)) {
            return;
        }
        for (String member : members) {
            if (sameUser(member, userId)) {
                return;
            }
        }
        members.add(userId);
    }

    /**
     * Whether two user ids name the same user, with or without the "|ryudid" part.
     */
    private static boolean sameUser(String a, String b) {
        if (a == null || b == null) {
            return false;
        }
        String x = a.toLowerCase();
        String y = b.toLowerCase();
        return x.equals(y) || x.startsWith(y + "|") || y.startsWith(x + "|");
    }

    private static String objectName(Class<? extends MessageContent> type) {
        MessageTag tag = type.getAnnotation(MessageTag.class);
        return tag == null ? null : tag.value();
    }

    private static String body(MessageContent content) {
        byte[] data = content.encode();
        return data == null ? null : new String(data, StandardCharsets.UTF_8);
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }

    /**
     * The values of a list like 'a','b''c' (quotes doubled inside a value): [a, b'c].
     */
    private static List<String> parseQuotedList(String list) {
        List<String> values = new ArrayList<>();
        if (list == null) {
            return values;
        }
        StringBuilder current = null;
        for (int i = 0; i < list.length(); i++) {
            char c = list.charAt(i);
            if (current == null) {
                if (c == '\'') {
                    current = new StringBuilder();
                }
            } else if (c == '\'') {
                if (i + 1 < list.length() && list.charAt(i + 1) == '\'') {
                    current.append('\'');
                    i++;
                } else {
                    values.add(current.toString());
                    current = null;
                }
            } else {
                current.append(c);
            }
        }
        return values;
    }
}
