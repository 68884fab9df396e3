/*
 * Holds the id, end node ids, width and type of one network link, with value equality and hashing,
 * ordering by link id, and JSON reading and writing. fromJson collects the fields of one JSON
 * object into locals, checks that each one is present, and only then builds the instance.
 * writeJson emits the same field names, so its output can be read back. The copy constructor lets
 * a subclass such as NetworkLink start from an existing core.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

// Basic representation of a link in the network
public class LinkCore implements Comparable {

    /**
     * The id of the link.
     */
    protected LinkId linkId;

    /**
     * The start node id.
     */
    protected NodeId startNodeId;

    /**
     * The end node id.
     */
    protected NodeId endNodeId;

    /**
     * The width of the link.
     */
    protected double width;

    /**
     * The type of the link.
     */
    protected LinkType type;


    public LinkCore(LinkId linkId, NodeId startNodeId, NodeId endNodeId, double width, LinkType type) {
        this.linkId = linkId;
        this.startNodeId = startNodeId;
        this.endNodeId = endNodeId;
        this.width = width;
        this.type = type;
    }

    /**
     * Copies field by field, so the id objects and the type are shared with the source rather than
     * duplicated.
     */
    public LinkCore(LinkCore core) {
        this(core.linkId, core.startNodeId, core.endNodeId, core.width, core.type);
    }

    /**
     * Gets the link id.
     * 
     * @return the id of the link
     */
    public LinkId getLinkId() {
        return linkId;
    }

    /**
     * Gets the start node id.
     * 
     * @return the id of the start node
     */
    public NodeId getStartNodeId() {
        return startNodeId;
    }

    /**
     * Gets the end node id.
     * 
     * @return the id of the end node
     */
    public NodeId getEndNodeId() {
        return endNodeId;
    }

    /**
     * Gets the link width.
     * 
     * @return the link width
     */
    public Double getWidth() {
        return width;
    }

    /**
     * Gets the type of the link.
     * 
     * @return the link type
     */
    public LinkType getType() {
        return type;
    }

    @Override
    public String toString() {
        String str = "";
        str += "Link: linkId = " + linkId;
        str += ", startNodeId = " + startNodeId;
        str += ", endNodeId = " + endNodeId;
        str += ", width = " + width;
        str += ", type = " + type;
        return str;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        LinkCore linkCore = (LinkCore) o;

        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the bit-based hash below.
        if (Double.compare(linkCore.width, width) != 0) {
            return false;
        }
        if (linkId != null ? !linkId.equals(linkCore.linkId) : linkCore.linkId != null) {
            return false;
        }
        if (startNodeId != null ? !startNodeId.equals(linkCore.startNodeId) : linkCore.startNodeId != null) {
            return false;
        }
        if (endNodeId != null ? !endNodeId.equals(linkCore.endNodeId) : linkCore.endNodeId != null) {
            return false;
        }
        // Enum constants are singletons, so comparing the type by identity is enough.
        return type == linkCore.type;

    }

    @Override
    public int hashCode() {
        // Combines the same fields that equals compares, with a null id contributing 0, so equal
        // links get equal hashes.
        int result = linkId != null ? linkId.hashCode() : 0;
        result = 31 * result + (startNodeId != null ? startNodeId.hashCode() : 0);
        result = 31 * result + (endNodeId != null ? endNodeId.hashCode() : 0);
        long temp = Double.doubleToLongBits(width);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (type != null ? type.hashCode() : 0);
        return result;
    }

    public int compareByLinkId(LinkCore o) {
        // Yields -1, 0 or 1 from the numeric id values; a null id on either side throws
        // NullPointerException.
        return getLinkId().compare(o.getLinkId());
    }

    /**
     * Expects the reader on the START_OBJECT of a link, where NetworkGraphCore.fromJson leaves it,
     * and consumes tokens up to the matching END_OBJECT; fields may come in any order, and a
     * repeated field keeps its last value.
     */
    public static LinkCore fromJson(final JsonReader reader) throws IOException, SLJsonProcessingException {
        int count = 0;
        LinkId linkId = null;
        NodeId startNodeId = null;
        NodeId endNodeId = null;
        Double width = null;
        LinkType type = null;

        final int maxAllowedParsingLoops = 1000;

        // Each pass reads a field name and then advances to its value; a 1001st field stops the
        // parse with an exception.
        while (reader.nextToken() != JsonToken.END_OBJECT) {

            if (count++ >= maxAllowedParsingLoops) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            final String name = reader.getCurrentName();
            reader.nextToken();

            if ("linkId".equals(name)) {
                linkId = new LinkId(reader.getIntValue());
            } else if ("startNodeId".equals(name)) {
                startNodeId = new NodeId(reader.getIntValue());
            } else if ("endNodeId".equals(name)) {
                endNodeId = new NodeId(reader.getIntValue());
            } else if ("width".equals(name)) {
                width = reader.getDoubleValue();
            } else if ("type".equals(name)) {
                // fromLabel matches case-insensitively, so "stairs" gives STAIRS, and an unknown
                // label throws IllegalArgumentException.
                type = LinkType.fromLabel(reader.getText());
            } else {
                // Unknown fields are handed to skipChildren and otherwise ignored, so extra data
                // does not fail the parse.
                if (reader.getCurrentToken() != null) {
                    reader.skipChildren();
                }
            }

        }

        // All five fields are required; when several are absent, the first missing one in this
        // order names the exception.
        if (linkId == null) {
            throw new SLMissingJsonFieldException("linkId object is missing");
        }
        if (startNodeId == null) {
            throw new SLMissingJsonFieldException("startNodeId field is missing");
        }
        if (endNodeId == null) {
            throw new SLMissingJsonFieldException("endNodeId field is missing");
        }
        if (width == null) {
            throw new SLMissingJsonFieldException("width field is missing");
        }
        if (type == null) {
            throw new SLMissingJsonFieldException("type field is missing");
        }

        return new LinkCore(linkId, startNodeId, endNodeId, width, type);
    }

    /**
     * Writes only the fields, so the caller opens and closes the enclosing object. Enum toString
     * gives the constant name, which equals the label for each LinkType, so fromJson reads the
     * type back.
     */
    public void writeJson(JsonStreamWriter writer) throws JsonWriteException, IOException {
        writer.writeIntField("linkId", linkId.toInteger());
        writer.writeIntField("startNodeId", startNodeId.getValue());
        writer.writeIntField("endNodeId", endNodeId.getValue());
        writer.writeDoubleField("width", width);
        writer.writeStringField("type", type.toString());
    }

    @Override
    public int compareTo(final Object o) {
        // Orders links by id alone; passing anything but a LinkCore throws ClassCastException.
        return compareByLinkId((LinkCore) o);
    }
}
