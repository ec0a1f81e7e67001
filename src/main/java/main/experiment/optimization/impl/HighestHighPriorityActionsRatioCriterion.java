/*
 * Prefers the record with the larger getEdgesRatio_h(); equal ratios tie. Its name prefixes the
 * parent's "better > worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class HighestHighPriorityActionsRatioCriterion extends AbstractHighestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return data.getEdgesRatio_h();
    }

    @Override
    public String getName() {
        return "Highest lambda_h criterion " + super.getName();
    }
}
