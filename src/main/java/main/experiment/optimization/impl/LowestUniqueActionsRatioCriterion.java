/*
 * Prefers the record with the smaller getuEdgesRatio(); equal ratios tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestUniqueActionsRatioCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return data.getuEdgesRatio();
    }

    @Override
    public String getName() {
        return "Lowest ac criterion " + super.getName();
    }
}
