/*
 * Loads images through Glide. displayImage sends a request straight into an ImageView. loadImage
 * builds the request on the main thread and passes the bitmap result to a listener through a
 * CustomTarget. Both go through apply, which maps DisplayImageOptions onto the request. Completion
 * and failure are posted to the options' handler, or to the main thread when none is set.
 * DiskCache clears Glide's disk cache, moving the work off the main thread when needed.
 */
package com.talrilia.imageloader.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.talrilia.imageloader.core.assist.FailReason;
import com.talrilia.imageloader.core.assist.ImageSize;
import com.talrilia.imageloader.core.listener.ImageLoadingListener;
import com.talrilia.imageloader.core.listener.ImageLoadingProgressListener;
import com.talrilia.imkit.RongContext;

/**
 * The kit's image loader, done with Glide: images by URI (http(s), file://, content://), shown in
 * a view or handed to a listener, cached as the options say.
 */
public class ImageLoader {

    /**
     * Created eagerly when the class loads.
     */
    private static final ImageLoader INSTANCE = new ImageLoader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * This is null until RongContext.init has run, so loadImage and DiskCache.clear depend on it.
     */
    private Context context() {
        return RongContext.getInstance();
    }

    /** Loads uri into view with options (null for the defaults). */
    public void displayImage(String uri, ImageView view, DisplayImageOptions options) {
        // With null options the view keeps its old image until Glide replaces it.
        if (options != null && options.resetViewBeforeLoading) {
            view.setImageDrawable(null);
        }
        // Uses the view's context, so the request follows that view's lifecycle.
        apply(Glide.with(view.getContext()).load(uri), options).into(view);
    }

    /**
     * Loads uri as a bitmap (at targetSize when given) and reports to listener; progressListener
     * hears of the finished load.
     */
    public void loadImage(final String uri, final ImageSize targetSize, final DisplayImageOptions options,
                          final ImageLoadingListener listener, final ImageLoadingProgressListener progressListener) {
        // The callback thread is chosen once, before the request starts.
        final Handler handler = options != null && options.handler != null ? options.handler : mainHandler;
        // Glide requires into(Target) to run on the main thread. Posting here lets loadImage be
        // called from any thread.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Without a target size, the image is decoded at its original size.
                int width = targetSize == null ? CustomTarget.SIZE_ORIGINAL : targetSize.getWidth();
                int height = targetSize == null ? CustomTarget.SIZE_ORIGINAL : targetSize.getHeight();
                apply(Glide.with(context()).asBitmap().load(uri), options).into(new CustomTarget<Bitmap>(width, height) {
                    @Override
                    public void onLoadStarted(Drawable placeholder) {
                        // Started and cancelled are reported directly on the main thread, not on
                        // the chosen handler. The view argument is always null.
                        if (listener != null) {
                            listener.onLoadingStarted(uri, null);
                        }
                    }

                    @Override
                    public void onResourceReady(final Bitmap resource, Transition<? super Bitmap> transition) {
                        // Progress is reported only once, as 1 of 1, just before completion.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (progressListener != null) {
                                    progressListener.onProgressUpdate(uri, null, 1, 1);
                                }
                                if (listener != null) {
                                    listener.onLoadingComplete(uri, null, resource);
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadFailed(Drawable errorDrawable) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listener != null) {
                                    // Glide's error is not passed on, so getCause returns null.
                                    listener.onLoadingFailed(uri, null, new FailReason(null));
                                }
                            }
                        });
                    }

                    @Override
                    public void onLoadCleared(Drawable placeholder) {
                        // Glide calls this when the target's request is cleared, and it is
                        // reported as a cancellation.
                        if (listener != null) {
                            listener.onLoadingCancelled(uri, null);
                        }
                    }
                });
            }
        });
    }

    /** The disk cache of the loaded images. */
    public DiskCache getDiskCache() {
        // Holds no state, so a new object each call is enough.
        return new DiskCache();
    }

    /**
     * Null options keep Glide's defaults. RGB_565 maps to PREFER_RGB_565 and any other config to
     * PREFER_ARGB_8888.
     */
    private static <T> RequestBuilder<T> apply(RequestBuilder<T> request, DisplayImageOptions options) {
        if (options == null) {
            return request;
        }
        // cacheInMemory true means skipMemoryCache(false).
        return request.skipMemoryCache(!options.cacheInMemory)
                .diskCacheStrategy(options.cacheOnDisk ? DiskCacheStrategy.ALL : DiskCacheStrategy.NONE)
                .format(options.bitmapConfig == Bitmap.Config.RGB_565 ? DecodeFormat.PREFER_RGB_565 : DecodeFormat.PREFER_ARGB_8888);
    }

    public class DiskCache {
        /** Empties the cache (in the background when called on the main thread). */
        public void clear() {
            final Context context = context();
            // Glide's clearDiskCache must not run on the main thread, so a main-thread caller gets
            // a new thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        }
    }
}
