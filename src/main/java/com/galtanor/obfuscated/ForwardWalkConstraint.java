/*
 * Walks a particle a random distance from a node of its link, choosing the next link with
 * NetworkMap.selectRandomLink using the heading, then keeps transferring it onto new links while
 * its distance overshoots the current link. The step length scales with the chosen link's length
 * and, optionally, with how sharply the path turns. snapParticle does nothing. Any
 * SLIndoorLocationException from the graph makes the position be normalized instead.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

public class ForwardWalkConstraint implements PathConstraint {

    protected NetworkMap graph;
    private LocalizationConfig config;

    public ForwardWalkConstraint(NetworkMap graph, LocalizationConfig config) {
        this.graph = graph;
        this.config = config;
    }

    /**
     * Repeats until getOvershotNode returns null, selecting a fresh link from each overshot node
     * in turn.
     */
    protected void walkAlongPath(NetPosition position, double heading, int direction) throws SLIndoorLocationException {
        while (true) {
            NodeId overshotNode = graph.getOvershotNode(position);
            if (overshotNode == null) {
                break;
            }
            NetworkLink selectedLink = graph.selectRandomLink(overshotNode, heading, config, config.getAllowNetworkMapBasedFloorTransitions(), position.getLinkId(), config.isCurrentLinkSkipped());
            graph.transferPosition(position, selectedLink.getLinkId(), false);
        }
    }

    @Override
    public void snapParticle(NetPosition particle, double heading) {
    }

    @Override
    public void constrainParticle(NetPosition particle, double heading) {
        int direction = NetworkMap.directionSign(graph.getHeadingAt(particle), heading);

        moveParticle(particle, heading, direction, false);
    }

    protected void moveParticle(NetPosition position, double heading, int direction, boolean doTransfer) {
        try {
            NetworkLink currentEdge = graph.getLink(position.getLinkId());
            // The walk starts from the node that nodeAt returns for the current distance.
            NodeId startNode = currentEdge.nodeAt(position.getDistance()).getNodeId();
            NetworkLink selectedEdge = graph.selectRandomLink(startNode, heading, config, config.getAllowNetworkMapBasedFloorTransitions(), position.getLinkId(), config.isCurrentLinkSkipped());

            double speedAdjust = 1.0d;
            if (config.isTurnAdjustmentEnabled()) {
                // The factor is the cosine of the turn between both link headings, capped at π/2,
                // so a 60° turn gives 0.5 and 90° or more gives 0.
                speedAdjust = Math.cos(Math.min(Math.PI / 2.0d, MathUtils.angularDistance(currentEdge.headingFrom(startNode), selectedEdge.headingFrom(startNode))));
            }
            // The step is uniform in [0, selected link length * stepScale), scaled by speedAdjust.
            // Example: 0.5 * 1.0 * 0.8 gives 0.4. The direction sign sets forward or back.
            double stepDistance = (RandomUtils.nextDouble() * selectedEdge.getLength() * config.getStepScale()) * speedAdjust;
            double totalDistance = position.getDistance() + (direction * stepDistance);

            // The end point is worked out on a new position, so the particle only moves if the
            // checks below pass.
            NetPosition endPoint = new NetPosition(position.getLinkId(), totalDistance);
            NodeId overshotNode = graph.getOvershotNode(endPoint);

            // The end point is taken only if it overshoots the start node itself; then it moves
            // onto the selected link.
            if (overshotNode != null && startNode.equals(overshotNode)) {
                graph.transferPosition(endPoint, selectedEdge.getLinkId(), doTransfer);
                position.setDistance(endPoint.getDistance());
                position.setLinkId(endPoint.getLinkId());
            }

            walkAlongPath(position, heading, direction);
        } catch (SLIndoorLocationException e) {
            // On failure the position is normalized rather than left mid-walk.
            graph.normalizePosition(position, true);
        }
    }

}
