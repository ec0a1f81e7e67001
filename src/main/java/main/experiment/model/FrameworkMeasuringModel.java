/*
 * Extends the basic experiment model with aggregated results: one GraphMetricsStatisticsData over
 * all graphs and one TechniqueMetricsStatisticsData per technique. Values are only stored and
 * returned, with no computation here, and adding statistics for a technique that already has some
 * replaces the earlier entry.
 */
package main.experiment.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.experiment.techniques.Technique;

public class FrameworkMeasuringModel extends FrameworkBasicModel {

    private Map<Technique, TechniqueMetricsStatisticsData> techniqueMetricsStatisticsDataMap = new HashMap<>();
    private GraphMetricsStatisticsData graphMetricsStatisticsData;

    public GraphMetricsStatisticsData getGraphMetricsStatisticsData() {
        return graphMetricsStatisticsData;
    }

    public FrameworkMeasuringModel(long id) {
        super(id);
    }

    public void setGraphMetricsStatisticsData(GraphMetricsStatisticsData graphMetricsStatisticsData) {
        this.graphMetricsStatisticsData = graphMetricsStatisticsData;
    }

    public void addTechniqueMetricsStaticticsData(Technique technique, TechniqueMetricsStatisticsData techniqueMetricsStatisticsData) {
        techniqueMetricsStatisticsDataMap.put(technique, techniqueMetricsStatisticsData);
    }

    public TechniqueMetricsStatisticsData getTechniqueMetricsStaticsticsData(Technique technique) {
        return techniqueMetricsStatisticsDataMap.get(technique);
    }

    public List<TechniqueMetricsStatisticsData> getAllTechniqueMetricsStaticticsList() {
        // A new list of the stored values in HashMap order, which need not match the order in
        // which techniques were added.
        return new ArrayList<>(techniqueMetricsStatisticsDataMap.values());
    }

}
