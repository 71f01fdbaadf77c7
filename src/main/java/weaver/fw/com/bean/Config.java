/*
 * Holds app-wide settings as public fields (booleans, strings, ints and a few nested objects),
 * with no logic beyond field initializers and an empty constructor. Callers read and write the
 * fields directly, so nothing checks values or ranges. The initializers supply defaults only when
 * an instance is built with new Config(). An instance read back through Java serialization takes
 * the stored values instead, and any field absent from the stream is left at Java's zero value
 * (false, 0 or null).
 */
package weaver.fw.com.bean;

import com.zalmevel.platform.bean.Watermark;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 此类描述的是： 配置信息
 */
public class Config implements Serializable {

	/**
	 * Written into the serialized form; a stream written with a different value fails to read back
	 * with InvalidClassException, so changing it cuts off instances serialized earlier.
	 */
	private static final long serialVersionUID = 1922800662398783671L;
	/**
	 * 该设备是否能使用该应用
	 */
	public boolean enable;

	/**
	 * 唯一性建，设备识别码，每次保证唯一性
	 */
	public String cid;

	/**
	 * 服务器地址
	 */
	public String sysurl;

	/**
	 * 认证密钥
	 */
	public String weaverKey;
	//认证密钥类型
	public String weaverKeyType;
	//签名验证地址
	public String iappSignIP;
	/**
	 * 认证密钥提层类型
	 */
	public String sysid;

	/**
	 * 号码
	 */
	public String recordNum;


	/**
	 * amap_api_key_dynamic starts null, while the two Google keys start as empty strings, so
	 * readers of these keys need to handle both null and empty.
	 */
	public String amap_api_key_dynamic;//高德Map统一认证key
	public String google_key_dynamic = "";//谷歌Map认证key
	public String weaver_googlemap_key = "";//谷歌地图APIKey
	/**
	 * Null until assigned. When the config is serialized, watermarkData, contacts, mineInfo and
	 * the items in app_share_list must themselves be Serializable if they are non-null, or writing
	 * fails with NotSerializableException.
	 */
	public Watermark watermarkData;//动态水印


	public boolean useOldUseAgent; //是否启用老版的用户代理名
	public boolean is_mobile_pad_online;//是否开启APad多端在线状态
	public boolean use_websocket = false;//是否使用webSocket
	public String txMapKey = "";//腾讯地图Key
	public String package_version = "";//授权码

	public String set_cookie_domain;//手动用户自定义cookie域名字段
	public boolean popout;//是否允许外部分享pop_out
	public String msg_token;//消息共享对应消息
	public String custom_retrieve_page;//用户定制化页面地址
	public String aiUrl; //智能助手的应用调用地址
	public boolean aiUrlOnlyInChat=false; //智能助手的应用地址只限聊天界面使用
	/**
	 * Created with every new Config, so contacts is non-null on a fresh instance; a deserialized
	 * instance holds whatever was stored, which can be null.
	 */
	public Contacts contacts = new Contacts(); // 是否开启手机通讯录开关及设置项
	public boolean isShowWaterMark = false;// 是否展示水印
	/**
	 * One of the few flags that start true; a boolean field without an initializer starts false.
	 * The true defaults are hasWithDraw, enable_mobile_contacts, select_file_compress, face_biopsy
	 * and the enable_my_group to enable_comm_contacts group.
	 */
	public boolean hasWithDraw = true;// 是否有撤回功能
	public boolean enable_upload_cloud = false; // 是否使用云盘功能
	public boolean enable_update_baseinfo; // 是否基本信息选项展示
	public boolean enable_register = false;//是否使用注册功能
	public boolean enable_retrieve = false;//是否使用忘记密码功能
	public String quick_login_appid = "";//快捷登录AppID
	public String quick_login_appkey = "";//快捷登录appkey
	public String sync_cycle; //同步周期，只设置小时
	public String sync_url;// 同步url地址
	public String switch_secrect; // 账号切换
	public String switch_url; // 账号切换地址
	public String and_update_apk_net_error; // 升级包更新弹出框提示信息
	public  boolean is_open_development; //是否开发模式判断 android
	public boolean enable_sms_captcha;//是否开启短信验证码功能
	/**
	 * Stored as a String, so a check must compare text such as "2", not a number. String fields
	 * left without an initializer, like proxyControl, start null rather than empty.
	 */
	public String opentype = "2";//设置双窗口合单窗口
	public String proxyControl;//自定义的代理
	/**
	 * Starts at 16 on new instances; it is a plain int with no bounds check, so zero or negative
	 * values are kept as given.
	 */
	public int video_count_limit = 16; // 视频允许最大数量
	/**
	 * Defaults to 600000 as a long; nothing here limits or converts it.
	 */
	public long wakeup_update_tasklist_time = 600000;
	public String throughsetting;//消息免打扰设置
	public  boolean is_open_Anti_hijacking; //是否使用app被拦截注入调试判断 android

