package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.MicelloCoordinate3D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIncompatibleVersionException;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;
import com.galtanor.slutilities.type.VersionNumber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPInputStream;

/**
 * Class to hold the information about a complete building map.
 */
public class BuildingMap extends BuildingMapBase implements LogRecord {

    /**
     * File format version.
     */
    protected VersionNumber formatVersion = new VersionNumber("1.1.0");
    /**
     * The sensor type for the building map.
     */
    public static final RecordType MAP_TYPE = RecordType.MAP;

    /**
     * The geo reference of the overall building map.
     */
    protected GeoReference   geoRef;
    /**
     * The geo references of the floors inside the map.
     */
    protected Map<FloorNr, GeoReference> floorGeoRefs = new HashMap<>();
    /**
     * The network data.
     */
    protected NetworkGraphCore        network;
    /**
     * Transformation to local Micello maps.
     */
    protected MicelloTransformation micelloTransformation;
    /**
     * The radio map.
     */
    protected RadioMap          radioMap;
    /**
     * Suggested beacon placements.
     */
    protected SuggestedBeaconPlacements suggestedBeaconPlacements;
    /**
     * The settings from the map file.
     */
    protected Settings          settings;

    /**
     * Constructor. Will initialize the floor geo references.
     *
     * @param mapInfo                     The info about the building map.
     * @param geoRef                      The geo reference of the overall building map. Will be
     *                                    used for every floor without its own geo reference.
     * @param floorGeoRefs                The geo references of the floors inside the map.
     * @param network                     The network data containing all sub maps.
     * @param subMapCores                 The cores of the sub maps.
     * @param subMapGroups                The sub map groups. Can be null, then the groups will be
     *                                    built from the sub maps.
     * @param micelloTransformation       The transformation to local Micello data.
     * @param radioMap                    The radio map. Can be null.
     * @param settings                    The settings for the SDK which are defined inside the map
     *                                    file.
     * @param suggestedBeaconPlacements   Suggested beacon placements.
     */
    protected BuildingMap(MapInfo mapInfo, GeoReference geoRef, Map<FloorNr, GeoReference> floorGeoRefs, NetworkGraphCore network,
                          Map<SubMapId, SubMapCore> subMapCores, List<SubMapGroup> subMapGroups, MicelloTransformation micelloTransformation,
                          RadioMap radioMap, Settings settings, SuggestedBeaconPlacements suggestedBeaconPlacements) {

        // The base constructor rebuilds the sub map groups from subMapCores when subMapGroups is
        // null, so subMapCores must already be complete here.
        super(mapInfo, subMapCores, subMapGroups);

        this.geoRef = geoRef;
        // The map is kept as given, not copied. initFloorGeoRefs below adds entries to it, so it
        // must be mutable and the caller sees the added floors.
        this.floorGeoRefs = floorGeoRefs;
        this.network = network;

        this.micelloTransformation = micelloTransformation;
        this.radioMap = radioMap;
        this.suggestedBeaconPlacements = suggestedBeaconPlacements;
        this.settings = settings;

        // This must run after network and geoRef are assigned, because it reads the floors from
        // the network and copies geoRef for every floor without its own entry.
        initFloorGeoRefs();
    }

    @Override
    public RecordType getSensorType() {
        return MAP_TYPE;
    }

    /**
     * Return the network map of a base map or subpath map.
     *
     * @param subMapId Sub map id
     * @return network map, or null if the sub map id is unknown
     * @throws SLIndoorLocationException if the sub map cannot be created
     */
    public NetworkMap getSubMap(SubMapId subMapId) throws SLIndoorLocationException {

        // Unknown ids give null here, whereas getSubpathMap throws for them.
        SubMapCore subMapCore = subMapCores.get(subMapId);
        if (subMapCore == null) {
            return null;
        }

        // BASE falls back to a plain network map when there is no radio data, but RADIO has no
        // fallback. SUBPATH and VALIDATION_SUBPATH are handled the same way. Only radioMap != null
        // is tested here, while hasRadioMap also asks isRadioMapAvailable.
        switch (subMapCore.getType()) {
            case BASE:
                // getBaseRadioMap always uses the first BASE sub map in iteration order, so with
                // several base sub maps every BASE id yields that same one.
                if (radioMap != null) {
                    return getBaseRadioMap();
                } else {
                    // Each call extracts a new subgraph holding only this sub map's links, and
                    // nothing is cached.
                    return new NetworkMap(subMapCore, mapInfo, floorGeoRefs, network.extractSubgraph(subMapCore.getLinkIds()));
                }
            case RADIO:
                if (radioMap != null) {
                    return getBaseRadioMap();
                }
                throw new SLIndoorLocationException("Error: radio data is missing.");
            case SUBPATH:
                return getSubpathMap(subMapId);
            case VALIDATION_SUBPATH:
                return getSubpathMap(subMapId);
            default:
                throw new SLIndoorLocationException("Unknown sub map type.");
        }
    }

