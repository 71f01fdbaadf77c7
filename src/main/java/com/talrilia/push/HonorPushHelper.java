/*
 * Turns the extras of a notification Intent into a PushAction and registers it with the
 * PushActionManager singleton. An action is built only when the extras carry a push link or both a
 * target id and a target type, and the link is parsed from JSON with Gson. The action is started
 * at once only if the app is running and the XMPP connection is up, and any exception is caught
 * and printed.
 */
package com.talrilia.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.xmpp.XmppConnection;

import weaver.fw.com.request.gsontypeadapter.GsonUtil;

/**
 * 处理荣耀手机Intent的内容数据，完成ActionManager的加载和处理
 **/

public class HonorPushHelper {

    public static final String TAG = "HonorPush";

    /**
     * The context is dereferenced before the intent is checked, so a null context ends the method
     * through the outer catch.
     */
    public static void getHonorPushIntentData(Intent intent, Context context) {
        try {
            LogUtils.showErrorLog(TAG, "start getHonorPushIntentData " + context.getClass().getSimpleName());
            if(intent != null) {
                String msgIntent = intent.getStringExtra("_push_msgid");
                String tokenIntent = intent.getStringExtra("_push_cmd_type");
                int notifyIdIntent = intent.getIntExtra("_push_notifyid",-1);

                LogUtils.showErrorLog(TAG, "receive data from push, msgId = " + msgIntent + ", cmd = " + tokenIntent +", notifyId = " + notifyIdIntent);

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    LogUtils.showErrorLog(TAG, "receive data from bundle = " + bundle.toString());
                } else {
                    // Without extras there is nothing to route.
                    return;
                }
                // For example, targetId "42" plus targetType "chat" with no push_link passes,
                // while targetId alone is only logged as not needed.
                if(bundle != null && (bundle.containsKey("push_link") || (bundle.containsKey("targetId")&&bundle.containsKey("targetType")))){
                    for(String key : bundle.keySet()){
                        String val = "";
                        try{
                            // The notify id extra is an int, so it is read with getInt; a
                            // non-string value under any other key reads as null.
                            if(key.contains("_push_notifyid")){
                                val = val + bundle.getInt(key);
                            }else {
                                val = bundle.getString(key);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        LogUtils.showErrorLog(TAG, "receive data from push, key = " + key + ", content = " + val);
                    }
                    String push_link = bundle.getString("push_link","");

                    PushAction pushAction = new PushAction();
                    pushAction.setTargetId(bundle.getString("targetId",""));
                    pushAction.setTargetType(bundle.getString("targetType",""));
                    if(!TextUtils.isEmpty(push_link)){
                        // Malformed JSON makes Gson throw, which skips init entirely, so no action
                        // is registered.
                        pushAction.setPush_link(GsonUtil.getGson().fromJson(push_link, PushAction.PushLink.class));
                    }

                    PushActionManager.getInstance().init(pushAction);
                    LogUtils.showErrorLog(TAG, "PushActionManager init 唤醒app " + pushAction.toString());

                    // Otherwise only init has run and nothing is started here.
                    if(ActivityUtil.isAppRunning() && XmppConnection.isConnected()){
                        PushActionManager.getInstance().setFront(true);
                        PushActionManager.getInstance().startPushAction(context);
                    }
                }else{
                    LogUtils.showErrorLog(TAG, "not need PushActionManager init ");
                }
            }else{
                LogUtils.showErrorLog(TAG, "intent is null");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