	public boolean enable_hw_scan_default = false;//是否扫码样式切换为新扫码样式
	public boolean enable_mobile_contacts = true;//是否展示手机通讯录

	//功能授权
	public boolean dont_show_group_membercount;// 左侧群会话是否显示群成员数量
	public boolean enable_my_branch = false;//启用分权设置里面启用我的分部开关
	public  boolean isOwnVideoMeetingIm; //是否使用新版本视频会议的网络判断
	public boolean show_top_sub_and_dept;// 通讯录员是否可以页面上下滚动
	public boolean update_check_android;// 是否升级时进行安全校验 android
	public boolean closeElneVel;// 是否签章验证取消跳转uKey所需参数
	public String sys_outer_url;// 签章环境出口地址
	public boolean create_wx_group;// 是否能创建微信群
	public boolean hideAboutPage;// 是否隐藏关于页面
	public boolean hide_chat_nav_phone_btn;// 是否隐藏导航栏呼叫按钮
	public boolean hide_about_logo = false;// 是否隐藏关于页面logo
	public boolean msg_dont_disturb;
	/**
	 * No initializer, so null on a new Config until a list is assigned; readers must check for
	 * null before iterating.
	 */
	public ArrayList<AppShareInfo> app_share_list;
	public boolean show_wechat_fileshare; //是否显示微信文件分享
	public boolean block_voip_video;// 是否使用音视频SDK
	public boolean show_sub_when_search; // 聊天搜索结果显示下级项

    public String openWShare;//新闻分享的公众平台 root--分享到微信，dowee--分享到公众平台

	public boolean jsapi_hiddenSystemBar_expand;// 展示是否显示系统重要消息横幅

	public boolean can_open_scheme;// 是否可以打开scheme
	public String face_actions_android; //设置人脸活体检测动作
	public String block_image_text;// 是否屏蔽照片
    public String block_image_url;// 是否屏蔽照片地址
	public  boolean is_open_simulator_check; //检测应用安全
    public boolean enable_autogiration; // 避免拍照时杀掉进程
    public boolean enable_update_password; // 是否使能修改登录密码
    public String noshowAgentlist; // 如果用户配置了反隐藏清单接口，不需要显示首页反隐藏入口的用户列表
    public boolean enable_login_captcha; // 登录是否需要验证码
    public boolean enable_register_captcha; // 注册是否需要验证码
    public boolean and_safe_tips; // 是否屏蔽敏感安全提示信息

    /**
     * Defaults to 10 and, like the other ints, is not range-checked.
     */
    public int resend_max_count = 10;//最大重发次数

    public boolean can_set_at_all; // 是否显示@all
	
	public boolean and_no_screenshot ;//是否屏蔽android系统截屏功能

	public boolean isCloseAutoReset;//是否关闭java自动重置服务
    public boolean use_emsdk = false; // 是否使用聚合SDK
    public boolean isRandomKeyBoard;//是否启动随机密码键盘
    public boolean phone_black_list = false;

