/*
 * Adds per-floor georeferences to a network graph of nodes and links, turning positions given as a
 * link id plus a distance along that link into interpolated coordinates, floors and headings, and
 * turning local coordinates back into such positions. The position-moving methods change the given
 * NetPosition in place instead of returning a new one. These are getOvershotNode,
 * normalizePosition, transferPosition, moveToLink and clampToLink. estimatePosition reduces a
 * weighted set of positions to a mean coordinate, a horizontal spread, a dominant floor with its
 * share, and a heading in degrees. The floor list comes from the nodes, while heading and
 * coordinate conversions look up a GeoReference per floor in geoRefsByFloorNr, so every floor
 * passed to them needs an entry there.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.buildinginfo.MapInfo;
import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLCoordinate2D;
import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLNetworkCoordinate;
import com.galtanor.slutilities.type.SLNetworkPose;
import com.galtanor.slutilities.type.SLPositionEstimate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Network graph with georeferences for each floor.
 **/
public class NetworkMap extends NetworkGraph implements LinkTypeLookup {

    /**
     * list of floor numbers
     **/
    protected List<FloorNr> floorNumbers;

    /**
     * map of geoReferences indexed by floor numbers
     **/
    private Map<FloorNr, GeoReference> geoRefsByFloorNr;

    /**
     * Its status backs isValid; the per-floor GeoReference objects used for conversions are held
     * in geoRefsByFloorNr instead.
     */
    protected SubMapInfo geoReference;

    protected MapInfo mapInfo;

    /**
     * Stores the lookups, then derives floorNumbers once from the inherited nodes map; nothing in
     * this class recomputes it later, so floor checks reflect the nodes present at construction.
     */
    public NetworkMap(SubMapInfo geoReference, MapInfo mapInfo,
                      Map<FloorNr, GeoReference> geoRefsByFloorNr, NetworkGraphCore core) throws SLIndoorLocationException {
        super(core);
        this.geoReference = geoReference;
        this.mapInfo = mapInfo;
        this.geoRefsByFloorNr = geoRefsByFloorNr;
        this.floorNumbers = computeFloorNumbers();
    }

    public boolean isValid() {
        return geoReference.getStatus().isValid();
    }

    public boolean isCrossFloorAllowed() {
        return false;
    }

    public boolean isDynamic() {
        return false;
    }

    public boolean isStatic() {
        return false;
    }

    public List<NetPosition> getInitialPositions() {
        List<NetPosition> list = new ArrayList<NetPosition>();
        // A single seed at distance 0 on whichever link comes first in the link map's key order.
        list.add(new NetPosition(getFirstLinkId(), 0.0));
        return list;
    }

    /**
     * returns a list of the floor numbers of all nodes in ascending order.
     **/
    private List<FloorNr> computeFloorNumbers() {
        // The TreeSet collapses the floors of all nodes to distinct values in FloorNr's natural
        // order; e.g. nodes on floors 2, 0, 2 give [0, 2].
        Set<FloorNr> set = new TreeSet<FloorNr>();
        for (NodeId nodeId : nodes.keySet()) {
            Node node = nodes.get(nodeId);
            set.add(node.getPosition().getFloorNr());
        }
        List<FloorNr> list = new ArrayList<FloorNr>(set);
        Collections.sort(list);
        return list;
    }

    public MapInfo getMapInfo() {
        return mapInfo;
    }

    protected GeoReference getGeoRef(FloorNr floor) {
        return geoRefsByFloorNr.get(floor);
    }

    public SubMapInfo getGeoReference() {
        return geoReference;
    }

    /**
     * Get floor number for a network position
     *
     * @param position A point on the network map
     * @return the floor number of the start node if the position lies on the first half of the link,
     * otherwise the floor number of the end node
     */
    public FloorNr getFloorNumber(NetPosition position) {
        // Half the link length is the switch point, inclusive for the start: on a link of length
        // 10, distance 5 gives the start node's floor and 5.1 gives the end node's floor.
        NetworkLink link = links.get(position.getLinkId());
        if (position.getDistance() <= link.getLength() * 0.5) {
            return link.getStartNode().getPosition().getFloorNr();
        }
        return link.getEndNode().getPosition().getFloorNr();
    }

