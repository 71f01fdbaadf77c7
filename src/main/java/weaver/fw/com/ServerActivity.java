/*
 * Lets the user type, scan or pick a server address, checks it by fetching the server's
 * /passport/getsetting response, and then hands off to login. The confirm button normalises the
 * address, runs the request on a background task and copies the response into the shared
 * WeaverApplication.config, the static OkHttpHelper key fields and WeaverApplication.settingInfo.
 * On success it either asks for a PKCS12 certificate through importCert and onActivityResult, or
 * calls toLogin directly. Saved accounts load asynchronously into historys for a drop-down whose
 * pick sets curSelect, which toLogin reads. VPN flags, refreshed on create and resume, decide
 * which VPN screen opens.
 */
package weaver.fw.com;

import static weaver.fw.com.WeaverApplication.config;

import android.Manifest;
import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.google.gson.Gson;
import com.luck.picture.lib.tools.PopNoRecordProxy;
import com.topsec.sslvpn.IVPNHelper;
import com.zalmevel.platform.AppClose;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.RedircetException;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.exception.TimeOutException;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.LogUtils;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.util.SuspensionManager;
import com.zalmevel.platform.widget.IosDialog;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.model.SheetItem;
import com.talrilia.imkit.widget.AlertDialog;

import java.io.File;
import java.io.FileInputStream;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.apache.commons.lang3.math.NumberUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import weaver.fw.com.bean.EncryptData;
import weaver.fw.com.bean.LanguageBean;
import weaver.fw.com.bean.PrivacyInfo;
import weaver.fw.com.bean.SettingInfo;
import weaver.fw.com.listener.OnSheetMyItemClickListner;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.ConcealManager;
import weaver.fw.com.util.DealFilePath;
import weaver.fw.com.util.DrawableTintUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.LocalManageUtil;
import weaver.fw.com.util.NetVertifyUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.PictureUrlUtil;
import weaver.fw.com.util.RealPathFromUriUtils;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.TopVPNHelper;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.weaverlibrary.R;

public class ServerActivity extends BaseActivity {
    private View server_layout;
    private EditText server_edit;
    /**
     * Absolute path of the PKCS12 file picked in onActivityResult. After its password is verified,
     * the path is stored under the certPath preference and is also used as the preference key for
     * that password.
     */
    public String CERTPATHFILE = "";
    /**
     * Directory on external storage that importCert creates when absent. Before API 30, a picked
     * certificate is copied here, and CERTPATHFILE then points at the copy.
     */
    public static final String CERTPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/cert/";
    private TextView btn_login;
    private ImageView selectButton, clearAllButton;
    private PopupWindow pop;
    /**
     * Account rows loaded by requestLocalHistory after SSO duplicates are dropped, newest first.
     * The list is replaced once loading finishes and shrinks when a row is deleted from the popup.
     * It backs SelectAdapter, the popup clicks and the address match in toLogin.
     */
    private ArrayList<Map<String, String>> historys = new ArrayList<>();
    /**
     * Formats the history row's time column, read as epoch milliseconds, for the "last logined"
     * label.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Set in onCreate after the VPN button listener is attached but before requestVPNStatus runs,
     * which needs it. Listeners read it only when they fire.
     */
    private Activity context;
    /**
     * History row chosen in the popup, or matched by address in toLogin. Any DEL key press in the
     * address field resets it to null, so credentials are forwarded only for an untouched
     * selection.
     */
    private Map<String, String> curSelect;
    /**
     * Read from the isFromSwitchAccount extra. It decides whether the switch-account name and
     * password go to LoginActivity and whether leaving this screen returns to the SSO page.
     */
    private boolean isFromSwitchAccount;
    /**
     * When true, toLogin returns the login data to the calling screen with setResult instead of
     * starting LoginActivity.
     */
    private boolean isFromLogin;
    private String errmsg;
    /**
     * currentUserName is taken from the picked history row and saved to the application after a
     * successful check; it stays null when no row was picked. The other two values come from the
     * switch-account intent and are forwarded by toLogin only if no history row is selected.
     */
    private String currentUserName,
            userNameFromSwitchAccount,//用于切换账户时，参数传给登录页
    passwordFromSwitchAccount;
    /**
     * Becomes true when the settings response carries a non-empty langlist, and is forwarded to
     * the login screen in both toLogin branches.
     */
    private boolean isOpenMultiLanguage = false; //是否打开了多语言类型
    /**
     * Cleared at the start of every confirm click and refilled from the server's langlist, so it
     * only holds languages of the last server checked.
     */
    private List<LanguageBean> mLanguageBeanList = null; //当前的语言类型的集合
    /**
     * Guards requestVPNStatus from starting a second task. It is set inside the background call
     * and cleared in both the success and the error callback.
     */
    private boolean isRequesting = false;
    /**
     * Filled from the second line of a scanned QR code. When it is non-empty, toLogin forwards it
     * with pswScan, or copies both to the clipboard on the custom-login-page path.
     */
    private String userNameScan;//二维码登陆信息、这个是临时保存的
    private String pswScan;//二维码登陆信息、这个是临时保存的

    /**
     * These two values come from the response's clientDownload object and are passed as extras to
     * the login screen in every toLogin branch.
     */
    private String android_private;
    private String android_link;
    /**
     * Built from the response's privacy_info object, or set to null when the key is absent, so a
     * server without it does not inherit the previous server's values.
     */
    private PrivacyInfo privacyInfo;

