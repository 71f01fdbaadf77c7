/*
 * Handles callbacks from the push SDK's PushMessageReceiver base class. A notification click turns
 * the message extras into a PushAction, registers it with PushActionManager and then always opens
 * the welcome activity. Pass-through and arrival callbacks only print the message. Register
 * results are printed, and in the register-result callback, failures and other commands are also
 * written to a log file.
 */
package com.talrilia.push;

import android.app.ActivityManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zalmevel.platform.util.LogUtils;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;
import java.util.Map;

import weaver.fw.com.util.WeaverUtil;

/**
 * 小米推送接收者
 */
public class XiaoMiMessageReceiver extends PushMessageReceiver {

   @Override
   public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
      System.out.println("透传消息到达了");
      System.out.println("透传消息是"+miPushMessage.toString());

   }
   @Override
   public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {

      try {
         LogUtils.showErrorLog("ryt","miPushMessage" + miPushMessage.toString());
         LogUtils.showErrorLog("ryt","miPushMessage" + miPushMessage.getExtra());
         // A null extras map throws on iteration and skips to the catch, but the welcome activity
         // still opens.
         Map<String,String> m=miPushMessage.getExtra();
         for(Map.Entry<String,String> entry:m.entrySet()){
            LogUtils.showErrorLog("ryt","key = " + entry.getKey());
         }
         PushAction pushAction = new PushAction();
         // Missing keys give null here, since Map.get has no default.
         pushAction.setTargetId(m.get("targetId"));
         pushAction.setTargetType(m.get("targetType"));
         LogUtils.showErrorLog("ryt","push_link = " +m.get("push_link") );
         // Only a non-empty link is decoded; bad JSON throws before init, so no action is
         // registered.
         if(!TextUtils.isEmpty(m.get("push_link"))){
            pushAction.setPush_link(new Gson().fromJson(m.get("push_link"), PushAction.PushLink.class));
         }

         PushActionManager.getInstance().init(pushAction);

      }catch (Exception e){
         e.printStackTrace();
      }

      LogUtils.showErrorLog("ryt", "isRunning" + false);
      // This sits outside the try, so it runs whether or not building the action succeeded.
      WeaverUtil.goToWelcomeActivity(context);

   }

   /**
    * Returns true as soon as any task's top activity belongs to this package, asking for up to
    * Integer.MAX_VALUE tasks; any failure, such as a null top activity, falls through to false.
    */
   private boolean isRunning(Context context) {
      try {
         ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         String packageName = context.getPackageName();

         List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(Integer.MAX_VALUE);
         for (ActivityManager.RunningTaskInfo runningTaskInfo : tasksInfo) {
            if (packageName.equals(runningTaskInfo.topActivity.getPackageName())) {
               return true;
            }
         }
      }catch (Exception e){
         e.printStackTrace();
      }
      return false;
   }

   @Override
   public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
      System.out.println("通知消息到达了");
      System.out.println("通知消息是" + miPushMessage.toString());

   }
   @Override
   public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
      String command = miPushCommandMessage.getCommand();
      System.out.println(command);
      if("register".equals(command)){
         // Result code 0 means registration succeeded; any other code is a failure.
         if(miPushCommandMessage.getResultCode()==0){
            System.out.println("注册成功");
         }else{
            System.out.println("注册失败");
         }
      }

   }
   @Override
   public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
      String command = miPushCommandMessage.getCommand();
      System.out.println(command);
      if ("register".equals(command)) {
         if (miPushCommandMessage.getResultCode() == 0) {
            System.out.println("注册成功");
         } else {
            // Failures go to a log file as well as stdout, with the result code and the full
            // message.
            LogUtils.writeLog2File("xiaomi_push", "XiaoMiMessageReceiver register error code:"
                    + miPushCommandMessage.getResultCode() + ", reason : " + miPushCommandMessage.toString());
            System.out.println("注册失败");
         }
      } else{
         // Any command other than register is also written to the log file with its full message.
         LogUtils.writeLog2File("xiaomi_push", "XiaoMiMessageReceiver other error command:"
                 + command + ", reason : " + miPushCommandMessage.toString());
         System.out.println("其他情况" + miPushCommandMessage.getReason());
      }
   }
}
