package weaver.fw.com;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.ecology.view.task.EMobileTask;
import com.elvishew.xlog.XLog;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.garsadex.sdk.SFUemSDK;
import com.tecentsoter.FingerPrintActivity;
import com.topsec.sslvpn.IVPNHelper;
import com.topsec.sslvpn.OnAcceptResultListener;
import com.zalmevel.app.emlib.im.TalriLiaProvider;
import com.zalmevel.platform.Interface.EtUnreadListener;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.BaseViewPagerFragment;
import com.zalmevel.platform.fragment.TbsWebViewFragment;
import com.zalmevel.platform.fragment.WebViewFragment;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.Constants;
import com.zalmevel.platform.util.FuncUtil;
import com.zalmevel.platform.util.GlideUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.PushManager;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.util.TopMenuManager;
import com.zalmevel.platform.widget.CustomViewPage;
import com.zalmevel.platform.xmpp.MessageService;
import com.zalmevel.platform.xmpp.XmppConnection;
import com.talrilia.eventbus.RefreshPage;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.ResendListActivity;
import com.talrilia.imkit.model.ConversationKey;
import com.talrilia.imkit.model.Event;
import com.talrilia.imkit.utils.ReplyMessageUtil;
import com.talrilia.imkit.widget.AlertDialog;
import com.talrilia.imkit.widget.BounceCircle;
import com.talrilia.imkit.widget.RoundNumber;
import com.talrilia.imkit.widget.adapter.ConversationListAdapter;
import com.talrilia.push.PushActionManager;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Callable;

import org.apache.commons.lang.math.NumberUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import weaver.fw.com.bean.ConfigInfo;
import weaver.fw.com.bean.EncryptData;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.bean.NavigationBean;
import weaver.fw.com.bean.NavigationViews;
import weaver.fw.com.bean.OuterBean;
import weaver.fw.com.bean.Tenantlist;
import weaver.fw.com.bean.VpnInfo;
import weaver.fw.com.fragment.AppDragFragment;
import weaver.fw.com.fragment.ContactsFragment;
import weaver.fw.com.fragment.MessageFragment;
import weaver.fw.com.fragment.MyFragment;
import weaver.fw.com.fragment.PortalDetailFragment;
import weaver.fw.com.helper.GarsadexHelper;
import weaver.fw.com.librarydemo.MessageUtils;
import weaver.fw.com.listener.VPNLoginResult;
import weaver.fw.com.util.CacheAPI;
import weaver.fw.com.util.CacheRespCallback;
import weaver.fw.com.util.ESearchUtil;
import weaver.fw.com.util.HrmUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.NotificationContentUtils;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SPUtil;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TimeManager;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.util.WebViewUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

public class MainActivity extends BaseActivity implements View.OnClickListener, EtUnreadListener {

    public static final String TAG = "MainActivity";
    private static final String SELECT_MULTILANGUAGE_SUCCESS = "select_multilanguage_success";
    /**
     * 主页面
     */
    private CustomViewPage mViewPager;
    //消息未读数
    public RoundNumber main_unread;
    public RoundNumber main_unread_left;
    //E的未读数
    private RoundNumber etams_unread;
    private Menu currentClickBottomMenu;

    /**
     * 多语言
     */
    private List<LanguageBean> mLanguageBeanList = null;
    private String mLastSelectLanguageTag;
    /**
     * 多语言
     */
    private HashMap<String, String> mMultiLanguageHashMap;
    private ArrayList<Menu> navList = new ArrayList<>();
    private Map<String, BaseViewPagerFragment> fragments = new LinkedHashMap<>(1);
    private long[] mHits = new long[2];
    private NetReceiver netReceiver;
    private boolean isGettingMessageData;
    private boolean backgroundSyncHrm = false;
    private boolean isFirstInResend = true;
    //手势密码
    private boolean isFromSsologin;
    //多公司显示列表
    public Conversation.ShowGroupListType SHOW_GROUP_LIST_TYPE = Conversation.ShowGroupListType.DEFAULT_ALL_TYPE;
    boolean hasMsg = false;//消息在底部是否显示
    public RongIM.OnReceiveUnreadCountChangedListener mCountListener = new RongIM.OnReceiveUnreadCountChangedListener() {
        @Override
        public void onMessageIncreased(int count) {
            if (main_unread == null) return;
            // 底部没有消息且不显示角标未读数时按0处理
            count = hasMsg || WeaverApplication.config != null && WeaverApplication.config.application_badge_show_unread ? count : 0;
            if (count <= 0) {
                main_unread.setMessage("0");
                main_unread.setVisibility(View.GONE);
            } else if (count > 99) {
                main_unread.setVisibility(View.VISIBLE);
                main_unread.setMessage("99+");
            } else {
                main_unread.setVisibility(View.VISIBLE);
                main_unread.setMessage(count + "");
            }
            if (main_unread_left == null) return;
            if (count <= 0) {
                main_unread_left.setMessage("0");
                main_unread_left.setVisibility(View.GONE);
            } else if (count > 99) {
                main_unread_left.setVisibility(View.VISIBLE);
                main_unread_left.setMessage("99+");
            } else {
                main_unread_left.setVisibility(View.VISIBLE);
                main_unread_left.setMessage(count + "");
            }

            Intent intent = new Intent();
            intent.setAction("com.rongim.unreadNum");
            intent.putExtra("totalUnreadCount", count);
            LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(intent);
            // 桌面消息脚标
            PushManager.getInstance().updatePhoneWindowNum(MainActivity.this, count);

        }
    };
    private long lastBootomClickTime = 0;
    private String mLastClickId;
    private String mBottomLastClickId;
    private List<NavigationBean> navigations = new ArrayList<>();
    public boolean isOncreate;
    private LinearLayout bottom_sheet_layout;
    private BottomSheetBehavior bottomSheetBehavior;
    private View mBottomNav;
    private View mLeft_navigation_ll;
    private View mLeftNav;
    private View bottoms_left_cover_nav;
    private int connectTopVPNTime = 0;

    private Timer timer;
    private TopVPNHelper helper;
    private IVPNHelper topVPNService;
    private int currentOrientation = Configuration.ORIENTATION_PORTRAIT;