    /**
     * Convenience launcher that starts this screen with no extras, so every intent flag read in
     * onCreate takes its default.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, ServerActivity.class));
    }

    /**
     * Builds the screen and wires its listeners. The order matters in a few places: context must
     * be set before requestVPNStatus, and the confirm listener must exist before a shouldAutoLogin
     * extra triggers performClick. If the isQutoSanFor extra is set, it returns early after
     * opening the VPN login screen, and the rest of the setup below does not run.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Blocks screenshots only when the global config already has and_no_screenshot set, for
        // example from an earlier settings fetch. With no config yet, the flag is cleared.
        if (getWindow() != null) {
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.server_layout);

        TextView rightTv = findViewById(R.id.tv_right);
        rightTv.setText("VPN");


        // INVISIBLE rather than GONE keeps the title bar layout the same whether or not the VPN
        // entry shows.
        if (WeaverApplication.isShowVPNBtn) {
            rightTv.setVisibility(View.VISIBLE);
        } else {
            rightTv.setVisibility(View.INVISIBLE);
        }
        TextView top_setting = findViewById(R.id.net_vertify);
        // The net-verify entry starts hidden. The address TextWatcher below reveals it once the
        // typed text contains 隐身, and nothing hides it again.
        top_setting.setVisibility(View.GONE);

        top_setting.setTextColor(getResources().getColor(R.color.blue));
        top_setting.setText("隐身认证");
        top_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ServerActivity.this, NetVertifyActivity.class);
                startActivity(intent);

            }
        });

        rightTv.setTextColor(getResources().getColor(R.color.blue));
        // Choice of VPN screen: an active SanFor VPN goes straight to its login screen, an active
        // Top VPN goes to TopVPNLoginActivity when the phone-state permissions are held, and
        // otherwise a chooser opens. The flags are filled asynchronously by requestVPNStatus, so a
        // click before that task finishes sees both as false and gets the chooser.
        rightTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (issuseVpn) {
                    Intent intent = new Intent();
                    intent.setClass(context, SanForVPNLoginActivity.class);
                    startActivity(intent);
                } else if (isTopVpn) {
                    if (checkReadPhoneStatePression()) {
                        TopVPNLoginActivity.startActivity(context, isTopVpn);
                    } else {
                        sureDialog(context, LanguageUtil.getText(context, "tip"), LanguageUtil.getText(context, "top_vpn_tip"));
                    }
                } else {
                    chooseVPN();
                }
            }
        });
        // context is assigned here, after the listeners above are created but before any of them
        // can fire, and before requestVPNStatus, whose task and callbacks use it.
        context = this;
        helper = new TopVPNHelper();
        topVPNService = helper.getInstance(context);
        requestVPNStatus();
        mLanguageBeanList = new ArrayList<>();
        MessageService.getInstance().destoryLoginThread();
        SuspensionManager.getInstance().remobeSuspension();
        // Read before the isQutoSanFor early return so toLogin's branch choice is known even on
        // that path.
        isFromLogin = getIntent().getBooleanExtra("isFromLogin", false);
        // With isQutoSanFor, this screen only forwards to the SanFor VPN login. The title, address
        // field and confirm button below are not set up.
        if (getIntent().getBooleanExtra("isQutoSanFor", false)) {
            Intent intent = new Intent();
            intent.setClass(context, SanForVPNLoginActivity.class);
            startActivity(intent);
            return;
        }
        findViewById(R.id.head_layout).setBackgroundResource(R.color.white);
        setStatusBarColorBg(getResources().getColor(R.color.white));
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText(LanguageUtil.getText(this, "server"));
        tv_title.setTextColor(getResources().getColor(R.color.black));


        server_edit = (EditText) findViewById(R.id.server_edit);
        // Only afterTextChanged does work. Typing any text that contains 隐身 makes the net-verify
        // entry visible; it stays visible even if that text is later removed.
        server_edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    if (editable != null && editable.toString().contains("隐身")) {
                        top_setting.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        String serverAddress = WeaverApplication.application.getServerAddress();
        Intent intent = getIntent();
        isFromSwitchAccount = intent.getBooleanExtra("isFromSwitchAccount", false);
        String serverFromSwitchAccount = intent.getStringExtra("server");
        userNameFromSwitchAccount = intent.getStringExtra("name");
        passwordFromSwitchAccount = intent.getStringExtra("password");
        String e6toe7ServerAdd = intent.getStringExtra("e6toe7ServerAdd");
        if (!TextUtils.isEmpty(e6toe7ServerAdd)) {
            server_edit.setText(e6toe7ServerAdd);
        } else if (isFromSwitchAccount && StringUtil.isNotEmpty(serverFromSwitchAccount)) {
            server_edit.setText(ActivityUtil.replaceEndStr(serverFromSwitchAccount, "/emp"));
        } else if (StringUtil.isEmpty(serverAddress)) {
            server_edit.setText("");
        } else {
            // The endsWith check guarantees lastIndexOf finds the suffix, so substring cuts
            // exactly the trailing "/emp".
            if (serverAddress.endsWith("/emp")) {
                String new_server = null;
                try {
                    new_server = serverAddress.substring(0, serverAddress.lastIndexOf("/emp"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                server_edit.setText(new_server);
            } else {
                server_edit.setText(serverAddress);
            }
        }
        // Deleting any character unlinks the address from the chosen history account. Returning
        // false lets the EditText still handle the key normally.
        server_edit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DEL)
                    curSelect = null;
                return false;
            }
        });
        this.btn_login = ((TextView) findViewById(R.id.btn_login));
        btn_login.setText(LanguageUtil.getText(this, "pl_confirm"));
        selectButton = (ImageView) findViewById(R.id.selectButton);
        // Both icons are tinted with the divider colour through a single-colour ColorStateList, so
        // their look does not change with state.
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), new ImageView[]{selectButton});
        clearAllButton = (ImageView) findViewById(R.id.clearAllButton);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), new ImageView[]{clearAllButton});
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (server_edit != null)
                    server_edit.setText("");
            }
        });
        server_layout = findViewById(R.id.server_layout);
        btn_login.setOnClickListener(new View.OnClickListener() {
            // Confirm click. It resets cached language data, normalises the typed address, appends
            // /emp, and then runs the settings check in the background. Success goes to importCert
            // or toLogin; failures show an error dialog. The normalised address is kept in the
            // server field, which toLogin and the success callback read later.
            public void onClick(View view) {
                // 清除缓存的多语言版本
                clearMultiLanguageCacheData();
                mLanguageBeanList.clear();
                try {
                    server = server_edit.getText().toString();
                    server = server.trim();
                    if (StringUtil.isEmpty(server)) {
                        ActivityUtil.DisplayToast(ServerActivity.this, "地址不能为空");
                        return;
                    }
                    if (StringUtil.isNotEmpty(server) && server.endsWith("/")) {
                        while (server.endsWith("/")) {
                            server = server.substring(0, server.length() - 1);
                        }

                    }
                    if (server.startsWith("https:") && !server.startsWith("https://")) {
                        server = server.replaceFirst("https:", "https://");
                    }
                    if (server.startsWith("http:") && !server.startsWith("http://")) {
                        server = server.replaceFirst("http:", "http://");
                    }
                    if (!server.startsWith("http")) {
                        showHttpDialog(context, new Callback() {
                            @Override
                            public void onCallback(Object t) {
                                int type = (int) t;
                                //1是https ，2是http
                                if (1 == type) {
                                    server = "https://" + server;
                                } else {
                                    server = "http://" + server;
                                }
                                server_edit.setText(server);

                            }
                        });
                        return;
                    }
                    server = server + "/emp";
                    if (!ActivityUtil.isValid(ServerActivity.this, server)) {
                        return;
                    }

                    // The callable returns true when the settings were applied, and false when the
                    // failure is ignored because WeaverUtil.isEM10 accepts the address. Thrown
                    // exceptions reach the third callback. The string resource is passed as the
                    // task's message.
                    EMobileTask.doAsync(ServerActivity.this, null, getString(R.string.vertify_server), new Callable<Boolean>() {

                        @Override
                        public Boolean call() throws Exception {
                            // Sent as device_type in the settings URL: "2" for a tablet, "1" for
                            // anything else.
                            String deviceType;
                            if (ActivityUtil.isTabletDevice(context)) {
                                deviceType = "2";
                            } else {
                                deviceType = "1";
                            }
                            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

                            // getRealSize gives the full physical pixel size, while widthPixels
                            // and heightPixels from the metrics are what the URL reports as
                            // device_width and device_height.
                            Point pt = new Point();
                            wm.getDefaultDisplay().getRealSize(pt);

                            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
                            int width = metrics.widthPixels;
                            int height = metrics.heightPixels;
                            int densityDpi = metrics.densityDpi;

                            // Diagonal in inches from real pixels and per-axis dpi. For example,
                            // 1080×2400 at 400 dpi gives 2.7² + 6² = 43.29, and its root is about
                            // 6.58. Since xdpi is a float, the divisions are not truncated.
                            int longSize = pt.x;
                            int shortSize = pt.y;
                            double x = Math.pow(longSize / metrics.xdpi, 2);
                            double y = Math.pow(shortSize / metrics.ydpi, 2);
                            double deviceSize = Math.sqrt(x + y);

                            try {
                                // 隐身认证流量收集
                                if (NetVertifyUtil.isUseNetVertify()) {
                                    String host = Uri.parse(server).getHost();
                                    NetVertifyUtil.setEmAddress(host);
                                    NetVertifyUtil.sendAllUpdDataWithNoThread(ServerActivity.this, 1000L);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The settings query carries client type 3 and the device values
                            // computed above.
                            String urlsetting = server + "/passport/getsetting?em_client_type=3&device_type=" + deviceType + "&device_width=" + width + "&device_height=" + height + "&device_size=" + deviceSize;
                            boolean isRedirect = false;
                            JSONObject jsonObject = null;
                            try {
                                // The first attempt forbids redirects. A RedircetException marks a
                                // redirect, and host, timeout or connection errors are rethrown to
                                // the error callback. For any other failure, the task returns
                                // false if WeaverUtil.isEM10 accepts the address; otherwise it
                                // goes on to the second request below.
                                jsonObject = OkHttpHelper.getInstance(ServerActivity.this).getAndGetJsonForbidRedicet(urlsetting);
                                isRedirect = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                                if (e instanceof RedircetException) {
                                    isRedirect = true;
                                } else if ((e instanceof UnknownHostException) || (e instanceof TimeOutException) || (e instanceof SocketTimeoutException) || e instanceof ConnectException) {
                                    throw e;
                                } else if (WeaverUtil.isEM10(server.replace("/emp", ""), ServerActivity.this)) {
                                    return false;
                                }
                            }
                            if (isRedirect) {
                                server = server.replaceFirst("http://", "https://");
                                urlsetting = server + "/passport/getsetting?em_client_type=3&device_type=" + deviceType + "&device_width=" + width + "&device_height=" + height + "&device_size=" + deviceSize;
                                jsonObject = OkHttpHelper.getInstance(ServerActivity.this).getAndGetJsonForbidRedicet(urlsetting);
                            } else {
                                jsonObject = OkHttpHelper.getInstance(ServerActivity.this).getAndGetJson(urlsetting);
                            }
                            // errcode "0" means success. Another non-empty code becomes a
                            // ServerMessageException whose text is "errmsg:errcode". A missing
                            // code gives false for isEM10 addresses and a net_error exception
                            // otherwise.
                            String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                            if ("0".equals(errcode)) {
                                // Boolean options are true only when the value equals "1", so
                                // missing keys read as false. String options are copied as they
                                // are.
                                config.enable_register = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_register"));
                                config.enable_retrieve = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_retrieve"));
                                config.custom_retrieve_page = ActivityUtil.getDataFromJson(jsonObject, "custom_retrieve_page");
                                config.enable_login_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_login_captcha"));
                                config.enable_register_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_register_captcha"));
                                config.enable_sms_captcha = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_sms_captcha"));
                                config.enable_update_baseinfo = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_update_baseinfo"));
                                config.enable_update_password = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "enable_update_password"));
                                config.noshowAgentlist = ActivityUtil.getDataFromJson(jsonObject, "noshow_agentlist");
                                // Most options are read from the nested config_info object rather
                                // than the top level.
                                JSONObject configInfo = ActivityUtil.getJSONFromJson(jsonObject, "config_info");
                                config.support_choose_video = "1".equals(ActivityUtil.getDataFromJson(configInfo, "support_choose_video"));
                                config.and_root_check = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_root_check"));
                                config.block_image_text = ActivityUtil.getDataFromJson(configInfo, "block_image_text");
                                config.block_image_url = ActivityUtil.getDataFromJson(configInfo, "block_image_url");
                                config.manager_enable_revoke_msg = "1".equals(ActivityUtil.getDataFromJson(configInfo, "pc_group_can_recall_all_message"));
                                config.showLogoutInMyFragment = "1".equals(ActivityUtil.getDataFromJson(configInfo, "showLogoutInMyFragment"));
                                config.file_assistant = ActivityUtil.getDataFromJson(configInfo, "file_assistant");
                                config.msg_auto_search = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_auto_search"));
                                config.msg_file_allow_exts = ActivityUtil.getDataFromJson(configInfo, "msg_file_allow_exts");
                                config.file_auto_cache = "1".equals(ActivityUtil.getDataFromJson(configInfo, "file_auto_cache"));
                                config.auto_download_file = "1".equals(ActivityUtil.getDataFromJson(configInfo, "auto_download_file"));
                                config.msg_group_atall = "1".equals(ActivityUtil.getDataFromJson(configInfo, "msg_group_atall"));
                                config.shieldSavePic = "1".equals(ActivityUtil.getDataFromJson(configInfo, "shieldSavePic"));
                                config.and_h5_method_support = ActivityUtil.getDataFromJson(configInfo, "and_h5_method_support");
                                config.openMessageOfficeFileByWPSPro = "1".equals(ActivityUtil.getDataFromJson(configInfo, "openMessageOfficeFileByWPSPro"));
                                config.cid = ActivityUtil.getDataFromJson(configInfo, "cid");
                                config.client_PrivateChat_HiddenName = "1".equals(ActivityUtil.getDataFromJson(configInfo, "client_PrivateChat_HiddenName"));
                                config.and_force_update = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_force_update"));
                                config.show_wechat_fileshare = "1".equals(ActivityUtil.getDataFromJson(configInfo, "show_wechat_fileshare"));
                                config.block_voip_video = "1".equals(ActivityUtil.getDataFromJson(configInfo, "block_voip_video"));
                                config.isShowNotificationSetting = "1".equals(ActivityUtil.getDataFromJson(configInfo, "isShowNotificationSetting"));
                                config.personCard_openFollow = "1".equals(ActivityUtil.getDataFromJson(configInfo, "personCard_openFollow"));
                                config.wellsign_bigFile_length = ActivityUtil.getDataFromJson(configInfo, "wellsign_bigFile_length");
                                config.iappSignIP = ActivityUtil.getDataFromJson(configInfo, "iappSignIP");
                                config.jsapiMoreLocation = "1".equals(ActivityUtil.getDataFromJson(configInfo, "jsapiMoreLocation"));
                                config.video_thumbnail = "1".equals(ActivityUtil.getDataFromJson(configInfo, "video_thumbnail"));
                                config.video_play_online = "1".equals(ActivityUtil.getDataFromJson(configInfo, "video_play_online"));
                                config.openTOPSECVPNLogin = "1".equals(ActivityUtil.getDataFromJson(configInfo, "openTOPSECVPNLogin"));
                                config.desAccessToken = "1".equals(ActivityUtil.getDataFromJson(configInfo, "desAccessToken"));
                                config.noAutoShowUpdateDialog = "1".equals(ActivityUtil.getDataFromJson(configInfo, "noAutoShowUpdateDialog"));
                                config.hideAboutPage = "1".equals(ActivityUtil.getDataFromJson(configInfo, "hideAboutPage"));
                                config.is_open_development = "1".equals(ActivityUtil.getDataFromJson(configInfo, "is_open_development"));
                                config.is_open_simulator_check = "1".equals(ActivityUtil.getDataFromJson(configInfo, "is_open_simulator_check"));
                                config.open_qys_threshold = ActivityUtil.getDataFromJson(configInfo, "open_qys_threshold");
                                config.closeElneVel = "1".equals(ActivityUtil.getDataFromJson(configInfo, "closeElneVel"));
                                config.qys_domain = ActivityUtil.getDataFromJson(configInfo, "qys_domain");
                                config.is_open_Anti_hijacking = "1".equals(ActivityUtil.getDataFromJson(configInfo, "is_open_Anti_hijacking"));
                                config.andMlkFace = "1".equals(ActivityUtil.getDataFromJson(configInfo, "is_open_andMlkFace"));
                                config.scanUnescape = "1".equals(ActivityUtil.getDataFromJson(configInfo, "scanUnescape"));

                                // The one-click login settings come from their own clicklogin_info
                                // object; popout and enable also use the "1" rule.
                                JSONObject clicklogin_info = ActivityUtil.getJSONFromJson(jsonObject, "clicklogin_info");//一键登录的配置
                                config.popout = "1".equals(ActivityUtil.getDataFromJson(clicklogin_info, "popout"));
                                config.enable = "1".equals(ActivityUtil.getDataFromJson(clicklogin_info, "enable"));
                                config.quick_login_appid = ActivityUtil.getDataFromJson(clicklogin_info, "appid");
                                config.quick_login_appkey = ActivityUtil.getDataFromJson(clicklogin_info, "appkey");
                                config.opentype = ActivityUtil.getDataFromJson(clicklogin_info, "opentype");

                                // The key is built from ActivityUtil.getLable, so each label reads
                                // its own "<label>-RecordNum" entry.
                                config.recordNum = ActivityUtil.getDataFromJson(configInfo, ActivityUtil.getLable(ServerActivity.this) + "-RecordNum");//定制功能个数
                                config.aiUrl = ActivityUtil.getDataFromJson(configInfo, "aiUrl");
                                config.xuanfuUrl = ActivityUtil.getDataFromJson(configInfo, "xuanfuUrl");
                                config.aiUrlOnlyInChat = "1".equals(ActivityUtil.getDataFromJson(configInfo, "aiUrlOnlyInChat"));
                                config.webviewHeaderDelAdpn = "1".equals(ActivityUtil.getDataFromJson(configInfo, "webviewHeaderDelAdpn"));
                                // The download links are kept in fields and only passed to the
                                // login screen by toLogin.
                                JSONObject clientDownload = ActivityUtil.getJSONFromJson(jsonObject, "clientDownload");
                                android_private = ActivityUtil.getDataFromJson(clientDownload, "android_private");
                                android_link = ActivityUtil.getDataFromJson(clientDownload, "android_link");
                                // getJSONObject throws when h5_publickey is absent. The catch then
                                // sets all four static key fields to null, so keys from an earlier
                                // server are not reused. The encryptData copy is written to file
                                // only when the block parses.
                                try {
                                    JSONObject publicKeyObj = jsonObject.getJSONObject("h5_publickey");
                                    OkHttpHelper.key_encrypt = ActivityUtil.getDataFromJson(publicKeyObj, "key_encrypt");
                                    OkHttpHelper.data_encrypt = ActivityUtil.getDataFromJson(publicKeyObj, "data_encrypt");
                                    OkHttpHelper.rsa_publickey = ActivityUtil.getDataFromJson(publicKeyObj, "rsa_publickey");
                                    OkHttpHelper.sm2_publickey = ActivityUtil.getDataFromJson(publicKeyObj, "sm2_publickey");

                                    if (WeaverApplication.encryptData == null) {
                                        WeaverApplication.encryptData = new EncryptData();
                                    }
                                    WeaverApplication.encryptData.key_encrypt = OkHttpHelper.key_encrypt;
                                    WeaverApplication.encryptData.data_encrypt = OkHttpHelper.data_encrypt;
                                    WeaverApplication.encryptData.rsa_publickey = OkHttpHelper.rsa_publickey;
                                    WeaverApplication.encryptData.sm2_publickey = OkHttpHelper.sm2_publickey;

                                    ObjectToFile.writeObject(ServerActivity.this, WeaverApplication.encryptData, "encryptData", null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    //不支持
                                    OkHttpHelper.key_encrypt = null;
                                    OkHttpHelper.data_encrypt = null;
                                    OkHttpHelper.rsa_publickey = null;
                                    OkHttpHelper.sm2_publickey = null;
                                }
                                // Both "1" and "2" turn this option on; any other value, including
                                // a missing one, turns it off.
                                String enable_autogiration = ActivityUtil.getDataFromJson(configInfo, "enable_autogiration");
                                if ("1".equals(enable_autogiration) || "2".equals(enable_autogiration)) {
                                    config.enable_autogiration = true;
                                } else {
                                    config.enable_autogiration = false;
                                }
                                config.block_image_text = ActivityUtil.getDataFromJson(configInfo, "block_image_text");
                                config.block_image_url = ActivityUtil.getDataFromJson(configInfo, "block_image_url");
                                config.forbid_virtual = "1".equals(ActivityUtil.getDataFromJson(configInfo, "forbid_virtual"));
                                config.record_may_virtual_android = "1".equals(ActivityUtil.getDataFromJson(configInfo, "record_may_virtual_android"));
                                config.authenticatorCertType = "1".equals(ActivityUtil.getDataFromJson(configInfo, "authenticatorCertType"));
                                config.face_pos_yaw = "1".equals(ActivityUtil.getDataFromJson(configInfo, "face_pos_yaw"));
                                config.face_random = "1".equals(ActivityUtil.getDataFromJson(configInfo, "face_random"));
                                config.face_actions_android = ActivityUtil.getDataFromJson(configInfo, "face_actions_android");
                                config.useOldUseAgent = "1".equals(ActivityUtil.getDataFromJson(configInfo, "useOldUseAgent"));
                                config.androidCustomUserAgent = ActivityUtil.getDataFromJson(configInfo, "androidCustomUserAgent");
                                config.and_pre_update = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_pre_update"));

                                // Unlike its neighbours, update_check_android is read from the
                                // top-level response, not from config_info.
                                config.update_check_android = "1".equals(ActivityUtil.getDataFromJson(jsonObject, "update_check_android"));
                                // The call button mode is a choice rather than a flag: only "2"
                                // sets app_call_btn_mode_open.
                                config.app_call_btn_mode_open = "2".equals(ActivityUtil.getDataFromJson(configInfo, "app_call_btn_mode"));
                                config.app_call_dial_disable = "1".equals(ActivityUtil.getDataFromJson(configInfo, "app_call_dial_disable"));
                                // 16 is passed to getIntFromJsonByMeeting as the fallback value
                                // for video_count_limit.
                                config.video_count_limit = ActivityUtil.getIntFromJsonByMeeting(configInfo, "video_count_limit", 16);
                                config.isRandomKeyBoard = "1".equals(ActivityUtil.getDataFromJson(configInfo,"isRandomKeyBoard"));
                                config.isUseKuangShi = "1".equals(ActivityUtil.getDataFromJson(configInfo,"isUseKuangShi"));
                                config.proxyControl = ActivityUtil.getDataFromJson(configInfo, "proxyControl");
                                config.and_no_screenshot = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_no_screenshot"));
                                config.create_wx_group = "1".equals(ActivityUtil.getDataFromJson(configInfo, "create_wx_group"));
                                config.chooseImage_onlyone = "1".equals(ActivityUtil.getDataFromJson(configInfo, "chooseImage_onlyone"));
                                config.and_safe_tips = "1".equals(ActivityUtil.getDataFromJson(configInfo, "and_safe_tips"));
                                config.jsapi_hiddenSystemBar_expand = "1".equals(ActivityUtil.getDataFromJson(configInfo, "jsapi_hiddenSystemBar_expand"));
                                config.camera_location_watermark = "1".equals(ActivityUtil.getDataFromJson(configInfo, "camera_location_watermark"));
                                config.im_camera_to_gallery = "1".equals(ActivityUtil.getDataFromJson(configInfo, "im_camera_to_gallery"));

                                // login_default is always set to "0" here, whatever the server
                                // sends; the other fields are copied from privacy_info.
                                if (jsonObject.has("privacy_info")) {
                                    privacyInfo = new PrivacyInfo();

                                    JSONObject privacyInfoJson = ActivityUtil.getJSONFromJson(jsonObject, "privacy_info");
                                    privacyInfo.login_txt = ActivityUtil.getDataFromJson(privacyInfoJson, "login_txt");
                                    privacyInfo.login_link = ActivityUtil.getDataFromJson(privacyInfoJson, "login_link");
                                    privacyInfo.enable_login = ActivityUtil.getDataFromJson(privacyInfoJson, "enable_login");
                                    privacyInfo.login_color = ActivityUtil.getDataFromJson(privacyInfoJson, "login_color");
                                    privacyInfo.about_txt = ActivityUtil.getDataFromJson(privacyInfoJson, "about_txt");
                                    privacyInfo.enable_about = ActivityUtil.getDataFromJson(privacyInfoJson, "enable_about");
                                    privacyInfo.login_check = ActivityUtil.getDataFromJson(privacyInfoJson, "login_check");
                                    privacyInfo.login_default = "0";
                                    privacyInfo.login_tips = ActivityUtil.getDataFromJson(privacyInfoJson, "login_tips");
                                    privacyInfo.about_link = ActivityUtil.getDataFromJson(privacyInfoJson, "about_link");
                                } else {
                                    privacyInfo = null;
                                }

                                // A non-empty langlist turns on multi-language mode. The beans are
                                // added to mLanguageBeanList only after the whole array has
                                // parsed, so a malformed entry leaves the list empty rather than
                                // half filled.
                                JSONArray langlist = ActivityUtil.getArrDataFromJson(jsonObject, "langlist");

                                if (langlist != null && langlist.length() > 0) {
                                    config.enable_multiLanguage = true;
                                    isOpenMultiLanguage = true;
                                    try {
                                        List<LanguageBean> languageBeans = new ArrayList<>();

                                        LanguageBean languageBean;
                                        //解析语言列表
                                        for (int i = 0; i < langlist.length(); i++) {
                                            JSONObject languageObject = langlist.getJSONObject(i);
                                            languageBean = new LanguageBean();
                                            languageBean.lang_name = ActivityUtil.getDataFromJson(languageObject, "lang_name");
                                            languageBean.lang_tag = ActivityUtil.getDataFromJson(languageObject, "lang_tag");
                                            languageBean.isdefault = ActivityUtil.getDataFromJson(languageObject, "isdefault");
                                            languageBean.showorder = ActivityUtil.getDataFromJson(languageObject, "showorder");
                                            languageBeans.add(languageBean);
                                        }

                                        if (languageBeans.size() > 0) {
                                            mLanguageBeanList.addAll(languageBeans);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    config.enable_multiLanguage = false;
                                    isOpenMultiLanguage = false;
                                }

                                // Gson maps the whole response into SettingInfo and keeps it
                                // globally, next to the values copied into config above.
                                SettingInfo settingInfo = new Gson().fromJson(jsonObject.toString(), SettingInfo.class);
                                WeaverApplication.settingInfo = settingInfo;//把配置保存到全局变量中

                                // When net verify is in use, the host of the server's custom login
                                // page is also reported. Errors are swallowed, so the check still
                                // returns true.
                                try {
                                    if (NetVertifyUtil.isUseNetVertify()) {
                                        // 隐身认证流量收集 ，需要判断有隐身认证功能才继续操作

                                        if (settingInfo != null && settingInfo.getLogin_info() != null) {
                                            String custom_login_page = settingInfo.getLogin_info().getCustom_login_page();
                                            if (StringUtil.isNotEmpty(custom_login_page)) {
                                                String host = Uri.parse(custom_login_page).getHost();
                                                NetVertifyUtil.setEcAddress(host);
                                                NetVertifyUtil.sendAllUpdDataWithNoThread(ServerActivity.this, 1000L);
                                            }
                                        }
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            } else if (StringUtil.isNotEmpty(errcode)) {
                                String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg") + ":" + errcode;
                                ServerMessageException tt = new ServerMessageException(errmsg);
                                tt.setErrorCode(NumberUtils.toInt(errcode, 0));
                                throw tt;
                            } else {
                                if (WeaverUtil.isEM10(server.replace("/emp", ""), ServerActivity.this)) {
                                    return false;
                                }
                                throw new ServerMessageException(LanguageUtil.getText(ServerActivity.this, "net_error"));
                            }
                        }
                    }, new Callback<Boolean>() {

                        @Override
                        public void onCallback(Boolean t) {
                            // On success, the normalised address, which may have been switched to
                            // https, is saved with the user name from any picked history row. The
                            // certificate option then decides between importCert and toLogin.
                            if (t.booleanValue()) {
                                WeaverApplication.application.setServerAddress(server);
                                WeaverApplication.application.setCurrentUserName(currentUserName);
                                PictureUrlUtil.saveSettingAndDownPic(ServerActivity.this);
                                LogUtils.showErrorLog("dev_user", "ServerActivity的onClick的回调中（）：值为空");

                                if (WeaverApplication.config.authenticatorCertType) {
                                    importCert();
                                } else {
                                    toLogin();
                                }
                            } else {
                                ActivityUtil.DisplayToast(ServerActivity.this, errmsg);
                            }
                        }
                    }, new Callback<Exception>() {

                        @Override
                        public void onCallback(Exception t) {
                            // Shows net_error with the exception text under a details link.
                            // Server-side errors also show their "errmsg:errcode" message as a
                            // toast, and every failure is written to the request log.
                            AlertDialog dialog = new AlertDialog(ServerActivity.this);
                            dialog.builder();
                            dialog.setMsg(LanguageUtil.getText(ServerActivity.this, "net_error"));
                            dialog.setClickMsg(LanguageUtil.getText(ServerActivity.this, "error_details"), t.toString());
                            dialog.setTitle(getString(R.string.tip));
                            dialog.setNegativeButton(getString(R.string.rc_dialog_cancel), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            dialog.setPositiveButton(getString(R.string.sure), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();

                            if (t != null && t instanceof ServerMessageException) {
                                ServerMessageException serverMessageException = (ServerMessageException) t;
                                ActivityUtil.DisplayToast(ServerActivity.this, serverMessageException.getMessage());
                            }
                            LogUtils.writeLog2FileSwitch("RequsetRecord/GetServer", t.toString());

                        }
                    }, false, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // History is loaded in the background. Until it returns, the select button has no
        // listener.
        requestLocalHistory();
        // This runs only after the confirm listener is attached, so an auto-login intent triggers
        // the full check at once.
        if (intent.getBooleanExtra("shouldAutoLogin", false)) {
            btn_login.performClick();
        }

        // Scan button. It needs the camera permission and then opens the scanner through
        // AvoidOnResult with request code 5000. A text result (type 1) either goes to
        // NetVertifyUtil, when isUdpQrCode accepts it, or fills the address field and is handed to
        // codeLogin.
        ImageView imgCammer = (ImageView) findViewById(R.id.img_input_cammer);
        DrawableTintUtil.tintListDrawable(ColorStateList.valueOf(getResources().getColor(R.color.work_center_divider)), new ImageView[]{imgCammer});
        imgCammer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without the camera permission, an explanation dialog asks for it with request
                // code 100, and the scan stops. The user has to tap scan again after granting it.
                if (!ActivityUtil.hasPermissionWithoutRequest(context, Manifest.permission.CAMERA)) {
                    AlertDialog alertDialog = new AlertDialog(mContext).builder();
                    alertDialog.setTitle(LanguageUtil.getText(mContext, "tip"));
                    alertDialog.setMsg(LanguageUtil.getText(mContext, "scanning_camera_tip"));
                    alertDialog.setPositiveButton(LanguageUtil.getText(mContext, "sure"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            requestPermissions(new String[]{Manifest.permission.CAMERA}, 100);
                        }
                    });
                    alertDialog.setCancelable(true);
                    alertDialog.setNegativeButton(LanguageUtil.getText(mContext, "app_cancel"), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                    alertDialog.show();
                    return;
                }
                // A second check through ActivityUtil.hasPermission; the scan only starts when it
                // passes.
                if (!ActivityUtil.hasPermission(context, Manifest.permission.CAMERA))
                {
                    return;
                }
                Intent intent = ScanningActivity.getQRResultIntent(ServerActivity.this);
                if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                    intent.putExtra("and_no_screenshot", true);
                }
                AvoidOnResult avoidOnResult = new AvoidOnResult(ServerActivity.this);
                avoidOnResult.startForResult(intent, 5000, new AvoidOnResult.Callback() {
                    @Override
                    public void onActivityResult(int requestCode, int resultCode, Intent data11) {
                        if (resultCode == RESULT_OK) {
                            // RESULT_OK without data starts the scanner again through a repeated
                            // click.
                            if (data11 == null) {
                                imgCammer.performClick();
                            } else {
                                if (requestCode == 5000) {
                                    //扫描二维码回调
                                    Bundle extras = data11.getExtras();
                                    if (extras != null) {
                                        int type = extras.getInt("result_type");
                                        if (type == 1) {
                                            String qrcode_result = extras.getString("result_string");
                                            if (NetVertifyUtil.isUdpQrCode(qrcode_result)) {
                                                NetVertifyUtil.sendQRcodeData(ServerActivity.this, qrcode_result);
                                                return;
                                            }
                                            if (TextUtils.isEmpty(qrcode_result)) {
                                                return;
                                            }
                                            // The whole scanned text goes into the field first.
                                            // codeLogin then replaces it with the first line if
                                            // the code has at least three lines.
                                            server_edit.setText(qrcode_result);
                                            setServerSelectionEnd();
                                            codeLogin(qrcode_result);
                                        }
                                    }
                                }
                            }
                        }
                    }
                });
            }
        });

        // The clear button shows only while the address field has focus.
        server_edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    if (hasFocus) {
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.VISIBLE);
                        }
                    } else {
                        if (clearAllButton != null) {
                            clearAllButton.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Puts the cursor after any prefilled address.
        setServerSelectionEnd();
    }


    /**
     * Shows the Top VPN permission notice only for an activity that is neither finishing nor
     * destroyed; isDestroyed exists from API 17. Confirming starts requestTopVPNPermission.
     */
    public void sureDialog(Activity context, String title, String message) {
        if (context != null && !context.isFinishing()) {
            if (android.os.Build.VERSION.SDK_INT < 17 || !context.isDestroyed()) {
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
                builder.setTitle(title);
                builder.setMessage(message);
                builder.setPositiveButton(LanguageUtil.getText(context, "sure"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestTopVPNPermission();
                    }
                });
                builder.show();
            }
        }
    }

    /**
     * On API 30 and up, it first needs all-files access: without it, the system settings screen
     * opens with request 108, and onActivityResult calls back in here once access is granted. With
     * access, only READ_PHONE_STATE is requested. From API 23 to 29, READ_PHONE_STATE and
     * WRITE_EXTERNAL_STORAGE are requested. Missing permissions go out under code 103; below API
     * 23, nothing is requested.
     */
    private void requestTopVPNPermission() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                List<String> l = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    int p = checkSelfPermission(per);
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        l.add(per);
                    }
                }
                if (!l.isEmpty()) {
                    String[] p = l.toArray(new String[l.size()]);
                    requestPermissions(p, 103);
                    return;
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, 108);
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                List<String> l = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    int p = checkSelfPermission(per);
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        l.add(per);
                    }
                }
                if (!l.isEmpty()) {
                    String[] p = l.toArray(new String[l.size()]);
                    requestPermissions(p, 103);
                    return;
                }
            }
        }

    }

    /**
     * Results for code 103 are consumed here without any follow-up, so the user opens the Top VPN
     * login by tapping the VPN entry again.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 103) {
            return;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns false when a needed permission is missing. On API 30 and up with all-files access,
     * only READ_PHONE_STATE is checked. Without that access, the inner API 23 test always passes
     * there, so READ_PHONE_STATE and WRITE_EXTERNAL_STORAGE are checked. From API 23 to 29, both
     * are checked. Below API 23, it is always true.
     */
    private boolean checkReadPhoneStatePression() {
        boolean hasP = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE};
                List<String> l = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    int p = checkSelfPermission(per);
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        l.add(per);
                    }
                }
                if (!l.isEmpty()) {
                    hasP = false;
                }
            } else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                    String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                    List<String> l = new ArrayList<>();
                    for (int i = 0; i < permissions.length; i++) {
                        String per = permissions[i];
                        int p = checkSelfPermission(per);
                        if (p != PackageManager.PERMISSION_GRANTED) {
                            l.add(per);
                        }
                    }
                    if (!l.isEmpty()) {
                        hasP = false;
                    }
                }
            }
        } else {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                String[] permissions = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
                List<String> l = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    String per = permissions[i];
                    int p = checkSelfPermission(per);
                    if (p != PackageManager.PERMISSION_GRANTED) {
                        l.add(per);
                    }
                }
                if (!l.isEmpty()) {
                    hasP = false;
                }
            }
        }
        return hasP;
    }


    /**
     * 控制光标在文本末尾
     */
    private void setServerSelectionEnd() {
        try {
            if (server_edit == null || server_edit.getText().toString().length() == 0) {
                return;
            }
            server_edit.setSelection(server_edit.getText().toString().length());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Offers the two VPNs as sheet items with ids 1 and 2. The item for one VPN is shown grey when
     * the other VPN is active, and a click on a greyed item does nothing because of the same flag
     * checks.
     */
    private void chooseVPN() {
        IosDialog iosDialog = new IosDialog(this);
        // 底部弹出框
        List<SheetItem> items = new ArrayList<SheetItem>();
        iosDialog.setCancelable(true);
        iosDialog.setCanceledOnTouchOutside(true);
        String sxfColor = null;
        if (isTopVpn) {
            sxfColor = "#8F8F8F";
        }
        String topColor = null;
        if (issuseVpn) {
            topColor = "#8F8F8F";
        }
        items.add(new SheetItem(LanguageUtil.getText(this, "sxf_vpn"), sxfColor, 1));
        items.add(new SheetItem(LanguageUtil.getText(this, "top_vpn"), topColor, 2));
        iosDialog.setSheetItems(items, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1:
                        if (!isTopVpn) {
                            Intent intent = new Intent();
                            intent.setClass(context, SanForVPNLoginActivity.class);
                            startActivity(intent);
                        }
                        break;
                    case 2:
                        if (!issuseVpn) {
                            if (checkReadPhoneStatePression()) {
                                TopVPNLoginActivity.startActivity(context, isTopVpn);
                            } else {
                                sureDialog(context, LanguageUtil.getText(context, "tip"), LanguageUtil.getText(context, "top_vpn_tip"));
                            }
                        }
                        break;
                }
            }
        });
        iosDialog.show();
    }

    /**
     * helper and topVPNService are created in onCreate. The two flags are written only by
     * requestVPNStatus's background task and read on the VPN button click.
     */
    private TopVPNHelper helper;
    private IVPNHelper topVPNService;
    private boolean issuseVpn;
    private boolean isTopVpn;

    /**
     * Each resume rechecks VPN state, applies the e6toe7ServerAdd extra again, and shows a pending
     * Top VPN error once before clearing the static message.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestVPNStatus();
        Intent intent = getIntent();
        if (intent != null) {
            String e6toe7ServerAdd = intent.getStringExtra("e6toe7ServerAdd");
            if (!TextUtils.isEmpty(e6toe7ServerAdd)) {
                server_edit.setText(e6toe7ServerAdd);
                setServerSelectionEnd();
            }
        }
        //顶派VPN相关
        if (!TextUtils.isEmpty(TopVPNHelper.errorMsg)) {
            showVPNFailDialog(TopVPNHelper.errorMsg);
            TopVPNHelper.errorMsg = "";
        }
    }

    //顶派VPN相关
    private void showVPNFailDialog(String errorMsg) {
        TopVPNHelper.errorMsg = errorMsg;
        // The dialog cannot be cancelled, so it closes only through a button, and both buttons
        // clear TopVPNHelper.errorMsg. The positive button opens the Top VPN login with false.
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setCancelable(false);
        builder.setTitle(errorMsg);
        builder.setPositiveButton(LanguageUtil.getText(context, "top_vpn_login"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TopVPNHelper.errorMsg = "";
                TopVPNLoginActivity.startActivity(context, false);
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(LanguageUtil.getText(context, "cancel"), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TopVPNHelper.errorMsg = "";
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Skips the call while a check is running. A true vpnstatus preference sets issuseVpn and
     * leaves isTopVpn unchanged. Otherwise isTopVpn is set when TopVPNHelper.isTopVPN and
     * helper.getVPNStatus both hold, and both flags are cleared when neither VPN is found.
     */
    private void requestVPNStatus() {
        if (isRequesting) return;
        EMobileTask.doAsync(context, null, null, new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                isRequesting = true;
                if (WeaverApplication.mPref.getBoolean("vpnstatus", false)) {
                    issuseVpn = true;
                } else {
                    if (TopVPNHelper.isTopVPN() && helper.getVPNStatus()) {
                        isTopVpn = true;
                    } else {
                        issuseVpn = false;
                        isTopVpn = false;
                    }
                }
                return null;
            }
        }, new Callback<Object>() {
            @Override
            public void onCallback(Object t) {
                isRequesting = false;
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception t) {
                t.printStackTrace();
                isRequesting = false;
            }
        });
    }

    @Override
    public void back(View view) {
        // Both the title-bar back and the system back go to the SSO page first, when the
        // conditions in backToSsoLogin hold, and then close this screen.
        backToSsoLogin();
        finish();
    }

    @Override
    public void onBackPressed() {
        backToSsoLogin();
        super.onBackPressed();
    }

    private void backToSsoLogin() {
        // Only a switch-account visit to a server with a custom login page sends the user to the
        // SSO page on leaving.
        if (isFromSwitchAccount) {
            if (SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(this);
            }
        }
    }


    /**
     * 清理缓存的多语言版本
     */
    private void clearMultiLanguageCacheData() {
        // Overwrites the stored theme_version and langDetailList entries with empty strings and
        // empties the in-memory language map, which can be null.
        ObjectToFile.writeObject(ServerActivity.this, "", "theme_version", "");
        LogUtils.showErrorLog("dev_user", "ServerActivity的clearMultiLanguageCacheData（）");
        ObjectToFile.writeObjectInMultiLanguage(this, "", "langDetailList", "");
        HashMap<String, String> multiLanguageHashMap = LanguageUtil.getMultiLanguageHashMap();
        if (multiLanguageHashMap != null) {
            multiLanguageHashMap.clear();
        }
        ObjectToFile.writeObjectInMultiLanguageDefault(this, "", "langDetailList", "");
    }


    /**
     * 把选中的语言缓存到本地
     */
    private void selectLanguage(String langTag) {
        LocalManageUtil.saveSelectLanguage(this, langTag);
    }


    /**
     * 判断用于访问的langTag是否存在于当前的语言集合中
     */
    private boolean isHaveInLanguageList(String langTag) {
        if (mLanguageBeanList != null && mLanguageBeanList.size() > 0) {
            for (LanguageBean languageBean : mLanguageBeanList) {
                if (langTag.equals(languageBean.lang_tag)) {
                    return true;
                }
            }
        }
        return false;
    }

    private void requestLocalHistory() {
        // Runs encryOldPassword first, then reads AcountHistory newest first by recoderId. Each
        // non-empty ojgated value is replaced with its decrypted text. Rows flagged extra1
        // "isSsoAccount" are kept only once per dpue value among SSO rows; non-SSO rows are all
        // kept. For example, SSO id 9 at A, normal id 8 at A and SSO id 7 at A leave ids 9 and 8.
        EMobileTask.doAsync(this, null, null, new Callable<ArrayList<Map<String, String>>>() {
            @Override
            public ArrayList<Map<String, String>> call() {
                CommonSqlHelper.getHelper().encryOldPassword(ServerActivity.this);
                ArrayList<Map<String, String>> maps = CommonSqlHelper.getHelper().queryBySql(ServerActivity.this, "select * from AcountHistory order by recoderId desc ");
                ArrayList<Map<String, String>> ret = new ArrayList<Map<String, String>>();
                for (int i = 0; i < maps.size(); i++) {
                    Map<String, String> data = maps.get(i);
                    String server = data.get("dpue");
                    String isSsoAccount = data.get("extra1");
                    String oriPsw = data.get("ojgated");
                    if (StringUtil.isNotEmpty(oriPsw)) {
                        String realPsw = ConcealManager.getInstance(ServerActivity.this).decrypt(oriPsw, ConcealManager.getsdacssd());
                        data.put("ojgated", realPsw);
                    }
                    boolean contains = false;
                    if ("isSsoAccount".equals(isSsoAccount)) {
                        for (int j = 0; j < ret.size(); j++) {
                            String registedServer = ret.get(j).get("dpue");
                            String registedSsoFlag = ret.get(j).get("extra1");
                            if ("isSsoAccount".equals(registedSsoFlag) && server.equals(registedServer)) {
                                contains = true;
                                break;
                            }
                        }
                    }
                    if (!contains) {
                        ret.add(data);
                    }
                }
                return ret;
            }
        }, new Callback<ArrayList<Map<String, String>>>() {
            @Override
            public void onCallback(ArrayList<Map<String, String>> t) {
                // When there is no history, the select button keeps its layout state and gets no
                // listener. Otherwise historys is replaced and the button opens the popup.
                if (t == null || t.isEmpty()) {
                    return;
                }
                historys = t;
                selectButton.setVisibility(View.VISIBLE);
                selectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showPop();
                    }
                });
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception t) {
                t.printStackTrace();
            }
        });

    }

    private void showPop() {
        // The popup is built once and reused, so its width and its height, based on the history
        // count at that time, are fixed. The height is one row per entry, at most five, plus half
        // a row: with 100 px rows and 8 entries, 5 × 100 + 50 = 550.
        if (pop == null) {
            LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.pop, null);
            ListView listView = (ListView) contentView.findViewById(R.id.poplist);
            listView.setAdapter(new SelectAdapter());
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    // The picked row fills the address field, currentUserName and curSelect.
                    // setText does not send key events, so the DEL listener leaves curSelect in
                    // place.
                    curSelect = historys.get(position);
                    server_edit.setText(curSelect.get("dpue"));
                    currentUserName = curSelect.get("kogh");
                    pop.dismiss();
                    setServerSelectionEnd();
                }
            });
            int height = getResources().getDimensionPixelSize(R.dimen.swipse_select_list_offset_left);
            int heightAll = height * historys.size();
            if (historys.size() > 5) {
                heightAll = height * 5;
            }
            pop = new PopupWindow(contentView, server_layout.getWidth(), height / 2 + heightAll);
            if (WeaverApplication.config != null && WeaverApplication.config.and_no_screenshot) {
                // When screenshots are blocked, the popup gets the same protection through
                // PopNoRecordProxy.
                PopNoRecordProxy.instance().noScreenRecord(pop);
            }
            pop.setFocusable(true);
            pop.setTouchable(true);
            pop.setOutsideTouchable(true);
            listView.requestFocus();
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            pop.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        // The arrow turns up while the popup shows, and the dismiss listener turns it back down.
        pop.showAsDropDown(server_layout, 0, getResources().getDimensionPixelSize(R.dimen.work_center_line_height));
        pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                selectButton.setImageResource(R.drawable.arrow_dow_weaver);
            }
        });

        selectButton.setImageResource(R.drawable.arrow_up_weaver);
    }

    /**
     * Reads historys live, so deletions show after notifyDataSetChanged. getItem returns null, and
     * clicks read historys by position instead.
     */
    class SelectAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return historys.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Row views are looked up once and cached in a Holder on the reused convertView.
            Holder holder;
            if (convertView == null) {
                holder = new Holder();
                convertView = View.inflate(ServerActivity.this, R.layout.popup, null);
                holder.lelUser = (LinearLayout) convertView.findViewById(R.id.lel_user);
                holder.user_name_text = (TextView) convertView.findViewById(R.id.user_name_text);
                holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
                holder.server_add_text = (TextView) convertView.findViewById(R.id.server_add_text);
                holder.server_add = (TextView) convertView.findViewById(R.id.server_add);
                holder.last_logined = (TextView) convertView.findViewById(R.id.last_logined);
                holder.delete_server = convertView.findViewById(R.id.delete_server);
                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final Map<String, String> data = historys.get(position);
            String isSsoAccount = historys.get(position).get("extra1");

            // SSO rows hide the user name block and show only the address.
            if ("isSsoAccount".equals(isSsoAccount)) {
                holder.lelUser.setVisibility(View.GONE);
            } else {
                holder.lelUser.setVisibility(View.VISIBLE);
            }

            String userTxt = LanguageUtil.getText(ServerActivity.this, "login_user");
            String serverAddTxt = LanguageUtil.getText(ServerActivity.this, "serverAdd");
            if (serverAddTxt != null) {
                // Normalises the localized labels: non-breaking-space entities, colons and spaces
                // are removed, then one full-width colon is added. For example, "Server :" becomes
                // "Server：".
                serverAddTxt = serverAddTxt.replace("&#160;&#160;&#160;&#160;", "").replace("\u00a0& # 160;& # 160;& # 160;", "");
                serverAddTxt = serverAddTxt.replace("：", "").replace(":", "").replace("\u00a0", "").replace(" ", "");
                serverAddTxt = serverAddTxt + "：";
            }
            if (userTxt != null) {
                userTxt = userTxt.replace("&#160;&#160;&#160;&#160;", "").replace("\u00a0& # 160;& # 160;& # 160;", "");
                userTxt = userTxt.replace("：", "").replace(":", "").replace(" :", "").replace(" ", "");
                userTxt = userTxt + "：";
            }

            holder.user_name_text.setText(userTxt);
            holder.server_add_text.setText(serverAddTxt);
            holder.user_name.setText(data.get("kogh"));
            holder.server_add.setText(data.get("dpue"));
            // Deletion runs in the background. It removes the directory that
            // ActivityUtil.getServerAndUserString2 derives from the row's dpue value, ignoring
            // errors there, and deletes the AcountHistory row by recoderId. Only after that
            // succeeds is the row removed from historys and the list refreshed.
            holder.delete_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    EMobileTask.doAsync(ServerActivity.this, null, null, new Callable<Boolean>() {
                        @Override
                        public Boolean call() {
                            try {
                                String imDir = ActivityUtil.getServerAndUserString2(data.get("dpue"));
                                ActivityUtil.deleteDir(com.talrilia.common.ObjectToFile.getFilePath2(), imDir);
                                LogUtils.showErrorLog("shareto7", imDir);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String recoderId = data.get("recoderId");
                            CommonSqlHelper.getHelper().delete("AcountHistory", "recoderId='" + recoderId + "' ");
                            return true;
                        }
                    }, new Callback<Boolean>() {
                        @Override
                        public void onCallback(Boolean t) {
                            historys.remove(data);
                            notifyDataSetChanged();
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception t) {
                            ExceptionWorkAndToast.ExceptionToast(ServerActivity.this, t);

                        }
                    });
                }
            });
            // time holds epoch milliseconds. NumberUtils.toLong turns non-numeric text into 0,
            // which formats as the epoch start in local time rather than an empty label.
            String time = data.get("time");
            if (StringUtil.isEmpty(time)) {
                holder.last_logined.setText("");
            } else {
                try {
                    String time2 = format.format(new Date(NumberUtils.toLong(time)));
                    holder.last_logined.setText(time2);
                } catch (Exception e) {
                    holder.last_logined.setText("");
                }
            }
            return convertView;
        }

    }

    /**
     * View references cached per popup row by SelectAdapter.
     */
    class Holder {
        LinearLayout lelUser;
        TextView user_name_text;
        TextView user_name;
        TextView server_add_text;
        TextView server_add;
        View delete_server;
        TextView last_logined;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 999 is the certificate picker. It resolves a file path from the Uri, falling
        // back to RealPathFromUriUtils, stops with a toast if none is found, and then asks for the
        // certificate password. Request 108 returns from the all-files access settings screen.
        super.onActivityResult(requestCode, resultCode, data);
        // 选择证书文件
        if (resultCode == RESULT_OK && null != data
                && requestCode == 999) {
            Uri selectedImage = data.getData();
            if (selectedImage != null) {
                // DealFilePath is tried first. When it yields nothing, the fallback depends on the
                // API level: getFilePathFromURI from API 24, getRealPathFromUri below that.
                String filePath2 = DealFilePath.getPath(this, selectedImage);
                if (TextUtils.isEmpty(filePath2)) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        filePath2 = RealPathFromUriUtils.getFilePathFromURI(this, selectedImage);
                    } else {
                        filePath2 = RealPathFromUriUtils.getRealPathFromUri(this, selectedImage);
                    }
                }
                if (StringUtil.isEmpty(filePath2)) {
                    ActivityUtil.DisplayToast(this, LanguageUtil.getText(this, "file_exception"));
                    return;
                }
                // Above API 29 the resolved path is used as it is. Older versions copy the file
                // into CERTPATH and use the copy's path.
                if (Build.VERSION.SDK_INT > 29) {
                    CERTPATHFILE = filePath2;
                } else {
                    File file = new File(filePath2);
                    File nowFile = FileUtils.copyFile(file, CERTPATH, file.getName());
                    CERTPATHFILE = nowFile.getAbsolutePath();
                }
                // A padded EditText serves as the password field inside a plain AlertDialog.
                EditText editText = new EditText(this);
                editText.setBackground(getResources().getDrawable(R.drawable.msg_search_bg));
                editText.setPadding(10, 10, 10, 10);
                // 显示密码输入框
                android.app.AlertDialog inputDialog = new android.app.AlertDialog.Builder(this)
                        .setTitle("请输入证书密码").setView(editText)
                        .setPositiveButton(getResources().getText(R.string.ok), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).setNegativeButton("取消", null).show();
                // The layout params exist only after show() has attached the EditText to the
                // dialog, so the margins are set after showing it.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editText.getLayoutParams();
                params.setMargins(50, 20, 50, 20);
                editText.setLayoutParams(params);
                // 获取按钮处理点击事件
                Button posiBtn = inputDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);

                // Replacing the positive button's listener after show() stops the dialog from
                // closing on its own, so a wrong password leaves it open for another try. Only a
                // verified password closes it.
                posiBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String password = editText.getText().toString();
                        if (StringUtil.isEmpty(password)) {
                            ActivityUtil.DisplayToast(ServerActivity.this, "密码不能为空");
                            return;
                        }
                        //验证密码的合法性
                        FileInputStream fis = null;
                        try {
                            // Loading the file as a PKCS12 KeyStore with the typed password is the
                            // check: a wrong password or bad file throws, and the exception text
                            // is shown as a toast. The stream is closed in every case.
                            fis = new FileInputStream(CERTPATHFILE);

                            KeyStore keyStore = KeyStore.getInstance("PKCS12");
                            keyStore.load(fis, password != null ? password.toCharArray() : null);
                            String alias = keyStore.aliases().nextElement();
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            ActivityUtil.DisplayToast(ServerActivity.this, exception.toString());
                            return;
                        } finally {
                            if (fis != null) {
                                try {
                                    fis.close();
                                } catch (Exception exception) {
                                    exception.printStackTrace();
                                }
                            }
                        }
                        // Saves the certificate path, and the password under that path as key,
                        // then goes on to login before dismissing the dialog.
                        WeaverApplication.mPref.edit().putString("certPath", CERTPATHFILE).apply();
                        WeaverApplication.mPref.edit().putString(CERTPATHFILE, password).apply();
                        toLogin();
                        inputDialog.dismiss();
                    }
                });
            }
        } else if (requestCode == 7247) {
        } else if (requestCode == 108) {
            // After returning from the settings screen, a toast reports that file access is still
            // missing; otherwise the phone permission request continues.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && !Environment.isExternalStorageManager()) {
                ActivityUtil.DisplayToast(this, "您禁止了文件权限，无法使用天融信相关功能");
            } else {
                requestTopVPNPermission();
            }
        }
    }

    private void importCert() {
        // Makes sure CERTPATH exists for the copy step in onActivityResult. With no saved
        // certPath, or a saved file that no longer exists, it asks for a new certificate.
        // Otherwise the user chooses between picking another one and logging in with the current
        // one.
        File file = new File(CERTPATH);
        if (!file.exists()) {
            file.mkdirs();
        }
        String path = WeaverApplication.mPref.getString("certPath", null);
        if (path == null || !new File(path).exists()) {
            ActivityUtil.DisplayToast(this, "请导入证书");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("application/x-pkcs12");
            startActivityForResult(
                    Intent.createChooser(intent, "选择证书"), 999);
        } else {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
            builder.setTitle(getResources().getString(R.string.tip));
            builder.setMessage("检测到您已导入证书");
            builder.setPositiveButton("导入其他证书", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/x-pkcs12");
                    startActivityForResult(
                            Intent.createChooser(intent, "选择证书"), 999);
                }
            });
            builder.setNegativeButton("使用当前证书", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    toLogin();
                }
            });
            builder.show();
        }
    }

    private void toLogin() {
        // Inside a login flow, the login data goes back to the caller through setResult. Otherwise
        // LoginActivity is started, or the custom SSO page is opened, and this screen finishes.
        if (isFromLogin) {
            Intent i = new Intent();
            // Matches the typed text against each history row's dpue value; the first exact match
            // replaces curSelect. The field holds the address without /emp, so only rows saved in
            // that form match.
            if (StringUtil.isNotEmpty(server_edit.getText().toString().trim())) {
                if (historys.size() != 0) {
                    for (int j = 0; j < historys.size(); j++) {
                        Map<String, String> data = historys.get(j);
                        String account = data.get("dpue");
                        if (account.equals(server_edit.getText().toString().trim())) {
                            curSelect = data;
                            break;
                        }
                    }
                }
            }
            // The name and password come from the chosen or matched history row. The server extra
            // is the checked address including /emp.
            if (curSelect != null) {
                i.putExtra("name", curSelect.get("kogh"));
                i.putExtra("password", curSelect.get("ojgated"));
            }
            i.putExtra("privacyInfo", privacyInfo);
            i.putExtra("server", server);
            if (StringUtil.isNotEmpty(userNameScan)) {
                i.putExtra("userNameScan", userNameScan);//二维码登陆信息
                i.putExtra("pswScan", pswScan);//二维码登陆信息
            }
            i.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);//是否开启多语言模式

            i.putExtra("android_private", android_private);
            i.putExtra("android_link", android_link);

            // With a custom login page, the SSO page opens instead, scanned credentials are copied
            // to the clipboard as one string, and AppClose.closeAll is called.
            if (SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(this);
                if (StringUtil.isNotEmpty(userNameScan)) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(userNameScan + pswScan);
                }
                AppClose.getInstance().closeAll();
            } else {
                setResult(RESULT_OK, i);
                finish();
            }
        } else {
            if (SsoLoginUtil.isHasCustomLoginPage()) {
                SsoLoginUtil.goToSsoLogin(this);
                if (StringUtil.isNotEmpty(userNameScan)) {
                    ClipboardManager clip = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    clip.setText(userNameScan + pswScan);
                }
                finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                intent.putExtra("server", server);
                if (StringUtil.isNotEmpty(userNameScan)) {
                    intent.putExtra("userNameScan", userNameScan);
                    intent.putExtra("pswScan", pswScan);
                }
                intent.putExtra("isOpenMultiLanguage", isOpenMultiLanguage);//是否开启多语言模式
                intent.putExtra("privacyInfo", privacyInfo);

                //用于下载app的地址
                intent.putExtra("android_private", android_private);
                intent.putExtra("android_link", android_link);
                // shouldRequestServerSetting is false because the settings were just fetched here.
                intent.putExtra("shouldRequestServerSetting", false);
                // Switch-account credentials are used only when no history row was chosen or
                // matched. A chosen row's name and password take precedence.
                if (curSelect == null && isFromSwitchAccount) {
                    intent.putExtra("name", userNameFromSwitchAccount);
                    intent.putExtra("password", passwordFromSwitchAccount);
                    intent.putExtra("isFromSwitchAccount", true);
                } else if (curSelect != null) {
                    intent.putExtra("name", curSelect.get("kogh"));
                    intent.putExtra("password", curSelect.get("ojgated"));
                    if (getIntent() != null) {
                        intent.putExtra("isFromSwitchAccount", isFromSwitchAccount);
                    }
                }
                startActivity(intent);
                finish();
            }
        }
    }

    private void codeLogin(String qrcode_result) {
        try {
            String userInfo[] = qrcode_result.split("\n");
            if (userInfo == null || userInfo.length == 0) {
                return;
            }
            if (userInfo.length < 3) {
                return;
            }
            for (int j = 0; j < userInfo.length; j++) {
                if (j == 0) {//检查地址
                    server_edit.setText(userInfo[j].trim());
                } else if (j == 1) {//检查用户名
                    if (StringUtil.isEmpty(userInfo[j].trim())) return;
                    userNameScan = userInfo[j].trim();
                } else if (j == 2) {//检查密码
                    pswScan = userInfo[j].trim();
                } else {
                    break;
                }
            }
            // Runs the normal confirm flow, so the scanned address is normalised and checked like
            // a typed one.
            btn_login.performClick();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 点击底部弹出框切换http或https
     */
    public void showHttpDialog(
            Activity context,
            Callback callback) {
        //先创建一个dialog
        IosDialog iosDialog = new IosDialog(context);

        //设置标题
        iosDialog.setTitle("请选择协议类型");
        // 底部弹出框
        List<SheetItem> items = new ArrayList<SheetItem>();
        // Item ids map straight to callback values: 1 for https and 2 for http. The confirm
        // handler reads 1 as https and any other value as http, then writes the full address into
        // the field.
        SheetItem httpsItem = new SheetItem("https", "#000000", 1);
        SheetItem httpItem = new SheetItem("http", "#000000", 2);

        items.add(httpsItem);
        items.add(httpItem);

        iosDialog.setSheetItems(items, new OnSheetMyItemClickListner() {
            @Override
            public void onClickItem(int which) {
                switch (which) {
                    case 1://https
                        callback.onCallback(1);
                        break;
                    case 2: //http
                        callback.onCallback(2);
                }
            }
        });
        iosDialog.show();
    }


}
