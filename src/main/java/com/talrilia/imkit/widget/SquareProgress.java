package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Upload progress over a file or video bubble: the part still to go is shaded from the top, and
 * the percentage is written in the middle.
 */
public class SquareProgress extends View {

    private final Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public SquareProgress(Context context) {
        this(context, null);
    }

    public SquareProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        shade.setColor(Color.parseColor("#80000000"));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** progress is 0-100; values outside are clamped. */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        canvas.drawRect(0, 0, getWidth(), height * (100 - progress) / 100f, shade);
        text.setTextSize(Math.max(12f, Math.min(getWidth(), getHeight()) / 5f));
        canvas.drawText(progress + "%", getWidth() / 2f, height / 2f - (text.descent() + text.ascent()) / 2f, text);
    }
}
