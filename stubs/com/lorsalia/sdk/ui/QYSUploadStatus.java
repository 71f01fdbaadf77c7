/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: the state of a photo/video upload. */
package com.lorsalia.sdk.ui;

public enum QYSUploadStatus {
    UPLOADING, SUCCESS, FAILD
}