	public int mapSelectType = 0;// 选取地址类型
	//VPN登录
	public boolean openTOPSECVPNLogin;//是否采用拓尔VPN登录ecology (Android)
    public boolean showLogoutInMyFragment;//是否显示首页退出按钮
	public boolean openMessageOfficeFileByWPSPro;//是否启用微信模式下wps专业版
	public boolean openOfdByFuxin; //是否使用福昕SDK打开ofd
	public boolean openOfdByShuKe;//使用数科OFD
	public  boolean openOfdByPersonWps; //使用个人PERSONWPS
	/**
	 * The use_sdk_* switches are Strings defaulting to "0", not booleans, so callers test them by
	 * string comparison. After deserialization from a stream that lacks one of them, that field
	 * reads as null, not "0".
	 */
	public String use_sdk_sxfvpn = "0";//是否启用闪线飞VPN登录
	public String use_sdk_wps = "0";//是否使用金山WPS
	public String use_sdk_shengwang = "0";//是否使用聲網
	public String use_sdk_baiduface = "0";//是否使用百度人臉檢測
	public String use_sdk_baidumap = "0";//是否使用百度地图
	public String use_sdk_gaodemap = "0";//是否使用高德地图
	public String use_sdk_tencentmap = "0";//是否使用腾讯地图
	public String use_sdk_tianrongxinvpn = "0";//是否启用天融信VPN登录
	public String use_sdk_haoqian = "0";//是否使用浩泉系列签章

    public boolean isBackToWebHandle = false; //拦截安卓返回键

	// 添加网络切换检测提示开关
	public boolean network_switch_detection = false;
    public boolean textZoomNormal = false;
	public boolean is_app_force_Jpush = false; // 是否使用极光推送
    public boolean select_file_compress = true;//选择聊天文件是否压缩
	public boolean enable_sync = false;
	public boolean personCard_openFollow = false;//是否开启关注功能
	public boolean file_auto_cache = false;//自动预加载视频，图片资讯
	public boolean auto_download_file = false;//自动下载 附件
    public boolean enAbleAuthEncrpty = false;//APP认证加密
	public boolean camera_location_watermark;//摄像头拍照展示位置水印
	public boolean chooseimage_watermark_latitude;//添弄相册拍照照片展示经纬度
	public boolean enable_my_group = true;
	public boolean enable_my_attend = true;
	public boolean enable_org = true;
	public boolean enable_my_dept = true;
	public boolean enable_my_sub = true;
	public boolean enable_comm_group = true;
	public boolean enable_comm_contacts = true;
	public boolean client_PrivateChat_HiddenName;//是否启用隐藏通讯录名称开关
	public boolean face_pos_yaw;// 头部姿态检测
	public boolean face_biopsy = true;
    public boolean face_random; // 注册登录的二维码扫码是否展示活体检测
	public boolean face_awake = false;// 是否使用耀眼SDK
    public boolean and_root_check;//是否开启ROOT检测
	public boolean scanUnescape = false;
	public boolean enable_multiLanguage; //是否启用多语言的菜单及头部进入
	public boolean showCommonRemind = false;
	public boolean isUseKuangShi;//是否使用旷视SDK
	public boolean isUseTecentFingerPrint = false; //是否启用腾讯防截屏
	public boolean isUseSystemFingerPrint = false;//是否启用系统防截屏
	public boolean isShowFingerLayout = false;//是否启用腾讯防截屏bar
	public boolean msgSerachPermissControl = false;
	public boolean authenticatorCertType = false;//OA是否启用认证账号
    public boolean isShowNotificationSetting = false;//是否打开android通知栏设置
    public String and_h5_method_support = "";
    public String qys_domain;

	public boolean android_SSLcertificates;
	public boolean shouldSaveCookieInLoginH5; // 控制登陆页面 shouldSaveCookie方法设置的cookie是否持久化
	public boolean and_app_gray;//是否开启应用推广功能
	public String file_assistant;//文件助手
	public  boolean msg_group_atall = false; //设置@all
	public boolean hide_about_privacy;//是否隐藏隐私弹窗的隐私键
	public  boolean webviewHeaderDelAdpn;//Java移动办公webview头删除 是否删除adpn
	public int schedule_synchronization_time;// rcs日程同步时间
	public  boolean msg_auto_search; //消息模块内是否开启搜索聊天权限
	/**
	 * Null by default, as is and_download_header_remove_list; to a reader, an empty array and a
	 * null array are different states.
	 */
	public String[] appdrag_refresh_url_list;//app下拉刷新添加的url数组
    public  boolean video_play_online; //Java视频播放是否要求联网
    public  boolean video_thumbnail; //Java 视频是否生成和要求联网生成预览图

