/*
 * Reads push fields from an Intent's extras, builds a PushAction and passes it to
 * PushActionManager. Only extras with a push link, or with both targetId and targetType, produce
 * an action; missing targets default to empty strings, and a non-empty link is decoded from JSON
 * into a PushLink. With the app running and XMPP connected, the action is marked front and started
 * immediately; exceptions are printed and swallowed.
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
 * 处理华为手机Intent的内容数据
 **/

public class HwPushHelper {

    public static final String TAG = "HwPush";

    public static void getHwPushIntentData(Intent intent, Context context) {
        try {
            // Calling context.getClass before the intent check means a null context throws, and
            // the catch below absorbs it.
            LogUtils.showErrorLog(TAG, "start getHwPushIntentData " + context.getClass().getSimpleName());
            if(intent != null) {
                // Message id, command type and notify id (-1 when absent) feed only the log line.
                String msgIntent = intent.getStringExtra("_push_msgid");
                String tokenIntent = intent.getStringExtra("_push_cmd_type");
                int notifyIdIntent = intent.getIntExtra("_push_notifyid",-1);

                LogUtils.showErrorLog(TAG, "receive data from push, msgId = " + msgIntent + ", cmd = " + tokenIntent +", notifyId = " + notifyIdIntent);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    LogUtils.showErrorLog(TAG, "receive data from bundle = " + bundle.toString());
                } else {
                    // An Intent with no extras returns quietly without touching the manager.
                    return;
                }
                if(bundle != null && (bundle.containsKey("push_link") || (bundle.containsKey("targetId")&&bundle.containsKey("targetType")))){
                    for(String key : bundle.keySet()){
                        String val = "";
                        try{
                            if(key.contains("_push_notifyid")){
                                // Concatenating onto the empty string turns the int notify id into
                                // text, so 7 becomes "7".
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
                        // A Gson failure here jumps to the outer catch before init is reached.
                        pushAction.setPush_link(GsonUtil.getGson().fromJson(push_link, PushAction.PushLink.class));
                    }

                    PushActionManager.getInstance().init(pushAction);
                    LogUtils.showErrorLog(TAG, "PushActionManager init 唤醒app " + pushAction.toString());

                    // Both checks must hold; if either is false, the action is initialised but not
                    // started here.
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
