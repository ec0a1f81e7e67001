/*
 * Extends the basic run with statistics, and lays the measured model out as one CSV table.
 * executeSpecificPart runs after the basic measuring step and stores graph-metric statistics plus
 * statistics for each technique. createModelCSVTable then reads those stored values. A table built
 * before executeExperiment has run therefore lacks them.
 */
package main.experiment.strategies.strategies_impl;

import java.util.Iterator;
import java.util.List;

import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.model.FrameworkMeasuringModel;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.techniques.Technique;
import main.experiment.utils.CSVTableUtils;
import main.experiment.utils.MeasuringUtils;
import main.experiment.utils.structures.impl.CSVTable;
import main.experiment.utils.structures.impl.SmartField;

import structure.GraphModelCore;

public abstract class AbstractMetricsMeasuringStrategy<M extends FrameworkMeasuringModel> extends AbstractFrameworkStrategy<FrameworkMeasuringModel> {

    /**
     * Narrows the return type to M, a subtype of FrameworkMeasuringModel, which Java allows as a
     * covariant override.
     */
    @Override
    protected abstract M getModel();

    /**
     * The table runs top to bottom: the graph legend, a blank line, a header row, and the graph
     * metrics with an average column. After that, each technique gets a blank line, its name and
     * its own metrics rows with a statistics column.
     */
    protected CSVTable createModelCSVTable()
    {
        CSVTable finalTable = new CSVTable();

        List<GraphModelCore> graphModelCores = getModel().getGraphModelCores();
        CSVTable tmp1 =  CSVTableUtils.createGraphsLegend(graphModelCores, getModel());
        finalTable.verticalJoin(tmp1);

        finalTable.addLine(CSVTableUtils.createEmptyLine(1));

        // The header row is an empty corner cell, then the numbers 1..n for the n graphs, then
        // "avg", which lines up with the columns of the metrics blocks below.
        tmp1 = CSVTableUtils.createEmptyTable(1, 1);
        CSVTable tmp2 = CSVTableUtils.createNumOrder(getModel().getGraphModelCores().size());
        CSVTable tmp3 = CSVTableUtils.createOneFieldTable(new SmartField("avg"));
        tmp1.horizontalJoin(tmp2);
        tmp1.horizontalJoin(tmp3);
        finalTable.verticalJoin(tmp1);

        // Each block is built from three pieces joined side by side: row labels, one column per
        // graph and the statistics column.
        tmp1 = CSVTableUtils.createGraphMetricsVerticalHeader();
        tmp2 = CSVTableUtils.createGraphMetricsTable(getModel().getGraphMetricsList(graphModelCores));
        tmp3 = CSVTableUtils.createGraphMetricsStatisticsColumn(getModel().getGraphMetricsStatisticsData());
        tmp1.horizontalJoin(tmp2);
        tmp1.horizontalJoin(tmp3);
        finalTable.verticalJoin(tmp1);

        Iterator<Technique> techniqueIterator = getModel().createTechniqueIterator();
        while (techniqueIterator.hasNext()) {
            Technique technique = techniqueIterator.next();

            finalTable.addLine(CSVTableUtils.createEmptyLine(1));

            finalTable.verticalJoin(CSVTableUtils.createOneFieldTable(new SmartField(technique)));

            tmp1 = CSVTableUtils.createTechniqeMetricsVerticalHeader();
            // The same graph list in the same order is used for every technique, so columns line
            // up with the header numbering.
            tmp2 = CSVTableUtils.createTechniqueMetricsTable(getModel().getTechniqueMetricsListByTechnique(technique, graphModelCores));
            tmp3 = CSVTableUtils.createTechniqueMetricsStaticticsColumn(getModel().getTechniqueMetricsStaticsticsData(technique));

            tmp1.horizontalJoin(tmp2);
            tmp1.horizontalJoin(tmp3);
            finalTable.verticalJoin(tmp1);
        }

        return finalTable;
    }

    @Override
    protected String getModelString() {
        return createModelCSVTable().csvString();
    }

    @Override
    protected void executeSpecificPart() throws ExceptionWithErrorCode {
        // Graph statistics are computed over all graphs at once. Technique statistics are computed
        // per technique over that technique's values on every graph.
        getModel().setGraphMetricsStatisticsData(MeasuringUtils.measureGraphMetricsStatistics(getModel().getGraphMetricsList(getModel().getGraphModelCores())));

        Iterator<Technique> techniqueIterator = getModel().createTechniqueIterator();
        while (techniqueIterator.hasNext()) {
            Technique technique = techniqueIterator.next();
            List<TechniqueMetricsData> techniqueMetricsDataList = getModel().getTechniqueMetricsListByTechnique(technique, getModel().getGraphModelCores());
            getModel().addTechniqueMetricsStaticticsData(technique, MeasuringUtils.measureTechniqueMetricsStatistics(techniqueMetricsDataList));
        }

    }

}
