/*
 * Builds the fragment's view once and keeps it in view. A later onCreateView only detaches that
 * view from its old parent and returns it, so the page is not reloaded. The root holds the
 * optional header and a WebView made by newWebView, which a subclass can override; initWebView
 * then sets it up before it is added. The first page comes either from loadAgentLink, whose async
 * answer feeds load, or straight from the "url" argument through load. The back button and back
 * key go through the WebView's history before finishing the activity, and onDestroy destroys the
 * WebView and clears the field that load and getCurrentUrl check.
 */
package com.zalmevel.platform.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.listener.WebViewFunction;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A web page, alone in WebViewActivity or as a tab of the main screen. Its arguments give the page:
 * "url" directly, or, with "shouldGetUrlFroamServer", the address the server's agent link
 * (/api/agent/client/link/home for "corpid"/"agentid") answers with. "title" and
 * "needFragmentHeader" give an optional title bar with a back button; extra request headers come
 * as "toheaders" (a JSON array of {name: value} objects).
 */
public class WebViewFragment extends BaseViewPagerFragment implements WebViewFunction {
    public WebView webView;
    private TextView titleView;
    private String url;
    private String title;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view can have only one parent, so the kept view is removed from its old container;
        // returning it while still attached would make the new container's addView throw.
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            return view;
        }
        Context context = inflater.getContext();
        // Missing arguments act as an empty Bundle, so every string read is null and every flag is
        // false.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        url = args.getString("url");
        title = args.getString("title");

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // A header needs "needFragmentHeader" true and "hideHead" false; "hideHead" wins when both
        // are set.
        boolean showHeader = args.getBoolean("needFragmentHeader", false) && !args.getBoolean("hideHead", false);
        if (showHeader) {
            root.addView(createHeader(context, args.getString("titleTextColor")));
        }
        webView = newWebView(context);
        initWebView(webView);
        // A height of 0 with weight 1 gives the WebView all the height left below the header.
        root.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        view = root;

        // Without an agentid the flag is ignored and the "url" argument is loaded. A null url
        // loads nothing.
        if (args.getBoolean("shouldGetUrlFroamServer", false) && StringUtil.isNotEmpty(args.getString("agentid"))) {
            loadAgentLink(args.getString("server"), args.getString("corpid"), args.getString("agentid"));
        } else {
            load(url, args.getString("toheaders"));
        }
        return view;
    }

    /** The WebView the page is shown in. */
    protected WebView newWebView(Context context) {
        return new WebView(context);
    }

    private void initWebView(WebView webView) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        webView.setWebViewClient(new WebViewClient() {
            // A null url returns true, so nothing is loaded for it.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http(s) pages stay in this WebView; other schemes are not handled here.
                return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                // The page's own title fills the bar only when there is a header (titleView is
                // set) and no "title" argument was given.
                if (titleView != null && TextUtils.isEmpty(title) && !TextUtils.isEmpty(pageTitle)) {
                    titleView.setText(pageTitle);
                }
            }
        });
    }

    private View createHeader(Context context, String titleTextColor) {
        float density = context.getResources().getDisplayMetrics().density;
        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        // The header is 48dp high, for example 96 px on a density of 2.0.
        header.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (48 * density)));
        int textColor = Color.BLACK;
        if (StringUtil.isNotEmpty(titleTextColor)) {
            try {
                // An unparsable colour makes parseColor throw; the exception is caught and the
                // text stays black.
                textColor = Color.parseColor(titleTextColor);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TextView back = new TextView(context);
        back.setText("<");
        back.setTextColor(textColor);
        back.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        back.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backListener(v);
            }
        });
        header.addView(back, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        titleView = new TextView(context);
        titleView.setText(title);
        titleView.setTextColor(textColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 with weight 1 gives the title the rest of the row after the back arrow, and a
        // long title is cut with an ellipsis.
        header.addView(titleView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return header;
    }

    /** Asks the server for the agent's page and loads the address it answers with. */
    private void loadAgentLink(final String server, final String corpid, final String agentid) {
        // The activity is read before the async work starts, and both callbacks use that
        // reference. It is null when the fragment is not attached.
        final Activity activity = getActivity();
        EMobileTask.doAsync(activity, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // A null corpid becomes empty. With server S, corpid "c1" and agentid "7" the
                // request is S/api/agent/client/link/home?corpid=c1&agentid=7&em_client_type=3.
                String linkUrl = server + "/api/agent/client/link/home?corpid=" + (corpid == null ? "" : corpid)
                        + "&agentid=" + agentid + "&em_client_type=3";
                return OkHttpHelper.getInstance(activity).getAndGetJson(linkUrl);
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject data) {
                String errcode = ActivityUtil.getDataFromJson(data, "errcode");
                // errcode is compared as text, so only "0" counts as success. The "tourl" answer
                // is stored in url, which getCurrentUrl uses until the WebView reports its own
                // address.
                if ("0".equals(errcode)) {
                    url = ActivityUtil.getDataFromJson(data, "tourl");
                    JSONArray toheaders = ActivityUtil.getArrDataFromJson(data, "toheaders");
                    // The headers array is turned back into text because load parses the same
                    // format as the "toheaders" argument.
                    load(url, toheaders == null ? null : toheaders.toString());
                } else if (activity != null) {
                    // The toast reads errmsg:errcode, for example "no access:403", and
                    // ExceptionToast shows a ServerMessageException's text as it is.
                    ExceptionWorkAndToast.ExceptionToast(activity, new ServerMessageException(
                            ActivityUtil.getDataFromJson(data, "errmsg") + ":" + errcode));
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                if (activity != null) {
                    ExceptionWorkAndToast.ExceptionToast(activity, e);
                }
            }
        });
    }

    private void load(String pageUrl, String toheaders) {
        // Nothing loads before the WebView exists, after onDestroy has cleared it, or for an empty
        // address.
        if (webView == null || StringUtil.isEmpty(pageUrl)) {
            return;
        }
        Map<String, String> headers = new HashMap<>();
        if (StringUtil.isNotEmpty(toheaders)) {
            try {
                // [{"A":"1"},{"B":"2","C":"3"}] gives the headers A, B and C. Entries that are not
                // objects are skipped, and a repeated key keeps its last value. Text that is not a
                // JSON array is caught, and the page loads without extra headers.
                JSONArray array = new JSONArray(toheaders);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject header = array.optJSONObject(i);
                    if (header == null) {
                        continue;
                    }
                    Iterator<String> keys = header.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        headers.put(key, header.optString(key));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        webView.loadUrl(pageUrl, headers);
    }

    @Override
    public String getCurrentUrl() {
        // The WebView's own address is preferred because it follows redirects and links. Before
        // the first page reports, the stored url is returned.
        if (webView != null && webView.getUrl() != null) {
            return webView.getUrl();
        }
        return url;
    }

    @Override
    public void backKeyDown() {
        // Goes back one page in the WebView's history; only on its first page does the back key
        // finish the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void backListener(View view) {
        // The header's back arrow behaves exactly like the back key.
        backKeyDown();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed before super.onDestroy and then set to null, so later load or
        // getCurrentUrl calls find no WebView.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
