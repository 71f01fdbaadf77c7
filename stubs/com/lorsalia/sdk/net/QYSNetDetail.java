/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the seal-use
 * requests to the seal server, sent with OkHttp as form or multipart POSTs to the base URL in the
 * system property stub.qys.server (e.g. http://127.0.0.1:8080). A 2xx answer gives onSuccess(body);
 * anything else, or no server set, gives onError. Callbacks come on the main thread. */
package com.lorsalia.sdk.net;

import android.os.Handler;
import android.os.Looper;

import com.lorsalia.sdk.net.retrofit.QYSUploadCallback;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

public class QYSNetDetail {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void uploadZhanginAcrossVideoBack(Map<String, Object> params, File file, QYSUploadCallback progress, QYSSealHttpCallback callback) {
        upload("/seal/zhangin/video", params, file, progress, callback);
    }

    /** The caller passes false for flag; a plain upload needs nothing from it. */
    public static void sendSealPhotoBack(Map<String, Object> params, boolean flag, boolean emergency, File file, QYSUploadCallback progress, QYSSealHttpCallback callback) {
        upload(emergency ? "/seal/emergency/photo" : "/seal/photo", params, file, progress, callback);
    }

    public static void uploadZhanginAuditPhoto(Map<String, String> params, File file, QYSSealHttpCallback callback) {
        upload("/seal/zhangin/audit/photo", params, file, null, callback);
    }

    public static void updateUseCountEmergency(String sealId, String batchId, int usedCount, QYSSealHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sealId", sealId);
        params.put("batchId", batchId);
        params.put("usedCount", usedCount);
        post("/seal/emergency/usecount", params, callback);
    }

    public static void sendSealUseLog(String sealAuthId, int leftCount, QYSSealHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sealAuthId", sealAuthId);
        params.put("leftCount", leftCount);
        post("/seal/use/log", params, callback);
    }

    public static void sendZhanginSealMoveExp(String sealAuthId, String type, QYSSealHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sealAuthId", sealAuthId);
        params.put("type", type);
        post("/seal/zhangin/exception", params, callback);
    }

    public static void sendSealLongPress(String sealAuthId, QYSSealHttpCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("sealAuthId", sealAuthId);
        post("/seal/longpress", params, callback);
    }

    private static void post(String path, Map<String, ?> params, QYSSealHttpCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.add(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        send(path, form.build(), callback);
    }

    private static void upload(String path, Map<String, ?> params, File file, QYSUploadCallback progress, QYSSealHttpCallback callback) {
        MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, ?> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                multipart.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        multipart.addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file));
        RequestBody body = multipart.build();
        send(path, progress == null ? body : new ProgressBody(body, progress), callback);
    }

    private static void send(String path, RequestBody body, QYSSealHttpCallback callback) {
        String server = System.getProperty("stub.qys.server");
        if (server == null || server.isEmpty()) {
            MAIN.post(() -> callback.onError(-1, "seal server not set (stub.qys.server)"));
            return;
        }
        Request request = new Request.Builder().url(server + path).post(body).build();
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                MAIN.post(() -> callback.onError(-1, e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                int code = response.code();
                String text = response.body() == null ? "" : response.body().string();
                MAIN.post(() -> {
                    if (code >= 200 && code < 300) {
                        callback.onSuccess(text);
                    } else {
                        callback.onError(code, text);
                    }
                });
            }
        });
    }

    /** Reports the share of the body written so far, in percent. */
    private static class ProgressBody extends RequestBody {
        private final RequestBody body;
        private final QYSUploadCallback progress;

        ProgressBody(RequestBody body, QYSUploadCallback progress) {
            this.body = body;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return body.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return body.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = contentLength();
            BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long count) throws IOException {
                    super.write(source, count);
                    written += count;
                    int percent = total > 0 ? (int) (written * 100 / total) : 0;
                    MAIN.post(() -> progress.onProgress(percent));
                }
            });
            body.writeTo(counting);
            counting.flush();
        }
    }
}
