package com.talrilia.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIConversation;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.DingActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;

/*
 *
 * 推送管理类
 *
 * */
public class PushActionManager {
    public final static String PUSH_ACTION = "action"; //action常量
    public final static int PUSH_LINK = 0;
    public final static int NO_PUSH_LINK = 1;
    /**
     * Holds at most one pending action. init replaces it and clearAction drops it.
     */
    private PushAction pushAction = null; //action挂载对象
    /**
     * volatile is what makes the double-checked locking in getInstance hand other threads a fully
     * built instance.
     */
    private volatile static PushActionManager instance;
    private String udid;

    private PushActionManager() {
    }

    /**
     * Clears first, so a rejected action still drops the previous one. An action is kept only with
     * a non-empty targetId or a non-null push_link; targetType alone is not enough. udid is cached
     * here for building target ids in startPushAction.
     */
    public void init(PushAction pushAction) {
        clearAction();
        if (pushAction != null && (!TextUtils.isEmpty(pushAction.getTargetId()) || pushAction.getPush_link() != null)) {
            this.pushAction = pushAction;
            LogUtils.showErrorLog("PushActionManager:", pushAction.toString() + "targetid = " + pushAction.getTargetId()
                    + " pushlink= " + pushAction.getPush_link());
            udid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        }
    }

    public static PushActionManager getInstance() {
        if (instance == null) {
            synchronized (PushActionManager.class) {
                if (instance == null) {
                    instance = new PushActionManager();
                }
            }
        }

        return instance;
    }

    /**
     * Gate: startPushAction does nothing until setFront(true). clearAction resets it to false.
     */
    private boolean isFront = false;
    /**
     * Makes one held action run at most once until clearAction resets it.
     */
    private boolean isStarted = false;

