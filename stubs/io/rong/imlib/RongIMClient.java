/*
 * Stand-in for the modified IM client library (io.rong.imlib, the app maker's fork), which no
 * registry serves. The fork runs over the app's own XMPP classes: connect logs in through
 * com.zalmevel.platform.xmpp.MessageService (user = current_msg_userId, password = the msg token),
 * messages go out through XmppClient and come back through MessageService, group operations send
 * the app's IQs, and conversations, messages, unread counts and drafts live in the app's SQLite
 * tables (RCT_CONVERSATION, RCT_MESSAGE, RCT_GROUP, RCT_MEMBER; row layout in NativeClient).
 * Media go to the app server's /api/media/upload. Async results are delivered on the main thread.
 */
package io.rong.imlib;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.talrilia.imkit.RongContext;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ConnectCallBack;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.MessageService;
import com.zalmevel.platform.xmpp.OnMessageSendStatueCallBack;
import com.zalmevel.platform.xmpp.XmppClient;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.zalmevel.platform.xmpp.params.CreateGroupParams;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.DraftType;

public class RongIMClient {
    private static final String TAG = "RongIMClient";
    /** Content types the fork keeps in the app's own message package; registered by init. */
    private static final String[] BUILT_IN_TYPES = {"TextMessage", "ImageMessage", "VoiceMessage", "LocationMessage",
            "FileMessage", "InformationNotificationMessage", "DiscussionNotificationMessage", "CommonNotifyMsg",
            "ClearUnReadCountMessage", "ClientActionMessage", "ConversationOperationMessage", "CustomShareMessage",
            "GifEmojiMessage", "MsgStatusTagMessage", "NewRichContentMessage", "NoticeMessage", "QuiteDiscussionMsg",
            "RefreshGroupIconMessage", "ShakeMessage", "ShareUserInfoCardMsg", "TransportMsg", "UniteMessage",
            "VoIpMessage", "VoteInfomationNotifyMessage", "BiDaNotificationMessage"};
    private static final String CACHE_PREFS = "rong_msg_id_cache";

    private static RongIMClient sInstance;
    private static Context sContext;
    private static String sAppKey;
    private static Handler sMainHandler;
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
    private static volatile ConnectionStatusListener sConnectionStatusListener;
    private static volatile OnReceiveMessageListener sReceiveMessageListener;

    private volatile ConnectionStatusListener.ConnectionStatus mCurrentStatus = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;

