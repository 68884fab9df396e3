package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLCoordinate3D;
import com.galtanor.slutilities.type.SLIndoorLocationException;
import com.galtanor.slutilities.type.SLLocalCoordinate;
import com.galtanor.slutilities.type.SLNetworkCoordinate;
import com.galtanor.slutilities.type.SLPath;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds a weighted graph of the network map once. For each query it adds start and end nodes to a
 * copy of that graph and runs Dijkstra.
 */
public class RoutePlanner {
	private NetworkMap venueMap;
    private final Map<Integer, GraphNode> nodes;
    private final List<Edge> edges;

    public RoutePlanner(NetworkMap networkMap) {
        this.venueMap = networkMap;
        nodes = new HashMap<Integer, GraphNode>();
        edges = new ArrayList<Edge>();
        
        Map<NodeId, Node> nMap = venueMap.getNodes();  
        Set<NodeId> nSet = nMap.keySet();
        // Node ids come from NodeId values. If two nodes share a value, only the last one stays in
        // the map.
        for(NodeId nId : nSet) {
        	int id = nId.getValue();
        	GraphNode node = new GraphNode(id, "Node_" + id, nMap.get(nId).getPosition());
        	nodes.put(id, node);
        }
        
        Map<LinkId, NetworkLink> linkMap = venueMap.getLinkMap();
        for(LinkId linkId : linkMap.keySet()) {
        	NetworkLink link = linkMap.get(linkId);
        	GraphNode source = nodes.get(link.getStartNodeId().getValue());
        	GraphNode target = nodes.get(link.getEndNodeId().getValue());            
            double weight = computeEdgeCost(link);
            int idInt = linkId.getValue();
            edges.add(new Edge("Edge_" + idInt + "A", source, target, weight));
            // Escalator links are one-way, from start node to end node. Other links get an edge
            // each way with equal weight.
            if (!link.getType().equals(LinkType.ESCALATOR)) {
            	 edges.add(new Edge("Edge_" + idInt + "B", target, source, weight));
            }           
        }
    }
    
    private double computeEdgeCost(NetworkLink link) {
    	 return edgeWeight(link.getLength(), link.getWidth().doubleValue());
    }
    
    /**
     * Weight is the length, so weights add up with distance and the route found is the shortest.
     * The width does not count: length 9 gives 9 whatever the width.
     */
    private double edgeWeight(double len, double width) {
    	return len;
    }

    /**
     * Returns null for an empty map, which makes the callers' + 1 throw NullPointerException.
     */
    private Integer findMaxNodeId(Map<Integer, GraphNode> nodes) {
        Set<Integer> nodeIds = nodes.keySet();
        Integer maxId = null;
        for (Integer nodeId : nodeIds) {
            if (maxId == null || maxId < nodeId) {
                maxId = nodeId;
            }
        }
        return maxId;
    }

