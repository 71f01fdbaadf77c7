/*
 * Automatically fetches the attachments of chat messages when the app config enables it. File
 * messages are downloaded over HTTP into a per-fileid subfolder of a storage directory, and image
 * messages are preloaded into Glide's disk cache. Callers build a candidate list with one of the
 * initAutoFileDatas overloads, which return null when auto-download is off, then pass it to
 * filterAutoDownLoadDatas, which skips cached items and starts the downloads. A shared
 * downloadingIds list holds the file ids and image URLs in flight, so repeated calls don't start
 * the same download twice. The static storage directory is set only inside getInstance, so
 * getInstance must run before getFileCache.
 */
package weaver.fw.com.file.auto;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.blankj.utilcode.util.ActivityUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;
import com.talrilia.imkit.FileTarget;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;

/**
 * 自动下载管理类
 * 文件类型：存储在以fileid命名的子目录下；
 * 图片类型：通过Glide下载到其缓存中；
 */

public class AutoDownLoadManager {

    //目录信息
    private static String dir;

    /**
     * Created lazily by getInstance, which also fills the static dir field.
     */
    private static AutoDownLoadManager instance = null;

    /**
     * Keys of the downloads in flight: fileid strings for files and final URLs for images share
     * this list. A key is added before its download starts and removed in that download's success
     * or failure callback.
     */
    private List<String> downloadingIds = new ArrayList<>();

    public static AutoDownLoadManager getInstance() {
        if (instance == null) {
            instance = new AutoDownLoadManager();
            // Above API 29 the root path comes from ActivityUtil. Otherwise it is built under
            // app-specific external storage from the top activity's package, as
            // ".../Android/data/<package>/download/".
            if (Build.VERSION.SDK_INT > 29) {
                dir = ActivityUtil.getDeviceRootPath();
            } else {
                dir = Environment.getExternalStorageDirectory()
                        + "/Android/data/" + ActivityUtils.getTopActivity().getPackageName() + "/download/";
            }
            // mkdirs also creates missing parents; its result isn't checked.
            File dirFile = new File(dir);
            if (!dirFile.exists()) {
                dirFile.mkdirs();
            }
        }
        return instance;
    }

    //自动下载待处理集合
    public List<Message> initAutoFileDatas(){
        // Returns an empty list when auto-download is on, and null when the config is missing or
        // the flag is off, so callers can tell "disabled" from "nothing to do".
        boolean auto_download_file = WeaverApplication.config != null && WeaverApplication.config.auto_download_file;
        if (auto_download_file){
            List<Message> dataList = new ArrayList<>();
            return dataList;
        }
        return null;
    }

    //自动下载待处理集合
    public List<Message> initAutoFileDatas(List<UIMessage> messageList){
        boolean auto_download_file = WeaverApplication.config != null && WeaverApplication.config.auto_download_file;
        if (auto_download_file){
            List<Message> dataList = new ArrayList<>();
            //类型检测
            for (UIMessage message : messageList){
                if (message.getContent() != null){
                    if ((message.getContent() instanceof FileMessage
                            || message.getContent() instanceof ImageMessage)){
                        dataList.add(message.getMessage());
                    }
                }
            }
            return dataList;
        }
        return null;
    }

    //自动下载待处理集合
    public List<Message> initAutoFileDatas(Message message){
        // Null here covers both a disabled feature and an unsupported content type; a matching
        // message comes back as a one-item list.
        boolean auto_download_file = WeaverApplication.config != null && WeaverApplication.config.auto_download_file;
        if (auto_download_file){
            if (message.getContent() != null){
                if ((message.getContent() instanceof FileMessage
                        || message.getContent() instanceof ImageMessage)){
                    List<Message> dataList = new ArrayList<>();
                    dataList.add(message);
                    return dataList;
                }
            }
        }
        return null;
    }

