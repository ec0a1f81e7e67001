/*
 * Prefers the record with the smaller getSumEdges_h(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestHighPriorityActionsCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return new Double(data.getSumEdges_h());
    }

    @Override
    public String getName() {
        return "Lowest edges_h criterion " + super.getName();
    }
}
