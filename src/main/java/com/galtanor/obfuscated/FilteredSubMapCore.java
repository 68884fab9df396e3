package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * The network of the base sub map together with the radio map. Besides the network it answers
 * which radio map points (positions along the links where levels are known) belong to a set of
 * radios, a floor or a neighbourhood; SourcePositioningModel builds the positioning model on it.
 */
public class FilteredSubMapCore extends NetworkMap {

    private final RadioMap radioMap;

    public FilteredSubMapCore(SubMapCore subMapCore, MapInfo mapInfo, Map<FloorNr, GeoReference> geoRefsByFloorNr,
                              NetworkGraphCore core, RadioMap radioMap) throws SLIndoorLocationException {
        super(subMapCore, mapInfo, geoRefsByFloorNr, core);
        this.radioMap = radioMap;
    }

    public RadioMap getRadioMap() {
        return radioMap;
    }

    public LinkType getLinkType(NetPosition position) {
        return lookupType(position);
    }

    /**
     * True when the radio map holds WiFi radios, the ones WiFi scans are matched against.
     */
    @Override
    public boolean isDynamic() {
        return radioMap.hasFixedQuantities();
    }

    /**
     * True when the radio map holds BLE radios, the ones BLE scans are matched against.
     */
    @Override
    public boolean isStatic() {
        return radioMap.hasMovingQuantities();
    }

    public boolean hasCalibrationData() {
        return radioMap.isRadioMapAvailable();
    }

    /**
     * The radio map points of every link of this map on which one of the radios was recorded.
     */
    public List<NetPosition> getRadioPoints(List<BeaconIdentity> quantities) {
        Set<LinkId> linkIds = new TreeSet<>();
        for (BeaconIdentity quantity : quantities) {
            Set<LinkId> withQuantity = radioMap.getLinksWithQuantity(quantity);
            if (withQuantity != null) {
                linkIds.addAll(withQuantity);
            }
        }
        return pointsOn(linkIds);
    }

    /**
     * Like getRadioPoints, limited to links where the radio's strongest level reaches the threshold.
     */
    public List<NetPosition> getRadioPointsAbove(List<BeaconIdentity> quantities, double threshold) {
        Set<LinkId> linkIds = new TreeSet<>();
        for (BeaconIdentity quantity : quantities) {
            if (radioMap.getLinksWithQuantity(quantity) != null) {
                linkIds.addAll(radioMap.getLinksWithQuantityAbove(quantity, threshold));
            }
        }
        return pointsOn(linkIds);
    }

    /**
     * The radio map points on every link that touches a floor one of the positions is on.
     */
    public List<NetPosition> filterByFloor(List<NetPosition> positions) {
        Set<FloorNr> floors = new HashSet<>();
        for (NetPosition position : positions) {
            floors.add(getFloorNumber(position));
        }
        Set<LinkId> linkIds = new TreeSet<>();
        for (LinkId linkId : links.keySet()) {
            for (FloorNr floor : getLinkFloors(linkId)) {
                if (floors.contains(floor)) {
                    linkIds.add(linkId);
                }
            }
        }
        return pointsOn(linkIds);
    }

    /**
     * The radio map points on the links of the positions and on the links next to them.
     */
    public List<NetPosition> expandNeighbours(List<NetPosition> positions) {
        Set<LinkId> linkIds = new TreeSet<>();
        for (NetPosition position : positions) {
            linkIds.add(position.getLinkId());
            linkIds.addAll(getNeighbourLinkIds(position.getLinkId()));
        }
        return pointsOn(linkIds);
    }

    private List<NetPosition> pointsOn(Set<LinkId> linkIds) {
        List<NetPosition> points = new ArrayList<>();
        for (LinkId linkId : linkIds) {
            if (links.containsKey(linkId) && radioMap.getRadioLink(linkId) != null) {
                points.addAll(radioMap.getLinkMeasurements(linkId));
            }
        }
        return points;
    }
}
