package structure.gui_testing;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.List;

/**
 * The graph cells (nodes or edges) one scenario step is bound to, in order. The list may hold null
 * for a cell a loaded project no longer has.
 */
public class Binding {

    private final String description;
    private final List<mxICell> graphComponents = new ArrayList<>();

    public Binding(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * @return the binding's own list, changed in place by the mapping table
     */
    public List<mxICell> getGraphComponents() {
        return graphComponents;
    }
}
