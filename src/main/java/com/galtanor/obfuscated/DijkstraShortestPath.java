/*
 * Computes single-source shortest paths over a directed edge list with Dijkstra's method, then
 * rebuilds a path to a target from the recorded predecessors. computePaths must run before pathTo,
 * and each run replaces all per-run state, so pathTo answers only for the last source. Neighbours
 * and edge weights are found by scanning the whole edge list, and the closest frontier node by
 * scanning the frontier, so a run costs roughly nodes times edges.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DijkstraShortestPath {
    private final List<Edge> edges;
    private Set<GraphNode> settledNodes;
    private Set<GraphNode> frontier;
    private Map<GraphNode, GraphNode> predecessors;
    private Map<GraphNode, Double> distances;
    /**
     * Upper bound on accumulated path length; a relaxation that would exceed it is dropped, so
     * targets farther than this stay unreachable.
     */
    private final double maxDistance;

    public DijkstraShortestPath(List<Edge> edges) {
        this(edges, Double.MAX_VALUE);
    }

    public DijkstraShortestPath(List<Edge> edges, double maxDistance) {
        this.edges = edges;
        this.maxDistance = maxDistance;
    }

    public void computePaths(GraphNode source) throws SLIndoorLocationException {
        settledNodes = new HashSet<GraphNode>();
        frontier = new HashSet<GraphNode>();
        distances = new HashMap<GraphNode, Double>();
        predecessors = new HashMap<GraphNode, GraphNode>();

        distances.put(source, 0.0);
        frontier.add(source);
        // Each pass settles the frontier node with the smallest tentative distance; settled nodes
        // are never relaxed again because neighborsOf skips them.
        while (frontier.size() > 0) {
            GraphNode node = selectClosest(frontier);
            settledNodes.add(node);
            frontier.remove(node);
            relaxNeighbors(node);
        }
    }

    private void relaxNeighbors(GraphNode node) throws SLIndoorLocationException {
        for (GraphNode target : neighborsOf(node)) {
            double dist = distanceTo(node) + edgeWeight(node, target);
            // With maxDistance 10, reaching a node at 7 over an edge of 4 gives 11, and the target
            // is not updated.
            if (dist > maxDistance) {
            	continue;
            }
            
            // Unknown targets report Double.MAX_VALUE, so the first reachable distance always
            // wins; an equal distance keeps the earlier predecessor.
            if (distanceTo(target) > dist) {
                distances.put(target, dist);
                predecessors.put(target, node);
                frontier.add(target);
            }
        }
    }

    private double edgeWeight(GraphNode source, GraphNode target) {
        // When several edges join the same ordered pair, the weight of the first one in list order
        // is used.
        for (Edge edge: edges) {
            if (edge.getFrom().equals(source)
                    && edge.getTo().equals(target)) {
                return edge.getWeight();
            }
        }
        throw new RuntimeException("Shortest path error!");
    }

    private List<GraphNode> neighborsOf(GraphNode node) {
        List<GraphNode> neighbors = new ArrayList<GraphNode>();
        for (Edge edge : edges) {
            if (edge.getFrom().equals(node) && !isSettled(edge.getTo())) {
                neighbors.add(edge.getTo());
            }
        }
        return neighbors;
    }

    private GraphNode selectClosest(Set<GraphNode> nodes) throws SLIndoorLocationException {
        GraphNode closest = null;
        for (GraphNode node: nodes) {
            if (closest == null) {
                closest = node;
            } else {
                // Strict less-than, so among equal distances the first node in HashSet iteration
                // order is kept.
                if (distanceTo(node) < distanceTo(closest)) {
                    closest = node;
                }
            }
        }
        return closest;
    }

    private boolean isSettled(GraphNode node) {
        return settledNodes.contains(node);
    }

    private double distanceTo(GraphNode node) throws SLIndoorLocationException {
        Double d = distances.get(node);
        if (d == null) {
            return Double.MAX_VALUE;
        } else {
            // A negative stored distance can only come from a negative edge weight, which this
            // method cannot handle, so the run fails here.
            if (d<0.0) {
                throw new SLIndoorLocationException("Shortest path problem. Negative weight found!");
            } else {
                return d;
            }
        }
    }

    public LinkedList<GraphNode> pathTo(GraphNode target) {
        LinkedList<GraphNode> path = new LinkedList<GraphNode>();
        GraphNode step = target;
        // check if a path exists
        if (predecessors.get(step) == null) {
        	// The source has no predecessor, so pathTo(source) also returns null, as does any
        	// target never reached.
        	return null;
        }
        path.add(step);
        // Walks back to the source; with edges S to A and A to B this collects B, A, S, and the
        // reverse gives S, A, B.
        while (predecessors.get(step) != null) {
            step = predecessors.get(step);
            path.add(step);
        }
        // Put it into the correct order
        Collections.reverse(path);
        return path;
    }

}
