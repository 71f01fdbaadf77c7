package weaver.fw.com.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.widget.provider.TextInputProvider;
import io.rong.imlib.RongIMClient;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {

    /**
     * Cached, lowercased brand plus manufacturer, shared by the brand checks below. A substring
     * hit in either field matches. It is filled lazily on first use.
     */
    private static String sBrand = "";

    /**
     * 判断是否为三星手机
     */
    public static boolean isSxPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        if (sBrand.contains("samsung")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 判断是否为oppo、realme、oneplus手机
     */
    public static boolean isOppoPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        return sBrand.contains("oppo") || sBrand.contains("realme") || sBrand.contains("oneplus");
    }

    /**
     * 判断是否为荣耀手机
     */
    public static boolean isHonorPhone() {
        if (TextUtils.isEmpty(sBrand)) {
            sBrand = (Build.BRAND + Build.MANUFACTURER).toLowerCase(Locale.getDefault());
        }
        if (sBrand.contains("honor")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isXiaoMiPhone() {
        try {
            if ("xiaomi".equalsIgnoreCase(Build.BRAND) || "redmi".equalsIgnoreCase(Build.BRAND)) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static boolean isHuaWeiPhone() {
        try {
            // SystemProperties is a hidden platform class, reached by reflection. Any non-empty
            // value of this property counts as a match. Any reflective failure yields false.
            Method method = Class.forName("android.os.SystemProperties").getDeclaredMethod("get", new Class[]{String.class});
            if (!StringUtil.isEmpty((String) method.invoke(null, new Object[]{"ro.build.version.emui"}))) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 判断华为手机系统版本是否不低于4.3
     */
    public static boolean isHwPhoneSystemVersion430() {
        try {
            Class<?> classType = Class.forName("android.os.SystemProperties");
            Method getMethod = classType.getDeclaredMethod("get", new Class<?>[]{String.class});
            String version = (String) getMethod.invoke(classType, new Object[]{"hw_sc.build.platform.version"});
            if (!TextUtils.isEmpty(version)) {
                String[] versionInfos = version.split("\\.");
                // A version like "4.3.1" passes, as does anything with a major above 4. A bare "4"
                // throws on versionInfos[1], and non-numeric parts throw in parseInt. Both are
                // caught as Throwable and give false.
                int big = Integer.parseInt(versionInfos[0]);
                if (big > 4) {
                    return true;
                } else if (big == 4) {
                    int middle = Integer.parseInt(versionInfos[1]);
                    if (middle >= 3) {
                        return true;
                    }
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return false;
    }

    public static boolean isCheckPushPhone() {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.is_app_force_Jpush) {
                return true;
            } else if (isXiaoMiPhone()) {
                return true;
            } else if (isHuaWeiPhone()) {
                if (!ActivityUtil.isSupportHonorPush()) {
                    return true;
                }
            }
            return WeaverUtil.isOppoPhone() || WeaverUtil.isVivoPhone() || WeaverUtil.isHonorPhone();
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 是否打开了模拟位置
     *
     * @param activity
     * @return
     */
    public static boolean isOpenMockLocation(Activity activity) {
        boolean isOpenmock = false;
        try {
            // From API 23 this setting is no longer consulted, and the method always returns false
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                return false;
            }
            if (Settings.Secure.getInt(activity.getContentResolver(), Settings.Secure.ALLOW_MOCK_LOCATION, 0) != 0) {
                isOpenmock = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isOpenmock = false;
        }
        return isOpenmock;
    }

    public static boolean canUseStatueBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return true;
        }
        return false;
    }

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        // Looks up the platform dimen by name, and returns 0 when it is not defined.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {

            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    public static String getMetaValue(Context context, String str) {
        Object value = null;
        if (!(context == null || str == null)) {
            try {
                ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle metaData = null;
                if (appInfo != null) {
                    metaData = appInfo.metaData;
                }
                if (metaData != null) {
                    value = metaData.getString(str);
                }
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        // Bundle.getString returns null for a missing key or a non-string value, so integer or
        // boolean meta-data come back as null.
        return value != null ? value.toString() : null;
    }

    public static boolean isHResouceFirstNotLoaded() {
        try {
            // Defaults to "not loaded" both when the flag is absent and when reading the
            // preference fails.
            if (WeaverApplication.mPref.getBoolean("isHResouseRirstLoaded", false)) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }

    public static void openPrivateChatInEHelp(Activity activity, String targetId, String title, String content) {
        try {
            RongIMClient.ConnectionStatusListener.ConnectionStatus status = RongIM.getInstance().getCurrentConnectionStatus();
            // A chat opens only for a non-null target while connected. Other states show a toast
            // instead.
            if (!isNull(targetId) && status == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
                RongIM.getInstance().startPrivateChat(activity, targetId, title);
                if (StringUtil.isNotEmpty(content)) {
                    // The draft is written 500 ms after the chat is started. The primary input
                    // provider is looked up at that time, not now.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TextInputProvider textInputProvider = (TextInputProvider) RongContext.getInstance().getPrimaryInputProvider();
                            textInputProvider.setEditTextContent(content);
                        }
                    }, 500);
                }
                activity.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            } else if (status == RongIMClient.ConnectionStatusListener.ConnectionStatus.NETWORK_UNAVAILABLE) {
                DisplayToast(activity, LanguageUtil.getText(activity, "network_impassability_and_check"));
            } else {
                DisplayToast(activity, LanguageUtil.getText(activity, "wexin_exception"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            DisplayToast(activity, LanguageUtil.getText(activity, "wexin_exception"));
        }
    }

    public static void callTel(Activity context, String tel, String showMsg) {
        if (isNull(tel)) {
            // Duration 0 is Toast.LENGTH_SHORT.
            Toast.makeText(context, showMsg, 0).show();
            return;
        }
        if (!hasPermission(context, Manifest.permission.CALL_PHONE, LanguageUtil.getText(context, "unable_app_call"))) {
            return;
        }
        // The intent is built with ACTION_DIAL, but the action is then replaced by ACTION_VIEW,
        // which is what gets sent. It is started only if some activity resolves it.
        Uri uri = Uri.parse("tel:" + tel);
        Intent intent = new Intent(Intent.ACTION_DIAL, uri);
        intent.setAction(Intent.ACTION_VIEW);
        if (WeaverUtil.isExistIntentCanResponse(intent, context)) {
            context.startActivity(intent);
        }
    }

    public static void sendMsg(Activity context, String tel, String showMsg) {
        if (isNull(tel)) {
            Toast.makeText(context, showMsg, 0).show();
            return;
        }
        if (!hasPermission(context, Manifest.permission.SEND_SMS, LanguageUtil.getText(context, "unable_app_sms"))) {
            return;
        }
        Uri uri = Uri.parse("smsto:" + tel);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        if (WeaverUtil.isExistIntentCanResponse(it, context)) {
            context.startActivity(it);
        }
    }

    public static void sendEmail(Context context, String email, String showMsg) {
        if (isNull(email)) {
            Toast.makeText(context, showMsg, 0).show();
            return;
        }
        Uri uri = Uri.parse("mailto:" + email);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.setAction(Intent.ACTION_VIEW);
        if (WeaverUtil.isExistIntentCanResponse(intent, context)) {
            context.startActivity(intent);
        }
    }

    public static int textToArabicNum(String chinese) {
        int num = 0;
        String pinYin = WeaverUtil.hanZiPinYin(chinese);
        // Tests run in this order and the first contained syllable wins. Returns 0 when none
        // match.
        if (pinYin.contains("yi")) {
            num = 1;
        } else if (pinYin.contains("er")) {
            num = 2;
        } else if (pinYin.contains("san") || pinYin.contains("shan")) {
            num = 3;
        } else if (pinYin.contains("si")) {
            num = 4;
        } else if (pinYin.contains("wu")) {
            num = 5;
        } else if (pinYin.contains("liu") || pinYin.contains("niu")) {
            num = 6;
        } else if (pinYin.contains("qi")) {
            num = 7;
        } else if (pinYin.contains("ba")) {
            num = 8;
        } else if (pinYin.contains("jiu")) {
            num = 9;
        } else if (pinYin.contains("shi")) {
            num = 10;
        }
        return num;
    }

    /**
     * 全角字符转半角字符
     */
    public static String ToDBC(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // 12288 is the full-width space and becomes an ordinary space. 65281 to 65374 are the
            // full-width forms of ASCII 33 to 126, shifted down by 65248. Example: 65313 becomes
            // 65. A null input throws.
            if (c[i] == 12288) {
                c[i] = (char) 32;
            } else if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }

    public static String getServerAndUserString() {
        String reString = "";
        try {
            reString = getEnglishOrNomberForString(WeaverApplication.application.getServerAddress() + WeaverApplication.application.getBaseUserId());
            reString = reString.replace("https", "");
            reString = reString.replace("http", "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reString;
    }


    /**
     * 缩放图片并进行质量压缩
     *
     * @param filePath
     * @return
     */
    public static String resizePic(String filePath, int quality) {
        String path = null;
        int angle = 0;
        if (!StringUtil.isEmpty(filePath) && FileUtil.hasFile(filePath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                // If the orientation tag is missing, parseInt(null) throws. The catch leaves angle
                // at 0, so no rotation is applied.
                int orientation = Integer
                        .parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                angle = orientation;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode only fills outWidth and outHeight, and returns no bitmap. That is
            // why the recycle below is guarded. If outWidth stays 0 or below (unreadable file),
            // nothing is written and null is returned.
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            int w = options.outWidth;

            // 目标宽度最大为640
            float scaleWidth = 640;
            // The target is min(640, original width), so images narrower than 640 keep their width
            // and are only recompressed.
            if (w < 640) {
                scaleWidth = w;
            }
            int be = 1;
            if (w > 0 && scaleWidth > 0) {
                // Halves until one more halving would drop below the target, so inSampleSize stays
                // a power of two. Example at target 640 with w=3000: w goes 1500 then 750, be ends
                // at 4, and the later scale is 640/750 ≈ 0.853, giving about 640 px wide. This
                // assumes the decoder divides the width exactly by be.
                while ((w / 2) > scaleWidth) {
                    w /= 2;
                    be *= 2;
                }
                // 这里我们把w的宽度调整为scaleWidth
                scaleWidth = scaleWidth * 1.0f / w;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inSampleSize = be;
                options.inScaled = false;
                // RGB_565 drops alpha and uses two bytes per pixel. That is acceptable here
                // because the output is saved as JPEG.
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inTempStorage = new byte[100 * 1024];
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                // Only the plain 90, 180 and 270 EXIF values rotate. Any other value is scaled
                // without rotation. Rotation is applied after scaling, on the subsampled bitmap.
                if (angle == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(-90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180f);
                }

                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, true);
                // The result is written over the source file at filePath.
                path = saveBitmapFromCammerTool(newbm, filePath, quality);
            }
        }
        return path;
    }


    /**
     * 缩放为缩略图并进行质量压缩
     *
     * @param filePath
     * @return
     */
    public static String resizePicThuim(String filePath, int quality) {
        String path = null;
        int angle = 0;
        if (!StringUtil.isEmpty(filePath) && FileUtil.hasFile(filePath)) {
            try {
                ExifInterface exifInterface = new ExifInterface(filePath);
                int orientation = Integer
                        .parseInt(exifInterface.getAttribute(ExifInterface.TAG_ORIENTATION));
                angle = orientation;
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            System.gc();
            Bitmap bitmap = null;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bitmap = BitmapFactory.decodeFile(filePath, options);
            int w = options.outWidth;

            // 目标宽度最大为200
            float scaleWidth = 200;
            if (w < 200) {
                scaleWidth = w;
            }
            int be = 1;
            if (w > 0 && scaleWidth > 0) {
                // Same halving as resizePic, but with a 200 px target. Example with w=1000: w goes
                // 500 then 250, be is 4, and the scale 200/250 = 0.8 gives 200 px wide.
                while ((w / 2) > scaleWidth) {
                    w /= 2;
                    be *= 2;
                }
                // 这里我们把w的宽度调整为scaleWidth
                scaleWidth = scaleWidth * 1.0f / w;
                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inSampleSize = be;
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_4444;
                options.inPurgeable = true;
                options.inTempStorage = new byte[100 * 1024];
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmap = BitmapFactory.decodeFile(filePath, options);
                if (bitmap == null) {
                    return null;
                }
                Matrix matrix = new Matrix();
                matrix.postScale(scaleWidth, scaleWidth);
                if (angle == ExifInterface.ORIENTATION_ROTATE_90) {
                    matrix.postRotate(90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_270) {
                    matrix.postRotate(-90f);
                } else if (angle == ExifInterface.ORIENTATION_ROTATE_180) {
                    matrix.postRotate(180f);
                }

                Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                        bitmap.getHeight(), matrix, false);
                path = saveBitmapFromCammerTool(newbm, filePath, quality);
            }
        }
        return path;
    }

    /**
     * 保存Bitmap
     *
     * @param srcBitmap
     * @param filePath
     * @return
     */
    public static String saveBitmapFromCammerTool(Bitmap srcBitmap, String filePath, int quality) {
        // Returns the absolute path on success. On any write failure it still returns the
        // unchanged filePath, so callers cannot tell success from failure by the return value.
        // quality is the JPEG quality, 0 to 100.
        File saveFile = new File(filePath);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(saveFile));
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
            bos.flush();
            filePath = saveFile.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return filePath;
    }

    public static String getEnglishOrNomberForString(String string) {
        String result = "";
        try {
            // Java's \w is [a-zA-Z_0-9] unless UNICODE_CHARACTER_CLASS is set, so CJK and other
            // non-ASCII characters are dropped. A null input is caught and gives "".
            String sRegex = "[\\w]";
            Matcher m = Pattern.compile(sRegex).matcher(string);
            while (m.find()) {
                result += m.group();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void loginInBack(final Activity activity, boolean isStart,
                                   boolean isLoginvoice) {
        @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                if (!activity.isFinishing()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                        if (activity.isDestroyed()) {
                        }
                    }
                }
            }
        };
    }

    public static Callable<Boolean> asyncReLoginCallable(final Context conext,
                                                         final String loginid,
                                                         final String password) {
        // Nothing runs until the caller invokes call(). The result is the status returned by
        // loginToServer.
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                boolean loginStatus = false;
                loginStatus = WeaverUtil.loginToServer(conext);
                return loginStatus;
            }
        };
    }

    public static String getStringFromArray(String[] array, int index) {
        try {
            // A null array or an out-of-range index gives "".
            return array[index];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


    public static void DisplayToast(Context context, String content) {
        try {
            if (!isNull(content)) {
                Toast.makeText(context, content, Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // If showing with the given context throws, the application context is tried once.
            // Empty content shows nothing.
            try {
                if (!isNull(content)) {
                    Toast.makeText(WeaverApplication.application, content, Toast.LENGTH_LONG).show();
                }
            } catch (Exception e2) {

            }
            e.printStackTrace();
        }
    }


    /**
     * 获取手机DisplayMetrics
     */
    @SuppressWarnings("deprecation")
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metric = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metric);
        return metric;
    }

    public static int convertDpToPixel(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // px = dp × densityDpi / 160, truncated toward zero. Example: 10 dp at 480 dpi gives 30.
        float px = dp * (metrics.densityDpi / 160f);
        return (int) px;
    }

    public static Map<String, String> getCalToMap(JSONObject ts) {
        String id = getDataFromJson(ts, "id", true);
        // Entries without an id are rejected with null rather than an empty map.
        if (isNull(id)) {
            return null;
        }
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("id", id);
        map.put("title", getDataFromJson(ts, "title", true));
        String startdate = getDataFromJson(ts, "startdate");
        map.put("startdate", startdate);
        String enddate = getDataFromJson(ts, "enddate");
        if (enddate == null || "".equals(enddate)) {
            // A missing end date becomes a far-future value, so the event never appears to have
            // ended.
            enddate = "2999-12-31 00:00:00";
        }
        map.put("enddate", enddate);
        map.put("createdate", getDataFromJson(ts, "createdate"));
        map.put("creatorid", getDataFromJson(ts, "creatorid"));
        map.put("creator", getDataFromJson(ts, "creator"));
        map.put("notes", getDataFromJson(ts, "notes", true));
        map.put("urgentlevel", getDataFromJson(ts, "urgentlevel"));
        map.put("touser", getDataFromJson(ts, "touser"));
        map.put("scheduletype", getDataFromJson(ts, "scheduletype"));
        map.put("alarmtype", getDataFromJson(ts, "alarmtype"));
        map.put("alarmstart", getDataFromJson(ts, "alarmstart"));
        map.put("alarmend", getDataFromJson(ts, "alarmend"));
        map.put("canFinish", getDataFromJson(ts, "canFinish"));
        map.put("canEdit", getDataFromJson(ts, "canEdit"));
        return map;
    }


    /**
     * 获得当前国家
     *
     * @param context
     * @return
     */
    public static String getCountry(Context context) {
        String country = "CN";
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            country = LocalManageUtil.getSetLanguageLocale(context).getCountry();
        } else {
            country = Locale.getDefault().getCountry();
        }
        return country;
    }

    /**
     * 获得当前语言
     *
     * @param context
     * @return
     */
    public static String getLanguage(Context context) {
        String language = "zh";
        if (LanguageUtil.getMutiLanguageStatus(context)) {
            language = LocalManageUtil.getSetLanguageLocale(context).getLanguage();
            // Any locale whose country is TW reports "zh_TW". Every other locale reports only its
            // bare language code.
            if ("TW".equalsIgnoreCase(LocalManageUtil.getSetLanguageLocale(context).getCountry())) {
                language = "zh_TW";
            }
            LogUtils.showErrorLog("devtag", "WeaverUtil的getLanguage():===" + language);
        } else {
            LogUtils.showErrorLog("devtag", "WeaverUtil的Locale.getDefault().getLanguage()===" + Locale.getDefault().getLanguage());
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /**
     * 系统版本号
     */
    public static String getClientOsVer() {
        return Build.VERSION.RELEASE;
    }

    /**
     * 系统构建号
     */
    public static String getClientOs() {
        return Build.ID;
    }

    /**
     * SIM卡序列号
     */
    public static String getToken(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Returns "" without touching the telephony service when READ_PHONE_STATE is not granted.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "";
        }
        return tm.getSimSerialNumber();
    }

    /**
     * 设备名称
     */
    public static String getDeviceName() {
        String deviceName = "";
        try {
            // With no Bluetooth adapter or no name, the exception is caught and "" is returned.
            // Otherwise the name is URL-encoded as UTF-8.
            deviceName = BluetoothAdapter.getDefaultAdapter().getName();
            deviceName = URLEncoder.encode(deviceName, "utf-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deviceName;
    }

    /**
     * 设备id
     */
    public static String getDeviceId(Context context) {
        return ActivityUtil.getIMEI(context);
    }
}
