/*
 * Wraps a list of beacon placement suggestions and converts it to and from a JSON object whose
 * single field is placements. The codec builds a new list whose entries are each read by a fresh
 * SuggestedBeaconPlacementInfoJsonAdapter. validate insists that the field was present, and create
 * passes the list to the constructor. Writing walks the same list and hands each entry to that
 * adapter.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The places where a map suggests putting beacons. In JSON {"placements": [{..}, ..]}, each entry a
 * SuggestedBeaconPlacementInfo.
 */
public class SuggestedBeaconPlacements implements JsonModel {

    private final List<SuggestedBeaconPlacementInfo> placements;

    public SuggestedBeaconPlacements() {
        // Starts with an empty, growable list.
        this(new ArrayList<SuggestedBeaconPlacementInfo>());
    }

    public SuggestedBeaconPlacements(List<SuggestedBeaconPlacementInfo> placements) {
        // The given list is kept as it is, without a copy, so the caller and this object share it.
        this.placements = placements;
    }

    public boolean isEmpty() {
        return placements.isEmpty();
    }

    @Override
    public boolean equals(Object o) {
        // Uses instanceof rather than a class check, so any subclass instance holding an equal
        // list also compares equal.
        return o instanceof SuggestedBeaconPlacements && placements.equals(((SuggestedBeaconPlacements) o).placements);
    }

    @Override
    public int hashCode() {
        return placements.hashCode();
    }

    @Override
    public String toString() {
        return "SuggestedBeaconPlacements " + placements;
    }

    public static class SuggestedBeaconPlacementsCodec extends JsonCodec<SuggestedBeaconPlacements> {
        private List<SuggestedBeaconPlacementInfo> placements = null;

        @Override
        public SuggestedBeaconPlacements create() {
            return new SuggestedBeaconPlacements(placements);
        }

        @Override
        public void validate() throws SLMissingJsonFieldException {
            // Only a missing field fails. {"placements": []} passes and gives an object whose
            // isEmpty returns true.
            if (placements == null) {
                throw new SLMissingJsonFieldException("placements field is missing");
            }
        }

        @Override
        public boolean readField(String field, JsonReader reader) throws IOException, SLIndoorLocationException, SLIncompatibleVersionException {
            if ("placements".equals(field)) {
                // Each placements field starts a new list, so a repeated field replaces the
                // earlier one. The loop steps onto each element before the adapter reads it, and
                // it stops on END_ARRAY.
                placements = new ArrayList<>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    placements.add((SuggestedBeaconPlacementInfo) new SuggestedBeaconPlacementInfo.SuggestedBeaconPlacementInfoJsonAdapter().readObject(reader));
                }
                return true;
            }
            // Any other field name is left unread and reported with false.
            return false;
        }

        @Override
        public JsonCodec<SuggestedBeaconPlacements> newParser() {
            return new SuggestedBeaconPlacementsCodec();
        }

        /**
         * Writes the fields only; the caller opens and closes the object.
         */
        public void writeSuggestedBeaconPlacements(JsonStreamWriter writer, SuggestedBeaconPlacements suggestedBeaconPlacements) throws IOException {
            writer.writeArrayFieldStart("placements");
            for (SuggestedBeaconPlacementInfo info : suggestedBeaconPlacements.placements) {
                // Each entry is written by a new adapter through writeItem, inside the array
                // opened above.
                new SuggestedBeaconPlacementInfo.SuggestedBeaconPlacementInfoJsonAdapter().writeItem(writer, info);
            }
            writer.writeEndArray();
        }

        @Override
        public void writeFields(JsonStreamWriter writer, SuggestedBeaconPlacements suggestedBeaconPlacements) throws IOException {
            writeSuggestedBeaconPlacements(writer, suggestedBeaconPlacements);
        }
    }
}
