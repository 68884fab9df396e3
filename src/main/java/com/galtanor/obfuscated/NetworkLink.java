package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLNetworkCoordinate;

import java.util.Set;
import java.util.TreeSet;

// A link in the network, connecting a start node and an end node.
public class NetworkLink extends LinkCore {

    private final Node startNode;
    private final Node endNode;
    private final double heading;

    /**
     * Each node's id must match the id the core names for that end, or an exception is thrown. A
     * null node fails with a NullPointerException. The heading is fixed here, while the length is
     * recomputed on each call.
     */
    public NetworkLink(LinkCore core, Node n0, Node n1) throws SLIndoorLocationException {
        super(core);

        if (!n0.getNodeId().equals(getStartNodeId())) {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }

        if (!n1.getNodeId().equals(getEndNodeId())) {
            throw new SLIndoorLocationException("Inconsistent node id!");
        }

        startNode = n0;
        endNode = n1;
        heading = computeHeading();
    }

    /**
     * Returns the set of link ids connected to the start and end node of this link.
     * 
     * @return the adjacent link ids
     */
    public Set<LinkId> getAdjacentLinkIds() {
        // The TreeSet keeps an id present at both nodes only once and orders ids by value.
        Set<LinkId> adjacentLinkIds = new TreeSet<>();
        adjacentLinkIds.addAll(startNode.getLinkIds());
        adjacentLinkIds.addAll(endNode.getLinkIds());
        return adjacentLinkIds;
    }


    /**
     * Determines whether a position is nearer to the start node (or end node) of the link.
     * 
     * A "true" is returned if the distance to the start node is shorter than the distance to the end node.
     * 
     * @param linkPos
     *            the position
     * @return true, if the position is nearer to the start node
     */
    public boolean isNearStart(double linkPos) {
        // linkPos is measured from the start node. A position exactly at the midpoint counts as
        // near the end. Example: length 10 and position 5 give false.
        return linkPos < getLength() - linkPos;
    }

    /**
     * Returns a node that is closer to the given link position.
     * 
     * @param linkPos
     *            the link position
     * @return a node near to this point
     */
    public Node nodeAt(double linkPos) {
        if (isNearStart(linkPos)) {
            return startNode;
        } else {
            return endNode;
        }
    }

    /**
     * Returns the distance to the nearer node
     */
    public double distanceToNode(double linkPos) {
        // Example: on a link of length 10, positions 3 and 7 both give 3.
        return isNearStart(linkPos) ? linkPos : getLength() - linkPos;
    }

    /**
     * Returns the heading (in radian) when moving along the link away from the given node
     */
    public double headingFrom(NodeId nodeId) {
        // From the end node the heading is reversed by adding π, without wrapping. A node not on
        // this link gives 0, which cannot be told apart from a real heading of 0.
        if (nodeId.equals(startNode.getNodeId())) {
            return getHeading();
        } else if (nodeId.equals(endNode.getNodeId())) {
            return getHeading() + Math.PI;
        } else {
            return 0;
        }
    }

    /**
     * Determines depending on the elevation of both end nodes
     * <ul>
     * <li>1, if the end node has a higher elevation than the start node</li>
     * <li>0, if both nodes have the same elevation</li>
     * <li>-1, if the end node has a lower elevation than the start node</li>
     * </ul>
     * 
     * @return 1, 0 or -1
     */
    public int getDirection() {
        // Exact comparison with no tolerance, so any tiny elevation difference counts.
        double elDiff = getElevationChange();
        if (elDiff > 0) {
            return 1;
        } else if (elDiff < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    public double getElevationChange() {
        return endNode.getPosition().getElevation() - startNode.getPosition().getElevation();
    }

    public double getLength() {
        return startNode.getPosition().distanceTo(endNode.getPosition());
    }


    public SLNetworkCoordinate getStartPoint() {
        return startNode.getPosition();
    }


    public SLNetworkCoordinate getEndPoint() {
        return endNode.getPosition();
    }


    public Node getStartNode() {
        return startNode;
    }


    public Node getEndNode() {
        return endNode;
    }


    public double getHeading() {
        return heading;
    }


    private double computeHeading() {

        return startNode.getPosition().headingTo(endNode.getPosition());
    }


    @Override
    public String toString() {
        return "Link: [core=" + super.toString() + ", length = " + getLength() + ", heading = " + getHeading() + "]";
    }

}
