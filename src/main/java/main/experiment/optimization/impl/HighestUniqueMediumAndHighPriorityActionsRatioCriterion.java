/*
 * Prefers the record with the larger getuEdgesRatio_m(); equal ratios tie. Its name prefixes the
 * parent's "better > worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class HighestUniqueMediumAndHighPriorityActionsRatioCriterion extends AbstractHighestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return data.getuEdgesRatio_m();
    }

    @Override
    public String getName() {
        return "Highest LAMBDA_m criterion " + super.getName();
    }
}
