package weaver.fw.com.helper;

import com.garsadex.sdk.base.SFAuthType;

import weaver.fw.com.weaverlibrary.R;

/**
 * Title and form of the Sangfor VPN secondary authentication dialog for each kind of
 * authentication; an empty title means the kind is not supported.
 */
public class SFDialogHelper {

    public static String getDialogTitle(SFAuthType type) {
        switch (type) {
            case AUTH_TYPE_PASSWORD:
                return "用户名密码认证";
            case AUTH_TYPE_RENEW_PASSWORD:
                return "修改密码";
            case AUTH_TYPE_TOKEN:
            case AUTH_TYPE_TOKEN_TOTP:
            case AUTH_TYPE_TOKEN_HTTPS:
            case AUTH_TYPE_TOKEN_RADIUS:
                return "动态令牌认证";
            case AUTH_TYPE_SMS:
                return "短信认证";
            case AUTH_TYPE_RAND:
                return "图形校验码认证";
            case AUTH_TYPE_RADIUS:
                return "RADIUS认证";
            default:
                return "";
        }
    }

    /** The layout of the dialog's form (the fields GarsadexHelper reads for the kind). */
    public static int getAuthDialogViewId(SFAuthType type) {
        switch (type) {
            case AUTH_TYPE_RENEW_PASSWORD:
                return R.layout.weaversup_sf_auth_renew_password;
            case AUTH_TYPE_TOKEN:
            case AUTH_TYPE_TOKEN_TOTP:
            case AUTH_TYPE_TOKEN_HTTPS:
            case AUTH_TYPE_TOKEN_RADIUS:
                return R.layout.weaversup_sf_auth_token;
            case AUTH_TYPE_SMS:
                return R.layout.weaversup_sf_auth_sms;
            case AUTH_TYPE_RAND:
                return R.layout.weaversup_sf_auth_rand;
            case AUTH_TYPE_RADIUS:
                return R.layout.weaversup_sf_auth_radius;
            case AUTH_TYPE_PASSWORD:
            default:
                return R.layout.weaversup_sf_auth_password;
        }
    }
}
