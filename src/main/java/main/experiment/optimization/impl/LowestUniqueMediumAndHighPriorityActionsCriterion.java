/*
 * Prefers the record with the smaller getSumUEdges_m(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestUniqueMediumAndHighPriorityActionsCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return new Double(data.getSumUEdges_m());
    }

    @Override
    public String getName() {
        return "Lowest uedges_m criterion " + super.getName();
    }
}
