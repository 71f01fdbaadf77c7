/*
 * Shows a popup toolbar dialog beside a selected signature, seal, image, text or shape, and opens
 * PDFs for signing through four entry points. All the open methods check things in the same order:
 * the callback, the SDK permission flag, the logged-in user and a display style of 2 or 6. Each
 * one then creates the shared DbHelper if needed and hands it to the overlay and to
 * FileSessionManager. It also sets global AppConfig state (userDir, currentFileId) that the later
 * open steps read. A local file is uploaded first and its server fileId used. A multi-file open
 * fetches server info. An offline file is registered in the database by path. A remote set binds
 * the given local paths to existing database records and then opens them.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.nj.wellsign.sdk.core.R;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.FileCopyUtil;
import com.nj.wellsign.sdk.core.Util.FileSessionManager;
import com.nj.wellsign.sdk.core.Util.FileUtil2;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.Util.SdkInitUtil;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.entity.SignFileInfo;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.OpenFileCallBack;
import com.nj.wellsign.sdk.core.entrance.TextEditorCallback;
import com.nj.wellsign.sdk.core.entrance.WSAuthManager;
import com.nj.wellsign.sdk.core.entrance.WSCallBack;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.listener.ShowRidingSealListener;
import com.nj.wellsign.sdk.quill.BaseGraphics;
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
import java.util.List;

import network.http.client.request.api.callback.UploadCallback;
import okhttp3.Call;

/**
 * Receives selection and stroke-finished events from the handwriting layer and turns them into
 * toolbar dialogs or change notifications.
 */
