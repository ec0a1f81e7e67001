/*
 * Prefers the record with the smaller getSumUEdges(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LeastUniqueActionsCriterion extends AbstractLowestDoubleCriterion {

    @Override
    public Double getComparedValue(TechniqueMetricsData techniqueMetricsData) {
        return new Double(techniqueMetricsData.getSumUEdges());
    }

    @Override
    public String getName() {
        return "Least beta criterion " + super.getName();
    }
}
