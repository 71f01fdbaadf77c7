/*
 * Draws a left-pointing chevron as two round-capped strokes centred in the padded area, with
 * stroke width and size scaled to the smaller side.
 */
package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "back" chevron of a title bar, drawn in one colour.
 */
public class LeftArrowView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LeftArrowView(Context context) {
        this(context, null);
    }

    public LeftArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /** color is "#rrggbb". */
    public void setColor(String color) {
        // Color.parseColor throws IllegalArgumentException for text it cannot read, so a bad value
        // fails here rather than falling back to black.
        paint.setColor(Color.parseColor(color));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(w, h);
        // The stroke is a tenth of the smaller side, but never thinner than 2px on very small
        // views.
        paint.setStrokeWidth(Math.max(2f, size / 10f));
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        float half = size / 4f;
        // The two strokes meet at the tip (cx - half/2, cy). For a 40x40 view without padding,
        // half is 10: lines run from (25,10) to (15,20) and on to (25,30).
        canvas.drawLine(cx + half / 2f, cy - half, cx - half / 2f, cy, paint);
        canvas.drawLine(cx - half / 2f, cy, cx + half / 2f, cy + half, paint);
    }
}
