/*
 * Hosts a PDF viewer together with an overlay of signing graphics and wires their callbacks to
 * shared state. Scrolling to the top or bottom moves to the neighbouring file in the ordered
 * AppConfig.fileMap. Each layout change of the page container recomputes the viewer's offset,
 * centre point and display rectangle and passes them to the overlay and page container. Deleting a
 * signing entry asks for confirmation, calls the server, and only after success removes the object
 * from the database, the overlay, the local list, the per-file list in AppConfig.signInfoMap and
 * the adapter. Clicking an entry in the list selects it and jumps to its page, and text typed in
 * the floating editor either updates the selected text graphic or adds a new one to the overlay.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.artifex.mupdf.fitz.Page;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.Util.StringUtils;
import com.nj.wellsign.sdk.core.Util.Tip;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.adapter.SignInfoAdapter;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.LongPressListener;
import com.nj.wellsign.sdk.core.entrance.SignInfoClickCallback;
import com.nj.wellsign.sdk.core.entrance.SignInfoToDeleteObjectCallback;
import com.nj.wellsign.sdk.core.entrance.WSCallBack;
import com.nj.wellsign.sdk.core.floatingeditor.FloatingEditorCallback;
import com.nj.wellsign.sdk.core.listener.InputDialogConfirmClickListener;
import com.nj.wellsign.sdk.core.listener.ScrollTopOrBottomListener;
import com.nj.wellsign.sdk.core.listener.SwitchFileListener;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.core.view.IosInputDialog;
import com.nj.wellsign.sdk.quill.Graphics;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.GraphicsImage;
import com.nj.wellsign.sdk.quill.GraphicsShape;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.TextGraphics;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_DocViewer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageView;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lib.network.okhttp.client.core.HttpClient;
import okhttp3.Call;

/**
 * The type Ws pdf view.
 */
