package norreto.paper_algorithms;

import com.mxgraph.model.mxICell;

import java.util.List;
import java.util.stream.Collectors;

import norreto.paper_algorithms.nanliimplementation.Graph;
import norreto.paper_algorithms.nanliimplementation.Node;

import structure.AbstractGraphCell;
import structure.GraphModelCore;

/**
 * Converts graph models and their node paths into the node graphs of nanliimplementation, where a
 * node is its cell's name.
 */
public class GraphAdapter {

    /**
     * @return graph with a node per model node, an edge per node pair joined by a model edge
     * (parallel edges become one), the start as initial node and the nodes without outgoing edges
     * as end nodes
     */
    public static Graph from(GraphModelCore model) {
        Graph graph = new Graph();
        for (mxICell node : model.getNodes()) {
            graph.addNode(getName(node));
            for (mxICell edge : model.getOutgoingEdgesAsList(node)) {
                graph.addEdge(getName(node), getName(edge.getTerminal(false)), 0);
            }
            if (model.getOutgoingEdges(node).length == 0) {
                graph.addEndNode(getName(node));
            }
        }
        graph.addInitialNode(getName(model.getStart()));
        return graph;
    }

    /** @return node paths of the cells' names, e.g. test requirements for the nanli graph */
    public static List<norreto.paper_algorithms.nanliimplementation.Path> toNanliPaths(List<Path> paths) {
        return paths.stream().map(path -> new norreto.paper_algorithms.nanliimplementation.Path(
                path.getPathSteps().stream().map(cell -> new Node(getName(cell))).collect(Collectors.toList())))
                .collect(Collectors.toList());
    }

    private static String getName(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }
}
