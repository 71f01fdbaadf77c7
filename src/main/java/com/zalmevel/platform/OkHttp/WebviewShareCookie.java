package com.zalmevel.platform.OkHttp;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Shares cookies between the app's HTTP requests and its web pages: cookies the server sets on a
 * request go into the WebView cookie store, and each request sends the cookies the web pages hold
 * for its address. Where no WebView cookie store is available the cookies are kept in memory.
 */
public class WebviewShareCookie implements CookieJar {
    private static final CalCookieStore FALLBACK = new CalCookieStore();

    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        CookieManager manager = cookieManager();
        if (manager == null) {
            FALLBACK.saveFromResponse(url, cookies);
            return;
        }
        for (Cookie cookie : cookies) {
            manager.setCookie(url.toString(), cookie.toString());
        }
        manager.flush();
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        CookieManager manager = cookieManager();
        if (manager == null) {
            return FALLBACK.loadForRequest(url);
        }
        List<Cookie> result = new ArrayList<>();
        String header = manager.getCookie(url.toString());
        if (TextUtils.isEmpty(header)) {
            return result;
        }
        for (String pair : header.split(";")) {
            Cookie cookie = Cookie.parse(url, pair.trim());
            if (cookie != null) {
                result.add(cookie);
            }
        }
        return result;
    }

    private static CookieManager cookieManager() {
        try {
            return CookieManager.getInstance();
        } catch (Throwable e) {
            return null;
        }
    }
}
