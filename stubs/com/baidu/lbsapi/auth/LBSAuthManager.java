/* Stand-in for the Baidu LBS key check (com.baidu.lbsapi.auth), which no registry serves: it keeps the
 * key the app sets. No key can be verified here, so no key is ever authorised: the Baidu location
 * stand-in (com.baidu.location.LocationClient) reports every request as failing the key check. */
package com.baidu.lbsapi.auth;

import android.content.Context;

public class LBSAuthManager {
    private static LBSAuthManager instance;
    private String key;

    private LBSAuthManager() {
    }

    public static synchronized LBSAuthManager getInstance(Context context) {
        if (instance == null) {
            instance = new LBSAuthManager();
        }
        return instance;
    }

    public void setKey(String key) {
        this.key = key;
    }
}