public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {

    /**
     * Used to inflate tip layouts, build the toolbar Dialog and create the DbHelper.
     */
    Context mContext;
    /**
     * Offset from page coordinates to window coordinates. It is added to the graphic's rectangle
     * and x position when the toolbar is placed, so it must be set before any selection event
     * arrives.
     */
    private Point offsetXY;
    /**
     * Holds at most one visible toolbar; a new selection dismisses the old dialog before this
     * reference is replaced.
     */
    private Dialog mGraphicsToolBar;
    /**
     * Overlay that owns the graphics; delete and timestamp actions add and remove objects through
     * it.
     */
    HQ_OverlayView mHandWriteView;
    /**
     * When set, the modify button sends the text and style to the host instead of calling
     * insertTextWidget.
     */
    private TextEditorCallback textEditorCallback;
    /**
     * Created only by the first open call that finds it null, then reused and shared by every
     * later open.
     */
    public DbHelper mDbHelper;

    /**
     * Changed only after the display style passes validation; a rejected style leaves the previous
     * mode in place.
     */
    private int mLayout = 2;// 2：默认显示方式，6：连续滚动模式

    /**
     * Supplies the current page index used to attach timestamp text.
     */
    private DV_DocViewer mDocViewer; //文档查看器
    /**
     * Supplies the page view a new timestamp TextGraphics is drawn on.
     */
    private DV_PageContainer mPageContainer; //页面容器


    @Override
    public void onShowGrahicsToolBar(final BaseGraphics graphics) {

        // A null graphic means nothing is selected, so any open toolbar is closed and no new one
        // is built.
        if (graphics == null) {
            if (mGraphicsToolBar != null && mGraphicsToolBar.isShowing()) mGraphicsToolBar.dismiss();
            return;
        }

        // Dismissed before the field is overwritten; otherwise the old dialog would stay on screen
        // with no reference left to close it.
        if (mGraphicsToolBar != null && mGraphicsToolBar.isShowing())
            mGraphicsToolBar.dismiss();

        // Type codes: 0 none, 1 image, 2 text, 6 shape, 4 signature or seal (signType 1 or 2), 5
        // riding seal (signType 3).
        int type = 0;

        mGraphicsToolBar = new Dialog(mContext, R.style.navdialog);
        Window window = mGraphicsToolBar.getWindow();
        View view;
        // An object already saved on the server gets a read-only tip; type stays 0, so it uses the
        // default 25-pixel offsets and the null-checked button branch.
        if (ImageUtil.isServerSaved(graphics.localId, graphics.serverId)) {
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.sign_sdko_server_saved_object_tip, null);
        } else {
            if (graphics instanceof GraphicsImage) {
                type = 1;
            } else if (graphics instanceof TextGraphics) {
                type = 2;
            } else if (graphics instanceof GraphicsShape) {
                type = 6;
            }

            // signType overrides the class-based type; for example, a GraphicsImage with signType
            // 3 ends up as 5 and gets the riding-seal tip.
            switch (graphics.signType) {

                case 1:
                case 2:
                    type = 4;
                    break;
                case 3:
                    type = 5;
                    break;
            }

            // An object that matches no type gets no toolbar at all, even though any previous one
            // was already dismissed.
            if (type == 0) {
                return;
            } else {
                if (type == 1) {
                    // An image without imageData gets the image tip, while one holding data gets
                    // the general tip.
                    if (((GraphicsImage) graphics).imageData == null) {
                        view = LayoutInflater.from(mContext).inflate(R.layout.sign_sdko_image_tip, null);
                    } else {
                        view = LayoutInflater.from(mContext).inflate(R.layout.sign_sdko_tip, null);
                    }
                } else if (type == 4 || type==6) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.sign_seal_tip, null);
                } else if (type == 5) {
                    view = LayoutInflater.from(mContext).inflate(R.layout.sign_riding_seal_tip, null);
                } else {
                    view = LayoutInflater.from(mContext).inflate(R.layout.sign_sdko_text_tip, null);
                }
            }

        }
        // Measured with UNSPECIFIED specs so its natural width and height are known before
        // showing, which the centering math below needs.
        view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        int height = view.getMeasuredHeight();
        // The rectangle is shifted vertically by offsetXY.y into window coordinates before the
        // vertical placement is worked out.
        android.graphics.RectF show = graphics.getShowRect();
        show.top += offsetXY.y;
        show.bottom += offsetXY.y;
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        mGraphicsToolBar.setContentView(view);

        WindowManager.LayoutParams lp = window.getAttributes();
        // A riding seal tip sits 55 pixels to the left of the object. Other tips are centered on
        // position.x: with x 300, width 200 and offset 10, lp.x is 300-100+10 = 210.
        if (type == 5) lp.x = (int) graphics.position.x - width - 55;
        else lp.x = (int) graphics.position.x - width / 2 + offsetXY.x;
        // Seals sit 55 above the top, riding seals are centered on the rectangle's height, and
        // others sit 25 above. With top 400 and height 60, type 4 gives 285 and the default gives
        // 315.
        if (type == 4) lp.y = (int) show.top - height - 55;
        else if(type == 5) lp.y = (int) show.top + ((int)show.height()/2) - height / 2;
        else lp.y = (int) show.top - height - 25;
        //判断气泡位置是否出界
        if (mHandWriteView.getPageView().mRect.top + offsetXY.y > (int) show.top - height - (type == 4 ? 55 : 25)) {// 气泡飞出view上端，改成放到sign下方
            lp.y = (int) show.bottom + 25;
        }
        // The riding-seal tip has only a show-seal button; its listener is read from AppConfig
        // when the button is clicked.
        if (type == 5) {
            TextView showSealTv = view.findViewById(R.id.dialog_btn_show_seal);
            showSealTv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShowRidingSealListener mShowRidingSealListener=AppConfig.showRidingSealListener;
                    if (mShowRidingSealListener != null) {
                        mShowRidingSealListener.onShowRidingSeal();
                    }
                    mGraphicsToolBar.dismiss();
                }
            });
        } else {
            TextView deleteTv = view.findViewById(R.id.dialog_btn_delete);
            final TextView timeStemTv = view.findViewById(R.id.dialog_btn_date);
            final TextView updateTv = view.findViewById(R.id.dialog_btn_modify);
            // Each button is null-checked because the tip layouts contain different subsets of
            // these ids.
            if (deleteTv != null) {
                deleteTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mHandWriteView.remove(graphics);
                        mGraphicsToolBar.dismiss();
                    }
                });
            }
            if (timeStemTv != null) {
                timeStemTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    // Each click advances the timestamp index. When it wraps back to 0, the stamp
                    // is removed, the object's timestamp is reset and the label returns to plain
                    // text.
                    graphics.nextTimestamp();
                    if (graphics.timestampIndex == 0) {
                        if (graphics.timestampGraphics!=null) mHandWriteView.remove(graphics.timestampGraphics);
                        graphics.resetTimestamp();
                        timeStemTv.setText("时间戳");
                        return ;
                    }


                    // The previous stamp is removed first so each graphic carries at most one
                    // timestamp object.
                    if (graphics.timestampGraphics!=null){
                        mHandWriteView.remove(graphics.timestampGraphics);
                    }
                    // The stamp is as wide as the object and a fifth of its height (at least 20),
                    // centered 15 below the bottom. For x 100..300 and y 50..150 this gives a
                    // 200×20 stamp at (200, 175).
                    RectF backgroundRectF = graphics.getShowRect();
                    float timeStemWidth = backgroundRectF.right - backgroundRectF.left;
                    float timeStemHeight = (backgroundRectF.bottom - backgroundRectF.top) / 5.0F;
                    if (timeStemHeight < 20) timeStemHeight = 20;
                    PointF position = new PointF(backgroundRectF.left + timeStemWidth / 2, backgroundRectF.bottom + timeStemHeight / 2 + 15);
                    PointF size = new PointF(timeStemWidth, timeStemHeight);

                    // The stamp is attached to the page view for the viewer's current page index.
                    int page = mDocViewer.getCurrentPageIndex();
                    DV_PageView dv_pageView = mPageContainer.getOrCreatePage
                            (page);
                    // Uses the first configured timestamp style; the object is flagged as a
                    // timestamp and keeps a toolbar only when the overlay allows timestamp
                    // toolbars.
                    TextGraphics textGraphics = new TextGraphics(position, size, graphics.getTimestampText(), AppConfig.timestampStyles.get(0), 2, dv_pageView, mContext, true);
                    textGraphics.isTimestamp = true;
                    if (!mHandWriteView.showHQTimeStempToolBar) textGraphics.showToolBar = false;
                    graphics.timestampGraphics=textGraphics;
                    mHandWriteView.add(textGraphics);

                    // The label shows the active timestamp index, for example 2 after the second
                    // click.
                    timeStemTv.setText("时间戳" + graphics.timestampIndex);
                    }
                });
            }
            if (updateTv != null) {
                updateTv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The graphic is cast to TextGraphics so its current text and style go to
                        // the host editor; without a callback the built-in text widget is used
                        // instead.
                        if (textEditorCallback != null) {
                            TextGraphics tg = (TextGraphics) graphics;
                            textEditorCallback.onTextChange(tg.text, tg.getTextStyle());
                        } else {
                            insertTextWidget();
                        }
                    }
                });
            }
        }
        // Touching outside or pressing back closes the toolbar.
        mGraphicsToolBar.setCanceledOnTouchOutside(true);
        mGraphicsToolBar.setCancelable(true);
        mGraphicsToolBar.show();
        // Flags and position are applied after show(). NOT_TOUCH_MODAL lets touches outside reach
        // the page, and NOT_FOCUSABLE keeps input focus on the page.
        lp.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mGraphicsToolBar.getWindow().setAttributes(lp);

    }


    @Override
    public void onStrokeFinishedListener() {
        // Each finished stroke marks the page content as changed through signObjectChange(false).
        Log.e("sdko", "页面笔迹变更");
        signObjectChange(false);
    }


    /**
     * Returns silently when the callback is null. Otherwise it reports -5 for missing permission,
     * -6 with no user, -4 for a style other than 2 or 6, and only then starts an asynchronous
     * upload.
     */
    public void openLocalFile(final String localFilePath, int displayStyle, final WSProgressCallBack callBack) {

        if (callBack == null) return;
        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            callBack.result(false, new WSResult(-5, "授权错误"));
            return;
        }

        if (AppConfig.userInfo == null) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (displayStyle == 2) mLayout = 2;
        else if (displayStyle == 6) mLayout = 6;
        else {//返回

            callBack.result(false, new WSResult(-4, "错误的显示方式"));
            return;
        }


        // The helper must reach the overlay and FileSessionManager before any database lookup or
        // open step runs.
        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }
        mHandWriteView.setDbHelper(mDbHelper);

        // The per-user folder is rootDir + userId + "/" and is created if absent; later path
        // building reads this global.
        AppConfig.userDir = AppConfig.rootDir + AppConfig.userInfo.getUserId() + "/";
        if (!FileUtil2.exists(AppConfig.userDir)) FileUtil2.mkdirs(AppConfig.userDir);
        FileSessionManager.setDbHelper(mDbHelper);

        UploadCallback uploadListener = new UploadCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if (callBack != null)
                    callBack.result(false, new WSResult(-1, e.getMessage()));
            }

            @Override
            public void onProgress(float progress) {
                // Upload progress is mapped into the lower half of the range, so 80 is reported as
                // 40.
                callBack.onProgress((int) (0.5 * progress));
            }

            @Override
            public void onResponse(String obj) {

                Log.e("SDKO", "上传文件结果：" + obj);

                if (callBack != null) {

                    // A null body, an unparsable reply or a non-zero code each ends with -3; a
                    // non-zero code passes the server's message along.
                    if (obj != null) {
                        ReturnObject ro = JSON.parseObject(obj, ReturnObject.class);
                        if (ro == null) {
                            callBack.result(false, new WSResult(-3, "服务器出错"));
                            return;
                        }
                        if (ro.getCode() != 0) {
                            callBack.result(false, new WSResult(-3, ro.getMsg()));
                            return;
                        }

                        // The server data carries the fileId, which becomes both the current file
                        // and the only id in the session.
                        JSONObject signFileInfo = JSONObject.parseObject(ro.getData().toString());
                        String fileId = signFileInfo.getString("fileId");//得到指定的签署对象ID
                        AppConfig.currentFileId = fileId;

                        List<String> list = new ArrayList<>();
                        list.add(fileId);
                        FileSessionManager.setFileIds(list);

                        // The source is copied to userDir/fileId/fileId.pdf. With rootDir "/r/",
                        // user "u1" and id "f9", that is "/r/u1/f9/f9.pdf", and that copy is what
                        // gets opened.
                        final String folder = AppConfig.userDir + fileId + "/";
                        final String filePath = folder + fileId + ".pdf";
                        if (!FileUtil2.exists(folder)) FileUtil2.mkdirs(folder);
                        FileCopyUtil.copy(localFilePath, filePath);

                        updateLocalFileInfoAndOpen(fileId, filePath, AppConfig.pdfPassword, callBack);


                    } else {
                        callBack.result(false, new WSResult(-3, "服务器出错"));
                    }
                }
            }
        };
        // Runs asynchronously with the global PDF password; openLocalFile returns before any
        // result reaches the callback.
        SignServerApi.uploadFile(localFilePath, AppConfig.pdfPassword, uploadListener);


    }

    /**
     * Needs a non-empty id list and 0 <= openIndex < size, otherwise -6. The WSCallBack is wrapped
     * so only the final result is forwarded and progress is dropped.
     */
    public void openMultiFile(final List<String> signFileIdList, int displayStyle, final int openIndex, final WSCallBack callBack) {

        if (callBack == null) return;

        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {

            callBack.result(false, new WSResult(-5, "授权错误"));
            return;

        }

        if (AppConfig.userInfo == null) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (signFileIdList == null || signFileIdList.isEmpty()) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (openIndex < 0 || openIndex >= signFileIdList.size()) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (displayStyle == 2) mLayout = 2;
        else if (displayStyle == 6) mLayout = 6;
        else {//返回
            callBack.result(false, new WSResult(-4, "错误的显示方式"));
            return;
        }

        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }

        // This path and openRemoteFileEx run SDK initialization before setting up the session.
        SdkInitUtil.init(mContext);

        mHandWriteView.setDbHelper(mDbHelper);
        // The chosen file becomes current before server info is fetched, so later steps read this
        // id.
        AppConfig.currentFileId=signFileIdList.get(openIndex);

        AppConfig.userDir= AppConfig.rootDir + AppConfig.userInfo.getUserId()+"/";
        if (!FileUtil2.exists(AppConfig.userDir)) FileUtil2.mkdirs(AppConfig.userDir);

        FileSessionManager.setDbHelper(mDbHelper);

        // The whole list is registered with the session, not only the file being opened.
        FileSessionManager.setFileIds(signFileIdList);

        getServerFileInfo(signFileIdList, openIndex, new WSProgressCallBack() {
            @Override
            public void result(boolean success, WSResult result) {
                callBack.result(success, result);
            }

            @Override
            public void onProgress(int progress) {

            }
        });
    }


    /**
     * Reports plain integer codes instead of WSResult, using the same -5/-6/-4 checks, and needs
     * no server.
     */
    public void openOfflineFile(String path, String password, int displayStyle, OpenFileCallBack openFileCallBack) {

        if (openFileCallBack == null) return;

        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {
            openFileCallBack.result(false, -5);
            return;
        }

        if (AppConfig.userInfo == null) {
            openFileCallBack.result(false, -6);
            return;
        }


        if (displayStyle == 2) mLayout = 2;
        else if (displayStyle == 6) mLayout = 6;
        else {//返回
            openFileCallBack.result(false, -4);
            return;
        }

        if (mDbHelper == null) {
            mDbHelper = new DbHelper(mContext, AppConfig.dbName);
        }

        mHandWriteView.setDbHelper(mDbHelper);

        AppConfig.userDir= AppConfig.rootDir + AppConfig.userInfo.getUserId()+"/";
        if (!FileUtil2.exists(AppConfig.userDir)) FileUtil2.mkdirs(AppConfig.userDir);

        FileSessionManager.setDbHelper(mDbHelper);

        // A file is matched by path and user. On the first open it gets a record with a random
        // 12-character id, its page count and the default save-as-PDF flag. Later opens reuse that
        // id and its stored data.
        SignFileInfo fileInfo= DbQueryUtil.queryByFilePath(mDbHelper,path,AppConfig.userInfo.getUserId());



        if (fileInfo==null){
            int page=WellSign.getFilePageCount(path,password);
            fileInfo=new SignFileInfo();
            fileInfo.setFilePath(path);
            fileInfo.setNeedSaveAsPdf(AppConfig.defaultSaveAsPdf);
            fileInfo.setFileId(ImageUtil.randomId(12));
            fileInfo.setUserId(AppConfig.userInfo.getUserId());
            fileInfo.setPageCount(page);
            DbQueryUtil.insertFileInfo(mDbHelper,fileInfo);
        }

        AppConfig.currentFileId=fileInfo.getFileId();
        // Any exception thrown while opening is reported as code -8.
        try {
            openFile(fileInfo.getFilePath(),password,mLayout, openFileCallBack);
        } catch (Exception e) {
            openFileCallBack.result(false,-8);

        }

    }

    /**
     * The id and local-path lists must be non-empty and the same length, with openIndex in range.
     * Passwords and save flags are optional, but when given they need an entry for every index.
     */
    public void openRemoteFileEx(final List<String> signFileIds, final List<String> signPdfFilePassword, final List<String> signPdfLocalPathlist,
                                 List<Boolean> needSaveAsPdfList, int displayStyle, final int openIndex, final WSProgressCallBack callBack){

        if (callBack == null) return;

        if (!WSAuthManager.isSdkoPermissionAccessFlag()) {

            callBack.result(false, new WSResult(-5, "授权错误"));
            return;

        }

        if (AppConfig.userInfo == null) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (signFileIds == null || signFileIds.isEmpty()) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (openIndex < 0 || openIndex >= signFileIds.size()) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (signPdfLocalPathlist == null || signPdfLocalPathlist.isEmpty()) {
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }

        if (signPdfLocalPathlist.size() != signFileIds.size()){
            callBack.result(false, new WSResult(-6, "错误参数"));
            return;
        }


        if (displayStyle == 2) mLayout = 2;
        else if (displayStyle == 6) mLayout = 6;
        else {//返回
            callBack.result(false, new WSResult(-4, "错误的显示方式"));
            return;
        }

        if (mDbHelper == null) mDbHelper = new DbHelper(mContext, AppConfig.dbName);

        SdkInitUtil.init(mContext);

        mHandWriteView.setDbHelper(mDbHelper);
        AppConfig.currentFileId=signFileIds.get(openIndex);

        AppConfig.userDir= AppConfig.rootDir + AppConfig.userInfo.getUserId()+"/";
        if (!FileUtil2.exists(AppConfig.userDir)) FileUtil2.mkdirs(AppConfig.userDir);

        FileSessionManager.setDbHelper(mDbHelper);

        FileSessionManager.setFileIds(signFileIds);

        FileSessionManager.setFilePasswords(signFileIds,signPdfFilePassword);

        // 此处更新文件信息即可。
        List<SignFileInfo> signFileInfoList = new ArrayList<>(signFileIds.size());
        // Each id must already have a database record for this user; the first missing one aborts
        // with -6 and nothing is opened.
        for (int index = 0; index < signFileIds.size(); index++) {

            String signFileID = signFileIds.get(index);

            String localFilePath = signPdfLocalPathlist.get(index);

            String signFilePassword = null;
            // With no password list, the file is read with a null password.
            if (signPdfFilePassword!=null && signPdfFilePassword.size() > 0) signFilePassword = signPdfFilePassword.get(index);

            SignFileInfo sfi = DbQueryUtil.queryByFileId(mDbHelper, signFileID,
                    AppConfig.userInfo.getUserId());


            if (sfi == null) {
                callBack.result(false, new WSResult(-6, "错误参数"));
                return;
            }

            // 开始处理基础信息。
            sfi.setNeedSaveAsPdf(needSaveAsPdfList!=null && needSaveAsPdfList.size() > 0 ? needSaveAsPdfList.get(index) : true);
            // The record now points at the caller's local copy, replacing whatever path it stored.
            sfi.setFilePath(localFilePath);

            // Page count is read from the PDF only when the stored count is below 1, so known
            // counts are not recomputed.
            if (sfi.getPageCount()<1) sfi.setPageCount(WellSign.getFilePageCount(localFilePath, signFilePassword));

            signFileInfoList.add(sfi);
        }

        // Opening happens only after every record has been validated and updated.
        updateSignObjectAndOpen(signFileInfoList, openIndex, callBack);

    }

}