    public List<FloorNr> getLinkFloors(LinkId linkId) {
        List<FloorNr> floors = new ArrayList<FloorNr>();
        NetworkLink link = links.get(linkId);
        // Always two entries, start floor then end floor, even when both are the same.
        floors.add(link.getStartNode().getPosition().getFloorNr());
        floors.add(link.getEndNode().getPosition().getFloorNr());
        return floors;
    }

    public Set<NetworkLink> getLinks(NodeId nodeId, boolean includeCrossFloor) {
        // With cross-floor links allowed this is the node's own live link set, so callers must not
        // modify it; the filtered case builds a new set.
        Set<NetworkLink> nodeLinks = nodes.get(nodeId).getLinks();
        if (includeCrossFloor) {
            return nodeLinks;
        }
        // exclude cross floor links
        Set<NetworkLink> sameFloorLinks = new TreeSet<NetworkLink>();
        for (NetworkLink link : nodeLinks) {
            if (isCrossFloorLink(link) == false) {
                sameFloorLinks.add(link);
            }
        }
        return sameFloorLinks;
    }

    public Set<LinkId> getNeighbourLinkIds(LinkId linkId) {
        return links.get(linkId).getAdjacentLinkIds();
    }

    @Override
    public NetworkLink getLink(LinkId linkId) {
        return links.get(linkId);
    }

    public SLNetworkPose getCoordinateOf(NetPosition location) {
        // The coordinate is interpolated, but the heading belongs to the whole link, so it is the
        // same anywhere along it.
        SLNetworkCoordinate pointGeoLocation = getInterpolatedPosition(location);
        NetworkLink link = links.get(location.getLinkId());
        double heading = link.getHeading();
        return new SLNetworkPose(pointGeoLocation, heading);
    }

    public SLPositionEstimate estimatePosition(List<NetPosition> locations, double[] weights, double heading) {

        // locations must hold at least as many entries as weights; each weight is divided by the
        // total, so the mean and the floor shares below are weighted averages.
        final int N = weights.length;
        double mux = 0.0;
        double muy = 0.0;
        double muz = 0.0;
        double var = 0.0;
        double[] x = new double[N];
        double[] y = new double[N];
        double[] z = new double[N];
        List<FloorNr> floors = new ArrayList<FloorNr>();
        List<Double> frequencies = new ArrayList<Double>();
        double sum = MathUtils.sum(weights);

        // Guard against zero or negative total weight
        if (sum <= 0) {
            // A non-positive total becomes 1e-6, so the divisions below stay finite; the weights
            // are then not rescaled to sum to one.
            sum = 1e-6;
        }

        for (int i = 0; i < N; ++i) {
            SLNetworkPose pose = getCoordinateOf(locations.get(i));
            mux += (weights[i] / sum) * pose.getX();
            muy += (weights[i] / sum) * pose.getY();
            muz += (weights[i] / sum) * pose.getZ();
            // Floor shares accumulate in the parallel lists floors and frequencies, in order of
            // first appearance; e.g. weights 0.5, 0.3, 0.2 on floors 1, 1, 2 give floors [1, 2]
            // and shares [0.8, 0.2].
            if (floors.contains(pose.getFloorNr())) {
                int index = floors.indexOf(pose.getFloorNr());
                frequencies.set(index, frequencies.get(index) + (weights[i] / sum));
            } else {
                floors.add(pose.getFloorNr());
                frequencies.add(weights[i] / sum);
            }
            x[i] = pose.getX();
            y[i] = pose.getY();
            z[i] = pose.getZ();
        }

        for (int i = 0; i < N; ++i) {
            double dx = x[i] - mux;
            double dy = y[i] - muy;
            double dz = z[i] - muz;
            // Only dx and dy enter var, so std is the weighted horizontal standard deviation about
            // the mean.
            var += (weights[i] / sum) * (dx * dx + dy * dy);
        }

        double std = Math.sqrt(var);

        // Picks the floor with the largest share, the first one on ties because the comparison is
        // strict; if every share is zero or below, index 0 stays selected.
        int maxIndex = 0;
        double maxFreq = 0.0;
        double sumFreq = 0.0;
        int numFreq = floors.size();
        for (int i = 0; i < numFreq; ++i) {
            Double d = frequencies.get(i);
            sumFreq += d;
            if (d > maxFreq) {
                maxFreq = d;
                maxIndex = i;
            }
        }

        // An empty weights array leaves floors empty, so this get throws
        // IndexOutOfBoundsException.
        final FloorNr floor = floors.get(maxIndex);
        // The winning floor's share of all shares, 0.8 / 1.0 = 0.8 in the example above.
        final double weight = maxFreq / sumFreq;

        // Turns the heading into the chosen floor's global frame and scales it by 180/π,
        // converting radians to degrees.
        double mean = convertToGlobal(heading, floor) * 180.0 / Math.PI;
        return new SLPositionEstimate(new SLNetworkPose(new SLNetworkCoordinate(mux, muy, muz, floor),
                mean), std, weight);
    }

