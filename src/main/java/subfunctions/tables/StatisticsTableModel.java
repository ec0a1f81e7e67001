package subfunctions.tables;

import javax.swing.table.AbstractTableModel;

/**
 * Read-only two-column table of graph statistics: one row per label ("Sum: ", "High: ", ...) with
 * its count. The table is shown without a header, so the columns have no names of their own.
 */
public class StatisticsTableModel extends AbstractTableModel {

    private final Object[][] data;

    public StatisticsTableModel(Object[][] data) {
        this.data = data;
    }

    @Override
    public int getRowCount() {
        return data.length;
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data[rowIndex][columnIndex];
    }
}
