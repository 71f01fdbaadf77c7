/*
 * Fills the list of rows in the "mine" screen and decides what each row does when tapped, based on
 * its item_type. A tap can open settings, the QR scanner, favourites or a server-provided web
 * page, log out, or switch to another server account. Switching asks for phone-state permission
 * and then runs loginMainMethod. That method clears the old messaging state, signs a login request
 * with SHA-1, rebuilds and saves the shared WeaverApplication.config, and finally opens face
 * verification, pattern-lock setup or MainActivity. The face_login, face_hasset and errmsg fields
 * are written by the login work and read afterwards by its success callback.
 */
package com.zalmevel.platform.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.WebViewActivity;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.zalmevel.platform.sqlite.CommonSqlHelper;
import com.zalmevel.platform.sqlite.EM_DataBase;
import com.zalmevel.platform.sqlite.RongIM_DBHelper;
import com.zalmevel.platform.util.ActivityUtil;
import com.zalmevel.platform.util.StringUtil;
import com.zalmevel.platform.xmpp.MessageService;
import com.talrilia.common.FileUtils;
import com.talrilia.imageloader.core.DisplayImageOptions;
import com.talrilia.imageloader.core.ImageLoader;
import com.talrilia.imkit.RongContext;
import com.talrilia.imkit.RongIM;
import com.talrilia.imkit.activity.MessageCollectActivity;

import java.security.MessageDigest;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.commons.codec.binary.Hex;
import org.json.JSONObject;

import rx.functions.Action1;

import weaver.fw.com.LinearLayoutRecyclerActivity;
import weaver.fw.com.MainActivity;
import weaver.fw.com.PatternLockActivity;
import weaver.fw.com.SettingActivity;
import weaver.fw.com.WeaverApplication;
import weaver.fw.com.bean.Config;
import weaver.fw.com.bean.Contacts;
import weaver.fw.com.bean.ItemInfo;
import weaver.fw.com.bean.Menu;
import weaver.fw.com.fragment.MyFragment;
import weaver.fw.com.scanning.ScanningActivity;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.util.ObjectToFile;
import weaver.fw.com.util.SsoLoginUtil;
import weaver.fw.com.util.WeaverUtil;
import weaver.fw.com.view.patternlockview.PatternLockUtils;
import weaver.fw.com.weaverlibrary.R;

/**
 * List adapter for the settings rows; each row's look and click action come from
 * ItemInfo.item_type.
 */
public class MyFragmentItemAdapter extends BaseAdapter {
    /**
     * This is the caller's own list object, so the logout row the constructor appends is also
     * visible to the caller.
     */
    private List<ItemInfo> mDatas; //数据源
    private Activity context;
    private LayoutInflater mInflater;
    //是否采用人脸登陆
    private boolean face_login = false;
    //用户是否设置了人脸
    private boolean face_hasset = true;
    /**
     * Starts as the server passed to the constructor and is replaced by the new address after a
     * successful account switch; SettingActivity receives it as an extra.
     */
    private String server;
    /**
     * Written inside the login Callable when errcode is not "0", and shown as a toast by the
     * success callback when that callback gets false.
     */
    private String errmsg; //提示内容
    private String udid;
    private Menu menu;  //第三方功能菜单
    /**
     * Request code used only when starting ScanningActivity through AvoidOnResult.
     */
    private static final int REQUESTCODE_SCAN = 2222;
    /**
     * Needed for logOut() on the logout row and, in the constructor, to get the host Activity.
     */
    private MyFragment myFragment;

    /**
     * When config.showLogoutInMyFragment is set, a logout row is appended to items in place.
     * Building a second adapter on the same list therefore adds a second logout row.
     */
    public MyFragmentItemAdapter(MyFragment myFragment, List<ItemInfo> items, String Server, Menu mMenus) {
        this.myFragment = myFragment;
        // getActivity() must return a live Activity here, because the inflater, toasts and every
        // started Activity depend on it.
        context = myFragment.getActivity();
        mInflater = LayoutInflater.from(context);
        if (WeaverApplication.config != null) {
            if (WeaverApplication.config.showLogoutInMyFragment) {
                ItemInfo quitInfo = new ItemInfo();
                quitInfo.item_icon = "";
                quitInfo.item_name = LanguageUtil.getText(context, "exit_account");
                // 1001 is the type that onClick sends to myFragment.logOut() and that getView
                // gives the exit drawable.
                quitInfo.item_type = 1001;
                items.add(quitInfo);
            }
        }
        mDatas = items;
        server = Server;
        menu = mMenus;
    }


