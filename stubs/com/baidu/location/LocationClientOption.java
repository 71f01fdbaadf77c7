/* Stand-in for the Baidu location SDK (com.baidu.location), which no registry serves:
 * the options of a LocationClient. LocationClient uses the scan span and once-location (a single
 * result, or one each scan span of at least 1000 ms); the others are kept as given. */
package com.baidu.location;

/**
 * Only scan span and once-location change what LocationClient does here. Every other setting is
 * stored but never read, whereas in the Baidu SDK they shape the request: coordinate type, GPS
 * use, and whether an address, description or point-of-interest list comes back.
 */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    public enum BDLocationPurpose { SignIn }

    int scanSpan;
    boolean onceLocation;
    private LocationMode locationMode;
    private String coorType;
    private boolean isNeedAddress;
    private boolean isNeedLocationDescribe;
    private boolean needDeviceDirect;
    private boolean locationNotify;
    private boolean ignoreKillProcess;
    private boolean isNeedLocationPoiList;
    private boolean ignoreCacheException;
    private boolean openGps;
    private boolean isNeedAltitude;
    private int[] autoNotify;
    private BDLocationPurpose locationPurpose;

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    public void setIsNeedLocationDescribe(boolean isNeedLocationDescribe) {
        this.isNeedLocationDescribe = isNeedLocationDescribe;
    }

    public void setNeedDeviceDirect(boolean needDeviceDirect) {
        this.needDeviceDirect = needDeviceDirect;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    public void setIsNeedLocationPoiList(boolean isNeedLocationPoiList) {
        this.isNeedLocationPoiList = isNeedLocationPoiList;
    }

    public void SetIgnoreCacheException(boolean ignoreCacheException) {
        this.ignoreCacheException = ignoreCacheException;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setIsNeedAltitude(boolean isNeedAltitude) {
        this.isNeedAltitude = isNeedAltitude;
    }

    public void setOpenAutoNotifyMode() {
        setOpenAutoNotifyMode(0, 0, 0);
    }

    public void setOpenAutoNotifyMode(int minTimeInterval, int minDistance, int sensitivity) {
        autoNotify = new int[]{minTimeInterval, minDistance, sensitivity};
    }

    public void setLocationPurpose(BDLocationPurpose locationPurpose) {
        this.locationPurpose = locationPurpose;
    }
}
