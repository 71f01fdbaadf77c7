/* Stand-in for CameraX's PreviewView (androidx.camera.view), which no registry serves: shows
 * the frames of the stand-in camera (see ProcessCameraProvider) in an ImageView. */
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.camera.core.Preview;

/**
 * This ScaleType offers only FILL_CENTER and FIT_CENTER, drawn as CENTER_CROP and FIT_CENTER,
 * while CameraX's PreviewView also offers START and END alignments.
 */
public class PreviewView extends FrameLayout {
    private final ImageView frameView;
    private Bitmap shown;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frameView = new ImageView(context);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setScaleType(ScaleType.FILL_CENTER);
    }

    public void setScaleType(ScaleType scaleType) {
        frameView.setScaleType(scaleType == ScaleType.FIT_CENTER
                ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return new Preview.SurfaceProvider() {
            @Override
            public void showFrame(Bitmap frame) {
                if (frame != shown) {
                    shown = frame;
                    frameView.setImageBitmap(frame);
                }
            }
        };
    }

    public enum ScaleType {
        FILL_CENTER, FIT_CENTER
    }
}
