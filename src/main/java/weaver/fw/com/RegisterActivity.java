/*
 * Collects a mobile number, an SMS code and a password, and sends them to the server in one of two
 * modes chosen by the type extra. Both buttons go through onClick, which checks the input and
 * picks an endpoint. Every request then runs through submit, which does the work off the main
 * thread and treats any errcode other than "0" as a failure. It then shows either the success text
 * or the error toast. Only the final submit of each mode closes the screen on success.
 */
package weaver.fw.com;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registration (type 0) or password reset (type 1) with a mobile number and an SMS code: the code
 * is requested for the number, then the number, code and password go to the server.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final int TYPE_REGISTER = 0;
    private static final int TYPE_RESET_PASSWORD = 1;

    private int type;
    private EditText mobileEdit;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText confirmEdit;

    public static void enter(Activity activity, int type, String server) {
        Intent intent = new Intent(activity, RegisterActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("server", server);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        // A missing type extra falls back to registration. onClick also treats any value other
        // than 1 as registration.
        type = getIntent().getIntExtra("type", TYPE_REGISTER);
        ((TextView) findViewById(R.id.register_title)).setText(type == TYPE_RESET_PASSWORD ? "Reset password" : "Register");
        mobileEdit = findViewById(R.id.register_mobile);
        codeEdit = findViewById(R.id.register_sms_code);
        passwordEdit = findViewById(R.id.register_password);
        confirmEdit = findViewById(R.id.register_password_confirm);
        findViewById(R.id.register_get_code).setOnClickListener(this);
        findViewById(R.id.register_submit).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons need the mobile number, so it is checked before the button is identified.
        final String mobile = mobileEdit.getText().toString().trim();
        if (TextUtils.isEmpty(mobile)) {
            DisplayToast("Please enter the mobile number");
            return;
        }
        if (v.getId() == R.id.register_get_code) {
            final Map<String, Object> params = new HashMap<>();
            params.put("mobile", mobile);
            // The screen's mode goes along with the code request as the int "type".
            params.put("type", type);
            // This uses the three-argument post, so the screen stays open for the code to be typed
            // in.
            post("/api/passport/smscode", params, "The SMS code has been sent");
        } else if (v.getId() == R.id.register_submit) {
            final String code = codeEdit.getText().toString().trim();
            // Unlike the number and the code, the password is not trimmed, so leading or trailing
            // spaces belong to it.
            final String password = passwordEdit.getText().toString();
            if (TextUtils.isEmpty(code) || TextUtils.isEmpty(password)) {
                DisplayToast("Please enter the SMS code and the password");
                return;
            }
            // The comparison is exact and untrimmed: a password of "abc " with a confirmation of
            // "abc" is rejected.
            if (!password.equals(confirmEdit.getText().toString())) {
                DisplayToast("The passwords differ");
                return;
            }
            if (type == TYPE_RESET_PASSWORD) {
                // A reset goes through WeaverUtil.resetPasswordFromPhone instead of a plain JSON
                // post, but submit checks its JSON reply the same way.
                submit(new Callable<JSONObject>() {
                    @Override
                    public JSONObject call() throws Exception {
                        return WeaverUtil.resetPasswordFromPhone(RegisterActivity.this,
                                server + "/api/passport/resetpassword", password, mobile, code);
                    }
                }, "The password has been reset", true);
            } else {
                Map<String, Object> params = new HashMap<>();
                params.put("mobile", mobile);
                params.put("sms_code", code);
                params.put("password", password);
                // Registration sends the code under "sms_code" and closes the screen once the
                // server accepts it.
                post("/api/passport/register", params, "Registered", true);
            }
        }
    }

    /**
     * Shorthand that keeps the screen open after success.
     */
    private void post(String path, Map<String, Object> params, String successText) {
        post(path, params, successText, false);
    }

    private void post(final String path, final Map<String, Object> params, String successText, boolean finishOnSuccess) {
        submit(new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                // The URL is plain concatenation: server "h" and path "/api/passport/smscode" give
                // "h/api/passport/smscode".
                return OkHttpHelper.getInstance(RegisterActivity.this).postJsonAndGetJson(server + path, params);
            }
        }, successText, finishOnSuccess);
    }

    /** Runs the request; errcode "0" shows successText, any other reply shows the server's errmsg. */
    private void submit(final Callable<JSONObject> request, final String successText, final boolean finishOnSuccess) {
        EMobileTask.doAsync(this, null, null, new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                JSONObject json = request.call();
                // Anything other than exactly the string "0" counts as failure, and that includes
                // a null errcode.
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (!"0".equals(errcode)) {
                    // Throwing here sends the reply to the error callback. The message is errmsg,
                    // a colon, then the code, for example "bad code:40001".
                    throw new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
                }
                return json;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                DisplayToast(successText);
                // Only the register and reset submits pass true, so a code request leaves the
                // screen open for the next step.
                if (finishOnSuccess) {
                    finish();
                }
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                // Both request failures and the ServerMessageException thrown above end up here.
                ExceptionWorkAndToast.ExceptionToast(RegisterActivity.this, e);
            }
        });
    }
}
