/*
 * Holds one sub map's id, type, availability, anchor status, geo anchor, sorted link ids and
 * optional path, and converts it to and from JSON through the nested builder. Reading goes field
 * by field through readField. validate then checks that the required fields arrived, and create
 * hands everything to the constructor, which copies the link ids into a new sorted set. Writing
 * goes through writeSubMapCore, which emits the fields in a fixed order and adds the path object
 * only when there is one. releasePath is the only method that acts on state after construction,
 * and it does so through the path object.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

/**
 * One sub map of a building map: the links of the network it covers, its type, its geo anchor and,
 * for subpaths, the path along those links. In JSON {"subMapId", "subMapType", "available",
 * "status", "latitude", "longitude", "rotation", "linkIds": [..], "path": {..}}.
 */
public class SubMapCore implements SubMapInfo, JsonModel {

    private final SubMapId id;
    private final SubMapType type;
    private final boolean available;
    private final Status status;
    private final double latitude;
    private final double longitude;
    private final double rotation;
    /**
     * Sorted, so sub graphs and the written file do not depend on hash order.
     */
    private final Set<LinkId> linkIds;
    /**
     * Only subpaths have one; null otherwise.
     */
    private final NetworkPath path;

    public SubMapCore(SubMapId id, SubMapType type, boolean available, Status status, double latitude, double longitude,
                      double rotation, Set<LinkId> linkIds, NetworkPath path) {
        this.id = id;
        this.type = type;
        this.available = available;
        this.status = status;
        this.latitude = latitude;
        this.longitude = longitude;
        this.rotation = rotation;
        // Copying into a new TreeSet means later changes to the caller's set do not reach this sub
        // map, and iteration follows the set's sort order. A null set throws here, which is why
        // the builder's validate requires linkIds.
        this.linkIds = new TreeSet<>(linkIds);
        this.path = path;
    }

    public SubMapId getId() {
        return id;
    }

    @Override
    public SubMapType getType() {
        return type;
    }