    public SLPositionEstimate estimatePosition(ParticleSet measurement, double heading) {
        return estimatePosition(measurement.getSamples(), measurement.getWeights(), heading);
    }

    public SLNetworkCoordinate getInterpolatedPosition(NetPosition location) {
        NetworkLink link = links.get(location.getLinkId());
        SLNetworkCoordinate pointA = link.getStartPoint();
        SLNetworkCoordinate pointB = link.getEndPoint();
        double total = link.getLength();
        double fraction;
        // A zero-length link yields fraction 0, i.e. the start point, instead of dividing by zero.
        if (total > 0.0) {
            fraction = location.getDistance() / total;
        } else {
            fraction = 0.0;
        }
        FloorNr floor;
        // The floor switches at half the link, with the midpoint itself going to the end floor;
        // the fraction is not clamped, so distances outside 0..length extrapolate past the
        // endpoints.
        if (fraction < 0.5) {
            floor = pointA.getFloorNr();
        } else {
            floor = pointB.getFloorNr();
        }
        // Example: start (0,0,0), end (10,0,4), length 10 and distance 2.5 give fraction 0.25 and
        // the point (2.5, 0, 1).
        double eastingComponent = pointA.getX() + (pointB.getX() - pointA.getX()) * fraction;
        double northingComponent = pointA.getY() + (pointB.getY() - pointA.getY()) * fraction;
        double upComponent = pointA.getZ() + (pointB.getZ() - pointA.getZ()) * fraction;
        return new SLNetworkCoordinate(eastingComponent, northingComponent, upComponent, floor);
    }

    public boolean isCrossFloorLink(NetworkLink link) {
        Node nodeA = link.getStartNode();
        Node nodeB = link.getEndNode();
        // A link is cross-floor when its two end nodes report different floor numbers.
        if (nodeA.getPosition().getFloorNr().equals(nodeB.getPosition().getFloorNr())) {
            return false;
        }
        return true;
    }

    public NodeId getOvershotNode(NetPosition location) {
        NetworkLink link = links.get(location.getLinkId());

        // A negative distance overshoots through the start node and a distance past the length
        // overshoots through the end node; exactly 0 or exactly the length counts as on the link
        // and gives null.
        if (location.getDistance() < 0) {
            return link.getStartNodeId();
        }

        if (location.getDistance() > link.getLength()) {
            return link.getEndNodeId();
        }

        return null;
    }

