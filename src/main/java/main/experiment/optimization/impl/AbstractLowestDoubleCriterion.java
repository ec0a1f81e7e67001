/*
 * The smaller compared value wins: isBetter holds when the challenger's value is below the best's,
 * and isWorse holds when it is above. Equal values make both false, giving a tie. Subclasses
 * supply the value and prefix this name.
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;

public abstract class AbstractLowestDoubleCriterion extends AbstractValueOptimizationCriterion<Double> {

    @Override
    public boolean isBetter(TechniqueMetricsData best, TechniqueMetricsData challenger) {
        return  getComparedValue(best) > getComparedValue(challenger);
    }

    @Override
    public boolean isWorse(TechniqueMetricsData best, TechniqueMetricsData challenger) {
        return  getComparedValue(best) < getComparedValue(challenger);
    }

    @Override
    public String getName() {
        return "better < worse";
    }
}
