/*
 * Declares a BuildingMap subclass. Its constructor passes every argument unchanged to BuildingMap,
 * so construction still fills in missing floor geo references. It also nests an enum naming three
 * kinds of map edit.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SubMapId;

import java.util.List;
import java.util.Map;

/**
 * Building map that can be edited.
 */
public class EditableBuildingMap extends BuildingMap {

    protected EditableBuildingMap(MapInfo mapInfo, GeoReference geoRef, Map<FloorNr, GeoReference> floorGeoRefs, NetworkGraphCore network,
                                  Map<SubMapId, SubMapCore> subMapCores, List<SubMapGroup> subMapGroups, MicelloTransformation micelloTransformation,
                                  RadioMap radioMap, Settings settings, SuggestedBeaconPlacements suggestedBeaconPlacements) {
        // The superclass constructor adds a GeoReference built from geoRef for each network floor
        // that has no entry yet, so network and floorGeoRefs must not be null.
        super(mapInfo, geoRef, floorGeoRefs, network, subMapCores, subMapGroups, micelloTransformation, radioMap, settings, suggestedBeaconPlacements);
    }

    /**
     * Edit operations for the building map.
     */
    public enum EditType {
        /** Link removed */
        LINK_REMOVED,

        /** Link splitted */
        LINK_SPLITTED,

        /** Node adjusted */
        NODE_ADJUSTED,
    }
}
