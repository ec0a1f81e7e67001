package main.structures;

/**
 * Activity diagram read from an Enterprise Architect XMI file. The graph is reached from its root,
 * the initial node.
 */
public class EAGraph {

    private final String name;
    private EANode root;

    /**
     * @param name name of the diagram's package, which becomes the graph name
     */
    public EAGraph(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public EANode getRoot() {
        return root;
    }

    public void setRoot(EANode root) {
        this.root = root;
    }
}