    /**
     * Adds two nodes: the raw start location at the snapped floor height, and its snapped point on
     * the nearest link. An edge weighted by the gap joins them. From the snapped point, edges lead
     * to the link's end node and, unless the link is an escalator, to its start node, matching the
     * link's allowed direction.
     */
    private void insertStartPoint(RouteSearchState state, SLCoordinate3D point) throws SLIndoorLocationException {
        List<Edge> edges = state.getEdges();
        Map<Integer, GraphNode> nodes = state.getNodes();

        // Snap start point onto the venueMap.
		SLLocalCoordinate localPosition = venueMap.toLocalPosition(point);   
        NetPosition startPos = venueMap.toNetworkPosition(localPosition);
        NetworkLink link = venueMap.getLink(startPos.getLinkId());
		SLNetworkCoordinate globalPosition = venueMap.getInterpolatedPosition(startPos);

        // Create a new node 'split1' for starting point and add to node collections.
        int id = findMaxNodeId(nodes) + 1;
        GraphNode splitNode1 = new GraphNode( id,
                "Node_" + id,
                new SLNetworkCoordinate(localPosition, globalPosition.getZ()));
        nodes.put(id, splitNode1);

        // Create another split node 'split2' and add to node collections.
        id = id + 1;
        GraphNode splitNode2 = new GraphNode(id, "Node_" + id, globalPosition);
        nodes.put(id, splitNode2);

        // Create an edge between split1 and split2 nodes.
        // The edge weight is based on the distance between split1 and split2.
		double dx = localPosition.getX() - globalPosition.getX();
		double dy = localPosition.getY() - globalPosition.getY();
		double dist = Math.sqrt(dx*dx + dy*dy);

        int edgeNumber = edges.size();
        edges.add(new Edge("Edge_" + edgeNumber, splitNode1, splitNode2, edgeWeight(dist, link.getWidth().doubleValue())));

        if (!link.getType().equals(LinkType.ESCALATOR)) {
        GraphNode linkStartNode = nodes.get(link.getStartNodeId().getValue());
        double len = startPos.getDistance();
        // Create an edge between split2 and link start node.
        edges.add(new Edge("Edge_" + (edgeNumber + 1), splitNode2, linkStartNode, edgeWeight(len, link.getWidth().doubleValue())));
		}

        // Create an edge between split2 and link end node.
        double endLen = link.getLength() - startPos.getDistance();
        GraphNode linkEndNode = nodes.get(link.getEndNodeId().getValue());
        edges.add(new Edge("Edge_" + (edgeNumber + 2), splitNode2, linkEndNode, edgeWeight(endLen, link.getWidth().doubleValue())));

        state.setStartNode(splitNode1);
        state.setStartSplitNode(splitNode2);
        state.setStartPosition(startPos);
    }

    /**
     * Mirrors insertStartPoint, with edges pointing toward the end node. On an escalator only the
     * link start node leads in. The new ids exceed those of the start nodes already in the map, so
     * the two never collide.
     */
    private void insertEndPoint(RouteSearchState state, SLCoordinate3D point) throws SLIndoorLocationException {
        List<Edge> edges = state.getEdges();
        Map<Integer, GraphNode> nodes = state.getNodes();

        // Snap end point onto the venueMap.
		SLLocalCoordinate localPosition = venueMap.toLocalPosition(point);   
        NetPosition endPos = venueMap.toNetworkPosition(localPosition);
        NetworkLink link = venueMap.getLink(endPos.getLinkId());
		SLNetworkCoordinate globalPosition = venueMap.getInterpolatedPosition(endPos);

        // Create a new node for end point 'split1' and add to node collections.
        int id = findMaxNodeId(nodes) + 1;
        GraphNode splitNode1 = new GraphNode( id,
                "Node_" + id,
                new SLNetworkCoordinate(localPosition, globalPosition.getZ()));
        nodes.put(id, splitNode1);

        // Create another split node 'split2' and add to node collections.
        id = id + 1;
        GraphNode splitNode2 = new GraphNode(id, "Node_" + id, globalPosition);
        nodes.put(id, splitNode2);

        // Create an edge between split2 and split1 nodes.
        // The weight of this edge is based on the distance between split1 and the link point.
		double dx = localPosition.getX() - globalPosition.getX();
		double dy = localPosition.getY() - globalPosition.getY();
		double distance = Math.sqrt(dx*dx + dy*dy);
        int edgeNumber = edges.size();
        edges.add(new Edge("Edge_" + edgeNumber, splitNode2, splitNode1, edgeWeight(distance, link.getWidth().doubleValue())));

        GraphNode linkStartNode = nodes.get(link.getStartNodeId().getValue());
        double len = endPos.getDistance();
        edges.add(new Edge("Edge_" + (edgeNumber + 1), linkStartNode, splitNode2, edgeWeight(len, link.getWidth().doubleValue())));

        if (!link.getType().equals(LinkType.ESCALATOR)) {
        // Create an edge between link end node and split2.
        len = link.getLength() - endPos.getDistance();
        GraphNode linkEndNode = nodes.get(link.getEndNodeId().getValue());
        edges.add(new Edge("Edge_" + (edgeNumber + 2), linkEndNode, splitNode2, edgeWeight(len, link.getWidth().doubleValue())));
		}

        state.setEndNode(splitNode1);
        state.setEndSplitNode(splitNode2);
        state.setEndPosition(endPos);
    }

