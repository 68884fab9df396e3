/*
 * Registers accelerometer, gyroscope, pressure and magnetometer listeners with a sensor source and
 * logs every raw reading. For vector sensors it also rotates the reading into the display
 * orientation before dispatching it through SensorEventDispatcher. One anonymous listener receives
 * all sensor types and chooses its path by sensor type. Proximity and light readings are only
 * logged. The rotation matrix is cached for one second, and a display-rotation change sends a stop
 * event to motion listeners. Each register and unregister helper keeps a flag for its sensor, so
 * start and stop can be called repeatedly.
 */
package com.galtanor.obfuscated;

import android.content.Context;
import android.hardware.Sensor;
import android.view.Surface;

/**
 * Distributes and logs sensor events.
 */
public class MotionSensorMonitor {

  private LocationLogger locationLogger = LocationLogger.getInstance();
  /**
   * -1 means no rotation has been seen yet. It lets the first computed rotation be logged without
   * sending a stop event.
   */
  private int lastDisplayRotation = -1;
  private boolean accelerometerRegistered = false;
  private boolean gyroscopeRegistered = false;
  private boolean pressureRegistered = false;
  private boolean magnetometerRegistered = false;
  /**
   * Pressure readings are logged and dispatched only once start has set this.
   */
  private boolean pressureEnabled = false;
  private SensorSource sensorSource;

  public MotionSensorMonitor(Context context) {
    sensorSource = new SensorRegistry(context);
  }

  public void start() {
    registerAccelerometer();
    registerGyroscope();
    registerPressure();
    pressureEnabled = true;
    registerMagnetometer();
  }

  public void stop() {
    unregisterAccelerometer();
    unregisterGyroscope();
    unregisterPressure();
    unregisterMagnetometer();
  }

  public boolean hasBarometer() {
    return sensorSource.hasBarometer();
  }

  private final SensorSource.SensorListener sensorListener = new SensorSource.SensorListener() {
    // Time of the last matrix computation. Starting at 0 forces a computation on the first
    // reading.
    private long lastSampleTime = 0;

    private double[] lastRotation;

    @Override
    public void onAccuracyChanged(int sensor, int accuracy) {

    }

    @Override
    public void onReading(SensorSource.SensorReading e) {
      LogRecordTime recordTime = new LogRecordTime();
      // The matrix is fetched before the switch for every reading, including pressure, proximity
      // and light, so the rotation-change check runs on any sensor event.
      double rotation[] = rotationMatrix(e, recordTime);
      float values[] = e.getValues();

      double x, y, z;
      
      switch (e.getSensorType()) {
      case Sensor.TYPE_ACCELEROMETER:
        locationLogger.logEvent(new AndroidAccelerometerMeasurement(recordTime, e.getTimestamp(), values[0], values[1], values[2]));
        x = values[0];
        y = values[1];
        z = values[2];

        // convert to units of g
        x /= 9.82;
        y /= 9.82;
        z /= 9.82;

        double[] acc = {x, y, z};
        // Rotated after the conversion, so listeners get display-aligned values in g while the log
        // record above keeps the raw readings.
        acc = MatrixUtil.multiply3x3(rotation, acc);
        
        SensorEventDispatcher.dispatchAcceleration(new AccelerometerMeasurement(recordTime, e.getTimestamp(), acc[0], acc[1], acc[2]));
        break;
      case Sensor.TYPE_MAGNETIC_FIELD:
        locationLogger.logEvent(new AndroidMagnetometerMeasurement(recordTime, e.getTimestamp(), values[0], values[1], values[2]));
        x = values[0];
        y = values[1];
        z = values[2];

        // Magnetic values are rotated but not rescaled, unlike acceleration.
        double[] mag = {x, y, z};
        mag = MatrixUtil.multiply3x3(rotation, mag);
        
        SensorEventDispatcher.dispatchMagnetic(new MagnetometerMeasurement(recordTime, e.getTimestamp(), mag[0], mag[1], mag[2]));
        break;
      case Sensor.TYPE_GYROSCOPE:
        locationLogger.logEvent(new AndroidGyroscopeMeasurement(recordTime, e.getTimestamp(), values[0], values[1], values[2]));
        x = values[0];
        y = values[1];
        z = values[2];

        double[] gyro = {x, y, z};
        gyro = MatrixUtil.multiply3x3(rotation, gyro);
        SensorEventDispatcher.dispatchGyro(new GyroMeasurement(recordTime, e.getTimestamp(), gyro[0], gyro[1], gyro[2]));
        break;
      case Sensor.TYPE_PRESSURE:
        if (pressureEnabled) {
          locationLogger.logEvent(new AndroidPressureMeasurement(recordTime, e.getTimestamp(), values[0]));
          SensorEventDispatcher.dispatchPressure(new PressureMeasurement(recordTime, e.getTimestamp(), values[0]));
        }
        break;
      case Sensor.TYPE_PROXIMITY:
        locationLogger.logEvent(new AndroidProximityMeasurement(recordTime, e.getTimestamp(), values[0]));
        break;
      case Sensor.TYPE_LIGHT:
        locationLogger.logEvent(new AndroidLightMeasurement(recordTime, e.getTimestamp(), values[0]));
        break;
      }
    }

    /** Returns the rotation matrix for the display rotation, recomputed at most once per second. */
    private double[] rotationMatrix(SensorSource.SensorReading e, LogRecordTime now) {      
      // Within one second of the last computation the cached matrix is returned, so a display
      // rotation is noticed up to a second late.
      if (System.currentTimeMillis() < lastSampleTime + 1000l) {
        return lastRotation;
      }
      lastSampleTime = System.currentTimeMillis();
      
      int displayRotation = sensorSource.getDisplayRotation();
      
      double[] rotation = new double[9];
      // Each case keeps the z axis and maps x and y for the display rotation. ROTATION_0 is the
      // identity, and ROTATION_180 negates x and y, so (1, 2, 3) becomes (-1, -2, 3).
      switch (displayRotation) {
      case Surface.ROTATION_0:
        rotation[0] = 1;
        rotation[1] = 0;
        rotation[2] = 0;
        rotation[3] = 0;
        rotation[4] = 1;
        rotation[5] = 0;
        rotation[6] = 0;
        rotation[7] = 0;
        rotation[8] = 1;
        break;
      case Surface.ROTATION_90:
        rotation[0] = 0;
        rotation[1] = -1;
        rotation[2] = 0;
        rotation[3] = 1;
        rotation[4] = 0;
        rotation[5] = 0;
        rotation[6] = 0;
        rotation[7] = 0;
        rotation[8] = 1;
        break;
      case Surface.ROTATION_180:
        rotation[0] = -1;
        rotation[1] = 0;
        rotation[2] = 0;
        rotation[3] = 0;
        rotation[4] = -1;
        rotation[5] = 0;
        rotation[6] = 0;
        rotation[7] = 0;
        rotation[8] = 1;
        break;
      case Surface.ROTATION_270:
        rotation[0] = 0;
        rotation[1] = 1;
        rotation[2] = 0;
        rotation[3] = -1;
        rotation[4] = 0;
        rotation[5] = 0;
        rotation[6] = 0;
        rotation[7] = 0;
        rotation[8] = 1;
        break;
      }

      // A rotation change sends onStop to sensor listeners before the new orientation is logged;
      // the first rotation computed is only logged.
      if (displayRotation != lastDisplayRotation) {
        if (lastDisplayRotation != -1) {
          // notify listeners about the rotation change
          SensorEventDispatcher.dispatchStop();
        }
        lastDisplayRotation = displayRotation;
        // The record carries the sensor reading's own timestamp along with the record time.
        locationLogger.logEvent(new OrientationRecord(now, e.getTimestamp(), displayRotation));
      }
      
      lastRotation = rotation;
      return lastRotation;
    }
  };

