/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: answer to a new-picture-code request. */
package com.garsadex.sdk.base;

public interface SFRegetRandCodeListener {
    void onRegetRandCode(boolean success, byte[] imageData, int errCode);
}
