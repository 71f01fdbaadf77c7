package weaver.fw.com.scanning;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.hms.hmsscankit.RemoteView;

/**
 * The scanner of the scan kit's own view (RemoteView), of which the scanning screen switches the
 * torch.
 */
public class HwCaptureFragment extends BaseScanFragment {

    private RemoteView remoteView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        remoteView = new RemoteView(inflater.getContext());
        return remoteView;
    }

    public RemoteView getRemoteView() {
        return remoteView;
    }
}
