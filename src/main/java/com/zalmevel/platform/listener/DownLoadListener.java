package com.zalmevel.platform.listener;

/**
 * Progress and outcome of a download or upload done by OkHttpHelper.
 */
public interface DownLoadListener {
    /** Percent done (0..100). */
    void onDownLoading(long progress);

    /** Finished; the object is the server's JSON answer or the saved file's details, or null. */
    void success(Object object);

    void failed(Exception e);
}
