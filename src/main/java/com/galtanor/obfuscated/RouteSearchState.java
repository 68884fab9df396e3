/*
 * Holds one route query's working graph, a node map keyed by integer id and an edge list, together
 * with the start and end nodes, the split nodes and the network positions they were snapped to.
 * The collections are kept by reference, so callers add nodes and edges through the getters; the
 * other fields stay null until their setters run.
 */
package com.galtanor.obfuscated;

import java.util.List;
import java.util.Map;

/**
 * A mutable object that contains the representations of the search graph
 * as well as the start and end points.
 */
public class RouteSearchState {
    /**
     * The same map object the constructor received; additions made through getNodes change it
     * directly.
     */
    private final Map<Integer, GraphNode> nodes;
    private final List<Edge> edges;
    /**
     * Null until set, so reading any of these before the start and end have been inserted gives
     * null.
     */
    private GraphNode startNode = null;
    private GraphNode endNode = null;
    private GraphNode startSplitNode = null;
    private NetPosition startPosition = null;
    private GraphNode endSplitNode = null;
    private NetPosition endPosition = null;

    public RouteSearchState(Map<Integer, GraphNode> nodes, List<Edge> edges) {
	this.nodes = nodes;
	this.edges = edges;
    }

    public Map<Integer, GraphNode> getNodes() {
	return nodes;
    }

    public List<Edge> getEdges() {
	return edges;
    }

    public GraphNode getStartNode() {
	return startNode;
    }

    public void setStartNode(GraphNode startNode) {
	this.startNode = startNode;
    }

    public GraphNode getEndNode() {
	return endNode;
    }

    public void setEndNode(GraphNode endNode) {
	this.endNode = endNode;
    }

    public GraphNode getStartSplitNode() {
	return startSplitNode;
    }

    public void setStartSplitNode(GraphNode startSplitNode) {
	this.startSplitNode = startSplitNode;
    }

    public NetPosition getStartPosition() {
	return startPosition;
    }

    public void setStartPosition(NetPosition startPosition) {
	this.startPosition = startPosition;
    }

    public GraphNode getEndSplitNode() {
	return endSplitNode;
    }

    public void setEndSplitNode(GraphNode endSplitNode) {
	this.endSplitNode = endSplitNode;
    }

    public NetPosition getEndPosition() {
	return endPosition;
    }

    public void setEndPosition(NetPosition endPosition) {
	this.endPosition = endPosition;
    }
    
    
}
