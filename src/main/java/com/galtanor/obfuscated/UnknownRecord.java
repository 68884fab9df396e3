package com.galtanor.obfuscated;

import java.io.IOException;

/**
 * Payload for records whose type was not recognized. It always reports UNKNOWN and serializes to
 * nothing.
 */
public class UnknownRecord implements LogRecord {

	@Override
	public RecordType getSensorType() {
		return RecordType.UNKNOWN;
	}

	@Override
	public void write(final JsonStreamWriter jsonWriter) throws JsonWriteException, IOException {
		// an unknown record has no content to write
	}
}
