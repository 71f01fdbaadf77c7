package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A title-bar text button that can carry a small red dot at its top right corner.
 */
public class RightPointView extends AppCompatTextView {

    private final Paint dot = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean pointMode;

    public RightPointView(Context context) {
        this(context, null);
    }

    public RightPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dot.setColor(Color.RED);
    }

    /** Whether the red dot shows. */
    public void setPointMode(boolean pointMode) {
        this.pointMode = pointMode;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (pointMode) {
            float radius = Math.max(4f, getTextSize() / 6f);
            canvas.drawCircle(getWidth() - radius, radius, radius, dot);
        }
    }
}
