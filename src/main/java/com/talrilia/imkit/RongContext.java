package com.talrilia.imkit;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.talrilia.eventbus.EventBus;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.notification.MessageCounter;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.widget.BounceCircle;
import com.talrilia.imkit.widget.RoundNumber;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.imkit.widget.adapter.MessageListAdapter;
import com.talrilia.imkit.widget.provider.IContainerItemProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import com.talrilia.imkit.widget.provider.VoiceInputProvider;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Discussion;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The IM kit's application context and its session state: the kit preferences (ids, tokens,
 * signalling state), the event bus, the current server, the registered message item providers
 * and input plugins, the listeners set through RongIM, the caches of the conversation and
 * message lists, and the file and read-state settings the server sends in getinit.
 */
public class RongContext extends ContextWrapper {

    private static RongContext sContext;

    /** The kit preferences: "ryudid", "current_msg_userId", "SWappId", "signaling_token", ... */
    public SharedPreferences sharedPreferences;

    /** The @-message cache file changed and views showing @ marks have to reload it. */
    public boolean shouldUpDataAtMessageCache = false;
    /** The message database had to be created anew on this start. */
    public boolean DbIsNull = false;
    /** The conversation list as last read from the database, shown before a fresh load ends. */
    public List<Conversation> conversationCacheData = new ArrayList<>();
    /** Ids of received messages already handled, to drop duplicates delivered twice. */
    public CopyOnWriteArrayList<String> CacheMessageId = new CopyOnWriteArrayList<>();
    /** Withdrawn message uuid to the text shown in its place. */
    public Map<String, String> withdrawCache = new ConcurrentHashMap<>();
    /** Notification status per conversation, as last read from the client or the server. */
    public NotificationCache mNotificationCache = new NotificationCache();

    private String appKey;
    private String currentServiceUrl;
    private String currentTargetId;
    private String msgMenuCorpid;
    private boolean hasBottomMsgMenu;
    private boolean userInfoAttachedState;
    private boolean cloudDisk;
    private int readStateLimit = -1;

    private boolean chatPhoto = true;
    private boolean chatFile = true;
    private boolean chatFileReceive = true;
    private String chatFileReceiveLimitType = "";
    private boolean file_preview;
    private String file_preview_types = "";
    private boolean file_edit;
    private String file_edit_types = "";
    private boolean checkBill;
    private String checkBillTypes = "";
    private boolean forbid_download_preview;
    private boolean app_webview_more = true;
    private boolean app_preview_more;
    private String enableVideo = "";
    private String enableRedpacket = "";

    private UserInfo mCurrentUserInfo;
    private BounceCircle circle;
    private RoundNumber main_unread;
    private ConversationListAdapter conversationListAdapter;
    private MessageListAdapter messageListAdapter;
    private final MessageCounter mCounterLogic;
    private final TextInputProvider mPrimaryInputProvider;
    private final VoiceInputProvider mVoiceInputProvider;

    private RongIM.OnSendMessageListener mOnSendMessageListener;
    private RongIM.ConversationBehaviorListener mConversationBehaviorListener;
    private RongIM.ConversationListBehaviorListener mConversationListBehaviorListener;
    private RongIM.LocationProvider mLocationProvider;
    private RongIM.RequestPermissionsListener mRequestPermissionsListener;
    private RongIM.CreateGroupSettingListener mCreateGroupSettingListener;

    private final Map<Class<? extends MessageContent>, IContainerItemProvider.MessageProvider> mTemplateMap = new ConcurrentHashMap<>();
    private final List<IContainerItemProvider.ConversationProvider> mConversationTemplates = new CopyOnWriteArrayList<>();
    private final Map<Conversation.ConversationType, List<InputProvider.ExtendProvider>> mExtendProviderMap = new ConcurrentHashMap<>();
    private final List<UIConversation> resendSelectCons = new CopyOnWriteArrayList<>();
    private List<ReifyClickAction> reifyClickActions;

