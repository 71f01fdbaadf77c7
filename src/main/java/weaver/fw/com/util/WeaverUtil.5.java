package weaver.fw.com.util;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.CustomShareMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.GifEmojiMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.NewRichContentMessage;
import com.talrilia.message.NoticeMessage;
import com.talrilia.message.ShareUserInfoCardMsg;
import com.talrilia.message.TextMessage;
import com.talrilia.message.UniteMessage;
import com.talrilia.message.VoiceMessage;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.PersonCardActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.PersonNode;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * Static helpers for the app's Android and IM screens.
 */
public class WeaverUtil {
    /**
     * Returns "" when the package info cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Called by requestPermissionsResult only when the first requested permission was granted.
     */
    public interface OnRequestPermissionsResultCallback {
        public void onRequestPermissionsResult();
    }

    /**
     * 根据配置中的 msgtype 列表判断该消息是否显示菜单，发送失败的消息不显示
     */
    public static boolean isShowMsgMenu(Message message, JSONObject config) {
        // Each content class maps to a code "1" to "11" that matches the comma list under
        // "msgtype" in config. Any other class maps to null and passes the filter below.
        MessageContent content = message.getContent();
        String msgType;
        if (content instanceof TextMessage) {
            msgType = "1";
        } else if (content instanceof ImageMessage) {
            msgType = "2";
        } else if (content instanceof GifEmojiMessage) {
            msgType = "3";
        } else if (content instanceof VoiceMessage) {
            msgType = "4";
        } else if (content instanceof LocationMessage) {
            msgType = "5";
        } else if (content instanceof FileMessage) {
            msgType = "6";
        } else if (content instanceof ShareUserInfoCardMsg) {
            msgType = "7";
        } else if (content instanceof NewRichContentMessage) {
            msgType = "8";
        } else if (content instanceof CustomShareMessage) {
            msgType = "9";
        } else if (content instanceof NoticeMessage) {
            msgType = "10";
        } else if (content instanceof UniteMessage) {
            msgType = "11";
        } else {
            msgType = null;
        }
        // A failed send never shows a menu, whatever its type or the config says.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
            return false;
        }
        // optString gives "" for a missing key. So a missing or empty list, or an unmapped type,
        // shows the menu.
        String msgTypes = config.optString("msgtype");
        if (!TextUtils.isEmpty(msgTypes) && !TextUtils.isEmpty(msgType)) {
            // Matching is exact per item: "1,2,6" shows menus for text, image and file only, and
            // "1, 2" would not match "2" because of the space.
            return Arrays.asList(msgTypes.split(",")).contains(msgType);
        }
        return true;
    }

    // "0" 为关闭，"1" 为开启，其他情况返回默认值
    private static boolean getConfigDefaultMethod(boolean defaultValue, JSONObject config, String key) {
        // Only exactly "0" or "1" decide the result. A missing key, an unreadable value or any
        // other text returns the default.
        String value;
        try {
            if (!config.has(key)) {
                return defaultValue;
            }
            value = config.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            value = null;
        }
        if ("0".equals(value)) {
            return false;
        }
        if ("1".equals(value)) {
            return true;
        }
        return defaultValue;
    }

    // 配置值为 1 或 2 时视为开启
    public static boolean getConfigPhotoAndFile(boolean defaultValue, JSONObject config, String key) {
        // A missing key or a value that cannot be read as an int returns the default. Any readable
        // int other than 1 or 2, including 0, returns false.
        int value;
        try {
            if (!config.has(key)) {
                return defaultValue;
            }
            value = config.getInt(key);
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
        return value == 1 || value == 2;
    }

    private static void getSettingFromServer(final Context context) throws Exception {
        // Runs only for MainActivity, because picture saving is posted back through its
        // runOnUiThread. getAndGetJson returns the response directly, so this call blocks.
        if (!(context instanceof MainActivity)) {
            return;
        }
        // em_client_type=3 is the same client type sent as client_type and em_client_type
        // elsewhere in this class.
        String url = WeaverApplication.application.getServerAddress() + "/passport/getsetting?em_client_type=3";
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
        JSONObject settingJson = httpHelper.getAndGetJson(url);
        // Only errcode "0" updates anything; on any other code the previous settings stay as they
        // were. The popout and enable flags are true only for exactly "1".
        if ("0".equals(ActivityUtil.getDataFromJson(settingJson, "errcode"))) {
            JSONObject clickLoginInfo = ActivityUtil.getJSONFromJson(settingJson, "clicklogin_info");
            WeaverApplication.config.popout = "1".equals(ActivityUtil.getDataFromJson(clickLoginInfo, "popout"));
            WeaverApplication.config.enable = "1".equals(ActivityUtil.getDataFromJson(clickLoginInfo, "enable"));
            WeaverApplication.config.quick_login_appid = ActivityUtil.getDataFromJson(clickLoginInfo, "appid");
            WeaverApplication.config.quick_login_appkey = ActivityUtil.getDataFromJson(clickLoginInfo, "appkey");
            WeaverApplication.config.opentype = ActivityUtil.getDataFromJson(clickLoginInfo, "opentype");
            WeaverApplication.settingInfo = new Gson().fromJson(settingJson.toString(), SettingInfo.class);
            ((MainActivity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PictureUrlUtil.saveSettingAndDownPic(context);
                }
            });
        }
    }

    /**
     * Builds one menu entry. agentid and corpid are present only when btn_func is "1", so readers
     * must allow those keys to be absent. The icon URL is resolved against server.
     */
    private static HashMap<String, String> getMenuChildDataHashMap(String server, JSONArray menuArray, int index)
            throws JSONException {
        HashMap<String, String> menuItem = new HashMap<>();
        JSONObject menuJson = menuArray.getJSONObject(index);
        menuItem.put("btn_id", ActivityUtil.getDataFromJson(menuJson, "btn_id"));
        menuItem.put("btn_name", ActivityUtil.getDataFromJson(menuJson, "btn_name"));
        menuItem.put("icon_default", FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(menuJson, "icon_default"), server));
        String btnFunc = ActivityUtil.getDataFromJson(menuJson, "btn_func");
        menuItem.put("btn_func", btnFunc);
        if ("1".equals(btnFunc)) {
            JSONObject agent = ActivityUtil.getJSONFromJson(menuJson, "agent");
            menuItem.put("agentid", ActivityUtil.getDataFromJson(agent, "agentid"));
            menuItem.put("corpid", ActivityUtil.getDataFromJson(agent, "corpid"));
        }
        menuItem.put("btn_func_set1", ActivityUtil.getDataFromJson(menuJson, "btn_func_set1"));
        menuItem.put("btn_func_set2", ActivityUtil.getDataFromJson(menuJson, "btn_func_set2"));
        return menuItem;
    }


    //手机号 + 短信验证码登录
    public static JSONObject LoginFromPhone(Context context, String urlStr, String mobile, String smsCode) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        param.put("sms_code", smsCode);
        //是手机号登录
        param.put("login_type", "1");

        param.put("client_type", "3");
        param.put("client_version", getVersionName(context));
        param.put("device_id", getDeviceId(context));


        // A saved language tag wins over the system language. Both lang_type and langType carry
        // the same value.
        String currentLanguageTag = SPUtil.getInstance(context).getCurrentLanguageTag();
        if (!TextUtils.isEmpty(currentLanguageTag)){
            param.put("lang_type", currentLanguageTag);
            param.put("langType", currentLanguageTag);
        }else {
            param.put("lang_type", WeaverUtil.getLanguage(context));
            param.put("langType", WeaverUtil.getLanguage(context));
        }
        // The API level is sent as text, for example "33". The model goes out under both
        // clientModel and client_model.
        param.put("osVersion",""+ Build.VERSION.SDK_INT);
        param.put("clientModel",""+Build.MODEL);
        param.put("client_model",""+Build.MODEL);
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
        return httpHelper.postJsonAndGetJson(urlStr, param);
    }

    /**
     * The password is sent as given, together with the mobile number and SMS code.
     */
    public static JSONObject resetPasswordFromPhone(Context context, String urlStr, String password,String mobile, String smsCode) throws Exception {
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("mobile", mobile);
        param.put("sms_code", smsCode);
        param.put("password", password);
        OkHttpHelper httpHelper = OkHttpHelper.getInstance(context);
        return httpHelper.postJsonAndGetJson(urlStr, param);
    }


    /**
     * @param tenantid 被查看人的corpid
     */
    public static void openPersonCard(final Activity activity, final String server, final String _closeid, String tenantid) {
        openPersonCard(activity, server, _closeid, tenantid, null);
    }

    /**
     * @param tenantid 被查看人的corpid
     */
    public static void openPersonCard(final Activity activity, final String server, final String _closeid, String tenantid, String closename) {

        // The id may carry a "|<ryudid>" suffix, which is stripped to get the base user id:
        // "123|abc" with ryudid "abc" gives "123". replace removes every occurrence, not only a
        // trailing one, and with an empty ryudid the test is just "|", so every "|" is removed.
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        // The same suffix stripping as below, kept in step with openPersonCardWithCallBack.
        if (StringUtil.isNotEmpty(_closeid) && _closeid.contains("|" + ryudid)) {
            intent.putExtra("baseUserId", _closeid.replace("|" + ryudid, ""));
        } else {
            intent.putExtra("baseUserId", _closeid);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantid);
        intent.putExtra("baseUserName", closename);
        activity.startActivity(intent);
    }

    /**
     * Same as openPersonCard, but the result comes back through onActivityResult with code, and no
     * user name is passed.
     */
    public static void openPersonCardWithCallBack(final Activity activity, final String server, final String _closeid, String tenantid, int code) {
        String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
        Intent intent = new Intent(activity, PersonCardActivity.class);
        if (StringUtil.isNotEmpty(_closeid) && _closeid.contains("|" + ryudid)) {
            intent.putExtra("baseUserId", _closeid.replace("|" + ryudid, ""));
        } else {
            intent.putExtra("baseUserId", _closeid);
        }
        intent.putExtra("server", server);
        intent.putExtra("tenantId", tenantid);
        activity.startActivityForResult(intent, code);
    }

    /**
     * 打开后台用户的用户卡片
     */
    public static void openPersonCard(final Activity activity, final String server, final PersonNode personNode) {

        // Ids starting with "a_" belong to app accounts. Instead of a person card, the dialog link
        // is fetched in the background and opened in a web view. When no user type data is found,
        // the task returns null and the callback does nothing.
        if (StringUtil.isNotEmpty(personNode.id) && personNode.id.startsWith("a_")) {
            //调到硬编码的APP页面

            EMobileTask.doAsync(activity, null, LanguageUtil.getText(activity, "opening"), new Callable<JSONObject>() {
                @Override
                public JSONObject call() throws Exception {
                    String jsondata = MessageUtils.getUserType2UrlData(activity, personNode.id);
                    if (StringUtil.isNotEmpty(jsondata)) {
                        JSONObject appListJO = new JSONObject(jsondata);

                        String url = RongContext.getInstance().getCurrentServiceUrl() + "/api/agent/client/link/msg";
                        Map<String, Object> params = new HashMap<>();
                        params.put("em_client_type", "3");
                        String corpid = MessageUtils.getDataFromJson(appListJO, "tenant_corpid");
                        String agentid = MessageUtils.getDataFromJson(appListJO, "agentid");
                        params.put("corpid", corpid);
                        params.put("agentid", agentid);
                        params.put("linkurl", MessageUtils.getDataFromJson(appListJO, "dialog_url"));
                        params.put("is_dialog", "1");
                        OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(activity);
                        JSONObject push_msg_json = okHttpHelper.postJsonAndGetJson(url, params);
                        // corpid and agentid are copied into the response so the callback, which
                        // only receives this object, can put them into the intent.
                        push_msg_json.put("corpid", corpid);
                        push_msg_json.put("agentid", agentid);
                        //0作为返回成功标识
                        return push_msg_json;
                    }
                    return null;
                }
            }, new Callback<JSONObject>() {
                @Override
                public void onCallback(JSONObject jo) {
                    if (jo != null) {
                        String errcode = ActivityUtil.getDataFromJson(jo, "errcode");
                        if ("0".equals(errcode)) {
                            final Intent intent = new Intent(activity, WebViewActivity.class);
                            String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                            intent.putExtra("conversation_click_targetId", personNode.id + "|" + ryudid);
                            intent.putExtra("corpid", ActivityUtil.getDataFromJson(jo, "corpid"));
                            intent.putExtra("agentid", ActivityUtil.getDataFromJson(jo, "agentid"));
                            intent.putExtra("title", personNode.baseUserName);
                            intent.putExtra("url", ActivityUtil.getDataFromJson(jo, "tourl"));
                            if (jo.has("toheaders")) {
                                try {
                                    JSONArray toheaders = ActivityUtil.getArrDataFromJson(jo, "toheaders");
                                    if (toheaders != null && toheaders.length() > 0) {
                                        String toheadersJsonString = toheaders.toString();
                                        intent.putExtra("toheaders", toheadersJsonString);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // The web view opens only while the app is in the foreground.
                            // Otherwise the fetched link is dropped without a message.
                            if (PushManager.getInstance().isRunningInFront) {
                                activity.startActivity(intent);
                            }
                        } else {
                            String errmsg = ActivityUtil.getDataFromJson(jo, "errmsg");
                            // The toast text is the server message followed by the code, for
                            // example "denied:40001".
                            errmsg = errmsg + ":" + errcode;
                            Exception exception = new ServerMessageException(errmsg);
                            ExceptionWorkAndToast.ExceptionToast(activity, exception);
                        }
                    }
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception param) {
                    ExceptionWorkAndToast.ExceptionToast(activity, param);
                }
            }, false, true);
        } else {
            try {
                Intent intent = new Intent(activity, PersonCardActivity.class);
                // The node is cached under its id before the card activity starts, so the card can
                // read it by that id.
                HrmUtil.getInstance().setCurOpenPersonCardNode(personNode.id, personNode);
                intent.putExtra("baseUserId", personNode.id);
                intent.putExtra("server", server);
                intent.putExtra("tenantId", personNode.tenantId);
                activity.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * When the permission is already granted, the callback runs at once. Otherwise the callback is
     * not called here, and the result arrives through the activity's onRequestPermissionsResult
     * with requestCode.
     */
    public static void requestPermission(Activity activity, String permission, int requestCode, OnRequestPermissionCallback callback) {
        if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestCode);
        } else {
            callback.onRequestPermission();
        }
    }

    public interface OnRequestPermissionCallback {
        public void onRequestPermission();
    }

    /**
     * Acts only when the two request codes match. Only the first grant result is read, so this
     * fits single-permission requests. An empty result array, as after a cancelled dialog, shows
     * the denial tip.
     */
    public static void requestPermissionsResult(String permission, Context context, int requsetCode, int requscode, int[] grantResults, OnRequestPermissionsResultCallback resultCallback) {
        if (requsetCode == requscode) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                resultCallback.onRequestPermissionsResult();
            } else {
                Toast.makeText(context, checkPermissionTip(context, permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The tip is the app name followed by a localized reason. Permissions not listed here get the
     * generic reason.
     */
    private static String checkPermissionTip(Context context, String permission) {
        String tip = "";
        if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_audio_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_camera_perssion1");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                permission.equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "no_storage_permission");
        } else if (permission.equalsIgnoreCase(Manifest.permission.WRITE_CONTACTS) ||
                permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_address_book_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION) ||
                permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_location_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_CALENDAR)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_schedule_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_CONTACTS)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_address_perssion");
        } else if (permission.equalsIgnoreCase(Manifest.permission.READ_PHONE_STATE)) {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_device_perssion");
        } else {
            tip = LanguageUtil.getText(context, "app_name") +
                    LanguageUtil.getText(context, "unable_relative_perssion");
        }
        return tip;
    }

    /**
     * Below API 23, permissions are granted at install and this returns true. When it asks, it
     * returns false and uses the fixed request code 100, so the caller must check again after the
     * result arrives.
     */
    public static boolean hasPermission(Activity activity, String permission, String tip) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                boolean hasChangedRong = activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
                if (!hasChangedRong) {
                    DisplayToast(activity, tip);
                    activity.requestPermissions(new String[]{permission}, 100);
                    return false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    /**
     * 插入到联系人中
     */
    public static boolean doInsertIntoContact(Activity activity, String name, String mobile, String tel) {
        // Creates one raw contact, then attaches a name row and phone rows under its id; null
        // fields are skipped. It returns false when the permission is missing or any insert
        // throws. Rows inserted before the failure remain.
        try {
            String perssion = Manifest.permission.WRITE_CONTACTS;
            boolean hasPerssion = WeaverUtil.hasPermission(activity, perssion,
                    String.format(LanguageUtil.getText(activity, "no_address_permission1"), LanguageUtil.getText(activity, "app_name")));
            if (hasPerssion) {
                ContentValues values = new ContentValues();
                // The empty values insert a raw contact with no account set, and only its id is
                // used afterwards.
                Uri rawContactUri = activity.getContentResolver().insert(RawContacts.CONTENT_URI, values);
                long rawContactId = ContentUris.parseId(rawContactUri);

                if (null != name) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
                    int nameLen = name.length();
                    int firstIndex = nameLen / 2;

                    // Only the display name is stored. Family and given name are set empty.
                    values.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME,
                            name);

                    values.put(
                            ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME,
                            "");
                    values.put(
                            ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
                            "");
                    activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                            values);
                }

                if (null != mobile) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            mobile);
                    // The mobile number is stored with TYPE_MOBILE, and tel below with TYPE_WORK.
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE);

                    activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                            values);
                }

                if (null != tel) {
                    values.clear();
                    values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
                    values.put(ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
                    values.put(ContactsContract.CommonDataKinds.Phone.NUMBER,
                            tel);
                    values.put(ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.TYPE_WORK);

                    activity.getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
                            values);
                }
                return true;
            }
        } catch (Exception ex) {
        }
        return false;
    }

    public static void tipLocalWifiMsg(Context context) {
        try {
            // If reading the Wi-Fi state throws, the same suggestion toast is shown.
            WifiManager wificManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            if (!wificManager.isWifiEnabled()) {
                DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DisplayToast(context, LanguageUtil.getText(context, "suggest_open_wif"));
        }
    }

    /**
     * 尝试打开无线网络
     */
    public static void openWify(Context context) {
        try {
            // 创建WifiManager对象
            WifiManager wifiManager = (WifiManager) context.getSystemService(context.WIFI_SERVICE);
            if (!wifiManager.isWifiEnabled()) {
                // From Android 10 the platform ignores this call for regular apps and returns
                // false. The failure toast appears only when an exception is thrown.
                wifiManager.setWifiEnabled(true);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            DisplayToast(context, LanguageUtil.getText(context, "foucuse_open_wifi_failed"));
        }
    }

    /**
     * Returns null for null or empty content and on any encoder error, such as a non-positive
     * size.
     */
    public static Bitmap createQRImage(int width, int height, String content) {
        try {
            //判断内容合法性
            if (null == content || "".equals(content)) {
                return null;
            }
            if (content.length()<1){
                return null;
            }
            Map<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //生成二维矩阵,编码时指定大小,不要生成了图片以后再进行缩放,这样会模糊导致识别失败
            BitMatrix matrix = new QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, width, height, hst);
            //二维矩阵转为一维像素数组
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        // Index y*width+x: at width 200, the cell (3,2) lands at 403. Set cells
                        // are opaque black, and the others are opaque white.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            Bitmap bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Lowercase brand plus manufacturer, computed once and then reused. BRAND "Foo" and
     * MANUFACTURER "Bar" give "foobar".
     */
    private static String sBrand = "";

    /**
     * 是否为vivo手机
     */
    public static boolean isVivoPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            String brand = Build.BRAND;
            String manufacturer = Build.MANUFACTURER;
            sBrand = (brand + manufacturer).toLowerCase(Locale.getDefault());
        }

        // A substring test, so a match in either the brand or the manufacturer counts.
        if (sBrand.contains("vivo") || sBrand.contains("iqoo")) {
            return true;
        } else {
            return false;
        }
    }

}
