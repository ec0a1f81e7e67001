package validators.impl;

import locale.LocaleFactory;

import structure.GraphModelCore;

/**
 * Fails when an edge enters the start node. A missing start passes here, StartExistsValidator
 * reports it.
 */
public class StartWithoutIncomingEdges extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        boolean valid = graph.getStart() == null || graph.getIncomingEdges(graph.getStart()).length == 0;
        setReport(valid ? "" : reportLine("graph_validation_start_node", getName(graph.getStart())));
        return valid;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_start_has_incoming_edges");
    }
}
