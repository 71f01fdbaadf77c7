package com.zalmevel.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zalmevel.platform.bean.Watermark;

/**
 * A RelativeLayout that draws the server's text watermark over (or under) its children.
 */
public class WaterRelativeLayout extends RelativeLayout {
    private final WaterMarkDrawer drawer = new WaterMarkDrawer();

    public WaterRelativeLayout(Context context) {
        super(context);
    }

    public WaterRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaterRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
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
