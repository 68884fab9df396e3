/*
 * Holds a node's id, coordinate and type, with value equality over all three and reading and
 * writing as JSON. The copy constructor duplicates the coordinate but shares the id and the enum
 * type. fromJson and writeJson use the same field names, so a written node reads back.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLNetworkCoordinate;

import java.io.IOException;

/**
 * A node core holds information about the coordinates, a nodeId and a nodeType
 **/
public class NodeCore {
    protected NodeId nodeId;
    protected SLNetworkCoordinate position;
    protected NodeType type;

    public NodeCore(NodeId nodeId, SLNetworkCoordinate position, NodeType type) {
        this.nodeId = nodeId;
        this.position = position;
        this.type = type;
    }

    public NodeCore(NodeCore src) {
        // Only the position is copied; NodeId holds a final int and type is an enum constant.
        this(src.nodeId, new SLNetworkCoordinate(src.position), src.type);
    }

    @Override
    public String toString() {
        return "NodeCore [nodeId=" + nodeId + ", position=" + position + ", type=" + type + "]";
    }

    public NodeId getNodeId() {
        return nodeId;
    }

    public SLNetworkCoordinate getPosition() {
        return position;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((nodeId == null) ? 0 : nodeId.hashCode());
        result = prime * result + ((position == null) ? 0 : position.hashCode());
        result = prime * result + ((type == null) ? 0 : type.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        NodeCore other = (NodeCore) obj;
        if (nodeId == null) {
            if (other.nodeId != null) {
                return false;
            }
        } else if (!nodeId.equals(other.nodeId)) {
            return false;
        }
        if (position == null) {
            if (other.position != null) {
                return false;
            }
        } else if (!position.equals(other.position)) {
            return false;
        }
        // type is an enum, so comparing identity is enough.
        if (type != other.type) {
            return false;
        }
        return true;
    }

    // Json parsing

    public static NodeCore fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        int maxAllowedParsingLoops = 1000;
        int count = 0;

        NodeId nodeId = null;
        SLNetworkCoordinate position = null;
        NodeType nodeType = null;

        // Reads fields until the object closes; unknown fields are skipped, and more than 1000
        // fields aborts parsing.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (count++ >= maxAllowedParsingLoops) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String name = reader.currentName();
            reader.nextToken();

            if ("nodeId".equals(name)) {
                nodeId = new NodeId(reader.readInt());
            } else if ("position".equals(name)) {
                position = SLNetworkCoordinate.fromJson(reader);
            } else if ("type".equals(name)) {
                // NodeType.fromName throws IllegalArgumentException for an unrecognised name
                // instead of returning null.
                nodeType = NodeType.fromName(reader.readString());
            } else if (reader.currentToken() != null) {
                reader.skipValue();
            }
        }

        // nodeId, position and type are all required, and each missing one throws
        // SLMissingJsonFieldException.
        if (nodeId == null) {
            throw new SLMissingJsonFieldException("nodeId object is missing");
        }
        if (position == null) {
            throw new SLMissingJsonFieldException("position field is missing");
        }
        if (nodeType == null) {
            throw new SLMissingJsonFieldException("type field is missing");
        }
        return new NodeCore(nodeId, position, nodeType);
    }

    /**
     * Writes into an object the caller has already opened; extended is only forwarded to the
     * position's writer.
     */
    public void writeJson(JsonStreamWriter w, boolean extended) throws JsonWriteException, IOException {

        w.writeField("nodeId", nodeId.getValue());
        w.beginObject("position");
        position.writeJson(w, extended);
        w.endObject();

        // type.toString() is the enum constant's name, which NodeType.fromName accepts, so
        // fromJson can read the output.
        w.writeField("type", type.toString());
    }

}
