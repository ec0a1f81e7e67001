package norreto.paper_algorithms.nanliimplementation;

import java.util.Objects;

/**
 * Node of a {@link Graph}. Two nodes are equal when their objects are equal, so a path built
 * outside a graph (e.g. a test requirement made of node names) matches the graph's own nodes.
 */
public class Node {
    private final Object object;

    public Node(Object object) {
        this.object = object;
    }

    /**
     * @return the object the node stands for: the node name for graphs made by GraphAdapter
     */
    public Object getObject() {
        return object;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Node && Objects.equals(object, ((Node) o).object);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(object);
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
