package norreto.paper_algorithms.nanliimplementation;

import java.util.Objects;

/**
 * Directed edge of a {@link Graph}; equal when source and destination are equal. The weight is
 * used by prefix and bipartite graphs only.
 */
public class Edge {
    private final Node src;
    private final Node dest;
    private final int weight;

    public Edge(Node src, Node dest, int weight) {
        this.src = src;
        this.dest = dest;
        this.weight = weight;
    }

    public Node getSrc() {
        return src;
    }

    public Node getDest() {
        return dest;
    }

    int getWeight() {
        return weight;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Edge && src.equals(((Edge) o).src) && dest.equals(((Edge) o).dest);
    }

    @Override
    public int hashCode() {
        return Objects.hash(src, dest);
    }
}
