package structure.gui_testing;

import com.mxgraph.model.mxICell;

import java.util.List;

import structure.Graph;

/**
 * A graph as user scenarios see it: its cells and the contexts attached to it.
 */
public interface GraphWrapper {

    boolean addContext(Context context);

    boolean removeContext(Context context);

    /**
     * @return a new list of all nodes and edges of the graph
     */
    List<mxICell> getNodesAndEdges();

    Graph getGraph();

    List<Context> getContexts();
}
