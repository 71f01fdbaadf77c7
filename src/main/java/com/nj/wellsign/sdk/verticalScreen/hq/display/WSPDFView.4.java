/*
 * Saves, syncs and reopens the signed PDF shown by this view, and undoes or redoes handwriting.
 * solidAndReopenDoc writes the edited document either over the open file or to a separate
 * destination, and can then upload it. The submit and update methods push local signature records
 * to the server and pull them back, and the open methods register a file before showing it. All of
 * these share the AppConfig globals (current user, current file id, signObjMap), the
 * DbHelper-backed records and WSProgressCallBack reporting. After a successful server load, the
 * code calls getSignInfo, then refreshPageIndex on the overlay, then runs the page container.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.fitz.Document;
import com.artifex.mupdf.fitz.Page;
import com.network.http.client.callback.HttpCallbacks.QueryCallback;
import com.network.http.client.callback.HttpCallbacks.UploadCallback;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DateUtil;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.Util.SignDataSync;
import com.nj.wellsign.sdk.core.Util.SignObjConverter;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.SignObjToServer;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.entity.RecordBean;
import com.nj.wellsign.sdk.core.db.entity.SignFileInfo;
import com.nj.wellsign.sdk.core.entrance.OpenFileCallBack;
import com.nj.wellsign.sdk.core.entrance.PDFViewEventCallback;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.entrance.WellSign;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.quill.jtar.data.undo.UndoManager;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.DV_PageContainer;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {
    /**
     * Page container whose run() is called after server loads to rebuild the signature object
     * list; submitServerFinishAndReload skips it when mServerNoReload is set.
     */
    private DV_PageContainer mPageContainer;


    /**
     * Document written out by solidAndReopenDoc; it is destroyed and nulled in that method's
     * finally block, so it has to be opened again before each save.
     */
    private Document mPdfDocumentForSolid;
    /**
     * Page count passed to mCallback.onPageIndexChanged after a save; updateSignObjectAndOpen sets
     * it from the stored page count of the current file.
     */
    private int totalPageNum = 0;

    /**
     * Toolbar dialog that is dismissed after a save if it is still showing.
     */
    private Dialog mGraphicsToolBar;

    /**
     * Database handle used by DbQueryUtil and SignDataSync; the save path checks it for null
     * before marking records, but the submit and update loops use it directly.
     */
    public DbHelper mDbHelper;

    /**
     * Shared undo manager; undo and redo are keyed by the overlay's current page index.
     */
    private UndoManager mUndomgr = UndoManager.getInstance();

    /**
     * Document used for display; switchMupdfDocument destroys the old instance before opening a
     * new one.
     */
    Document mPdfDocument;
    /**
     * Path of the open file; an in-place save replaces the file at this path and reopens it.
     */
    private String mFilePath;
    private String mFileId;

    private PDFViewEventCallback mCallback;
    /**
     * When true, submitServerFinishAndReload reports success without running the page container.
     */
    private boolean mServerNoReload;

    /**
     * Layout value passed to every reopen and openFile call; starts at 2.
     */
    private int mLayout = 2;

    /**
     * Overlay that draws handwriting; its reloadFlag is set before each reopen, and
     * hqNormalCallBack carries the render result in updateSignObjectAndOpen.
     */
    HQ_OverlayView mHandWriteView;

    /**
     * Saves with compression either in place or to mDestFilePath, then either uploads the saved
     * file or marks it saved and refreshes. It resets the page index to 0 in both cases and always
     * releases mPdfDocumentForSolid. Progress from this method covers 50 to 100 because only the
     * upload reports progress.
     */
    private void solidAndReopenDoc(WSProgressCallBack wsProgressCallback){
        try {
            // True means the output went to mDestFilePath; the in-place branch clears it, and the
            // flag later picks the upload path and gates markSaved.
            boolean toFileMode = true;
            if (TextUtils.isEmpty(mDestFilePath)) {
                String destPath = mFilePath;
                String tmp = mFilePath;
                // Builds a sibling temp path, e.g. "/x/y/a.pdf" gives "/x/y/tmpwellsign.pdf"; a
                // path with no "/" makes substring throw, which the catch turns into result -7.
                tmp = tmp.substring(0, tmp.lastIndexOf("/")) + "/tmpwellsign.pdf";
                // Writes to the temp file first, then deletes the original and renames the temp
                // file onto its path, so the saved file ends up under mFilePath.
                mPdfDocumentForSolid.save(tmp, "compress,compress-images,compress-fonts");
                File destFile = new File(destPath);
                destFile.delete();
                File tmpFile = new File(tmp);
                tmpFile.renameTo(destFile);

                toFileMode = false;
                // Flags the overlay before the reader closes and reopens the rewritten file with
                // the current id and layout.
                mHandWriteView.reloadFlag = true;
                this.mRead.closeAndOpenDocument(mFilePath,mFileId,mLayout);
            } else {
                mPdfDocumentForSolid.save(mDestFilePath, "compress,compress-images,compress-fonts");
            }
            if (mGraphicsToolBar != null && mGraphicsToolBar.isShowing()) {
                mGraphicsToolBar.dismiss();
            }
            // Uploads only when a database, a current user, a callback and mCommit2Server are all
            // present. Otherwise the else branch runs, which does nothing unless a callback was
            // given.
            if (mDbHelper!=null && AppConfig.currentUser!=null && wsProgressCallback!=null && mCommit2Server) {

                SignFileInfo signFileInfo = DbQueryUtil.findSignFile(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId());
                if (signFileInfo!=null) {
                    // Uploads the destination file in file mode and the rewritten original
                    // otherwise, tagged with the build number from the stored file record. If no
                    // record is found, nothing is uploaded and no result is sent.
                    SignServerApi.uploadSignFile(signFileInfo.getBuildNo(), toFileMode ? mDestFilePath : mFilePath, AppConfig.currentFileId, new UploadCallback() {
                        @Override
                        public void onFailure(Call call, Exception e) {
                            if (wsProgressCallback != null) {
                                wsProgressCallback.result(false, new WSResult(-3, e.getMessage()));
                            }
                        }

                        @Override
                        public void onResponse(String s) {

                            // An unparsable reply gives -3 "server error" and a nonzero code gives
                            // -3 with the server message. On success, the sync records are
                            // cleared, the file is marked committed, and the reply data is
                            // returned with buildNo added.
                            ReturnObject returnObject = JSON.parseObject(s, ReturnObject.class);
                            if (wsProgressCallback != null) {
                                if (returnObject == null) {
                                    wsProgressCallback.result(false, new WSResult(-3, "服务器出错"));
                                } else if (returnObject.getCode() != 0) {
                                    wsProgressCallback.result(false, new WSResult(-3, returnObject.getMsg()));
                                }else {

                                    if (mDbHelper != null && AppConfig.currentUser != null) {
                                        DbQueryUtil.clearSyncRecords(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId());
                                        DbQueryUtil.markCommitted(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId());
                                    }

                                    JSONObject data = JSONObject.parseObject(returnObject.getData().toString());
                                    data.put("buildNo",signFileInfo.getBuildNo());
                                    wsProgressCallback.result(true, new WSResult(0, null, data));
                                }
                            }
                        }

                        @Override
                        public void onProgress(float progress) {
                            //上传进度映射到 50-100
                            int useProgress = (int) (100 * progress * 0.5);
                            Log.e("SDKO", "上传进度" + (50 + useProgress));

                            wsProgressCallback.onProgress(50 + useProgress);
                        }
                    });
                }



            }else {
                if (wsProgressCallback != null) {
                    // Only an in-place save is marked saved in the database; a save to a separate
                    // destination leaves the record as it is.
                    if (mDbHelper!=null && AppConfig.currentUser != null && !toFileMode) {
                        DbQueryUtil.markSaved(mDbHelper, AppConfig.currentFileId, AppConfig.currentUser.getUserId());
                    }

                    // The view is refreshed before success is reported.
                    refreshView();

                    wsProgressCallback.result(true, new WSResult(0, null));
                }
            }


            // Runs right after the save or after starting the upload, without waiting for the
            // upload callback: it reports page 0 of totalPageNum and scrolls the thumbnails to the
            // start.
            if(mCallback != null){
                mCallback.onPageIndexChanged(0, totalPageNum);
            }
            scrollPDFThumbTo(0);
        } catch (Exception exception){
            exception.printStackTrace();

            if (wsProgressCallback != null) {
                wsProgressCallback.result(false, new WSResult(-7, "固化异常"));
            }

        }finally {
            // Releases the document whatever the outcome; if it was already null, the resulting
            // exception is caught and printed.
            try {
                mPdfDocumentForSolid.destroy();
                mPdfDocumentForSolid = null;
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Refreshes pages with signature objects, reports 100, optionally rebuilds the list, then
     * reports success with no data.
     */
    private void submitServerFinishAndReload(WSProgressCallBack back){
        //刷新有签字对象的页面
        mHandWriteView.refreshPageIndex();

        if (back != null) {
            back.onProgress(100);
        }

        //刷新签字对象列表
        if(!mServerNoReload) {
            mPageContainer.run();
        }

        if (back != null) {
            back.result(true, new WSResult(0, null, null));
        }
    }

    /**
     * For each file key in signObjMap, reads the current user's stored records. It converts each
     * record with sign data into server objects using the record's PDF page, and uploads the
     * result with the cover flag. On success it reloads from the server, refreshes the views and
     * returns a map from file key to SignInfo list.
     */
    private void submitSignObjToServer(final boolean cover,final WSProgressCallBack callback){
        Log.e("SDKO","提交数据到服务端 数据准备开始："+System.currentTimeMillis());
        if (AppConfig.signObjMap != null && AppConfig.signObjMap.size() > 0) {
            int count = AppConfig.signObjMap.size();
            List<List<SignObjToServer>> signObjsToServer = new ArrayList<>(count);
            List<Map<String, String>> fileIdPageImageMaps = new ArrayList<>(count);
            final List<SignFileInfo> signFileInfoList = new ArrayList<>(count);
            final Map<String, List<SignInfo>> fileInfoMap = new HashMap<>();
            // The three lists get one entry each, in the same iteration, only when a file yields
            // at least one object, so index i of each list refers to the same file.
            for(String fileKey : AppConfig.signObjMap.keySet()) {
                SignFileInfo signFileInfo = DbQueryUtil.findSignFile(mDbHelper, fileKey, AppConfig.currentUser.getUserId());
                // Files with no stored record or an empty signature are skipped entirely.
                if (signFileInfo!=null && !TextUtils.isEmpty(signFileInfo.getSignature())) {
                    Document document = Document.openDocument(signFileInfo.getLocalPath());
                    List<RecordBean> signObjectList = DbQueryUtil.findRecords(mDbHelper, fileKey, AppConfig.currentUser.getUserId());
                    // A file with no stored records is closed and skipped before being marked for
                    // sync.
                    if (signObjectList.size() == 0) {
                        document.destroy();
                        continue;
                    }
                    signFileInfo.setSync(true);
                    List<SignObjToServer> list = new ArrayList<>(16);
                    HashMap<String, String> fileIdPageImageMap = new HashMap<>();
                    for (RecordBean bean : signObjectList) {
                        if (TextUtils.isEmpty(bean.getSignData())) {
                            continue;
                        }
                        // Loads the page the record belongs to so the converter can use it; each
                        // page is destroyed after its record is converted.
                        Page page2 = document.loadPage(bean.getPageIndex());
                        //将要存入服务器的数据放入容器中
                        ArrayList<SignObjToServer> signObjToServers = new ArrayList<>(16);
                        SignObjConverter.convertSignObjects(fileIdPageImageMap, bean, page2, signObjToServers);
                        list.addAll(signObjToServers);

                        page2.destroy();
                    }
                    document.destroy();
                    //数据转换结束


                    Log.e("SDKO","提交数据到服务端 数据准备结束："+System.currentTimeMillis());
                    if(list.size()>0){

                        List<SignInfo> signInfoList = new ArrayList<>(list.size());
                        for(SignObjToServer signObjToServer : list){

                            // Each converted object becomes a SignInfo stamped with the current
                            // user's name, id, description and the current date string.
                            SignInfo signInfo = SignObjConverter.toSignInfo(signObjToServer);
                            signInfo.setSignerName(AppConfig.currentUser.getUserName());
                            signInfo.setSignerID(AppConfig.currentUser.getUserId());
                            signInfo.setDesc(AppConfig.currentUser.getDesc());
                            signInfo.setSignDate(DateUtil.nowString());

                            signInfoList.add(signInfo);
                        }

                        fileInfoMap.put(fileKey,signInfoList);

                        signObjsToServer.add(list);
                        fileIdPageImageMaps.add(fileIdPageImageMap);

                        signFileInfoList.add(signFileInfo);
                    }
                }
            }
            //到这里已经读取完了本地签字对象并且转换结束
            ImageUtil.reportProgress(callback,10,50);
            if (signObjsToServer.size() > 0) {
                //上传签字对象到服务器
                SignDataSync.submitSignObjects(mDbHelper, signFileInfoList, signObjsToServer, fileIdPageImageMaps, cover, false, new WSProgressCallBack() {
                    @Override
                    public void result(boolean b, WSResult result) {
                        if (b) {
                            //下载签字对象到本地
                            SignDataSync.loadSignObjects(mDbHelper, signFileInfoList, true, new WSProgressCallBack() {
                                @Override
                                public void result(boolean b, WSResult result) {
                                    if (b) {
                                        ImageUtil.reportProgress(callback,90,100);
                                        getSignInfo();
                                        //刷新有签字对象的页面
                                        mHandWriteView.refreshPageIndex();
                                        //刷新签字对象列表
                                        mPageContainer.run();
                                        callback.result(true, new WSResult(0, null, fileInfoMap));
                                    } else {
                                        //签字对象获取失败
                                        callback.result(false,new WSResult(-3,"签字对象获取失败"));
                                    }
                                }

                                @Override
                                public void onProgress(int i) {
                                }
                            });

                        }else{
                            //上传失败
                            callback.result(false,new WSResult(-3,result.getMessage(),result.getData()));
                        }
                    }

                    @Override
                    public void onProgress(int i) {
                    }
                });
            }else{
                // Nothing to upload after filtering, so progress jumps to the end band and success
                // is reported with no data.
                ImageUtil.reportProgress(callback,50,100);
                callback.result(true, new WSResult(0, null, null));
            }

        } else {
            // An empty or missing signObjMap succeeds at once with no progress reports.
            callback.result(true, new WSResult(0, null, null));
        }
    }

    /**
     * Destroys any open display document, reopens mFilePath and, if it needs a password and
     * AppConfig.filePassword is set, authenticates with that password.
     */
    private void switchMupdfDocument(){

        if (mPdfDocument != null) {
            mPdfDocument.destroy();
            mPdfDocument = null;
        }

        mPdfDocument = Document.openDocument(mFilePath);
        if(mPdfDocument.needsPassword()){
            if(AppConfig.filePassword != null){
                mPdfDocument.authenticatePassword(AppConfig.filePassword);
            }
        }
    }

    /**
     * 1.请求服务端文件信息
     * 2.打开文件
     */
    private void updateLocalFileInfoAndOpen(final String fileId,final String filePath,final String filePassWord,final WSProgressCallBack callback){
        // Asks the server about this one file, stores the reply as a local file record, then opens
        // the file with the given password. On success it returns the file id; open failures
        // return -2 with the open code as text, and exceptions from openFile return -8.
        Log.e("SDKO","本地上传 pdf文件信息开始："+System.currentTimeMillis());
        List<String> fileIds = new ArrayList<>(1);
        fileIds.add(fileId);
        SignServerApi.queryFileInfo(fileIds, AppConfig.currentUser, new QueryCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                if(callback != null) {
                    callback.result(false, new WSResult(-3,e.getMessage()));
                }
            }

            @Override
            public void onResponse(String s) {
                Log.e("SDKO","pdf文件信息结束："+System.currentTimeMillis());
                Log.e("sdko","服务端文件信息"+s);
                // An unparsable reply or a nonzero code ends the flow with -3; the code reads only
                // the first entry of signWebVOList.
                ReturnObject returnObject = JSON.parseObject(s, ReturnObject.class);

                if (returnObject == null) {
                    if(callback != null) {
                        callback.result(false, new WSResult(-3, "服务器出错"));
                    }
                    return;
                }
                if (returnObject.getCode() != 0) {
                    callback.result(false, new WSResult(-3, returnObject.getMsg()));
                    return;
                }

                JSONObject jsonObject = JSONObject.parseObject(returnObject.getData().toString());
                JSONArray jsonArray = jsonObject.getJSONArray("signWebVOList");
                if( jsonArray.size() > 0 ){
                    JSONObject fileInfoObj = jsonArray.getJSONObject(0);
                    // The entry carries its own success flag; when false, its msg is returned as
                    // -3.
                    boolean success = fileInfoObj.getBoolean("success");

                    if(!success){
                        String msg = fileInfoObj.getString("msg");
                        callback.result(false, new WSResult(-3, msg));
                        return;
                    }

                    String filename = fileInfoObj.getString("filename");
                    String signature = fileInfoObj.getString("signature");
                    int buildNo = fileInfoObj.getIntValue("buildNo");
                    // Page count is read from the local file with the supplied password, not taken
                    // from the server reply.
                    int pageCount = WellSign.getFilePageCount(filePath,filePassWord);
                    //接收服务端信息插到本地进附件表
                    SignFileInfo signFileInfo = new SignFileInfo();
                    signFileInfo.setLocalPath(filePath);
                    signFileInfo.setSignature(signature);
                    signFileInfo.setSignType(AppConfig.currentSignType);
                    signFileInfo.setFileName(filename);
                    signFileInfo.setBuildNo(buildNo);
                    signFileInfo.setFileId(fileId);
                    signFileInfo.setSignature(signature);
                    signFileInfo.setUserId(AppConfig.currentUser.getUserId());
                    signFileInfo.setPageCount(pageCount);

                    DbQueryUtil.insertSignFile(mDbHelper,signFileInfo);

                    ImageUtil.reportProgress(callback,51,90);
                    try {
                        openFile(signFileInfo.getLocalPath(), filePassWord, mLayout, new OpenFileCallBack() {
                            @Override
                            public void result(boolean b, int i) {
                                ImageUtil.reportProgress(callback,91,100);
                                if (b) {
                                    if(callback != null) {
                                        callback.result(true, new WSResult(0, null, fileId));
                                    }
                                } else {
                                    if(callback != null) {
                                        callback.result(false, new WSResult(-2, i + ""));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.result(false,new WSResult(-8,e.getMessage()));
                    }

                } else {
                    callback.result(false,new WSResult(-3,"服务器出错"));
                }
            }
        });
    }

    /**
     * Pulls signature objects from the server for each file in signObjMap that has a stored record
     * with a signature, then refreshes the views. It marks those records for sync but uploads
     * nothing.
     */
    private void updateSignObjFromServer(final WSProgressCallBack back){
        Log.e("SDKO","从服务端更新 数据准备开始："+System.currentTimeMillis());
        // An empty or missing signObjMap succeeds at once.
        if (AppConfig.signObjMap != null && AppConfig.signObjMap.size()>0) {

            int count = AppConfig.signObjMap.size();
            final List<SignFileInfo> signFileInfoList = new ArrayList<>(count);
            for(String fileKey : AppConfig.signObjMap.keySet()){
                SignFileInfo signFileInfo = DbQueryUtil.findSignFile(mDbHelper,fileKey,AppConfig.currentUser.getUserId());
                if(signFileInfo != null && !TextUtils.isEmpty(signFileInfo.getSignature())){
                    signFileInfo.setSync(true);
                    signFileInfoList.add(signFileInfo);
                }
            }


            ImageUtil.reportProgress(back,10,50);
            // An empty list is still passed to loadSignObjects, so the result then depends on how
            // that method handles no files.
            SignDataSync.loadSignObjects(mDbHelper, signFileInfoList, true, new WSProgressCallBack() {
                @Override
                public void result(boolean b, WSResult result) {

                    Log.e("SDKO","从服务端更新 数据准备结束："+System.currentTimeMillis());
                    if(b){
                        ImageUtil.reportProgress(back,50,90);
                        getSignInfo();
                        //刷新有签字对象的页面
                        mHandWriteView.refreshPageIndex();
                        //刷新签字对象列表
                        mPageContainer.run();
                        ImageUtil.reportProgress(back,90,100);
                        back.result(true, new WSResult(0, null,null));
                    }else{
                        back.result(false, new WSResult(-3, "签字对象获取失败"));
                    }
                }

                @Override
                public void onProgress(int i) {

                }
            });
        } else {
            back.result(true, new WSResult(0, null, null));
        }
    }

    /**
     * 写入文件信息，从服务端加载签字对象后打开当前文件
     */
    private void updateSignObjectAndOpen(final List<SignFileInfo> infos,final int buildNo,final WSProgressCallBack callback){
        // Stores the file info for all given records with the build number, then loads their
        // signature objects from the server before opening.
        insertOrUpdateFileInfo(infos,buildNo);
        SignDataSync.loadSignObjects(mDbHelper, infos, true, new WSProgressCallBack() {
            @Override
            public void result(boolean b, WSResult result) {

                if(b){
                    ImageUtil.reportProgress(callback,70,90);
                    try {

                        String filePath = "";
                        // Picks the page count and path of the entry matching the current file id;
                        // if none matches, filePath stays empty and totalPageNum keeps its old
                        // value.
                        for(SignFileInfo signFileInfo : infos){
                            String fileId = signFileInfo.getFileId();
                            if(fileId.equals(AppConfig.currentFileId)){
                                totalPageNum = signFileInfo.getPageCount();
                                filePath = signFileInfo.getLocalPath();
                            }
                        }

                        mHandWriteView.reloadFlag = true;
                        // Success is reported from the overlay's render callback rather than from
                        // openFile's callback. The handler clears itself first, so it reports only
                        // one render, and a failed render is reported as -8.
                        mHandWriteView.hqNormalCallBack = new WellSign.HQNormalCallBack() {
                            @Override
                            public void onFinished(boolean b) {

                                if(mHandWriteView != null) {
                                    mHandWriteView.hqNormalCallBack = null;
                                }

                                ImageUtil.reportProgress(callback,90,100);
                                if(b) {
                                    if (callback != null) {
                                        callback.result(true, new WSResult(0, null, null));
                                    }
                                }else{
                                    if (callback != null) {
                                        callback.result(false, new WSResult(-8,"渲染文件失败"));
                                    }
                                }
                            }
                        };

                        // openFile's callback only reports failures as -2 with the code as text;
                        // success is left to the render callback above.
                        openFile(filePath,mLayout, new OpenFileCallBack() {
                            @Override
                            public void result(boolean b, int i) {
                                if (!b) {
                                    if(callback != null) {
                                        callback.result(false, new WSResult(-2, i + ""));
                                    }
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.result(false, new WSResult(-2, e.getMessage()));
                    }
                }else{
                    callback.result(false, new WSResult(-3, "签字对象获取失败"));
                }
            }

            @Override
            public void onProgress(int i) {
            }
        });
    }

    /**
     * Reader used by solidAndReopenDoc to close and reopen the rewritten file after an in-place
     * save.
     */
    Display mRead;

    /**
     * Save target; when empty the open file is overwritten in place and reopened, otherwise the
     * output is written here and nothing is reopened.
     */
    private String mDestFilePath;
    /**
     * When false, a save never uploads and takes the local mark-and-refresh path.
     */
    private boolean mCommit2Server;

    /**
     * Redoes the last undone step on the overlay's current page and then reports a sign object
     * change with false; undo below reports true.
     */
    public void SketchModeRedo(){
        mUndomgr.redo(mHandWriteView.indexPage) ;
        signObjectChange(false);
    }

    public void SketchModeUndo(){

        mUndomgr.undo(mHandWriteView.indexPage);
        signObjectChange(true);
    }

}
