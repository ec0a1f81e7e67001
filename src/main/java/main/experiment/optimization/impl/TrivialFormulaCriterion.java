/*
 * Scores one technique's metrics as a weighted sum of T, sum of edges and sum of U edges, using
 * weights that the constructor requires to sum to 1 and a display name built once.
 */
package main.experiment.optimization.impl;

import java.text.DecimalFormat;

import main.experiment.model.TechniqueMetricsData;

public class TrivialFormulaCriterion extends AbstractLowestDoubleCriterion {

    private final double W_tc;
    private final double W_alfa;
    private final double W_beta;

    private final String name;

    public TrivialFormulaCriterion(double w_tc, double w_alfa, double w_beta) {
        // Weights must add up to 1, with a tolerance for floating point rounding.
        if (Math.abs(w_tc + w_alfa + w_beta - 1) > 1e-9) {
            throw new IllegalArgumentException(w_tc + " + " + w_alfa + " + " + w_beta +  " != 1");
        }
        W_tc = w_tc;
        W_alfa = w_alfa;
        W_beta = w_beta;
        DecimalFormat df = new DecimalFormat("0.000000");
        // The name shows the weights with six decimals and appends the parent's name.
        name = "Select function: " + df.format(w_tc) + " * |T| + " + df.format(w_alfa) + " * alfa + " + df.format(w_beta) + " * beta " + super.getName();
    }

    @Override
    public Double getComparedValue(TechniqueMetricsData techniqueMetricsData) {
        // Raw values, no normalisation. With weights 0.5/0.25/0.25 and T=4, edges=10, U edges=6,
        // the score is 2 + 2.5 + 1.5 = 6.
        return W_tc * techniqueMetricsData.getT() + W_alfa * techniqueMetricsData.getSumEdges() + W_beta * techniqueMetricsData.getSumUEdges();
    }

    @Override
    public String getName() {
        return name;
    }
}
