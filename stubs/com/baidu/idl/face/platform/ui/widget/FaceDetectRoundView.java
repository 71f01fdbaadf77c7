/* Stand-in for the Baidu face SDK UI (com.baidu.idl.face.platform.ui.widget), which no registry
 * serves: the round face frame view, of which the app uses the ratios that place the circle (the
 * share of the half width left beside it, and the share of the half height above its centre). */
package com.baidu.idl.face.platform.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class FaceDetectRoundView extends View {
    public static final float WIDTH_SPACE_RATIO = 0.5f;
    public static final float HEIGHT_RATIO = 0.1f;

    public FaceDetectRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
