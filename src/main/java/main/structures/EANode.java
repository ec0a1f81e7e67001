package main.structures;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of an EAGraph. Names identify nodes when the graph is built.
 */
public class EANode {

    private final String name;
    private final List<EAEdge> outgoingEdges = new ArrayList<>();

    public EANode(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * @return the live list, in the order the edges were added
     */
    public List<EAEdge> getOutgoingEdges() {
        return outgoingEdges;
    }

    public void addOutgoingEdge(EAEdge edge) {
        outgoingEdges.add(edge);
    }
}
