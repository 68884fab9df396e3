/*
 * Pushes a particle across network nodes when its distance runs past its link end, in two ways.
 * snapParticle picks links by normalized weights from WeightModel and keeps transferring while the
 * picked link has the starting link's type; constrainParticle picks links whose heading lies
 * within π/3 of the given heading and keeps transferring until an elevator link is picked. Both
 * loops stop when the pick helper returns null, meaning the particle no longer overshoots or has
 * no other link.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class GraphPathConstraint implements PathConstraint {

    private NetworkMap graph;
    private LocalizationConfig config;
    private WeightModel weightModel;

    public GraphPathConstraint(NetworkMap graph, LocalizationConfig config, WeightModel weightModel) {
        this.graph = graph;
        this.config = config;
        this.weightModel = weightModel;
    }

    @Override
    public void snapParticle(NetPosition particle, double heading) {
        // The starting type is read before any transfer, so the whole walk is compared with the
        // original link.
        LinkType startEdgeType = graph.lookupType(particle);
        LinkId edge = pickWeightedEdge(particle, heading);

        // follow links of the starting link type until another type is reached
        while (true) {
            if (edge != null) {
                if (startEdgeType.equals(graph.getLinkType(edge))) {
                    graph.transferPosition(particle, edge, false);
                    edge = pickWeightedEdge(particle, heading);
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        // A link of another type is entered with moveToLink; if no link was found, the position is
        // clamped to its current link.
        if (edge != null) {
            graph.moveToLink(particle, edge);
        } else {
            graph.clampToLink(particle);
        }
    }

    @Override
    public void constrainParticle(NetPosition position, double heading) {
        int direction = NetworkMap.directionSign(graph.getHeadingAt(position), heading);

        LinkId edge = pickRandomEdge(position, heading, direction);
        while (true) {
            if (edge != null) {
                // Elevator links stop the walk and are entered with moveToLink instead of
                // transferPosition.
                if (!graph.getLinkType(edge).equals(LinkType.ELEVATOR)) {
                    graph.transferPosition(position, edge, false);
                    edge = pickRandomEdge(position, heading, direction);
                } else {
                    break;
                }
            } else {
                break;
            }
        }

        if (edge != null) {
            graph.moveToLink(position, edge);
        }
    }

    private LinkId pickRandomEdge(NetPosition position, double heading, int direction) {
        // π/3 is 60°, the widest heading difference a link may have to count as aligned.
        double thresh = Math.PI / 3.0d;

        NodeId startNode = graph.getOvershotNode(position);
        if (startNode == null) {
            return null;
        }
        List<NetworkLink> incidentEdges = new ArrayList<>(graph.getLinks(startNode, config.getAllowNetworkMapBasedFloorTransitions()));
        int numEdges = incidentEdges.size();
        // A single link is returned even if it is the current one or points away from the heading.
        if (numEdges == 1) {
            return incidentEdges.get(0).getLinkId();
        } else {
            int[] edgeIdxLookup = new int[numEdges];
            int count = 0;
            for (int i = 0; i < numEdges; i++) {
                // Links whose heading difference, as reduced by MathUtils.quantizeMagnitude with
                // period π, is at most π/3 are kept.
                if (!(MathUtils.quantizeMagnitude(heading - incidentEdges.get(i).getHeading(),  Math.PI) > thresh)) {
                    edgeIdxLookup[count++] = i;
                }
            }
            if (count > 0) {
                return incidentEdges.get(edgeIdxLookup[RandomUtils.nextInt(count)]).getLinkId();
            } else {
                // With no aligned link, any link at the node is picked uniformly.
                return incidentEdges.get(RandomUtils.nextInt(numEdges)).getLinkId();
            }
        }
    }

    private LinkId pickWeightedEdge(NetPosition position, double heading) {
        NodeId startNode = graph.getOvershotNode(position);
        if (startNode == null) {
            return null;
        }
        List<NetworkLink> incidentEdges = new ArrayList<>(graph.getLinks(startNode, config.getAllowNetworkMapBasedFloorTransitions()));
        int numEdges = incidentEdges.size();

        LinkId selectedEdge = null;
        int[] idxLookup = new int[numEdges];
        double[] weights = MathUtils.zeros(numEdges);

        int count = 0;
        for (int i = 0; i < numEdges; i++) {
            NetworkLink candidateEdge = incidentEdges.get(i);
            // The current link is left out, so a node whose only link is the current one yields
            // null.
            if (!candidateEdge.getLinkId().equals(position.getLinkId())) {
                weights[count] = weightModel.computeWeight(candidateEdge, heading);
                idxLookup[count] = i;
                count++;
            }
        }
        // Flooring comes after normalizing and the weights are not normalized again, so 0.95 and
        // 0.05 become 0.95 and 0.1.
        MathUtils.normalize(weights);
        floorWeights(weights, count);
        // count 0 ends the walk in snapParticle.
        if (count == 0) {
            return null;
        } else if (count > 0) {
            selectedEdge = incidentEdges.get(idxLookup[MathUtils.weightedIndex(weights)]).getLinkId();
        }
        return selectedEdge;
    }

    /**
     * Only the first n entries are raised to at least 0.1, keeping every filled candidate
     * selectable.
     */
    private void floorWeights(double[] arr, int n) {
        double min = 0.1d;
        for (int i = 0; i < n; i++) {
            arr[i] = Math.max(arr[i], min);
        }
    }

}
