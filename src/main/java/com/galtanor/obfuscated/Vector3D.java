package com.galtanor.obfuscated;

/**
 * Read-only access to three axis values; GyroMeasurement implements it.
 */
public interface Vector3D {

	/**
	 * Returns the x-value of this three-dimension vector.
	 * @return	x-axis value
	 */
	double getX();

	/**
	 * Returns the y-value of this three-dimension vector.
	 * @return	y-axis value
	 */
	double getY();

	/**
	 * Returns the z-value of this three-dimension vector.
	 * @return	z-axis value
	 */
	double getZ();

}
