/*
 * Adds a floor number to a latitude/longitude coordinate, extending the parent's JSON layout by a
 * floorNr field. fromJson walks the object as the 2D reader does but also requires floorNr.
 * writeJson lets the parent write the two coordinate fields before adding the floor. Equality and
 * hashing combine the parent's result with the floor.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.obfuscated.JsonStreamWriter;

import java.io.IOException;

/**
 * A geographic coordinate on a floor; in JSON {"latitude": .., "longitude": .., "floorNr": ..}.
 */
public class SLCoordinate3D extends SLCoordinate2D {
    private final FloorNr floorNr;

    public SLCoordinate3D(double latitude, double longitude, FloorNr floorNr) {
        super(latitude, longitude);
        this.floorNr = floorNr;
    }

    public SLCoordinate3D(GeoCoordinate2D coordinate, FloorNr floorNr) {
        this(coordinate.getLatitude(), coordinate.getLongitude(), floorNr);
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    /**
     * Returns a fresh 2D object without the floor.
     */
    public SLCoordinate2D getCoordinate2D() {
        return new SLCoordinate2D(latitude, longitude);
    }

    public static SLCoordinate3D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double latitude = null;
        Double longitude = null;
        FloorNr floorNr = null;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("latitude".equals(name)) {
                latitude = reader.getDoubleValue();
            } else if ("longitude".equals(name)) {
                longitude = reader.getDoubleValue();
            } else if ("floorNr".equals(name)) {
                // The floor is read as an integer and wrapped in FloorNr.
                floorNr = new FloorNr(reader.getIntValue());
            } else {
                reader.skipChildren();
            }
        }
        if (latitude == null || longitude == null || floorNr == null) {
            throw new SLMissingJsonFieldException("latitude, longitude or floorNr field is missing");
        }
        return new SLCoordinate3D(latitude, longitude, floorNr);
    }

    @Override
    public void writeJson(JsonStreamWriter writer) throws IOException {
        super.writeJson(writer);
        // integerValue writes the floor as a JSON integer, matching getIntValue in fromJson.
        writer.writeNumberField("floorNr", floorNr.integerValue());
    }

    @Override
    public boolean equals(Object obj) {
        // The cast runs only after the parent's equals has returned true, because && stops at the
        // first false.
        return super.equals(obj) && floorNr.equals(((SLCoordinate3D) obj).floorNr);
    }

    @Override
    public int hashCode() {
        // Mixes the floor into the parent's hash with factor 31, so points that differ only by
        // floor usually hash differently.
        return 31 * super.hashCode() + floorNr.hashCode();
    }

    @Override
    public String toString() {
        return "(" + latitude + ", " + longitude + ", floor " + floorNr + ")";
    }
}
