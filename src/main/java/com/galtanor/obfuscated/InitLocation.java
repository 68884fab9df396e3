/*
 * Logs the location positioning started from. The adapter passes every read, check, build and
 * write to a LocationStateAdapter, and create wraps the built LocationState through the copying
 * constructor. The JSON therefore has exactly the fields of a LocationState, with no extra
 * InitLocation field.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.io.IOException;

/**
 * Log record of the location the positioning was initialized at. It holds only the location
 * fields, written flat as LocationState writes them.
 */
public class InitLocation extends LocationState implements LogRecordPayload {

	public static final RecordType TYPE = RecordType.ANDROID_INIT_LOCATION;

	public InitLocation(final LocationState location) {
		super(location);
	}

	@Override
	public RecordType getSensorType() {
		return TYPE;
	}

	@Override
	public String toString() {
		return "InitLocation [logRecordTime=" + logRecordTime + ", floorNr=" + floorNr + ", latitude=" + latitude + ", longitude=" + longitude + "]";
	}

	@Override
	public void write(final JsonStreamWriter writer) throws JsonWriteException, IOException {
		new InitLocationAdapter().writeFields(writer, this);
	}

	public static class InitLocationAdapter extends JsonCodec<InitLocation> {

		/**
		 * Each adapter owns its own base builder. newParser returns a fresh adapter, so separate
		 * reads do not share half-filled fields.
		 */
		private final LocationState.LocationStateAdapter baseBuilder = new LocationState.LocationStateAdapter();

		@Override
		public InitLocation create() throws SLIndoorLocationException {
			return new InitLocation(this.baseBuilder.build());
		}

		@Override
		public void validate() throws SLIndoorLocationException, SLIncompatibleVersionException {
			this.baseBuilder.validate();
		}

		@Override
		public boolean readField(final String key, final JsonReader reader) throws JsonReadException, IOException, SLIndoorLocationException,
				SLIncompatibleVersionException {
			return this.baseBuilder.readField(key, reader);
		}

		@Override
		public JsonCodec<InitLocation> newParser() {
			return new InitLocationAdapter();
		}

		@Override
		public void writeFields(final JsonStreamWriter writer, final InitLocation value) throws JsonWriteException, IOException {
			// The record is passed in as a plain LocationState, so only the inherited location
			// fields are written.
			this.baseBuilder.writeFields(writer, value);
		}
	}
}
