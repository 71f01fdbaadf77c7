/*
 * Hosts the PDF signing screen: a page viewer, a handwriting overlay and slide-in panels for
 * thumbnails and signature verification. It opens, switches, reloads and saves (solidifies) PDF
 * files. Most public operations first check the SDK permission flag and the globally set sign
 * user, create the database helper on first use, then hand work to the overlay view, reporting
 * through a progress callback. The open file, its password, its id, the current user and the
 * user's folder live in static AppConfig fields, so they are shared with every other component
 * that reads them. Solidifying writes overlay graphics into a second MuPDF document opened from
 * the same path, then reopens the file.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DbInitUtil;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.FileUtil2;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.model.FileRecord;
import com.nj.wellsign.sdk.core.db.model.RecordBean;
import com.nj.wellsign.sdk.core.bean.Image2Json;
import com.nj.wellsign.sdk.core.bean.RectX;
import com.nj.wellsign.sdk.core.bean.RidingSeal2Json;
import com.nj.wellsign.sdk.core.bean.SignUser;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.LongPressListener;
import com.nj.wellsign.sdk.core.entrance.PDFViewEventCallback;
import com.nj.wellsign.sdk.core.entrance.TextEditorCallback;
import com.nj.wellsign.sdk.core.entrance.WSAuthManager;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.listener.SwitchFileListener;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.AnnotationPage;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.model.DM_Document;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.sdk.verticalScreen.hq.manager.common.AppTaskResult;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {
    Display mRead;
    Context mContext;
    Document mPdfDocument;
    HQ_OverlayView mHandWriteView;
    private PDFViewEventCallback mCallback;
    public DbHelper mDbHelper; //数据库操作
    /**
     * Page count of the current file; switchFile sets it from the file record and passes it to the
     * page-index callback.
     */
    private int totalPageNum = 0;
    private String mFileId;
    private RelativeLayout mLoadMoreRoot;//缩略图
    private Dialog mGraphicsToolBar;
    private DV_DocViewer mDocViewer;
    /**
     * An empty list makes openVerifySignWidget show a toast instead of the panel.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    private String mFilePath;

    /**
     * Page-turn layout; only 2 or 6 are accepted by openSingleFile and switchReaderTurnPageMode,
     * and 2 is used until one of them changes it.
     */
    private int mLayout = 2;
    /**
     * When set, the next openThumbnailWidget clears it and requests more thumbnails before showing
     * the panel.
     */
    private boolean mLoadMoreLock;

    private LongPressListener longPressListener;
    private Document mPdfDocumentForSolid;//固化使用的PdfDocument
    /**
     * Guards solidFile against re-entry while a save is running; reset on both the normal path and
     * the exception path.
     */
    private boolean mIsSolidfing = false;
    private RelativeLayout mSignInfoRootView;
    private TextEditorCallback textEditorCallback;
    private DV_PageContainer mPageContainer;

    private SwitchFileListener switchFileListener;

    /**
     * 打开文件
     *
     * @param fileId 文件的文件Id
     */
    public void openSingleFile(String fileId, int openMode, final WSProgressCallBack callBack) {
        // Without a callback nothing can be reported, so the call is dropped. Error codes: -5 no
        // permission, -6 no sign user, -4 unsupported open mode.
        if (callBack == null) return;

        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callBack.result(false, new WSResult(-5, "授权错误"));
            return;
        }

        if (AppConfig.signUser == null) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (openMode == 2) {
            mLayout = 2;
        } else if (openMode == 6) {
            mLayout = 6;
        } else {
            callBack.result(false, new WSResult(-4, "错误的显示方式"));
            return;
        }


        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        // The overlay must share the same helper, because it reads and writes sign objects through
        // it.
        mHandWriteView.setDbHelper(mDbHelper);

        AppConfig.fileId = fileId;
        // Builds a per-user folder from the root and user id, e.g. root "/data/" and user "u1"
        // give "/data/u1/"; it is created if absent.
        AppConfig.userDir = AppConfig.userDirRoot + AppConfig.signUser.getUserId() + "/"; //每个用户的文件夹

        if (!FileUtil2.exists(AppConfig.userDir)) {
            FileUtil2.createDir(AppConfig.userDir);
        }
        DbInitUtil.init(mDbHelper);

        // Progress for this stage is mapped to 0–10 of the callback's range before the file info
        // is fetched.
        ImageUtil.setProgressRange(callBack, 0, 10);

        final List<String> fileIds = new ArrayList<>(1);
        fileIds.add(fileId);
        // Only one id is requested; 0 is passed as the start index into that one-element list.
        getServerFileInfo(fileIds, 0, callBack);
    }

    /**
     * 打开缩略图控件
     */
    public void openThumbnailWidget() {
        //因为mLoadMoreLock的默认值是false,所以第一次打开缩略图的时候.该代码段无效
        if (mLoadMoreLock) {
            mLoadMoreLock = false;
            addLoadMoreThumbRequest();
        }
        //第一次打开该界面的时候会执行
        if (mLoadMoreRoot.getVisibility() == View.GONE) {
            // Slides the panel in horizontally from one panel-width to the right of its final
            // position to its resting place over 500 ms.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            mLoadMoreRoot.setVisibility(VISIBLE);
            mLoadMoreRoot.setAnimation(translateAnimation);
        }
    }

    /**
     * 打开验签控件
     */
    public void openVerifySignWidget() {
        if (mSignInfoList.size() == 0) {
            Toast.makeText(mContext, "暂无验签信息", Toast.LENGTH_SHORT).show();
            return;
        }

        // Already visible panels are left alone, so repeated calls do not replay the animation.
        if (mSignInfoRootView != null && mSignInfoRootView.getVisibility() != VISIBLE) {
            // Slides upward from one panel-height below its final position.
            TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                    Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1,
                    Animation.RELATIVE_TO_SELF, 0.0f);
            translateAnimation.setDuration(500);
            mSignInfoRootView.setVisibility(VISIBLE);
            mSignInfoRootView.setAnimation(translateAnimation);
        }
    }

    /**
     * 刷新界面
     */
    public void refreshView() {
        // Recomputes the overlay's page index before the page container re-runs its layout and
        // load.
        mHandWriteView.refreshPageIndex();
        mPageContainer.run();
    }

    /**
     * 重新加载reloadView
     */
    public void reloadView() {

        mHandWriteView.clearOldPage();
        // Clears the old overlay page and sets the reload flag before the document is reopened, so
        // objects are loaded again for the reopened pages.
        mHandWriteView.reloadFlag = true;

        // Reopens the same path and file id in the current layout; unsaved overlay objects are not
        // stored here first.
        mRead.closeAndOpenDocument(mFilePath, mFileId, mLayout);
        mPageContainer.run();

    }

    /**
     * 保存本地暂存对象
     */
    public void saveLocalTempSignObject(final WSProgressCallBack progressCb) {
        // Uses the same guards and error codes as openSingleFile, but only stores the overlay's
        // pending objects; the result arrives through progressCb.
        if (progressCb == null) return;

        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            progressCb.result(false, new WSResult(-5, "授权错误"));
            return;
        }

        if (AppConfig.signUser == null) {
            progressCb.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }

        mHandWriteView.unSaveTempObjStore(progressCb);
    }

    /**
     * 自动识别手写笔笔尖
     */
    public void setAutoDetectPen(boolean autoDetecte) {
        // Persisted under "auto_detecte_pen" so the choice survives restarts.
        PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                .putBoolean("auto_detecte_pen", autoDetecte)
                .apply();
        mHandWriteView.autoDetectPen = autoDetecte;
        // Both flags take the same value, so enabling auto detection also limits input to the
        // electronic pen, and disabling it lifts that limit.
        mHandWriteView.onlyEPenInput = autoDetecte;
    }

    protected void setDefaultUsePen(boolean usePen) {

        // Ignored silently unless the SDK permission check passes.
        if (!WellSign.isPermissionGranted()) return;

        AppConfig.defaultUsePen = usePen;
    }

    public void setLongPressListener(long interval, LongPressListener longPressListener) {
        // The interval is stored globally, so it applies to every view that reads AppConfig.
        AppConfig.longPressInterval = interval;
        this.longPressListener = longPressListener;
    }

    public void setMarkPenAlpha(float alpha) {
        if (mHandWriteView != null) {
            mHandWriteView.setMarkPenAlpha(alpha);
        }
    }

    public void setMarkPenThick(float penThickness) {

        if (mHandWriteView != null) {
            mHandWriteView.setMarkPenThickness(penThickness);
        }
    }

    public void setPDFEventCallback(PDFViewEventCallback callback) {
        mCallback = callback;
    }

    public void setPenColor(int penColor) {
        if (mHandWriteView != null) {
            mHandWriteView.setPenColor(penColor);
        }
    }

    public void setPenThick(float penThickness) {

        if (mHandWriteView != null) {
            mHandWriteView.setPenThickness(penThickness);
        }
    }

    public void setShapeColor(int shapeColor) {
        if (mHandWriteView != null) {
            mHandWriteView.setShapeColor(shapeColor);
        }
    }

    public void setShapeLineWidth(float lineWidth) {
        if (mHandWriteView != null) {
            mHandWriteView.setShapeThickness(lineWidth);
        }
    }

    public void setShapeType(int type) {
        mHandWriteView.setShapeType(type);
    }

    /**
     * 设置文件切换回调
     */
    public void setSwitchFileListener(SwitchFileListener switchFileListener) {
        this.switchFileListener = switchFileListener;
    }

    public void setTextEditCallBack(TextEditorCallback callback) {
        this.textEditorCallback = callback;
    }

    public void setUserInfo(String userId, String userName, String userCode) {
        // Replaces the global sign user; openSingleFile, saving and switchFile read it and fail or
        // stop when it is null.
        AppConfig.signUser = new SignUser(userId, userName, userCode);
    }

    public void showTeamSealPosition(String sealId) {
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        // Reads every saved record of the current file for the current user.
        List<RecordBean> recordList = DbQueryUtil.queryRecordsByFile(mDbHelper, AppConfig.fileId, AppConfig.signUser.getUserId());
        if (recordList.isEmpty()) return;

        int pageIndex = 0;
        RectX rect = null;
        for (RecordBean recordBean : recordList) {
            // Type 1 records hold a JSON array of placed images; an image of type 2 with the
            // requested seal id is the target.
            if (recordBean.getType() == 1) {
                String jsonString = recordBean.getContent();
                List<Image2Json> imageJsonList = JSONArray.parseArray(jsonString, Image2Json.class);
                for (Image2Json image2Json : imageJsonList) {
                    if (image2Json.getImageType() == 2 && sealId.equals(image2Json.getSealId())) {
                        rect = new RectX();
                        // Converts the stored centre into a top-left corner, e.g. centre x 300
                        // with width 100 gives x 250.
                        rect.setX(image2Json.getCenterX() - image2Json.getBitmapWidth() / 2);
                        rect.setY(image2Json.getCenterY() - image2Json.getBitmapHeight() / 2);
                        rect.setWidth(image2Json.getBitmapWidth());
                        rect.setHeight(image2Json.getBitmapHeight());
                        pageIndex = recordBean.getPageIndex();
                        // This break leaves only the inner loop, so a later record that also
                        // matches replaces the rectangle and page found earlier.
                        break;
                    }
                }
            }
        }

        // When no image matches, the view stays where it is.
        if (rect != null) {
            jumpToPage(pageIndex, rect);
        }

    }

    /**
     * 自动调出时间印章面板
     */
    public void showTimeStampToolBar() {
        // Only sets a flag that the overlay reads; no panel is shown by this call itself.
        mHandWriteView.showHQTimeStempToolBar = true;
    }

    /**
     * 下一页
     */
    public void slideNextPage() {
        // The graphics toolbar is closed first so it does not stay attached to the page being
        // left.
        mHandWriteView.dismissGraphicsToolBar(false);
        mDocViewer.slideToNextPage();
    }

    /**
     * 上一页
     */
    public void slidePreviousPage() {
        mHandWriteView.dismissGraphicsToolBar(false);
        mDocViewer.slideToPreviousPage();
    }

    public void solidFile(final WSProgressCallBack callback) {

        // Selection and toolbar are cleared first so no half-edited object stays outside the saved
        // data.
        mHandWriteView.dismissGraphicsSelect(false);

        //如果功能区打开.就关闭
        if (mGraphicsToolBar != null) {
            mGraphicsToolBar.dismiss();
        }

        //执行对象保存
        mHandWriteView.unSaveTempObjStore(new WSProgressCallBack() {
            @Override
            public void onProgress(int current) {
            }

            @Override
            public void result(boolean ret, WSResult wsResult) {
                if (mDbHelper != null && AppConfig.signUser != null) {
                    mHandWriteView.loadAllSignObject();
                }
                try {
                    // With nothing unsaved, success with code 0 is reported and no document is
                    // opened.
                    if (!mHandWriteView.haveUnsavedData()) {
                        if (callback != null)
                            callback.result(true, new WSResult(0, null));//没有修改，不需要保存，当做保存成功
                        return;
                    }
                    if (mIsSolidfing) {
                        if (callback != null)
                            callback.result(false, new WSResult(-7, "正在保存中"));
                        return;
                    }
                    mIsSolidfing = true;
                    // A separate document is opened from the same path so export does not disturb
                    // the displayed one.
                    mPdfDocumentForSolid = Document.openDocument(mFilePath);
                    // A result of 1 makes the code discard this handle and open the file again; -1
                    // and other values keep the first handle.
                    int result = mPdfDocumentForSolid.garbageCollect(mFilePath, AppConfig.filePassword);
                    if (result != -1) {
                        if (result == 1) {
                            mPdfDocumentForSolid.destroy();
                            mPdfDocumentForSolid = Document.openDocument(mFilePath);
                        }
                    }
                    // Encrypted files are authenticated with the stored password before pages are
                    // loaded.
                    if (mPdfDocumentForSolid.needsPassword() && AppConfig.filePassword != null) {//加密文档，先验证密码
                        mPdfDocumentForSolid.authenticatePassword(AppConfig.filePassword);
                    }


                    saveSignInfo();
                    mHandWriteView.caculateSwpStrokesSolidfyPoints();
                    float current = 0;
                    float total = 0;

                    //先计算一共有多少页有数据,用于进度计算
                    for (int i = 0; i < mHandWriteView.getBook().getPages().size(); i++) {
                        if (mHandWriteView.getBook().getPage(i).hasGraphics()) {
                            total++;
                        }
                    }

                    for (int i = 0; i < mHandWriteView.getBook().getPages().size(); i++) {
                        // Book page i is paired with PDF page i, so overlay pages and PDF pages
                        // must share indexing.
                        Page pdfPage = mPdfDocumentForSolid.loadPage(i);
                        if (pdfPage == null) continue;
                        AnnotationPage page = (AnnotationPage) mHandWriteView.getBook().getPages().get(i);
                        // Pages without graphics are released and skipped without advancing
                        // progress.
                        if (!page.hasGraphics()) {
                            pdfPage.destroy();
                            continue;
                        }
                        page.exportToDocument(mPdfDocumentForSolid, pdfPage, mDocViewer, i);
                        pdfPage.destroy();
                        current++;
                        //固化的进度占50%
                        float percent = (float) (current / total * 0.50) * 1000;
                        if (callback != null) {
                            callback.onProgress((int) percent / 10);
                        }
                    }

                    if (mHandWriteView.currentSelectedGraphics != null) {
                        mHandWriteView.currentSelectedGraphics = null;
                    }
                    // The selection and the overlay canvas are cleared because the graphics are
                    // now part of the PDF itself.
                    mHandWriteView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                    solidAndReopenDoc(callback);
                    // The flag is cleared only after solidAndReopenDoc returns.
                    mIsSolidfing = false;
                } catch (Exception e) {
                    if (callback != null) {
                        // Any exception during the save is reported as -7 with a save-failure
                        // message and frees the guard.
                        callback.result(false, new WSResult(-7, "固化异常"));
                    }
                    mIsSolidfing = false;
                }

            }
        });
    }

    public void switchFile(final String filePath, final String pwd) {
        if (AppConfig.signUser == null) return;

        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }

        // A null password is treated as an empty one, both for page counting and for the stored
        // password.
        final String finalPwd = pwd == null ? "" : pwd;
        //把上一个文档的对象保存起来
        mHandWriteView.unSaveTempObjStore(new WSProgressCallBack() {
            @Override
            public void onProgress(int current) {

            }

            @Override
            public void result(boolean success, WSResult result) {
                FileRecord fileRecord = DbQueryUtil.queryFileRecord(mDbHelper, filePath, AppConfig.signUser.getUserId());
                // A file opened for the first time for this user gets a new record with its page
                // count, the configured source and a random 12-character code.
                if (fileRecord == null) {
                    int pageCount = WellSign.getFilePageCount(filePath, finalPwd);

                    fileRecord = new FileRecord();
                    fileRecord.setFilePath(filePath);
                    fileRecord.setSource(AppConfig.fileSource);
                    fileRecord.setFileCode(ImageUtil.randomString(12));
                    fileRecord.setUserId(AppConfig.signUser.getUserId());

                    fileRecord.setPageCount(pageCount);
                    DbQueryUtil.saveFileRecord(mDbHelper, fileRecord);
                }
                // Global password and file id now point to the new file, and the container is told
                // to load sign objects for it again.
                AppConfig.filePassword = finalPwd;
                AppConfig.fileId = fileRecord.getFileId();
                mPageContainer.needLoadSignObjData = true;

                mHandWriteView.clearOldPage();

                mFilePath = fileRecord.getFilePath();

                totalPageNum = fileRecord.getPageCount();

                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mRead.closeAndOpenDocument(mFilePath, false, mLayout, new AppTaskResult<DM_Document, Integer, Integer>() {
                            @Override
                            public void onResult(boolean isSuccess, DM_Document document, Integer i, Integer totalPages) {
                                // On failure nothing further happens, while the global state
                                // already points to the new file.
                                if (isSuccess) {
                                    resetState(mFilePath, true);
                                    mHandWriteView.reloadFlag = true;

                                    // After the viewer reopens, the overlay gets the new MuPDF
                                    // document, rebuilds its book and loads signature info, and
                                    // the index is reset to the first page.
                                    switchMupdfDocument();
                                    mHandWriteView.setMuPdfDocument(mPdfDocument);

                                    mHandWriteView.initBookInfo();
                                    getSignInfo();

                                    mHandWriteView.indexPage = 0;
                                    scrollPDFThumbTo(mHandWriteView.indexPage);
                                    if (mCallback != null) {
                                        mCallback.onPageIndexChanged(mHandWriteView.indexPage, totalPageNum);
                                    }
                                    // The jump to page 0 is delayed by one second, giving the
                                    // reopened viewer time to lay out pages.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            jumpToPage(0);
                                        }
                                    }, 1000);
                                }
                            }
                        });
                    }
                });

            }
        });
    }

    /**
     * 切换翻页模式,只接受2或6
     */
    public void switchReaderTurnPageMode(final int dest_mode) {
        // Values other than 2 or 6, the current mode, or an unready container leave everything as
        // is.
        if (dest_mode == 2 || dest_mode == 6) {
            if (dest_mode != mLayout && mPageContainer != null) {
                mLayout = dest_mode;
                // The canvas, selection and toolbar are cleared before the container relays out
                // pages in the new mode.
                mHandWriteView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                mHandWriteView.dismissGraphicsSelect(false);

                //如果功能区打开.就关闭
                if (mGraphicsToolBar != null) {
                    mGraphicsToolBar.dismiss();
                }
                mPageContainer.switchReaderTurnPageMode(dest_mode);
            }
        }
    }

    /**
     * 更新骑缝章位置
     *
     * @param scaleY 高度比例
     */
    public void updateRidingSeal(String sealId, float scaleY) {
        Map<String, Boolean> ridingSealFlags = AppConfig.ridingSealFlags;
        // Without any riding-seal flags there is nothing to update.
        if (ridingSealFlags == null || ridingSealFlags.size() == 0) return;

        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }

        List<RecordBean> ridingSealRecordList = DbQueryUtil.queryRecordsBySeal(mDbHelper, AppConfig.fileId, AppConfig.signUser.getUserId(), sealId);
        // Exactly one record must exist for this seal; none or several make the call a no-op.
        if (ridingSealRecordList.size() > 1 || ridingSealRecordList.size() == 0) return;

        RecordBean recordBean = ridingSealRecordList.get(0);
        String content = recordBean.getContent();
        RidingSeal2Json ridingSeal2Json = JSONObject.parseObject(content, RidingSeal2Json.class);
        ridingSeal2Json.setHeightScale(scaleY);

        List<Image2Json> imageJsonList = ridingSeal2Json.getSliceImgList();
        int heightPhysics = ridingSeal2Json.getSealPhysicsHeight();
        // Slice i is placed on PDF page i, so the slice list is expected to run in page order from
        // the first page.
        for (int i = 0; i < imageJsonList.size(); i++) {
            Image2Json image2Json = imageJsonList.get(i);
            Page pdfPage = mPdfDocument.loadPage(i);

            float width = pdfPage.getPdfWidth();
            float height = pdfPage.getPdfHeight();

            // Centre y is the page height minus scaleY of it, minus half the seal's PDF size; e.g.
            // height 842, scaleY 0.5 and seal size 100 give 842 − 421 − 50 = 371.
            float y = height - height * scaleY - WellSign.calculateSealSizeInPdf(width, heightPhysics) / 2;

            image2Json.setCenterY(y);
            pdfPage.destroy();
        }
        ridingSeal2Json.setSliceImgList(imageJsonList);
        content = JSONObject.toJSONString(ridingSeal2Json);
        recordBean.setContent(content);

        List<RecordBean> beanList = new ArrayList<>(1);
        beanList.add(recordBean);
        // The edited JSON is written back as one record, then the page index and container are
        // refreshed so the moved slices are redrawn.
        DbQueryUtil.updateRecords(mDbHelper, beanList);

        mHandWriteView.refreshPageIndex();
        mPageContainer.run();
    }

}