    /**
     * Return the network map of a subpath map. Sub map objects will be created on the fly.
     *
     * @param subMapId The id of the sub map that will be returned.
     * @return The sub map as a new object
     * @throws SLIndoorLocationException if the id is unknown or not a subpath
     */
    public SubpathMap getSubpathMap(SubMapId subMapId) throws SLIndoorLocationException {

        // Unlike in getSubMap, an unknown id is an error here.
        SubMapCore subMapCore = subMapCores.get(subMapId);
        if (subMapCore == null) {
            throw new SLIndoorLocationException("Unknown sub map id " + subMapId);
        }

        subMapCore.releasePath();
        if (!subMapCore.getType().isSubpath()) {
            throw new SLIndoorLocationException("No subpath with subMapId " + subMapId);
        }

        // A new SubpathMap and subgraph are built on every call.
        return new SubpathMap(subMapCore, mapInfo, floorGeoRefs, network.extractSubgraph(subMapCore.getLinkIds()));
    }

    /**
     * Return the base level radio map.
     *
     * @return The base sub map
     * @throws SLIndoorLocationException if no base map or radio map is available, or they are inconsistent
     */
    public FilteredSubMapCore getBaseRadioMap() throws SLIndoorLocationException {

        // The first BASE sub map in iteration order is used. For parsed maps that is file order,
        // because the parser fills a LinkedHashMap.
        SubMapId baseSubMapId = getBaseSubMapId();
        if (baseSubMapId == null) {
            throw new SLIndoorLocationException("No base map available.");
        }

        SubMapCore subMapCore = subMapCores.get(baseSubMapId);
        if (subMapCore == null) {
            throw new SLIndoorLocationException("Unknown sub map id.");
        }

        if (radioMap == null) {
            throw new SLIndoorLocationException("No radio map available.");
        }

        FilteredSubMapCore filteredSubMapCore = new FilteredSubMapCore(subMapCore, mapInfo, floorGeoRefs, network.extractSubgraph(subMapCore.getLinkIds()), radioMap);

        if (!radioMap.isConsistent()) {
            throw new SLIndoorLocationException("Radio and network data are inconsistent.");
        }

        return filteredSubMapCore;
    }

    public Settings getSettings() {
        return settings;
    }

    /**
     * Get the id of the first base map.
     *
     * @return The base map id, or null if there is none
     */
    public SubMapId getBaseSubMapId() {

        // This is a linear scan in subMapCores iteration order that returns on the first match.
        for (SubMapId subMapId : subMapCores.keySet()) {
            if (subMapCores.get(subMapId).getType().equals(SubMapType.BASE)) {
                return subMapId;
            }
        }

        return null;
    }

    /**
     * @return true, if a radio map is available, false otherwise
     */
    public boolean hasRadioMap() {
        // This is stricter than radioMap != null because the radio map must also report available
        // data. getSubMap and getBaseRadioMap test only for null.
        return (radioMap != null && radioMap.isRadioMapAvailable());
    }

    /**
     * Return the object id expected in map files.
     *
     * @return uuid
     */
    public static String getObjectId() {
        // writeJson writes this value as objectId, and parseBuildingMap requires it verbatim. A
        // file with any other value is rejected as incompatible.
        return "eea36363-f418-4359-b734-49c31b9b40bd";
    }

    // GETTERS

    @Override // from BuildingMapBase
    public MapInfo getMapInfo() {
        return mapInfo;
    }

    /**
     * The geo references of the floors inside the map.
     */
    public Map<FloorNr, GeoReference> getFloorGeoRefs() {

        // fill missing floor geo refs with a copy of the building geo ref
        for (FloorNr floorNr : getFloors()) {
            // Floors come from the network. An entry for a floor found only in geoRefsByFloorNr is
            // kept but never added here, and entries are never removed.
            ensureFloorGeoRef(floorNr);
        }

        // This returns the live map, not a copy. Changes made through it affect equals, hashCode
        // and writeJson.
        return floorGeoRefs;
    }

