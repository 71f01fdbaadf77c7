/*
 * Applies one ColorStateList tint to the drawables of several image views, skipping null views and
 * views without a drawable.
 */
package weaver.fw.com.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

public class DrawableTintUtil {

    /** Tints the drawable of each image view with the colours. */
    public static void tintListDrawable(ColorStateList colors, ImageView[] imageViews) {
        for (ImageView imageView : imageViews) {
            if (imageView == null || imageView.getDrawable() == null) {
                continue;
            }
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same drawable.
            Drawable drawable = DrawableCompat.wrap(imageView.getDrawable().mutate());
            DrawableCompat.setTintList(drawable, colors);
            imageView.setImageDrawable(drawable);
        }
    }
}
