/*
 * Wraps the client's outgoing XMPP traffic behind one lazily created instance. Most methods build
 * an IQ packet from their arguments, set its GET or SET type and pass it, with the caller's
 * OnMessageSendStatueCallBack, to TalriLiaProvider.sendImIqPacket. sendSingleMessage and
 * sendMulMessage instead turn a MessageContent into a JSON payload addressed to a user or group
 * JID and pass it to TalriLiaProvider.sendImChatMessage. Pending callbacks live in a shared list
 * that only operationMessageCallBackList touches: it adds them, resolves them by messageId on
 * success or failure, and fails those that wait too long. A background TimeOutThread posts a tick
 * every 20 seconds to a main-looper handler, which runs that timeout scan and lets the thread stop
 * once the list is empty.
 */
package com.zalmevel.platform.xmpp;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.zalmevel.app.emlib.im.TalriLiaProvider;
import com.zalmevel.platform.exception.TimeOutException;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.iq.AddGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupAdminIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupIconIQ;
import com.zalmevel.platform.xmpp.iq.ChangeGroupNameIQ;
import com.zalmevel.platform.xmpp.iq.CommonMembersAddGroupUserIQ;
import com.zalmevel.platform.xmpp.iq.CreateGroupIQ;
import com.zalmevel.platform.xmpp.iq.CreateGroupWordsIQ;
import com.zalmevel.platform.xmpp.iq.CreateVoiceIQ;
import com.zalmevel.platform.xmpp.iq.DeleteDingIQ;
import com.zalmevel.platform.xmpp.iq.DeleteDiscussionAllFlags;
import com.zalmevel.platform.xmpp.iq.DeleteDiscussionFlagIQ;
import com.zalmevel.platform.xmpp.iq.DeleteGroupManagerIQ;
import com.zalmevel.platform.xmpp.iq.DeleteGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.DisbandGroupIQ;
import com.zalmevel.platform.xmpp.iq.ExitGroupIQ;
import com.zalmevel.platform.xmpp.iq.GetAllGroupNoticesIQ;
import com.zalmevel.platform.xmpp.iq.GetBiDaMessageCountIQ;
import com.zalmevel.platform.xmpp.iq.GetConversationIQ;
import com.zalmevel.platform.xmpp.iq.GetDingDetailIQ;
import com.zalmevel.platform.xmpp.iq.GetDiscussionByMemberIdsIQ;
import com.zalmevel.platform.xmpp.iq.GetDiscussionFlagIQ;
import com.zalmevel.platform.xmpp.iq.GetGroupMembersIQ;
import com.zalmevel.platform.xmpp.iq.GetHistoryMessagesIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageByTypeIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageReadCountIQ;
import com.zalmevel.platform.xmpp.iq.GetMessageReadInfoIQ;
import com.zalmevel.platform.xmpp.iq.GetMyConversationAllIQ;
import com.zalmevel.platform.xmpp.iq.GetNoticesIQ;
import com.zalmevel.platform.xmpp.iq.GetPrivateEncrptyGroupIQ;
import com.zalmevel.platform.xmpp.iq.GetPushKeysIQ;
import com.zalmevel.platform.xmpp.iq.GetPushSettingIQ;
import com.zalmevel.platform.xmpp.iq.GetUniteMessageIQ;
import com.zalmevel.platform.xmpp.iq.GetUserOnLineStatusIQ;
import com.zalmevel.platform.xmpp.iq.MessageCollectIQ;
import com.zalmevel.platform.xmpp.iq.PCLoginMsgIQ;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.zalmevel.platform.xmpp.iq.PushSettingIQ;
import com.zalmevel.platform.xmpp.iq.QRCodeAddGroupUserIQ;
import com.zalmevel.platform.xmpp.iq.RequestAllHistoryMessageIQ;
import com.zalmevel.platform.xmpp.iq.SaveUniteMessageIQ;
import com.zalmevel.platform.xmpp.iq.SearchMessageContainsIQ;
import com.zalmevel.platform.xmpp.iq.SearchMessageIQ;
import com.zalmevel.platform.xmpp.iq.SeeHistoryMessageIQ;
import com.zalmevel.platform.xmpp.iq.SetAppPushIQ;
import com.zalmevel.platform.xmpp.iq.SetDisableMsgReadIQ;
import com.zalmevel.platform.xmpp.iq.SetDisableWordsIQ;
import com.zalmevel.platform.xmpp.iq.SetDiscussionFlagIQ;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ;
import com.zalmevel.platform.xmpp.iq.SetEncrptyGroupIQ.GroupEncrptyType;
import com.zalmevel.platform.xmpp.iq.SetFlagsByIdIQ;
import com.zalmevel.platform.xmpp.iq.SetGroupAtAllUserIQ;
import com.zalmevel.platform.xmpp.iq.SetGroupManagerIQ;
import com.zalmevel.platform.xmpp.iq.SetGroupNoticeStatusIQ;
import com.zalmevel.platform.xmpp.iq.SetMaxGroupMemberIQ;
import com.zalmevel.platform.xmpp.iq.SetNoticeIQ;
import com.zalmevel.platform.xmpp.iq.UnRegisterPushIQ;
import com.zalmevel.platform.xmpp.iq.getReplyMessageIQ;
import com.zalmevel.platform.xmpp.iq.requestGroupPerssmionIQ;
import com.zalmevel.platform.xmpp.params.CreateGroupParams;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.message.ImageMessage;
import com.talrilia.message.LocationMessage;
import com.talrilia.message.VoiceMessage;

import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ.Type;
import org.json.JSONObject;

import weaver.fw.com.WeaverApplication;
import weaver.fw.com.weaverlibrary.R;

/**
 * 封装接受到的xmpp同步回调 和 各种 发送消息封装
 */
public class XmppClient {
	/**
	 * Callbacks waiting for a result, in registration order. An entry leaves the list when a
	 * matching success or failure arrives, or when the timeout scan fails it. Every read and write
	 * happens inside the synchronized operationMessageCallBackList.
	 */
	private List<OnMessageSendStatueCallBack> messagesCallBackList = new LinkedList<OnMessageSendStatueCallBack>();
	
	/**
	 * The single shared instance, created on the first getInstance call and reused after that.
	 */
	private static XmppClient instance;
	
