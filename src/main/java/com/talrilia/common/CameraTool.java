package com.talrilia.common;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Takes a photo with the camera app: the picture is written to a file of the app's pictures
 * folder (getPhotoPath) and the camera's result comes back to the activity under
 * REQUEST_CODE_TAKE_PICTURE.
 */
public class CameraTool {

    public static final int REQUEST_CODE_TAKE_PICTURE = 0x1a1;

    private static CameraTool instance;

    private Activity activity;
    private boolean useTimeName;
    private String photoPath;

    public static CameraTool getInstance(Activity activity) {
        if (instance == null) {
            instance = new CameraTool();
        }
        instance.activity = activity;
        return instance;
    }

    /** Names the picture after the time it is taken, instead of reusing one file. */
    public void setUseTimeName(boolean useTimeName) {
        this.useTimeName = useTimeName;
    }

    /** The file the last picture was written to. */
    public String getPhotoPath() {
        return photoPath;
    }

    public void takePicture() {
        File dir = new File(activity.getExternalFilesDir(null) != null ? activity.getExternalFilesDir(null) : activity.getFilesDir(), "camera");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String name = useTimeName
                ? new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ROOT).format(new Date()) + ".jpg"
                : "camera.jpg";
        File file = new File(dir, name);
        photoPath = file.getAbsolutePath();
        Uri uri = FileUtils.getFileProvideUri(activity, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
    }
}
