/*
 * Describes a point in the network as a link id plus a distance along that link, mutable through
 * setters and convertible to and from JSON. Equality and hashing use both fields. copy, clone and
 * the copy constructor each produce a new instance that shares the same LinkId.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

// A network position (linkId + distance)
public class NetPosition {

    /**
     * the link id
     */
    private LinkId linkId;
    
    /**
     * distance
     */
    private double distance;
    
    
    public NetPosition(NetPosition np) {
        this.linkId = np.linkId;
        this.distance = np.distance;
    }


    public NetPosition(LinkId linkId, double distance) {
        this.linkId = linkId;
        this.distance = distance;
    }

    /**
     * Shares the LinkId, whose value is final; the copy and the original still change
     * independently through their setters.
     */
    public NetPosition copy() {
        return new NetPosition(linkId, distance);
    }

    /**
     * Uses the bit pattern of distance, consistent with equals. Changing either field through a
     * setter changes the hash, so an instance must not be mutated while it is a key in a
     * hash-based collection.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        long temp;
        temp = Double.doubleToLongBits(distance);
        result = prime * result + (int) (temp ^ (temp >>> 32));
        result = prime * result + ((linkId == null) ? 0 : linkId.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NetPosition other = (NetPosition) obj;
        if (Double.doubleToLongBits(distance) != Double.doubleToLongBits(other.distance))
            return false;
        if (linkId == null) {
            if (other.linkId != null)
                return false;
        } else if (!linkId.equals(other.linkId))
            return false;
        return true;
    }


    @Override
    public String toString() {
        return "NetPos: linkId = " + linkId + ", distance = " + distance;
    }

    public LinkId getLinkId() {
        return linkId;
    }


    public void setLinkId(LinkId linkId) {
        this.linkId = linkId;
    }


    public double getDistance() {
        return distance;
    }


    public void setDistance(double distance) {
        this.distance = distance;
    }

    /**
     * Reads one JSON object whose START_OBJECT is the current token, up to its END_OBJECT; unknown
     * fields are skipped, and at most 1000 fields are read.
     */
    public static NetPosition fromJson(final JsonReader reader) throws IOException, SLJsonProcessingException {
        int count = 0;
        LinkId linkId = null;
        Double distance = null;

        final int maxAllowedParsingLoops = 1000;

        while (reader.nextToken() != JsonToken.END_OBJECT) {

            if (count++ >= maxAllowedParsingLoops) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            final String name = reader.getCurrentName();
            reader.nextToken();

            if ("linkId".equals(name)) {
                linkId = new LinkId(reader.getIntValue());
            } else if ("distance".equals(name)) {
                distance = reader.getDoubleValue();
            } else {
                if (reader.getCurrentToken() != null) {
                    reader.skipChildren();
                }
            }

        }

        // When both fields are absent, only the missing linkId is reported.
        if (linkId == null) {
            throw new SLMissingJsonFieldException("linkId object is missing");
        } else if (distance == null) {
            throw new SLMissingJsonFieldException("distance field is missing");
        }

        return new NetPosition(linkId, distance);
    }

    /**
     * Emits only the two fields, under the names fromJson expects; the caller writes the enclosing
     * object.
     */
    public void writeJson(JsonStreamWriter writer) throws JsonWriteException, IOException {
        writer.writeIntField("linkId", linkId.toInteger());
        writer.writeDoubleField("distance", distance);
    }
    
    /**
     * Never throws CloneNotSupportedException, because it returns copy() instead of calling
     * Object.clone.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        return copy();
    }

}
