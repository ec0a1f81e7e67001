/*
 * Keeps the set of records that tie for best under one criterion, comparing each new challenger
 * with that set. It always builds and returns a new list and leaves the input collection
 * unchanged.
 */
package main.experiment.optimization.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import main.experiment.model.TechniqueMetricsData;
import main.experiment.optimization.OptimizationCriterion;
import main.experiment.optimization.Optimizer;

public class OptimizerImpl implements Optimizer {

    OptimizationCriterion criterion;

    public OptimizerImpl(
            OptimizationCriterion criterion
    ) {
        this.criterion = criterion;
    }

    @Override
    public Collection<TechniqueMetricsData> optimize(
            Collection<TechniqueMetricsData> optimalCollection,
            TechniqueMetricsData challenger
    ) {
        Collection<TechniqueMetricsData> collection = new ArrayList<>();

        // Compares against the first element only, which is valid because every member of the
        // collection is a tie under the same criterion.
        Optional<TechniqueMetricsData> optRepresentative = optimalCollection.stream().findFirst();

        if (optRepresentative.isPresent()) {
            TechniqueMetricsData representative = optRepresentative.get();

            // A strictly better challenger replaces the whole set.
            if (criterion.isBetter(representative, challenger)) {
                collection.add(challenger);
            } else if (!criterion.isWorse(representative, challenger)) {
                collection.add(challenger);
                collection.addAll(optimalCollection);
            } else {
                // A strictly worse challenger is dropped and the old set is kept as it was.
                collection.addAll(optimalCollection);
            }
        } else {
            // An empty set means nothing has been seen yet, so the challenger alone is optimal.
            collection.add(challenger);
        }

        return collection;
    }
}
