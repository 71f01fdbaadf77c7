/*
 * Renders file messages in a chat list, either as a file bubble (type icon, name, size, preview
 * and edit links) or, when the extra JSON marks a video and the app config enables thumbnails, as
 * a sized video thumbnail with a duration label. newView inflates one layout holding both forms
 * and stores its views in a ViewHolder tag. bindView reads fileSize, msg_id, fileid and the video
 * fields from the extra JSON, picks the form by direction and thumbnail flag, updates read status
 * and upload progress, and sets the click handlers. Taps go through localFilePreClick, which
 * checks the file-receive settings in RongContext before setMessageItemOnClick opens the download
 * screen, video player or picture pager. The context field is shared state: newView or
 * onReplyContentClick sets it, and the click handlers, toasts and Glide calls read it.
 */
package com.talrilia.imkit.widget.provider;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.activity.FileDownLoadActivity;
import com.talrilia.imkit.activity.MsgReadDetailActivity;
import com.talrilia.imkit.activity.PicturePagerActivity;
import com.talrilia.imkit.activity.VideoPlayerActivity;
import com.talrilia.imkit.model.ProviderTag;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.userInfoCache.RongUserInfoManager;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.imkit.widget.OptionsPopupDialog;
import com.talrilia.imkit.widget.SquareProgress;
import com.talrilia.message.FileMessage;
import com.talrilia.message.ImageMessage;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.List;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

/**
 * Registered for FileMessage content; one provider instance serves every file message item, so
 * per-item state lives in each view's ViewHolder tag rather than in the fields below.
 */
@ProviderTag(messageContent = FileMessage.class)
public class FileMessageItemProvider extends IContainerItemProvider.MessageProvider<FileMessage> {

    /**
     * Set by newView and onReplyContentClick and read by click handlers, toasts, Glide and
     * startActivity calls, so it holds whichever context last created a view or handled a reply
     * click.
     */
    private Context context;
    /**
     * Assigned in newView but bindView reads the holder from the view tag, so binding never
     * depends on this field.
     */
    private ViewHolder holder;


    /**
     * Fallback thumbnail size in pixels, used when the "width,height" string cannot be parsed or
     * scales to a zero or negative side.
     */
    private static final int DEFAULT_VIDEO_W;
    private static final int DEFAULT_VIDEO_H;

    static {
        // Computed once at class load from dp, so they follow the screen density at that moment.
        DEFAULT_VIDEO_W = SizeUtils.dp2px(70);
        DEFAULT_VIDEO_H = SizeUtils.dp2px(150);
    }

    @Override
    public View replyView(Context context, ViewGroup parent) {
        // Builds the small view shown inside a reply quote: a sender name line and a content line,
        // cached in a ReplyViewHolder tag for bindReplyView.
        View view = LayoutInflater.from(context).inflate(
                R.layout.reply_txt_layout, null);
        ReplyViewHolder holder = new ReplyViewHolder();
        holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
        holder.tv_replycontent = (TextView) view
                .findViewById(R.id.tv_replycontent);
        view.setTag(holder);
        return view;
    }

    @Override
    public void bindReplyView(View v, FileMessage TextMessage,Message message1,
                              String replyTextViewContent,
                              Message.MessageDirection messageDirection, UIMessage uiMessage2) {
        // The view must come from replyView, otherwise the tag is not a ReplyViewHolder and the
        // cast fails.
        ReplyViewHolder holder = (ReplyViewHolder) v.getTag();
        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(message1.getSenderUserId());
        // The name prefix is set only when the sender is in the user cache; otherwise the name
        // view keeps whatever text it had before.
        if (user != null) {
            holder.tv_name.setText(user.getName() + ":");
        }
        // Shows a localized "[file]" marker followed by the file name, e.g. "[File]report.pdf" if
        // the "file" text resolves to "File".
        holder.tv_replycontent
                .setText("[" + LanguageUtil.getText(v.getContext(),"file") + "]"
                        + TextMessage.getContent());
        // Colors both lines by direction and the quoted reply text via ReplyMessageUtil.
        ReplyMessageUtil.setReplyTextViewColor(messageDirection, replyTextViewContent,
                holder.tv_name, holder.tv_replycontent);
    }

