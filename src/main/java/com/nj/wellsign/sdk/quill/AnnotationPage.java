/*
 * Holds the annotations drawn on one document page: pen strokes, marker strokes, images, text
 * boxes, shapes and Bezier signature paths. It keeps them in step with the page's pan and zoom
 * through one shared Transform, which every added graphic receives and which setTransform and
 * clampScroll push down to all of them. The draw methods gather the lists, sort them by each
 * graphic's date so older items paint first, and dispatch on the graphic's tool. They differ in
 * which lists they include, how they cull, and whether a cached half-size preview bitmap stands in
 * for pen strokes. convertStrokes, run once per page, maps pending strokes into viewer coordinates
 * and flags that preview for rebuilding by renderPreview. exportToDocument writes texts, images,
 * vector signatures, strokes and shapes into a MuPDF document and then empties those lists, while
 * buildSignInfo and buildSignInfos describe the same content as SignInfo records in PDF
 * coordinates with y measured from the page bottom.
 */
package com.nj.wellsign.sdk.quill;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Path;
import com.artifex.mupdf.fitz.Point;
import com.artifex.mupdf.fitz.android.AndroidImage;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DateUtil;
import com.nj.wellsign.sdk.core.Util.StringUtils;
import com.nj.wellsign.sdk.core.addsign.Point2;
import com.nj.wellsign.sdk.core.bean.Image2Json;
import com.nj.wellsign.sdk.core.bean.RectX;
import com.nj.wellsign.sdk.core.bean.SignStrokeToServer;
import com.nj.wellsign.sdk.core.bean.SignUser;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.jtar.PageBitmap;
import com.nj.wellsign.sdk.quill.jtar.data.DocumentData;
import com.nj.wellsign.sdk.quill.jtar.write.PaperSize;
import com.nj.wellsign.sdk.quill.jtar.write.PaperWriter;
import com.nj.wellsign.sdk.quill.jtar.write.Paper$Type;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnnotationPage {
    /**
     * Receives the paper type and density set through setPaperType and setDensity; nothing else in
     * this class reads it.
     */
    private final PaperWriter writer = new PaperWriter();

    public final LinkedList<GraphicsImage> images = new LinkedList<GraphicsImage>();

    /**
     * Pen strokes are drawn directly by drawClipped, drawPage and drawContents, but drawAll shows
     * them only through tempGraphic.
     */
    public final LinkedList<FountainPenStroke> strokes = new LinkedList<FountainPenStroke>();
    public final LinkedList<TextGraphics> texts = new LinkedList<TextGraphics>();
    public final LinkedList<GraphicsShape> shapes = new LinkedList<GraphicsShape>();
    public final LinkedList<MarkerStroke> markers = new LinkedList<MarkerStroke>();
    /**
     * No draw method here draws this list; addJsonImage fills it just long enough for
     * addPathsToDoc to write it into the document.
     */
    public final LinkedList<BezierPath> paths = new LinkedList<>();

    /**
     * Half-size bitmap of all pen strokes built by renderPreview and dated with the newest
     * stroke's date, so it sorts where that stroke would; null when there are no drawable strokes
     * and after clearAll.
     */
    public BitmapGraphic tempGraphic;
    /**
     * Starts from the first PaperSize entry's density and is mirrored into the writer by
     * setDensity.
     */
    public float density = PaperSize.sizes[0].density;
    protected boolean initialized = false;
    public final DocumentData.DocumentInfo pdfInfo;
    protected Paper$Type paperType = Paper$Type.RULED;
    /**
     * Random per instance; copies made by copyOf get a new one.
     */
    protected UUID uuid;

    /**
     * Shared pan offset and scale; setTransform and copyTransform change its fields in place
     * rather than replacing the object, and applyTransform then hands it to each child again.
     */
    public Transform transform = new Transform();
    /**
     * Set by convertStrokes in its finally block; once true, conversion is skipped for the rest of
     * this page's life.
     */
    public boolean renderedOnce;
    /**
     * Set by convertStrokes when a stroke is converted, and cleared by renderPreview once it
     * commits to redrawing the preview.
     */
    public boolean hasDirtyBitmap;

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }
    public void setReadOnly(boolean isReadOnly) {
        this.readOnly = isReadOnly;
    }

    /**
     * Sets up a fresh page with a random UUID and the document's info, then pushes the default
     * paper type and density into the writer. copyTransform on its own transform changes no values
     * but runs applyTransform; the lists are still empty and pageBitmap is still null here, so
     * nothing else is touched.
     */
    public AnnotationPage(DocumentData pdfData) {
        uuid =  UUID.randomUUID();
        Log.e("新建",uuid.toString());
        documentData = pdfData;
        this.pdfInfo = pdfData.getInfo();
        setPaperType(paperType);
        setDensity(density);

        copyTransform(transform);
    }
    /**
     * Hands the shared transform to every stroke, path, image, text and shape, then re-applies it
     * to the page bitmap using the bitmap that bitmap already holds. It runs after each change to
     * transform so these layers move together; markers receive the transform only when they are
     * added.
     */
    private void applyTransform() {
        Iterator<FountainPenStroke> sit = strokes.iterator();
        while (sit.hasNext()) {
            FountainPenStroke stroke = sit.next();
            stroke.setTransform(transform);
        }

        Iterator<BezierPath> bit = paths.iterator();
        while(bit.hasNext()) {
            BezierPath path = bit.next();
            path.setTransform(transform);
        }

        Iterator<GraphicsImage> iit = images.iterator();
        while (iit.hasNext()) {
            GraphicsImage image = iit.next();
            image.setTransform(transform);
        }

        Iterator<TextGraphics> tit = texts.iterator();
        while (tit.hasNext()) {
            TextGraphics text = tit.next();
            text.setTransform(transform);
        }

        Iterator<GraphicsShape> shapeIt = shapes.iterator();
        while (shapeIt.hasNext()) {
            GraphicsShape shape = shapeIt.next();
            shape.setTransform(transform);
        }

        if (pageBitmap != null) {
            pageBitmap.update(pageBitmap.getBitmap(), this.transform);
        }
    }
    public float getDensity() {
        return density;
    }

    public float getZoom() {
        return zoom;
    }
    public int getPageIndex() {
        return pageIndex;
    }

    public PageBitmap getPageBitmap() {
        return this.pageBitmap;
    }

    public int getRotation() {
        return this.rotation;
    }

    public LinkedList<FountainPenStroke> getStrokes() {
        return strokes;
    }

    public Transform getTransform() {
        return transform;
    }


    public UUID getUuid() {
        return uuid;
    }

    /**
     * Counts texts, images, strokes and shapes, while isBlank checks strokes, paths, images and
     * texts. A page holding only shapes is therefore not blank yet has graphics, and neither
     * method counts markers.
     */
    public boolean hasGraphics() {
        return (this.texts.size() > 0 || this.images.size() > 0 || this.strokes.size() > 0 || this.shapes.size() > 0);
    }
    public boolean isBlank() {
        return (strokes.isEmpty() && paths.isEmpty() && images.isEmpty() && texts.isEmpty());
    }
    public boolean isModified() {
        return modified;
    }

    public boolean isReadOnly() {
        return readOnly;
    }
    public boolean isVertical() {
        return vertical;
    }


    public void setModified(boolean modified) {
        this.modified = modified;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }


    /**
     * Draws the on-screen layer from images, texts, shapes, markers and the stroke preview.
     * viewRect is refreshed from the page view's rect first because each draw call receives it.
     * Pen strokes appear only through tempGraphic, so they show here only after renderPreview has
     * built it.
     */
    void drawAll(Canvas canvas, DV_PageView pageView) {
        viewRect.set(pageView.mRect.left, pageView.mRect.top, pageView.mRect.right, pageView.mRect.bottom);

        canvas.save();

        final List<Graphics> graphics = new ArrayList<Graphics>();

        graphics.addAll(this.images);
        graphics.addAll(this.texts);
        graphics.addAll(this.shapes);
        graphics.addAll(this.markers);
        if (tempGraphic != null) {
            graphics.add(tempGraphic);
        }

        // Sorting by date puts older graphics first so newer ones paint over them.
        // Collections.sort is stable, so equal dates keep the order the lists were added above:
        // images, texts, shapes, markers, then the preview.
        Collections.sort(graphics, new Comparator<Graphics>() {
            @Override
            public int compare(Graphics o1, Graphics o2) {
                Date date1 = o1.getDate();
                Date date2 = o2.getDate();
                if (date1.getTime() > date2.getTime()) {
                    return 1;
                }
                if (date1.getTime() < date2.getTime()) {
                    return -1;
                }
                return 0;
            }
        });

        Iterator<Graphics> it = graphics.iterator();
        while (it.hasNext()) {
            Graphics g = it.next();
            if (g.tool == Graphics.Tool.IMAGE) {
                BaseGraphics img = (BaseGraphics)g;
                img.pageView=pageView;
                // Each graphic gets the page view before the quickReject test, which skips bounds
                // lying wholly outside the current clip.
                if (!canvas.quickReject(img.getBounds(), Canvas.EdgeType.AA)) {
                    img.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.BEZIER2IMAGE) {
                // The preview bitmap is drawn through its own one-argument draw, with no
                // quickReject test.
                BitmapGraphic b=(BitmapGraphic)g;
                b.draw(canvas);
            } else if (g.tool == Graphics.Tool.TEXT) {
                TextGraphics t = (TextGraphics)g;
                t.pageView = pageView;
                if (!canvas.quickReject(t.getBounds(), Canvas.EdgeType.AA)) {
                    t.draw(canvas, viewRect);
                }
            }  else if(g.tool == Graphics.Tool.SHAPE){
                GraphicsShape s = (GraphicsShape)g;
                s.pageView=pageView;
                if (!canvas.quickReject(s.getBounds(), Canvas.EdgeType.AA)) {
                    s.draw(canvas, viewRect);
                }
            }else if(g.tool == Graphics.Tool.MARKPEN) {
                MarkerStroke m = (MarkerStroke)g;
                m.hostView=pageView;
                if (!canvas.quickReject(m.getBounds(), Canvas.EdgeType.AA)) {
                    m.draw(canvas, viewRect);
                }
            }

        }
        canvas.restore();
    }

    /**
     * Empties texts, images and paths and drops the preview; strokes, shapes and markers stay,
     * which is why exportToDocument clears shapes and strokes separately.
     */
    public void clearAll() {
        texts.clear();
        images.clear();
        paths.clear();
        tempGraphic = null;
    }
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }
    public void clearStrokes() {
        if (strokes != null) {
            strokes.clear();
        }
    }
    public void removeShape(GraphicsShape shape) {
        shapes.remove(shape);
    }
    /**
     * The first call creates the PageBitmap with this index and whatever context is stored at that
     * moment. Later calls pass only the new bitmap, the current transform and the flags, so index
     * and context stay fixed from the first call.
     */
    public void updatePageBitmap(Bitmap b, int index, boolean changeTransform, boolean zoomedIn) {
        if (pageBitmap == null) {
            pageBitmap = new PageBitmap(b, getTransform(), index, context);
        } else {
            pageBitmap.update(b, getTransform(), changeTransform, zoomedIn);
        }
    }

    public void removeImage(GraphicsImage image) {
        images.remove(image);
    }
    public void removeText(TextGraphics text) {
        System.out.println("走page里面的删除了");
        texts.remove(text);
    }

    /**
     * Draws a flattened version: the preview bitmap plus each image and text converted by
     * toFinished, in date order. Unlike drawAll there is no culling, and the preview bitmap is
     * drawn at the canvas origin (0,0) rather than through its own draw method.
     */
    void drawFinished(Canvas canvas, DV_PageView pageView) {
        Iterator<GraphicsImage> iit;
        Iterator<TextGraphics> tit;

        final List<Graphics> graphics = new ArrayList<Graphics>();
        if (tempGraphic != null) {
            graphics.add(tempGraphic);
        }
        iit = images.iterator();
        while (iit.hasNext()) {
            GraphicsImage i=iit.next();
           graphics.add(i.toFinished());
        }
        tit = texts.iterator();
        while (tit.hasNext()) {
            TextGraphics t = tit.next();
            graphics.add(t.toFinished());
        }

        Collections.sort(graphics, new Comparator<Graphics>() {
            @Override
            public int compare(Graphics o1, Graphics o2) {
                Date date1 = o1.getDate();
                Date date2 = o2.getDate();
                if (date1.getTime() > date2.getTime()) {
                    return 1;
                }
                if (date1.getTime() < date2.getTime()) {
                    return -1;
                }
                return 0;
            }
        });

        Iterator<Graphics> it = graphics.iterator();
        while (it.hasNext()) {
            Graphics g = it.next();
            if (g.tool == Graphics.Tool.IMAGE) {
                GraphicsImage img = (GraphicsImage)g;
                img.pageView=pageView;
                img.draw(canvas);
            } else if (g.tool == Graphics.Tool.BEZIER2IMAGE) {
                BitmapGraphic b=(BitmapGraphic)g;
                canvas.drawBitmap(b.getBitmap(),0,0,null);
            } else if (g.tool == Graphics.Tool.TEXT) {
                TextGraphics t = (TextGraphics)g;
                t.pageView = pageView;
                t.draw(canvas);
            }

        }


    }

    /**
     * zoomedIn is passed as false here, and as true from loadBitmapWithContext.
     */
    public void loadBitmap(Bitmap b, int index, boolean changeTransform) {
        updatePageBitmap(b, index, changeTransform, false);
    }
    /**
     * Stores the context before the bitmap is created, since both the PageBitmap constructor and
     * clampScroll's orientation check read this field.
     */
    public void loadBitmapWithContext(Bitmap b, int index, Context context) {
        this.context = context;
        updatePageBitmap(b, index, false, true);
    }
    public void setPaperType(Paper$Type paperType) {
        this.paperType = paperType;
        writer.setPaperType(paperType);
    }

    public void setDensity(float density) {
        this.density = density;
        writer.setDensity(density);
    }
    /**
     * z becomes the scale; the new values then reach every child through applyTransform.
     */
    public void setTransform(float x, float y, float z) {
        this.transform.x = x;
        this.transform.y = y;
        this.transform.scale = z;
        applyTransform();
    }

    /**
     * Copies values, not the reference, so later changes to the source Transform do not affect
     * this page.
     */
    protected void copyTransform(Transform from) {
        this.transform.x = from.x;
        this.transform.y = from.y;
        this.transform.scale = from.scale;
        applyTransform();
    }

    /**
     * Limits a requested pan (x, y) and scale so the page stays on screen, then applies the result
     * with setTransform. zoom acts as the minimum scale: anything smaller snaps back to offset
     * (0,0) at zoom. Nothing happens without a canvas or a page bitmap. Separate limit rules apply
     * to landscape (when landscape is supported), to the vertical layout and to other layouts.
     */
    public void clampScroll(float x, float y, float scale, Canvas canvas) {
        if (canvas == null) {
            return;
        }
        if (this.pageBitmap == null) {
            return;
        }

        float minX = 0.0F;
        float maxX = 0.0F;
        float minY = 0.0F;

        if (scale < this.zoom) {
            setTransform(0, 0, this.zoom);
            return;
        } else {
            // Landscape keeps x between zoom - scale and 0, and y between minY and t. With canvas
            // height 1000, zoom 1 and scale 2, minY = 1000 - 2 * 1000 = -1000. A bitmap 800 high
            // scales to 1600, which exceeds 1000, so t = -((1000 - 800) / 2) * 2 = -200 and minY
            // becomes -800, giving y in [-800, -200].
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                    && AppConfig.landscapeSupported) {
                maxX = this.zoom - scale;
                minY = canvas.getHeight() - (scale/zoom) * canvas.getHeight();
                float t = 0;
                if (this.pageBitmap.getHeight() * (scale / this.zoom) > canvas.getHeight() ) {
                    t = -((canvas.getHeight() - this.pageBitmap.getHeight()) / 2 ) * (scale / this.zoom);
                    minY = minY - t;
                }

                if (x > 0) {
                    x = 0;
                }

                if (x < maxX) {
                    x = maxX;
                }

                if (y > t) {
                    y = t;
                }

                if (y < minY) {
                    y = minY;
                }

                setTransform(x, y, scale);
                return;
            }

            // The vertical layout works like landscape, but t is not multiplied by the scale
            // ratio. When the bitmap is full height, t stays 0 and minY is minus the scaled
            // overflow: bitmap height 1200, canvas height 1000, zoom 1 and scale 1 give m = 200,
            // so y falls in [-200, 0].
            if (vertical) {

                float t = 0;
                maxX = this.zoom - scale;
                minY = canvas.getHeight() - (scale/zoom) * canvas.getHeight();

                if (this.pageBitmap != null && this.pageBitmap.getHeight() * (scale/this.zoom) > canvas.getHeight()) {
                    if (!this.pageBitmap.isFullHeight()){
                        t = -((canvas.getHeight() - this.pageBitmap.getHeight()) / 2 );
                        minY = minY - t;
                    }else if (this.pageBitmap.isFullHeight()){
                        float m = (this.pageBitmap.getHeight() * (scale/this.zoom)) - canvas.getHeight();
                        minY =-m;
                    }

                }

                if (x > 0) {
                    x = 0;
                }

                if (x < maxX) {
                    x = maxX;
                }

                if (y > t) {
                    y = t;
                }

                if (y < minY) {
                    y = minY;
                }
                setTransform(x, y, scale);
            } else {

                // Other layouts bound x by minX and t, and y by minY and 0. With canvas width
                // 1000, zoom 1 and scale 2, minX = 1000 - 2000 = -1000. A bitmap 800 wide scales
                // to 1600, so t = -(1000 - 800) / 2 = -100 and minX = -900, giving x in [-900,
                // -100].
                float t = 0;
                minX = (canvas.getWidth() - (scale/zoom) * canvas.getWidth());
                // pageScale is zoom per canvas pixel, so minY is height - (scale / zoom) * height, as in
                // the other layouts.
                pageScale = this.zoom / canvas.getHeight();
                float m = this.zoom / pageScale;
                minY = m - scale / pageScale;
                if (this.pageBitmap != null && pageBitmap.getWidth() * (scale / this.zoom) > canvas.getWidth() ) {
                    t = - ((canvas.getWidth() - this.pageBitmap.getWidth()) / 2);
                    minX = minX - t;
                }

                if (x > t) {
                    x = t;
                }

                if (x < minX) {
                    x = minX;
                }

                if (y > 0) {
                    y = 0;
                }

                if (y < minY) {
                    y = minY;
                }
                setTransform(x, y, scale);
            }
        }
    }
    /**
     * Rebuilds tempGraphic as a half-size bitmap of all pen strokes and returns true only when it
     * did so. It does nothing unless hasDirtyBitmap is set, and with no strokes, or none holding
     * points, it drops the preview. A missing page view or pool returns false before the dirty
     * flag is cleared, so the next call retries.
     */
    public boolean renderPreview(DV_PageView pageView, BitmapPool pool) {
        if (!hasDirtyBitmap) {
            return false;
        }
        if (this.strokes.size() == 0) {
            tempGraphic = null;
            return false;
        }

        // Only whether some stroke has a points list matters here; an empty list still counts as
        // found.
        boolean foundAny = false;
        for(FountainPenStroke stroke: strokes) {
            List<PointF> points=stroke.getPoints();
            if (null != points) {
                foundAny=true;
                break;
            }
        }

        if (!foundAny) {
            tempGraphic = null;
            return false;
        }

        if (pageView == null) {
            return false;
        }

        if (pool == null) {
            return false;
        }
        hasDirtyBitmap=false;

        // The bitmap is half the matched page size in each dimension and comes from Glide's pool.
        // Every point and thickness below is halved to fit it, so a point that maps to (400, 600)
        // in the page view lands at (200, 300).
        Bitmap b = pool.get(pageView.getMatchPageSize().x /2, pageView.getMatchPageSize().y / 2, Bitmap.Config.ARGB_4444);
        Canvas c = new Canvas();
        c.setBitmap(b);

        boolean rendered = false;
        // The search for the newest date starts 100,000,000,000 ms (about 1157 days) before now,
        // so any stroke dated later replaces it.
        Date latest = new Date(System.currentTimeMillis() - 100000000000L);
        for (FountainPenStroke s : this.strokes) {
            Date d = s.getDate();
            if (d.after(latest)) {
                latest = d;
            }

            List<PointF> points = s.getPoints();

            if (points != null) {
                List<PointF> dst = new ArrayList<PointF>();
                Iterator<PointF> ipaths = points.iterator();
                while (ipaths.hasNext()) {
                    PointF point = ipaths.next();
                    PointF p = new PointF(point.x, point.y);
                    // Each point is copied before conversion. The stroke's own points and
                    // thickness are restored after the preview is drawn.
                    pageView.docToPageViewInitPoint(p);
                    p.x = p.x / 2;
                    p.y = p.y / 2;
                    dst.add(p);
                }
                float oldThickness = s.thickness;
                s.setPoints(dst);

                // Thickness goes through the same init mapping as the points and is halved for the
                // half-size bitmap.
                s.setThickness(pageView.docToPageViewInitThickness(s.thickness) / 2);

                RectF viewRect = new RectF();
                viewRect.set(0, 0, c.getWidth(), c.getHeight());
                s.draw(c, viewRect);
                s.setPoints(points);
                s.setThickness(oldThickness);
                rendered = true;
            }
        }

        // Every stroke takes the newest date, and so does the preview, so in drawAll the preview
        // sorts at the position of the latest stroke relative to the other graphics.
        Iterator<FountainPenStroke> its = this.strokes.iterator();
        while(its.hasNext()) {
            FountainPenStroke ss = its.next();
            ss.setDate(latest);
        }

        // rendered is true whenever some stroke had points, which foundAny already guaranteed.
        if (rendered) {
            tempGraphic = new BitmapGraphic(b, new Rect());
            tempGraphic.setDate(latest);
        }
        return true;
    }

    /**
     * 只重绘与脏区域相交的图形
     * @param canvas 画布
     * @param pageView View
     * @param dirtyRect size
     */
    public void drawClipped(Canvas canvas, DV_PageView pageView, RectF dirtyRect) {
        // viewRect keeps its previous value when pageView is null.
        if (pageView != null) {
            viewRect.set(pageView.mRect.left, pageView.mRect.top, pageView.mRect.right, pageView.mRect.bottom);
        }
        canvas.save();

        // Clipping and then clearing with CLEAR mode erases only the dirty area to transparent, so
        // pixels outside it are kept.
        canvas.clipRect(dirtyRect);
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        List<Graphics> graphics = new ArrayList<Graphics>();
        graphics.addAll(this.images);
        // Unlike drawAll, pen strokes are drawn directly here and the preview bitmap is not used.
        graphics.addAll(this.strokes);
        graphics.addAll(this.texts);
        graphics.addAll(this.markers);
        graphics.addAll(this.shapes);
        Collections.sort(graphics, new Comparator<Graphics>() {
            @Override
            public int compare(Graphics o1, Graphics o2) {
                Date date1 = o1.getDate();
                Date date2 = o2.getDate();
                if (date1.getTime() > date2.getTime()) {
                    return 1;
                }
                if (date1.getTime() < date2.getTime()) {
                    return -1;
                }
                return 0;
            }
        });

        Iterator<Graphics> it = graphics.iterator();
        while (it.hasNext()) {
            Graphics g = it.next();
            if (g.tool == Graphics.Tool.IMAGE) {
                BaseGraphics img = (BaseGraphics)g;
                img.pageView = pageView;
                // Most kinds test their bounds against dirtyRect directly; shapes use quickReject,
                // which tests against the current clip, here the dirty rect intersected with any
                // earlier clip.
                if (img.getBounds().intersects(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom)) {
                    img.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.FOUNTAINPEN) {
                FountainPenStroke s = (FountainPenStroke)g;
                if (s.getBounds().intersects(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom)) {
                    s.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.TEXT) {
                TextGraphics t = (TextGraphics)g;
                t.pageView = pageView;
                if (t.getBounds().intersects(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom)) {
                    t.draw(canvas, viewRect);
                }
            } else if(g.tool == Graphics.Tool.MARKPEN) {
                MarkerStroke m = (MarkerStroke) g;
                m.hostView = pageView;
                if (m.getBounds().intersects(dirtyRect.left, dirtyRect.top, dirtyRect.right, dirtyRect.bottom)) {
                    m.draw(canvas, viewRect);
                }
            }else if(g.tool == Graphics.Tool.SHAPE){
                GraphicsShape shape = (GraphicsShape) g;
                shape.pageView = pageView;
                if (!canvas.quickReject(shape.getBounds(), Canvas.EdgeType.AA)) {
                    shape.draw(canvas, viewRect);
                }
            }
        }
        canvas.restore();
    }


    /**
     * 页面内签的名全部绘制
     * @param canvas 画布
     */
    void drawPage(Canvas canvas, DV_PageView pageView) {
        // Every draw call receives viewRect, so it is refreshed from the page view's rect first.
        viewRect.set(pageView.mRect.left, pageView.mRect.top, pageView.mRect.right, pageView.mRect.bottom);

        canvas.save();

        // Builds the same sorted set as drawClipped, pen strokes included and no preview, but
        // culls with quickReject and clears nothing; markers are drawn without their host view
        // being set.
        final List<Graphics> graphics = new ArrayList<Graphics>();


        graphics.addAll(this.images);
        graphics.addAll(this.strokes);
        graphics.addAll(this.texts);
        graphics.addAll(this.shapes);
        graphics.addAll(this.markers);

        Collections.sort(graphics, new Comparator<Graphics>() {
            @Override
            public int compare(Graphics o1, Graphics o2) {
                Date date1 = o1.getDate();
                Date date2 = o2.getDate();
                if (date1.getTime() > date2.getTime()) {
                    return 1;
                }
                if (date1.getTime() < date2.getTime()) {
                    return -1;
                }
                return 0;
            }
        });

        Iterator<Graphics> it = graphics.iterator();
        while (it.hasNext()) {
            Graphics g = it.next();
            if (g.tool == Graphics.Tool.IMAGE) {
                BaseGraphics img = (BaseGraphics) g;
                img.pageView = pageView;
                if (!canvas.quickReject(img.getBounds(), Canvas.EdgeType.AA)) {
                    img.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.FOUNTAINPEN) {
                FountainPenStroke s = (FountainPenStroke) g;
                if (!canvas.quickReject(s.getBounds(), Canvas.EdgeType.AA)) {
                    s.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.MARKPEN) {
                MarkerStroke m = (MarkerStroke) g;
                if (!canvas.quickReject(m.getBounds(), Canvas.EdgeType.AA)) {
                    m.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.TEXT) {
                TextGraphics t = (TextGraphics) g;
                t.pageView = pageView;
                if (!canvas.quickReject(t.getBounds(), Canvas.EdgeType.AA)) {
                    t.draw(canvas, viewRect);
                }
            } else if(g.tool == Graphics.Tool.SHAPE) {
                GraphicsShape shape = (GraphicsShape) g;
                shape.pageView = pageView;
                if (!canvas.quickReject(shape.getBounds(), Canvas.EdgeType.AA)){
                    shape.draw(canvas, viewRect);
                }
            }
        }
        canvas.restore();
    }
    /**
     * Renders all graphics into any canvas without a page view, using the whole canvas as the view
     * rect. Images receive the page's zoom just before drawing, and only when they pass the
     * quickReject test.
     */
    public void drawContents(Canvas canvas) {
        viewRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
        canvas.save();
        List<Graphics> graphics = new ArrayList<Graphics>();
        graphics.addAll(this.images);
        graphics.addAll(this.strokes);
        graphics.addAll(this.texts);
        graphics.addAll(this.shapes);
        graphics.addAll(this.markers);
        Collections.sort(graphics, new Comparator<Graphics>() {
            @Override
            public int compare(Graphics o1, Graphics o2) {
                Date date1 = o1.getDate();
                Date date2 = o2.getDate();
                if (date1.getTime() > date2.getTime()) {
                    return 1;
                }
                if (date1.getTime() < date2.getTime()) {
                    return -1;
                }
                return 0;
            }
        });

        Iterator<Graphics> it = graphics.iterator();
        while (it.hasNext()) {
            Graphics g = it.next();
            if (g.tool == Graphics.Tool.IMAGE) {
                BaseGraphics img = (BaseGraphics)g;
                if (!canvas.quickReject(img.getBounds(), Canvas.EdgeType.AA)) {
                    img.zoom = this.zoom;
                    img.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.FOUNTAINPEN) {
                FountainPenStroke s = (FountainPenStroke)g;
                if (!canvas.quickReject(s.getBounds(), Canvas.EdgeType.AA)) {
                    s.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.SHAPE) {
                GraphicsShape s = (GraphicsShape)g;
                if (!canvas.quickReject(s.getBounds(), Canvas.EdgeType.AA)) {
                    s.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.TEXT) {
                TextGraphics t = (TextGraphics)g;
                if (!canvas.quickReject(t.getBounds(), Canvas.EdgeType.AA)) {
                    t.draw(canvas, viewRect);
                }
            } else if (g.tool == Graphics.Tool.MARKPEN) {
                MarkerStroke m = (MarkerStroke)g;
                if (!canvas.quickReject(m.getBounds(), Canvas.EdgeType.AA)) {
                    m.draw(canvas, viewRect);
                }
            }
        }
        canvas.restore();
    }


    /**
     * Builds a page with a copied pdfInfo, the same DocumentData, the same density and transform
     * values, a new UUID and NARROWRULED paper. No graphic list is copied, so the copy starts
     * empty.
     */
    public static AnnotationPage copyOf(AnnotationPage origin) {
        AnnotationPage copy = new AnnotationPage(origin, false);
        return copy;
    }

    /**
     * 将页面内的图形写入文档
     * @param doc 文档对象
     * @param index 页码
     */
    private void addShapesToDoc(Document doc, int index, Page page) {
        // Each shape's rectangle runs from its start handle to its end handle. Shape type 1
        // becomes an oval and every other type a rectangle, with the line width truncated to an
        // int (2.7 becomes 2).
        Iterator<GraphicsShape> it = this.shapes.iterator();
        while (it.hasNext()) {
            GraphicsShape shape=it.next();
            com.artifex.mupdf.fitz.Rect rect = new com.artifex.mupdf.fitz.Rect(shape.startHandle.point.x,shape.startHandle.point.y,shape.endHandle.point.x, shape.endHandle.point.y);
            if (shape.getShapeType() == 1){
                doc.HQAddOval(index, rect, (int)shape.getLineWidth(), shape.getColor());
            }else {
                doc.HQAddRectangle(index, rect, (int)shape.getLineWidth(), shape.getColor());
            }

        }

        }
    /**
     * 按颜色分组将笔画写入文档
     * @param doc 文档
     * @param index 页码
     */
    private void addStrokesToDoc(Document doc, int index, Page page){
        // 所有线段按颜色分组
        Map<Integer, List<List<FountainPenStroke>>>colorStrokes = new HashMap<>();

        Iterator<FountainPenStroke> sit = this.strokes.iterator();
        //  遍历所有线段
        while (sit.hasNext()) {
            FountainPenStroke fountainPenStroke = sit.next();
            // 获取线段颜色
            int color = fountainPenStroke.color;
            // 查找该颜色已有的分组
            List<List<FountainPenStroke>> strokesList = colorStrokes.get(color);
            if (strokesList == null) {
                // 此颜色首次出现
                strokesList = new ArrayList<>();
                List<FountainPenStroke> sameStroke = new ArrayList<>();
                sameStroke.add(fountainPenStroke);
                // 根据颜色进行分类
                strokesList.add(sameStroke);
            } else {
                // 此颜色已存在，在最后一组上追加
                List<FountainPenStroke> sameStroke = strokesList.get(strokesList.size() - 1);
                sameStroke.add(fountainPenStroke);
                // 存储的个数达到100换一个新的集合
                if (sameStroke.size() >= 100) {
                    strokesList.add(new ArrayList<FountainPenStroke>());
                }
            }
            colorStrokes.put(color, strokesList);
        }
        // HashMap iteration order is unspecified, so strokes of different colors reach the
        // document in no fixed order; within one color they keep their list order. The chunks of
        // at most 100 only group the loop, and each stroke is still written as its own path.
        Iterator<List<List<FountainPenStroke>>> it = colorStrokes.values().iterator();
        //  遍历所有颜色的所有集合
        while (it.hasNext()) {
            List<List<FountainPenStroke>> lists = it.next();
            for (List<FountainPenStroke> list : lists) {
                // 遍历线段集合
                if (list == null || list.size() <= 0) {
                    continue;
                }
                // 这一组的线段
                Iterator<FountainPenStroke> itS = list.iterator();
                while (itS.hasNext()) {
                    FountainPenStroke strokes = itS.next();
                    Path path = strokes.toPath(page);
                    doc.addPath(path, index, strokes.color, 1);
                }
            }

        }

        // 标记所有笔画已写入文档
        for (int k = 0; k < strokes.size(); k++) {
            strokes.get(k).saved = true;
        }
    }
    /**
     * Describes all pen strokes as one type-3 SignInfo whose rectangle is the bounding box of
     * every stroke point, with y flipped to pageHeight - y so it is measured from the page bottom;
     * returns null when there are no strokes. Points (10, 700) and (50, 650) on a page 800 high
     * flip to y 100 and 150, giving x 10, y 100, width 40 and height 50.
     */
    public SignInfo buildSignInfo(float pageHeight, int index, SignUser signUser) {
        if (this.strokes.size() > 0) {
            // w0 and h0 track maxima starting from 0, while w1 and h1 track minima starting from
            // Float.MAX_VALUE.
            float w0 = 0;
            float h0 = 0;
            float w1 = Float.MAX_VALUE;
            float h1 = Float.MAX_VALUE;
            Iterator<FountainPenStroke> it = this.strokes.iterator();
            while (it.hasNext()) {
                FountainPenStroke stroke = it.next();
                List<PointF> vectorOld = stroke.getPoints();
                Iterator<PointF> io = vectorOld.iterator();
                while(io.hasNext()) {
                    PointF p = io.next();
                    if (p.x <  w1) {
                        w1 = p.x;
                    }
                    if (pageHeight - p.y < h1) {
                        h1 = pageHeight - p.y;
                    }

                    if (p.x > w0) {
                        w0 = p.x;
                    }
                    if (pageHeight - p.y > h0) {
                        h0 = pageHeight - p.y;
                    }
                }
            }

            SignInfo signInfo = new SignInfo();
            signInfo.setType(3);
            RectX rectX = new RectX();
            rectX.setX(w1);
            rectX.setY(h1);
            rectX.setWidth(w0 - w1);
            rectX.setHeight(h0 - h1);
            signInfo.setSignPosition(rectX);
            // Description, signer id and signer name come from signUser, and the date is the
            // current time.
            signInfo.setDesc(signUser.getDesc());
            signInfo.setSignDate(DateUtil.currentTime());
            signInfo.setPageNum(index);
            signInfo.setSignerID(signUser.getUserId());
            signInfo.setSignerName(signUser.getUserName());

            return signInfo;
        }
        return null;
    }

    /**
     * The requested transform takes effect only through clampScroll, so it is limited before it is
     * applied.
     */
    protected void drawWithTransform(Transform transform, Canvas canvas) {
        clampScroll(transform.x, transform.y, transform.scale, canvas);

        return;
    }
    /**
     * A null stroke is ignored; otherwise the stroke gets the page's current transform so it lines
     * up with the existing content.
     */
    public void addStroke(FountainPenStroke strokee) {
        if(strokee!=null) {
            this.strokes.add(strokee);
            strokee.setTransform(this.getTransform());
        }
    }
    public void addMarker(MarkerStroke markerStroke) {
        if (markerStroke != null) {
            this.markers.add(markerStroke);
            markerStroke.setTransform(getTransform());
        }
    }
    public void removeStroke(FountainPenStroke strokee, Canvas canvas, DV_PageView pageView) {
        strokes.remove(strokee);
    }
    public void removeMarker(MarkerStroke markerStroke, Canvas canvas, DV_PageView pageView) {
        this.markers.remove(markerStroke);
    }

    /**
     * Paths added here are written and then cleared by the next addJsonImage call.
     */
    public void addPath(BezierPath bezierPath) {
        paths.add(bezierPath);
        bezierPath.setTransform(getTransform());
    }

    public void addImage(GraphicsImage image) {
        System.out.println("走page里面添加图片了");
        images.add(image);
        image.setTransform(this.getTransform());
    }

    public void addText(TextGraphics text) {
        texts.add(text);
        text.setTransform(this.getTransform());
    }

    public void addShape(GraphicsShape shape) {
        Log.w("Page", "走page里面添加图形");
        shapes.add(shape);
        shape.setTransform(this.getTransform());
    }

    /**
     * Loads the page once, lets every non-null stroke bind to it through applyPage, and destroys
     * the page afterwards; with a null document nothing happens.
     */
    void renderStrokes(int pageIndex, Document doc) {
        if (doc != null) {
            Page page = doc.loadPage(pageIndex);
            Iterator<FountainPenStroke> it = strokes.iterator();
            while(it.hasNext()) {
                FountainPenStroke stroke = it.next();
                if (stroke != null) {
                    stroke.applyPage(page);
                }
            }
            page.destroy();
        }
    }

    /**
     * Converts strokes waiting for conversion into viewer coordinates, at most once per page.
     * renderedOnce is set in finally, which also runs on the early returns, so a call with a null
     * document or one that throws also ends further conversion.
     */
    void convertStrokes(DV_PageView pageView, Document doc) {
        try {
            if (renderedOnce) {
                return;
            }
            if (doc == null) {
                return;
            }
            Page page = doc.loadPage(pageView.getPageIndex());
            Iterator<FountainPenStroke> it = strokes.iterator();
            while(it.hasNext()) {
                FountainPenStroke stroke = it.next();
                // Each pending stroke is converted once and marks the preview dirty, even when it
                // has no points.
                if (stroke.pendingConversion) {
                    stroke.pendingConversion = false;
                    hasDirtyBitmap=true;
                    List<PointF> points=stroke.getPoints();
                    List<PointF> pointInViewer=new ArrayList<PointF>();
                    List<Float> SpeckleX=new ArrayList<Float>();
                    List<Float> SpeckleY=new ArrayList<Float>();
                    if (points != null) {
                        Iterator<PointF> iPoints = points.iterator();
                        while(iPoints.hasNext()) {
                            PointF point = iPoints.next();
                            PointF pointTem=new PointF(point.x, point.y);
                            // Document point to page view, then page view to viewer. The copy
                            // leaves the stroke's original list as it was until setPoints replaces
                            // it.
                            pageView.docToPageViewPoint(pointTem);
                            pageView.pageViewToDocViewerPoint(pointTem);
                            pointInViewer.add(pointTem);
                            // Speckle values are the viewer coordinates divided by the stroke's
                            // scale, so a viewer point (300, 450) with scale 1.5 gives (200, 300).
                            SpeckleX.add(pointTem.x/stroke.scale);
                            SpeckleY.add(pointTem.y/stroke.scale);
                        }
                        stroke.setPoints(pointInViewer);
                        stroke.viewThickness = pageView.docToPageViewThickness(stroke.thickness);
                        stroke.speckleX=SpeckleX;
                        stroke.speckleY=SpeckleY;
                        stroke.applyPage(page);
                    }
                }
            }
            page.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            renderedOnce = true;
        }
    }
    private AnnotationPage(AnnotationPage another, boolean isOverlay) {
        // pdfInfo is copied through its copy method, while documentData is shared with the source
        // page.
        pdfInfo = another.pdfInfo.copy();
        copyFrom(another);
    }
    /**
     * The transform is copied by value, and the fresh UUID tells the copy apart from its source.
     */
    private void copyFrom(AnnotationPage from) {

        uuid = UUID.randomUUID();
        documentData = from.documentData;
        setPaperType(Paper$Type.NARROWRULED);
        setDensity(from.density);
        copyTransform(from.transform);

    }
    public void reset() {

    }
    /**
     * 将页面内的签名、文字、笔画和图形写入文档
     * @param doc 文档
     * @param page 页面
     * @param mSDKDocView 文档视图
     * @param index 页码
     */
    public void exportToDocument(Document doc, Page page, DV_DocViewer mSDKDocView, int index) {
        // Texts are queued before images, so every text is written before any image. Images with
        // an empty jsonPath are raster images, and those with a path are vector signatures rebuilt
        // from JSON. Strokes and shapes follow. Afterwards texts, images, paths, strokes, shapes
        // and the preview are cleared while markers remain, so a second call writes none of the
        // exported content again.
        Iterator<BaseGraphics> it;
        List<BaseGraphics> toExport = new ArrayList<BaseGraphics>();
        toExport.addAll(this.texts);
        toExport.addAll(this.images);
        float pdfHeight = page.getPdfHeight();

        it = toExport.iterator();
        while (it.hasNext()) {
            BaseGraphics next = it.next();
            if (next instanceof GraphicsImage) {
                GraphicsImage i = (GraphicsImage)next;
                if(StringUtils.isEmpty(i.jsonPath)) {
                    addImageToDoc(doc, index, pdfHeight, i);
                }else {
                    addJsonImage(doc, mSDKDocView, index, i, page);
                }
            } else if (next instanceof TextGraphics) {
                addTextToDoc(doc, index, pdfHeight, next);
            }
        }

        addStrokesToDoc(doc, index, page);
        addShapesToDoc(doc, index, page);
        shapes.clear();
        clearStrokes();
        clearAll();
    }
    /**
     * Rebuilds a vector signature and writes it. When the image is unsaved or has no cached
     * strokes, the signature JSON file is parsed, rotated, scaled and positioned; otherwise the
     * cached server strokes are used with their coordinates as they are. A JSON error abandons the
     * whole image, and a failed file read leaves an empty string whose parse throws the
     * JSONException caught at the end.
     */
    private void addJsonImage(Document doc, DV_DocViewer mSDKDocView, int index, GraphicsImage i, Page page) {
        final float ALPHA = 1.0f;
        List<BezierPath> list = new LinkedList<>();

        try {
            List<SignStrokeToServer> strokeList = i.getSignStrokes();
            if (!i.saved || strokeList == null) {
                File file = new File(i.jsonPath);
                StringBuffer sb = new StringBuffer();

                // Lines are joined without newline characters.
                try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                    String line = "";
                    while ((line = br.readLine()) != null) {
                        sb.append(line);
                    }
                    br.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    System.out.println("读取文件发生异常:" + e.toString());

                } catch (IOException e) {
                    e.printStackTrace();
                    System.out.println("读取文件发生异常：" + e.toString());
                }

                AppConfig.computeScale(page);

                // The file holds lineArray, a list of lines that each have a color and a
                // gridArray, and bornRectSize, the "width,height" of the area the signature was
                // drawn in.
                JSONObject jsonObject = new JSONObject(sb.toString());
                JSONArray jsonArry = jsonObject.getJSONArray("lineArray");
                String bornRectSize = jsonObject.optString("bornRectSize");
                String[] split = bornRectSize.split(",");
                float bornWidth = Float.parseFloat(split[0]);
                float bornHeight = Float.parseFloat(split[1]);
                // 按生成签名时的高度换算缩放比例
                float rate = i.getSignHeight() / (float) (bornHeight);

                // A born height of 200 and a signature height of 50 give rate 0.25, so every point
                // is quartered after rotation.
                Matrix matrix = new Matrix();
                float centerW = bornWidth / 2;
                float centerH = bornHeight / 2;
                // 以签名区域中心为轴按图片角度旋转
                matrix.setRotate(i.rotation, centerW, centerH);
                for (int j = 0;
                     j < jsonArry.length();
                     j++) {
                    JSONObject lineObject = jsonArry.optJSONObject(j);
                    JSONArray gridArray = lineObject.optJSONArray("gridArray");
                    String colorStr = lineObject.optString("color");
                    // Color strings may start with 0x or #; after stripping, the first six hex
                    // digits give red, green and blue, so "#FF8000" becomes 255, 128, 0.
                    colorStr = colorStr.replaceAll("0x", "").replaceAll("#", "");
                    String R = colorStr.substring(0, 2);
                    String G = colorStr.substring(2, 4);
                    String B = colorStr.substring(4, 6);
                    int r = Integer.parseInt(R, 16);
                    int g = Integer.parseInt(G, 16);
                    int b = Integer.parseInt(B, 16);
                    int cc = Color.rgb(r, g, b);   // 获取到16进制颜色

                    for (int k = 0;
                         k < gridArray.length();
                         k++) {
                        List<Point2> pontList = new ArrayList<Point2>();
                        String gstring = gridArray.getString(k);

                        // A grid string of the form (x,y)(x,y)... is split at each ')' and the '('
                        // removed, leaving one "x,y" pair per entry; at least 12 points are
                        // needed, indices 0 to 11.
                        String[] points = gstring.split("[)]");
                        for (int m = 0; m < points.length; m++) {
                            points[m] = points[m].replace("(", "");
                            String[] xy = points[m].split(",");
                            PointF point = new PointF(Float.parseFloat(xy[0]),
                                    Float.parseFloat(xy[1]));
                            // 所有的点都算进数组
                            pontList.add(new Point2(point.x, point.y));
                        }

                        // Each of the 12 points is rotated about the born-area center and then
                        // scaled by rate, giving the BezierPath's control points.
                        float[] pa = new float[]{
                                pontList.get(0).getX(), pontList.get(0).getY()};
                        matrix.mapPoints(pa);
                        float[] pb = new float[]{
                                pontList.get(1).getX(), pontList.get(1).getY()};
                        matrix.mapPoints(pb);
                        float[] pc = new float[]{
                                pontList.get(2).getX(), pontList.get(2).getY()};
                        matrix.mapPoints(pc);
                        float[] pd = new float[]{
                                pontList.get(3).getX(), pontList.get(3).getY()};
                        matrix.mapPoints(pd);
                        float[] pe = new float[]{
                                pontList.get(4).getX(), pontList.get(4).getY()};
                        matrix.mapPoints(pe);
                        float[] pf = new float[]{
                                pontList.get(5).getX(), pontList.get(5).getY()};
                        matrix.mapPoints(pf);
                        float[] pg = new float[]{
                                pontList.get(6).getX(), pontList.get(6).getY()};
                        matrix.mapPoints(pg);
                        float[] ph = new float[]{
                                pontList.get(7).getX(), pontList.get(7).getY()};
                        matrix.mapPoints(ph);
                        float[] pi = new float[]{
                                pontList.get(8).getX(), pontList.get(8).getY()};
                        matrix.mapPoints(pi);
                        float[] pj = new float[]{
                                pontList.get(9).getX(), pontList.get(9).getY()};
                        matrix.mapPoints(pj);
                        float[] pk = new float[]{
                                pontList.get(10).getX(), pontList.get(10).getY()};
                        matrix.mapPoints(pk);
                        float[] pl = new float[]{
                                pontList.get(11).getX(), pontList.get(11).getY()};
                        matrix.mapPoints(pl);
                        BezierPath bezierPath = new BezierPath(pa[0] * rate, pa[1] * rate,
                                pb[0] * rate, pb[1] * rate,
                                pc[0] * rate, pc[1] * rate,
                                pd[0] * rate, pd[1] * rate,
                                pe[0] * rate, pe[1] * rate,
                                pf[0] * rate, pf[1] * rate,
                                pg[0] * rate, pg[1] * rate,
                                ph[0] * rate, ph[1] * rate,
                                pi[0] * rate, pi[1] * rate,
                                pj[0] * rate, pj[1] * rate,
                                pk[0] * rate, pk[1] * rate,
                                pl[0] * rate, pl[1] * rate,
                                ALPHA, cc, ALPHA);

                        // Every handle is then placed relative to the image. The base point is the
                        // image center moved half the width left and half the height down in y, so
                        // center (300, 400) with size 100 by 40 gives (250, 420). The handle
                        // offset is added in page-view units, and the sum is converted back to
                        // document coordinates.
                        Iterator<BaseGraphics.Handle> handleIt = bezierPath.handles.iterator();
                        while (handleIt.hasNext()) {
                            BaseGraphics.Handle handle = handleIt.next();
                            PointF centerPoint = i.getCenter().point;
                            // 由图片中心点偏移半个宽高得到签名的基准点
                            float deviationCenterx = centerPoint.x - i.getWidth() / 2.0F;

                            float deviationCentery = centerPoint.y + i.getHeight() / 2.0F;
                            PointF cpoint = new PointF(deviationCenterx, deviationCentery);
                            // 签名点相对基准点的偏移
                            PointF cpointd = new PointF(handle.x, handle.y);
                            // 基准点转换成页面视图坐标
                            mSDKDocView.docToPageViewPoint(index, cpoint);

                            cpointd.x = cpointd.x + cpoint.x;
                            cpointd.y = cpointd.y + cpoint.y;

                            // 再转换回文档坐标
                            mSDKDocView.pageViewToDocPoint(index, cpointd);

                            float[] docPoint = new float[]{cpointd.x, cpointd.y};

                            handle.moveTo(new PointF(docPoint[0], docPoint[1]), false);
                        }
                        boolean editable = i.editable;
                        list.add(bezierPath);
                    }
                }

            } else {
                // Each cached segment holds five lists of 2, 6, 6, 6 and 4 floats, 24 values
                // making 12 points. They go to BezierPath without rotation, scaling or
                // repositioning.
                for (int m = 0; m < strokeList.size(); m++) {
                    SignStrokeToServer sst = strokeList.get(m);
                    String colorStr = sst.getC();
                    colorStr = colorStr.replaceAll("0x", "").replaceAll("#", "");
                    String R = colorStr.substring(0, 2);
                    String G = colorStr.substring(2, 4);
                    String B = colorStr.substring(4, 6);
                    int r = Integer.parseInt(R, 16);
                    int g = Integer.parseInt(G, 16);
                    int b = Integer.parseInt(B, 16);
                    int cc = Color.rgb(r, g, b);   // 获取到16进制颜色
                    for (List<List<Float>> segment : sst.getG()) {
                        List<Float> line = segment.get(0);
                        List<Float> line2 = segment.get(1);
                        List<Float> line3 = segment.get(2);
                        List<Float> line4 = segment.get(3);
                        List<Float> line5 = segment.get(4);
                        BezierPath bezierPath = new BezierPath(line.get(0),
                                line.get(1),
                                line2.get(0),
                                line2.get(1),
                                line2.get(2),
                                line2.get(3),
                                line2.get(4),
                                line2.get(5),
                                line3.get(0),
                                line3.get(1),
                                line3.get(2),
                                line3.get(3),
                                line3.get(4),
                                line3.get(5),
                                line4.get(0),
                                line4.get(1),
                                line4.get(2),
                                line4.get(3),
                                line4.get(4),
                                line4.get(5),
                                line5.get(0),
                                line5.get(1),
                                line5.get(2),
                                line5.get(3),
                                ALPHA,
                                cc,
                                ALPHA);

                        boolean editable = i.editable;
                        list.add(bezierPath);
                    }
                }

            }

            // addPathsToDoc writes every entry in paths, which is emptied once they are written.
            this.paths.addAll(list);
            // Any path already in this list from addPath is written along with these and cleared
            // too.
            addPathsToDoc(doc, index, page);
            this.paths.clear();
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void addPathsToDoc(Document doc, int i, Page page) {
        // Consecutive paths of one color share one MuPDF Path, and only a color change flushes it.
        // Colors A, A, B, A give three writes: A with two paths, then B, then A again. The
        // identity matrix leaves coordinates as appendTo computes them.
        Matrix matrix = new Matrix();
        if (this.paths.size() > 0) {
            // 同一颜色的笔画写入同一个path
            Path path = new Path();
            int setColor = 0;
            for (int k = 0; k < this.paths.size(); k++) {
                BezierPath bezierPath = paths.get(k);
                if (k == 0) {
                    setColor = bezierPath.getColor();
                }
                // 颜色变化时先把已有的path写入文档，再重新生成path
                if (bezierPath.getColor() != setColor) {
                    path.closePath();
                    doc.addPath(path, i, setColor, 1);
                    path = new Path();

                    setColor = bezierPath.getColor();
                }
                bezierPath.appendTo(page, path,matrix);
            }
            // The last group is flushed after the loop, since no later color change triggers it.
            path.closePath();
            doc.addPath(path, i, setColor, 1);
        }

    }

    /**
     * Writes a text box as one addText call with one origin per line, each y flipped to pdfHeight
     * - y; on a page 842 high, an anchor at y 100 becomes 742.
     */
    private void addTextToDoc(Document document, int index, float pdfHeight, BaseGraphics next) {
        TextGraphics g = (TextGraphics)next;
        List<String> texts = g.getLines();

        float fontSize = 0;

        String[] tms = new String[texts.size()];

        Point[] points = new Point[texts.size()];
        Point textPos = new Point(g.anchor.point.x, pdfHeight - g.anchor.point.y);

        for (int j = 0; j < texts.size(); j++) {
            tms[j] = texts.get(j);
            // Saved texts, and unsaved ones without per-line origins, use the stored line points
            // and the original font size; the rest use the current font size and the live line
            // origins. fontSize ends as set for the last line and stays 0 when there are no lines.
            if (g.saved) {
                fontSize = g.getOriginalFontSize();
                points[j] = new Point((float) (g.linePoints.get(j).get(0)), pdfHeight - (float) (g.linePoints.get(j).get(1)));
            } else {
                // 没有每行起点时使用保存的行坐标
                if (g.lineOrigins.size() == 0) {
                    fontSize = g.getOriginalFontSize();
                    points[j] = new Point((float) (g.linePoints.get(j).get(0)), pdfHeight - (float) (g.linePoints.get(j).get(1)));
                } else {
                    fontSize = g.getFontSize();
                    points[j] = new Point(g.lineOrigins.get(j).x, pdfHeight - g.lineOrigins.get(j).y);
                }
            }

        }

        // Opacity comes from AppConfig.textOpacity for every text.
        document.addText(points, index, tms, texts.size(), textPos, g.getFontName(), fontSize, AppConfig.textOpacity, 1, g.getTextColor(),
                1);
    }

    /**
     * Writes a raster image into the rectangle around its stored center, and skips images that
     * have no bitmap.
     */
    private void addImageToDoc(Document doc, int i, float pdfHeight, GraphicsImage g) {
        Bitmap image = g.getBitmap();
        if (image == null) return;

        Image2Json i2j = g.toImage2Json();
        int width = i2j.getBitmapWidth();
        int height = i2j.getBitmapHeight();
        Log.e("SDKO", "size" + width + ":" + height);
        Log.e("SDKO", "center" + i2j.getCenterX() + ":" + i2j.getCenterY());

        // 以中心坐标为基准坐标计算签名应该写入的左上角坐标和右下角坐标
        float x0 = i2j.getCenterX() - width / 2;
        // width / 2 and height / 2 are integer divisions, so a width of 101 contributes 50 on each
        // side. Center (200, 300), size 100 by 60 and a page 800 high give the rectangle (150,
        // 470) to (250, 530).
        float y0 = pdfHeight - i2j.getCenterY() - height / 2;
        float x1 = i2j.getCenterX() + width / 2;
        float y1 = pdfHeight - i2j.getCenterY() + height / 2;

        AndroidImage androidImage = new AndroidImage(image, null);

        doc.addImageRaw(new com.artifex.mupdf.fitz.Rect(x0, y0, x1, y1), i, 1, g.getPlacement(), androidImage, 1);
    }

    /**
     * Builds one SignInfo per image and text, positioned by getPdfRect(pageHeight); pen strokes
     * are left to buildSignInfo. The types are 1 for a raster image, 4 for a JSON signature whose
     * signType is 1 or 2, 0 for other JSON signatures and 2 for text. Texts flagged
     * excludeFromSignInfo are skipped, and an exception on one item is printed so only that item
     * is lost.
     */
    public List<SignInfo> buildSignInfos(float pageHeight, int index, SignUser signUser) {
        List<SignInfo> signInfoList = new ArrayList<>();
        List<BaseGraphics> list = new ArrayList<BaseGraphics>();
        list.addAll(this.images);
        list.addAll(this.texts);
        Iterator<BaseGraphics> it = list.iterator();
        while (it.hasNext()) {
            BaseGraphics graphics = it.next();

            try {
                SignInfo signInfo = new SignInfo();
                RectX rectX = new RectX();

                if (graphics instanceof GraphicsImage) {
                    String path = ((GraphicsImage) graphics).jsonPath;
                    if(StringUtils.isEmpty(path)) {
                        signInfo.setType(1);
                    }else {
                        if(((GraphicsImage) graphics).signType == 1 || ((GraphicsImage) graphics).signType == 2) {
                            signInfo.setType(4);
                        }else {
                            signInfo.setType(0);
                        }
                    }
                } else if (graphics instanceof TextGraphics) {
                    if(!((TextGraphics) graphics).excludeFromSignInfo) {
                        signInfo.setType(2);
                    }else {
                        continue;
                    }
                } else {
                    continue;
                }

                // 用RectF类型存储矩形的坐标更方便些
                RectF rect = graphics.getPdfRect(pageHeight);
                rectX.setX(rect.left);
                rectX.setY(rect.top);
                rectX.setWidth(rect.right - rect.left);
                rectX.setHeight(rect.bottom - rect.top);

                signInfo.setSignPosition(rectX);
                signInfo.setDesc(signUser.getDesc());
                signInfo.setSignDate(DateUtil.currentTime());

                signInfo.setPageNum(index);
                signInfo.setSignerID(signUser.getUserId());
                signInfo.setSignerName(signUser.getUserName());

                signInfoList.add(signInfo);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return signInfoList;
    }

    /**
     * Keeps a single selection: the previously selected first graphic is deselected, the list is
     * cleared, and g is selected and stored.
     */
    public void selectGraphic(BaseGraphics g) {
        if (selection != null && selection.size() > 0) {
            BaseGraphics oldG = selection.get(0);
            oldG.setSelected(false);
        }
        System.out.println("设置选中点了");
        selection.clear();
        g.setSelected(true);
        selection.add(g);
    }

    /**
     * Set only by loadBitmapWithContext; read when the PageBitmap is created and by clampScroll's
     * orientation check.
     */
    Context context;
    private DocumentData documentData;
    /**
     * Set through setZoom; clampScroll treats it as the minimum scale and the base of its ratios,
     * and drawContents passes it to images.
     */
    private float zoom;

    private int rotation;

    /**
     * Selects clampScroll's vertical branch.
     */
    private boolean vertical;

    private boolean modified;
    private boolean readOnly;

    private PageBitmap pageBitmap;
    private int pageIndex;

    /**
     * Reused rectangle passed to each graphic's draw; refreshed at the start of drawAll, drawPage
     * and drawContents, and by drawClipped when it has a page view.
     */
    private final RectF viewRect = new RectF();
    /**
     * Holds at most one graphic, since only selectGraphic changes it.
     */
    private LinkedList<BaseGraphics> selection = new LinkedList<BaseGraphics>();

    /**
     * Written only in the last branch of clampScroll.
     */
    private float pageScale = 0;
}
