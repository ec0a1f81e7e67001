package subfunctions.tables;

import java.util.List;

import locale.LocaleFactory;

/**
 * Read-only table of the in/out combinations of each node: the node name and its combinations,
 * one per line. It has the two String columns of the test situations table, with its own names.
 * The values stay Strings, because the dialog's renderer casts them.
 */
public class CombinationsTableModel extends TestSituationsTableModel {

    public CombinationsTableModel(List<List<String>> data) {
        super(data);
    }

    @Override
    public String getColumnName(int column) {
        return LocaleFactory.getCaption(column == 0 ? "combinations_table_node" : "test_cases_table_combinations");
    }
}