public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {

    private DV_DocViewer mDocViewer;
    private DV_PageContainer mPageContainer;
    HQ_OverlayView mHandWriteView;
    private final int mPageSize = 10;
    Context mContext;
    /**
     * Entries are removed here when a server delete succeeds, at the same time as they are removed
     * from the current file's list in AppConfig.signInfoMap.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    private boolean mLoadMoreLock = true;
    private boolean mStopRenderThumb = false; //停止渲染缩略图
    Display mRead;
    /**
     * Recomputed on every page container layout change from the viewer layout's location, with the
     * status bar height taken off the y value.
     */
    private Point offsetXY = new Point();
    /**
     * The Input password times.
     */
    int inputPasswordTimes = 0;
    private boolean mServerNoReload = false;
    private boolean mCommit2Server = false;
    /**
     * Dismissed when a server delete fails or is rejected, so the toolbar does not stay open over
     * a failed delete.
     */
    private Dialog mGraphicsToolBar; //绘制件工具栏

    private SignInfoAdapter mSignInfoAdapter; //签批信息列表适配器

    /**
     * The M db helper.
     */
    public DbHelper mDbHelper;
    private String mDestFilePath = null;
    private SwitchFileListener switchFileListener = null; //切换文件监听
    /**
     * When set, the next new text graphic is placed at this point and it is then reset to null, so
     * each long press positions a single graphic.
     */
    private PointF longPressPointF = null; //长按坐标
    /**
     * Static, so the alignment of the last created text graphic is shared by every instance of
     * this view.
     */
    private static int mEditalign;

    /**
     * Centre of the viewer layout in its own coordinates, refreshed by the layout listener and
     * used for text placement when no config applies.
     */
    private PointF mPdfCenterPosition;

    /**
     * This view's bounds inside its parent, refreshed by the layout listener and handed to the
     * overlay.
     */
    private RectF mPdfDisplayRect;

    private LongPressListener longPressListener = null;

    /**
     * Instantiates a new Ws pdf view.
     *
     * @param context  the context
     * @param attrs    the attrs
     * @param defStyle the def style
     */
    public WSPDFView(final Context context, AttributeSet attrs, int defStyle) {

        // The parent constructor must run first, so the view is fully built before initView sets
        // up its children.
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * 滑动结束后监听
     */
    private ScrollTopOrBottomListener scrollTopOrBottomListener = new ScrollTopOrBottomListener() {
        @Override
        public void scrollResult(boolean isTop) {
            // Switching needs at least two files; with a null map or a single entry, reaching an
            // edge does nothing.
            if (null == AppConfig.fileMap || AppConfig.fileMap.size() < 2) {
                return;
            }

            // Walks the entries in map order, so prePageId ends as the key just before the current
            // file. Example: keys A, B, C with B current give A when scrolling to the top and C
            // when scrolling to the bottom.
            Iterator<Map.Entry<String, Boolean>> iterator = AppConfig.fileMap.entrySet().iterator();

            String nextFileId = null;
            String prePageId = null;
            while (iterator.hasNext()) {
                String next = iterator.next().getKey();
                if (!next.equals(AppConfig.currentFileId)) {
                    prePageId = next;
                    continue;
                }
                // The entry after the current one is read only when scrolling down, so the loop
                // stops right away for the top case.
                if (!isTop && iterator.hasNext()) {
                    nextFileId = iterator.next().getKey();
                }
                break;
            }
            // A current file at the start of the map leaves prePageId null, so no switch happens.
            // The file-change listener is notified only when the switch reports success.
            if (isTop && null != prePageId) {
                final String finalId = prePageId;
                switchFile(prePageId, new WSCallBack() {
                    @Override
                    public void result(boolean isOk, WSResult result) {
                        if (isOk && null != switchFileListener)
                            switchFileListener.onFileChange(finalId);
                    }
                });
            } else if (!isTop && null != nextFileId) {
                final String finalId = nextFileId;
                switchFile(nextFileId, new WSCallBack() {
                    @Override
                    public void result(boolean isOk, WSResult result) {
                        if (isOk && null != switchFileListener)
                            switchFileListener.onFileChange(finalId);
                    }
                });

            }
        }
    };

    //页容器的布局变换监听器
    private final View.OnLayoutChangeListener pageContinerOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Does nothing until the display and its viewer layout exist, so early layout passes
            // leave the previous values in place.
            if (null != mRead && null != mRead.getMainFrame() && null != mRead.getMainFrame().mDocViewerLayout) {
                int[] location = getLocation(mRead.getMainFrame().mDocViewerLayout);
                offsetXY = new Point(location[0], location[1] - getStatusBarHeight(mContext));
                // Half of the layout's size, for example a 1080 by 1920 layout gives (540, 960).
                mPdfCenterPosition = new PointF(mRead.getMainFrame().mDocViewerLayout.getWidth() / 2f,
                        mRead.getMainFrame().mDocViewerLayout.getHeight() / 2f);
                // 绝对位置
                mPdfDisplayRect = new RectF(WSPDFView.this.getLeft(), WSPDFView.this.getTop()
                        , WSPDFView.this.getRight(), WSPDFView.this.getBottom());

                // The page container's centre is updated only when the overlay exists, together
                // with the overlay's values.
                if (null != mHandWriteView) {
                    mHandWriteView.setmPdfCenterPosition(mPdfCenterPosition);

                    mHandWriteView.setmPdfDisplayRect(mPdfDisplayRect);

                    mPageContainer.setmPdfCenterPosition(mPdfCenterPosition);
                }
            }
        }
    };

    /**
     * 签批信息删除整条回调接口
     */
    private SignInfoToDeleteObjectCallback signInfoToDeleteObjectCallback = new SignInfoToDeleteObjectCallback() {
        @Override
        public void onObjectDelete(final SignInfo signInfo) {
            // Nothing is deleted until the user confirms, and cancelling only closes the dialog.
            final IosInputDialog iosInputDialog = new IosInputDialog(mContext);
            iosInputDialog.showInputDialog(AppConfig.deleteDialogConfig.getTitle(),
                    AppConfig.deleteDialogConfig.getTitleColor(), AppConfig.deleteDialogConfig.getContent(),
                    AppConfig.deleteDialogConfig.getContentColor(),
                    AppConfig.deleteDialogConfig.getCancelText(), AppConfig.deleteDialogConfig.getCancelTextColor(),
                    AppConfig.deleteDialogConfig.getConfirmText(),
                    AppConfig.deleteDialogConfig.getConfirmTextColor(),
                    true, new InputDialogConfirmClickListener() {
                        @Override
                        public void confirmClick(String pwd) {
                            iosInputDialog.dismiss();
                            List<String> verifyIds = new ArrayList<>();
                            verifyIds.add(signInfo.getObjId());
                            // The server address comes from the stored user record for the current
                            // file and current user.
                            String url = DbQueryUtil.queryUser(mDbHelper, AppConfig.currentFileId,
                                    AppConfig.user.getUserId()).getUrl();
                            // The loading dialog is closed first in both the failure and the
                            // response callbacks.
                            Tip.showLoadDialog(mContext, "删除中...");
                            SignServerApi.deleteSignObjects(url, verifyIds, new HttpClient.ResponseCallback() {
                                @Override
                                public void onFailure(Call call, Exception e) {
                                    // A network failure is reported to the delete callback with
                                    // code -3, and local data is not changed.
                                    Tip.closeLoadDialog();
                                    if (null != AppConfig.signInfoDeleteCallback) {
                                        AppConfig.signInfoDeleteCallback.result(false, new WSResult(-3, "删除失败"));
                                    }
                                }

                                @Override
                                public void onResponse(String result) {
                                    Tip.closeLoadDialog();
                                    ReturnObject object;
                                    // A response that cannot be parsed is turned into null so that
                                    // it takes the same failure path as an empty result.
                                    try {
                                        object = JSON.parseObject(result, ReturnObject.class);
                                    } catch (RuntimeException e) {
                                        object = null;
                                    }
                                    if (null == object) {
                                        if (null != AppConfig.signInfoDeleteCallback) {
                                            AppConfig.signInfoDeleteCallback.result(false, new WSResult(-3, "删除失败"));
                                        }
                                        if (null != mGraphicsToolBar) mGraphicsToolBar.dismiss();
                                        return;
                                    }
                                    // A non-zero code means the server refused the delete; its
                                    // message is appended to the failure text and local data stays
                                    // as it is.
                                    if (object.getCode() != 0) {
                                        if (null != AppConfig.signInfoDeleteCallback) {
                                            AppConfig.signInfoDeleteCallback.result(false, new WSResult(-3, "删除失败:" + object.getMsg()));
                                        }
                                        if (null != mGraphicsToolBar) mGraphicsToolBar.dismiss();
                                        return;
                                    }
                                    //删除签批信息
                                    mHandWriteView.storeCurrentPageSignObject();
                                    DbQueryUtil.deleteSignObject(mDbHelper, signInfo.getObjId());
                                    mHandWriteView.removeGraphics(signInfo.getObjId());
                                    mPageContainer.run();
                                    mSignInfoList.remove(signInfo);

                                    // The per-file list is changed and put back under the current
                                    // file id, so later reads of the map match mSignInfoList.
                                    List<SignInfo> signInfoList = AppConfig.signInfoMap.get(AppConfig.currentFileId);

                                    signInfoList.remove(signInfo);

                                    AppConfig.signInfoMap.put(AppConfig.currentFileId, signInfoList);

                                    // The list is refreshed before success is reported with code 0
                                    // and the deleted object's id.
                                    mSignInfoAdapter.notifyDataSetChanged();

                                    if (null != AppConfig.signInfoDeleteCallback) {
                                        AppConfig.signInfoDeleteCallback.result(true, new WSResult(0, signInfo.getObjId()));
                                    }
                                }
                            });
                        }
                    }, new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            iosInputDialog.dismiss();
                        }
                    });
        }
    };

    /**
     * 签批信息项点击回调
     */
    SignInfoClickCallback signInfoItemClickListener = new SignInfoClickCallback() {
        @Override
        public void onSignInfoClick(int pos) {
            // A click on an entry that is not selected selects it and jumps to its page and
            // signing position. A second click on the selected entry only moves to its page,
            // redraws, and clears the selection by setting it to -1.
            if (pos != mSignInfoAdapter.getSelectedPosition()) {
                mSignInfoAdapter.setSelectedPosition(pos);
                mSignInfoAdapter.notifyDataSetChanged();
                SignInfo signInfo = (SignInfo) mSignInfoAdapter.getItem(pos);
                int indexPage = signInfo.getPageNum();
                jumpToPage(indexPage, signInfo.getSignPosition());
            } else {
                SignInfo signInfo = (SignInfo) mSignInfoAdapter.getItem(pos);
                int indexPage = signInfo.getPageNum();
                mPageContainer.gotoPosition(indexPage);
                mPageContainer.run();
                mSignInfoAdapter.setSelectedPosition(-1);
                mSignInfoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * 编辑器回调
     */
    private final FloatingEditorCallback editorCallback = new FloatingEditorCallback() {
        @Override
        public void onCancel() {
        }

        @Override
        public void onSubmit(String text, int color, int pos) {
            if (!StringUtils.isEmpty(text)) {
                // The edit path applies only when the selected graphic is a TextGraphics that is
                // currently being edited; any other case creates a new graphic.
                if (null != mHandWriteView.currentSelectedGraphics && mHandWriteView.currentSelectedGraphics.editing
                        && mHandWriteView.currentSelectedGraphics instanceof TextGraphics) {//编辑而来
                    TextGraphics tempGraphics = (TextGraphics) mHandWriteView.currentSelectedGraphics;
                    tempGraphics.text = text;
                    tempGraphics.setTextColor(color);
                    tempGraphics.setAlign(pos);
                    // The size is reset from config only if the user has not resized the graphic.
                    // Example: width factor 0.3 on a 1000 px page view gives 300, and font factor
                    // 0.04 on a 1080 px wide screen gives 43.2.
                    if (null != AppConfig.textSignConfig && !tempGraphics.userResized) {
                        //文本签批，需根据页面尺寸乘以相对比例
                        int tempPageIndextime = mDocViewer.getCurrentPageIndex(); //记录当前页面索引
                        DV_PageView tempPageView = (DV_PageView) mDocViewer.getPageView(tempPageIndextime);
                        mDocViewer.mDocOpt.mupdfDocument.loadPage(tempPageIndextime);
                        float docWidth = tempPageView.getWidth();
                        float width = (AppConfig.textSignConfig.getWidthSize()) * docWidth;
                        float fontSix = (AppConfig.textSignConfig.getFontSize()) * mContext.getResources().getDisplayMetrics().widthPixels;

                        tempGraphics.setWidthAndFontSize(width, fontSix);
                    }

                    // The page container redraws before the change is reported for the overlay's
                    // page index.
                    mPageContainer.run();
                    onGraphicsChanged(mHandWriteView.indexPage, true);

                } else {//新建
                    // The new graphic's alignment is stored in the static field.
                    mEditalign = pos;
                    TextGraphics tempGraphics;
                    int tempPageIndex = mDocViewer.getCurrentPageIndex(); //记录当前页面索引
                    DV_PageView tempPageView = (DV_PageView) mDocViewer.getPageView(tempPageIndex);

                    // A pending long press comes first and places a 300 by 120 box at the pressed
                    // point.
                    if (null != longPressPointF) {
                        tempGraphics = new TextGraphics(new PointF(longPressPointF.x, longPressPointF.y)
                                , new PointF(300, 120), text, color, pos, tempPageView, mContext);
                        longPressPointF = null;
                    } else {
                        if (null != AppConfig.textSignConfig) {

                            // The page size is read in PDF units and the page is destroyed right
                            // after, so it is not kept open.
                            Page page = mDocViewer.mDocOpt.mupdfDocument.loadPage(tempPageIndex);

                            float docWidth = page.getPdfWidth();
                            float docHeight = page.getPdfHeight();
                            page.destroy();


                            float width = (AppConfig.textSignConfig.getWidthSize()) * tempPageView.getWidth();
                            float fontSix = (AppConfig.textSignConfig.getFontSize()) * mContext.getResources().getDisplayMetrics().widthPixels;
                            // The configured Y fraction is subtracted from the page height.
                            // Example: y 0.1 on an 842-unit page gives 757.8, and x 0.5 on a
                            // 595-unit width gives 297.5.
                            float pdfPointY = docHeight - ((AppConfig.textSignConfig.getY()) * docHeight);
                            float pdfPointX = docWidth * (AppConfig.textSignConfig.getX());
                            PointF point = new PointF(pdfPointX, pdfPointY);
                            // The point is first converted to page view pixels and then to viewer
                            // coordinates. The order matters because the second conversion expects
                            // page view coordinates.
                            tempPageView.docToPageViewPoint(point); //像素点转换
                            tempPageView.pageViewToDocViewerPoint(point); //相对位置点转换
                            tempGraphics = new TextGraphics(text, color, pos, tempPageView, mContext, point, width, fontSix);
                        } else {
                            // Without a text config or a long press, the box is centred on the
                            // viewer centre that the layout listener computed.
                            tempGraphics = new TextGraphics(getPdfCenterPosition()
                                    , new PointF(300, 120), text, color, pos, tempPageView, mContext);
                        }

                    }
                    // The visible page index is computed and the page view set before the tool
                    // changes and the graphic is added, so the graphic goes onto that page.
                    mHandWriteView.caculatePageIndexAndCallBack(tempPageView);//计算pending graphics的可见页码索引
                    mHandWriteView.setPageView(tempPageView); //设置页面视图
                    //切换绘图工具为图片类型
                    mHandWriteView.setToolType(Graphics.Tool.IMAGE);
                    mHandWriteView.add(tempGraphics);
                }
            }
        }

        // No change is made to the parent layout when the editor is attached.
        @Override
        public void onAttached(ViewGroup layer) {
            //不需要对父layout操作
        }
    };

    /**
     * The GraphicsEventListener and HandWriteListener callbacks from here on have empty bodies, so
     * events from the overlay cause no action in this view.
     */
    @Override
    public void onEditImageListener(GraphicsImage image) {

    }

    @Override
    public void onEditTextListener(TextGraphics textGraphics) {

    }

    @Override
    public void onGraphicsChanged(int pageIndex, boolean changed) {

    }

    /**
     * Returning false means this view never handles a next-page request, and onPrePage below
     * behaves the same way.
     */
    @Override
    public boolean onNextPage(float alpha) {
        return false;
    }

    @Override
    public void onParsePDFBitmap(int pageIndex, int width, float height, boolean isLandscape) {

    }

    @Override
    public void onPickAreaListener(GraphicsShape shape) {

    }

    @Override
    public void onPickImageListener(GraphicsImage image) {

    }

    @Override
    public boolean onPrePage(float alpha) {
        return false;
    }

    @Override
    public void onShowTextViewListener(TextGraphics textGraphics) {

    }

    @Override
    public void onSingleClick() {

    }

}
