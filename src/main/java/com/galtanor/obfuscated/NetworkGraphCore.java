/*
 * Stores a network as two maps of plain node and link records, keyed by their ids, with JSON
 * reading and writing, floor listing and extraction of a subgraph by link ids. fromJson parses a
 * "nodes" array and a "links" array by passing each element to NodeCore.fromJson or
 * LinkCore.fromJson, and writeJson writes the same structure back. The maps are used as given,
 * without copying, so callers and extracted subgraphs share the record objects. NetworkGraph
 * consumes an instance to build its linked graph.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.FloorNr;
import com.galtanor.slutilities.type.SLJsonProcessingException;
import com.galtanor.slutilities.type.SLMissingJsonFieldException;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

// General representation of a network graph consisting of a set of nodes and their connecting links.
public class NetworkGraphCore {

    public static enum FloorConstraint {
        BOTH_NODES_ON_SAME_FLOOR,
        AT_LEAST_ONE_NODE_ON_SAME_FLOOR,
        FLOOR_DOES_NOT_MATTER
    }

    /**
     * Map of nodes with ids as keys
     */
    protected Map<NodeId, NodeCore> nodeCores;
    
    /**
     * Map of links with ids as keys
     */
    protected Map<LinkId, LinkCore> linkCores;

    protected int nextNodeId = 1;
    protected int nextLinkId = 1;

    public NetworkGraphCore() {
        nodeCores = new HashMap<NodeId, NodeCore>();
        linkCores = new HashMap<LinkId, LinkCore>();
    }


    /**
     * Keeps the given maps themselves, so later changes to them show up in this graph.
     */
    public NetworkGraphCore(Map<NodeId, NodeCore> nodeCores, Map<LinkId, LinkCore> linkCores) {
        this.nodeCores = nodeCores;
        this.linkCores = linkCores;
    }


    public NodeCore getNodeCore(NodeId nodeId) {
        return nodeCores.get(nodeId);
    }


    public LinkCore getLinkCore(LinkId linkId) {
        return linkCores.get(linkId);
    }


    /**
     * Returns the live key set of the node map, not a copy.
     */
    public Set<NodeId> getNodeIds() {
        return nodeCores.keySet();
    }

    public Set<LinkId> getLinkIds() {
        return linkCores.keySet();
    }

    /**
     *
     * Gets the set of distinct floors of the nodes in the network graph.
     *
     * @return Set of all floor numbers.
     */
    public Set<FloorNr> getFloors() {
        // The TreeSet drops duplicate floors and keeps them in FloorNr natural order; an empty
        // graph gives an empty set.
        Set<FloorNr> allFloorNumbers = new TreeSet<FloorNr>();
        for (final NodeId nodeId : nodeCores.keySet()) {
            allFloorNumbers.add(nodeCores.get(nodeId).getPosition().getFloorNr());
        }
        return allFloorNumbers;
    }

    /**
     * Builds a subgraph containing a subset of the network.
     *
     * @param linkIds List of link ids to be considered for building the subgraph.
     * @return The subgraph copied from the current network.
     */
    public NetworkGraphCore extractSubgraph(Set<LinkId> linkIds) {
        Map<NodeId, NodeCore> subsetNodeCores = new HashMap<NodeId, NodeCore>();
        Map<LinkId, LinkCore> subsetLinkCores = new HashMap<LinkId, LinkCore>();

        // Each link brings both of its end nodes, and a node shared by several links is stored
        // once, so links 5 (1 to 2) and 6 (2 to 3) give nodes 1, 2 and 3. An id that is not in
        // this graph makes lc null, and reading its node ids then throws NullPointerException.
        for (LinkId id : linkIds) {
            LinkCore lc = linkCores.get(id);
            // The subgraph holds the same LinkCore and NodeCore objects as this graph, not copies.
            subsetLinkCores.put(id, lc);
            NodeId nodeId = lc.startNodeId;
            subsetNodeCores.put(nodeId, nodeCores.get(nodeId));
            nodeId =lc.endNodeId;
            subsetNodeCores.put(nodeId, nodeCores.get(nodeId));
        }

        return new NetworkGraphCore(subsetNodeCores, subsetLinkCores);
    }


    @Override
    public String toString() {
        return "NetworkGraphCore [nodeCores=" + nodeCores + ", linkCores=" + linkCores + "]";
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((linkCores == null) ? 0 : linkCores.hashCode());
        result = prime * result + ((nodeCores == null) ? 0 : nodeCores.hashCode());
        return result;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        NetworkGraphCore other = (NetworkGraphCore) obj;
        if (linkCores == null) {
            if (other.linkCores != null)
                return false;
        } else if (!linkCores.equals(other.linkCores))
            return false;
        if (nodeCores == null) {
            if (other.nodeCores != null)
                return false;
        } else if (!nodeCores.equals(other.nodeCores))
            return false;
        return true;
    }

    /**
     * Expects the reader on the START_OBJECT of the graph and reads to its END_OBJECT; the
     * 1000-field limit counts only top-level fields, not array elements.
     */
    public static NetworkGraphCore fromJson(final JsonReader reader) throws IOException, SLJsonProcessingException {
        int count = 0;
        Map<NodeId, NodeCore> nodeCores = null;
        Map<LinkId, LinkCore> linkCores = null;

        final int maxAllowedParsingLoops = 1000;

        while (reader.nextToken() != JsonToken.END_OBJECT) {

            if (count++ >= maxAllowedParsingLoops) {
                throw new SLJsonProcessingException("Hit the iteration threshold, parsing failed.");
            }

            final String name = reader.getCurrentName();
            reader.nextToken();

            if ("nodes".equals(name)) {
                nodeCores = new HashMap<NodeId, NodeCore>();
                // Advances to each element and hands the reader to NodeCore.fromJson; a later node
                // with the same id replaces the earlier one.
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    final NodeCore nodeCore = NodeCore.fromJson(reader);
                    nodeCores.put(nodeCore.getNodeId(), nodeCore);
                }
            } else if ("links".equals(name)) {
                linkCores = new HashMap<LinkId, LinkCore>();
                while (reader.nextToken() != JsonToken.END_ARRAY) {
                    final LinkCore linkCore = LinkCore.fromJson(reader);
                    linkCores.put(linkCore.getLinkId(), linkCore);
                }
            } else {
                if (reader.getCurrentToken() != null) {
                    reader.skipChildren();
                }
            }

        }

        // An empty array still gives an empty map and passes this check; only an absent field
        // fails.
        if (nodeCores == null) {
            throw new SLMissingJsonFieldException("nodeCores object is missing");
        }
        if (linkCores == null) {
            throw new SLMissingJsonFieldException("linkCores field is missing");
        }

        return new NetworkGraphCore(nodeCores, linkCores);
    }


    /**
     * Writes only the two array fields, so the caller opens and closes the enclosing object.
     * associateUuid is passed on to each NodeCore only.
     */
    public void writeJson(JsonStreamWriter writer, boolean associateUuid) throws JsonWriteException, IOException {
        writer.writeRaw("\n");
        writer.writeArrayFieldStart("nodes");
        // Elements come out in HashMap iteration order, so they are not sorted by id.
        for (final NodeId nodeId : nodeCores.keySet()) {
            final NodeCore nodeCore = nodeCores.get(nodeId);
            writer.writeRaw("\n");
            // Each element needs its own object wrapper because the element writers emit bare
            // fields.
            writer.writeStartObject();
            nodeCore.writeJson(writer, associateUuid);
            writer.writeEndObject();
        }
        writer.writeEndArray();
        writer.writeRaw("\n");
        writer.writeArrayFieldStart("links");
        for (final LinkId linkId : linkCores.keySet()) {
            final LinkCore linkCore = linkCores.get(linkId);
            writer.writeRaw("\n");
            writer.writeStartObject();
            linkCore.writeJson(writer);
            writer.writeEndObject();
        }
        writer.writeEndArray();
    }

}
