/*
 * Builds a WifiDetection from an Android ScanResult, copying its BSSID, SSID, capabilities,
 * frequency and level.
 */
package com.galtanor.obfuscated;

import android.annotation.SuppressLint;
import android.net.wifi.ScanResult;
import android.os.Build;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public class ScanResultDetection extends WifiDetection {

    public ScanResultDetection(LogRecordTime logRecordTime, ScanResult scanResult) throws SLIndoorLocationException {
        super(logRecordTime, scanResult.BSSID, scanResult.SSID, scanResult.capabilities, scanResult.frequency, scanResult.level, getScanTimestamp(scanResult));
    }

    @SuppressLint("NewApi")
    public static long getScanTimestamp(ScanResult scanResult) {
        // ScanResult.timestamp is read only on API 17 (JELLY_BEAN_MR1) and above, and older
        // devices get -1; the lint suppression covers this guarded access.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 ? scanResult.timestamp : -1L;
    }
}
