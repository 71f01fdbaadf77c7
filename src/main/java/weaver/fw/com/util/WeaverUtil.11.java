package weaver.fw.com.util;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.zalmevel.platform.sqlite.EM_DBHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.StringUtil;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.widget.provider.EncrptyFileInputProvider;
import com.talrilia.imkit.widget.provider.FileInputProvider;
import com.talrilia.imkit.widget.provider.InputProvider;
import com.talrilia.imkit.widget.provider.LocationInputProvider;
import com.talrilia.imkit.widget.provider.MiConversationInputProvider;
import com.talrilia.imkit.widget.provider.NoticeInputProvider;
import com.talrilia.imkit.widget.provider.PenPaintInputProvider;
import com.talrilia.imkit.widget.provider.RedPacketMsgInputProvider;
import com.talrilia.imkit.widget.provider.ShakeExtendProvider;
import com.talrilia.imkit.widget.provider.VoiceInputExtendProvider;
import com.talrilia.message.BiDaNotificationMessage;
import com.talrilia.message.CommonNotifyMsg;
import com.talrilia.message.MsgStatusTagMessage;
import com.talrilia.message.QuiteDiscussionMsg;
import com.talrilia.message.ShakeMessage;
import com.talrilia.message.TextMessage;
import com.talrilia.message.VoteInfomationNotifyMessage;
import com.talrilia.voice.SwVoiceInputProvider;
import com.talrilia.voice.SwVoiceMeetingInputProvider;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.apache.commons.lang3.StringUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.provider.MessageCollectInputProvider;
import weaver.fw.com.provider.QuickCreateDingInputProvider;
import weaver.fw.com.provider.UserCardInputProvider;

/**
 * Static setup for the IM layer: one receive listener, the input extension panels for discussion
 * and private chats, and a GPS hardware check.
 */
public class WeaverUtil {

