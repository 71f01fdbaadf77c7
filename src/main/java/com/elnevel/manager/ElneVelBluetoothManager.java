/*
 * Scans for ukey devices over Bluetooth through an EsDeviceScanner and reports the names whose
 * serial passes a format and check-digit test. startScan stores the listener and starts scanning;
 * the scanner's onScanStart empties deviceList, onDeviceFound adds each new device, and onScanStop
 * filters the names and passes them on. The singleton shares the list and the listener among all
 * callers.
 */
package com.elnevel.manager;

import android.content.Context;
import android.text.TextUtils;

import com.excelsecu.transmit.EsDeviceInfo;
import com.excelsecu.transmit.EsDeviceScanner;
import com.elnevel.impl.QysScanResultListener;
import com.zalmevel.platform.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * ukey蓝牙扫描管理类
 */

public class ElneVelBluetoothManager implements EsDeviceScanner.EsBluetoothScanListener {

    EsDeviceScanner scaner;

    private List<EsDeviceInfo> deviceList = new ArrayList<EsDeviceInfo>();


    private QysScanResultListener mQysScanResultListener;

    static ElneVelBluetoothManager instance;

    private static final int SCAN_TIME = 8000;
    static Context mContext;
    /**
     * mContext is set before the null check because the constructor reads it to create the
     * scanner; later calls reuse the scanner built with the first context.
     */
    public static ElneVelBluetoothManager getInstance(Context context){
        mContext = context;
        if(instance==null){
            instance = new ElneVelBluetoothManager();
        }
        return instance;
    }

    private ElneVelBluetoothManager(){
        scaner = EsDeviceScanner.createScanner(mContext);
        scaner.setScanListener(this);


    }

    public void startScan(QysScanResultListener qysScanResultListener) {
        mQysScanResultListener = qysScanResultListener;
        scaner.startScan(SCAN_TIME);
    }

    @Override
    public void onScanStart(EsDeviceScanner esDeviceScanner) {
        // Clears the results of the previous scan so they are not reported again.
        deviceList.clear();
    }

    @Override
    public void onScanStop(EsDeviceScanner esDeviceScanner) {
        if(mQysScanResultListener!=null){
            List<String> warningList = new ArrayList<String>();
            // The name must start with one of the characters in [123], then '2', then one or
            // more digits. For example, "1209456" passes.
            String regEx = "^[123][2][0-9]+";
            for(EsDeviceInfo devInfo:deviceList){
                if (!TextUtils.isEmpty(devInfo.getName())){
                    Pattern pattern = Pattern.compile(regEx);
                    String devSn = devInfo.getName();
                    // The regex limits the name to digits, so luhnMod10 only meets digit
                    // characters.
                    if(pattern.matcher(devSn).matches() && checkDeviceSnIn2121(devSn)){
                        warningList.add(devSn);
                    }
                }
            }
            mQysScanResultListener.onScanResult(warningList);
        }
    }

    /**
     * 检验ukey 设备序列号的合法性（第4位为其余各位的luhn校验码）
     * @param deviceSn 设备序列号
     * @return
     */
    private boolean checkDeviceSnIn2121(String deviceSn){

        if(deviceSn == null || deviceSn.length() < 7){
            return false;
        }
        // Removes the fourth character, which is the check digit; for "1209456" the payload is
        // "120456".
        String payLoad = deviceSn.substring(0, 3) + deviceSn.substring(4);
        int checkValue = luhnMod10(payLoad, payLoad.length());
        int sn = deviceSn.charAt(3)-'0';
        return sn == checkValue;
    }

    /**
     * Generate the luhn mod10 check code
     */
    private int luhnMod10(String num, int len){
        int flag = 0;
        int odd = 0;
        int even = 0;
        // Row 1 holds the digit sum of each digit doubled, e.g. 6 gives 12 and so 3.
        int[][] d = new int[][] {
                { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9 },
                { 0, 2, 4, 6, 8, 1, 3, 5, 7, 9 }
        };
        // flag becomes 1 first, so the rightmost digit and every second digit leftward use the
        // doubled row. For "120456": 3+5+8+0+4+1 = 21.
        for(int i = len - 1; i >= 0; i--) {
            flag = 1 - flag;
            even += d[flag][num.charAt(i) - '0'];
        }
        // 21 leaves 1, so the code is 10-1 = 9, matching the '9' in "1209456"; a sum ending in 0
        // gives 0.
        odd = even % 10;
        if(odd != 0){
            odd = 10 - odd;
        }
        return odd;
    }

    @Override
    public void onScanTimeout(EsDeviceScanner esDeviceScanner) {

    }

    @Override
    public void onDeviceFound(EsDeviceScanner esDeviceScanner, EsDeviceInfo esDeviceInfo) {
        LogUtils.showErrorLog("TAG", "onDeviceFound :" + esDeviceInfo.getName() + esDeviceInfo.getAddress() );
        // Duplicate detection relies on List.contains and therefore on how EsDeviceInfo defines
        // equals.
        if (deviceList.contains(esDeviceInfo)) {
            return;
        }
        deviceList.add(esDeviceInfo);
    }

    @Override
    public void onBluetoothStateChange(EsDeviceScanner esDeviceScanner, int i) {

    }
}
