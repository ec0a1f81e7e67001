package validators.impl;

import locale.LocaleFactory;

import structure.GraphModelCore;

/**
 * Fails when the graph has no start. The model knows its start once an edge leaves a start node.
 */
public class StartExistsValidator extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        setReport("");
        return graph.getStart() != null;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_start_missing");
    }
}
