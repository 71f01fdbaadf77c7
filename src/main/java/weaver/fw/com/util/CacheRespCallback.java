package weaver.fw.com.util;

import android.content.Context;

/**
 * Answer of a CacheAPI lookup: the cached value, or why there is none.
 */
public abstract class CacheRespCallback<T> {

    protected final Context context;

    public CacheRespCallback(Context context) {
        this.context = context;
    }

    public abstract void onResponse(T resp);

    public abstract void onError(String error);
}
