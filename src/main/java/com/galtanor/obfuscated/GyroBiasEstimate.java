/*
 * Pairs a gyro bias with the LogRecordTime of its estimate, which may be null. The adapter handles
 * logRecordTime itself and delegates reading, validating, writing and creating x, y and z to an
 * embedded GyroBiasAdapter. The resulting JSON is flat: an optional logRecordTime object next to
 * x, y and z.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

public class GyroBiasEstimate extends GyroBias {

	/**
	 * May be null: the writer then omits it, and validate does not require it.
	 */
	public final LogRecordTime logRecordTime;

	public GyroBiasEstimate(LogRecordTime logRecordTime, double x, double y, double z) {
		super(x, y, z);
		this.logRecordTime = logRecordTime;
	}

	/**
	 * Copies the components from any GyroBias, including another estimate, and attaches the given
	 * time.
	 */
	public GyroBiasEstimate(LogRecordTime logRecordTime, GyroBias other) {
		super(other);
		this.logRecordTime = logRecordTime;
	}

	public GyroBiasEstimate(GyroBiasEstimate other) {
		super(other);
		this.logRecordTime = other.logRecordTime;
	}

	@Override
	public String toString() {
		return "GyroBiasEstimate [logRecordTime=" + logRecordTime + ", x=" + x + ", y=" + y + ", z=" + z + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((logRecordTime == null) ? 0 : logRecordTime.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		// super.equals has already rejected null, a different class and different components
		// before the cast below.
		if (!super.equals(obj))
			return false;
		if (getClass() != obj.getClass())
			return false;
		GyroBiasEstimate other = (GyroBiasEstimate) obj;
		if (logRecordTime == null) {
			if (other.logRecordTime != null)
				return false;
		} else if (!logRecordTime.equals(other.logRecordTime))
			return false;
		return true;
	}

	public static class GyroBiasEstimateAdapter extends JsonCodec<GyroBiasEstimate> {

		/**
		 * The delegate carries the x, y and z parse state. Each adapter from newParser gets its
		 * own delegate, so parses do not share values.
		 */
		private GyroBiasAdapter biasAdapter = new GyroBiasAdapter();
		private LogRecordTime logRecordTime = null;

		public void writeFields(JsonStreamWriter out, GyroBiasEstimate data) throws JsonWriteException, IOException {
			if (data.logRecordTime != null) {
				out.writeObjectFieldStart("logRecordTime");
				new LogRecordTime.LogRecordTimeAdapter().writeFields(out, data.logRecordTime);
				out.writeEndObject();
			}

			// data is passed as a GyroBias, so only x, y and z are written here, after the
			// optional logRecordTime.
			biasAdapter.writeFields(out, data);

		}

		public String toJsonString(GyroBiasEstimate data) throws IOException {
			return super.toJsonString(data);
		}

		@Override
		public GyroBiasEstimate create() throws SLIndoorLocationException {
			// The delegate creates a plain GyroBias, and its components are then copied into the
			// estimate together with the time.
			return new GyroBiasEstimate(logRecordTime, biasAdapter.create());
		}

		@Override
		public JsonCodec<GyroBiasEstimate> newParser() {
			return new GyroBiasEstimateAdapter();
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			biasAdapter.validate();
		}

		@Override
		public boolean readField(String name, JsonReader in) throws JsonReadException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

			if ("logRecordTime".equals(name)) {
				logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(in);
			} else {
				// Unknown names return false through the delegate.
				return biasAdapter.readField(name, in);
			}
			return true;
		}

	}
}
