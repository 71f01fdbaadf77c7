package com.zalmevel.platform.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps around the items of a list or grid: horizontal on the left and right of each item,
 * vertical above and below it (pixels).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontal;
    private final int vertical;

    public SpaceItemDecoration(int horizontal, int vertical) {
        this.horizontal = horizontal;
        this.vertical = vertical;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.left = horizontal / 2;
        outRect.right = horizontal / 2;
        outRect.top = vertical / 2;
        outRect.bottom = vertical / 2;
    }
}
