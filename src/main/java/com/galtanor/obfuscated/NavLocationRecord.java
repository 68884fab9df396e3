/*
 * Extends a timestamped location state with a position standard deviation, a heading and three
 * status values, and converts the result to and from JSON. The nested adapter does not parse the
 * inherited location itself. It keeps a LocationState adapter and hands it every key it does not
 * own, checks it in validate, lets it build the base state in build, and lets it write the base
 * fields before its own five. Equality and hashing likewise start from LocationState's versions
 * and then add the five extra fields. locationStatus and motionStatus are stored by constant name,
 * while navFilterStatus is stored by its own code string.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.LocationQuality;
import com.galtanor.slutilities.type.MeasurementType;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLMotionType;

import java.io.IOException;

/**
 * Log record of a computed position together with its standard deviation, heading and status values.
 */
public class NavLocationRecord extends LocationState implements LogRecordPayload {

	/**
	 * Returned by getSensorType. LogRecordWrapper parses data of this type with the nested
	 * adapter.
	 */
	public static final RecordType TYPE = RecordType.ANDROID_NAV_LOCATION;

	public final Double posStdDev;
	public final Double heading;
	public final LocationQuality locationStatus;
	public final MeasurementType navFilterStatus;
	public final SLMotionType motionStatus;

	public NavLocationRecord(final LogRecordTime logRecordTime, final SLCoordinate3D coordinate, final Double posStdDev, final Double heading, final LocationQuality locationStatus,
			final MeasurementType navFilterStatus, final SLMotionType motionState) {

		// The time and coordinate go to LocationState; this class only stores the five extra
		// values.
		super(logRecordTime, coordinate);
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionState;
	}

	/**
	 * Used by the adapter's build, which takes the base part from a LocationState it has already
	 * built.
	 */
	public NavLocationRecord(final LocationState locationState, final Double posStdDev, final Double heading,
			final LocationQuality locationStatus, final MeasurementType navFilterStatus, final SLMotionType motionState) {
		super(locationState);
		this.posStdDev = posStdDev;
		this.heading = heading;
		this.locationStatus = locationStatus;
		this.navFilterStatus = navFilterStatus;
		this.motionStatus = motionState;
	}

