/*
 * Averages several TechniqueMetricsStatisticsData results into one. Each addData call feeds every
 * metric of its argument into the add methods of a single running statistics object and counts the
 * call. buildStatistics reads each metric back, divides it by that count and writes the result
 * into a fresh object. The running object is never returned or cleared, so buildStatistics may be
 * called repeatedly, and data added afterwards joins the same totals.
 */
package main.experiment.utils.structures.impl;

import java.util.Collection;

import main.experiment.model.TechniqueMetricsStatisticsData;
import main.experiment.utils.structures.StatisticsBuilder;

public class AllTechniqueMetricsStatisticsDataBuilder implements StatisticsBuilder<TechniqueMetricsStatisticsData,TechniqueMetricsStatisticsData> {
    private TechniqueMetricsStatisticsData statistics = new TechniqueMetricsStatisticsData();
    /**
     * Number of items passed to addData so far, used as the divisor for every metric.
     */
    private int sum = 0;
    /**
     * Every metric goes in on each call, so all of them share the same divisor; items must not be
     * null.
     */
    @Override
    public void addData(TechniqueMetricsStatisticsData data) {
        statistics.addSuccess(data.getSuccess());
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

    @Override
    public void addData(Collection<TechniqueMetricsStatisticsData> data) {
        data.forEach(this::addData);
    }

    /**
     * With nothing added, an untouched new object is returned rather than dividing by zero. If the
     * add calls sum, two items with times 4 and 6 give 10 / 2 = 5.
     */
    @Override
    public TechniqueMetricsStatisticsData buildStatistics() {
        TechniqueMetricsStatisticsData toRet = new TechniqueMetricsStatisticsData();
        if(sum == 0)
            return toRet;
        toRet.setSuccess(statistics.getSuccess()/sum);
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
