package com.nj.wellsign.sdk.quill.jtar.write;

import android.graphics.Path;
import android.graphics.RectF;

/**
 * The round tip of a brush of one width: prepare builds its outline, update measures it.
 */
public class BrushTip {

    public static final BrushTip[] presets = {new BrushTip(2f), new BrushTip(4f), new BrushTip(8f)};

    private final float width;
    private Path outline;
    private final RectF bounds = new RectF();

    private BrushTip(float width) {
        this.width = width;
    }

    public static BrushTip forWidth(float width) {
        return new BrushTip(width);
    }

    public void prepare() {
        outline = new Path();
        outline.addCircle(0, 0, width / 2, Path.Direction.CW);
    }

    public void update() {
        outline.computeBounds(bounds, true);
    }
}
