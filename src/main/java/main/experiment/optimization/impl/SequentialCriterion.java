/*
 * Combines criteria lexicographically: they are tried in list order, and the first one that tells
 * the two records apart decides. A criterion that ties passes the decision to the next one, and if
 * all tie, both isBetter and isWorse are false. The name is built once from the member names when
 * the instance is created.
 */
package main.experiment.optimization.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.StringJoiner;

import main.experiment.model.TechniqueMetricsData;
import main.experiment.optimization.OptimizationCriterion;

public class SequentialCriterion implements OptimizationCriterion {

    private final List<OptimizationCriterion> criterions;

    private String name;

    public SequentialCriterion(List<OptimizationCriterion> criterions) {
        // Copying the list means that later changes to the caller's list do not alter this
        // criterion's order or members.
        this.criterions = new ArrayList<>(criterions);
        createName();
    }

    public SequentialCriterion(OptimizationCriterion... criterions) {
        this.criterions = new ArrayList<>();
        Arrays.stream(criterions).forEach(criterion -> this.criterions.add(criterion));
        createName();
    }

    /**
     * Example: two members named A and B give "SequentialCriterion{A, B}"; an empty list gives
     * "SequentialCriterion{}".
     */
    private void createName() {
        StringJoiner sj = new StringJoiner(", ", "{", "}");
        criterions.forEach(criterion -> sj.add(criterion.getName()));
        this.name = "SequentialCriterion"+sj.toString();
    }

    @Override
    public boolean isBetter(TechniqueMetricsData best, TechniqueMetricsData challenger) {
        // With no members the loop does not run and the result is false, so an empty
        // SequentialCriterion ties everything.
        Iterator<OptimizationCriterion> criterionIterator = criterions.iterator();

        Boolean cont = true;

        while (cont && criterionIterator.hasNext()) {
            OptimizationCriterion criterion = criterionIterator.next();

            // Example: with LeastTestCases then LeastActions, a best of T=5, edges=30 and a
            // challenger of T=5, edges=25 tie on the first, and the second returns true.
            if (criterion.isBetter(best, challenger)) {
                return true;
            } else if (criterion.isWorse(best, challenger)) {
                cont = false;
            }
        }
        return false;
    }

    @Override
    public boolean isWorse(TechniqueMetricsData best, TechniqueMetricsData challenger) {
        // Mirrors isBetter with the roles swapped: the first member that finds the challenger
        // worse returns true, and the first that finds it better stops with false.
        Iterator<OptimizationCriterion> criterionIterator = criterions.iterator();

        Boolean cont = true;

        while (cont && criterionIterator.hasNext()) {
            OptimizationCriterion criterion = criterionIterator.next();

            if (criterion.isWorse(best, challenger)) {
                return true;
            } else if (criterion.isBetter(best, challenger)) {
                cont = false;
            }
        }
        return false;
    }

    @Override
    public String getName() {
        return name;
    }
}