    public void normalizePosition(NetPosition loc, boolean crossFloor) {
        // Repeats until the position lies on its link, since one overshoot can exceed the next
        // link's length and need several hops; each hop picks one of the node's links at random
        // via RandomUtils.nextInt, possibly the current link itself.
        while (true) {
            NodeId nodeId = getOvershotNode(loc);
            if (nodeId == null) {
                break;
            }

            List<NetworkLink> linkList = new ArrayList<NetworkLink>(getLinks(nodeId, crossFloor));
            int neighbours = linkList.size();
            int i = RandomUtils.nextInt(neighbours);
            NetworkLink nextLink = linkList.get(i);

            boolean dangling = false;
            // dangling is set only when the random pick is the current link, the node has just
            // that one link, and the link starts and ends at the same node; transferPosition then
            // clamps to the end instead of reflecting.
            if (loc.getLinkId().equals(nextLink.getLinkId())) {
                if (neighbours == 1 && (links.get(loc.getLinkId()).getStartNodeId().equals(
                        links.get(loc.getLinkId()).getEndNodeId()))) {
                    dangling = true;
                }
            }

            transferPosition(loc, nextLink.getLinkId(), dangling);
        }
    }

    public void transferPosition(NetPosition location, LinkId targetLink, boolean dangling) {
        // Carries the overshoot into targetLink from the shared node. Leaving through the start at
        // -3 gives 3 on a link that starts there, or its length minus 3 on a link that ends there.
        // Leaving a link of length 10 at 13 gives 3, or the target's length minus 3. A distance
        // already within 0..length, or a target touching neither exit node, keeps its value and
        // only the link id changes.
        NetworkLink current = links.get(location.getLinkId());
        NetworkLink destination = links.get(targetLink);

        boolean sameLink = location.getLinkId().equals(targetLink);

        if (location.getDistance() < 0) {
            // Choosing the same link back at a dead end reflects the position, e.g. -2 becomes 2
            // through the next branch, unless dangling forces a clamp to 0.
            if (sameLink && dangling) { // end hit
                location.setDistance(0.0);
            } else if (destination.getStartNodeId().equals(current.getStartNodeId())) {
                location.setDistance(-location.getDistance());
            } else if (destination.getEndNodeId().equals(current.getStartNodeId())) {
                location.setDistance(destination.getLength() + location.getDistance());
            }
        } else if (location.getDistance() > current.getLength()) {
            if (sameLink && dangling) { // end hit
                location.setDistance(current.getLength());
            } else if (destination.getStartNodeId().equals(current.getEndNodeId())) {
                location.setDistance(-current.getLength() + location.getDistance());
            } else if (destination.getEndNodeId().equals(current.getEndNodeId())) {
                location.setDistance(destination.getLength() - (location.getDistance() - current.getLength()));
            }
        }

        location.setLinkId(targetLink);
    }

    public void moveToLink(NetPosition location, LinkId targetLink) {
        // Works like transferPosition but drops the overshoot: the position lands exactly on the
        // shared node, at 0 if targetLink starts there or at its length if it ends there, and
        // moving onto the same link clamps to the crossed end.
        NetworkLink current = links.get(location.getLinkId());
        NetworkLink destination = links.get(targetLink);

        boolean sameLink = location.getLinkId().equals(targetLink);

        if (location.getDistance() < 0) {
            if (sameLink) { // end hit
                location.setDistance(0.0);
            } else if (destination.getStartNodeId().equals(current.getStartNodeId())) {
                location.setDistance(0.0);
            } else if (destination.getEndNodeId().equals(current.getStartNodeId())) {
                location.setDistance(destination.getLength());
            }
        } else if (location.getDistance() > current.getLength()) {
            if (sameLink) { // end hit
                location.setDistance(current.getLength());
            } else if (destination.getStartNodeId().equals(current.getEndNodeId())) {
                location.setDistance(0.0);
            } else if (destination.getEndNodeId().equals(current.getEndNodeId())) {
                location.setDistance(destination.getLength());
            }
        }

        location.setLinkId(targetLink);
    }

    /**
     * Pins the distance to 0..length and leaves the link id unchanged.
     */
    public void clampToLink(NetPosition location) {
        NetworkLink link = getLink(location.getLinkId());
        if (location.getDistance() < 0) {
            location.setDistance(0.0);
        }

        if (location.getDistance() > link.getLength()) {
            location.setDistance(link.getLength());
        }
    }