    /**
     * Entry point for status changes seen by the XMPP layer: records the status at once and tells
     * the listener set by setConnectionStatusListener on the main thread.
     */
    public final StatusListener mStatusListener = new StatusListener() {
        @Override
        public void onStatusChange(final ConnectionStatusListener.ConnectionStatus status) {
            mCurrentStatus = status;
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    ConnectionStatusListener listener = sConnectionStatusListener;
                    if (listener != null) {
                        listener.onChanged(status);
                    }
                }
            });
        }
    };

    private RongIMClient() {
    }

    public static synchronized RongIMClient getInstance() {
        if (sInstance == null) {
            sInstance = new RongIMClient();
        }
        return sInstance;
    }

    public static void init(Context context, String appKey) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        sAppKey = appKey;
        for (String name : BUILT_IN_TYPES) {
            try {
                registerMessageType(Class.forName("com.talrilia.message." + name).asSubclass(MessageContent.class));
            } catch (Throwable e) {
                Log.w(TAG, "built-in type not registered: " + name + " " + e);
            }
        }
        getInstance();
    }

    /**
     * Makes a content type known by its MessageTag value, so that received and stored bodies with
     * that object name are rebuilt as this class.
     */
    public static void registerMessageType(Class<? extends MessageContent> messageContentClass) {
        NativeClient.getNativeInstance().registerMessageType(messageContentClass);
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        sConnectionStatusListener = listener;
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        sReceiveMessageListener = listener;
    }

    private static final MessageDatabaseManager.OnReceiveMessageListener sReceiveBridge = new MessageDatabaseManager.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            OnReceiveMessageListener listener = sReceiveMessageListener;
            return listener != null && listener.onReceived(message, left);
        }
    };

    /**
     * Logs the current user (current_msg_userId) in to the message server with the token as
     * password. The callback hears onSuccess with the user id once authenticated, onTokenIncorrect
     * when the server refuses the token, onError otherwise.
     */
    public static RongIMClient connect(final String token, final ConnectCallback callback) {
        RongIMClient client = getInstance();
        MessageService service = MessageService.getInstance();
        service.setConnectCallBack(new ConnectCallBack() {
            @Override
            public void onSuccess(String userId) {
                if (callback != null) {
                    callback.onCallback(userId);
                }
            }

            @Override
            public void onFail(ErrorCode errorCode) {
                if (callback == null) {
                    return;
                }
                if (errorCode == ErrorCode.RC_CONN_NOT_AUTHRORIZED) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onTokenIncorrect();
                        }
                    });
                } else {
                    callback.onFail(errorCode);
                }
            }
        });
        service.setOnReciveMessageListener(sReceiveBridge);
        restoreCachedIds();
        service.start(currentUserId(), token);
        return client;
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return mCurrentStatus;
    }

    public void disconnect() {
        XmppConnection.closeConnectionWithThread();
        mStatusListener.onStatusChange(ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    /**
     * receivePush only mattered to the vendor push channel; the connection is closed either way.
     */
    public void disconnect(boolean receivePush) {
        disconnect();
    }

    public void logout() {
        disconnect();
    }

    public String getCurrentUserId() {
        return currentUserId();
    }

    /**
     * Keeps the ids of recently received messages (the caller's list, capped by the caller) across
     * restarts, so messages the server delivers again after a restart are still known.
     */
    public void putCacheId2Memory(CopyOnWriteArrayList<String> cacheList, String key, String value, String senderId) {
        if (sContext == null || cacheList == null) {
            return;
        }
        sContext.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).edit()
                .putString("ids", TextUtils.join("\n", cacheList)).apply();
    }

    private static void restoreCachedIds() {
        try {
            if (sContext == null || RongContext.getInstance() == null || RongContext.getInstance().CacheMessageId == null) {
                return;
            }
            CopyOnWriteArrayList<String> ids = RongContext.getInstance().CacheMessageId;
            if (ids.isEmpty()) {
                String saved = sContext.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE).getString("ids", "");
                if (!TextUtils.isEmpty(saved)) {
                    ids.addAll(Arrays.asList(saved.split("\n")));
                }
            }
        } catch (Exception e) {
            Log.w(TAG, "restoreCachedIds", e);
        }
    }

    /**
     * Asks the server for the groups and discussions of the current user, one page at a time.
     */
    public void getMyConversationsForAddress(int page, int pageSize, OnMessageSendStatueCallBack callBack) {
        XmppClient.getInstance().getMyConversationDataForAddress(currentUserId(), page, pageSize, callBack);
    }

    /* ---------------------------------------------------------------- conversations */

    public List<Conversation> getConversationList() {
        return queryConversations(null);
    }

    public List<Conversation> getConversationList(Conversation.ConversationType... conversationTypes) {
        return queryConversations(conversationTypes);
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback) {
        getConversationList(callback, (Conversation.ConversationType[]) null);
    }

    public void getConversationList(final ResultCallback<List<Conversation>> callback, final Conversation.ConversationType... conversationTypes) {
        async(callback, new Job<List<Conversation>>() {
            @Override
            public List<Conversation> run() {
                return queryConversations(conversationTypes);
            }
        });
    }

    /**
     * conversationType is ignored and the first row with this target_id is returned, whereas
     * RongIMClient tells conversations apart by type and target id together.
     */
    public Conversation getConversation(Conversation.ConversationType conversationType, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return null;
        }
        List<Map<String, String>> rows = query("SELECT * FROM RCT_CONVERSATION WHERE target_id = ?", targetId);
        return rows.isEmpty() ? null : toConversation(rows.get(0));
    }

    public void getConversation(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Conversation> callback) {
        async(callback, new Job<Conversation>() {
            @Override
            public Conversation run() {
                return getConversation(conversationType, targetId);
            }
        });
    }

    /**
     * The type is ignored here as well, so every conversation row with this target id is deleted,
     * whatever its type; RongIMClient removes only the conversation of the given type.
     */
    public boolean removeConversation(Conversation.ConversationType conversationType, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        db.delete("RCT_CONVERSATION", "target_id = ?", new String[]{targetId});
        return true;
    }

    public void removeConversation(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return removeConversation(conversationType, targetId);
            }
        });
    }

    public boolean setConversationToTop(Conversation.ConversationType conversationType, String targetId, boolean isTop) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        MessageDatabaseManager.getInstance().ensureConversation(conversationType, targetId, 0);
        ContentValues values = new ContentValues();
        values.put("is_top", isTop ? 1 : 0);
        values.put("top_time", isTop ? System.currentTimeMillis() : 0);
        return db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId}) > 0;
    }

    public void setConversationToTop(final Conversation.ConversationType conversationType, final String targetId, final boolean isTop, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return setConversationToTop(conversationType, targetId, isTop);
            }
        });
    }

    /**
     * Removes the conversations of these types together with their messages.
     */
    public boolean clearConversations(Conversation.ConversationType... conversationTypes) {
        SQLiteDatabase db = db();
        if (db == null || conversationTypes == null || conversationTypes.length == 0) {
            return false;
        }
        String in = typeIn(conversationTypes);
        String[] args = typeArgs(conversationTypes);
        db.delete("RCT_MESSAGE", "target_id IN (SELECT target_id FROM RCT_CONVERSATION WHERE category_id IN " + in + ")", args);
        db.delete("RCT_CONVERSATION", "category_id IN " + in, args);
        return true;
    }

    public void clearConversations(final ResultCallback callback, final Conversation.ConversationType... conversationTypes) {
        async(callback, new Job<Object>() {
            @Override
            public Object run() {
                return clearConversations(conversationTypes);
            }
        });
    }

    public void getConversationNotificationStatus(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        async(callback, new Job<Conversation.ConversationNotificationStatus>() {
            @Override
            public Conversation.ConversationNotificationStatus run() {
                List<Map<String, String>> rows = query("SELECT extra_column3 FROM RCT_CONVERSATION WHERE target_id = ?", targetId);
                boolean muted = !rows.isEmpty() && "1".equals(rows.get(0).get("extra_column3"));
                return muted ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY;
            }
        });
    }

    public void setConversationNotificationStatus(final Conversation.ConversationType conversationType, final String targetId, final Conversation.ConversationNotificationStatus notificationStatus, final ResultCallback<Conversation.ConversationNotificationStatus> callback) {
        async(callback, new Job<Conversation.ConversationNotificationStatus>() {
            @Override
            public Conversation.ConversationNotificationStatus run() {
                SQLiteDatabase db = requireDb();
                MessageDatabaseManager.getInstance().ensureConversation(conversationType, targetId, 0);
                ContentValues values = new ContentValues();
                values.put("extra_column3", notificationStatus == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB ? 1 : 0);
                db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
                return notificationStatus;
            }
        });
    }

    /* ---------------------------------------------------------------- unread counts */

    public int getTotalUnreadCount() {
        return countUnread("target_id IN (SELECT target_id FROM RCT_CONVERSATION)", new ArrayList<String>());
    }

    public void getTotalUnreadCount(final ResultCallback<Integer> callback) {
        async(callback, new Job<Integer>() {
            @Override
            public Integer run() {
                return getTotalUnreadCount();
            }
        });
    }

    /**
     * The type is ignored and unread messages are counted by target id alone, unlike RongIMClient,
     * which counts within the conversation of that type.
     */
    public int getUnreadCount(Conversation.ConversationType conversationType, String targetId) {
        return countUnread("target_id = ?", new ArrayList<>(Collections.singletonList(targetId)));
    }

    public void getUnreadCount(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Integer> callback) {
        async(callback, new Job<Integer>() {
            @Override
            public Integer run() {
                return getUnreadCount(conversationType, targetId);
            }
        });
    }

    public int getUnreadCount(Conversation.ConversationType... conversationTypes) {
        if (conversationTypes == null || conversationTypes.length == 0) {
            return 0;
        }
        return countUnread("target_id IN (SELECT target_id FROM RCT_CONVERSATION WHERE category_id IN " + typeIn(conversationTypes) + ")",
                new ArrayList<>(Arrays.asList(typeArgs(conversationTypes))));
    }

    public void getUnreadCount(final ResultCallback<Integer> callback, final Conversation.ConversationType... conversationTypes) {
        async(callback, new Job<Integer>() {
            @Override
            public Integer run() {
                return getUnreadCount(conversationTypes);
            }
        });
    }

    public void getUnreadCount(Conversation.ConversationType[] conversationTypes, ResultCallback<Integer> callback) {
        getUnreadCount(callback, conversationTypes);
    }

    /**
     * Unread count of the given conversations (target id to type), meant for the muted ones.
     */
    public void getNotNotifyUnreadCount(final Map<String, Conversation.ConversationType> conversationTypeMap, final ResultCallback<Integer> callback) {
        async(callback, new Job<Integer>() {
            @Override
            public Integer run() {
                if (conversationTypeMap == null || conversationTypeMap.isEmpty()) {
                    return 0;
                }
                List<String> args = new ArrayList<>(conversationTypeMap.keySet());
                return countUnread("target_id IN " + placeholders(args.size()), args);
            }
        });
    }

    public boolean clearMessagesUnreadStatus(Conversation.ConversationType conversationType, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("read_status", 1);
        db.update("RCT_MESSAGE", values, "target_id = ? AND message_direction = 1 AND read_status = 0", new String[]{targetId});
        return true;
    }

    public void clearMessagesUnreadStatus(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return clearMessagesUnreadStatus(conversationType, targetId);
            }
        });
    }

    /* ---------------------------------------------------------------- messages */

    public void getLatestMessages(final Conversation.ConversationType conversationType, final String targetId, final int count, final ResultCallback<List<Message>> callback) {
        async(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                return toMessages(query("SELECT * FROM RCT_MESSAGE WHERE target_id = ? ORDER BY send_time DESC, id DESC LIMIT " + Math.max(count, 0), targetId));
            }
        });
    }

    /**
     * Up to count messages sent before dataTime (ms; 0 or less for the newest), newest first.
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType conversationType, String targetId, long dataTime, int count) {
        return getHistoryMessages(conversationType, targetId, null, dataTime, count);
    }

    /**
     * As getHistoryMessages, limited to messages of one object name such as "RC:ImgMsg".
     */
    public List<Message> getHistoryMessages(Conversation.ConversationType conversationType, String targetId, String objectName, long dataTime, int count) {
        StringBuilder sql = new StringBuilder("SELECT * FROM RCT_MESSAGE WHERE target_id = ?");
        List<String> args = new ArrayList<>();
        args.add(targetId);
        if (objectName != null) {
            sql.append(" AND clazz_name = ?");
            args.add(objectName);
        }
        if (dataTime > 0) {
            sql.append(" AND send_time < ?");
            args.add(String.valueOf(dataTime));
        }
        sql.append(" ORDER BY send_time DESC, id DESC LIMIT ").append(Math.max(count, 0));
        return toMessages(query(sql.toString(), args.toArray(new String[0])));
    }

    public void getHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final long dataTime, final int count, final ResultCallback<List<Message>> callback) {
        getHistoryMessages(conversationType, targetId, null, dataTime, count, callback);
    }

    public void getHistoryMessages(final Conversation.ConversationType conversationType, final String targetId, final String objectName, final long dataTime, final int count, final ResultCallback<List<Message>> callback) {
        async(callback, new Job<List<Message>>() {
            @Override
            public List<Message> run() {
                return getHistoryMessages(conversationType, targetId, objectName, dataTime, count);
            }
        });
    }

    public boolean deleteMessages(int[] messageIds) {
        SQLiteDatabase db = db();
        if (db == null || messageIds == null || messageIds.length == 0) {
            return false;
        }
        String[] args = new String[messageIds.length];
        for (int i = 0; i < messageIds.length; i++) {
            args[i] = String.valueOf(messageIds[i]);
        }
        db.delete("RCT_MESSAGE", "id IN " + placeholders(args.length), args);
        return true;
    }

    /**
     * Deletes the messages of a conversation by their uids (the ids they travel under).
     */
    public boolean deleteMessages(String targetId, String[] messageIds) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null || messageIds == null || messageIds.length == 0) {
            return false;
        }
        String[] args = new String[messageIds.length + 1];
        args[0] = targetId;
        System.arraycopy(messageIds, 0, args, 1, messageIds.length);
        db.delete("RCT_MESSAGE", "target_id = ? AND extra_column4 IN " + placeholders(messageIds.length), args);
        return true;
    }

    public void deleteMessages(final String targetId, final String[] messageIds, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return deleteMessages(targetId, messageIds);
            }
        });
    }

    /**
     * Every message of the target id is deleted, whatever its conversation type; RongIMClient
     * clears only the conversation of the given type.
     */
    public boolean clearMessages(Conversation.ConversationType conversationType, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        db.delete("RCT_MESSAGE", "target_id = ?", new String[]{targetId});
        return true;
    }

    public void clearMessages(final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return clearMessages(conversationType, targetId);
            }
        });
    }

    /**
     * Stores a message that was not received from the server (a local notice, for example). It is
     * marked read; its direction follows whether senderUserId is the current user.
     */
    public Message insertMessage(Conversation.ConversationType conversationType, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, conversationType, content);
        boolean mine = senderUserId != null && senderUserId.equalsIgnoreCase(currentUserId());
        message.setSenderUserId(senderUserId);
        message.setMessageDirection(mine ? Message.MessageDirection.SEND : Message.MessageDirection.RECEIVE);
        message.setSentStatus(mine ? Message.SentStatus.SENT : Message.SentStatus.RECEIVED);
        message.setReceivedStatus(new Message.ReceivedStatus(1));
        long now = System.currentTimeMillis();
        message.setSentTime(now);
        message.setReceivedTime(now);
        if (content != null) {
            message.setUId(content.getUuid());
        }
        store(message);
        return message;
    }

    public void insertMessage(final Conversation.ConversationType conversationType, final String targetId, final String senderUserId, final MessageContent content, final ResultCallback<Message> callback) {
        async(callback, new Job<Message>() {
            @Override
            public Message run() {
                Message message = insertMessage(conversationType, targetId, senderUserId, content);
                if (message.getMessageId() <= 0) {
                    throw new IllegalStateException("message not stored");
                }
                return message;
            }
        });
    }

    public boolean setMessageReceivedStatus(int messageId, Message.ReceivedStatus receivedStatus, Message.MessageDirection messageDirection, String conversationId) {
        SQLiteDatabase db = db();
        if (db == null || receivedStatus == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("read_status", receivedStatus.getFlag());
        return db.update("RCT_MESSAGE", values, "id = ?", new String[]{String.valueOf(messageId)}) > 0;
    }

    public void setMessageReceivedStatus(final int messageId, final Message.ReceivedStatus receivedStatus, final Message.MessageDirection messageDirection, final String conversationId, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return setMessageReceivedStatus(messageId, receivedStatus, messageDirection, conversationId);
            }
        });
    }

    /**
     * Sets the read state of the message of a conversation that travels under messageUId.
     */
    public void setMessageReceivedStatus(final String conversationId, final String messageUId, final Message.ReceivedStatus receivedStatus, final Message.MessageDirection messageDirection, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                ContentValues values = new ContentValues();
                values.put("read_status", receivedStatus.getFlag());
                return requireDb().update("RCT_MESSAGE", values, "target_id = ? AND extra_column4 = ?", new String[]{conversationId, messageUId}) > 0;
            }
        });
    }

    public boolean setMessageSentStatus(int messageId, Message.SentStatus sentStatus) {
        SQLiteDatabase db = db();
        if (db == null || sentStatus == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("send_status", sentStatus.getValue());
        return db.update("RCT_MESSAGE", values, "id = ?", new String[]{String.valueOf(messageId)}) > 0;
    }

    public void setMessageSentStatus(final int messageId, final Message.SentStatus sentStatus, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return setMessageSentStatus(messageId, sentStatus);
            }
        });
    }

    /**
     * The stored sent time of a message, 0 when unknown.
     */
    public long getSendTimeByMessageId(Integer messageId) {
        if (messageId == null) {
            return 0;
        }
        List<Map<String, String>> rows = query("SELECT send_time FROM RCT_MESSAGE WHERE id = ?", String.valueOf(messageId));
        return rows.isEmpty() ? 0 : NativeClient.toLong(rows.get(0).get("send_time"));
    }

    /* ---------------------------------------------------------------- drafts */

    public String getTextMessageDraft(Conversation.ConversationType conversationType, String targetId) {
        List<Map<String, String>> rows = query("SELECT draft_message FROM RCT_CONVERSATION WHERE target_id = ?", targetId);
        return rows.isEmpty() ? null : rows.get(0).get("draft_message");
    }

    public boolean saveTextMessageDraft(Conversation.ConversationType conversationType, String targetId, String content) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        MessageDatabaseManager.getInstance().ensureConversation(conversationType, targetId, 0);
        ContentValues values = new ContentValues();
        values.put("draft_message", content);
        return db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId}) > 0;
    }

    public boolean clearTextMessageDraft(Conversation.ConversationType conversationType, String targetId) {
        SQLiteDatabase db = db();
        if (db == null || targetId == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.putNull("draft_message");
        db.update("RCT_CONVERSATION", values, "target_id = ?", new String[]{targetId});
        return true;
    }

    public void getTextMessageDraft(DraftType draftType, final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<String> callback) {
        async(callback, new Job<String>() {
            @Override
            public String run() {
                return getTextMessageDraft(conversationType, targetId);
            }
        });
    }

    public void saveTextMessageDraft(DraftType draftType, final Conversation.ConversationType conversationType, final String targetId, final String content, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return saveTextMessageDraft(conversationType, targetId, content);
            }
        });
    }

    public void clearTextMessageDraft(DraftType draftType, final Conversation.ConversationType conversationType, final String targetId, final ResultCallback<Boolean> callback) {
        async(callback, new Job<Boolean>() {
            @Override
            public Boolean run() {
                return clearTextMessageDraft(conversationType, targetId);
            }
        });
    }

    /* ---------------------------------------------------------------- sending */

    /**
     * Stores the message (when its type is persisted) and returns it at once; the send result
     * arrives later through callback with the message id.
     */
    public Message sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData, final SendMessageCallback callback) {
        return sendMessage(Message.obtain(targetId, conversationType, content), pushContent, pushData, callback);
    }

    /**
     * pushContent and pushData are not used in this stub; RongIMClient hands them to the remote
     * push as the notification text and its extra data.
     */
    public Message sendMessage(Message message, String pushContent, String pushData, final SendMessageCallback callback) {
        final Message stored = prepareOutgoing(message);
        deliver(stored, new Delivery() {
            @Override
            void done(Message sent, ErrorCode error) {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(sent.getMessageId());
                } else {
                    callback.onError(sent.getMessageId(), error);
                }
            }
        });
        return stored;
    }

    /**
     * resultCallback hears the stored message before it is sent; callback hears the send result.
     */
    public void sendMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData, SendMessageCallback callback, ResultCallback<Message> resultCallback) {
        sendMessage(Message.obtain(targetId, conversationType, content), pushContent, pushData, callback, resultCallback);
    }

    public void sendMessage(final Message message, final String pushContent, final String pushData, final SendMessageCallback callback, final ResultCallback<Message> resultCallback) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                Message stored = prepareOutgoing(message);
                if (resultCallback != null) {
                    resultCallback.onCallback(stored);
                }
                deliver(stored, new Delivery() {
                    @Override
                    void done(Message sent, ErrorCode error) {
                        if (callback == null) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(sent.getMessageId());
                        } else {
                            callback.onError(sent.getMessageId(), error);
                        }
                    }
                });
            }
        });
    }

    public void sendMessage(final Message message, String pushContent, String pushData, final IRongCallback.ISendMessageCallback callback) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                final Message stored = prepareOutgoing(message);
                if (callback != null) {
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onAttached(stored);
                        }
                    });
                }
                deliver(stored, new Delivery() {
                    @Override
                    void done(Message sent, ErrorCode error) {
                        if (callback == null) {
                            return;
                        }
                        if (error == null) {
                            callback.onSuccess(sent);
                        } else {
                            callback.onError(sent, error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores an image message, uploads the local image when it has no remote address yet, then
     * sends it.
     */
    public void sendImageMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, String pushContent, String pushData, SendImageMessageCallback callback) {
        sendImageMessage(Message.obtain(targetId, conversationType, content), pushContent, pushData, callback);
    }

    public void sendImageMessage(final Message message, String pushContent, String pushData, final SendImageMessageCallback callback) {
        sendMedia(message, MediaType.IMAGE, null, false, callback);
    }

    /**
     * The caller uploads the image itself and reports through the UploadImageStatusListener handed
     * to onAttached; the message is sent when it reports success with the remote address.
     */
    public void sendImageMessage(final Message message, String pushContent, String pushData, final SendImageMessageWithUploadListenerCallback callback) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                final Message stored = prepareOutgoing(message);
                final UploadImageStatusListener listener = new UploadImageStatusListener(stored, callback);
                runOnMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onAttached(stored, listener);
                        }
                    }
                });
            }
        });
    }

    /**
     * Stores a file message, uploads the file unless its extra already holds a fileid, then sends
     * it. recipient is not needed: the conversation names the receivers.
     */
    public void sendFileMessage(String recipient, Conversation.ConversationType conversationType, String targetId, MessageContent content, SendImageMessageCallback callback) {
        sendMedia(Message.obtain(targetId, conversationType, content), MediaType.FILE, callGetter(content, "getFilepath"), false, callback);
    }

    /**
     * As sendFileMessage, uploading to the server's encrypted document store.
     */
    public void sendEncrptyFileMessage(String senderId, Conversation.ConversationType conversationType, String targetId, MessageContent content, SendImageMessageCallback callback) {
        sendMedia(Message.obtain(targetId, conversationType, content), MediaType.FILE, callGetter(content, "getFilepath"), true, callback);
    }

    /**
     * Voice travels inline: XmppClient puts the recording into the body when no fileId is set.
     */
    public void sendVoiceMessage(Conversation.ConversationType conversationType, String targetId, MessageContent content, final SendImageMessageCallback callback) {
        final Message message = Message.obtain(targetId, conversationType, content);
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                final Message stored = prepareOutgoing(message);
                attached(stored, callback);
                deliver(stored, mediaDelivery(callback));
            }
        });
    }

    /**
     * Uploads the file at localPath (for an image: its local uri) for a message that is then sent
     * by the caller, and records the server id in the content (fileid / fileId / imgUrl).
     */
    public void uploadMedia(final String localPath, final Message message, final MediaType mediaType, final UploadMediaCallback callback) {
        upload(localPath, message, mediaType, false, callback);
    }

    /**
     * As uploadMedia, to the encrypted document store; the id is recorded as shareid.
     */
    public void uploadEncrptyMedia(final String localPath, final Message message, final MediaType mediaType, final UploadMediaCallback callback) {
        upload(localPath, message, mediaType, true, callback);
    }

    /**
     * Downloads url into the app cache (once) and hands back the local path.
     */
    public void downloadMedia(Conversation.ConversationType conversationType, final String targetId, final MediaType mediaType, final String url, final DownloadMediaCallback callback) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File dir = new File(sContext.getCacheDir(), "rong_media");
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    File file = new File(dir, Integer.toHexString(url.hashCode()) + "_" + Uri.parse(url).getLastPathSegment());
                    if (!file.exists() || file.length() == 0) {
                        OkHttpHelper.getInstance(sContext).downLoadFile(url, file, null);
                    }
                    if (!file.exists() || file.length() == 0) {
                        throw new IllegalStateException("nothing downloaded from " + url);
                    }
                    final String path = file.getAbsolutePath();
                    if (callback != null) {
                        runOnMain(new Runnable() {
                            @Override
                            public void run() {
                                // Progress is reported once, as 100, after the whole file is on
                                // disk; RongIMClient reports it in steps while the download runs.
                                callback.onProgress(100);
                            }
                        });
                        callback.onCallback(path);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "downloadMedia " + url, e);
                    if (callback != null) {
                        callback.onFail(ErrorCode.RC_NET_UNAVAILABLE);
                    }
                }
            }
        });
    }

    /* ---------------------------------------------------------------- discussions */

    /**
     * Creates a group of userIds named name with icon extra.
     */
    public void createDiscussion(final String name, String extra, final List<String> userIds, final CreateDiscussionCallback callback) {
        CreateGroupParams params = new CreateGroupParams();
        params.groupName = name;
        params.iconId = extra;
        params.members = userIds;
        XmppClient.getInstance().createGroupIQ(params, createdCallback(name, userIds, callback));
    }

    /**
     * Creates a group with the switches the create screen offers: seeHistory (messages a new member
     * may read, "0" none), name, iconId, members, disableWords, disableMsgRead and encryption. The
     * server also posts the group assistant's notice into the new group.
     */
    public void createDiscussion(String seeHistory, final String name, String iconId, final List<String> userIds, String disableWords, String disableMsgRead, SetEncrptyGroupIQ.GroupEncrptyType type, final CreateDiscussionCallback callback) {
        CreateGroupParams params = new CreateGroupParams();
        params.seeHistory = seeHistory;
        params.groupName = name;
        params.iconId = iconId;
        params.members = userIds;
        params.disableWords = disableWords;
        params.disableMsgRead = disableMsgRead;
        params.encrptyString = type == null ? SetEncrptyGroupIQ.GroupEncrptyType.UNENCRPTY_GROUP : type;
        XmppClient.getInstance().createGroup(params, createdCallback(name, userIds, callback));
    }

    private OnMessageSendStatueCallBack createdCallback(final String name, final List<String> userIds, final CreateDiscussionCallback callback) {
        return new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                String groupId = messageObj instanceof JSONObject ? ((JSONObject) messageObj).optString("groupid", "") : "";
                if (TextUtils.isEmpty(groupId)) {
                    if (callback != null) {
                        callback.onFail(ErrorCode.UNKNOWN);
                    }
                    return;
                }
                try {
                    saveGroup(groupId, name, currentUserId(), userIds);
                    MessageDatabaseManager.getInstance().ensureConversation(Conversation.ConversationType.DISCUSSION, groupId, System.currentTimeMillis());
                } catch (Exception e) {
                    Log.w(TAG, "store new group " + groupId, e);
                }
                if (callback != null) {
                    callback.onCallback(groupId);
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onFail(failure());
                }
            }
        };
    }

    public void addMemberToDiscussion(final String discussionId, final List<String> userIdList, final ResultCallback callback) {
        XmppClient.getInstance().addGroupMembers(discussionId, userIdList, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onCallback(Boolean.TRUE);
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onFail(failure());
                }
            }
        });
    }

    public void removeMemberFromDiscussion(String discussionId, String userId, OperationCallback callback) {
        removeMembersFromDiscussion(discussionId, new ArrayList<>(Collections.singletonList(userId)), callback);
    }

    public void removeMembersFromDiscussion(String discussionId, List<String> userIds, OperationCallback callback) {
        XmppClient.getInstance().deleteGroupMembers(discussionId, userIds, operation(callback));
    }

    /**
     * Leaves the group; the local conversation goes with it.
     */
    public void quitDiscussion(final String discussionId, final OperationCallback callback) {
        XmppClient.getInstance().exitGroupMembers(discussionId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                removeConversation(Conversation.ConversationType.DISCUSSION, discussionId);
                if (callback != null) {
                    callback.onCallback();
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onFail(failure());
                }
            }
        });
    }

    public void setDiscussionName(final String discussionId, final String name, final OperationCallback callback) {
        XmppClient.getInstance().changeGroupName(discussionId, name, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                SQLiteDatabase db = db();
                if (db != null) {
                    ContentValues title = new ContentValues();
                    title.put("conversation_title", name);
                    db.update("RCT_CONVERSATION", title, "target_id = ?", new String[]{discussionId});
                    ContentValues group = new ContentValues();
                    group.put("group_name", name);
                    db.update("RCT_GROUP", group, "group_id = ?", new String[]{discussionId});
                }
                if (callback != null) {
                    callback.onCallback();
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onFail(failure());
                }
            }
        });
    }

    /**
     * Hands the group over to memberId.
     */
    public void changeGroupAdmin(final String groupId, final String memberId, final ResultCallback<Boolean> callback) {
        XmppClient.getInstance().changeGroupAdmin(groupId, memberId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                SQLiteDatabase db = db();
                if (db != null) {
                    ContentValues values = new ContentValues();
                    values.put("admin_id", memberId);
                    db.update("RCT_GROUP", values, "group_id = ?", new String[]{groupId});
                }
                if (callback != null) {
                    callback.onCallback(Boolean.TRUE);
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onFail(failure());
                }
            }
        });
    }

    /**
     * The group as the server describes it (stored locally as well); the local copy when the
     * server cannot be asked or does not answer.
     */
    public void getDiscussion(final String discussionId, final ResultCallback<Discussion> callback) {
        if (!XmppConnection.isConnected()) {
            getLocalDiscussion(discussionId, callback);
            return;
        }
        XmppClient.getInstance().getGroupMembers(discussionId, new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                if (messageObj instanceof JSONObject) {
                    Discussion discussion = toDiscussion(discussionId, (JSONObject) messageObj);
                    try {
                        saveGroup(discussion.getId(), discussion.getName(), discussion.getCreatorId(), discussion.getMemberIdList());
                    } catch (Exception e) {
                        Log.w(TAG, "store group " + discussionId, e);
                    }
                    if (callback != null) {
                        callback.onCallback(discussion);
                    }
                } else {
                    getLocalDiscussion(discussionId, callback);
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                getLocalDiscussion(discussionId, callback);
            }
        });
    }

    public void getLocalDiscussion(final String discussionId, final ResultCallback<Discussion> callback) {
        async(callback, new Job<Discussion>() {
            @Override
            public Discussion run() {
                List<Map<String, String>> rows = query("SELECT * FROM RCT_GROUP WHERE group_id = ?", discussionId);
                if (rows.isEmpty()) {
                    throw new IllegalStateException("no local group " + discussionId);
                }
                Map<String, String> row = rows.get(0);
                List<String> members = new ArrayList<>();
                String ids = row.get("member_ids");
                if (!TextUtils.isEmpty(ids)) {
                    members.addAll(Arrays.asList(ids.split(",")));
                } else {
                    for (Map<String, String> member : query("SELECT user_id FROM RCT_MEMBER WHERE group_id = ?", discussionId)) {
                        members.add(member.get("user_id"));
                    }
                }
                return new Discussion(discussionId, row.get("group_name"), row.get("admin_id"), members);
            }
        });
    }

    /* ================================================================ internals */

    static void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return;
        }
        synchronized (RongIMClient.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(runnable);
    }

    private static String currentUserId() {
        try {
            RongContext context = RongContext.getInstance();
            return context == null ? "" : context.sharedPreferences.getString("current_msg_userId", "");
        } catch (Exception e) {
            return "";
        }
    }

    private static SQLiteDatabase db() {
        try {
            return RongIM_DBHelper.getRongIM_DBHelper().getSQLDatabase();
        } catch (Exception e) {
            Log.w(TAG, "message database unavailable", e);
            return null;
        }
    }

    private static SQLiteDatabase requireDb() {
        SQLiteDatabase db = db();
        if (db == null) {
            throw new IllegalStateException("message database unavailable");
        }
        return db;
    }

    private static List<Map<String, String>> query(String sql, String... args) {
        if (db() == null) {
            return new ArrayList<>();
        }
        return RongIM_DBHelper.getRongIM_DBHelper().queryBySql(sql, args);
    }

    private static String placeholders(int count) {
        StringBuilder builder = new StringBuilder("(");
        for (int i = 0; i < count; i++) {
            builder.append(i == 0 ? "?" : ",?");
        }
        return builder.append(")").toString();
    }

    private static String typeIn(Conversation.ConversationType[] types) {
        return placeholders(types.length);
    }

    private static String[] typeArgs(Conversation.ConversationType[] types) {
        String[] args = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            args[i] = String.valueOf(types[i].getValue());
        }
        return args;
    }

    /**
     * Received, unread messages of a type counted as unread, within the given condition.
     */
    private static int countUnread(String condition, List<String> args) {
        StringBuilder sql = new StringBuilder("SELECT COUNT(*) AS c FROM RCT_MESSAGE WHERE message_direction = 1 AND read_status = 0 AND ");
        sql.append(condition);
        Set<String> counted = NativeClient.getNativeInstance().countedObjectNames();
        if (!counted.isEmpty()) {
            sql.append(" AND clazz_name IN ").append(placeholders(counted.size()));
            args.addAll(counted);
        }
        List<Map<String, String>> rows = query(sql.toString(), args.toArray(new String[0]));
        return rows.isEmpty() ? 0 : NativeClient.toInt(rows.get(0).get("c"));
    }

    private static List<Conversation> queryConversations(Conversation.ConversationType[] types) {
        List<Map<String, String>> rows;
        if (types == null || types.length == 0) {
            rows = query("SELECT * FROM RCT_CONVERSATION ORDER BY is_top DESC, last_time DESC");
        } else {
            rows = query("SELECT * FROM RCT_CONVERSATION WHERE category_id IN " + typeIn(types) + " ORDER BY is_top DESC, last_time DESC", typeArgs(types));
        }
        List<Conversation> conversations = new ArrayList<>();
        for (Map<String, String> row : rows) {
            conversations.add(toConversation(row));
        }
        return conversations;
    }

    private static Conversation toConversation(Map<String, String> row) {
        Conversation conversation = new Conversation();
        String targetId = row.get("target_id");
        conversation.setTargetId(targetId);
        conversation.setConversationType(Conversation.ConversationType.setValue(NativeClient.toInt(row.get("category_id"))));
        conversation.setConversationTitle(row.get("conversation_title"));
        conversation.setDraft(row.get("draft_message"));
        conversation.setEncrptyType(row.get("extra_column4"));
        conversation.setPortraitUrl(row.get("extra_column5"));
        conversation.setTop("1".equals(row.get("is_top")) || "true".equalsIgnoreCase(row.get("is_top")));
        conversation.setNotificationStatus("1".equals(row.get("extra_column3"))
                ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY);
        conversation.setUnreadMessageCount(countUnread("target_id = ?", new ArrayList<>(Collections.singletonList(targetId))));
        conversation.setSentTime(NativeClient.toLong(row.get("last_time")));
        List<Map<String, String>> latest = query("SELECT * FROM RCT_MESSAGE WHERE target_id = ? ORDER BY send_time DESC, id DESC LIMIT 1", targetId);
        if (!latest.isEmpty()) {
            Message message = NativeClient.getNativeInstance().fromRow(latest.get(0));
            conversation.setLatestMessage(message.getContent());
            conversation.setLatestMessageId(message.getMessageId());
            conversation.setObjectName(message.getObjectName());
            conversation.setSenderUserId(message.getSenderUserId());
            conversation.setSentTime(message.getSentTime());
            conversation.setReceivedTime(message.getReceivedTime());
            conversation.setSentStatus(message.getSentStatus());
            conversation.setReceivedStatus(message.getReceivedStatus());
        }
        return conversation;
    }

    private static List<Message> toMessages(List<Map<String, String>> rows) {
        List<Message> messages = new ArrayList<>();
        for (Map<String, String> row : rows) {
            messages.add(NativeClient.getNativeInstance().fromRow(row));
        }
        return messages;
    }

    /**
     * Writes a persisted message to RCT_MESSAGE, sets its id and touches its conversation.
     * Messages whose type is not persisted are left unstored (id 0).
     */
    private static void store(Message message) {
        MessageContent content = message.getContent();
        MessageTag tag = content == null ? null : content.getClass().getAnnotation(MessageTag.class);
        if (tag == null || (tag.flag() & MessageTag.ISPERSISTED) != MessageTag.ISPERSISTED) {
            return;
        }
        SQLiteDatabase db = db();
        if (db == null) {
            return;
        }
        ContentValues values = new ContentValues();
        for (Map.Entry<String, String> entry : NativeClient.getNativeInstance().toRow(message).entrySet()) {
            values.put(entry.getKey(), entry.getValue());
        }
        long id = db.insert("RCT_MESSAGE", null, values);
        if (id > 0) {
            message.setMessageId((int) id);
            MessageDatabaseManager.getInstance().ensureConversation(message.getConversationType(), message.getTargetId(), message.getSentTime());
        }
    }

    private static void updateContent(Message message) {
        SQLiteDatabase db = db();
        if (db == null || message.getMessageId() <= 0 || message.getContent() == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("content", new String(message.getContent().encode(), StandardCharsets.UTF_8));
        db.update("RCT_MESSAGE", values, "id = ?", new String[]{String.valueOf(message.getMessageId())});
    }

    /**
     * Marks a message as an outgoing one of the current user, gives its content a wire id and
     * stores it.
     */
    private static Message prepareOutgoing(Message message) {
        MessageContent content = message.getContent();
        if (content != null && (StringUtil.isEmpty(content.getUuid()) || "null".equals(content.getUuid()))) {
            content.setUuid(StringUtil.getUid());
        }
        if (message.getObjectName() == null && content != null) {
            MessageTag tag = content.getClass().getAnnotation(MessageTag.class);
            message.setObjectName(tag == null ? null : tag.value());
        }
        message.setUId(content == null ? null : content.getUuid());
        message.setMessageDirection(Message.MessageDirection.SEND);
        message.setSentStatus(Message.SentStatus.SENDING);
        message.setSenderUserId(currentUserId());
        message.setReceivedStatus(new Message.ReceivedStatus(1));
        long now = System.currentTimeMillis();
        message.setSentTime(now);
        message.setReceivedTime(now);
        if (message.getMessageId() <= 0) {
            store(message);
        }
        return message;
    }

    private abstract static class Delivery {
        /** Runs on the main thread; error is null on success. */
        abstract void done(Message message, ErrorCode error);
    }

    /**
     * Sends the message's content over XMPP (single chat or group) and records SENT or FAILED
     * when the server acknowledges it or the send fails.
     */
    private static void deliver(final Message message, final Delivery delivery) {
        final OnMessageSendStatueCallBack callBack = new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                finish(message, null, delivery);
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                finish(message, XmppConnection.isConnected() ? ErrorCode.RC_MSG_SEND_FAIL : ErrorCode.RC_NET_UNAVAILABLE, delivery);
            }
        };
        callBack.messageId = message.getUId();
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (message.getConversationType() == Conversation.ConversationType.PRIVATE) {
                        XmppClient.getInstance().sendSingleMessage(message.getTargetId(), message.getContent(), callBack);
                    } else {
                        XmppClient.getInstance().sendMulMessage(message.getTargetId(), message.getContent(), callBack);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "send " + message.getUId(), e);
                    finish(message, ErrorCode.RC_MSG_SEND_FAIL, delivery);
                }
            }
        });
    }

    private static void finish(final Message message, final ErrorCode error, final Delivery delivery) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Message.SentStatus status = error == null ? Message.SentStatus.SENT : Message.SentStatus.FAILED;
                message.setSentStatus(status);
                if (message.getMessageId() > 0) {
                    getInstance().setMessageSentStatus(message.getMessageId(), status);
                }
                if (delivery != null) {
                    delivery.done(message, error);
                }
            }
        });
    }

    private static void attached(final Message message, final SendImageMessageCallback callback) {
        if (callback != null) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    callback.onAttached(message);
                }
            });
        }
    }

    private static Delivery mediaDelivery(final SendImageMessageCallback callback) {
        return new Delivery() {
            @Override
            void done(Message message, ErrorCode error) {
                if (callback == null) {
                    return;
                }
                if (error == null) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(message, error);
                }
            }
        };
    }

    private static void sendMedia(final Message message, final MediaType mediaType, final String localPath, final boolean encrypted, final SendImageMessageCallback callback) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                final Message stored = prepareOutgoing(message);
                attached(stored, callback);
                try {
                    if (needsUpload(stored.getContent(), mediaType)) {
                        String path = localPath != null ? localPath : localImagePath(stored.getContent());
                        String id = uploadFile(path, encrypted, new Progress() {
                            @Override
                            public void onProgress(final int progress) {
                                if (callback != null) {
                                    runOnMain(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.onProgress(stored, progress);
                                        }
                                    });
                                }
                            }
                        });
                        recordMediaId(stored.getContent(), mediaType, id, encrypted && mediaType != MediaType.FILE);
                        updateContent(stored);
                    }
                } catch (Exception e) {
                    Log.e(TAG, "upload for " + stored.getUId(), e);
                    finish(stored, ErrorCode.RC_HTTP_SEND_FAIL, mediaDelivery(callback));
                    return;
                }
                deliver(stored, mediaDelivery(callback));
            }
        });
    }

    private static void upload(final String localPath, final Message message, final MediaType mediaType, final boolean encrypted, final UploadMediaCallback callback) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String path = localPath != null ? localPath : localImagePath(message.getContent());
                    String id = uploadFile(path, encrypted, new Progress() {
                        @Override
                        public void onProgress(final int progress) {
                            if (callback != null) {
                                runOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onProgress(message, progress);
                                    }
                                });
                            }
                        }
                    });
                    recordMediaId(message.getContent(), mediaType, id, encrypted);
                    updateContent(message);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onSuccess(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "uploadMedia " + localPath, e);
                    runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null) {
                                callback.onError(message, ErrorCode.RC_HTTP_SEND_FAIL);
                            }
                        }
                    });
                }
            }
        });
    }

    private interface Progress {
        void onProgress(int progress);
    }

    /**
     * Posts the file to the app server (media store, or the encrypted document store) and returns
     * the id it answers with.
     */
    private static String uploadFile(String path, boolean encrypted, Progress progress) throws Exception {
        if (TextUtils.isEmpty(path)) {
            throw new IllegalArgumentException("no local file to upload");
        }
        if (path.startsWith("file://")) {
            path = Uri.parse(path).getPath();
        }
        File file = new File(path);
        if (!file.isFile()) {
            throw new IllegalArgumentException("not a file: " + path);
        }
        String server = RongContext.getInstance().getCurrentServiceUrl();
        String url = server + (encrypted ? WeaverApplication.application.UPLOAD_ENCRPTY_FILE_URL : "/api/media/upload");
        // Upload progress reaches the callbacks only as 0 here and 100 below, while RongIMClient's
        // image and file sends report progress in steps as the upload proceeds.
        progress.onProgress(0);
        JSONObject answer = OkHttpHelper.getInstance(sContext).uploadFile(url, file, null, new HashMap<String, String>(), null);
        String id = null;
        if (answer != null) {
            for (String key : new String[]{"media_id", "fileid", "id"}) {
                if (!TextUtils.isEmpty(answer.optString(key, ""))) {
                    id = answer.optString(key);
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(id)) {
            throw new IllegalStateException("upload refused: " + answer);
        }
        progress.onProgress(100);
        return id;
    }

    /** A file needs uploading unless its extra already names the server copy. */
    private static boolean needsUpload(MessageContent content, MediaType mediaType) {
        JSONObject extra = extraOf(content);
        if (mediaType == MediaType.IMAGE) {
            Object remote = callGetterObject(content, "getRemoteUri");
            return (remote == null || TextUtils.isEmpty(remote.toString()) || remote.toString().startsWith("file:"))
                    && TextUtils.isEmpty(extra.optString("imgUrl", ""));
        }
        return TextUtils.isEmpty(extra.optString("fileid", ""));
    }

    private static String localImagePath(MessageContent content) {
        Object local = callGetterObject(content, "getLocalUri");
        return local == null ? null : local.toString();
    }

    /**
     * Writes the server id into the content: files as fileid, voice as fileId, encrypted shares as
     * shareid, images as their remote address (imgUrl).
     */
    private static void recordMediaId(MessageContent content, MediaType mediaType, String id, boolean share) throws Exception {
        JSONObject extra = extraOf(content);
        if (share) {
            extra.put("shareid", id);
        } else if (mediaType == MediaType.IMAGE) {
            String remote = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + id;
            extra.put("imgUrl", remote);
            Method setRemoteUri = findMethod(content, "setRemoteUri", Uri.class);
            if (setRemoteUri != null) {
                setRemoteUri.invoke(content, Uri.parse(remote));
            }
        } else if (mediaType == MediaType.AUDIO) {
            extra.put("fileId", id);
        } else {
            extra.put("fileid", id);
        }
        Method setExtra = findMethod(content, "setExtra", String.class);
        if (setExtra == null) {
            throw new IllegalStateException(content.getClass().getName() + " has no extra");
        }
        setExtra.invoke(content, extra.toString());
    }

    private static JSONObject extraOf(MessageContent content) {
        String extra = callGetter(content, "getExtra");
        try {
            return TextUtils.isEmpty(extra) ? new JSONObject() : new JSONObject(extra);
        } catch (Exception e) {
            return new JSONObject();
        }
    }

    private static String callGetter(MessageContent content, String name) {
        Object value = callGetterObject(content, name);
        return value == null ? null : value.toString();
    }

    private static Object callGetterObject(MessageContent content, String name) {
        Method method = findMethod(content, name);
        try {
            return method == null ? null : method.invoke(content);
        } catch (Exception e) {
            return null;
        }
    }

    private static Method findMethod(Object target, String name, Class<?>... types) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(name, types);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static ErrorCode failure() {
        return XmppConnection.isConnected() ? ErrorCode.UNKNOWN : ErrorCode.RC_NET_UNAVAILABLE;
    }

    private static OnMessageSendStatueCallBack operation(final OperationCallback callback) {
        return new OnMessageSendStatueCallBack() {
            @Override
            public void onScuccess(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onCallback();
                }
            }

            @Override
            public void onFailed(String messageId, Object messageObj) {
                if (callback != null) {
                    callback.onFail(failure());
                }
            }
        };
    }

    /**
     * Reads the server's group description: groupid, groupname, creator, admins, members, atall,
     * maxmember, disablewords, disablemsgread, encrpty.
     */
    private static Discussion toDiscussion(String discussionId, JSONObject json) {
        Discussion discussion = new Discussion(json.optString("groupid", discussionId), json.optString("groupname", null),
                json.optString("creator", null), toList(json.optJSONArray("members")));
        discussion.setAdmins(toList(json.optJSONArray("admins")));
        discussion.setMsgAtAllUsers(toList(json.optJSONArray("atall")));
        discussion.setMaxGroupMember(json.optInt("maxmember", 0));
        discussion.setDisableWords(json.optBoolean("disablewords", false));
        discussion.setDisableMsgRead(json.optBoolean("disablemsgread", false));
        discussion.setEnCrptyGroupType(json.optString("encrpty", null));
        return discussion;
    }

    private static List<String> toList(JSONArray array) {
        List<String> list = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                list.add(array.optString(i));
            }
        }
        return list;
    }

    /**
     * Keeps the group row (name, creator, members) the local discussion is read from.
     */
    private static void saveGroup(String groupId, String name, String creatorId, Collection<String> members) {
        SQLiteDatabase db = db();
        if (db == null || groupId == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("group_id", groupId);
        values.put("category_id", Conversation.ConversationType.DISCUSSION.getValue());
        values.put("group_name", name);
        values.put("admin_id", creatorId);
        values.put("member_ids", members == null ? "" : TextUtils.join(",", members));
        values.put("member_count", members == null ? 0 : members.size());
        if (db.update("RCT_GROUP", values, "group_id = ?", new String[]{groupId}) == 0) {
            values.put("create_time", System.currentTimeMillis());
            db.insert("RCT_GROUP", null, values);
        }
    }

    private interface Job<T> {
        T run() throws Exception;
    }

    /**
     * Runs job on the worker thread and reports its result, or UNKNOWN when it throws.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static <T> void async(final ResultCallback callback, final Job<T> job) {
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    T result = job.run();
                    if (callback != null) {
                        callback.onCallback(result);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "async", e);
                    if (callback != null) {
                        callback.onFail(ErrorCode.UNKNOWN);
                    }
                }
            }
        });
    }

    /* ================================================================ nested types */

    /** Receives the connection status changes the XMPP layer reports. */
    public interface StatusListener {
        void onStatusChange(ConnectionStatusListener.ConnectionStatus status);
    }

    /**
     * Only eight codes are defined here; RongIMClient's ErrorCode lists many more connection,
     * message and discussion errors.
     */
    public enum ErrorCode {
        UNKNOWN(-1, "Unknown error."),
        REJECTED_BY_BLACKLIST(405, "rejected by blacklist"),
        NOT_IN_DISCUSSION(21406, "not_in_discussion"),
        RC_NET_UNAVAILABLE(30002, "Network is unavailable."),
        RC_MSG_SEND_FAIL(30003, "Message send failed."),
        RC_HTTP_SEND_FAIL(30004, "Http send failed."),
        RC_CONN_NOT_AUTHRORIZED(31004, "Token is not authorized."),
        PARAMETER_ERROR(33003, "Parameter error.");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public int getValue() {
            return code;
        }

        public String getMessage() {
            return msg;
        }
    }

    public enum MediaType {
        IMAGE, AUDIO, FILE
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            /**
             * RongIMClient has further statuses, such as TOKEN_INCORRECT and SERVER_INVALID, that
             * this enum lacks.
             */
            NETWORK_UNAVAILABLE, CONNECTED, CONNECTING, DISCONNECTED, KICKED_OFFLINE_BY_OTHER_CLIENT
        }

        void onChanged(ConnectionStatus status);
    }

    public interface OnReceiveMessageListener {
        /**
         * @param left messages still to come in this batch
         * @return true when the receiver handled the message itself
         */
        boolean onReceived(Message message, int left);
    }

    /**
     * onSuccess/onError run on the main thread; the library reports through onCallback/onFail,
     * which post them there.
     */
    public abstract static class ResultCallback<T> {
        public static class Result<T> {
            public T t;
        }

        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);

        public void onCallback(final T t) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onSuccess(t);
                }
            });
        }

        public void onFail(final ErrorCode errorCode) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onError(errorCode);
                }
            });
        }
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);

        public void onCallback() {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onSuccess();
                }
            });
        }

        public void onFail(final ErrorCode errorCode) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    onError(errorCode);
                }
            });
        }
    }

    public abstract static class CreateDiscussionCallback extends ResultCallback<String> {
    }

    public abstract static class ConnectCallback extends ResultCallback<String> {
        public abstract void onTokenIncorrect();
    }

    public abstract static class DownloadMediaCallback extends ResultCallback<String> {
        public abstract void onProgress(int progress);
    }

    public abstract static class SendMessageCallback {
        public abstract void onSuccess(Integer messageId);

        public abstract void onError(Integer messageId, ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class SendImageMessageWithUploadListenerCallback {
        public abstract void onAttached(Message message, UploadImageStatusListener listener);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public abstract static class UploadMediaCallback {
        public abstract void onProgress(Message message, int progress);

        public abstract void onSuccess(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);
    }

    /**
     * Handed to SendImageMessageWithUploadListenerCallback.onAttached: the app reports its own
     * upload here, and success sends the message with the remote address.
     */
    public static class UploadImageStatusListener {
        private final Message message;
        private final SendImageMessageWithUploadListenerCallback callback;

        UploadImageStatusListener(Message message, SendImageMessageWithUploadListenerCallback callback) {
            this.message = message;
            this.callback = callback;
        }

        public void update(final int progress) {
            runOnMain(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onProgress(message, progress);
                    }
                }
            });
        }

        public void error() {
            finish(message, ErrorCode.RC_HTTP_SEND_FAIL, delivery());
        }

        public void success(final Uri remoteUri) {
            sWorker.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        MessageContent content = message.getContent();
                        Method setRemoteUri = findMethod(content, "setRemoteUri", Uri.class);
                        if (setRemoteUri != null) {
                            setRemoteUri.invoke(content, remoteUri);
                        }
                        JSONObject extra = extraOf(content);
                        extra.put("imgUrl", remoteUri.toString());
                        Method setExtra = findMethod(content, "setExtra", String.class);
                        if (setExtra != null) {
                            setExtra.invoke(content, extra.toString());
                        }
                        updateContent(message);
                    } catch (Exception e) {
                        Log.w(TAG, "remote uri of " + message.getUId(), e);
                    }
                    deliver(message, delivery());
                }
            });
        }

        private Delivery delivery() {
            return new Delivery() {
                @Override
                void done(Message sent, ErrorCode error) {
                    if (callback == null) {
                        return;
                    }
                    if (error == null) {
                        callback.onSuccess(sent);
                    } else {
                        callback.onError(sent, error);
                    }
                }
            };
        }
    }
}
