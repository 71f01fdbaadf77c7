/*
 * Collects static helpers used across the app: they read file names from Content-Disposition
 * headers, copy between strings and ISO-8859-1 bytes, parse JSON, check for blank strings, make
 * UUIDs, format dates, Base64-encode files and build MD5 signatures. The String2Json overloads
 * also act on server error codes in the parsed JSON. A logout code posts loginOutOrShowGeust to
 * the main thread. Code 40001 sends message 100 to the static handler, which shows a toast and
 * opens a web page at most once per process, using the shared hasOpenWeb flag. Parse failures are
 * swallowed and returned as null.
 */
package com.zalmevel.platform.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.BaseActivity;
import com.zalmevel.platform.WebViewActivity;
import com.talrilia.common.AppPushConfigManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.util.WeaverUtil;

public class StringUtil {

    /**
     * Set the first time the handler handles a message and never cleared in this class. The
     * message page therefore opens at most once per process, even when no live activity was found
     * to open it.
     */
    private static boolean hasOpenWeb = false;
    /**
     * 解析 Content-Disposition 获取文件名
     */
    public static String gerFileNameFromContentDisposition(String contentDisposition) {
        // Requires a non-null header. Segments are scanned in order and the first usable name
        // wins. For example, attachment; filename="a.pdf" gives the segment  filename="a.pdf",
        // which splits into a quoted part that becomes a.pdf once the quotes are removed.
        String[] str = contentDisposition.split(";");
        for (int i = 0; i < str.length; i++) {
            String typeValue = str[i];
            // The plain form is tested first. A filename*= segment does not contain filename=
            // because of the asterisk, so it falls through to the encoded branch.
            if (typeValue.contains("filename=")) {
                String[] filename = typeValue.split("filename=");
                if (filename.length > 1) {
                    return filename[1].replace("\"", "");
                }
            } else if (typeValue.contains("filename*=")) {
                // The asterisk is escaped because split takes a regular expression.
                String[] filename = typeValue.split("filename\\*=");
                if (filename.length > 1) {
                    // 形如 charset''encodedName
                    String[] filename1 = filename[1].split("''");
                    if (filename1.length > 1) {
                        // For UTF-8''%41.txt the charset part is UTF-8 and the name decodes to
                        // A.txt. If decoding throws, the name is returned still percent-encoded.
                        String type = filename1[0];
                        String name = filename1[1];
                        try {
                            name = URLDecoder.decode(name, type);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return name;
                    }
                }
            }
        }
        // Returned when no segment carries a usable name, so callers get an empty string rather
        // than null.
        return "";
    }

    // 按 ISO-8859-1 取出字符串的原始字节
    public static byte[] hexStringToByteArray(String hexText) {
        // Each character up to U+00FF becomes one byte of the same value, copied through a stream
        // in 4096-byte chunks. Returns null only if the copy throws.
        byte[] data = null;
        try {
            InputStream is = new ByteArrayInputStream(hexText.getBytes("ISO-8859-1"));
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            int size = 4096;
            byte[] buf = new byte[size];
            int len = 0;
            while ((len = is.read(buf, 0, size)) != -1) {
                buffer.write(buf, 0, len);
            }
            data = buffer.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return data;
    }

    private static byte charToByte(char c) {
        // Returns the position of c in the uppercase hex alphabet, so 'A' gives 10 and '7' gives
        // 7. Lowercase letters and any other character give -1.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    // 按 ISO-8859-1 将字节转为字符串
    public static String byteArrayToHexString(byte[] bytes) {
        // Reverse of hexStringToByteArray: each byte becomes the character with the same code
        // under ISO-8859-1, so the pair round-trips any byte array. A null array throws inside the
        // try and yields null.
        String hexString = null;
        ByteArrayInputStream baipath = null;
        try {
            baipath = new ByteArrayInputStream(bytes);
            hexString = InputStreamTOString(baipath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hexString;
    }

    public static String InputStreamTOString(InputStream in) throws Exception {
        // Reads the stream to its end without closing it and decodes all the bytes as ISO-8859-1.
        // Read errors propagate to the caller.
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] data = new byte[4096];
        int count = -1;
        while ((count = in.read(data, 0, 4096)) != -1)
            outStream.write(data, 0, count);
        return new String(outStream.toByteArray(), "ISO-8859-1");
    }

    public static JSONObject String2Json(ResponseBody string) {
        try {
            // ResponseBody.string() consumes and closes the body, so it cannot be read again
            // afterwards. A non-JSON body returns null, and this overload does no error-code
            // handling.
            return new JSONObject(string.string());
        } catch (Exception e) {
            return null;
        }

    }

    /***************************
     * <p/>
     * Title: String2Json
     * <p/>
     * Description: 字符串转 JSONObject，并处理错误码
     **************************/

    public static JSONObject String2Json(String string) {
        try {
            JSONObject jsonstr = new JSONObject(string);
            String errcode = ActivityUtil.getDataFromJson(jsonstr, "errcode");
            if ("42001".equals(errcode)) {
                String message = ActivityUtil.getDataFromJson(jsonstr, "errmsg");
                // The toast and logout run on the main thread; the JSON is returned to the caller.
                new Handler(Looper.getMainLooper()).post(() -> loginOutOrShowGeust(message));
            }
            else if ("40001".equals(errcode)) {
                String message = ActivityUtil.getDataFromJson(jsonstr, "errmsg");
                // Code 40001 goes to the static handler as message 100 instead of a posted lambda.
                // The handler reads only msg.obj and never checks the what value.
                Message msg = new Message();
                msg.what = 100;
                msg.obj = message;
                handler.sendMessage(msg);
            }
            return jsonstr;
        } catch (Exception e) {
        }

        // Any parse failure, including null input, ends here.
        return null;

    }

    /**
     * Created with the no-argument constructor while the class is being initialised, so it binds
     * to the looper of the thread that first loads StringUtil. Messages sent from other threads
     * are handled on that looper.
     */
    private static Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                // msg.obj is the errmsg text. A null obj throws here and is caught, which also
                // skips opening the web page.
                ActivityUtil.DisplayToast(WeaverApplication.application, msg.obj.toString());
                if (!hasOpenWeb) {
                    // The flag is set before the activity search. The page opens from the first
                    // activity in AppClose's list that is not destroyed, and the loop then stops.
                    hasOpenWeb = true;
                    String url = WeaverApplication.config.contacts.server + "/passport/msg.html";
                    for (Activity acty : AppClose.getInstance().getActivitys()) {
                        if (!ActivityUtil.isActivityDestory(acty)) {
                            Intent it = new Intent(acty, WebViewActivity.class);
                            it.putExtra("url", url);
                            acty.startActivity(it);
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // 处理token过期
    public static JSONObject String2Json(String string, String url, Object headers) {
        try {
            JSONObject jsonstr = new JSONObject(string);
            String errcode = ActivityUtil.getDataFromJson(jsonstr, "errcode");
            // Unlike the one-argument overload, code -3 also triggers the logout. The logout is
            // skipped while the saved isLogOut preference is true, which defaults to false when
            // absent.
            if ("42001".equals(errcode) || "-3".equals(errcode)) {
                boolean token_overdue = WeaverApplication.mPref.getBoolean("isLogOut", false);
                if (token_overdue == false) {
                    String message = ActivityUtil.getDataFromJson(jsonstr, "errmsg");
                    new Handler(Looper.getMainLooper()).post(() -> loginOutOrShowGeust(message));
                }
            }
            else if ("40001".equals(errcode)) {
                String message = ActivityUtil.getDataFromJson(jsonstr, "errmsg");
                Message msg = new Message();
                msg.what = 100;
                msg.obj = message;
                handler.sendMessage(msg);
            }
            // Only responses whose url carries both markers go through WeaverUtil.getSettingJson,
            // and its result replaces the parsed object. A null url throws into the catch and
            // returns null, after any logout has already been posted.
            if (url.contains("jogyhqahger=1") && url.contains("passport/getsetting")) {
                jsonstr = WeaverUtil.getSettingJson(jsonstr);

            }
            return jsonstr;
        } catch (Exception e) {
        }

        return null;

    }

    public static void loginOutOrShowGeust(String showMsg) {
        try {
            // Only the first BaseActivity in AppClose's list gets the toast and the logout call.
            // With no such activity, the message is dropped.
            for (Activity activity : AppClose.getInstance().getActivitys()) {
                if (activity instanceof BaseActivity) {
                    ActivityUtil.DisplayToast(activity, showMsg);
                    ((BaseActivity) activity).logOUt();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /***************************
     * <p/>
     * Title: string2JsonArray
     * <p/>
     * Description: 字符串转 JSONArray
     *************************/

    public static JSONArray string2JsonArray(String string) {
        try {

            return new JSONArray(string);
        } catch (Exception e) {
        }

        return null;

    }

    /*********************************
     * <p/>
     * Title: getFilterNum
     * <p/>
     * Description: 过滤除数字外的所有
     ********************************/

    public static String getFilterNum(String str) {
        // Removes every non-digit character, so "+86 (010) 1234" becomes "860101234". The trim has
        // no effect because only digits remain.
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(str);
        System.out.println(m.matches() + "---");
        String phoneNum = m.replaceAll("").trim();
        return phoneNum;
    }

    //产生uid
    public static String getUid() {
        // Keeps the hyphens, giving the 36-character form; getUUID strips them to 32 hex
        // characters.
        String uuid = UUID.randomUUID().toString();
        return uuid;
    }

    /***************************
     * <p/>
     * Title: isEmpty
     * <p/>
     * Description: 判断是否为空
     **************************/

    public static boolean isEmpty(String str) {
        // Only space, tab, CR and LF count as blank. " \t\n" is therefore empty, while a string
        // holding a non-breaking space is not.
        if (str == null || "".equals(str)) {
            return true;
        }

        for (int i = 0; i < str.length(); i++) {
            char c = str.charAt(i);
            if (c != ' ' && c != '\t' && c != '\r' && c != '\n') {
                return false;
            }
        }
        return true;
    }



    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }


    public static String getUUID() {
        String id = UUID.randomUUID().toString().replace("-", "");
        return id;
    }


    public static String getCurrentDateString(String format) {
        // A new formatter on each call avoids sharing a SimpleDateFormat, which is not
        // thread-safe. It uses the default locale, and a pattern such as "yyyy-MM-dd" gives the
        // current day.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String time = formatter.format(curDate);
        return time;
    }


    public static String encodeBase64FileToString(String path) {
        String str = "";
        try {
            byte[] buffer = new byte[0];
            FileInputStream inputFile = null;
            try {
                File file = new File(path);
                inputFile = new FileInputStream(file);
                // The buffer is sized to the whole file, so the entire content is held in memory.
                // If opening fails, the buffer stays zero-length and the encoded result is empty.
                buffer = new byte[(int) file.length()];
                inputFile.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (inputFile != null) {
                    try {
                        inputFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // NO_WRAP keeps the output on one line with no inserted line breaks.
            str = Base64.encodeToString(buffer, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public static String getAuthSignCode(String timestamp) {
        // The config values and the timestamp are trimmed before they are joined, so surrounding
        // whitespace does not change the signature. The result is the 32-character lowercase hex
        // MD5 of appid, secret and timestamp joined in that order.
        String value = AppPushConfigManager.Req_Push_Appid.trim() + AppPushConfigManager.Req_Push_Secret.trim() + timestamp.trim();
        return md5Hex(value);
    }

    public static String md5Hex(String data) {
        return new String(Hex.encodeHex(md5(data)));
    }

    public static byte[] md5(byte[] data) {
        return getMd5Digest().digest(data);
    }

    public static byte[] md5(String data) {
        // Uses the platform default charset, which decides how non-ASCII input is hashed.
        return md5(data.getBytes());
    }

    private static MessageDigest getMd5Digest() {
        try {
            return getDigest("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    private static MessageDigest getDigest(String algorithm) throws NoSuchAlgorithmException {
        // MessageDigest.getInstance returns a new object on each call, so concurrent md5 calls
        // never share digest state.
        return MessageDigest.getInstance(algorithm);
    }

    // 拼接三段组成的 key
    public static String getX() {
        return EmobileSK.getAa() + StringUtil.getAf() + EmobileSK.getdf();
    }

    /**
     * Supplies the constant middle piece that getX places between the two EmobileSK parts.
     */
    public static String getAf() {
        return "E";
    }

    public static String getNumngaognagnaghna() {
        return "12";
    }

    public static String getVjgaognaognaoghnaoghng() {
        return "ver";
    }
}