    @Override
    public void onReplyContentClick(View replyContentView,
                                    FileMessage fileMessage,Message message) {
        try {
            // A missing or malformed extra throws here and the whole click is dropped by the catch
            // below, before context is updated.
            JSONObject extra_js = new JSONObject(fileMessage.getExtra());
            context=replyContentView.getContext();
            String file_id= ActivityUtil.getDataFromJson(extra_js,"fileid");
            // Opens the quoted file through the same receive-permission check as a tap on the
            // bubble, using a UIMessage wrapped around the raw message.
            localFilePreClick(ActivityUtil.getFileExtension(fileMessage.getContent()),fileMessage,UIMessage.obtain(message));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View newView(Context context, ViewGroup group) {
        this.context=context;
        // The inflated layout contains both the file bubble (rl_parent) and the video block
        // (video_parent); bindView shows exactly one of them for send and receive messages.
        View view = LayoutInflater.from(context).inflate(R.layout.attachment_download_msg_layout, null);
        holder = new ViewHolder();
        holder.parent = view.findViewById(R.id.rl_parent);
        holder.lel_preview = view.findViewById(R.id.lel_preview);
        holder.lel_download = view.findViewById(R.id.lel_download);
        holder.tev_online_pre = (TextView) view.findViewById(R.id.tev_pre);
        holder.tev_online_edit = (TextView) view.findViewById(R.id.tev_edit);
        holder.iv_doc_icon = (ImageView) view.findViewById(R.id.iv_doc_icon);
        holder.doc_title = (TextView) view.findViewById(R.id.doc_title);
        holder.tv_doc_size = (TextView) view.findViewById(R.id.tv_doc_size);
        holder.tv_download_status = (TextView) view.findViewById(R.id.tv_download_status);
        holder.ll_doc_content = (LinearLayout) view
                .findViewById(R.id.ll_doc_content);
        holder.tv_readstatus = (TextView) view.findViewById(R.id.tv_readstatus);
        holder.squareProgress = (SquareProgress) view.findViewById(R.id.squareProgress);

        holder.videoParent = (RelativeLayout) view.findViewById(R.id.video_parent);
        holder.videoContent = (FrameLayout) view.findViewById(R.id.video_content);
        holder.videoImg = (ImageView) view.findViewById(R.id.video_img);
        holder.videoProgress = (SquareProgress) view.findViewById(R.id.video_progress);
        holder.videoTime = (TextView) view.findViewById(R.id.video_time);
        view.setTag(holder);
        return view;
    }

    @Override
    public View bindView(View v, int position, FileMessage fileMessage, UIMessage uiMessage) {
        // Every lookup below depends on the tag set in newView.
        ViewHolder holder = (ViewHolder) v.getTag();
        String filename = fileMessage.getContent();
        String extra = fileMessage.getExtra();
        String targetId = uiMessage.getTargetId();


        // These stay null, and thumbnail stays "", if the extra JSON fails to parse, so the
        // message then falls back to the plain file bubble.
        String file_size = null, serverMsgId = null, fileId = null;

        String thumbnailId=null,thumbnail="",thumbnailSize="";

        long duration = 0l;
        View viewParent=null;

        try {
             // Walks four levels up to the whole list row so it can be hidden later for received
             // copies of the current user's own messages; if the hierarchy is shallower this
             // throws and viewParent stays null.
             viewParent = (View)v.getParent().getParent().getParent().getParent();
            JSONObject extra_js = new JSONObject(extra);
             file_size = ActivityUtil.getDataFromJson(extra_js, "fileSize");
             serverMsgId = ActivityUtil.getDataFromJson(extra_js, "msg_id");
             fileId = ActivityUtil.getDataFromJson(extra_js, "fileid");



            // Video fields are read only when the app config enables thumbnails, so with the flag
            // off every file, video or not, renders as a file bubble.
            if(isUseVideoThumbnail()){//配置是否需要用视频缩略图
                thumbnail=ActivityUtil.getDataFromJson(extra_js, "thumbnail");//是否是视频的标记，0：普通文件，1：视频文件
                if("1".equals(thumbnail)){
                    thumbnailId=ActivityUtil.getDataFromJson(extra_js, "thumbnailId");//视频缩略图id
                    thumbnailSize=ActivityUtil.getDataFromJson(extra_js, "thumbnailSize");//缩略图大小
                    String videoDuration=ActivityUtil.getDataFromJson(extra_js, "duration");//视频时长。缺省或者空字符串不显示

                    // The duration may arrive as a string, a long or an int; each later lookup
                    // runs only while the value is still 0. For "95" the string parse gives 95 and
                    // the other two are skipped; for a numeric 95 the parse yields 0 and the long
                    // lookup is tried.
                    duration = NumberUtils.toLong(videoDuration,0);

                    if(duration == 0 ){//duration可能是long类型

                        duration=ActivityUtil.getLongDataFromJson(extra_js, "duration");

                    }
                    if(duration == 0 ){//duration可能是Integer类型
                        duration=ActivityUtil.getIntegerDataFromJson(extra_js, "duration");

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The extension drives the type icon, the preview and edit checks and the routing on tap.
        String file = ActivityUtil.getFileExtension(filename);

        SharedPreferences sp = RongContext.getInstance().sharedPreferences;
        // Id of the signed-in user, used to hide read status on messages to oneself and to hide
        // received echoes of one's own messages; defaults to "" when not stored.
        String currentUserId = sp.getString("current_msg_userId", "");


        // A local video frame, when the message has one, is shown as the placeholder until the
        // server thumbnail loads.
        Bitmap localBitmap = fileMessage != null ? fileMessage.getVideoThumb() : null;
        Message.MessageDirection direction = uiMessage.getMessageDirection();
        RelativeLayout videoThumbParent=null;
        View fileParent=null;

        // Messages with neither SEND nor RECEIVE direction skip both branches, leave both
        // containers null and make bindView return null.
        if (direction == Message.MessageDirection.SEND) {
            //发送方
            holder.tv_readstatus.setVisibility(View.VISIBLE);

            // Video messages hide the file bubble and show the sized thumbnail; otherwise the
            // reverse, and the bubble gets the right-side background tinted white.
            if("1".equals(thumbnail)){//发送视频消息，展示视频的缩略图
                videoThumbParent=holder.videoParent;
                initVideoView(thumbnailId,thumbnailSize,duration,holder,localBitmap);
                holder.videoParent.setVisibility(View.VISIBLE);

                holder.parent.setVisibility(View.GONE);//也不展示普通文件图标信息
            }else{
                holder.videoParent.setVisibility(View.GONE);
                holder.parent.setVisibility(View.VISIBLE);
                fileParent=holder.parent;
                initFileView(file_size,filename,file,holder.tv_doc_size,holder.doc_title,holder.iv_doc_icon);//普通文件图标
                //设置背景颜色
                holder.parent.setBackgroundResource(R.drawable.common_right);
                setMessageViewBackground(holder.parent,"#ffffff");
            }
            // No read status is shown for messages sent to one's own id.
            if (targetId.equalsIgnoreCase(currentUserId)) {
                holder.tv_readstatus.setVisibility(View.GONE);

            }else{

                // Read status appears only once the message is SENT and the row is not in unite
                // style; MessageUtils fills in the text from the server message id.
                if(uiMessage.getSentStatus() == Message.SentStatus.SENT && !uiMessage.isUniteStyle()){//是私聊且已经发送成功
                    holder.tv_readstatus.setVisibility(View.VISIBLE);
                    MessageUtils.setSendMsgReadStatus(context,holder.tv_readstatus,serverMsgId,uiMessage,extra,fileMessage);
                }else{
                    holder.tv_readstatus.setVisibility(View.GONE);
                }

            }
        } else if (direction == Message.MessageDirection.RECEIVE) {
            //接收方
            holder.tv_readstatus.setVisibility(View.GONE);

            if("1".equals(thumbnail)){//收到视频消息，展示视频的缩略图
                videoThumbParent=holder.videoParent;

                initVideoView(thumbnailId,thumbnailSize,duration,holder,localBitmap);
                holder.videoParent.setVisibility(View.VISIBLE);
                holder.parent.setVisibility(View.GONE);
            }else{
                holder.videoParent.setVisibility(View.GONE);
                holder.parent.setVisibility(View.VISIBLE);
                fileParent=holder.parent;
                initFileView(file_size,filename,file,holder.tv_doc_size,holder.doc_title,holder.iv_doc_icon);

                //设置背景颜色

                holder.parent.setBackgroundResource(R.drawable.common_left);
                setMessageViewBackground(holder.parent,"#ffffff");
            }

            // A received message whose sender is the current user hides its entire row and returns
            // early, so progress and click listeners are not set for it.
            if (uiMessage.getSenderUserId().equals(currentUserId)&& !uiMessage.isUniteStyle()) {
                viewParent.setVisibility(View.GONE);
                return videoThumbParent==null?fileParent:videoThumbParent;//如果是视频缩略图窗口，展示视频缩略图
            } else {
                viewParent.setVisibility(View.VISIBLE);
            }

            // Receive-side read tracking is skipped for unite-style rows.
            if(!uiMessage.isUniteStyle()){//单聊和群聊才管已读未读
                MessageUtils.checkReciveMsgReadStatus(serverMsgId, uiMessage,fileMessage);
            }


        }

        //设置进度

        int progress = uiMessage.getProgress();

        Message.SentStatus sentStatus = uiMessage.getSentStatus();

        // Progress bars show only while sending and below 100; at 100, or in any other status,
        // both bars are hidden. Both bars are updated because the same binding serves either form.
        if (Message.SentStatus.SENDING.equals(sentStatus) && progress < 100) {

            if (progress==0) {

                holder.squareProgress.setProgress(0);
                holder.videoProgress.setProgress(0);

            } else {
                holder.squareProgress.setProgress(progress);
                holder.videoProgress.setProgress(progress);
            }
            holder.squareProgress.setVisibility(View.VISIBLE);
            holder.videoProgress.setVisibility(View.VISIBLE);
        } else {
            holder.squareProgress.setVisibility(View.GONE);
            holder.videoProgress.setVisibility(View.GONE);
        }

        // Listeners are replaced on every bind because recycled views would otherwise keep
        // handlers tied to an earlier message; the final copies are captured by the anonymous
        // classes.
        final String finalUuid = serverMsgId;
        holder.tv_readstatus.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onReadStatusClick(finalUuid,uiMessage);
                return;

            }
        });


        final String extension  = file;
        // Preview and edit links are each shown per extension, and the preview row that holds them
        // is hidden only when neither applies.
        boolean isCanFilePre = RongContext.getInstance().isCanFilePre(extension);
        boolean isCanOnlineEdit = RongContext.getInstance().isCanFileEdit(extension);
        holder.tev_online_pre.setVisibility(isCanFilePre ? View.VISIBLE : View.GONE);
        holder.tev_online_edit.setVisibility(isCanOnlineEdit ? View.VISIBLE : View.GONE);

        if(isCanFilePre || isCanOnlineEdit){
            holder.lel_preview.setVisibility(View.VISIBLE);
        }else {
            holder.lel_preview.setVisibility(View.GONE);
        }

        holder.tev_online_pre.setText(LanguageUtil.getText(context,"online_preview"));
        holder.tev_online_edit.setText(LanguageUtil.getText(context,"online_edit"));

        // A null file id (unparsed extra) is passed on as is to the online preview and edit calls.
        final  String finalFileId = fileId;
        holder.tev_online_pre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //在线预览
                MessageUtils.onlineFilePre(context, finalFileId, uiMessage.getConversationType(),uiMessage.getTargetId());
            }
        });
        holder.tev_online_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //在线编辑
                MessageUtils.onlineFileEdit(context, finalFileId, uiMessage.getConversationType(),uiMessage.getTargetId(),true);
            }
        });

        holder.lel_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              // Tapping the download area and tapping the video both go through the
              // receive-permission check before anything opens.
              localFilePreClick(extension,fileMessage,uiMessage);
                return;

            }
        });

        holder.videoContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                localFilePreClick(extension,fileMessage,uiMessage);
            }
        });


        holder.lel_preview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Long clicks pass the bound row view v, not the pressed child, so the popup
                // anchors on the row.
                messageLongClick(v,uiMessage.getTargetId(),uiMessage,fileMessage,fileMessage.getExtra(),fileMessage.getContent());
                return true;
            }
        });

        holder.lel_download.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                messageLongClick(v,uiMessage.getTargetId(),uiMessage,fileMessage,fileMessage.getExtra(),fileMessage.getContent());
                return true;
            }
        });




        holder.videoContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                messageLongClick(v,uiMessage.getTargetId(),uiMessage,fileMessage,fileMessage.getExtra(),fileMessage.getContent());
                return true;
            }
        });

        return videoThumbParent==null?fileParent:videoThumbParent;
    }

    /**
     * Opens the file only when chat file receive is on and the extension passes
     * getChatFileReceiveLimitType. Even then, if the extension allows online preview and local
     * open of previewable files is forbidden, only a toast is shown; when the first check fails
     * the same toast appears.
     */
    private void localFilePreClick(String extension,FileMessage fileMessage,UIMessage uiMessage){
        try {
            boolean isForbidReceive = RongContext.getInstance().isChatFileReceive()
                    && RongContext.getInstance().getChatFileReceiveLimitType(extension);
            if (isForbidReceive) {
                boolean isPre = RongContext.getInstance().isCanFilePre(extension);
                boolean isForbidPre = RongContext.getInstance().isForbid_download_preview();  //是否能本地打开
                if (isPre && isForbidPre) {
                    ActivityUtil.DisplayShortToast(context,LanguageUtil.getText(context,"forbid_download_document"));
                } else {
                    setMessageItemOnClick(fileMessage.getExtra(), extension, fileMessage.getContent(), fileMessage.getFilepath(),uiMessage);
                }
            } else {
                ActivityUtil.DisplayShortToast(context,LanguageUtil.getText(context,"forbid_download_document"));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initFileView(String file_size,String filename,String file,TextView tv_doc_size,TextView doc_title,ImageView iv_doc_icon){

        // Size text comes from the byte count in the extra; NumberUtils.toLong gives 0 for a null
        // or non-numeric value.
        tv_doc_size.setText(MessageUtils.formetFileSize(NumberUtils.toLong(file_size)));
        doc_title.setText(filename);
        // The icon resource is looked up from the extension alone.
        iv_doc_icon.setImageResource(ActivityUtil.getResoureID(file));//显示类型图标
    }

    /**
     *  参数格式为 "宽,高"，按150dp缩放后返回 {宽, 高}
     */
    private int[] getThumbnailSize(String widthHeightStr){
        // Fits the thumbnail to a 150dp box, keeping the aspect ratio with two-decimal rounding.
        // With 150dp as 300px, "400,800" gives ratio 2.00, so w = 300 / 2 = 150 and h = 300;
        // "800,400" gives ratio 0.50, so w = 300 and h = 150.
        int [] size=new int[2];
        try {
            String [] whS=widthHeightStr.split(",");
            BigDecimal max=new BigDecimal(ActivityUtil.dip2px(context,150));

            BigDecimal blueValue=new BigDecimal(whS[1]);//高
            BigDecimal read_value=new BigDecimal(whS[0]);//宽

            // A zero width throws ArithmeticException here and a missing comma throws on whS[1];
            // both land in the catch and return the default size.
            BigDecimal wh_b=blueValue.divide(read_value,2,BigDecimal.ROUND_HALF_UP );
            int w=0,h=0;
            if(blueValue.intValue()>read_value.intValue()){//缩略图太高

                w=max.divide(wh_b,2,BigDecimal.ROUND_HALF_UP).intValue();
                h=max.intValue();

            }else{//缩略图太宽
                w=max.intValue();
                // Equal sides take this branch, e.g. "300,300" gives a full 150dp square.
                h=max.multiply(wh_b).intValue();
            }
            // A zero height gives ratio 0 and h = 0, which this check replaces with the default
            // size.
            if(h<=0||w<=0){
                h=DEFAULT_VIDEO_H;
                w=DEFAULT_VIDEO_W;
            }

            size[0]=w;
            size[1]=h;

        }catch (Exception e){
            e.printStackTrace();
            size[0]=DEFAULT_VIDEO_W;
            size[1]=DEFAULT_VIDEO_H;
        }

        return size;
    }


    private void initVideoView(String thumbnailId,String thumbnailSize, long duration,ViewHolder holder,Bitmap localBitmap){

        // getThumbnailSize always returns two entries, so the else branch below is not reached.
        int [] ths=getThumbnailSize(thumbnailSize);

        ViewGroup.LayoutParams lparams  =holder.videoImg.getLayoutParams();
        if(ths.length>1){
            lparams.width=ths[0];
            lparams.height=ths[1];
        }else {
            lparams.width=DEFAULT_VIDEO_W;
            lparams.height=DEFAULT_VIDEO_H;
        }
        holder.videoImg.setLayoutParams(lparams);
        // Clearing any Glide request still bound to this recycled ImageView stops an earlier
        // message's thumbnail from loading into it after the placeholder is set.
        Glide.with(context).clear(holder.videoImg);
        //设置缩略图占位图
        if(localBitmap!=null){
            holder.videoImg.setImageBitmap(localBitmap);
        }else{
            holder.videoImg.setImageResource(R.drawable.video_holder);
        }

        // The duration label and server thumbnail are used only when a thumbnail id is present;
        // otherwise the label is hidden and the placeholder stays.
        if(StringUtil.isNotEmpty(thumbnailId)){
            try {
                //显示时长
                if (duration>=0) {
                    holder.videoTime.setVisibility(View.VISIBLE);
                    holder.videoTime.setText(getDurationDisplay(duration));
                } else {
                    holder.videoTime.setVisibility(View.GONE);
                }
                // The thumbnail is fetched from the current service URL by media id.
                String finalUrl=RongContext.getInstance().getCurrentServiceUrl()+"/api/media/get?media_id="+thumbnailId;
                Glide.with(context).load(finalUrl).into(holder.videoImg);
            }catch (Exception e){
                holder.videoImg.setImageResource(R.drawable.video_holder);
            }
        }else{
            holder.videoTime.setVisibility(View.GONE);
        }
    }

    /**
     * Formats seconds as mm:ss below one hour and hh:mm:ss from one hour. For example 75 gives
     * "01:15" and 3725 gives "01:02:05"; zero or negative gives "".
     */
    public static String getDurationDisplay(long duration) {
        if (duration <= 0) {
            return "";
        }
        String s = pad(duration % 60);
        if (duration < 3600) {
            return String.format("%s:%s", pad(duration / 60), s);
        }
        return String.format(
                "%s:%s:%s", pad(duration / 3600), pad(duration % 3600 / 60), s);
    }

    /**
     * Left-pads with one zero below 10, e.g. 7 gives "07" and 42 gives "42".
     */
    public static String pad(long t) {
        return t >= 10 ? String.valueOf(t) : "0" + String.valueOf(t);
    }


    @Override
    public Spannable getContentSummary(FileMessage data) {
        // Conversation list summary: a localized "[file]" tag followed by the file name.
        return new SpannableString("["
                + LanguageUtil.getText(RongContext.getInstance(),"file_tip") + "]" + data.getContent());
    }

    @Override
    public Spannable getOfflineContentSummary(String... args) {
        // Expects at least two arguments, the text to show first and the sender id second; fewer
        // throws ArrayIndexOutOfBoundsException.
        String uuid = args[0];
        String uid = args[1];

        UserInfo user = RongUserInfoManager.getInstance().getUserInfo(uid);
        // With no cached user for the id there is no summary at all and null is returned.
        if(user !=null){
            String userName = user.getName();
            return new SpannableString(userName+":"+"["
                    + LanguageUtil.getText(RongContext.getInstance(),"file_tip") + "]" + uuid);
        }else{
            return null;
        }

    }

    @Override
    public Spannable getReplayContent(FileMessage data) {
        return new SpannableString("["
                + LanguageUtil.getText(RongContext.getInstance(),"file_tip") + "]" + data.getContent());
    }


    /**
     * Views of one list row: the file bubble group, the preview and download areas, and the video
     * block, each with its own progress bar.
     */
    @SuppressWarnings("unused")
    class ViewHolder {

        View parent;
        TextView tv_download_status;
        ImageView iv_doc_icon;
        TextView doc_title;
        TextView tv_doc_size;
        LinearLayout ll_doc_content;
        TextView tv_readstatus;

        SquareProgress squareProgress;

        View lel_preview;
        View lel_download;
        TextView tev_online_pre;
        TextView tev_online_edit;

        RelativeLayout videoParent;//视频消息
        FrameLayout videoContent;
        ImageView videoImg;
        SquareProgress videoProgress;
        TextView videoTime;
    }


    class ReplyViewHolder {
        TextView tv_name;
        TextView tv_replycontent;
    }


    @Override
    public void onItemClick(View view, int position, FileMessage fileMessage, UIMessage uiMessage) {

    }

    @Override
    public void onItemLongClick(View view, int position,FileMessage fileMessage, UIMessage uiMessage) {
        // Routes the framework long click through the same handler used by the inner areas.
        messageLongClick(view,uiMessage.getTargetId(),uiMessage,fileMessage,fileMessage.getExtra(),fileMessage.getContent());
    }

    public void onReadStatusClick(String serverMsgId,UIMessage uiMessage){
        // Only discussion conversations open the read-detail screen; for other types a tap on the
        // read status does nothing.
        if(uiMessage.getConversationType() == Conversation.ConversationType.DISCUSSION){
            Intent intent = new Intent();
            try {
                intent.putExtra("Msg_Only_UUID", serverMsgId);
                intent.putExtra("targetId", uiMessage.getTargetId());
                intent.setClass(context, MsgReadDetailActivity.class);
                context.startActivity(intent);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * 表示消息体的输入事件
     * @param extraInfo
     * @param extensionName
     * @param content
     * @param filepath 发送方本地路径
     * @param uiMessage
     */

    private void setMessageItemOnClick(String extraInfo,String extensionName,String content,String filepath,UIMessage uiMessage){

        try{
            // In multi-select mode a tap only toggles this message's checked state and its
            // checkbox, then stops without opening the file.
            if( RongContext.getInstance().getMessageListAdapter().isShowCheckbox()){
                boolean isCheck = !uiMessage.isChecked();
                uiMessage.setChecked(isCheck);
                try {
                    uiMessage.checkBoxView.setChecked(isCheck);
                }catch (Exception e){
                    e.printStackTrace();
                }
                return;
            }
        }catch(Exception e){
            e.printStackTrace();
        }

        // These stay null if the extra cannot be parsed, and the download URL is then built from a
        // null file id.
        String fileId = null,serverMsgId=null,receiverIds=null;
        try{
            JSONObject extra_js = new JSONObject(extraInfo);
            fileId = ActivityUtil.getDataFromJson(extra_js, "fileid");
            serverMsgId= ActivityUtil.getDataFromJson(extra_js, "msg_id");
            receiverIds=ActivityUtil.getDataFromJson(extra_js, "receiverids");

        }catch(Exception e){
            e.printStackTrace();
        }

        String downurl = ActivityUtil.initDownloadFileUrl(fileId, uiMessage.getTargetId());
        Intent intent = new Intent(context, FileDownLoadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The file name is URL-encoded for the download screen but passed unencoded as pdfname and
        // video_name.
        intent.putExtra("filename", URLEncoder.encode(content));
        intent.putExtra("url", downurl);
        intent.putExtra("fileid", fileId);
        intent.putExtra("isFromMessageFile", true);


        // "pdf", the video and the image extensions are all matched ignoring case.
        if(extensionName.equalsIgnoreCase("pdf")){//如果是pdf文件
            intent.putExtra("pdfname", content);
            intent.putExtra("isOnlyReadMode", false);
            context.startActivity(intent);
        } else if(extensionName.equalsIgnoreCase("mp4")
                ||extensionName.equalsIgnoreCase("avi")
                ||extensionName.equalsIgnoreCase("3gp")){//视频文件，跳转到视频播放器
            Intent vintent = new Intent(context, VideoPlayerActivity.class);
            vintent.putExtra("url", downurl);
            vintent.putExtra("videoType",extensionName);
            vintent.putExtra("msg_id", serverMsgId);
            vintent.putExtra("video_name", content);
            // The local path, when the sender has one, lets the player use it in addition to the
            // download URL.
            if(StringUtil.isNotEmpty(filepath)){
                vintent.putExtra("video_path", filepath);
            }
            context.startActivity(vintent);
        } else if(extensionName.equalsIgnoreCase("jpg")||extensionName.equalsIgnoreCase("png")
                ||extensionName.equalsIgnoreCase("gif")||extensionName.equalsIgnoreCase("jpeg")){//是图片，跳到图片浏览器
            // Images are wrapped in a new ImageMessage whose local URI is the download URL and
            // whose extra carries the message id, file id and receivers, so the picture pager can
            // show them like an image message.
            ImageMessage imageMessage=new ImageMessage();
            imageMessage.setLocalUri(Uri.parse(downurl));
            JSONObject extraInfo2=null;
            try {
                extraInfo2=new JSONObject();

                extraInfo2.put("msg_id",serverMsgId);
                extraInfo2.put("imgUrl",fileId);
                extraInfo2.put("receiverids",receiverIds);

                imageMessage.setExtra(extraInfo2.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final Message msg1 = new Message();
            msg1.setContent(imageMessage);
            msg1.setConversationType(uiMessage.getConversationType());
            msg1.setSentTime(uiMessage.getSentTime());

            // The target id gets a trailing underscore before the message is handed to the picture
            // pager.
            msg1.setTargetId(uiMessage.getTargetId()+"_");
            Intent intent2 = new Intent(context, PicturePagerActivity.class);
            intent2.putExtra("message", msg1);

            intent2.putExtra("needSetThumUri", true);


            context.startActivity(intent2);
        }else{
            context.startActivity(intent);
        }

    }



    /**
     * 设置文件窗口框背景色
     * @param res_id
     * @param color
     */
    private void setMessageViewBackground(View res_id ,String color){
        try {
            Drawable drawable = res_id.getBackground();
            // Mutating first gives this view its own drawable state, so tinting one bubble does
            // not recolor other views sharing the same background resource.
            drawable = drawable.mutate();
            // View.setBackground exists only from Jelly Bean, so older devices use the earlier
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                res_id.setBackground(tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(color) )));
            } else {
                res_id.setBackgroundDrawable(tintDrawable(drawable, ColorStateList.valueOf(Color.parseColor(color) )));
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    public static Drawable tintDrawable(Drawable drawable, ColorStateList colors) {
        // Wrapping through DrawableCompat lets the tint list apply on API levels without native
        // drawable tinting.
        final Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
        DrawableCompat.setTintList(wrappedDrawable, colors);
        return wrappedDrawable;
    }


    private void messageLongClick(View view, String targetId, UIMessage uiMessage, FileMessage
            fileMessage,String extra,String content) {
        // Target ids starting with "private_" are handled by setMiliaoMessageLongClick and never
        // show the options popup.
        if (targetId.startsWith("private_")) {
            setMiliaoMessageLongClick(uiMessage, fileMessage,extra);
        } else {
            try{
                // No popup while multi-select checkboxes are shown, or for unite-style rows.
                if( RongContext.getInstance().getMessageListAdapter().isShowCheckbox()){
                    return;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
            if(!uiMessage.isUniteStyle()){
            List<MessageItemLongClickAction> messageItemLongClickActions
                    = MessageItemLongClickActionManager.getInstance().getMessageItemLongClickActions(uiMessage);
            OptionsPopupDialog.newInstance(view.getContext()
            ).setOptionsPopupDialogListener(new OptionsPopupDialog.OnOptionsItemClickedListener() {
                @Override
                public void onOptionsItemClicked(int which) {
                    // which indexes the action list fetched for this message, so the popup entries
                    // must be in the same order as that list.
                    messageItemLongClickActions.get(which).listener.onMessageItemLongClick(view.getContext(), view, uiMessage);
                }
            }).showNew(view, uiMessage);
            }

        }
    }

    private void setMiliaoMessageLongClick(UIMessage uiMessage, FileMessage fileMessage,String extra) {
    }

    private boolean isUseVideoThumbnail(){
        // Returns false when no app config is loaded.
        return WeaverApplication.config!=null && WeaverApplication.config.video_thumbnail;
    }
}