	public  boolean cameraRate43 = false; //是否开启摄像头4:3显示
    public boolean cameraCompresss; // 是否开启webview和im压缩并传给相机，true：开启压缩

	public boolean chooseImage_onlyone;
	public List<String> and_download_header_remove_list; // 该response_headers在附件下载时要移除


	// 以下是权限管控配置的开关
	public boolean jsapiMoreLocation;//定位能力
	public boolean face_hasset = false;// 是否使用本地人脸识别SDK
	public boolean android_face_biopsy = false;

	public boolean address_auto_search;     //选人控件 是否支持搜索热词联想功能
	public  String app_chat_report_link = "";    //应用聊天举报接口链接
	public  String app_msg_toolbar;         //消息页头菜单载体控制入口


	public boolean and_pre_update;

    public  int app_message_refresh_type;

    public boolean manager_enable_revoke_msg;
    public boolean msg_no_copy = false;//是否屏蔽长按复制
    public boolean ifHideChangeAccount;//Android是否隐藏切换账号

	public boolean android_default_inner_open;   //会话列表打开文件保存再手机 目录 Android专属
    public String msg_file_allow_exts; //允许的文件扩展名

    public String androidCustomUserAgent;    // 客户自定义UserAgent

    public boolean android_hide_external_open;  //Android使用webview打开是否隐藏外部应用

	public boolean and_gmap_onceLocation = false;//Google定位为单次定位
    public boolean enable_external_share_list;//支持外部分享

	public boolean andMlkFace = false;//拍照是否使用firebase MLkit  人脸识别

	public boolean agora_use_im;   // 是否使用 Agora 即时通讯

	public boolean and_force_update;
	public boolean android_external_open_video;
	public boolean android_file_sav_one_day;
	public boolean app_call_btn_mode_open;
	public boolean app_call_dial_disable;
	public boolean app_gesture_default;
	public boolean app_url_preload;
	public boolean application_badge_show_unread;
	public boolean close_wifi_location_tips;
	public boolean desAccessToken;
	public boolean enable_transfer_task;
	public boolean fileChooserParams_isCapture;
	public boolean im_camera_to_gallery;
	public String internal_system_link;
	public boolean msg_list_group;
	public boolean noAutoShowUpdateDialog;
	public String open_qys_threshold;
	public boolean support_choose_video;
	public String usercard_local;
	public String usercard_url;
	public String wellsign_bigFile_length;
	public String xuanfuUrl;
	/**
	 * Like contacts, created with each new instance, so it is non-null until replaced.
	 */
	public MineInfo mineInfo = new MineInfo();
	public boolean forbid_virtual = false;
	public boolean record_may_virtual_android = false;
	public boolean open_private_conversation_permission = false;
	public boolean show_remove_ntf_ordinary = false;
	public boolean shieldSavePic = false;
	public boolean enAbleQYSAuthEncrpty = false;
	public boolean app_force_security = false;
	public boolean forceMap = false;
	public String webVCardUrl = "";
	public boolean amap_cache_close = false;
	public boolean txmap_cache_close = false;
	public boolean upload_confirm = false;
	public String and_update_dialog_show_title; // 升级提示框标题，空时用默认文字
	public String and_update_dialog_show_message; // 升级提示框内容，空时用默认文字
	public int forceNoMinClick; // 强制升级时，非 0 则不再弹出可关闭的提示框
	public String baiduMapKey; // 百度地图 key

	/**
	 * The field initializers above run as part of this constructor. Java deserialization of this
	 * class does not call it, so those defaults do not apply to an instance that is read back.
	 */
	public Config() {
	}

}
