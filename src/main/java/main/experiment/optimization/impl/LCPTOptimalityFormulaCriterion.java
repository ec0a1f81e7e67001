/*
 * Scores a record with a weighted sum of three terms, each (1 − metric) divided by that graph's
 * statistic for T, sumEdges and sumUEdges. A higher score wins. The constructor checks that the
 * weights sum to 1 and that no divisor is zero. It also builds a readable name once, so getName
 * stays cheap.
 */
package main.experiment.optimization.impl;

import java.text.DecimalFormat;
import java.util.Map;

import main.experiment.model.TechniqueMetricsData;
import main.experiment.model.TechniqueMetricsStatisticsData;

import structure.GraphModelCore;

public class LCPTOptimalityFormulaCriterion extends AbstractHighestDoubleCriterion {

    private final double W_tc;
    private final double W_edges;
    private final double W_uEdges;

    /**
     * Held by reference rather than copied, so entries changed after construction are used when
     * scoring but are not checked for zero again.
     */
    private Map<GraphModelCore, TechniqueMetricsStatisticsData> statisticsDataMap;

    private final String name;

    public LCPTOptimalityFormulaCriterion(
            double w_tc,
            double w_edges,
            double w_uEdges,
            Map<GraphModelCore, TechniqueMetricsStatisticsData> statisticsDataMap)
    {
        this.statisticsDataMap = statisticsDataMap;

        // The three weights must add up to 1.0, with a tolerance for floating point rounding.
        if (Math.abs(w_tc+w_edges+w_uEdges - 1.0) > 1e-9) {
            throw new IllegalArgumentException(w_tc+" + "+w_edges+" + "+w_uEdges+" != 1");
        }

        // Rejects any zero divisor up front, so getComparedValue never divides by zero for entries
        // present at construction time.
        for (TechniqueMetricsStatisticsData techniqueMetricsStatisticsData : statisticsDataMap.values()) {
            if (techniqueMetricsStatisticsData.getT() == 0
                    || techniqueMetricsStatisticsData.getSumEdges() == 0
                    || techniqueMetricsStatisticsData.getSumUEdges() == 0) {
                throw new IllegalArgumentException("Some of statistic value is zero! This would lead to a divide by zero.");
            }
        }

        this.W_tc = w_tc;
        this.W_edges = w_edges;
        this.W_uEdges = w_uEdges;

        // Six decimals keep weights such as 1/3 readable in the name without printing full double
        // precision.
        DecimalFormat df = new DecimalFormat("0.000000");
        this.name = "Select function: "
                +df.format(w_tc)+" * ( 1 - |Tx| ) / AVG(|T|) ) + "
                +df.format(w_edges)+" *  ( ( 1 - edges(Tx) ) / AVG(edges(T)) ) + "
                +df.format(w_uEdges)+" * ( ( 1 - uedges(Tx) ) / AVG(uedges(T)) ) "
                + super.getName();
    }

    @Override
    public Double getComparedValue(TechniqueMetricsData techniqueMetricsData) {
        // Each record's getGraphModelCore() must have an entry in the map; the lookup result is
        // used without a check.
        TechniqueMetricsStatisticsData techniqueMetricsStatisticsData = statisticsDataMap.get(techniqueMetricsData.getGraphModelCore());

        double avg_tc = techniqueMetricsStatisticsData.getT();
        double avg_sumEdges = techniqueMetricsStatisticsData.getSumEdges();
        double avg_sumUEdges = techniqueMetricsStatisticsData.getSumUEdges();

        // Example: weights 0.5, 0.3, 0.2, statistics T=10, sumEdges=100, sumUEdges=50, and a
        // record with T=4, edges=40, uEdges=20 score 0.5·(−3/10) + 0.3·(−39/100) + 0.2·(−19/50) =
        // −0.15 − 0.117 − 0.076 = −0.343. Smaller metrics give a higher score.
        return W_tc*((1 - techniqueMetricsData.getT())/avg_tc)+
                W_edges*((1 - techniqueMetricsData.getSumEdges())/avg_sumEdges)+
                W_uEdges*((1 - techniqueMetricsData.getSumUEdges())/avg_sumUEdges);
    }

    @Override
    public String getName() {
        return name;
    }
}
