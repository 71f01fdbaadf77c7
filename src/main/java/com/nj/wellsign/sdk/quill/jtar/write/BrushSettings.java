/*
 * Holds a stroke Paint and the current BrushTip, starting from the first preset; setBrushWidth
 * swaps in the tip from BrushTip.forWidth, then runs prepare and update on it.
 */
package com.nj.wellsign.sdk.quill.jtar.write;

import android.graphics.Paint;
import android.graphics.RectF;

public class BrushSettings {

    private final Paint strokePaint;
    private BrushTip brush; //画笔

    public BrushSettings() {
        new RectF();
        strokePaint = new Paint();
        Paper.Type paperType = Paper.Type.EMPTY; //纸张类型
        brush = BrushTip.presets[0];
    }

    public void applyPaperType(Paper.Type type) {
        // The type argument is not read; every call sets a butt cap.
        strokePaint.setStrokeCap(Paint.Cap.BUTT);
    }

    /** sets the brush width to the specified value */
    public void setBrushWidth(float width) {
        brush = BrushTip.forWidth(width);
        brush.prepare();
        brush.update();
    }
}
