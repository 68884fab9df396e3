package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.LocalCoordinate2D;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps coordinates of this map onto a Micello map of the venue. A point is taken as meters north
 * and west of origin (on the tangent plane, as GeoReference does), those meters are scaled and
 * rotated and laid off from micelloOrigin, and its floor becomes the Micello level of that floor.
 * In JSON {"origin": {latitude, longitude}, "micelloOrigin": {latitude, longitude}, "rotation":
 * degrees, "scale": .., "levelIdsByFloorNr": {"1": levelId, ..}}.
 */
public class MicelloTransformation {

    private final SLCoordinate2D origin;
    private final SLCoordinate2D micelloOrigin;
    /**
     * In radians; degrees in JSON.
     */
    private final double rotation;
    private final double scale;
    private final Map<FloorNr, Integer> levelIdsByFloorNr;

    public MicelloTransformation(SLCoordinate2D origin, SLCoordinate2D micelloOrigin, double rotation, double scale,
                                 Map<FloorNr, Integer> levelIdsByFloorNr) {
        this.origin = origin;
        this.micelloOrigin = micelloOrigin;
        this.rotation = rotation;
        this.scale = scale;
        this.levelIdsByFloorNr = new TreeMap<>(levelIdsByFloorNr);
    }

    /**
     * @return the Micello coordinate, or null when the floor has no Micello level
     */
    public MicelloCoordinate3D transform(SLCoordinate3D coordinate) {
        Integer levelId = levelIdsByFloorNr.get(coordinate.getFloorNr());
        if (levelId == null) {
            return null;
        }
        LocalCoordinate2D local = GeoReference.geoToLocalCoordinate(coordinate, origin, 0.0, 1.0);
        GeoCoordinate2D micello = GeoReference.localToGeoCoordinate(local, micelloOrigin, rotation, scale);
        return new MicelloCoordinate3D(micello.getLatitude(), micello.getLongitude(), levelId);
    }

    /**
     * Reads the fields of one object up to its END_OBJECT. Origins and levels are required, rotation
     * defaults to 0 and scale to 1.
     */
    public static MicelloTransformation fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        SLCoordinate2D origin = null;
        SLCoordinate2D micelloOrigin = null;
        double rotation = 0.0;
        double scale = 1.0;
        Map<FloorNr, Integer> levels = null;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("origin".equals(name)) {
                origin = SLCoordinate2D.fromJson(reader);
            } else if ("micelloOrigin".equals(name)) {
                micelloOrigin = SLCoordinate2D.fromJson(reader);
            } else if ("rotation".equals(name)) {
                rotation = reader.getDoubleValue() * Math.PI / 180.0;
            } else if ("scale".equals(name)) {
                scale = reader.getDoubleValue();
            } else if ("levelIdsByFloorNr".equals(name)) {
                levels = new TreeMap<>();
                while (reader.nextToken() != JsonToken.END_OBJECT) {
                    FloorNr floorNr = new FloorNr(Integer.parseInt(reader.getCurrentName()));
                    reader.nextToken();
                    levels.put(floorNr, reader.getIntValue());
                }
            } else {
                reader.skipChildren();
            }
        }
        if (origin == null || micelloOrigin == null) {
            throw new SLMissingJsonFieldException("origin or micelloOrigin field is missing");
        }
        if (levels == null) {
            throw new SLMissingJsonFieldException("levelIdsByFloorNr field is missing");
        }
        return new MicelloTransformation(origin, micelloOrigin, rotation, scale, levels);
    }

    /**
     * Writes the fields only; the caller opens and closes the object.
     */
    public void writeJson(JsonStreamWriter writer) throws IOException {
        writer.writeObjectFieldStart("origin");
        origin.writeJson(writer);
        writer.writeEndObject();
        writer.writeObjectFieldStart("micelloOrigin");
        micelloOrigin.writeJson(writer);
        writer.writeEndObject();
        writer.writeDoubleField("rotation", rotation * 180.0 / Math.PI);
        writer.writeDoubleField("scale", scale);
        writer.writeObjectFieldStart("levelIdsByFloorNr");
        for (Map.Entry<FloorNr, Integer> entry : levelIdsByFloorNr.entrySet()) {
            writer.writeNumberField(entry.getKey().integerValue().toString(), entry.getValue());
        }
        writer.writeEndObject();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MicelloTransformation that = (MicelloTransformation) o;
        return Double.compare(rotation, that.rotation) == 0 && Double.compare(scale, that.scale) == 0
                && origin.equals(that.origin) && micelloOrigin.equals(that.micelloOrigin)
                && levelIdsByFloorNr.equals(that.levelIdsByFloorNr);
    }

    @Override
    public int hashCode() {
        int result = origin.hashCode();
        result = 31 * result + micelloOrigin.hashCode();
        result = 31 * result + levelIdsByFloorNr.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "MicelloTransformation [origin=" + origin + ", micelloOrigin=" + micelloOrigin + ", rotation=" + rotation
                + ", scale=" + scale + ", levelIdsByFloorNr=" + levelIdsByFloorNr + "]";
    }
}
