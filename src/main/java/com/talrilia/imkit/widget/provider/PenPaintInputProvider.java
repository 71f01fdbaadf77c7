/*
 * Adds a handwriting plugin: a click opens a dialog holding a PadView, whose touch handler builds
 * up every stroke in one Path. On send, the path is redrawn onto a white bitmap the size of the
 * pad. That bitmap goes through FileUtils.convertBitmap2File to a .jpg under the cache's penpaint
 * folder and is published as an ImageMessage pointing at that file. Nothing is sent when no stroke
 * moved or no file came back.
 */
package com.talrilia.imkit.widget.provider;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;
import com.talrilia.message.ImageMessage;

import java.io.File;

import weaver.fw.com.util.LanguageUtil;

/**
 * Plugin for handwriting: the user writes on a blank pad in a dialog, and the writing is sent as
 * an image.
 */
public class PenPaintInputProvider extends InputProvider.ExtendProvider {

    public PenPaintInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        return android.R.drawable.ic_menu_edit + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        return LanguageUtil.getText(context, "pen_paint");
    }

    @Override
    public void onPluginClick(View view) {
        final Context context = view.getContext();
        final PadView pad = new PadView(context);
        // The pad fills the dialog's width and is fixed at 300dp high, so at density 2 it is 600
        // pixels tall.
        pad.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SimpleTextMessageProvider.dp(context, 300)));
        new AlertDialog.Builder(context)
                .setTitle(LanguageUtil.getText(context, "pen_paint"))
                .setView(pad)
                .setNegativeButton(LanguageUtil.getText(context, "cancel"), null)
                .setPositiveButton(LanguageUtil.getText(context, "send"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap without movement only moves the path's start, so the pad stays
                        // empty and nothing is sent.
                        if (pad.isEmpty()) {
                            return;
                        }
                        File dir = new File(mContext.getCacheDir(), "penpaint");
                        // The file name is the send time in milliseconds plus .jpg, so sends in
                        // different milliseconds get different names.
                        File file = FileUtils.convertBitmap2File(pad.toBitmap(), dir.getAbsolutePath(), System.currentTimeMillis() + ".jpg");
                        // A null result means no file was made, and the send is skipped without
                        // notice.
                        if (file != null) {
                            Uri uri = Uri.fromFile(file);
                            // The same file uri is passed for both arguments of
                            // ImageMessage.obtain.
                            publish(ImageMessage.obtain(uri, uri));
                        }
                    }
                }).show();
    }

    /** A white pad that records the strokes drawn on it. */
    static class PadView extends View {
        /**
         * Holds every stroke drawn so far; the code only ever adds to it and never resets it.
         */
        private final Path path = new Path();
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Stays true until the first move, and it is what the send button checks.
         */
        private boolean empty = true;

        PadView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            paint.setColor(Color.BLACK);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(SimpleTextMessageProvider.dp(context, 3));
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }

        boolean isEmpty() {
            return empty;
        }

        Bitmap toBitmap() {
            // Width and height are at least 1 because Bitmap.createBitmap throws on zero, which a
            // pad not yet laid out would report.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // The view's background is not part of the path, so white is painted here; otherwise
            // the bitmap keeps transparent pixels around the ink.
            canvas.drawColor(Color.WHITE);
            canvas.drawPath(path, paint);
            return bitmap;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // Redraws the whole path on each frame; each invalidate after a touch ends up here.
            canvas.drawPath(path, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A down only starts a new sub-path at the finger without drawing, so separate
                    // strokes are not joined.
                    path.moveTo(event.getX(), event.getY());
                    break;
                case MotionEvent.ACTION_MOVE:
                    path.lineTo(event.getX(), event.getY());
                    // Only a move marks the pad as written, since only a move adds a visible
                    // segment.
                    empty = false;
                    break;
                // Up and cancel need nothing, because the last move already ended the stroke.
                default:
                    break;
            }
            invalidate();
            // Returning true claims the gesture, so later move events keep arriving at this view.
            return true;
        }
    }
}
