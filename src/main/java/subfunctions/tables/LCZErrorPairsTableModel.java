package subfunctions.tables;

/**
 * Read-only table of the LCZ error pairs of a graph: the in node name and the out node name of each
 * pair. It has the same fixed two-column array shape as the statistics table, so the column count
 * stays 2 even when there are no pairs.
 */
public class LCZErrorPairsTableModel extends StatisticsTableModel {

    public LCZErrorPairsTableModel(Object[][] data) {
        super(data);
    }
}
