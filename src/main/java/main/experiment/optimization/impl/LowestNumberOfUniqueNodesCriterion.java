/*
 * Prefers the record with the smaller getSumUNodes(); equal sums tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LowestNumberOfUniqueNodesCriterion extends AbstractLowestDoubleCriterion {

    @Override
    protected Double getComparedValue(TechniqueMetricsData data) {
        return new Double(data.getSumUNodes());
    }

    @Override
    public String getName() {
        return "Lowest unodes criterion " + super.getName();
    }
}