    @Override
    protected void onDestroy() {
        try {
            isOncreate = false;
            if (netReceiver != null) {
                MainActivity.this.unregisterReceiver(netReceiver);
            }

            LogUtils.showErrorLog("onRebootEvent", "onDestroy");

            EventBus.getDefault().unregister(this);
            RongContext.getInstance().getEventBus().unregister(this);
            if (timer != null) {
                timer.cancel();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    private Bundle formBrowerBundle;
    private boolean isformbrower;
    private String linkurl;
    private String openUrl;// 推送跳转url
    private boolean isFromLoginActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (StringUtil.isEmpty(server)) {
                server = MessageUtils.getAppServer(true);
            }
            RongContext.getInstance().setCurrentServiceUrl(server);
        } catch (Exception e) {
            e.printStackTrace();
        }

        initXLog();
        Intent intent = getIntent();
        isformbrower = intent.hasExtra("share_form_brower");
        isFromSsologin = intent.getBooleanExtra("isFromSsologin", false);
        linkurl = intent.getStringExtra("linkurl");
        openUrl = intent.getStringExtra("openUrl");
        isFromLoginActivity = intent.hasExtra("isFromLoginActivity");
        if (isformbrower) {
            formBrowerBundle = intent.getBundleExtra("share_form_brower");
        }
        LogUtils.showErrorLog("Uri123", "onCreate isformbrower = " + isformbrower);

        //为穿透配置的域名写入签名cookie
        initCookie();
        //登陆后通知机制记录标志
        NotificationContentUtils.resetPushKeysDatas();
        // 用server和用户区分消息数据库
        EM_DataBase.checkSHUDB(this, (this.server + WeaverApplication.config.contacts.userId)
                .replace(".", "")
                .replace("/", "")
                .replace(":", "")
                .replace("https", "")
                .replace("http", ""));
        initAppData();

        setContentView(R.layout.main_layout);
        isOncreate = true;

        if (netReceiver == null) {
            netReceiver = new NetReceiver();
            //实例化过滤器并设置要过滤的广播
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            //注册广播
            registerReceiver(netReceiver, intentFilter);
        }

        if (main_unread != null)
            main_unread.setMessage("0");

        if (main_unread_left != null)
            main_unread_left.setMessage("0");

        updateDataFromServer(null, true, WeaverApplication.config == null || !WeaverApplication.config.noAutoShowUpdateDialog);

        initBottom();
        RongContext.getInstance().setHasBottomMsgMenu(hasMsg);
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String userId) {
                return ActivityUtil.setUserInfo(userId);
            }
        }, true);


        if (WeaverApplication.config != null && WeaverApplication.config.contacts != null) {
            Constants.enableRedPacket = WeaverApplication.config.contacts.enable_redpacket;
        }
        SuspensionManager.getInstance().showWhenAppStart(getApplication(), this);

        LogUtils.showErrorLog("onRebootEvent", "Oncreate");
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        RongContext.getInstance().getEventBus().register(this);
        decisionMultiLanguage();

        initPatternView();

        getVPNInfo();

        TimeManager.getInstance().getServiceTimeBackground();//获取并在本次运行中 记录服务器当前时间，便于计算

        //如果存在 linkurl 信息，跳转
        if (StringUtil.isNotEmpty(linkurl)) {
            SsoLoginUtil.openUrlInWebview("", MainActivity.this, server, new JSONObject(), "1", "", "", "");
        }

        if (RongContext.getInstance().isCloudDisk()) {
            ThreadUtils.getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    FuncUtil.openH54Cloud(mContext);
                    RongContext.getInstance().setCloudDisk(false);
                }
            }, 1000);
        }
        //申请加入后台运行免于死亡获取
        FuncUtil.openBatteryIgnore(this);

        // 是否需要认证
        if (NetVertifyUtil.isUseNetVertify()) {
            NetVertifyUtil.autoSendUdp(this);
        }

        //打开推送跳转url
        if (StringUtil.isNotEmpty(openUrl)) {
            Intent intentWeb = new Intent(MainActivity.this, WebViewActivity.class);
            intentWeb.putExtra("url", openUrl);
            intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//表示为应用另起一个任务
            startActivity(intentWeb);
        }

        try {
            if (WeaverApplication.application.configInfo.enable_video) {
                Log.i("TTTTTTTTTTT","MainActivity");
                if (left_scroll_layout != null) {
                    left_scroll_layout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            RongIM.getSwToken(null, false, MainActivity.this);
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (ActivityUtil.isShowAiButtonPermissson() && WeaverApplication.config != null && (StringUtil.isNotEmpty(WeaverApplication.config.aiUrl) || StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl))) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(this)) {
                        AlertDialog dialog = new AlertDialog(MainActivity.this);
                        dialog.builder();
                        dialog.setMsg(LanguageUtil.getText(this, "float_button_need_float_perssion"));
                        dialog.setTitle(LanguageUtil.getText(this, "tip"));
                        dialog.setCancelable(false);
                        dialog.setNegativeButton(LanguageUtil.getText(this, "rc_dialog_cancel"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                            }
                        });
                        dialog.setPositiveButton(LanguageUtil.getText(this, "sure"), new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + MainActivity.this.getPackageName()));
                                MainActivity.this.startActivityForResult(intent, 102);

                            }
                        });
                        dialog.show();
                    } else {
                        //悬浮权限已开启
                        WeaverApplication.application.initAiButton();
                    }
                } else {
                    WeaverApplication.application.initAiButton();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void isCheckTopVPN() {
        if (WeaverApplication.mPref.getString(ActivityUtil.getServerAndUserString() + "_syscid", "").equals("11038")) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            checkTopVPN();
                        }
                    });
                }
            }, 0, 3 * 60 * 1000);
        }
    }

    private void checkTopVPN() {
        LogUtils.writeLog2File("CheckTOPVPN","检测天融信VPN");
        EMobileTask.doAsync(MainActivity.this,
                null,
                getString(R.string.being_processed_please_wait),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        String url = WeaverApplication.config.contacts.server + "/api/passport/alive";
                        OkHttpHelper.getInstance(MainActivity.this).getAndGetJsonWithSingleHttpClient(url);
                        return true;
                    }
                },
                new com.ecology.view.task.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                    }
                },
                new com.ecology.view.task.Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        if (!WeaverApplication.mPref.getBoolean(TopVPNLoginActivity.TopVPNInfo.IS_TOP_VPN.getValue(), false)) return;
                        LogUtils.writeLog2File("ReloginTOPVPN","重登陆天融信VPN");
                        String ip = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_IP.getValue(), "");
                        String username = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_USER_NAME.getValue(), "");
                        String pwd = WeaverApplication.mPref.getString(TopVPNLoginActivity.TopVPNInfo.VPN_PSW.getValue(), "");
                        initTopVPN(username, pwd);
                        try {
                            helper.doConfigurationVPN(ip, username, pwd, false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
        );
    }

    private void initTopVPN(String topvpnusername, String topvpnpassword) {
        helper = new TopVPNHelper();
        /** 初始化vpnHelper，问VPN服务中去要service对象  */
        topVPNService = helper.getInstance(this);
        /*登录VPN之前必须执行的方法*/
        if (topVPNService != null) {
            topVPNService.setOnAcceptResultListener(new OnAcceptResultListener() {
                @Override
                public void onAcceptExecResultListener(int resultSign, int actionId, Object params1, Object params2) {
                    if (helper != null)
                        helper.dealAcceptExecResult(resultSign, actionId, params1, params2);
                }
            });
        }
        helper.setOnFinishListener(new TopVPNHelper.SimpleOnFinishListener() {
            @Override
            public void LoginSuccess() {
                TopVPNHelper.setVPNStatus(true);
                connectTopVPNTime=0;
            }

            @Override
            public void LoginFail() {
                connectTopVPNTime++;
            }

            @Override
            public void getConfigInfoSuccess() {
                if (helper != null)
                    helper.initVPNAndLogin(topvpnusername, topvpnpassword, null);
            }

            @Override
            public void getConfigInfoFail(String msg) {
                connectTopVPNTime++;
            }

            @Override
            public void isHasCaptcha(boolean b) {
            }

            @Override
            public void noNetWork() {
                connectTopVPNTime++;
            }
        });
    }

    private void initXLog() {
        try {
            XLog.init(Integer.MIN_VALUE);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showNotificationPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(MainActivity.this);
        String msg = LanguageUtil.getText(MainActivity.this, "push_is_open_setting");
        builder.setMessage(msg);
        String tips = LanguageUtil.getText(MainActivity.this, "prompt");
        builder.setTitle(tips).setCancelable(false);
        String goSetting = LanguageUtil.getText(MainActivity.this, "go_setting");
        builder.setPositiveButton(goSetting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
                    intent.putExtra("android.provider.extra.APP_PACKAGE", getPackageName());
                    intent.putExtra("android.provider.extra.CHANNEL_ID", getApplicationInfo().uid);
                    intent.putExtra("app_package", getPackageName());
                    intent.putExtra("app_uid", getApplicationInfo().uid);
                    startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                    Intent intent = new Intent();
                    intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                }
                dialog.dismiss();

            }
        });


        String cancel = LanguageUtil.getText(MainActivity.this, "cancel");
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ActivityUtil.isFold(this)){
            return;
        }
        boolean isPad = WeaverApplication.config != null && WeaverApplication.config.jsapi_hiddenSystemBar_expand && ActivityUtil.isPad(this);
        View line = findViewById(R.id.left_line);
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                if (bottom_sheet_layout != null) {
                    if (isPad) {
                        bottom_sheet_layout.setVisibility(View.GONE);
                        mBottomNav.setVisibility(View.GONE);
                    } else {
                        bottom_sheet_layout.setVisibility(View.VISIBLE);
                        mBottomNav.setVisibility(View.VISIBLE);
                    }
                }
                if (mLeft_navigation_ll != null) {
                    mLeft_navigation_ll.setVisibility(View.GONE);
                    mLeftNav.setVisibility(View.GONE);
                    line.setVisibility(View.GONE);
                }

                if (viewpager_margin_bottom != null) {
                    if (isPad) {
                        viewpager_margin_bottom.setVisibility(View.GONE);
                    } else {
                        viewpager_margin_bottom.setVisibility(View.VISIBLE);
                    }
                }
                currentOrientation = Configuration.ORIENTATION_PORTRAIT;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                if (bottom_sheet_layout != null) {
                    bottom_sheet_layout.setVisibility(View.GONE);
                    mBottomNav.setVisibility(View.GONE);
                }
                if (mLeft_navigation_ll != null) {
                    if (isPad) {
                        mLeft_navigation_ll.setVisibility(View.GONE);
                        mLeftNav.setVisibility(View.GONE);
                        line.setVisibility(View.GONE);
                    } else {
                        mLeft_navigation_ll.setVisibility(View.VISIBLE);
                        mLeftNav.setVisibility(View.VISIBLE);
                        line.setVisibility(View.VISIBLE);
                    }
                }
                if (viewpager_margin_bottom != null) {
                    viewpager_margin_bottom.setVisibility(View.GONE);
                }
                currentOrientation = Configuration.ORIENTATION_LANDSCAPE;
                break;
        }
    }

    /**
     * 为穿透配置中的域名写入时间戳、key和签名cookie
     */
    private void initCookie() {
        String throughSetting = WeaverApplication.mPref.getString("throughsetting", WeaverApplication.config.throughsetting);
        if (!TextUtils.isEmpty(throughSetting)) {
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);

            OuterBean object = new Gson().fromJson(throughSetting, OuterBean.class);
            long tstamp = System.currentTimeMillis();
            String key = object.getThroughkey();
            String code = key + tstamp + "YOUR_THROUGH_SIGN_SALT";
            String emsignature = EncryptUtils.encryptMD5ToString(code).toLowerCase();

            long emtrstamp = tstamp;
            String emtrkey = object.getThroughkey();
            String emtsignature = emsignature;
            //循环配置cookie
            if (object != null && object.getDomains() != null) {
                List<String> domains = object.getDomains();
                for (int i = 0; i < domains.size(); i++) {
                    if (domains.get(i).length() > 1 && IsLocalIP(domains.get(i).substring(1))) {
                        cookieManager.setCookie(domains.get(i).substring(1), "emtrstamp=" + emtrstamp);
                        cookieManager.setCookie(domains.get(i).substring(1), "emtrkey=" + emtrkey);
                        cookieManager.setCookie(domains.get(i).substring(1), "emtsignature=" + emtsignature);
                    } else {
                        cookieManager.setCookie(domains.get(i), "emtrstamp=" + emtrstamp);
                        cookieManager.setCookie(domains.get(i), "emtrkey=" + emtrkey);
                        cookieManager.setCookie(domains.get(i), "emtsignature=" + emtsignature);
                    }
                }
            }
            CookieSyncManager.getInstance().sync();
        }
    }

    //匹配IP地址
    private boolean IsLocalIP(String url) {
        boolean isLocalIP = true;
        if ("127.0.0.1".equals(url)) {
            return isLocalIP;
        }
        String ip = url;//例如匹配10.130.40.123
        int i = ip.indexOf(".", 0);//第一个点的位置
        if (i < 0) {
            return false;
        }
        String ip_head = ip.substring(0, i);
        switch (ip_head) {
            case "10"://A类
            case "172"://B类
                return isLocalIP;
            case "192"://C类
                ip = ip.substring(i + 1);
                int m = ip.indexOf(".", 0);
                ip_head = ip.substring(0, m);
                if (ip_head.equals("168")) {
                    return isLocalIP;
                }
                break;
        }
        isLocalIP = false;
        return isLocalIP;
    }

    private void initPatternView() {
        if (PatternLockUtils.isReLoginSymb()) {
            PatternLockUtils.setReLoginSymb(false);
            if (WeaverApplication.config != null && WeaverApplication.config.app_force_security && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false) && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false) && !WeaverApplication.config.face_awake && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false) && !(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false) && WeaverApplication.config.enAbleQYSAuthEncrpty) && !PatternLockUtils.isOpenPattern()) {
                if (WeaverUtil.showDevelopTipDialog(MainActivity.this)) {
                    WeaverUtil.showDevelopTipDialog2(MainActivity.this);
                    return;
                }
                Intent intent = new Intent(MainActivity.this, PatternLockActivity.class);
                intent.putExtra("app_force_security", true);
                startActivity(intent);
            } else if (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false) && WeaverApplication.config.isUseSystemFingerPrint) {
                if (WeaverUtil.showDevelopTipDialog(MainActivity.this)) {
                    WeaverUtil.showDevelopTipDialog2(MainActivity.this);
                    return;
                }
                FingerLoginActivity.startFingerLogin(MainActivity.this);
            } else if (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false) && WeaverApplication.config.isUseTecentFingerPrint) {
                if (WeaverUtil.showDevelopTipDialog(MainActivity.this)) {
                    WeaverUtil.showDevelopTipDialog2(MainActivity.this);
                    return;
                }
                FingerPrintActivity.startFingerActivity(MainActivity.this);
            } else if (WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false) && WeaverApplication.config.enAbleQYSAuthEncrpty) {
                try {
                    if (WeaverUtil.showDevelopTipDialog(MainActivity.this)) {
                        WeaverUtil.showDevelopTipDialog2(MainActivity.this);
                        return;
                    }
                    ActivityUtil.openQYSPage(MainActivity.this, false, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (WeaverUtil.showDevelopTipDialog(MainActivity.this)) {
                    WeaverUtil.showDevelopTipDialog2(MainActivity.this);
                    return;
                }
                CheckPatternViewActivity.startPatternActivity(MainActivity.this);
                if (PushActionManager.getInstance().isCommon()) {
                    PushActionManager.getInstance().setFront(true);
                    if (XmppConnection.isConnected()) {
                        PushActionManager.getInstance().startPushAction(MainActivity.this);
                    }
                }
            }
        } else {
            if (isFromSsologin) {
                if (WeaverApplication.config != null && WeaverApplication.config.app_force_security && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false) && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false) && !WeaverApplication.config.face_awake && !WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false) && !(WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false) && WeaverApplication.config.enAbleQYSAuthEncrpty) && !PatternLockUtils.isOpenPattern()) {
                    Intent intent = new Intent(MainActivity.this, PatternLockActivity.class);
                    intent.putExtra("app_force_security", true);
                    startActivity(intent);
                }
            }
        }

    }
    /**
     * 决策多语言,不是切换后跳转
     */
    private void decisionMultiLanguage() {
        mLanguageBeanList = new ArrayList<>();
        mLastSelectLanguageTag = SPUtil.getInstance(this).getCurrentLanguageTag();
        // 从偏好设置中读取获得的
        mMultiLanguageHashMap = LanguageUtil.getMultiLanguageHashMap();


        // 不是从登录页进入，并且已经至少选择过一次语言类型，就去服务器检查更新一次
        if (!isFromLoginActivity && !TextUtils.isEmpty(mLastSelectLanguageTag)) {
            getListFromServer();
        }
    }
    private void getListFromServer() {
        // 清除原有的值
        mLanguageBeanList.clear();

        EMobileTask.doAsync(this,
                null,
                LanguageUtil.getText(MainActivity.this, "vertify_server"),
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {

                        String url = MainActivity.this.server + "/passport/getsetting?em_client_type=3";
                        JSONObject json = OkHttpHelper.getInstance(MainActivity.this).getAndGetJson(url);

                        String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                        if ("0".equals(errcode)) {
                            if (json.has("h5_publickey")) {
                                try {
                                    JSONObject encryptObject = json.getJSONObject("h5_publickey");
                                    String key_encrypt = ActivityUtil.getDataFromJson(encryptObject, "key_encrypt");
                                    String data_encrypt = ActivityUtil.getDataFromJson(encryptObject, "data_encrypt");
                                    String rsa_publickey = ActivityUtil.getDataFromJson(encryptObject, "rsa_publickey");
                                    String sm2_publickey = ActivityUtil.getDataFromJson(encryptObject, "sm2_publickey");
                                    OkHttpHelper.key_encrypt = key_encrypt;
                                    OkHttpHelper.data_encrypt = data_encrypt;
                                    OkHttpHelper.rsa_publickey = rsa_publickey;
                                    OkHttpHelper.sm2_publickey = sm2_publickey;
                                    if (WeaverApplication.encryptData == null){
                                        WeaverApplication.encryptData = new EncryptData();
                                    }
                                    WeaverApplication.encryptData.key_encrypt = key_encrypt;
                                    WeaverApplication.encryptData.data_encrypt = data_encrypt;
                                    WeaverApplication.encryptData.rsa_publickey = rsa_publickey;
                                    WeaverApplication.encryptData.sm2_publickey = sm2_publickey;
                                    ObjectToFile.writeObject(MainActivity.this, WeaverApplication.encryptData, "encryptData", null);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            String server_version = ActivityUtil.getDataFromJson(json, "server_version");//本地存储当前用户当前服务器下是新的server_version所有人共用缓存
                            String security_version = ActivityUtil.getDataFromJson(json, "security_version");//本地呢存储当前用户当前服务器下是新的security_version所有人共用缓存，
                            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_server_version", server_version).commit();
                            WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_security_version", security_version).commit();
                            JSONArray langListArr = ActivityUtil.getArrDataFromJson(json, "langlist");
                            if (langListArr != null && langListArr.length() > 0) {
                                SPUtil.getInstance(MainActivity.this).saveHasOpenedMultiLanguage(true);
                                try {
                                    List<LanguageBean> temLangDatas = new ArrayList<>();
                                    for (int i = 0; i < langListArr.length(); i++) {
                                        JSONObject langInfo = langListArr.getJSONObject(i);
                                        LanguageBean languageBean = new LanguageBean();
                                        languageBean.lang_name = ActivityUtil.getDataFromJson(langInfo, "lang_name");//语言名称,
                                        languageBean.lang_tag = ActivityUtil.getDataFromJson(langInfo, "lang_tag"); //语言标签
                                        languageBean.isdefault = ActivityUtil.getDataFromJson(langInfo, "isdefault");//是否默认语言
                                        languageBean.showorder = ActivityUtil.getDataFromJson(langInfo, "showorder");//显示顺序
                                        temLangDatas.add(languageBean);    // 加入到临时的数组中，服务器上返回的标签列表
                                    }
                                    if (temLangDatas.size() > 0) {
                                        mLanguageBeanList.addAll(temLangDatas);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                SPUtil.getInstance(MainActivity.this).saveHasOpenedMultiLanguage(false);
                            }
                        } else {
                            String errmsg = ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode;
                            throw new ServerMessageException(errmsg);
                        }
                        return true;
                    }
                },
                new com.ecology.view.task.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {
                            compareDataDifferences();// 服务器返回的列表有值，就比较下当前语言标签
                        } else {
                            Toast.makeText(MainActivity.this, "语言明细返回列表为空", Toast.LENGTH_SHORT).show();
                            selectLanguage("");// 传递一个为空的值，明细接口返回的列表为空就把当前的语言标签置为空
                            LogUtils.showErrorLog("keithxiaoy", "MainActivity的getListFromServer的回调：===把当前的语言标签置为空");
                            getLanguageListIsNullData();// 防止服务器上的multiLanguage全部为空
                        }

                    }

                },
                new com.ecology.view.task.Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        ExceptionWorkAndToast.ExceptionToast(MainActivity.this, result);
                    }
                },
                false,
                false
        );
    }
    private String getSystemLanguageTag() {
        String tag = "";
        Locale languageLocale = LocalManageUtil.getSystemLocale(MainActivity.this);

        if (Locale.CHINA == languageLocale) {
            tag = "zh_CN";
        } else if (Locale.TAIWAN == languageLocale) {
            tag = "zh_TW";
        } else if (Locale.ENGLISH == languageLocale) {
            tag = "en";
        } else {
            tag = "zh_CN";
        }
        return tag;
    }

    private void clearMultiLanguageCacheData() {
        // 清除原有的值 --- 线程
        LogUtils.showErrorLog("keithxiaoy", "MainActivity的clearMultiLanguageCacheData（）");
        ObjectToFile.writeObjectInMultiLanguage(MainActivity.this, "", "langDetailList", "");// 把之前的本地明细置为空
        if (mMultiLanguageHashMap != null) {
            mMultiLanguageHashMap.clear(); //清掉多语言编码的
        }
    }

    private void saveMultiLanguageCacheData(String multiLanguageDetailResult) {
        // 把多语言明细存到本地
        ObjectToFile.writeObjectInMultiLanguage(MainActivity.this, multiLanguageDetailResult.toString(), "langDetailList", "");

        Map<String, String> dataMap = LanguageUtil.getMapForJson(multiLanguageDetailResult);
        if (dataMap != null && dataMap.size() > 0) {
            if (mMultiLanguageHashMap != null) {
                mMultiLanguageHashMap.putAll(dataMap);
            }
        }
    }

    /**
     * 服务器端语言列表为空时，按系统语言获取多语言明细
     */
    private void getLanguageListIsNullData() {
        clearMultiLanguageCacheData();
        String finalDefLanguageTag = getSystemLanguageTag();

        try {
            EMobileTask.doAsync(
                    MainActivity.this,
                    null,
                    LanguageUtil.getText(MainActivity.this, "processing"),
                    new Callable<String>() {
                        @Override
                        public String call() throws Exception {
                            String url = WeaverApplication.application.getServerAddress() + "/api/lang/client/detail?client_type=3&lang_tag=" + finalDefLanguageTag +
                                    "&version=" + SPUtil.getInstance(MainActivity.this).getCurrentLanguageVersion();
                            JSONObject resultObj = OkHttpHelper.getInstance(MainActivity.this).getAndGetJson(url);
                            String errcode = ActivityUtil.getDataFromJson(resultObj, "errcode");
                            SPUtil.getInstance(MainActivity.this).saveCurrentLanguageVersion("");// 清除当前的版本号，下一次登陆就会起作用
                            if ("0".equals(errcode)) {
                                String multiLanguageDetailResult = ActivityUtil.getDataFromJson(resultObj, "lang_detail");
                                saveMultiLanguageCacheData(multiLanguageDetailResult);
                                return SELECT_MULTILANGUAGE_SUCCESS;
                            } else {
                                clearMultiLanguageCacheData();
                                return "";
                            }
                        }
                    },
                    new com.ecology.view.task.Callback<String>() {
                        @Override
                        public void onCallback(String successOrError) {
                            if (SELECT_MULTILANGUAGE_SUCCESS.equals(successOrError)) {
                                selectLanguage(finalDefLanguageTag);//明细接口返回成功了
                                LogUtils.showErrorLog("keithxiaoy", "MainActivity的getLanguageListIsNullData（）的回调：" + finalDefLanguageTag);
                            } else {
                                Toast.makeText(MainActivity.this, "语言明细接口返回失败，请稍后再尝试登陆", Toast.LENGTH_SHORT).show();
                            }
                        }
                    },
                    new com.ecology.view.task.Callback<Exception>() {
                        @Override
                        public void onCallback(Exception result) {
                            ExceptionWorkAndToast.ExceptionToast(MainActivity.this, result);
                        }
                    },
                    false,
                    true
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectLanguage(String languageTag) {
        LocalManageUtil.saveSelectLanguage(this, languageTag);
    }

    /**
     * 比较服务器端多语言标签和列表对比后的差异。
     * （1）在列表中就不处理
     * （2）有差异，就跳转到切换语言界面
     */
    private void compareDataDifferences() {
        if (!isHaveInLanguageList()) {
            ChangeLanguageFromInternetActivity.enter(MainActivity.this, false, server);
        }
    }
    /**
     * 判断缓存中的语言，在服务器端的列表中有没有
     *
     * @return
     */
    private boolean isHaveInLanguageList() {
        if (mLanguageBeanList == null || mLanguageBeanList.size() <= 0) {
            return false;
        }

        for (LanguageBean languageBean : mLanguageBeanList) {
            if (mLastSelectLanguageTag.equals(languageBean.lang_tag)) {
                return true;
            }
        }
        return false;
    }
    private void initAppData() {

        if (WeaverApplication.config != null && WeaverApplication.config.enable_sync) {
            String lastSyncStamp = HrmUtil.getInstance().getSyncHrmStamp();
            if (StringUtil.isEmpty(lastSyncStamp) ||
                    StringUtil.isNotEmpty(lastSyncStamp) &&
                            (System.currentTimeMillis() - NumberUtils.toLong(lastSyncStamp, 0l)) >= NumberUtils.toLong(WeaverApplication.config.sync_cycle) * 1000) {

                HrmUtil.getInstance().syncHrmResourceData(MainActivity.this, false);
            }
        }

        TalriLiaProvider.initImConfig();
        MessageUtils.getUserAbleAuthEncrptyGroup(this);

        EMobileTask.doAsync(MainActivity.this, null,
                null,
                new Callable<String>() {
                    @Override
                    public String call() {
                        CacheAPI.get(CacheAPI.CacheType.SERVER_USER_KEY, "do_not_disturb", new CacheRespCallback<HashMap<String, String>>(MainActivity.this) {
                            @Override
                            public void onResponse(HashMap<String, String> result) {
                                if (result != null && result.size() > 0) {
                                    try {
                                        Iterator<Map.Entry<String, String>> entries = result.entrySet().iterator();
                                        while (entries.hasNext()) {
                                            Map.Entry<String, String> entry = entries.next();
                                            String targetId = entry.getKey();
                                            Conversation.ConversationType type = targetId.contains("|") ? Conversation.ConversationType.PRIVATE : Conversation.ConversationType.DISCUSSION;

                                            ConversationKey key = ConversationKey.obtain(targetId, type);
                                            RongContext.getInstance().setConversationNotifyStatusToCache(key, Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError(String message) {
                            }

                        });

                        //预初始化回复消息disable的数据
                        try {
                            ReplyMessageUtil.initReplyMessageData(MainActivity.this);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        String token = getMessageConfigData(true);

                        try {
                            if (RongContext.getInstance().DbIsNull) {
                                RongContext.getInstance().DbIsNull = false;
                                RongContext.getInstance().getEventBus().post(Event.DbIsNullEvent.obtain());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            //第一次进入的话要优先同步，否则在后台同步
                            if (WeaverApplication.mPref.getBoolean(ActivityUtil.getKeyWithServerAndUser("first_SyncHrm"), true)) {
                                backgroundSyncHrm = false;
                                HrmUtil.getInstance().loadHrm(MainActivity.this, MainActivity.this.server);
                            } else {
                                backgroundSyncHrm = true;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return token;
                    }
                },
                new com.ecology.view.task.Callback<String>() {
                    @Override
                    public void onCallback(String result) {

                        try {
                            if (!(WeaverApplication.application.configInfo.enable_msg || WeaverApplication.config.application_badge_show_unread)) {
                                // 桌面消息脚标
                                PushManager.getInstance().updatePhoneWindowNum(MainActivity.this, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            //会话列表按会话类型添加消息监听
                            Conversation.ConversationType[] conversationTypes = new Conversation.ConversationType[]{Conversation.ConversationType.PRIVATE,
                                    Conversation.ConversationType.DISCUSSION
                            };
                            RongIM.getInstance().setOnReceiveUnreadCountChangedListener(mCountListener, conversationTypes);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if (StringUtil.isNotEmpty(result)) {
                            LogUtils.showErrorLog("Uri123", "MainActivity initAppData()");
                            RongIM.connect(result, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    isFirstInResend = true;
                                    LogUtils.showErrorLog("Uri123", "MainActivity onTokenIncorrect()");
                                }

                                @Override
                                public void onSuccess(String s) {
                                    LogUtils.showErrorLog("Uri123", "MainActivity 223222");
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    isFirstInResend = true;
                                    LogUtils.showErrorLog("Uri123", "MainActivity onError()");
                                }
                            });
                        } else {
                            try {
                                RongIMClient.getInstance().mStatusListener.onStatusChange(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                                RongContext.getInstance().getEventBus().post(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        //不是第一次进入时在后台同步
                        if (backgroundSyncHrm) {
                            SyncHrmBackground();
                        }

                    }
                }
        );
    }

    /**
     * 在后台同步人员数据
     */
    private void SyncHrmBackground() {
        EMobileTask.doAsync(MainActivity.this, null,
                null,
                new Callable<Boolean>() {
                    @Override
                    public Boolean call() {
                        HrmUtil.getInstance().loadHrm(MainActivity.this, MainActivity.this.server);
                        return null;
                    }
                },
                new com.ecology.view.task.Callback<Boolean>() {
                    @Override
                    public void onCallback(Boolean result) {
                    }
                }
        );
    }

    private boolean isUnreadLoading;
    private List<NavigationBean> unreadList = null;
    private void refreshBottomFromServer() {
        if (unreadList != null && unreadList.isEmpty()) return;
        if (unreadList == null) {
            unreadList = new ArrayList<>();
            try {
                boolean isHaveAppdrag = false;
                for (int index = 0; index < navigations.size(); index++) {
                    NavigationBean navigationBean = navigations.get(index);
                    Menu navigationData = navigationBean.navigationData;
                    if ("-3".equals(navigationData.id) && !isHaveAppdrag) {
                        isHaveAppdrag = true;
                        navigationData.count_url = "";
                        unreadList.add(navigationBean);
                    } else if ("1".equals(navigationData.id)) {
                        if (StringUtil.isNotEmpty(navigationData.count_url)) {
                            navigationData.count_url = "";
                            unreadList.add(navigationBean);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if (!unreadList.isEmpty()) {
            if (isUnreadLoading) return;
            isUnreadLoading = true;
            EMobileTask.doAsync(this,
                    null,
                    null,
                    new Callable<String>() {
                        @Override
                        public String call() {
                            boolean hasTenantAgentidList = false;
                            for (NavigationBean navigationBean : unreadList) {
                                try {
                                    Menu navigationData = navigationBean.navigationData;

                                    if (StringUtil.isEmpty(navigationData.count_url)) {
                                        hasTenantAgentidList = true;
                                        continue;
                                    }

                                    JSONObject json = OkHttpHelper.getInstance(MainActivity.this).getAndGetJsonWithSingleHttpClient(navigationData.count_url);
                                    //10503 为服务器不可用，此时暂停掉后续请求
                                    if (!"10503".equals(ActivityUtil.getDataFromJson(json, "code"))) {
                                        String count = ActivityUtil.getDataFromJson(json, "count");
                                        if (NumberUtils.toInt(count, 0) > 99) {
                                            navigationBean.navigationViews.unRead.setMessageWitoutDraw("99+");
                                            navigationBean.lefNavigationViews.unRead.setMessageWitoutDraw("99+");
                                        } else if (NumberUtils.toInt(count, 0) > 0) {
                                            navigationBean.navigationViews.unRead.setMessageWitoutDraw(count);
                                            navigationBean.lefNavigationViews.unRead.setMessageWitoutDraw(count);
                                        } else {
                                            navigationBean.navigationViews.unRead.setMessageWitoutDraw("");
                                            navigationBean.lefNavigationViews.unRead.setMessageWitoutDraw("");
                                        }
                                    } else {
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!hasTenantAgentidList) return "";
                            List<Tenantlist> companylist = new ArrayList<>();
                            try {
                                companylist = (List<Tenantlist>) ObjectToFile.readObject(MainActivity.this, "company_list", "");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            //没有缓存的公司列表时从服务器获取
                            if (companylist == null || companylist.isEmpty()) {
                                try {
                                    String url = MainActivity.this.server + "/api/tenant/joinlist";
                                    JSONObject object = OkHttpHelper.getInstance(MainActivity.this).getAndGetJsonWithSingleHttpClient(url);
                                    if ("0".equals(ActivityUtil.getDataFromJson(object, "errcode"))) {
                                        JSONArray array = ActivityUtil.getArrDataFromJson(object, "tenantlist");
                                        if (array.length() > 0) {
                                            object = array.getJSONObject(0);
                                            Tenantlist msg = new Tenantlist();
                                            msg.setTenantName(ActivityUtil.getDataFromJson(object, "tenant_name"));
                                            msg.setCorpId(ActivityUtil.getDataFromJson(object, "corpid"));

                                            JSONObject jsonLogo = ActivityUtil.getJSONFromJson(object, "logo");
                                            msg.logo = ActivityUtil.getDataFromJson(jsonLogo, "media_id");
                                            if (StringUtil.isEmpty(msg.logo))
                                                msg.defaultLogo = ActivityUtil.getDataFromJson(jsonLogo, "default");
                                            companylist.add(msg);

                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            if (companylist.isEmpty()) return "";
                            for (NavigationBean navigationBean : unreadList) {
                                try {
                                    String tenantUrl = "";
                                    String countUrl = "";
                                    String agentid = "";
                                    Menu navigationData = navigationBean.navigationData;
                                    if ("-3".equals(navigationData.id)) {
                                        tenantUrl = MainActivity.this.server + "/api/workbench/client/get?client_type=3&corpid=" + companylist.get(0).corpId;

                                        JSONObject json = OkHttpHelper.getInstance(MainActivity.this).getAndGetJsonWithSingleHttpClient(tenantUrl);
                                        if ("0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
                                            if ("4".equals(ActivityUtil.getDataFromJson(json, "set_type"))) {
                                                JSONObject agentObject = ActivityUtil.getJSONFromJson(json, "agent");
                                                agentid = ActivityUtil.getDataFromJson(agentObject, "agentid");
                                                countUrl = ActivityUtil.getDataFromJson(agentObject, "count_url");

                                                if ("2".equals(ActivityUtil.getDataFromJson(agentObject, "count_show_type"))) {
                                                    navigationBean.navigationViews.unRead.setRoundMode(true);
                                                    navigationBean.lefNavigationViews.unRead.setRoundMode(true);
                                                }
                                            }
                                        }
                                    } else if ("1".equals(navigationData.id)) {
                                        agentid = navigationData.agentid;
                                    }
                                    if ((StringUtil.isNotEmpty(countUrl) || ("1".equals(navigationData.id))) && StringUtil.isEmpty(navigationData.count_url)) {
                                        String url = MainActivity.this.server + "/api/agent/client/link/count?client_type=3&em_client_type=3" +
                                                "&corpid=" + companylist.get(0).corpId + "&agentid=" + agentid;
                                        JSONObject json = OkHttpHelper.getInstance(MainActivity.this).getAndGetJsonWithSingleHttpClient(url);
                                        if ("10503".equals(ActivityUtil.getDataFromJson(json, "code"))) {
                                            break;
                                        }
                                        if ("0".equals(ActivityUtil.getDataFromJson(json, "errcode"))) {
                                            navigationData.count_url = url;
                                        }
                                        String count = ActivityUtil.getDataFromJson(json, "count");
                                        if (NumberUtils.toInt(count, 0) > 99) {
                                            navigationBean.navigationViews.unRead.setMessageWitoutDraw("99+");
                                            navigationBean.lefNavigationViews.unRead.setMessageWitoutDraw("99+");
                                        } else if (NumberUtils.toInt(count, 0) > 0) {
                                            navigationBean.navigationViews.unRead.setMessageWitoutDraw(count);
                                            navigationBean.lefNavigationViews.unRead.setMessageWitoutDraw(count);
                                        } else {
                                            navigationBean.navigationViews.unRead.setMessageWitoutDraw("");
                                            navigationBean.lefNavigationViews.unRead.setMessageWitoutDraw("");
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            return "";
                        }
                    },
                    new com.ecology.view.task.Callback<String>() {
                        @Override
                        public void onCallback(String o) {
                            if (!ActivityUtil.isActivityDestory(MainActivity.this) && unreadList != null) {
                                for (NavigationBean navigationBean : unreadList) {
                                    navigationBean.navigationViews.unRead.invalidate();
                                    navigationBean.lefNavigationViews.unRead.invalidate();
                                    if (StringUtil.isEmpty(navigationBean.navigationViews.unRead.getMessage())) {
                                        navigationBean.navigationViews.unRead.setVisibility(View.GONE);
                                        navigationBean.lefNavigationViews.unRead.setVisibility(View.GONE);
                                    } else {
                                        navigationBean.navigationViews.unRead.setVisibility(View.VISIBLE);
                                        navigationBean.lefNavigationViews.unRead.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                            isUnreadLoading = false;
                        }
                    },
                    new com.ecology.view.task.Callback<Exception>() {
                        @Override
                        public void onCallback(Exception result) {
                            isUnreadLoading = false;
                        }
                    }
            );
        }
    }
    /**
     * 获取MessageConfigData 有启用消息后 再获取消息其他配置信息,有enable_msg配置的接可以调用
     */
    public void getMessageConfigDataWithThread() {
        if (isGettingMessageData)
            return;
        isGettingMessageData = true;
        EMobileTask.doAsync(this,
                null,
                null,
                new Callable<String>() {
                    @Override
                    public String call() {
                        return getMessageConfigData(false);
                    }
                },
                new com.ecology.view.task.Callback<String>() {
                    @Override
                    public void onCallback(String result) {

                        try {
                            if (!(WeaverApplication.application.configInfo.enable_msg || WeaverApplication.config.application_badge_show_unread)) {
                                // 桌面消息脚标
                                PushManager.getInstance().updatePhoneWindowNum(MainActivity.this, 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isGettingMessageData = false;
                        if (StringUtil.isNotEmpty(result) && !XmppConnection.isConnected()) {
                            LogUtils.showErrorLog("xmpp", "MainActivity currentConnectionStatus");
                            RongIM.connect(result, new RongIMClient.ConnectCallback() {
                                @Override
                                public void onTokenIncorrect() {
                                    isFirstInResend = true;
                                }

                                @Override
                                public void onSuccess(String s) {
                                    LogUtils.showErrorLog("Uri123", "isformbrower = " + isformbrower + " isFirstInResend" + isFirstInResend);

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {
                                    isFirstInResend = true;
                                }
                            });
                        }
                    }
                },
                new com.ecology.view.task.Callback<Exception>() {
                    @Override
                    public void onCallback(Exception result) {
                        isGettingMessageData = false;
                    }
                });
    }
    /**
     * 获取消息 连接 聊天TOKEN
     *
     * @return
     */
    public String getMessageConfigData(boolean isCache) {
        //得到消息相关的配置
        JSONObject msgInfoObject = null;

        try {
            ConfigInfo configInfo = (ConfigInfo) ObjectToFile.readObject(MainActivity.this, "configInfoData", "");
            WeaverApplication.application.configInfo.enable_video = configInfo.enable_video;
            WeaverApplication.application.configInfo.enable_msg = configInfo.enable_msg;

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!(WeaverApplication.application.configInfo.enable_msg || WeaverApplication.config.application_badge_show_unread)) {
            return "";
        }

        String url = MainActivity.this.server + "/api/msg/gettoken";
        String md5 = null;
        //优先使用缓存
        if (isCache) {
            try {
                md5 = (String) ObjectToFile.readObject(MainActivity.this, "msgInfoData", "");
                msgInfoObject = new JSONObject(md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // 缓存不可用时重新获取
        try {
            if (msgInfoObject == null || !msgInfoObject.has("e_search")
                    || !"0".equals(ActivityUtil.getDataFromJson(msgInfoObject, "errcode"))) {
                msgInfoObject = OkHttpHelper.getInstance(MainActivity.this).getAndGetJson(url);
                ObjectToFile.writeObject(MainActivity.this, msgInfoObject.toString(), "msgInfoData", "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (msgInfoObject == null) {
            try {
                String key = ActivityUtil.getEnglishOrNomberForString(url);
                md5 = (String) ObjectToFile.readObject(MainActivity.this, key, "");
                msgInfoObject = new JSONObject(md5);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        String errcode = ActivityUtil.getDataFromJson(msgInfoObject, "errcode");
        try {
            if ("0".equals(errcode)) {
                String msgSecVer = ActivityUtil.getDataFromJson(msgInfoObject, "msg_security_version");
                String msgServVer = ActivityUtil.getDataFromJson(msgInfoObject, "msg_server_version");
                WeaverApplication.mPref.edit().putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_msg_security_version", msgSecVer).putString(ActivityUtil.getServerAndCurrentUserNameStringDefault() + "_msg_server_version", msgServVer).commit();

                // 将缓存对象缓存起来
                String key = ActivityUtil.getEnglishOrNomberForString(url);
                ObjectToFile.writeObject(MainActivity.this, msgInfoObject.toString(), key, "");
                XmppConnection.SERVER_HOST = ActivityUtil.getDataFromJson(msgInfoObject, "api_ip");
                XmppConnection.SERVER_PORT = msgInfoObject.getInt("app_port");
                XmppConnection.SERVER_DOMAIN = ActivityUtil.getDataFromJson(msgInfoObject, "msg_domain");
                try {
                    if(NetVertifyUtil.isUseNetVertify()){
                        NetVertifyUtil.setImAddress(XmppConnection.SERVER_HOST);
                        NetVertifyUtil.sendAllUpdDataWithNoThread(MainActivity.this,1000);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                String msgServType = ActivityUtil.getDataFromJson(msgInfoObject, "msg_server_type");

                if ("1".equals(msgServType)) {
                } else if ("2".equals(msgServType)) {
                }
                ObjectToFile.writeObject(MainActivity.this, WeaverApplication.config, "config", null);
                Constants.revoke_limit = ActivityUtil.getDataFromJson(msgInfoObject, "revoke_limit");
                Constants.group_limit = ActivityUtil.getDataFromJson(msgInfoObject, "group_limit");
                Constants.group_limit_deafault = msgInfoObject.optInt("group_limit_default", -1);
                String isReadState = ActivityUtil.getDataFromJson(msgInfoObject, "read_state");
                if (msgInfoObject.has("read_state")) {
                    Constants.read_state = "1".equals(isReadState) ? true : false;
                } else {
                    Constants.read_state = true;
                }
                Constants.del_msg = getConfigDefaultMethod(true, msgInfoObject, "del_msg");
                Constants.clear_msg = getConfigDefaultMethod(false, msgInfoObject, "clear_msg");
                String isPrivChat = ActivityUtil.getDataFromJson(msgInfoObject, "private_chat");
                Constants.private_chat = "1".equals(isPrivChat) ? true : false;
                String isDingChat = ActivityUtil.getDataFromJson(msgInfoObject, "ding_chat");
                Constants.ding_chat = "1".equals(isDingChat) ? true : false;
                Constants.ding_func = ActivityUtil.getDataFromJson(msgInfoObject, "ding_func");
                String hasPhrase = ActivityUtil.getDataFromJson(msgInfoObject, "comm_phrase");
                Constants.has_phrase = "1".equals(hasPhrase) ? true : false;
                String isCanShake = ActivityUtil.getDataFromJson(msgInfoObject, "pc_shake");
                Constants.can_shake = "1".equals(isCanShake) ? true : false;
                String isCanUniteForward = ActivityUtil.getDataFromJson(msgInfoObject, "unite_forward");
                Constants.can_unite_forward = "1".equals(isCanUniteForward) ? true : false;
                Constants.unite_count = NumberUtils.toInt(ActivityUtil.getDataFromJson(msgInfoObject, "unite_count"), 0);
                String b = ActivityUtil.getDataFromJson(msgInfoObject, "app_encrypt");
                Constants.app_encrypt = "1".equals(b) ? true : false;
                Constants.see_history = ActivityUtil.getDataFromJson(msgInfoObject, "group_hismsg_limit");
                Constants.create_group = getConfigDefaultMethod(true, msgInfoObject, "create_group");
                Constants.create_chat = getConfigDefaultMethod(true, msgInfoObject, "create_chat");
                Constants.group_tag = getConfigDefaultMethod(false, msgInfoObject, "group_tag");
                Constants.online_state = getConfigDefaultMethod(true, msgInfoObject, "online_state");
                Constants.msg_favorite = getConfigDefaultMethod(false, msgInfoObject, "msg_favorite");
                JSONObject emojiInfo = ActivityUtil.getJSONFromJson(msgInfoObject, "expression_info");
                if (emojiInfo != null && emojiInfo.length() > 0) {
                    Constants.emojiData = ActivityUtil.getArrDataFromJson(emojiInfo, "expression_list");
                }
                Constants.group_chat_disabled = "1".equals(msgInfoObject.optString("group_chat_disabled", "0")) ? true : false;
                Constants.group_share = "1".equals(msgInfoObject.optString("group_share", "0")) ? true : false;
                Constants.create_group_captcha = 1 == msgInfoObject.optInt("create_group_captcha", 0);
                Constants.ding_chat_captcha = 1 == msgInfoObject.optInt("ding_chat_captcha", 0);
                Constants.sensitive_word_filter = 1 == msgInfoObject.optInt("sensitive_word_filter", 0);
                Constants.sensitive_word_dealtype = msgInfoObject.optInt("sensitive_word_dealtype", 1);
                Constants.sensitive_word_content = msgInfoObject.optString("sensitive_word_content", "");
                String msgUdid = ActivityUtil.getDataFromJson(msgInfoObject, "msg_udid");
                String msgToken = ActivityUtil.getDataFromJson(msgInfoObject, "msg_token");
                WeaverApplication.mPref.edit().putString("msg_token", msgToken).commit();
                //Set utid as xmpp_udid
                RongIM.getInstance().setMessageConfig(msgUdid, WeaverApplication.config.contacts.userId + "|" + msgUdid);
                try {
                    ESearchUtil.e_search = ActivityUtil.getDataFromJson(msgInfoObject, "e_search");
                    ESearchUtil.e_search_url = ActivityUtil.getDataFromJson(msgInfoObject, "e_search_url");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return msgToken;
            } else {
                String errmsg = ActivityUtil.getDataFromJson(msgInfoObject, "errmsg") + ":" + errcode;
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ExceptionWorkAndToast.ExceptionToast(MainActivity.this, new ServerMessageException(errmsg));
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 读取 "0"/"1" 形式的开关配置，没有或无法识别时返回默认值
     *
     * @param def
     * @param msgInfoObject
     * @param attrName
     * @return
     */
    private boolean getConfigDefaultMethod(boolean def, JSONObject msgInfoObject, String attrName) {
        try {
            if (!msgInfoObject.has(attrName)) {
                return def;
            }

            String str = null;
            try {
                str = msgInfoObject.getString(attrName);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (str != null) {
                try {
                    if ("0".equals(str))
                        return false;

                    if ("1".equals(str))
                        return true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return def;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && resultCode == RESULT_OK) {
            topVPNService.toGrantStartVpnService(resultCode);
        }
        if (requestCode == 102) {
            if (!Settings.canDrawOverlays(MainActivity.this)) {
                //悬浮权限没有开启
                long time = System.currentTimeMillis();
                WeaverApplication.mPref.edit().putLong("cancel_ai_permisson_time", time).commit();
                Toast.makeText(MainActivity.this, LanguageUtil.getText(MainActivity.this, "open_float_perssion"), Toast.LENGTH_SHORT).show();
            } else {
                //悬浮权限已开启
                WeaverApplication.application.initAiButton();
            }
        } else {

            try {
                if (navList != null && navList.size() != 0 && mViewPager != null) {
                    Menu menu = navList.get(mViewPager.getCurrentItem());
                    Fragment fragment = fragments.get(getViewPagerFunId(menu));
                    if (fragment != null && fragment instanceof WebViewFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }

                    if (fragment != null && fragment instanceof AppDragFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }

                    if (fragment != null && fragment instanceof MessageFragment) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        super.onActivityResult(requestCode, resultCode, data);
    }

    public void refreshPage() {
        try {
            if (WeaverApplication.config != null && WeaverApplication.config.appdrag_refresh_url_list != null && fragments != null) {
                for (Map.Entry<String, BaseViewPagerFragment> entry : fragments.entrySet()) {
                    BaseViewPagerFragment baseViewPagerFragment = entry.getValue();
                    if (baseViewPagerFragment != null && baseViewPagerFragment instanceof WebViewFragment && ((WebViewFragment) baseViewPagerFragment).webView != null) {
                        String currentUrl = baseViewPagerFragment.getCurrentUrl();
                        if (currentUrl != null) {
                            boolean shouldRefresh = false;
                            for (String urlString : WeaverApplication.config.appdrag_refresh_url_list) {
                                if (currentUrl.contains(urlString)) {
                                    shouldRefresh = true;
                                }
                            }

                            if (shouldRefresh) {
                                ((WebViewFragment) baseViewPagerFragment).webView.reload();
                            }
                        }
                    } else {
                        if (baseViewPagerFragment instanceof AppDragFragment) {
                            ((AppDragFragment) baseViewPagerFragment).refreshPage();
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            if (shouldOnresumeChangeColor) {
                Menu menu = navList.get(mViewPager.getCurrentItem());
                shouldOnresumeChangeColor = false;

                TopMenuManager.getManager().setColor(menu.top_txtcolor, menu.top_bgcolor, menu.nav_btn_color);
                setStatusBarColorBg(menu.top_bgcolor);

                // 初始化页面需要检测下 剪切框的颜色
                decideLeftCoverNavShow(menu);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        refreshBottomFromServer();
        try {
            if (ActivityUtil.isShowAiButtonPermissson() && WeaverApplication.config != null && (StringUtil.isNotEmpty(WeaverApplication.config.aiUrl) || StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl))) {
                if (WeaverApplication.config.aiUrlOnlyInChat) {
                    if (WeaverApplication.application.mWindowManager == null) {
                        WeaverApplication.application.initAiButton();
                    } else {
                        WeaverApplication.application.mWindowManager.addView(WeaverApplication.application.mTouchDotView, WeaverApplication.application.mTouchDotParams);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            if (ActivityUtil.isShowAiButtonPermissson() && WeaverApplication.config != null && (StringUtil.isNotEmpty(WeaverApplication.config.aiUrl) || StringUtil.isNotEmpty(WeaverApplication.config.xuanfuUrl))) {
                if (WeaverApplication.config.aiUrlOnlyInChat && WeaverApplication.application.mWindowManager != null) {
                    WeaverApplication.application.mWindowManager.removeView(WeaverApplication.application.mTouchDotView);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否切换到E 底部需要变色
    public void setXiaoEisFront(int position) {
        try {
            currentClickBottomMenu = navList.get(position);
            dobottomNew(navigations.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //是否切换到E 左侧需要变色
    public void setXiaoEisFrontLeft(int position) {
        try {
            currentClickBottomMenu = navList.get(position);
            dobottomNew(navigations.get(position));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //判断当前页面 是否是小E页面
    public boolean nowFragmentIsE() {
        try {
            Menu menu = currentClickBottomMenu;
            if (menu != null) {
                String navid = menu.id;
                if (StringUtil.isNotEmpty(navid) && navid.equals("1")) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;

    }

    //设置底部导航栏是否显示
    public void setBottomIsShow(int isShow) {
        try {
            if (isShow == View.VISIBLE) {
                bottom_sheet_layout.setVisibility(View.VISIBLE);
                viewpager_margin_bottom.setVisibility(View.VISIBLE);
            } else {
                bottom_sheet_layout.setVisibility(View.GONE);
                viewpager_margin_bottom.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //设置左侧导航栏是否显示
    public void setBottomIsShowLeft(int isShow) {
        try {
            View leftNavigation = findViewById(R.id.left_navigation);
            View leftLine = findViewById(R.id.left_line);
            ViewGroup.LayoutParams layoutParams = leftNavigation.getLayoutParams();
            ViewGroup.LayoutParams lineParams = leftLine.getLayoutParams();
            if (isShow == View.VISIBLE) {
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ActivityUtil.dip2px(this, 50);
                lineParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lineParams.height = ActivityUtil.dip2px(this, 1);
                leftLine.setBackgroundResource(R.color.grey);
                leftLine.setVisibility(isShow);
            } else {
                layoutParams.width = 1;
                layoutParams.height = 0;
                lineParams.width = 1;
                lineParams.height = 0;
                leftLine.setBackgroundResource(R.color.black);
            }
            leftNavigation.setLayoutParams(layoutParams);
            leftLine.setLayoutParams(lineParams);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private View viewpager_margin_bottom;
    private View font_view;
    private LinearLayout left_scroll_layout;

    /**
     * 初始化底部及左侧导航栏
     */
    private void initBottom() {
        left_scroll_layout = (LinearLayout) findViewById(R.id.left_scroll_layout);

        viewpager_margin_bottom = findViewById(R.id.viewpager_margin_bottom);
        bottom_sheet_layout = (LinearLayout) findViewById(R.id.bottom_sheet_layout);
        bottomSheetBehavior = BottomSheetBehavior.from(bottom_sheet_layout);
        font_view = findViewById(R.id.font_view);
        font_view.setAlpha(0f);
        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View view, int i) {
            }

            @Override
            public void onSlide(View view, float v) {
                font_view.setAlpha(v);
            }
        });


        if (RongContext.getInstance() != null) {
            BounceCircle circle = (BounceCircle) findViewById(R.id.circle);
            RongContext.getInstance().setCircle(circle);
            circle.setFinishListener(new BounceCircle.FinishListener() {
                @Override
                public void onSingleDismiss(int conversationType, String targetId) {
                    RongIM.getInstance().clearMessagesUnreadStatusForPrivate(Conversation.ConversationType.setValue(conversationType),
                            targetId,
                            new RongIMClient.ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    //已清除未读，要发送一个事件，对应改变reciversearch_list中该项item的未读
                                    MessageUtils.sendClearUnreadMessage(targetId);
                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode errorCode) {

                                }
                            });
                }

                @Override
                public void onAllDismiss() {
                    if (main_unread != null) {
                        main_unread.setMessage("0");
                    }
                    if (main_unread_left != null) {
                        main_unread_left.setMessage("0");
                    }
                    if (RongContext.getInstance() != null) {
                        RongContext.getInstance().getEventBus().post(new Event.OnClearAllUnreadMessageEvent(Message.MessageDirection.SEND));
                        // 清除所有未读后 在群聊列表 同时 取消 分组标记
                        if (WeaverApplication.config != null && WeaverApplication.config.msg_list_group) {
                            ConversationListAdapter conversationListAdapter = RongContext.getInstance().getConversationListAdapter();
                            if (conversationListAdapter != null && !conversationListAdapter.groupListTypeStringMap.isEmpty()) {
                                // 取消显示分组标记
                                conversationListAdapter.groupListTypeStringMap.clear();
                                conversationListAdapter.notifyItemChanged(0, 0);
                            }
                        }
                    }
                }
            });
        }

        mLeft_navigation_ll = findViewById(R.id.left_navigation);

        mBottomNav = findViewById(R.id.bottom_layout);
        mLeftNav = findViewById(R.id.bottom_layout_left);
        bottoms_left_cover_nav = findViewById(R.id.layout_zero_left);


        try {
            navList = (ArrayList<Menu>) ObjectToFile.readObject(this,
                    "navlist", "");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (navList == null) {
            navList = new ArrayList<Menu>();
        }

        if (navList.isEmpty()) {

            Menu msg_menu = new Menu();
            msg_menu.id = "-1";
            msg_menu.nav_func = "消息";
            msg_menu.defaultItem = "1";
            msg_menu.top_bgcolor = Color.parseColor("#043e72");
            msg_menu.top_txtcolor = "#ffffff";
            msg_menu.nav_btn_color = "#ffffff";
            navList.add(msg_menu);

            Menu contact_menu = new Menu();
            contact_menu.id = "-2";
            contact_menu.nav_func = "通讯录";
            contact_menu.top_bgcolor = Color.parseColor("#043e72");
            contact_menu.top_txtcolor = "#ffffff";
            contact_menu.nav_btn_color = "#ffffff";
            navList.add(contact_menu);

            Menu app_menu = new Menu();
            app_menu.id = "-3";
            app_menu.nav_func = "工作台";
            app_menu.top_bgcolor = Color.parseColor("#043e72");
            app_menu.top_txtcolor = "#ffffff";
            app_menu.nav_btn_color = "#ffffff";
            navList.add(app_menu);

            Menu my_menu = new Menu();
            my_menu.id = "-4";
            my_menu.nav_func = "我";
            my_menu.top_bgcolor = Color.parseColor("#043e72");
            my_menu.top_txtcolor = "#ffffff";
            my_menu.nav_btn_color = "#ffffff";
            navList.add(my_menu);
        }

        if (navList.size() > 5) {
            findViewById(R.id.viewpager_margin_handler).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.bottom_handle).setVisibility(View.GONE);
            findViewById(R.id.viewpager_margin_handler).setVisibility(View.GONE);
        }

        mViewPager = (CustomViewPage) findViewById(R.id.view_pager_layout);
        mViewPager.setOnInterceptListener(new CustomViewPage.OnInterceptListener() {
            @Override
            public boolean onInterceptListener(MotionEvent ev) {
                try {
                    if (ev.getAction() == MotionEvent.ACTION_DOWN && bottomSheetBehavior != null && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        });

        // 设置缺省的预加载页面
        mViewPager.setOffscreenPageLimit(6);
        mViewPager.setAdapter(new TabFragmentPagerAdapter(getSupportFragmentManager(), navList));
        for (int i = 0; i < navList.size(); i++) {
            Menu menu = navList.get(i);
            NavigationBean bean = new NavigationBean();
            bean.navigationData = menu;

            navigations.add(bean);
            if ("1".equals(menu.defaultItem))
                menu.isSelected = true;
            // 初始化默认底部导航栏 及左侧导航栏 配置项
            /**
             * 判断左侧/下方导航栏 是否需要进行变色
             */
            if (0 == i) {
                String bgColor = menu.nav_bgcolor;
                if (StringUtil.isNotEmpty(bgColor)) {
                    try {
                        mBottomNav.setBackgroundColor(Color.parseColor(bgColor));
                        mLeftNav.setBackgroundColor(Color.parseColor(bgColor));
                    } catch (Exception e) {
                        e.printStackTrace();
                        // 解析报错，使用默认的颜色
                        mBottomNav.setBackgroundColor(Color.parseColor("#f6f6f6"));
                        mLeftNav.setBackgroundColor(Color.parseColor("#f6f6f6"));
                    }
                }
            }

            String id = menu.id;
            String txt = "";
            if ("-1".equals(id)) {
                hasMsg = true;
                menu.imageResId = R.drawable.work_center_bottom_work_unselected;
                menu.selectedImageResId = R.drawable.work_center_bottom_work_selected;
                txt = "消息";
            } else if ("-3".equals(id)) {
                menu.imageResId = R.drawable.work_center_bottom_application_unselected;
                menu.selectedImageResId = R.drawable.work_center_bottom_application_selected;
                txt = "工作台";
            } else if ("-2".equals(id)) {
                menu.imageResId = R.drawable.work_center_tongxunlu_unselected;
                menu.selectedImageResId = R.drawable.work_center_tongxunlu_selected;
            } else if ("-4".equals(id)) {
                menu.imageResId = R.drawable.work_center_bottom_my_unselected;
                menu.selectedImageResId = R.drawable.work_center_bottom_my_selected;
                txt = "我";
            } else if ("-100".equals(id)) {
                etams_unread = (RoundNumber) findViewById(getResources().getIdentifier("main_unread_" + i, "id", getPackageName()));
                if (StringUtil.isNotEmpty(menu.nav_func) && (menu.nav_func.contains("小e") || menu.nav_func.contains("小E"))) {
                    menu.imageResId = R.drawable.work_center_bottom_e_unselect;
                    menu.selectedImageResId = R.drawable.work_center_bottom_e_selected;
                } else {
                    menu.imageResId = R.drawable.work_center_bottom_discover_unselected;
                    menu.selectedImageResId = R.drawable.work_center_bottom_discover_selected;
                }
            } else {
                // 普通要单独处理
                if (StringUtil.isNotEmpty(menu.nav_func) && (menu.nav_func.contains("小e") || menu.nav_func.contains("小E"))) {
                    menu.imageResId = R.drawable.work_center_bottom_e_unselect;
                    menu.selectedImageResId = R.drawable.work_center_bottom_e_selected;
                } else {
                    menu.imageResId = R.drawable.work_center_bottom_discover_unselected;
                    menu.selectedImageResId = R.drawable.work_center_bottom_discover_selected;
                }
            }

            // 没有文字时使用默认文字
            if (StringUtil.isEmpty(menu.nav_func)) {
                menu.nav_func = txt;
            }

            // 判断服务器端标志位，是否隐藏
            if (!menu.shouldHideBottomText && StringUtil.isEmpty(menu.nav_func)) {
            }
            if ("1".equals(menu.defaultItem)) {
                currentClickBottomMenu = menu;
                mViewPager.setCurrentItem(i, false);
                //菜单导航栏 颜色重构
                setStatusBarColorBg(menu.top_bgcolor);

                //当前 无论是否为底部还是左侧，无论是第几个 都要将左下角剪切块覆盖上。
                decideLeftCoverNavShow(menu);

                // 切换当前选择的页面
                // 点击后变色
                TopMenuManager.getManager().setColor(menu.top_txtcolor, menu.top_bgcolor, menu.nav_btn_color);
            }
        }

        if (!hasMsg) {
            if (!(WeaverApplication.config != null && WeaverApplication.config.application_badge_show_unread)) {
                // 桌面消息脚标  消息没有消息列表 如果不显示未读 手动置为0
                PushManager.getInstance().updatePhoneWindowNum(this, 0);
            }
        }

        doWorkLeftView();
        doWorkBottomView();
        registerNotifyWebpageListener();

    }

    private void registerNotifyWebpageListener() {

        if (WeaverApplication.config != null) {
            String noshowAgentlistString = WeaverApplication.config.noshowAgentlist;
            if (!TextUtils.isEmpty(noshowAgentlistString)) {
            }
        }

    }

    /**
     * 配合 navigations 生成底部导航栏
     */
    private void doWorkBottomView() {
        int rowCount = navigations.size() / 5;
        int remainder = navigations.size() % 5;
        if (remainder > 0) {
            rowCount++;
        }

        List<LinearLayout> linearLayouts = new ArrayList<>(rowCount);
        while (rowCount > 0) {
            LinearLayout linearLayout = new LinearLayout(this);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.bottom_height)));
            linearLayouts.add(linearLayout);
            rowCount--;
        }

        for (int index = 0; index < navigations.size(); index++) {
            NavigationBean navigationBean = navigations.get(index);
            LinearLayout linearLayout = getRowLinearLayout(index, linearLayouts);
            addItem(linearLayout, navigationBean, index);
        }
        if (linearLayouts.size() > 1) {
            if (remainder > 0) {
                LinearLayout linearLayout = linearLayouts.get(linearLayouts.size() - 1);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                for (int index = 0; index < (5 - remainder); index++) {
                    View view = new View(this);
                    view.setVisibility(View.INVISIBLE);
                    linearLayout.addView(view, layoutParams);
                }
            }
        }
        for (LinearLayout linearLayout : linearLayouts) {
            bottom_sheet_layout.addView(linearLayout);
        }
    }

    /**
     * 生成左侧导航栏
     */
    private void doWorkLeftView() {
        int width = getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
        int height = getWindowManager().getDefaultDisplay().getHeight();//屏幕高度
        //根据最小的来设置  防止计算出的高度 出现负数  高度宽度互相影响
        height = width > height ? height : width;


        int count = navigations.size();
        if (count > 5) {//如果导航的个数大于5的话，则只现实5个  其他的需要滑动
            count = 5;
        }
        int itemHeight = (height - getResources().getDimensionPixelSize(R.dimen.chat_title_height) - getStatusHeight()) / count;//每个item的高度
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
        for (int index = 0; index < navigations.size(); index++) {


            View view = View.inflate(this, R.layout.activity_left_item, null);
            RoundNumber roundNumber = (RoundNumber) view.findViewById(R.id.un_read);
            TextView textView = (TextView) view.findViewById(R.id.bottom__text);
            ImageView imageView = (ImageView) view.findViewById(R.id.bottom_image);
            NavigationViews navigationViews = new NavigationViews();
            navigationViews.textView = textView;
            navigationViews.imageView = imageView;
            navigationViews.unRead = roundNumber;


            NavigationBean item = navigations.get(index);
            Menu navigationData = item.navigationData;
            textView.setText(navigationData.nav_func);
            if (navigationData.isSelected) {
                textView.setTextColor(navigationData.nav_textcolor_selected);
                imageView.setImageResource(navigationData.selectedImageResId);
            } else {
                textView.setTextColor(navigationData.nav_textcolor_default);
                imageView.setImageResource(navigationData.imageResId);
            }

            if (main_unread_left == null && "-1".equals(item.navigationData.id)) {
                initLeftMessageUnreadText(roundNumber);
            }
            item.lefNavigationViews = navigationViews;
            view.setOnClickListener(new BottomItemClickListener(item, index));
            left_scroll_layout.addView(view, linearLayoutParams);


        }

    }
    public class BottomItemClickListener implements View.OnClickListener {
        private NavigationBean navigationBean;
        private int position;

        public BottomItemClickListener(NavigationBean navigationBean, int position) {
            this.navigationBean = navigationBean;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            if (System.currentTimeMillis() - lastBootomClickTime < 200 && (TextUtils.isEmpty(mBottomLastClickId) || mBottomLastClickId.equals(navigationBean.navigationData.nav_id))) {
                doubleBottomClick(navigationBean);
                lastBootomClickTime = 0;
            } else {
                dobottomNew(navigationBean);
                lastBootomClickTime = System.currentTimeMillis();
            }

            if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
            }
            mBottomLastClickId = navigationBean.navigationData.nav_id;
        }
    }

    /**
     * 添加元素到 每一行的 Linearlayout中
     *
     * @param layout
     * @param navigationBean
     * @param position
     */
    private void addItem(LinearLayout layout, NavigationBean navigationBean, int position) {
        View view = View.inflate(this, R.layout.activity_bottom_item, null);
        RoundNumber roundNumber = (RoundNumber) view.findViewById(R.id.un_read);
        if (main_unread == null && "-1".equals(navigationBean.navigationData.id)) {
            main_unread = roundNumber;
            roundNumber.setVisibility(View.VISIBLE);
            initBottomMessageUnreadText();
        }

        String bgColor = navigationBean.navigationData.nav_bgcolor;
        if (StringUtil.isNotEmpty(bgColor)) {
            String defaultColor = "#f6f6f6";

            try {
                int colorInt = Color.parseColor(bgColor);
                layout.setBackgroundColor(colorInt);
                bottom_sheet_layout.setBackgroundColor(colorInt);
                left_scroll_layout.setBackgroundColor(colorInt);
            } catch (Exception e) {
                e.printStackTrace();
                int colorInt = Color.parseColor(defaultColor);
                layout.setBackgroundColor(colorInt);
                left_scroll_layout.setBackgroundColor(colorInt);
            }
        }
        NavigationViews navigationViews = new NavigationViews();
        TextView textView = (TextView) view.findViewById(R.id.bottom__text);
        ImageView imageView = (ImageView) view.findViewById(R.id.bottom_image);
        navigationViews.textView = textView;
        navigationViews.textView.setText(navigationBean.navigationData.nav_func);

        navigationViews.imageView = imageView;
        navigationViews.unRead = roundNumber;
        navigationBean.navigationViews = navigationViews;
        refreshItemView(navigationBean);
        view.setOnClickListener(new BottomItemClickListener(navigationBean, position));
        layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1));

    }

    /**
     * 底部消息未读
     */
    private void initBottomMessageUnreadText() {
        try {
            RongContext.getInstance().setMain_unread(main_unread);
        } catch (Exception e) {
            e.printStackTrace();
        }
        main_unread.setClickListener(new RoundNumber.ClickListener() {
            @Override
            public void onDown(RoundNumber roundNumber) {
                try {
                    int[] location = new int[2];
                    roundNumber.getLocationOnScreen(location);
                    int centerX = roundNumber.getWidth() / 2;
                    RongContext.getInstance().getCircle().down(centerX, location[0] + centerX, location[1] - Constants.TopBarHeight - centerX, roundNumber.getMessage());
                    RongContext.getInstance().getCircle().setVisibility(View.VISIBLE);
                    roundNumber.setVisibility(View.INVISIBLE);
                    RongContext.getInstance().getCircle().setOrginView(roundNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMove(float y, float x) {
                try {
                    RongContext.getInstance().getCircle().move(y, x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUp(String label, int colorInt) {
                try {
                    RongContext.getInstance().getCircle().setSingle(false);
                    RongContext.getInstance().getCircle().up();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 左侧导航栏的消息框
     *
     * @param roundNumber
     */

    private void initLeftMessageUnreadText(RoundNumber roundNumber) {
        this.main_unread_left = roundNumber;
        roundNumber.setClickListener(new RoundNumber.ClickListener() {
            @Override
            public void onDown(RoundNumber roundNumber) {
                try {
                    int[] location = new int[2];
                    roundNumber.getLocationOnScreen(location);
                    int centerX = roundNumber.getWidth() / 2;
                    RongContext.getInstance().getCircle().down(centerX, location[0] + centerX, location[1] - Constants.TopBarHeight - centerX, roundNumber.getMessage());
                    RongContext.getInstance().getCircle().setVisibility(View.VISIBLE);
                    roundNumber.setVisibility(View.INVISIBLE);
                    RongContext.getInstance().getCircle().setOrginView(roundNumber);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMove(float y, float x) {
                try {
                    RongContext.getInstance().getCircle().move(y, x);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onUp(String label, int colorInt) {
                try {
                    RongContext.getInstance().getCircle().setSingle(false);
                    RongContext.getInstance().getCircle().up();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 刷新 其图标 及显示的文字
     */
    private void refreshItemView(NavigationBean bean) {

        try {
            if (bean == null) return;
            NavigationViews navigationViews = bean.navigationViews;
            NavigationViews navigationViewsLeft = bean.lefNavigationViews;
            Menu navigationData = bean.navigationData;
            if (navigationData.isSelected) {
                navigationViews.textView.setTextColor(navigationData.nav_textcolor_selected);
                GlideUtil.getInstance().load(this, navigationViews.imageView, navigationData.icon_selected, navigationData.selectedImageResId);

                navigationViewsLeft.textView.setTextColor(navigationData.nav_textcolor_selected);
                GlideUtil.getInstance().load(this, navigationViewsLeft.imageView, navigationData.icon_selected, navigationData.selectedImageResId);
            } else {
                navigationViews.textView.setTextColor(navigationData.nav_textcolor_default);
                GlideUtil.getInstance().load(this, navigationViews.imageView, navigationData.icon_default, navigationData.imageResId);

                navigationViewsLeft.textView.setTextColor(navigationData.nav_textcolor_default);
                GlideUtil.getInstance().load(this, navigationViewsLeft.imageView, navigationData.icon_default, navigationData.imageResId);

            }

            if (bean.navigationData.shouldHideBottomText || StringUtil.isEmpty(bean.navigationData.nav_func)) {
                navigationViews.textView.setVisibility(View.GONE);
                navigationViewsLeft.textView.setVisibility(View.GONE);
            } else {
                navigationViews.textView.setVisibility(View.VISIBLE);
                navigationViewsLeft.textView.setVisibility(View.VISIBLE);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取得每一行的 Linearlayout,每行最多5个
     *
     * @param position        当前的位置
     * @param linearLayoutSet 每一行的 Linearlayout
     * @return
     */
    private LinearLayout getRowLinearLayout(int position, List<LinearLayout> linearLayoutSet) {
        try {
            int index = position / 5;
            return linearLayoutSet.get(index);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }

    /**
     * 导航栏是否需要进行变色
     */

    private void decideLeftCoverNavShow(Menu menu) {

        if (menu != null) {
            //有限使用 自己的色号
            String topBgColor = getHexString(menu.top_bgcolor);
            String bottomBgColor = menu.nav_bgcolor;
            if (bottoms_left_cover_nav != null) {
                bottoms_left_cover_nav.setVisibility(View.VISIBLE);

                if (StringUtil.isNotEmpty(topBgColor)) {
                    try {
                        bottoms_left_cover_nav.setBackgroundColor(menu.top_bgcolor);
                    } catch (Exception e) {
                        bottoms_left_cover_nav.setBackgroundColor(Color.parseColor("#497EFF"));
                    }
                }

            }
        }
    }

    /**
     * 主顶部导航栏 用于判断 uint类型的颜色 是否使用
     *
     * @param color
     * @return
     */

    private String getHexString(int color) {
        int rgb = color;
        int part0 = rgb & 0xFF000000;
        int part1 = rgb & 0x00FF0000;
        int part2 = rgb & 0x0000FF00;
        int part3 = rgb & 0x000000FF;
        rgb = part1 | part2 | part3 | part0;

        String s1 = Integer.toHexString(rgb);
        StringBuilder s2 = new StringBuilder("#");
        s2.append(s1);

        return s2.toString();
    }
    private long lastClickTime = 0;
    private boolean shouldOnresumeChangeColor;

    @Override
    public void onClick(View v) {
        Menu menu = (Menu) v.getTag();
        if (menu == null) return;
        if (System.currentTimeMillis() - lastClickTime < 500 && (TextUtils.isEmpty(mLastClickId) || mLastClickId.equals(menu.nav_id))) {
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                doubleClick(v);
            } else {
                doubleClickLeft(v);
            }


            lastClickTime = 0;
        } else {
            lastClickTime = System.currentTimeMillis();
            mLastClickId = menu.nav_id;
            if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                doBottom(v);
            } else {
                doBottomLeft(v);
            }
        }
    }

    /**
     * @param menu
     * @return 获取viewpager item唯一key
     */
    private String getViewPagerFunId(Menu menu) {
        return menu.id + "," + menu.nav_id;
    }

    class TabFragmentPagerAdapter extends FragmentPagerAdapter {
        private List<Menu> datas;

        public TabFragmentPagerAdapter(FragmentManager fm, List<Menu> datas) {
            super(fm);
            this.datas = datas;
            if (datas == null) {
                this.datas = new ArrayList<>();
            }
        }

        @Override
        public Fragment getItem(int position) {
            Bundle bundle = new Bundle();
            BaseViewPagerFragment fragment;
            Menu menu = datas.get(position);
            fragment = fragments.get(getViewPagerFunId(menu));

            if (fragment == null) {
                switch (menu.id) {
                    case "-1":
                        fragment = MessageFragment.newInstance();
                        break;
                    case "-2":
                        fragment = ContactsFragment.newInstance();
                        break;
                    case "-3":
                        fragment = AppDragFragment.newInstance();
                        break;
                    case "-4":
                        fragment = MyFragment.newInstance();
                        break;
                    case "-100":
                        break;
                    case "1":
                        fragment = WebViewUtil.getInstance().getWebFragment();
                        bundle.putString("url", menu.url);
                        bundle.putBoolean("isXiaoEPage", true);
                        bundle.putString("agentid", menu.agentid);
                        bundle.putString("corpid", menu.corpid);
                        bundle.putInt("backgroundcolor", menu.top_bgcolor);
                        bundle.putBoolean("shouldLoadUrlInCreate", false);
                        if (!"2".equals(menu.nav_func_set2))
                            bundle.putBoolean("shouldGetUrlFroamServer", true);
                        bundle.putBoolean("shouldLoadUrlInCreate", false);
                        bundle.putBoolean("fromMainActivity", true);
                        bundle.putString("offlineAppData", menu.offlineAppData);
                        break;
                    case "2":
                        fragment = PortalDetailFragment.newInstance();
                        bundle.putString("func_id", menu.nav_func_set1);
                        break;
                    case "3":
                        String url = menu.nav_func_set1;
                        fragment = WebViewUtil.getInstance().getWebFragment();
                        bundle.putString("url", url);
                        bundle.putString("agentid", menu.agentid);
                        bundle.putString("corpid", menu.corpid);
                        bundle.putInt("backgroundcolor", menu.top_bgcolor);
                        bundle.putBoolean("fromMainActivity", true);
                        break;

                    default:
                        fragment = WebViewUtil.getInstance().getWebFragment();
                        bundle.putString("url", menu.url);
                        bundle.putString("agentid", menu.agentid);
                        bundle.putString("corpid", menu.corpid);
                        bundle.putInt("backgroundcolor", menu.top_bgcolor);
                        bundle.putBoolean("shouldLoadUrlInCreate", false);
                        if (!"2".equals(menu.nav_func_set2))
                            bundle.putBoolean("shouldGetUrlFroamServer", true);
                        bundle.putBoolean("shouldLoadUrlInCreate", false);
                        bundle.putBoolean("fromMainActivity", true);

                        break;
                }
                fragments.put(getViewPagerFunId(menu), fragment);
            }

            bundle.putString("server", server);
            bundle.putSerializable("menu", menu);
            bundle.putString("title", menu.top_title);

            if ("1".equals(menu.defaultItem)) {
                bundle.putBoolean("isDefaultSelected", true);
            }
            fragment.setArguments(bundle);
            return fragment;
        }


        @Override
        public int getCount() {
            return datas.size();
        }
    }

    private void dobottomNew(NavigationBean navigationBean) {
        try {
            String navId = navigationBean.navigationData.id;
            boolean shouldHide = false;
            if (!("2".equals(navigationBean.navigationData.nav_func_set2) ||
                    "3".equals(navigationBean.navigationData.nav_func_set2))) {
                shouldHide = true;
            }

            NavigationBean temp;
            for (int index = 0; index < navigations.size(); index++) {
                temp = navigations.get(index);
                Menu menu = temp.navigationData;
                if (navigationBean == temp) {
                    currentClickBottomMenu = temp.navigationData;

                    if (shouldHide)
                        menu.isSelected = true;

                    TopMenuManager.getManager().setColor(menu.top_txtcolor, menu.top_bgcolor, menu.nav_btn_color);

                    if (navId.equals("1")) {

                        if ("1".equals(menu.nav_func_set2)) {
                            mViewPager.setCurrentItem(index, false);
                            BaseViewPagerFragment baseViewPagerFragment = fragments.get(getViewPagerFunId(menu));
                            if (baseViewPagerFragment != null)
                                baseViewPagerFragment.onFragmentSelected(false);
                        } else if ("2".equals(menu.nav_func_set2)) {
                            FuncUtil.opemH5(this, server, menu.corpid, menu.agentid, "", menu.top_title);
                            shouldOnresumeChangeColor = true;
                        }
                    } else if (navId.equals("2")) {
                        if ("1".equals(menu.nav_func_set2)) {
                            mViewPager.setCurrentItem(index, false);
                            BaseViewPagerFragment baseViewPagerFragment = fragments.get(getViewPagerFunId(menu));
                            if (baseViewPagerFragment != null)
                                baseViewPagerFragment.onFragmentSelected(false);
                        } else if ("2".equals(menu.nav_func_set2)) {
                            PortalDetailActivity.enter(this, menu, server, menu.nav_func_set1, false);
                            shouldOnresumeChangeColor = true;
                        }
                    } else if (navId.equals("3")) {
                        String url = menu.nav_func_set1;
                        String displayCode = menu.nav_func_set2;
                        if (TextUtils.isEmpty(url)) {
                            ActivityUtil.DisplayToast(MainActivity.this, "链接地址位空");
                            return;
                        }
                        if ("1".equals(displayCode)) {
                            mViewPager.setCurrentItem(index, false);
                            BaseViewPagerFragment baseViewPagerFragment = fragments.get(getViewPagerFunId(menu));
                            if (baseViewPagerFragment != null)
                                baseViewPagerFragment.onFragmentSelected(false);
                        } else if ("2".equals(displayCode)) {
                            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
                            intent.putExtra("url", url);
                            intent.putExtra("server", server);
                            intent.putExtra("title", menu.top_title);
                            intent.putExtra("titleTextColor", menu.top_txtcolor);
                            startActivity(intent);
                            shouldOnresumeChangeColor = true;
                        } else if ("3".equals(displayCode)) {
                            //点击后调用外部浏览器
                            Intent browsIntent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                            browsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//表示为应用另起一个任务
                            startActivity(browsIntent);
                        }

                    } else {
                        int formId = mViewPager.getCurrentItem();
                        mViewPager.setCurrentItem(index, false);
                        BaseViewPagerFragment baseViewPagerFragment = fragments.get(getViewPagerFunId(menu));
                        if (baseViewPagerFragment != null)
                            baseViewPagerFragment.onFragmentSelected(formId == index ? true : false);
                    }
                    TopMenuManager.getManager().setColor(menu.top_txtcolor, menu.top_bgcolor, menu.nav_btn_color);
                    setStatusBarColorBg(menu.top_bgcolor);
                    if ("-3".equals(menu.id) || "1".equals(menu.id)) {
                        refreshBottomFromServer();
                    }
                } else {
                    if (shouldHide)
                        menu.isSelected = false;
                }

                refreshItemView(temp);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void doubleBottomClick(NavigationBean navigationBean) {
        Menu menu = navigationBean.navigationData;
        if (menu == null) return;
        if ("-2".equals(menu.id) || "-4".equals(menu.id)) {
            return;
        }
        String navId = menu.nav_id;

        BaseViewPagerFragment baseViewPagerFragment = null;
        for (int index = 0; index < navigations.size(); index++) {
            NavigationBean temp = navigations.get(index);
            if (temp.navigationData.isSelected) {
                currentClickBottomMenu = navigations.get(index).navigationData;
                baseViewPagerFragment = fragments.get(getViewPagerFunId(menu));
                if (baseViewPagerFragment == null) continue;

                baseViewPagerFragment.onFragmentSelected(false);
                if (baseViewPagerFragment instanceof WebViewFragment && ((WebViewFragment) baseViewPagerFragment).webView != null) {
                    ((WebViewFragment) baseViewPagerFragment).webView.reload();
                    if ("1".equals(menu.id)) {
                        refreshBottomFromServer();
                    }
                    return;
                } else if (baseViewPagerFragment instanceof TbsWebViewFragment && ((TbsWebViewFragment) baseViewPagerFragment).webView != null) {
                    ((TbsWebViewFragment) baseViewPagerFragment).webView.reload();
                } else if ("-3".equals(menu.id)) {
                    ((AppDragFragment) baseViewPagerFragment).loadData();
                    refreshBottomFromServer();
                } else if ("-1".equals(menu.id)) {
                    MessageFragment messageFragment = (MessageFragment) baseViewPagerFragment;
                    int currentItem = mViewPager.getCurrentItem();
                    mViewPager.setCurrentItem(index, false);
                    messageFragment.onViwePagerFragmentResume(currentItem == index, true);
                } else if (baseViewPagerFragment instanceof PortalDetailFragment) {
                    ((PortalDetailFragment) baseViewPagerFragment).getDataFromServer();
                }
            }
        }


    }

    @Override
    public void onUnreadSumChange(int count) {
        try {
            if (etams_unread == null) return;
            if (count <= 0) {
                etams_unread.setVisibility(View.GONE);
            } else if (count > 99) {
                etams_unread.setVisibility(View.VISIBLE);
                etams_unread.setMessage("99+");
            } else {
                etams_unread.setVisibility(View.VISIBLE);
                etams_unread.setMessage(count + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            try {
                Fragment fragment = ((TabFragmentPagerAdapter) mViewPager.getAdapter()).getItem(mViewPager.getCurrentItem());
                if (fragment instanceof AppDragFragment) {
                    AppDragFragment appDragFragment = (AppDragFragment) fragment;
                    if (!appDragFragment.isUseApp && WebViewUtil.getInstance().canWebViewGoBack(appDragFragment.mWebViewFragment)) {
                        return true;
                    } else {
                        return moveTaskToBack(true);
                    }
                } else if (fragment instanceof WebViewFragment) {
                    if (((WebViewFragment) fragment).webView.canGoBack()) {
                        ((WebViewFragment) fragment).webView.goBack();
                        return true;
                    } else {
                        return moveTaskToBack(true);
                    }
                } else if (fragment instanceof TbsWebViewFragment) {
                    if (((TbsWebViewFragment) fragment).webView.canGoBack()) {
                        ((TbsWebViewFragment) fragment).webView.goBack();
                        return true;
                    } else {
                        return moveTaskToBack(true);
                    }
                } else {
                    return moveTaskToBack(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public void onEventMainThread(Event.ConnectEvent messageEvent) {
        LogUtils.showErrorLog("Uri123", TAG + "Event.ConnectEven");

        if (XmppConnection.isConnected()) {
            PushActionManager.getInstance().startPushAction(MainActivity.this);
            if (WeaverApplication.config != null && WeaverApplication.config.application_badge_show_unread) {
                if (!hasMsg && WeaverApplication.application.configInfo.enable_msg) {
                    MessageUtils.getBadgeUnreadCount(new RongIMClient.ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {
                            PushManager.getInstance().updatePhoneWindowNum(MainActivity.this, integer);
                        }

                        @Override
                        public void onError(RongIMClient.ErrorCode errorCode) {

                        }
                    });
                }
            }

            try {
                //从浏览器分享进入时，连接成功后打开转发列表
                if (isformbrower) {
                    long delayMillis = isFromLoginActivity ? 1200 : 500;
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(MainActivity.this, ResendListActivity.class);
                            intent.putExtra("share_form_brower", formBrowerBundle);
                            startActivity(intent);
                            isformbrower = false;
                            formBrowerBundle = null;
                        }
                    }, delayMillis);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRebootEvent(RefreshPage refreshPage) {
        if (refreshPage != null) {
            try {
                Intent intent = MainActivity.this.getIntent();
                LogUtils.showErrorLog("onRebootEvent", " " + intent.toString());
                overridePendingTransition(0, 0);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);

                //增强重启流程
                TalriLiaProvider.reconnectIm();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public String getServer() {
        return server;
    }
    private class NetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                TalriLiaProvider.setImNetWorkChange(MainActivity.this);

                ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                if (mobileInfo == null && wifiInfo == null
                        || (mobileInfo == null && wifiInfo != null && !wifiInfo.isConnected())
                        || (wifiInfo == null && mobileInfo != null && !mobileInfo.isConnected())
                        || (mobileInfo != null && !mobileInfo.isConnected()
                        && wifiInfo != null && !wifiInfo.isConnected())
                        || (mobileInfo != null && !mobileInfo.isAvailable()
                        && wifiInfo != null && !wifiInfo.isAvailable())
                ) {
                } else {
                    if (!MessageService.getInstance().hasConnectedOnce() && fragments != null && navList != null) {
                        for (Menu navMenu : navList) {
                            if ("-1".equals(navMenu.id)) {
                                BaseViewPagerFragment baseViewPagerFragment = fragments.get(getViewPagerFunId(navMenu));
                                if (baseViewPagerFragment != null && baseViewPagerFragment instanceof MessageFragment) {
                                    String mToken = WeaverApplication.mPref.getString("msg_token", "");
                                    if (StringUtil.isEmpty(mToken)) {
                                        getMessageConfigDataWithThread();
                                        break;
                                    }

                                    LogUtils.showErrorLog("xmpp", "MainActivity currentConnectionStatus");
                                    RongIM.connect(mToken, new RongIMClient.ConnectCallback() {
                                        @Override
                                        public void onTokenIncorrect() {

                                        }

                                        @Override
                                        public void onSuccess(String s) {

                                        }

                                        @Override
                                        public void onError(RongIMClient.ErrorCode errorCode) {

                                        }
                                    });
                                }

                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void doBottom(View v) {
    }

    private void doubleClick(View v) {
    }

    private void doubleClickLeft(View v) {
    }

    private void doBottomLeft(View v) {
    }


    private void getVPNInfo() {
        //写空数据到本地，防止本次进入连接验证，还使用以前的连接数据连接
        com.talrilia.common.ObjectToFile.writeObject(new VpnInfo(), VpnInfo.cachName);
        EMobileTask.doAsync(this, "", "", new Callable<VpnInfo>() {
            @Override
            public VpnInfo call() throws Exception {
                Map<String, Object> params = new HashMap<>();
                params.put("pk", getResources().getString(R.string.uuu));
                String url = WeaverApplication.application.getServerAddress() + "/api/vpn/client/get";
                OkHttpHelper helper = OkHttpHelper.getInstance(MainActivity.this);
                JSONObject object = helper.postJsonAndGetJson(url, params);
                String data = ActivityUtil.getDataFromJson(object, "data");
                data = ActivityUtil.rsaSegmentDecrypt(data, getResources().getString(R.string.ud));
                object = StringUtil.String2Json(data);

                VpnInfo vpnInfo = new VpnInfo();
                vpnInfo.enable = "1".equals(ActivityUtil.getDataFromJson(object, "enable")) ? true : false;
                vpnInfo.vpn_url = ActivityUtil.getDataFromJson(object, "vpn_url");
                vpnInfo.vpn_type = ActivityUtil.getDataFromJson(object, "vpn_type");
                vpnInfo.login_timing = ActivityUtil.getDataFromJson(object, "login_timing");
                vpnInfo.matchurl = ActivityUtil.getDataFromJson(object, "matchurl");
                vpnInfo.acount_type = ActivityUtil.getDataFromJson(object, "acount_type");
                vpnInfo.vp = (ActivityUtil.getDataFromJson(object, "vp"));
                vpnInfo.vc = (ActivityUtil.getDataFromJson(object, "vc"));
                vpnInfo.acount_timing = (ActivityUtil.getDataFromJson(object, "acount_timing"));

                if (vpnInfo.acount_type.equals("3")) {
                    String get = "/api/vpn/client/account/get";
                    String arg = WeaverApplication.application.getServerAddress() + get;
                    OkHttpHelper helper2 = OkHttpHelper.getInstance(MainActivity.this);
                    JSONObject object2 = helper2.postJsonAndGetJson(arg, params);
                    String data2 = ActivityUtil.getDataFromJson(object2, "data");
                    data2 = ActivityUtil.rsaSegmentDecrypt(data2, getResources().getString(R.string.ud));
                    object2 = StringUtil.String2Json(data2);

                    vpnInfo.vp = (ActivityUtil.getDataFromJson(object2, "vp"));
                    vpnInfo.vc = (ActivityUtil.getDataFromJson(object2, "vc"));
                    vpnInfo.login_token = (ActivityUtil.getDataFromJson(object2, "login_token"));
                }
                com.talrilia.common.ObjectToFile.writeObject(vpnInfo, VpnInfo.cachName);
                return vpnInfo;
            }
        }, new com.ecology.view.task.Callback<VpnInfo>() {
            @Override
            public void onCallback(VpnInfo vpnInfo) {
                if (vpnInfo.enable && vpnInfo.login_timing.equals("1")) {
                    loginVPN(vpnInfo);
                }
            }
        }, new com.ecology.view.task.Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {

            }
        });
    }

    private void loginVPN(VpnInfo vpnInfo) {

        if (vpnInfo != null && StringUtil.isNotEmpty(vpnInfo.vpn_url) && StringUtil.isNotEmpty(vpnInfo.vc) &&
                StringUtil.isNotEmpty(vpnInfo.vp) && vpnInfo.login_timing.equals("1")) {
            if (vpnInfo.vpn_type.equals("1")) {
                GarsadexHelper helper = GarsadexHelper.getInstance(MainActivity.this);
                helper.init();
                helper.setSanForListener(new VPNLoginResult() {

                    @Override
                    public void afterVPNLoginSuccess(String resultData) {
                        WeaverApplication.mPref.edit().putBoolean("isusevpn", false).commit();
                    }

                    @Override
                    public void afterVPNLoginCancel() {

                    }

                    @Override
                    public void afterVPNLoginFailed() {

                    }

                    @Override
                    public void afterVPNLogoutSuccess() {

                    }

                });
                String login_token = vpnInfo.login_token;
                if (StringUtil.isNotEmpty(login_token))
                    SFUemSDK.getInstance().startSessionAuth(vpnInfo.vpn_url, login_token);
                else
                    helper.onlyStartPrimaryAuth(vpnInfo.vpn_url, vpnInfo.vc, vpnInfo.vp);
            } else {
                initTopVPN(vpnInfo.vc, vpnInfo.vp);
                try {
                    helper.doConfigurationVPN(vpnInfo.vpn_url, vpnInfo.vc, vpnInfo.vp, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }
}
