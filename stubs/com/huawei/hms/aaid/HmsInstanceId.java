/* Stand-in for Huawei HMS push (com.huawei.hms.aaid), which no registry serves: getToken hands the
 * app a push token for its app id (a UUID kept per app id in the "hms_push_stub" SharedPreferences,
 * so the same app id keeps its token); an empty app id or scope is refused with an ApiException.
 * It delivers no messages. */
package com.huawei.hms.aaid;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {

    private static final int ERROR_ARGUMENTS_INVALID = 907135000;

    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    /** Blocking: the token for appId in the given scope ("HCM" for push). */
    public String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(scope)) {
            throw new ApiException(ERROR_ARGUMENTS_INVALID, "app id and scope are required");
        }
        SharedPreferences sp = context.getSharedPreferences("hms_push_stub", Context.MODE_PRIVATE);
        String key = "token_" + appId + "_" + scope;
        String token = sp.getString(key, null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            sp.edit().putString(key, token).commit();
        }
        return token;
    }
}
