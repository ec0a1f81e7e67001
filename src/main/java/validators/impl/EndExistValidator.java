package validators.impl;

import locale.LocaleFactory;

import structure.GraphModelCore;

import utils.GraphUtility;

/**
 * Fails when no node is an end, i.e. every node has an outgoing edge.
 */
public class EndExistValidator extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        setReport("");
        return !GraphUtility.getEnds(graph).isEmpty();
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("graph_validation_end_missing");
    }
}
