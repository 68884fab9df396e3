/*
 * Holds a three-axis gyroscope bias and its JSON codec. The GyroMeasurement(motion, bias)
 * constructor subtracts it, and GyroBiasEstimate extends it with a time. The adapter writes x, y
 * and z as doubles. On reading, it collects the values into boxed fields, validate rejects any
 * that are missing, and create builds the bias.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class GyroBias implements JsonModel {

	/**
	 * These fields are protected and non-final so the subclass and the copy constructor can read
	 * them directly.
	 */
	protected double x;
	protected double y;
	protected double z;

	public GyroBias(double x, double y, double z) {
		super();
		this.x = x;
		this.y = y;
		this.z = z;
	}

	/**
	 * other must not be null, since its fields are read directly.
	 */
	public GyroBias(GyroBias other) {
		super();
		this.x = other.x;
		this.y = other.y;
		this.z = other.z;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	@Override
	public String toString() {
		return "GyroBias [x=" + x + ", y=" + y + ", z=" + z + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
	 * Compares exact bit patterns, so NaN equals NaN and 0.0 differs from -0.0, consistent with
	 * hashCode.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Uses getClass rather than instanceof, so a GyroBias never equals a GyroBiasEstimate with
		// the same components.
		if (getClass() != obj.getClass())
			return false;
		GyroBias other = (GyroBias) obj;
		if (Double.doubleToLongBits(x) != Double.doubleToLongBits(other.x))
			return false;
		if (Double.doubleToLongBits(y) != Double.doubleToLongBits(other.y))
			return false;
		if (Double.doubleToLongBits(z) != Double.doubleToLongBits(other.z))
			return false;
		return true;
	}

	public static class GyroBiasAdapter extends JsonCodec<GyroBias> {

		/**
		 * null means the component has not been read yet.
		 */
		private Double x = null;
		private Double y = null;
		private Double z = null;


		public void writeFields(JsonStreamWriter out, GyroBias data) throws JsonWriteException, IOException {
			out.writeDoubleField("x", data.x);
			out.writeDoubleField("y", data.y);
			out.writeDoubleField("z", data.z);
		}

		@Override
		public GyroBias create() throws SLIndoorLocationException {
			// Unboxes all three values, so calling this before a successful validate() with a
			// missing component throws NullPointerException.
			return new GyroBias(x, y, z);
		}

		@Override
		public JsonCodec<GyroBias> newParser() {
			return new GyroBiasAdapter();
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			if (x == null)
				throw new SLMissingJsonFieldException("x field is missing");
			if (y == null)
				throw new SLMissingJsonFieldException("y field is missing");
			if (z == null)
				throw new SLMissingJsonFieldException("z field is missing");

		}

		@Override
		public boolean readField(String name, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {
			// Returns false for unknown names. GyroBiasEstimateAdapter forwards every name except
			// logRecordTime here.
			if ("x".equals(name)) {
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

	}
}
