/* Stand-in part of RxPermissions (com.tbruyelle.rxpermissions), which no registry serves: asks
 * Android's permission API for the given permissions through a headless fragment and reports
 * whether all were granted (at once when they already are). Also used by the picture library's
 * RxPermissions stand-in. */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

public class PermissionRequestFragment extends Fragment {
    private static final int REQUEST_CODE = 42;
    private String[] permissions;
    private Result result;

    public interface Result {
        void onResult(boolean allGranted);
    }

    public static void request(Activity activity, String[] permissions, Result result) {
        boolean allGranted = true;
        for (String permission : permissions) {
            allGranted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (allGranted) {
            result.onResult(true);
            return;
        }
        PermissionRequestFragment fragment = new PermissionRequestFragment();
        fragment.permissions = permissions;
        fragment.result = result;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (permissions == null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        } else {
            requestPermissions(permissions, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
        boolean allGranted = grantResults.length == asked.length;
        for (int grant : grantResults) {
            allGranted &= grant == PackageManager.PERMISSION_GRANTED;
        }
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        result.onResult(allGranted);
    }
}
