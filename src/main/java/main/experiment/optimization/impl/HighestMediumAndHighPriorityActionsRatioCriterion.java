/*
 * Prefers the record with the larger getEdgesRatio_m(); equal ratios tie. Its name prefixes the
 * parent's "better > worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class HighestMediumAndHighPriorityActionsRatioCriterion extends AbstractHighestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return data.getEdgesRatio_m();
    }

    @Override
    public String getName() {
        return "Highest lambda_m criterion " + super.getName();
    }
}
