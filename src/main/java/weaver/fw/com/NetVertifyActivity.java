/*
 * Lets the user check, configure and trigger the UDP stealth authentication. onResume rereads
 * NetVertifyUtil's state each time the screen comes back, so a code scanned on ScanningActivity
 * shows up on return. The send button runs the packet sending as a background task and reports the
 * result with a toast.
 */
package weaver.fw.com;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;

import java.util.concurrent.Callable;

import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Stealth authentication (隐身认证): shows whether the UDP authentication is set up, scans its
 * configuration QR code (the scanner hands UDP codes to NetVertifyUtil) and sends the
 * authentication packets on demand.
 */
public class NetVertifyActivity extends BaseActivity implements View.OnClickListener {

    private TextView stateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_net_vertify);
        stateView = findViewById(R.id.net_vertify_state);
        findViewById(R.id.net_vertify_scan).setOnClickListener(this);
        findViewById(R.id.net_vertify_send).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The state is read in onResume rather than onCreate, so it changes after a scan has saved
        // a configuration.
        stateView.setText(NetVertifyUtil.isUseNetVertify() ? "Stealth authentication is on" : "Stealth authentication is off");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.net_vertify_scan) {
            // The scanner is opened through its result intent. UDP codes are handled there, and
            // this screen only rereads the state afterwards.
            startActivity(ScanningActivity.getQRResultIntent(this));
        } else if (v.getId() == R.id.net_vertify_send) {
            EMobileTask.doAsync(this, null, null, new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    // Sending runs inside the task's background callable, so network work stays
                    // off the UI thread.
                    NetVertifyUtil.sendAllUpdDataWithNoThread(NetVertifyActivity.this, 0L);
                    return true;
                }
            }, new Callback<Boolean>() {
                @Override
                public void onCallback(Boolean sent) {
                    // "Sent" only means the call returned without throwing. An exception goes to
                    // the error toast instead.
                    DisplayToast("Sent");
                }
            }, new Callback<Exception>() {
                @Override
                public void onCallback(Exception e) {
                    ExceptionWorkAndToast.ExceptionToast(NetVertifyActivity.this, e);
                }
            });
        }
    }
}
