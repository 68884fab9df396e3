/*
 * Holds an immutable bitmap pixel position and reads it from a JSON object; x and y are both
 * required and unknown fields are skipped.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;

import java.io.IOException;

/**
 * A point on a floor bitmap in pixels; in JSON {"x": .., "y": ..}.
 */
public class SLPixelPoint2D {
    private final double x;
    private final double y;

    public SLPixelPoint2D(double x, double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public static SLPixelPoint2D fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double x = null;
        Double y = null;
        // Loops over name/value pairs until the closing brace; skipChildren steps past an unknown
        // field's value, including any nested object or array.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else {
                reader.skipChildren();
            }
        }
        if (x == null || y == null) {
            throw new SLMissingJsonFieldException("x or y field is missing");
        }
        return new SLPixelPoint2D(x, y);
    }

    @Override
    public boolean equals(Object obj) {
        // Unlike the exact class check in SLNetworkCoordinate, instanceof also accepts subclasses;
        // Double.compare treats NaN as equal to NaN.
        return obj instanceof SLPixelPoint2D && Double.compare(x, ((SLPixelPoint2D) obj).x) == 0
                && Double.compare(y, ((SLPixelPoint2D) obj).y) == 0;
    }

    @Override
    public int hashCode() {
        // Weights x by 31, so swapping x and y usually changes the hash.
        return 31 * Double.hashCode(x) + Double.hashCode(y);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ")";
    }
}