    private void ensureFloorGeoRef(FloorNr floorNr) {
        if (!floorGeoRefs.containsKey(floorNr)) {
            // Each floor gets a new GeoReference built from the building geo reference, so floors
            // do not share one instance.
            floorGeoRefs.put(floorNr, new GeoReference(geoRef));
        }
    }

    /**
     * Called once from the constructor. getFloorGeoRefs repeats the fill on every call, so floors
     * added to the network later also get an entry.
     */
    private void initFloorGeoRefs() {
        // fill floor geo refs with complete map geo refs when no floor specific geo ref is set
        getFloorGeoRefs();
    }

    public Set<FloorNr> getFloors() {
        return this.network.getFloors();
    }

    public MicelloCoordinate3D transformToMicello(SLCoordinate3D localPosition) {
        // Without a transformation the result is null, not an exception.
        if (micelloTransformation == null) {
            return null;
        }

        return micelloTransformation.transform(localPosition);
    }

    @Override
    public String toString() {
        return "BuildingMap [mapInfo=" + mapInfo + ", geoRef=" + geoRef + ", subMapCores=" + subMapCores + ", subMapGroups=" + subMapGroups + ", micelloTransformation=" + micelloTransformation
               + ", radioMap=" + radioMap + "]";
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BuildingMap)) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        BuildingMap that = (BuildingMap) o;

        if (!formatVersion.equals(that.formatVersion)) {
            return false;
        }
        // geoRef, network and settings are compared without null checks. The parser guarantees
        // them: it rejects a missing geoRef or network and substitutes default settings.
        if (!geoRef.equals(that.geoRef)) {
            return false;
        }
        if (!floorGeoRefs.equals(that.floorGeoRefs)) {
            return false;
        }
        if (!network.equals(that.network)) {
            return false;
        }
        if (micelloTransformation != null ? !micelloTransformation.equals(that.micelloTransformation) : that.micelloTransformation != null) {
            return false;
        }
        if (radioMap != null ? !radioMap.equals(that.radioMap) : that.radioMap != null) {
            return false;
        }
        return settings.equals(that.settings);
    }

    @Override
    public int hashCode() {

        // Uses the same fields as equals so equal maps hash equally. Nullable fields contribute 0.
        int result = super.hashCode();
        result = 31 * result + formatVersion.hashCode();
        result = 31 * result + geoRef.hashCode();
        result = 31 * result + floorGeoRefs.hashCode();
        result = 31 * result + network.hashCode();
        result = 31 * result + (micelloTransformation != null ? micelloTransformation.hashCode() : 0);
        result = 31 * result + (radioMap != null ? radioMap.hashCode() : 0);
        result = 31 * result + settings.hashCode();
        return result;

    }

    // STATIC METHODS

    // Read maps

    /**
     * Load a map file. The format may be slm, sln, slr (gzip compressed json) or json.
     *
     * @param mapFile The map file to be read.
     * @return The new and read map
     *
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SLIndoorLocationException
     * @throws SLIncompatibleVersionException
     */
    public static BuildingMap load(File mapFile) throws FileNotFoundException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        // The radio map section is read, not skipped.
        return load(mapFile, false);
    }

    /**
     * Load a map file. The format may be slm, sln, slr (gzip compressed json) or json.
     *
     * @param mapFile      The map file to be read.
     * @param skipRadioMap When true, the radio map section is skipped.
     * @return The new and read map
     *
     * @throws FileNotFoundException
     * @throws IOException
     * @throws SLIndoorLocationException
     * @throws SLIncompatibleVersionException
     */
    public static BuildingMap load(File mapFile, boolean skipRadioMap) throws FileNotFoundException, IOException, SLIndoorLocationException, SLIncompatibleVersionException {

        // The format is chosen only by name suffix, case-sensitive. ".slm", ".sln" and ".slr" are
        // read through gzip and ".json" as plain text. Anything else, e.g. "map.SLM", is rejected
        // before the file is opened.
        InputStream fileStream;

        // check file ending, files can be slm, sln, slr (gzip) or json
        if (mapFile.getName().endsWith(".slm") || mapFile.getName().endsWith(".sln") || mapFile.getName().endsWith(".slr")) {
            fileStream = new GZIPInputStream(new FileInputStream(mapFile));
        }
        else if (mapFile.getName().endsWith(".json")) {
            fileStream = new FileInputStream(mapFile);
        }
        else {
            throw new SLIndoorLocationException("Invalid file ending!");
        }

        return loadFromStream(fileStream, skipRadioMap);
    }

    public static BuildingMap loadFromStream(InputStream fileStream, boolean skipRadioMap) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {

        JsonReader parser = new JsonStreamFactory().createReader(fileStream);

        // after parsing the building map close the parser, also when parsing fails
        try {
            return loadFromParser(parser, skipRadioMap);
        } finally {
            parser.close();
        }
    }

    public static BuildingMap loadFromParser(JsonReader parser, boolean skipRadioMap) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        // This overload expects a parser before the first token and consumes the opening brace
        // itself. The overload below expects the brace already consumed.
        parser.nextToken(); // parse START_OBJECT "{" of the first object in the map file
        return parseBuildingMap(parser, skipRadioMap);

    }

    public static BuildingMap loadFromParser(JsonReader parser) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {

        // The parser must already stand on the START_OBJECT of the map object. The radio map is
        // always read.
        return parseBuildingMap(parser, false);
    }

    public static BuildingMap parseBuildingMap(JsonReader parser, boolean skipRadioMap) throws IOException, SLIncompatibleVersionException, SLIndoorLocationException {
        // Caps the number of top-level fields, not tokens. A stream that never yields END_OBJECT
        // fails after 10000 fields instead of looping, and a nested value counts once for its
        // field.
        int maxIterations = 10000;
        int cnt = 0;

        String objectId = null;
        VersionNumber objectVersion = null;
        MapInfo mapInfo = null;
        GeoReference geoRef = null;
        Map<FloorNr, GeoReference> floorGeoRefs = null;
        NetworkGraphCore networkGraph = null;
        Map<SubMapId, SubMapCore> subMaps = null;
        List<SubMapGroup> subMapGroups = null;
        MicelloTransformation micelloTransformation = null;
        SuggestedBeaconPlacements suggestedBeaconPlacements = null;
        RadioMap radioMap = null;
        Settings settings = null;

        // the main while loop to parse the objects inside the map
        while (parser.nextToken() != (JsonToken.END_OBJECT)) {
            if (cnt++ >= maxIterations) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }
            //Get the object field name
            String objectFieldName = parser.getCurrentName();
            // Moves from the field name to its value. Every branch below must leave the parser on
            // the last token of that value, so the next nextToken() lands on the next field name
            // or the closing END_OBJECT.
            parser.nextToken();

            // A field that appears twice overwrites the earlier value.
            if ("objectId".equals(objectFieldName)) {
                objectId = parser.getText();
                // Checked at once, so when objectId comes first an incompatible file fails before
                // any large section is parsed.
                if (!BuildingMap.getObjectId().equals(objectId)) {
                    throw new SLIncompatibleVersionException("Cannot handle current file, wrong version.");
                }
            }
            else if ("objectVersion".equals(objectFieldName)) {
                // version in file
                objectVersion = new VersionNumber(parser.getText());

            }
            else if ("mapInfo".equals(objectFieldName)) {
                // building map information
                mapInfo = MapInfo.fromJson(parser);
            }
            else if ("subMaps".equals(objectFieldName)) {
                // list of sub maps, sub map section
                subMaps = new LinkedHashMap<>();

                // read the sub maps one after one
                while (parser.nextToken() != (JsonToken.END_ARRAY)) {
                    SubMapCore subMapCore = new SubMapCore.SubMapCoreBuilder()
                        .readObject(parser);
                    if (subMapCore == null) {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }

                    // A repeated id replaces the earlier sub map but keeps its position, because
                    // LinkedHashMap keeps insertion order on overwrite.
                    subMaps.put(subMapCore.getId(), subMapCore);
                }

            }
            else if ("subMapGroups".equals(objectFieldName)) {
                // sub map groups, sub map section
                subMapGroups = new ArrayList<>();

                // read the sub map groups one after one
                while (parser.nextToken() != (JsonToken.END_ARRAY)) {
                    SubMapGroup subMapGroup = SubMapGroup.fromJson(parser);
                    if (subMapGroup == null) {
                        throw new SLMissingJsonFieldException("obj is missing");
                    }

                    subMapGroups.add(subMapGroup);
                }

            }
            else if ("geoRef".equals(objectFieldName)) {
                // geo reference, geo reference section
                geoRef = GeoReference.fromJson(parser);

            }
            else if ("geoRefsByFloorNr".equals(objectFieldName)) {
                // geo reference, geo reference section
                floorGeoRefs = new HashMap<>();

                // read all geo references per floor
                while (parser.nextToken() != JsonToken.END_OBJECT) {

                    // json does only supports string keys,
                    String floorNumString = parser.getCurrentName();
                    // Keys are decimal integer strings as written by writeJson, e.g. "-1" becomes
                    // floor -1. A non-numeric key throws NumberFormatException, not an SL
                    // exception.
                    FloorNr floorNr = new FloorNr(Integer.parseInt(floorNumString));
                    parser.nextToken();

                    // the geo reference of the floor
                    GeoReference floorGeoRef = GeoReference.fromJson(parser);
                    floorGeoRefs.put(floorNr, floorGeoRef);
                }

            }
            else if ("micelloTransformation".equals(objectFieldName)) {
                micelloTransformation = MicelloTransformation.fromJson(parser);
            }
            else if ("network".equals(objectFieldName)) {
                // network graph and nodes, network section
                networkGraph = NetworkGraphCore.fromJson(parser);

            }
            else if ("radioMap".equals(objectFieldName)) {

                // Skipping consumes the whole radioMap value so the loop stays aligned. radioMap
                // then stays null, and BuildingMapLoader attaches its cached copy.
                if (skipRadioMap) {
                    // skip
                    parser.skipChildren();
                }
                else {
                    // radio map and data, radio map section
                    radioMap = (RadioMap) new RadioMap.RadioMapCodec()
                        .readObject(parser);
                }
            }
            else if ("suggestedBeaconPlacements".equals(objectFieldName)) {
                // read the suggestedBeaconPlacements section
                suggestedBeaconPlacements = new SuggestedBeaconPlacements.SuggestedBeaconPlacementsCodec().readObject(parser);

            }
            else if ("settings".equals(objectFieldName)) {
                settings = new Settings();
                settings.parseSettings(parser);
            }
            else {
                // Unknown fields are ignored. skipChildren jumps over an object or array value,
                // and a scalar value is already consumed by the nextToken above.
                if (parser.getCurrentToken() != null) {
                    parser.skipChildren();
                }
            }
        }

        // null checks for fields
        if (objectId == null) {
            // objectId, objectVersion, mapInfo, geoRef, network and subMaps are mandatory. They
            // are checked only after the closing END_OBJECT, so field order in the file does not
            // matter.
            throw new SLMissingJsonFieldException("objectId object is missing");
        }
        if (objectVersion == null) {
            throw new SLMissingJsonFieldException("objectVersion object is missing");
        }
        if (mapInfo == null) {
            throw new SLMissingJsonFieldException("mapInfo object is missing");
        }
        if (geoRef == null) {
            throw new SLMissingJsonFieldException("geoRef field is missing");
        }
        if (networkGraph == null) {
            throw new SLMissingJsonFieldException("network field is missing");
        }
        if (subMaps == null) {
            throw new SLMissingJsonFieldException("subMaps field is missing");
        }
        if (floorGeoRefs == null) {
            // Optional sections get defaults so the constructor and writeJson can use them without
            // null checks. subMapGroups, micelloTransformation and radioMap may still be null
            // here, and the base constructor rebuilds null subMapGroups.
            floorGeoRefs = new HashMap<>();
        }

        if (settings == null) {
            settings = new Settings();
        }

        if (suggestedBeaconPlacements == null) {
            suggestedBeaconPlacements = new SuggestedBeaconPlacements();
        }

        // create building map
        return new BuildingMap(mapInfo, geoRef, floorGeoRefs, networkGraph, subMaps, subMapGroups, micelloTransformation, radioMap, settings, suggestedBeaconPlacements);

    }

    // Write map

    /**
     * Main write method. Writes the map in the default file version.
     *
     * @param generator The writer used to generate the json.
     */
    @Override
    public void write(JsonStreamWriter generator) throws JsonWriteException, IOException {
        this.writeJson(generator, FileVersion.DEFAULT);
    }

    /**
     * Write the json file in the given file version.
     *
     * @param generator   The json generator to be used for the writing.
     * @param fileVersion Version to be used for the radio map section.
     * @throws JsonWriteException
     * @throws IOException
     */
    public void writeJson(JsonStreamWriter generator, FileVersion fileVersion) throws JsonWriteException, IOException {
        // object id
        generator.writeRaw("\n");
        // Only fields are written, so the caller must open and close the enclosing JSON object.
        // The raw newlines just put each section on its own line.
        generator.writeStringField("objectId", BuildingMap.getObjectId());

        generator.writeRaw("\n");
        generator.writeStringField("objectVersion", formatVersion.toString());

        generator.writeRaw("\n");
        generator.writeStringField("objectName", getClass().getSimpleName());
        
        //Write settings that are part of the map file
        try {
            // Settings are written only when some belong in the map file. On read, a missing
            // section becomes default Settings.
            if ( (settings != null) && settings.hasMapIncludedSettings()) {
                generator.writeRaw("\n");
                generator.writeObjectFieldStart("settings");
                    settings.writeSettings(generator);
                generator.writeEndObject();
            }
        }
        catch ( IllegalAccessException e1) {
            // Reflection errors from writing settings surface as IOException, within the
            // exceptions this method declares.
            throw new IOException("BuildingMap: Write of mapIncludedSettings failed.", e1);
        }

        // map info
        generator.writeRaw("\n");
        generator.writeObjectFieldStart("mapInfo");
        mapInfo.writeJson(generator);
        generator.writeEndObject();

        // sub maps
        generator.writeRaw("\n");
        generator.writeArrayFieldStart("subMaps");
        // Written in subMapCores iteration order, which the parser restores through its
        // LinkedHashMap.
        for (SubMapId subMapId : subMapCores.keySet()) {
            generator.writeRaw("\n");
            SubMapCore subMapCore = subMapCores.get(subMapId);

            // write content
            generator.writeStartObject();
            new SubMapCore.SubMapCoreBuilder().writeSubMapCore(generator, subMapCore);
            generator.writeEndObject();
        }
        generator.writeEndArray();

        // sub map groups
        generator.writeRaw("\n");
        generator.writeArrayFieldStart("subMapGroups");
        // subMapGroups is non-null after construction because the base constructor rebuilds it
        // when none is given.
        for (SubMapGroup subMapGroup : subMapGroups) {
            generator.writeRaw("\n");

            // write content
            subMapGroup.writeJson(generator);
        }
        generator.writeEndArray();

        // geo reference
        generator.writeRaw("\n");
        generator.writeObjectFieldStart("geoRef");
        this.geoRef.writeJson(generator);
        generator.writeEndObject();

        // floor specific geo reference
        generator.writeRaw("\n");
        generator.writeObjectFieldStart("geoRefsByFloorNr");
        // getFloorGeoRefs first adds an entry for every network floor, so each floor is written.
        // The key is the integer as a string, e.g. floor 2 as "2", matching Integer.parseInt on
        // read.
        for (Map.Entry<FloorNr, GeoReference> eachEntry : getFloorGeoRefs().entrySet()) {
            generator.writeObjectFieldStart(eachEntry.getKey().integerValue().toString());
            eachEntry.getValue().writeJson(generator);
            generator.writeEndObject();
        }
        generator.writeEndObject();

        // micello transformation
        if (micelloTransformation != null) {
            generator.writeRaw("\n");
            generator.writeObjectFieldStart("micelloTransformation");
            micelloTransformation.writeJson(generator);
            generator.writeEndObject();
        }

        // network
        generator.writeRaw("\n");
        generator.writeObjectFieldStart("network");
        // settings is dereferenced here without the null check used above. Parsed maps always have
        // it.
        this.network.writeJson(generator, this.settings.getNetworkWriteFlag());
        generator.writeEndObject();

        // radio map
        if (radioMap != null) {
            generator.writeRaw("\n");
            generator.writeObjectFieldStart("radioMap");

            // VERSION3 writes through the radio map itself, and every other version goes through
            // the codec that load also uses to read the radioMap section.
            switch (fileVersion) {

                case VERSION3:
                    this.radioMap.writeJson(generator);
                    break;
                case VERSION4:
                case DEFAULT:
                default:
                    new RadioMap.RadioMapCodec().writeRadioMap(generator, this.radioMap);
                    break;
            }

            generator.writeEndObject();
        }

        // suggested beacon placements
        if ( (suggestedBeaconPlacements != null) && ! suggestedBeaconPlacements.isEmpty()) {
            // Empty placements are omitted. The parser substitutes a new instance when the section
            // is missing.
            generator.writeRaw("\n");
            generator.writeObjectFieldStart("suggestedBeaconPlacements");
            new SuggestedBeaconPlacements.SuggestedBeaconPlacementsCodec().writeSuggestedBeaconPlacements(generator, suggestedBeaconPlacements);
            generator.writeEndObject();
        }
    }

    /**
     * Enum to map some file differences.
     */
    private enum FileVersion {
        /**
         * Default format, default behaviour.
         */
        DEFAULT,
        /**
         * Version 3 format, the radio map is written directly.
         */
        VERSION3,
        /**
         * Radio map format version 4 (written same as default)
         */
        VERSION4
    }

}
