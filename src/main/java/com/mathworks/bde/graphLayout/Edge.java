/*
 * Plain holder of two public, reassignable node references with no checks; layout code reads and
 * changes them directly.
 */
package com.mathworks.bde.graphLayout;

/**
 * Edge used by the layout algorithms: the two nodes a line joins. Either end may be null when it
 * lies outside the layout.
 */
public final class Edge {
    public Node node1;
    public Node node2;

    public Edge(Node node1, Node node2) {
        this.node1 = node1;
        this.node2 = node2;
    } //Edge
} //Edge