	@Override
	public RecordType getSensorType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "NavLocation [posStdDev=" + posStdDev + ", heading=" + heading + ", locationStatus=" + locationStatus + ", navFilterStatus=" + navFilterStatus + ", motionStatus=" + motionStatus + ", logRecordTime=" + logRecordTime
				+ ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
		new NavLocationRecordAdapter().writeFields(writer, this);
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		// Seeding the hash with LocationState's hash keeps it consistent with equals, which also
		// compares the base part first.
		int result = super.hashCode();
		result = prime * result + ((this.heading == null) ? 0 : this.heading.hashCode());
		result = prime * result + ((this.locationStatus == null) ? 0 : this.locationStatus.hashCode());
		result = prime * result + ((this.motionStatus == null) ? 0 : this.motionStatus.hashCode());
		result = prime * result + ((this.navFilterStatus == null) ? 0 : this.navFilterStatus.hashCode());
		result = prime * result + ((this.posStdDev == null) ? 0 : this.posStdDev.hashCode());
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		// The base comparison runs first, and only records that are equal as a LocationState have
		// their own five fields compared.
		if (!super.equals(obj)) {
			return false;
		}
		// Requires an exact class match, so this record never equals a plain LocationState or
		// another subclass with the same base fields.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final NavLocationRecord other = (NavLocationRecord) obj;
		if (this.heading == null) {
			if (other.heading != null) {
				return false;
			}
		} else if (!this.heading.equals(other.heading)) {
			return false;
		}
		// The status values are compared by reference with !=.
		if (this.locationStatus != other.locationStatus) {
			return false;
		}
		if (this.motionStatus != other.motionStatus) {
			return false;
		}
		if (this.navFilterStatus != other.navFilterStatus) {
			return false;
		}
		if (this.posStdDev == null) {
			if (other.posStdDev != null) {
				return false;
			}
		} else if (!this.posStdDev.equals(other.posStdDev)) {
			return false;
		}
		return true;
	}

	public static class NavLocationRecordAdapter extends JsonCodec {

		/**
		 * Pending values, each null until its key is read.
		 */
		public Double posStdDev = null;

		public Double heading = null;

		public LocationQuality locationStatus = null;

		public MeasurementType navFilterStatus = null;

		public SLMotionType motionStatus = null;

		/**
		 * Handles parsing, validating, building and writing of the inherited location fields. This
		 * adapter itself owns only the five keys declared above.
		 */
		LocationState.LocationStateAdapter baseBuilder = new LocationState.LocationStateAdapter();

		public NavLocationRecord build() throws SLIndoorLocationException {
			// The base state is built first and then wrapped. Nothing is checked here, so own
			// fields that were never read arrive as nulls.
			final LocationState baseLocation = this.baseBuilder.build();
			return new NavLocationRecord(baseLocation, this.posStdDev, this.heading, this.locationStatus, this.navFilterStatus, this.motionStatus);
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			if (this.posStdDev == null) {
				throw new SLMissingJsonFieldException("posStdDev field is missing");
			}
			if (this.heading == null) {
				throw new SLMissingJsonFieldException("heading field is missing");
			}
			if (this.locationStatus == null) {
				throw new SLMissingJsonFieldException("locationStatus field is missing");
			}
			if (this.navFilterStatus == null) {
				throw new SLMissingJsonFieldException("navFilterStatus field is missing");
			}
			if (this.motionStatus == null) {
				throw new SLMissingJsonFieldException("motionStatus field is missing");
			}
			// Own fields are checked before the base ones. A record missing both posStdDev and its
			// location fields therefore reports "posStdDev field is missing".
			this.baseBuilder.validate();
		}

		@Override
		public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,

		SLIncompatibleVersionException {

			if ("posStdDev".equals(key)) {
				this.posStdDev = reader.readDouble();
			} else if ("heading".equals(key)) {
				this.heading = reader.readDouble();
			} else if ("locationStatus".equals(key)) {
				// The keys use different spellings: locationStatus is matched by constant name and
				// navFilterStatus by code, mirroring write below.
				this.locationStatus = LocationQuality.valueOf(reader.readString());
			} else if ("navFilterStatus".equals(key)) {
				this.navFilterStatus = MeasurementType.fromCode(reader.readString());
			} else if ("motionStatus".equals(key)) {
				this.motionStatus = SLMotionType.valueOf(reader.readString());
			} else if (!this.baseBuilder.readField(key, reader)) {
				return false;
			}

			return true;
		}

		@Override
		public JsonCodec<NavLocationRecord> newParser() {
			return new NavLocationRecord.NavLocationRecordAdapter();
		}

		public void write(final JsonStreamWriter writer, final NavLocationRecord value) throws JsonWriteException, IOException {
			// The base fields go into the same object before the own fields. Because readField
			// dispatches by key, reading accepts either order.
			this.baseBuilder.writeFields(writer, value);
			writer.writeDoubleField("posStdDev", value.posStdDev);
			writer.writeDoubleField("heading", value.heading);
			writer.writeStringField("locationStatus", value.locationStatus.name());
			// getCode is the counterpart of the fromCode call in readField, unlike the name() and
			// valueOf pair used for the other two statuses.
			writer.writeStringField("navFilterStatus", value.navFilterStatus.getCode());
			writer.writeStringField("motionStatus", value.motionStatus.name());
		}

		@Override
		public void writeFields(final JsonStreamWriter writer, final JsonModel model) throws JsonWriteException, IOException {
			// The cast throws ClassCastException for any other JsonModel.
			write(writer, (NavLocationRecord) model);
		}

		@Override
		public JsonModel create() throws SLIndoorLocationException {
			return this.build();
		}

	}
}
