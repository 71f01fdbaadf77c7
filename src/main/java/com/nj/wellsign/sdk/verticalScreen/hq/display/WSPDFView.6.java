/*
 * Hosts a PDF page viewer with a handwriting overlay and puts user content on the pages: bitmaps,
 * text boxes, seals, signatures and riding seals, plus pen and shape modes. Most inserts build a
 * graphics object for the current page, bind the overlay to that page view and add the object to
 * the overlay. Riding seals are instead written as a database record and then redrawn. Seal,
 * signature, album and camera inserts only start an Activity for a result under request codes
 * 1002, 1004 and 10, which the host Activity must handle. Most methods dereference mHandWriteView,
 * mDocViewer and mPageContainer directly, so these must be set before they are called.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.bumptech.glide.Glide;
import com.nj.wellsign.sdk.core.Util.StringUtils;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.BitmapUtil;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.entity.RecordBean;
import com.nj.wellsign.sdk.core.addsign.PhotoAlbumForSealActivity;
import com.nj.wellsign.sdk.core.addsign.SDKOSignManageActivity;
import com.nj.wellsign.sdk.core.addsign.SealManageActivity;
import com.nj.wellsign.sdk.core.addsign.SignManageActivity;
import com.nj.wellsign.sdk.core.bean.Image2Json;
import com.nj.wellsign.sdk.core.bean.RectX;
import com.nj.wellsign.sdk.core.bean.RidingSeal2Json;
import com.nj.wellsign.sdk.core.bean.SignInsertPosition;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.LongPressListener;
import com.nj.wellsign.sdk.core.entrance.WSAuthManager;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.floatingeditor.TextEditorActivity;
import com.nj.wellsign.sdk.core.floatingeditor.FloatingEditorCallback;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.BaseGraphics;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.GraphicsImage;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.TextGraphics;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Implements the overlay's graphics and handwriting listeners, so eraser, long-press, mark-pen and
 * touch events from the overlay are routed through this view.
 */
