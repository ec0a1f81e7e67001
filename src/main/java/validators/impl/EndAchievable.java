package validators.impl;

import com.mxgraph.model.mxICell;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import locale.LocaleFactory;

import structure.GraphModelCore;

import utils.GraphUtility;

/**
 * Fails when some node has no way along outgoing edges to an end node; the report lists those
 * nodes.
 */
public class EndAchievable extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        // Walks backwards from the ends; every node met has a way to an end.
        Set<mxICell> wayToEnd = new HashSet<>(GraphUtility.getEnds(graph));
        Deque<mxICell> toVisit = new ArrayDeque<>(wayToEnd);
        while (!toVisit.isEmpty()) {
            for (Object edge : graph.getIncomingEdges(toVisit.poll())) {
                mxICell source = ((mxICell) edge).getTerminal(true);
                if (wayToEnd.add(source)) {
                    toVisit.add(source);
                }
            }
        }
        StringBuilder builder = new StringBuilder();
        for (mxICell node : graph.getNodes()) {
            if (!wayToEnd.contains(node)) {
                builder.append(reportLine("graph_validation_node_without_way_to_end", getName(node)));
            }
        }
        setReport(builder.toString());
        return builder.length() == 0;
    }

    /**
     * @return true when end can be reached from the node from along outgoing edges; a node
     * reaches itself
     */
    public boolean validateForOneCell(GraphModelCore graph, mxICell from, mxICell end) {
        Set<mxICell> visited = new HashSet<>();
        Deque<mxICell> toVisit = new ArrayDeque<>();
        visited.add(from);
        toVisit.add(from);
        while (!toVisit.isEmpty()) {
            mxICell node = toVisit.poll();
            if (node == end) {
                return true;
            }
            for (mxICell child : graph.getChildNodes(node)) {
                if (visited.add(child)) {
                    toVisit.add(child);
                }
            }
        }
        return false;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_end_not_achievable");
    }
}
