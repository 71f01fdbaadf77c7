package com.zalmevel.platform.adapter;

import android.widget.BaseAdapter;

/**
 * Base of the app's plain list adapters.
 */
public abstract class SwipeBaseAdapter extends BaseAdapter {
}
