package com.zalmevel.platform.listener;

/**
 * A download listener that is also told the bytes received so far and the total size.
 */
public interface SizeDownLoadListener extends DownLoadListener {
    void onDownLoading(float downed, float total);
}