    /**
     * Starts a background download for each listed message whose attachment isn't cached yet; null
     * or empty input returns at once. The method returns before the downloads finish.
     */
    public void filterAutoDownLoadDatas(List<Message> needDeltList){
        if (needDeltList == null || needDeltList.isEmpty()){
            return;
        }
        for (Message message : needDeltList){
            if (message.getContent() != null){
                MessageContent content = message.getContent();
                if (content instanceof FileMessage){
                    FileMessage file = (FileMessage)content;
                    String fileName = file.getContent();
                    String extra = file.getExtra();
                    if (!TextUtils.isEmpty(extra)){
                        try {
                            // Any failure here, such as malformed extra JSON or the
                            // IllegalArgumentException from getFileCache, is printed and the
                            // message is skipped.
                            String fileid = new JSONObject(extra).optString("fileid");
                            File fileCache = getFileCache(fileid, fileName);
                            // getFileCache has already created an empty target file, so this check
                            // depends on the length test in isFileCacheExist rather than on
                            // existence.
                            if (!isFileCacheExist(fileCache)){
                                gotoDownloadTask(fileCache, fileid, message.getTargetId());
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                } else if (content instanceof ImageMessage){
                    ImageMessage file = (ImageMessage)content;
                    // The URI from initImageData prefers the imgUrl in the message extra.
                    Uri uri = initImageData(file);
                    String url = uri.toString();
                    try {
                        // A URI that is neither http nor file is treated as a media id and
                        // resolved against the current service URL; a path "abc" becomes
                        // "<service>/api/media/get?media_id=abc".
                        if (!uri.toString().startsWith("http") && !uri.toString().startsWith("file")) {
                            url = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + uri.getPath();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    Conversation.ConversationType conversationType = message.getConversationType();
                    String targetId = message.getTargetId();

                    if(url.startsWith("http")) {
                        // For discussion conversations whose target id has no "|", the group id is
                        // appended unless the URL already has one. It is added with "?" when there
                        // is no query yet, and with "&" otherwise.
                        if (conversationType == Conversation.ConversationType.DISCUSSION && !targetId.contains("|") && !url.contains("groupid=")){
                            if (!url.contains("?")){
                                url += "?groupid="+targetId;
                            }else {
                                url += "&groupid="+targetId;
                            }

                        }

                        if (url.startsWith("http:") && !url.startsWith("http://")){
                            url = url.replaceFirst("http:", "http://");
                        }
                        if (url.startsWith("https:") && !url.startsWith("https://")){
                            url = url.replaceFirst("https:", "https://");
                        }
                    }
                    final String finalUrl = url;
                    // The Glide cache is looked up by the final URL. A download starts only when
                    // no cached file is found.
                    File cacheFile = MessageUtils.getGlideCacheFile(ActivityUtils.getTopActivity(), url);
                    if (cacheFile == null || !cacheFile.exists()){
                        // A URL already in flight is skipped, and the loop moves on to the next
                        // message.
                        if (downloadingIds.contains(finalUrl)){
                            continue;
                        }
                        downloadingIds.add(finalUrl);
                        // SIZE_ORIGINAL asks Glide for the full-size source instead of a resized
                        // copy.
                        RequestOptions options = new RequestOptions()
                                .override(Target.SIZE_ORIGINAL,Target.SIZE_ORIGINAL);

                        Glide.with(ActivityUtils.getTopActivity())
                                .downloadOnly()
                                .apply(options)
                                .load(finalUrl).listener(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                downloadingIds.remove(finalUrl);
                                // Returning true in both callbacks marks the event as handled, so
                                // Glide won't pass it on to the target. The listener's job here is
                                // to clear the in-flight key.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                downloadingIds.remove(finalUrl);
                                return true;
                            }
                        }).into(new FileTarget() {
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                super.onLoadStarted(placeholder);
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Builds dir/fileid/fileName. With dir "/x/download/", fileid "12" and name "a.pdf" this gives
     * "/x/download/12/a.pdf"; a separator is inserted only when dir has no trailing slash.
     */
    public File getFileCache(String fileid, String fileName) {
        String fileDir;
        if (dir.endsWith("/")) {
            fileDir = dir + fileid + File.separator;
        } else {
            fileDir = dir + File.separator + fileid + File.separator;
        }
        File f = new File(fileDir, fileName);
        // A fileid or file name with ".." segments that would lead outside dir is rejected here,
        // before any folder or file is created.
        if (!isInsideDir(new File(dir), f)) {
            throw new IllegalArgumentException("Invalid file path: " + fileid + "/" + fileName);
        }
        File dirFile = new File(fileDir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        //创建缓存文件
        try {
            // Creates an empty placeholder; createNewFile leaves an existing file untouched.
            // Errors are printed and ignored, and the File is returned anyway.
            f.createNewFile();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return f;
    }

    /**
     * Both paths are canonicalized, so ".." and symlinks are resolved. The trailing separator
     * stops a sibling folder such as "/data/download2" from matching the base "/data/download". An
     * IOException counts as outside.
     */
    private static boolean isInsideDir(File base, File child) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return child.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * A zero-length file counts as missing, because getFileCache pre-creates the target empty.
     */
    public boolean isFileCacheExist(File f) {
        if (f != null && f.exists() && f.length() > 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns at once when this fileid is already downloading. The URL is built by ActivityUtil
     * from the fileid and the conversation target id.
     */
    public void gotoDownloadTask(File outFile, String fileid, String targetId) {
        if (downloadingIds.contains(fileid)){
            return;
        }
        downloadingIds.add(fileid);
        String url = ActivityUtil.initDownloadFileUrl(fileid, targetId);
        // The download runs on the io scheduler, and the result is observed on the main thread by
        // an empty consumer.
        Single.create(new SingleOnSubscribe<Boolean>() {
            @Override
            public void subscribe(SingleEmitter<Boolean> emitter) throws Exception {
                OkHttpHelper.getInstance(ActivityUtils.getTopActivity()).downLoadFile(url, outFile, new DownLoadListener() {

                    @Override
                    public void onDownLoading(long progress) {
                    }

                    @Override
                    public void success(Object object) {
                        downloadingIds.remove(fileid);
                    }

                    //文件下载出错或失败
                    @Override
                    public void failed(Exception e) {
                        downloadingIds.remove(fileid);
                    }
                });

                // The Single succeeds as soon as downLoadFile returns. The in-flight entry is
                // cleared only by the listener callbacks, not by this emission.
                emitter.onSuccess(true);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean result) throws Exception {
                    }
                });
    }

    /**
     * Starts with the local URI, or the remote one if there is no local URI, then replaces it with
     * the extra's imgUrl. If reading or parsing that value throws, the URI chosen first is kept.
     */
    private Uri initImageData(ImageMessage content) {
        //优先使用extra中的imgUrl
        Uri mImageUri = content.getLocalUri() == null ? content.getRemoteUri() : content.getLocalUri();
        String cacheString = null;
        try {
            cacheString = content.getExtra();
            JSONObject json = new JSONObject(cacheString);
            cacheString = ActivityUtil.getDataFromJson(json, "imgUrl");
            mImageUri = Uri.parse(cacheString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mImageUri;
    }


}