	/**
	 * Bound to the main looper, so every timeout scan runs on the UI thread. The message's
	 * contents are ignored: any message it receives triggers operation 3.
	 */
	private Handler outTimeHandler = new Handler(Looper.getMainLooper()) {
		// Goes through the synchronized entry point, so the scan takes the instance monitor like
		// every other change to the callback list.
		public void handleMessage(android.os.Message msg) {
			operationMessageCallBackList(3, null);
		};
	};
	
	/**
	 * The running timeout thread, or null when none runs. It is volatile because TimeOutThread
	 * reads it in its loop while operationMessageCallBackList sets and clears it from other
	 * threads. Clearing it is how the loop is told to stop.
	 */
	private volatile Thread timeOutThread;
	
	/**
	 * Ticks every 20 seconds for as long as it is still the thread recorded in timeOutThread.
	 * After case 3 clears the field, the loop only notices at its next condition check, so one
	 * more tick may be posted first. If a new registration has started a fresh thread by then,
	 * this one exits because it no longer matches.
	 */
	class TimeOutThread extends Thread {
		public void run() {
			try {
				// 当前线程不再是记录的超时线程时退出
				while (timeOutThread == this) {
					try {
						// An interrupt or other exception during the sleep is printed and the tick
						// is still posted, so that interval can be shorter than 20 seconds.
						Thread.sleep(20 * 1000);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					// Hands the scan to the main-thread handler instead of running it on this
					// thread.
					outTimeHandler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	}
	
	private XmppClient() {
	}
	
	/**
	 * Creates the instance on first use and returns that same object on every later call.
	 */
	public static XmppClient getInstance() {
		if (null == instance) {
			instance = new XmppClient();
		}
		
		return instance;
	}
	
	/**
	 * 建立语音
	 */
	public synchronized void CreateVoice(String chartname, String type, List<String> members,
	        OnMessageSendStatueCallBack messageCallBack) {
		// Builds a voice-chat IQ from the chat name, type and member list and sends it as SET. In
		// this IQ wrapper and the others below, an exception while building or handing off the
		// packet is caught and printed, and this method does not pass it on to messageCallBack.
		try {
			CreateVoiceIQ iq = new CreateVoiceIQ(chartname, type, members);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取我的会话列表(包含我创建的群组和我参与的讨论组)
	 */
	public synchronized void getMyConversationDataForAddress(String userId, int page, int pageSize,
	        OnMessageSendStatueCallBack messageCallBack) {
		// Requests one page of the user's conversations through the three-argument
		// GetMyConversationAllIQ constructor. getGroupsDataContainsFromServer uses the longer
		// overload of the same IQ.
		try {
			GetMyConversationAllIQ iq = new GetMyConversationAllIQ(userId, page, pageSize);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取所有我创建的群组和我参与的讨论组
	 */
	public synchronized void getGroupsDataContainsFromServer(String userId, int page, int pageSize, String name,
	        String chartType, String chartcategory, long time, long time2, OnMessageSendStatueCallBack messageCallBack) {
		// Uses the same IQ class as getMyConversationDataForAddress. Here the constructor also
		// receives a name, chat type, category and two time values, all passed through unchanged.
		try {
			GetMyConversationAllIQ iq = new GetMyConversationAllIQ(userId, page, pageSize, name, chartType,
			        chartcategory, time, time2);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 搜索全局消息
	 * 
	 * @param userId当前用户
	 * @param keyword查询关键词
	 * @param page下标
	 * @param pageSize每页展示数量
	 */
	public synchronized void getSearchMessageContains(String userId, String keyword, int page, int pageSize,
	        OnMessageSendStatueCallBack messageCallBack) {
		// Runs a global keyword search over messages, paged by page and pageSize, and sends it as
		// a GET request.
		try {
			SearchMessageContainsIQ iq = new SearchMessageContainsIQ(userId, keyword, page, pageSize);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建群组 包含群助手的消息
	 * 
	 * @param params 建群参数
	 */
	public synchronized void createGroup(CreateGroupParams params, OnMessageSendStatueCallBack messageCallBack) {
		// Sends CreateGroupWordsIQ built from params exactly as the caller gave them. Unlike
		// createGroupIQ, it does not rewrite params.encrptyString first.
		try {
			CreateGroupWordsIQ iq = new CreateGroupWordsIQ(params);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 创建群组
	 * 
	 * @param params 建群参数
	 */
	public synchronized void createGroupIQ(CreateGroupParams params, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Writes UNENCRPTY_GROUP into the caller's own params object before the IQ reads it.
			// Any encryption type the caller chose is overwritten, and the caller still sees the
			// change after this method returns.
			params.encrptyString = GroupEncrptyType.UNENCRPTY_GROUP;
			CreateGroupIQ iq = new CreateGroupIQ(params);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 获取群成员
	 * 
	 * @param groupId
	 */
	public synchronized void getGroupMembers(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Queries the member list of one group with a GET request.
			GetGroupMembersIQ iq = new GetGroupMembersIQ(groupId);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改群名
	 * 
	 * @param groupId 群ID
	 * @param newName 新群名
	 */
	public synchronized void changeGroupName(String groupId, String newName,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// groupId and newName go into the IQ unchanged; this method does not check either
			// value.
			ChangeGroupNameIQ iq = new ChangeGroupNameIQ(groupId, newName);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 添加群成员
	 * 
	 * @param groupId
	 * @param list
	 */
	public synchronized void addGroupMembers(String groupId, List<String> list, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Sends the user ids in list for this group in a single SET request.
			AddGroupMembersIQ iq = new AddGroupMembersIQ(groupId, list);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除群成员
	 * 
	 * @param groupId
	 * @param memberUserId
	 */
	
	public synchronized void deleteGroupMembers(String groupId, List<String> memberUserId,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Removal counterpart of addGroupMembers; it takes the ids to remove as a list.
			DeleteGroupMembersIQ iq = new DeleteGroupMembersIQ(groupId, memberUserId);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出群组
	 * 
	 * @param groupId
	 */
	
	public synchronized void exitGroupMembers(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Only the group id is sent. The leaving user is not named in the arguments.
			ExitGroupIQ iq = new ExitGroupIQ(groupId);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 禁止群发消息
	 * 
	 * @param groupId
	 * @param isdisablewords禁止状态
	 */
	public synchronized void setDisableWords(String groupId, String isdisablewords,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// isdisablewords is a string flag passed through as is, with no check on its value
			// here.
			SetDisableWordsIQ iq = new SetDisableWordsIQ(groupId, isdisablewords);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 禁止消息已读未读情况随意查看
	 * 
	 * @param groupId
	 * @param isdisable是否禁止
	 */
	public synchronized void setGroupDisableMsgRead(String groupId, String isdisable,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// isdisable is forwarded as a string together with the group id.
			SetDisableMsgReadIQ iq = new SetDisableMsgReadIQ(groupId, isdisable);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same shape as setGroupDisableMsgRead: a group id plus a string flag, forwarded unchanged in
	 * a SET request.
	 */
	public synchronized void setCommonMembersAddGroupUser(String groupId, String isdisable,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			CommonMembersAddGroupUserIQ iq = new CommonMembersAddGroupUserIQ(groupId, isdisable);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Like setCommonMembersAddGroupUser, but the flag is named isenable and goes to
	 * QRCodeAddGroupUserIQ.
	 */
	public synchronized void setQRCodeAddGroupUser(String groupId, String isenable,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			QRCodeAddGroupUserIQ iq = new QRCodeAddGroupUserIQ(groupId, isenable);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置讨论组人上限
	 * 
	 * @param groupId
	 * @param maxmember 讨论组人员上限
	 */
	
	public synchronized void setMaxGroupMember(String groupId, int maxmember,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// maxmember is an int sent without any range check, so zero or negative values reach
			// the IQ as they are.
			SetMaxGroupMemberIQ iq = new SetMaxGroupMemberIQ(groupId, maxmember);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Builds the push registration IQ from the Android Context alone; this method adds no other
	 * data.
	 */
	public synchronized void registPushType(Context context, OnMessageSendStatueCallBack messageCallBack) {
		try {
			PushRegisterIQ iq = new PushRegisterIQ(context);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * @param deviceId
	 * @param rongToken
	 * @param isPush是否接收通知
	 */
	public synchronized void setIsPush(String deviceId, String rongToken, int isPush,
	        OnMessageSendStatueCallBack messageCallBack) {
		// Returns without calling messageCallBack when StringUtil.isEmpty reports either the
		// device id or the token empty. A caller waiting on the callback then gets no answer.
		if (StringUtil.isEmpty(deviceId) || StringUtil.isEmpty(rongToken)) {
			return;
		}
		
		try {
			// isPush is passed through as an int flag.
			PushSettingIQ iq = new PushSettingIQ(deviceId, rongToken, isPush);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getPushSetting(String deviceId, String rongToken,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Reads the setting for the same device id and token pair. Unlike setIsPush, it sends
			// even when they are empty.
			GetPushSettingIQ iq = new GetPushSettingIQ(deviceId, rongToken);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * app消息是否进行推送
	 * 
	 * @param rongToken
	 * @param messageCallBack
	 */
	public synchronized void setAppMessagePushSetting(String rongToken, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Takes only the token, and has none of the emptiness check that setIsPush applies.
			SetAppPushIQ iq = new SetAppPushIQ(rongToken);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 发送群聊消息
	 * 
	 * @param targetId
	 * @param content
	 * @param messageCallBack
	 */
	public synchronized void sendMulMessage(String targetId, MessageContent content,
	        OnMessageSendStatueCallBack messageCallBack) {
		// A null content returns at once and never touches messageCallBack.
		if (content == null) {
			return;
		}
		// Reuses the message's own uuid as the send id. An empty uuid, or the literal text "null",
		// is replaced with a fresh StringUtil.getUid value.
		String uuid = content.getUuid();
		if (StringUtil.isEmpty(uuid) || "null".equals(uuid)) {
			uuid = StringUtil.getUid();
		}
		
		// Connected path: builds the payload and sends it with a first argument of true. If the
		// content class has no MessageTag annotation, the next line throws; this branch only
		// prints that, so the callback is not notified.
		if (XmppConnection.isConnected()) {
			try {
				// objectName is the value of the content class's MessageTag annotation, and it
				// decides the media handling below.
				String objectName = content.getClass().getAnnotation(MessageTag.class).value();
				JSONObject jsonObject = initXmppJson(content);
				jsonObject.putOpt("objectName", objectName);
				// Stamps sendTime in epoch milliseconds at build time, replacing any sendTime that
				// encode() produced.
				jsonObject.putOpt("sendTime", System.currentTimeMillis());
				// 处理其他消息
				if (("RC:LBSMsg").equals(objectName) || "RC:ImgMsg".equals(objectName) || "RC:VcMsg".equals(objectName)) {
					// Only location, image and voice contents get extra work: their "content"
					// field is replaced by file data encoded as Base64, or by a fallback. Every
					// other type goes out as encode() produced it.
					if ("RC:LBSMsg".equals(objectName)) {
						LocationMessage locationMessage = (LocationMessage) content;
						try {
							String base64 = ActivityUtil.imageToBase64(locationMessage.getImgUri().getPath()
							        .replace("file:///", ""));
							// If the encoded result is empty, the default location drawable is
							// decoded and encoded as a bitmap instead, so a missing map image
							// still gives picture data.
							if (StringUtil.isNotEmpty(base64)) {
								jsonObject.put("content", base64);
							}
							else 
							    jsonObject.put(
							            "content",
							            ActivityUtil.bitmapToBase64(BitmapFactory.decodeResource(WeaverApplication.application
							                    .getResources(), R.drawable.rc_ic_location_item_default)));
						} catch (Exception e) {
							e.printStackTrace();
							// Any failure while reading or encoding leaves a fixed placeholder
							// string in content, and the message is still sent.
							jsonObject.put("content", "ceshi");
						}
					}
					else if ("RC:ImgMsg".equals(objectName)) {
						ImageMessage image = (ImageMessage) content;
						try {
							// Parses the image's extra as JSON. With no thumbnailId, the local
							// thumbnail file is embedded; with one, content is set empty. For
							// example, extra {"thumbnailId":""} embeds the thumbnail, while a
							// non-empty id clears content.
							String extra = image.getExtra();
							JSONObject json = new JSONObject(extra);
							String id = json.optString("thumbnailId", "");
							if (TextUtils.isEmpty(id)) {
								jsonObject.put("content", ActivityUtil.imageToBase64(image.getThumUri().getPath()
								        .replace("file:///", "")));
							}
							else {
								jsonObject.put("content", "");
							}
						} catch (Exception e) {
							// If extra is missing or is not valid JSON, the exception is printed
							// and content keeps whatever encode() put there.
							e.printStackTrace();
						}
					}
					else if ("RC:VcMsg".equals(objectName)) {
						try {
							VoiceMessage voiceMessage = (VoiceMessage) content;
							// Voice follows the image rule with fileId. Without it, the audio file
							// at getUri is encoded with ActivityUtil.imageToBase64 into content;
							// with it, content is left as encoded.
							String extra = voiceMessage.getExtra();
							JSONObject jsonObject1 = new JSONObject(extra);
							String fileId = jsonObject1.optString("fileId", "");
							if (TextUtils.isEmpty(fileId)) {
								jsonObject.put("content",
								        ActivityUtil.imageToBase64(voiceMessage.getUri().getPath().replace("file:///", "")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				TalriLiaProvider.sendImChatMessage(true, targetId + "@group." + XmppConnection.SERVER_DOMAIN,
				        jsonObject, uuid, messageCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			// Offline path: nothing happens unless a callback was given. With one, the connection
			// status is first forced to disconnected, then the same payload is built and handed
			// over with a first argument of false.
			if (null != messageCallBack) {
				setDisConnecttedStatusTitle();
				try {
					String objectName = content.getClass().getAnnotation(MessageTag.class).value();
					JSONObject jsonObject = initXmppJson(content);
					jsonObject.putOpt("objectName", objectName);
					jsonObject.putOpt("sendTime", System.currentTimeMillis());
					// 处理其他消息
					if (("RC:LBSMsg").equals(objectName) || "RC:ImgMsg".equals(objectName)
					        || "RC:VcMsg".equals(objectName)) {
						if ("RC:LBSMsg".equals(objectName)) {
							LocationMessage locationMessage = (LocationMessage) content;
							// Unlike the connected path, this location branch has no fallback for
							// an empty result and no inner try. A failure here goes to the outer
							// catch, which reports onFailed.
							String base64 = ActivityUtil.imageToBase64(locationMessage.getImgUri().getPath()
							        .replace("file:///", ""));
							jsonObject.put("content", base64);
						}
						else if ("RC:ImgMsg".equals(objectName)) {
							try {
								ImageMessage image = (ImageMessage) content;
								String extra = image.getExtra();
								JSONObject json = new JSONObject(extra);
								String id = json.optString("thumbnailId", "");
								if (TextUtils.isEmpty(id)) {
									jsonObject.put("content", ActivityUtil.imageToBase64(image.getThumUri().getPath()
									        .replace("file:///", "")));
								}
								else {
									jsonObject.put("content", "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if ("RC:VcMsg".equals(objectName)) {
							try {
								VoiceMessage voiceMessage = (VoiceMessage) content;
								String extra = voiceMessage.getExtra();
								JSONObject jsonObject1 = new JSONObject(extra);
								String fileId = jsonObject1.optString("fileId", "");
								if (TextUtils.isEmpty(fileId)) {
									jsonObject.put("content", ActivityUtil.imageToBase64(voiceMessage.getUri().getPath()
									        .replace("file:///", "")));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					TalriLiaProvider.sendImChatMessage(false, targetId + "@group." + XmppConnection.SERVER_DOMAIN,
					        jsonObject, uuid, messageCallBack);
				} catch (Exception e) {
					e.printStackTrace();
					// onFailed gets the callback's own messageId and a null error object.
					messageCallBack.onFailed(messageCallBack.messageId, null);
				}
				
			}
		}
	}
	
	/**
	 * Builds the base JSON payload: the bytes from encode() are decoded with the platform default
	 * charset and parsed. If encode() throws, returns null, or yields text that is not a JSON
	 * object, an empty JSONObject is returned instead, so callers never receive null.
	 */
	private JSONObject initXmppJson(MessageContent content) {
		byte[] contentBytes = null;
		try {
			contentBytes = content.encode();
		} catch (Exception e) {
			e.printStackTrace();
		}
		JSONObject jsonObject = null;
		try {
			jsonObject = contentBytes != null ? new JSONObject(new String(contentBytes)) : new JSONObject();
		} catch (Exception e) {
			e.printStackTrace();
			jsonObject = new JSONObject();
		}
		return jsonObject;
	}
	
	/**
	 * 发送单聊消息
	 * 
	 * @param targetId
	 * @param content
	 * @param messageCallBack
	 */
	public synchronized void sendSingleMessage(String targetId, MessageContent content,
	        OnMessageSendStatueCallBack messageCallBack) {
		// Follows the same flow as sendMulMessage; only the private_ handling and the target JID
		// differ.
		if (content == null) {
			return;
		}
		// 去掉targetId的private_前缀
		if (targetId.startsWith("private_")) {
			// String.replace removes every occurrence, not just the leading one, so
			// "private_a_private_b" becomes "a_b". A null targetId throws on the startsWith check
			// above, outside any try, so that exception reaches the caller.
			targetId = targetId.replace("private_", "");
		}
		String uuid = content.getUuid();
		if (StringUtil.isEmpty(uuid) || "null".equals(uuid)) {
			uuid = StringUtil.getUid();
		}
		// The connected and offline branches match sendMulMessage, including the offline-only
		// onFailed report and the location branch that has no fallback when offline.
		if (XmppConnection.isConnected()) {
			try {
				String objectName = content.getClass().getAnnotation(MessageTag.class).value();
				JSONObject jsonObject = initXmppJson(content);
				jsonObject.putOpt("objectName", objectName);
				jsonObject.putOpt("sendTime", System.currentTimeMillis());
				// 处理其他消息
				if (("RC:LBSMsg").equals(objectName) || "RC:ImgMsg".equals(objectName) || "RC:VcMsg".equals(objectName)) {
					if ("RC:LBSMsg".equals(objectName)) {
						LocationMessage locationMessage = (LocationMessage) content;
						try {
							String base64 = ActivityUtil.imageToBase64(locationMessage.getImgUri().getPath()
							        .replace("file:///", ""));
							if (StringUtil.isNotEmpty(base64)) {
								jsonObject.put("content", base64);
							}
							else {
								jsonObject.put(
								        "content",
								        ActivityUtil.bitmapToBase64(BitmapFactory.decodeResource(WeaverApplication.application
								                .getResources(), R.drawable.rc_ic_location_item_default)));
							}
						} catch (Exception e) {
							e.printStackTrace();
							jsonObject.put("content", "ceshi");
						}
					}
					else if ("RC:ImgMsg".equals(objectName)) {
						try {
							ImageMessage image = (ImageMessage) content;
							String extra = image.getExtra();
							JSONObject json = new JSONObject(extra);
							String id = json.optString("thumbnailId", "");
							if (TextUtils.isEmpty(id)) {
								jsonObject.put("content", ActivityUtil.imageToBase64(image.getThumUri().getPath()
								        .replace("file:///", "")));
							}
							else {
								jsonObject.put("content", "");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					else if ("RC:VcMsg".equals(objectName)) {
						try {
							VoiceMessage voiceMessage = (VoiceMessage) content;
							String extra = voiceMessage.getExtra();
							JSONObject jsonObject1 = new JSONObject(extra);
							String fileId = jsonObject1.optString("fileId", "");
							if (TextUtils.isEmpty(fileId)) {
								jsonObject.put("content",
								        ActivityUtil.imageToBase64(voiceMessage.getUri().getPath().replace("file:///", "")));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Single-chat JIDs have no group subdomain: targetId "u7" with domain d becomes
				// u7@d.
				TalriLiaProvider.sendImChatMessage(true, targetId + "@" + XmppConnection.SERVER_DOMAIN, jsonObject,
				        uuid, messageCallBack);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
			if (null != messageCallBack) {
				setDisConnecttedStatusTitle();
				try {
					String objectName = content.getClass().getAnnotation(MessageTag.class).value();
					JSONObject jsonObject = initXmppJson(content);
					jsonObject.putOpt("objectName", objectName);
					jsonObject.putOpt("sendTime", System.currentTimeMillis());
					// 处理其他消息
					if (("RC:LBSMsg").equals(objectName) || "RC:ImgMsg".equals(objectName)
					        || "RC:VcMsg".equals(objectName)) {
						if ("RC:LBSMsg".equals(objectName)) {
							LocationMessage locationMessage = (LocationMessage) content;
							String base64 = ActivityUtil.imageToBase64(locationMessage.getImgUri().getPath()
							        .replace("file:///", ""));
							jsonObject.put("content", base64);
						}
						else if ("RC:ImgMsg".equals(objectName)) {
							try {
								ImageMessage image = (ImageMessage) content;
								String extra = image.getExtra();
								JSONObject json = new JSONObject(extra);
								String id = json.optString("thumbnailId", "");
								if (TextUtils.isEmpty(id)) {
									jsonObject.put("content", ActivityUtil.imageToBase64(image.getThumUri().getPath()
									        .replace("file:///", "")));
								}
								else {
									jsonObject.put("content", "");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else if ("RC:VcMsg".equals(objectName)) {
							try {
								VoiceMessage voiceMessage = (VoiceMessage) content;
								String extra = voiceMessage.getExtra();
								JSONObject jsonObject1 = new JSONObject(extra);
								String fileId = jsonObject1.optString("fileId", "");
								if (TextUtils.isEmpty(fileId)) {
									jsonObject.put("content",
									        ActivityUtil.imageToBase64(voiceMessage.getUri().getPath().replace("file:///", "")));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The offline send uses the same user JID, with a first argument of false.
					TalriLiaProvider.sendImChatMessage(false, targetId + "@" + XmppConnection.SERVER_DOMAIN,
					        jsonObject, uuid, messageCallBack);
				} catch (Exception e) {
					e.printStackTrace();
					messageCallBack.onFailed(messageCallBack.messageId, null);
				}
				
			}
		}
	}
	
	/**
	 * 发送已读回调
	 */
	public synchronized void sendSureMessage(String targetId, String messageId) {
		// Sends the receipt only while connected and otherwise does nothing. Any exception,
		// including one from a null targetId, is printed.
		try {
			if (XmppConnection.isConnected()) {
				// resultTarget stays empty if no rule below applies, for example a target that
				// contains "group" but has no "@"; that empty string is then passed on as the
				// receipt target.
				String resultTarget = "";
				if (targetId.contains("group")) {
					if (targetId.contains("@group")) {
						resultTarget = targetId.split("@group")[0] + "@confirm." + XmppConnection.SERVER_DOMAIN;
					}
					else if (targetId.contains("@confirm.group")) {
						resultTarget = targetId.split("@confirm.group")[0] + "@confirm." + XmppConnection.SERVER_DOMAIN;
					}
					else if (targetId.contains("@")) {
						// Any other group target with an @ keeps its local part: "group1@x"
						// becomes group1@confirm.<SERVER_DOMAIN>.
						resultTarget = targetId.split("@")[0] + "@confirm." + XmppConnection.SERVER_DOMAIN;
					}
				}
				else {
					if (targetId.contains("@confirm")) {
						resultTarget = targetId;
					}
					else {
						resultTarget = targetId.replaceFirst("@", "@confirm.");
					}
					
					if (resultTarget.endsWith("/mobile"))
						resultTarget = resultTarget.replace("/mobile", "");
					
					if (resultTarget.contains("auxiliaryservice")) {// admin@auxiliaryservice/mobile 之类的消息需要进行处理
						String newTarget = resultTarget.replace("auxiliaryservice.", "");
						if (newTarget.contains("/")) {
							resultTarget = newTarget.split("/")[0];
						}
					}
				}
				
				TalriLiaProvider.sendImSureMessage(resultTarget, messageId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 消息存活机制 作用：防止某条消息没有发送消息回调导致该任务常驻 operationEnum:1、添加回调任务 2、回调执行成功 3、超时检查 101、回调失败
	 */
	public synchronized void operationMessageCallBackList(int operationEnum, Object object) {
		// Every branch runs under the instance monitor. Success (2) and failure (101) look up the
		// "messageId" string in the Message's data Bundle, walk a copy of the list, and stop at
		// the first callback whose messageId equals it, so duplicate ids are resolved one entry
		// per call. An unknown operation code does nothing, and any exception is printed.
		try {
			switch (operationEnum) {
				case 1:
				{
					// The first registration starts the timeout thread, and so does the first
					// registration after case 3 has cleared it.
					if (null == timeOutThread) {
						timeOutThread = new TimeOutThread();
						timeOutThread.start();
					}
					// object must be an OnMessageSendStatueCallBack; anything else throws a
					// ClassCastException, which is printed, and nothing is added. The callback's
					// sendTime is what case 3 later measures its age against.
					messagesCallBackList.add((OnMessageSendStatueCallBack) object);
				}
					break;
				
				case 2:
				{
					Message message = (Message) object;
					final String messageObjectId;
					// A Message without data matches against the empty string, so only a callback
					// whose messageId is "" can be resolved in that case.
					if (null == message.getData()) {
						messageObjectId = "";
					}
					else {
						messageObjectId = message.getData().getString("messageId", "");
					}
					// Walks a copy so the matched callback can be removed from the live list
					// without disturbing the loop.
					List<OnMessageSendStatueCallBack> messages = new LinkedList<OnMessageSendStatueCallBack>();
					messages.addAll(messagesCallBackList);
					for (OnMessageSendStatueCallBack callBack : messages) {
						if (messageObjectId.equals(callBack.messageId)) {
							// onScuccess receives message.obj and runs on the calling thread
							// before the entry is removed.
							callBack.onScuccess(messageObjectId, message.obj);
							messagesCallBackList.remove(callBack);
							return;
						}
					}
					break;
				}
				
				case 101: // Failure
				{
					Message error_msg = (Message) object;
					final String messageObjectId;
					if (null == error_msg.getData()) {
						messageObjectId = "";
					}
					else {
						messageObjectId = error_msg.getData().getString("messageId", "");
					}
					List<OnMessageSendStatueCallBack> messages = new LinkedList<OnMessageSendStatueCallBack>();
					messages.addAll(messagesCallBackList);
					for (OnMessageSendStatueCallBack callBack : messages) {
						if (messageObjectId.equals(callBack.messageId)) {
							callBack.onFailed(messageObjectId, error_msg.obj);
							messagesCallBackList.remove(callBack);
							try {
								// A non-empty String in obj is also shown as a short toast on the
								// top activity, posted to the UI thread. Any other obj is only
								// passed to onFailed.
								if (error_msg.obj instanceof String && !TextUtils.isEmpty((String) error_msg.obj)) {
									ThreadUtils.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											Toast.makeText(ActivityUtils.getTopActivity(), (String) error_msg.obj, Toast.LENGTH_SHORT).show();
										}
									});
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}
					}
					break;
				}
				
				case 3:
				{
					// An empty list means no send is pending, so the thread reference is cleared,
					// which ends TimeOutThread's loop. The next registration starts a new thread.
					if (null == messagesCallBackList || messagesCallBackList.isEmpty()) {
						timeOutThread = null;
						return;
					}
					// Every callback's age is measured against this single scan time.
					long lastTime = System.currentTimeMillis();
					List<OnMessageSendStatueCallBack> timeOutCallBackList = new LinkedList<OnMessageSendStatueCallBack>();
					for (OnMessageSendStatueCallBack callBack : new LinkedList<OnMessageSendStatueCallBack>(messagesCallBackList)) {
						// Worked example: sendTime 1,000,000 and a scan at 1,120,001 give an age
						// of 120,001 ms, over the 120,000 ms limit, so that send fails; an age of
						// exactly 120,000 does not. With scans every 20 seconds, a stalled send
						// fails between two minutes and about two minutes twenty seconds after its
						// sendTime.
						if (lastTime - callBack.sendTime > 2 * 60 * 1000) {// 2分钟未给出回调
							// The error object is a TimeOutException, so its type marks the cause
							// as a timeout.
							TimeOutException timeOutException = new TimeOutException("send xmpp message time out");
							callBack.onFailed(callBack.messageId, timeOutException);
							timeOutCallBackList.add(callBack);
						}
					}
					
					// Timed-out entries are removed in this second pass. The pass above iterates
					// over a copy because onFailed may re-enter this method on the same thread and
					// add or remove callbacks.
					for (OnMessageSendStatueCallBack callBack : timeOutCallBackList) {
						messagesCallBackList.remove(callBack);
						// Each removal is also written to the "send_timeout" log with the message
						// id and its sendTime.
						LogUtils.writeLog2File("send_timeout", "timeout=" + callBack.messageId + "///sendtime="
						        + callBack.sendTime);
					}
				}
					
					break;
				
				default:
					break;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * PC端登录
	 */
	public synchronized void setPCloginstatus(String openOrClose, OnMessageSendStatueCallBack messageCallBack) {
		try {
			PCLoginMsgIQ pcLoginMsgIQ = new PCLoginMsgIQ(openOrClose);
			// "login" sends the IQ as GET and "close" as SET. Any other string leaves the type as
			// PCLoginMsgIQ's constructor set it.
			if ("login".equals(openOrClose)) {
				pcLoginMsgIQ.setType(Type.GET);
			}
			else if ("close".equals(openOrClose)) {
				pcLoginMsgIQ.setType(Type.SET);
			}
			TalriLiaProvider.sendImIqPacket(messageCallBack, pcLoginMsgIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 注销融云token
	 */
	public synchronized void unRegisterPush(OnMessageSendStatueCallBack messageCallBack) {
		try {
			UnRegisterPushIQ unRegisterPushIQ = new UnRegisterPushIQ();
			unRegisterPushIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, unRegisterPushIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置群管理员
	 */
	public synchronized void changeGroupAdmin(String userId, String type,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Takes a user id and a type string, but no group id; both go to ChangeGroupAdminIQ
			// unchanged.
			ChangeGroupAdminIQ iq = new ChangeGroupAdminIQ(userId, type);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 修改群头像
	 * 
	 * @param imgId 图片id
	 */
	public synchronized void changeGroupIcon(String groupId, String imgId,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// imgId names an image that already exists; this method uploads nothing itself.
			ChangeGroupIconIQ iq = new ChangeGroupIconIQ(groupId, imgId);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取讨论组权限
	 */
	public synchronized void getGroupPremission(OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Takes no arguments; the IQ carries nothing supplied by this method.
			requestGroupPerssmionIQ iq = new requestGroupPerssmionIQ();
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取用户在线状态
	 */
	public synchronized void getUserOnLineStatus(List<String> userIds, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Sends all the requested user ids in one GET request.
			GetUserOnLineStatusIQ iq = new GetUserOnLineStatusIQ(userIds);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置讨论组或群组管理员
	 */
	public synchronized void setGroupManager(String groupId, List<String> userIds,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			SetGroupManagerIQ iq = new SetGroupManagerIQ(groupId, userIds);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 删除讨论组或群组管理员
	 */
	public synchronized void deleteGroupManager(String groupId, List<String> userIds,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// setGroupManager and deleteGroupManager take the same arguments and differ only in
			// the IQ class they build.
			DeleteGroupManagerIQ iq = new DeleteGroupManagerIQ(groupId, userIds);
			iq.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 解散讨论组
	 */
	public synchronized void disbandDiscussion(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Uses only the group id.
			DisbandGroupIQ disbandGroupIQ = new DisbandGroupIQ(groupId);
			disbandGroupIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, disbandGroupIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置群公告
	 */
	public synchronized void setNoticeToServer(JSONObject jsonObject, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// The notice JSON goes to SetNoticeIQ exactly as the caller built it; its fields are
			// not checked here.
			SetNoticeIQ setNoticeIQ = new SetNoticeIQ(jsonObject);
			setNoticeIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, setNoticeIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取群公告
	 */
	public synchronized void getNoticesById(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			GetNoticesIQ getNoticesIQ = new GetNoticesIQ(groupId);
			getNoticesIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getNoticesIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 从openfire端获取最新的历史消息 并将消息返回客户端
	 * 
	 * @param targetId
	 * @param objectName
	 * @param time
	 * @param endTime
	 * @param messageId
	 * @param messageCallBack
	 */
	public synchronized void getRecentHistoryMessage(String targetId, String objectName, String time, long endTime,
	        String messageId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// time is a string while endTime is a long. Both pass to GetHistoryMessagesIQ
			// unchanged, as do the target, objectName and messageId.
			GetHistoryMessagesIQ iq = new GetHistoryMessagesIQ(targetId, objectName, time, endTime, messageId);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 从openfire端获取会话
	 * 
	 * @param userId
	 * @param chatType
	 * @param messageCallBack
	 */
	public synchronized void getConversationFromOpenfire(String userId, String chatType,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			
			GetConversationIQ iq = new GetConversationIQ(userId, chatType);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 从openfire获取未读消息数量
	 * 
	 * @param messageCallBack
	 */
	public synchronized void getMessageReadCountFromOpenfire(OnMessageSendStatueCallBack messageCallBack,
	        List<String> list) {
		try {
			// In this signature the callback comes first and the id list second, the reverse of
			// most methods here.
			GetMessageReadCountIQ iq = new GetMessageReadCountIQ(list);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 从OpenFire获取必达消息数量，type为空时按GET请求
	 */
	public synchronized void getMessageNewReadCountFromOpenFire(OnMessageSendStatueCallBack messageCallBack,
	        Map<String, String> params, Type type) {
		try {
			GetBiDaMessageCountIQ iq = new GetBiDaMessageCountIQ(params);
			// A null type defaults the request to GET; any other Type, for example SET, is used as
			// given.
			if (type == null) {
				iq.setType(Type.GET);
			}
			else {
				iq.setType(type);
			}
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 从openfire端获取最新的聊天记录
	 * 
	 * @param messageId
	 * @param targetId
	 * @param objectName
	 * @param time
	 * @param endTime
	 * @param page
	 * @param pageSize
	 * @param messageCallBack
	 */
	public synchronized void requestAllHistoryMessage(String messageId, String targetId, String objectName,
	        String time, long endTime, int page, int pageSize, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// The method takes messageId first, but the IQ constructor receives it last, after
			// page and pageSize.
			RequestAllHistoryMessageIQ iq = new RequestAllHistoryMessageIQ(targetId, objectName, time, endTime, page,
			        pageSize, messageId);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getSearchHistoryMessage(String messageId, String targetId, String objectName,
	        String time, long endTime, int page, int pageSize, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Same argument shape as requestAllHistoryMessage, but built as a SearchMessageIQ;
			// messageId again moves to the end.
			SearchMessageIQ iq = new SearchMessageIQ(targetId, objectName, time, endTime, page, pageSize, messageId);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getMessagesByObjectName(String targetId, String objectName, String value, long time,
	        int page, int pageSize, String uuid, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// value, time, page, pageSize and uuid go to GetMessageByTypeIQ in the order they
			// arrive.
			GetMessageByTypeIQ iq = new GetMessageByTypeIQ(targetId, objectName, value, time, page, pageSize, uuid);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取消息的已读信息
	 * 
	 * @param list
	 * @param messageCallBack
	 */
	public synchronized void getMessageUnreadInfoData(List<String> list, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Sends the message id list in one GET request.
			GetMessageReadInfoIQ iq = new GetMessageReadInfoIQ(list);
			iq.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, iq);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * saveUniteMessage sends a list of message ids as SET, while getUniteMessage below sends a
	 * user id as GET.
	 */
	public synchronized void saveUniteMessage(List<String> messageIds, OnMessageSendStatueCallBack messageCallBack) {
		try {
			SaveUniteMessageIQ saveUniteMessageIQ = new SaveUniteMessageIQ(messageIds);
			saveUniteMessageIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, saveUniteMessageIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getUniteMessage(String userId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			GetUniteMessageIQ getUniteMessageIQ = new GetUniteMessageIQ(userId);
			getUniteMessageIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getUniteMessageIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void setSeeHistoryMessage(String groupId, String isHis,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// isHis is a string flag forwarded unchanged.
			SeeHistoryMessageIQ seeHistoryMessageIQ = new SeeHistoryMessageIQ(groupId, isHis);
			seeHistoryMessageIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, seeHistoryMessageIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Of the discussion flag methods, set sends a flag name, get and delete-all take only the
	 * group id, and delete takes a single flag id.
	 */
	public synchronized void setDiscussionFlag(String groupId, String flagName,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			SetDiscussionFlagIQ setDiscussionFlagIQ = new SetDiscussionFlagIQ(groupId, flagName);
			setDiscussionFlagIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, setDiscussionFlagIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getDiscussionFlag(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			GetDiscussionFlagIQ getDiscussionFlagIQ = new GetDiscussionFlagIQ(groupId);
			getDiscussionFlagIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getDiscussionFlagIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void deleteDiscussionFlag(String groupId, String flagId,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			DeleteDiscussionFlagIQ deleteDiscussionFlagIQ = new DeleteDiscussionFlagIQ(groupId, flagId);
			deleteDiscussionFlagIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, deleteDiscussionFlagIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void deleteDiscussionAllFlags(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			DeleteDiscussionAllFlags setDiscussionFlagIQ = new DeleteDiscussionAllFlags(groupId);
			setDiscussionFlagIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, setDiscussionFlagIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void setFlagsByTargetId(String groupId, List<String> flagIds,
	        OnMessageSendStatueCallBack messageCallBack) {
		// 获取标签id串(拼凑)
		StringBuilder sBuilder = new StringBuilder();
		// Joins the ids with commas: ["a","b","c"] builds ",a,b,c", and removing the first comma
		// gives "a,b,c". An empty list gives "". A null list throws here, before the try, so the
		// exception reaches the caller.
		for (String flagId : flagIds) {
			sBuilder.append("," + flagId);
		}
		
		String ids = sBuilder.toString().replaceFirst(",", "");
		try {
			SetFlagsByIdIQ setFlagsByIdIQ = new SetFlagsByIdIQ(groupId, ids);
			setFlagsByIdIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, setFlagsByIdIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getDiscussionByIds(List<String> memberIds, OnMessageSendStatueCallBack messageCallBack) {
		try {
			GetDiscussionByMemberIdsIQ getDiscussionByMemberIdsIQ = new GetDiscussionByMemberIdsIQ(memberIds);
			getDiscussionByMemberIdsIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getDiscussionByMemberIdsIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 收藏消息
	 * 
	 * @param uiMessage
	 * @param groupId
	 * @param messageCallBack
	 */
	public synchronized void saveCollectMessage(UIMessage uiMessage, String groupId,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// Takes the IQ object from MessageCollectIQ.getInstance() and sends the one that
			// saveMessageCollect returns. The search and delete methods below follow the same
			// pattern.
			MessageCollectIQ messageCollectIQ = MessageCollectIQ.getInstance();
			messageCollectIQ = messageCollectIQ.saveMessageCollect(uiMessage, groupId);
			messageCollectIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, messageCollectIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 搜索收藏消息
	 * @param callBack
	 */
	public synchronized void searchCollectMessage(String value, String msgType, int page, int pageSize, int queryType, long min, long max, OnMessageSendStatueCallBack callBack){
		try{
			// All seven search values go to searchCollectMessage as received, and the IQ it
			// returns is sent as GET.
			MessageCollectIQ messageCollectIQ = MessageCollectIQ.getInstance()
					.searchCollectMessage(value, msgType, page, pageSize, queryType, min, max);
			messageCollectIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(callBack, messageCollectIQ);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 删除收藏消息
	 * @param messages
	 * @param messageCallBack
	 */
	public synchronized void deleteCollectMessage(List<MessageContent> messages, OnMessageSendStatueCallBack messageCallBack){
		try{
			MessageCollectIQ messageCollectIQ = MessageCollectIQ.getInstance()
					.deleteCollectMessages(messages);
			messageCollectIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, messageCollectIQ);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	
	/**
	 * 手动将连接状态设置为断开，并通知状态监听和事件总线以更新RC标题状态
	 */
	public void setDisConnecttedStatusTitle() {
		// Not synchronized, but the send methods call it from inside their synchronized bodies.
		// The RongIMClient status listener is called directly on the calling thread, then
		// DISCONNECTED is posted to the RongContext event bus. If the listener is null or the call
		// fails, the exception is printed and the event is not posted.
		try {
			RongIMClient.getInstance().mStatusListener
			        .onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
			RongContext.getInstance().getEventBus()
			        .post(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The ding detail is read with GET here, and deleteDing removes it with SET; both use only
	 * dingId.
	 */
	public synchronized void getDingDetailById(String dingId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			GetDingDetailIQ getDingDetailIQ = new GetDingDetailIQ(dingId);
			getDingDetailIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getDingDetailIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void deleteDing(String dingId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			DeleteDingIQ deleteDingIQ = new DeleteDingIQ(dingId);
			deleteDingIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, deleteDingIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends all the reply uuids in one GET request.
	 */
	public synchronized void getReplyMessage(List<String> messageUuids, OnMessageSendStatueCallBack messageCallBack) {
		try {
			getReplyMessageIQ replyMessageIQ = new getReplyMessageIQ(messageUuids);
			replyMessageIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, replyMessageIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取群加密类型
	 * 
	 * @param groupId
	 * @param messageCallBack
	 */
	public synchronized void getPrivateEncrptyGroup(String groupId, OnMessageSendStatueCallBack messageCallBack) {
		try {
			GetPrivateEncrptyGroupIQ getPrivateEncrptyGroupIQ = new GetPrivateEncrptyGroupIQ(groupId);
			getPrivateEncrptyGroupIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getPrivateEncrptyGroupIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 设置群加密类型
	 * 
	 * @param groupId
	 * @param messageCallBack
	 */
	public synchronized void setGroupEncrptyType(String groupId, GroupEncrptyType encrptyEnum,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// encrptyEnum is a GroupEncrptyType value, the same enum that createGroupIQ uses to
			// force UNENCRPTY_GROUP.
			SetEncrptyGroupIQ getPrivateEncrptyGroupIQ = new SetEncrptyGroupIQ(groupId, encrptyEnum);
			getPrivateEncrptyGroupIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getPrivateEncrptyGroupIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getGroupNoticeDatas(String URID, int page, int pageSize,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// URID is passed along with the paging values, unchanged.
			GetAllGroupNoticesIQ getAllGroupNoticesIQ = new GetAllGroupNoticesIQ(URID, page, pageSize);
			getAllGroupNoticesIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getAllGroupNoticesIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void setGroupNoticeStatus(String groupId, String noticeId, String enable, String onlyWeb,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// enable and onlyWeb are string flags, passed through with groupId and noticeId.
			SetGroupNoticeStatusIQ getAllGroupNoticesIQ = new SetGroupNoticeStatusIQ(groupId, noticeId, enable, onlyWeb);
			getAllGroupNoticesIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getAllGroupNoticesIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void getPushKeysAndRules(int version, OnMessageSendStatueCallBack messageCallBack) {
		try {
			// version goes to GetPushKeysIQ as an int in a GET request.
			GetPushKeysIQ getPushKeysIQ = new GetPushKeysIQ(version);
			getPushKeysIQ.setType(Type.GET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getPushKeysIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public synchronized void setGroupAtAllUsers(String chatId, List<String> userNames, List<String> userIds,
	        OnMessageSendStatueCallBack messageCallBack) {
		try {
			// userNames and userIds are separate lists, and nothing here checks that their lengths
			// match.
			SetGroupAtAllUserIQ getAllUsersIQ = new SetGroupAtAllUserIQ(chatId, userNames, userIds);
			getAllUsersIQ.setType(Type.SET);
			TalriLiaProvider.sendImIqPacket(messageCallBack, getAllUsersIQ);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