    public void startPushAction(final Context context) {
        try {
            if (!isFront) {
                return;
            }
            if (pushAction != null && !isStarted) {
                // Set before any work, so a repeat call while the async steps are pending returns
                // at once.
                isStarted = true;
            } else {
                return;
            }
            String targetIdTemp = pushAction.getTargetId();

            final String targetId;
            //处理钉钉消息
            if (!TextUtils.isEmpty(targetIdTemp)
                    && targetIdTemp.equalsIgnoreCase(udid)) {
                String ding = "|ding";
                targetIdTemp = targetIdTemp + ding;
            }
            final Conversation.ConversationType newType;
            if ("1".equals(pushAction.getTargetType())) {
                // Example: type "1", targetId "abc", udid "u1" gives "abc|u1". Ids already holding
                // '|' (including "...|ding") are kept as they are. Every type other than "1",
                // empty included, becomes DISCUSSION.
                if (!TextUtils.isEmpty(targetIdTemp) && !targetIdTemp.contains("|")) {
                    targetIdTemp = targetIdTemp + "|" + udid;
                }
                newType = Conversation.ConversationType.PRIVATE;
            } else {
                newType = Conversation.ConversationType.DISCUSSION;
            }
            targetId = targetIdTemp;
            // Any failure while clearing unread counts is caught here, so the navigation below
            // still runs.
            try {
                if (newType == Conversation.ConversationType.PRIVATE && !TextUtils.isEmpty(targetId) && targetId.startsWith("a_")) {
                    LogUtils.showErrorLog("PushActionManager", "流程文档消息");
                    RongContext context1 = RongContext.getInstance();
                    ConversationListAdapter adapter = context1.getConversationListAdapter();
                    int position = adapter.findPosition(newType,targetId);
                    UIConversation uiConversation = adapter.getItem(position);

                    UserInfo currUserInfo = null;
                    if(uiConversation.currUserInfo != null){
                        currUserInfo = uiConversation.currUserInfo;
                        LogUtils.showErrorLog("PushActionManager", "conversation.currUserInfo 为null");
                    }else {
                        currUserInfo = ActivityUtil.setUserInfo(targetId);
                        LogUtils.showErrorLog("PushActionManager", "ActivityUtil.setUserInfo");
                    }

                    //判断是不是已读流程文档
                    if (currUserInfo == null ||
                            ("2".equals(currUserInfo.count_type) && "0".equals(currUserInfo.count_clear_type))) {

                    } else {
                        uiConversation.setUnReadMessageCount(0);
                        //流程加载标记已读
                        LogUtils.showErrorLog("PushActionManager", "调用清除未读数");
                        MessageUtils.sendClearUnreadMessage(targetId);
                        if (RongIM.getInstance() != null) {
                            RongIM.getInstance().clearMessagesUnreadStatus(newType, targetId, null);
                        }
                    }
                } else {
                    try {
                        ConversationListAdapter adapter = RongContext.getInstance().getConversationListAdapter();
                        int position = adapter.findPosition(newType, targetId);
                        UIConversation uiConversation = adapter.getItem(position);
                        // For encryption type "1" or "2" the action is dropped: nothing opens and
                        // unread is not cleared. If the lookup throws, it falls through to
                        // clearing.
                        if ("1".equals(uiConversation.getEncrptyType()) || "2".equals(uiConversation.getEncrptyType())) {
                            clearAction();
                            return;
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    MessageUtils.sendClearUnreadMessage(targetId);
                    LogUtils.showErrorLog("HwPush", "调用清除");
                    RongIM.getInstance().clearMessagesUnreadStatus(newType, targetId, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Branch order: ding first, then a push_link with a URL, then "a_" ids in a web page,
            // then a plain conversation. With an empty targetId and no link, nothing opens and the
            // action stays held with isStarted true.
            if(!TextUtils.isEmpty(targetId) && targetId.contains("|ding")){
                Intent _intent = new Intent(context, DingActivity.class);
                _intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(_intent);
                clearAction();
            }else if (pushAction.getPush_link() != null && !TextUtils.isEmpty(pushAction.getPush_link().getLinkurl())) {
                startWebViewActivity(context, targetId, PUSH_LINK);
            } else {
                if (!TextUtils.isEmpty(targetId)) {
                    LogUtils.showErrorLog("ryt", "打开会话");
                    if (targetId.startsWith("a_")) { //流程文档跳转网页
                        startWebViewActivity(context, targetId, NO_PUSH_LINK);
                    } else {
                        startConversation(context, newType, targetId);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.writeLog2File("pushAction",e.toString());
        }
    }

    /**
     * 开启webview页面
     *
     * @param type    0 有跳转网页信息 , 1 非跳转网页，开发者自定义跳转的网页，需根据targetid获取到相应的跳转信息
     */
    private void startWebViewActivity(final Context context, final String targetId, final int type) {
        // Asks the server to resolve the link in the background, then opens the page on success.
        // Every outcome ends in clearAction.
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String corpId = null;
                String appId = null;
                String url = null;
                String sysid = "";

                // PUSH_LINK is only passed when push_link and its linkurl are non-null. For
                // NO_PUSH_LINK with no local data, corpid, agentid and linkurl are sent as null
                // and sysid as "".
                if (type == PUSH_LINK) {
                    corpId = pushAction.getPush_link().getCorpid();
                    appId = pushAction.getPush_link().getAgentid();
                    url = pushAction.getPush_link().getLinkurl();
                    sysid = pushAction.getPush_link().getSysid();
                } else {
                    String data = MessageUtils.getUserType2UrlData(context, targetId);
                    LogUtils.showErrorLog("ryt",  TextUtils.isEmpty(data) ? "data = null" : data);

                    if(!TextUtils.isEmpty(data)) {
                        JSONObject jsonObject = new JSONObject(data);
                        corpId = MessageUtils.getDataFromJson(jsonObject, "tenant_corpid");
                        appId = MessageUtils.getDataFromJson(jsonObject, "agentid");
                        url = MessageUtils.getDataFromJson(jsonObject, "dialog_url");
                    }
                }
                String mOAServer = RongContext.getInstance().getCurrentServiceUrl();
                String linkmsgurl = mOAServer + "/api/agent/client/link/msg";
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("corpid", corpId);
                params.put("agentid", appId);
                params.put("linkurl", url);
                params.put("em_client_type", "3");
                params.put("sysid",sysid);
                OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
                JSONObject jsonObject = okHttpHelper.postJsonAndGetJson(linkmsgurl, params);
                // Copied into the response so the callback can pass them to WebViewActivity.
                jsonObject.put("corpid", corpId);
                jsonObject.put("agentid", appId);
                return jsonObject;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject object) {
                String errorCode = ActivityUtil.getDataFromJson(object, "errcode");
                if ("0".equals(errorCode)) {
                    Intent intent = new Intent(context, WebViewActivity.class);
                    intent.putExtra("corpid", ActivityUtil.getDataFromJson(object, "corpid"));
                    intent.putExtra("agentid", ActivityUtil.getDataFromJson(object, "agentid"));
                    intent.putExtra("url", ActivityUtil.getDataFromJson(object, "tourl"));
                    if(object.has("toheaders")) {
                        try {
                            JSONArray jsonArray = ActivityUtil.getArrDataFromJson(object, "toheaders");
                            if (jsonArray != null && jsonArray.length() > 0) {
                                intent.putExtra("toheaders", jsonArray.toString());
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // The page is only offered through the reminder dialog, and only while running
                    // in front. Otherwise nothing opens, though the action is still cleared.
                    if (PushManager.getInstance().isRunningInFront) {
                        MessageUtils.showClickUrlRemidDialog(context, ActivityUtil.getDataFromJson(object, "tourl"), intent);
                    }
                } else {
                    String errorMsg = ActivityUtil.getDataFromJson(object, "errmsg");
                    errorMsg = errorMsg + ":" + errorCode;
                    ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errorMsg));
                }
                clearAction();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(context, e);
                e.printStackTrace();
                clearAction();
            }
        });
    }

    private void startConversation(final Context context, final Conversation.ConversationType conversationType, final String targetId) {
        // When this conversation is already open, it only scrolls to the bottom instead of opening
        // it again.
        if (RongContext.getInstance() != null && targetId.equals(RongContext.getInstance().getCurrentTargetId())) {
            clearAction();
            RongContext.getInstance().getEventBus().post(new Event.MsgScrollBottomEvent(targetId));
            return;
        }
        EMobileTask.doAsync(context, null, null, new Callable<String>() {
            @Override
            public String call() throws Exception {
                // The title may stay null, for example when no user info is found. It is passed on
                // as is.
                String conversationTitle = null;
                if (conversationType == Conversation.ConversationType.DISCUSSION)
                    conversationTitle = MessageDatabaseManager.getInstance().getConversationTitle(targetId, conversationType);
                else {
                    UserInfo mSender = ActivityUtil.setUserInfo(targetId);
                    if (mSender != null) {
                        conversationTitle = mSender.getName();
                    }
                }
                return conversationTitle;
            }
        }, new Callback<String>() {
            @Override
            public void onCallback(String conversationTitle) {
                RongIM.getInstance().startConversation(context, conversationType, targetId, conversationTitle);
                clearAction();
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                e.printStackTrace();
                // On failure the conversation still opens, with an empty title.
                RongIM.getInstance().startConversation(context, conversationType, targetId, "");
                clearAction();
            }
        });
    }

    public PushAction getPushAction() {
        return pushAction;
    }

    public boolean isFront() {
        return isFront;
    }

    public void setFront(boolean front) {
        isFront = front;
    }

    //清空推送缓存
    public void clearAction() {
        // Also resets isFront and isStarted, so the next action needs setFront(true) again. It
        // clears the pattern re-login flag as well.
        pushAction = null;
        isStarted = false;
        isFront = false;
        PatternLockUtils.setReLoginSymb(false);
    }

    /**
     * True only when no gesture pattern is set, face check is off for the current server and user,
     * and an action is held.
     */
    public boolean isCommon() {
        //开启手势密码或人脸认证时，不执行推送
        boolean isOpenFace = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString()+"isOpenFace",false);
        return !PatternLockUtils.isOpenPattern() && !isOpenFace && pushAction != null;
    }

}