    /**
     * Projects the local point in the x-y plane only onto every link touching its floor. It keeps
     * the link with the smallest distance between the point and its clamped projection; because
     * the comparison is strict, the first link in key order wins ties.
     */
    public NetPosition toNetworkPosition(SLLocalCoordinate position) throws SLIndoorLocationException {
        // Throws for a floor on which no node lies, before any search.
        validateFloor(position);
        final FloorNr floor = position.getFloorNr();
        /* Local minimum distance between link and given position. */
        Double minimalDistance = null;
        NetPosition location = new NetPosition(null, 0.0);
        for (LinkId linkId : links.keySet()) {
            NetworkLink link = links.get(linkId);

            FloorNr floorA = link.getStartNode().getPosition().getFloorNr();
            FloorNr floorB = link.getEndNode().getPosition().getFloorNr();
            if (floorA.equals(floor) == false && floorB.equals(floor) == false) {
                // Link has nothing to do with given floor.
                continue;
            }

            double dX = link.getEndPoint().getX() - link.getStartPoint().getX();
            double dY = link.getEndPoint().getY() - link.getStartPoint().getY();

            double mX = position.getX() - link.getStartPoint().getX();
            double mY = position.getY() - link.getStartPoint().getY();

            double rSquared = square(dX) + square(dY);

            /* Compute a scaling factor for the orthogonal projection. */
            double factor;
            if (rSquared > 0) {
                // factor is the projection parameter along the link, 0 at the start and 1 at the
                // end; e.g. link (0,0)-(10,0) and point (3,4) give factor 0.3, offset (3,0) and
                // distance 4.
                factor = (mX * dX + mY * dY) / rSquared;
            } else {
                factor = 0.0;
            }

            /* Restrict projection range to the part of the link that is on the same floor
               as the given position. For floor-to-floor links, each floor is assumed
               to cover 60% of the link geometry. */
            double lowerBound = 0.0;
            double upperBound = 1.0;
            // With the start node on another floor the factor cannot drop below 0.4, so the same
            // point snaps to (4,0) at distance about 4.12.
            if (floorA.equals(floor) == false) {
                lowerBound = 0.4;
            }
            if (floorB.equals(floor) == false) {
                upperBound = 0.6;
            }

            factor = Math.min(Math.max(factor, lowerBound), upperBound);

            double tX = factor * dX;
            double tY = factor * dY;

            double distance = hypot(mX - tX, mY - tY);
            if (minimalDistance == null || distance < minimalDistance) {
                minimalDistance = distance;
                location.setLinkId(linkId);
                // The stored distance is the x-y length of the projected offset from the start
                // point, i.e. factor times the link's x-y length.
                location.setDistance(hypot(tX, tY));
            }
        }

        // Stays null only when no link touches the requested floor.
        if (location.getLinkId() == null) {
            throw new SLIndoorLocationException("Conversion error!");
        }

        return location;
    }

    private double hypot(double x, double y) {
        return Math.sqrt(x * x + y * y);
    }

    private double square(double x) {
        return x * x;
    }

    /**
     * Returns the distance to a dangling node if it is not farther than maxDistance, otherwise null.
     */
    public Double getDistanceWithin(NetPosition location, double maxDistance) {

        NetworkLink link = links.get(location.getLinkId());
        // Two tests: the distance that link.distanceToNode reports must not exceed maxDistance,
        // with equality still passing, and the node that nodeAt gives for the position must have
        // exactly one link.
        double distance = link.distanceToNode(location.getDistance());

        if (distance > maxDistance) {
            return null;
        }

        Node node = link.nodeAt(location.getDistance());
        if (node.isSingleLink() == false) {
            return null;
        }

        return distance;
    }

    public boolean isWithinRange(NetPosition location, double maxDistance) {

        // Applies the same two tests as getDistanceWithin and is true exactly when that method
        // would return a non-null distance.
        NetworkLink link = links.get(location.getLinkId());

        double distance = link.distanceToNode(location.getDistance());
        if (distance > maxDistance) {
            return false;
        }

        Node node = link.nodeAt(location.getDistance());
        if (node.isSingleLink() == false) {
            return false;
        }
        return true;
    }

