package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.GeoCoordinate2D;
import com.galtanor.slutilities.type.LocalCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

// Georeference of the network coordinate system: a geographic origin, an orientation and a scale,
// used to convert between local tangent plane coordinates and geographic coordinates.
public class GeoReference {

    /**
     * Earth radius (in meters) used for the tangent plane approximation.
     */
    private static final double GEOID_RADIUS = 6.3674446571225E06;

    /**
     * Location chosen as origin of the network coordinate system.
     */
    private SLCoordinate2D networkLocation;

    /**
     * Orientation of the network coordinate system, in radians.
     */
    private double networkOrientation;

    /**
     * Scale of the network coordinate system.
     */
    private double networkScale;

    /**
     * Creates a copy of a georeference object.
     *
     * @param g a georeference object
     */
    public GeoReference(GeoReference g) {
        this(new SLCoordinate2D(g.networkLocation), g.networkOrientation, g.networkScale);
    }

    /**
     * Creates a georeference from a geo coordinate, an orientation and a scale.
     *
     * @param networkLocation      the geo coordinate
     * @param networkOrientation   the orientation in radians
     * @param networkScale         the scale of the network coordinate system
     */
    public GeoReference(final SLCoordinate2D networkLocation, double networkOrientation, double networkScale) {
        this.networkLocation = new SLCoordinate2D(networkLocation);
        this.networkOrientation = networkOrientation;
        this.networkScale = networkScale;
    }

    /**
     * Returns the stored instance itself, not a new one, so changes made through it alter this
     * georeference.
     */
    public SLCoordinate2D getNetworkLocation() {
        return networkLocation;
    }

    /**
     * networkLocation is passed where a GeoCoordinate2D is expected. The floor number of the input
     * is carried to the result unchanged.
     */
    public SLCoordinate3D localToGeo(final SLLocalCoordinate localCoordinate) {
        return localToGeo3D(localCoordinate, networkLocation, networkOrientation, networkScale);
    }

    // Converts a local quasi-cartesian coordinate on the local Earth tangent plane into a geographic coordinate, using the geo-referenced Geo coordinate.
    public static GeoCoordinate2D localToGeoCoordinate(final LocalCoordinate2D localCoordinate, final GeoCoordinate2D geoCoordinate2D,
            final double geoAngle, final double geoFactor) {
        // Scale a copy of the coordinate and rotate it back by the referenced orientation
        LocalCoordinate2D locToGeoRotated = localCoordinate.copy().scale(geoFactor).rotate(-geoAngle);

        // Local X is the north offset in meters. Dividing by the radius gives radians, and 180/π
        // turns them into degrees. Example: X = 1000 m gives 1000 / 6367444.66 ≈ 1.5705e-4 rad ≈
        // 0.0090 degrees of latitude.
        double latitude = geoCoordinate2D.getLatitude() + 180 / Math.PI * locToGeoRotated.getX() / GEOID_RADIUS;
        // Local Y maps to longitude with a minus sign, so a positive Y lowers the longitude.
        // Dividing by the cosine of the reference latitude makes degrees wider away from the
        // equator. At 60 degrees the cosine is 0.5, so 1000 m becomes about 0.018 degrees. Near
        // ±90 degrees the result grows without bound.
        double longitude = geoCoordinate2D.getLongitude() - 180 / Math.PI * locToGeoRotated.getY() / (GEOID_RADIUS * Math.cos(Math.PI * geoCoordinate2D.getLatitude() / 180));

        return new GeoCoordinate2D(latitude, longitude);
    }

    public static SLCoordinate3D localToGeo3D(final SLLocalCoordinate localCoordinate, final GeoCoordinate2D geoCoordinate2D, final double geoAngle,
            final double geoFactor) {
        GeoCoordinate2D geoCoordinate = localToGeoCoordinate(localCoordinate, geoCoordinate2D, geoAngle, geoFactor);
        return new SLCoordinate3D(geoCoordinate.getLatitude(), geoCoordinate.getLongitude(), localCoordinate.getFloorNr());
    }

    public SLLocalCoordinate geoToLocal(final SLCoordinate3D geoCoordinate) {
        return geoToLocal3D(geoCoordinate, networkLocation, networkOrientation, networkScale);
    }

    // Converts a geographic coordinate into a local quasi-cartesian coordinate on the local Earth tangent plane, using the geo-referenced Geo coordinate.
    public static LocalCoordinate2D geoToLocalCoordinate(final GeoCoordinate2D g, final GeoCoordinate2D geoCoordinate2D, final double geoAngle,
            final double geoFactor) {
        // This is the inverse of localToGeoCoordinate. The north offset in meters, named deltaY,
        // becomes the first (X) component of the result, because latitude is read from X there.
        double deltaY =                      Math.PI * (g.getLatitude() - geoCoordinate2D.getLatitude()) / 180.0 * GeoReference.GEOID_RADIUS;
        // This uses the cosine of the reference latitude, not that of g, so the two conversions
        // undo each other for the same reference. Rotation and uniform scaling commute, so
        // rotating and then dividing by geoFactor reverses scale-then-rotate. A geoFactor of zero
        // gives infinite components.
        double deltaX = -Math.PI * (g.getLongitude() - geoCoordinate2D.getLongitude()) / 180.0 * GEOID_RADIUS * Math.cos(Math.PI * geoCoordinate2D.getLatitude() / 180);
        // Rotate by the referenced orientation and apply the inverse scale
        return new LocalCoordinate2D(deltaY, deltaX).rotate(geoAngle).scale(1 / geoFactor);
    }

