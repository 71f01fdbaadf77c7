package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import com.ecology.view.task.Callback;
import com.zalmevel.platform.util.StringUtil;
import io.rong.imlib.model.Conversation;
import weaver.fw.com.WeaverApplication;

public class WeaverUtil {

	public static void showDialog(Context context, String theLanguage, String finalMessage) {
	}

	public static void asyCookies() {
	}

	public static String getUserName(){
		return null;
	}
	public static void createGroup(Activity context) {

	}

	public static boolean isInnerOrFormalApp(Context context) {
		return true;
	}

	/**
	 * Returns false only for the two standard package names, or when reading the package name
	 * fails. Any other package counts as custom.
	 */
	public static boolean isCustom(Context context){
		try {
			String packageName;
			if (context!=null) {
				packageName = context.getPackageName();
			} else {
				// With no context, the application's package name is used instead.
				packageName = WeaverApplication.application.getPackageName();
			}
			if ("com.zalmevel.emobile7".equals(packageName) || "com.zalmevel.emb7".equals(packageName)) {
				return false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public static boolean isServierVersionLagerThanFour(String weaverCF) {
		return true;
	}

	public static boolean isExsitsSchedule() {
		return false;
	}

	public static void openAnSchudual(Context context, String ob,Intent intent) {

	}


    public static boolean sendImageMessage(String userName, Conversation.ConversationType type, String path, Context context, WeaverUtil.sendImageCallback callback, boolean iswss_ssl){
        return true;
    }
    public static boolean sendImageMessage(String targetId, Conversation.ConversationType type, String asset, Context context, boolean iswss_ssl) {
	    return true;
    }
    public static void Login(Context context, Callback<Boolean> callback, Callback<Exception> exron) {

	    
	}
	public static boolean loginToServer(Context  context) {
  		return true;
  	}
    public abstract static class sendImageCallback {
         public abstract void onSuccess();

         public abstract void onError();
    }
    public static boolean isEC8(String wvs, Activity activity) {
        return false;
    }
	public static boolean isAndroidSeven(){
    	return false;
    }

	public static boolean kjign() {
		return true;
	}

	public interface OnRequestPermissionCallback{
		void onRequestPermission();
	}
	public interface OnRequestPermissionsResultCallback{
		void onRequestPermissionsResult();
	}

	public static String getwefdwf() {
    	return "20";
	}
	public static String getxceq() {
    	return"18";
	}
	public static String getjyd() {
    	return "sw";
	}
	public static String getsxxac() {
		return "obi";
	}

	public static String getsdac() {
		return "em";
	}
	public static String getadcc() {
		return "le";
	}
	public static String getgajogj(){
    	return "HASH_KEY_PLACEHOLDER";
	}
	public static String getINOPssPpK(){
    	return "INOP_KEY_PART_2_PLACEHOLDER";
	}
	public static String getOPPpssK(){
		return "OPP_KEY_PART_1_PLACEHOLDER";
	}
	public static String getXmssspId() {
		return "XMP_ID_PART_1_PLACEHOLDER";
	}
	public static String getINOPssPpS() {
		return "INOP_SECRET_PART_2_PLACEHOLDER";
	}
	
	private static String getOPPsspK() {
		return "OPP_KEY_PART_2_PLACEHOLDER";
	}
	public static String getINOPPpS() {
		return getINOPsddPpS() + getINOPssPpS();
	}
	public static String getOPPpK() {
		return getOPPpssK() + getOPPsspK();
	}

	public static String getINOPPpK() {
		return getINOPsssPpK() + getINOPssPpK();
	}
	public static String getINOPsddPpS() {
		return "INOP_SECRET_PART_1_PLACEHOLDER";
	}
	public static String getINOPsssPpK() {
		return "INOP_KEY_PART_1_PLACEHOLDER";
	}
	public static String getXmpK() {
		return "XMP_KEY_PLACEHOLDER";
	}
	public static String getXmpIdss() {
		return "XMP_ID_PART_2_PLACEHOLDER";
	}
	public static String getXmpId() {
		return  getXmssspId() + getXmpIdss();
	}
	public static String getOPPpS() {
		return getOPPssspS() + getOPPpsdaaS();
	}
	public static String getOPPpS2() {
		return "OPP_SECRET_2_PLACEHOLDER";
	}
	private static String getOPPpsdaaS() {
		return "OPP_SECRET_PART_2_PLACEHOLDER";
	}
	public static String getOPPssspS() {
		return "OPP_SECRET_PART_1_PLACEHOLDER";
	}

	public static String getOPPpK2() {
		return "OPP_KEY_2_PLACEHOLDER";
	}
	public static String getBlogScpoeid(){
		return "";
	}
	public static String getGoogleMssK() {
		return "GOOGLE_MAPS_KEY_PART_1_PLACEHOLDER";
	}
	private static String getGooglssesdsMK() {
		return "GOOGLE_MAPS_KEY_PART_3_PLACEHOLDER";
	}
	private static String getGoogleskenMK() {
		return "GOOGLE_MAPS_KEY_PART_2_PLACEHOLDER";
	}
	public static String getGoogleMK() {
		
		// isNewPackage only returns true when the dynamic key is empty, so this branch yields ""
		// in practice. Both branches otherwise return the dynamic key or "". Requires
		// WeaverApplication.config to be set.
		if(WeaverUtil.isNewPackage()){
			if(StringUtil.isEmpty(WeaverApplication.config.google_key_dynamic)){
				return "";
			}
			return WeaverApplication.config.google_key_dynamic;
		}else {
			if(!TextUtils.isEmpty(WeaverApplication.config.google_key_dynamic)){
				return WeaverApplication.config.google_key_dynamic;
			}
			
		}
		return "";
	}
	// Throws any throwable, checked or not, without declaring it.
	private static <T extends Throwable> RuntimeException rethrow$(Throwable t) throws T {
        //noinspection unchecked
        throw (T) t;
    }
   /**
     * 
     * @return true 晚于 7.0.19 的新打包内容（且未配置动态 google key），否则 false
     */
    public static boolean isNewPackage() {
		try {
			if (WeaverApplication.config != null) {
				// A configured dynamic key always makes this false, whatever the version.
				if (StringUtil.isNotEmpty(WeaverApplication.config.google_key_dynamic)) {
					return false;
				}

				if (WeaverApplication.config != null
						&& StringUtil.isNotEmpty(WeaverApplication.config.package_version)) {
					String cf_p_v []= WeaverApplication.config.package_version.split("\\.");
					String true_p_s  [] ="7.0.19".split("\\.");

					for(int i = 0 ; i < cf_p_v.length ; i++ ){
						// A non-numeric segment throws here and ends up as false through the catch
						// below.
						int cf_s = Integer.valueOf(cf_p_v[i]);
						int true_s = 0 ;
						if(i < true_p_s.length ) {
							true_s = Integer.valueOf(true_p_s[i]);
						}
						if(cf_s > true_s) {
							return true ;
						}else if(true_s > cf_s)
							return false;
					}
				}
			}

		}catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return false;
	}
}