    @Override
    public boolean isAvailable() {
        return available;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public double getRotation() {
        return rotation;
    }

    public Set<LinkId> getLinkIds() {
        // This is the internal sorted set itself, not a copy, so changes made through it change
        // this sub map.
        return linkIds;
    }

    public NetworkPath getPath() {
        return path;
    }

    /**
     * Puts the path back on its original start and end positions before a new subpath map is built
     * on it. Without a path nothing happens.
     */
    public void releasePath() {
        if (path != null) {
            path.resetToOriginal();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        SubMapCore that = (SubMapCore) o;
        // Double.compare counts NaN as equal to NaN and 0.0 as different from -0.0, which == does
        // not. The path counts as equal only when both are null or both are present and equal.
        return id.equals(that.id) && type == that.type && available == that.available && status == that.status
                && Double.compare(latitude, that.latitude) == 0 && Double.compare(longitude, that.longitude) == 0
                && Double.compare(rotation, that.rotation) == 0 && linkIds.equals(that.linkIds)
                && (path == null ? that.path == null : path.equals(that.path));
    }

    @Override
    public int hashCode() {
        // Only id, type and link ids are hashed, all of which equals also compares, so equal
        // objects share a hash. Sub maps that differ only in anchor, status, availability or path
        // land in the same bucket.
        int result = id.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + linkIds.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "SubMapCore [id=" + id + ", type=" + type + ", available=" + available + ", status=" + status
                + ", linkIds=" + linkIds + ", path=" + path + "]";
    }

    /**
     * Reads one sub map object; subMapId, subMapType, latitude, longitude and linkIds are required.
     * A missing available or status means an available, valid sub map; a missing rotation is 0.
     */
    public static class SubMapCoreBuilder extends JsonCodec<SubMapCore> {
        private SubMapId id = null;
        private SubMapType type = null;
        private boolean available = true;
        private Status status = Status.VALID;
        /**
         * Latitude and longitude are boxed so validate can tell a missing field from a real 0.0.
         * Rotation stays primitive because 0 is its accepted default.
         */
        private Double latitude = null;
        private Double longitude = null;
        private double rotation = 0.0;
        private Set<LinkId> linkIds = null;
        private NetworkPath path = null;

        @Override
        public SubMapCore create() {
            // This relies on validate having passed: a null latitude or longitude fails when
            // unboxed for the constructor, and a null linkIds fails in the TreeSet copy.
            return new SubMapCore(id, type, available, status, latitude, longitude, rotation, linkIds, path);
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // The checks run in this order and stop at the first failure. For example, a document
            // lacking both subMapId and latitude reports only the subMapId message.
            if (id == null) {
                throw new SLMissingJsonFieldException("subMapId field is missing");
            }
            if (type == null) {
                throw new SLMissingJsonFieldException("subMapType field is missing");
            }
            if (latitude == null || longitude == null) {
                throw new SLMissingJsonFieldException("latitude or longitude field is missing");
            }
            if (linkIds == null) {
                throw new SLMissingJsonFieldException("linkIds field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            // Returns true when the field was consumed here. Any other name returns false, and its
            // value is not read here.
            if ("subMapId".equals(field)) {
                id = new SubMapId(reader.readString());
            } else if ("subMapType".equals(field)) {
                try {
                    type = SubMapType.fromString(reader.readString());
                } catch (IllegalArgumentException e) {
                    // A type name that SubMapType.fromString rejects becomes an
                    // SLJsonProcessingException carrying the text of the reader's current token.
                    throw new SLJsonProcessingException("Unknown sub map type " + reader.getText());
                }
            } else if ("available".equals(field)) {
                available = reader.getBooleanValue();
            } else if ("status".equals(field)) {
                // valueOf matches the exact constant name, so "valid" in lower case throws
                // IllegalArgumentException, and that exception leaves readField unchanged.
                status = Status.valueOf(reader.readString());
            } else if ("latitude".equals(field)) {
                latitude = reader.readDouble();
            } else if ("longitude".equals(field)) {
                longitude = reader.readDouble();
            } else if ("rotation".equals(field)) {
                rotation = reader.readDouble();
            } else if ("linkIds".equals(field)) {
                // Each linkIds field starts a fresh set, so a repeated field replaces the earlier
                // one, and duplicate ids in the array collapse into one entry. An empty array
                // gives an empty set, which validate accepts.
                linkIds = new TreeSet<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    linkIds.add(new LinkId(reader.readInt()));
                }
            } else if ("path".equals(field)) {
                path = NetworkPath.fromJson(reader);
            } else {
                return false;
            }
            return true;
        }

        @Override
        public JsonCodec<SubMapCore> newParser() {
            return new SubMapCoreBuilder();
        }

        /**
         * Writes the fields only; the caller opens and closes the object.
         */
        public void writeSubMapCore(JsonStreamWriter writer, SubMapCore subMapCore) throws IOException {
            // The field names match those readField accepts, so this builder can read its own
            // output back. available and status are written every time, even though reading would
            // default them when missing.
            writer.writeStringField("subMapId", subMapCore.id.getId());
            writer.writeStringField("subMapType", subMapCore.type.name());
            writer.writeBooleanField("available", subMapCore.available);
            writer.writeStringField("status", subMapCore.status.name());
            writer.writeDoubleField("latitude", subMapCore.latitude);
            writer.writeDoubleField("longitude", subMapCore.longitude);
            writer.writeDoubleField("rotation", subMapCore.rotation);
            writer.writeArrayFieldStart("linkIds");
            // Ids come out in the set's sort order, so the written array does not depend on the
            // order in which links were added.
            for (LinkId linkId : subMapCore.linkIds) {
                writer.writeInt(linkId.getValue());
            }
            writer.writeEndArray();
            // For a sub map without a path, no path field is written at all, and reading that back
            // leaves path null.
            if (subMapCore.path != null) {
                writer.writeObjectFieldStart("path");
                subMapCore.path.writeJson(writer);
                writer.writeEndObject();
            }
        }

        @Override
        public void writeFields(JsonStreamWriter writer, SubMapCore subMapCore) throws IOException {
            // Delegates, so writing through JsonCodec and calling writeSubMapCore directly produce
            // the same fields.
            writeSubMapCore(writer, subMapCore);
        }
    }
}