    @Override
    public int getCount() {
        // Includes the logout row if the constructor appended one.
        return mDatas.size();
    }

    @Override
    public ItemInfo getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id because rows carry no stable id of their own.
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        // A recycled convertView keeps its ViewHolder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_myfragment_item, parent, false);
            holder = new ViewHolder();
            holder.ll_item_myfragment = (RelativeLayout) convertView.findViewById(R.id.ll_item_myfragment);
            holder.iv_item_myfragment = (ImageView) convertView.findViewById(R.id.iv_item_myfragment);
            holder.tv_item_myfragment = (TextView) convertView.findViewById(R.id.tv_item_myfragment);
            holder.iv_item_myfragment_arrow = (ImageView) convertView.findViewById(R.id.iv_item_myfragment_arrow);
            holder.iv_item_myfragment_space = (ImageView) convertView.findViewById(R.id.iv_item_myfragment_space);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }


        final ItemInfo itemInfo = mDatas.get(position);
        // Type 0 is a spacer row that shows only the space image. Both branches set every view's
        // visibility, because a recycled view may still hold the settings of a different row type.
        if (itemInfo.item_type == 0) {
            holder.iv_item_myfragment.setVisibility(View.GONE);
            holder.tv_item_myfragment.setVisibility(View.GONE);
            holder.iv_item_myfragment_arrow.setVisibility(View.GONE);
            holder.iv_item_myfragment_space.setVisibility(View.VISIBLE);
        } else {
            holder.iv_item_myfragment.setVisibility(View.VISIBLE);
            holder.tv_item_myfragment.setVisibility(View.VISIBLE);
            holder.iv_item_myfragment_arrow.setVisibility(View.VISIBLE);
            holder.iv_item_myfragment_space.setVisibility(View.GONE);
        }

        // A new listener is attached on every bind. It captures this position's itemInfo, so a
        // recycled view always acts for the row it currently shows.
        holder.ll_item_myfragment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (21 == itemInfo.item_type) {  //切换帐号
                    switchSystem();
                } else if (1 == itemInfo.item_type) { //我的账号
                    try {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.putExtra("menu", menu);
                        intent.putExtra("server", server);
                        ActivityUtils.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (2 == itemInfo.item_type) { //扫一扫
                    // The camera permission check also gets a localized explanation built from the
                    // app name; if it returns false, only a toast is shown and the scanner does
                    // not start.
                    String permission = Manifest.permission.CAMERA;
                    String info = String.format(LanguageUtil.getText(context, "no_cammer_permission1"), context.getString(R.string.app_name));
                    boolean isHasCammen = ActivityUtil.hasPermission(context, permission, info);
                    if (!isHasCammen) {
                        Toast.makeText(context, "请开启相机权限", Toast.LENGTH_SHORT).show();
                    } else {
                        startScanActivityForResult(); //扫一扫
                    }

                } else if (3 == itemInfo.item_type) { //小助手
                    LinearLayoutRecyclerActivity.enter(context, menu);

                } else if (4 == itemInfo.item_type) { //我的收藏
                    Intent intent = new Intent(context, MessageCollectActivity.class);
                    ActivityUtils.startActivity(intent);
                } else if (5 == itemInfo.item_type) { //我的红包
                    // This type shows a fixed notice and opens nothing.
                    Toast.makeText(context, "红包功能停止服务", Toast.LENGTH_LONG).show();
                } else if (10 == itemInfo.item_type) {  //第三方个人中心跳转
                    // Builds the open URL from the server address and the row's item_id; for
                    // example, item_id "12" becomes <address>/emp/api/mine/open/12.
                    final String url = WeaverApplication.application.getServerAddressNoEmp() + "/emp/api/mine/open/" + itemInfo.item_id;
                    // doAsync is given a loading text, the request as a Callable, a result
                    // Callback and an Exception Callback.
                    EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "opening"), new Callable<JSONObject>() {
                        @Override
                        public JSONObject call() throws Exception {
                            OkHttpHelper okHttpHelper = OkHttpHelper.getInstance(context);
                            JSONObject jsonObject = okHttpHelper.getAndGetJson(url);
                            return jsonObject;
                        }
                    }, new Callback<JSONObject>() {
                        @Override
                        public void onCallback(JSONObject jsonObject) {
                            if (jsonObject != null) {
                                String errcode = ActivityUtil.getDataFromJson(jsonObject, "errcode");
                                // Only errcode "0" counts as success; the returned tourl is loaded
                                // in WebViewActivity, with the row name as the title.
                                if ("0".equals(errcode)) {
                                    String toUrl = ActivityUtil.getDataFromJson(jsonObject, "tourl");
                                    toUrl.startsWith("http");
                                    Intent intent = new Intent(context, WebViewActivity.class);
                                    intent.putExtra("isFromWebView", false);
                                    intent.putExtra("url", toUrl);
                                    intent.putExtra("title", itemInfo.item_name);
                                    ActivityUtils.startActivity(intent);
                                } else {
                                    String errmsg = ActivityUtil.getDataFromJson(jsonObject, "errmsg");
                                    // The code is appended to the message, so errmsg "denied" with
                                    // errcode "40001" is shown as "denied:40001".
                                    errmsg = errmsg + ":" + errcode;
                                    ExceptionWorkAndToast.ExceptionToast(context, new ServerMessageException(errmsg));
                                }
                            } else {
                                // A null response gets its own fixed toast instead of the server's
                                // message.
                                Toast.makeText(context, "调用接口打开失败", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Callback<Exception>() {
                        @Override
                        public void onCallback(Exception e) {
                            ExceptionWorkAndToast.ExceptionToast(context, e);
                        }
                    }, false, true);
                } else if (1001 == itemInfo.item_type) {
                    myFragment.logOut();
                }
            }
        });

        // The account-switch row always uses a bundled icon and never loads one from the server.
        if (itemInfo.item_type == 21) {
            holder.iv_item_myfragment.setImageDrawable(context.getResources().getDrawable(R.drawable.mine_accounts));
        } else {
            String imgid = "";
            // item_icon is dereferenced here, so it must be non-null. A value starting with "/",
            // such as "/img/a.png", is appended to the server address. Any other non-empty value
            // is treated as a media id, so "abc" becomes <service url>/api/media/get?media_id=abc.
            // An empty value leaves imgid as "".
            if (itemInfo.item_icon.startsWith("/")) {
                imgid = WeaverApplication.application.getServerAddressNoEmp() + itemInfo.item_icon;
            } else {
                if (StringUtil.isNotEmpty(itemInfo.item_icon)) {
                    imgid = RongContext.getInstance().getCurrentServiceUrl() + "/api/media/get?media_id=" + itemInfo.item_icon;
                }
            }
            ImageLoader.getInstance().displayImage(imgid, holder.iv_item_myfragment, createDisplayImageOptions());
            // The exit drawable is set after the image request, so the logout row's empty icon is
            // replaced by this bundled image.
            if (1001 == itemInfo.item_type) {
                holder.iv_item_myfragment.setImageDrawable(context.getResources().getDrawable(R.drawable.exit));
            }
        }

        holder.tv_item_myfragment.setText(itemInfo.item_name);
        return convertView;
    }

    //切换系统
    private void switchSystem() {
        //获取READ_PHONE_STATE权限
        final RxPermissions rxPermissions = new RxPermissions(context);
        // The callback ignores the granted value, so the switch goes ahead whether or not the
        // permission is given; errors reaching the second Action1 are dropped.
        rxPermissions.request(Manifest.permission.READ_PHONE_STATE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                String server = WeaverApplication.config.switch_url;
                if (!TextUtils.isEmpty(WeaverApplication.config.switch_url) && !WeaverApplication.config.switch_url.endsWith("/emp")) {
                    server = WeaverApplication.config.switch_url + "/emp";
                }
                loginMainMethod(server);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {

            }
        });
    }

    /**
     * Hashes the UTF-8 bytes of the input with SHA-1 and returns 40 lowercase hex characters. Any
     * checked failure is rethrown as a RuntimeException, so callers get either the hex string or
     * an unchecked exception.
     */
    public static String hexSHA1(String decript) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(decript.getBytes("utf-8"));
            return byteToHexString(digest.digest());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each byte becomes two lowercase hex characters, for example {0x0f, 0xa0} becomes "0fa0".
     */
    public static String byteToHexString(byte[] bytes) {
        return String.valueOf(Hex.encodeHex(bytes));
    }

    private void loginMainMethod(final String switchUrl) {
        // A one-element array lets the anonymous Callable write the code, because a captured local
        // must be effectively final.
        final String[] errcode = {""};
        EMobileTask.doAsync(context, null, LanguageUtil.getText(context, "loging"), new Callable<Boolean>() {

            @Override
            public Boolean call() throws Exception {
                //注销掉之前的登录信息
                try {
                    // The old session is torn down one step at a time, each inside a try block, so
                    // one failure does not stop the switch. The inner try lets the message
                    // database reset run even when clearing the discussion cache throws.
                    RongIM.getInstance().disconnectionXmpp();
                    MessageService.getInstance().destoryLoginThread();
                    try {
                        RongContext.getInstance().getCacheSyncDiscussionMember().clear();//清空之前的免打扰设置
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    RongIM_DBHelper.resetMessageDB();// 清空之前的消息数据
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    FileUtils.cleanCurrentEnvironmentMessgaeDBFiles();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Clears the stored message token before logging in, so no token from the previous
                // account is left behind.
                WeaverApplication.mPref.edit().putString("msg_token", "").commit(); //清空消息里面的token
                try {
                    RongIM.getInstance().logoutRtmClient();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The face flags go back to their defaults before the request, so a failed attempt
                // leaves no values from an earlier switch.
                face_login = false;
                face_hasset = true;
                // The signature is SHA-1 of switch_secrect + mobile + time_sign, where time_sign
                // is the current time in milliseconds as a decimal string. The same mobile and
                // timestamp are also sent as separate fields.
                String time_sign = System.currentTimeMillis() + "";//时间戳
                //组装加密字符串
                JSONObject json = WeaverUtil.LoginUseInMyFragmentSwitch(context, switchUrl, WeaverApplication.config.contacts.mobile, hexSHA1(WeaverApplication.config.switch_secrect + WeaverApplication.config.contacts.mobile + time_sign), time_sign, null);
                errcode[0] = ActivityUtil.getDataFromJson(json, "errcode");

                // Only errcode "0" counts as success; any other value, including a missing one,
                // takes the failure branch.
                if ("0".equals(errcode[0])) {

                    // face_login is true only for "1", while face_hasset is false only for "0", so
                    // a missing face_hasset counts as set.
                    face_login = "1".equals(ActivityUtil.getDataFromJson(json, "face_login"));
                    face_hasset = !("0".equals(ActivityUtil.getDataFromJson(json, "face_hasset")));
                    String token = ActivityUtil.getDataFromJson(json, "access_token");
                    OkHttpHelper.getInstance(context).setAccess_token(token);

                    Contacts contacts = new Contacts();
                    contacts.operationLogId = ActivityUtil.getDataFromJson(json, "operationLogId");
                    contacts.gender = ActivityUtil.getDataFromJson(json, "gender");
                    contacts.nickName = ActivityUtil.getDataFromJson(json, "base_nick_name");
                    contacts.mobile = ActivityUtil.getDataFromJson(json, "mobile");
                    contacts.avatar = ActivityUtil.getDataFromJson(json, "avatar");
                    contacts.userName = ActivityUtil.getDataFromJson(json, "base_user_name");
                    contacts.userId = ActivityUtil.getDataFromJson(json, "base_user_id");
                    contacts.email = null;
                    contacts.birthday = ActivityUtil.getDataFromJson(json, "birthday");
                    //添加状态到个人中心及登陆
                    contacts.work_status_icon = ActivityUtil.getDataFromJson(json, "work_cond_icon");
                    contacts.work_status_text = ActivityUtil.getDataFromJson(json, "work_cond_txt");
                    contacts.work_status_edit = ActivityUtil.getDataFromJson(json, "work_status_edit");
                    // Reads the mobile from the old config, which must still be loaded, because
                    // the config is only replaced further down.
                    contacts.loginId = WeaverApplication.config.contacts.mobile;
                    contacts.password = "";
                    contacts.server = switchUrl;
                    //保存是否需要人脸识别
                    String face_biopsy = ActivityUtil.getDataFromJson(json, "face_biopsy");
                    //保存当前用户ID和用户名
                    WeaverApplication.application.setBaseUserId(contacts.userId);
                    WeaverApplication.application.setCurrentUserName(contacts.userName);

                    //保留 config
                    boolean isUseKuangShi = WeaverApplication.config.isUseKuangShi;
                    boolean face_random = WeaverApplication.config.face_random;
                    boolean android_face_biopsy = WeaverApplication.config.android_face_biopsy;

                    //保存config
                    try {
                        // Reloads the saved config; null gives a fresh Config. If the read throws,
                        // the config currently in memory stays and is changed in place.
                        WeaverApplication.config = (Config) ObjectToFile.readObject(context, "config", null);
                        if (WeaverApplication.config == null) {
                            WeaverApplication.config = new Config();
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                    WeaverApplication.config.isUseKuangShi = isUseKuangShi;
                    WeaverApplication.config.face_random = face_random;
                    WeaverApplication.config.contacts = contacts;
                    WeaverApplication.config.msg_token = token;
                    // Face verification is shown unless the server sent exactly "0".
                    WeaverApplication.config.face_biopsy = !"0".equals(face_biopsy);//是否弹出人脸识别
                    WeaverApplication.config.android_face_biopsy = android_face_biopsy;
                    WeaverApplication.config.throughsetting = ActivityUtil.getDataFromJson(json, "throughsetting");
                    //将 throughsetting 放入缓存
                    WeaverApplication.mPref.edit().putString("throughsetting", WeaverApplication.config.throughsetting).commit();
                    // Saves the config only after contacts, token and flags are all set, so the
                    // file holds the new account.
                    ObjectToFile.writeObject(context, WeaverApplication.config, "config", null);

                    //获取主题
                    String theme = switchUrl + "/api/theme/client/get?client_type=3";

                    // The new server is given to the application, the messaging context and this
                    // adapter's server field before config caching and messaging-token retrieval
                    // run.
                    WeaverApplication.application.setServerAddress(switchUrl);

                    try {
                        RongContext.getInstance().setCurrentServiceUrl(switchUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    server = switchUrl;
                    //缓存一些配置文件
                    WeaverUtil.cacheServerConfigData(context, switchUrl, theme);
                    //登录聊天获取token
                    RongIM.getSwToken(switchUrl, false, context);

                    String switchDB = (switchUrl + contacts.userId).replace(".", "").replace("/", "").replace(":", "").replace("https", "").replace("http", "");
                    EM_DataBase.checkSHUDB(context, switchDB);

                    String address = switchUrl;
                    if (address.endsWith("/emp")) {
                        try {
                            address = address.substring(0, address.lastIndexOf("/emp"));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    //将账号记录到本地数据库
                    CommonSqlHelper.getHelper().insertAccountHistory(context, address, WeaverApplication.config.contacts.mobile, "");
                    return true;
                } else {
                    //发生异常
                    errmsg = "";
                    // On failure the response goes to SsoLoginUtil.toBindDevice first, and then
                    // errmsg is read from it for the toast.
                    SsoLoginUtil.toBindDevice(json);
                    errmsg = ActivityUtil.getDataFromJson(json, "errmsg");
                    return false;
                }
            }

        }, new Callback<Boolean>() {

            @Override
            public void onCallback(Boolean t) {
                if (t) {
                    // Sets the current user name to the mobile, replacing the userName set during
                    // the background login work.
                    WeaverApplication.application.setCurrentUserName(WeaverApplication.config.contacts.mobile);
                    // Face login is used when the server asked for it or config.face_awake is on.
                    // If neither the response nor the config says a face is registered, the
                    // first-time verification opens; otherwise the regular one opens.
                    if (face_login || WeaverApplication.config.face_awake) { //人脸识别登录
                        //初次安装调用人脸识别
                        if (!face_hasset && ( !WeaverApplication.config.face_hasset)) {
                            ActivityUtil.openConectionFaceVertify(context, 7246, null, 0, 0);
                        } else {
                            //老用户调用适配线上人脸识别登录
                            ActivityUtil.openFaceVertify(context, 3210, null, 0, 0);
                        }

                    } else {
                        // With app_force_security on, MainActivity opens only if at least one
                        // unlock method is enabled; otherwise the user must first set up a pattern
                        // lock.
                        if (WeaverApplication.config != null && WeaverApplication.config.app_force_security) {
                            //判断是否开启了手势密码、指纹或者人脸识别，没有开启则必须设置一个登录手势密码
                            boolean isOpenFinger = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFinger", false);//是否开启指纹登录
                            boolean isOpenFace = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenFace", false);//是否开启面容登录
                            boolean isOpenNewFinger = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenNewFinger", false);//是否开启新指纹登录
                            // This option counts only when enAbleQYSAuthEncrpty is also set in the
                            // config.
                            boolean isOpenQYSAuth = WeaverApplication.mPref.getBoolean(ActivityUtil.getServerAndUserString() + "isOpenQYSAuth", false);//是否开启泉源盾
                            boolean isOpenPattern = PatternLockUtils.isOpenPattern();//是否开启手势密码登录
                            if (isOpenFinger || isOpenFace || WeaverApplication.config.face_awake || isOpenNewFinger || (isOpenQYSAuth && WeaverApplication.config.enAbleQYSAuthEncrpty) || isOpenPattern) {
                                toMain(switchUrl);
                            } else {
                                Intent intentGesture = new Intent(context, PatternLockActivity.class);
                                //此处传说明是用于开启手势密码
                                intentGesture.putExtra("isFromLoginActivity", true);
                                context.startActivityForResult(intentGesture, 2031);
                            }
                        } else {
                            toMain(switchUrl);
                        }
                    }
                } else {
                    ActivityUtil.DisplayToast(context, errmsg);
                }
            }


        }, new Callback<Exception>() {

            @Override
            public void onCallback(Exception result) {
                // The toast is skipped when the Activity is already destroyed.
                boolean activityIsDestroyed = ActivityUtil.isActivityDestory(context);
                if (!activityIsDestroyed) {
                    ExceptionWorkAndToast.ExceptionToast(context, result);
                }
            }
        }, false, true);

    }

    /**
     * Clears the isLogOut preference, opens MainActivity with the server and the
     * isFromLoginActivity flag, and then finishes the current Activity.
     */
    private void toMain(String server) {
        WeaverApplication.mPref.edit().putBoolean("isLogOut", false).commit();
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("server", server);
        intent.putExtra("isFromLoginActivity", true);
        ActivityUtils.startActivity(intent);
        context.finish();
    }

    /**
     * A new options object is built on every getView call. It caches on disk but not in memory and
     * decodes images as RGB_565, which uses 2 bytes per pixel where ARGB_8888 uses 4. Its Handler
     * is created on the thread that calls this method.
     */
    private DisplayImageOptions createDisplayImageOptions() {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .handler(new Handler())
                .build();
        return options;
    }

    /**
     * If the scanner returns RESULT_OK with no data, it is opened again, and this repeats until
     * data comes back or another result code ends it. Other results are ignored here.
     */
    private void startScanActivityForResult() {
        try {
            Intent intent = new Intent(context, ScanningActivity.class);
            AvoidOnResult mAvoidOnResult = new AvoidOnResult(context);
            mAvoidOnResult.startForResult(intent, REQUESTCODE_SCAN, new AvoidOnResult.Callback() {
                @Override
                public void onActivityResult(int requestCode, int resultCode, Intent data) {
                    if (resultCode == Activity.RESULT_OK && data == null) {//未获取到回传数据时重新打开扫描页面
                        startScanActivityForResult();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Caches the five views of one row so rebinding a recycled view skips findViewById.
     */
    private class ViewHolder {
        RelativeLayout ll_item_myfragment;
        ImageView iv_item_myfragment;
        TextView tv_item_myfragment;
        ImageView iv_item_myfragment_arrow;
        ImageView iv_item_myfragment_space;
    }
}
