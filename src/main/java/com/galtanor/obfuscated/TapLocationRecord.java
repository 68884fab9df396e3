/*
 * Adds the time of a tap to a LocationState and converts the result to and from JSON. The nested
 * adapter reads eventTime itself and passes every other key to a LocationState adapter. That base
 * adapter also validates and builds the base state. Writing puts eventTime first and the base
 * fields after it, in the same object. Equality and hashing extend LocationState's versions with
 * the event time.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

public class TapLocationRecord extends LocationState implements LogRecordPayload {

	public static final RecordType TYPE = RecordType.ANDROID_TAP_LOCATION;

	public long eventTime;

	/**
	 * 
	 * @param eventTime
	 *            the time when the tapping occurred
	 * @param location
	 *            the location point of the tap
	 */
	public TapLocationRecord(final long eventTime, final LocationState location) {
		super(location);

		this.eventTime = eventTime;
	}

	@Override
	public RecordType getSensorType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "TapLocation [eventTime=" + eventTime + ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		// Folds the long into an int by XORing its two halves, as Long.hashCode does.
		result = prime * result + (int) (this.eventTime ^ (this.eventTime >>> 32));
		return result;
	}

	@Override
	public boolean equals(final Object obj) {
		if (this == obj) {
			return true;
		}
		if (!super.equals(obj)) {
			return false;
		}
		// Requires an exact class match, so this record never equals a plain LocationState with
		// the same position.
		if (this.getClass() != obj.getClass()) {
			return false;
		}
		final TapLocationRecord other = (TapLocationRecord) obj;
		if (this.eventTime != other.eventTime) {
			return false;
		}
		return true;
	}

	@Override
	public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
		new TapLocationRecordAdapter().writeFields(writer, this);
	}


	public static class TapLocationRecordAdapter extends JsonCodec {

		/**
		 * Boxed so that null can mark a missing eventTime. build unboxes it and throws
		 * NullPointerException if it is still null.
		 */
		Long eventTime = null;

		LocationState.LocationStateAdapter baseBuilder = new LocationState.LocationStateAdapter();

		public TapLocationRecord build() throws SLIndoorLocationException {
			return new TapLocationRecord(this.eventTime, this.baseBuilder.build());
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			if (this.eventTime == null) {
				throw new SLMissingJsonFieldException("eventTime field is missing");
			}
			// The own field is checked before the base adapter runs its checks.
			this.baseBuilder.validate();
		}

		@Override
		public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
				SLIncompatibleVersionException {

			if ("eventTime".equals(key)) {
				this.eventTime = reader.readLong();
			} else if (!this.baseBuilder.readField(key, reader)) {
				return false;
			}

			return true;
		}

		@Override
		public JsonCodec<TapLocationRecord> newParser() {
			return new TapLocationRecordAdapter();
		}

		public void write(final JsonStreamWriter writer, final TapLocationRecord value) throws JsonWriteException, IOException {
			// readField matches by key, so the order in which the fields are written does not
			// matter for reading.
			writer.writeLongField("eventTime", value.eventTime);
			this.baseBuilder.writeFields(writer, value);
		}

		@Override
		public void writeFields(final JsonStreamWriter writer, final JsonModel model) throws JsonWriteException, IOException {
			write(writer, (TapLocationRecord) model);
		}

		@Override
		public JsonModel create() throws SLIndoorLocationException {
			return this.build();
		}

	}

}
