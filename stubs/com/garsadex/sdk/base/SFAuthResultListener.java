/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: login results. */
package com.garsadex.sdk.base;

public interface SFAuthResultListener {
    void onAuthSuccess(SFBaseMessage message);

    void onAuthFailed(SFBaseMessage message);

    /** A further step of the given type is needed; answer it with SFUemSDK.doSecondaryAuth. */
    void onAuthProgress(SFAuthType type, SFBaseMessage message);
}
