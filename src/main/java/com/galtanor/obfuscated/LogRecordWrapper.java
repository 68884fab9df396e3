/*
 * Pairs a log record with the time it was written and converts that pair to and from JSON. The
 * nested adapter collects the writeTimeMs1970, type and data keys as a reader delivers them. It
 * chooses the payload parser from the type code it has already read. Then validate checks that all
 * three keys arrived and that the declared type equals the payload's own sensor type, and build
 * assembles the wrapper. Writing emits time, type and data in that order, so type comes before
 * data and the output can be read back by this adapter. Type codes that the enum rejects become
 * UNKNOWN, and their payload is skipped.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class LogRecordWrapper implements JsonModel {

	/**
	 * Part of equals and hashCode, so the same record wrapped at two different times gives two
	 * unequal wrappers.
	 */
	private long writeTimeMs;
	private LogRecord data;

	public LogRecordWrapper(long writeTimeMs, LogRecord data) {
		this.writeTimeMs = writeTimeMs;
		this.data = data;
	}

	/**
	 * Stamps the record with System.currentTimeMillis(), which counts milliseconds since the Unix
	 * epoch.
	 */
	public LogRecordWrapper(LogRecord data) {
		this.writeTimeMs = System.currentTimeMillis();
		this.data = data;
	}

	/**
	 * The type comes from the payload rather than from a stored field, so the type code that write
	 * emits always matches the data. A null data makes this throw NullPointerException.
	 */
	public RecordType getType() {
		return this.data.getSensorType();
	}

	public LogRecord getData() {
		return this.data;
	}

	@Override
	public String toString() {
		return "LogRecordWrapper [writeTimeMs1970=" + writeTimeMs + ", data=" + data + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.data == null) ? 0 : this.data.hashCode());
		// Folds the 64-bit time into an int by XORing its high and low halves, as Long.hashCode
		// does. For example, for 2^32 + 5 the high half is 1 and the low half is 5, and 1 XOR 5
		// gives 4.
		result = prime * result + (int) (this.writeTimeMs ^ (this.writeTimeMs >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final LogRecordWrapper other = (LogRecordWrapper) obj;
		if (this.data == null) {
			if (other.data != null) {
				return false;
			}
		} else if (!this.data.equals(other.data)) {
			return false;
		}
		if (this.writeTimeMs != other.writeTimeMs) {
			return false;
		}
		return true;
	}

	/**
	 * Mutable parse state for one object. Each field stays null until its key is read, and
	 * newParser hands out a fresh instance.
	 */
	public static class LogRecordWrapperAdapter extends JsonCodec {

		private Long writeTimeMs = null;

		private RecordType type = null;

		private LogRecord data;

		/**
		 * Unboxes writeTimeMs, so this throws NullPointerException if the time key was never read.
		 * validate is the check that reports that case as a missing field instead.
		 */
		public LogRecordWrapper build() throws SLIndoorLocationException {
			return new LogRecordWrapper(this.writeTimeMs, this.data);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			if (this.writeTimeMs == null) {
				throw new SLMissingJsonFieldException("writeTimeMs1970 field is missing");
			}
			if (this.type == null) {
				throw new SLMissingJsonFieldException("type field is missing");
			}
			if (this.data == null) {
				throw new SLMissingJsonFieldException("data field is missing");
			}
			// An unrecognized type code is read as UNKNOWN and parsed into an UnknownRecord, whose
			// sensor type is also UNKNOWN, so it passes this check. A mismatch means the switch in
			// readField produced a record of a different type than the type key announced.
			if (!this.type.equals(this.data.getSensorType())) {
				throw new SLMissingJsonFieldException(
						"log data type mismatch, has a new LogRecord type been added and not been added to the silly switch case in LogRecordWrapper.updateField()?");
			}
		}

		@Override
		public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
				SLIncompatibleVersionException {

			if ("writeTimeMs1970".equals(key)) {
				this.writeTimeMs = reader.readLong();
			} else if ("type".equals(key)) {
				// A code that fromCode rejects with IllegalArgumentException falls back to
				// UNKNOWN. The data value is then skipped later instead of aborting the whole
				// parse.
				try {
					this.type = RecordType.fromCode(reader.readString());

				} catch (final IllegalArgumentException e) {
					this.type = RecordType.UNKNOWN;
				}
			} else if ("data".equals(key)) {
				// JSON objects carry no key order, but this adapter needs the type key before the
				// data key. A stream that puts data first fails here.
				if (this.type == null) {
					throw new SLIndoorLocationException("type field is missing!");
				}

				// the payload parser is chosen by the previously read "type" field
				switch (this.type) {
				case ANDROID_ACCELEROMETER:
					this.data = (LogRecord) new AndroidAccelerometerMeasurement.AndroidAccelerometerMeasurementAdapter().readObject(reader);
					break;
				case ANDROID_GYROSCOPE:
					this.data = (LogRecord) new AndroidGyroscopeMeasurement.AndroidGyroscopeMeasurementAdapter().readObject(reader);
					break;
				case ANDROID_GYROSCOPE_BIAS:
					this.data = (LogRecord) new AndroidGyroscopeBiasMeasurement.AndroidGyroscopeBiasMeasurementAdapter().readObject(reader);
					break;
				case ANDROID_MAGNETOMETER:
					this.data = new AndroidMagnetometerMeasurement.MagnetometerJsonAdapter().readObject(reader);
					break;
				case ANDROID_PRESSURE:
					this.data = new AndroidPressureMeasurement.PressureJsonAdapter().readObject(reader);
					break;
				case ANDROID_PROXIMITY:
					this.data = new AndroidProximityMeasurement.ProximityJsonAdapter().readObject(reader);
					break;
				case ANDROID_LIGHT:
					this.data = new AndroidLightMeasurement.LightJsonAdapter().readObject(reader);
					break;
				case ANDROID_DEVICE_ROTATION_STATE:
					this.data = new OrientationRecord.OrientationRecordAdapter().readObject(reader);
					break;
				case IOS_ACCELEROMETER:
					this.data = new IosAccelerometerMeasurement.Adapter().readObject(reader);
					break;
				case IOS_GYROSCOPE:
					this.data = new GyroscopeMeasurement.Adapter().readObject(reader);
					break;
				case IOS_GYROSCOPE_BIAS:
					this.data = new GyroscopeBiasMeasurement.Adapter().readObject(reader);
					break;
				case IOS_MAGNETOMETER:
					this.data = new MagnetometerSample.Adapter().readObject(reader);
					break;
				case IOS_PRESSURE:
					this.data = new AndroidPressureMeasurement.PressureJsonAdapter().readObject(reader);
					break;
				case LOG_FILE_INFO:
					this.data = (LogRecord) new LogFileInfo.LogFileInfoAdapter().readObject(reader);
					break;
				case ANDROID_BUILD:
					this.data = new AndroidOsBuild.AndroidOsBuildAdapter().readObject(reader);
					break;
				case ANDROID_SETTINGS:
					throw new SLIndoorLocationException("TBD!");
				case MAP:
					this.data = BuildingMap.loadFromParser(reader);
					break;
				case ANDROID_INIT_LOCATION:
					this.data = new InitLocation.InitLocationAdapter().readObject(reader);
					break;
				case ANDROID_NAV_LOCATION:
					this.data = (LogRecord) new NavLocationRecord.NavLocationRecordAdapter().readObject(reader);
					break;
				case ANDROID_TAP_LOCATION:
					this.data = (LogRecord) new TapLocationRecord.TapLocationRecordAdapter().readObject(reader);
					break;
				case ANDROID_HEADING:
					this.data = new Heading.HeadingAdapter().readObject(reader);
					break;
				case ANDROID_MOTION_STATE:
					this.data = (LogRecord) new MotionStateRecord.MotionStateRecordAdapter().readObject(reader);
					break;
				case ANDROID_SENSOR_POWER_MODE:
					this.data = (LogRecord) new SensorPowerModeRecord.SensorPowerModeRecordAdapter().readObject(reader);
					break;
				case ANDROID_WIFI_SCAN:
					this.data = new WifiScan.WifiScanAdapter().readObject(reader);
					break;
				case ANDROID_BLE_SCAN:
					this.data = (LogRecord) new AndroidBleScan.AndroidBleScanAdapter().readObject(reader);
					break;
				case ANDROID_IBEACON:
					this.data = new AndroidIbeaconMeasurement.IbeaconJsonAdapter().readObject(reader);
					break;
				case ANDROID_GENERIC_BLE:
					this.data = (LogRecord) new AndroidGenericBleMeasurement.AndroidGenericBleMeasurementAdapter().readObject(reader);
					break;
				case ANDROID_RAW_BLE:
					this.data = new AndroidRawBleMeasurement.RawBleJsonAdapter().readObject(reader);
					break;
				case UNKNOWN:
				default:
					this.data = new UnknownRecord();
					// skipValue consumes the whole data value, nested content included, so the
					// reader moves on to the next key. The placeholder record writes nothing, so
					// writing it back yields an empty data object.
					reader.skipValue();
					break;
				}
			} else {
				// Any other key is left unread and reported with false.
				return false;
			}

			return true;
		}

		@Override
		public JsonCodec<LogRecordWrapper> newParser() {
			return new LogRecordWrapperAdapter();
		}

		/**
		 * Writes type before data, which readField needs when reading back. The payload writes its
		 * own fields inside the data object opened here. The braces of the enclosing wrapper
		 * object are not written by this method.
		 */
		public void write(final JsonStreamWriter writer, final LogRecordWrapper value) throws JsonWriteException, IOException {
			writer.writeLongField("writeTimeMs1970", value.writeTimeMs);
			writer.writeStringField("type", value.getType().getCode());
			writer.writeObjectFieldStart("data");
			value.getData().write(writer);
			writer.writeEndObject();
		}

		@Override
		public void writeFields(final JsonStreamWriter writer, final JsonModel model) throws JsonWriteException, IOException {
			// The cast throws ClassCastException for any other JsonModel.
			write(writer, (LogRecordWrapper) model);
		}

		@Override
		public JsonModel create() throws SLIndoorLocationException {
			return this.build();
		}
	}

}
