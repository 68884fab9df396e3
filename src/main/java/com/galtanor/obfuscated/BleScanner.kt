/*
 * Scans for Bluetooth LE devices and passes each sighting to a caller's ScanCallback. At
 * construction it picks the LE scanner API on Lollipop and later, or the adapter's older LE scan
 * method on earlier versions. start must be called first: it creates a background HandlerThread,
 * and every startScan and stopScan request is posted to that thread's handler. Before start, and
 * after stop, those requests are silently dropped because the handler is null. Each backend maps
 * the caller's callback to its own platform callback, because the platform needs that same object
 * to stop the scan.
 */
package com.galtanor.obfuscated

import android.Manifest
import android.annotation.TargetApi
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.Context
import android.content.Context.BLUETOOTH_SERVICE
import android.content.pm.PackageManager.FEATURE_BLUETOOTH_LE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Build
import android.os.Build.VERSION_CODES.JELLY_BEAN_MR2
import android.os.Build.VERSION_CODES.LOLLIPOP
import android.os.Handler
import android.os.HandlerThread
import android.os.PowerManager

/**
 * This is the Android specific implementation of the BleScanApi. This implementation uses the
 * [BluetoothLeScanner] on devices with Android Lollipop or higher and the deprecated
 * [BluetoothAdapter.startLeScan] method on older devices.
 */
internal class BleScanner(private val context: Context) : BleScanApi {

    private val adapter: BluetoothAdapter = (context.getSystemService(BLUETOOTH_SERVICE) as BluetoothManager).adapter
    /**
     * The backend is chosen once per instance from the running SDK level and never changes
     * afterwards.
     */
    private val scanner: ScanBackend = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) LollipopScanner(adapter)
    else LegacyScanner(adapter)

    private var scanThread: HandlerThread? = null
    private var handler: Handler? = null

    /**
     * quitSafely lets messages that are already due run before the looper ends. Clearing handler
     * makes any later scan request a no-op.
     */
    override fun stop() {
        scanThread?.quitSafely()
        handler = null
        scanThread = null
    }

    override fun start() {
        // Stopping first ends any earlier thread, so calling start twice never leaves two scan
        // threads running.
        stop()
        scanThread = HandlerThread("BleScanThread").apply { start() }
        handler = Handler(scanThread!!.looper)
    }

    override fun startScan(callback: BleScanApi.ScanCallback) {
        // Posting to the handler runs the backend on the scan thread in queue order. A start
        // followed by a stop for the same callback is therefore applied in that order.
        handler?.post {
            scanner.startScan(callback)
        }
    }

    override fun stopScan(callback: BleScanApi.ScanCallback) {
        handler?.post {
            scanner.stopScan(callback)
        }
    }

    override fun isBluetoothEnabled(): Boolean {
        return adapter.isEnabled
    }

    override fun hasBleFeature(): Boolean {
        return context.packageManager.hasSystemFeature(FEATURE_BLUETOOTH_LE)
    }

    override fun hasWakeLockPermission(): Boolean {
        return context.packageManager.checkPermission(Manifest.permission.WAKE_LOCK, context.packageName) == PERMISSION_GRANTED
    }

    override fun createWakeLock(level: Int, tag: String): BleScanApi.WakeLockHandle {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val lock = powerManager.newWakeLock(level, tag)
        return WakeLockWrapper(lock)
    }

    private class WakeLockWrapper(private val lock: PowerManager.WakeLock) : BleScanApi.WakeLockHandle {

        override fun acquire() = lock.acquire()

        override fun release() = lock.release()

        override fun isHeld() = lock.isHeld
    }

    @TargetApi(LOLLIPOP)
    private class LollipopScanner(private val bluetoothAdapter: BluetoothAdapter) : ScanBackend {

        /**
         * Keyed by the caller's callback, because the platform stopScan needs the exact
         * ScanCallback object that was passed to startScan.
         */
        private val callbacks = ConcurrentMaps.newMap<BleScanApi.ScanCallback, ScanCallback>()

        /**
         * Low latency with a report delay of 0 delivers every result at once through onScanResult
         * instead of in batches.
         */
        private val settings: ScanSettings = ScanSettings.Builder()
            .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
            .setReportDelay(0)
            .build()

        /**
         * An empty filter list means advertisements from every device are reported.
         */
        private val filters: List<ScanFilter> = listOf()

        override fun startScan(callback: BleScanApi.ScanCallback) {
            // The LE scanner can be null, for example while Bluetooth is off. In that case nothing
            // starts and no mapping is stored.
            getLeScanner()?.let {
                val leCallback = LollipopCallbackAdapter(callback)
                // put returns the previous mapping, if any. If the same caller callback is
                // registered twice, its old platform scan is stopped first, so at most one
                // platform scan runs per caller callback.
                callbacks.put(callback, leCallback)?.let(it::stopScan)
                it.startScan(filters, settings, leCallback)
            }
        }

        override fun stopScan(callback: BleScanApi.ScanCallback) {
            // Callbacks that were never started are ignored. The mapping is removed even when the
            // scanner is unavailable.
            callbacks[callback]?.let {
                callbacks.remove(callback)
                getLeScanner()?.stopScan(it)
            }
        }

        private fun getLeScanner() = bluetoothAdapter.bluetoothLeScanner

        private class LollipopCallbackAdapter(private val callback: BleScanApi.ScanCallback) : ScanCallback() {

            override fun onScanResult(callbackType: Int, result: ScanResult) {
                // A missing scan record becomes an empty array, so onDeviceFound always receives a
                // non-null record.
                callback.onDeviceFound(
                    logRecordTime = LogRecordTime(),
                    macAddress = result.device.address,
                    addressType = result.device.type,
                    rssi = result.rssi,
                    scanRecord = result.scanRecord?.bytes ?: ByteArray(0)
                )
            }

            override fun onBatchScanResults(results: MutableList<ScanResult>) {
                // not used since report delay is set to 0 in ScanSettings
            }
        }
    }

    @TargetApi(JELLY_BEAN_MR2)
    private class LegacyScanner(private val bluetoothAdapter: BluetoothAdapter) : ScanBackend {

        private val callbacks = ConcurrentMaps.newMap<BleScanApi.ScanCallback, BluetoothAdapter.LeScanCallback>()

        override fun startScan(callback: BleScanApi.ScanCallback) {
            val leCallback = LegacyCallbackAdapter(callback)
            // Like the Lollipop backend, this replaces and stops any earlier scan for the same
            // caller callback.
            callbacks.put(callback, leCallback)?.let(bluetoothAdapter::stopLeScan)
            bluetoothAdapter.startLeScan(leCallback)
        }

        override fun stopScan(callback: BleScanApi.ScanCallback) {
            callbacks[callback]?.let {
                callbacks.remove(callback)
                bluetoothAdapter.stopLeScan(it)
            }
        }

        private class LegacyCallbackAdapter(private val callback: BleScanApi.ScanCallback) : BluetoothAdapter.LeScanCallback {

            override fun onLeScan(device: BluetoothDevice, rssi: Int, scanRecord: ByteArray?) {
                callback.onDeviceFound(
                        logRecordTime = LogRecordTime(),
                        macAddress = device.address,
                        addressType = device.type,
                        rssi = rssi,
                        scanRecord = scanRecord ?: ByteArray(0)
                )
            }
        }
    }

    /**
     * Lets BleScanner call either backend without checking the API level again.
     */
    private interface ScanBackend {
        fun startScan(callback: BleScanApi.ScanCallback)
        fun stopScan(callback: BleScanApi.ScanCallback)
    }
}
