/*
 * Holds an immutable point of the venue network and converts it to and from JSON. fromJson and
 * writeJson mirror each other except that z is optional: the reader defaults it to 0 and the
 * writer emits it only in extended mode. distanceTo and headingTo work in the x/y plane only and
 * ignore z and floor. getLocation drops z to give a per-floor local coordinate.
 */
package com.galtanor.slutilities.type;

import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.obfuscated.JsonStreamWriter;

import java.io.IOException;

/**
 * A point of the venue network: local x/y in meters, elevation z and floor. In JSON
 * {"x": .., "y": .., "z": .., "floorNr": ..}.
 */
public class SLNetworkCoordinate {
    private final double x;
    private final double y;
    private final double z;
    private final FloorNr floorNr;

    public SLNetworkCoordinate(double x, double y, double z, FloorNr floorNr) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.floorNr = floorNr;
    }

    public SLNetworkCoordinate(SLNetworkCoordinate other) {
        this(other.x, other.y, other.z, other.floorNr);
    }

    public SLNetworkCoordinate(SLLocalCoordinate location, double z) {
        this(location.getX(), location.getY(), z, location.getFloorNr());
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /**
     * getElevation returns the same field as getZ, and getFloor the same as getFloorNr.
     */
    public double getElevation() {
        return z;
    }

    public FloorNr getFloorNr() {
        return floorNr;
    }

    public FloorNr getFloor() {
        return floorNr;
    }

    public SLLocalCoordinate getLocation() {
        return new SLLocalCoordinate(x, y, floorNr);
    }

    /**
     * Horizontal distance in meters.
     */
    public double distanceTo(SLNetworkCoordinate other) {
        // Example: from (0,0) to (3,4) gives hypot(3,4) = 5, even when the points lie on different
        // floors.
        return Math.hypot(other.x - x, other.y - y);
    }

    /**
     * Direction to the other point in radians, atan2 of the x and y offsets.
     */
    public double headingTo(SLNetworkCoordinate other) {
        // atan2 takes y first, so the angle runs from the +x axis toward +y, between -pi and pi;
        // example: from (0,0) to (0,1) gives pi/2.
        return Math.atan2(other.y - y, other.x - x);
    }

    public double angleTo(SLNetworkCoordinate other) {
        return headingTo(other);
    }

    public static SLNetworkCoordinate fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        Double x = null;
        Double y = null;
        // z starts at 0 rather than null, so a document without z, as the non-extended writeJson
        // produces, still parses.
        double z = 0.0;
        FloorNr floorNr = null;
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            String name = reader.getCurrentName();
            reader.nextToken();
            if ("x".equals(name)) {
                x = reader.getDoubleValue();
            } else if ("y".equals(name)) {
                y = reader.getDoubleValue();
            } else if ("z".equals(name)) {
                z = reader.getDoubleValue();
            } else if ("floorNr".equals(name)) {
                floorNr = new FloorNr(reader.getIntValue());
            } else {
                reader.skipChildren();
            }
        }
        if (x == null || y == null || floorNr == null) {
            throw new SLMissingJsonFieldException("x, y or floorNr field is missing");
        }
        return new SLNetworkCoordinate(x, y, z, floorNr);
    }

    /**
     * Writes only the fields; the elevation z only when extended, and fromJson reads a missing z
     * as 0.
     */
    public void writeJson(JsonStreamWriter writer, boolean extended) throws IOException {
        writer.writeDoubleField("x", x);
        writer.writeDoubleField("y", y);
        if (extended) {
            writer.writeDoubleField("z", z);
        }
        writer.writeNumberField("floorNr", floorNr.integerValue());
    }

    @Override
    public boolean equals(Object obj) {
        // Requires the exact same class, so an SLNetworkPose never equals a plain
        // SLNetworkCoordinate at the same point; two poses compare by position and floor only.
        if (obj == null || obj.getClass() != getClass()) {
            return false;
        }
        SLNetworkCoordinate other = (SLNetworkCoordinate) obj;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, consistent
        // with Double.hashCode in hashCode.
        return Double.compare(x, other.x) == 0 && Double.compare(y, other.y) == 0
                && Double.compare(z, other.z) == 0 && floorNr.equals(other.floorNr);
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(x);
        result = 31 * result + Double.hashCode(y);
        result = 31 * result + Double.hashCode(z);
        return 31 * result + floorNr.hashCode();
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ", floor " + floorNr + ")";
    }
}
