package com.talrilia.imkit.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import weaver.fw.com.util.LanguageUtil;

/**
 * Offers a new version of the app. "Update" calls downLoadFun of the activity (an
 * ISimpleDialogListener), "cancel" its onNegativeButtonClicked.
 */
public class UpdateDialogFragment extends DialogFragment {

    private static final String TAG = "UpdateDialogFragment";
    private static final String ARG_VERSION = "version";

    /**
     * @param cancelable whether the user may close the dialog without updating
     * @param version    the new version's name, shown in the message
     * @param url        where the new version is downloaded from (the activity keeps it)
     */
    public static void show(Activity activity, boolean cancelable, String version, String url) {
        UpdateDialogFragment fragment = new UpdateDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_VERSION, version);
        fragment.setArguments(args);
        fragment.setCancelable(cancelable);
        fragment.show(((FragmentActivity) activity).getSupportFragmentManager(), TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = requireActivity();
        String version = getArguments() == null ? "" : getArguments().getString(ARG_VERSION, "");
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity)
                .setTitle(LanguageUtil.getText(activity, "prompt"))
                .setMessage(LanguageUtil.getText(activity, "updatadialogshow_message") + (version == null ? "" : " " + version))
                .setPositiveButton(LanguageUtil.getText(activity, "sure"), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(android.content.DialogInterface dialog, int which) {
                        if (activity instanceof ISimpleDialogListener) {
                            ((ISimpleDialogListener) activity).downLoadFun();
                        }
                    }
                });
        if (isCancelable()) {
            builder.setNegativeButton(LanguageUtil.getText(activity, "cancel"), new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(android.content.DialogInterface dialog, int which) {
                    if (activity instanceof ISimpleDialogListener) {
                        ((ISimpleDialogListener) activity).onNegativeButtonClicked(0);
                    }
                }
            });
        }
        return builder.create();
    }
}
