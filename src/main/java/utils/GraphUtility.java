package utils;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.List;

import structure.Graph;
import structure.GraphModelCore;

/**
 * Helpers building and reading the GraphModelCore that algorithms and validators work on.
 */
public class GraphUtility {

    /**
     * Core of the cells directly under the default parent, with the start found by the graph's
     * model.
     */
    public static GraphModelCore createGraphModelCore(Graph graph) {
        List<mxICell> nodes = new ArrayList<>();
        List<mxICell> edges = new ArrayList<>();
        for (Object o : graph.getChildCells(graph.getDefaultParent())) {
            mxICell cell = (mxICell) o;
            if (cell.isVertex()) {
                nodes.add(cell);
            } else if (cell.isEdge()) {
                edges.add(cell);
            }
        }
        return new GraphModelCore(graph, nodes, edges, graph.getGraphModel().getStart());
    }

    /**
     * End nodes are the nodes without outgoing edges, in node order.
     */
    public static List<mxICell> getEnds(GraphModelCore model) {
        List<mxICell> ends = new ArrayList<>();
        for (mxICell node : model.getNodes()) {
            if (model.getOutgoingEdges(node).length == 0) {
                ends.add(node);
            }
        }
        return ends;
    }
}
