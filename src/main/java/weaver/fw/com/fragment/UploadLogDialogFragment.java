/*
 * Offers to upload one log file and uploads it when confirmed. The caller sets the path with
 * setFilePath before showing the dialog. onSaveInstanceState keeps the path so that onCreateDialog
 * can restore it when the system recreates the fragment, whose fields then start empty. The Upload
 * button hands the captured activity and the path to the static upload method. That method posts
 * the file to the server's /api/media/upload, turns a non-"0" errcode into an exception, and shows
 * a toast for success or failure.
 */
package weaver.fw.com.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import com.ecology.view.task.Callback;
import com.ecology.view.task.EMobileTask;
import com.zalmevel.platform.OkHttp.OkHttpHelper;
import com.zalmevel.platform.exception.ExceptionWorkAndToast;
import com.zalmevel.platform.exception.ServerMessageException;
import com.zalmevel.platform.listener.DownLoadListener;
import com.zalmevel.platform.util.ActivityUtil;

import org.json.JSONObject;

import java.io.File;
import java.util.concurrent.Callable;

import weaver.fw.com.WeaverApplication;

/**
 * Asks whether to upload the zipped log file and uploads it to the server's media store.
 */
public class UploadLogDialogFragment extends DialogFragment {

    private String filePath;

    /**
     * Returns this, so the path can be set inline before the dialog is shown.
     */
    public UploadLogDialogFragment setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("filePath", filePath);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // Restores only when no path was set, so a path given through setFilePath takes priority
        // over the saved one.
        if (savedInstanceState != null && filePath == null) {
            filePath = savedInstanceState.getString("filePath");
        }
        return new AlertDialog.Builder(activity)
                .setTitle("Upload log")
                .setMessage(filePath == null ? "" : new File(filePath).getName())
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Upload", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        upload(activity, filePath);
                    }
                })
                .create();
    }

    /**
     * Static and given the Activity rather than the fragment, so the upload has no hold on the
     * dialog fragment, which the button click dismisses.
     */
    private static void upload(final Activity activity, final String filePath) {
        EMobileTask.doAsync(activity, null, "Uploading…", new Callable<JSONObject>() {
            @Override
            public JSONObject call() throws Exception {
                String url = WeaverApplication.application.getServerAddress() + "/api/media/upload";
                // The progress, success and failure listener methods are left empty; the outcome
                // is read from the returned JSON instead.
                JSONObject json = OkHttpHelper.getInstance(activity).uploadImage(url, new File(filePath), new DownLoadListener() {
                    @Override
                    public void onDownLoading(long progress) {
                    }

                    @Override
                    public void success(Object object) {
                    }

                    @Override
                    public void failed(Exception e) {
                    }
                }, null);
                String errcode = ActivityUtil.getDataFromJson(json, "errcode");
                if (!"0".equals(errcode)) {
                    // Throwing inside the Callable sends a server refusal down the same path as a
                    // network failure, to the Exception callback's toast, as errmsg:errcode.
                    throw new ServerMessageException(ActivityUtil.getDataFromJson(json, "errmsg") + ":" + errcode);
                }
                return json;
            }
        }, new Callback<JSONObject>() {
            @Override
            public void onCallback(JSONObject json) {
                // Reached only when the server answered errcode "0".
                ActivityUtil.DisplayToast(activity, "Log uploaded");
            }
        }, new Callback<Exception>() {
            @Override
            public void onCallback(Exception e) {
                ExceptionWorkAndToast.ExceptionToast(activity, e);
            }
        });
    }
}
