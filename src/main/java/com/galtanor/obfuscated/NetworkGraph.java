/*
 * Builds a linked structure of nodes and links from a NetworkGraphCore, so that each link knows
 * its end nodes and each node lists its links, and looks up links by id.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLIndoorLocationException;

import java.util.HashMap;
import java.util.Map;

// A network graph consisting of nodes and links
public class NetworkGraph {

    /**
     * Map of nodes with ids as keys
     */
    protected Map<NodeId, Node> nodes;
    
    /**
     * Map of links with ids as keys
     */
    protected Map<LinkId, NetworkLink> links;
    
        
    public NetworkGraph(NetworkGraphCore networkGraphCore) throws SLIndoorLocationException {
        buildGraph(networkGraphCore);
    }


    /**
     * Nodes are built first because each link needs both end nodes. A map key that differs from
     * the stored core's own id aborts with an exception.
     */
    private void buildGraph(NetworkGraphCore core) throws SLIndoorLocationException {

        nodes = new HashMap<NodeId, Node>();
        for (NodeId id : core.getNodeIds()) {
            NodeCore nc = core.getNodeCore(id);
            if (id.equals(nc.getNodeId())) {
                nodes.put(id, new Node(nc));
            } else {
                throw new SLIndoorLocationException("Node error!");
            }
        }

        links = new HashMap<LinkId, NetworkLink>();
        for (LinkId id : core.getLinkIds()) {
            LinkCore lc = core.getLinkCore(id);
            if (id.equals(lc.getLinkId())) {
                // A link whose end node id is not in the node map gets null here, and the
                // NetworkLink constructor then fails on it.
                Node n0 = nodes.get(lc.getStartNodeId());
                Node n1 = nodes.get(lc.getEndNodeId());
                NetworkLink networkLink = new NetworkLink(lc, n0, n1);
                links.put(id, networkLink);
                nodes.get(n0.getNodeId()).getLinks().add(networkLink);
                nodes.get(n1.getNodeId()).getLinks().add(networkLink);
            } else {
                throw new SLIndoorLocationException("Link error!");
            }
        }
    }


    /**
     * Returns null for an id that is not in the graph.
     */
    public NetworkLink getLink(LinkId linkId) {
        return links.get(linkId);
    }

    @Override
    public String toString() {
        return "NetworkGraph [nodes=" + nodes + ", links=" + links + "]";
    }

}
