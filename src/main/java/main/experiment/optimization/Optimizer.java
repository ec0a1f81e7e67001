/*
 * Folds one challenger into a collection of equally optimal records and returns the resulting
 * collection.
 */
package main.experiment.optimization;

import java.util.Collection;

import main.experiment.model.TechniqueMetricsData;

public interface Optimizer {

    Collection<TechniqueMetricsData> optimize(
            Collection<TechniqueMetricsData> optimalCollection,
            TechniqueMetricsData challenger
    );
}
