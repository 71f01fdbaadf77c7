package com.zalmevel.platform.listener;

/**
 * Progress and outcome of a plain HttpURLConnection download (OkHttpHelper.downL).
 */
public interface HttpDownLoadListener {
    void onDownLoading(DownLoadBean downLoadBean);

    void success(Object object);

    void failed(Exception e);
}
