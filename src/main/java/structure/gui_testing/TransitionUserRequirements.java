package structure.gui_testing;

import java.util.Set;

/**
 * User requirements on transitions: which contexts must hold when a scenario moves to a graph cell.
 */
public interface TransitionUserRequirements {

    /**
     * @param cellName name of a graph node or edge
     * @return the contexts that must hold when the cell is reached; empty when there are none
     */
    Set<String> getRequiredContexts(String cellName);
}