    /**
     * When both points lie on one link, adds a direct edge between the split nodes; otherwise the
     * route would have to leave through a link endpoint and come back. On an escalator the edge is
     * added only when the end lies at or beyond the start. Distances 2 and 5 on a link of width 1
     * give edgeWeight(3, 1) = 3.
     */
    private void connectStartAndEnd(RouteSearchState state) {
        NetPosition start = state.getStartPosition();
        NetPosition end = state.getEndPosition();
        if (!start.getLinkId().equals(end.getLinkId())) {
            // No extra edge required if the start and end points are not on the same link.
            return;
        }
        
        if (venueMap.getLink(start.getLinkId()).getType().equals(LinkType.ESCALATOR)) {
        	if(start.getDistance() > end.getDistance())
        	return;
		}

        List<Edge> edges = state.getEdges();
        int edgeNumber = edges.size();
		GraphNode startSplitNode = state.getStartSplitNode();
		GraphNode endSplitNode = state.getEndSplitNode();
		double weight = edgeWeight(Math.abs(start.getDistance() - end.getDistance()), venueMap.getLink(start.getLinkId()).getWidth().doubleValue());
        edges.add(new Edge("Edge_" + edgeNumber, startSplitNode, endSplitNode, weight));
    }

    /**
     * Shallow copies: the base collections stay untouched across queries, while the GraphNode and
     * Edge objects are shared.
     */
    private RouteSearchState copyBaseGraph() {
        Map<Integer, GraphNode> nodesCopy = new HashMap<Integer, GraphNode>(nodes);
        List<Edge> edgesCopy = new ArrayList<Edge>(edges);
        return new RouteSearchState(nodesCopy, edgesCopy);
    }

    /**
     * Order matters: end node ids build on the start nodes already added, and connectStartAndEnd
     * needs both positions set.
     */
    private RouteSearchState buildSearchState(SLCoordinate3D start, SLCoordinate3D end) throws SLIndoorLocationException{
        RouteSearchState searchState = copyBaseGraph();
        insertStartPoint(searchState, start);
        insertEndPoint(searchState, end);
        connectStartAndEnd(searchState);
        return searchState;
    }

    public SLPath findPath(SLCoordinate3D locationA, SLCoordinate3D locationB) throws SLIndoorLocationException {

		RouteSearchState state = buildSearchState(locationA, locationB);

        DijkstraShortestPath dijkstra = new DijkstraShortestPath(state.getEdges());
        dijkstra.computePaths(state.getStartNode());
        LinkedList<GraphNode> solutionPath = dijkstra.pathTo(state.getEndNode());
        // An end node that cannot be reached from the start node yields no path.
        if(solutionPath == null) throw new SLIndoorLocationException("Shortest path failed.");
        
        // Lengths are planar distances between consecutive path nodes, not edge weights. A path of
        // n nodes gives n - 1 segments, and the first runs from the raw start to its snapped
        // point.
        Double totalLengthMeters = 0.0;
        List<Double> segmentLengthsMeters = new LinkedList<Double>();
        List<Double> segmentDirectionsDegrees = new LinkedList<Double>();
        List<SLCoordinate3D> path = new LinkedList<SLCoordinate3D>();
        
		SLNetworkCoordinate previous = null;
		double angle;
		double length;
		for (GraphNode n : solutionPath) {
            SLNetworkCoordinate position = n.getPosition();
            if(previous != null) {
            	length = previous.distanceTo(position);
            	segmentLengthsMeters.add(length);
            	totalLengthMeters += length;
            	angle = previous.angleTo(position);
            	// The factor 180 / π turns the radian value into degrees.
            	segmentDirectionsDegrees.add(venueMap.convertToGlobal(angle, previous.getFloor()) * 180 / Math.PI);
            }
            
			path.add(venueMap.toCoordinate3D(position.getLocation()));
    
			previous = position;
        }
        
        return new SLPath(path, totalLengthMeters, segmentLengthsMeters, segmentDirectionsDegrees);
    }
}
