/*
 * Adds a plain file entry to the conversation input's extension panel. It follows the same flow as
 * the encrypted variant: confirm the upload, secure storage access, then open a file picker. Here
 * the result comes back to ConversationActivity under request code 1013. The shared context field
 * is assigned only in obtainPluginDrawable, so that call must precede onPluginClick. Android 11
 * and above relies on all-files access from system settings, while older versions use the runtime
 * read and write storage permissions.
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

public class FileInputProvider extends InputProvider.ExtendProvider {

    /**
     * Context captured with the icon; it must be a ConversationActivity, because every branch
     * casts it to start the picker or request permissions.
     */
    Context context;
    /**
     * Request code that ConversationActivity's result handler matches to treat the picked file as
     * an ordinary file message.
     */
    public static int FileInputProvider_Open_req = 1013;


    public FileInputProvider(RongContext context) {
        super(context);
    }

    @Override
    public String obtainPluginDrawable(Context context) {
        this.context = context;
        // Resource id converted to its decimal text form to fit the String return type.
        return R.drawable.rc_ic_file+"";
    }

    @Override
    public CharSequence obtainPluginTitle(Context context) {

        return LanguageUtil.getText(context,"file");
    }

    /**
     * The view is final so the nested callbacks can use its context to build the picker intent.
     */
    @Override
    public void onPluginClick(final View view) {

        ProviderUtil.showUploadConfirmDialog(context, new Callback<Boolean>() {
            @Override
            public void onCallback(Boolean isConfrm) {

                // A declined or cancelled confirmation does nothing further.
                if (isConfrm) {

                    // API level 30 and above uses the all-files-access check, because
                    // READ/WRITE_EXTERNAL_STORAGE no longer grant broad access there.
                    if (Build.VERSION.SDK_INT >= VERSION_CODES.R) {
                        if (Environment.isExternalStorageManager()) {

                            // Access already granted: the picker is launched immediately and
                            // answers with FileInputProvider_Open_req.
                            Intent intent = FileUtils.startFileManage(view.getContext(), false, null,true,null,0);
                            ((ConversationActivity)context).startActivityForResult(intent, FileInputProvider_Open_req);
                        } else {
                            //跳转到系统授权页面
                            com.talrilia.imkit.widget.AlertDialog confirmattrDialog = new com.talrilia.imkit.widget.AlertDialog(context).builder();

                            // The permission dialog is only reached when all-files access is
                            // missing; its cancel button just reports the missing permission.
                            confirmattrDialog.setTitle(LanguageUtil.getText(context,"tip"));

                            confirmattrDialog.setMsg(LanguageUtil.getText(context,"request_file_persimisson"));


                            confirmattrDialog.setCancelable(true);
                            confirmattrDialog.setNegativeButton(LanguageUtil.getText(context,"cancel"), new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    // Short notice that the file picker is unavailable without
                                    // storage access.
                                    ToastUtils.s(mContext, LanguageUtil.getText((ConversationActivity)context,"no_storage_permission"));
                                }
                            });

                            confirmattrDialog.setPositiveButton(LanguageUtil.getText(context,"action_settings"), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The dialog is closed before leaving for the settings page,
                                    // so it is not still showing on return.
                                    confirmattrDialog.dismiss();
                                    try {
                                        // Targets the per-app all-files-access page, using the top
                                        // activity's package name in the package: URI.
                                        Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                                        intent.setData(Uri.parse("package:" + ActivityUtils.getTopActivity().getPackageName()));
                                        // AvoidOnResult delivers the settings result straight to
                                        // this callback rather than through the activity's
                                        // onActivityResult.
                                        AvoidOnResult onResult = new AvoidOnResult(ActivityUtils.getTopActivity());
                                        onResult.startForResult(intent, new AvoidOnResult.Callback() {
                                            @Override
                                            public void onActivityResult(int resultCode, int d, Intent data) {

                                                // The permission is re-read rather than trusting
                                                // resultCode, since the settings page does not
                                                // report whether access was granted.
                                                if (Environment.isExternalStorageManager()) {

                                                    Intent intent = FileUtils.startFileManage(view.getContext(), false, null,true,null,0);
                                                    ((ConversationActivity)context).startActivityForResult(intent, FileInputProvider_Open_req);

                                                } else {

                                                    ToastUtils.s(mContext, LanguageUtil.getText((ConversationActivity)context,"no_storage_permission"));
                                                }
                                            }
                                        });

                                    } catch (Exception e) {
                                        // Launch failures are only logged; no toast is shown.
                                        e.printStackTrace();
                                    }

                                }
                            });
                            confirmattrDialog.show();
                        }
                    } else {
                        // Older Android versions request the two runtime storage permissions
                        // through RxPermissions on the conversation activity.
                        RxPermissions rxPermissions = new RxPermissions((ConversationActivity)context);

                        rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE)// ask single or multiple permission once
                                .subscribe(new Observer<Boolean>() {

                                    @Override
                                    public void onSubscribe(Disposable d) {

                                    }

                                    @Override
                                    public void onNext(Boolean aBoolean) {


                                        // True only when both requested permissions are granted;
                                        // otherwise the no-permission toast is shown.
                                        if (aBoolean) {
                                            Intent intent = FileUtils.startFileManage(view.getContext(), false, null,true,null,0);

                                            ((ConversationActivity)context).startActivityForResult(intent, FileInputProvider_Open_req);
                                        } else {

                                            ToastUtils.s(mContext,LanguageUtil.getText((ConversationActivity)context, "no_storage_permission"));
                                        }
                                    }

                                    // Stream errors are ignored, so a failed request leaves the
                                    // user without feedback.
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
