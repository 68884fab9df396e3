/*
 * Moves a particle onto new links for as long as its distance overshoots its current link, each
 * time choosing at random among links at the overshot node whose heading is within π/3 of the
 * given heading, or among all of them if none is. A node with no links sets the distance to zero
 * and stops. snapParticle does nothing.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;

public class NearestPathConstraint implements PathConstraint {

    private NetworkMap graph;
    private LocalizationConfig config;

    public NearestPathConstraint(NetworkMap graph, LocalizationConfig config) {
        this.graph = graph;
        this.config = config;
    }

    @Override
    public void snapParticle(NetPosition particle, double heading) {
    }

    @Override
    public void constrainParticle(NetPosition particle, double heading) {

        double thresh = Math.PI / 3.0d;

        while (true) {
            NodeId overshotNode = graph.getOvershotNode(particle);
            if (overshotNode == null) {
                break;
            }
            List<NetworkLink> incidentEdges = new ArrayList<>(graph.getLinks(overshotNode, config.getAllowNetworkMapBasedFloorTransitions()));
            int numEdges = incidentEdges.size();
            // A dead end stops the loop, which would otherwise find the same overshot node again.
            if (numEdges == 0) {
                particle.setDistance(0.0d);
                return;
            }
            LinkId selectedLink;
            // A single link is taken even if it points away from the heading.
            if (numEdges == 1) {
                selectedLink = incidentEdges.get(0).getLinkId();
            } else {
                int[] edgeIdxLookup = new int[numEdges];
                int count = 0;
                for (int i = 0; i < numEdges; i++) {
                    // The heading difference is reduced by MathUtils.quantizeMagnitude with period
                    // π before being compared with π/3.
                    if (!(MathUtils.quantizeMagnitude(heading - incidentEdges.get(i).getHeading(),  Math.PI) > thresh)) {
                        edgeIdxLookup[count++] = i;
                    }
                }
                if (count > 0) {
                    selectedLink = incidentEdges.get(edgeIdxLookup[RandomUtils.nextInt(count)]).getLinkId();
                } else {
                    // With no aligned link, the choice is uniform over all links.
                    selectedLink = incidentEdges.get(RandomUtils.nextInt(numEdges)).getLinkId();
                }
            }
            graph.transferPosition(particle, selectedLink, false);
        }
    }
}
