/*
 * Prefers the record with the smaller getSumUEdges_h(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestUniqueHighPriorityActionsCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return new Double(data.getSumUEdges_h());
    }

    @Override
    public String getName() {
        return "Lowest uedges_h criterion " + super.getName();
    }
}
