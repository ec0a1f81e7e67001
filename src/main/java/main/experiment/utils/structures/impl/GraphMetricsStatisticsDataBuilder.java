/*
 * Averages per-graph GraphMetricsData into one GraphMetricsStatisticsData. Each addData call feeds
 * the graph's counts and three boolean flags into a running statistics object and counts the
 * graph. buildStatistics divides each accumulated value by that count into a fresh object, leaving
 * the running totals intact.
 */
package main.experiment.utils.structures.impl;

import java.util.Collection;

import main.experiment.model.GraphMetricsData;
import main.experiment.model.GraphMetricsStatisticsData;
import main.experiment.utils.structures.StatisticsBuilder;

public class GraphMetricsStatisticsDataBuilder implements StatisticsBuilder<GraphMetricsData, GraphMetricsStatisticsData> {
    private GraphMetricsStatisticsData statistics = new GraphMetricsStatisticsData();
    /**
     * Number of graphs added; the divisor for every averaged value.
     */
    private int sum = 0;

    @Override
    public void addData(GraphMetricsData data) {
        statistics.addD(data.getSumNodes());
        statistics.addA(data.getSumEdges());
        statistics.addAh(data.getSumEdges_h());
        statistics.addAm(data.getSumEdges_m());
        statistics.addAl(data.getSumEdges_l());
        statistics.addCycle(data.getCycles());
        statistics.addTRh(data.getTRh());
        statistics.addTRm(data.getTRm());
        statistics.addBeta_TRh(data.getuEdges_TRh());
        statistics.addBeta_TRm(data.getuEdges_TRm());
        // Flags go in as 1 or 0, so their averages become fractions: if the add calls sum, 3 multi
        // graphs out of 4 give 3 / 4 = 0.75.
        statistics.addMulti_h(data.isMulti_h()?1.:0.);
        statistics.addMulti_m(data.isMulti_m()?1.:0.);
        statistics.addSimpleTRh(data.getSimpleTRh());
        statistics.addSimpleTRm(data.getSimpleTRm());
        statistics.addMulti(data.isMulti() ? 1. :0.);
        sum++;
    }

    @Override
    public void addData(Collection<GraphMetricsData> data) {
        data.forEach(this::addData);
    }

    @Override
    public GraphMetricsStatisticsData buildStatistics() {
        GraphMetricsStatisticsData toRet = new GraphMetricsStatisticsData();
        // An empty builder returns an untouched new object instead of dividing by zero.
        if(sum == 0)
            return toRet;
        toRet.setNodes(statistics.getNodes()/sum);
        toRet.setEdges(statistics.getEdges()/sum);
        toRet.setEdges_high(statistics.getEdges_high()/sum);
        toRet.setEdges_medium(statistics.getEdges_medium()/sum);
        toRet.setEdges_low(statistics.getEdges_low()/sum);
        toRet.setCycles(statistics.getCycles()/sum);
        toRet.setTRh(statistics.getTRh()/sum);
        toRet.setTRm(statistics.getTRm()/sum);
        toRet.setBeta_TRh(statistics.getBeta_TRh()/sum);
        toRet.setBeta_TRm(statistics.getBeta_TRm()/sum);
        toRet.setMulti_h(statistics.getMulti_h()/sum);
        toRet.setMulti_m(statistics.getMulti_m()/sum);
        toRet.setSimpleTRh(statistics.getSimpleTRh()/sum);
        toRet.setSimpleTRm(statistics.getSimpleTRm()/sum);
        toRet.setMulti(statistics.getMulti()/sum);
        return toRet;
    }
}
