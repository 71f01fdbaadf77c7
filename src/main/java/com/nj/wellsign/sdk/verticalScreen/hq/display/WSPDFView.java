/*
 * Hosts a PDF viewer inside a RelativeLayout and connects it to a paged thumbnail list, a list of
 * signature records and a handwriting overlay where stamps and text are placed. Listeners on the
 * page container do two jobs: scrolling past the top or bottom switches to the neighbouring opened
 * file, and layout changes recompute the screen offset and center that the overlay and container
 * use. Deleting a signature goes to the server first, and only a success code clears the local
 * database row, the overlay graphic and both in-memory lists. Text from the floating editor either
 * updates the selected text graphic or creates a new one, placed at a long press, at a configured
 * fractional position, or at the view center.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.artifex.mupdf.fitz.Rect;
import com.nj.wellsign.sdk.core.Util.StringUtils;
import com.nj.wellsign.sdk.core.Util.Tip;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.database.DbHelper;
import com.nj.wellsign.sdk.core.adapter.SignInfoAdapter;
import com.nj.wellsign.sdk.core.adapter.VerticalThumbAdapter;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.SignInsertPosition;
import com.nj.wellsign.sdk.core.bean.VerticalThumbnailInfo;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.LongPressListener;
import com.nj.wellsign.sdk.core.entrance.OpenFileCallBack;
import com.nj.wellsign.sdk.core.entrance.PDFViewEventCallback;
import com.nj.wellsign.sdk.core.entrance.SignInfoClickCallback;
import com.nj.wellsign.sdk.core.entrance.SignInfoToDeleteObjectCallback;
import com.nj.wellsign.sdk.core.entrance.TextEditorCallback;
import com.nj.wellsign.sdk.core.entrance.WSCallBack;
import com.nj.wellsign.sdk.core.floatingeditor.FloatingEditorCallback;
import com.nj.wellsign.sdk.core.listener.InputDialogConfirmClickListener;
import com.nj.wellsign.sdk.core.listener.ScrollTopOrBottomListener;
import com.nj.wellsign.sdk.core.listener.SwitchFileListener;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.core.view.IosInputDialog;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.TextGraphics;
import com.nj.wellsign.sdk.quill.jtar.data.undo.UndoManager;
import com.nj.wellsign.sdk.verticalScreen.hq.LastCall;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshFooterCreator;
import com.scwang.smartrefresh.layout.api.RefreshFooter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import sdk.net.http.request.callback.HttpCallbacks;

public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {

    public static final String EXTRA_FILE_ID = "extra_file_id";
    /**
     * 添加签名的请求码
     */
    private static final int REQUEST_ADDSIGN = 1004;
    /**
     * 选择图片的请求码
     */
    private static final int REQUEST_PICK_IMAGE = 1002;

    /**
     * Static, so every instance of this view shares the alignment of the most recently added new
     * text graphic.
     */
    private static int mEditalign;

    private RefreshLayout mLoadMoreRefresh;
    /**
     * Counts thumbnail load requests; addLoadMoreThumbRequest starts loadMoreThumb only when this
     * goes from 0 to 1.
     */
    private int mLoadingPdfBitmapRequset;
    private RecyclerView mThumbRecycleView;
    private int totalPageNum = 0;
    private List<VerticalThumbnailInfo> mThumbData = new ArrayList<>();
    private List<String> mSignInfoKeyList = new ArrayList<>();
    /**
     * Final list scanned by checkIfPageHaveSavedData and pruned on deletion together with the
     * per-file list in AppConfig.signInfoMap.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    private RelativeLayout mSignInfoRootView;
    private DV_PageContainer mPageContainer;
    public LastCall mLastCall;
    private File mCameraFile;
    private final int mPageSize = 10;
    /**
     * Starts true, so addLoadMoreThumbRequest returns at once for as long as it stays set.
     */
    private boolean mLoadMoreLock = true;
    private boolean mStopRenderThumb = false;
    public DbHelper mDbHelper;
    Display mRead;
    HQ_OverlayView mHandWriteView;
    Document mPdfDocument;
    Context mContext;
    private Dialog mGraphicsToolBar;
    private boolean mIsSolidfing = false;
    private UndoManager mUndomgr = UndoManager.getInstance();

    private RelativeLayout mLoadMoreRoot;
    int inputPasswordTimes;
    private boolean mServerNoReload = false;
    private SignInfoAdapter mSignInfoAdapter;
    private boolean mCommit2Server = false;
    VerticalThumbAdapter mThumbAdapter;
    private String mFilePath;
    private String mDestFilePath = null;
    private String mFileId;
    private Document mPdfDocumentForSolid;
    /**
     * When non-null, the next new text graphic is placed here; it is reset to null after use, so
     * one long press positions only one text.
     */
    private PointF longPressPointF = null;
    private int mLayout = 2;
    private RectF mPdfDisplayRect;
    private PointF mPdfCenterPosition;
    private PDFViewEventCallback mCallback;
    OpenFileCallBack openCallBack;
    private SignInsertPosition signInsertPosition;
    private TextEditorCallback textEditorCallback;
    private SwitchFileListener switchFileListener = null;

    private float mPosY;
    private float mCurPosY;
    private DV_DocViewer mDocViewer;
    private int mCurrentLoadMorePage;
    /**
     * Screen position of the doc viewer layout minus the status bar height, recomputed on every
     * layout change of the page container.
     */
    private Point offsetXY = new Point();


    static {
        //全局设置默认的 Footer
        SmartRefreshLayout.setDefaultRefreshFooterCreator(new DefaultRefreshFooterCreator() {
            @Override
            public RefreshFooter createRefreshFooter(Context context, RefreshLayout layout) {
                // Registered in a static initializer, so it runs once when the class loads and
                // becomes the default footer for SmartRefreshLayout instances: a classic footer
                // with 20-unit icons on a light grey background.
                ClassicsFooter classicsFooter = new ClassicsFooter(context).setDrawableSize(20);
                classicsFooter.setBackgroundColor(Color.parseColor("#E0E0E0"));
                return classicsFooter;
            }
        });
    }

    /**
     * All setup is delegated to initView.
     */
    public WSPDFView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * Simply negates isSolidObject.
     */
    private static boolean isNotSolidObject(SignInfo signInfo) {
        return !signInfo.isSolidObject();
    }

    /**
     * Returns without counting while mLoadMoreLock is set or when the data list or adapter is
     * null. Otherwise the counter rises on every call, but a load starts only on the transition to
     * 1; e.g. three quick calls give 1, 2 and 3 and start exactly one loadMoreThumb, while the
     * later calls only raise the count.
     */
    private void addLoadMoreThumbRequest() {
        if (mLoadMoreLock) {
            return;
        }

        if (mThumbData != null && mThumbAdapter != null) {
            if (++mLoadingPdfBitmapRequset == 1) {
                loadMoreThumb();
            }
        }
    }

    /**
     * Asks the doc viewer's MuPDF document to create a page with a fixed 595.44 by 841.68
     * rectangle at indexPage, then saves that same document object.
     */
    private void addPage(int indexPage) {
        Document document = mDocViewer.mDocOpt.mupdfDocument;
        document.createPage(new Rect(0, 0, 595.44f, 841.68f), 0, indexPage, 1);
        save(document);
    }

    /* pdf滚动 */
    private void addPageContainerScrollListener() {
        mPageContainer.setmScrollTopOrBottomListener(scrollTopOrBottomListener);
    }

    /**
     * 添加DV_PageContainer布局变化的监听
     */
    private void addPageContainerSizeChangedListener() {
        mPageContainer.addOnLayoutChangeListener(pageContinerOnLayoutChangeListener);
    }

    /**
     * 查询是否存在对应pageIndex的已保存数据
     *
     * @param indexPage 检查的pageIndex
     * @return true表示存在已保存数据，false表示未保存
     */
    private boolean checkIfPageHaveSavedData(int indexPage) {
        // Linear scan that returns on the first record with a matching page number; an empty list
        // gives false.
        for (SignInfo source : mSignInfoList) {
            if (source.getPageNum() == indexPage) {
                return true;
            }
        }
        return false;
    }

    /*图章，注释等编辑控件菜单*/
    private void checkIfShowToolBar(MotionEvent event) {
        // A touch-down anywhere hides a visible toolbar, so tapping away from a graphic dismisses
        // it.
        if (mGraphicsToolBar != null && mGraphicsToolBar.isShowing() && event.getAction() == MotionEvent.ACTION_DOWN) {
            mGraphicsToolBar.dismiss();
        }
        // The toolbar is shown only on ACTION_UP, and only when the overlay exists, no graphic is
        // being dragged, the toolbar exists but is hidden, and a graphic is selected; e.g. the
        // down event hides it, then the up event on a still-selected stamp shows it again.
        if (mHandWriteView != null && !mHandWriteView.isGraphicsMoving && (mGraphicsToolBar != null && !mGraphicsToolBar.isShowing())) {

            if (mHandWriteView.currentSelectedGraphics != null && mHandWriteView.currentSelectedGraphics.selected) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //在这里面显示
                    mGraphicsToolBar.show();
                }
            }
        }
    }

    /**
     * Delegates with a null argument.
     */
    final void closeFile() {
        closeFile(null);
    }

    private LongPressListener longPressListener = null;

    /**
     * Moves to the file before or after the current one in the iteration order of
     * AppConfig.openedFileMap.
     */
    private ScrollTopOrBottomListener scrollTopOrBottomListener = new ScrollTopOrBottomListener() {
        @Override
        public void scrollResult(boolean isTopUp) {
            // With no map or fewer than two opened files there is nothing to switch to.
            if ((AppConfig.openedFileMap == null || AppConfig.openedFileMap.size() < 2)) {
                return;
            }
            String topId = null;
            String footId = null;
            Iterator<Map.Entry<String, Boolean>> pairs = AppConfig.openedFileMap.entrySet().iterator();
            // Walks the entries until it reaches the current id. topId ends as the last key seen
            // before it, and when scrolling down the entry right after it becomes footId. E.g.
            // order A, B, C with current B gives topId A and footId C. If the current file is
            // first, topId stays null; if it is last, footId stays null; either way no switch
            // happens in that direction. If the current id is absent, topId ends as the last key.
            while (pairs.hasNext()) {
                String key = pairs.next().getKey();
                if (!key.equals(AppConfig.currentFileId)) {
                    topId = key;
                } else {
                    if (!isTopUp && pairs.hasNext()) {
                        footId = pairs.next().getKey();
                    }
                    break;
                }
            }
            if (isTopUp && topId != null) {
                // A final copy is needed because topId is reassigned in the loop and so cannot be
                // captured by the anonymous callback.
                String finalTopId = topId;
                switchFile(topId, new WSCallBack() {
                    @Override
                    public void result(boolean successed, WSResult wsResult) {
                        // The file-change listener is told only after a successful switch, and
                        // only if one is set.
                        if (successed && switchFileListener != null) {
                            switchFileListener.onFileChange(finalTopId);
                        }
                    }
                });
            } else if (!isTopUp && footId != null) {
                String finalFootId = footId;
                switchFile(footId, new WSCallBack() {
                    @Override
                    public void result(boolean successed, WSResult wsResult) {
                        if (successed && switchFileListener != null) {
                            switchFileListener.onFileChange(finalFootId);
                        }
                    }
                });
            }

        }
    };
    private final OnLayoutChangeListener pageContinerOnLayoutChangeListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Skipped while mRead, its main frame or the doc viewer layout is null.
            if (mRead != null && mRead.getMainFrame() != null && mRead.getMainFrame().mDocViewerLayout != null) {
                int[] locationPageContiner = getLocation(mRead.getMainFrame().mDocViewerLayout);
                // The y coordinate from getLocation is reduced by the status bar height; e.g. a
                // location of (0, 300) with a 75 px status bar gives an offset of (0, 225).
                offsetXY = new Point(locationPageContiner[0], locationPageContiner[1] - getStatusBarHeight(mContext));
                // Center in the layout's own coordinates; e.g. a 1080 by 1600 layout gives (540,
                // 800).
                mPdfCenterPosition = new PointF(mRead.getMainFrame().mDocViewerLayout.getWidth() / 2f, mRead.getMainFrame().mDocViewerLayout.getHeight() / 2f);
                // Uses this view's bounds within its parent, not the bounds of the doc viewer
                // layout.
                mPdfDisplayRect = new RectF(getLeft(), getTop(), getRight(), getBottom());
                // The page container receives the new center only when the overlay exists as well.
                if (mHandWriteView != null) {
                    mHandWriteView.setmPdfCenterPosition(mPdfCenterPosition);
                    mHandWriteView.setmPdfDisplayRect(mPdfDisplayRect);
                    mPageContainer.setmPdfCenterPosition(mPdfCenterPosition);
                }
            }
        }
    };
    private SignInfoToDeleteObjectCallback signInfoToDeleteObjectCallback = new SignInfoToDeleteObjectCallback() {
        @Override
        public void onObjectDelete(SignInfo signInfo) {
            IosInputDialog dialog = new IosInputDialog(mContext);
            // All dialog texts and colours come from AppConfig.deleteDialogConfig; the server
            // request is sent only after confirmation.
            dialog.showDialog(AppConfig.deleteDialogConfig.getTitle(), AppConfig.deleteDialogConfig.getTitleColor(),
                    AppConfig.deleteDialogConfig.getContent(), AppConfig.deleteDialogConfig.getContentColor(),
                    AppConfig.deleteDialogConfig.getCancelText(), AppConfig.deleteDialogConfig.getCancelTextColor(),
                    AppConfig.deleteDialogConfig.getConfirmText(), AppConfig.deleteDialogConfig.getConfirmTextColor(),
                    true, new InputDialogConfirmClickListener() {
                        @Override
                        public void confirmClick(String content) {
                            dialog.dismiss();
                            // 查询签名信息删除
                            List<String> names = new ArrayList<>();
                            names.add(signInfo.getObjId());
                            // The document path comes from the attachment row stored for the
                            // current file and user.
                            String curDocumentPath = DbQueryUtil.queryAttachment(mDbHelper, AppConfig.currentFileId,
                                    AppConfig.userInfo.getUserId()).getDocumentPath();
                            Tip.showLoadDialog(mContext, "删除中...");
                            SignServerApi.deleteSignObjects(curDocumentPath, names, new HttpCallbacks.StringCallback() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    Tip.closeLoadDialog();
                                    // A network failure closes the loading dialog and reports code
                                    // -3 to the global delete callback, if one is set.
                                    WSCallBack f0 = AppConfig.deleteSignCallback;
                                    if (f0 != null) {
                                        f0.result(false, new WSResult(-3, "删除失败"));
                                    }
                                }

                                @Override
                                public void onResponse(String responseBack) {
                                    Tip.closeLoadDialog();
                                    ReturnObject object;
                                    // An unparsable response is treated like a null result and
                                    // reported as a failure.
                                    try {
                                        object = JSON.parseObject(responseBack, ReturnObject.class);
                                    } catch (JSONException e) {
                                        object = null;
                                    }
                                    if (object == null) {
                                        WSCallBack f0 = AppConfig.deleteSignCallback;
                                        if (f0 != null) {
                                            f0.result(false, new WSResult(-3, "删除失败"));
                                        }
                                        if (mGraphicsToolBar != null) mGraphicsToolBar.dismiss();
                                        return;
                                    }
                                    // Code 0 means success. Local state is then changed in this
                                    // order: the overlay stores the current page objects, the
                                    // database row is deleted, the graphic is removed, the
                                    // container reruns, the record leaves both lists, the adapter
                                    // refreshes, and finally the object id is reported.
                                    if (object.getCode() == 0) {
                                        mHandWriteView.storeCurrentPageSignObject();
                                        // 删除本地记录
                                        DbQueryUtil.deleteSignObject(mDbHelper, signInfo.getObjId());
                                        mHandWriteView.removeGraphics(signInfo.getObjId());
                                        mPageContainer.run();
                                        mSignInfoList.remove(signInfo);
                                        List<SignInfo> signInfoList = AppConfig.signInfoMap.get(AppConfig.currentFileId);
                                        // The per-file list is edited in place and put back under
                                        // the same key; removal relies on SignInfo equality with
                                        // the clicked record.
                                        signInfoList.remove(signInfo);
                                        AppConfig.signInfoMap.put(AppConfig.currentFileId, signInfoList);
                                        mSignInfoAdapter.notifyDataSetChanged();
                                        WSCallBack f0 = AppConfig.deleteSignCallback;
                                        if (f0 != null) {
                                            f0.result(true, new WSResult(0, signInfo.getObjId()));
                                        }
                                    } else {
                                        // Any other code keeps all local state, appends the server
                                        // message to the failure text and closes the toolbar.
                                        WSCallBack f0 = AppConfig.deleteSignCallback;
                                        if (f0 != null) {
                                            f0.result(false, new WSResult(-3, "删除失败:" + object.getMsg()));
                                        }
                                        if (mGraphicsToolBar != null) mGraphicsToolBar.dismiss();
                                    }
                                }
                            });
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes the dialog; nothing is sent or removed.
                            dialog.dismiss();
                        }
                    });
        }
    };

    SignInfoClickCallback signInfoItemClickListener = new SignInfoClickCallback() {
        @Override
        public void onSignInfoClick(int position) {
            // Clicking a new row selects it and jumps to the signature's page and position.
            // Clicking the selected row again only goes to the page and clears the selection to
            // -1, so the next click on it acts as a fresh selection.
            if (position != mSignInfoAdapter.getSelectedPosition()) {

                mSignInfoAdapter.setSelectedPosition(position);
                mSignInfoAdapter.notifyDataSetChanged();

                // 跳转到目标页
                SignInfo signInfo = (SignInfo) mSignInfoAdapter.getItem(position);
                int gotoIndexPage = signInfo.getPageNum();
                jumpToPage(gotoIndexPage, signInfo.getSignPosition());
            } else {
                // 跳转到目标页
                SignInfo signInfo = (SignInfo) mSignInfoAdapter.getItem(position);
                int pageIndex = signInfo.getPageNum();
                mPageContainer.gotoPosition(pageIndex);
                mPageContainer.run();
                mSignInfoAdapter.setSelectedPosition(-1);
                mSignInfoAdapter.notifyDataSetChanged();

            }
        }
    };
    private final FloatingEditorCallback editorCallback = new FloatingEditorCallback() {
        @Override
        public void onSubmit(String content, int color, int alignment) {
            // Empty text, as judged by StringUtils.isEmpty, neither edits nor creates anything.
            if (StringUtils.isEmpty(content)) {
                return;
            }

            // 修改文字签名
            if (mHandWriteView.currentSelectedGraphics != null &&
                    mHandWriteView.currentSelectedGraphics.selected && mHandWriteView.currentSelectedGraphics instanceof TextGraphics) {
                TextGraphics text = (TextGraphics) mHandWriteView.currentSelectedGraphics;
                text.content = content;
                text.setTextColor(color);
                text.setAlignment(alignment);
                // Text is resized from the config only if the user has not resized it by hand.
                // Width is a fraction of the page view width and font size a fraction of the
                // screen width; e.g. widthSize 0.3 on a 1000 px page view gives 300, and fontSize
                // 0.04 on a 1080 px screen gives 43.2.
                if (AppConfig.textSignConfig != null && !text.userResized) {
                    int curPageIndex = mDocViewer.getCurrentPageIndex();
                    DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(curPageIndex);
                    mDocViewer.mDocOpt.mupdfDocument.loadPage(curPageIndex);
                    int widthFullScreen = mContext.getResources().getDisplayMetrics().widthPixels;
                    float width = AppConfig.textSignConfig.getWidthSize() * pageView.getWidth();
                    float textSize = AppConfig.textSignConfig.getFontSize() * widthFullScreen;
                    text.applySize(width, textSize);
                }

                mPageContainer.run();
                // The change is reported for the page index held by the overlay.
                onGraphicsChanged(mHandWriteView.indexPage, true);
            }
            // 添加文字签名
            else {
                // Add path: a new text graphic goes on the current page of the doc viewer.
                mEditalign = alignment;

                TextGraphics textGraphics;
                int pageNum = mDocViewer.getCurrentPageIndex();
                DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(pageNum);

                // A long press gives a fixed 300 by 120 box at the pressed point.
                if (longPressPointF != null) {
                    textGraphics = new TextGraphics(new PointF(longPressPointF.x, longPressPointF.y),
                            new PointF(300, 120), content, color, alignment, pageView, mContext);
                    longPressPointF = null;
                } else if (AppConfig.textSignConfig != null) {

                    // The page is loaded only to read its size and is destroyed right away.
                    Page page = mDocViewer.mDocOpt.mupdfDocument.loadPage(pageNum);
                    float pdfWidth = page.getPdfWidth();
                    float pdfHeight = page.getPdfHeight();
                    page.destroy();

                    int widthFullScreen = mContext.getResources().getDisplayMetrics().widthPixels;
                    float width = AppConfig.textSignConfig.getWidthSize() * pageView.getWidth();
                    float textSize = AppConfig.textSignConfig.getFontSize() * widthFullScreen;

                    // The configured y is measured from the far edge: fY = pdfHeight times (1 -
                    // y). E.g. height 842 with y 0.1 gives 757.8, and width 595 with x 0.5 gives
                    // 297.5; the point is then converted from document to page view to doc viewer
                    // coordinates.
                    float fY = pdfHeight - AppConfig.textSignConfig.getY() * pdfHeight;
                    float fX = pdfWidth * AppConfig.textSignConfig.getX();

                    PointF pointF = new PointF(fX, fY);
                    pageView.docToPageViewPoint(pointF);
                    pageView.pageViewToDocViewerPoint(pointF);

                    textGraphics = new TextGraphics(content, color, alignment, pageView, mContext, pointF, width, textSize);
                } else {
                    // With no long press and no config, a 300 by 120 box is placed at the PDF
                    // center position.
                    PointF centerPointF = getPdfCenterPosition();
                    textGraphics = new TextGraphics(centerPointF, new PointF(300, 120), content, color, alignment, pageView, mContext);
                }
                // 加入数据
                mHandWriteView.caculatePageIndexAndCallBack(pageView);
                mHandWriteView.setPageView(pageView);
                mHandWriteView.setToolType(Graphics.Tool.IMAGE);
                mHandWriteView.add(textGraphics);
            }
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onAttached(ViewGroup root) {

        }
    };

}
