/*
 * Loads server pictures into ImageViews with Glide. Every overload builds its request through
 * request(), which sets the placeholder, then adds its own option: bypassing the caches, a
 * listener, or a circle crop. setGifLoadTimes is separate and limits how often a GIF loaded this
 * way repeats.
 */
package com.zalmevel.platform.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

/** Loads pictures from the server into views; a placeholder id below 1 means none. */
public class GlideUtil {
    /**
     * Holds no state of its own; the single instance exists only so callers can reach the load
     * methods.
     */
    private static GlideUtil instance;

    public static synchronized GlideUtil getInstance() {
        if (instance == null) {
            instance = new GlideUtil();
        }
        return instance;
    }

    public void load(Context context, ImageView view, String url, int placeholder) {
        request(context, url, placeholder).into(view);
    }

    /** noCache: the picture is fetched again rather than taken from the caches. */
    public void load(Context context, ImageView view, String url, int placeholder, boolean noCache) {
        RequestBuilder<Drawable> request = request(context, url, placeholder);
        // Turns off both the memory and the disk cache, so a changed picture at an unchanged URL
        // is shown anew.
        if (noCache) {
            request = request.apply(new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE));
        }
        request.into(view);
    }

    public void load(Context context, ImageView view, String url, int placeholder, RequestListener<Drawable> listener) {
        // The listener hears of each load's success or failure, for example to read the loaded
        // drawable.
        request(context, url, placeholder).listener(listener).into(view);
    }

    public void loadCicle(Context context, ImageView view, String url, int placeholder) {
        // The circle crop cuts the loaded picture to a circle, as used for avatars.
        request(context, url, placeholder).apply(RequestOptions.circleCropTransform()).into(view);
    }

    private static RequestBuilder<Drawable> request(Context context, String url, int placeholder) {
        RequestBuilder<Drawable> request = Glide.with(context).load(url);
        // A positive id is shown while loading and also when loading fails. With 0 or below the
        // request gets neither image, and a failed load leaves the view without a picture.
        return placeholder > 0 ? request.apply(new RequestOptions().placeholder(placeholder).error(placeholder)) : request;
    }

    /** A GIF plays this many times. */
    public static void setGifLoadTimes(Drawable drawable, int times) {
        // Any drawable that isn't a GIF, such as a still bitmap, is left unchanged.
        if (drawable instanceof GifDrawable) {
            ((GifDrawable) drawable).setLoopCount(times);
        }
    }
}
