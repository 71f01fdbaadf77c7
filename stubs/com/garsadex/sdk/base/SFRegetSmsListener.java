/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: answer to a new-SMS-code request. */
package com.garsadex.sdk.base;

public interface SFRegetSmsListener {
    void onRegetSmsCode(boolean success, SFSmsMessage message);
}
