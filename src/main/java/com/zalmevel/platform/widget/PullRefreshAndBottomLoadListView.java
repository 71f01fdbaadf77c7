package com.zalmevel.platform.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A list that asks for its next page when scrolled to the bottom, while the data source says there
 * is one and the previous page has arrived. Its first row is the (empty) pull-down header.
 */
public class PullRefreshAndBottomLoadListView extends ListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void loadMore();
    }

    private OnLoadMoreListener onLoadMoreListener;
    private boolean hasNext = true;
    private boolean loading;

    public PullRefreshAndBottomLoadListView(Context context) {
        super(context);
        setOnScrollListener(this);
        addHeaderView(new View(context), null, false);
    }

    public PullRefreshAndBottomLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
        addHeaderView(new View(context), null, false);
    }

    public PullRefreshAndBottomLoadListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnScrollListener(this);
        addHeaderView(new View(context), null, false);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /** Whether another page exists after the ones shown. */
    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    /** The requested page has arrived (or failed); message, if any, is shown as a short note. */
    public void loadMoreCompleted(String message) {
        loading = false;
        if (message != null && !message.isEmpty()) {
            android.widget.Toast.makeText(getContext(), message, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (onLoadMoreListener != null && hasNext && !loading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMoreListener.loadMore();
        }
    }
}