  private void registerAccelerometer() {
    if (accelerometerRegistered) {
      return;
    }
    // The registration result is stored, so a sensor the source failed to register stays false and
    // is tried again on the next start. Each sensor passes its own rate value: 40000 here, 67000
    // for the gyroscope, 100000 for the magnetometer and 50000 for pressure.
    accelerometerRegistered = sensorSource.registerAccelerometer(sensorListener, 40000);
  }

  private void unregisterAccelerometer() {
    if (!accelerometerRegistered) {
      return;
    }
    sensorSource.unregisterAccelerometer(sensorListener);
    // The flag is cleared after unregistering, so a second stop returns early at the check above.
    accelerometerRegistered = false;
  }

  private void registerGyroscope() {
    if (gyroscopeRegistered) {
      return;
    }
    gyroscopeRegistered = sensorSource.registerGyroscope(sensorListener, 67000);
  }

  private void unregisterGyroscope() {
    if (!gyroscopeRegistered) {
      return;
    }
    sensorSource.unregisterGyroscope(sensorListener);
    gyroscopeRegistered = false;
  }

  private void registerMagnetometer() {
    if (magnetometerRegistered) {
      return;
    }
    magnetometerRegistered = sensorSource.registerMagnetometer(sensorListener, 100000);
  }

  private void unregisterMagnetometer() {
    if (!magnetometerRegistered) {
      return;
    }
    sensorSource.unregisterMagnetometer(sensorListener);
    magnetometerRegistered = false;
  }

  private void registerPressure() {
    if (pressureRegistered) {
      return;
    }
    pressureRegistered = sensorSource.registerPressure(sensorListener, 50000);
  }

  private void unregisterPressure() {
    if (!pressureRegistered) {
      return;
    }
    sensorSource.unregisterPressure(sensorListener);
    pressureRegistered = false;
  }
  
}
