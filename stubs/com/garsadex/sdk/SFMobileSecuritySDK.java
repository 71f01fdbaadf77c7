/* Stand-in for the Sangfor VPN SDK (com.garsadex.sdk), which no registry serves: the mobile
 * security part. A new SMS code is granted only while SFUemSDK's gateway waits for an SMS step; the
 * stand-in never asks for a picture code, so none can be fetched; it offers no password reset.
 * Listeners are called on the main thread. */
package com.garsadex.sdk;

import com.garsadex.sdk.base.SFAuthType;
import com.garsadex.sdk.base.SFRegetRandCodeListener;
import com.garsadex.sdk.base.SFRegetSmsListener;
import com.garsadex.sdk.base.SFSmsMessage;

public class SFMobileSecuritySDK {

    private static final SFMobileSecuritySDK INSTANCE = new SFMobileSecuritySDK();

    public static SFMobileSecuritySDK getInstance() {
        return INSTANCE;
    }

    public void setWhiteAppList(String[] packages, String[] signatures) {
        // The stand-in tunnels no traffic, so there is no app to let through or keep out.
    }

    public boolean allowResetPassword() {
        return false;
    }

    public void regetSmsCode(final SFRegetSmsListener listener) {
        SFUemSDK.post(new Runnable() {
            @Override
            public void run() {
                if (SFUemSDK.getInstance().pendingAuth == SFAuthType.AUTH_TYPE_SMS) {
                    listener.onRegetSmsCode(true, SFUemSDK.smsMessage());
                } else {
                    listener.onRegetSmsCode(false, new SFSmsMessage(4, "当前没有短信认证", "", -1, false));
                }
            }
        });
    }

    public void regetRandCode(final SFRegetRandCodeListener listener) {
        SFUemSDK.post(new Runnable() {
            @Override
            public void run() {
                listener.onRegetRandCode(false, null, 4);
            }
        });
    }
}
