/*
 * Holds a route as an ordered list of link ids with optional start and end positions, and reads
 * and writes it as JSON. The constructor keeps the caller's position objects as the working start
 * and end, and stores copies of them as originals. resetToOriginal can therefore restore the
 * positions after they have been changed in place. Equality and hashing look only at the link
 * sequence and the working positions.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A path over the network map given as a sequence of link ids with optional start and end positions.
 **/
public class NetworkPath {
    protected List<LinkId> linkIdSequence;
    protected NetPosition startPosition;
    protected NetPosition endPosition;
    /**
     * The originals are copies taken at construction; resetToOriginal restores from them, and
     * equals and hashCode ignore them.
     */
    protected NetPosition originalStartPosition;
    protected NetPosition originalEndPosition;

    /**
     * @param linkIdSequence the ordered list of linkIds on the path
     * @param startPosition  position on the first link of the path
     * @param endPosition    position on the last link of the path
     */
    public NetworkPath(List<LinkId> linkIdSequence, NetPosition startPosition, NetPosition endPosition) {
        this.linkIdSequence = linkIdSequence;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        // Copies are taken here so that later in-place changes to the caller's start and end
        // objects, which remain the working positions, leave the originals intact.
        this.originalStartPosition = startPosition != null ? new NetPosition(startPosition) : null;
        this.originalEndPosition = endPosition != null ? new NetPosition(endPosition) : null;

    }

    public void resetToOriginal() {
        // Restores fresh copies, so changing the restored positions does not alter the originals
        // and a reset can be repeated.
        startPosition = originalStartPosition != null ? new NetPosition(originalStartPosition) : null;
        endPosition = originalEndPosition != null ? new NetPosition(originalEndPosition) : null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Hashes the same three fields that equals compares, keeping the two consistent.
        result = prime * result + ((endPosition == null) ? 0 : endPosition.hashCode());
        result = prime * result + ((linkIdSequence == null) ? 0 : linkIdSequence.hashCode());
        result = prime * result + ((startPosition == null) ? 0 : startPosition.hashCode());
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

        NetworkPath other = (NetworkPath) obj;

        if (endPosition == null) {
            if (other.endPosition != null) {
                return false;
            }
        } else if (!endPosition.equals(other.endPosition)) {
            return false;
        }
        if (linkIdSequence == null) {
            if (other.linkIdSequence != null) {
                return false;
            }
        } else if (!linkIdSequence.equals(other.linkIdSequence)) {
            return false;
        }
        if (startPosition == null) {
            if (other.startPosition != null) {
                return false;
            }
        } else if (!startPosition.equals(other.startPosition)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "NetworkPath [linkIdSequence=" + linkIdSequence + ", startPosition=" + startPosition + ", endPosition="
                + endPosition + ", originalStartPosition=" + originalStartPosition + ", originalEndPosition="
                + originalEndPosition + "]";
    }

    // Json parsing

    public static NetworkPath fromJson(JsonReader reader) throws IOException, SLJsonProcessingException {
        // Counts top-level fields; reaching the 1001st aborts with SLJsonProcessingException.
        int maxAllowedParsingLoops = 1000;
        int count = 0;

        List<LinkId> linkIds = null;
        NetPosition startPosition = null;
        NetPosition endPosition = null;

        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (count++ >= maxAllowedParsingLoops) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String name = reader.currentName();
            // Moves from the field name to its value, which the branches below then read.
            reader.nextToken();

            if ("startPosition".equals(name)) {
                startPosition = NetPosition.fromJson(reader);
            } else if ("endPosition".equals(name)) {
                endPosition = NetPosition.fromJson(reader);
            } else if ("linkIdSequence".equals(name)) {
                linkIds = new ArrayList<LinkId>();
                // Reads ints until the array closes, turning each into a LinkId in order.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    LinkId linkId = new LinkId(reader.readInt());
                    linkIds.add(linkId);
                }
            } else if (reader.currentToken() != null) {
                // Unknown fields are skipped, so extra fields do not stop parsing.
                reader.skipValue();
            }
        }

        // Only linkIdSequence is required; missing positions stay null.
        if (linkIds == null) {
            throw new SLMissingJsonFieldException("linkIdSequence object is missing");
        }
        return new NetworkPath(linkIds, startPosition, endPosition);
    }

    public void writeJson(JsonStreamWriter w) throws JsonWriteException, IOException {
        // Writes fields into an object the caller has already opened; null positions are omitted,
        // and fromJson reads that back as null.
        w.beginArray("linkIdSequence");
        for (LinkId linkId : linkIdSequence) {
            w.writeInt(linkId.getValue());
        }
        w.endArray();

        if (startPosition != null) {
            w.beginObject("startPosition");
            startPosition.writeJson(w);
            w.endObject();
        }

        if (endPosition != null) {
            w.beginObject("endPosition");
            endPosition.writeJson(w);
            w.endObject();
        }
    }
}
