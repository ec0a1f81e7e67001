package structure.gui_testing;

import java.util.Set;

/**
 * Tells which contexts (named conditions, such as "logged in") a scenario establishes by reaching a
 * graph cell.
 */
public interface Context {

    /**
     * @param cellName name of a graph node or edge
     * @return the contexts that hold after the cell is reached; empty when the cell sets none
     */
    Set<String> getContextsSetBy(String cellName);
}
