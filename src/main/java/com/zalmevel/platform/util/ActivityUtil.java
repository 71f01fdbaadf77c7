package com.zalmevel.platform.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.ecology.view.task.Callback;
import com.lorsalia.sdk.ui.zhangin.QYSSealManagerActivity;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.UpdataInfo;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.sqlite.SQLTransaction;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.file.AppFileUtils;
import weaver.fw.com.helper.GarsadexHelper;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.mlkitface.MlkFaceLivenessActivity;
import weaver.fw.com.mlkitface.MlkFaceVertifyNoActionActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * The app's common helpers: JSON getters, toasts and dialogs, keys of the per-server and per-user
 * settings, user ids of the message layer, device facts and the crypto the requests use. Where the
 * same helper already stands in WeaverUtil, this hands on to it.
 */
public class ActivityUtil {

    // ---- JSON ----

    public static String getDataFromJson(JSONObject json, String key) {
        return WeaverUtil.getDataFromJson(json, key);
    }

    /** The named flag of the pending update ("forced"); false without one. */
    public static boolean getDataFromJson(UpdataInfo info, String key) {
        return info != null && "forced".equals(key) && info.isForced();
    }

    public static JSONArray getArrDataFromJson(JSONObject json, String key) {
        return WeaverUtil.getArrDataFromJson(json, key);
    }

    public static JSONObject getJSONFromJson(JSONObject json, String key) {
        return MessageUtils.getJSONFromJson(json, key);
    }

    /** The value as a number; 0 when missing or not a number. */
    public static int getIntegerDataFromJson(JSONObject json, String key) {
        return getIntFromJsonByMeeting(json, key, 0);
    }

