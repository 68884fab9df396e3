/*
 * Immutable directed, weighted edge between two graph nodes; the label is used only in toString,
 * and a two-way connection needs two Edge objects.
 */
package com.galtanor.obfuscated;

public class Edge {
    private final Object label;
    private final GraphNode from;
    private final GraphNode to;
    /**
     * The shortest-path search fails on negative accumulated distances, so weights are expected to
     * be zero or more.
     */
    private final double weight;

    public Edge(Object label, GraphNode from, GraphNode to, double weight) {
        this.label = label;
        this.from = from;
        this.to = to;
        this.weight = weight;
    }

    public GraphNode getTo() {
        return to;
    }

    public GraphNode getFrom() {
        return from;
    }

    public double getWeight() {
        return weight;
    }

    @Override
    public String toString() {
        return "[" + label + ": " + from.getLabel() + ", " + to.getLabel() + ", " + weight + "]";
    }
}
