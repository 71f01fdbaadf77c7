package weaver.fw.com.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import com.example.base.TextFontUtil;
import com.google.gson.Gson;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.bean.WaterContent;
import com.zalmevel.platform.bean.Watermark;
import com.zalmevel.platform.service.EService;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.MessageDatabaseManager;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.EmobileSK;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.iq.PushRegisterIQ;
import com.talrilia.common.AppPushConfigManager;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.action.ReifyClickAction;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.model.UIMessage;
import com.talrilia.imkit.widget.MessageItemLongClickAction;
import com.talrilia.imkit.widget.MessageItemLongClickActionManager;
import com.talrilia.voice.VoiceUtils;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.MainActivity;
import weaver.fw.com.SetTextSizeActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.AppShareInfo;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.MineInfo;
import weaver.fw.com.bean.SearchInfo;
import weaver.fw.com.bean.TenantBean;
import weaver.fw.com.bean.Theme;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.request.gsontypeadapter.GsonUtil;
import weaver.fw.com.task.TaskConstants;
import weaver.fw.com.task.TaskInfoManager;
import weaver.fw.com.task.TaskInfoUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class WeaverUtil {
    /**
     * isHashPrivateMapKey is reassigned on each successful config read. isCanUseWeaverMap is set
     * to true here whenever setMapType returns true.
     */
    private static boolean face_hasset = true;
    public static boolean isCanUseWeaverMap = true; // 是否可以用自己的地图
    public static boolean isHashPrivateMapKey = true; // 是否配置了私有地图


    /**
     * Fetches the getinit configuration and spreads it over WeaverApplication.config, Constants,
     * RongContext and the ObjectToFile caches. It then fetches theme and menu data from oldWpsUrl,
     * then server settings, then push config. The getinit work and the theme work sit in separate
     * outer try blocks, so a failure in the first never stops the second. The network calls return
     * their JSON directly, so the calling thread waits on them. The task step posts its work to
     * the main looper.
     */
    public static void cacheServerConfigData(final Context context, String sysUrl, String oldWpsUrl) {
        try {
            //判断用户的加密密码的字段是否被修改过
            if (!WeaverApplication.mPref.getBoolean("encryOldPassword", false)) {
                boolean ret = CommonSqlHelper.getHelper().encryOldPassword(context);
                if (ret) {
                    WeaverApplication.mPref.edit().putBoolean("encryOldPassword", true).commit();
                }
            }
            try {
                PatternLockUtils.getUserAbleQYSAuthEncrpty(context);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A missing or unreadable cache leaves watermarkData unchanged. It is rebuilt later if
            // the server sends a new version.
            try {
                WeaverApplication.config.watermarkData = (Watermark) ObjectToFile.readObject(context,
                        "WaterMarkData", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            //取出版本信息 下次请求携带
            String water_version = "";
            try {
                water_version = (String) ObjectToFile.readObject(context,
                        "Watermark_Version", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // readObject may give null. Without this, string concatenation would put the text
            // "null" into the getinit URL.
            if (water_version == null) {
                water_version = "";
            }

            String top_version = "";
            try {
                top_version = (String) ObjectToFile.readObject(context,
                        "top_version", "");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Same null guard as water_version, for the same reason.
            if (top_version == null) {
                top_version = "";
            }
            JSONObject responseJson = null;
            String errCode = null;

            int device_width = 0;
            int device_height = 0;
            int device_density = 0;
            double device_size = 0;

            String device_type;
            if (ActivityUtil.isTabletDevice(context)) {
                // ①判断是phone还是pad
                device_type = "2";//pad
            } else {
                device_type = "1";//phone
            }

            // ②获得分辨率
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            // getRealSize counts the whole display. The widthPixels and heightPixels sent below
            // come from DisplayMetrics and can be smaller than this.
            windowManager.getDefaultDisplay().getRealSize(point);

            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            device_width = dm.widthPixels;
            device_height = dm.heightPixels;
            device_density = dm.densityDpi;

            // ③ 获得屏幕尺寸
            device_size = Math.sqrt(Math.pow(point.x / dm.xdpi, 2) + Math.pow(point.y / dm.ydpi, 2));

            try {
                String getinit_url = sysUrl + "/api/passport/getinit?ishrm=1&client_type=3&isuser=1&isconfig=1&ismsg=1&isremote=0&iswatermark=1&istheme=0&isextend=0&isjoin=0" +
                        "&watermark_version=" + water_version + "&top_version=" + top_version + "&device_type=" + device_type +
                        "&device_width=" + device_width + "&device_height=" + device_height + "&device_size=" + device_size + "&isNewSignTask=true";

                PushRegisterIQ nIQ = new PushRegisterIQ(context);
                String push_type = nIQ.getClientType();
                String push_token = nIQ.getToken(context, push_type);
                if (StringUtil.isNotEmpty(push_token)) {
                    // The token is only appended when present, and it is URL-encoded for use in
                    // the query.
                    getinit_url += ("&push_device_type=" + push_type + "&push_token=" + URLEncoder.encode(push_token));
                }

                responseJson = OkHttpHelper.getInstance(context).getAndGetJson(getinit_url);

                // A null response throws here and goes to the catch at the end of the getinit
                // block.
                LogUtils.showErrorLog("getinit", responseJson.toString());
                errCode = ActivityUtil.getDataFromJson(responseJson, "errcode");
                boolean success = "0".equals(errCode);
                if (success) {//0 成功
                    // Both are cleared before parsing. If the server omits a section or returns a
                    // non-zero errcode, the fallback steps below reload it from the disk cache
                    // instead of keeping stale in-memory data.
                    WeaverApplication.top_info = null;//更新缓存前先置空
                    WeaverApplication.undisturb_info = null;//更新缓存前先置空
                    //企业设置
                    try {
                        JSONObject hrm_info = ActivityUtil.getJSONFromJson(responseJson, "hrm_info");   //获取hrm_info内容
                        JSONObject hrm_set = ActivityUtil.getJSONFromJson(hrm_info, "hrm_setting");   //获取hrm_setting内容

                        // These flags are on unless the server sends exactly "0", so a missing key
                        // enables them. enable_my_branch is the opposite: on only for "1".
                        WeaverApplication.config.enable_mobile_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_mobile_contacts"));
                        WeaverApplication.config.enable_my_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_group"));
                        WeaverApplication.config.enable_my_attend = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_attend"));
                        WeaverApplication.config.enable_org = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_org"));
                        WeaverApplication.config.enable_my_dept = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_dept"));
                        WeaverApplication.config.enable_my_sub = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_sub"));
                        WeaverApplication.config.enable_comm_group = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_comm_group"));
                        WeaverApplication.config.enable_comm_contacts = !"0".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_comm_contacts"));
                        WeaverApplication.config.enable_my_branch = "1".equals(ActivityUtil.getDataFromJson(hrm_set, "enable_my_branch"));
                    } catch (Exception e) {
                    }

                    //通讯录数据来源
                    try {
                        JSONObject sync_info = ActivityUtil.getJSONFromJson(responseJson, "sync_info");
                        WeaverApplication.config.usercard_local = ActivityUtil.getDataFromJson(sync_info, "usercard_local");
                        WeaverApplication.config.usercard_url = ActivityUtil.getDataFromJson(sync_info, "usercard_url");
                        // A missing enable_sync counts as "0". sync_url and sync_cycle are read
                        // only when sync is enabled, so they keep old values otherwise.
                        WeaverApplication.config.enable_sync = "1".equals(sync_info.optString("enable_sync", "0"));
                        if (WeaverApplication.config.enable_sync) {
                            WeaverApplication.config.sync_url = ActivityUtil.getDataFromJson(sync_info, "sync_url");
                            WeaverApplication.config.sync_cycle = ActivityUtil.getDataFromJson(sync_info, "sync_cycle");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        //获取sys_info内容
                        JSONArray sys_url = ActivityUtil.getArrDataFromJson(responseJson, "sys_info");
                        // Only the first sys_info entry is used. An empty or missing array throws,
                        // and the previous sysurl and sysid stay as they were.
                        WeaverApplication.config.sysurl = ActivityUtil.getDataFromJson(sys_url.getJSONObject(0), "sysurl");
                        WeaverApplication.config.sysid = ActivityUtil.getDataFromJson(sys_url.getJSONObject(0), "sysid");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //人脸配置
                    try {
                        JSONObject face_info = ActivityUtil.getJSONFromJson(responseJson, "face_info");
                        LogUtils.showErrorLog("face_info", face_info.toString());
                        WeaverApplication.config.face_awake = "1".equals(ActivityUtil.getDataFromJson(face_info, "face_awake"));
                        WeaverApplication.config.face_hasset = "1".equals(ActivityUtil.getDataFromJson(face_info, "face_hasset"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //switch_info配置
                    try {
                        JSONObject switch_info = ActivityUtil.getJSONFromJson(responseJson, "switch_info");
                        WeaverApplication.config.switch_url = ActivityUtil.getDataFromJson(switch_info, "url");
                        WeaverApplication.config.switch_secrect = ActivityUtil.getDataFromJson(switch_info, "secrect");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //我页面配置
                    try {
                        // mineInfo is assigned to config only after every item has parsed. A bad
                        // item leaves the previous mineInfo in place.
                        JSONObject config_info = ActivityUtil.getJSONFromJson(responseJson, "mine_info");
                        MineInfo mineInfo = new MineInfo();
                        mineInfo.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_update_password"));
                        mineInfo.update_password_type = ActivityUtil.getDataFromJson(config_info, "update_password_type");
                        mineInfo.update_password_setting = ActivityUtil.getDataFromJson(config_info, "update_password_setting");
                        mineInfo.enable_multi_account = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_multi_account"));
                        mineInfo.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_update_baseinfo"));
                        mineInfo.update_baseinfo_type = ActivityUtil.getDataFromJson(config_info, "update_baseinfo_type");

                        mineInfo.version = ActivityUtil.getDataFromJson(config_info, "version");

                        JSONArray item_list = ActivityUtil.getArrDataFromJson(config_info, "itemlist");
                        mineInfo.itemlist = new ArrayList<>();
                        mineInfo.itemlist.clear();
                        if (item_list != null) {
                            for (int i = 0; i < item_list.length(); i++) {
                                JSONObject item = (JSONObject) item_list.get(i);
                                ItemInfo itemInfo = new ItemInfo();
                                itemInfo.item_id = ActivityUtil.getDataFromJson(item, "item_id");
                                itemInfo.item_name = ActivityUtil.getDataFromJson(item, "item_name");
                                itemInfo.item_type = ActivityUtil.getIntegerDataFromJson(item, "item_type");
                                itemInfo.item_icon = ActivityUtil.getDataFromJson(item, "item_icon");
                                mineInfo.itemlist.add(itemInfo);
                            }
                        }
                        WeaverApplication.config.mineInfo = mineInfo;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    //消息json
                    JSONObject msg_info = ActivityUtil.getJSONFromJson(responseJson, "msg_info");
                    boolean msgInfoSuccess = "0".equals(ActivityUtil.getDataFromJson(msg_info, "errcode"));
                    if (msgInfoSuccess) {//0 成功
                        LogUtils.showErrorLog("getinit_msg_info", msg_info.toString());
                        //图片 附件是否可转发
                        RongContext.getInstance().setChatPhoto(getConfigPhotoAndFile(true, msg_info, "chat_photo"));
                        RongContext.getInstance().setChatFile(getConfigPhotoAndFile(true, msg_info, "chat_file"));
                        RongContext.getInstance().setChatFileReceive(getConfigPhotoAndFile(true, msg_info, "chat_file_receive"));
                        //附件接收类型限制
                        RongContext.getInstance().setChatFileReceiveLimitType(ActivityUtil.getDataFromJson(msg_info, "chat_file_receive_typelimit"));

                        // 已读人数限制，未配置时为-1
                        try {
                            // -1 means no read-state limit. It is also used when reading the value
                            // throws.
                            if (msg_info.has("read_state_limit")) {
                                int num_read_limit = msg_info.optInt("read_state_limit");
                                RongContext.getInstance().setReadStateLimit(num_read_limit);
                            } else {
                                RongContext.getInstance().setReadStateLimit(-1);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            RongContext.getInstance().setReadStateLimit(-1);
                        }
                        //附件是否可预览
                        RongContext.getInstance().setFile_preview("1".equals(msg_info.optString("file_preview", "0")));
                        RongContext.getInstance().setFile_preview_types(msg_info.optString("file_preview_types", ""));

                        //附件是否可编辑
                        RongContext.getInstance().setFile_edit("1".equals(msg_info.optString("file_edit", "0")));
                        RongContext.getInstance().setFile_edit_types(msg_info.optString("file_edit_types", ""));

                        //checkbill配置
                        RongContext.getInstance().setCheckBill("1".equals(msg_info.optString("checkbill", "0")));
                        RongContext.getInstance().setCheckBillTypes(msg_info.optString("checkbill_types", ""));
                        //创建群聊时验证
                        Constants.create_group_captcha = 1 == msg_info.optInt("create_group_captcha", 0);
                        Constants.ding_chat_captcha = 1 == msg_info.optInt("ding_chat_captcha", 0);
                        // msg_info is cached only when its own errcode is "0".
                        ObjectToFile.writeObject(context, msg_info.toString(), "msgInfoData", "");
                    }
                    //用户信息
                    try {
                        JSONObject user_info = ActivityUtil.getJSONFromJson(responseJson, "user_info");
                        WeaverApplication.config.contacts.work_status_icon = ActivityUtil.getDataFromJson(user_info, "work_cond_icon");
                        WeaverApplication.config.contacts.work_status_text = ActivityUtil.getDataFromJson(user_info, "work_cond_txt");
                        WeaverApplication.config.contacts.work_status_edit = ActivityUtil.getDataFromJson(user_info, "work_status_edit");//当前用户是否可以修改状态

                        WeaverApplication.config.contacts.switch_key = ActivityUtil.getDataFromJson(user_info, "switch_key");
                        WeaverApplication.config.contacts.gender = ActivityUtil.getDataFromJson(user_info, "gender");
                        WeaverApplication.config.contacts.nickName = ActivityUtil.getDataFromJson(user_info, "base_nick_name");
                        WeaverApplication.config.contacts.mobile = ActivityUtil.getDataFromJson(user_info, "mobile");
                        WeaverApplication.config.contacts.avatar = ActivityUtil.getDataFromJson(user_info, "avatar");
                        WeaverApplication.config.contacts.userName = ActivityUtil.getDataFromJson(user_info, "base_user_name");
                        WeaverApplication.config.contacts.userId = ActivityUtil.getDataFromJson(user_info, "base_user_id");
                        // Always cleared; getinit never supplies an email.
                        WeaverApplication.config.contacts.email = null;
                        WeaverApplication.config.contacts.birthday = ActivityUtil.getDataFromJson(user_info, "birthday");

                        JSONObject top_info1 = ActivityUtil.getJSONFromJson(responseJson, "top_info");
                        //置顶功能
                        if (top_info1 != null) {
                            String top_version_server = ActivityUtil.getDataFromJson(top_info1, "version");
                            String errcode = ActivityUtil.getDataFromJson(top_info1, "errcode");
                            if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
                                WeaverApplication.top_info = top_info1;

                                String top_version_local = null;
                                try {
                                    top_version_local = (String) ObjectToFile.readObject(context, "top_version", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The cache is rewritten only when the server sends a non-empty
                                // version that differs, ignoring case, from the stored one. The
                                // delete step runs inside its own try, so the new top_info and
                                // version are written even if the comparison throws.
                                if (StringUtil.isNotEmpty(top_version_server) && !top_version_server.equalsIgnoreCase(top_version_local)) {
                                    try {
                                        //删除
                                        String top_info_str = (String) ObjectToFile.readObject(context, "top_info", "");
                                        if (StringUtil.isNotEmpty(top_info_str)) {//本地已有数据
                                            JSONObject oldObject = new JSONObject(top_info_str);//置顶信息
                                            JSONArray oldToplist = oldObject.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
                                            JSONArray newToplist = top_info1.getJSONArray("tenantlist").getJSONObject(0).getJSONArray("toplist");
                                            if (oldToplist.length() == 0) {
                                                //没有置顶用户
                                            } else {
                                                // Collects base_user_id values that are in the
                                                // cached toplist but not in the new one, and deletes
                                                // their top messages. Example: old [a, b, c] and new
                                                // [b] delete a and c. An empty new list deletes all
                                                // old ids. Only tenantlist[0] is compared on both
                                                // sides.
                                                List<String> needDeleteIds = new ArrayList<>();
                                                if (newToplist.length() == 0) {
                                                    //全部删除
                                                    //存旧的到deleteList里面
                                                    for (int i = 0; i < oldToplist.length(); i++) {
                                                        needDeleteIds.add(MessageUtils.getDataFromJson(oldToplist.getJSONObject(i), "base_user_id"));
                                                    }
                                                } else {
                                                    //old里的数据在new中找不到，则要删除
                                                    for (int j = 0; j < oldToplist.length(); j++) {
                                                        String userId = MessageUtils.getDataFromJson(oldToplist.getJSONObject(j), "base_user_id");
                                                        needDeleteIds.add(userId);
                                                        //循环比较
                                                        for (int k = 0; k < newToplist.length(); k++) {
                                                            String dataFromJson = MessageUtils.getDataFromJson(newToplist.getJSONObject(k), "base_user_id");
                                                            if (dataFromJson.equals(userId)) {
                                                                needDeleteIds.remove(userId);
                                                            }
                                                        }
                                                    }
                                                }
                                                //循环完成 needDeleteIds 里的是需要删除的
                                                if (!needDeleteIds.isEmpty()) {
                                                    MessageDatabaseManager.getInstance().deleteTopInfoMessageData(needDeleteIds);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    //缓存
                                    ObjectToFile.writeObject(context, top_info1.toString(), "top_info", null);
                                    ObjectToFile.writeObject(context, top_version_server, "top_version", "");
                                }
                                //通知刷新置顶等特殊会话
                                RongContext.getInstance().getEventBus().post(new Event.AddSpecialConversationsEvent());
                            }
                        }
                        // Falls back to the cached top_info when the server did not supply a
                        // usable one. A missing or unparsable cache leaves it null.
                        if (WeaverApplication.top_info == null) {
                            try {
                                String top_info1_str = (String) ObjectToFile.readObject(context, "top_info", null);
                                WeaverApplication.top_info = new JSONObject(top_info1_str);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        //免打扰功能 errcode为0表示成功，version为数据版本号，与本地缓存的版本不同时更新缓存
                        JSONObject ndisturb = ActivityUtil.getJSONFromJson(responseJson, "undisturb_info");
                        if (ndisturb != null) {
                            String ndisturb_server = ActivityUtil.getDataFromJson(ndisturb, "version");
                            String errcode = ActivityUtil.getDataFromJson(ndisturb, "errcode");
                            // undisturb_info is adopted in memory whenever errcode is "0". Disk is
                            // written only when the server version is non-empty and differs,
                            // ignoring case, from the cached one.
                            if (StringUtil.isNotEmpty(errcode) && errcode.equals("0")) {
                                WeaverApplication.undisturb_info = ndisturb;
                                String ndisturb_local = null;
                                try {
                                    ndisturb_local = (String) ObjectToFile.readObject(context, "undisturb_version", "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (StringUtil.isNotEmpty(ndisturb_server)) {
                                    if (!ndisturb_server.equalsIgnoreCase(ndisturb_local)) {
                                        //免打扰数据与缓存数据不一样更新缓存
                                        ObjectToFile.writeObject(context, ndisturb.toString(), "undisturb_info", null);
                                        ObjectToFile.writeObject(context, ndisturb_server, "undisturb_version", "");
                                    }
                                } else {
                                    //服务器版本号为空 不用缓存数据了
                                }
                            }
                        }
                        // Same fallback for undisturb_info, but without an inner try. A failure
                        // lands in the user_info catch after all user fields have already been
                        // set.
                        if (WeaverApplication.undisturb_info == null) {
                            String ndisturb_info_local = (String) ObjectToFile.readObject(context, "undisturb_info", null);
                            WeaverApplication.undisturb_info = new JSONObject(ndisturb_info_local);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                //配置信息
                if ("0".equals(errCode)) {
                    JSONObject config_info = ActivityUtil.getJSONFromJson(responseJson, "config_info");
                    LogUtils.showErrorLog("getinit_config_info", config_info.toString());
                    // Everything inside this guard is skipped when config or contacts is null,
                    // including saving config to disk. The enable_msg, enable_video and syscid
                    // lines after the guard still run.
                    if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
                        //日程同步间隔 默认10 最小5
                        String schedule_time = ActivityUtil.getDataFromJson(config_info, "schedule_synchronization_time");
                        int sync_time;
                        if (TextUtils.isEmpty(schedule_time)) {
                            sync_time = 10;
                        } else {
                            // A non-numeric value throws here. There is no inner try, so it also
                            // skips the rest of config_info and ends in the catch that loads the
                            // default watermark. Examples: missing gives 10, "3" is raised to 5,
                            // "12" stays 12.
                            sync_time = Integer.valueOf(schedule_time);
                        }
                        WeaverApplication.config.schedule_synchronization_time = sync_time < 5 ? 5 : sync_time;
                        WeaverApplication.config.enable_transfer_task = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_transfer_task"));
                        WeaverApplication.config.openMessageOfficeFileByWPSPro = "1".equals(ActivityUtil.getDataFromJson(config_info, "openMessageOfficeFileByWPSPro"));
                        WeaverApplication.config.fileChooserParams_isCapture = "1".equals(ActivityUtil.getDataFromJson(config_info, "fileChooserParams_isCapture"));
                        WeaverApplication.config.show_sub_when_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_sub_when_search"));
                        WeaverApplication.config.hide_chat_nav_phone_btn = "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_chat_nav_phone_btn"));
                        WeaverApplication.config.show_top_sub_and_dept = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_top_sub_and_dept"));
                        WeaverApplication.config.hide_about_privacy = "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_about_privacy"));
                        WeaverApplication.config.address_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "address_auto_search"));
                        WeaverApplication.config.app_force_security = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_force_security"));
                        WeaverApplication.config.msg_list_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_list_group"));
                        WeaverApplication.config.chooseimage_watermark_latitude = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseimage_watermark_latitude"));
                        WeaverApplication.config.msg_dont_disturb = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_dont_disturb"));
                        WeaverApplication.config.file_assistant = ActivityUtil.getDataFromJson(config_info, "file_assistant");
                        WeaverApplication.config.manager_enable_revoke_msg = "1".equals(ActivityUtil.getDataFromJson(config_info, "pc_group_can_recall_all_message"));
                        WeaverApplication.config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_auto_search"));
                        WeaverApplication.config.use_emsdk = "1".equals(ActivityUtil.getDataFromJson(config_info, "use_emsdk"));
                        WeaverApplication.config.file_auto_cache = "1".equals(ActivityUtil.getDataFromJson(config_info, "file_auto_cache"));
                        WeaverApplication.config.auto_download_file = "1".equals(ActivityUtil.getDataFromJson(config_info, "auto_download_file"));
                        WeaverApplication.config.use_websocket = "1".equals(ActivityUtil.getDataFromJson(config_info, "use_websocket"));
                        WeaverApplication.config.msg_file_allow_exts = ActivityUtil.getDataFromJson(config_info, "msg_file_allow_exts");
                        WeaverApplication.config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_atall"));
                        WeaverApplication.config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(config_info, "shieldSavePic"));
                        WeaverApplication.config.and_h5_method_support = ActivityUtil.getDataFromJson(config_info, "and_h5_method_support");
                        WeaverApplication.config.and_update_apk_net_error = ActivityUtil.getDataFromJson(config_info, "and_update_apk_net_error");
                        try {
                            WeaverApplication.config.and_gmap_onceLocation = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_gmap_onceLocation"));
                            String header_remove_list = ActivityUtil.getDataFromJson(config_info, "and_download_header_remove_list");
                            if (!TextUtils.isEmpty(header_remove_list)) {
                                WeaverApplication.config.and_download_header_remove_list = Arrays.asList(header_remove_list.split(","));
                            } else {
                                WeaverApplication.config.and_download_header_remove_list = null;
                            }
                            WeaverApplication.config.close_wifi_location_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "close_wifi_location_tips"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.config.cameraCompresss = "1".equals(ActivityUtil.getDataFromJson(config_info, "camera_compress"));
                        WeaverApplication.config.contacts.enable_redpacket = ActivityUtil.getDataFromJson(config_info, "enable_redpacket");
                        RongContext.getInstance().setEnableRedpacket(WeaverApplication.config.contacts.enable_redpacket);
                        WeaverApplication.config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_force_update"));
                        WeaverApplication.config.show_wechat_fileshare = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_wechat_fileshare"));
                        WeaverApplication.config.block_voip_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "block_voip_video"));
                        WeaverApplication.config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(config_info, "isShowNotificationSetting"));
                        WeaverApplication.config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(config_info, "personCard_openFollow"));
                        WeaverApplication.config.showLogoutInMyFragment = "1".equals(ActivityUtil.getDataFromJson(config_info, "showLogoutInMyFragment"));
                        WeaverApplication.config.video_thumbnail = "1".equals(ActivityUtil.getDataFromJson(config_info, "video_thumbnail"));
                        WeaverApplication.config.video_play_online = "1".equals(ActivityUtil.getDataFromJson(config_info, "video_play_online"));
                        String autogiration = ActivityUtil.getDataFromJson(config_info, "enable_autogiration");
                        // Both "1" and "2" turn this on.
                        WeaverApplication.config.enable_autogiration = "1".equals(autogiration) || "2".equals(autogiration);
                        WeaverApplication.config.aiUrl = ActivityUtil.getDataFromJson(config_info, "aiUrl");
                        WeaverApplication.config.xuanfuUrl = ActivityUtil.getDataFromJson(config_info, "xuanfuUrl");
                        WeaverApplication.config.aiUrlOnlyInChat = "1".equals(ActivityUtil.getDataFromJson(config_info, "aiUrlOnlyInChat"));
                        WeaverApplication.config.webviewHeaderDelAdpn = "1".equals(ActivityUtil.getDataFromJson(config_info, "webviewHeaderDelAdpn"));
                        WeaverApplication.config.support_choose_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "support_choose_video"));
                        WeaverApplication.config.block_image_text = ActivityUtil.getDataFromJson(config_info, "block_image_text");
                        WeaverApplication.config.block_image_url = ActivityUtil.getDataFromJson(config_info, "block_image_url");
                        WeaverApplication.config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(config_info, "forbid_virtual"));
                        WeaverApplication.config.record_may_virtual_android = "1".equals(ActivityUtil.getDataFromJson(config_info, "record_may_virtual_android"));
                        WeaverApplication.config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_pos_yaw"));
                        WeaverApplication.config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(config_info, "authenticatorCertType"));
                        WeaverApplication.config.face_random = "1".equals(ActivityUtil.getDataFromJson(config_info, "face_random"));
                        WeaverApplication.config.face_actions_android = ActivityUtil.getDataFromJson(config_info, "face_actions_android");
                        WeaverApplication.config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(config_info, "useOldUseAgent"));
                        WeaverApplication.config.androidCustomUserAgent = ActivityUtil.getDataFromJson(config_info, "androidCustomUserAgent");
                        WeaverApplication.config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_pre_update"));
                        WeaverApplication.config.app_url_preload = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_url_preload"));
                        // Only "2" turns this on, not "1".
                        WeaverApplication.config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(config_info, "app_call_btn_mode"));
                        WeaverApplication.config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_call_dial_disable"));
                        WeaverApplication.config.cid = ActivityUtil.getDataFromJson(config_info, "cid");
                        // Defaults to 16 when absent.
                        WeaverApplication.config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(config_info, "video_count_limit", 16);
                        WeaverApplication.config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(config_info, "client_PrivateChat_HiddenName"));
                        WeaverApplication.config.enable_external_share_list = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_external_share_list"));
                        WeaverApplication.config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_no_screenshot"));
                        WeaverApplication.config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(config_info, "create_wx_group"));
                        WeaverApplication.config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(config_info, "chooseImage_onlyone"));
                        WeaverApplication.config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(config_info, "isRandomKeyBoard"));
                        WeaverApplication.config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(config_info, "isUseKuangShi"));
                        WeaverApplication.config.proxyControl = ActivityUtil.getDataFromJson(config_info, "proxyControl");
                        //未配置时默认压缩
                        String file_compress = ActivityUtil.getDataFromJson(config_info, "select_file_compress");
                        // Compression is on for "1" and also when the key is missing or empty.
                        // Only some other explicit value turns it off.
                        WeaverApplication.config.select_file_compress = "1".equals(file_compress) || TextUtils.isEmpty(file_compress);
                        // The key is built per app label, as "<label>-RecordNum".
                        WeaverApplication.config.recordNum = ActivityUtil.getDataFromJson(config_info, ActivityUtil.getLable(context) + "-RecordNum");
                        try {
                            WeaverApplication.config.appdrag_refresh_url_list = null;
                            String refresh_url_list = ActivityUtil.getDataFromJson(config_info, "appdrag_refresh_url_list");
                            if (refresh_url_list != null && refresh_url_list.length() > 0) {
                                String[] urls = refresh_url_list.split(",");
                                WeaverApplication.config.appdrag_refresh_url_list = urls;
                            }
                        } catch (Exception e) {
                        }
                        WeaverApplication.config.amap_cache_close = "1".equals(ActivityUtil.getDataFromJson(config_info, "amap_cache_close"));
                        WeaverApplication.config.can_open_scheme = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_open_scheme"));
                        WeaverApplication.config.android_file_sav_one_day = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_file_sav_one_day"));
                        WeaverApplication.config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_root_check"));
                        WeaverApplication.config.and_app_gray = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_app_gray"));
                        WeaverApplication.config.webVCardUrl = ActivityUtil.getDataFromJson(config_info, "webVCardUrl");
                        // The key is built per package, as "<packageName>-android-txmapkey". The
                        // same pattern is used for the gmap and google keys below.
                        String txMapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-txmapkey");
                        WeaverApplication.config.txMapKey = txMapKey;
                        WeaverApplication.config.app_gesture_default = "1".equals(ActivityUtil.getDataFromJson(config_info, "app_gesture_default"));
                        WeaverApplication.config.ifHideChangeAccount = "1".equals(ActivityUtil.getDataFromJson(config_info, "ifHideChangeAccount"));
                        try {
                            //分钟转毫秒
                            WeaverApplication.config.wakeup_update_tasklist_time = config_info.optLong("wakeup_update_tasklist_time", 10L) * 60L * 1000L;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.config.is_mobile_pad_online = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_mobile_pad_online"));
                        WeaverApplication.config.internal_system_link = ActivityUtil.getDataFromJson(config_info, "internal_system_link");
                        WeaverApplication.config.shouldSaveCookieInLoginH5 = "1".equals(ActivityUtil.getDataFromJson(config_info, "shouldSaveCookieInLoginH5"));
                        WeaverApplication.config.agora_use_im = "1".equals(ActivityUtil.getDataFromJson(config_info, "agora_use_im"));
                        Log.i("TTTTTTTTTTT", "WeaverUtil:" + VoiceUtils.isOwnVideoMeetingIm);
                        // The built-in audio/video is initialised only when VoiceUtils does not
                        // use its own meeting IM.
                        if (!VoiceUtils.isOwnVideoMeetingIm) {
                            RongIM.initAudioVideo(context);
                        }
                        WeaverApplication.config.enable_hw_scan_default = "1".equals(config_info.optString("enable_hw_scan_default", ""));
                        WeaverApplication.config.isShowFingerLayout = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_show_finger"));
                        // finger_status picks one mode: "2" sets the Tencent flag and "1" the
                        // system flag. At most one of the two can be true.
                        WeaverApplication.config.isUseTecentFingerPrint = "2".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
                        WeaverApplication.config.isUseSystemFingerPrint = "1".equals(ActivityUtil.getDataFromJson(config_info, "finger_status"));
                        WeaverApplication.config.iappSignIP = ActivityUtil.getDataFromJson(config_info, "iappSignIP");
                        WeaverApplication.config.jsapiMoreLocation = "1".equals(ActivityUtil.getDataFromJson(config_info, "jsapiMoreLocation"));
                        WeaverApplication.config.desAccessToken = "1".equals(ActivityUtil.getDataFromJson(config_info, "desAccessToken"));
                        WeaverApplication.config.noAutoShowUpdateDialog = "1".equals(ActivityUtil.getDataFromJson(config_info, "noAutoShowUpdateDialog"));
                        WeaverApplication.config.hideAboutPage = "1".equals(ActivityUtil.getDataFromJson(config_info, "hideAboutPage"));
                        WeaverApplication.config.package_version = ActivityUtil.getDataFromJson(config_info, "package_version");
                        //地图key
                        String gmapKey;
                        boolean setMapType;
                        if (context != null) {
                            // Cleared before setMapType, so after that call it is non-empty only
                            // if setMapType itself filled it. Otherwise gmapKey is used, falling
                            // back to getgajogj() when the server sent no per-package gmap key.
                            WeaverApplication.config.amap_api_key_dynamic = "";
                            gmapKey = ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-gmapkey");
                            String weaverKey = WeaverApplication.config.weaverKey = ActivityUtil.getDataFromJson(config_info, "weaver_map_key");
                            // True when either the per-package gmap key or txMapKey is non-empty.
                            boolean hasPrivateKey = !(TextUtils.isEmpty(gmapKey) && TextUtils.isEmpty(txMapKey));
                            isHashPrivateMapKey = hasPrivateKey;
                            setMapType = setMapType(context, hasPrivateKey, weaverKey);
                            if (StringUtil.isEmpty(gmapKey)) {
                                gmapKey = getgajogj();
                            }
                        } else {
                            gmapKey = "";
                            setMapType = false;
                        }
                        if (TextUtils.isEmpty(WeaverApplication.config.amap_api_key_dynamic) && setMapType) {
                            WeaverApplication.config.amap_api_key_dynamic = gmapKey;
                            // When no txMapKey came from the server, a stored locationSDK of 1 is
                            // reset to 0.
                            if (WeaverApplication.mPref.getInt("locationSDK", 0) == 1 && TextUtils.isEmpty(txMapKey)) {
                                WeaverApplication.mPref.edit().putInt("locationSDK", 0).commit();
                            }
                        }
                        String googleKey = context != null
                                ? ActivityUtil.getDataFromJson(config_info, context.getPackageName() + "-android-googlekey") : "";
                        WeaverApplication.config.google_key_dynamic = googleKey;
                        if (setMapType) {
                            isCanUseWeaverMap = true;
                            setMapKey();
                        }
                        boolean ignoreWeaverGoogleMap = "1".equals(ActivityUtil.getDataFromJson(config_info, "ignore_weaver_gg_map"));
                        // weaver_googlemap_key is read only when there is no per-package Google
                        // key. Otherwise it is blanked. ignore_weaver_gg_map skips setGoogleMapKey
                        // but still stores the key.
                        if (TextUtils.isEmpty(WeaverApplication.config.google_key_dynamic)) {
                            String weaverGoogleMapKey;
                            if (context != null) {
                                weaverGoogleMapKey = ActivityUtil.getDataFromJson(config_info, "weaver_googlemap_key");
                                WeaverApplication.config.weaver_googlemap_key = weaverGoogleMapKey;
                            } else {
                                weaverGoogleMapKey = null;
                            }
                            if (!ignoreWeaverGoogleMap) {
                                setGoogleMapKey(context, weaverGoogleMapKey);
                            }
                        } else {
                            WeaverApplication.config.weaver_googlemap_key = "";
                        }
                        //指纹方式切换后关闭另一种指纹
                        if (WeaverApplication.config.isUseTecentFingerPrint
                                && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false)) {
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false).commit();
                        }
                        if (WeaverApplication.config.isUseSystemFingerPrint
                                && WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false)) {
                            WeaverApplication.mPref.edit().putBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false).commit();
                        }
                        LogUtils.showErrorLog("tecent_soter", "weaverutil==="
                                + WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false));
                        //保存指定域名的cookie
                        if (!TextUtils.isEmpty(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"))) {
                            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_server_coo_domain",
                                    ActivityUtil.getDataFromJson(config_info, "set_cookie_domain")).commit();
                            String cookie = CookieManager.getInstance().getCookie(ActivityUtil.getDataFromJson(config_info, "set_cookie_domain"));
                            if (!TextUtils.isEmpty(cookie)) {
                                String encryptedCookie = EmobileSK.encryptEmobileSK("<EMOBILE_SK_KEY>", cookie);
                                SharedPreferences.Editor editor = context.getSharedPreferences("emcks", 0).edit();
                                // clear() removes every entry in "emcks" first, so the file only
                                // ever holds the cookie for the current server and user.
                                editor.clear().commit();
                                editor.putString(ActivityUtil.getServerAndUserString() + "_long_server_coo", encryptedCookie);
                                editor.commit();
                            }
                        }
                        // app_webview_more defaults to on ("1"). The two flags after it default to
                        // off.
                        RongContext.getInstance().setApp_webview_more("1".equals(config_info.optString("app_webview_more", "1")));
                        RongContext.getInstance().setApp_preview_more("1".equals(config_info.optString("app_preview_more", "0")));
                        RongContext.getInstance().setForbid_download_preview("1".equals(config_info.optString("forbid_download_preview", "0")));
                        WeaverApplication.config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(config_info, "and_safe_tips"));
                        WeaverApplication.config.jsapi_hiddenSystemBar_expand = "1".equals(ActivityUtil.getDataFromJson(config_info, "jsapi_hiddenSystemBar_expand"));
                        WeaverApplication.config.camera_location_watermark = "1".equals(ActivityUtil.getDataFromJson(config_info, "camera_location_watermark"));
                        WeaverApplication.config.openWShare = ActivityUtil.getDataFromJson(config_info, "openWShare");
                        WeaverApplication.config.android_external_open_video = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_external_open_video"));
                        WeaverApplication.config.android_hide_external_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_hide_external_open"));
                        WeaverApplication.config.im_camera_to_gallery = "1".equals(ActivityUtil.getDataFromJson(config_info, "im_camera_to_gallery"));
                        // Hiding the external-open option forces inner open, whatever
                        // android_default_inner_open says.
                        if (WeaverApplication.config.android_hide_external_open) {
                            WeaverApplication.config.android_default_inner_open = true;
                        } else {
                            WeaverApplication.config.android_default_inner_open = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_default_inner_open"));
                        }
                        WeaverApplication.config.open_private_conversation_permission = "1".equals(config_info.optString("open_private_conversation_permission", "0"));
                        WeaverApplication.config.network_switch_detection = "1".equals(config_info.optString("network_switch_detection", "0"));
                        WeaverApplication.config.app_chat_report_link = config_info.optString("app_chat_report_link", "");
                        //默认字体大小 用户未设置时生效
                        try {
                            // Defaults to index 1. The server value applies only while the user
                            // has not picked a size.
                            int fontSizeIndex = config_info.optInt("app_default_fontsize", 1);
                            if (!SetTextSizeActivity.hasSetIndex()) {
                                TextFontUtil.setCurrentIndex(fontSizeIndex);
                                LogUtils.showErrorLog("setCurrentIndex = ", "" + fontSizeIndex);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        WeaverApplication.config.is_app_force_Jpush = "1".equals(config_info.optString("is_app_force_Jpush", "0"));
                        WeaverApplication.config.app_msg_toolbar = ActivityUtil.getDataFromJson(config_info, "app_msg_toolbar");
                        WeaverApplication.config.msg_no_copy = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_no_copy"));
                        WeaverApplication.config.showCommonRemind = "1".equals(ActivityUtil.getDataFromJson(config_info, "show_common_remind"));
                        WeaverApplication.config.dont_show_group_membercount = "1".equals(ActivityUtil.getDataFromJson(config_info, "dont_show_group_membercount"));
                        WeaverApplication.config.can_set_at_all = "1".equals(ActivityUtil.getDataFromJson(config_info, "can_set_at_all"));
                        WeaverApplication.config.application_badge_show_unread = "1".equals(ActivityUtil.getDataFromJson(config_info, "application_badge_show_unread"));
                        WeaverApplication.config.enable_upload_cloud = "1".equals(ActivityUtil.getDataFromJson(config_info, "enable_upload_cloud"));
                        WeaverApplication.config.show_remove_ntf_ordinary = "1".equals(ActivityUtil.getDataFromJson(config_info, "msg_group_showdel"));
                        //ofd打开方式 1 2 3
                        WeaverApplication.config.openOfdByShuKe = "1".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
                        WeaverApplication.config.openOfdByFuxin = "2".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
                        WeaverApplication.config.openOfdByPersonWps = "3".equals(ActivityUtil.getDataFromJson(config_info, "openOfdByShuKe"));
                        WeaverApplication.config.msgSerachPermissControl = "1".equals(ActivityUtil.getDataFromJson(config_info, "msgSerachPermissControl"));
                        WeaverApplication.config.hide_about_logo = "1".equals(ActivityUtil.getDataFromJson(config_info, "hide_about_logo"));
                        WeaverApplication.config.android_SSLcertificates = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_SSLcertificates"));
                        WeaverApplication.config.openTOPSECVPNLogin = "1".equals(ActivityUtil.getDataFromJson(config_info, "openTOPSECVPNLogin"));
                        WeaverApplication.config.is_open_development = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_development"));
                        WeaverApplication.config.is_open_simulator_check = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_simulator_check"));
                        WeaverApplication.config.open_qys_threshold = ActivityUtil.getDataFromJson(config_info, "open_qys_threshold");
                        WeaverApplication.config.closeElneVel = "1".equals(ActivityUtil.getDataFromJson(config_info, "closeElneVel"));
                        WeaverApplication.config.qys_domain = ActivityUtil.getDataFromJson(config_info, "qys_domain");
                        WeaverApplication.config.is_open_Anti_hijacking = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_Anti_hijacking"));
                        WeaverApplication.config.textZoomNormal = "1".equals(ActivityUtil.getDataFromJson(config_info, "textZoomNormal"));
                        String transfer_max_count = ActivityUtil.getDataFromJson(config_info, "muti_transfer_max_count");
                        // resend_max_count changes only when the key is present. A non-numeric
                        // value becomes 10.
                        if (StringUtil.isNotEmpty(transfer_max_count)) {
                            WeaverApplication.config.resend_max_count = NumberUtils.toInt(transfer_max_count, 10);
                        }
                        WeaverApplication.config.andMlkFace = "1".equals(ActivityUtil.getDataFromJson(config_info, "is_open_andMlkFace"));
                        WeaverApplication.config.scanUnescape = "1".equals(ActivityUtil.getDataFromJson(config_info, "scanUnescape"));
                        WeaverApplication.config.phone_black_list = "1".equals(ActivityUtil.getDataFromJson(config_info, "phone_black_list"));
                        try {
                            // If the list fails to parse, the previous app_share_list is kept.
                            WeaverApplication.config.app_share_list = (ArrayList) GsonUtil.gson2List(ActivityUtil.getDataFromJson(config_info, "appsharelist"), AppShareInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        //客户端升级检测
                        JSONObject client_info = ActivityUtil.getJSONFromJson(responseJson, "client_info");
                        WeaverApplication.config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(client_info, "update_check_android"));
                        Constants.msgVoiceFileMode = "1".equals(config_info.optString("msg_audio_mode", "0"));
                        Constants.msg_thumbnail_mode = getConfigDefaultMethod(false, config_info, "msg_thumbnail_mode");
                        Constants.client_log_report_flag = "1".equals(config_info.optString("client_log_report_flag", "0"));
                        //未加密的密码加密后保存
                        if (WeaverApplication.config.contacts != null
                                && (StringUtil.isNotEmpty(WeaverApplication.config.contacts.password)
                                && WeaverApplication.config.contacts.psStatue != 1)) {
                            String encryptedPassword = ConcealManager.getInstance(context)
                                    .encrypt(WeaverApplication.config.contacts.password, ConcealManager.getsdacssd());
                            WeaverApplication.config.contacts.password = encryptedPassword;
                            WeaverApplication.config.contacts.psStatue = 1;
                        }
                        // The whole config object, including the watermark and map fields set
                        // above, is saved here.
                        ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);
                    }
                    // These two read the words "true" and "false" rather than "1". enable_msg is
                    // on unless the value is exactly "false"; enable_video is on only for "true".
                    WeaverApplication.application.configInfo.enable_msg = !"false".equals(ActivityUtil.getDataFromJson(config_info, "enable_msg"));
                    WeaverApplication.application.configInfo.enable_video = "true".equals(ActivityUtil.getDataFromJson(config_info, "enable_video"));
                    WeaverApplication.config.android_face_biopsy = "1".equals(ActivityUtil.getDataFromJson(config_info, "android_face_biopsy"));
                    RongContext.getInstance().setEnableVideo(ActivityUtil.getDataFromJson(config_info, "enable_video"));
                    ObjectToFile.writeObject(context, WeaverApplication.application.configInfo, "configInfoData", "");
                    WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndUserString() + "_syscid",
                            ActivityUtil.getDataFromJson(config_info, "cid")).commit();
                }
                //没有水印配置时使用默认水印
                if (!(responseJson.has("watermark_setting") && "0".equals(ActivityUtil.getDataFromJson(responseJson, "errcode")))) {
                    responseJson = getDefaultWaterJosn();
                }
            } catch (Exception e) {
                LogUtils.writeLog2File("EService/task_ex", "配置获取异常：" + e.getMessage());
                if (!(e instanceof SocketException)) {
                    responseJson = getDefaultWaterJosn();
                }
            }
            errCode = ActivityUtil.getDataFromJson(responseJson, "errcode");
            if ("0".equals(errCode) == true) {// 成功
                JSONObject weaver_setting = ActivityUtil.getJSONFromJson(responseJson, "watermark_setting");
                String water_version_new = ActivityUtil.getDataFromJson(weaver_setting, "version");


                // The watermark is rebuilt unless the stored version is non-empty, matches the new
                // one, and a cached Watermark is already loaded.
                if (StringUtil.isNotEmpty(water_version) && water_version_new.equals(water_version) && WeaverApplication.config.watermarkData != null) {
                    // 版本没变且已有缓存
                } else {
                    LogUtils.writeLog2FileSwitch("watermarkData", weaver_setting.toString());
                    Watermark watermark = new Watermark();
                    //水印显示位置设置
                    watermark.enable_all = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_all"));
                    // enable_all forces every area on except enable_webview_default, which still
                    // follows its own key.
                    if (watermark.enable_all) {
                        watermark.enable_msg_list = true;
                        watermark.enable_msg_window = true;
                        watermark.enable_msg_prop = true;
                        watermark.enable_contact_home = true;
                        watermark.enable_contact_list = true;
                        watermark.enable_contact_view = true;
                        watermark.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_webview_default"));
                        watermark.enable_image_preview = true;
                    } else {
                        watermark.enable_msg_list = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_msg_list"));
                        watermark.enable_msg_window = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_msg_window"));
                        watermark.enable_msg_prop = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_msg_prop"));
                        watermark.enable_contact_home = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_contact_home"));
                        watermark.enable_contact_list = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_contact_list"));
                        watermark.enable_contact_view = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_contact_view"));
                        watermark.enable_webview_default = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_webview_default"));
                        watermark.enable_image_preview = "1".equals(ActivityUtil.getDataFromJson(weaver_setting, "enable_image_preview"));
                    }
                    //水印显示和设置参数
                    watermark.font_angle = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "font_angle"), 345);
                    watermark.font_color = ActivityUtil.getDataFromJson(weaver_setting, "font_color");
                    watermark.spacing_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "spacing_val"), 50);
                    watermark.density_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "density_val"), 1);
                    watermark.spacing_h_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "spacing_h_val"), 45);
                    if (watermark.spacing_h_val < 30) {
                        watermark.spacing_h_val = 30;
                    }
                    watermark.spacing_v_val = NumberUtils.toInt(ActivityUtil.getDataFromJson(weaver_setting, "spacing_v_val"), 36);
                    if (watermark.spacing_v_val <= 30) {
                        watermark.spacing_v_val = 30;
                    }

                    watermark.waterContentList.clear();
                    JSONArray items = ActivityUtil.getArrDataFromJson(weaver_setting, "content_list");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject object = items.getJSONObject(i);
                        WaterContent content = new WaterContent();
                        content.content_val = ActivityUtil.getDataFromJson(object, "content_val");
                        // The server size is scaled by 3. Example: "12" gives 36, and a missing
                        // value gives 30.
                        content.font_size = NumberUtils.toInt(ActivityUtil.getDataFromJson(object, "font_size"), 10) * 3;
                        watermark.waterContentList.add(content);
                    }

                    //缓存水印数据
                    WeaverApplication.config.watermarkData = watermark;
                    ObjectToFile.writeObject(context, watermark, "WaterMarkData", "");//水印
                    ObjectToFile.writeObject(context, water_version_new, "Watermark_Version", "");//水印版本
                }
            }
            //搜索配置
            try {
                if ("0".equals(errCode) == true) {// 成功
                    // getJSONObject throws when search_info is missing. The catch then restores
                    // only enable_search from the cached copy.
                    JSONObject search_info = responseJson.getJSONObject("search_info");
                    if (search_info != null && search_info.length() > 0) {

                        // Each search flag is overwritten only when the server sends a non-empty
                        // value. Otherwise the previous Constants value stays.
                        String enable_search_str = WeaverUtil.getDataFromJson(search_info, "enable_search");
                        if (StringUtil.isNotEmpty(enable_search_str)) {
                            Constants.enable_search = "1".equals(enable_search_str);
                        }
                        String search_type = WeaverUtil.getDataFromJson(search_info, "input_search_type");
                        if (StringUtil.isNotEmpty(search_type)) {
                            Constants.search_type = search_type;

                            /**
                             * search_type值为2的时候才出现这两个参数
                             */
                            if (Constants.search_type.equals("2")) {
                                Constants.input_search_agentid = WeaverUtil.getDataFromJson(search_info, "input_search_agentid");
                                Constants.input_search_corpid = WeaverUtil.getDataFromJson(search_info, "input_search_corpid");
                            }
                        }
                        String detail_search_group = WeaverUtil.getDataFromJson(search_info, "detail_search_group");
                        if (StringUtil.isNotEmpty(detail_search_group)) {
                            Constants.detail_search_group = "1".equals(detail_search_group);
                        }

                        String detail_search_msg = WeaverUtil.getDataFromJson(search_info, "detail_search_msg");
                        if (StringUtil.isNotEmpty(detail_search_msg)) {
                            Constants.detail_search_message = "1".equals(detail_search_msg);
                        }

                        String input_search_group = WeaverUtil.getDataFromJson(search_info, "input_search_group");
                        if (StringUtil.isNotEmpty(input_search_group)) {
                            Constants.search_group = "1".equals(input_search_group);
                        }

                        String input_search_contact = WeaverUtil.getDataFromJson(search_info, "input_search_contact");
                        if (StringUtil.isNotEmpty(input_search_contact)) {
                            Constants.search_contact = "1".equals(input_search_contact);
                        }

                        String input_search_agent = WeaverUtil.getDataFromJson(search_info, "input_search_agent");
                        if (StringUtil.isNotEmpty(input_search_agent)) {
                            Constants.search_agent = "1".equals(input_search_agent);
                        }


                        //用来保存配置
                        SearchInfo info = new Gson().fromJson(search_info.toString(), SearchInfo.class);
                        ObjectToFile.writeObject(context, info, "search_info", "");//搜索配置
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    SearchInfo info = (SearchInfo) ObjectToFile.readObject(context, "search_info", "");
                    String enable_search_str = info.enable_search;
                    if (StringUtil.isNotEmpty(enable_search_str)) {
                        Constants.enable_search = "1".equals(enable_search_str);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }

            try {
                // Task info is processed only for MainActivity or when EService requests a
                // main-task update. In every other case, and when there is no task_info, a running
                // EService is stopped.
                if ((context instanceof MainActivity
                        || EService.isMainTaskUpdate)) {//进入的main页面（tab页首页）
                    if ("0".equals(errCode) && responseJson != null && responseJson.has("task_info")) {// 成功
                        // The fetch time is recorded before the work is posted to the main thread.
                        TaskInfoUtil.lastGetTaskTime = SystemClock.elapsedRealtime();
                        JSONObject task_info = responseJson.optJSONObject("task_info");
                        LogUtils.showErrorLog("ryt", task_info == null ? "task_info = null" : task_info.toString());
                        LogUtils.writeLog2File("EService/task_info", "task_info = " + task_info.toString());
                        Handler handler = new Handler(Looper.getMainLooper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Runs on the main thread. The Activity cast is applied to the
                                // context passed into this method.
                                TaskInfoManager.getInstance().init(context, task_info);
                                if (TaskInfoManager.getInstance().hasTaskInfoList()) {
                                    ActivityUtil.requestBackgroundLocation((Activity)context);
                                }
                                TaskInfoManager.getInstance().deal(context, TaskConstants.current_report_type);
                                // After the first report, later runs use report type 2.
                                TaskConstants.current_report_type = 2;
                            }
                        });
                    } else {
                        LogUtils.writeLog2File("EService/task_null", "task_info is null");
                        if (ServiceUtil.isServiceRunning(context, EService.class.getName())) {
                            EService.stopEService();
                        }
                    }
                } else {
                    if (ServiceUtil.isServiceRunning(context, EService.class.getName())) {
                        EService.stopEService();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            //消息菜单配置
            try {
                //每次开启前初始化消息菜单 用于覆盖
                MessageItemLongClickActionManager.getInstance().clearServerAction();
                if ("0".equals(errCode) == true) {
                    // 成功
                    if (responseJson != null && responseJson.has("msgmenu_info")) {
                        JSONObject msgMenuInfo = responseJson.optJSONObject("msgmenu_info");
                        LogUtils.showErrorLog("msgMenu", msgMenuInfo.toString());
                        JSONArray tenantlist = msgMenuInfo.optJSONArray("tenantlist");
                        // Only the first tenant's menu list is used.
                        JSONObject kv = tenantlist.optJSONObject(0);
                        JSONArray msgmenulist = kv.getJSONArray("msgmenulist");
                        String dataFromJson = MessageUtils.getDataFromJson(kv, "tenant_corpid");
                        RongContext.getInstance().setMsgMenuCorpid(dataFromJson);
                        if (msgmenulist != null && msgmenulist.length() > 0) {
                            List<ReifyClickAction> reifyClickActionList = new ArrayList<>();
                            //覆盖菜单数据
                            RongContext.getInstance().setReifyClickActions(reifyClickActionList);
                            for (int i = 0; i < msgmenulist.length(); i++) {
                                final JSONObject item = msgmenulist.optJSONObject(i);
                                String name = item.optString("name");
                                int open_type = item.optInt("open_type", 1);
                                JSONObject logo = item.optJSONObject("logo");
                                String mediaId = logo.optString("media_id");
                                String iconUrl = PictureUrlUtil.initShowIconUrl(mediaId, WeaverApplication.application.getServerAddress());
                                //ismultiple多选 1多次选择 0 单次选择
                                String ismultiple = item.optString("ismultiple", "0");
                                // Only items with ismultiple "1" go into the multi-select list,
                                // but every item becomes a long-click action.
                                if ("1".equals(ismultiple)) {//多次选择
                                    //需要菜单
                                    ReifyClickAction clickAction = new ReifyClickAction();
                                    clickAction.setExtend_name(name);
                                    clickAction.setExtend_logo(iconUrl);
                                    clickAction.setItem(item);
                                    reifyClickActionList.add(clickAction);
                                }
                                MessageItemLongClickAction action = new MessageItemLongClickAction.Builder()
                                        .title(name)
                                        .iconMediaId(iconUrl)
                                        .priority(-100)
                                        .actionListener(new MessageItemLongClickAction.MessageItemLongClickListener() {
                                            @Override
                                            public boolean onMessageItemLongClick(final Context context, View view, final UIMessage message) {
                                                MsgMenuClick(item, MessageUtils.getMessageUdid(message.getContent()));
                                                return true;
                                            }
                                        })
                                        .showFilter(new MessageItemLongClickAction.Filter() {
                                            @Override
                                            public boolean filter(UIMessage message) {
                                                // The menu shows exactly when isShowMsgMenu returns
                                                // true for this item.
                                                return !isShowMsgMenu(message, item) ? false : true;
                                            }
                                        }).build();
                                MessageItemLongClickActionManager.getInstance().addMessageItemLongClickAction(action);
                            }
                        } else {
                            RongContext.getInstance().setReifyClickActions(null);//置空回复数据源
                        }
                    } else {
                        RongContext.getInstance().setReifyClickActions(null);//置空回复数据源
                    }
                } else {
                    RongContext.getInstance().setReifyClickActions(null);//置空回复数据源
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 获取主题和菜单
        String theme_version = "";
        // The theme step runs even when the whole getinit block above failed.
        try {
            theme_version = (String) ObjectToFile.readObject(context, "theme_version", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Same null guard, so the theme request never carries "version=null".
        if (theme_version == null) {
            theme_version = "";
        }
        //获取服务器端处理主题、菜单
        //version 请求参数的主题版本号

        try {
            // oldWpsUrl must already carry a query string, because the version is appended with
            // "&" and not with "?".
            String themeUrl_s = oldWpsUrl + "&version=" + theme_version;
            JSONObject returnTheme = OkHttpHelper.getInstance(context).getAndGetJson(themeUrl_s);
            String status = ActivityUtil.getDataFromJson(returnTheme, "errcode");

            if ("0".equals(status)) {//0 成功
                String version = ActivityUtil.getDataFromJson(returnTheme, "version");
                // The version is stored before the tenant and nav lists are parsed, so a parse
                // failure further down still leaves this version recorded.
                if (!version.equals(theme_version)) {//主题、菜单版本更新
                    ObjectToFile.writeObject(context, version, "theme_version", "");//缓存版本信息
                    //租户信息
                    JSONArray tenant_list = ActivityUtil.getArrDataFromJson(returnTheme, "tenantlist");//租户信息list

                    List<TenantBean> tenantBeanLists = new ArrayList<>();
                    List<Theme> themeLists = new ArrayList<>();
                    // themeLists is shared across tenants. Each tenant copies it into its own
                    // mThemeList with addAll, and the list is cleared after each tenant, so every
                    // tenant keeps only its own themes.
                    for (int i = 0; i < tenant_list.length(); i++) {
                        JSONObject tenant = tenant_list.getJSONObject(i);
                        TenantBean tenantBean = new TenantBean();
                        tenantBean.mThemeList = new ArrayList<>();
                        //租户id
                        tenantBean.tenantId = ActivityUtil.getDataFromJson(tenant, "tenant_id");
                        //租户名称
                        tenantBean.tenantName = ActivityUtil.getDataFromJson(tenant, "tenant_name");

                        JSONArray theme_list = ActivityUtil.getArrDataFromJson(tenant, "themelist");//租户主题列表
                        for (int j = 0; j < theme_list.length(); j++) {
                            JSONObject jsonObject = theme_list.getJSONObject(j);
                            Theme theme = new Theme();
                            //主题id
                            theme.themeId = ActivityUtil.getDataFromJson(jsonObject, "theme_id");
                            //主题选中状态
                            theme.selected = "true".equals(ActivityUtil.getDataFromJson(jsonObject, "selected"));
                            //主题默认状态
                            theme.isDefault = ActivityUtil.getDataFromJson(jsonObject, "isdefault");
                            //主题状态
                            theme.status = ActivityUtil.getDataFromJson(jsonObject, "status");
                            //是否为系统自带主题
                            theme.isSys = ActivityUtil.getDataFromJson(jsonObject, "issys");
                            //客户端类型
                            theme.clientType = ActivityUtil.getDataFromJson(jsonObject, "client_type");
                            //租户id
                            theme.corpid = ActivityUtil.getDataFromJson(jsonObject, "corpid");
                            //主题名称
                            theme.themeName = ActivityUtil.getDataFromJson(jsonObject, "theme_name");

                            themeLists.add(theme);
                        }
                        tenantBean.mThemeList.addAll(themeLists);
                        tenantBeanLists.add(tenantBean);
                        themeLists.clear();
                    }
                    ObjectToFile.writeObject(context, tenantBeanLists, "ChangeThemeTenantList", "");

                    //解析theme
                    JSONObject theme_json = returnTheme.getJSONObject("theme");

                    //当本地没有theme_id时 获取默认的
                    if (StringUtil.isEmpty(com.zalmevel.platform.util.SPUtil.getInstance(context).getCurrentThemeID())) {
                        String themeId = ActivityUtil.getDataFromJson(theme_json, "theme_id");
                        com.zalmevel.platform.util.SPUtil.getInstance(context).saveCurrentThemeID(themeId);
                    }

                    String nav_textcolor_default = ActivityUtil.getDataFromJson(theme_json, "nav_textcolor_default");//未选中tab字体color
                    String nav_textcolor_selected = ActivityUtil.getDataFromJson(theme_json, "nav_textcolor_selected");//选中tab字体color
                    String nav_bgcolor = ActivityUtil.getDataFromJson(theme_json, "nav_bgcolor");//tab背景color
                    String other_tag = ActivityUtil.getDataFromJson(theme_json, "other_tag");
                    //解析nav
                    JSONArray nav_list = ActivityUtil.getArrDataFromJson(theme_json, "navlist");//tab列表数据

                    List<Menu> menus = new ArrayList<Menu>();
                    String imgUri = ActivityUtil.replaceEndStr(sysUrl, "/emp");
                    String shouldHideBottomText = ActivityUtil.getDataFromJson(theme_json, "nav_showtext");//配置是否需要下边的字 1显示 其它不显示
                    // Bottom text is hidden unless nav_showtext is exactly "1".
                    boolean hide = !"1".equals(shouldHideBottomText);
                    for (int i = 0; i < nav_list.length(); i++) {
                        JSONObject nav_obj = nav_list.getJSONObject(i);
                        Menu menu = new Menu();
                        menu.shouldHideBottomText = hide;
                        menu.nav_bgcolor = nav_bgcolor;
                        menu.other_tag = other_tag;
                        menu.id = ActivityUtil.getDataFromJson(nav_obj, "nav_func");//tab ID（‘-1’消息; ‘-2’通讯录; ‘-3’工作台; ‘-4’我页面; ‘1’自定义应用;  ‘2’自定义网页;  ‘3’自定义链接;）
                        menu.nav_id = ActivityUtil.getDataFromJson(nav_obj, "nav_id");
                        menu.nav_func_set1 = ActivityUtil.getDataFromJson(nav_obj, "nav_func_set1");//指定扩展功能1
                        menu.nav_func_set2 = ActivityUtil.getDataFromJson(nav_obj, "nav_func_set2");//指定扩展功能2

                        menu.nav_func = ActivityUtil.getDataFromJson(nav_obj, "nav_name");//TAB功能名字

                        if ("1".equals(menu.id)) {//自定义应用
                            JSONObject agentJson = ActivityUtil.getJSONFromJson(nav_obj, "agent");
                            menu.agentid = ActivityUtil.getDataFromJson(agentJson, "agentid");
                            menu.corpid = ActivityUtil.getDataFromJson(agentJson, "corpid");
                            menu.count_url = ActivityUtil.getDataFromJson(agentJson, "count_url");

                            String offlineApp = ActivityUtil.getDataFromJson(agentJson, "islocal");
                            if (StringUtil.isNotEmpty(offlineApp) && offlineApp.equals("1")) { // 离线应用
                                menu.offlineAppData = agentJson.toString();
                            }

                        }
                        menu.defaultItem = ActivityUtil.getDataFromJson(nav_obj, "isdefault");
                        menu.top_title = ActivityUtil.getDataFromJson(nav_obj, "top_title");//菜单标题

                        // 补全图标地址
                        menu.icon_more = FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(nav_obj, "icon_more"), imgUri);
                        String top_bgcolor = ActivityUtil.getDataFromJson(nav_obj, "top_bgcolor");
                        // An empty value gives #043e72. An unparsable value gives #55b1f9.
                        try {
                            if (StringUtil.isEmpty(top_bgcolor)) {
                                top_bgcolor = "#043e72";
                            }
                            menu.top_bgcolor = Color.parseColor(top_bgcolor);//导航背景color值
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.top_bgcolor = Color.parseColor("#55b1f9");//导航背景color值
                        }

                        //菜单标题字体颜色
                        menu.top_txtcolor = ActivityUtil.getDataFromJson(nav_obj, "top_txtcolor");
                        if (StringUtil.isEmpty(menu.top_txtcolor)) {
                            menu.top_txtcolor = "#ffffff";
                        }
                        //菜单右侧按钮颜色
                        menu.nav_btn_color = ActivityUtil.getDataFromJson(nav_obj, "nav_btn_color");
                        if (StringUtil.isEmpty(menu.nav_btn_color)) {
                            menu.nav_btn_color = "#ffffff";
                        }

                        try {
                            // An empty value leaves the field untouched. Only a malformed colour
                            // falls back to the resource colour.
                            if (StringUtil.isNotEmpty(nav_textcolor_default)) {//颜色值格式不对时会抛异常
                                menu.nav_textcolor_default = Color.parseColor(nav_textcolor_default);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.nav_textcolor_default = context.getResources().getColor(R.color.work_center_bottom_textcolor);
                        }

                        try {
                            if (StringUtil.isNotEmpty(nav_textcolor_selected)) {
                                menu.nav_textcolor_selected = Color.parseColor(nav_textcolor_selected);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            menu.nav_textcolor_selected = context.getResources().getColor(R.color.blue);
                        }

                        menu.icon_selected = FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(nav_obj, "icon_selected"), imgUri);
                        // "1" marks "no icon" so the local default is used, the same as for
                        // icon_default.
                        if (StringUtil.isEmpty(menu.icon_selected)) {
                            menu.icon_selected = "1";
                        }
                        menu.icon_default = FuncUtil.initShowIconUrl(ActivityUtil.getDataFromJson(nav_obj, "icon_default"), imgUri);
                        if (StringUtil.isEmpty(menu.icon_default)) {//没有图标时使用本地默认
                            menu.icon_default = "1";
                        }

                        // Child menu lists are created only when nav_btn_list has entries, so a
                        // null child list means the tab has no buttons.
                        boolean c_msg_menu = "-1".equals(menu.id);
                        //判定菜单类型
                        if (c_msg_menu) {//消息
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childMenu == null) {
                                    menu.childMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childMenu.add(menuHashMap);
                            }
                        } else if ("-2".equals(menu.id)) {//通讯录
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childContactsMenu == null) {
                                    menu.childContactsMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childContactsMenu.add(menuHashMap);
                            }
                        } else if ("-3".equals(menu.id)) {//工作台
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childBenchMenu == null) {
                                    menu.childBenchMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childBenchMenu.add(menuHashMap);
                            }
                        } else if ("-4".equals(menu.id)) {//我
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childMineMenu == null) {
                                    menu.childMineMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childMineMenu.add(menuHashMap);
                            }
                        } else if ("1".equals(menu.id)) {//自定义应用
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childAppMenu == null) {
                                    menu.childAppMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childAppMenu.add(menuHashMap);
                            }
                        } else if ("2".equals(menu.id)) {//自定义网页
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childportalMenu == null) {
                                    menu.childportalMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childportalMenu.add(menuHashMap);
                            }
                        } else if ("3".equals(menu.id)) {//自定义链接
                            JSONArray c_nav_btn_list = ActivityUtil.getArrDataFromJson(nav_obj, "nav_btn_list");
                            for (int j = 0; j < c_nav_btn_list.length(); j++) {
                                if (menu.childCustomLinkMenu == null) {
                                    menu.childCustomLinkMenu = new ArrayList<HashMap<String, String>>();
                                }
                                HashMap<String, String> menuHashMap = getMenuChildDataHashMap(imgUri, c_nav_btn_list, j);
                                menu.childCustomLinkMenu.add(menuHashMap);
                            }
                        }
                        menus.add(menu);
                    }
                    // navlist is written only after every tab has parsed, so a failure keeps the
                    // previous cached menus.
                    ObjectToFile.writeObject(context, menus, "navlist", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Runs whether or not the getinit and theme steps succeeded.
            getSettingFromServer(context);
        } catch (Exception e) {
            e.printStackTrace();
        }

        AppPushConfigManager.reqAppPushConfigDatasInThread(context);

    }
}
