/*
 * Prefers the record with fewer total edges, getSumEdges(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LeastActionsCriterion extends AbstractLowestDoubleCriterion {

    @Override
    public Double getComparedValue(TechniqueMetricsData techniqueMetricsData) {
        return new Double(techniqueMetricsData.getSumEdges());
    }

    @Override
    public String getName() {
        return "Least alfa criterion " + super.getName();
    }
}
