/*
 * Hosts a PDF page viewer with a handwriting overlay on top of it. Exposes operations that add
 * pages, clear uncommitted strokes, delete sign objects, commit cached signing data and tear the
 * view down. Most operations act on the overlay's current page and update local database rows
 * keyed by AppConfig.currentFileId and the current user id. They then call mPageContainer.run() to
 * redraw. Server-facing calls first check the SDK permission flag and a current user, lazily
 * create mDbHelper and report through the callback passed in. Camera, image and signature activity
 * results become bitmaps placed on the current page as image graphics.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.BitmapUtil;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.FileUtil2;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.Util.MupdfUtil;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.Util.StringUtils;
import com.nj.wellsign.sdk.core.adapter.SignInfoAdapter;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.SignInsertPosition;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.entrance.LongPressListener;
import com.nj.wellsign.sdk.core.entrance.WSAuthManager;
import com.nj.wellsign.sdk.core.entrance.WSCallBack;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.listener.SwitchFileListener;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.FountainPenStroke;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.GraphicsImage;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.MarkerStroke;
import com.nj.wellsign.sdk.quill.TextGraphics;
import com.nj.wellsign.sdk.quill.jtar.data.undo.UndoManager;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import lib.net.http.client.request.callback.StringResponseCallback;
import okhttp3.Call;

/**
 * Implements both the graphics and handwriting listener interfaces so the overlay can report
 * changes back; clearCurrentPageWriteData also calls onGraphicsChanged directly once strokes are
 * cleared.
 */
