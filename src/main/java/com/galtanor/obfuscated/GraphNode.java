/*
 * Graph vertex carrying an id, a display label and a network position; hashing and equality use
 * the id alone.
 */
package com.galtanor.obfuscated;

import com.galtanor.slutilities.type.SLNetworkCoordinate;

public class GraphNode {
    private final Object id;
    private final String label;
    private final SLNetworkCoordinate position;

	public GraphNode(Object id, String label, SLNetworkCoordinate position) {
        this.id = id;
        this.label = label;
        this.position = position;
    }

	public SLNetworkCoordinate getPosition() {
		return position;
	}

	public String getLabel() {
        return label;
    }

    /**
     * Depends only on id, matching equals; a null id hashes to 31, any other id to 31 +
     * id.hashCode().
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((id == null) ? 0 : id.hashCode());
        return result;
    }

    /**
     * Label and position are ignored, so two nodes with id 7 but different positions are equal and
     * share one entry in any map keyed by nodes.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        GraphNode other = (GraphNode) obj;
        if (id == null) {
            if (other.id != null)
                return false;
        } else if (!id.equals(other.id))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "{" + id + ", " + label + ", " + position + "}";
    }
}
