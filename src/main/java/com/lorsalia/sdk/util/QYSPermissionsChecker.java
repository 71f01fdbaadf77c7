/*
 * Decides whether the app still lacks the runtime permissions it needs, and picks which set of
 * permissions to request. getRequestpermission chooses among three fixed arrays by OS level and
 * the camera flag. checkLacksPermissions uses the app's target SDK and the device OS level to
 * choose between checking that whole set and checking only storage and location.
 * hasAllPermissionsGranted reads the int results that a permission request returns. Every check
 * uses the Context passed to the constructor.
 */
package com.lorsalia.sdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.PermissionChecker;

public class QYSPermissionsChecker {
    public  static  final int REQUEST_PERMISSION_SYSTEM = 1;
    public  static  final int REQUEST_PERMISSION_RECORD = 2;
    /**
     * Permission set for devices below API 31 when the camera is wanted;
     * requierPermissionsWithoutCamera is the same list minus CAMERA.
     */
    private String[] requierPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
            ,Manifest.permission.ACCESS_FINE_LOCATION
            ,Manifest.permission.CAMERA
    };
    private String[] requierPermissionsWithoutCamera = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
            ,Manifest.permission.ACCESS_FINE_LOCATION
    };
    /**
     * Set used on API 31 and up whatever needCamera is; it adds the three Bluetooth runtime
     * permissions and still includes CAMERA.
     */
    private String[] requierPermissions_12 = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION
            ,Manifest.permission.ACCESS_FINE_LOCATION
            ,Manifest.permission.BLUETOOTH_SCAN
            ,Manifest.permission.BLUETOOTH_ADVERTISE
            ,Manifest.permission.BLUETOOTH_CONNECT
            ,Manifest.permission.CAMERA
    };
    private Context mContext;

    public QYSPermissionsChecker(Context context){
        this.mContext = context;
    }

    /**
     * On API 31+ this always returns requierPermissions_12, so needCamera only matters below that
     * level; for example, API 30 with needCamera false yields the three-entry array. The fields
     * themselves are returned, so a caller that changes the array changes it for later calls too.
     */
    public String[] getRequestpermission(boolean needCamera){
        if(isAndroid12()){
            return  requierPermissions_12;
        }
        return needCamera ? requierPermissions : requierPermissionsWithoutCamera;
    }

    private boolean isAndroid6(){
        return  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M;
    }
    private boolean isAndroid12(){
        return  android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S;
    }
    /**
     * Reads this app's own targetSdkVersion through PackageManager and returns true for 23 (M) or
     * higher. If the package lookup throws NameNotFoundException it returns false.
     */
    public boolean isSdkTarget23() {
        try {
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
            if (packageInfo.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M)       //判断是否设置了targetSdkVersion为23或以上
            {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Returns true when something is missing. With target 23+ on an API 23+ device it checks the
     * full set from getRequestpermission. With target 23+ on an older device it returns false
     * without checking. With target below 23 it checks only coarse and fine location and storage,
     * so CAMERA and needCamera are ignored.
     */
    public boolean checkLacksPermissions(boolean needCamera){
        boolean lacks = false;
        if(isSdkTarget23()){
            if(isAndroid6()){
                if(lacksPermissions(getRequestpermission(needCamera))){
                    return  true;
                }
            }
        }else {
            if (!permissionCheckLocationeBelow23() || !permissionCheckWriteStorageBelow23()) {
                return true;
            }
        }
        return  lacks;
    }

    public boolean permissionCheckWriteStorageBelow23(){
        boolean writePermisssion = checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return  writePermisssion;
    }

    public boolean permissionCheckLocationeBelow23(){
        boolean writePermisssion = checkPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                && checkPermission(Manifest.permission.ACCESS_FINE_LOCATION);

        return  writePermisssion;
    }

    /**
     * PermissionChecker also consults app-ops, so any result other than PERMISSION_GRANTED,
     * including an app-op denial, counts as not granted.
     */
    public boolean checkPermission(String permission){
        if (PermissionChecker.checkSelfPermission(mContext, permission) == PackageManager.PERMISSION_GRANTED) {
            return  true;
        }
        return false;
    }
    /**
     * True only if every entry equals PERMISSION_GRANTED; an empty array yields true.
     */
    public boolean hasAllPermissionsGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Walks all entries without stopping early; the !result guard only avoids setting result
     * again. The result is true once any entry is denied, and an empty array gives false.
     */
    private boolean lacksPermissions(String[] permissions) {
        boolean result = false;
        for (String permission : permissions) {
            if(lacksPermission(permission) && !result){
                result = true;
            }
        }
        return result;
    }

    /**
     * Tests for PERMISSION_DENIED through ContextCompat, unlike checkPermission, which tests for
     * PERMISSION_GRANTED through PermissionChecker.
     */
    private boolean lacksPermission(String permission) {
        return ContextCompat.checkSelfPermission(mContext, permission) ==
                PackageManager.PERMISSION_DENIED;
    }
}
