/* Stand-in for part of the QYS seal SDK (com.lorsalia.sdk), whose sources the app lacks: asks for the
 * runtime permissions a Bluetooth seal needs and answers the callback once they are granted or one is
 * refused (the activity forwards onRequestPermissionsResult). */
package com.lorsalia.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

public class QYSPermissionManager {
    private static final int REQUEST_CODE = 0x515;

    public interface PermissionCallback {
        void onGranted();

        void onDenied(String permission);
    }

    private final Activity activity;
    private PermissionCallback pending;

    public QYSPermissionManager(Activity activity) {
        this.activity = activity;
    }

    public static String[] getPermissions(boolean needCamera) {
        List<String> permissions = new ArrayList<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_SCAN);
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
        permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (needCamera) {
            permissions.add(Manifest.permission.CAMERA);
        }
        return permissions.toArray(new String[0]);
    }

    public void requestPermissions(String[] permissions, PermissionCallback callback) {
        List<String> missing = missing(permissions);
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        pending = callback;
        activity.requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        PermissionCallback callback = pending;
        pending = null;
        List<String> missing = missing(permissions);
        if (missing.isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied(missing.get(0));
        }
    }

    private List<String> missing(String[] permissions) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
