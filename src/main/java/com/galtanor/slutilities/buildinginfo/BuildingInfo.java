/*
 * Holds a building's map metadata, a map from floor number to floor info, and the floor order,
 * parsed from JSON given as a file, stream or string. All three parsing routes end in
 * parseBuildingInfo, which reads one JSON object field by field. It fills both floor collections
 * together, so the order list holds exactly the map's keys in the order of the floors array.
 * Coordinate and pixel conversions look up the floor's info and delegate to it, while floor
 * stepping and the default floor use the recorded order.
 */
package com.galtanor.slutilities.buildinginfo;

import com.galtanor.obfuscated.JsonFactory;
import com.galtanor.obfuscated.JsonParser;
import com.galtanor.obfuscated.JsonToken;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SLPixelPoint2D;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuildingInfo {
    protected MapInfo mapInfo;
    protected Map<FloorNr, FloorInfo> floorInfos;
    /**
     * Floor stepping follows this list's order, not any numeric ordering of the floor values.
     */
    protected List<FloorNr> floorNrs;

    /**
     * Leaves every field null until they are assigned.
     */
    protected BuildingInfo() {
    }

    public BuildingInfo(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        this(fromFile(file));
    }

    public BuildingInfo(InputStream stream) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        this(fromStream(stream));
    }

    public BuildingInfo(String info) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        this(fromJson(info));
    }

    /**
     * Builds a new MapInfo from the source's but shares the floor map and order list with it, so
     * floor changes in one instance show in the other.
     */
    public BuildingInfo(BuildingInfo buildingInfo) {
        this(new MapInfo(buildingInfo.mapInfo), buildingInfo.floorInfos, buildingInfo.floorNrs);
    }

    protected BuildingInfo(MapInfo mapInfo, Map<FloorNr, FloorInfo> floorInfoMap, List<FloorNr> floorNrs) {
        this.mapInfo = mapInfo;
        this.floorInfos = floorInfoMap;
        this.floorNrs = floorNrs;
    }

    @Override
    public String toString() {
        String output = "BuildingInfo:" + "\n";
        output += "mapInfo: " + mapInfo + "\n";
        output += "floors: " + floorInfos + "\n";
        output += "floorOrder: " + floorNrs + "\n";
        return output;
    }

    public String getMapName() {
        return mapInfo.getName();
    }

    public String getMapId() {
        return mapInfo.getMapId();
    }

    /**
     * The floor must be in floorInfos. Its info converts the pixel point, and the result is tagged
     * with floorNr.
     */
    public SLCoordinate3D SLPixelPoint2DToSLCoordinate3D(SLPixelPoint2D pixelPoint, FloorNr floorNr) {
        FloorInfo floorInfo = getFloorInfo(floorNr);
        SLCoordinate2D slCoordinate2D = floorInfo.SLPixelPoint2DToSLCoordinate2D(pixelPoint);
        return new SLCoordinate3D(slCoordinate2D, floorNr);
    }

    /**
     * The location's own floor selects which floor info does the conversion.
     */
    public SLPixelPoint2D SLCoordinate3DToSLPixelPoint2D(SLCoordinate3D location) {
        FloorInfo floorInfo = getFloorInfo(location.getFloorNr());
        SLCoordinate2D slCoordinate2D = location.getCoordinate2D();
        return floorInfo.SLCoordinate2DToSLPixelPoint2D(slCoordinate2D);
    }

    public FloorInfo getFloorInfo(FloorNr floorNr) {
        return floorInfos.get(floorNr);
    }

    public boolean isFloorAvailable(FloorNr floorNr) {
        return floorInfos.containsKey(floorNr);
    }

    public int getNumberOfFloors() {
        return floorInfos.size();
    }

    /**
     * Steps one place forward in floorNrs. Example: with order [a, b, c], above b gives c, and
     * above c gives c itself because the last floor has no next one; a floor not in the list gives
     * null.
     */
    public FloorNr getNextFloorNrAbove(FloorNr floorNr) {
        // If floorNr is not in floorNrs
        if (!floorNrs.contains(floorNr)) {
            return null;
        }
        // indexOf finds the first match, which is the only one because the parser rejects
        // duplicate floors.
        int floorOrderIndex = floorNrs.indexOf(floorNr);
        int floorOrderSize = floorNrs.size();
        int nextHigherFloorIndex = floorOrderIndex + 1;
        // If next higher floor exists
        if (nextHigherFloorIndex < floorOrderSize) {
            return floorNrs.get(nextHigherFloorIndex);
        }
        // If next higher floor doesn't exist
        else {
            return floorNr;
        }
    }

    /**
     * Steps one place back. Example: with order [a, b, c], below b gives a, and below a gives a; a
     * floor not in the list gives null.
     */
    public FloorNr getNextFloorNrBelow(FloorNr floorNr) {
        // If floorNr is not in floorNrs
        if (!floorNrs.contains(floorNr)) {
            return null;
        }
        int floorOrderIndex = floorNrs.indexOf(floorNr);
        int nextLowerFloorIndex = floorOrderIndex - 1;
        // If next lower floor exists
        if (nextLowerFloorIndex >= 0) {
            return floorNrs.get(nextLowerFloorIndex);
        }
        // If next lower floor doesn't exist
        else {
            return floorNr;
        }
    }

    /**
     * Returns the internal list itself, so a caller's changes alter this instance's floor order.
     */
    public List<FloorNr> getAvailableFloorNrs() {
        return floorNrs;
    }

    /**
     * Default to middle floor for certain maps and to the first floor in the floor order for others.
     */
    public FloorNr getDefaultFloorNr() {
        // Emptiness is checked on floorInfos while indexing uses floorNrs; the parser builds both
        // with the same size.
        if (floorInfos.isEmpty()) {
            return null;
        }

        List<FloorNr> availableFloorNrs = getAvailableFloorNrs();

        int index = 0;
        if (isDefaultToMiddleFloor()) {
            // Integer division already rounds down, so Math.floor changes nothing. Example: 5
            // floors give index 2, the third floor; 4 floors also give index 2.
            index = (int) Math.floor(availableFloorNrs.size() / 2);
        }

        return availableFloorNrs.get(index);
    }

    @Override
    public int hashCode() {
        // Uses the same three fields that equals compares, so equal objects get equal hashes.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((floorNrs == null) ? 0 : floorNrs.hashCode());
        result = prime * result + ((floorInfos == null) ? 0 : floorInfos.hashCode());
        result = prime * result + ((mapInfo == null) ? 0 : mapInfo.hashCode());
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
        // Requires an exact class match, so a subclass instance never equals a BuildingInfo with
        // the same fields.
        if (getClass() != obj.getClass()) {
            return false;
        }
        BuildingInfo other = (BuildingInfo) obj;
        if (floorNrs == null) {
            if (other.floorNrs != null) {
                return false;
            }
        } else if (!floorNrs.equals(other.floorNrs)) {
            return false;
        }
        if (floorInfos == null) {
            if (other.floorInfos != null) {
                return false;
            }
        } else if (!floorInfos.equals(other.floorInfos)) {
            return false;
        }
        if (mapInfo == null) {
            if (other.mapInfo != null) {
                return false;
            }
        } else if (!mapInfo.equals(other.mapInfo)) {
            return false;
        }
        return true;
    }

    public static BuildingInfo fromFile(File file) throws SLJsonProcessingException, IOException, SLIncompatibleVersionException {
        InputStream stream = new FileInputStream(file);
        return fromStream(stream);
    }

    public static BuildingInfo fromStream(InputStream stream) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        JsonParser reader = new JsonFactory().createParser(stream);
        // The parser is closed whether parsing returns or throws.
        try {
            return fromJsonReader(reader);
        } finally {
            reader.close();
        }
    }

    public static BuildingInfo fromJson(String json) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        // The string is encoded as UTF-8 bytes so the parser reads it as a byte stream.
        InputStream stream = new ByteArrayInputStream(json.getBytes("UTF-8"));
        JsonParser reader = new JsonFactory().createParser(stream);
        BuildingInfo buildingInfo = fromJsonReader(reader);
        reader.close();
        return buildingInfo;
    }

    public static BuildingInfo fromJsonReader(JsonParser reader) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {
        // Moves onto the object's opening token; parseBuildingInfo then advances from there to
        // each field name.
        reader.nextToken();
        return parseBuildingInfo(reader);
    }

    public static BuildingInfo parseBuildingInfo(JsonParser reader) throws IOException, SLJsonProcessingException, SLIncompatibleVersionException {

        // Caps the number of top-level fields at 1000; reading a 1001st field throws instead of
        // processing it.
        int maxLoopCount = 1000;
        int loopCount = 0;

        String name = null;
        String dataDate = null;
        String venueId = null;
        String mapId = null;
        String mapVersionId = null;
        String versionName = null;


        MapInfo mapInfo = null;
        Map<FloorNr, FloorInfo> floors = null;
        List<FloorNr> floorOrder = new ArrayList<FloorNr>();


        // Each pass reads one field name and then moves to its value. Each handler consumes the
        // whole value or skips it, so the next token is the following field name or the closing
        // brace.
        while (reader.nextToken() != JsonToken.END_OBJECT) {
            if (loopCount++ < maxLoopCount) {
                String fieldName = reader.currentName();
                reader.nextToken();

                if ("mapInfo".equals(fieldName)) {
                    // A mapInfo object takes precedence: the top-level metadata fields are then
                    // read but never used.
                    mapInfo = MapInfo.fromJson(reader);
                } else if ("floors".equals(fieldName)) {
                    floors = new HashMap<FloorNr, FloorInfo>();
                    // Each nextToken lands on the start of one array element for
                    // FloorInfo.fromJson, until the closing bracket of the array.
                    while (reader.nextToken() != JsonToken.END_ARRAY) {
                        FloorInfo floorInfo = FloorInfo.fromJson(reader);
                        FloorNr floorNr = floorInfo.getFloorNr();
                        // Two floors with the same floor number abort the parse, which keeps
                        // floorNrs free of duplicates.
                        if (floors.containsKey(floorNr)) {
                            throw new SLJsonProcessingException("Parsing failure. Duplicated floors.");
                        } else {
                            floors.put(floorNr, floorInfo);
                            floorOrder.add(floorNr);
                        }
                    }
                } else if ("name".equals(fieldName)) {
                    name = reader.getText();
                } else if ("dataDate".equals(fieldName)) {
                    dataDate = reader.getText();
                } else if ("venueId".equals(fieldName)) {
                    venueId = reader.getText();
                } else if ("mapId".equals(fieldName)) {
                    mapId = reader.getText();
                } else if ("mapVersionId".equals(fieldName)) {
                    mapVersionId = reader.getText();
                } else if ("versionName".equals(fieldName)) {
                    versionName = reader.getText();
                } else {
                    // Unknown fields are skipped whole, so their nested objects or arrays are not
                    // read as top-level fields.
                    if(reader.currentToken() != null) reader.skipChildren();
                }
            } else {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
        }

        // Without a mapInfo object, MapInfo is built from the top-level fields. Example: if name,
        // dataDate, venueId, mapId and mapVersionId are present but versionName is absent, the
        // MapInfo gets a null versionName; if any of the five is missing, parsing throws.
        if (mapInfo == null) {
            if (!(name == null || dataDate == null || venueId == null || mapId == null || mapVersionId == null)) {
                mapInfo = new MapInfo(name, dataDate, venueId, mapId, mapVersionId, versionName);
            } else {
                throw new SLMissingJsonFieldException("mapInfo field is missing");
            }
        }

        // The floors field is required, but an empty array is accepted and leaves no floors, so
        // getDefaultFloorNr then returns null.
        if (floors == null) {
            throw new SLMissingJsonFieldException("floors field is missing");
        }

        return new BuildingInfo(mapInfo, floors, floorOrder);
    }

    public boolean isDefaultToMiddleFloor() {

        // A missing venue id counts as no match; otherwise the whole id string must match exactly.
        if (mapInfo.getVenueId() == null) {
            return false;
        }

        // Venue whose maps default to the middle floor
        if (mapInfo.getVenueId().equals("02456d88-e07d-4ca7-baec-72b00cd40e76")) {
            return true;
        }

        return false;
    }

}
