package structure.state_testing;

/**
 * State diagram created by StateDiagramController, identified by its name.
 */
public class StateDiagram {

    private final String name;

    public StateDiagram(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
