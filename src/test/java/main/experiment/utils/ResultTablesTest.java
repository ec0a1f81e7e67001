/*
 * Unit checks on the pieces the runner assembles its tables from. They cover joining CSVTable
 * columns of unequal length, averaging per-technique statistics over all techniques, and querying
 * the optimal techniques stored per graph core and criterion.
 */
package main.experiment.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import main.experiment.model.FrameworkOptimizationModel;
import main.experiment.model.TechniqueMetricsStatisticsData;
import main.experiment.optimization.impl.LeastTestCasesCriterion;
import main.experiment.utils.structures.impl.CSVTable;

import org.junit.jupiter.api.Test;

import structure.GraphModelCore;

/** The pieces the runner builds its result tables from. */
class ResultTablesTest {

    @Test
    void joinedTablesKeepTheirColumnsAligned() {
        CSVTable table = CSVTableUtils.createColumn(List.of("a", "b"));
        table.horizontalJoin(CSVTableUtils.createColumn(List.of("c")));
        table.horizontalJoin(CSVTableUtils.createColumn(List.of("d", "e")));
        // Shorter columns are padded with empty cells. c has no second row, so row two becomes b,
        // empty, e.
        assertEquals("a;c;d\nb;;e", table.csvString());

        CSVTable wide = new CSVTable();
        wide.addLine(CSVTableUtils.createLine(List.of("x", "y", "z")));
        table = CSVTableUtils.createColumn(List.of("a"));
        table.verticalJoin(wide);
        table.horizontalJoin(CSVTableUtils.createColumn(List.of("c")));
        // After the vertical join the x row is three cells wide. The next horizontal join
        // therefore puts c in column four and pads a's row with two empty cells.
        assertEquals("a;;;c\nx;y;z", table.csvString());
    }

    @Test
    void statisticsOverAllTechniquesAverageTheRatios() {
        TechniqueMetricsStatisticsData first = new TechniqueMetricsStatisticsData();
        first.setuEdgesRatio(0.2);
        first.setEdgesRatio_h(0.4);
        TechniqueMetricsStatisticsData second = new TechniqueMetricsStatisticsData();
        second.setuEdgesRatio(0.6);
        second.setuEdgesRatio_m(1.0);
        // Each ratio is the mean over both inputs, with unset values counted as 0. uEdges is (0.2
        // + 0.6) / 2 = 0.4, edges_h is (0.4 + 0) / 2 = 0.2, edges_m is 0, and uEdges_m is (0 +
        // 1.0) / 2 = 0.5.
        TechniqueMetricsStatisticsData all = MeasuringUtils.measureAllTechniqueMetricsStatistics(List.of(first, second));
        assertEquals(List.of(0.4, 0.2, 0.0, 0.5), List.of(all.getuEdgesRatio(), all.getEdgesRatio_h(), all.getEdgesRatio_m(), all.getuEdgesRatio_m()));
    }

    @Test
    void optimalTechniquesAreListedForTheGivenGraphsOnly() {
        FrameworkOptimizationModel model = new FrameworkOptimizationModel(1);
        GraphModelCore core = new GraphModelCore(null, List.of(), List.of(), null);
        LeastTestCasesCriterion criterion = new LeastTestCasesCriterion();
        // An empty list of optimal techniques is still recorded, so the query returns one empty
        // list for the one core.
        model.addCollectionOfOptimalTechniques(core, criterion, List.of());
        assertEquals(List.of(List.of()), model.getOptimalTechniques(criterion, List.of(core)));
    }
}
