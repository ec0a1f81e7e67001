package main.structures;

/**
 * Control flow of an EAGraph; it belongs to the outgoing edges of its source node.
 */
public class EAEdge {

    private String name;
    private EANode targetNode;

    public EAEdge(String name, EANode targetNode) {
        this.name = name;
        this.targetNode = targetNode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public EANode getTargetNode() {
        return targetNode;
    }

    public void setTargetNode(EANode targetNode) {
        this.targetNode = targetNode;
    }
}
