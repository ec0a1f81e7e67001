package subfunctions.tables;

import java.util.List;

import javax.swing.table.AbstractTableModel;

import locale.LocaleFactory;

/**
 * Read-only table of generated test situations: the row number and the path written as
 * "a - b - c".
 */
public class TestSituationsTableModel extends AbstractTableModel {

    private final List<List<String>> data;

    public TestSituationsTableModel(List<List<String>> data) {
        this.data = data;
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return 2;
    }

    @Override
    public String getColumnName(int column) {
        return column == 0 ? "#" : LocaleFactory.getCaption("test_cases_table_test_situations");
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data.get(rowIndex).get(columnIndex);
    }
}
