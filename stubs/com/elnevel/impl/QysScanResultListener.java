/* Stand-in for part of the UKey seal helper (com.elnevel), whose sources the app lacks: receives the
 * device serial numbers a UKey scan accepted. */
package com.elnevel.impl;

import java.util.List;

public interface QysScanResultListener {
    void onScanResult(List<String> deviceSns);
}
