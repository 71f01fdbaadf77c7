/*
 * Adds a file-sending entry to the conversation input's extension panel. After the user confirms
 * an upload dialog, it makes sure the app has storage access and then launches a file picker. The
 * picker's result returns to ConversationActivity under request code 1014. The context field is
 * set only by obtainPluginDrawable, so the icon must have been requested before onPluginClick
 * runs, and that context is cast to ConversationActivity throughout. On Android 11 and above,
 * access means all-files access granted in system settings; below that, it means the runtime read
 * and write storage permissions.
 */
package com.talrilia.imkit.widget.provider;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Environment;
import android.provider.Settings;
import android.view.View;

import com.blankj.utilcode.util.ActivityUtils;
import com.ecology.view.task.Callback;
import com.luck.picture.lib.permissions.RxPermissions;
import com.luck.picture.lib.tools.ToastUtils;
import com.zalmevel.platform.fragment.AvoidOnResult;
import com.talrilia.common.FileUtils;
import com.talrilia.imkit.RongContext;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import weaver.fw.com.ConversationActivity;
import weaver.fw.com.librarydemo.ProviderUtil;
import weaver.fw.com.util.LanguageUtil;
import weaver.fw.com.weaverlibrary.R;

public class EncrptyFileInputProvider extends InputProvider.ExtendProvider {

    /**
     * Host context captured when the icon is requested; it is used for dialogs and text lookup,
     * and as the activity that receives the picker result.
     */
    Context context;
    /**
     * Request code for startActivityForResult; it differs from FileInputProvider's 1013, so the
     * activity can tell which plugin a picked file came from.
     */
    public  static  int   EncrptyFileInputProvider_Open_req = 1014;
    public EncrptyFileInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        this.context = context;
        // Returns the integer drawable resource id as decimal text, because this method returns a
        // String rather than a Drawable.
        return R.drawable.encrpty_file_icon + "";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {
        // The title is looked up by key through LanguageUtil rather than from Android string
        // resources.
        return LanguageUtil.getText(context,"encryption_file");
    }

    @Override
    public void onPluginClick(View view) {

        ProviderUtil.showUploadConfirmDialog(context, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isConfrm) {

                // A declined confirmation ends the click with no further action.
                if (isConfrm) {
                    // From API level 30 the legacy storage permissions no longer give broad file
                    // access, so the all-files-access state is checked instead.
                    if (Build.VERSION.SDK_INT >= VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {

                            // Access is already held, so the picker opens at once and its result
                            // reaches ConversationActivity with EncrptyFileInputProvider_Open_req.
                            Intent intent = FileUtils.startFileManage(view.getContext(), false, null,true,null,0);
                            ((ConversationActivity)context).startActivityForResult(intent, EncrptyFileInputProvider_Open_req);

                        } else {
                            //跳转到系统授权页面
                            com.talrilia.imkit.widget.AlertDialog confirmattrDialog = new com.talrilia.imkit.widget.AlertDialog(context).builder();

                            // Without all-files access, a dialog explains the need and offers the
                            // settings page; cancelling only shows a toast.
                            confirmattrDialog.setTitle(LanguageUtil.getText(context,"tip"));

                            confirmattrDialog.setMsg(LanguageUtil.getText(context,"request_file_persimisson"));


                            confirmattrDialog.setCancelable(true);
                            confirmattrDialog.setNegativeButton(LanguageUtil.getText(context,"cancel"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Tells the user the picker will not open because storage
                                    // permission is missing.
                                    ToastUtils.s(mContext, LanguageUtil.getText((ConversationActivity)context,"no_storage_permission"));
                                }
                            });

                            confirmattrDialog.setPositiveButton(LanguageUtil.getText(context,"action_settings"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmattrDialog.dismiss();
                                    try {
                                        // Opens the system screen where this app, named by its
                                        // package in the package: URI, can be granted all-files
                                        // access.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        intent.setData(Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName()));
                                        // AvoidOnResult routes the settings screen's result to the
                                        // callback below instead of to the top activity's own
                                        // onActivityResult.
                                        AvoidOnResult onResult = new AvoidOnResult(ActivityUtils.getTopActivity());
                                        onResult.startForResult(intent, new AvoidOnResult.Callback() {
                                            @Override
                                            public void onActivityResult(int resultCode, int d, Intent data) {

                                                // The result code is ignored and the permission is
                                                // read again directly, since returning from settings
                                                // does not say whether access was switched on.
                                                if (Environment.isExternalStorageManager()) {

                                                    Intent intent = FileUtils.startFileManage(view.getContext(), false, null,true,null,0);
                                                    ((ConversationActivity)context).startActivityForResult(intent, EncrptyFileInputProvider_Open_req);

                                                } else {

                                                    ToastUtils.s(mContext, LanguageUtil.getText((ConversationActivity)context,"no_storage_permission"));
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        // A failure to open the settings screen is only logged, so
                                        // the user gets neither the picker nor a message.
                                        e.printStackTrace();
                                    }
                                }
                            });
                            confirmattrDialog.show();
                        }
                    } else {
                        // Below API 30 the runtime permissions are requested through
                        // RxPermissions, bound to the conversation activity.
                        RxPermissions rxPermissions = new RxPermissions((ConversationActivity)context);

                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)// ask single or multiple permission once
                                .subscribe(new Observer<Boolean>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {


                                        // RxPermissions emits true only when both READ and WRITE
                                        // external storage are granted; any denial shows the toast
                                        // instead.
                                        if (aBoolean) {

                                            Intent intent = FileUtils.startFileManage(view.getContext(), false, null,true,null,0);
                                            ((ConversationActivity)context).startActivityForResult(intent, EncrptyFileInputProvider_Open_req);

                                        } else {

                                            ToastUtils.s(mContext,LanguageUtil.getText((ConversationActivity)context, "no_storage_permission"));

                                        }
                                    }

                                    // Errors from the permission stream are dropped, so nothing is
                                    // shown to the user.
                                    @Override
                                    public void onError(Throwable e) {

                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    }
                }

            }
        });



    }

}