    private final Map<String, Discussion> cacheDiscussInfo = new ConcurrentHashMap<>();
    private final Map<String, String> cacheSyncDiscussionMember = new ConcurrentHashMap<>();
    private final Map<String, Boolean> cacheGroupNoTalk = new ConcurrentHashMap<>();
    private final Map<String, Boolean> cacheDisableGroupMsgRead = new ConcurrentHashMap<>();
    private final Map<String, CountDownTimer> timerData = new ConcurrentHashMap<>();

    /** The notification status per conversation key, readable as a plain map. */
    public static class NotificationCache {
        public Map<ConversationKey, Conversation.ConversationNotificationStatus> map = new ConcurrentHashMap<>();
    }

    private RongContext(Context base) {
        super(base);
        sharedPreferences = getSharedPreferences("RongKitSharedPreference", Context.MODE_PRIVATE);
        appKey = sharedPreferences.getString("app_key", null);
        currentServiceUrl = sharedPreferences.getString("current_service_url", null);
        mCounterLogic = new MessageCounter();
        mPrimaryInputProvider = new TextInputProvider(this);
        mVoiceInputProvider = new VoiceInputProvider(this);
    }

    /** Creates the context once, on the application context; later calls keep the first one. */
    public static void init(Context context) {
        if (sContext == null) {
            sContext = new RongContext(context.getApplicationContext());
        }
    }

    public static RongContext getInstance() {
        return sContext;
    }

    /** The current user's device id ("ryudid"), "" before login. */
    public static String getRyudid() {
        return sContext == null ? "" : sContext.sharedPreferences.getString("ryudid", "");
    }

    /** Whether the main screen shows the messages tab for this login. */
    public static boolean hasMsg() {
        return sContext != null && sContext.hasBottomMsgMenu;
    }

    public EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public void saveAppKey(String appKey) {
        this.appKey = appKey;
        sharedPreferences.edit().putString("app_key", appKey).commit();
    }

    public String getAppKey() {
        return appKey;
    }

    /** The company server the user is logged in to, e.g. "http://127.0.0.1:8080". */
    public String getCurrentServiceUrl() {
        return currentServiceUrl;
    }

    public void setCurrentServiceUrl(String currentServiceUrl) {
        this.currentServiceUrl = currentServiceUrl;
        sharedPreferences.edit().putString("current_service_url", currentServiceUrl).commit();
    }

    /** The target id of the conversation open on screen, null when none is. */
    public String getCurrentTargetId() {
        return currentTargetId;
    }

    public void setCurrentTargetId(String currentTargetId) {
        this.currentTargetId = currentTargetId;
    }

    public void setHasBottomMsgMenu(boolean hasBottomMsgMenu) {
        this.hasBottomMsgMenu = hasBottomMsgMenu;
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        mCurrentUserInfo = userInfo;
    }

    public UserInfo getCurrentUserInfo() {
        return mCurrentUserInfo;
    }

    /** Whether sent messages carry the sender's user info. */
    public void setUserInfoAttachedState(boolean state) {
        userInfoAttachedState = state;
    }

    public boolean getUserInfoAttachedState() {
        return userInfoAttachedState;
    }

    public void setGetUserInfoProvider(RongIM.UserInfoProvider provider, boolean openCache) {
        RongUserInfoManager.getInstance().setUserInfoProvider(provider, openCache);
    }

    // ---- message item providers and input plugins ----

    /**
     * Registers provider for the content class named by its ProviderTag; that class also becomes
     * a message type the client can receive (when it carries a MessageTag).
     */
    public void registerMessageTemplate(IContainerItemProvider.MessageProvider provider) {
        ProviderTag tag = provider.getClass().getAnnotation(ProviderTag.class);
        if (tag == null) {
            throw new RuntimeException("ProviderTag not def MessageContent type");
        }
        mTemplateMap.put(tag.messageContent(), provider);
        if (tag.messageContent().getAnnotation(MessageTag.class) != null) {
            RongIMClient.registerMessageType(tag.messageContent());
        }
    }