public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {

    /**
     * Closed in destroyView by mFileId, the id of the document it opened.
     */
    Display mRead;
    /**
     * MuPDF document of the file on screen; read for page size in PDF units when a signature goes
     * to a custom position, and destroyed in destroyView.
     */
    Document mPdfDocument;

    /**
     * Second MuPDF document, destroyed in destroyView when it is not null.
     */
    private Document mPdfDocumentForSolid;
    private DV_DocViewer mDocViewer;
    private DV_PageContainer mPageContainer;
    /**
     * Thumbnail panel that closeThumbnailWidget slides out to the right and hides.
     */
    private RelativeLayout mLoadMoreRoot;
    /**
     * Overlay holding the handwriting book, the current page's strokes and indexPage; nearly every
     * operation reads or changes its current page.
     */
    HQ_OverlayView mHandWriteView;
    /**
     * mFileId must equal the extra_file_id of a picker result for it to be accepted; mFilePath is
     * the file that gets pages appended and is reloaded by resetState.
     */
    private String mFileId, mDestFilePath, mFilePath;
    /**
     * Target file of the camera capture handled under request code 10; it must be set and exist
     * when that result arrives.
     */
    private File mCameraFile;
    Context mContext;
    /**
     * Created lazily with AppConfig.dbName by the commit, delete and riding seal paths; the
     * clearing paths skip their database work while it is null.
     */
    public DbHelper mDbHelper;
    /**
     * Items shown in the verify panel; kept in step with the per-file list in
     * AppConfig.signInfoMap when objects are deleted.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    private RelativeLayout mSignInfoRootView;
    private SignInfoAdapter mSignInfoAdapter;
    /**
     * Last long-press point; when set, the next signature result is placed there and the point is
     * reset to null so it is used only once.
     */
    private PointF longPressPointF;
    /**
     * Shared undo manager, registered as the overlay's modification listener before a signature
     * image is added.
     */
    private UndoManager mUndomgr = UndoManager.getInstance();
    private LongPressListener longPressListener;
    /**
     * Optional custom placement for inserted signatures, given as fractions of the page plus
     * timestamp options; cleared in destroyView.
     */
    private SignInsertPosition signInsertPosition;
    private SwitchFileListener switchFileListener;
    private boolean mCommit2Server;

    /**
     * Removed from mPageContainer in destroyView, so the container stops calling back into the
     * torn-down view.
     */
    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener;

    /**
     * Adds one blank page at the end: into the overlay's book, the file and the container, then
     * the view is reset.
     */
    public void appendPage() {
        // The reload flag is set before the reset; the callback below clears itself after its
        // first run, so later reloads do not jump again.
        this.mHandWriteView.reloadFlag = true;
        mHandWriteView.hqNormalCallBack = new WellSign.HQNormalCallBack() {
            @Override
            public void onFinished(boolean b) {
                // Jumps to getPageCount() - 1, the last page index at the moment the callback
                // runs.
                jumpToPage(mPageContainer.getPageCount() - 1);
                if (mHandWriteView != null) {
                    mHandWriteView.hqNormalCallBack = null;
                }
            }
        };

        // Uses the count taken before adding, so the new page goes after the current last one;
        // with 3 pages the insert index is 3.
        this.mHandWriteView.getBook().insertPage(mPageContainer.getPageCount());
        WellSign.addPage(mFilePath, 1);

        addPage(mPageContainer.getPageCount());
        resetState(mFilePath, false);
    }

    /**
     * Removes only strokes whose committed flag is false, for both fountain-pen and marker
     * strokes. Then deletes the page's graphics of types 3 and 7 from the database and redraws.
     */
    public void clearCurrentPageWriteData() {
        // With no strokes a toast is shown, but the method still goes on to the database delete
        // and the redraw.
        if (mHandWriteView.getPage().fountainPenStrokes.size() == 0
                && mHandWriteView.getPage().markerStrokes.size() == 0) {
            Toast.makeText(mContext, "页面暂无批注笔迹", Toast.LENGTH_SHORT).show();
        }
        // 清除内存数据
        List<FountainPenStroke> removeFountainPenStrokeList = new LinkedList<>();
        // Collects first and removes afterwards, since removing inside the for-each loop would
        // throw ConcurrentModificationException.
        for (FountainPenStroke fountainPenStroke : mHandWriteView.getPage().fountainPenStrokes) {
            if (!fountainPenStroke.committed) {
                removeFountainPenStrokeList.add(fountainPenStroke);
            }
        }
        if (!removeFountainPenStrokeList.isEmpty()) {
            try {
                mHandWriteView.getPage().fountainPenStrokes.removeAll(removeFountainPenStrokeList);
                // The cached page bitmap still shows the removed strokes, so it is recycled and
                // nulled and needRedraw is set, forcing a render from the remaining strokes.
                if (mHandWriteView.getPage().cacheImage != null
                        && !mHandWriteView.getPage().cacheImage.getBitmap().isRecycled()) {
                    mHandWriteView.getPage().cacheImage.getBitmap().recycle();
                }
                mHandWriteView.getPage().cacheImage = null;
                mHandWriteView.getPage().needRedraw = true;
                // Reports the new stroke count so listeners see the change; the marker block below
                // repeats the same steps.
                mHandWriteView.getPage().onFountainPenStrokesChanged(
                        mHandWriteView.getPage().fountainPenStrokes.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        List<MarkerStroke> removeMarkerStrokeList = new LinkedList<>();
        for (MarkerStroke markerStroke : mHandWriteView.getPage().markerStrokes) {
            if (!markerStroke.committed) {
                removeMarkerStrokeList.add(markerStroke);
            }
        }
        if (!removeMarkerStrokeList.isEmpty()) {
            try {
                mHandWriteView.getPage().markerStrokes.removeAll(removeMarkerStrokeList);
                if (mHandWriteView.getPage().cacheImage != null
                        && !mHandWriteView.getPage().cacheImage.getBitmap().isRecycled()) {
                    mHandWriteView.getPage().cacheImage.getBitmap().recycle();
                }
                mHandWriteView.getPage().cacheImage = null;
                mHandWriteView.getPage().needRedraw = true;
                mHandWriteView.getPage().onMarkerStrokesChanged(mHandWriteView.getPage().markerStrokes.size());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 清除数据库数据
        if (mDbHelper != null) {
            if (AppConfig.currentUser != null) {
                DbQueryUtil.deleteGraphics(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId(),
                        mHandWriteView.indexPage, 3);
            }
        }
        if (mDbHelper != null) {
            if (AppConfig.currentUser != null) {
                DbQueryUtil.deleteGraphics(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId(),
                        mHandWriteView.indexPage, 7);
            }
        }
        // Renders the page cache with null arguments; run() then refreshes the page views, and
        // onGraphicsChanged reports the change for indexPage.
        mHandWriteView.getPage().renderCache((DV_PageView) null, null);
        mPageContainer.run();
        onGraphicsChanged(mHandWriteView.indexPage, false);
    }

    /**
     * 关闭缩略图
     */
    public void closeThumbnailWidget() {
        // Only acts when the panel is visible; the animation moves it one full own width to the
        // right, x delta 0 to 1 relative to itself, over 500 ms.
        if (mLoadMoreRoot.getVisibility() == View.VISIBLE) {
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                    .RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
            translateAnimation.setDuration(500);
            mLoadMoreRoot.setVisibility(GONE);
            mLoadMoreRoot.setAnimation(translateAnimation);
        }
    }

    /**
     * 关闭核验面板
     */
    public void closeVerifySignWidget() {
        // The verify panel may not exist yet, hence the null check; it slides down by its own
        // height, y delta 0 to 1, over 500 ms.
        if (mSignInfoRootView != null) {
            if (mSignInfoRootView.getVisibility() == View.VISIBLE) {
                TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation
                        .RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
                translateAnimation.setDuration(500);
                mSignInfoRootView.setVisibility(GONE);
                mSignInfoRootView.setAnimation(translateAnimation);
            }
        }
    }

    /**
     * Goes straight to server submission with the given isDelete flag, without the overlay temp
     * store flush done in commitSignObject. With no callback nothing happens; -5 means the
     * permission flag is off and -6 means no current user.
     */
    public void commitFileUndoCache(boolean isDelete, WSProgressCallBack callback) {
        if (callback == null) {
            return;
        }
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callback.result(false, new WSResult(-5, "授权错误"));
            return;
        }
        if (AppConfig.currentUser == null) {
            callback.result(false, new WSResult(-6, "错误参数"));
            return;
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        submitSignObjToServer(isDelete, callback);
    }


    /**
     * 提取缓存数据到本地并提交缓存数据到服务器。
     *
     * @param callback:提交结果的回调
     */
    public void commitSignObject(final WSProgressCallBack callback) {
        if (callback == null) {
            return;
        }
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callback.result(false, new WSResult(-5, "授权错误"));
            return;
        }
        if (AppConfig.currentUser == null) {
            callback.result(false, new WSResult(-6, "错误参数"));
            return;
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        mHandWriteView.unSaveTempObjStore(new WSProgressCallBack() {
            @Override
            public void result(boolean success, WSResult wsResult) {
                // Passes 0 and 10 to the progress helper before the submission takes over the same
                // callback.
                ImageUtil.updateProgress(callback, 0, 10);
                submitSignObjToServer(false, callback);
            }

            @Override
            public void onProgress(int length) {

            }
        });
    }

    /**
     * Refreshes the overlay's page index, then deletes all local data for the current file and
     * user. The delete is skipped without a helper or user, but the redraw always runs.
     */
    public void deleteCurrentFileLocalTempData() {
        mHandWriteView.refreshPageIndex();
        if (mDbHelper != null) {
            if (AppConfig.currentUser != null) {
                DbQueryUtil.deleteFileData(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId());
            }
        }
        mPageContainer.run();
    }

    /**
     * 针对骑缝章的删除。
     */
    public boolean deleteRidingSeal(String sealKey) {
        // Returns false without changing anything when no riding seals are recorded. Otherwise
        // deletes the seal by key for the current file and user, redraws, and returns true.
        if (AppConfig.ridingSealMap == null || AppConfig.ridingSealMap.size() == 0) {
            return false;
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        DbQueryUtil.deleteRidingSeal(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId(), sealKey);
        mHandWriteView.refreshPageIndex();
        mPageContainer.run();

        return true;
    }

    /**
     * 删除签名对象。
     *
     * @param objectIdList ： 需要删除的签名对象的id list。
     * @param callback:    删除结果的回调。
     */
    public void deleteSignObject(final List<String> objectIdList, final
    WSCallBack callback) {
        if (callback == null) {
            return;
        }
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callback.result(false, new WSResult(-5, "授权错误"));
            return;
        }
        if (AppConfig.currentUser == null) {
            callback.result(false, new WSResult(-6, "错误参数"));
            return;
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        mHandWriteView.setDbHelper(mDbHelper);

        // Per-user directory made of rootDir, the user id and a slash, created if absent.
        AppConfig.userDir = AppConfig.rootDir + AppConfig.currentUser.getUserId() + "/";
        if (!FileUtil2.exists(AppConfig.userDir)) {
            FileUtil2.makeDirs(AppConfig.userDir);
        }

        StringResponseCallback httpCallBack = new StringResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callback != null) {
                    callback.result(false, new WSResult(-3, e.getMessage()));
                }

            }

            @Override
            public void onResponse(String str) {
                Log.e("SDKO", "删除签字数据结果：" + str);
                if (callback != null) {
                    // The body is parsed into ReturnObject; a null result and a non-zero code both
                    // map to -3, the same code used for transport failures.
                    ReturnObject returnObject = JSON.parseObject(str, ReturnObject.class);
                    if (returnObject == null) {
                        callback.result(false, new WSResult(-3, "服务器出错"));
                    } else {
                        if (returnObject.getCode() != 0) {
                            callback.result(false, new WSResult(-3, returnObject
                                    .getMsg()));
                        } else {
                            // Stores the current page's sign objects again before the rows are
                            // deleted and the page index is refreshed.
                            mHandWriteView.storeCurrentPageSignObject();
                            // 删除数据库数据
                            DbQueryUtil.deleteSignObjects(mDbHelper, objectIdList);
                            mHandWriteView.refreshPageIndex();
                            // 刷新
                            mPageContainer.run();
                            // 删除内存数据
                            List<SignInfo> list = AppConfig.signInfoMap.get(AppConfig.currentFileId);
                            List<SignInfo> deleteList = new ArrayList<>(16);
                            // For each requested id, only the first SignInfo with a matching
                            // object id is taken, and ids with no match add nothing. Matches are
                            // removed from both the shared per-file list and the panel list.
                            for (String id : objectIdList) {
                                for (SignInfo signinfo : list) {
                                    if (id.equals(signinfo.getObjId())) {
                                        deleteList.add(signinfo);
                                        break;
                                    }
                                }
                            }
                            list.removeAll(deleteList);
                            AppConfig.signInfoMap.put(AppConfig.currentFileId, list);
                            mSignInfoList.removeAll(deleteList);
                            mSignInfoAdapter.notifyDataSetChanged();
                            callback.result(true, new WSResult(0, null));
                        }
                    }
                }
            }
        };

        // The current page's objects are stored before the request; the docId sent comes from the
        // file info row for the current file and user.
        mHandWriteView.storeCurrentPageSignObject();
        SignServerApi.deleteSignObjects(DbQueryUtil.queryFileInfo(mDbHelper, AppConfig.currentFileId, AppConfig
                .currentUser.getUserId()).getDocId(), objectIdList, httpCallBack);
    }

    /**
     * Tears down in order: thumbnails, overlay, the Display's open document, the layout listener,
     * the global open flags, both MuPDF documents, MuPDF's shared store and per-view state, then
     * reports success. mFileId and mFilePath keep their values.
     */
    public void destroyView(WSCallBack callback) {
        destroyThumb();

        mHandWriteView.destroy();

        mRead.closeDocument(mFileId);

        mPageContainer.removeOnLayoutChangeListener(pageContinerOnLayoutChangeListener);

        AppConfig.currentFileName = "";
        AppConfig.viewOpened = false;

        if (mPdfDocument != null) {
            mPdfDocument.destroy();
        }

        if (mPdfDocumentForSolid != null) {
            mPdfDocumentForSolid.destroy();
        }

        // Empties MuPDF's global resource store after the documents are destroyed, dropping cached
        // resources they held.
        com.artifex.mupdf.fitz.Context.emptyStore();

        longPressPointF = null;
        longPressListener = null;
        switchFileListener = null;
        mCommit2Server = false;
        mDestFilePath = null;
        signInsertPosition = null;

        MupdfUtil.release();
        if (callback != null) {
            callback.result(true, null);
        }
    }

    /**
     * Routes by request code: 10 is the camera capture in mCameraFile, 1002 an image picked for
     * this file, 1004 a signature image for this file; any other code is ignored.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 10: {
                if (resultCode != Activity.RESULT_OK) {
                    return;
                }
                // Each failure path shows a toast and returns without adding anything to the page.
                if (mCameraFile == null || !mCameraFile.exists()) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String path = mCameraFile.getAbsolutePath();
                if (StringUtils.isEmpty(path)) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap bitmap = BitmapUtil.decodeImageBitmap(path);
                if (bitmap == null) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                insertBitmap(bitmap);
                break;
            }
            case 1004: {
                // Accepts only results whose extra_file_id equals mFileId, so a result meant for
                // another file is dropped without a message.
                if (data == null || resultCode != Activity.RESULT_OK || StringUtils.isEmpty(data
                        .getStringExtra("extra_file_id")) || !data
                        .getStringExtra("extra_file_id").equals(mFileId)) {
                    return;
                }
                String path1 = data.getStringExtra("extra_file_uri");
                if (path1 == null) {
                    Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                File file = new File(path1);
                // A sidecar .txt with the same base name, for example sign.png giving sign.txt,
                // becomes the image's data path when it exists; otherwise txtPath stays null.
                File fileTxt = new File(path1.substring(0, path1.lastIndexOf(".")) + ".txt");
                if (!file.exists()) {
                    if (file.exists()) {
                        file.deleteOnExit();
                    }
                    Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                String txtPath = null;
                if (fileTxt.exists()) {
                    txtPath = fileTxt.getPath();
                }
                Bitmap bitmap = BitmapUtil.decodeSignBitmap(path1);
                if (bitmap == null) {
                    Toast.makeText(mContext, "获取签字数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Registers the undo manager and points the overlay at the current page view in
                // image tool mode before the image is created, tying the new graphic to that page.
                mHandWriteView.setOnGraphicsModifiedListener(mUndomgr);
                int currentPage = mDocViewer.getCurrentPageIndex();
                DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(currentPage);
                mHandWriteView.caculatePageIndexAndCallBack(pageView);
                mHandWriteView.setToolType(Graphics.Tool.IMAGE);
                mHandWriteView.setPageView(pageView);
                GraphicsImage graphicsImage;
                // Placement priority is a pending long-press point, then a custom insert position,
                // then the page centre.
                if (longPressPointF != null) { // 长按
                    graphicsImage = new GraphicsImage(new PointF(longPressPointF.x, longPressPointF.y),
                            bitmap, pageView, mContext);
                    longPressPointF = null;
                } else if (signInsertPosition != null) {
                    // 自定义插章坐标
                    Page page = mPdfDocument.loadPage(currentPage);
                    float pdfWidth = page.getPdfWidth();
                    float pdfHeight = page.getPdfHeight();
                    page.destroy();
                    // bmpWH is the bitmap aspect ratio; the target box is the page view size
                    // scaled by the position's width and height fractions.
                    float bmpWH = (float) bitmap.getWidth() / (float) bitmap.getHeight();

                    float position_width = pageView.getWidth() * signInsertPosition.getWidth();
                    float position_height = pageView.getHeight() * signInsertPosition.getHeight();

                    // Fits the image in the box keeping its aspect ratio. A 300x100 box (ratio 3)
                    // with a 2:1 bitmap gives height 100. A 200x200 box (ratio 1) with a 2:1
                    // bitmap gives 200/2 = 100.
                    float new_height_with_scale = position_width / position_height < bmpWH ? position_width / bmpWH : position_height;

                    // The y fraction is flipped against the page height; on an 842-unit-high page,
                    // y 0.25 gives 842 - 210.5 = 631.5.
                    float position_pdf_y = pdfHeight - (pdfHeight * signInsertPosition.getY());
                    float position_pdf_x = pdfWidth * signInsertPosition.getX();

                    final PointF pdfPoint = new PointF(position_pdf_x, position_pdf_y);
                    // Converts the PDF point to page view coordinates and then to doc viewer
                    // coordinates, in place on the same PointF.
                    pageView.docToPageViewPoint(pdfPoint);
                    pageView.pageViewToDocViewerPoint(pdfPoint);
                    graphicsImage = new GraphicsImage(bitmap, pageView, txtPath, mContext, pdfPoint, new_height_with_scale);

                    if (signInsertPosition.getTimestampType() > 0) { // 插章时附加时间戳，按设定的位置摆放
                        graphicsImage.timestampType = signInsertPosition.getTimestampType();
                        RectF rectF = graphicsImage.getRect();
                        float rightWidth = rectF.right - rectF.left;  //图片的宽度
                        // The timestamp box is the image width by a fifth of its height, raised to
                        // at least 140 by 20; a 100x60 image gives 140 by 20, since 12 is raised
                        // to 20.
                        float bottomHeight = (rectF.bottom - rectF.top) / 5f;//底部高度为 图片高度的1/5
                        if (bottomHeight < 20) bottomHeight = 20;
                        if (rightWidth < 140) rightWidth = 140;
                        PointF textPointF = null;
                        // textPointF is the box centre: either below the image and moved down by
                        // the margin, or right of the image, level with its lower edge and moved
                        // right by the margin.
                        if (signInsertPosition.getTimestampPosition() == SignInsertPosition.TIME_STAMP_POSITION_BOTTOM) {
                            textPointF = new PointF(rectF.left + rightWidth / 2f, rectF.bottom + bottomHeight / 2f + signInsertPosition.getTimestampMargin());
                        } else {
                            textPointF = new PointF(rectF.right + rightWidth / 2f + signInsertPosition.getTimestampMargin(), rectF.bottom - bottomHeight / 2f);
                        }

                        PointF pointF = new PointF(rightWidth, bottomHeight);
                        String timestamp = graphicsImage.getTimestampText();
                        // The timestamp text uses the second entry of the shared color list.
                        int textColor = AppConfig.colorList.get(1);
                        TextGraphics mInputTextGraphics = new TextGraphics(textPointF,
                                pointF, timestamp, textColor, 0, pageView, mContext, true);
                        mInputTextGraphics.isTimestamp = true;
                        // The timestamp text's toolbar follows the overlay's
                        // showHQTimeStempToolBar setting.
                        if (!mHandWriteView.showHQTimeStempToolBar) {
                            mInputTextGraphics.showToolBar = false;
                        }
                        // The timestamp text is added before the image and linked to it through
                        // timestampGraphics.
                        mHandWriteView.add(mInputTextGraphics);
                        graphicsImage.timestampGraphics = mInputTextGraphics;
                    }
                } else {
                    // Default placement at the position returned by getPdfCenterPosition.
                    graphicsImage = new GraphicsImage(getPdfCenterPosition(), bitmap, pageView, mContext);
                }
                // For long-press and centre placement txtPath is attached only here; the custom
                // path also passed it to the constructor.
                graphicsImage.dataPath = txtPath;
                mHandWriteView.add(graphicsImage);
                break;
            }
            case 1002: {
                // Same file id check as the signature case; the picked image is decoded and
                // inserted through insertBitmap, as in the camera case.
                if (data == null || resultCode != Activity.RESULT_OK || StringUtils.isEmpty(data
                        .getStringExtra("extra_file_id")) || !data
                        .getStringExtra("extra_file_id").equals(mFileId)) {
                    return;
                }
                String path1 = data.getStringExtra("extra_file_uri");
                if (StringUtils.isEmpty(path1)) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bitmap bitmap = BitmapUtil.decodeImageBitmap(path1);
                if (bitmap == null) {
                    Toast.makeText(mContext, "获取图片数据失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                insertBitmap(bitmap);
                break;
            }
        }
    }

}
