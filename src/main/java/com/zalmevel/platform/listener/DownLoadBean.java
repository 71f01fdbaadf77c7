package com.zalmevel.platform.listener;

/**
 * One progress step of a download: percent done and a "received/total" size text such as "3M/12M".
 */
public class DownLoadBean {
    private long progress;
    private String title;

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
