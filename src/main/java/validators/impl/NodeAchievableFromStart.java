/*
 * Runs a breadth-first search from the start over child nodes to collect the reachable set. Each
 * graph node outside that set then becomes one report line, in the order graph.getNodes() returns
 * them, so the result is true only when the report stays empty.
 */
package validators.impl;

import com.mxgraph.model.mxICell;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

import locale.LocaleFactory;

import structure.GraphModelCore;

/**
 * Fails when some node cannot be reached from the start along outgoing edges; the report lists
 * those nodes. A missing start passes here, StartExistsValidator reports it.
 */
public class NodeAchievableFromStart extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        StringBuilder builder = new StringBuilder();
        if (graph.getStart() != null) {
            // A node is marked as reached when it is queued, so Set.add returning false keeps a
            // node from being queued twice and stops cycles from looping forever.
            Set<mxICell> reached = new HashSet<>();
            Deque<mxICell> toVisit = new ArrayDeque<>();
            reached.add(graph.getStart());
            toVisit.add(graph.getStart());
            while (!toVisit.isEmpty()) {
                for (mxICell child : graph.getChildNodes(toVisit.poll())) {
                    if (reached.add(child)) {
                        toVisit.add(child);
                    }
                }
            }
            for (mxICell node : graph.getNodes()) {
                if (!reached.contains(node)) {
                    builder.append(reportLine("graph_validation_node_not_achievable_from_start", getName(node)));
                }
            }
        }
        setReport(builder.toString());
        return builder.length() == 0;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_nodes_must_be_achievable_from_start");
    }
}
