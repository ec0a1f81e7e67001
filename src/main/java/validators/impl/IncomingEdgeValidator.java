package validators.impl;

import com.mxgraph.model.mxICell;

import locale.LocaleFactory;

import structure.GraphModelCore;

/**
 * Fails when a node other than the start has no incoming edge; the report lists those nodes.
 */
public class IncomingEdgeValidator extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        StringBuilder builder = new StringBuilder();
        for (mxICell node : graph.getNodes()) {
            if (node != graph.getStart() && graph.getIncomingEdges(node).length == 0) {
                builder.append(reportLine("graph_validation_node_without_incoming_edge", getName(node)));
            }
        }
        setReport(builder.toString());
        return builder.length() == 0;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_nodes_must_have_incoming_edge");
    }
}
