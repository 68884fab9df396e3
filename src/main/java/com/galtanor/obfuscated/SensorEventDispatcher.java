/*
 * Fans motion-sensor events out to a static set of MotionSensorListener instances. It queues one
 * task per listener on the shared SerialExecutor, so listeners run one at a time, off the caller's
 * thread. Each public dispatch method wraps its measurement in a callback, and forEachListener
 * applies that callback to every registered listener.
 */
package com.galtanor.obfuscated;

import java.util.HashSet;
import java.util.Set;

/**
 * Distributes sensor events (accelerometer, gyro, magnetometer, pressure, stop).
 *
 */
public class SensorEventDispatcher {

	/**
	 * A HashSet, so a listener added twice is kept once and delivery order follows hash iteration
	 * rather than registration order.
	 */
	private static Set<MotionSensorListener> listeners = new HashSet<MotionSensorListener>();

	public static void addListener(MotionSensorListener listener) {
		listeners.add(listener);
	}

	public static void removeListener(MotionSensorListener listener) {
		listeners.remove(listener);
	}

	public static void dispatchAcceleration(final AccelerometerMeasurement accel) {
		notifyAcceleration(accel);
	}

	public static void dispatchGyro(final GyroMeasurement gyro) {
		notifyGyro(gyro);
	}

	public static void dispatchMagnetic(final MagnetometerMeasurement mag) {
		notifyMagnetic(mag);
	}

	public static void dispatchPressure(final PressureMeasurement pressure) {
		notifyPressure(pressure);
	}

	public static void dispatchStop() {
		notifyStop();
	}

	private static void notifyStop() {
		forEachListener(new ValueCallback<MotionSensorListener>() {
			@Override
			public void accept(MotionSensorListener t) {
				t.onStop();
			}
		});
	}

	private static void notifyAcceleration(final AccelerometerMeasurement accel) {
		forEachListener(new ValueCallback<MotionSensorListener>() {
			@Override
			public void accept(MotionSensorListener t) {
				t.onAcceleration(accel);
			}
		});
	}

	private static void notifyGyro(final GyroMeasurement gyro) {
		forEachListener(new ValueCallback<MotionSensorListener>() {
			@Override
			public void accept(MotionSensorListener t) {
				t.onGyro(gyro);
			}
		});
	}

	private static void notifyMagnetic(final MagnetometerMeasurement mag) {
		forEachListener(new ValueCallback<MotionSensorListener>() {
			@Override
			public void accept(MotionSensorListener t) {
				t.onMagnetic(mag);
			}
		});
	}

	private static void notifyPressure(final PressureMeasurement pressure) {
		forEachListener(new ValueCallback<MotionSensorListener>() {
			@Override
			public void accept(MotionSensorListener t) {
				t.onPressure(pressure);
			}
		});
	}

	private static void forEachListener(final ValueCallback<MotionSensorListener> listenerCallback) {
		// Tasks queue behind earlier ones on the single executor thread. Each listener therefore
		// sees events of all types in the order they were dispatched, including stop events.
		for (final MotionSensorListener listener : listeners) {
			SerialExecutor.getInstance().execute(new Runnable() {
				@Override
				public void run() {
					listenerCallback.accept(listener);
				}
			});
		}
	}
}
