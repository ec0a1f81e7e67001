/*
 * Scores one technique's metrics against per-graph average statistics from a map keyed by graph.
 * Each of three values (T, sum of edges, sum of U edges) becomes its relative distance below the
 * matching statistic, and the three results are mixed with weights that sum to 1. The constructor
 * checks the weights and rejects any zero statistic. It also builds the display name once, so
 * getName never formats anything.
 */
package main.experiment.optimization.impl;

import java.text.DecimalFormat;
import java.util.Map;

import main.experiment.model.TechniqueMetricsData;
import main.experiment.model.TechniqueMetricsStatisticsData;

import structure.GraphModelCore;

public class StatisticalNormalizationFormulaCriterion extends AbstractHighestDoubleCriterion {

    /**
     * Weight for the T term; it pairs with the T statistic in getComparedValue.
     */
    private final double W_tc;
    private final double W_alfa;
    private final double W_beta;
    /**
     * Supplies the per-graph averages that each score is measured against; every graph that will
     * be scored needs an entry here.
     */
    private Map<GraphModelCore, TechniqueMetricsStatisticsData> statisticsDataMap;

    private final String name;

    public StatisticalNormalizationFormulaCriterion(double w_tc, double w_alfa, double w_beta, Map<GraphModelCore, TechniqueMetricsStatisticsData> statisticsDataMap)
    {
        this.statisticsDataMap = statisticsDataMap;
        // Weights must add up to 1, with a tolerance for floating point rounding.
        if (Math.abs(w_tc + w_alfa + w_beta - 1) > 1e-9) {
            throw new IllegalArgumentException(w_tc + " + " + w_alfa + " + " + w_beta +  " != 1");
        }
        for (TechniqueMetricsStatisticsData techniqueMetricsStatisticsData : statisticsDataMap.values()) {
            // These three values become the divisors in getComparedValue. The check covers only
            // the map's values at construction time.
            if (techniqueMetricsStatisticsData.getT() == 0 || techniqueMetricsStatisticsData.getSumEdges() == 0 || techniqueMetricsStatisticsData.getSumUEdges() == 0) {
                throw new IllegalArgumentException("Some of statistic value is zero! This would lead to a divide by zero.");
            }
        }
        W_tc = w_tc;
        W_alfa = w_alfa;
        W_beta = w_beta;
        DecimalFormat df = new DecimalFormat("0.000000");
        // Weights are shown with six decimals, so 0.5 appears as 0.500000. The parent's name is
        // appended at the end.
        name = "Select function: " + df.format(w_tc) + " * ( ( AVG(|T|) - |T| ) / AVG(|T|) ) + " + df.format(w_alfa) + " *  ( ( AVG(alfa) - alfa ) / AVG(alfa) ) + " + df.format(w_beta) + " * ( ( AVG(beta) - beta ) / AVG(beta) ) " + super.getName();
    }

    @Override
    public Double getComparedValue(TechniqueMetricsData techniqueMetricsData) {
        // A graph missing from the map yields null here, and the next line then throws
        // NullPointerException.
        TechniqueMetricsStatisticsData techniqueMetricsStatisticsData = statisticsDataMap.get(techniqueMetricsData.getGraphModelCore());
        double avg_tc = techniqueMetricsStatisticsData.getT();
        double avg_alfa = techniqueMetricsStatisticsData.getSumEdges();
        double avg_beta = techniqueMetricsStatisticsData.getSumUEdges();
        // A value below its average adds a positive share and a value above it adds a negative
        // one. With weights 0.5/0.3/0.2, averages 10/20/5 and values 8/25/5, the score is 0.5*0.2
        // + 0.3*(-0.25) + 0.2*0 = 0.025.
        return W_tc * ((avg_tc - techniqueMetricsData.getT()) / avg_tc)
                + W_alfa * ((avg_alfa  - techniqueMetricsData.getSumEdges()) / avg_alfa)
                + W_beta * ((avg_beta - techniqueMetricsData.getSumUEdges()) / avg_beta);
    }

    @Override
    public String getName() {
        return name;
    }
}
