package structure.gui_testing;

import com.mxgraph.model.mxICell;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import structure.Graph;

/**
 * Wraps one graph and keeps a list of contexts, with List add and remove semantics.
 */
public class GraphWrapperImpl implements GraphWrapper, Serializable {

    private static final long serialVersionUID = 1L;

    private final Graph graph;
    private final List<Context> contexts = new ArrayList<>();

    public GraphWrapperImpl(Graph graph) {
        this.graph = graph;
    }

    @Override
    public boolean addContext(Context context) {
        return contexts.add(context);
    }

    @Override
    public boolean removeContext(Context context) {
        return contexts.remove(context);
    }

    /**
     * Every vertex and edge directly under the graph's default parent.
     */
    @Override
    public List<mxICell> getNodesAndEdges() {
        List<mxICell> cells = new ArrayList<>();
        for (Object cell : graph.getChildCells(graph.getDefaultParent())) {
            cells.add((mxICell) cell);
        }
        return cells;
    }

    @Override
    public Graph getGraph() {
        return graph;
    }

    @Override
    public List<Context> getContexts() {
        return contexts;
    }
}
