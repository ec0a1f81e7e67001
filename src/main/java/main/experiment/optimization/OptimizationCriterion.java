/*
 * Pairwise test of a challenger against the current best; OptimizerImpl treats "neither better nor
 * worse" as a tie.
 */
package main.experiment.optimization;

import main.experiment.model.TechniqueMetricsData;

public interface OptimizationCriterion {

    boolean isBetter(TechniqueMetricsData best, TechniqueMetricsData challenger);

    boolean isWorse(TechniqueMetricsData best, TechniqueMetricsData challenger);

    String getName();
}
