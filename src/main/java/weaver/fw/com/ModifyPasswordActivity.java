package weaver.fw.com;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garsadex.sdk.SFUemSDK;
import com.garsadex.sdk.base.SFAuthType;

import java.util.HashMap;
import java.util.Map;

import weaver.fw.com.weaverlibrary.R;

/**
 * Changes the VPN password (opened from the VPN login with "isModifyVpnPassTcp"): the old and the
 * new password go to the VPN SDK as its password-renewal step, with the same keys GarsadexHelper
 * uses; the SDK reports the outcome to the VPN login's listener.
 */
public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText oldPassword;
    private EditText newPassword;
    private EditText confirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        oldPassword = findViewById(R.id.modify_password_old);
        newPassword = findViewById(R.id.modify_password_new);
        confirmPassword = findViewById(R.id.modify_password_confirm);
        findViewById(R.id.modify_password_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String newPwd = newPassword.getText().toString();
        if (TextUtils.isEmpty(newPwd)) {
            DisplayToast("请输入新密码");
            return;
        }
        if (!newPwd.equals(confirmPassword.getText().toString())) {
            DisplayToast("密码不一致");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("pripsw", oldPassword.getText().toString());
        params.put("newpsw", newPwd);
        SFUemSDK.getInstance().doSecondaryAuth(SFAuthType.AUTH_TYPE_RENEW_PASSWORD, params);
        setResult(RESULT_OK);
        finish();
    }
}
