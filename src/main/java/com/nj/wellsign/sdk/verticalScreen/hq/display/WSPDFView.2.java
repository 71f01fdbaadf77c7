/*
 * Shows an opened PDF alongside a paged thumbnail list and a panel of signature entries, and feeds
 * both from server, disk and in-memory data. getServerFileInfo asks the sign server about a batch
 * of file ids, downloads only the files whose local copy is missing or whose MD5 differs, then
 * hands the records to updateSignObjectAndOpen while reporting progress from 10 to 70. getSignInfo
 * lazily opens the MuPDF document and refills the list shared with SignInfoAdapter from PDF
 * metadata, stored signatures and unsaved cached ones. initSWPSignDataIfExists restores saved
 * handwriting strokes from a ".sign" sidecar file, but only when its recorded MD5 matches the
 * current PDF.
 */
package com.nj.wellsign.sdk.verticalScreen.hq.display;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.artifex.mupdf.fitz.Document;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nj.wellsign.sdk.core.R;
import com.nj.wellsign.sdk.core.Util.AppConfig;
import com.nj.wellsign.sdk.core.Util.DbQueryUtil;
import com.nj.wellsign.sdk.core.Util.DownloadUtil;
import com.nj.wellsign.sdk.core.Util.FileUtil2;
import com.nj.wellsign.sdk.core.Util.HashUtil;
import com.nj.wellsign.sdk.core.Util.ImageUtil;
import com.nj.wellsign.sdk.core.Util.PdfUtil;
import com.nj.wellsign.sdk.core.Util.SignServerApi;
import com.nj.wellsign.sdk.core.Util.StringUtils;
import com.nj.wellsign.sdk.core.db.DbHelper;
import com.nj.wellsign.sdk.core.db.entity.SignFileInfo;
import com.nj.wellsign.sdk.core.adapter.SignInfoAdapter;
import com.nj.wellsign.sdk.core.adapter.VerticalThumbAdapter;
import com.nj.wellsign.sdk.core.bean.ReturnObject;
import com.nj.wellsign.sdk.core.bean.VerticalThumbnailInfo;
import com.nj.wellsign.sdk.core.bean.WSResult;
import com.nj.wellsign.sdk.core.entrance.SignInfoClickCallback;
import com.nj.wellsign.sdk.core.entrance.SignInfoToDeleteObjectCallback;
import com.nj.wellsign.sdk.core.entrance.WSProgressCallBack;
import com.nj.wellsign.sdk.core.pub.SignInfo;
import com.nj.wellsign.sdk.core.view.HorizontalListView;
import com.nj.wellsign.sdk.quill.FountainPenStroke;
import com.nj.wellsign.sdk.quill.GraphicsEventListener;
import com.nj.wellsign.sdk.quill.HandWriterView;
import com.nj.wellsign.sdk.verticalScreen.hq.LastCall;
import com.nj.wellsign.sdk.verticalScreen.hq.doc.viewer.HQ_OverlayView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.http.client.request.callback.HttpCallbacks;
import okhttp3.Call;

/**
 * PDF 视图，包括缩略图和签名信息窗口
 */
public class WSPDFView extends RelativeLayout implements GraphicsEventListener, HandWriterView.HandWriteListener {

    /**
     * Used by getServerFileInfo to look up the stored SignFileInfo for a file id and the current
     * user.
     */
    public DbHelper mDbHelper;

    /**
     * Opened lazily by initMupdfDocument from mFilePath and reused after that; it is not reopened
     * while it stays non-null.
     */
    Document mPdfDocument;

    Context mContext;
    HQ_OverlayView mHandWriteView;

    VerticalThumbAdapter mThumbAdapter;

    /**
     * Built in initPDFThumbView; its callback receives a page index as an Integer and selects and
     * scrolls to that thumbnail.
     */
    public LastCall mLastCall;

    /**
     * Set to true by destroyThumb before the thumbnail bitmaps are recycled.
     */
    private boolean mStopRenderThumb;

    private String mFilePath;

