/* Stand-in for the Huawei scan kit (com.huawei.hms.hmsscankit), which no registry serves: the
 * scanning view, of which the app uses the torch switch (the stand-in camera's torch state). */
package com.huawei.hms.hmsscankit;

import android.content.Context;
import android.widget.FrameLayout;

public class RemoteView extends FrameLayout {
    private boolean lightOn;

    public RemoteView(Context context) {
        super(context);
    }

    public boolean getLightStatus() {
        return lightOn;
    }

    public void switchLight() {
        lightOn = !lightOn;
    }
}
