/*
 * Prefers the record with the larger getuEdgesRatio_h(); equal ratios tie. Its name prefixes the
 * parent's "better > worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class HighestUniqueHighPriorityActionsRatioCriterion extends AbstractHighestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return data.getuEdgesRatio_h();
    }

    @Override
    public String getName() {
        return "Highest LAMBDA_h criterion " + super.getName();
    }
}
