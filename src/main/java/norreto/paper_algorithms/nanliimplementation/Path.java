package norreto.paper_algorithms.nanliimplementation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Sequence of {@link Node}s. Equal when the node lists are equal.
 */
public class Path {
    private final List<Node> nodes;

    public Path() {
        this.nodes = new ArrayList<>();
    }

    public Path(List<Node> nodes) {
        this.nodes = new ArrayList<>(nodes);
    }

    public int size() {
        return nodes.size();
    }

    public Node get(int index) {
        return nodes.get(index);
    }

    /** Appends the node at the end of the path. */
    public void extendPath(Node node) {
        nodes.add(node);
    }

    public Iterator<Node> getNodeIterator() {
        return Collections.unmodifiableList(nodes).iterator();
    }

    /** @return the edges between consecutive nodes, in path order */
    public List<Edge> getEdgeList() {
        List<Edge> edges = new ArrayList<>();
        for (int i = 1; i < nodes.size(); i++) {
            edges.add(new Edge(nodes.get(i - 1), nodes.get(i), 0));
        }
        return edges;
    }

    List<Node> getNodes() {
        return nodes;
    }

    Node getFirst() {
        return nodes.get(0);
    }

    Node getLast() {
        return nodes.get(nodes.size() - 1);
    }

    /** @return the nodes from index from (inclusive) to index to (exclusive) as a new path */
    Path subPath(int from, int to) {
        return new Path(nodes.subList(from, to));
    }

    /**
     * @return length of the longest proper suffix of this path that is a proper prefix of next,
     * e.g. [1, 2, 3] and [2, 3, 4] overlap by 2
     */
    int overlap(Path next) {
        for (int k = Math.min(size(), next.size()) - 1; k > 0; k--) {
            if (nodes.get(size() - k).equals(next.nodes.get(0)) && nodes.subList(size() - k, size()).equals(next.nodes.subList(0, k))) {
                return k;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && nodes.equals(((Path) o).nodes);
    }

    @Override
    public int hashCode() {
        return nodes.hashCode();
    }

    @Override
    public String toString() {
        return nodes.toString();
    }
}
