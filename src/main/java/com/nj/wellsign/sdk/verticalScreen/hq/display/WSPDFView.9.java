/*
 * Hosts a PDF viewer together with an overlay view for handwriting, seals, signatures and text
 * boxes, and drives them through sign-object sync, file switching, page appending and closing.
 * Most public operations first check SDK permission and `AppConfig.userInfo`, and report failures
 * through the caller's callback as a `WSResult`. Before touching the database or the server, they
 * flush the overlay's unsaved objects with `unSaveTempObjStore`. Shared state is split between
 * instance fields (`mFilePath`, the lazily created `mDbHelper`, `mPdfDocument`) and static
 * `AppConfig` fields such as `currentFileId`, `dataDir` and `fileFlags`. Any method that casts
 * `mContext` to `Activity` needs an Activity-backed context.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.fitz.Document;
import com.nj.wellsign.sdk.core.R;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.FileUtil2;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.Util.BitmapUtil;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.model.FileRecord;
import com.nj.wellsign.sdk.core.addsign.SDKOSignManageActivity;
import com.nj.wellsign.sdk.core.addsign.SignManageActivity;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.SignInsertPosition;
import com.nj.wellsign.sdk.core.bean.TextDefaultShowInfo;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.OpenFileCallBack;
import com.nj.wellsign.sdk.core.entrance.PDFViewEventCallback;
import com.nj.wellsign.sdk.core.entrance.WSAuthManager;
import com.nj.wellsign.sdk.core.entrance.WSCallBack;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.floatingeditor.EditorHolder;
import com.nj.wellsign.sdk.core.floatingeditor.FloatEditorActivity;
import com.nj.wellsign.sdk.core.floatingeditor.FloatingEditorCallback;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.GraphicsImage;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.jtar.data.undo.UndoManager;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.sdk.verticalScreen.hq.manager.common.AppTaskResult;

import net.http.client.request.api.callback.FileCallback;
import net.http.client.request.api.callback.StringCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import okhttp3.Call;

public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {
    /**
     * Static, so it is shared by every instance; it is passed as the final argument when
     * `insertTextWidget` opens the floating editor.
     */
    private static int mEditalign;
    /**
     * Receives page-change notifications; `switchFile` calls it only when it is non-null.
     */
    private PDFViewEventCallback mCallback;
    Context mContext;
    /**
     * Created lazily from `AppConfig.dbName` by the public operations that need it; `closeFile`
     * flushes and clears temp data only when it has already been created.
     */
    public DbHelper mDbHelper;
    private DV_DocViewer mDocViewer;
    private String mFileId;
    private String mFilePath;
    private Dialog mGraphicsToolBar;
    HQ_OverlayView mHandWriteView;
    private DV_PageContainer mPageContainer;
    Document mPdfDocument;
    Display mRead;
    OpenFileCallBack openCallBack;
    /**
     * Placement captured by `insertSign(float...)` before the sign-management activity is started
     * for result.
     */
    private SignInsertPosition signInsertPosition;
    /**
     * Set from the stored file record in `switchFile` and reported as the page total in
     * `onPageIndexChanged`.
     */
    private int totalPageNum = 0;
    /**
     * Layout type handed to `closeAndOpenDocument` on reopen; `openFile(String, int)` only ever
     * assigns 2 or 6.
     */
    private int mLayout = 2;
    /**
     * Returned as-is by `getSignInfo(0)`, so callers in that mode get this list instance rather
     * than a filtered copy.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    /**
     * Singleton undo manager registered as the graphics-modified listener in `insertSign(String)`.
     */
    private UndoManager mUndomgr = UndoManager.getInstance();
    private final FloatingEditorCallback editorCallback;

    /**
     * A null callback makes this a silent no-op. Otherwise the permission check fails with code -5
     * and a missing user with code -6, both before any work begins.
     */
    public void updateSignObject(WSProgressCallBack callback) {
        if (callback == null) {
            return;
        }
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callback.result(false, new WSResult(-5, "\u6388\u6743\u9519\u8bef"));
            return;
        }
        if (AppConfig.userInfo == null) {
            callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
            return;
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        // Unsaved overlay objects are flushed first so the server sync sees them. The sync then
        // proceeds whatever the flush's `success` flag was, after an initial progress report
        // through `ImageUtil.notifyProgress(callback, 0, 10)`.
        mHandWriteView.unSaveTempObjStore(new WSProgressCallBack() {
            @Override
            public void result(boolean success, WSResult result) {
                ImageUtil.notifyProgress(callback, 0, 10);
                WSPDFView.this.updateSignObjFromServer(callback);
            }

            @Override
            public void onProgress(int progress) {}
        });
    }

    /**
     * The toolbar is dismissed in every case. The flush and temp-data cleanup happen only when
     * `mDbHelper` exists; otherwise the view is destroyed directly.
     */
    public void closeFile(WSCallBack callback) {
        Dialog mGraphicsToolBar = this.mGraphicsToolBar;
        if (mGraphicsToolBar != null) {
            mGraphicsToolBar.dismiss();
        }
        if (mDbHelper != null) {
            mHandWriteView.unSaveTempObjStore(new WSProgressCallBack() {
                @Override
                public void result(boolean success, WSResult result) {
                    // Temp data is cleared for every file id in `fileFlags` before the flush
                    // result is checked, so the cleanup also happens when the flush failed.
                    Map<String, Boolean> map = AppConfig.fileFlags;
                    if (map != null) {
                        for (String key : map.keySet()) {
                            DbQueryUtil.clearTempData(WSPDFView.this.mDbHelper, key, AppConfig.userInfo.getUserId());
                        }
                    }
                    // A failed flush stops the close only when a callback exists to receive the
                    // failure; with a null callback the view is still destroyed.
                    if (!success) {
                        WSCallBack back = callback;
                        if (back != null) {
                            back.result(false, result);
                            return;
                        }
                    }
                    WSPDFView.this.destroyView(callback);
                }

                @Override
                public void onProgress(int progress) {}
            });
        } else {
            destroyView(callback);
        }
    }

    /**
     * Returns the view's on-screen position as {x, y} in a fresh two-element array.
     */
    public int[] getLocation(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    /**
     * Returns silently if the image cannot be decoded or if `sealType` is neither 1 nor 2. The
     * seal always goes onto the current page, whose page view is created on demand.
     */
    public void insertSeal(String sealPath, String text, String author, int sealSize, PointF position, int sealType,
            String tag) {
        PointF requested = position;
        Bitmap bitmap = BitmapUtil.decodeFile(sealPath);
        if (bitmap == null) {
            return;
        }
        if (sealType != 2 && sealType != 1) {
            return;
        }
        // A null position, or exactly (0, 0), means "no position given", so the PDF's center point
        // is used instead; any other point is used as supplied.
        PointF target = position == null || position.x == 0.0F && position.y == 0.0F ? getPdfCenterPosition() : requested;
        int currentPageIndex = mDocViewer.getCurrentPageIndex();
        DV_PageView orCreatePage = mPageContainer.getOrCreatePage(currentPageIndex);
        // The seal's PDF size is derived from the current page's PDF width and `sealSize`. The
        // same value is used for both width and height, so the seal is always square.
        float calculateSealSizeInPdf = WellSign.calculateSealSizeInPdf(mPdfDocument.loadPage(currentPageIndex)
                .getPdfWidth(), sealSize);
        // The target point is passed through both viewer-to-page and page-to-document conversion
        // calls before it becomes the image position.
        mDocViewer.docViewerToPageViewPoint(currentPageIndex, target);
        mDocViewer.pageViewToDocPoint(currentPageIndex, target);
        // The overlay is pointed at the page and switched to the IMAGE tool before the image is
        // added, so the new object is bound to that page.
        mHandWriteView.caculatePageIndexAndCallBack(orCreatePage);
        mHandWriteView.setToolType(Graphics.Tool.IMAGE);
        mHandWriteView.setPageView(orCreatePage);
        GraphicsImage image = new GraphicsImage(target, bitmap, orCreatePage, mContext, sealType, calculateSealSizeInPdf,
                calculateSealSizeInPdf, text, author, tag);
        mHandWriteView.add(image);
    }

    /**
     * Records the data directory in the global `AppConfig.dataDir` before delegating, so it
     * applies to whatever document is opened next.
     */
    private void openFile(String filePath, String dataDir) {
        AppConfig.dataDir = dataDir;
        openFile(filePath);
    }

    private void openFile(String filePath, int layoutType, String dataDir) {
        AppConfig.dataDir = dataDir;
        openFile(filePath, layoutType);
    }

    /**
     * Stores the open callback on the instance before delegating the open with the given layout
     * type.
     */
    private void openFile(String filePath, int layoutType, OpenFileCallBack openCallBack) {
        this.openCallBack = openCallBack;
        openFile(filePath, layoutType);
    }

    /**
     * Accepts only normalized coordinates with a non-zero size, none above 1. For example, (0.5,
     * 0.2, 0.3, 0.1) starts the signing flow, while a width of 1.2 or a height of 0 makes the call
     * do nothing.
     */
    public void insertSign(float x, float y, float width, float height, int pageIndex, int signType, float scale) {
        if (height != 0.0F && width != 0.0F && !(x > 1.0F) && !(y > 1.0F) && !(height > 1.0F) && !(width > 1.0F)) {
            signInsertPosition = new SignInsertPosition(x, y, width, height, pageIndex, signType, scale);
            // In online mode the SDKO sign-management screen is used and in offline mode the local
            // one. Both receive the current file id and are started for result with request code
            // 1004.
            if (!WSAuthManager.isOffline()) {
                Intent intent = new Intent(mContext, SDKOSignManageActivity.class);
                intent.putExtra("extra_file_id", mFileId);
                ((Activity) mContext).startActivityForResult(intent, 1004);
            } else {
                Intent intent = new Intent(mContext, SignManageActivity.class);
                intent.putExtra("extra_file_id", mFileId);
                ((Activity) mContext).startActivityForResult(intent, 1004);
            }
        }
    }

    private void openFile(String filePath, String dataDir, int layoutType, OpenFileCallBack openCallBack) {
        AppConfig.dataDir = dataDir;
        this.openCallBack = openCallBack;
        openFile(filePath, layoutType);
    }

    /**
     * Switching is allowed only for a file id whose entry in `AppConfig.fileFlags` is true. A
     * missing map, a missing entry or false fails with code -6, as do the permission and user
     * checks before it.
     */
    public void switchFile(String fileId, WSCallBack callback) {
        if (callback == null) {
            return;
        }
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callback.result(false, new WSResult(-5, "\u6388\u6743\u9519\u8bef"));
            return;
        }
        if (AppConfig.userInfo == null) {
            callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
            return;
        }
        Map<String, Boolean> map = AppConfig.fileFlags;
        if (map == null) {
            callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
            return;
        }
        Boolean exists = map.get(fileId);
        if (exists != null && exists) {
            if (mDbHelper == null) {
                mDbHelper = new DbHelper(mContext, AppConfig.dbName);
            }
            // Unsaved objects of the current file are flushed before any shared state is repointed
            // to the new file.
            mHandWriteView.unSaveTempObjStore(new WSProgressCallBack() {
                @Override
                public void result(boolean success, WSResult result) {
                    // The target file must have a stored record for the current user; its path and
                    // page count drive the reopen.
                    FileRecord fileRecord = DbQueryUtil.queryFileRecord(WSPDFView.this.mDbHelper, fileId,
                            AppConfig.userInfo.getUserId());
                    if (fileRecord == null) {
                        callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
                        return;
                    }
                    AppConfig.currentFileId = fileId;
                    WSPDFView.this.mPageContainer.needLoadSignObjData = true;
                    WSPDFView.this.mHandWriteView.clearOldPage();
                    WSPDFView.this.mFilePath = fileRecord.getFilePath();
                    // The global data directory is reset to null and then set only when
                    // `fileDataDirs` has an entry for the new file, so a previous file's directory
                    // never carries over.
                    AppConfig.dataDir = null;
                    Map<String, String> dataDirMap = AppConfig.fileDataDirs;
                    if (dataDirMap != null) {
                        AppConfig.dataDir = dataDirMap.get(fileId);
                    }
                    WSPDFView.this.totalPageNum = fileRecord.getPageCount();
                    ((Activity) WSPDFView.this.mContext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Reopening must run on the UI thread. The callback reports whether
                            // the reopen succeeded.
                            WSPDFView.this.mRead.closeAndOpenDocument(WSPDFView.this.mFilePath, false,
                                    WSPDFView.this.mLayout, new AppTaskResult<DM_Document, Integer, Integer>() {
                                @Override
                                public void onResult(boolean success1, DM_Document document, Integer pageNum,
                                        Integer pageCount) {
                                    // After a successful reopen the order matters.
                                    // `switchMupdfDocument` runs before `mPdfDocument` is handed
                                    // to the overlay, and `initBookInfo` and `getSignInfo` run
                                    // before the page index is reset to 0 and reported.
                                    if (success1) {
                                        WSPDFView view = WSPDFView.this;
                                        view.resetState(view.mFilePath, true);
                                        WSPDFView.this.mHandWriteView.reloadFlag = true;
                                        WSPDFView.this.switchMupdfDocument();
                                        WSPDFView.this.mHandWriteView.setMuPdfDocument(WSPDFView.this.mPdfDocument);
                                        WSPDFView.this.mHandWriteView.initBookInfo();
                                        WSPDFView.this.getSignInfo();
                                        WSPDFView.this.mHandWriteView.indexPage = 0;
                                        WSPDFView view1 = WSPDFView.this;
                                        view1.scrollPDFThumbTo(view1.mHandWriteView.indexPage);
                                        if (WSPDFView.this.mCallback != null) {
                                            WSPDFView.this.mCallback.onPageIndexChanged(WSPDFView.this.mHandWriteView.indexPage,
                                                    WSPDFView.this.totalPageNum);
                                        }
                                        // This handler is created inside the UI-thread runnable,
                                        // so the jump to the first page is posted there about one
                                        // second later. Success is reported right away, before
                                        // that jump runs.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                WSPDFView.this.jumpToPage(0);
                                            }
                                        }, 1000L);
                                        callback.result(true, new WSResult(0, null));
                                    } else {
                                        callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void onProgress(int progress) {}
            });
            return;
        }
        callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
    }

    /**
     * Accepts the box only when x, y and width are at most 1 and height is not larger than width.
     * For example, (0.1, 0.1, 0.5, 0.2) opens the editor, while a height of 0.6 with a width of
     * 0.5 makes the call do nothing.
     */
    public void insertTextWidget(float x, float y, float width, float height, int styleType) {
        if (!(x > 1.0F) && !(y > 1.0F) && !(width > 1.0F) && !(height > width)) {
            // The requested geometry and style are stored in the global
            // `AppConfig.textDefaultShowInfo` before the floating editor opens with empty initial
            // text.
            AppConfig.textDefaultShowInfo = new TextDefaultShowInfo(x, y, width, height, styleType);
            FloatEditorActivity.show(mContext, editorCallback,
                    new EditorHolder(R.layout.sdko_reply_floating_layout, R.id.cancel_view, R.id.tv_submit,
                    R.id.et_content, R.id.float_left, R.id.float_center, R.id.float_right), null, "",
                    AppConfig.textEditorConfig, 0, mEditalign);
        }
    }

    // Only layout types 2 and 6 are supported.
    private void openFile(String filePath, int type) {
        // Any type other than 2 or 6 throws before `mLayout` is touched, so the previous layout
        // stays in place. The checked exception is passed to `rethrowUnchecked`, and the value it
        // returns is thrown.
        try {
            if (type == 2) {
                mLayout = 2;
            } else {
                if (type != 6) {
                    throw new Exception("\u4e0d\u652f\u6301\u7684type\u7c7b\u578b");
                }
                mLayout = 6;
            }
            openFile(filePath);
        } catch (Throwable cause) {
            throw rethrowUnchecked(cause);
        }
    }

    /**
     * Performs the same null, permission and user checks as the other public operations. It then
     * ensures the per-user file directory, built as `fileRootDir + userId + "/"`, exists before
     * contacting the server.
     */
    public void appendPage(WSCallBack callback) {
        if (callback == null) {
            return;
        }
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callback.result(false, new WSResult(-5, "\u6388\u6743\u9519\u8bef"));
            return;
        }
        if (AppConfig.userInfo == null) {
            callback.result(false, new WSResult(-6, "\u9519\u8bef\u53c2\u6570"));
            return;
        }
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        mHandWriteView.setDbHelper(mDbHelper);
        if (!FileUtil2.exists(AppConfig.userFileDir = AppConfig.fileRootDir
                + AppConfig.userInfo.getUserId() + "/")) {
            FileUtil2.mkdirs(AppConfig.userFileDir);
        }
        // The current page's sign objects are stored before the request, because the document is
        // reset once the new file arrives.
        mHandWriteView.storeCurrentPageSignObject();
        // Failures are reported as code -3 for the request or a server rejection, and -2 for the
        // download. A null parse result and a non-zero server code are both treated as failures.
        StringCallback requestCallback = new StringCallback() {
            @Override
            public void onFailure(Call call, Exception e1) {
                WSCallBack back = callback;
                if (back != null) {
                    back.result(false, new WSResult(-3, e1.getMessage()));
                }
            }

            @Override
            public void onResponse(String responseBody) {
                Log.e("SDKO", "\u5220\u9664\u7b7e\u5b57\u6570\u636e\u7ed3\u679c\uff1a" + responseBody);
                if (callback != null) {
                    ReturnObject returnObject = JSON.parseObject(responseBody, ReturnObject.class);
                    if (returnObject == null) {
                        callback.result(false, new WSResult(-3, "\u670d\u52a1\u5668\u51fa\u9519"));
                        return;
                    }
                    if (returnObject.getCode() != 0) {
                        callback.result(false, new WSResult(-3, returnObject.getMsg()));
                        return;
                    }
                    // The response's data field is parsed as JSON. Its `fileUrl` is downloaded
                    // through a `FileCallback` built with the current `mFilePath`.
                    JSONObject data = JSONObject.parseObject(returnObject.getData().toString());
                    SignServerApi.downloadFile(data.getString("fileUrl"), new FileCallback(WSPDFView.this.mFilePath, null) {
                        @Override
                        public void onFailure(Call call, Exception e2) {
                            WSCallBack back = callback;
                            if (back != null) {
                                back.result(false, new WSResult(-2, e2.getMessage()));
                            }
                        }

                        @Override
                        public void onResponse(File file) {
                            if (file != null && file.exists()) {
                                WSPDFView.this.mHandWriteView.reloadFlag = true;
                                // One-shot callback: when the overlay signals it has finished, the
                                // view jumps to the last page and then unregisters this callback.
                                WSPDFView.this.mHandWriteView.hqNormalCallBack = new WellSign.HQNormalCallBack() {
                                    @Override
                                    public void onFinished(boolean finished) {
                                        WSPDFView view = WSPDFView.this;
                                        view.jumpToPage(view.mPageContainer.getPageCount() - 1);
                                        if (WSPDFView.this.mHandWriteView != null) {
                                            WSPDFView.this.mHandWriteView.hqNormalCallBack = null;
                                        }
                                    }
                                };
                                // The page count is read before the reset, so it equals the index
                                // of the appended page. With 5 pages, for example, `addPage(5)`
                                // creates the sixth page.
                                WSPDFView.this.mHandWriteView.getBook().addPage(WSPDFView.this.mPageContainer.getPageCount());
                                // Dropping the cached MuPDF document before `resetState` keeps the
                                // stale page set from being reused after the file changed on disk.
                                WSPDFView.this.mPdfDocument = null;
                                WSPDFView view = WSPDFView.this;
                                view.resetState(view.mFilePath, true);
                                callback.result(true, new WSResult(0, null));
                                return;
                            }
                            callback.result(false, new WSResult(-2, "\u4e0b\u8f7d\u6587\u4ef6\u5931\u8d25"));
                        }

                        @Override
                        public void onProgress(float progress) {}
                    });
                }
            }
        };
        SignServerApi.appendPage(AppConfig.currentFileId, requestCallback);
    }

    /**
     * Mode 0 returns the backing list itself, mode 1 a new list of solid objects only, and any
     * other mode a new list of the objects that are not solid.
     */
    public List<SignInfo> getSignInfo(int mode) {
        if (mode == 0) {
            return mSignInfoList;
        }
        if (mode == 1) {
            return mSignInfoList.stream().filter(SignInfo::isSolidObject).collect(Collectors.toList());
        }
        return mSignInfoList.stream().filter(info -> isNotSolidObject(info)).collect(Collectors.toList());
    }

    /**
     * Resolves a PNG and a TXT file that share the sign id under `addsigndata`, with a per-user
     * segment when a user is set. For example, root "/s", user "u1" and id "abc" give
     * "/s/u1/addsigndata/abc.png" and "/s/u1/addsigndata/abc.txt".
     */
    public void insertSign(String signId) {
        String baseDir;
        if (AppConfig.userInfo != null) {
            baseDir = AppConfig.signRootDir + "/" + AppConfig.userInfo.getUserId()
                    + "/addsigndata";
        } else {
            baseDir = AppConfig.signRootDir + "/addsigndata";
        }
        String imagePath = baseDir + "/" + signId + ".png";
        String textPath = baseDir + "/" + signId + ".txt";
        // Both files must exist and the image must decode, or nothing is inserted and no error is
        // reported.
        if (new File(imagePath).exists() && new File(textPath).exists()) {
            Bitmap bitmap = BitmapUtil.decodeFile(imagePath);
            if (bitmap == null) {
                return;
            }
            // The undo manager is registered before the image is added, so the insertion is
            // recorded as an undoable change.
            mHandWriteView.setOnGraphicsModifiedListener(mUndomgr);
            int currentPageIndex = mDocViewer.getCurrentPageIndex();
            DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(currentPageIndex);
            mHandWriteView.caculatePageIndexAndCallBack(pageView);
            mHandWriteView.setToolType(Graphics.Tool.IMAGE);
            mHandWriteView.setPageView(pageView);
            // The signature always lands at the PDF center on the current page, and its data file
            // path is attached to the image object.
            GraphicsImage image = new GraphicsImage(getPdfCenterPosition(), bitmap, pageView, mContext);
            image.signDataPath = textPath;
            mHandWriteView.add(image);
        }
    }

    /**
     * Does nothing when no page container exists. Otherwise the toolbar is dismissed and the
     * container is moved to the requested position on the UI thread.
     */
    public void jumpToPage(int index) {
        if (mPageContainer != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Exceptions during the jump are printed and swallowed, so callers such as the
                    // delayed jump in `switchFile` and the one-shot callback in `appendPage` never
                    // see them.
                    try {
                        WSPDFView.this.mHandWriteView.dismissGraphicsToolBar(false);
                        WSPDFView.this.mPageContainer.gotoPosition(index);
                        WSPDFView.this.mPageContainer.run();
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }
            });
        }
    }
}
