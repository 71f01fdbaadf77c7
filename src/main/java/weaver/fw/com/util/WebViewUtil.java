package weaver.fw.com.util;

import android.webkit.WebView;

import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;

import weaver.fw.com.BrowserSelectActivity;

/**
 * Hands out the web page fragment of the browser kernel the user chose (BrowserSelectActivity):
 * the X5 one or the system WebView one.
 */
public class WebViewUtil {

    private static final WebViewUtil INSTANCE = new WebViewUtil();

    public static WebViewUtil getInstance() {
        return INSTANCE;
    }

    public BaseViewPagerFragment getWebFragment() {
        return BrowserSelectActivity.isUseX5() ? new TbsWebViewFragment() : new WebViewFragment();
    }

    /** Goes back in the fragment's page history; false when it cannot (or for null). */
    public boolean canWebViewGoBack(BaseViewPagerFragment fragment) {
        if (fragment instanceof TbsWebViewFragment) {
            com.tencent.smtt.sdk.WebView webView = ((TbsWebViewFragment) fragment).webView;
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            return false;
        }
        if (fragment instanceof WebViewFragment) {
            WebView webView = ((WebViewFragment) fragment).webView;
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return false;
    }
}
