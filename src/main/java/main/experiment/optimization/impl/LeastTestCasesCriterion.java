/*
 * Prefers the record with fewer test cases, getT(); equal counts tie. Its name prefixes the
 * parent's "better < worse".
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public class LeastTestCasesCriterion extends AbstractLowestDoubleCriterion {

    @Override
    public Double getComparedValue(TechniqueMetricsData techniqueMetricsData) {
        return new Double(techniqueMetricsData.getT());
    }

    @Override
    public String getName() {
        return "Least |T| criterion " + super.getName();
    }
}
