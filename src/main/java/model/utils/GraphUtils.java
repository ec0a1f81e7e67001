package model.utils;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.layout.mxCircleLayout;
import com.mxgraph.layout.mxIGraphLayout;
import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.view.mxGraph;

/**
 * Layouts applied to the whole graph, each inside one model transaction.
 */
public class GraphUtils {

    /**
     * Arranges the graph into layers following the edge direction.
     */
    public static void makeHierarchical(mxGraph graph) {
        execute(graph, new mxHierarchicalLayout(graph));
    }

    /**
     * Spreads apart edges that join the same two nodes, so each stays visible.
     */
    public static void makeParallelEdge(mxGraph graph) {
        execute(graph, new mxParallelEdgeLayout(graph));
    }

    /**
     * Places the vertices on a circle.
     */
    public static void makeCircular(mxGraph graph) {
        execute(graph, new mxCircleLayout(graph));
    }

    private static void execute(mxGraph graph, mxIGraphLayout layout) {
        // Executing a layout modifies the diagram, so it runs inside a model transaction.
        graph.getModel().beginUpdate();
        try {
            layout.execute(graph.getDefaultParent());
        } finally {
            graph.getModel().endUpdate();
        }
    }
}