public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {

    /**
     * Stored by exportFile before the export step runs.
     */
    private String mDestFilePath;
    HQ_OverlayView mHandWriteView;
    /**
     * Created lazily with AppConfig.dbName by the first of haveCacheData or insertRidingSeal that
     * needs it.
     */
    public DbHelper mDbHelper;
    private boolean mCommit2Server;
    /**
     * Static, so the text alignment is shared by every instance; insertOrUpdateText resets it to 0
     * when it creates a new text box, and insertText passes it to the editor callback.
     */
    private static int mEditalign = 0;

    /**
     * Output file for the last camera capture, replaced each time the camera is launched.
     */
    private File mCameraFile;

    private boolean mServerNoReload;

    Context mContext;

    private String mFileId;
    /**
     * Cleared each time a signature picker is launched.
     */
    private SignInsertPosition signInsertPosition;
    private LongPressListener longPressListener;
    /**
     * One-shot insert position from the last long press that had positive coordinates;
     * insertBitmap and new text boxes consume it and set it back to null, so the next insert falls
     * back to the centre or preset position.
     */
    private PointF longPressPointF;

    Document mPdfDocument;

    private DV_DocViewer mDocViewer;
    private DV_PageContainer mPageContainer;

    /**
     * Receives text from the editor Activity; insertText also calls it directly with no editor UI.
     */
    private final FloatingEditorCallback editorCallback;

    /**
     * Returned by reference from getSignInfoList, so callers see and change this same list.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();

    /**
     * Clears erase mode, stops any input in progress, switches to pen type 3 and then turns the
     * shape model on.
     */
    public void enterShapeMode() {
        if (mHandWriteView != null) {
            mHandWriteView.isEraseMode = false;
        }

        mHandWriteView.stopInput();
        setPenType(3);
        mHandWriteView.setShapeModel(true);
    }

    /**
     * Always turns the shape model off, but only pen types 1, 2 and 4 are applied; any other value
     * keeps the current pen type.
     */
    public void enterSketchMode(int penType) {
        mHandWriteView.setShapeModel(false);
        if (penType == 1 || penType == 2 || penType == 4) {
            setPenType(penType);
        }
    }

    /**
     * Returns to pen type 3, the same type enterShapeMode uses, but with the shape model off.
     */
    public void exitSketchMode() {
        mHandWriteView.setShapeModel(false);
        setPenType(3);
    }



    /**
     * Takes one of three paths. With commit2Server set and cached data present, commitSignObject
     * runs first and solidFile runs only if it succeeds; on failure the result goes to the
     * callback, if there is one, and nothing is exported. Otherwise solidFile runs at once.
     * Progress from the commit step is dropped.
     */
    public void exportFile(boolean commit2Server, String destFilePath, final WSProgressCallBack callback) {
        mServerNoReload = true;
        mCommit2Server = commit2Server;
        mDestFilePath = destFilePath;
        if (commit2Server) {
            if (haveCacheData()) {
                commitSignObject(new WSProgressCallBack() {
                    @Override
                    public void onProgress(int progress) {

                    }

                    @Override
                    public void result(boolean success, WSResult result) {
                        if (success) {
                            solidFile(callback);
                        } else if (callback != null) {
                            callback.result(false, result);
                        }
                    }
                });
            } else {
                solidFile(callback);
            }

        } else {
            solidFile(callback);
        }
    }

    /**
     * Any exception while reading the document, such as none being open, is printed and 0 is
     * returned.
     */
    public int getCurrentFilePageCount() {
        int count = 0;
        try {
            count = mDocViewer.mDocOpt.mupdfDocument.countPages();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * These getters return defaults when the overlay is null: AppConfig values for the mark pen, 0
     * for colours and widths.
     */
    public float getMarkPenAlpha() {
        return mHandWriteView == null ? AppConfig.defaultMarkPenAlpha : mHandWriteView.getMarkPenAlpha();
    }

    public float getMarkPenThick() {
        return mHandWriteView == null ? AppConfig.defaultMarkPenThickness : mHandWriteView.getMarkPenThickness();
    }

    public int getPenColor() {
        return mHandWriteView == null ? 0 : mHandWriteView.getPenColor();
    }

    public float getPenThick() {
        return mHandWriteView == null ? 0f : mHandWriteView.getPenThickness();
    }

    public int getShapeColor() {
        return mHandWriteView == null ? 0 : mHandWriteView.getShapeColor();
    }

    public float getShapeLineWidth() {
        return mHandWriteView == null ? 0f : mHandWriteView.getShapeThickness();
    }

    public int getShapeType() {
        return mHandWriteView.getShapeType();
    }

    public List<SignInfo> getSignInfoList() {
        return mSignInfoList;
    }

    public int getWritePenType() {
        // Falls back to pen type 1 when there is no overlay.
        return mHandWriteView == null ? 1 : mHandWriteView.getPenType();

    }

    /**
     * Returns true if the database holds any record for the current unique file name and reviewer;
     * only when it holds none is the overlay asked about unsaved graphics.
     */
    public boolean haveCacheData() {
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }

        String uniqueFileName = AppConfig.uniqueFileName;
        String reviewerId = AppConfig.currentUser.getUserId();
        List<RecordBean> list = DbQueryUtil.queryRecords(mDbHelper, uniqueFileName, reviewerId);
        if (!list.isEmpty()) {
            return true;
        }
        return mHandWriteView.haveCacheData();
    }

    /**
     * A null bitmap is ignored. The image is placed at the pending long-press point, which is then
     * consumed, or else at the PDF centre; the centre is computed in both cases.
     */
    public void insertBitmap(Bitmap bitmap) {
        if (bitmap == null) return;
        PointF centerPointF = getPdfCenterPosition();
        // 手写控件
        int indexPage = mDocViewer.getCurrentPageIndex();
        // Makes sure a page view exists for the current index before the overlay is bound to it.
        DV_PageView pageView = mPageContainer.getOrCreatePage(indexPage);
        // The overlay first recomputes its page index from the page view, then gets the image tool
        // and page view, and the graphic is added last.
        mHandWriteView.caculatePageIndexAndCallBack(pageView);
        mHandWriteView.setToolType(Graphics.Tool.IMAGE);
        mHandWriteView.setPageView(pageView);
        GraphicsImage gImage;
        if (longPressPointF != null) {
            gImage = new GraphicsImage(new PointF(longPressPointF.x, longPressPointF.y), bitmap, pageView, mContext);
            longPressPointF = null;
        } else {
            gImage = new GraphicsImage(centerPointF, bitmap, pageView, mContext);
        }
        mHandWriteView.add(gImage);
    }

    /**
     * If a text box is selected, it is edited in place: new text and colour, transparent
     * background, and the preset box size only if the user has not resized it. Otherwise a new
     * text box is created.
     */
    public void insertOrUpdateText(String text, int color) {
        final BaseGraphics g = mHandWriteView.currentSelectedGraphics;
        if (g != null && g.selected && g instanceof TextGraphics) {
            TextGraphics tg = (TextGraphics) g;
            tg.text = text;
            tg.setTextColor(color);
            tg.setBackgroundColor(0);

            if (AppConfig.presetTextPosition != null && !tg.resized) {
                int indexPage = mDocViewer.getCurrentPageIndex();
                DV_PageView page = (DV_PageView) mDocViewer.getPageView(indexPage);
                // Width is the preset width fraction times the page view width, e.g. 0.5 × 1000 px
                // = 500 px; height is the preset font size times the screen width in pixels.
                tg.setBoxSize(AppConfig.presetTextPosition.getWidthSize() * page.getWidth(),
                        AppConfig.presetTextPosition.getFontSize() *
                        mContext.getResources().getDisplayMetrics().widthPixels);
            }
            // Redraws the container, then reports the change for the overlay's current page.
            mPageContainer.run();
            onGraphicsChanged(mHandWriteView.indexPage, true);
        } else {
            // New boxes always start left-aligned (0); since the field is static, later insertText
            // calls also use 0.
            mEditalign = 0;
            TextGraphics gText;
            // 手写控件
            int indexPage = mDocViewer.getCurrentPageIndex();
            DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(indexPage);
            // Placement order is the long-press point (consumed), then the preset position, then
            // the PDF centre; the first and last use a default 300×120 box.
            if (longPressPointF != null) {
                gText = new TextGraphics(new PointF(longPressPointF.x, longPressPointF.y),
                        new PointF(300, 120), text, color, mEditalign, pageView, mContext);
                longPressPointF = null;
            } else if (AppConfig.presetTextPosition != null) { //获取预设的调整位置并进行添加
                // The page is loaded only to read its PDF size and is destroyed at once.
                Page pdfPage = mDocViewer.mDocOpt.mupdfDocument.loadPage(indexPage);
                float pageW = pdfPage.getPdfWidth();
                float pageH = pdfPage.getPdfHeight();
                pdfPage.destroy();
                float boxW = AppConfig.presetTextPosition.getWidthSize() * pageView.getWidth();
                float boxH = AppConfig.presetTextPosition.getFontSize()
                        * mContext.getResources().getDisplayMetrics().widthPixels;
                // The vertical fraction is flipped against the page height: with pageH 800 and
                // getY 0.25, y = 800 − 200 = 600; with pageW 600 and getX 0.5, x = 300.
                float y = pageH - (AppConfig.presetTextPosition.getY() * pageH);
                float x = pageW * AppConfig.presetTextPosition.getX();
                PointF docPoint = new PointF(x, y);
                // Converts the point in place, from PDF to page-view coordinates and then to
                // viewer coordinates; the second step expects the result of the first.
                pageView.docToPageViewPoint(docPoint);
                pageView.pageViewToDocViewerPoint(docPoint);
                gText = new TextGraphics(text, color, mEditalign, pageView, mContext, docPoint, boxW, boxH);
            } else {
                gText = new TextGraphics(getPdfCenterPosition(), new PointF(300, 120), text,
                        color, mEditalign, pageView, mContext);
            }
            // The overlay is bound to the page after the graphic is built, and text uses the IMAGE
            // tool as well.
            mHandWriteView.caculatePageIndexAndCallBack(pageView);
            mHandWriteView.setPageView(pageView);
            mHandWriteView.setToolType(Graphics.Tool.IMAGE);
            mHandWriteView.add(gText);
        }
    }

    /**
     * Shares request code 1002 with insertSeal; the addseal extra is false so the album is opened
     * for a plain picture.
     */
    public void insertPictureFromAlbum() {
        boolean addSeal = false;
        Intent it2phoneAlbum = new Intent(mContext, PhotoAlbumForSealActivity.class);
        it2phoneAlbum.putExtra("addseal", addSeal);
        it2phoneAlbum.putExtra("extra_file_id", mFileId);
        ((Activity)mContext).startActivityForResult(it2phoneAlbum, 1002);
    }

    /**
     * Ensures the seal folder exists, then launches the camera to write a PNG there through a
     * FileProvider URI.
     */
    public void insertPictureFromTakePhoto() {
        // 存储文件到本地
        File fileDir = new File(AppConfig.workDir + "/seal");
        if (!fileDir.exists()) {
            if (fileDir.mkdirs()) {
                Log.e("WSVPV", "file.mkdirs()成功");
            }
        }
        // Without a FileProvider authority a toast is shown and the camera is not launched.
        if (StringUtils.isEmpty(AppConfig.fileProviderAuthority)) {
            Toast.makeText(mContext, "请先调用WellSign.setHQFileProvider()", Toast.LENGTH_SHORT)
                    .show();
        } else {
            if (ImageUtil.hasCameraPermission()) {
                Intent intent = new Intent();
                // 启动MediaStore内置的照相机应用程序
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);

                // A random UUID name avoids overwriting earlier captures; deleteOnExit only marks
                // the file for removal when the VM exits.
                mCameraFile = new File(AppConfig.workDir, "/seal/" + UUID.randomUUID().toString()
                        + ".png");
                mCameraFile.deleteOnExit();
                Uri imageUri = FileProvider.getUriForFile(mContext, AppConfig.fileProviderAuthority, mCameraFile);
                // 将用于输出的文件名 例如： 1.png（原先路径为SD卡指定文件夹的路径下），的URI权限授权给照相机应用程序，以便写入图片
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                ((Activity)mContext).startActivityForResult(intent, 10);
                // Empties Glide's bitmap pool after the camera is launched.
                Glide.get(mContext).getBitmapPool().clearMemory();
            } else {
                Toast.makeText(mContext, "授权驳回，请您在权限管理中授予权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns without doing anything if the image fails to load, no riding-seal config exists, or
     * the file has fewer than 2 or more than 30 pages. Otherwise the image is split into one slice
     * per page and saved as a single type-5 record holding the seal and all its slices.
     */
    public void insertRidingSeal(final String extPath, String sealId, String sealName,
                                 float sealHeightScale, int sealHeight, String teamId) {
        Bitmap sourceBitmap = BitmapUtil.loadBitmap(extPath);
        if (sourceBitmap == null) return;

        if (AppConfig.ridingSealConfig == null || AppConfig.ridingSealConfig.size() == 0) {
            return; // 就是不允许盖骑缝章
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        // The page count comes from the synced file, while the loop loads pages from mPdfDocument,
        // so both must have at least this many pages.
        int pageCount = WellSign.getSyncFilePageCount(mContext, AppConfig.uniqueFileName, AppConfig.syncFilePath);

        if (pageCount < 2 || pageCount > 30) {
            return;
        }

        List<Bitmap> sliceList = BitmapUtil.splitBitmap(sourceBitmap, pageCount);
        List<RecordBean> recordBeanList = new ArrayList<>(1);
        List<Image2Json> imageList = new ArrayList<>(pageCount);

        RidingSeal2Json eSeal = new RidingSeal2Json();
        eSeal.setSealId(sealId);
        eSeal.setSealName(sealName);
        eSeal.setTeamId(teamId);
        eSeal.setHeightScale(sealHeightScale);
        eSeal.setSealPhysicsHeight(sealHeight);
        // Width is set from the height, so the seal is treated as square.
        eSeal.setSealPhysicsWidth(sealHeight);
        // The full image is stored as PNG Base64 along with the per-page slices.
        eSeal.setImgBase64String(ImageUtil.bitmapToBase64(sourceBitmap, 100, Bitmap.CompressFormat.PNG));

        for (int i = 0; i < pageCount; i++) {
            Page iPdfPage = mPdfDocument.loadPage(i);

            float pageHeight = iPdfPage.getPdfHeight();
            float pageWidth = iPdfPage.getPdfWidth();
            // Each page gets an equal slice: a seal 120 wide on 4 pages gives slices 30 wide,
            // centred at pageWidth − 15 so that the slice touches the right edge. With pageHeight
            // 842 and scale 0.5, showY = 842 − 421 − 60 = 361.
            float showSealWidth = WellSign.calculateSealSizeInPdf(pageWidth, sealHeight);
            float showSealHeight = showSealWidth;
            float sealSliceWidth = showSealWidth / pageCount;
            float showX = pageWidth - (sealSliceWidth / 2f);
            float showY = (pageHeight - (pageHeight * sealHeightScale) - (showSealHeight / 2f));

            Image2Json image = new Image2Json();
            image.setDegree(0f);
            // The int casts truncate the fractional size.
            image.setBitmapHeight((int) showSealHeight);
            image.setBitmapWidth((int) sealSliceWidth);
            image.setCenterX(showX);
            image.setCenterY(showY);
            image.setImageType(3);
            image.setImgBase64String(ImageUtil.bitmapToBase64(sliceList.get(i), 100, Bitmap.CompressFormat.PNG));
            imageList.add(image);
            iPdfPage.destroy();
        }

        eSeal.setSliceImgList(imageList);
        // 写入数据库
        RecordBean recordBean = new RecordBean();
        recordBean.setSignId(sealId);
        recordBean.setSignType(5);
        recordBean.setStatus(0);
        recordBean.setCreateTime(AppConfig.dateFormat.format(new Date()));
        recordBean.setUniqueFileName(AppConfig.uniqueFileName);
        recordBean.setContent(JSONObject.toJSONString(eSeal));
        recordBean.setReviewerId(AppConfig.currentUser.getUserId());
        recordBean.setCreatorId(AppConfig.currentUser.getUserId());
        recordBeanList.add(recordBean);
        DbQueryUtil.insertRecords(mDbHelper, recordBeanList);

        // Refreshes the overlay's page index and redraws so the new record appears.
        mHandWriteView.refreshPageIndex();
        mPageContainer.run();
    }

    public void insertSeal() {
        Intent intent = new Intent(mContext, SealManageActivity.class);
        intent.putExtra("extra_file_id", mFileId);
        ((Activity)mContext).startActivityForResult(intent, 1002);
    }

    /**
     * Online mode opens the online signature manager and offline mode the local one; both use
     * request code 1004 and the same file-id extra.
     */
    public void insertSign() {
        if (!WSAuthManager.isOffline()) {// 如果是在线模式
            signInsertPosition = null;
            Intent intent = new Intent(mContext, SDKOSignManageActivity.class);
            intent.putExtra("extra_file_id", mFileId);
            ((Activity)mContext).startActivityForResult(intent, 1004);
        } else {
            signInsertPosition = null;
            Intent intent = new Intent(mContext, SignManageActivity.class);
            intent.putExtra("extra_file_id", mFileId);
            ((Activity)mContext).startActivityForResult(intent, 1004);
        }
    }

    /**
     * Skips the editor and submits the text at once, with the first configured colour and the
     * current static alignment.
     */
    public void insertText(String text) {
        mHandWriteView.setShapeModel(false);
        editorCallback.onSubmit(text, AppConfig.textColorList.get(0), mEditalign);
    }

    /**
     * With a text box selected, the editor opens with its text and alignment. Otherwise the preset
     * position is cleared first, so a new box goes to the long-press point or the centre unless
     * something sets a preset again.
     */
    public void insertTextWidget() {
        mHandWriteView.setShapeModel(false);
        final BaseGraphics g = mHandWriteView.currentSelectedGraphics;
        if (g != null && g.selected && g instanceof TextGraphics) {
            TextGraphics tg = (TextGraphics) g;//旧文本
            TextEditorActivity.start(mContext, editorCallback, null, tg.text, AppConfig.textColorList, tg.getTextAlign());
        } else { //每次更新之前把预设位置后台缓存的去掉
            AppConfig.presetTextPosition = null;
            TextEditorActivity.start(mContext, editorCallback, null, "", AppConfig.textColorList, 0);
        }
    }


    /**
     * Reports the overlay's autoDetectPen flag.
     */
    public boolean isOnlyPenInput() {
        return mHandWriteView.autoDetectPen;
    }

    /**
     * Zooms and pans so that a PDF-space rectangle on the given page shows near the centre, and
     * marks it with a red rectangle.
     */
    public void jumpToPage(int indexPage, RectX rect) {
        Page pdfPage;
        DV_PageView pageView;
        RectF redRect = null;

        mHandWriteView.dismissGraphicsToolBar(false);
        mHandWriteView.indexPage = indexPage;

        initMupdfDocument();
        pdfPage = mPdfDocument.loadPage(indexPage);
        pageView = mPageContainer.getOrCreatePage(indexPage);

        float zoom = 1;
        float transX = 0, transY = 0;//基版脚手架的坐标系

        if (pdfPage != null) {
            float pdfPageW = pdfPage.getPdfWidth();
            float pdfPageH = pdfPage.getPdfHeight();
            //底座
            redRect = new RectF(rect.getX(), pdfPageH - rect.getY(),
                    rect.getX() + rect.getWidth(),
                    pdfPageH - rect.getY() - rect.getHeight());

            // Page size in view pixels; the base ratios convert PDF units into these pixels for
            // the pan.
            float maxScaleW = pageView.getMatchPageSize().x;
            float maxScaleH = pageView.getMatchPageSize().y;

            //基板比例
            float baseRatioW = maxScaleW / pdfPageW;
            float baseRatioH = maxScaleH / pdfPageH;

            float rectRatio = rect.getWidth() / rect.getHeight();
            float pdfRatio = pdfPageW / pdfPageH;

            //1 底座的差值(防止越界
            float halfLeft = rect.getX();
            float halfRight = pdfPageW - (rect.getX() + rect.getWidth());
            float halfTop = rect.getY();
            float halfBottom = pdfPageH - (rect.getY() + rect.getHeight());

            //2 缩放比
            zoom = pdfPageW / rect.getWidth() / 2f;//占50%
            float zoomHeight = pdfPageH / rect.getHeight() / 2f;//占50%

            if (zoom > 10f) {
                zoom = 10f;
            }
            if (zoomHeight > 10f) {
                zoomHeight = 10f;
            }

            // For rectangles relatively wider than the page, the width zoom is kept unless the
            // rectangle is at least half the page width. In that case it fits the rectangle plus
            // twice the nearer margin: page 600, x 50, width 400 gives 50·2 + 400 = 500, so zoom
            // is 1.2.
            if (rectRatio > pdfRatio) {
                // 目标宽小于基板一半时保持按宽度计算的缩放比
                if (!(pdfPageW / 2f - rect.getWidth() > 0)) {
                    //1小于的情况（目标宽大于基板），执行缩放，只考虑边边
                    float distanceW = Math.min(halfLeft, halfRight) * 2f + rect.getWidth();
                    zoom = pdfPageW / distanceW;
                }
            } else {

                // Taller rectangles use the same rule on the height axis.
                if (pdfPageH / 2f - rect.getHeight() > 0) {
                    //3大于的情况(目标高小于基板中间），执行缩放也不会出界，向左或向右
                    zoom = zoomHeight;
                } else {
                    //1小于的情况（目标高大于基板），执行缩放
                    float distanceH = Math.min(halfTop, halfBottom) * 2f + rect.getHeight();
                    zoom = pdfPageH / distanceH;
                }
            }
            PointF centRectPoint = new PointF(rect.getX() + rect.getWidth() / 2f,
                    rect.getY() + rect.getHeight() / 2f);//目标中心

            PointF centPagePoint = new PointF(pdfPageW / 2f, pdfPageH / 2f);//底座中心

            // The pan moves the scaled rectangle centre onto the page centre in view pixels: page
            // 600×800, centre (150,200) and zoom 2 give (300,400), so the pan is 0.
            PointF centRectZoomPoint = new PointF(centRectPoint.x * zoom, centRectPoint.y * zoom);//放大的中心点

            transX = (centPagePoint.x - centRectZoomPoint.x) * baseRatioW;
            transY = (centPagePoint.y - centRectZoomPoint.y) * baseRatioH;
        }
        pdfPage.destroy();

        if (mPageContainer != null) {
            // A zoom below 1 is reset to 1 with no pan. Both branches clear the overlay canvas and
            // set the red rectangle before navigating and redrawing.
            if (zoom < 1) {
                mHandWriteView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                transX = 0f;
                transY = 0f;
                zoom = 1f;
                mPageContainer.setRedRect(redRect);
                mPageContainer.gotoPosition(indexPage, zoom, transX, transY);
                mPageContainer.run();
            } else {

                mHandWriteView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mPageContainer.setRedRect(redRect);
                mPageContainer.gotoPosition(indexPage, zoom, transX, transY);
                mPageContainer.run();
            }
        }
    }

    /**
     * Clearing with the eraser flags both signature and mark-pen content as changed.
     */
    @Override
    public void onEraserCleanListener() {
        signObjectChange(true);
        markPenObjectChange(true);
    }

    /**
     * Keeps the point only when both coordinates are positive; the outer listener is told in every
     * case.
     */
    @Override
    public void onLongPressListener(float x, float y) {
        longPressPointF = null;
        PointF point;
        if (x > 0 && y > 0) {
            point = new PointF(x, y);
            longPressPointF = point;
        } else {
            longPressPointF = null;
        }
        if (longPressListener != null) {
            longPressListener.onLongPressListener(x, y);
        }
    }

    /**
     * A finished mark-pen stroke is reported with the flag false, unlike the eraser path.
     */
    @Override
    public void onMarkPenFinishedListener() {
        markPenObjectChange(false);
    }

    /**
     * Each touch from the overlay is passed on to decide whether the graphics toolbar is shown.
     */
    @Override
    public void onMyTouchEvent(MotionEvent event) {
        checkIfShowToolBar(event);
    }
}