    /**
     * Replaced by getSignInfo with the string list decoded from the PDF metadata; left unchanged
     * when that metadata entry is absent.
     */
    private List<String> mSignInfoKeyList = new ArrayList<>();

    /**
     * Count of loaded thumbnail pages, reset to 0 in initPDFThumbView; the scroll listener assumes
     * 10 thumbnails per page.
     */
    private int mCurrentLoadMorePage;

    /**
     * Final because SignInfoAdapter holds this same list, so getSignInfo clears and refills it in
     * place instead of assigning a new list.
     */
    private final List<SignInfo> mSignInfoList = new ArrayList<>();

    /**
     * Backs mThumbAdapter; destroyThumb sets it to null, which the delayed selection and the
     * item-click handler check for.
     */
    private List<VerticalThumbnailInfo> mThumbData = new ArrayList<>();
    private RecyclerView mThumbRecycleView;


    private RefreshLayout mLoadMoreRefresh;
    private RelativeLayout mLoadMoreRoot;
    /**
     * Cached screen centre, recomputed from the display metrics whenever either coordinate is 0.
     */
    private PointF mPdfCenterPosition;
    private RelativeLayout mSignInfoRootView;
    private SignInfoAdapter mSignInfoAdapter;
    private SignInfoToDeleteObjectCallback signInfoToDeleteObjectCallback;
    SignInfoClickCallback signInfoItemClickListener;



