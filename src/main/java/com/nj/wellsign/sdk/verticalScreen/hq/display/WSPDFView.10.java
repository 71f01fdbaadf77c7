/*
 * Hosts a cloud PDF viewer with a handwriting overlay and a list of sign objects, and holds the
 * handlers that connect them to shared AppConfig state. Scrolling to the top or bottom switches to
 * the previous or next file in the order of AppConfig.fileStateMap. Layout changes recompute the
 * viewer's offset, centre and display rectangle and push them into the overlay and page container.
 * Deleting a sign object asks for confirmation, calls the server, and changes local data only
 * after success. Item clicks jump to a sign's page, and the floating editor either edits the
 * selected text annotation or adds a new one.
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
import com.alibaba.fastjson.JSONException;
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
import java.util.Set;

import lib.net.http.request.callback.NetClient;
import okhttp3.Call;

/**
 * 打开、显示、处理 云Pdf
 */
public class WSPDFView extends RelativeLayout implements
        GraphicsEventListener, HandWriterView.HandWriteListener {

    Context mContext;
    /**
     * Overlay that owns the annotation graphics; the delete and editor handlers use it without a
     * null check.
     */
    HQ_OverlayView mHandWriteView;
    private DV_PageContainer mPageContainer;
    /**
     * The layout listener reads the doc viewer layout's geometry from this object's main frame.
     */
    Display mRead;
    /**
     * 文字标注的对齐方式
     */
    private static int mEditalign;

    /**
     * Used to find the current file's owner before a delete and to drop the deleted object's row
     * afterwards.
     */
    public DbHelper mDbHelper;

    private SignInfoAdapter mSignInfoAdapter;
    /**
     * Sign objects shown by mSignInfoAdapter; a confirmed delete removes the entry here and from
     * AppConfig.signInfoMap for the current file.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();
    private final int mPageSize = 10;
    private boolean mLoadMoreLock = true; // 判断是否可以加载更多的标志位
    private DV_DocViewer mDocViewer;


    /**
     * 坐标修正
     */
    private Point offsetXY = new Point();

    int inputPasswordTimes = 0; // 输入密码的次数

    private boolean mServerNoReload = false;

    private boolean mCommit2Server = false;


    private String mDestFilePath = null;


    /**
     * RectF 云PDF显示区域的位置
     */
    private RectF mPdfDisplayRect;


    private boolean mStopRenderThumb = false; // 暂停后台渲染缩略图


    /**
     * PointF 云PDF在页面中的中点
     * 假如从1600 * 900 变成了 800 * 450  中点坐标会从 800， 450 变成 400 ，225
     */
    private PointF mPdfCenterPosition;



    /**
     * Inflation constructor; all setup is left to initView.
     */
    public WSPDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }





    /**
     * SwitchFileListener 暴露给用户的、便捷切换文件的接口
     */
    private SwitchFileListener switchFileListener = null;


    /**
     * 长按位置的坐标，用于放置新的文字标注
     */
    private PointF longPressPointF = null;
    private LongPressListener longPressListener = null;
    /**
     * ScrollTopOrBottomListener  PDF滑动到顶部或底部时切换到上一个或下一个文件
     */
    private ScrollTopOrBottomListener scrollTopOrBottomListener = new ScrollTopOrBottomListener() {
        @Override
        public void scrollResult(boolean isFinish) {
            // A null map or one holding fewer than two files leaves nothing to switch to.
            if (AppConfig.fileStateMap == null || AppConfig.fileStateMap.size() < 2) return;
            // The map's iteration order defines the file order, so the previous file is the last
            // key seen before the current one.
            Set<Map.Entry<String, Boolean>> entries = AppConfig.fileStateMap.entrySet();
            Iterator<Map.Entry<String, Boolean>> iterator = entries.iterator();
            String prefFileId = null;
            String neetFileId = null;
            // 查找当前文件的前一个和后一个文件
            while (iterator.hasNext()) {
                Map.Entry<String, Boolean> next = iterator.next();
                String key = next.getKey();
                // When the current id is found, a scroll to the bottom (isFinish false) takes the
                // key right after it, if there is one.
                if (key.equals(AppConfig.currentFileId)) {
                    if (!isFinish && iterator.hasNext()) {
                        neetFileId = iterator.next().getKey();
                    }
                    break;
                }
                // Only keys before the current one reach this line. With keys A, B, C and current
                // B, isFinish true gives A and false gives C. With current A, the previous id
                // stays null and nothing happens.
                prefFileId = key;
            }
            if (isFinish && prefFileId != null) {

                // Copied into a local the anonymous callback can capture.
                String finalPrefFileId = prefFileId;
                switchFile(prefFileId, new WSCallBack() {
                    @Override
                    public void result(boolean check, WSResult result) {
                        // The file-change listener is told only when switchFile reports success.
                        if (check) {
                            if (switchFileListener != null) {
                                switchFileListener.onFileChange(finalPrefFileId);
                            }
                        }
                    }
                });
            } else if (!isFinish && neetFileId != null) {

                String finalNeetFileId = neetFileId;
                switchFile(neetFileId, new WSCallBack() {
                    @Override
                    public void result(boolean check, WSResult result) {
                        if (check) {
                            if (switchFileListener != null) {
                                switchFileListener.onFileChange(finalNeetFileId);
                            }
                        }
                    }
                });
            }
        }
    };

    private final OnLayoutChangeListener pageContinerOnLayoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            // Until the main frame and its doc viewer layout exist, there is no geometry to
            // measure.
            if (mRead == null || mRead.getMainFrame() == null || mRead.getMainFrame().mDocViewerLayout == null) return;
            int[] location = WSPDFView.this.getLocation(mRead.getMainFrame().mDocViewerLayout);

            // Offset is the doc viewer layout's location from getLocation, with the status bar
            // height subtracted from the vertical part.
            WSPDFView.this.offsetXY = new Point(location[0], location[1] - getStatusBarHeight(WSPDFView.this.mContext));

            // Centre is in the layout's own coordinates, half its size: a 1080 by 1600 layout
            // gives (540, 800).
            WSPDFView.this.mPdfCenterPosition = new PointF(mRead.getMainFrame().mDocViewerLayout.getWidth() / 2F, mRead.getMainFrame().mDocViewerLayout.getHeight() / 2F);
            // Display rectangle is this view's bounds within its parent.
            mPdfDisplayRect = new RectF(WSPDFView.this.getLeft(), WSPDFView.this.getTop(), WSPDFView.this.getRight(), WSPDFView.this.getBottom());


            if (mHandWriteView != null) { // 将原生的部分信息映射到自己私有的view中
                mHandWriteView.setmPdfCenterPosition(mPdfCenterPosition);
                mHandWriteView.setmPdfDisplayRect(mPdfDisplayRect);
                // The page container gets the new centre only when the overlay exists.
                mPageContainer.setmPdfCenterPosition(WSPDFView.this.mPdfCenterPosition);
            }


        }
    };
    private Dialog mGraphicsToolBar;


    private SignInfoToDeleteObjectCallback signInfoToDeleteObjectCallback = new SignInfoToDeleteObjectCallback() {
        @Override
        public void onObjectDelete(SignInfo info) {
            // Delete confirmation; all texts and colours come from AppConfig.deleteDialogConfig.
            IosInputDialog iosInputDialog = new IosInputDialog(mContext);

            iosInputDialog.showDialog(AppConfig.deleteDialogConfig.getTitle(), AppConfig.deleteDialogConfig.getTitleColor(), AppConfig.deleteDialogConfig.getContent(), AppConfig.deleteDialogConfig.getContentColor(), AppConfig.deleteDialogConfig.getCancelText(), AppConfig.deleteDialogConfig.getCancelTextColor(), AppConfig.deleteDialogConfig.getConfirmText(), AppConfig.deleteDialogConfig.getConfirmTextColor(), true, new InputDialogConfirmClickListener() {
                @Override
                public void confirmClick(String value) {
                    iosInputDialog.dismiss();
                    // The server call takes a list of ids; here it holds just this object's id.
                    List<String> strings = new ArrayList<String>();
                    strings.add(info.getObjId());
                    // The request uses the user id stored on the current file's record for the
                    // current user.
                    String userId = DbQueryUtil.queryFileInfo(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId()).getUserId();
                    // The loading dialog is closed first in both the failure and response
                    // callbacks.
                    Tip.showLoadDialog(mContext, "删除中...");
                    SignServerApi.deleteSignObjects(userId, strings, new NetClient.StringCallback() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            Tip.closeLoadDialog();
                            if (AppConfig.deleteResultCallBack != null) {
                                // Network failure reports code -3 and changes no local state.
                                AppConfig.deleteResultCallBack.result(false, new WSResult(-3, "删除失败"));
                            }
                        }

                        @Override
                        public void onResponse(String response) {
                            Tip.closeLoadDialog();
                            ReturnObject object;
                            try {
                                // A response that is not valid JSON is treated like a missing one.
                                object = JSON.parseObject(response, ReturnObject.class);
                            } catch (JSONException e) {
                                object = null;
                            }
                            if (object == null) {
                                if (AppConfig.deleteResultCallBack != null) {
                                    AppConfig.deleteResultCallBack.result(false, new WSResult(-3, "删除失败"));
                                }
                                if (mGraphicsToolBar != null) mGraphicsToolBar.dismiss();
                                return;
                            }

                            // A non-zero code is a server refusal; its message is appended to the
                            // failure text and the toolbar dialog is closed.
                            if (object.getCode() != 0) {
                                if (AppConfig.deleteResultCallBack != null) {
                                    AppConfig.deleteResultCallBack.result(false, new WSResult(-3, "删除失败:" + object.getMsg()));
                                }
                                if (mGraphicsToolBar != null) mGraphicsToolBar.dismiss();
                                return;
                            }
                            // Local removal starts only after the server returns code 0: first the
                            // page's pending changes are stored, then the database row, the
                            // overlay graphic and both lists are cleared.
                            mHandWriteView.storeCurrentPageSignObject(); // 保存当前被改变的数据
                            DbQueryUtil.deleteSignObject(mDbHelper, info.getObjId());
                            mHandWriteView.removeGraphics(info.getObjId());
                            // Redraws the page container so the removed graphic disappears.
                            mPageContainer.run();
                            mSignInfoList.remove(info);
                            // The global per-file list is updated too, so other views of the
                            // current file see the deletion.
                            List<SignInfo> signInfos = AppConfig.signInfoMap.get(AppConfig.currentFileId);
                            signInfos.remove(info);
                            AppConfig.signInfoMap.put(AppConfig.currentFileId, signInfos);
                            mSignInfoAdapter.notifyDataSetChanged();

                            if (AppConfig.deleteResultCallBack != null) {
                                // On success the result message carries the deleted object's id.
                                AppConfig.deleteResultCallBack.result(true, new WSResult(0, info.getObjId()));
                            }
                        }
                    });


                }
            }, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    iosInputDialog.dismiss();
                }
            });
        }


    };
    SignInfoClickCallback signInfoItemClickListener = new SignInfoClickCallback() {
        @Override
        public void onSignInfoClick(int position) {
            // A click on a new item selects it and jumps to its page and sign position. A click on
            // the already selected item goes to its page only and clears the selection (-1).
            if (position != mSignInfoAdapter.getSelectedPosition()) {

                mSignInfoAdapter.setSelectedPosition(position);
                mSignInfoAdapter.notifyDataSetChanged();
                SignInfo signInfo = (SignInfo) mSignInfoAdapter.getItem(position);
                int pageNum = signInfo.getPageNum();
                jumpToPage(pageNum, signInfo.getSignPosition());

            } else {
                SignInfo signInfo = (SignInfo) mSignInfoAdapter.getItem(position);
                int pageNum = signInfo.getPageNum();
                mPageContainer.gotoPosition(pageNum);
                mPageContainer.run();
                mSignInfoAdapter.setSelectedPosition(-1);
                mSignInfoAdapter.notifyDataSetChanged();
            }
        }


    };


    private final FloatingEditorCallback editorCallback = new FloatingEditorCallback() {
        @Override
        public void onAttached(ViewGroup container) {
        }

        @Override
        public void onSubmit(String content, int color, int align) {
            // The if has no braces, so empty content skips both the edit and the create branch and
            // nothing changes.
            if (!StringUtils.isEmpty(content)) // 空字符串，不进行布局
                if (mHandWriteView.currentSelectedGraphics != null && mHandWriteView.currentSelectedGraphics.editable && mHandWriteView.currentSelectedGraphics instanceof TextGraphics) {
                    TextGraphics textGraphics = (TextGraphics) mHandWriteView.currentSelectedGraphics;

                    textGraphics.text = content;
                    textGraphics.setColor(color);
                    textGraphics.setAlign(align);


                    // Sizes scale from ratios unless the graphic is fixed size. Width is a
                    // fraction of the page view width and font size a fraction of the screen
                    // width: 0.5 of a 1000 px page is 500 px, and 0.04 of 1080 px is 43.2.
                    if (AppConfig.textConfig != null && !textGraphics.fixedSize) {
                        int currentPageIndex = mDocViewer.getCurrentPageIndex();
                        DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(currentPageIndex);
                        mDocViewer.mDocOpt.mupdfDocument.loadPage(currentPageIndex);
                        textGraphics.setWidthAndFontSize(AppConfig.textConfig.getWidthSize() * pageView.getWidth(), AppConfig.textConfig.getFontSize() * mContext.getResources().getDisplayMetrics().widthPixels);
                    }

                    mPageContainer.run();

                    // Reports the change for the overlay's current page.
                    onGraphicsChanged(mHandWriteView.indexPage, true);

                } else {
                    // Remembers the last alignment used for a new annotation in a static field.
                    mEditalign = align;
                    int currentPageIndex = mDocViewer.getCurrentPageIndex();

                    DV_PageView pageView = (DV_PageView) mDocViewer.getPageView(currentPageIndex);

                    TextGraphics textGraphics = null;
                    if (longPressPointF != null) {

                        // The long-press point is used once and then cleared, so later text
                        // without a new long press uses the default placement; the default size is
                        // 300 by 120.
                        textGraphics = new TextGraphics(new PointF(longPressPointF.x, longPressPointF.y), new PointF(300, 120), content, color, align, pageView, mContext);
                        longPressPointF = null;
                    } else {
                        if (AppConfig.textConfig == null) {
                            // With no text config, new text is placed at the viewer centre
                            // computed on layout change.
                            textGraphics = new TextGraphics(getPdfCenterPosition(), new PointF(300, 120), content, color, align, pageView, mContext);
                        } else {
                            // The page is loaded only to read its PDF size and is destroyed right
                            // after.
                            Page page = mDocViewer.mDocOpt.mupdfDocument.loadPage(currentPageIndex);
                            float pageWidth = page.getPdfWidth();
                            float pageHeight = page.getPdfHeight();
                            page.destroy();

                            float v = AppConfig.textConfig.getWidthSize() * pageView.getWidth();
                            float v1 = AppConfig.textConfig.getFontSize() * mContext.getResources().getDisplayMetrics().widthPixels;
                            // X is a fraction from the left; Y is a fraction measured from the
                            // bottom. On a 600 by 800 page, x 0.1 and y 0.25 give (60, 600), then
                            // the point is converted to page-view and then doc-viewer coordinates,
                            // in that order.
                            PointF point = new PointF(pageWidth * AppConfig.textConfig.getX(), pageHeight - AppConfig.textConfig.getY() * pageHeight);

                            pageView.docToPageViewPoint(point);
                            pageView.pageViewToDocViewerPoint(point);

                            textGraphics = new TextGraphics(content, color, align, pageView, mContext, point, v, v1);
                        }
                    }

                    // The overlay is bound to the current page before the graphic is added so the
                    // graphic belongs to that page.
                    mHandWriteView.caculatePageIndexAndCallBack(pageView);
                    mHandWriteView.setPageView(pageView);
                    mHandWriteView.setToolType(Graphics.Tool.IMAGE);

                    mHandWriteView.add(textGraphics);
                }


        }

        // Cancelling does nothing, so a stored long-press point stays set for the next submit.
        @Override
        public void onCancel() {
        }
    };


}
