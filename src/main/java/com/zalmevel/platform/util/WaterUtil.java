/*
 * Stamps a repeating, rotated text watermark over a decoded image and saves the result as a file.
 * drawWaterOnImage decodes the source, makes a mutable copy, derives a scale from image width over
 * screen width, and hands the canvas to drawWater. drawWater tiles every content line of the
 * watermark across and beyond the bitmap bounds. Before tiling, a probe renders text into a small
 * bitmap to see whether the system changes the drawn text colour; if it does, text is drawn as a
 * path instead. The probe result sits in a static field shared by all calls.
 */
package com.zalmevel.platform.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.text.TextPaint;

import com.luck.picture.lib.tools.ScreenUtils;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.talrilia.common.FileUtils;

import java.io.File;
import java.util.Calendar;

import weaver.fw.com.weaverlibrary.R;

public class WaterUtil {
    /**
     * 探测结果缓存：0 未探测；1 未强制高对比度文字；2 系统强制高对比度文字。
     */
    private static int highContrastCache = 0;

    /**
     * Probes only on the first call and then answers from the cache, so the paint passed on later
     * calls has no effect on the answer.
     */
    public static boolean isHighContrastTextForced(Paint paint) {
        if (highContrastCache == 0) {
            if (probeHighContrastForced(paint)) {
                highContrastCache = 2;
            } else {
                highContrastCache = 1;
            }
        }
        return highContrastCache == 2;
    }

