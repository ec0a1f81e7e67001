/*
 * Prefers the record with fewer nodes, getSumNodes(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestNumberOfNodesCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return new Double(data.getSumNodes());
    }

    @Override
    public String getName() {
        return "Lowest nodes criterion " + super.getName();
    }
}
