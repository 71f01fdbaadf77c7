/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: a photo or
 * video taken during seal use and its upload state. */
package com.lorsalia.sdk.ui;

public class QYSPhotoUploadBean {
    public String path;
    public boolean video;
    public QYSUploadStatus status;
    public int progress;
}
