package main.experiment.utils;

import java.util.ArrayList;
import java.util.Collection;

import main.experiment.model.FailTechniqueMetricsData;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.optimization.OptimizationCriterion;
import main.experiment.optimization.Optimizer;
import main.experiment.optimization.impl.OptimizerImpl;

public class OptimizationUtils {

    /**
     * Candidates are fed one at a time, and each step replaces the running optimal collection;
     * empty input gives an empty list, and any exception discards the partial result and returns
     * a list holding only a FailTechniqueMetricsData.
     */
    public static Collection<TechniqueMetricsData> findOptimalCollection(Collection<TechniqueMetricsData> candidates, OptimizationCriterion criterion) {
        Optimizer optimizer = new OptimizerImpl(criterion);
        Collection<TechniqueMetricsData> optimalCollection = new ArrayList<>();
        try {
            for(TechniqueMetricsData candidate : candidates) {
                optimalCollection = optimizer.optimize(optimalCollection, candidate);
            }
        } catch (Exception e) {
            e.printStackTrace();
            optimalCollection = new ArrayList<>();
            optimalCollection.add(new FailTechniqueMetricsData());
        }
        return optimalCollection;
    }
}
