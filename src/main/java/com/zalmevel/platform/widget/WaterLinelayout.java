package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zalmevel.platform.bean.Watermark;

/**
 * A LinearLayout that draws the server's text watermark over (or under) its children.
 */
public class WaterLinelayout extends LinearLayout {
    private final WaterMarkDrawer drawer = new WaterMarkDrawer();

    public WaterLinelayout(Context context) {
        super(context);
    }

    public WaterLinelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterLinelayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** true: the watermark covers the children; false: the children cover it. */
    public void isWaterOnTop(boolean onTop) {
        drawer.onTop = onTop;
        invalidate();
    }

    /** Shows the watermark when enable is true, hides it otherwise. */
    public void setWarterMart(Watermark watermark, boolean enable) {
        drawer.set(watermark, enable);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!drawer.onTop) {
            drawer.draw(canvas, getWidth(), getHeight());
        }
        super.dispatchDraw(canvas);
        if (drawer.onTop) {
            drawer.draw(canvas, getWidth(), getHeight());
        }
    }
}