    public static SLLocalCoordinate geoToLocal3D(final SLCoordinate3D recWgs84Pos, final GeoCoordinate2D geoCoordinate2D, final double geoAngle,
            final double geoFactor) {
        LocalCoordinate2D localCoordinate = geoToLocalCoordinate(recWgs84Pos.getCoordinate2D(), geoCoordinate2D, geoAngle, geoFactor);
        return new SLLocalCoordinate(localCoordinate, recWgs84Pos.getFloorNr());
    }

    // Approximate distance in meters between two geographic coordinates, using the tangent plane approximation.
    public static double distanceBetween(GeoCoordinate2D fromWgs84Pos, GeoCoordinate2D toWgs84Pos) {
        // toWgs84Pos serves as the reference, so its latitude sets the east-west scale, and
        // swapping the arguments can change the result slightly. Example: a latitude difference of
        // 0.001 degrees gives about 111.1 m.
        return geoToLocalCoordinate(fromWgs84Pos, toWgs84Pos, 0.0, 1.0).length();
    }

    /**
     * The difference is not wrapped, so it can fall outside [-π, π].
     */
    public double orientationDelta(double deviceHeadingRad) {
        return networkOrientation - deviceHeadingRad;
    }

    public double relativeOrientation(double worldBearingInRad) {
        return networkOrientation - worldBearingInRad;
    }

    @Override
    public String toString() {
        return "GeoRef{" + "networkLocation=" + networkLocation + ", networkOrientation=" + networkOrientation + ", networkScale=" + networkScale + '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        GeoReference that = (GeoReference) o;

        if (Double.compare(that.networkOrientation, networkOrientation) != 0) {
            return false;
        }
        if (Double.compare(that.networkScale, networkScale) != 0) {
            return false;
        }
        return networkLocation != null ? networkLocation.equals(that.networkLocation) : that.networkLocation == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = networkLocation != null ? networkLocation.hashCode() : 0;
        temp = Double.doubleToLongBits(networkOrientation);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(networkScale);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }


    /**
     * Reads the fields of one JSON object, in any order, up to its END_OBJECT. Orientation is in
     * degrees in JSON and in radians here. Location and orientation are required; scale defaults
     * to 1.0.
     */
    public static GeoReference fromJson(final JsonReader reader) throws IOException, SLJsonProcessingException {
        int count = 0;
        SLCoordinate2D networkLocation = null;
        Double networkOrientation = null;
        Double networkScale = null;

        // Bounds the loop at 1000 fields, so input that never yields END_OBJECT still ends with an
        // exception.
        final int maxAllowedParsingLoops = 1000;

        while (reader.nextToken() != JsonToken.END_OBJECT) {

            if (count++ >= maxAllowedParsingLoops) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            final String name = reader.getCurrentName();
            reader.nextToken();

            if ("networkOrientation".equals(name)) {
                // Converts degrees to radians: 90 becomes about 1.5708.
                networkOrientation = reader.getDoubleValue() * Math.PI / 180.0;
            } else if ("networkLocation".equals(name)) {
                networkLocation = SLCoordinate2D.fromJson(reader);
            } else if ("networkScale".equals(name)) {
                networkScale = reader.getDoubleValue();
            } else {
                // An unknown field is skipped together with its nested content, so the next token
                // read is the following field name.
                if (reader.getCurrentToken() != null) {
                    reader.skipChildren();
                }
            }

        }

        if (networkOrientation == null) {
            throw new SLMissingJsonFieldException("networkOrientation object is missing");
        }
        if (networkLocation == null) {
            throw new SLMissingJsonFieldException("networkLocation field is missing");
        }
        if (networkScale == null) {
            networkScale = 1.0;
        }

        return new GeoReference(networkLocation, networkOrientation, networkScale);
    }

    /**
     * Writes only the fields; the caller writes the enclosing braces. Orientation is converted
     * back to degrees so that fromJson reads the same value. The raw newlines affect layout only.
     */
    public void writeJson(JsonStreamWriter writer) throws JsonWriteException, IOException {
        writer.writeRaw("\n");
        writer.writeDoubleField("networkOrientation", networkOrientation * 180 / Math.PI);
        writer.writeRaw("\n");
        writer.writeObjectFieldStart("networkLocation");
        networkLocation.writeJson(writer);
        writer.writeEndObject();
        writer.writeRaw("\n");
        writer.writeDoubleField("networkScale", networkScale);
    }

}
