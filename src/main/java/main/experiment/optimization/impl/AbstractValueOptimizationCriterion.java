/*
 * Base for criteria that reduce each TechniqueMetricsData to one value of type V, which subclasses
 * supply through getComparedValue.
 */
package main.experiment.optimization.impl;

import main.experiment.model.TechniqueMetricsData;
import main.experiment.optimization.OptimizationCriterion;

public abstract class AbstractValueOptimizationCriterion<V> implements OptimizationCriterion {

    protected abstract V getComparedValue(TechniqueMetricsData data);
}
