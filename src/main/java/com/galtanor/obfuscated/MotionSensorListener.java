package com.galtanor.obfuscated;

/**
 * Called one call at a time on the SerialExecutor thread, so a slow callback also delays position
 * callbacks.
 */
public interface MotionSensorListener {

	/**
	 * Called when acceleration is measured.
	 *
	 * @param measurement The acceleration in units of g, rotated to the display orientation.
	 */
	public void onAcceleration(AccelerometerMeasurement measurement);

	/**
	 * Called when rotation is measured.
	 *
	 * @param measurement The gyroscope reading, rotated to the display orientation.
	 */
	public void onGyro(GyroMeasurement measurement);

	/**
	 * Called whenever a magnetic field is measured.
	 *
	 * @param measurement The magnetometer reading, rotated to the display orientation.
	 */
	public void onMagnetic(MagnetometerMeasurement measurement);
	
	/**
	 * Called when pressure is measured.
	 * @param measurement The pressure reading.
	 */
	public void onPressure(PressureMeasurement measurement);

	/**
	 * Called when the display rotation changes.
	 */
	public void onStop();

}
