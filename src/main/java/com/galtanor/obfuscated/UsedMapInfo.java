/*
 * Records which map and submap were in use: the map info, submap id, submap type and submap name.
 * The nested UsedMapInfoAdapter converts each field to and from JSON. mapInfo goes through the
 * MapInfo type's own writeJson and fromJson. The submap id travels as the string from getId, and
 * the type as its name text. All four fields are required when parsing.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * This class stores information about the used map and submap.
 *
 */
public class UsedMapInfo implements JsonModel {

    /**
     * information about the map
     */
    private MapInfo mapInfo;

    /**
     * id of SubMap
     */
    private SubMapId subMapId;

    /**
     * type of SubMap
     */
    private SubMapType subMapType;

    /**
     * name of the subMap
     */
    private String subMapName;

    /**
     * Stores the references as given, without null checks. writeFields later dereferences mapInfo,
     * subMapId and subMapType.
     */
    public UsedMapInfo(MapInfo mapInfo, SubMapId subMapId, SubMapType subMapType, String subMapName) {
        this.mapInfo = mapInfo;
        this.subMapId = subMapId;
        this.subMapType = subMapType;
        this.subMapName = subMapName;
    }

    @Override
    public String toString() {
        return "UsedMapInfo [mapInfo=" + mapInfo + ", subMapId=" + subMapId + ", subMapType=" + subMapType
                + ", subMapName=" + subMapName + "]";
    }

    /**
     * Combines four fields with multiplier 31, with null counting as 0. With all fields null the
     * result is 31^4 = 923521.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
        result = prime * result + ((subMapId == null) ? 0 : subMapId.hashCode());
        result = prime * result + ((subMapName == null) ? 0 : subMapName.hashCode());
        result = prime * result + ((subMapType == null) ? 0 : subMapType.hashCode());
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
        UsedMapInfo other = (UsedMapInfo) obj;
        if (mapInfo == null) {
            if (other.mapInfo != null)
                return false;
        } else if (!mapInfo.equals(other.mapInfo))
            return false;
        if (subMapId == null) {
            if (other.subMapId != null)
                return false;
        } else if (!subMapId.equals(other.subMapId))
            return false;
        if (subMapName == null) {
            if (other.subMapName != null)
                return false;
        } else if (!subMapName.equals(other.subMapName))
            return false;
        // subMapType is compared by reference rather than with equals.
        if (subMapType != other.subMapType)
            return false;
        return true;
    }

    /**
     * Codec for UsedMapInfo. (Parser/Builder pattern)
     *
     */
    public static class UsedMapInfoAdapter extends JsonCodec {
        /**
         * Per-object parse state that starts null, so that validate can detect absent keys.
         */
        MapInfo mapInfo = null;
        SubMapId subMapId = null;
        SubMapType subMapType = null;
        String subMapName = null;


        @Override
        public JsonCodec newParser() {
            return createAdapter();
        }

        @Override
        public JsonModel create() throws SLIndoorLocationException {
            return build();
        }

        public UsedMapInfo build() throws SLIndoorLocationException {
            return new UsedMapInfo(mapInfo, subMapId, subMapType, subMapName);
        }

        public UsedMapInfoAdapter createAdapter() {
            return new UsedMapInfoAdapter();
        }

        /**
         * All four fields are required. Only the first missing one is reported.
         */
        @Override
        public void validate() throws SLMissingJsonFieldException {
            if (mapInfo == null)
                throw new SLMissingJsonFieldException("mapInfo object is missing");
            if (subMapId == null)
                throw new SLMissingJsonFieldException("subMapId object is missing");
            if (subMapType == null)
                throw new SLMissingJsonFieldException("subMapType object is missing");
            if (subMapName == null)
                throw new SLMissingJsonFieldException("subMapName object is missing");
        }

        /**
         * Returns true when the name matched and its value was consumed, and false otherwise
         * without reading the value. A repeated key overwrites the earlier value.
         */
        @Override
        public boolean readField(String name, JsonReader reader)
                throws JsonReadException, IOException, SLIndoorLocationException  {
            if ("mapInfo".equals(name)) {
                // The whole nested object is handed to MapInfo.fromJson, which must consume it
                // entirely.
                mapInfo = MapInfo.fromJson(reader); // custom codec implementation

            } else if ("subMapId".equals(name)) {
                subMapId = new SubMapId(reader.readString());
            } else if ("subMapType".equals(name)) {
                // Reads back the text that writeFields produced with name(), so the text written
                // and the parsing in fromString must agree for a round trip.
                subMapType = SubMapType.fromString(reader.readString());
            } else if ("subMapName".equals(name)) {
                subMapName = reader.readString();
            } else {
                return false;
            }
            return true;
        }

        /**
         * Unlike the other writers here, a raw newline also follows the last field. mapInfo,
         * subMapId and subMapType must be non-null, since each is dereferenced.
         */
        public void writeFields(JsonStreamWriter writer, UsedMapInfo usedMapInfo)
                throws JsonWriteException, IOException {

            writer.startObjectField("mapInfo");
            // Writes the map's fields inside the object opened by startObjectField; the endObject
            // below closes it.
            usedMapInfo.mapInfo.writeJson(writer);
            writer.endObject();
            writer.writeRaw("\n");

            writer.writeField("subMapId", usedMapInfo.subMapId.getId());
            writer.writeRaw("\n");

            writer.writeField("subMapType", usedMapInfo.subMapType.name());
            writer.writeRaw("\n");

            writer.writeField("subMapName", usedMapInfo.subMapName);
            writer.writeRaw("\n");
        }

        @Override
        public void writeFields(JsonStreamWriter writer, JsonModel model) throws JsonWriteException, IOException {
            writeFields(writer, (UsedMapInfo) model);
        }

    }

}
