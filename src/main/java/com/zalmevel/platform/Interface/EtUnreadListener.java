package com.zalmevel.platform.Interface;

/**
 * Told when the unread total shown on the main screen's badge changes.
 */
public interface EtUnreadListener {
    void onUnreadSumChange(int count);
}
