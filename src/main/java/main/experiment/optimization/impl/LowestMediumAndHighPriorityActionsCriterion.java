/*
 * Prefers the record with the smaller getSumEdges_m(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestMediumAndHighPriorityActionsCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return new Double(data.getSumEdges_m());
    }

    @Override
    public String getName() {
        return "Lowest edges_m criterion " + super.getName();
    }
}