    /**
     * Reads the platform "status_bar_height" dimension; returns 0 for a null context or when the
     * resource id is not found.
     */
    private int getStatusBarHeight(Context context) {
        if(context == null){
            return 0;
        }
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height",
                "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 删除打开pdf的缩略图和关闭时清理现场
     */
    private void destroyThumb() {
        try {
            // Raised first so thumbnail rendering can stop before the bitmaps below are recycled.
            mStopRenderThumb = true;
            if (mThumbData != null) {
                for (VerticalThumbnailInfo thumbnailInfo : mThumbData) {
                    // Skips entries that have no bitmap or whose bitmap is already recycled.
                    if (thumbnailInfo.showBitmap != null) {
                        if (!thumbnailInfo.showBitmap.isRecycled()) {
                            thumbnailInfo.showBitmap.recycle();
                        }
                    }
                }
                mThumbData.clear();
            }
            if (mThumbAdapter != null) {
                // Refresh after clearing so the list no longer binds the recycled bitmaps.
                mThumbAdapter.notifyDataSetChanged();
            }
            if (mThumbRecycleView != null) {
                mThumbRecycleView.clearOnScrollListeners();
            }
            // Nulled so the LastCall callback and the item-click handler, which both check these
            // fields, do nothing after teardown.
            mThumbData = null;
            mThumbAdapter = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Hashes the file at mFilePath; initSWPSignDataIfExists compares the result case-insensitively
     * with the "fileMD5" stored in the .sign file.
     */
    private String getFileMD5() {
        return getFileMD5s(new File(mFilePath));
    }

    /**
     * Returns null when the path is not a regular file or when hashing or reading throws.
     */
    private static String getFileMD5s(File file) {
        if (!file.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in;
        byte buffer[] = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Streams the file in 1024-byte chunks; a 2500-byte file feeds the digest 1024, 1024
            // and then 452 bytes.
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // Signum 1 reads the digest bytes as an unsigned magnitude, so a high first byte does not
        // make the number negative.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return bigInt.toString(64);
    }


    /**
     * Cuts the text from the last dot onward, so "/x/doc.pdf" gives "/x/doc"; null, empty or
     * dot-less input gives "".
     */
    private static String getFileNameNoEx(String filename) {
        if ((filename != null) && (filename.length() > 0)) {
            int dot = filename.lastIndexOf('.');
            if ((dot > -1) && (dot < (filename.length()))) {
                return filename.substring(0, dot);
            }
        }
        return "";
    }

    /**
     * Returns a new PointF so callers cannot change the cached centre.
     */
    private PointF getPdfCenterPosition() {
        if (mPdfCenterPosition.x == 0 || mPdfCenterPosition.y == 0) {
            mPdfCenterPosition = new PointF(mContext.getResources().getDisplayMetrics().widthPixels / 2.0F, mContext.getResources().getDisplayMetrics().heightPixels / 2.0F);
        }
        return new PointF(mPdfCenterPosition.x, mPdfCenterPosition.y);
    }

    /**
     * 获取服务端文件信息
     *
     * @param fileIdList fileIdList
     * @param callback   callback
     */
    private void getServerFileInfo(final List<String> fileIdList, final int openIndex, final WSProgressCallBack callback) {
        // Prepared before the request is sent.
        PdfUtil.prepareFileList(fileIdList);
        Log.e("SDKO", "pdf文件信息开始：" + System.currentTimeMillis());
        SignServerApi.getFileInfos(fileIdList, AppConfig.currentUser, new HttpCallbacks.ResponseCallback() {
            @Override
            public void onFailure(Call call, Exception e) {
                // Network failure is reported as code -2 with the exception message.
                if (callback != null) {
                    callback.result(false, new WSResult(-2, e.getMessage()));
                }
            }

            @Override
            public void onResponse(String response) {
                Log.e("SDKO", "pdf文件信息结束：" + System.currentTimeMillis());
                Log.e("sdko", "服务端文件信息" + response);
                // Parses the whole response with fastjson; code 0 means success, any other code is
                // reported as -3 with the server message.
                ReturnObject returnObject = JSON.parseObject(response, ReturnObject.class);
                if (returnObject == null) {
                    if (callback != null) {
                        callback.result(false, new WSResult(-3, "服务器出错"));
                        return;
                    }
                }
                if (returnObject.getCode() == 0) {


                    // Moves the reported progress from 10 to 20 once the file list arrives.
                    ImageUtil.reportProgress(callback, 10, 20);

                    JSONObject data = JSONObject.parseObject(returnObject.getData().toString());
                    JSONArray jsonArray = data.getJSONArray("signWebVOList");

                    // An empty signWebVOList is reported as a -3 server error.
                    if (jsonArray.size() > 0) {
                        List<String> fileNames = new ArrayList<>(jsonArray.size());
                        List<String> fileIds = new ArrayList<>(jsonArray.size());
                        List<String> fileMd5s = new ArrayList<>(jsonArray.size());
                        final List<SignFileInfo> signFileInfoList = new ArrayList<>(jsonArray.size());
                        // Handles the entries in server order; the first entry flagged
                        // unsuccessful ends the whole batch with its "msg", before any download
                        // starts.
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            boolean success = object.getBoolean("success");
                            if (success) {
                                String fileId = object.getString("fileId");
                                String md5 = object.getString("fileMd5");
                                String url = object.getString("fileUrl");
                                String fileName = object.getString("filename");
                                String signature = object.getString("signature");
                                // Reuses the stored record for this file and user when there is
                                // one; a freshly created record is marked new.
                                SignFileInfo fileInfo = DbQueryUtil.findSignFileInfo(mDbHelper, fileId, AppConfig.currentUser.getUserId());
                                if (fileInfo == null) {
                                    fileInfo = new SignFileInfo();
                                    fileInfo.setNew(true);
                                }
                                // No stored user id, no stored path, or a stored path with no file
                                // on disk: fill the record from the server data and schedule a
                                // download.
                                fileInfo.setValid(true);
                                //如果文件在本地不存在，或者在本地存在但是md5值不相同，则重新从远端下载
                                if (StringUtils.isEmpty(fileInfo.getUserId())
                                        || StringUtils.isEmpty(fileInfo.getFilePath())
                                        || !FileUtil2.exists(fileInfo.getFilePath())) {
                                    fileInfo.setSignType(AppConfig.signType);
                                    fileInfo.setFileName(fileName);
                                    fileInfo.setStatus(0);
                                    fileInfo.setFileId(fileId);
                                    fileInfo.setSignature(signature);
                                    fileInfo.setUserId(AppConfig.currentUser.getUserId());

                                    // Files are stored as signFileDir + fileId + "/" + fileId +
                                    // ".pdf"; for fileId "abc" that is <signFileDir>abc/abc.pdf.
                                    String localFolder = AppConfig.signFileDir + fileId + "/";
                                    String localPath = localFolder + fileId + ".pdf";
                                    if (!FileUtil2.exists(localFolder)) {
                                        FileUtil2.mkdirs(localFolder);
                                    }
                                    fileInfo.setFilePath(localPath);
                                    // The three lists stay parallel: the source URL, the local
                                    // target path and the expected MD5 share an index; fileIds
                                    // holds target paths, not ids.
                                    fileNames.add(url);
                                    fileIds.add(localPath);
                                    fileMd5s.add(md5);

                                } else {
                                    //本地存在，但是md5不同
                                    if (!HashUtil.getFileMd5(fileInfo.getFilePath()).equals(md5)) {
                                        fileInfo.setSignature(signature);
                                        fileNames.add(url);
                                        fileIds.add(fileInfo.getFilePath());
                                        fileMd5s.add(md5);
                                    } else {
                                        //本地存在且md5相同
                                        fileInfo.setSignature(signature);
                                    }
                                }
                                // Every successful entry is kept, downloaded or not, in server
                                // order.
                                signFileInfoList.add(fileInfo);
                            } else {
                                if (callback != null) {
                                    callback.result(false, new WSResult(-3, object.getString("msg")));
                                }
                                return;
                            }
                        }
                        // Downloads run only when at least one file needs fetching.
                        if (fileNames.size() > 0) {
                            DownloadUtil.downloadFiles(fileNames, fileIds, fileMd5s, new WSProgressCallBack() {
                                @Override
                                public void onProgress(int progress) {
                                    // Maps download progress 0..100 onto 20..70; a download at 60
                                    // reports 20 + 30 = 50.
                                    callback.onProgress(20 + progress / 2);
                                }

                                @Override
                                public void result(boolean success, WSResult result) {
                                    Log.e("SDKO", "批量下载结果：" + success + "：" + result.toString());
                                    if (success) {
                                        callback.onProgress(70);
                                        // Only a fully successful batch download continues to
                                        // opening; a failure is reported as -2.
                                        updateSignObjectAndOpen(signFileInfoList, openIndex, callback);
                                    } else {
                                        callback.result(false, new WSResult(-2, "文件下载失败"));
                                    }
                                }
                            });
                        } else {
                            // Nothing to download, so progress moves straight from 20 to 70.
                            ImageUtil.reportProgress(callback, 20, 70);
                            updateSignObjectAndOpen(signFileInfoList, openIndex, callback);
                        }

                    } else {
                        callback.result(false, new WSResult(-3, "服务器出错"));

                    }
                } else {
                    callback.result(false, new WSResult(-3, returnObject.getMsg()));
                }
            }
        });
    }

    /**
     * 内容视图宽度
     *
     * @return float
     */
    private float getShowViewWidth() {
        // Returns the centre x, half the screen width by default; on a 1080-pixel-wide screen that
        // is 540.
        if (mPdfCenterPosition.x == 0 || mPdfCenterPosition.y == 0) {
            mPdfCenterPosition = new PointF(mContext.getResources().getDisplayMetrics().widthPixels / 2.0F, mContext.getResources().getDisplayMetrics().heightPixels / 2.0F);
        }
        return mPdfCenterPosition.x;
    }

    /**
     * 获取签名信息
     */
    final void getSignInfo() {
        // The document must be open before its metadata and signatures can be read.
        initMupdfDocument();
        mSignInfoList.clear();
        // The value under this metadata key is Base64 text of a JSON string array, decoded into
        // mSignInfoKeyList.
        String hqVersionFlag = (String) mPdfDocument.getMetadata().get("hqmetadatav1.0.0");
        if (!StringUtils.isEmpty(hqVersionFlag)) {
            byte[] metaDataBytes = Base64.decode(hqVersionFlag.getBytes(), Base64.DEFAULT);
            String metaDataStr = new String(metaDataBytes);
            mSignInfoKeyList = new Gson().fromJson(metaDataStr, new TypeToken<List<String>>() {
            }.getType());
        }
        // Signatures stored in the PDF come first; unsaved ones cached under AppConfig.docKey are
        // appended after them.
        List<SignInfo> pdfSignInfoList = PdfUtil.readSignInfos(mPdfDocument, AppConfig.password);
        mSignInfoList.addAll(pdfSignInfoList);
        List<SignInfo> unSavedSignInfo = AppConfig.signInfoCache.get(AppConfig.docKey);
        if (unSavedSignInfo != null && !unSavedSignInfo.isEmpty()) {
            mSignInfoList.addAll(unSavedSignInfo);
        }
        if (mSignInfoAdapter != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSignInfoAdapter.notifyDataSetChanged();
                    // If the panel is open but no signatures were found, show a toast and hide the
                    // panel.
                    if (mSignInfoRootView.getVisibility() == VISIBLE && mSignInfoList.size() == 0) {
                        Toast.makeText(mContext, "暂无验签信息", Toast.LENGTH_SHORT).show();
                        mSignInfoRootView.setVisibility(GONE);
                    }
                }
            });

        }
    }


