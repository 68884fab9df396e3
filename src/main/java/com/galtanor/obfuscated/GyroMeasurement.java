/*
 * Holds one gyroscope sample: its log record time, an event time and readings on the x, y and z
 * axes. Besides the plain and copy constructors, a third constructor produces a bias-corrected
 * copy by subtracting a GyroBias from each component. The adapter writes a nested logRecordTime
 * object, an eventTime long and x, y, z doubles, and on reading requires all five before create.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Stores a gyro measurement. This class is immutable.
 */
public class GyroMeasurement implements Vector3D, JsonModel{

	/**
	 * Protected and without a getter, unlike the public time and value fields.
	 */
	protected final LogRecordTime logRecordTime;
	/**
	 * Separate from logRecordTime and serialized under the name "eventTime".
	 */
	public final long time;
	public final double x;
	public final double y;
	public final double z;

	/**
	 * Creates a new gyro measurement.
	 * 
	 * @param logRecordTime
	 *            log record time of the measurement
	 * @param time
	 *            time when the event occurs
	 * @param x
	 *            measured value on the x axis
	 * @param y
	 *            measured value on the y axis
	 * @param z
	 *            measured value on the z axis
	 */
	public GyroMeasurement(LogRecordTime logRecordTime, long time, double x, double y, double z) {
		super();
		this.logRecordTime = logRecordTime;
		this.time = time;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * Copy constructor.
	 * 
	 * @param other
	 *            measurement to copy
	 */
	public GyroMeasurement(GyroMeasurement other) {
		super();
		this.logRecordTime = other.logRecordTime;
		this.time = other.time;
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	/**
	 * Creates a copy of the given measurement with the bias subtracted.
	 * 
	 * @param motion
	 *            measurement to copy
	 * @param bias
	 *            bias to subtract from the motion; no bias if null
	 */
	public GyroMeasurement(GyroMeasurement motion, GyroBias bias) {
		// A null bias is replaced by a zero bias, so the copy then equals motion. For example, x
		// 0.5 with bias x 0.1 gives 0.4.
		if (bias == null) {
			bias = new GyroBias(0, 0, 0);
		}
		// Both times are copied unchanged, so only the three values differ from motion.
		this.logRecordTime = motion.logRecordTime;
		this.time = motion.time;
		this.x = motion.x - bias.getX();
		this.y = motion.y - bias.getY();
		this.z = motion.z - bias.getZ();
	}

	@Override
	public double getX() {
		return x;
	}

	@Override
	public double getY() {
		return y;
	}

	@Override
	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		return "GyroMeasurement [logRecordTime=" + logRecordTime + ", time=" + time + ", x=" + x + ", y=" + y
				+ ", z=" + z + "]";
	}

	/**
	 * Covers logRecordTime, the time folded from 64 bits, and the bit pattern of each component,
	 * matching equals.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		result = prime * result + (int) (time ^ (time >>> 32));
		long temp;
		temp = Double.doubleToLongBits(x);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(y);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		temp = Double.doubleToLongBits(z);
		result = prime * result + (int) (temp ^ (temp >>> 32));
		return result;
	}

	/**
	 * Doubles are compared by bit pattern, so NaN equals NaN and 0.0 differs from -0.0.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		GyroMeasurement other = (GyroMeasurement) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		if (time != other.time)
			return false;
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}

	/**
	 * Uses writeFields only, so the caller must have opened the enclosing object.
	 */
	public void write(JsonStreamWriter out) throws JsonWriteException, IOException {
		new GyroMeasurementAdapter().writeFields(out, this);
	}

	public static class GyroMeasurementAdapter extends JsonCodec<GyroMeasurement> {

		/**
		 * Each value stays null until read. create unboxes them, so validate must pass first.
		 */
		private Long eventTime = null;
		private Double x = null;
		private Double y = null;
		private Double z = null;
		private LogRecordTime logRecordTime = null;

		public void writeFields(JsonStreamWriter out, GyroMeasurement data) throws JsonWriteException, IOException {
			// Unlike GyroBiasEstimateAdapter, this writes logRecordTime without checking it for
			// null.
			out.writeObjectFieldStart("logRecordTime");
			new LogRecordTime.LogRecordTimeAdapter().writeFields(out, data.logRecordTime);
			out.writeEndObject();
			out.writeLongField("eventTime", data.time);
			out.writeDoubleField("x", data.x);
			out.writeDoubleField("y", data.y);
			out.writeDoubleField("z", data.z);
		}

		@Override
		public GyroMeasurement create() throws SLIndoorLocationException {
			return new GyroMeasurement(logRecordTime, eventTime, x, y, z);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			// All five values are required. The message says "time" although the JSON name is
			// "eventTime".
			if (eventTime == null)
				throw new SLMissingJsonFieldException("time field is missing");
			if (x == null)
				throw new SLMissingJsonFieldException("x field is missing");
			if (y == null)
				throw new SLMissingJsonFieldException("y field is missing");
			if (z == null)
				throw new SLMissingJsonFieldException("z field is missing");
			if (logRecordTime == null)
				throw new SLMissingJsonFieldException("logRecordTime field is missing");
		}

		@Override
		public boolean readField(String name, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
			// Returns false for unknown names so the caller can handle them. A repeated name
			// overwrites the earlier value.
			if ("logRecordTime".equals(name)) {
				logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(in);
			} else if ("eventTime".equals(name)) {
				eventTime = in.readLong();
			} else if ("x".equals(name)) {
				x = in.readDouble();
			} else if ("y".equals(name)) {
				y = in.readDouble();
			} else if ("z".equals(name)) {
				z = in.readDouble();
			} else {
				return false;
			}
			return true;
		}

		@Override
		public JsonCodec<GyroMeasurement> newParser() {
			return new GyroMeasurementAdapter();
		}

	}

}