    /** The provider registered for type, or null when none is. */
    public IContainerItemProvider.MessageProvider getMessageTemplate(Class<? extends MessageContent> type) {
        return mTemplateMap.get(type);
    }

    public void registerConversationTemplate(IContainerItemProvider.ConversationProvider provider) {
        mConversationTemplates.add(provider);
    }

    public List<IContainerItemProvider.ConversationProvider> getConversationTemplates() {
        return mConversationTemplates;
    }

    /** The plugins of conversation type, in order. */
    public List<InputProvider.ExtendProvider> getRegisteredExtendProviderList(Conversation.ConversationType type) {
        List<InputProvider.ExtendProvider> list = mExtendProviderMap.get(type);
        return list == null ? new ArrayList<InputProvider.ExtendProvider>() : list;
    }

    public void resetInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        List<InputProvider.ExtendProvider> list = new CopyOnWriteArrayList<>();
        for (InputProvider.ExtendProvider provider : providers) {
            list.add(provider);
        }
        mExtendProviderMap.put(type, list);
    }

    public void addInputExtentionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        List<InputProvider.ExtendProvider> list = mExtendProviderMap.get(type);
        if (list == null) {
            resetInputExtentionProvider(type, providers);
            return;
        }
        for (InputProvider.ExtendProvider provider : providers) {
            if (!list.contains(provider)) {
                list.add(provider);
            }
        }
    }

    /** Removes every plugin of conversation type that is an instance of providerClass. */
    public void removeInputExtentionProvider(Conversation.ConversationType type, Class<? extends InputProvider.ExtendProvider> providerClass) {
        List<InputProvider.ExtendProvider> list = mExtendProviderMap.get(type);
        if (list == null) {
            return;
        }
        for (InputProvider.ExtendProvider provider : list) {
            if (providerClass.isInstance(provider)) {
                list.remove(provider);
            }
        }
    }

    /** The text input of the conversation screen. */
    public InputProvider getPrimaryInputProvider() {
        return mPrimaryInputProvider;
    }

    /** The press-to-talk input of the conversation screen. */
    public VoiceInputProvider getVoiceInputProvider() {
        return mVoiceInputProvider;
    }

    // ---- listeners ----

    public RongIM.OnSendMessageListener getOnSendMessageListener() {
        return mOnSendMessageListener;
    }

    public void setOnSendMessageListener(RongIM.OnSendMessageListener listener) {
        mOnSendMessageListener = listener;
    }

    public RongIM.ConversationBehaviorListener getConversationBehaviorListener() {
        return mConversationBehaviorListener;
    }

    public void setConversationBehaviorListener(RongIM.ConversationBehaviorListener listener) {
        mConversationBehaviorListener = listener;
    }

    public RongIM.ConversationListBehaviorListener getConversationListBehaviorListener() {
        return mConversationListBehaviorListener;
    }

    public void setConversationListBehaviorListener(RongIM.ConversationListBehaviorListener listener) {
        mConversationListBehaviorListener = listener;
    }

    public RongIM.LocationProvider getLocationProvider() {
        return mLocationProvider;
    }

    public void setLocationProvider(RongIM.LocationProvider provider) {
        mLocationProvider = provider;
    }

    public RongIM.RequestPermissionsListener getRequestPermissionListener() {
        return mRequestPermissionsListener;
    }

    public void setRequestPermissionListener(RongIM.RequestPermissionsListener listener) {
        mRequestPermissionsListener = listener;
    }

    public RongIM.CreateGroupSettingListener getmCreateGroupSettingListener() {
        return mCreateGroupSettingListener;
    }

    public void setCreateGroupSettingListener(RongIM.CreateGroupSettingListener listener) {
        mCreateGroupSettingListener = listener;
    }

    public MessageCounter getMessageCounterLogic() {
        return mCounterLogic;
    }

    // ---- views and adapters the lists register ----

    public BounceCircle getCircle() {
        return circle;
    }

    public void setCircle(BounceCircle circle) {
        this.circle = circle;
    }

    /** The unread badge of the messages tab. */
    public RoundNumber getMain_unread() {
        return main_unread;
    }

    public void setMain_unread(RoundNumber main_unread) {
        this.main_unread = main_unread;
    }

    public ConversationListAdapter getConversationListAdapter() {
        return conversationListAdapter;
    }

    public void setConversationListAdapter(ConversationListAdapter adapter) {
        conversationListAdapter = adapter;
    }

    public MessageListAdapter getMessageListAdapter() {
        return messageListAdapter;
    }

    public void setMessageListAdapter(MessageListAdapter adapter) {
        messageListAdapter = adapter;
    }

    // ---- caches ----

    public Conversation.ConversationNotificationStatus getConversationNotifyStatusFromCache(ConversationKey key) {
        return key == null ? null : mNotificationCache.map.get(key);
    }

    public void setConversationNotifyStatusToCache(ConversationKey key, Conversation.ConversationNotificationStatus status) {
        if (key != null && status != null) {
            mNotificationCache.map.put(key, status);
        }
    }

    /** Discussion id to the discussion as last loaded. */
    public Map<String, Discussion> getCacheDiscussInfo() {
        return cacheDiscussInfo;
    }

    /** Discussion id to the member ids synced from the server. */
    public Map<String, String> getCacheSyncDiscussionMember() {
        return cacheSyncDiscussionMember;
    }

    /** Discussion id to whether only admins may talk. */
    public Map<String, Boolean> getCacheGroupNoTalk() {
        return cacheGroupNoTalk;
    }

    /** Discussion id to whether read receipts are off. */
    public Map<String, Boolean> getCacheDisableGroupMsgRead() {
        return cacheDisableGroupMsgRead;
    }

    /** Conversations picked on the forward screen. */
    public List<UIConversation> getResendSelectCons() {
        return resendSelectCons;
    }

    public void addUICon(UIConversation conversation) {
        if (!resendSelectCons.contains(conversation)) {
            resendSelectCons.add(conversation);
        }
    }

    public void removeUICon(UIConversation conversation) {
        resendSelectCons.remove(conversation);
    }

    /** Count-down timers of self-destroying messages, by message uuid. */
    public Map<String, CountDownTimer> getTimerData() {
        return timerData;
    }

    /** Cancels and forgets every count-down timer. */
    public void clearTimerData() {
        Iterator<CountDownTimer> it = timerData.values().iterator();
        while (it.hasNext()) {
            it.next().cancel();
        }
        timerData.clear();
    }

    // ---- server settings ----

    /** The menu actions that may apply to several picked messages at once. */
    public List<ReifyClickAction> getReifyClickActions() {
        return reifyClickActions;
    }

    public void setReifyClickActions(List<ReifyClickAction> reifyClickActions) {
        this.reifyClickActions = reifyClickActions;
    }

    public String getMsgMenuCorpid() {
        return msgMenuCorpid;
    }

    public void setMsgMenuCorpid(String msgMenuCorpid) {
        this.msgMenuCorpid = msgMenuCorpid;
    }

    /** Most members a discussion may have for its read state to be shown; -1 for no limit. */
    public int getReadStateLimit() {
        return readStateLimit;
    }

    public void setReadStateLimit(int readStateLimit) {
        this.readStateLimit = readStateLimit;
    }

    /** Whether images may be forwarded. */
    public boolean isChatPhoto() {
        return chatPhoto;
    }

    public void setChatPhoto(boolean chatPhoto) {
        this.chatPhoto = chatPhoto;
    }

    /** Whether files may be forwarded. */
    public boolean isChatFile() {
        return chatFile;
    }

    public void setChatFile(boolean chatFile) {
        this.chatFile = chatFile;
    }

    /** Whether received files may be opened at all. */
    public boolean isChatFileReceive() {
        return chatFileReceive;
    }

    public void setChatFileReceive(boolean chatFileReceive) {
        this.chatFileReceive = chatFileReceive;
    }

    /** Comma-separated extensions received files may have; empty for any. */
    public void setChatFileReceiveLimitType(String chatFileReceiveLimitType) {
        this.chatFileReceiveLimitType = chatFileReceiveLimitType == null ? "" : chatFileReceiveLimitType;
    }

    /** Whether a received file with this extension may be opened. */
    public boolean getChatFileReceiveLimitType(String extension) {
        return TextUtils.isEmpty(chatFileReceiveLimitType) || inTypes(chatFileReceiveLimitType, extension);
    }

    public void setFile_preview(boolean file_preview) {
        this.file_preview = file_preview;
    }

    public void setFile_preview_types(String file_preview_types) {
        this.file_preview_types = file_preview_types == null ? "" : file_preview_types;
    }

    /** Online preview is on and allows this extension (an empty type list allows any). */
    public boolean isCanFilePre(String extension) {
        return file_preview && (TextUtils.isEmpty(file_preview_types) || inTypes(file_preview_types, extension));
    }

    public void setFile_edit(boolean file_edit) {
        this.file_edit = file_edit;
    }

    public void setFile_edit_types(String file_edit_types) {
        this.file_edit_types = file_edit_types == null ? "" : file_edit_types;
    }

    /** Online editing is on and allows this extension (an empty type list allows any). */
    public boolean isCanFileEdit(String extension) {
        return file_edit && (TextUtils.isEmpty(file_edit_types) || inTypes(file_edit_types, extension));
    }

    public void setCheckBill(boolean checkBill) {
        this.checkBill = checkBill;
    }

    public void setCheckBillTypes(String checkBillTypes) {
        this.checkBillTypes = checkBillTypes == null ? "" : checkBillTypes;
    }

    /** Bill checking is on and applies to this extension. */
    public boolean isCheckBill(String extension) {
        return checkBill && (TextUtils.isEmpty(checkBillTypes) || inTypes(checkBillTypes, extension));
    }

    /** Previewable files may not be downloaded and opened locally. */
    public boolean isForbid_download_preview() {
        return forbid_download_preview;
    }

    public void setForbid_download_preview(boolean forbid_download_preview) {
        this.forbid_download_preview = forbid_download_preview;
    }

    public boolean isApp_webview_more() {
        return app_webview_more;
    }

    public void setApp_webview_more(boolean app_webview_more) {
        this.app_webview_more = app_webview_more;
    }

    public boolean isApp_preview_more() {
        return app_preview_more;
    }

    public void setApp_preview_more(boolean app_preview_more) {
        this.app_preview_more = app_preview_more;
    }

    /** The server's enable_video value ("1" when calls are on). */
    public void setEnableVideo(String enableVideo) {
        this.enableVideo = enableVideo;
    }

    public boolean isEnableVideo() {
        return "1".equals(enableVideo);
    }

    /** The server's enable_redpacket value ("1" when red packets are on). */
    public void setEnableRedpacket(String enableRedpacket) {
        this.enableRedpacket = enableRedpacket;
    }

    public boolean isEnableRedpacket() {
        return "1".equals(enableRedpacket);
    }

    /** The cloud disk is to be opened once the main screen is up. */
    public boolean isCloudDisk() {
        return cloudDisk;
    }

    public void setCloudDisk(boolean cloudDisk) {
        this.cloudDisk = cloudDisk;
    }

    private static boolean inTypes(String types, String extension) {
        if (TextUtils.isEmpty(extension)) {
            return false;
        }
        String ext = extension.toLowerCase(Locale.ROOT);
        for (String type : types.split(",")) {
            if (type.trim().toLowerCase(Locale.ROOT).equals(ext)) {
                return true;
            }
        }
        return false;
    }
}
