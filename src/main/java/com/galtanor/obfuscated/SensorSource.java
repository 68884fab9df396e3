package com.galtanor.obfuscated;

/**
 * The device's motion sensors: register and unregister a listener per sensor, the display
 * rotation, and whether a barometer is present.
 */
public interface SensorSource {
    boolean registerAccelerometer(SensorListener listener, int samplingPeriodUs);

    void unregisterAccelerometer(SensorListener listener);

    boolean registerGyroscope(SensorListener listener, int samplingPeriodUs);

    void unregisterGyroscope(SensorListener listener);

    boolean registerMagnetometer(SensorListener listener, int samplingPeriodUs);

    void unregisterMagnetometer(SensorListener listener);

    boolean registerPressure(SensorListener listener, int samplingPeriodUs);

    void unregisterPressure(SensorListener listener);

    /** One of the android.view.Surface ROTATION_ constants. */
    int getDisplayRotation();

    /** Whether the device declares a barometer. */
    boolean hasBarometer();

    interface SensorListener {
        void onAccuracyChanged(int sensorType, int accuracy);

        void onReading(SensorReading reading);
    }

    /**
     * One sensor event: accuracy, android.hardware.Sensor type, timestamp in nanoseconds and values.
     */
    final class SensorReading {
        private final int accuracy;
        private final int sensorType;
        private final long timestamp;
        private final float[] values;

        public SensorReading(int accuracy, int sensorType, long timestamp, float[] values) {
            this.accuracy = accuracy;
            this.sensorType = sensorType;
            this.timestamp = timestamp;
            this.values = values;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public int getSensorType() {
            return sensorType;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public float[] getValues() {
            return values;
        }
    }
}