    // link heading in local terms

    public double getLocalLinkHeading(LinkId linkId) {

        NetworkLink link = links.get(linkId);

        final double heading = link.getHeading();

        final FloorNr floorA = link.getStartNode().getPosition().getFloorNr();
        final FloorNr floorB = link.getEndNode().getPosition().getFloorNr();

        // The start floor's georeference converts the link heading to local terms; a cross-floor
        // link averages the local headings of both floors with MathUtils.circularMean, so both
        // floors need a GeoReference entry.
        double localHeading = getGeoRef(floorA).relativeOrientation(heading);
        if (floorA.equals(floorB) == false) {

            double otherLocalHeading = getGeoRef(floorB).relativeOrientation(heading);
            localHeading = MathUtils.circularMean(localHeading, otherLocalHeading);
        }
        return localHeading;
    }

    // link heading

    public double getHeadingAt(NetPosition location) {
        return getLinkHeading(location.getLinkId());
    }

    public double getLinkHeading(LinkId linkId) {
        NetworkLink link = getLink(linkId);
        return link.getHeading();
    }

    @Override
    public LinkType lookupType(NetPosition location) {
        return getLinkType(location.getLinkId());
    }

    public LinkType getLinkType(LinkId linkId) {
        NetworkLink link = getLink(linkId);
        return link.getType();
    }

    public Map<NodeId, Node> getNodes() {
        return nodes;
    }

    public Map<LinkId, NetworkLink> getLinkMap() {
        return links;
    }

    public LinkId getFirstLinkId() {
        // First key in the link map's iteration order; an empty map makes get(0) throw
        // IndexOutOfBoundsException.
        ArrayList<LinkId> arrayList = new ArrayList<LinkId>(links.keySet());
        return arrayList.get(0);
    }

    public List<FloorNr> getFloorNumbers() {
        return floorNumbers;
    }

    public boolean hasFloor(FloorNr floor) {
        // Checks against node floors, not against geoRefsByFloorNr keys, so a floor can pass
        // validateFloor and still have no GeoReference.
        return floorNumbers.contains(floor);
    }

    public boolean isMultiFloor() {
        return floorNumbers.size() > 1;
    }

    public boolean isLinkOnFloor(LinkId linkId, FloorNr floorNumber) {
        FloorNr floorA = links.get(linkId).getStartNode().getPosition().getFloorNr();
        FloorNr floorB = links.get(linkId).getEndNode().getPosition().getFloorNr();
        // By this test a cross-floor link lies on neither of its two floors.
        return floorA.equals(floorNumber) && floorB.equals(floorNumber);
    }

    public SLCoordinate2D getOrigin() {
        // Uses the lowest georeferenced floor by FloorNr ordering; an empty map makes get(0)
        // throw.
        List<FloorNr> list = new ArrayList<FloorNr>(geoRefsByFloorNr.keySet());
        Collections.sort(list);

        FloorNr lowestFloor = list.get(0);
        return getGeoRef(lowestFloor).getNetworkLocation();
    }

    public double convertToLocal(double heading, FloorNr floor) {
        // convertToLocal and convertToGlobal differ only in which GeoReference method they call;
        // the floor must have an entry in geoRefsByFloorNr.
        return getGeoRef(floor).relativeOrientation(heading);
    }

    public double convertToGlobal(double heading, FloorNr floor) {
        return getGeoRef(floor).orientationDelta(heading);
    }

    public double getGlobalHeading(double heading, NetPosition location) {

        // The floor comes from getFloorNumber, so the heading frame switches at the link's
        // midpoint.
        FloorNr floor = getFloorNumber(location);
        return convertToGlobal(heading, floor);
    }

    public SLCoordinate3D toCoordinate3D(SLLocalCoordinate localCoordinate) {
        // No floor check here, unlike toLocalPosition.
        return getGeoRef(localCoordinate.getFloorNr()).localToGeo(localCoordinate);
    }

