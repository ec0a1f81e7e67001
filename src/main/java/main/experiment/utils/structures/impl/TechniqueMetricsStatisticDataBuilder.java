/*
 * Summarises per-run TechniqueMetricsData into averages. Each addData call counts the run, but
 * only successful runs feed their metrics and a success mark of 1 into the running statistics
 * object. buildStatistics sets success as successes over all runs and every other metric as a mean
 * over successful runs only. It writes into a fresh object and leaves the totals intact.
 */
package main.experiment.utils.structures.impl;

import java.util.Collection;

import main.experiment.model.TechniqueMetricsData;
import main.experiment.model.TechniqueMetricsStatisticsData;
import main.experiment.utils.structures.StatisticsBuilder;

public class TechniqueMetricsStatisticDataBuilder implements StatisticsBuilder<TechniqueMetricsData, TechniqueMetricsStatisticsData> {
    private TechniqueMetricsStatisticsData statistics = new TechniqueMetricsStatisticsData();
    /**
     * Count of successful runs, the divisor for every metric except success.
     */
    private int sum = 0;
    /**
     * Count of all runs, successful or not, used as the divisor for success; starts at 0 like any
     * int field.
     */
    private int sum2;

    @Override
    public void addData(TechniqueMetricsData data) {
        // A failed run adds nothing but still raises sum2, lowering the success rate.
        if(data.isSuccess()) {
            statistics.addSuccess(1D);
            statistics.addT(data.getT());
            statistics.addSumEdges(data.getSumEdges());
            statistics.addSumEdges_h(data.getSumEdges_h());
            statistics.addSumEdges_m(data.getSumEdges_m());
            statistics.addSumEdges_l(data.getSumEdges_l());
            statistics.addSumUEdges(data.getSumUEdges());
            statistics.addSumUEdges_h(data.getSumUEdges_h());
            statistics.addSumUEdges_m(data.getSumUEdges_m());
            statistics.addSumUEdges_l(data.getSumUEdges_l());
            statistics.addSumNodes(data.getSumNodes());
            statistics.addSumUNodes(data.getSumUNodes());
            statistics.addTime(data.getTime());
            statistics.addUEdgesRatio(data.getuEdgesRatio());
            statistics.addEdgesRatio_m(data.getEdgesRatio_m());
            statistics.addEdgesRatio_h(data.getEdgesRatio_h());
            statistics.addUEdgesRatio_m(data.getuEdgesRatio_m());
            statistics.addUEdgesRatio_h(data.getuEdgesRatio_h());
            sum++;
        }
        sum2++;
    }

    @Override
    public void addData(Collection<TechniqueMetricsData> data) {
        data.forEach(this::addData);
    }

    @Override
    public TechniqueMetricsStatisticsData buildStatistics() {
        TechniqueMetricsStatisticsData toRet = new TechniqueMetricsStatisticsData();
        // With no runs at all, success is left as the new object has it.
        if(sum2 != 0){
            toRet.setSuccess(statistics.getSuccess()/sum2);
        }
        // If runs were added but none succeeded, only success is set. For example, if the add
        // calls sum, 4 runs with 3 successes timed 2, 4 and 6 give success 3 / 4 = 0.75 and time
        // 12 / 3 = 4.
        if(sum == 0)
            return toRet;
        toRet.setT(statistics.getT()/sum);
        toRet.setSumEdges(statistics.getSumEdges()/sum);
        toRet.setSumEdges_h(statistics.getSumEdges_h()/sum);
        toRet.setSumEdges_m(statistics.getSumEdges_m()/sum);
        toRet.setSumEdges_l(statistics.getSumEdges_l()/sum);
        toRet.setSumUEdges(statistics.getSumUEdges()/sum);
        toRet.setSumUEdges_h(statistics.getSumUEdges_h()/sum);
        toRet.setSumUEdges_m(statistics.getSumUEdges_m()/sum);
        toRet.setSumUEdges_l(statistics.getSumUEdges_l()/sum);
        toRet.setSumNodes(statistics.getSumNodes()/sum);
        toRet.setSumUNodes(statistics.getSumUNodes()/sum);
        toRet.setTime(statistics.getTime()/sum);
        toRet.setuEdgesRatio(statistics.getuEdgesRatio()/sum);
        toRet.setEdgesRatio_m(statistics.getEdgesRatio_m()/sum);
        toRet.setEdgesRatio_h(statistics.getEdgesRatio_h()/sum);
        toRet.setuEdgesRatio_m(statistics.getuEdgesRatio_m()/sum);
        toRet.setuEdgesRatio_h(statistics.getuEdgesRatio_h()/sum);
        return toRet;
    }

}
