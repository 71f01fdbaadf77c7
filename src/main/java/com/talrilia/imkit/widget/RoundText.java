package com.talrilia.imkit.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text portrait: a short name in white on a coloured circle.
 */
public class RoundText extends AppCompatTextView {

    private static final int DEFAULT_COLOR = Color.parseColor("#4A90E2");

    public RoundText(Context context) {
        this(context, null);
    }

    public RoundText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(DEFAULT_COLOR);
    }

    /** color is "#rrggbb"; null or an unreadable value gives the default blue. */
    public void setBackgroundColor(String color) {
        int value = DEFAULT_COLOR;
        try {
            if (color != null && color.length() > 0) {
                value = Color.parseColor(color.startsWith("#") ? color : "#" + color);
            }
        } catch (IllegalArgumentException e) {
            value = DEFAULT_COLOR;
        }
        setBackgroundColor(value);
    }

    @Override
    public void setBackgroundColor(int color) {
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        setBackground(circle);
    }
}
