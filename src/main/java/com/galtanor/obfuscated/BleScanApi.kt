package com.galtanor.obfuscated

/**
 * The BLE scanning surface of the device: a scan thread, scans reported to a callback, the
 * Bluetooth state and a wake lock.
 */
interface BleScanApi {
    fun start()

    fun stop()

    fun startScan(callback: ScanCallback)

    fun stopScan(callback: ScanCallback)

    fun isBluetoothEnabled(): Boolean

    fun hasBleFeature(): Boolean

    fun hasWakeLockPermission(): Boolean

    fun createWakeLock(level: Int, tag: String): WakeLockHandle

    interface ScanCallback {
        fun onDeviceFound(logRecordTime: LogRecordTime, macAddress: String, addressType: Int, rssi: Int, scanRecord: ByteArray)
    }

    interface WakeLockHandle {
        fun acquire()

        fun release()

        fun isHeld(): Boolean
    }
}
