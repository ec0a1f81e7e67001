/*
 * Checks that no activity node in a graph has more than one outgoing edge, and stores a localized
 * report naming an offending activity; the report is empty when the check passes.
 */
package model.validators;

import com.mxgraph.model.mxICell;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import locale.LocaleFactory;

import model.ActivityDiagramGraphModel;

import structure.AbstractGraphCell;
import structure.GraphModelCore;

import validators.impl.GraphValidatorWithReport;

public class ActivitiesWithOneOutgoingEdge extends GraphValidatorWithReport {
    @Override
    public boolean validate(GraphModelCore graph) {
        List<mxICell> activities = getActivityNodes(graph.getNodes());
        StringBuilder builder = new StringBuilder();
        // allMatch stops at the first failing activity, so the report names at most one activity
        // even when several fail.
        boolean toRet = activities.stream().allMatch(ac -> {
            int numberOfChildren = 0;
            for (int i = 0; i < ac.getEdgeCount(); i++) {
                // An edge counts as outgoing when its source terminal is this activity, so an
                // activity with zero outgoing edges also passes.
                if (ac.getEdgeAt(i).getTerminal(true).equals(ac))
                    numberOfChildren++;
            }
            boolean valid = numberOfChildren < 2;
            if (!valid)
                builder.append(LocaleFactory.getCaption("activity_with_many_outgoing_edges") + ((AbstractGraphCell) ac.getValue()).getName() + "\n");
            return valid;
        });
        // The report is replaced on every call, so it reflects only the latest validation.
        setReport(builder.toString());
        return toRet;
    }

    private List<mxICell> getActivityNodes(List<mxICell> nodes) {
        List<mxICell> activities = new LinkedList<>();
        activities.addAll(nodes.stream().filter(ActivityDiagramGraphModel::isActivityNode).collect(Collectors.toList()));
        return activities;
    }

    @Override
    public String getDescription() {
        return LocaleFactory.getCaption("activity_diagram_validation_there_must_be_one_outgoing_edge");
    }
}