    public static int getIntFromJsonByMeeting(JSONObject json, String key, int defValue) {
        try {
            return Integer.parseInt(getDataFromJson(json, key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public static long getLongDataFromJson(JSONObject json, String key) {
        try {
            return Long.parseLong(getDataFromJson(json, key).trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getStringFromJsonStr(String jsonStr, String key) {
        return WeaverUtil.getStringFromJsonStr(jsonStr, key);
    }

    public static String getStringFromArray(String[] array, int index) {
        return WeaverUtil.getStringFromArray(array, index);
    }

    /** str without one trailing end; str itself when it doesn't end so. */
    public static String replaceEndStr(String str, String end) {
        if (str != null && end != null && str.endsWith(end)) {
            return str.substring(0, str.length() - end.length());
        }
        return str;
    }

    // ---- toasts and dialogs ----

    public static void DisplayToast(Context context, String content) {
        WeaverUtil.DisplayToast(context, content);
    }

    public static void DisplayShortToast(Context context, String content) {
        if (!TextUtils.isEmpty(content)) {
            Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
        }
    }

    /** A toast in the middle of the screen with the text at the app's larger size. */
    public static void shwoToastWithTextSize(String content) {
        Toast toast = Toast.makeText(WeaverApplication.application, content, Toast.LENGTH_SHORT);
        TextView text = new TextView(WeaverApplication.application);
        text.setText(content);
        text.setTextSize(18);
        text.setPadding(30, 20, 30, 20);
        toast.setView(text);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        return WeaverUtil.createLoadingDialog(context, msg);
    }

    public static void sureDialog(Activity context, String title, String msg) {
        WeaverUtil.sureDialog(context, title, msg);
    }

    /** A dialog that can only be confirmed; it closes the app. */
    public static void exitDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(LanguageUtil.getText(activity, "tip"))
                .setMessage(LanguageUtil.getText(activity, "exit_app_tip"))
                .setCancelable(false)
                .setPositiveButton(LanguageUtil.getText(activity, "sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppClose.getInstance().closeAll();
                    }
                }).show();
    }

    /**
     * Asks once whether the app may open the other app; the answer "yes" is kept under key, and
     * the callback runs then and every later time.
     */
    public static void showShareToOtherDialog(Context context, String message, final String key, final Callback callback) {
        if (WeaverApplication.mPref.getBoolean(key, false)) {
            callback.onCallback(true);
            return;
        }
        new AlertDialog.Builder(context)
                .setMessage(message)
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(context, "sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        WeaverApplication.mPref.edit().putBoolean(key, true).commit();
                        callback.onCallback(true);
                    }
                }).show();
    }

    public static int dip2px(Context context, int dip) {
        return WeaverUtil.dip2px(context, dip);
    }

    public static boolean isActivityDestory(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    // ---- keys of the stored settings ----

    public static String getEnglishOrNomberForString(String string) {
        return WeaverUtil.getEnglishOrNomberForString(string);
    }

    public static String getServerAndUserString() {
        return WeaverUtil.getServerAndUserString();
    }

    public static String getKeyWithServerAndUser(String key) {
        return getServerAndUserString() + "_" + key;
    }

    /** The key of the current server and the user's login name. */
    public static String getServerAndCurrentUserNameStringDefault() {
        return getServerAndUserString2(WeaverApplication.application.getServerAddress() + WeaverApplication.application.getCurrentUserName());
    }

    /** The key of the server (letters and digits, without the scheme). */
    public static String getServerAndUserString2(String server) {
        return getEnglishOrNomberForString(server == null ? "" : server).replace("https", "").replace("http", "");
    }

    public static String getServerString(String suffix) {
        return getServerAndUserString2(WeaverApplication.application.getServerAddress()) + suffix;
    }

    /** The AMap location service (0) unless the user chose another. */
    public static int getlocationSDKdefValue() {
        return 0;
    }

    /** The VPN address used last time. */
    public static String getPreVpnIp() {
        return WeaverApplication.mPref.getString("vpnIP", "");
    }

    public static String getPickColorFromCache() {
        return WeaverApplication.mPref.getString(getKeyWithServerAndUser("bubblecolor"), "");
    }

    public static boolean isShowAiButtonPermissson() {
        return WeaverApplication.mPref.getBoolean(getKeyWithServerAndUser("show_ai_button"), true);
    }

    public static void saveUpdataDialogShowLestOnce() {
        WeaverApplication.mPref.edit().putBoolean(getServerAndUserString() + "updataDialogShowLestOnce", true).commit();
    }

    // ---- the message layer's users ----

    /** The message-layer id "userId|ryudid" of a user id (ids that already hold one stay). */
    public static String getRYUserId(String userId) {
        if (userId == null || userId.contains("|")) {
            return userId;
        }
        return userId + "|" + RongContext.getRyudid();
    }

    public static String initMessageSendId(String senderId) {
        return getRYUserId(senderId);
    }

    public static String getLoginImResource() {
        return "android";
    }

    /** The name of the user stored here; the id itself while none is. */
    public static String getUserNameByRYID(String ryId) {
        String name = SQLTransaction.getInstance().queryNameByID(MessageUtils.getUseridFormTarget(ryId));
        return TextUtils.isEmpty(name) ? ryId : name;
    }

    /** The title of a new private conversation: the user's name, asked of the server when none is stored. */
    public static String getNameByRYID(String ryId, String extra) {
        String name = getUserNameByRYID(ryId);
        if (!name.equals(ryId)) {
            return name;
        }
        try {
            JSONArray users = getUserDataIfNoLocalByServer(WeaverApplication.application, java.util.Collections.singletonList(ryId));
            if (users.length() > 0 && !TextUtils.isEmpty(getDataFromJson(users.getJSONObject(0), "user_name"))) {
                return getDataFromJson(users.getJSONObject(0), "user_name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return MessageUtils.getUseridFormTarget(ryId);
    }

    /**
     * userId, user_name and user_avatar of each user: from the user table when it holds them,
     * else from /api/baseuser/get, whose answers are stored there. Users the server doesn't know
     * are left out. Runs on the caller's thread.
     */
    public static JSONArray getUserDataIfNoLocalByServer(Context context, List<String> ids) throws Exception {
        JSONArray users = new JSONArray();
        RongIM_DBHelper db = RongIM_DBHelper.getRongIM_DBHelper();
        for (String id : ids) {
            String userId = MessageUtils.getUseridFormTarget(id);
            String ryId = getRYUserId(userId);
            JSONObject user = new JSONObject();
            user.put("userId", userId);
            List<Map<String, String>> rows = db.getSQLDatabase() == null ? new java.util.ArrayList<Map<String, String>>()
                    : db.queryBySql("select user_name, portrait_url from RCT_USER where user_id = ?", new String[]{ryId});
            if (!rows.isEmpty() && !TextUtils.isEmpty(rows.get(0).get("user_name"))) {
                user.put("user_name", rows.get(0).get("user_name"));
                user.put("user_avatar", rows.get(0).get("portrait_url"));
                users.put(user);
                continue;
            }
            JSONObject reply = OkHttpHelper.getInstance(context).getAndGetJson(WeaverApplication.application.getServerAddress() + "/api/baseuser/get?id=" + Uri.encode(userId));
            if (!"0".equals(getDataFromJson(reply, "errcode"))) {
                continue;
            }
            String mediaId = getDataFromJson(getJSONFromJson(reply, "avatar"), "media_id");
            String avatar = TextUtils.isEmpty(mediaId) ? "" : WeaverApplication.application.getServerAddress() + "/api/media/get?media_id=" + mediaId;
            user.put("user_name", getDataFromJson(reply, "base_user_name"));
            user.put("user_avatar", avatar);
            users.put(user);
            if (db.getSQLDatabase() != null) {
                ContentValues values = new ContentValues();
                values.put("user_id", ryId);
                values.put("user_name", user.getString("user_name"));
                values.put("portrait_url", avatar);
                values.put("category_id", Conversation.ConversationType.PRIVATE.getValue());
                values.put("update_time", System.currentTimeMillis());
                db.getSQLDatabase().insertWithOnConflict("RCT_USER", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        }
        return users;
    }

    /** The user info that the kit's user cache asks for. */
    public static UserInfo setUserInfo(String userId) {
        try {
            JSONArray users = getUserDataIfNoLocalByServer(WeaverApplication.application, java.util.Collections.singletonList(userId));
            if (users.length() > 0) {
                JSONObject user = users.getJSONObject(0);
                String avatar = getDataFromJson(user, "user_avatar");
                return new UserInfo(userId, getDataFromJson(user, "user_name"), TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Whether the person may be written to; the server marks those who may not with chat_right 0. */
    public static boolean canSendMsg(JSONObject person) {
        return !"0".equals(getDataFromJson(person, "chat_right"));
    }

    /** Tells the screens that the user's PC client is logged in. */
    public static void renderPcLoginStatus() {
        RongContext.getInstance().getEventBus().post(new Event.OnPCLoginMessageEvent("true"));
    }

    // ---- opening other screens ----

    public static void openMessage(Context context, String userId, String name, String extra) {
        RongIM.getInstance().startPrivateChat(context, getRYUserId(userId), name);
    }

    /**
     * The face check of the logged-in user; the result comes back under requestCode. The failure
     * counts of earlier tries go in and come back raised (the screens count each try).
     */
    public static void openFaceVertify(Activity activity, int requestCode, String title, int vertifyFailedCount, int liveFailedCount) {
        openFace(activity, MlkFaceVertifyNoActionActivity.class, requestCode, title, vertifyFailedCount, liveFailedCount);
    }

    /** The face check with the liveness actions, for a user whose face is not set on this phone. */
    public static void openConectionFaceVertify(Activity activity, int requestCode, String title, int vertifyFailedCount, int liveFailedCount) {
        openFace(activity, MlkFaceLivenessActivity.class, requestCode, title, vertifyFailedCount, liveFailedCount);
    }

    private static void openFace(Activity activity, Class<?> screen, int requestCode, String title, int vertifyFailedCount, int liveFailedCount) {
        Bundle bundle = new Bundle();
        bundle.putString("userid", WeaverApplication.config.contacts.userId);
        bundle.putString("title", title);
        Intent intent = new Intent(activity, screen);
        intent.putExtra("bundleData", bundle);
        intent.putExtra("vertifyFailedCount", vertifyFailedCount);
        intent.putExtra("liveFailedCount", liveFailedCount);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openQYSPage(Activity activity, boolean forResult, String extra) {
        Intent intent = new Intent(activity, QYSSealManagerActivity.class);
        if (forResult) {
            activity.startActivityForResult(intent, 0);
        } else {
            activity.startActivity(intent);
        }
    }

    /** Ends the single choice of the person picker: the picking screen returns its choice. */
    public static void selectHrSure(Activity activity) {
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    public static boolean isExistIntentCanResponse(Intent intent, Context context) {
        return WeaverUtil.isExistIntentCanResponse(intent, context);
    }

    public static boolean checkPackage(String packageName, Context context) {
        return WeaverUtil.checkPackage(packageName, context);
    }

    public static boolean hasPermission(Activity activity, String permission) {
        return hasPermission(activity, permission, null);
    }

    public static boolean hasPermission(Activity activity, String permission, String tip) {
        return WeaverUtil.hasPermission(activity, permission, tip);
    }

    public static boolean hasPermissionWithoutRequest(Activity activity, String permission) {
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestBackgroundLocation(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && !hasPermissionWithoutRequest(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)) {
            activity.requestPermissions(new String[]{Manifest.permission.ACCESS_BACKGROUND_LOCATION}, 100);
        }
    }

    // ---- the app and the device ----

    public static boolean isAppRunning() {
        return AppClose.getInstance().getCurrActivity() != null;
    }

    public static String getVersionName(Context context) {
        return WeaverUtil.getVersionName(context);
    }

    public static String getLable(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        return String.valueOf(context.getPackageManager().getApplicationLabel(info));
    }

    public static String getSignInfo(Context context) {
        return GarsadexHelper.getSignInfo(context);
    }

    public static String getLocalLanguage() {
        return WeaverUtil.getLocalLanguage();
    }

    public static String getUid() {
        return StringUtil.getUid();
    }

    /** The device id: Android's id, or one made here once and kept. */
    public static String getIMEI(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (TextUtils.isEmpty(id)) {
            id = WeaverApplication.mPref.getString("device_uuid", "");
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
                WeaverApplication.mPref.edit().putString("device_uuid", id).commit();
            }
        }
        return id;
    }

    public static String getUpdateClientid(Context context) {
        return getIMEI(context);
    }

    public static String getUseAgentStr(Context context, String extra) {
        return context.getPackageName() + "/" + getVersionName(context) + " (Linux; Android " + Build.VERSION.RELEASE + "; "
                + Build.MODEL + ")" + (TextUtils.isEmpty(extra) ? "" : " " + extra);
    }

    /** The app's own external folder, ending with "/". */
    public static String getDeviceRootPath() {
        File dir = WeaverApplication.application.getExternalFilesDir(null);
        if (dir == null) {
            dir = WeaverApplication.application.getFilesDir();
        }
        return dir.getAbsolutePath() + "/";
    }

    /** Deletes the folder name under root with all it holds. */
    public static void deleteDir(String root, String name) {
        FileUtils.removeDir(new File(root, name));
    }

    public static boolean isTabletDevice(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isPad(Context context) {
        return isTabletDevice(context);
    }

    /** A foldable that reports a wide inner screen as its smallest width. */
    public static boolean isFold(Context context) {
        return context.getPackageManager().hasSystemFeature("android.hardware.sensor.hinge_angle");
    }

    public static boolean isFoldOpen(Context context) {
        return isFold(context) && context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** Whether the app runs in an emulator. */
    public static boolean CheckDeviceIDS(Context context) {
        return Build.FINGERPRINT.startsWith("generic") || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk");
    }

    /** Whether the Baidu face SDK is to be started (until it refused the app). */
    public static boolean isBetea(Context context) {
        return WeaverApplication.isBetaBaiduFaceUse;
    }

    public static boolean isSupportHonorPush() {
        return "HONOR".equalsIgnoreCase(Build.BRAND);
    }

    /** The label of an installed app that may fake locations (it asks for mock locations); "" when none is. */
    public static String isStallVirtualApp(Context context) {
        PackageManager manager = context.getPackageManager();
        for (PackageInfo info : manager.getInstalledPackages(PackageManager.GET_PERMISSIONS)) {
            if (info.requestedPermissions == null || context.getPackageName().equals(info.packageName)) {
                continue;
            }
            for (String permission : info.requestedPermissions) {
                if ("android.permission.ACCESS_MOCK_LOCATION".equals(permission)) {
                    return String.valueOf(info.applicationInfo == null ? info.packageName : manager.getApplicationLabel(info.applicationInfo));
                }
            }
        }
        return "";
    }

    /** Whether the files folder is the package's own (not a cloned app's). */
    public static boolean getUsersFromMobileISfenshen(Context context) {
        File files = context.getFilesDir();
        String own = context.getPackageName() + "/files";
        return files == null || !(files.getAbsolutePath().equals("/data/user/0/" + own) || files.getAbsolutePath().equals("/data/data/" + own));
    }

    /** Whether some app opens a document (a cloned or virtual space has none). */
    public static boolean checkOpenPDFByIntent(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setType("application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    /** Checks the server address typed; a malformed one is refused with a toast. */
    public static boolean isValid(Activity activity, String server) {
        try {
            URL url = new URL(server);
            if (!TextUtils.isEmpty(url.getHost()) && !url.getHost().contains(" ")) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        DisplayToast(activity, LanguageUtil.getText(activity, "invalid_server_address"));
        return false;
    }

    /** The host check of https requests: the default one, or the host of the server the user logged in to. */
    public static boolean intercepte(String host, SSLSession session) {
        if (HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session)) {
            return true;
        }
        try {
            return host.equalsIgnoreCase(new URL(WeaverApplication.application.getServerAddress()).getHost());
        } catch (Exception e) {
            return false;
        }
    }

    /** Keeps the release notes of a new version (the answer's "html") for the update screen. */
    public static void downLoadHtml(Context context, JSONObject update) {
        String html = getDataFromJson(update, "html");
        if (TextUtils.isEmpty(html)) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), "update.html"))) {
            out.write(html.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ---- files and images ----

    public static String getFileExtension(String name) {
        return WeaverUtil.getFileExtension(name);
    }

    public static int getResoureID(String fileName) {
        return R.drawable.rc_ic_file;
    }

    public static String imageToBase64(String path) {
        return WeaverUtil.imageToBase64(path);
    }

    public static String bitmapToBase64(Bitmap bitmap) {
        return AppFileUtils.bitmapToBase64(bitmap);
    }

    /** Writes the Base64 image to files/dir/name and gives its path; "" when it can't. */
    public static String getPathFromBase64(Context context, String base64, String dir, String name) {
        File folder = new File(context.getFilesDir(), dir);
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /** The download address of a chat file. */
    public static String initDownloadFileUrl(String fileId, String targetId) {
        return RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + fileId;
    }

    // ---- crypto ----

    public static String getEncString(String text) {
        return WeaverUtil.getEncString(text);
    }

    public static String getDesString(String text) {
        return WeaverUtil.getDesString(text);
    }

    /** The text RSA-encrypted with the Base64 X.509 public key, as Base64. */
    public static String encryptByPublicKey(String text, String publicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
    }

    /**
     * Base64 text encrypted block by block with the app's public key, decrypted with the Base64
     * PKCS#8 private key. Without a key nothing was encrypted for it, and the text is returned as it is.
     */
    public static String rsaSegmentDecrypt(String text, String privateKey) throws Exception {
        if (TextUtils.isEmpty(privateKey)) {
            return text;
        }
        Key key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        byte[] data = Base64.decode(text, Base64.DEFAULT);
        int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** The bytes RSA-encrypted block by block with the Base64 X.509 public key, as Base64. */
    public static String encrypt(byte[] data, String publicKey) throws Exception {
        Key key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        int block = ((java.security.interfaces.RSAKey) key).getModulus().bitLength() / 8 - 11;
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (int i = 0; i < data.length; i += block) {
            out.write(cipher.doFinal(data, i, Math.min(block, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    // Key texts the app keeps out of its code: each reads a setting of the manifest ("" when unset).

    private static String meta(String name) {
        String value = WeaverUtil.getMetaValue(WeaverApplication.application, name);
        return value == null ? "" : value;
    }

    public static String getadyujafa() {
        return meta("des_key");
    }

    public static byte[] getNoYogaYndkkLjjjj() {
        return meta("des_iv").getBytes(StandardCharsets.UTF_8);
    }

    public static String getWjvhBuccAphhhhhhhh() {
        return meta("im_app_key");
    }

    public static String getSDKFD() {
        return meta("sdk_fd");
    }
}
