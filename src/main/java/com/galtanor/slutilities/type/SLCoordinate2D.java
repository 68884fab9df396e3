/*
 * Reads and writes a latitude/longitude pair as JSON fields on top of GeoCoordinate2D, which holds
 * the values. fromJson consumes tokens from an object's opening brace to its closing brace.
 * writeJson emits only the two fields, so a caller wraps them in an object of its own.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.obfuscated.JsonStreamWriter;

import java.io.IOException;

/**
 * A geographic coordinate; in JSON {"latitude": .., "longitude": ..}.
 */
public class SLCoordinate2D extends GeoCoordinate2D {

    public SLCoordinate2D(double latitude, double longitude) {
        super(latitude, longitude);
    }

    public SLCoordinate2D(GeoCoordinate2D coordinate) {
        this(coordinate.getLatitude(), coordinate.getLongitude());
    }

    /**
     * The reader stands on the START_OBJECT; it is left on the matching END_OBJECT.
     */
    public static SLCoordinate2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double latitude = null;
        Double longitude = null;
        // Each pass lands on a field name or on the closing brace, and the nextToken below steps
        // onto that field's value. skipChildren steps over an unknown field's value, including any
        // nested content, so the loop stays on this object's own fields.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("latitude".equals(name)) {
                latitude = reader.getDoubleValue();
            } else if ("longitude".equals(name)) {
                longitude = reader.getDoubleValue();
            } else {
                reader.skipChildren();
            }
        }
        // Both fields are required, and an empty object fails here; if a field appears twice, the
        // last value wins.
        if (latitude == null || longitude == null) {
            throw new SLMissingJsonFieldException("latitude or longitude field is missing");
        }
        return new SLCoordinate2D(latitude, longitude);
    }

    /**
     * Writes only the fields; the caller writes the braces.
     */
    public void writeJson(JsonStreamWriter writer) throws IOException {
        writer.writeDoubleField("latitude", latitude);
        writer.writeDoubleField("longitude", longitude);
    }
}