    /**
     * Works on a copy, so the caller's paint keeps its size and settings. It draws at 32px on a
     * 32x32 bitmap with the baseline at 25.6 and samples pixel (16, 19). An alpha below 250 means
     * the sample hit a partly covered pixel, so the test counts as not forced. Any exception also
     * counts as not forced.
     */
    private static boolean probeHighContrastForced(Paint paint) {
        try {
            int inputColor = paint.getColor();
            Paint probePaint = new Paint(paint);
            probePaint.setAntiAlias(true);
            final int sizePx = 32;
            probePaint.setTextSize(sizePx);
            Bitmap probeBitmap = Bitmap.createBitmap(sizePx, sizePx, Bitmap.Config.ARGB_8888);
            Canvas probeCanvas = new Canvas(probeBitmap);
            probeCanvas.drawText("\u2588\u2588\u2588", 0, sizePx * 0.8f, probePaint);
            int middlePixel = probeBitmap.getPixel(sizePx / 2, (int) (sizePx * 0.6f));
            probeBitmap.recycle();
            if (Color.alpha(middlePixel) < 250) {
                return false;
            }
            // 实际绘制出的颜色与画笔颜色不一致，说明文字渲染被系统改写
            return Color.red(middlePixel) != Color.red(inputColor)
                    || Color.green(middlePixel) != Color.green(inputColor)
                    || Color.blue(middlePixel) != Color.blue(inputColor);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 绘制水印文字：普通模式走 drawText；若 highContrast 为真
     * 则走 Path 渲染，避免文字渲染被系统高对比度改写。
     */
    private static void drawWaterText(Canvas canvas, String text, float x, float y, Paint paint, boolean highContrast) {
        // The path is built at the same x and y, so the text lands where drawText would place it,
        // filled with the same paint.
        if (highContrast) {
            Path textPath = new Path();
            paint.getTextPath(text, 0, text.length(), x, y, textPath);
            canvas.drawPath(textPath, paint);
        } else {
            canvas.drawText(text, x, y, paint);
        }
    }

    public static void drawWater(Canvas canvas, TextPaint textPaint, Watermark waterMark, float bitmapWidth, float bitmapHeight, boolean drawTimeAndPosition, int startMarginTop, int spaceRow, int spaceCol, int paintMode) {
        // Passes a scale of 1, so font sizes and spacings are used as given.
        drawWater(canvas, textPaint, waterMark, bitmapWidth, bitmapHeight, drawTimeAndPosition, startMarginTop, spaceRow, spaceCol, paintMode, 1f);
    }

    /**
     * @param scaleRatio 水印 canvas 物理尺寸与屏幕比例（原图宽 / 屏幕宽）。
     *                   fontSize / 间距 等 px 类参数均按屏幕尺寸给的，
     *                   直接画在原图原始尺寸的 canvas 上会显得过小，此参数把它们放大到与原图一致。
     */
    private static void drawWater(Canvas canvas, TextPaint textPaint, Watermark waterMark, float bitmapWidth, float bitmapHeight, boolean drawTimeAndPosition, int startMarginTop, int spaceRow, int spaceCol, int paintMode, float scaleRatio) {
        // Returns before save(), so save and restore stay balanced when nothing is drawn.
        if (!drawTimeAndPosition) return;
        canvas.save();
        try {
            // Month and day stay unpadded while hour and minute get a leading zero, so 9:5 becomes
            // 09:05.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            String h = hour < 10 ? "0" + hour : "" + hour;
            int minute = calendar.get(Calendar.MINUTE);
            String m = minute < 10 ? "0" + minute : "" + minute;
            String currDate = year + "-" + month + "-" + day + "  ",
                    currTime = h + ":" + m;
            int separate_h;
            int separate_v;
            int separate_item = 10;
            // A configured spacing of 30 or more is multiplied by 4 and by the scale; for example,
            // 40 at scale 2 gives 320px. Smaller values fall back to the caller's spaceRow or
            // spaceCol. The item spacing is scaled from 10 up; otherwise it stays at an unscaled
            // 10.
            if (waterMark.spacing_h_val >= 30) {
                separate_h = (int) (waterMark.spacing_h_val * 4 * scaleRatio);
            } else {
                separate_h = spaceRow;
            }
            if (waterMark.spacing_v_val >= 30) {
                separate_v = (int) (waterMark.spacing_v_val * 4 * scaleRatio);
            } else {
                separate_v = spaceCol;
            }
            if (waterMark.spacing_val >= 10) {
                separate_item = (int) (waterMark.spacing_val * scaleRatio);
            }
            boolean finalHighContrastText = isHighContrastTextForced(textPaint);
            int formatType = 1;
            int belowHeight = 0;
            int oneWidth = 0;
            // Rotation pivots on the canvas origin, so rows run to height+1400 and columns from
            // -1500 to width+1200 to keep rotated tiles covering the corners. The row step adds
            // belowHeight. The column step is the larger of the widest line and a third of the
            // width, plus separate_v; for example, width 1080 and widest 200 give 360 +
            // separate_v.
            for (int beginY = startMarginTop; beginY <= bitmapHeight + 1400; beginY += separate_h + belowHeight) {
                for (int beginX = -1500; beginX < bitmapWidth + 1200; beginX += addWidth(oneWidth, bitmapWidth / 3) + separate_v) {
                    int beginItemY = 0;
                    Rect one_rect = new Rect();
                    Rect every_rect = new Rect();
                    canvas.save();
                    // Rotates counter-clockwise by font_angle degrees. The per-tile save and
                    // restore keep rotations from adding up.
                    canvas.rotate(360 - waterMark.font_angle);
                    for (int i = 0; i < waterMark.waterContentList.size(); i++) {
                        WaterContent waterContent = waterMark.waterContentList.get(i);
                        String text = waterContent.content_val;
                        // Size is set per line because lines can differ in font size. Colour is
                        // set only when font_color is non-empty; otherwise the paint keeps its
                        // current colour.
                        textPaint.setTextSize(waterContent.font_size * scaleRatio);
                        if (StringUtil.isNotEmpty(waterMark.font_color))
                            textPaint.setColor(Color.parseColor(waterMark.font_color));
                        text = text.replace("${date}", currDate);
                        text = text.replace("${time}", currTime);
                        every_rect = new Rect();
                        textPaint.getTextBounds(text, 0, text.length(), every_rect);

                        // Keeps the widest line seen across all tiles so far, which drives the
                        // column step.
                        oneWidth = oneWidth >= every_rect.right - every_rect.left ? oneWidth : every_rect.right - every_rect.left;
                        float startX = beginX;
                        // Later lines are centred on the first line: a 300px first line and a
                        // 200px line shift startX by 50.
                        if (i == 0) {
                            one_rect = every_rect;
                        } else {
                            startX += (one_rect.right - one_rect.left - (every_rect.right - every_rect.left)) / 2;
                        }
                        float startY = beginY + beginItemY + separate_item;//每次换行， 都会加上自定间距
                        // formatType starts at 1 and flips after each row, so the second, fourth
                        // and other even rows shift 150px left, staggering the grid.
                        if (formatType == 0) {
                            startX -= 150;
                        }
                        drawWaterText(canvas, text, startX, startY, textPaint, finalHighContrastText);
                        // Moves down by this line's bound height plus the item spacing.
                        beginItemY += every_rect.bottom - every_rect.top + separate_item;
                        // 行距只取首次绘制的首行高度
                        if (belowHeight == 0) {
                            belowHeight = beginItemY;
                        }
                    }
                    canvas.restore();
                }
                formatType = formatType ^ 1;//异或
            }

        } catch (Exception e) {
            // Lines already drawn stay on the canvas, and the outer restore still runs.
            e.printStackTrace();
        }
        canvas.restore();
    }

    /**
     * Returns the larger of the two widths.
     */
    private static float addWidth(float width_5_2, float width_10_3) {
        return width_5_2 > width_10_3 ? width_5_2 : width_10_3;
    }

    public static File drawWaterOnImage(Context ctx, String targetDir, String sourceImgPath, Watermark finalSettingWaterMark, boolean drawTimeAndPosition, int paintMode) {
        // A density of 2 gives 120, 3 gives 60 and any other value gives 180. It is passed as
        // spaceCol, the fallback horizontal gap.
        int separate_h_v = 180;
        if (finalSettingWaterMark.density_val == 2) {
            separate_h_v = 120;
        } else if (finalSettingWaterMark.density_val == 3) {
            separate_h_v = 60;
        }
        Bitmap source = BitmapFactory.decodeFile(sourceImgPath);
        TextPaint textPaint = new TextPaint();
        // Only mode 0 sets style, anti-aliasing, colour and size. Other modes start from a default
        // TextPaint, though drawWater still sets size and, when configured, colour per line.
        if (paintMode == 0) {//正常模式
            textPaint.setStyle(Paint.Style.FILL);// 设置画笔模式为填充
            textPaint.setAntiAlias(true);// 抗锯齿
            textPaint.setColor(ctx.getResources().getColor(R.color.water_color));
            textPaint.setTextSize(ctx.getResources().getDimensionPixelSize(R.dimen.rc_conversation_item_data_size));
        }

        // A null config falls back to ARGB_8888. The copy is mutable so a Canvas can draw on it.
        Bitmap.Config config = source.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        Bitmap bitmap = source.copy(config, true);
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();

        // 原图物理宽度 / 屏幕物理宽度：drawWater 内部随之放大 px 参数，缓解水印在缩放后显示过小的问题。
        float scaleRatio = 1f;
        int screenWidth = ScreenUtils.getScreenWidth(ctx);
        if (bitmapWidth > 0 && screenWidth > 0) {
            // A 3024px image on a 1080px screen gives 2.8, so a 14px font is drawn at 39.2px.
            scaleRatio = bitmapWidth * 1f / screenWidth;
        }

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(bitmap, 0, 0, null);
        // Uses a top margin of 30 and a fallback row gap of 220, both scaled only through the
        // configured spacings.
        drawWater(canvas, textPaint, finalSettingWaterMark, bitmapWidth, bitmapHeight, drawTimeAndPosition, 30, 220, separate_h_v, paintMode, scaleRatio);
        // The output is named after the current milliseconds with a .jpg suffix.
        return FileUtils.convertBitmap2File(bitmap, targetDir, System.currentTimeMillis() + ".jpg");
    }
}
