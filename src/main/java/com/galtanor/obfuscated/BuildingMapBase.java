package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.SubMapId;
import com.galtanor.slutilities.type.SubMapType;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BuildingMapBase {

    /**
     * The map information.
     */
    protected MapInfo mapInfo;
    /**
     * Map of the sub map information.
     */
    protected Map<SubMapId, SubMapCore> subMapCores;
    /**
     * The sub map groups.
     */
    protected List<SubMapGroup>    subMapGroups;

    /**
     * Creates an empty base with a random UUID in mapInfo and no sub maps. The other mapInfo
     * fields are null.
     */
    protected BuildingMapBase() {
        //new uuid
        this.mapInfo = new MapInfo(null,null,null,null,UUID.randomUUID().toString(),null);
        this.subMapCores = new LinkedHashMap<>();
        this.subMapGroups = new ArrayList<>();
    }

    public BuildingMapBase(MapInfo mapInfo, Map<SubMapId, SubMapCore> subMapCores, List<SubMapGroup> subMapGroups) {

        this.mapInfo = mapInfo;
        // Stored as given, not copied. The iteration order of this map decides which base map is
        // chosen and the order of sub maps on write.
        this.subMapCores = subMapCores;

        if (subMapGroups == null) {
            // Groups are derived from the sub maps when none are given, so subMapGroups is never
            // null after construction.
            rebuildSubMapGroups();
        }
        else {
            this.subMapGroups = subMapGroups;
        }
    }

    // GETTERS

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    /**
     * Reorder sub maps into groups.
     */
    protected void rebuildSubMapGroups() {

        // use existing list or create new list
        if (subMapGroups != null) {
            // Later calls reuse and clear the existing list. When called from the constructor the
            // field is still null, and the else branch creates the list.
            subMapGroups.clear();
        }
        else {
            subMapGroups = new ArrayList<>();
        }

        // sub maps 1:n to group, so list sub maps
        for (SubMapId subMapId : new ArrayList<>(subMapCores.keySet())) {

            // get group name by sub map
            String groupName = getGroupName(subMapCores.get(subMapId));

            // get group for name or create new one
            SubMapGroup subMapGroup = findOrCreateSubMapGroup(groupName);
            if (subMapGroup == null) {
                subMapGroup = new SubMapGroup(groupName, true);
            }

            // add the sub map to the group
            subMapGroup.addSubMap(subMapId);
        }
    }

    private String getGroupName(SubMapCore submap) {
        // Grouping depends only on whether a path is set, not on the sub map type: a sub map with
        // a path goes to "Subpaths", one without goes to "Base".
        if (submap.getPath() == null) {
            return "Base";
        }
        else {
            return "Subpaths";
        }
    }

    /**
     * Return the sub map group by name or create the group if it does not exist.
     *
     * @param groupId
     *            The name of the group to be found or created
     * @return The existing or newly created sub map group
     */
    protected SubMapGroup findOrCreateSubMapGroup(String groupId) {

        SubMapGroup subMapGroup = null;

        // get by name
        if (!subMapGroups.isEmpty()) {
            // Linear search by exact, case-sensitive name, where the first match wins.
            for (SubMapGroup searchedGroup : subMapGroups) {
                if (searchedGroup.getName().equals(groupId)) {
                    subMapGroup = searchedGroup;
                    break;
                }
            }
        }

        // create group if it does not exist
        if (subMapGroup == null) {
            subMapGroup = new SubMapGroup(groupId);
            // A new group is appended, so groups appear in the order their first sub map was seen.
            subMapGroups.add(subMapGroup);
        }

        return subMapGroup;
    }

    /**
     * Return all sub maps.
     *
     * @return A mapping of every sub map id to the sub map, including the base map
     */
    public Map<SubMapId, SubMapInfo> getAllSubMaps() {
        return getSubMapsOfType(null);
    }

    /**
     * Return the available sub maps of every type.
     *
     * @return A mapping of sub map id to the sub map, in sub map order
     */
    public Map<SubMapId, SubMapInfo> getSubMaps() {
        return getSubMaps(null, true);
    }

    /**
     * Return the sub maps of a type.
     *
     * @param type The sub map type to be fetched.
     * @return A mapping of sub map id to the sub map for the requested sub map type
     */
    public Map<SubMapId, SubMapInfo> getSubMapsOfType(SubMapType type) {
        return getSubMaps(type, false);
    }

    /**
     * Return the sub maps.
     *
     * @param type
     *            The sub map type to be fetched, may be null to get all types.
     * @param onlyAvailable
     *            Indicates filtering for the to be requested sub maps. When true only the
     *            available sub maps are fetched, when false all sub maps.
     * @return A mapping of sub map id to the sub map for the requested sub maps
     */
    public Map<SubMapId, SubMapInfo> getSubMaps(SubMapType type, boolean onlyAvailable) {

        Map<SubMapId, SubMapInfo> subMaps = new LinkedHashMap<>();

        // iterate over all sub maps
        for (SubMapId subMapId : subMapCores.keySet()) {

            // The result keeps subMapCores order. A null type means no type filter, and
            // onlyAvailable=false keeps unavailable sub maps.
            SubMapInfo subCore = subMapCores.get(subMapId);

            // return only sub maps that are available, if requested
            if (!subCore.isAvailable() && onlyAvailable) {
                continue;
            }

            // if a specific type is requested and not matching the current type then continue
            if ( (type != null) && !type.equals(subCore.getType())) {
                continue;
            }

            // add the sub map
            subMaps.put(subMapId, subCore);
        }

        return subMaps;
    }

    // GENERAL

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BuildingMapBase)) {
            return false;
        }

        BuildingMapBase that = (BuildingMapBase) o;

        if (!mapInfo.equals(that.mapInfo)) {
            return false;
        }
        // Map equality ignores order, but subMapGroups is a list, so group order matters.
        if (!subMapCores.equals(that.subMapCores)) {
            return false;
        }
        return subMapGroups.equals(that.subMapGroups);
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. mapInfo must be non-null here and in equals.
        int result = mapInfo.hashCode();
        result = 31 * result + subMapCores.hashCode();
        result = 31 * result + subMapGroups.hashCode();
        return result;
    }

}
