/*
 * Adapts the platform WifiManager to the WifiDriver interface, mostly by forwarding each call to
 * the system service unchanged. Scan results reach callers only through one broadcast receiver. It
 * turns the platform results into detections that share one timestamp and passes them as a
 * WifiScan through the listener registry. The receiver is registered when the first listener is
 * added and unregistered when a removal leaves the registry empty, and receiverRegistered records
 * which state it is in. So startScan alone delivers nothing to callers until a listener has been
 * added.
 */
package com.galtanor.obfuscated

import android.Manifest
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.wifi.WifiManager
import com.galtanor.obfuscated.WifiDriver.WifiLock
import com.galtanor.obfuscated.WifiDriver.WifiNetwork
import com.galtanor.obfuscated.WifiDriver.WifiScanListener
import com.galtanor.slutilities.type.SLIndoorLocationException

class AndroidWifiDriver(private val context: Context) : WifiDriver {

    private val wifiManager: WifiManager = context.getSystemService(Context.WIFI_SERVICE) as WifiManager

    override fun createWifiLock(lockType: Int, tag: String): WifiLock {
        // Each call creates a new lock. WifiLock is reference counted by default, so every acquire
        // needs a matching release before the lock is freed.
        return object : WifiLock {

            /**
             * Created once per wrapper, when createWifiLock runs; lockType and tag go to the
             * platform as given.
             */
            private val lock: WifiManager.WifiLock = wifiManager.createWifiLock(lockType, tag)

            override fun acquire() {
                lock.acquire()
            }

            override fun release() {
                lock.release()
            }

            override fun isHeld(): Boolean {
                return lock.isHeld
            }
        }
    }

    override fun startScan(): Boolean {
        return wifiManager.startScan()
    }

    /**
     * SSIDs and BSSIDs are copied as the platform reports them, with no unquoting.
     */
    override fun getConfiguredNetworks(): List<WifiNetwork> =
        wifiManager.configuredNetworks.map { WifiNetwork(it.networkId, it.BSSID, it.SSID) }

    override fun disableNetwork(networkId: Int): Boolean {
        return wifiManager.disableNetwork(networkId)
    }

    /**
     * With disableOthers true the platform disables every other configured network.
     */
    override fun enableNetwork(networkId: Int, disableOthers: Boolean): Boolean {
        return wifiManager.enableNetwork(networkId, disableOthers)
    }


    override fun saveConfiguration(): Boolean = wifiManager.saveConfiguration()

    override fun isWifiEnabled(): Boolean = wifiManager.isWifiEnabled

    override fun getSsid(): String {
        return wifiManager.connectionInfo.ssid
    }

    override fun hasWakeLockPermission(): Boolean =
        context.packageManager.checkPermission(Manifest.permission.WAKE_LOCK, context.packageName) == PackageManager.PERMISSION_GRANTED

    /**
     * Neither this registry nor the flag below is synchronized here, so add and remove calls must
     * come from one thread.
     */
    private val listeners = ListenerRegistry<WifiScanListener>()
    private var receiverRegistered = false

    private val scanReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(c: Context, intent: Intent) {
            // One timestamp for the whole batch: every detection carries the time the broadcast
            // was handled.
            val logRecordTime = LogRecordTime()

            val scanResults = ArrayList<Detection>()

            for (scanResult in wifiManager.scanResults) {
                // A result that cannot be converted is logged and skipped; with five results and
                // one failure the scan carries four.
                try {
                    scanResults.add(ScanResultDetection(logRecordTime, scanResult))
                }
                catch (e: SLIndoorLocationException) {
                    loge("Error: Could not create WifiDetection for scan result $scanResult")
                    e.printStackTrace()
                }
            }

            // The WifiScan is built inside the lambda, so each listener gets its own instance
            // wrapping the same list.
            listeners.dispatch { it.onScanResult(WifiScan(logRecordTime, scanResults)) }
        }
    }

    override fun addScanListener(listener: WifiScanListener) {
        listeners.add(listener)
        // One receiver serves all listeners; it is registered with the first.
        if (!receiverRegistered) {
            context.registerReceiver(scanReceiver, IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION))
            receiverRegistered = true
        }
    }

    override fun removeScanListener(listener: WifiScanListener) {
        listeners.remove(listener)
        // Unregistered once the last listener is gone; Android throws on a second unregister.
        if (receiverRegistered && listeners.isEmpty()) {
            context.unregisterReceiver(scanReceiver)
            receiverRegistered = false
        }
    }
}
