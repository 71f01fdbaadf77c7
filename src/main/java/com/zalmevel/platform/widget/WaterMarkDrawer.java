package com.zalmevel.platform.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextPaint;

import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.util.WaterUtil;

/**
 * The watermark state shared by the water layouts: what to draw, whether it is on, and whether it
 * goes over or under the layout's children.
 */
class WaterMarkDrawer {
    /** Tile gaps used when the setting's own gaps are below their minimum. */
    private static final int DEFAULT_SPACE = 200;
    /** Light grey, used when the setting gives no colour. */
    private static final int DEFAULT_COLOR = Color.parseColor("#26000000");

    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private Watermark watermark;
    private boolean enable;
    boolean onTop = true;

    WaterMarkDrawer() {
        paint.setColor(DEFAULT_COLOR);
    }

    void set(Watermark watermark, boolean enable) {
        this.watermark = watermark;
        this.enable = enable;
    }

    boolean isActive() {
        return enable && watermark != null && watermark.waterContentList != null && !watermark.waterContentList.isEmpty();
    }

    void draw(Canvas canvas, int width, int height) {
        if (!isActive() || width <= 0 || height <= 0) {
            return;
        }
        paint.setColor(DEFAULT_COLOR);
        WaterUtil.drawWater(canvas, paint, watermark, width, height, true, 0, DEFAULT_SPACE, DEFAULT_SPACE, 0);
    }
}