    public SLLocalCoordinate toLocalPosition(SLCoordinate3D geoCoordinate3D) throws SLIndoorLocationException {
        validateFloor(geoCoordinate3D);
        return getGeoRef(geoCoordinate3D.getFloorNr()).geoToLocal(geoCoordinate3D);
    }

    public void validateFloor(SLCoordinate3D coordinate) throws SLIndoorLocationException {
        if (hasFloor(coordinate.getFloorNr()) == false) {
            throw new SLIndoorLocationException("Invalid floor number: " + coordinate.getFloorNr());
        }
    }

    public void validateFloor(SLLocalCoordinate coordinate) throws SLIndoorLocationException {
        if (hasFloor(coordinate.getFloorNr()) == false) {
            throw new SLIndoorLocationException("Invalid floor number: " + coordinate.getFloorNr());
        }
    }

    /**
     * Select a random link for a node
     *
     * @param nodeId             the node whose links are candidates
     * @param heading            a desired heading
     * @param standardDeviations spread used to weight the heading deviation
     * @param crossFloor         whether cross floor links are candidates
     * @param exceptLinkId       link that gets zero weight if forward is set
     * @param forward            whether exceptLinkId is skipped
     */
    public NetworkLink selectRandomLink(NodeId nodeId, double heading, Point3 standardDeviations,
                                        boolean crossFloor, LinkId exceptLinkId, boolean forward) throws SLIndoorLocationException {
        // Candidates come from getLinks, so with crossFloor false any link to another floor is
        // left out; a node with no candidates throws.
        List<NetworkLink> list = new ArrayList<NetworkLink>(getLinks(nodeId, crossFloor));

        if (list.isEmpty()) {
            throw new SLIndoorLocationException("Error: No links exists in node " + nodeId);
        }
        final int N = list.size();

        double[] weights = new double[N];
        double sum = 0.0;
        for (int i = 0; i < N; ++i) { // compute weights
            // If the except link should be skipped, its weight will be set to zero
            if (list.get(i).getLinkId().equals(exceptLinkId) && forward) {
                weights[i] = 0.0;
            } else {
                // weight by the deviation between desired heading and link heading
                double deviation = heading - list.get(i).headingFrom(nodeId);
                double delta = MathUtils.quantizeSigned(deviation, 2 * Math.PI);
                weights[i] = Displacements.headingDeviationWeight(delta, standardDeviations);
            }
            sum += weights[i];
        }
        // When the weights sum to 1e-12 or less, every candidate gets 1/N, exceptLinkId included.
        if (sum <= 1.0E-12) { // for safety
            double x = 1.0 / N;
            for (int i = 0; i < N; ++i) { // compute weights
                weights[i] = x;
            }
        } else {
            for (int i = 0; i < N; ++i) { // normalize weights
                weights[i] /= sum;
            }
        }
        double cumulativeSum = 0.0;
        // Roulette selection picks the first index whose running sum reaches the draw; e.g.
        // weights 0.2, 0.5, 0.3 with draw 0.6 pass 0.2, then 0.7, and select index 1.
        double a = RandomUtils.nextDouble();
        int selected;
        for (selected = 0; selected < N; ++selected) {
            cumulativeSum += weights[selected];
            if (a <= cumulativeSum) {
                break;
            }
        }
        return list.get(selected);
    }

    public static int directionSign(double heading, double targetHeading) {
        // Gives +1 when the headings differ by at most a quarter turn (Math.cos takes radians) and
        // -1 otherwise; e.g. 0 and π/2 give +1, since the computed cosine is a tiny positive
        // value.
        return Math.cos(targetHeading - heading) >= 0 ? 1 : -1;
    }

    @Override
    public String toString() {
        return "NetworkMap [floorNumbers=" + floorNumbers + ", geoRefsByFloorNr=" + geoRefsByFloorNr
                + ", mapInfo=" + mapInfo + "]";
    }

}
