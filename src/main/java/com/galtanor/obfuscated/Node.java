/*
 * Wraps a NodeCore, whose position is copied, with the set of links that meet at the node. The set
 * is a TreeSet, so it stays ordered by NetworkLink's ordering and holds no two links that compare
 * equal.
 */
package com.galtanor.obfuscated;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * A node is connected to neighboring links, an ordered set of connected links in increasing order
 **/
public class Node extends NodeCore {
    private Set<NetworkLink> links;

    public Node(NodeCore core) {
        super(core);
        // The link set starts empty.
        this.links = new TreeSet<NetworkLink>();
    }

    public boolean isSingleLink() {
        // True for a node with exactly one link, the dead end that NetworkMap's range checks look
        // for.
        return links.size() == 1;
    }

    public Set<NetworkLink> getLinks() {
        // Returns the live set, not a copy.
        return links;
    }

    public Set<LinkId> getLinkIds() {
        Set<LinkId> set = new TreeSet<LinkId>();
        for (NetworkLink link : links) {
            set.add(link.getLinkId());
        }
        return set;
    }

    @Override
    public String toString() {
        List<LinkId> linkIds = new ArrayList<LinkId>();
        for (NetworkLink link : links) {
            linkIds.add(link.linkId);
        }
        return "Node [core=" + super.toString() + ", linkIds=" + linkIds + "]";
    }

}
