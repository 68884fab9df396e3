/*
 * Connects SensorManager to the SensorSource interface for the accelerometer, gyroscope,
 * magnetometer and pressure sensor. Each register and unregister method looks up the default
 * sensor of its type. With no such sensor, registration returns false and unregistering does
 * nothing. The platform itself holds a SensorEventAdapter for each pair of sensor and listener.
 * These adapters are kept in listeners so unregistering can find them again, and each one turns
 * platform events into SensorReadings for its listener.
 */
package com.galtanor.obfuscated

import android.content.Context
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.WindowManager
import com.galtanor.obfuscated.SensorSource.SensorListener

class SensorRegistry(private val context: Context) : SensorSource {

    private val sensorManager: SensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager

    /**
     * Keys are compared by equality, so one listener on two sensors has two entries, and
     * unregistering needs an equal listener to find its adapter.
     */
    private val listeners = mutableMapOf<Pair<Sensor, SensorListener>, SensorEventListener>()

    override fun registerAccelerometer(listener: SensorListener, samplingPeriodUs: Int): Boolean {
        return accelerometer()?.let { registerSensor(it, listener, samplingPeriodUs) } ?: false
    }

    override fun unregisterAccelerometer(listener: SensorListener) {
        accelerometer()?.let { unregisterSensor(it, listener) }
    }

    override fun registerGyroscope(listener: SensorListener, samplingPeriodUs: Int): Boolean {
        return gyroscope()?.let { registerSensor(it, listener, samplingPeriodUs) } ?: false
    }

    override fun unregisterGyroscope(listener: SensorListener) {
        gyroscope()?.let { unregisterSensor(it, listener) }
    }

    override fun registerMagnetometer(listener: SensorListener, samplingPeriodUs: Int): Boolean {
        return magnetometer()?.let { registerSensor(it, listener, samplingPeriodUs) } ?: false
    }

    override fun unregisterMagnetometer(listener: SensorListener) {
        magnetometer()?.let { unregisterSensor(it, listener) }
    }

    override fun registerPressure(listener: SensorListener, samplingPeriodUs: Int): Boolean {
        return pressureSensor()?.let { registerSensor(it, listener, samplingPeriodUs) } ?: false
    }

    override fun unregisterPressure(listener: SensorListener) {
        pressureSensor()?.let { unregisterSensor(it, listener) }
    }

    /**
     * Returns one of the Surface.ROTATION_ constants for the default display.
     */
    override fun getDisplayRotation(): Int {
        val windowService = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        return windowService.defaultDisplay.rotation
    }

    /**
     * Checks the declared feature only; registerPressure still returns false if no default
     * pressure sensor is found.
     */
    override fun hasBarometer(): Boolean {
        val packageManager = context.getPackageManager()
        return packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_BAROMETER)
    }

    /**
     * Registering the same listener twice for one sensor replaces the earlier adapter, so the
     * listener receives each event once.
     */
    private fun registerSensor(sensor: Sensor, listener: SensorListener, samplingPeriodUs: Int): Boolean {
        val adapter = SensorEventAdapter(listener)
        // The adapter is stored before registration, so it stays in the map even if both
        // registration attempts fail. One stored earlier for the same pair is unregistered.
        listeners.put(sensor to listener, adapter)?.let { sensorManager.unregisterListener(it, sensor) }
        // The sampling period is a hint to the platform; events may arrive faster or slower.
        var registered = sensorManager.registerListener(adapter, sensor, samplingPeriodUs)
        // Retry with the game delay if the requested sampling period was rejected
        if (!registered) {
            registered = sensorManager.registerListener(adapter, sensor, SensorManager.SENSOR_DELAY_GAME)
        }
        return registered
    }

    private fun unregisterSensor(sensor: Sensor, listener: SensorListener) {
        // Looked up by an equal pair; whatever is found is then removed from the map and
        // unregistered for this sensor only.
        val adapter = listeners[sensor to listener]
        listeners.remove(sensor to listener)
        sensorManager.unregisterListener(adapter, sensor)
    }

    private fun accelerometer(): Sensor? {
        return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    }

    private fun magnetometer(): Sensor? {
        return sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
    }

    private fun pressureSensor(): Sensor? {
        return sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    }

    private fun gyroscope(): Sensor? {
        return sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    }

    /**
     * Converts platform events into SensorReadings, so listeners get sensor type codes rather than
     * Sensor objects.
     */
    private class SensorEventAdapter(private val listener: SensorListener) : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            // values is passed without copying, and the platform may reuse the event, so a
            // listener that keeps a reading should copy the array.
            val reading = SensorSource.SensorReading(
                event.accuracy,
                event.sensor.type,
                event.timestamp,
                event.values
            )

            listener.onReading(reading)
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
            listener.onAccuracyChanged(sensor.type, accuracy)
        }
    }
}
