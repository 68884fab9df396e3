/*
 * Holds identifying strings for a building map and moves them to and from JSON. fromJson reads
 * fields from an object the reader has already entered, requiring name, dataDate, venueId, mapId
 * and mapVersionId while versionName stays optional. writeJson emits the same field names into an
 * object the caller has opened and leaves out versionName when it is null. equals and hashCode
 * compare all six strings with null handling.
 */
package com.galtanor.slutilities.buildinginfo;

import com.galtanor.obfuscated.JsonWriteException;
import com.galtanor.obfuscated.JsonStreamWriter;
import com.galtanor.obfuscated.JsonReader;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;

/**
 * Describes the selected map of the building.
 *
 */
public class MapInfo {
    private String name;
    private String venueId;
    private String mapId;
    private String versionName;
    private String dataDate;
    private String mapVersionId;

    /**
     * Passes values in the main constructor's parameter order (name, dataDate, venueId, mapId,
     * mapVersionId, versionName), not in field declaration order; since every parameter is a
     * String, a swapped argument would compile and silently mix the values.
     */
    public MapInfo(MapInfo other) {
        this(other.name, other.dataDate, other.venueId, other.mapId, other.mapVersionId, other.versionName);
    }

    /**
     * No null checks here; only fromJson enforces the required fields.
     */
    public MapInfo(String name, String dataDate, String venueId, String mapId,
                    String mapVersionId,  String versionName) {
        this.name = name;
        this.dataDate = dataDate;
        this.venueId = venueId;
        this.mapId = mapId;
        this.mapVersionId = mapVersionId;
        this.versionName = versionName;
    }

    /**
     * Returns the unique Id of current map version.
     *
     * @return Id of current map version.
     */
    public String getMapVersionId() {
        return this.mapVersionId;
    }

    /**
     * Returns the unique Id of current map.
     *
     * @return Id of current map.
     */
    public String getMapId() {
        return this.mapId;
    }

    /**
     * Returns the unique Id of current venue.
     *
     * @return Id of current venue.
     */
    public String getVenueId() {
        return this.venueId;
    }

    /**
     * Returns the map name.
     *
     * @return MapInfo's name.
     */
    public String getName() {
        return this.name;
    }

    @Override
    public String toString() {
        return "MapInfo [" + ", name = " + name + ", dataDate = " + dataDate + ", mapId = " + mapId + ", mapVersionId = "
                + mapVersionId  + ", versionName = " + versionName + ", venueId = " + venueId + "]";
    }

    @Override
    public int hashCode() {
        // Covers all six fields, the optional versionName included, so it stays consistent with
        // equals.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((dataDate == null) ? 0 : dataDate.hashCode());
        result = prime * result + ((mapId == null) ? 0 : mapId.hashCode());
        result = prime * result + ((mapVersionId == null) ? 0 : mapVersionId.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        result = prime * result + ((venueId == null) ? 0 : venueId.hashCode());
        result = prime * result + ((versionName == null) ? 0 : versionName.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The exact class check means a subclass instance never compares equal to a MapInfo.
        if (getClass() != obj.getClass())
            return false;
        MapInfo other = (MapInfo) obj;
        if (dataDate == null) {
            if (other.dataDate != null)
                return false;
        } else if (!dataDate.equals(other.dataDate))
            return false;
        if (mapId == null) {
            if (other.mapId != null)
                return false;
        } else if (!mapId.equals(other.mapId))
            return false;
        if (mapVersionId == null) {
            if (other.mapVersionId != null)
                return false;
        } else if (!mapVersionId.equals(other.mapVersionId))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        if (venueId == null) {
            if (other.venueId != null)
                return false;
        } else if (!venueId.equals(other.venueId))
            return false;
        if (versionName == null) {
            if (other.versionName != null)
                return false;
        } else if (!versionName.equals(other.versionName))
            return false;
        return true;
    }


    public static MapInfo fromJson(JsonReader jp) throws IOException, SLJsonProcessingException {

        // Stops with an exception after 1000 fields in one object.
        int maxIterations = 1000;
        int numIterations = 0;
        String dataDate = null;
        String name = null;
        String mapVersionId = null;
        String mapId = null;
        String venueId = null;
        String versionName = null;

        // The reader must already be on the object's start so that each nextToken lands on a field
        // name; the following nextToken then moves to that field's value.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (numIterations++ >= maxIterations) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            String fieldname = jp.getCurrentName();
            jp.nextToken();

            if ("name".equals(fieldname)) {
                name = jp.getText();
            } else if ("dataDate".equals(fieldname)) {
                dataDate = jp.getText();
            } else if ("venueId".equals(fieldname)) {
                venueId = jp.getText();
            } else if ("mapId".equals(fieldname)) {
                mapId = jp.getText();
            } else if ("mapVersionId".equals(fieldname)) {
                mapVersionId = jp.getText();
            } else if ("versionName".equals(fieldname)) {
                versionName = jp.getText();
            } else {
                // Skip the value of an unknown field
                if (jp.getCurrentToken() != null) {
                    jp.skipChildren();
                }
            }
        }

        // versionName has no check, so input without it yields null, which writeJson then omits.
        if (name == null) {
            throw new SLMissingJsonFieldException("name object is missing");
        }

        if (dataDate == null) {
            throw new SLMissingJsonFieldException("dataDate object is missing");
        }

        if (venueId == null) {
            throw new SLMissingJsonFieldException("venueId object is missing");
        }

        if (mapId == null) {
            throw new SLMissingJsonFieldException("mapId object is missing");
        }

        if (mapVersionId == null) {
            throw new SLMissingJsonFieldException("mapVersionId object is missing");
        }

        return new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
    }

	/**
	 * Writes only the fields and not the surrounding braces, so the caller must start the object
	 * before this call and end it afterwards. A raw newline precedes each field. The field names
	 * match those fromJson accepts, so the output reads back into an equal object when the five
	 * required values are non-null.
	 */
	public void writeJson(JsonStreamWriter jsonGen) throws JsonWriteException, IOException {
		jsonGen.writeRaw("\n");
		jsonGen.writeStringField("name", this.name);

		jsonGen.writeRaw("\n");
		jsonGen.writeStringField("dataDate", this.dataDate);

		jsonGen.writeRaw("\n");
		jsonGen.writeStringField("venueId", this.venueId);

		jsonGen.writeRaw("\n");
		jsonGen.writeStringField("mapId", this.mapId);

		jsonGen.writeRaw("\n");
		jsonGen.writeStringField("mapVersionId", this.mapVersionId);

		// Omitted when null so that fromJson leaves it null on the way back, matching its optional
		// handling there.
		if (this.versionName != null) {
		    jsonGen.writeRaw("\n");
	        jsonGen.writeStringField("versionName", this.versionName);
		}
	}
}
