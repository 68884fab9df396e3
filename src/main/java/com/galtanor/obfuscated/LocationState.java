/*
 * Holds one logged position as immutable fields and converts it to and from JSON. The first
 * constructor takes the floor, latitude and longitude out of an SLCoordinate3D.
 * LocationStateAdapter gathers the fields through readField, checks them in validate, and then
 * create builds the object. writeFields writes the same four keys, with logRecordTime nested as an
 * object and the other three flat.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * A logged position: its log time and the floor, latitude and longitude of the coordinate. The
 * location records (NavLocationRecord, TapLocationRecord, InitLocation) extend it and write its
 * fields flat into their own object.
 */
public class LocationState implements JsonModel {

	public final LogRecordTime logRecordTime;
	public final FloorNr floorNr;
	public final double latitude;
	public final double longitude;

	public LocationState(final LogRecordTime logRecordTime, final SLCoordinate3D coordinate) {
		this.logRecordTime = logRecordTime;
		this.floorNr = coordinate.getFloorNr();
		this.latitude = coordinate.getLatitude();
		this.longitude = coordinate.getLongitude();
	}

	/**
	 * Copies the field references, so the copy shares the same LogRecordTime and FloorNr objects.
	 */
	public LocationState(final LocationState other) {
		this.logRecordTime = other.logRecordTime;
		this.floorNr = other.floorNr;
		this.latitude = other.latitude;
		this.longitude = other.longitude;
	}

	@Override
	public String toString() {
		return "LocationState [logRecordTime=" + logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((this.logRecordTime == null) ? 0 : this.logRecordTime.hashCode());
		result = prime * result + ((this.floorNr == null) ? 0 : this.floorNr.hashCode());
		// Double.hashCode agrees with the Double.compare test in equals, so equal objects hash
		// alike, including when a coordinate is NaN.
		result = prime * result + Double.hashCode(this.latitude);
		result = prime * result + Double.hashCode(this.longitude);
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// Compares exact runtime classes, so an instance of a subclass never equals a plain
		// LocationState, even when all four fields match.
		if (obj == null || this.getClass() != obj.getClass()) {
			return false;
		}
		final LocationState other = (LocationState) obj;
		if (this.logRecordTime == null ? other.logRecordTime != null : !this.logRecordTime.equals(other.logRecordTime)) {
			return false;
		}
		if (this.floorNr == null ? other.floorNr != null : !this.floorNr.equals(other.floorNr)) {
			return false;
		}
		// Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0.
		return Double.compare(this.latitude, other.latitude) == 0 && Double.compare(this.longitude, other.longitude) == 0;
	}

	/**
	 * Reads and writes the location fields: logRecordTime (nested object), floorNr, latitude and
	 * longitude.
	 */
	public static class LocationStateAdapter extends JsonCodec<LocationState> {

		/**
		 * Each field stays null until its key is read; nothing resets these fields, so one adapter
		 * collects a single object.
		 */
		private LogRecordTime logRecordTime = null;
		private Integer floorNr = null;
		private Double latitude = null;
		private Double longitude = null;

		/**
		 * Call only after validate.
		 */
		public LocationState build() throws SLIndoorLocationException {
			return new LocationState(this.logRecordTime, new SLCoordinate3D(this.latitude, this.longitude, new FloorNr(this.floorNr)));
		}

		@Override
		public LocationState create() throws SLIndoorLocationException {
			return build();
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			// Fields are checked in this order, so when several are missing the error names the
			// first of logRecordTime, floorNr, latitude and longitude.
			if (this.logRecordTime == null) {
				throw new SLMissingJsonFieldException("logRecordTime field is missing");
			}
			if (this.floorNr == null) {
				throw new SLMissingJsonFieldException("floorNr field is missing");
			}
			if (this.latitude == null) {
				throw new SLMissingJsonFieldException("latitude field is missing");
			}
			if (this.longitude == null) {
				throw new SLMissingJsonFieldException("longitude field is missing");
			}
		}

		@Override
		public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
				SLIncompatibleVersionException {
			if ("logRecordTime".equals(key)) {
				// A fresh LogRecordTime adapter reads the nested object, so its state never mixes
				// with this adapter's.
				this.logRecordTime = new LogRecordTime.LogRecordTimeAdapter().readObject(reader);
			} else if ("floorNr".equals(key)) {
				this.floorNr = reader.readInt();
			} else if ("latitude".equals(key)) {
				this.latitude = reader.readDouble();
			} else if ("longitude".equals(key)) {
				this.longitude = reader.readDouble();
			} else {
				// An unknown key leaves every field unchanged and is reported as not handled.
				return false;
			}
			return true;
		}

		@Override
		public JsonCodec<LocationState> newParser() {
			// Returns a new adapter with all fields null rather than this one, which may already
			// hold read values.
			return new LocationStateAdapter();
		}

		@Override
		public void writeFields(final JsonStreamWriter writer, final LocationState value) throws JsonWriteException, IOException {
			// LogRecordTimeAdapter writes the nested object's keys between this start and the
			// matching end.
			writer.writeObjectFieldStart("logRecordTime");
			new LogRecordTime.LogRecordTimeAdapter().writeFields(writer, value.logRecordTime);
			writer.writeEndObject();
			// The floor is written as a plain int, the form that readField reads back with
			// readInt.
			writer.writeIntField("floorNr", value.floorNr.integerValue());
			writer.writeDoubleField("latitude", value.latitude);
			writer.writeDoubleField("longitude", value.longitude);
		}
	}
}
