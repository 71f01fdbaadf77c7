package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.OpenAuthTask;
import com.ecology.view.task.Callback;
import com.tencent.mm.opensdk.modelbiz.ChooseCardFromWXCardPackage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.entry.AESUtil;
import com.zalmevel.platform.jsbridge.CallBackFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;
import org.json.JSONException;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {

    public static Map<String, String> ryMap;
    
    public static ArrayList<Map<String, String>> queryBySql(String sql, SQLiteDatabase db) {
        ArrayList<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sql, null);
            // 返回一个Cursor对象,取数据.
            String[] cols = cursor.getColumnNames();
            int length = cols.length;
            while (cursor.moveToNext()) {
                Map<String, String> row = new HashMap<>();
                for (int i = 0; i < length; i++) {
                    row.put(cursor.getColumnName(i), cursor.getString(i));
                }
                list.add(row);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return list;
    }

    public static void createMapInstance() {
        WeaverApplication.ryMap.clear();
    }

    public static void ClearMapInstance() {
        WeaverApplication.ryMap.clear();
    }

    public static Map<String, String> getMap() {
        return WeaverApplication.ryMap;
    }

    public static void setMap(Map<String, String> ryMap) {
        WeaverApplication.ryMap = ryMap;
    }

    /**
     * 将资源中的图片复制到文件系统中缓存，返回缓存文件的路径
     * @param image_fileName
     * @param id
     * @param context
     * @return
     */
    public static String getPathFromDrawable(int image_fileName, String id, Context context) {
        String newPath = null;
        FileOutputStream outputStream = null;
        InputStream inputStream = null;
        try {
            File dstFile = new File(getFilePath(context), image_fileName + "_" + id + "_rong.png");
            String dstPath = dstFile.getAbsolutePath();
            if (dstFile.exists()) {
                return dstPath;
            }
            
            inputStream = context.getResources().openRawResource(image_fileName);
            outputStream = new FileOutputStream(dstFile);
            int length = 0;
            byte[] buffer = new byte[8192];
            while ((length = inputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, length);
            }
            newPath = dstPath;
        } 
        catch (Exception e) {
            e.printStackTrace();
        } 
        finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return newPath;
    }

    public static String getHTML(String urlString) throws Exception {
        InputStream input=null;
        StringBuffer buffer=new StringBuffer();
        try {
            URL url=new URL(urlString);
            URLConnection urlConnection=url.openConnection();
            input=urlConnection.getInputStream();
            byte[] bytes=new byte[1024];
            int length;
            while ((length=input.read(bytes,0,1024))>0){
                buffer.append(new String(bytes,0,length,StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            try {
                if (input!=null){
                    input.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return buffer.toString();
    }

    public static List<String> getImageUrl(String HTML) {
        try {
            Pattern p = Pattern.compile("<img.*src=(.*?)[^>]*?>");
            Matcher m = p.matcher(HTML);
            List<String> res = new ArrayList<>();
            while (m.find()) {
                res.add(m.group());
            }
            return res;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static List<String> getImageSrc(List<String> listImageUrl) {
        List<String> listImageSrc = new ArrayList<>();
        try {
            for (String image : listImageUrl) {
                Matcher matcher = Pattern.compile("http:\"?(.*?)(\"|>|\\s+)").matcher(image);
                while (matcher.find()) {
                    listImageSrc.add(matcher.group().substring(0, matcher.group().length() - 1));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return listImageSrc;
    }

    public static String getUrlfromString(String content) {
        StringBuffer sb = new StringBuffer();
        try {
            String regex = "((http|ftp|https)://)(([a-zA-Z0-9\\._-]+\\.[a-zA-Z]{2,6})|([0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}))(:[0-9]{1,4})*(/[a-zA-Z0-9\\&%_\\./-~-]*)?";
            Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
            Matcher matcher = pattern.matcher(content);
            if (matcher.find()) {
                sb.append(matcher.group());
                sb.append("\r\n");
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString().replaceAll("\r\n", "");
    }

    public static String imageToBase64(String path) {
        InputStream is=null;
        try {
            byte[] data=null;
            is=new FileInputStream(path);
            data=new byte[is.available()];
            is.read(data);
            String result=Base64.encodeToString(data,Base64.DEFAULT);
            result=result.replaceAll("\r","");
            result=result.replaceAll("\n","");
            return result;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }finally {
            try {
                if (is!=null){
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        
    }

    public static int dip2px(Context context, float dipValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * 得到通知栏的高度  显示状态的高度
     * @param activity
     * @return
     */
    public static int getTopBarHeight(Activity activity) {
        return activity.getWindow().findViewById(android.R.id.content).getTop();
    }

    /**
     * 获取设备屏幕高度
     * @param context
     * @return
     */
    public static int getDeviceHeight(Context context) {
        return getDeviceSize(context).y;
    }

    /**
     * 获取设备屏幕高宽
     * @param context 上下文
     * @return Point
     */
    public static Point getDeviceSize(Context context) {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point metrics = new Point();
        if (Build.VERSION.SDK_INT < 13) {
            //noinspection deprecation
            metrics.x = manager.getDefaultDisplay().getWidth();
            //noinspection deprecation
            metrics.y =  manager.getDefaultDisplay().getHeight();
        } else {
            manager.getDefaultDisplay().getSize(metrics);
        }
        return metrics;
    }

    /**
     * 高亮显示查询的文字；名称不少于15个字符且查询文字前有10个以上字符时，前面只保留3个字符并以...开头
     * @param color
     * @param name
     * @param query
     * @return
     */
    public static SpannableString matcherSearchTitle(int color, String name, String query) {
        try {
            if (name.length() >= 15) {
                String source = name.toUpperCase();
                int offset = source.indexOf(query.toUpperCase());
                String prefix = name.substring(0, offset);
                if (prefix.length() >= 10) {
                    name = "..." + name.substring(offset - 3, offset) + name.substring(offset);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        
        SpannableString str = new SpannableString(name);
        String regex = null;
        if (query.equals("+") || query.equals("?")) {
            regex = Pattern.quote(query);
        } else {
            regex = query;
        }
        Matcher matcher = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(str);
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            str.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return str;
    }

    public static boolean checkPackage(String packageName, Context context) {
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean setViewBackgroudColor(View v, String strColor) {
        int color = 0;
        if(StringUtil.isNotEmpty(strColor)){
            try {
                color = Color.parseColor(strColor);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (color != 0) {
            v.setBackgroundColor(color);
            return true;
        }
        return false;
    }

    public static boolean setTextViewColor(TextView v, String strColor) {
        int color = 0;
        if(StringUtil.isNotEmpty(strColor)){
            try {
                color = Color.parseColor(strColor);
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        if (color != 0) {
            v.setTextColor(color);
            return true;
        }
        return false;
    }

    public static String getStringFromJsonStr(String jsonStr, String key) {
        String result = null;
        JSONObject json;
        try {
            json = new JSONObject(jsonStr);
            result = getDataFromJson(json, key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    private static String getDataPath(Context context) {
        String dataPath = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dataPath = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/img_cache";
        } else {
            dataPath = context.getFilesDir().getPath() + "/" + context.getPackageName() + "/img_cache";
        }

        if (!dataPath.endsWith("/")) {
            dataPath += "/";
        }
        File folderFile = new File(dataPath);
        if (!folderFile.exists()) { // 如果不存在，则手动创建。
            folderFile.mkdirs();
        }
        return dataPath;
    }

    public static double distance(float x0,float y0,float x1,float y1){
        float x=x1-x0;
        float y=y1-y0;
        return Math.sqrt(x *x+y *y);
    }
    
    
    public static boolean isLowRGB(String hexColor){
        int color = Color.parseColor(hexColor);
        int blue = Color.blue(color);
        int red = Color.red(color);
        int green = Color.green(color);
        double luma = 0.299 * red + 0.587 * green + 0.114 * blue;
        return (int) luma >= 125;
    }

    public static String getEncString(String srcStr) {
        try {
            String encodeStr = Base64.encodeToString(des3EncodeCBC(srcStr.getBytes(StandardCharsets.UTF_8)),Base64.DEFAULT);
            return encodeStr;
        } catch (Throwable e) {
            throw e;
        }
    }

    public static String getDesString(String srcStr) {
        try {
            byte[] bytes = des3DecodeCBC(Base64.decode(srcStr,Base64.DEFAULT));
            String decodeStr = new String(bytes,StandardCharsets.UTF_8);
            return decodeStr;
        } catch (Throwable e) {
            throw e;
        }
    }
    public static byte[] des3EncodeCBC(byte[] keybyte) {
        byte[] bOut = null;
        try {
            DESedeKeySpec dks = new DESedeKeySpec(ActivityUtil.getadyujafa().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher c1 = Cipher.getInstance(AESUtil.get());
            IvParameterSpec iv = new IvParameterSpec(ActivityUtil.getNoYogaYndkkLjjjj());
            c1.init(Cipher.ENCRYPT_MODE, deskey,iv);
            bOut = c1.doFinal(keybyte);
        } catch (Exception ex) {
            ex.printStackTrace();
            bOut = null;
        }
        return bOut;
    }

    public static byte[] des3DecodeCBC(byte[] keybyte) {
        byte[] bOut = null;
        try {
            DESedeKeySpec dks = new DESedeKeySpec(ActivityUtil.getadyujafa().getBytes());
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
            SecretKey deskey = keyFactory.generateSecret(dks);
            Cipher c1 = Cipher.getInstance(AESUtil.get());
            IvParameterSpec iv = new IvParameterSpec(ActivityUtil.getNoYogaYndkkLjjjj());
            c1.init(Cipher.DECRYPT_MODE, deskey,iv);
            bOut = c1.doFinal(keybyte);
        } catch (Exception ex) {
            ex.printStackTrace();
            bOut = null;
        }
        return bOut;
    }

    public static String getLocalLanguage() {
        String localLanguage = "10";
        try {
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            if (StringUtil.isNotEmpty(language)) {
                if (language.equals("en"))
                    return "8";
                else if (language.equals("zh")) {
                    if (locale.getCountry().equals("CN")) {
                        return "7";
                    } else {
                        return "9";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localLanguage;
    }

    /**
     * 得到压缩过的图片的路径
     */
    public static String getCompresssSaveFilePath() {
        String path;
        if (hasSDCard()) {
            path = getRootFilePath() + "weaver/cache/CompressFiles/";
        } else {
            path = getRootFilePath() + "weaver/cache/CompressFiles";
        }
        return path;
    }

    /**
     * 检查是否存在SDCard
     *
     * @return
     */
    public static boolean hasSDCard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取根目录
     *
     * @return
     */
    public static String getRootFilePath() {
        if (hasSDCard()) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/data/";
        }
    }

    public static void openSmallRoutine(final Context context, final String appid,final String username,final String path,final int type){
        String message = context.getString(R.string.a_if_allow_wx_xiaochengxu);
        ActivityUtil.showShareToOtherDialog(context, message, "KEY_ALLOW_SHARE_TO_WECHAT", new Callback() {
            @Override
            public void onCallback(Object obj) {
                IWXAPI api = WXAPIFactory.createWXAPI(context, appid);
                WXLaunchMiniProgram.Req req=new WXLaunchMiniProgram.Req();
                req.userName=username;
                if (path != null && !"".equals(path)){
                    req.path=path;
                }
                req.miniprogramType=type;
                api.sendReq(req);
            }
        });
    }

    public static void openWXTicket(final Context context){
        String message = context.getString(R.string.a_if_allow_wx_fapiao);
        ActivityUtil.showShareToOtherDialog(context, message, "KEY_ALLOW_OPENWXTICKET", new Callback() {
            @Override
            public void onCallback(Object obj) {
                new AsyncTask<String, String, JSONObject>() {

                    private String cardSign;
                    private String appid;
                    private String timestamp;
                    IWXAPI api;
                    private String nonceStr;

                    @Override
                    protected JSONObject doInBackground(String... params) {
                        StringBuffer address = new StringBuffer();
                        address.append(WeaverApplication.application.getServerAddressNoEmp());
                        address.append("/emp/api/third/wx/card");
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = OkHttpHelper.getInstance(context).getAndGetJson(address.toString());
                            cardSign = ActivityUtil.getDataFromJson(jsonObject, "cardSign");
                            appid = ActivityUtil.getDataFromJson(jsonObject, "appid");
                            access_token = ActivityUtil.getDataFromJson(jsonObject, "access_token");
                            timestamp = ActivityUtil.getDataFromJson(jsonObject, "timestamp");
                            nonceStr = ActivityUtil.getDataFromJson(jsonObject, "nonceStr");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return jsonObject;
                    }

                    @Override
                    protected void onPostExecute(JSONObject jsonObject) {
                        super.onPostExecute(jsonObject);
                        if (jsonObject != null && StringUtil.isNotEmpty(jsonObject.toString())){
                            WXAppid = appid;
                            api = WXAPIFactory.createWXAPI(context, WXAppid, false);
                            // 将该app注册到微信
                            api.registerApp(WXAppid);
                            ChooseCardFromWXCardPackage.Req req=new ChooseCardFromWXCardPackage
                                    .Req();
                            req.appId=WXAppid;
                            req.cardType="INVOICE";
                            req.signType="SHA1";
                            req.cardSign=cardSign;
                            req.nonceStr=nonceStr;
                            req.timeStamp=timestamp;
                            req.canMultiSelect="1";
                            api.sendReq(req);
                        }

                    }
                }.execute();
            }
        });
    }

    public static String access_token;
    public static String WXAppid = "";
    public static void openAuth(final Activity context, final CallBackFunction function) {
        String message = context.getString(R.string.a_if_allow_zfb);
        ActivityUtil.showShareToOtherDialog(context, message, "KEY_ALLOW_OPENZHIFUBAO", new Callback() {
            @Override
            public void onCallback(Object obj) {
                Map<String,String> params = new HashMap<String,String>();
                params.put("bizKey", "bizParams");
                params.put("startMultApp", "YES");
                params.put("url", "/www/invoiceSelect.htm?"
                        + "scene=INVOICE_EXPENSE"
                        + "&einvMerchantId=YOUR_EINV_MERCHANT_ID"
                        + "&serverRedirectUrl=https://invoice.example/invoiceWeb/build/#/auth/alipay");
                OpenAuthTask nativeAuthTask = new OpenAuthTask(context);
                OpenAuthTask.Callback nativeCallback = new OpenAuthTask.Callback() {
                    @Override
                    public void onResult(int resultCode, String memo, Bundle result) {
                        if (resultCode == 9000) {
                            JSONObject obj = new JSONObject();
                            for (String key : result.keySet()) {
                                try {
                                    obj.put(key,result.getString(key));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            JSONObject resultJSON = new JSONObject();
                            try {
                                resultJSON.put("setInvoiceList",obj);
                                resultJSON.put("errCode",0);
                                resultJSON.put("clientType","Android");
                                resultJSON.put("errMsg","chooseInvoice:ok");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            LogUtils.showErrorLog("fapiao",resultJSON.toString());
                            function.onCallBack(resultJSON.toString());
                        } else {
                            String s = String.format("endCode=%d;memo=%s", resultCode, memo);
                            LogUtils.showErrorLog("fapiao",s);
                            Toast.makeText(context, s,Toast.LENGTH_LONG).show();
                        }
                    }
                };
                nativeAuthTask.execute("alipaysdk",OpenAuthTask.BizType.Invoice,params,nativeCallback,false);
            }
        });

    }
}