    /**
     * Opens the document only once; a password is applied only when the document needs one and
     * AppConfig.password is set.
     */
    final void initMupdfDocument() {
        if (mPdfDocument == null) {
            mPdfDocument = Document.openDocument(this.mFilePath);
            if (mPdfDocument.needsPassword() && AppConfig.password != null) {
                mPdfDocument.authenticatePassword(AppConfig.password);
            }
        }
    }

    /**
     * The adapter captures signInfoItemClickListener and signInfoToDeleteObjectCallback when it is
     * built, so they must be set before this runs.
     */
    private void initPDFSignInfoView() {
        mSignInfoRootView = findViewById(R.id.rl_sign_info);
        mSignInfoAdapter = new SignInfoAdapter(mContext, mSignInfoList, signInfoItemClickListener, signInfoToDeleteObjectCallback);
        HorizontalListView horizontalListView = new HorizontalListView(mContext, null);
        // The list is 110dp high and sits 45dp above the bottom of rl_sign_info.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ImageUtil.dpToPx(mContext, 110));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = ImageUtil.dpToPx(mContext, 45);
        horizontalListView.setVisibility(VISIBLE);
        horizontalListView.setLayoutParams(lp);
        ((AdapterView) horizontalListView).setAdapter((Adapter) mSignInfoAdapter);
        mSignInfoAdapter.notifyDataSetChanged();
        mSignInfoRootView.addView(horizontalListView);
        // A touch on the panel's backdrop closes the panel and consumes the event.
        mSignInfoRootView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeVerifySignWidget();
                return true;
            }
        });
    }

    private void initPDFThumbView() {
        mThumbRecycleView = findViewById(R.id.rv_pdf_thumb);
        mLoadMoreRefresh = findViewById(R.id.pull_down_refresh);
        mLoadMoreRoot = findViewById(R.id.rl_refresh_root);
        mCurrentLoadMorePage = 0;
        // Only load-more paging is used; pull-to-refresh is off.
        mLoadMoreRefresh.setEnableRefresh(false);
        mLoadMoreRefresh.setEnableLoadMore(true);
        mThumbAdapter = new VerticalThumbAdapter(R.layout.item_sdko_pdf_thumb, mThumbData);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mThumbRecycleView.setAdapter(mThumbAdapter);
        mThumbRecycleView.setLayoutManager(linearLayoutManager);
        mThumbRecycleView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int last = linearLayoutManager.findLastVisibleItemPosition();
                // Requests more once the last visible position passes (page - 1) * 10 + 5; with 2
                // pages loaded that is any position above 15, and with 0 pages the threshold is
                // -5, so any scroll-state change triggers it.
                if (last > ((mCurrentLoadMorePage - 1) * 10 + 5)) {
                    addLoadMoreThumbRequest();
                }
            }
        });
        mLastCall = new LastCall(new LastCall.LastCallBack() {
            @Override
            public void call(Object object) {
                // Runs on the RecyclerView's thread and does nothing once destroyThumb has cleared
                // the data or the adapter.
                mThumbRecycleView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mThumbData != null && mThumbAdapter != null) {
                            selectPdfThumb((Integer) object);
                            mThumbRecycleView.scrollToPosition((Integer) object);
                        }
                    }
                });
            }
        }, 500);
        mLoadMoreRefresh.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                addLoadMoreThumbRequest();
            }
        });
        // A click clears every selection flag, marks the tapped thumbnail, jumps to that page and
        // redraws the list.
        mThumbAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (mThumbData != null && mThumbAdapter != null) {
                    for (VerticalThumbnailInfo verticalThumbnailInfo : mThumbData) {
                        verticalThumbnailInfo.isSelected = false;
                    }
                    mThumbData.get(position).isSelected = true;
                    jumpToPage(position);
                    adapter.notifyDataSetChanged();
                }
            }
        });

        // Starts the first page load without the user pulling.
        mLoadMoreRefresh.autoLoadMore();
        // A touch on the thumbnail panel's backdrop closes it and consumes the event.
        mLoadMoreRoot.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closeThumbnailWidget();
                return true;
            }
        });
    }

    /**
     * 如果本地存在签字的记录文件，在加载的时候添加墨迹
     */
    private void initSWPSignDataIfExists() {
        // The sidecar sits beside the PDF with ".sign" in place of the extension: "/x/doc.pdf"
        // uses "/x/doc.sign".
        if (new File(getFileNameNoEx(this.mFilePath) + ".sign").exists()) {
            Gson gson = new Gson();
            Map<String, Object> rawData = gson.fromJson(FileUtil2.readText(getFileNameNoEx(this.mFilePath) + ".sign"), new TypeToken<Map<String, Object>>() {
            }.getType());
            // Nothing is restored when the file holds no JSON or the handwriting view has no book
            // yet.
            if (rawData == null || mHandWriteView.getBook() == null) {
                return;
            }
            // Strokes saved for different PDF content are ignored, because they would not line up
            // with these pages.
            if (!((String) rawData.get("fileMD5")).equalsIgnoreCase(getFileMD5())) {
                return;
            }
            Map<String, List<String>> pageStrokeData = (Map<String, List<String>>) rawData.get("strokeData");
            if (pageStrokeData == null) {
                return;
            }
            // Keys are decimal page indices; this finds the largest one, e.g. 3 for keys "0" and
            // "3".
            int maxPageIndex = 0;
            for (String i : pageStrokeData.keySet()) {
                if (Integer.parseInt(i) > maxPageIndex) {
                    maxPageIndex = Integer.parseInt(i);
                }
            }
            // 补齐缺失的页面，保证墨迹所在页都存在
            if (!mHandWriteView.getBook().hasPage(maxPageIndex)) {
                for (int i = 0; i < maxPageIndex + 1; i++) {
                    if (!mHandWriteView.getBook().hasPage(i)) {
                        mHandWriteView.getBook().insertPage(mHandWriteView.getBook().createPage(), i);
                    }
                }
            }
            // Each listed page's strokes are replaced outright; entries that
            // FountainPenStroke.fromJson turns into null are dropped.
            for (String key : pageStrokeData.keySet()) {
                List<String> stringList = pageStrokeData.get(key);
                List<FountainPenStroke> strokes = new ArrayList<>();
                for (String j : stringList) {
                    FountainPenStroke fountainPenStroke = FountainPenStroke.fromJson(j, gson);
                    if (fountainPenStroke != null) {
                        strokes.add(fountainPenStroke);
                    }
                }
                mHandWriteView.getBook().getPage(Integer.parseInt(key)).strokes.clear();
                mHandWriteView.getBook().getPage(Integer.parseInt(key)).strokes.addAll(strokes);
            }
        }
    }



}