    /**
     * Registers the receive listener, then builds the extension providers. The given context is
     * used for the local broadcasts the listener sends.
     */
    public static void initDefaultListener(final Context context) {
        RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {

            @Override
            public boolean onReceived(Message message, int i) {
                MessageContent content = message.getContent();
                String ryudid = RongContext.getInstance().sharedPreferences.getString("ryudid", "");
                String targetId = message.getTargetId();
                MessageTag messageTag = content.getClass().getAnnotation(MessageTag.class);
                //发送出去的消息 记录已读数据
                if(message.getMessageDirection() == Message.MessageDirection.SEND && messageTag.flag()==3){
                    String extra = null;
                    try {
                        // Reflection is used because getExtra is looked up on the concrete content
                        // class. If a class has no public getExtra, or it returns something other
                        // than a String, the error is logged, extra stays null, and nothing is
                        // recorded.
                        Method getExtraMethod = content.getClass().getMethod("getExtra");
                        extra = (String) getExtraMethod.invoke(content);
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if(extra!=null) {
                        String msg_id = null;
                        String msg_reciver_ids = null;
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            msg_id = ActivityUtil.getDataFromJson(jsonObject, "msg_id");
                            msg_reciver_ids = ActivityUtil.getDataFromJson(jsonObject, "receiverids");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (StringUtil.isNotEmpty(msg_id) && StringUtil.isNotEmpty(msg_reciver_ids)) {
                            Map<String, String> messageReadData = new HashMap<>();
                            messageReadData.put("conversation_id", targetId);
                            messageReadData.put("msg_only_uuid", msg_id);
                            messageReadData.put("msg_reciver_ids", msg_reciver_ids);
                            MessageUtils.setMessageReadData(msg_id,messageReadData);
                        }
                    }
                }
                if( content instanceof TextMessage &&Conversation.ConversationType.DISCUSSION == message.getConversationType()) {
                    TextMessage textMessage = (TextMessage) content;
                    String extra = textMessage.getExtra();
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(extra);
                        String msg_at_userid = ActivityUtil.getDataFromJson(jsonObject, "msg_at_userid");
                        if(StringUtil.isNotEmpty(msg_at_userid)){
                            msg_at_userid = jsonObject.getString("msg_at_userid");
                            // getString throws if msg_id is absent, and the catch below then skips
                            // the @ cache for this message.
                            String msg_at_id = jsonObject.getString("msg_id");
                            String[] split_userids = msg_at_userid.split(",");
                            String current_msg_userId = RongContext.getInstance().sharedPreferences.getString("current_msg_userId","");
                            // A user matches if the id equals current_msg_userId, or if id|ryudid
                            // equals it, ignoring case. msg_at_all counts only for received
                            // messages, so sending an @all does not mark the sender. The loop
                            // stops at the first match, so the cache is filled at most once per
                            // message.
                            for (String userid : split_userids) {
                                if (userid.equalsIgnoreCase(current_msg_userId)) {
                                    WeaverUtil.initMessageAtCache(message,msg_at_id,textMessage);
                                    break;
                                } else if ((userid + "|" + ryudid).equalsIgnoreCase(current_msg_userId)) {
                                    WeaverUtil.initMessageAtCache(message,msg_at_id,textMessage);
                                    break;
                                } else if ("msg_at_all".equals(userid)) {
                                    if(message.getMessageDirection() == Message.MessageDirection.RECEIVE){
                                        WeaverUtil.initMessageAtCache(message,msg_at_id,textMessage);
                                        break;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A discussion text message returns here, so it never reaches the ding, status
                    // or vote branches. The result is true only when i is positive.
                    return i>0 ? true : false;
                }

                //弊答确认消息
                if (content instanceof BiDaNotificationMessage) {
                    // Sender ids take the form userid|ryudid; removing the suffix leaves the plain
                    // id. For example, with ryudid "abc", the sender "1234|abc" becomes "1234".
                    String sentUserId = message.getSenderUserId().replace("|" + ryudid, "");
                    BiDaNotificationMessage notificationMessage = (BiDaNotificationMessage) content;
                    try {
                        JSONObject jsonObject = new JSONObject(notificationMessage.getExtra());
                        String ding_id = MessageUtils.getDataFromJson(jsonObject, "ding_id");
                        String ding_title = MessageUtils.getDataFromJson(jsonObject, "ding_title");
                        String msgId = MessageUtils.getDataFromJson(jsonObject, "messageid");
                        //插入数据库 及关联更新
                        Map<String, String> dings = new HashMap<>();
                        dings.put("conversationid", message.getTargetId());
                        dings.put("messageId", msgId);
                        dings.put("service_ding_msgId", ding_id);
                        dings.put("ding_sendId", WeaverApplication.config.contacts.userId);
                        dings.put("ding_confirm", "true");
                        dings.put("ding_content", ding_title);
                        dings.put("ding_time", message.getSentTime() + "");
                        dings.put("ding_reciver", sentUserId);
                        EM_DBHelper.getEMDBHelper().insert("DingWork", dings);
                        MessageDatabaseManager.getInstance().updateDingDataBySure(sentUserId, msgId);
                        Intent it = new Intent("Ding_Updata_tag");
                        it.putExtra("targetid", message.getTargetId());
                        it.putExtra("MSG",message);
                        it.putExtra("msg_id",msgId);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                } else if(content instanceof CommonNotifyMsg) {
                    CommonNotifyMsg commonNotifyMsg = (CommonNotifyMsg)content;
                    String extra = commonNotifyMsg.getContent();
                    try {
                        JSONObject json_extra = new JSONObject(extra);
                        JSONObject para = json_extra.getJSONObject("para");
                        JSONObject dings = ActivityUtil.getJSONFromJson(para,"ding");

                        String ding_msg_id = ActivityUtil.getDataFromJson(dings,"id");
                        String ding_content = ActivityUtil.getDataFromJson(dings,"content");
                        String ding_time = ActivityUtil.getDataFromJson(dings,"operateDate");
                        String conversationId = ActivityUtil.getDataFromJson(dings,"scopeid");
                        String msg_id = ActivityUtil.getDataFromJson(dings,"messageid");
                        String sendId = ActivityUtil.getDataFromJson(dings,"sendid");
                        JSONArray ding_reciver = ActivityUtil.getArrDataFromJson(dings, "dingRecivers");
                        JSONArray dingReplys = ActivityUtil.getArrDataFromJson(dings, "dingReplys");
                        String replyUpdate = ActivityUtil.getDataFromJson(dings,"replyUpdate");//是否回复更新了
                        //单引号转义 避免拼接到条件语句中出错
                        String escapedDingMsgId = String.valueOf(ding_msg_id).replace("'", "''");
                        //插入弊答 先删除再插入 防止重复
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                        EM_DBHelper.getEMDBHelper().delete("DingWork","service_ding_msgId = '"+escapedDingMsgId+"'");
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                        EM_DBHelper.getEMDBHelper().delete("DingReply","servicer_dingId = '"+escapedDingMsgId+"'");
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().beginTransactionNonExclusive();
                        boolean has_delete_message_data = false;
                        for(int j=0;j<ding_reciver.length();j++){
                            JSONObject jsonObject = ding_reciver.getJSONObject(j);
                            String confirm = ActivityUtil.getDataFromJson(jsonObject, "confirm");
                            String userid = ActivityUtil.getDataFromJson(jsonObject, "userid");
                            //每个接收人单条插入到数据库
                            Map<String, String> dings_temp = new HashMap<>();
                            dings_temp.put("conversationid", conversationId);
                            dings_temp.put("messageId", msg_id);
                            dings_temp.put("service_ding_msgId", ding_msg_id);
                            dings_temp.put("ding_sendId",sendId);
                            dings_temp.put("ding_confirm", confirm);
                            dings_temp.put("ding_content", ding_content);
                            dings_temp.put("ding_time", ding_time);
                            dings_temp.put("ding_reciver", userid);
                            EM_DBHelper.getEMDBHelper().insert("DingWork", dings_temp);
                            // The message data is updated at most once per notification, on the
                            // first receiver whose confirm is "true". The whole receiver array is
                            // passed in, not that one user id.
                            if("true".equals(confirm) && !has_delete_message_data) {
                                MessageDatabaseManager.getInstance().updateDingDataBySure(ding_reciver,msg_id);
                                has_delete_message_data = true;
                            }
                        }
                        for(int k=0;k<dingReplys.length();k++){
                            JSONObject jsonObject = dingReplys.getJSONObject(k);
                            String ding_confirm = ActivityUtil.getDataFromJson(jsonObject, "content");
                            String reply_date = ActivityUtil.getDataFromJson(jsonObject, "operate_date");
                            String reply_user_id = ActivityUtil.getDataFromJson(jsonObject, "userid");
                            String dingid = ActivityUtil.getDataFromJson(jsonObject, "dingid");
                            Map<String, String> dings_temp = new HashMap<>();
                            dings_temp.put("reply_content",ding_confirm);
                            dings_temp.put("reply_date",reply_date);
                            dings_temp.put("reply_user_id",reply_user_id);
                            dings_temp.put("servicer_dingId",dingid);
                            EM_DBHelper.getEMDBHelper().insert("DingReply",dings_temp);

                        }
                        // Commits all receiver and reply inserts together. The message row is
                        // updated only after this commit.
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().setTransactionSuccessful();
                        EM_DBHelper.getEMDBHelper().getSQLDatabase().endTransaction();
                        MessageDatabaseManager.getInstance().updateBingMessageData(msg_id,commonNotifyMsg);
                        Intent it = new Intent("Ding_Updata_tag");
                        it.putExtra("targetid", message.getTargetId());
                        it.putExtra("MSG",message);
                        it.putExtra("msg_id",msg_id);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                        //如果有回复更新 通知弊答中心的回复界面
                        if("true".equals(replyUpdate)) {
                            Intent it3 = new Intent("Ding_Reply_Update_Tag");
                            it3.putExtra("service_ding_id", ding_msg_id);//更新回复的 弊答id
                            context.sendBroadcast(it3);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if(content instanceof MsgStatusTagMessage){
                    MsgStatusTagMessage statusMessage = (MsgStatusTagMessage)content;
                    // The content "ding" marks a ding confirmation. Any other content is a
                    // comma-separated list of message ids that the sender has read.
                    if(statusMessage.getContent().equals("ding")){
                        //ding status
                        String extra = statusMessage.getExtra();
                        String sentUserId = message.getSenderUserId().replace("|" + ryudid, "");

                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            String ding_id = MessageUtils.getDataFromJson(jsonObject, "ding_id");
                            String msgId = MessageUtils.getDataFromJson(jsonObject, "messageid");
                            //插入数据库 及关联更新
                            Map<String, String> dings = new HashMap<>();
                            dings.put("conversationid", message.getTargetId());
                            dings.put("messageId", msgId);
                            dings.put("service_ding_msgId", ding_id);
                            // The status message carries no title, so the ding content is stored
                            // empty.
                            dings.put("ding_sendId", WeaverApplication.config.contacts.userId);
                            dings.put("ding_confirm", "true");
                            dings.put("ding_content", "");
                            dings.put("ding_time", message.getSentTime() + "");
                            dings.put("ding_reciver", sentUserId);
                            EM_DBHelper.getEMDBHelper().insert("DingWork", dings);
                            MessageDatabaseManager.getInstance().updateDingDataBySure(sentUserId, msgId);
                            Intent it = new Intent("Ding_Updata_tag");
                            it.putExtra("targetid", message.getTargetId());
                            it.putExtra("MSG",message);
                            it.putExtra("msg_id",msgId);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        //status read count update
                        String msgRecordFrom = message.getSenderUserId();
                        try {
                            // Read receipts from the current user's own ids, such as "1234|abc"
                            // when userId is "1234", are ignored and return false. If reading the
                            // config throws, the error is logged and processing continues.
                            if(StringUtil.isNotEmpty(msgRecordFrom) && msgRecordFrom.startsWith(WeaverApplication.config.contacts.userId+"|")){
                                return false;
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        String todoAllId = statusMessage.getContent();
                        String[] split = todoAllId.split(",");
                        List<String> msgTodoIds = new ArrayList<>();
                        for (String msgTodoId : split) {
                            // Ids that already have local read data are updated in place. The rest
                            // are collected and fetched in one batch after the loop.
                            Map<String, String> messageReadData = MessageUtils.getMessageReadData(msgTodoId);
                            if(messageReadData!=null && messageReadData.size()>0){
                                String sentUserId = message.getSenderUserId().replace("|" + ryudid, "");
                                String has_read_user_ids = messageReadData.get("has_read_user_ids");
                                List<String> hasReadUserIdsList = null;
                                // A stored value of the literal text "null" counts as having no
                                // readers yet.
                                if(StringUtil.isNotEmpty(has_read_user_ids) && !"null".equals(has_read_user_ids)) {
                                    hasReadUserIdsList = new ArrayList<String>(Arrays.asList(has_read_user_ids.split(",")));
                                }
                                String has_read_user_ids_update_param = null;
                                if(hasReadUserIdsList!=null){
                                    // A reader already in the list produces no update and no
                                    // broadcast. For example, "u1,u2" plus u3 becomes "u1,u2,u3",
                                    // but u2 again leaves it unchanged.
                                    if(!hasReadUserIdsList.contains(sentUserId)){
                                        hasReadUserIdsList.add(sentUserId);
                                        has_read_user_ids_update_param = StringUtils.join(hasReadUserIdsList, ",");
                                    }
                                }else {
                                    List<String> tempList = new ArrayList<>();
                                    tempList.add(sentUserId);
                                    has_read_user_ids_update_param = StringUtils.join(tempList, ",");
                                }
                                if(!StringUtil.isEmpty(has_read_user_ids_update_param)){
                                    Map<String, String> messageStatusRead = new HashMap<>();
                                    messageStatusRead.put("has_read_user_ids", has_read_user_ids_update_param);
                                    MessageUtils.updateMessageReadData(msgTodoId,messageStatusRead);
                                    //刷新message
                                    Intent it = new Intent("Msg_Read_Status_Change");
                                    it.putExtra("status_msgid",msgTodoId);//广播回去 消息ID
                                    LocalBroadcastManager.getInstance(WeaverApplication.application).sendBroadcast(it);
                                    //主聊天页面刷新未读数
                                    if(targetId.contains("|") && !(targetId.startsWith("s_") || targetId.startsWith("a_"))){
                                        MessageUtils.setMMKV_data(msgTodoId,"1");
                                        RongContext.getInstance().getEventBus().post(new Event.refreshConversationUnreadEvent(targetId, Conversation.ConversationType.PRIVATE));
                                    }
                                }
                            } else {
                                msgTodoIds.add(msgTodoId);
                            }
                        }
                        if(msgTodoIds.size()>0) {
                            MessageUtils.getAndInsertMessageReadCountData(targetId,msgTodoIds);
                        }
                    }
                } else if(content instanceof QuiteDiscussionMsg) {
                    QuiteDiscussionMsg quiteDiscussionMsg = (QuiteDiscussionMsg)content;
                    String msgContent = quiteDiscussionMsg.getContent();
                    // The message content is the id of the discussion to remove.
                    RongIM.getInstance().removeConversation(Conversation.ConversationType.DISCUSSION,msgContent);
                } else if(content instanceof ShakeMessage) {
                    ShakeMessage shakeMessage = (ShakeMessage)content;
                    String extra = shakeMessage.getExtra();
                    if(StringUtil.isNotEmpty(extra)) {
                        try {
                            JSONObject jsonObject = new JSONObject(extra);
                            String pushType = ActivityUtil.getDataFromJson(jsonObject,"pushType");
                            if(StringUtil.isNotEmpty(pushType) && pushType.equals("weaver_shakeMsg")) {
                                ShakeMessage msg = (ShakeMessage)content;
                                //发送抖一抖广播
                                Intent it = new Intent("shake_message_brocast");
                                it.putExtra("shake_targetId",message.getTargetId());
                                LocalBroadcastManager.getInstance(context).sendBroadcast(it);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Shake messages return the same way as discussion text, whether or not the
                    // broadcast was sent. Only a pushType of weaver_shakeMsg triggers the
                    // broadcast.
                    return i>0?true:false;
                } else if(content instanceof VoteInfomationNotifyMessage) {
                    VoteInfomationNotifyMessage voteMsg = (VoteInfomationNotifyMessage)content;
                    String extra = voteMsg.getExtra();
                    try {
                        JSONObject jsonObject = new JSONObject(extra);
                        String notiType = ActivityUtil.getDataFromJson(jsonObject, "notiType");
                        String senderId = ActivityUtil.getDataFromJson(jsonObject, "senderid");
                        String sharer = ActivityUtil.getDataFromJson(jsonObject, "sharer");//这个身份 也不接收通知
                        // A vote notice returns true unless the current user is its sender or
                        // sharer. Deadline notices and unknown types return false.
                        if("noti_vote".equals(notiType)) {
                            if(!(Constants.config.contacts.userId.equals(senderId) || Constants.config.contacts.userId.equals(sharer))) {
                                return true;
                            } else {
                                return false;
                            }
                        } else if("noti_voteDeadline".equals(notiType)) {
                            return false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Every branch that does not return earlier ends up returning false.
                return false;
            }
        });

        // Each provider is created once, and the same instance is placed in both lists where both
        // chat types offer it.
        SwVoiceInputProvider swVoiceInputProvider = new SwVoiceInputProvider(RongContext.getInstance());
        SwVoiceMeetingInputProvider swVoiceMeetingInputProvider = new SwVoiceMeetingInputProvider(RongContext.getInstance());//语音会议
        LocationInputProvider locationInputProvider = new LocationInputProvider(RongContext.getInstance());//地理位置
        FileInputProvider fileInputProvider = new FileInputProvider(RongContext.getInstance());//文件
        EncrptyFileInputProvider encrptyFileInputProvider = new EncrptyFileInputProvider(RongContext.getInstance());//机密文件
        MiConversationInputProvider miConversationInputProvider = new MiConversationInputProvider(RongContext.getInstance());//密聊
        UserCardInputProvider cardInputProvider = new UserCardInputProvider(RongContext.getInstance());//个人名片
        MessageCollectInputProvider messageCollectInputprovider = new MessageCollectInputProvider(RongContext.getInstance());//消息收藏
        QuickCreateDingInputProvider quickCreateDingInputProvider = new QuickCreateDingInputProvider(RongContext.getInstance());//快速创建弊答
        RedPacketMsgInputProvider redPacketMsgInputProvider = new RedPacketMsgInputProvider(RongContext.getInstance());//红包
        ShakeExtendProvider shakeExtendProvider = new ShakeExtendProvider(RongContext.getInstance());//抖一抖
        NoticeInputProvider noticeInputProvider = new NoticeInputProvider(RongContext.getInstance());//通知
        VoiceInputExtendProvider voiceInputExtendProvider = new VoiceInputExtendProvider(RongContext.getInstance());//语音输入
        PenPaintInputProvider penPaintInputProvider = new PenPaintInputProvider(RongContext.getInstance());//手写板


        //群聊功能
        List<InputProvider.ExtendProvider> list1 = new ArrayList<>();
        List<InputProvider.ExtendProvider> list2 = new ArrayList<>();//私聊功能
        list1.add(locationInputProvider);
        list2.add(locationInputProvider);
        list1.add(fileInputProvider);
        list2.add(fileInputProvider);
        list2.add(encrptyFileInputProvider);
        list1.add(encrptyFileInputProvider);
        list2.add(cardInputProvider);//名片
        list1.add(cardInputProvider);//名片
        list2.add(messageCollectInputprovider);
        list1.add(messageCollectInputprovider);
        list2.add(quickCreateDingInputProvider);
        list1.add(quickCreateDingInputProvider);
        list1.add(redPacketMsgInputProvider);
        list2.add(redPacketMsgInputProvider);
        list2.add(shakeExtendProvider);//私聊的抖一抖
        list2.add(swVoiceInputProvider);
        list1.add(swVoiceMeetingInputProvider);//会议
        list2.add(voiceInputExtendProvider);//私聊的语音输入
        list1.add(voiceInputExtendProvider);
        list2.add(miConversationInputProvider);
        list1.add(noticeInputProvider);
        list2.add(penPaintInputProvider);
        list1.add(penPaintInputProvider);


        // The lists are copied into arrays because resetInputExtensionProvider takes arrays, one
        // per conversation type.
        InputProvider.ExtendProvider[] inputProviders1 = new InputProvider.ExtendProvider[list1.size()];
        InputProvider.ExtendProvider[] inputProviders2 = new InputProvider.ExtendProvider[list2.size()];
        for(int i=0;i<list1.size();i++){
            inputProviders1[i] = list1.get(i);
        }
        for(int i=0;i<list2.size();i++){
            inputProviders2[i] = list2.get(i);
        }
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.DISCUSSION, inputProviders1);
        RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, inputProviders2);
    }
    //上面是注册RongIM
    public static void initRongIMTemplate(Context applicationContext) {
        try {
            initDefaultListener(applicationContext);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reports whether a GPS provider exists at all, not whether it is enabled. Returns false when
     * the manager or its provider list is null, or when the lookup throws.
     */
    public static boolean hasGPSDevice(Context context) {
        try{
            final LocationManager mgr = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (mgr == null)
                return false;
            final List<String> providers = mgr.getAllProviders();
            if (providers == null)
                return false;
            return providers.contains(LocationManager.GPS_PROVIDER);
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;

    }
    }
