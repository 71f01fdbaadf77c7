/*
 * Shows a PDF with a handwriting overlay, loads page thumbnails in batches of ten, and stores
 * signatures in PDF metadata. initView connects the reader Display, doc viewer, page container,
 * overlay and undo manager. It also routes each page-index change to thumbnail scrolling and to
 * the external callback. Thumbnail batches render on background threads that append to mThumbData
 * and then notify the adapter on the UI thread; mCurrentLoadMorePage and mLoadingPdfBitmapRequset
 * track the next batch and the pending requests. saveSignInfo writes each page's sign infos as
 * Base64 JSON under generated metadata keys in a second Document, followed by an index entry that
 * lists those keys.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.nj.wellsign.sdk.core.R;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.entity.FileInfo;
import com.nj.wellsign.sdk.core.adapter.SignInfoAdapter;
import com.nj.wellsign.sdk.core.adapter.VerticalThumbAdapter;
import com.nj.wellsign.sdk.core.bean.SignUser;
import com.nj.wellsign.sdk.core.bean.VerticalThumbnailInfo;
import com.nj.wellsign.sdk.core.entrance.PDFViewEventCallback;
import com.nj.wellsign.sdk.core.entrance.PageIndexChangedCallback;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.AnnotationPage;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.jtar.data.undo.UndoManager;
import com.nj.wellsign.sdk.verticalScreen.hq.LastCall;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.DM_FileDescriptor;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.nj.wellsign.sdk.verticalScreen.hq.manager.App;
import com.nj.wellsign.sdk.verticalScreen.hq.manager.util.AppDmUtil;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {
    /**
     * Page count sent along with every page-index change reported to mCallback.
     */
    private int totalPageNum;
    /**
     * Layout value copied into each file descriptor and passed again when the document is reopened
     * after saving.
     */
    private int mLayout = 2;
    HQ_OverlayView mHandWriteView;
    public DbHelper mDbHelper;

    private DV_PageContainer mPageContainer;
    private DV_DocViewer mDocViewer;
    private String mFileId;
    VerticalThumbAdapter mThumbAdapter;
    private SignInfoAdapter mSignInfoAdapter;
    /**
     * Index of the next thumbnail batch of ten: batch n covers zero-based pages n*10 to n*10+9, so
     * the value also counts the batches already loaded.
     */
    private int mCurrentLoadMorePage;
    private RefreshLayout mLoadMoreRefresh;
    /**
     * Raised while resetState rebuilds the thumbnail state and lowered once it is done.
     */
    private boolean mStopRenderThumb;
    private List<VerticalThumbnailInfo> mThumbData = new ArrayList<>();
    /**
     * Number of outstanding batch requests; each finished load decrements it and starts another
     * load while it stays positive.
     */
    private int mLoadingPdfBitmapRequset;
    /**
     * Metadata keys under which individual sign infos were stored; the list itself is saved as
     * JSON under a fixed key.
     */
    private List<String> mSignInfoKeyList = new ArrayList<>();
    private PDFViewEventCallback mCallback;
    Display mRead;
    Document mPdfDocument;
    /**
     * Second document, opened lazily from mFilePath, that receives the metadata edits, separate
     * from mPdfDocument.
     */
    private Document mPdfDocumentForSolid;
    Context mContext;
    public LastCall mLastCall;
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    /**
     * Shared undo manager singleton, linked to both the page container and the overlay in
     * initView.
     */
    private UndoManager mUndomgr = UndoManager.getInstance();
    private String mFilePath;

    /**
     * Expects context to be an Activity, because it is cast for onCreate and later for
     * runOnUiThread. The application context is set before getRead so the reader is created with
     * it.
     */
    private void initView(Context context) {
        mContext = context;
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.ws_sdko_pdfview_root, this, true);
        App.instance().setApplicationContext(mContext);
        mFileId = AppDmUtil.randomUUID("");
        mRead = (Display) App.instance().getRead((ViewGroup) rootView, mFileId);
        // Without an overlay view the method returns here, leaving mDocViewer, mPageContainer and
        // the thumbnail setup unset.
        if (mRead.getMainFrame().getOverlayView() == null) return;
        mHandWriteView = (HQ_OverlayView) mRead.getMainFrame().getOverlayView();
        if (mHandWriteView == null) return;
        mDocViewer = (DV_DocViewer) mRead.getDocViewer();
        mDocViewer.setmHandwriteView(mHandWriteView);
        mHandWriteView.setUndoMgr(mUndomgr);
        mHandWriteView.initBookInfo();
        mHandWriteView.setOnInputListener(this);
        mHandWriteView.setCustomedOnTouchListener(this);
        mHandWriteView.setmDocViewer(mDocViewer);
        // The page container is taken to be the first child of the doc viewer.
        mPageContainer = (DV_PageContainer) mDocViewer.getChildAt(0);
        mPageContainer.setDialogContext(mContext);
        mUndomgr.setPageContainer(mPageContainer);
        mHandWriteView.setOnGraphicsModifiedListener(mUndomgr);
        mRead.onCreate((Activity) mContext, null);
        mHandWriteView.setBitmapPool(Glide.get(mContext).getBitmapPool());
        mHandWriteView.setPageContainer(mPageContainer);
        mHandWriteView.setPageSizeTaskCallback();
        // Every page change in the overlay keeps the thumbnail list in step and forwards the
        // zero-based index together with totalPageNum.
        mHandWriteView.pageIndexChangedCallback = new PageIndexChangedCallback() {

            @Override
            public void onPageIndexChanged(int pageIndex) {
                scrollPDFThumbTo(pageIndex);
                if (mCallback != null) {
                    mCallback.onPageIndexChanged(pageIndex, totalPageNum);
                }
            }
        };
        initPDFThumbView();
        initPDFSignInfoView();
        addPageContainerSizeChangedListener();
        addPageContainerScrollListener();
    }

    /**
     * Recomputes each entry's page count from its file using an empty password, then inserts new
     * entries or updates existing rows by file id.
     */
    private void insertOrUpdateFileInfo(List<FileInfo> list, int callbackflag) {
        for (FileInfo fileInfo : list) {
            fileInfo.setPageCount(WellSign.getFilePageCount(fileInfo.getFilePath(), ""));
            if (fileInfo.isNew()) {
                DbQueryUtil.insertFileInfo(mDbHelper, fileInfo);
            } else {
                DbQueryUtil.updateFileInfo(mDbHelper, fileInfo.getFileId(), fileInfo);
            }
        }
    }

    /**
     * Renders one batch off the UI thread. With mCurrentLoadMorePage = 2 it requests pages 20 to
     * 29 at scale 1. Thumbnails are numbered from 21 (one-based), while checkIfPageHaveSavedData
     * receives the zero-based index pageNum - 1.
     */
    private void loadMoreThumb() {
        new Thread(new Runnable() {

            public void run() {
                if (mThumbData == null || mThumbAdapter == null) {
                    return;
                }
                List<Bitmap> bitmapList = WellSign.getInstance(mContext).getPDFBitmap(mCurrentLoadMorePage * 10, (mCurrentLoadMorePage + 1) * 10 - 1, 1, mFilePath);
                if (bitmapList != null) {
                    int pageNum = mCurrentLoadMorePage * 10 + 1;
                    for (Bitmap bitmap : bitmapList) {
                        boolean haveSavedData = checkIfPageHaveSavedData(pageNum - 1);
                        VerticalThumbnailInfo verticalThumbnailInfo = new VerticalThumbnailInfo();
                        verticalThumbnailInfo.showBitmap = bitmap;
                        verticalThumbnailInfo.pdfBackgroundBitmap = bitmap;
                        verticalThumbnailInfo.haveSavedData = haveSavedData;
                        verticalThumbnailInfo.pageNum = pageNum;
                        pageNum++;
                        // Stops mid-batch if the list was dropped while rendering; in that case
                        // the counter and request count are left unchanged.
                        if (mThumbData == null) {
                            return;
                        }
                        mThumbData.add(verticalThumbnailInfo);
                    }
                    // Advances only after a non-null batch, so the next call renders the following
                    // ten pages.
                    mCurrentLoadMorePage++;
                    ((Activity) mContext).runOnUiThread(new Runnable() {

                        public void run() {
                            if (mThumbData == null || mThumbAdapter == null) return;
                            // The current page is marked as selected only once its thumbnail has
                            // been loaded; otherwise the adapter is just refreshed.
                            if (mDocViewer.getCurrentPageIndex() < mThumbData.size()) {
                                for (int i = 0; i < mThumbData.size(); i++) {
                                    VerticalThumbnailInfo verticalThumbnailInfo2 = (VerticalThumbnailInfo) mThumbData.get(i);
                                    verticalThumbnailInfo2.isSelected = false;
                                }
                                ((VerticalThumbnailInfo) mThumbData.get(mDocViewer.getCurrentPageIndex())).isSelected = true;
                            }
                            mThumbAdapter.notifyDataSetChanged();
                            mLoadMoreRefresh.finishLoadMore();
                        }
                    });
                } else {
                    ((Activity) mContext).runOnUiThread(new Runnable() {
                        public void run() {
                            mLoadMoreRefresh.finishLoadMoreWithNoMoreData();
                        }
                    });
                }
                // Runs in both branches on the worker thread; each repeat starts a new thread, so
                // batches are loaded one after another.
                mLoadingPdfBitmapRequset--;
                if (mLoadingPdfBitmapRequset > 0) {
                    loadMoreThumb();
                }
            }
        }).start();
    }

    /**
     * Marks the current page as modified and stores its sign object once |pageIndex -
     * markers.size()| reaches AppConfig.storeThreshold, or at once when isForced is set.
     */
    private void markPenObjectChange(boolean isForced) {
        AnnotationPage page = mHandWriteView.getPage();
        page.setModified(true);
        if (Math.abs(page.getPageIndex() - page.markers.size()) >= AppConfig.storeThreshold || isForced) {
            mHandWriteView.storeCurrentPageSignObject();
        }
    }

    /**
     * Posting to the page container makes the open run later on the UI thread, after the current
     * call has returned.
     */
    private void openDocument(String path) {
        DM_FileDescriptor fileDescriptor = new DM_FileDescriptor();
        fileDescriptor.mLayout = mLayout;
        fileDescriptor.mFileId = mFileId;
        fileDescriptor.mFilePath = path;
        fileDescriptor.mDocOpenType = 1;
        mPageContainer.post(new Runnable() {
            @Override
            public void run() {
                mRead.openDocument(fileDescriptor, path);
            }
        });
    }

    /**
     * mFilePath is set first because thumbnails, saving and metadata all read it;
     * initSWPSignDataIfExists runs before the posted open has executed.
     */
    @Deprecated
    final void openFile(String path) {
        mFilePath = path;
        openDocument(path);
        initSWPSignDataIfExists();
    }

    private void resetPdfPositionState() {
        mRead.getMainFrame().mDocViewerLayout.post(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * Blocks thumbnail rendering while state is rebuilt. When signObjectEmpty is set, it clears
     * the canvas and every annotation page, marking each one modified. The thumbnail list and
     * batch counter are reset before the document is reopened, so the final load request starts
     * again at pages 0 to 9.
     */
    private void resetState(String filePath, boolean signObjectEmpty) {
        mStopRenderThumb = true;
        mFilePath = filePath;
        if (signObjectEmpty) {
            if (mHandWriteView.canvas != null) {
                mHandWriteView.canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            }
            for (AnnotationPage annotationPage : mHandWriteView.getBook().getPages()) {
                annotationPage.setModified(true);
                annotationPage.clearAll();
                annotationPage.clearStrokes();
            }
        }
        mThumbData.clear();
        mCurrentLoadMorePage = 0;
        initMupdfDocument();
        mHandWriteView.setMuPdfDocument(mPdfDocument);
        getSignInfo();
        if (mCallback != null) {
            mCallback.onPageIndexChanged(0, totalPageNum);
        }
        scrollPDFThumbTo(0);
        mStopRenderThumb = false;
        addLoadMoreThumbRequest();
    }

    /**
     * The temporary file tmpwellsign.pdf is written in the directory of mFilePath; a path without
     * "/" makes lastIndexOf return -1, and substring then throws. The option string compresses
     * streams, images and fonts. The original file is deleted and the temporary file renamed into
     * its place before the viewer reopens it at page 0.
     */
    private void save(Document muPdfDocument) {
        String path = mFilePath;
        String filePath = mFilePath.substring(0, mFilePath.lastIndexOf("/")) + "/tmpwellsign.pdf";
        muPdfDocument.save(filePath, "compress,compress-images,compress-fonts");
        File file = new File(path);
        file.delete();
        File temp = new File(filePath);
        temp.renameTo(new File(path));
        mRead.closeAndOpenDocument(mFilePath, false, mLayout);
        mPageContainer.run();
        if (mCallback != null) {
            mCallback.onPageIndexChanged(0, totalPageNum);
        }
        scrollPDFThumbTo(0);
    }

    // 保存键值到pdf元数据里
    private void savePdfMetaData(String key, String value) {
        if (mPdfDocumentForSolid == null) {
            mPdfDocumentForSolid = Document.openDocument(mFilePath);
            if (mPdfDocumentForSolid.needsPassword()) {
                String pdfPassword = AppConfig.pdfPassword;
                if (pdfPassword != null) {
                    mPdfDocumentForSolid.authenticatePassword(pdfPassword);
                }
            }
        }
        String encodeStr = Base64.encodeToString(value.getBytes(), Base64.DEFAULT);
        mPdfDocumentForSolid.editMetadata(key, encodeStr);
    }

    // 保存签名信息
    private void saveSignInfo() {
        if (AppConfig.signUser == null) {
            AppConfig.signUser = new SignUser("unKnown", "unKnown", "unKnown");
        }
        if (mPdfDocumentForSolid == null) {
            mPdfDocumentForSolid = Document.openDocument(mFilePath);
            if (mPdfDocumentForSolid.needsPassword()) {
                String pdfPassword = AppConfig.pdfPassword;
                if (pdfPassword != null) {
                    mPdfDocumentForSolid.authenticatePassword(pdfPassword);
                }
            }
        }
        Gson gson = new Gson();
        int index = 0;
        // index follows the book's page order and is used to load the matching PDF page, whose
        // height is given to the sign-info builders.
        for (AnnotationPage page : mHandWriteView.getBook().getPages()) {
            try {
                if (page.hasGraphics()) {
                    Page pdfpage = mPdfDocumentForSolid.loadPage(index);
                    if (pdfpage != null) {
                        float pageHeight = pdfpage.getPdfHeight();
                        List<SignInfo> signInfoList  = page.buildSignInfos(pageHeight, index, AppConfig.signUser);
                        // The page's single combined sign info, when present, is added after its
                        // per-item list, and each entry gets its own freshly generated key.
                        SignInfo signInfo = page.buildSignInfo(pageHeight, index, AppConfig.signUser);
                        if (signInfo != null) {
                            signInfoList.add(signInfo);
                        }
                        if (signInfoList.size() > 0) {
                            for (SignInfo si : signInfoList) {
                                String key = ImageUtil.generateKey();
                                savePdfMetaData(key, gson.toJson(si));
                                mSignInfoKeyList.add(key);
                                mSignInfoList.add(si);
                            }
                        }
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            index ++;
        }
        // Keys are only appended in this code, so the index entry holds every key added to the
        // list so far.
        savePdfMetaData("hqmetadatav1.0.0", gson.toJson(mSignInfoKeyList));
        ((Activity)mContext).runOnUiThread(new Runnable() {
            public void run() {
                mSignInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Requests the next batch when the page is within reach of the loaded thumbnails. With
     * mCurrentLoadMorePage = 1 (pages 0 to 9 loaded), pages 6 to 14 request a batch, and page 20
     * does not. With 0, only pages 0 to 4 qualify.
     */
    private void scrollPDFThumbTo(int pageIndex) {
        // 接近已加载缩略图的末尾时，请求加载下一批缩略图
        int currentLoadMorePage = mCurrentLoadMorePage;
        if (pageIndex > (currentLoadMorePage - 1) * 10 + 5) {
            currentLoadMorePage ++;
            if (pageIndex < currentLoadMorePage * 10 - 5) {
                addLoadMoreThumbRequest();
            }
        }
        mLastCall.call(Integer.parseInt(pageIndex + ""));
    }

    /**
     * If the thumbnail is loaded, the selection moves to it and a window of up to ten items
     * starting five before it is refreshed. For example, selectedPage 3 with 8 thumbnails gives
     * rangeLeft 0 and count 8. Otherwise the old selection is cleared and only that item is
     * refreshed.
     */
    private void selectPdfThumb(int selectedPage) {
        int rangeLeft;
        int rangeCount;
        if (mThumbData.size() > selectedPage) {
            for (int i = 0; i < mThumbData.size(); i++) {
                VerticalThumbnailInfo verticalThumbnailInfo = (VerticalThumbnailInfo) mThumbData.get(i);
                if (verticalThumbnailInfo.isSelected) {
                    verticalThumbnailInfo.isSelected = false;
                }
            }
            ((VerticalThumbnailInfo) mThumbData.get(selectedPage)).isSelected = true;
            rangeLeft = selectedPage - 5;
            if (rangeLeft < 0) {
                rangeLeft = 0;
            }
            rangeCount = 10;
            if (rangeLeft + rangeCount > mThumbData.size()) {
                rangeCount = mThumbData.size() - rangeLeft;
            }
            mThumbAdapter.notifyItemRangeChanged(rangeLeft, rangeCount);
            Log.e("range ", "rangeLeft:" + rangeLeft + " rangeCount:" + rangeCount);
        } else {
            rangeLeft = -1;
            for (int i = 0; i < mThumbData.size(); i++) {
                VerticalThumbnailInfo verticalThumbnailInfo = (VerticalThumbnailInfo) mThumbData.get(i);
                if (verticalThumbnailInfo.isSelected) {
                    verticalThumbnailInfo.isSelected = false;
                    rangeLeft = i;
                }
            }
            if (rangeLeft != -1) {
                mThumbAdapter.notifyItemChanged(rangeLeft);
            }
        }
    }

    /**
     * 1 opens comment mode with pen 1, 2 switches to erase mode, 3 closes sign mode, and 4 opens
     * mark-pen mode with pen 4; any other value does nothing.
     */
    private void setPenType(int pentype) {
        switch (pentype) {
            case 1:
                mDocViewer.openCommentMode();
                mHandWriteView.setPenType(1);
                break;
            case 2:
                mDocViewer.changeEraseMode();
                break;
            case 3:
                mDocViewer.closeSignMode();
                break;
            case 4:
                mDocViewer.openMarkPenMode();
                mHandWriteView.setPenType(4);
                break;
            default:
                break;
        }
    }

    /**
     * Works like markPenObjectChange, but compares the page rotation with the stroke count against
     * AppConfig.storeThreshold.
     */
    private void signObjectChange(boolean isForced) {
        AnnotationPage page = mHandWriteView.getPage();
        page.setModified(true);
        if (Math.abs(page.getRotation() - page.strokes.size()) >= AppConfig.storeThreshold || isForced) {
            mHandWriteView.storeCurrentPageSignObject();
        }
    }

}
