/*
 * Builds OkHttp clients and uses them to run blocking JSON GET and POST calls, multipart uploads
 * and streamed file downloads. Each client runs an interceptor that passes the request through
 * getBuildHeader, which adds headers for language, token, package name, timezone and user agent.
 * Some helpers build a new client on every call through getOkhttpBuilder. Others reuse a client
 * that is built lazily once and kept in a field: singleokHttpClient, userSingleOkHttpClient,
 * WeaverUserHttpClient, okHttpClient and downloadClient. Most request helpers pass the response to
 * ResponseTimeUtil.getResponseServerTime, then parse the body with StringUtil.String2Json or throw
 * ServerMessageException with the status code. Some settings are read only when a client is built:
 * isTrustSsl, the locale and the static encryption keys. A reused client keeps the values that
 * held when it was first built.
 */
package com.zalmevel.platform.OkHttp;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.exception.TimeOutException;
import com.zalmevel.platform.listener.DownLoadBean;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.listener.HttpDownLoadListener;
import com.zalmevel.platform.listener.SizeDownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.ResponseTimeUtil;
import com.zalmevel.platform.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.text.NumberFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.Util;
import okhttp3.internal.http.RealResponseBody;
import okhttp3.internal.platform.Platform;
import okhttp3.logging.HttpLoggingInterceptor;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.GzipSource;
import okio.Okio;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.file.AppFileUtils;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.WeaverUtil;

/**
 * @desc OkHttpHelper
 */
public class OkHttpHelper {
    /**
     * Lazily built by getInstantceOkHttpClientforWebview with 10 s connect and 20 s read timeouts.
     * It is volatile because that method uses double-checked locking, and a thread that skips the
     * lock must still see a fully built client.
     */
    private volatile OkHttpClient okHttpClient = null;

    /**
     * Built once by getWeaverUserHttpClient and kept for the life of the singleton. Its requests
     * always carry the emheadercode and emheaderuserid headers, and its timeouts are 300 s.
     */
    private OkHttpClient WeaverUserHttpClient;

    /**
     * Private, so getInstance is the only way to obtain the helper.
     */
    private OkHttpHelper() {
    }

    /**
     * Builds a new client on every call, with a 20 s connect timeout and a 30 s read timeout. The
     * given accessToken is sent as a Token header on each request. Any failure while building,
     * such as a null socket factory, comes back wrapped in a RuntimeException.
     */
    public OkHttpClient getOkHttpClientForHeader(String accessToken) {
        try {
            return getOkhttpBuilder(20, 30, accessToken).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds a new client on every call, so nothing is pooled between calls. It uses the 20/30 s
     * timeouts and sends neither the Token header nor the auth headers.
     */
    public OkHttpClient getOkHttpClient() {
        try {
            return getOkhttpBuilder(20, 30).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * When authEncrpty is true, getBuildHeader adds emheadercode (the current access token) and
     * emheaderuserid (the configured user id) to every request made with the returned client.
     */
    public OkHttpClient getOkHttpClient(boolean authEncrpty) {
        try {
            return getOkhttpBuilder(20, 30, authEncrpty, null).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Wraps a response body and forwards contentType and contentLength to it. Its source() passes
     * each read through a ForwardingSource that keeps a running byte count.
     */
    public class DownloadResponseBody extends ResponseBody {
        private Response originalResponse;

        public DownloadResponseBody(Response originalResponse, DownLoadListener downLoadListener) {
            this.originalResponse = originalResponse;

        }

        @Override
        public MediaType contentType() {
            return originalResponse.body().contentType();
        }

        @Override
        public long contentLength() {
            return originalResponse.body().contentLength();
        }

        @Override
        public BufferedSource source() {
            // Each call to source() wraps the underlying source in a new ForwardingSource, so the
            // byte count starts again at zero for that wrapper.
            return Okio.buffer(new ForwardingSource(originalResponse.body().source()) {
                private long bytesReaded = 0;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytes = super.read(sink, byteCount);
                    // A read result of -1 marks the end of the stream and is not added. For
                    // example, reads of 8192, 3000 and then -1 leave the count at 11192.
                    bytesReaded += bytes == -1 ? 0 : bytes;
                    return bytes;
                }
            });
        }
    }

    /**
     * Same as the no-argument getOkHttpClient, but the caller sets the connect and read timeouts
     * in seconds. The write timeout stays at 30 s.
     */
    public OkHttpClient getOkHttpClient(int connectionTimeOutWithSeconds, int readTimeOutWithSeconds) {
        try {
            return getOkhttpBuilder(connectionTimeOutWithSeconds, readTimeOutWithSeconds).build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Passes authEncrpty false, so only the Token header is added on top of the common headers.
     */
    private OkHttpClient.Builder getOkhttpBuilder(int connectionTimeOutWithSeconds, int readTimeOutWithSeconds, String accessToken) {
        return getOkhttpBuilder(connectionTimeOutWithSeconds,readTimeOutWithSeconds,false,accessToken);
    }
    /**
     * The plain case: authEncrpty false and no Token header.
     */
    private OkHttpClient.Builder getOkhttpBuilder(int connectionTimeOutWithSeconds, int readTimeOutWithSeconds) {
        return getOkhttpBuilder(connectionTimeOutWithSeconds,readTimeOutWithSeconds,false,null);
    }

    /**
     * Every per-call client is built here. The locale is read once, at build time, so a client
     * built before the user changes language keeps the old Accept-Language value. Example: a
     * locale of zh/TW gives finalLanguage "zh_TW", so the header becomes "zh_TW-TW,zh;q=0.5". A
     * locale of en/US gives "en-US,zh;q=0.5".
     */
    private OkHttpClient.Builder getOkhttpBuilder(int connectionTimeOutWithSeconds, int readTimeOutWithSeconds, boolean authEncrpty, String accesstoken) {
        Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
        final String country = locale.getCountry();
        final String language = locale.getLanguage();
        String languageNew = language;
        if ("TW".equalsIgnoreCase(country)) {
            languageNew = "zh_TW";
        }
        final String finalLanguage = languageNew;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        // The custom hostname verifier is installed only in trust-all mode. Otherwise OkHttp's
        // default hostname check applies.
        if (isTrustSsl()) {
            builder.hostnameVerifier(hostNameVerifier());
        }
        // The factory comes from createSSLSocketFactory. It uses either the TrustAllCerts manager
        // or the platform trust manager, depending on isTrustSsl at the moment this client is
        // built.
        builder.sslSocketFactory(createSSLSocketFactory());
        // This application interceptor first rewrites the request headers through getBuildHeader.
        // It then unpacks gzip bodies itself. getBuildHeader sets an explicit Accept-Encoding
        // header, and when one is present OkHttp no longer decompresses gzip responses on its own.
        builder.addInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request build = getBuildHeader(chain, finalLanguage, country,authEncrpty,accesstoken).build();
                Response response = chain.proceed(build);
                if (response != null) {
                    try {
                        // Decompresses only when the server marks the body as gzip. Any other
                        // encoding, or none, returns the response unchanged.
                        if ("gzip".equalsIgnoreCase(response.header("Content-Encoding"))) {
                            // unpack gzip body and drop the now-invalid encoding/length headers
                            Response.Builder newBuilder = response.newBuilder();
                            GzipSource gzipSource = new GzipSource(response.body().source());
                            // Both headers are dropped because they describe the compressed bytes.
                            // For example, a 2048-byte compressed body that expands to 10 KB would
                            // otherwise still claim 2048 bytes.
                            newBuilder.headers(response.headers().newBuilder().removeAll("Content-Encoding").removeAll("Content-Length").build());
                            String contentType = response.header("Content-Type");
                            // A content length of -1 tells OkHttp the decoded length is unknown,
                            // so readers consume the body until end of stream.
                            newBuilder.body(new RealResponseBody(contentType, -1, Okio.buffer(gzipSource)));
                            return newBuilder.build();
                        }
                    } catch (Exception e) {
                        // If unpacking fails, the error is only logged and the original,
                        // still-compressed response is returned.
                        e.printStackTrace();
                    }
                }
                return response;
            }
        });
        builder.connectTimeout(connectionTimeOutWithSeconds, TimeUnit.SECONDS);
        builder.readTimeout(readTimeOutWithSeconds, TimeUnit.SECONDS);
        builder.writeTimeout(30, TimeUnit.SECONDS);
        // retryOnConnectionFailure lets OkHttp silently repeat a request once a connection fails,
        // so request bodies must be writable more than once.
        builder.retryOnConnectionFailure(true);
        // All per-call clients share cookies through WebviewShareCookie, even though each client
        // is otherwise new.
        builder.cookieJar(new WebviewShareCookie());
        // The encryption interceptor is added only if both key_encrypt and data_encrypt are
        // non-empty when this builder runs. It is added after the header interceptor, so it sees
        // requests that already carry the common headers. Responses reach it before the gzip step
        // above.
        if (StringUtil.isNotEmpty(key_encrypt) && StringUtil.isNotEmpty(data_encrypt)) {
            EncryptInterceptor encryptInterceptor = new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey,data_encrypt);
            builder.addInterceptor(encryptInterceptor);
        }
        return builder;
    }

    /**
     * Builds a new client with redirects turned off for both HTTP and HTTPS, so a 3xx response
     * comes back to the caller as it is. getAndGetJsonForbidRedicet relies on this to inspect the
     * Location header. This client has no gzip unpacking and no encryption interceptor.
     */
    public OkHttpClient getOkHttpClientForbidRedirect() {
        try {
            Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
            final String country = locale.getCountry();
            final String language = locale.getLanguage();
            String languageNew = language;
            if ("TW".equalsIgnoreCase(country)) {
                languageNew = "zh_TW";
            }
            final String finalLanguage = languageNew;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (isTrustSsl()) {
                builder.hostnameVerifier(hostNameVerifier());
            }
            builder.sslSocketFactory(createSSLSocketFactory());
            builder.addInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    // Only the common headers are added here, with no token and no auth headers.
                    Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                    Request request = builder.build();
                    Response response = chain.proceed(request);
                    return response;
                }
            });
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(30, TimeUnit.SECONDS);
            builder.writeTimeout(30, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            WebviewShareCookie webviewShareCookie = new WebviewShareCookie();
            builder.cookieJar(webviewShareCookie);
            builder.followRedirects(false);
            builder.followSslRedirects(false);
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Built on first use and then reused. This client rewrites form POSTs as JSON and stores
     * cookies in CalCookieStore instead of WebviewShareCookie. Because it is cached, the
     * isTrustSsl result, the locale and the encryption keys in force on the first call stay fixed
     * for later calls.
     */
    public OkHttpClient getSingleOkHttpClient() {
        if (singleokHttpClient == null) {
            try {
                Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                final String language = locale.getLanguage();
                String languageNew = language;
                if ("TW".equalsIgnoreCase(country)) {
                    languageNew = "zh_TW";
                }
                final String finalLanguage = languageNew;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (isTrustSsl()) {
                    builder.hostnameVerifier(hostNameVerifier());
                }
                builder.sslSocketFactory(createSSLSocketFactory());

                // form posts are re-sent as a JSON body
                Interceptor interceptor1 = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = getBuildHeader(chain, finalLanguage, country);

                        Request originalRequest = chain.request();
                        if (originalRequest.method().equals("POST")) {
                            if (originalRequest.body() instanceof FormBody) {
                                FormBody body = (FormBody) originalRequest.body();
                                JSONObject jsonObject = new JSONObject();
                                // Each form field becomes a string property of the JSON object.
                                // For example, the fields a=1 and b=2 become {"a":"1","b":"2"}.
                                // Form values are always strings, so numbers are not typed.
                                for (int i = 0; i < body.size(); i++) {
                                    try {
                                        jsonObject.put(body.name(i), body.value(i));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                // Calling post on the copied builder replaces the form body.
                                // OkHttp then sets the Content-Type header from this body's media
                                // type, which is application/json.
                                builder.post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString()));
                            }
                        }
                        return chain.proceed(builder.build());
                    }
                };
                // Sends each log line to LogUtils.showErrorLog under the tag "okhttp". At BODY
                // level, both headers and full bodies are logged.
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                    @Override
                    public void log(String message) {
                        LogUtils.showErrorLog("okhttp", message);
                    }
                }).setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor1);
                // The logger is added after the form-to-JSON interceptor, so it logs the converted
                // JSON request rather than the original form. It is added only when
                // LogUtils.shouldShow is true at the moment the client is built.
                if (LogUtils.shouldShow) {
                    builder.addInterceptor(interceptor);
                }

                builder.connectTimeout(20, TimeUnit.SECONDS);
                builder.readTimeout(30, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                // As in getOkhttpBuilder, encryption is added only when both keys are set. Because
                // this client is cached, keys set after its first build have no effect on it.
                if (StringUtil.isNotEmpty(key_encrypt) && StringUtil.isNotEmpty(data_encrypt)) {
                    EncryptInterceptor encryptInterceptor = new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey,data_encrypt);
                    builder.addInterceptor(encryptInterceptor);
                }
                builder.cookieJar(new CalCookieStore());
                singleokHttpClient = builder.build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return singleokHttpClient;
    }

