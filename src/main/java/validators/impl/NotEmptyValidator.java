/*
 * Passes when the graph's node list is not empty. The report is cleared on every run, since this
 * rule has no offending cell to name.
 */
package validators.impl;

import locale.LocaleFactory;

import structure.GraphModelCore;

/**
 * Fails when the graph has no node.
 */
public class NotEmptyValidator extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        setReport("");
        return !graph.getNodes().isEmpty();
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_graph_is_empty");
    }
}
