package weaver.fw.com.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevel.platform.util.StringUtil;
import io.rong.imlib.model.Conversation;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {

    /**
     * Joins the decimal character codes as digits, so "AB" becomes "6566". More than about three
     * characters can exceed the int range, and Integer.parseInt then throws NumberFormatException.
     */
    public static int character2ASCII(String ch) {
        char[] chArray = ch.toCharArray();
        StringBuilder sb = new StringBuilder();
        for (char chars : chArray) {
            int ascii = chars;
            sb.append(ascii);
        }
        return Integer.parseInt(sb.toString());
    }

    /**
     * 汉字全拼音（当前总是返回空字符串）
     *
     * @param hanZi 汉字
     */
    public static String hanZiPinYin(String hanZi) {
        if (StringUtils.isEmpty(hanZi)) {
            return "";
        }
        StringBuffer pinYinBuffer = new StringBuffer();

        return pinYinBuffer.toString();
    }

    public static String hanZiCapitalPinYin(String hanZi) {
        StringBuffer pinYinBuffer = new StringBuffer();

        return pinYinBuffer.toString();
    }

    public static String getPinYinHeadChar(String str) {
        StringBuffer convert = new StringBuffer();

        return convert.toString();
    }

    /**
     * 获取组件在屏幕上位置
     */
    public static Rect getRectOnScreen(View view) {
        // getHitRect is relative to the parent, so the rect is shifted by the parent's screen
        // position. On any failure, an empty rect is returned.
        Rect mRect = new Rect();
        try {
            int[] location = new int[2];
            View parent = null;
            if (view.getParent() instanceof View) {
                parent = (View) view.getParent();
            } else {
                parent = view;
            }
            parent.getLocationOnScreen(location);
            view.getHitRect(mRect);
            mRect.offset(location[0], location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mRect;
    }

    public static void sureDialog(Activity context, String title, String msg) {
        // Showing a dialog on a finishing or destroyed activity fails with a window token error,
        // so both cases are skipped. isDestroyed exists only from API 17.
        if (context == null || context.isFinishing()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed()) {
            return;
        }
        AlertDialog.Builder bb = new AlertDialog.Builder(context);
        bb.setTitle(title);
        bb.setMessage(msg);
        bb.setPositiveButton(LanguageUtil.getText(context, "sure"), null);
        bb.show();
    }

    public static abstract class sendImageCallback {

        public abstract void onSuccess();

        public abstract void onError();
    }

    /**
     * 获取loading showLoadingDialog
     *
     * @param message：内容
     */
    public static Dialog createProgressDialog(Context my, CharSequence title, CharSequence message, boolean indeterminate, boolean cancelable) {
        String content = "";
        // Null is mapped to "" because createLoadingDialog calls msg.equals and would throw on
        // null. title, indeterminate and cancelable are not used.
        if (message == null) {
            message = "";
        }
        content = message.toString();
        return createLoadingDialog(my, content);
    }

    public static Dialog createLoadingDialog(Context context, String msg) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // 得到加载view
        View v = inflater.inflate(R.layout
                .loading_dialog, null);
        // 对话框根布局
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_view);
        // 提示文字
        TextView spaceshipImage = (TextView) v.findViewById(R.id.tipTextView);
        // An empty message hides the text view, so only the loading indicator shows.
        if (msg.equals("") && msg.length() == 0) {
            spaceshipImage.setVisibility(View.GONE);
        } else {
            spaceshipImage.setText(msg);
        }
        Dialog loadingDialog = new Dialog(context, R.style.loading_dialog);// 创建自定义样式dialog
        // FLAG_SECURE blocks screenshots and recording of this dialog when the app config asks for
        // it.
        if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
            loadingDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        // The user cannot dismiss it; the caller must close it.
        loadingDialog.setCancelable(false);
        loadingDialog.setContentView(layout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));// 设置布局
        return loadingDialog;
    }

    /**
     * Encodes only braces and spaces; every other character is left as it is. Null gives "".
     */
    public static String transformUrl(String oldUrl) {
        String transformUrl = oldUrl != null ? oldUrl : "";
        return transformUrl.replace("}", "%7D").replace("{", "%7B").replace(" ", "%20");
    }

    public static boolean isNull(String arg1) {
        return arg1 == null || "".equals(arg1);
    }

    public static String getDataFromJson(JSONObject jsonObject, String key) {
        String temp = "";
        try {
            temp = JSonUtil.getString(jsonObject, key);
            // The literal text "null" is treated as empty. Failures also give "", so this never
            // returns null.
            if ("null".equals(temp)) {
                temp = "";
            }
        } catch (Exception e) {
            temp = "";
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * A missing key, a value that is not an array, or a null object gives an empty array instead
     * of null.
     */
    public static JSONArray getArrDataFromJson(JSONObject jsonObject, String key) {
        JSONArray temp = null;
        try {
            temp = jsonObject.getJSONArray(key);
        } catch (Exception e) {
            temp = new JSONArray();
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 从JSONObject中获取字符串
     *
     * @param jsonObject JSONObject
     * @param key        key 键值
     * @param isEscape   是否转义
     * @return 字符串
     */
    public static String getDataFromJson(JSONObject jsonObject, String key, boolean isEscape) {
        String temp = "";
        try {
            temp = getDataFromJson(jsonObject, key);
            if (isEscape) {
                temp = transferredString(temp);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Doubles quotes and puts a slash before the characters / [ ] % & _ ( ). For example, "a_b'c"
     * becomes "a/_b''c". The slash must be replaced first; otherwise the slashes added by later
     * replacements would be doubled again. Null gives "".
     */
    public static String transferredString(String sql) {
        String selectData = null != sql ? sql : "";
        return selectData.replace("/", "//").replace("'", "''").replace("[", "/[").replace("]", "/]")
                .replace("%", "/%").replace("&", "/&").replace("_", "/_").replace("(", "/(")
                .replace(")", "/)");
    }

    /**
     * 获取sdk版本号
     */
    public static int getAndroidSDKVersion() {
        int version = 0;
        try {
            // Returns 0 if the version string does not parse.
            version = Integer.valueOf(android.os.Build.VERSION.SDK);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 判断是否有能响应intent的app，如果没有，则给出提示
     */
    public static boolean isExistIntentCanResponse(Intent intent, final Context context) {
        // Shows a long toast when no activity can handle the intent.
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            Toast.makeText(context, LanguageUtil.getText(context, "no_app"), Toast.LENGTH_LONG).show();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断是否有能响应intent的app，不给出提示
     */
    public static boolean isExistIntentCanResponseWithNoTost(Intent intent, final Context context) {
        if (context.getPackageManager().queryIntentActivities(intent, 0).isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据图片名称获取图片后缀
     */
    public static String getFileExtension(String patheName) {
        // Returns the text after the last dot. A name without a dot, null, or any failure gives
        // "".
        try {
            String extensionName = "";
            if (!isNull(patheName) || !patheName.contains(".")) {
                int temp = patheName.lastIndexOf(".");
                if (temp == -1) {
                    return "";
                }
                extensionName = patheName.substring(temp + 1);
            }
            return extensionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int getImageResIdByExtension(String extensionName) {
        // Returns the same drawable for every extension.
        return R.drawable.rc_default_portrait;
    }

    /**
     * 根据文件名得到application/*
     */
    public static String fileType(String fileName) {
        // The extension is the text after the last dot, lowercased. A name with no dot is used
        // whole. Matching uses endsWith, so "mydoc" matches "doc". Only "3gp" must match exactly.
        // An unknown type gives null.
        if (fileName == null) {
            return null;
        }
        String type = null;
        String end = fileName.substring(fileName.lastIndexOf(".") + 1).toLowerCase();
        if (end.endsWith("docx")) {
            type = "application/vnd" + ".openxmlformats-officedocument.wordprocessingml" +
                    ".document";
        } else if (end.endsWith("xlsx")) {
            type = "application/vnd" + ".openxmlformats-officedocument.spreadsheetml.sheet";
        } else if (end.endsWith("doc")) {
            type = "application/msword";
        } else if (end.endsWith("xls")) {
            type = "application/vnd.ms-excel";
        } else if (end.endsWith("ppt")) {
            type = "application/vnd.ms-powerpoint";
        } else if (end.endsWith("pptx")) {
            type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
        } else if (end.endsWith("pdf")) {
            type = "application/pdf";
        } else if (end.endsWith("html")) {
            type = "text/html";
        } else if (end.endsWith("txt")) {
            type = "text/plain";
        } else if (end.endsWith("png")) {
            type = "image/png";
        } else if (end.endsWith("jpg") || end.endsWith("jpeg")) {
            type = "image/jpeg";
        } else if (end.endsWith("gif")) {
            type = "image/gif";
        } else if (end.endsWith("bmp")) {
            type = "image/bmp";
        } else if (end.endsWith("chm")) {
            type = "application/x-chm";
        } else if (end.endsWith("zip")) {
            type = "application/zip";
        } else if (end.endsWith("rar")) {
            type = "application/rar";
        } else if (end.endsWith("cebx")) {
            type = "application/cebx";
        } else if (end.endsWith("apk")) {
            type = "apk";
        } else if (end.endsWith("tif")) {
            type = "image/tif";
        } else if (end.endsWith("tiff")) {
            type = "image/tiff";
        } else if (end.endsWith("mp4")) {
            type = "video/mp4";
        } else if (end.endsWith("avi")) {
            type = "video/avi";
        } else if (end.equals("3gp")) {
            type = "video/3gp";
        } else if (end.endsWith("mp3")) {
            type = "audio/*";
        } else if (end.endsWith("vcf")) {
            type = "text/x-vcard";
        }
        return type;
    }

    /**
     * 根据MIME类型得到文件后缀
     */
    public static String getExtensionByType(String fileType) {
        // Matching uses endsWith on the whole type string, and an unknown type gives "". Several
        // types share an extension: cebx maps to "rar", tiff maps to "tif", and 3gp maps to "avi".
        if (StringUtil.isEmpty(fileType)) {
            return "";
        }
        if (fileType.endsWith("application/vnd" + ".openxmlformats-officedocument.wordprocessingml.document")) {
            return "docx";
        } else if (fileType.endsWith("application/vnd" + ".openxmlformats-officedocument.spreadsheetml.sheet")) {
            return "xlsx";
        } else if (fileType.endsWith("application/msword")) {
            return "doc";
        } else if (fileType.endsWith("application/vnd.ms-excel")) {
            return "xls";
        } else if (fileType.endsWith("application/vnd.ms-powerpoint")) {
            return "ppt";
        } else if (fileType.endsWith("application/vnd.openxmlformats-officedocument.presentationml.presentation")) {
            return "pptx";
        } else if (fileType.endsWith("application/pdf")) {
            return "pdf";
        } else if (fileType.endsWith("text/html")) {
            return "html";
        } else if (fileType.endsWith("text/plain")) {
            return "txt";
        } else if (fileType.endsWith("image/png")) {
            return "png";
        } else if (fileType.endsWith("image/jpg")) {
            return "jpg";
        } else if (fileType.endsWith("image/jpeg")) {
            return "jpeg";
        } else if (fileType.endsWith("image/gif")) {
            return "gif";
        } else if (fileType.endsWith("image/bmp")) {
            return "bmp";
        } else if (fileType.endsWith("application/x-chm")) {
            return "chm";
        } else if (fileType.endsWith("application/zip")) {
            return "zip";
        } else if (fileType.endsWith("application/rar")) {
            return "rar";
        } else if (fileType.endsWith("application/cebx")) {
            return "rar";
        } else if (fileType.endsWith("application/vnd.android.package-archive")) {
            return "apk";
        } else if (fileType.endsWith("image/tif")) {
            return "tif";
        } else if (fileType.endsWith("image/tiff")) {
            return "tif";
        } else if (fileType.endsWith("video/mp4")) {
            return "mp4";
        } else if (fileType.endsWith("video/avi")) {
            return "avi";
        } else if (fileType.equals("video/3gp")) {
            return "avi";
        } else if (fileType.endsWith("audio/*")) {
            return "mp3";
        } else if (fileType.endsWith("text/x-vcard")) {
            return "vcf";
        }
        return "";
    }

    /**
     * Only the first value of a repeated parameter is returned. An absent parameter gives null and
     * a null url gives "". With no '?', the whole url is parsed as the query.
     */
    public static String getRequestParameterForUrl(String url, String param) {
        if (url == null) {
            return "";
        }
        String querys = url.substring(url.indexOf("?") + 1);
        String result = null;
        Map<String, List<String>> map = WeaverUtil.parseRequestQuerys(querys);
        if (map.get(param) == null) {
            return result;
        }
        List<String> list = map.get(param);
        if (list == null) {
            return result;
        }
        result = list.get(0);
        return result;
    }

    /**
     * An absent parameter gives null. A failure while parsing gives "".
     */
    public static String getRequestParameter(String querys, String param) {
        String result = null;
        try {
            Map<String, List<String>> map = WeaverUtil.parseRequestQuerys(querys);
            if (map.get(param) == null) {
                return result;
            }
            List<String> list = map.get(param);
            if (list == null) {
                return result;
            }
            result = list.get(0);
        } catch (Exception e) {
            result = "";
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Splits on '&', then on the first '=' only, so "a=b=c" maps a to "b=c". Pairs with no '=' or
     * an empty side are skipped. Repeated keys keep all values in order. Values are not
     * URL-decoded. Null or failing input gives an empty map.
     */
    public static Map<String, List<String>> parseRequestQuerys(String param) {
        Map<String, List<String>> ret = new HashMap<String, List<String>>();
        try {
            String[] pairs = StringUtils.split(param, '&');
            for (String keyValueStr : pairs) {
                String[] keyValue = StringUtils.split(keyValueStr, "=", 2);
                if (keyValue == null || keyValue.length != 2) {
                    continue;
                }
                List<String> valuesList = ret.get(keyValue[0]);

                if (valuesList == null) {
                    valuesList = new ArrayList<String>();
                }
                valuesList.add(keyValue[1]);
                ret.put(keyValue[0], valuesList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 保存RIM 中需要显示的未读消息
     *
     * @param rigrimUncount    未读消息数
     * @param rigrimMsgContent 最后一条消息
     * @param rigrimMsgTime    消息的推送时间
     */
    public static void SaveRIMMsgData(int rigrimUncount, String rigrimMsgContent, long rigrimMsgTime) {
        // The time is stored twice as a decimal string, once for display and once for sorting.
        // commit writes synchronously.
        SharedPreferences.Editor editor = WeaverApplication.mPref.edit();
        editor.putInt("_chatHelpUnRead", rigrimUncount);
        editor.putString("_chatHelpContent", rigrimMsgContent);
        editor.putString("_chatHelpTime", Long.toString(rigrimMsgTime));
        editor.putString("_chatHelpSortTime", Long.toString(rigrimMsgTime));
        editor.commit();
    }

    /**
     * 分批发送图片消息
     *
     * @param isPictureOriginal 是否作为原图发送
     */
    public static void sendImageMessage(final List<String> pathList, Conversation.ConversationType mConversationType, final String targetId, final Context mContext, final boolean isPictureOriginal) {
        // Sends the images one at a time. The next send starts only from the previous one's
        // callback, after either success or failure. The caller's list is shrunk from the front
        // while this runs. The last image goes through the overload without a callback, so that
        // entry stays in the list. An empty list sends nothing.
        if (pathList.size() > 0) {
            if (pathList.size() == 1) {
                WeaverUtil.sendImageMessage(pathList.get(0), mConversationType, targetId, mContext, isPictureOriginal);
            } else {
                WeaverUtil.sendImageMessage(pathList.get(0), mConversationType, targetId, mContext, new WeaverUtil.sendImageCallback() {
                    @Override
                    public void onSuccess() {
                        try {
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    WeaverUtil.sendImageMessage(pathList, mConversationType, targetId, mContext, isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError() {
                        try {
                            if (pathList != null && !pathList.isEmpty()) {
                                pathList.remove(pathList.get(0));
                                if (pathList.size() > 0) {
                                    WeaverUtil.sendImageMessage(pathList, mConversationType, targetId, mContext, isPictureOriginal);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, isPictureOriginal);
            }
        }
    }

    /**
     * 保存bitmap
     */
    public static String saveBitmap(Bitmap bm, Context mContext) {

        FileOutputStream fOut = null;
        try {
            // The name is the current time in milliseconds, and any existing file with that name
            // is replaced. Returns the absolute path, or null if writing fails.
            File file = new File(getFilePath(mContext), System.currentTimeMillis() + ".png");
            if (file.exists()) {
                file.delete();
            }
            fOut = new FileOutputStream(file);
            bm.compress(Bitmap.CompressFormat.JPEG, 20, fOut);
            fOut.flush();
            return file.getAbsolutePath();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fOut != null) {
                    fOut.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * 外部路径
     */
    public static String getFilePath(Context mContext) {
        File sdDir = null;
        // Builds the app-specific "photo" folder under external storage and creates it if it is
        // missing.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        String sdPath = null;
        if (sdDir != null) {
            sdPath = sdDir.toString();
            if (sdPath == null) {
                new File(mContext.getFilesDir().getPath() + "data/photo").mkdirs();
                return mContext.getFilesDir().getPath() + "data/photo";
            }
        }
        sdPath = sdPath + "/Android/data/" + mContext.getPackageName() + "/photo";
        new File(sdPath).mkdirs();
        return sdPath;
    }

    /**
     * 外部下载路径，sd卡不可用时返回null
     */
    public static String getEmobileDownLoadFilePath(Context mContext) {
        File sdDir = null;
        // Returns null when external storage is not mounted. Otherwise it creates
        // "EmobileDownLoad" at the storage root.
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();//获取跟目录
        }
        String sdPath = null;
        if (sdDir != null) {
            sdPath = sdDir.toString();
            if (sdPath == null) {
                new File(mContext.getFilesDir().getPath() + "EmobileDownLoad").mkdirs();
                return mContext.getFilesDir().getPath() + "EmobileDownLoad";
            }
            sdPath = sdPath + "/EmobileDownLoad";
            new File(sdPath).mkdirs();
            return sdPath;
        }
        return null;
    }

    /**
     * Scales the bitmap down to a width of at most 640 and writes it to filepath as JPEG. A width
     * of 3000 halves to 750 (sampleSize 4) and is then scaled by 640/750 ≈ 0.853 to 640. A width
     * of 500 stays 500 (scale 1). A width of 0 returns null.
     */
    public static String resizePic(Bitmap bitmap, String filepath) {
        BitmapFactory.Options argbOpts = new BitmapFactory.Options();
        //目标宽度
        int minWidth = 640;
        Bitmap srcBitmap = bitmap;

        //获得bitmap宽度高度
        int width = srcBitmap.getWidth();

        //设置缩小倍数
        int sampleSize = 1;
        int changeWidth = width;

        // Narrow images keep their own width as the target, so they are never enlarged.
        if (changeWidth < 640) {//宽度小于640时不缩小
            minWidth = changeWidth;
        }

        if (changeWidth > 0 && minWidth > 0) {
            // Halves only while the result stays above the target, so the sampled width ends
            // between minWidth and 2 × minWidth. The matrix below covers the rest.
            while ((changeWidth / 2) > (minWidth)) {//不断尝试是否能缩小bitmap
                //缩小一倍bitmap 的大小
                changeWidth = changeWidth / 2;
                sampleSize *= 2;
            }
            // Always ≤ 1, because changeWidth ≥ minWidth when the loop ends.
            float x_scale = (float) (minWidth) / changeWidth;

            argbOpts.inJustDecodeBounds = false;
            argbOpts.inDither = false;
            argbOpts.inSampleSize = sampleSize;
            argbOpts.inScaled = false;
            argbOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;

            // inSampleSize only takes effect during decoding, so the bitmap is re-encoded to JPEG
            // and decoded again to apply it.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] bts = baos.toByteArray();

            ByteArrayInputStream byStream = new ByteArrayInputStream(bts);
            bitmap = BitmapFactory.decodeStream(byStream, new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight()), argbOpts);

            Matrix matrix = new Matrix();
            // Applies the same factor to both axes, so the aspect ratio is kept.
            matrix.postScale(x_scale, x_scale);
            // 按采样后的实际尺寸裁取
            Bitmap symbolBmp = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

            String path = saveBitmap(symbolBmp, filepath);
            return path;
        } else {
            return null;
        }

    }

    /**
     * Writes JPEG at quality 98. Returns the absolute path on success; otherwise it returns the
     * given string unchanged.
     */
    public static String saveBitmap(Bitmap bm, String str) {
        File file;
        file = new File(str);
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(file));
            bm.compress(Bitmap.CompressFormat.JPEG, 98, bos);
            bos.flush();
            str = file.getAbsolutePath();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (bos != null) {
                    bos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return str;
    }
}