    /**
     * Built once and reused. It differs from the per-call clients in three ways: a 20 s read
     * timeout, a connection pool that drops idle connections after one second, and no gzip
     * unpacking.
     */
    public OkHttpClient getUserSingleOkHttpClient() {
        if (userSingleOkHttpClient == null) {
            try {
                Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                final String language = locale.getLanguage();
                String languageNew = language;
                if ("TW".equalsIgnoreCase(country)) {
                    languageNew = "zh_TW";
                }
                final String finalLanguage = languageNew;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (isTrustSsl()) {
                    builder.hostnameVerifier(hostNameVerifier());
                }
                builder.sslSocketFactory(createSSLSocketFactory());

                Interceptor interceptor1 = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                        Request newRequest = builder.build();
                        return chain.proceed(newRequest);
                    }
                };
                // Uses HttpLoggingInterceptor's default logger rather than LogUtils.
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor1);
                if (LogUtils.shouldShow) {
                    builder.addInterceptor(interceptor);
                }

                builder.connectTimeout(20, TimeUnit.SECONDS);
                builder.readTimeout(20, TimeUnit.SECONDS);
                builder.writeTimeout(30, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                // ConnectionPool(5, 1, SECONDS) keeps at most five idle connections and closes
                // each one after it has been idle for one second.
                builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
                builder.cookieJar(new WebviewShareCookie());
                if (StringUtil.isNotEmpty(key_encrypt) && StringUtil.isNotEmpty(data_encrypt)) {
                    EncryptInterceptor encryptInterceptor = new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey,data_encrypt);
                    builder.addInterceptor(encryptInterceptor);
                }
                userSingleOkHttpClient = builder.build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return userSingleOkHttpClient;
    }


    /**
     * Cache for getSingleOkHttpClient. It stays null until that method is first called.
     */
    private OkHttpClient singleokHttpClient;
    /**
     * Cache for getUserSingleOkHttpClient. It stays null until that method is first called.
     */
    private OkHttpClient userSingleOkHttpClient;
    //http信任所有证书
    private class TrustAllCerts implements X509TrustManager {
        /**
         * Both check methods return without throwing, so no certificate chain is rejected.
         * createSSLSocketFactory and downL install this manager only when isTrustSsl returns true.
         */
        @Override
        public void checkClientTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        }

        @Override
        public void checkServerTrusted(X509Certificate[] x509Certificates, String authType) throws CertificateException {
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[]{};
        }
    }

    /**
     * A null map is treated as empty and sent as "{}". Each entry becomes a JSON property, and the
     * request goes through the cached user client. On a 2xx response, the body and the original
     * map go to StringUtil.String2Json. Any other status throws ServerMessageException with the
     * code.
     */
    public JSONObject postJsonAndGetJsonWithUserOkhttpclient(String url, Map<String, Object> paramsMap) throws Exception {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        JSONObject params = new JSONObject();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())).build();
        Response response = getUserSingleOkHttpClient().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, paramsMap);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }

    /**
     * Same flow as the user-client variant, but sent through getSingleOkHttpClient. That client's
     * form-to-JSON conversion does not apply here, because the body is already JSON.
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, Map<String, Object> paramsMap) throws Exception {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        JSONObject params = new JSONObject();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())).build();
        Response response = getSingleOkHttpClient().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, paramsMap);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }

    /**
     * Sends the request through the shared client from getInstantceOkHttpClientforWebview, not
     * through the single client its name suggests. Every param value must be non-null, because
     * toString is called on it for the form body. Header values must also be non-null, because
     * contains is called on them.
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, Map<String, Object> paramsMap, Map<String, String> headerMap, String method) throws Exception {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        boolean isContainsJson = false;
        JSONObject params = new JSONObject();
        FormBody.Builder parmBuilder = new FormBody.Builder();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
            parmBuilder.add(entry.getKey(), entry.getValue().toString());
        }
        Request request = null;
        Request.Builder requestBuilder = new Request.Builder();
        if (headerMap != null) {
            for (Map.Entry<String, String> entry : headerMap.entrySet()) {
                requestBuilder.addHeader(entry.getKey(), entry.getValue());
                String value = entry.getValue();
                // If any header value mentions application/json (for example "Content-Type:
                // application/json; charset=utf-8"), a POST sends the params as JSON. Otherwise a
                // POST sends them as a URL-encoded form.
                if (value.contains("application/json")) {
                    isContainsJson = true;
                }
            }
        }
        // Any method other than POST, including a null or empty one, is sent as GET, with the
        // params added to the query string.
        if (StringUtil.isNotEmpty(method) && method.equalsIgnoreCase("POST")) {
            RequestBody body = null;
            if (isContainsJson) {
                body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
            } else {
                body = parmBuilder.build();
            }
            request = requestBuilder.url(url).post(body).build();
        } else {
            request = requestBuilder.url(url).get().build();
            if (paramsMap.size() != 0) {
                HttpUrl.Builder urlBuilder = request.url().newBuilder();
                for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                    urlBuilder.addEncodedQueryParameter(entry.getKey(), entry.getValue().toString());
                }
                // requestBuilder still holds the caller's headers and the GET method, so
                // rebuilding it from the new URL keeps them.
                requestBuilder.url(urlBuilder.build());
                request = requestBuilder.build();
            }
        }
        Response response = getInstantceOkHttpClientforWebview().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            try {
                // This overload parses the body directly instead of through String2Json. A
                // non-empty body that is not a JSON object is thrown back as
                // ServerMessageException carrying the body text. An empty body returns null.
                return new JSONObject(result);

            } catch (Exception e) {
                if (StringUtil.isNotEmpty(result)) {
                    throw new ServerMessageException(result);
                } else {
                    return null;
                }
            }
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }

    /**
     * Sends a JSON array as the body through the cached single client. No params are passed to
     * String2Json for context.
     */
    public JSONObject postJsonAndGetJsonWithSinglgeOkhttpclient(String url, JSONArray array) throws Exception {
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), array.toString())).build();
        Response response = getSingleOkHttpClient().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, null);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }


    /**
     * 创建 SSLSocketFactory 对象
     *
     * @return
     */
    private SSLSocketFactory createSSLSocketFactory() {
        SSLSocketFactory ssfFactory = null;
        // In trust-all mode, a TLS context is set up with TrustAllCerts and a new SecureRandom.
        // Otherwise the factory is built from OkHttp's internal platform trust manager and SSL
        // context, the same ones OkHttp picks by default. Those classes are internal OkHttp API,
        // so they depend on the OkHttp version in use.
        if (isTrustSsl()) {
            try {
                SSLContext sc = SSLContext.getInstance("TLS");
                sc.init(null, new TrustManager[]{new TrustAllCerts()}, new SecureRandom());
                ssfFactory = sc.getSocketFactory();
            } catch (Exception e) {

            }
        } else {
            X509TrustManager x509TrustManager;
            try {
                x509TrustManager = Util.platformTrustManager();
                SSLContext sslContext = Platform.get().getSSLContext();
                sslContext.init(null, new TrustManager[]{x509TrustManager}, null);
                ssfFactory = sslContext.getSocketFactory();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        return ssfFactory;
    }

    /**
     * The single shared helper. All of its cached clients and state live as long as the process.
     */
    private static OkHttpHelper instance = null;

    /**
     * Captured once, on the first getInstance call. getBuildHeader sends it as the adpn header. If
     * reading it failed, it stays null and the header is left out.
     */
    private static String packAgeName;

    /**
     * Synchronized, so only one instance is ever created. The context is used only on that first
     * call. Later calls ignore their argument, and a null context makes the first call fall back
     * to WeaverApplication.getInstance() for the package name.
     */
    public static synchronized OkHttpHelper getInstance(Context context) {
        if (instance == null) {
            instance = new OkHttpHelper();

            try {
                if (context == null) {
                    packAgeName = WeaverApplication.getInstance().getPackageName();
                } else {
                    packAgeName = context.getPackageName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return instance;
    }

    /**
     * Holds the call most recently started by the five-argument uploadFile or by
     * uploadFileWeaverUrl. A newer upload replaces it, so cancelUploadFile can stop only the
     * latest one.
     */
    private Call uploadFileCall;

    /**
     * Built on the first getDownloadOkHttpClient2 call. On each later call it is replaced by a
     * copy whose network interceptor is rebuilt.
     */
    private OkHttpClient downloadClient;

    /**
     * getBuildHeader reads this on every request, so a new token reaches even the cached clients.
     * isTrustSsl also reads it, but only when a client is built.
     */
    private String access_token;

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getAccess_token() {
        return access_token;
    }


    /**
     * get
     *
     * @param url
     */
    public JSONObject getAndGetJson(String url) throws Exception {
        // A new client is built for each call. On a non-2xx status, this method closes the
        // response before throwing. The status code is still available afterwards, because it is
        // held on the Response object rather than in the body.
        OkHttpClient okHttpClient = getOkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                response.close();
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }

    /**
     * get
     *
     * @param url
     */
    public JSONObject getAndGetJsonForAuth(String url) throws Exception {
        // Uses an authEncrpty client, so the request also carries emheadercode and emheaderuserid.
        // Otherwise it works like getAndGetJson.
        OkHttpClient okHttpClient = getOkHttpClient(true);

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }

    /**
     * post
     *
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject postAndGetJsonForAuth(String url, NameValuePair... params) throws Exception {
        // Sends the name/value pairs as a URL-encoded form through an authEncrpty client. With no
        // pairs, the form body is empty.
        OkHttpClient okHttpClient = getOkHttpClient(true);
        FormBody.Builder parmBuilder = new FormBody.Builder();
        for (NameValuePair nameValuePair : params) {
            parmBuilder.add(nameValuePair.getName(), nameValuePair.getValue());
        }

        Request request = new Request.Builder().url(url).post(parmBuilder.build()).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            // The varargs array is passed to String2Json unchanged, along with the URL.
            JSONObject json = StringUtil.String2Json(result, url, params);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }


    /**
     * get
     *
     * @param url
     */
    public String getAndGetString(String url) throws Exception {
        // Returns the raw body text without parsing. A non-2xx status throws
        // ServerMessageException.
        OkHttpClient okHttpClient = getOkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            return result;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }

    /**
     * get
     *
     * @param url
     */
    public JSONObject getAndGetJson(String url, int connectTimeOut, int readTimeOut) throws Exception {
        // Same as getAndGetJson, but the caller's timeouts are used. Each call builds a new client
        // with those values.
        OkHttpClient okHttpClient = getOkHttpClient(connectTimeOut, readTimeOut);

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }


    /**
     * get
     *
     * @param url
     */
    public JSONObject getAndGetJsonForbidRedicet(String url) throws Exception {
        // The client does not follow redirects, so a 3xx response reaches this method.
        // isSuccessful is false for 3xx, so redirects are handled in the else branch.
        OkHttpClient okHttpClient = getOkHttpClientForbidRedirect();

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            if (response.isRedirect()) {
                String location = response.header("Location", "");
                if (location.replaceFirst("https://", "http://").equals(url)) {
                    throw new RedircetException("302 Redirect");
                } else {
                    throw new ServerMessageException("Redirect error, redirect location:" + location);
                }
            } else {
                if (response == null) {
                    throw new ServerMessageException("request failed, response is null");
                } else {
                    throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
                }
            }

        }

    }

    /**
     * get
     *
     * @param url
     */
    public JSONObject getAndGetJsonWithSingleHttpClient(String url) throws Exception {
        // Uses the cached user client, with its 20 s read timeout and short-lived pool, rather
        // than a new client.
        OkHttpClient okHttpClient = getUserSingleOkHttpClient();

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }


    /**
     * post
     *
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject postAndGetJson(String url, NameValuePair... params) throws Exception {
        // Sends the pairs as a URL-encoded form through a new client. The pairs are then passed to
        // String2Json together with the result.
        OkHttpClient okHttpClient = getOkHttpClient();
        FormBody.Builder parmBuilder = new FormBody.Builder();
        for (NameValuePair nameValuePair : params) {
            parmBuilder.add(nameValuePair.getName(), nameValuePair.getValue());
        }

        Request request = new Request.Builder().url(url).post(parmBuilder.build()).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, params);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }


    /**
     * post根据header
     *
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject postAndGetJsonForHeader(String url, JSONObject params,String accessToken) throws Exception {
        // Sends the given JSON object as the body, with accessToken as the Token header. params
        // must be non-null, because toString is called on it.
        OkHttpClient okHttpClient = getOkHttpClientForHeader(accessToken);


        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, params);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }

    /**
     * post
     *
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject postAndGetJsonWithSingleHttpClient(String url, Map<String, Object> paramsMap) throws Exception {
        // Despite its name, this method uses the cached user client, and it sends JSON, not a
        // form. A null map is sent as "{}".
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        JSONObject params = new JSONObject();
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }
        OkHttpClient okHttpClient = getUserSingleOkHttpClient();
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, paramsMap);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }


    public JSONObject postJsonAndGetJson(String url, Map<String, Object> paramsMap) throws Exception {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        // The try wraps the whole loop, so the first put that throws stops it. For example, a
        // Double.NaN value (which org.json rejects) drops that entry and every entry after it in
        // map order.
        JSONObject params = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                // On Android's org.json, putting a null value removes the key, so null entries are
                // left out of the JSON body.
                params.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Request.Builder builder = new Request.Builder();
        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        } catch (Exception e) {

        }
        Request request = builder.url(url).post(requestBody).build();
        // A new default client is built for each call. The parsed result comes from String2Json.
        Response response = getOkHttpClient().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, paramsMap);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }

    /**
     * Same body building as postJsonAndGetJson, but it uses caller timeouts and returns the raw
     * response text without parsing it.
     */
    public String postJsonAndGetString(String url, Map<String, Object> paramsMap, int connectTimeOut, int readTimeOut) throws Exception {
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        JSONObject params = new JSONObject();
        try {
            for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        Request.Builder builder = new Request.Builder();
        RequestBody requestBody = null;
        try {
            requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString());
        } catch (Exception e) {

        }
        Request request = builder.url(url).post(requestBody).build();
        Response response = getOkHttpClient(connectTimeOut, readTimeOut).newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            return result;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }


    /**
     * post的json
     *
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject postJsonObjectAndGetJson(String url, JSONObject params) throws Exception {
        // The JSON object is sent as it is and also passed to String2Json. It must be non-null.
        Request request = new Request.Builder().url(url).post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), params.toString())).build();
        Response response = getOkHttpClient().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, params);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }


    /**
     * post
     *
     * @param url
     * @return
     * @throws Exception
     */
    public JSONObject postAndGetJson(String url, Map<String, String> paramsMap) throws Exception {
        // A null map gives an empty form body. Each value is added as a form field, and OkHttp
        // URL-encodes it.
        if (paramsMap == null) {
            paramsMap = new HashMap<>();
        }
        FormBody.Builder parmBuilder = new FormBody.Builder();
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            parmBuilder.add(entry.getKey(), entry.getValue());
        }

        Request request = new Request.Builder().url(url).post(parmBuilder.build()).build();
        Response response = getOkHttpClient().newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            return StringUtil.String2Json(result, url, paramsMap);
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }
    }

    /**
     * Downloads through getDownloadOkHttpClient2, which reuses one cached client across calls.
     * saveFile must name a file, not a directory. Failures after the request is made go only to
     * the listener and are not thrown, and the method still returns saveFile.
     */
    public File downLoadFileSingleClient(String url, File saveFile, final DownLoadListener downLoadListener) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        float downSize = 0;
        FileOutputStream os = null;
        BufferedInputStream bs = null;
        // For a null or directory target, the listener receives one FileNotFoundException and a
        // separate instance is thrown. The caller therefore gets the exception even when a
        // listener was told.
        if (saveFile == null || saveFile.isDirectory()) {
            Exception e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }
        Request request = new Request.Builder().url(url).build();
        OkHttpClient downloadClientLocal;
        downloadClientLocal = getDownloadOkHttpClient2(downLoadListener);
        Response response = downloadClientLocal.newCall(request).execute();
        // The file name is read from Content-Disposition before the body is consumed.
        // getHeaderFileName returns "" when there is no usable name.
        String fileName = getHeaderFileName(response);
        ResponseTimeUtil.getResponseServerTime(response);
        float lenth = 0;
        if (response.isSuccessful()) {
            SizeDownLoadListener sizeDownLoadListener = null;
            if (downLoadListener instanceof SizeDownLoadListener) {
                sizeDownLoadListener = (SizeDownLoadListener) downLoadListener;
            }
            try {
                ResponseBody body = response.body();
                lenth = body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(saveFile);
                bs = new BufferedInputStream(is);

                while ((len = bs.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    downSize += len;
                    if (downLoadListener != null) {
                        // A percentage is reported only when the server gave a length. For
                        // example, with 2048 bytes declared, reading the first 1024 reports 50.
                        // When the length is unknown (-1), no percentage is sent, but a
                        // SizeDownLoadListener still receives the byte count together with -1.
                        if (lenth > 0) {
                            downLoadListener.onDownLoading((long) ((downSize / lenth) * 100));
                        }
                    }
                    if (sizeDownLoadListener != null) {
                        //有大小的回调
                        sizeDownLoadListener.onDownLoading(downSize, lenth);
                    }

                }


                if (downLoadListener != null) {
                    // Renames only when the server gave a name and the local name does not split
                    // into exactly two parts on dots. "tmp" and "a.b.pdf" get renamed, while
                    // "a.pdf" keeps its name. The success payload holds filename and filepath when
                    // the rename worked, and null otherwise.
                    if (StringUtil.isNotEmpty(fileName) && saveFile.getName().split("\\.").length != 2) {
                        String parent = saveFile.getParent();
                        File rename = new File(parent + File.separator + fileName);
                        boolean res = saveFile.renameTo(rename);
                        if (res) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", fileName);
                            jsonObject.put("filepath", rename.getAbsolutePath());
                            downLoadListener.success(jsonObject);
                        } else {
                            downLoadListener.success(null);
                        }
                    } else {
                        downLoadListener.success(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (downLoadListener != null) {
                    downLoadListener.failed(e);
                }
            } finally {
                try {
                    if (os != null)
                        os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (bs != null)
                        bs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // On a non-2xx status, only the listener is told. Without a listener, the method
            // returns saveFile silently.
            if (downLoadListener != null) {
                Exception e;
                if (response == null) {
                    e = new ServerMessageException("request failed, response is null");
                } else {
                    e = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
                }
                downLoadListener.failed(e);
            }
        }

        return saveFile;
    }

    /**
     * The first call builds the download client. Later calls copy it with newBuilder, which keeps
     * its connection pool and settings. They clear its network interceptors and add a new one tied
     * to the current listener and locale. If rebuilding fails, a new client is built from scratch.
     */
    public OkHttpClient getDownloadOkHttpClient2(DownLoadListener downLoadListener) {
        if (downloadClient == null) {
            downloadClient = getDownloadOkHttpClient(downLoadListener);
        } else {
            try {
                Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                final String language = locale.getLanguage();
                String languageNew = language;
                if ("TW".equalsIgnoreCase(country)) {
                    languageNew = "zh_TW";
                }
                final String finalLanguage = languageNew;
                //拦截器
                Interceptor interceptor = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Runs as a network interceptor, so it applies again on every network hop,
                        // including redirect follow-ups. Unlike the interceptor in
                        // getDownloadOkHttpClient, it keeps the Accept-Encoding and Connection
                        // values from getBuildHeader.
                        Request.Builder builder = getBuildHeader(chain, finalLanguage, country);

                        builder.removeHeader("Content-Type");
                        // The configured list names extra headers to strip from download requests.
                        // A null list strips nothing.
                        if (WeaverApplication.config.and_download_header_remove_list != null) {
                            for (String headerKey : WeaverApplication.config.and_download_header_remove_list) {
                                builder.removeHeader(headerKey);
                            }
                        }
                        Response response = chain.proceed(builder.build());
                        ResponseTimeUtil.getResponseServerTime(response);

                        // The body is wrapped in DownloadResponseBody, which forwards the original
                        // body's type, length and bytes.
                        Response build = response.newBuilder()
                                .body(new DownloadResponseBody(response, downLoadListener))
                                .build();
                        return build;
                    }
                };
                OkHttpClient.Builder builder = downloadClient.newBuilder();
                // Clearing first makes sure only one download interceptor runs. Without it, each
                // call would add another one, and headers would be rewritten once for each
                // interceptor added.
                builder.networkInterceptors().clear();
                builder.addNetworkInterceptor(interceptor);

                downloadClient = builder.build();
            } catch (Exception e) {
                e.printStackTrace();
                downloadClient = getDownloadOkHttpClient(downLoadListener);
            }
        }
        return downloadClient;
    }

    /**
     * Builds a new download client on each call. It has a network interceptor, a 20 s connect, 25
     * s read and 60 s write timeouts, and shares cookies through WebviewShareCookie. It adds
     * neither encryption nor logging.
     */
    public OkHttpClient getDownloadOkHttpClient(DownLoadListener downLoadListener) {
        try {
            Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
            final String country = locale.getCountry();
            final String language = locale.getLanguage();
            String languageNew = language;
            if ("TW".equalsIgnoreCase(country)) {
                languageNew = "zh_TW";
            }
            final String finalLanguage = languageNew;
            OkHttpClient.Builder builder = new OkHttpClient.Builder();

            if (isTrustSsl()) {
                builder.hostnameVerifier(hostNameVerifier());
            }
            builder.sslSocketFactory(createSSLSocketFactory());
            //拦截器
            Interceptor interceptor = new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Request.Builder builder = getBuildHeader(chain, finalLanguage, country);
                    // Each header is removed before being added, because addHeader appends.
                    // Removing first leaves these headers with a single value, replacing the ones
                    // added by getBuildHeader and by OkHttp itself.
                    builder.removeHeader("Accept-Encoding");
                    builder.addHeader("Accept-Encoding", "gzip,identitfy");
                    builder.removeHeader("Content-Type");
                    builder.removeHeader("Connection");
                    builder.addHeader("Connection", "keep-alive");
                    if (WeaverApplication.config.and_download_header_remove_list != null) {
                        for (String headerKey : WeaverApplication.config.and_download_header_remove_list) {
                            builder.removeHeader(headerKey);
                        }
                    }
                    Response response = chain.proceed(builder.build());
                    ResponseTimeUtil.getResponseServerTime(response);

                    Response build = response.newBuilder()
                            .body(new DownloadResponseBody(response, downLoadListener))
                            .build();
                    return build;
                }
            };

            builder.addNetworkInterceptor(interceptor);
            builder.connectTimeout(20, TimeUnit.SECONDS);
            builder.readTimeout(25, TimeUnit.SECONDS);
            builder.writeTimeout(60, TimeUnit.SECONDS);
            builder.retryOnConnectionFailure(true);
            WebviewShareCookie webviewShareCookie = new WebviewShareCookie();
            builder.cookieJar(webviewShareCookie);
            return builder.build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Shortcut without Token or auth headers.
     */
    public Request.Builder getBuildHeader(Interceptor.Chain chain, String finalLanguage, String country) {
        return getBuildHeader(chain, finalLanguage, country, false, null);
    }

    /**
     * Shortcut that adds only the Token header.
     */
    public Request.Builder getBuildHeader(Interceptor.Chain chain, String finalLanguage, String country, String accesstok) {
        return getBuildHeader(chain, finalLanguage, country, false, accesstok);
    }

    /**
     * Copies the request in the chain and appends the common headers. addHeader appends rather
     * than replaces, so a name already on the request gets a second value. Only User-Agent is
     * removed before being added. Interceptors call this on every request, so the access_token
     * field is read at send time.
     */
    public Request.Builder getBuildHeader(Interceptor.Chain chain, String finalLanguage, String country, boolean authEncrpty, String accesstoken) {
        Request originalRequest = chain.request();
        Request.Builder builder = originalRequest.newBuilder();
        String localeTag = "";
        // Example: finalLanguage "en" and country "US" give "en-US,zh;q=0.5", which lists Chinese
        // as a lower-weight fallback.
        localeTag = finalLanguage + "-" + country + ",zh;q=0.5";
        builder.addHeader("Accept-Language", localeTag).addHeader("Accept-Encoding", "identity").addHeader("Connection", "keep-alive").addHeader("Accept", "*/*").addHeader("Accept-Charset", "utf-8;q=0.7,*;q=0.7").addHeader("emclienttag", ActivityUtil.getUpdateClientid(WeaverApplication.application));
        // The per-client token goes in the Token header. The shared access_token field, if set,
        // goes in both access_token and emaccesstk.
        if (StringUtil.isNotEmpty(accesstoken)) {
            builder.addHeader("Token", accesstoken);
        }
        if (StringUtil.isNotEmpty(access_token)) {
            builder.addHeader("access_token", access_token);
            builder.addHeader("emaccesstk", access_token);
        }
        if (StringUtil.isNotEmpty(packAgeName)) {
            builder.addHeader("adpn", packAgeName);
        }
        try {
            // Sends the short, non-daylight display name of the device's default zone. If reading
            // the zone or adding the header fails, the error is logged and the header is left out.
            // OkHttp rejects header values with non-ASCII characters.
            String timezone = TimeZone.getDefault().getDisplayName(false, 0);
            builder.addHeader("Timezone", timezone);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removed first so the request carries exactly one User-Agent. OkHttp adds its own default
        // only when the header is absent.
        builder.removeHeader("User-Agent");
        builder.addHeader("User-Agent", ActivityUtil.getUseAgentStr(WeaverApplication.application, ""));
        builder.addHeader("device_type", "1");
        // An exception here is caught, so the request still goes out. If the token is set but the
        // user id is null, only emheadercode is added, because OkHttp rejects a null header value.
        if (authEncrpty) {
            try {
                builder.addHeader("emheadercode", getAccess_token());
                builder.addHeader("emheaderuserid", WeaverApplication.config.contacts.userId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return builder;
    }

    /**
     * Gets a file name from Content-Disposition by stripping the known prefixes, double quotes and
     * semicolons, then URL-decoding the rest. Example: `attachment; filename="report.pdf"` gives
     * report.pdf. A name that does not split into exactly two parts on dots is rejected, so
     * my.report.pdf returns "". Decoding also turns "+" into a space.
     */
    public static String getHeaderFileName(Response response) {
        String fileName = response.header("Content-Disposition");
        if (!TextUtils.isEmpty(fileName)) {
            fileName = fileName.replace("attachment;filename=", "").replace("attachment; filename=", "").replace("filename*=utf-8", "")
                    .replace("\"", "").replace(";", "");
            try {
                fileName = URLDecoder.decode(fileName, "utf-8");
                if (StringUtil.isNotEmpty(fileName) && fileName.split("\\.").length == 2) {
                    // The regex "/?=" splits on every "=" together with a slash before it, if
                    // there is one. The last piece is kept and any '' pairs are removed. For
                    // example, "a?=b.pdf" becomes "b.pdf".
                    if (fileName.contains("?=")) {
                        String[] split = fileName.split("/?=");
                        fileName = split[split.length - 1].replace("''", "");
                    }
                    return fileName;
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    /**
     * Uses a new download client and a 3 KB buffer. Unlike downLoadFileSingleClient, it logs
     * failures to a file and treats some error outcomes as success, as described below.
     */
    public File downLoadFile(String url, File saveFile, final DownLoadListener downLoadListener) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[3 * 1024];
        int len = 0;
        float downSize = 0;
        FileOutputStream os = null;
        BufferedInputStream bs = null;
        if (saveFile == null || saveFile.isDirectory()) {
            Exception e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }
        Request request = new Request.Builder().url(url).build();
        OkHttpClient downloadClientLocal;
        downloadClientLocal = getDownloadOkHttpClient(downLoadListener);
        Response response = downloadClientLocal.newCall(request).execute();
        String fileName = getHeaderFileName(response);
        ResponseTimeUtil.getResponseServerTime(response);
        float lenth = 0;
        int code = response.code();
        // A 500 or 404 is logged and then reported through success, with the status as text (for
        // example "404"), not through failed. The response is closed and saveFile is returned
        // untouched.
        if (500 == code || 404 == code) {
            LogUtils.writeLog2File("RequsetRecord/Okhttp/downLoadFile", "url:" + url + " \n code : request failed, response code:" + response.code() + ",response string:" + response.toString());
            if (downLoadListener != null) {
                downLoadListener.success(code + "");
            }
            response.close();
            return saveFile;
        }
        if (response.isSuccessful()) {
            SizeDownLoadListener sizeDownLoadListener = null;
            if (downLoadListener instanceof SizeDownLoadListener) {
                sizeDownLoadListener = (SizeDownLoadListener) downLoadListener;
            }
            try {
                ResponseBody body = response.body();
                lenth = body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(saveFile);
                bs = new BufferedInputStream(is);

                while ((len = bs.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    downSize += len;
                    if (downLoadListener != null) {
                        if (lenth > 0) {
                            downLoadListener.onDownLoading((long) ((downSize / lenth) * 100));
                        }
                    }
                    if (sizeDownLoadListener != null) {
                        //有大小的回调
                        sizeDownLoadListener.onDownLoading(downSize, lenth);
                    }

                }


                if (downLoadListener != null) {
                    if (StringUtil.isNotEmpty(fileName) && saveFile.getName().split("\\.").length != 2) {
                        String parent = saveFile.getParent();
                        File rename = new File(parent + File.separator + fileName);
                        boolean res = saveFile.renameTo(rename);
                        if (res) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", fileName);
                            jsonObject.put("filepath", rename.getAbsolutePath());
                            downLoadListener.success(jsonObject);
                        } else {
                            downLoadListener.success(null);
                        }
                    } else {
                        downLoadListener.success(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (downLoadListener != null) {
                    // A body that ends before its declared length produces this message. Such a
                    // download is reported as success(null), so a short file counts as finished.
                    // Any other error goes to failed.
                    if (e.toString().contains("source exhausted prematurely")) {
                        downLoadListener.success(null);
                    } else {
                        downLoadListener.failed(e);
                    }
                }
            } finally {
                try {
                    if (os != null)
                        os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (bs != null)
                        bs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Other non-2xx statuses are written to the request log before the listener is told.
            // Without a listener, the method returns silently.
            LogUtils.writeLog2File("RequsetRecord/Okhttp/downLoadFile", "url:" + url + " \n code2 : request failed, response code:" + response.code() + ",response string:" + response.toString());
            if (downLoadListener != null) {
                Exception e;
                if (response == null) {
                    e = new ServerMessageException("request failed, response is null");
                } else {
                    e = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
                }
                downLoadListener.failed(e);
            }
        }

        return saveFile;
    }

    /**
     * Uploads without the emheadercode and emheaderuserid auth headers.
     */
    public JSONObject uploadImage(String url, File saveFile, DownLoadListener downLoadListener, Map<String, String> postParam) throws Exception {
        return uploadImage(url, saveFile, false, downLoadListener, postParam);
    }

    /**
     * Posts the file as the "media" part, with its name URL-encoded and its type from getMimeType.
     * Each postParam entry becomes a text part. The listener goes into ProgressRequestBody and
     * also receives the final success or failure.
     */
    public JSONObject uploadImage(String url, File saveFile, boolean authEncrpty, DownLoadListener downLoadListener, Map<String, String> postParam) throws Exception {

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        int progress = 0;

        ProgressRequestBody body = new ProgressRequestBody(progress, MediaType.parse(getMimeType(saveFile)), saveFile, downLoadListener);

        multipartBodyBuilder.addFormDataPart("media", URLEncoder.encode(saveFile.getName(), "utf-8"), body);

        if (postParam != null && postParam.size() > 0) {
            Set<Map.Entry<String, String>> entries = postParam.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }

        MultipartBody build = multipartBodyBuilder.build();

        Request request = new Request.Builder().url(url).post(build).build();
        OkHttpClient okHttpClient = getOkHttpClient(authEncrpty);
        Call call = okHttpClient.newCall(request);
        Response response = null;
        Exception exception = null;

        try {
            // An IOException from execute, such as a timeout or a cancel, is written to the upload
            // log and rethrown wrapped in a new IOException. The listener is not told.
            response = call.execute();
        } catch (IOException e) {
            try {
                if (postParam != null) {
                    LogUtils.writeLog2File("RequsetRecord/Okhttp/uploadImage", url + "\n" + postParam.toString() + "\n" + e.toString());
                } else {
                    LogUtils.writeLog2File("RequsetRecord/Okhttp/uploadImage", url + " \n " + e.toString());
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            throw new IOException(e);
        }
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, postParam);
            if (downLoadListener != null) {
                downLoadListener.success(json);
            }
            return json;
        } else {
            if (postParam != null) {
                LogUtils.writeLog2File("RequsetRecord/Okhttp/uploadImage", url + " \n \n" + postParam.toString() + "\n" + "request failed, response code:" + response.code() + ",response string:" + response.toString());
            } else {
                LogUtils.writeLog2File("RequsetRecord/Okhttp/uploadImage", url + " \n " + "request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            // Without a listener, the TimeOutException is thrown. With one, it is replaced by a
            // ServerMessageException carrying the status code, which is passed to failed and then
            // thrown.
            exception = new TimeOutException("请求失败");
            if (downLoadListener != null) {
                if (response == null) {
                    exception = new ServerMessageException("request failed, response is null");
                } else {
                    exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
                }
                downLoadListener.failed(exception);
            }
            throw exception;
        }
    }


    /**
     * First asks the face-library endpoint whether encryption is on and stores that in the shared
     * Constants.isrsa flag. In the encrypted path, the url argument is ignored. The images are
     * sent encrypted as Base64 JSON to /api/face/verifyforbase64, and the method returns null if
     * any step yields nothing. In the plain path, both files go as multipart parts to url.
     */
    public JSONObject verfyFace(String url, File envFile, File bestFile, Map<String, String> params) throws Exception {
        WeaverApplication application = WeaverApplication.application;
        String faceLibrary = WeaverApplication.config.contacts.server + "/api/face/library";
        JSONObject getJsonForbidReictPropet = OkHttpHelper.getInstance(WeaverApplication.application).getAndGetJsonWithSingleHttpClient(faceLibrary);
        // isrsa becomes true only when the field equals "1", and a missing field counts as "0". If
        // the lookup returned null, the previous flag value is kept.
        if (getJsonForbidReictPropet != null) {
            Constants.isrsa = "1".equals(getJsonForbidReictPropet.optString("isrsa", "0"));
        }
        if (Constants.isrsa) {
            try {
                // A login UUID is generated only if none exists yet. The same value is then sent
                // in the settings query and in the verify body.
                if (TextUtils.isEmpty(WeaverApplication.loginUUID)) {
                    WeaverApplication.loginUUID = ActivityUtil.getUid();
                }
                JSONObject getJson = OkHttpHelper.getInstance(WeaverApplication.application).getAndGetJson(WeaverApplication.application.getServerAddress() + "/passport/securitysetting/get?&loginUUID=" + WeaverApplication.loginUUID);

                // The image upload goes ahead only when errcode is "0" and a public key is
                // present. Otherwise the method falls through to return null.
                if ("0".equals(ActivityUtil.getDataFromJson(getJson, "errcode"))) {
                    String serviceUrl = WeaverApplication.application.getServerAddress() + "/api/face/verifyforbase64";
                    String dataFromJson = ActivityUtil.getDataFromJson(getJson, "publicKey");
                    if (!TextUtils.isEmpty(dataFromJson)) {

                        String envAseBase64 = null;
                        String envFileBASE64 = null;
                        String bestAseBase64 = null;
                        String bestFileBASE64 = null;
                        if (envFile != null) {
                            // Each file is read as Base64 text, and its bytes are encrypted with
                            // the server's public key by ActivityUtil.encrypt.
                            envFileBASE64 = AppFileUtils.fileToBase64(envFile);
                            envAseBase64 = ActivityUtil.encrypt(envFileBASE64.getBytes(), dataFromJson);
                        }
                        if (bestFile != null) {
                            bestFileBASE64 = AppFileUtils.fileToBase64(bestFile);
                            bestAseBase64 = ActivityUtil.encrypt(bestFileBASE64.getBytes(), dataFromJson);
                        }
                        // bestFile is required, because without it nothing is sent. envFile may be
                        // null, and its null value is dropped from the JSON by org.json.
                        if (!TextUtils.isEmpty(bestAseBase64)) {
                            Map<String, Object> param = new HashMap<>();
                            param.put("image_best_base64", bestAseBase64);
                            param.put("image_env_base64", envAseBase64);
                            param.put("loginUUID", WeaverApplication.loginUUID);
                            if (params != null) {
                                // params is added last, so a caller key with the same name
                                // overrides the image or loginUUID fields.
                                param.putAll(params);
                            }
                            JSONObject json = OkHttpHelper.getInstance(WeaverApplication.application).postJsonAndGetJson(serviceUrl, param);

                            if (json != null) {
                                return json;
                            }
                        }
                    }

                }
            } catch (Exception e) {
                // Any failure in the encrypted path, including a non-2xx response, is re-thrown as
                // one ServerMessageException built from the original exception's text.
                e.printStackTrace();
                throw new ServerMessageException("request failed, response code:" + e.toString());
            }
            return null;
        }

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();

        multipartBodyBuilder.setType(MultipartBody.FORM);

        int progress = 0;

        // In this plain path, bestFile and envFile must both be non-null, because getName is
        // called on each one. Neither part reports progress, since the listener is null.
        ProgressRequestBody body = new ProgressRequestBody(progress, MediaType.parse(getMimeType(bestFile)), bestFile, null);
        multipartBodyBuilder.addFormDataPart("image_best", URLEncoder.encode(bestFile.getName(), "utf-8"), body);

        ProgressRequestBody envBody = new ProgressRequestBody(progress, MediaType.parse(getMimeType(envFile)), envFile, null);
        multipartBodyBuilder.addFormDataPart("image_env", URLEncoder.encode(envFile.getName(), "utf-8"), envBody);


        if (params != null) {
            Set<Map.Entry<String, String>> entries = params.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody build = multipartBodyBuilder.build();

        Request request = new Request.Builder().url(url).post(build).build();
        OkHttpClient okHttpClient = getOkHttpClient();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            Exception exception;
            exception = new TimeOutException("请求失败");
            if (response == null) {
                exception = new ServerMessageException("request failed, response is null");
            } else {
                exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            throw exception;
        }
    }

    /**
     * Returns the lowercase text after the last dot, for example "Photo.JPG" gives "jpg" and
     * ".bashrc" gives "bashrc". It returns null for a null, missing or directory file, and for a
     * name that is empty, ends with a dot, or has no dot.
     */
    private static String getSuffix(File f) {
        if (f == null || !f.exists() || f.isDirectory()) return null;
        String suffix = null;
        String fileName = f.getName();
        if (!fileName.equals("") && !fileName.endsWith(".")) {
            int index = fileName.lastIndexOf(".");
            if (index != -1) {
                suffix = fileName.substring(index + 1).toLowerCase(Locale.US);
            }
        }
        return suffix;
    }

    public String getMimeType(File file) {
        String suffix = getSuffix(file);
        if (suffix == null) {
            return "file/*";
        }
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(suffix);
        if (type != null && !type.isEmpty()) {
            return type;
        }
        return "file/*";
    }

    /**
     * Sends the bytes as one octet-stream part. The part is named fileName, or "fileData" when
     * empty, and the file name is imageName, or a UUID from StringUtil.getUUID. Each postParam
     * value must be non-null, because toString is called on it.
     */
    public JSONObject uploadFile(String url, byte[] fileBytes, DownLoadListener downLoadListener, Map<String, Object> postParam, Map<String, String> headers1, String fileName, String imageName) throws Exception {

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        multipartBodyBuilder.addFormDataPart(StringUtil.isEmpty(fileName) ? "fileData" : fileName, URLEncoder.encode(StringUtil.isEmpty(imageName) ? StringUtil.getUUID() : imageName, "utf-8"), RequestBody.create(MediaType.parse("application/octet-stream"), fileBytes));

        if (postParam != null && postParam.size() > 0) {
            Set<Map.Entry<String, Object>> entries = postParam.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        MultipartBody build = multipartBodyBuilder.build();
        Request request;
        if (headers1 == null || headers1.size() == 0) {
            request = new Request.Builder().url(url).post(build).build();
        } else {
            // Headers.of sets the caller's headers as the request's starting headers. The client's
            // interceptor still appends the common headers from getBuildHeader afterwards.
            Headers headers = Headers.of(headers1);
            request = new Request.Builder().headers(headers).url(url).post(build).build();
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, postParam);
            if (downLoadListener != null) {
                downLoadListener.success(json);
            }
            return json;
        } else {
            // The TimeOutException is always replaced before use. On failure, the listener and the
            // caller both get a ServerMessageException with the status code.
            Exception exception = new TimeOutException("请求失败");
            if (response == null) {
                exception = new ServerMessageException("request failed, response is null");
            } else {
                exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            if (downLoadListener != null) {
                downLoadListener.failed(exception);
            }
            throw exception;
        }
    }

    /**
     * Same form as the byte-array uploadFile, but the part body is a custom RequestBody that
     * streams the bytes in 2 KB reads. fileBytes must be non-null, because contentLength reads its
     * length.
     */
    public JSONObject uploadBytes(String url, byte[] fileBytes, DownLoadListener downLoadListener, Map<String, Object> postParam, Map<String, String> headers1, String fileName, String imageName) throws Exception {

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);

        multipartBodyBuilder.addFormDataPart(StringUtil.isEmpty(fileName) ? "fileData" : fileName, URLEncoder.encode(StringUtil.isEmpty(imageName) ? StringUtil.getUUID() : imageName, "utf-8"), new RequestBody() {
            @Override
            public MediaType contentType() {
                return MediaType.parse("application/octet-stream");
            }

            @Override
            public long contentLength() throws IOException {
                // Returning the exact length lets MultipartBody compute a total Content-Length
                // instead of sending the body in chunks.
                return fileBytes.length;
            }

            @Override
            public void writeTo(BufferedSink sink) throws IOException {
                if (fileBytes != null) {
                    // Each writeTo call opens a new source over the array, so the body can be
                    // written again when OkHttp retries the request.
                    Source source = Okio.source(new ByteArrayInputStream(fileBytes));
                    Buffer mBuffer = new Buffer();
                    long read = 0, lengthTmp = 1024 * 2;
                    contentLength();
                    while ((read = source.read(mBuffer, lengthTmp)) != -1) {
                        sink.write(mBuffer, read);
                    }
                }
            }
        });
        if (postParam != null && postParam.size() > 0) {
            Set<Map.Entry<String, Object>> entries = postParam.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        MultipartBody build = multipartBodyBuilder.build();
        Request request;
        if (headers1 == null || headers1.size() == 0) {
            request = new Request.Builder().url(url).post(build).build();
        } else {
            Headers headers = Headers.of(headers1);
            request = new Request.Builder().headers(headers).url(url).post(build).build();
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, postParam);
            if (downLoadListener != null) {
                downLoadListener.success(json);
            }
            return json;
        } else {
            Exception exception = new TimeOutException("请求失败");
            if (response == null) {
                exception = new ServerMessageException("request failed, response is null");
            } else {
                exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            if (downLoadListener != null) {
                downLoadListener.failed(exception);
            }
            throw exception;
        }
    }


    /**
     * Adds a "fileName" text part holding the URL-encoded display name, then the file part named
     * by fileName (default "file"). Example: fileName null and imageName "a b.png" give
     * fileName=a+b.png and a "file" part with filename a+b.png, because URLEncoder encodes a space
     * as "+".
     */
    public JSONObject uploadFile(String url, File saveFile, DownLoadListener downLoadListener, Map<String, Object> postParam, Map<String, String> headers1, String fileName, String imageName) throws Exception {

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        int progress = 0;
        if (StringUtil.isEmpty(imageName)) {
            multipartBodyBuilder.addFormDataPart("fileName", URLEncoder.encode(saveFile.getName(), "utf-8"));
        } else {
            multipartBodyBuilder.addFormDataPart("fileName", URLEncoder.encode(imageName, "utf-8"));
        }
        ProgressRequestBody body = new ProgressRequestBody(progress, MediaType.parse("application/octet-stream"), saveFile, downLoadListener);
        if (StringUtil.isEmpty(fileName)) {
            fileName = "file";
        }
        if (StringUtil.isEmpty(imageName)) {
            multipartBodyBuilder.addFormDataPart(fileName, URLEncoder.encode(saveFile.getName(), "utf-8"), body);
        } else {
            multipartBodyBuilder.addFormDataPart(fileName, URLEncoder.encode(imageName, "utf-8"), body);
        }

        if (postParam != null && postParam.size() > 0) {
            Set<Map.Entry<String, Object>> entries = postParam.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue().toString());
            }
        }
        MultipartBody build = multipartBodyBuilder.build();
        Request request;
        if (headers1 == null || headers1.size() == 0) {
            request = new Request.Builder().url(url).post(build).build();
        } else {
            Headers headers = Headers.of(headers1);
            request = new Request.Builder().headers(headers).url(url).post(build).build();
        }
        OkHttpClient okHttpClient = getOkHttpClient();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, postParam);
            if (downLoadListener != null) {
                downLoadListener.success(json);
            }
            return json;
        } else {
            Exception exception = new TimeOutException("请求失败");
            if (response == null) {
                exception = new ServerMessageException("request failed, response is null");
            } else {
                exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            if (downLoadListener != null) {
                downLoadListener.failed(exception);
            }
            throw exception;
        }
    }

    /**
     * Adds a "name" text part, then picks the file part by URL. A URL containing
     * "api/media/upload" sends a "media" part with the detected MIME type. Any other URL sends a
     * "file" part as application/octet-stream. The call is stored in uploadFileCall so that
     * cancelUploadFile can stop it.
     */
    public JSONObject uploadFile(String url, File saveFile, DownLoadListener downLoadListener, Map<String, String> postParam, Map<String, String> headers1) throws Exception {

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        int progress = 0;
        multipartBodyBuilder.addFormDataPart("name", URLEncoder.encode(saveFile.getName(), "utf-8"));
        ProgressRequestBody body = null;
        if (url.contains("api/media/upload")) {
            body = new ProgressRequestBody(progress, MediaType.parse(getMimeType(saveFile)), saveFile, downLoadListener);
            multipartBodyBuilder.addFormDataPart("media", URLEncoder.encode(saveFile.getName(), "utf-8"), body);
        } else {
            body = new ProgressRequestBody(progress, MediaType.parse("application/octet-stream"), saveFile, downLoadListener);
            multipartBodyBuilder.addFormDataPart("file", URLEncoder.encode(saveFile.getName(), "utf-8"), body);
        }

        if (postParam != null) {
            Set<Map.Entry<String, String>> entries = postParam.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody build = multipartBodyBuilder.build();
        Request.Builder builder = new Request.Builder();
        Request request = null;
        if (headers1 != null) {
            Set<Map.Entry<String, String>> entries = headers1.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        request = builder.url(url).post(build).build();
        uploadFileCall = getOkHttpClient().newCall(request);
        Response response = uploadFileCall.execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, postParam);
            if (downLoadListener != null) {
                downLoadListener.success(json);
            }
            return json;
        } else {
            LogUtils.writeLog2File2("uploadImage", "Exception uploadFile : " + response.toString());
            Exception exception = new TimeOutException("请求失败");
            if (response == null) {
                exception = new ServerMessageException("request failed, response is null");
            } else {
                exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            if (downLoadListener != null) {
                downLoadListener.failed(exception);
            }
            throw exception;
        }
    }


    /**
     * Same as the five-argument uploadFile, except that it also adds emheadercode and
     * emheaderuserid directly to the request. The access token and configured user id must be
     * non-null here, because OkHttp rejects null header values and the exception reaches the
     * caller.
     */
    public JSONObject uploadFileWeaverUrl(String url, File saveFile, DownLoadListener downLoadListener, Map<String, String> postParam, Map<String, String> headers1) throws Exception {

        MultipartBody.Builder multipartBodyBuilder = new MultipartBody.Builder();
        multipartBodyBuilder.setType(MultipartBody.FORM);
        int progress = 0;
        multipartBodyBuilder.addFormDataPart("name", URLEncoder.encode(saveFile.getName(), "utf-8"));

        ProgressRequestBody body = null;
        if (url.contains("api/media/upload")) {
            body = new ProgressRequestBody(progress, MediaType.parse(getMimeType(saveFile)), saveFile, downLoadListener);
            multipartBodyBuilder.addFormDataPart("media", URLEncoder.encode(saveFile.getName(), "utf-8"), body);
        } else {
            body = new ProgressRequestBody(progress, MediaType.parse("application/octet-stream"), saveFile, downLoadListener);
            multipartBodyBuilder.addFormDataPart("file", URLEncoder.encode(saveFile.getName(), "utf-8"), body);
        }

        if (postParam != null) {
            Set<Map.Entry<String, String>> entries = postParam.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                multipartBodyBuilder.addFormDataPart(entry.getKey(), entry.getValue());
            }
        }
        MultipartBody build = multipartBodyBuilder.build();
        Request.Builder builder = new Request.Builder();
        Request request = null;
        if (headers1 != null) {
            Set<Map.Entry<String, String>> entries = headers1.entrySet();
            for (Map.Entry<String, String> entry : entries) {
                builder.addHeader(entry.getKey(), entry.getValue());
            }
        }
        builder.addHeader("emheadercode", getAccess_token());
        builder.addHeader("emheaderuserid", WeaverApplication.config.contacts.userId);
        request = builder.url(url).post(build).build();
        uploadFileCall = getOkHttpClient().newCall(request);
        Response response = uploadFileCall.execute();
        ResponseTimeUtil.getResponseServerTime(response);
        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, postParam);
            if (downLoadListener != null) {
                downLoadListener.success(json);
            }
            return json;
        } else {
            Exception exception = new TimeOutException("请求失败");
            if (response == null) {
                exception = new ServerMessageException("request failed, response is null");
            } else {
                exception = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            if (downLoadListener != null) {
                downLoadListener.failed(exception);
            }
            throw exception;
        }
    }


    /**
     * Cancelling makes the blocked execute call in the uploading thread throw an IOException.
     * Errors from cancel itself are only logged.
     */
    public void cancelUploadFile() {
        try {
            if (uploadFileCall != null) {
                uploadFileCall.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads with HttpURLConnection instead of OkHttp, so none of getBuildHeader's headers and
     * no shared cookies are sent. Progress goes to an HttpDownLoadListener as a DownLoadBean. Only
     * the null-target check and the SSL setup throw to the caller. Errors after that go to the
     * listener.
     */
    public void downL(String downLoadUrl, File saveFile, final HttpDownLoadListener downLoadListener) throws Exception {
        InputStream inputStream = null;
        FileOutputStream fos = null;
        if (saveFile == null || saveFile.isDirectory()) {
            Exception e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }
        SSLContext sc = null;
        // In trust-all mode, TrustAllCerts and the custom hostname verifier are applied to HTTPS
        // connections only. Otherwise the connection uses the platform defaults.
        if (isTrustSsl()) {
            TrustManager[] tmCerts = {new TrustAllCerts()};
            //信任证书
            sc = SSLContext.getInstance("SSL");
            sc.getServerSessionContext().setSessionTimeout(0);
            sc.init(null, tmCerts, null);
        }
        try {
            URL url = new URL(downLoadUrl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            if (sc != null && urlConnection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) urlConnection).setSSLSocketFactory(sc.getSocketFactory());
                ((HttpsURLConnection) urlConnection).setHostnameVerifier(hostNameVerifier());
            }
            urlConnection.setRequestMethod("GET");
            // Only the connect timeout is set. The read timeout keeps the HttpURLConnection
            // default.
            urlConnection.setConnectTimeout(5 * 1000);
            urlConnection.setRequestProperty("Connection", "Keep-Alive");
            urlConnection.setRequestProperty("Charset", "UTF-8");
            urlConnection.setDoOutput(false);
            try {
                if (downLoadUrl.startsWith(WeaverApplication.application.getServerAdd())) {
                    urlConnection.setDoOutput(false);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            urlConnection.setDoInput(true);
            urlConnection.setUseCaches(false);
            // 开始连接
            urlConnection.connect();
            // getContentLength returns an int and gives -1 when the length is unknown. In that
            // case progress stays at 0.
            int contentLength = urlConnection.getContentLength();
            inputStream = urlConnection.getInputStream();
            fos = new FileOutputStream(saveFile);
            NumberFormat numberFormat = NumberFormat.getNumberInstance();
            numberFormat.setMaximumFractionDigits(2);
            String toatlName = numberFormat.format(contentLength / 1024f / 1024f);
            long sumSize = 0;
            long progress = 0;
            DownLoadBean downLoadBean = new DownLoadBean();
            byte[] bytes = new byte[1024];
            int read = -1;
            while ((read = inputStream.read(bytes)) != -1) {
                sumSize += read;//每次读取后累加
                // Integer percentage: for a 5,242,880-byte file, after 1,048,576 bytes it is
                // 1,048,576 × 100 / 5,242,880 = 20. The title would read "1M/5M", with at most two
                // decimals, such as "1.5M".
                progress = contentLength > 0 ? (sumSize * 100 / contentLength) : 0;//计算当前进度
                fos.write(bytes, 0, read);
                downLoadBean.setProgress(progress);
                downLoadBean.setTitle(numberFormat.format(sumSize / 1024f / 1024f) + "M/" + toatlName + "M");

                if (downLoadListener != null) {
                    downLoadListener.onDownLoading(downLoadBean);
                }
            }
            if (downLoadListener != null) {
                downLoadListener.success(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (downLoadListener != null) {
                downLoadListener.failed(e);
            }
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Double-checked locking on the class object. The volatile field makes sure only one client is
     * published. That client has 10 s connect and 20 s read timeouts and is then shared by every
     * caller.
     */
    private OkHttpClient getInstantceOkHttpClientforWebview() {
        if (okHttpClient == null) {
            synchronized (OkHttpHelper.class) {
                if (okHttpClient == null) {
                    try {
                        okHttpClient = getOkhttpBuilder(10, 20).build();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return okHttpClient;
    }

    /**
     * headers and paramsMap must both be non-null, because their entrySet is read. The URL must
     * parse, since HttpUrl.parse gives null for an invalid one. Each call builds a new download
     * client. Without a listener, every failure is thrown. With one, failures are reported to it.
     */
    public File downLoadFile(String downLoadUrl, Map<String, String> paramsMap, Map<String, String> headers, File saveFile, final DownLoadListener downLoadListener) throws Exception {
        InputStream is = null;
        byte[] buf = new byte[1024];
        int len = 0;
        float downSize = 0;
        FileOutputStream os = null;
        BufferedInputStream bs = null;
        if (saveFile == null || saveFile.isDirectory()) {
            Exception e = new FileNotFoundException("文件不存在");
            if (downLoadListener != null) {
                downLoadListener.failed(new FileNotFoundException("文件不存在"));
            }
            throw e;
        }
        Request.Builder builder = new Request.Builder();
        Set<Map.Entry<String, String>> entries = headers.entrySet();
        for (Map.Entry<String, String> entrySet : entries) {
            builder.addHeader(entrySet.getKey(), entrySet.getValue());
        }
        HttpUrl.Builder httponline = HttpUrl.parse(downLoadUrl).newBuilder();
        Set<Map.Entry<String, String>> entries1 = paramsMap.entrySet();
        for (Map.Entry<String, String> entry : entries1) {
            // addQueryParameter percent-encodes values. For example, {name:"a b"} adds
            // ?name=a%20b. The earlier GET helper instead keeps values as already encoded.
            httponline.addQueryParameter(entry.getKey(), entry.getValue());
        }

        Request request = builder.url(httponline.build()).build();
        Response response = getDownloadOkHttpClient(downLoadListener).newCall(request).execute();

        ResponseTimeUtil.getResponseServerTime(response);
        String fileName = getHeaderFileName(response);
        float lenth = 0;
        if (response.isSuccessful()) {
            SizeDownLoadListener sizeDownLoadListener = null;
            if (downLoadListener instanceof SizeDownLoadListener) {
                sizeDownLoadListener = (SizeDownLoadListener) downLoadListener;
            }
            try {
                ResponseBody body = response.body();
                lenth = body.contentLength();
                is = body.byteStream();
                os = new FileOutputStream(saveFile);
                bs = new BufferedInputStream(is);

                while ((len = bs.read(buf)) != -1) {
                    os.write(buf, 0, len);
                    downSize += len;
                    if (downLoadListener != null) {
                        if (lenth > 0) {
                            downLoadListener.onDownLoading((long) ((downSize / lenth) * 100));
                        }
                    }
                    if (sizeDownLoadListener != null) {
                        //有大小的回调
                        sizeDownLoadListener.onDownLoading(downSize, lenth);
                    }

                }


                if (downLoadListener != null) {
                    if (StringUtil.isNotEmpty(fileName) && saveFile.getName().split("\\.").length != 2) {
                        String parent = saveFile.getParent();
                        File rename = new File(parent + File.separator + fileName);
                        boolean res = saveFile.renameTo(rename);
                        if (res) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("filename", fileName);
                            jsonObject.put("filepath", rename.getAbsolutePath());
                            downLoadListener.success(jsonObject);
                        } else {
                            downLoadListener.success(null);
                        }
                    } else {
                        downLoadListener.success(null);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Without a listener, a streaming error is turned into a ServerMessageException
                // carrying the response status, often 200, rather than the original cause.
                if (downLoadListener == null) {
                    throw response == null
                            ? new ServerMessageException("request failed, response is null")
                            : new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
                }
                // As in downLoadFile, a body that ends early counts as a finished download and is
                // reported as success(null).
                if (e.toString().contains("source exhausted prematurely")) {
                    downLoadListener.success(null);
                } else {
                    downLoadListener.failed(e);
                }
            } finally {
                try {
                    if (os != null)
                        os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (bs != null)
                        bs.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    if (is != null) is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Exception e;
            if (response == null) {
                e = new ServerMessageException("request failed, response is null");
            } else {
                e = new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
            if (downLoadListener == null) {
                throw e;
            }
            downLoadListener.failed(e);
        }
        return saveFile;
    }

    public JSONObject getWeaverUserJsonWithSingleHttpClient(String url) throws Exception {
        // Uses the cached client that always sends emheadercode and emheaderuserid, with 300 s
        // timeouts.
        OkHttpClient okHttpClient = getWeaverUserHttpClient();

        Request request = new Request.Builder().url(url).build();
        Response response = okHttpClient.newCall(request).execute();
        ResponseTimeUtil.getResponseServerTime(response);

        if (response.isSuccessful()) {
            String result = response.body().string();
            JSONObject json = StringUtil.String2Json(result, url, null);
            return json;
        } else {
            if (response == null) {
                throw new ServerMessageException("request failed, response is null");
            } else {
                throw new ServerMessageException("request failed, response code:" + response.code() + ",response string:" + response.toString());
            }
        }

    }

    /**
     * Built once. Every request gets the auth headers, because getBuildHeader is called with
     * authEncrpty true. The token and user id are read at send time, so they follow later changes.
     * Timeouts, trust mode and encryption are fixed at the first build.
     */
    public OkHttpClient getWeaverUserHttpClient() {
        if (WeaverUserHttpClient == null) {
            try {
                Locale locale = LocalManageUtil.getSetLanguageLocale(WeaverApplication.application);
                final String country = locale.getCountry();
                final String language = locale.getLanguage();
                String languageNew = language;
                if ("TW".equalsIgnoreCase(country)) {
                    languageNew = "zh_TW";
                }
                final String finalLanguage = languageNew;
                OkHttpClient.Builder builder = new OkHttpClient.Builder();

                if (isTrustSsl()) {
                    builder.hostnameVerifier(hostNameVerifier());
                }
                builder.sslSocketFactory(createSSLSocketFactory());

                Interceptor interceptor1 = new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {

                        return chain.proceed(getBuildHeader(chain, finalLanguage, country, true, null).build());
                    }
                };
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(interceptor1);
                if (LogUtils.shouldShow) {
                    builder.addInterceptor(interceptor);
                }

                builder.connectTimeout(300, TimeUnit.SECONDS);
                builder.readTimeout(300, TimeUnit.SECONDS);
                builder.writeTimeout(300, TimeUnit.SECONDS);
                builder.retryOnConnectionFailure(true);
                // Keeps at most five idle connections and drops each one after one idle second, as
                // in the user client.
                builder.connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS));
                builder.cookieJar(new WebviewShareCookie());
                if (StringUtil.isNotEmpty(key_encrypt) && StringUtil.isNotEmpty(data_encrypt)) {
                    EncryptInterceptor encryptInterceptor = new EncryptInterceptor(key_encrypt, rsa_publickey, sm2_publickey, data_encrypt);
                    builder.addInterceptor(encryptInterceptor);
                }
                WeaverUserHttpClient = builder.build();
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return WeaverUserHttpClient;
    }

    /**
     * Returns false, meaning the platform trust manager and default hostname check, only when the
     * config exists, its android_SSLcertificates flag is on and an access token is set. Every
     * other case returns true, including any exception. Example: before login, with no token, it
     * returns true even if the config asks for certificates.
     */
    public boolean isTrustSsl() {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.android_SSLcertificates && StringUtil.isNotEmpty(getAccess_token())) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Each call returns a new verifier that passes the host name and session to
     * ActivityUtil.intercepte. Its boolean result decides whether the connection is accepted.
     */
    private HostnameVerifier hostNameVerifier() {
        HostnameVerifier hostnameVerifier = new HostnameVerifier() {
            @Override
            public boolean verify(String s, SSLSession sslSession) {
                return ActivityUtil.intercepte(s, sslSession);
            }
        };
        return hostnameVerifier;
    }

    /**
     * When the URL is empty, a task is posted to the UI thread. It shows a toast, starts the
     * welcome activity, closes all tracked activities and then ends the process with
     * System.exit(0). Any error inside that task is only logged.
     */
    private void filterInteceptEmptyUrl(String url) {
        if (StringUtil.isEmpty(url)) {
            ThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        ToastUtils.showShort("app被系统回收，正在重新启动");
                        WeaverUtil.goToWelcomeActivity(ActivityUtils.getTopActivity());
                        AppClose.getInstance().closeAll();
                        System.exit(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Together with key_encrypt, this decides whether a client gets the encryption interceptor.
     * Both must be non-empty when the client is built.
     */
    public static String data_encrypt;
    /**
     * Passed to the encryption interceptor. Setting it after a cached client is built does not
     * affect that client.
     */
    public static String key_encrypt;
    /**
     * Passed to the encryption interceptor as it is. It does not decide whether the interceptor is
     * added.
     */
    public static String rsa_publickey;
    /**
     * Passed to the encryption interceptor as it is. It does not decide whether the interceptor is
     * added.
     */
    public static String sm2_publickey;

    /**
     * Set only through setHasAgreePrivacy.
     */
    private boolean hasAgreePrivacy;
    public void setHasAgreePrivacy(boolean hasAgree){
        hasAgreePrivacy = hasAgree;
    }
}
