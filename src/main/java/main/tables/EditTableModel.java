package main.tables;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

import locale.LocaleFactory;

import main.listeners.CellListener;
import main.listeners.LabelChangeListener;
import main.others.NameGenerator;
import main.structures.AbstractGuiSpecificGraphCell;
import main.utils.GuiUtils;

import model.GraphModel;
import model.OrientedGraphGraphModel;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

/**
 * Adjacency view of the graph. Each row is a node. Column 0 holds the node itself, and column i >=
 * 1 holds edge edges[i]. The row of that edge's source holds its target node, and every other row
 * holds emptyField. edges[0] is only the header cell for column 0. So every row of data has
 * edges.size() entries, and nodes[i] belongs to data[i].
 */
public class EditTableModel extends AbstractTableModel {

    private List<List<mxICell>> data;
    private List<mxICell> edges;
    private List<mxICell> nodes;
    private GraphModel model;
    /**
     * Marker for no connection. Its value is also the first combo box choice.
     */
    public final mxICell emptyField;
    private mxICell headerField;
    private TableColumnModel columnModel;
    private JPopupMenu createPopupMenu;
    private JPopupMenu deletePopupMenu;
    /**
     * Set when the delete popup opens and read when its menu item fires.
     */
    private mxICell cellToDelete;
    private List<CellListener> cellListeners;

    public EditTableModel(GraphModel graphModel) {
        model = graphModel;
        cellListeners = new ArrayList<>();
        edges = new ArrayList<>();
        headerField = new mxCell(LocaleFactory.getCaption("table_nodes_edges"));
        edges.add(headerField);
        emptyField = new mxCell(new GraphNode("-", graphModel));
        nodes = new ArrayList<>();
        data = new ArrayList<>();
        createPopupMenu = new JPopupMenu();
        deletePopupMenu = new JPopupMenu();
        addListeners(graphModel);
    }

    /**
     * Shows the popup menu delete for the edges and nodes.
     *
     * @param cell mxICell which should be deleted.
     * @param e    MouseEvent which was thrown for opening the popup menu.
     */
    public void showDeletePopUpMenu(mxICell cell, MouseEvent e) {
        cellToDelete = cell;
        deletePopupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Shows the popup menu create for creating new nodes or edges.
     *
     * @param e MouseEvent which was thrown for opening the popup menu.
     */
    public void showCreatePopUpMenu(MouseEvent e) {
        createPopupMenu.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Adds the listeners to the table model.
     *
     * @param graphModel graphModel with which the labels should be changed.
     */
    private void addListeners(GraphModel graphModel) {
        GuiUtils.addJMenuItemWithListener(createPopupMenu, new JMenuItem(LocaleFactory.getCaption("table_add_node")), e -> {
            // Begin and end update wrap the insertion into one graph change.
            model.getGraph().getGraphModel().beginUpdate();
            mxCell cell = new mxCell(new GraphNode(NameGenerator.getNextNodeName(model.getGraph()), graphModel),
                    OrientedGraphGraphModel.OrientedGraphGeometry.GEOMETRY_NODE.getGeometry(),
                    OrientedGraphGraphModel.OrientedGraphStyle.STYLE_NODE.name());
            cell.setVertex(true);
            model.getGraph().addCell(cell);
            model.getGraph().getGraphModel().endUpdate();
        });
        GuiUtils.addJMenuItemWithListener(createPopupMenu, new JMenuItem(LocaleFactory.getCaption("table_add_edge")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The new edge is not added to the graph yet. cellAdded gives it an all-empty
                // column, since it has no source, and it enters the graph only once a target is
                // chosen in setValueAt.
                mxCell edge = new mxCell(new GraphEdge(NameGenerator.getNextEdgeName(model.getGraph()), graphModel));
                edge.setEdge(true);
                cellAdded(edge);
            }
        });
        GuiUtils.addJMenuItemWithListener(deletePopupMenu, new JMenuItem(LocaleFactory.getCaption("table_delete")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // An edge added in the table without a target is not in the graph yet; only its
                // column goes.
                if (!model.getGraph().getGraphModel().contains(cellToDelete)) {
                    cellRemoved(cellToDelete);
                    return;
                }
                model.getGraph().getGraphModel().beginUpdate();
                model.getGraph().removeCells(new Object[]{cellToDelete});
                model.getGraph().getGraphModel().endUpdate();
            }
        });
        model.addLabelChangeListener(new LabelChangeListener() {
            @Override
            public void onLabelChanged(AbstractGuiSpecificGraphCell userValue) {
                // Rebuilds the columns so renamed cells show up in the headers.
                fireTableStructureChanged();
            }
        });
    }

    @Override
    public int getRowCount() {
        return data.size();
    }

    @Override
    public int getColumnCount() {
        return edges.size();
    }

    @Override
    public String getColumnName(int column) {
        return edges.get(column).getValue().toString();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        return data.get(rowIndex).get(columnIndex).getValue();
    }

    public mxICell getCellAt(int row, int col) {
        return data.get(row).get(col);
    }

    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Column 0 uses the text editor, so aValue is the typed new node name.
        if (columnIndex == 0) {
            AbstractGuiSpecificGraphCell node = (AbstractGuiSpecificGraphCell) nodes.get(rowIndex).getValue();
            node.setName(aValue.toString());
            model.getGraph().refresh();
            for (CellListener c : cellListeners) {
                c.cellSelected(nodes.get(rowIndex));
            }
            return;
        }
        Object currentValue = getValueAt(rowIndex, columnIndex);
        // Every rejection shows a dialog and returns before any change to the table or the graph.
        if (wasDialogShown(currentValue.equals(aValue), LocaleFactory.getCaption("table_wrong_selection_of_node"),
                LocaleFactory.getCaption("begin_node_same_as_end_node"))) {
            return;
        }
        // An edge from a node to itself is refused.
        if (wasDialogShown(aValue.equals(nodes.get(rowIndex).getValue()), LocaleFactory.getCaption("table_wrong_selection_of_node"),
                LocaleFactory.getCaption("begin_node_same_as_end_node"))) {
            return;
        }
        // Choosing the empty entry removes the edge from the graph; the table data is left
        // untouched here.
        if (aValue.equals(emptyField.getValue())) {
            model.getGraph().removeCells(new Object[]{edges.get(columnIndex)});
            return;
        }
        // A non-empty entry in another row means this edge already has a different source node, so
        // the choice is refused.
        if (wasDialogShown(isEdgeConnected(rowIndex, columnIndex), LocaleFactory.getCaption("table_wrong_selection_of_node"),
                LocaleFactory.getCaption("line_already_used_in_graph"))) {
            return;
        }
        mxICell edge = edges.get(columnIndex);
        mxICell newSource = nodes.get(rowIndex);
        mxICell newTarget = getCellForValue(aValue);
        // An edge already in the graph keeps its source; only its target end is moved.
        if (model.getGraph().getGraphModel().contains(edge)) {
            model.getGraph().getGraphModel().beginUpdate();
            model.getGraph().getGraphModel().setTerminal(edge, newTarget, false);
            model.getGraph().getGraphModel().endUpdate();
        } else {
            model.getGraph().getGraphModel().beginUpdate();
            GraphEdge graphEdge = (GraphEdge) edge.getValue();
            // Flagged before inserting so that cellAdded ignores this insertion and no second
            // column is appended for the same edge.
            graphEdge.setInserted(true);
            Object inserted = model.getGraph().insertEdge(model.getGraph().getDefaultParent(), null, graphEdge, newSource, newTarget);
            // insertEdge returns the cell placed in the graph, so the column now points at it;
            // later removal finds the column through edges.indexOf.
            edges.set(columnIndex, (mxCell) inserted);
            model.getGraph().getGraphModel().endUpdate();
        }
        data.get(rowIndex).set(columnIndex, newTarget);
        fireTableDataChanged();
    }

    /**
     * Checks whether if condition is true and if it is, a dialog with a certain title and message will
     * be shown.
     *
     * @param cond    boolean condition.
     * @param title   title for the dialog.
     * @param message message which will be shown.
     * @return true, if the dialog was shown, otherwise false.
     */
    private boolean wasDialogShown(boolean cond, String title, String message) {
        if (cond) {
            // The message dialog is modal and has no owner window.
            JOptionPane.showMessageDialog(null, message, title, JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Checks whether column col in data contains another cell than - in a row other than row.
     *
     * @param row current row
     * @param col current column
     * @return true, if contains another cell than - at column col. False, if not.
     */
    private boolean isEdgeConnected(int row, int col) {
        // The edited row is skipped, so it may already hold a target.
        for (int i = 0; i < data.size(); i++) {
            if (i != row) {
                if (!data.get(i).get(col).equals(emptyField)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns mxICell which has r as Value for mxICell cell.
     *
     * @param r Value of mxICell cell.
     * @return mxICell cell with r as Value, without r as mxCell return null.
     */
    private mxICell getCellForValue(Object r) {
        for (mxICell cell : nodes) {
            // Combo box choices are node values, so the chosen value is mapped back to its node
            // cell; null if no node holds it.
            if (cell.getValue().equals(r)) {
                return cell;
            }
        }
        return null;
    }

    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        return true;
    }

    /**
     * Adds a new cell to the table.
     *
     * @param cell mxICell which should be added.
     */
    public void cellAdded(mxICell cell) {
        // A new node gets emptyField in every edge column. For example, with 3 columns its row is
        // [node, -, -].
        if (cell.isVertex()) {
            nodes.add(cell);
            List<mxICell> row = createEmptyLine(edges.size());
            row.set(0, cell);
            data.add(row);
            fireTableStructureChanged();
        } else if (cell.isEdge()) {
            // Edges inserted by setValueAt already own a column.
            if (((GraphEdge) cell.getValue()).isInserted()) {
                return;
            }
            edges.add(cell);
            // The target goes into the source node's row. With no source in the table the index is
            // -1 and the column stays all empty.
            int row = getRowIndex(nodes, cell.getTerminal(true));
            if (row != -1) {
                List<mxICell> column = createEmptyLine(nodes.size());
                column.set(row, cell.getTerminal(false));
                addColumnToData(column);
            } else {
                addColumnToData(createEmptyLine(nodes.size()));
            }
            fireTableStructureChanged();
        }
    }

    /**
     * Adds a column elements to data.
     *
     * @param column to add to data
     */
    private void addColumnToData(List<mxICell> column) {
        for (int i = 0; i < data.size(); i++) {
            data.get(i).add(column.get(i));
        }
    }

    /**
     * Deletes a column in data.
     *
     * @param column which should be deleted in data.
     */
    private void deleteColumnInData(int column) {
        for (List<mxICell> line : data) {
            line.remove(column);
        }
        edges.remove(column);
        fireTableStructureChanged();
    }

    public void cellRemoved(mxICell cell) {
        if (cell.isVertex()) {
            // The columns to drop are the edges ending at this node plus those starting at it,
            // which are the non-empty entries in its own row.
            int row = getRowIndex(nodes, cell);
            nodes.remove(row);
            List<Integer> columns = getColumnIndexes(cell);
            int column = 0;
            for (mxICell c : data.get(row)) {
                if(column != 0){
                    if (!c.equals(emptyField)) {
                        columns.add(column);
                    }
                }
                column++;
            }
            // Deleting from the highest index down keeps lower indexes valid. For example,
            // removing column 2 before 5 would shift the edge at 5 to 4.
            Collections.sort(columns, Collections.reverseOrder());
            for (Integer i : columns) {
                columnModel.removeColumn(columnModel.getColumn(i));
                deleteColumnInData(i);
            }
            // nodes and data lose the same index, which keeps nodes[i] paired with data[i].
            data.remove(row);
        } else if (cell.isEdge()) {
            int index = edges.indexOf(cell);
            if(index < 0){
                return;
            }
            columnModel.removeColumn(columnModel.getColumn(index));
            deleteColumnInData(index);
        }
        fireTableStructureChanged();
    }

    /**
     * Returns the mxICell edge in column column of headings in the table.
     *
     * @param column column of headings in the table.
     * @return mxICell at column column.
     */
    public mxICell getEdge(int column) {
        return edges.get(column);
    }

    /**
     * Returns the mxICell node in row row of headings in the table.
     *
     * @param row row of headings in the table.
     * @return mxICell at row row.
     */
    public mxICell getNode(int row) {
        return nodes.get(row);
    }

    public void refresh() {
        fireTableStructureChanged();
    }

    /**
     * Returns the column indexes (ignoring column 0) at which mxICell cell occurs in data.
     *
     * @param cell cell to search for.
     * @return list of column indexes, one entry per occurrence of cell.
     */
    public List<Integer> getColumnIndexes(mxICell cell) {
        // Column 0 is skipped, so a node is only found where it is an edge target.
        List<Integer> indexes = new ArrayList<>();
        for (List<mxICell> list : data) {
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).equals(cell)) {
                    indexes.add(i);
                }
            }
        }
        return indexes;
    }

    /**
     * Returns the index of mxICell cell in list.
     *
     * @param list list to search in.
     * @param cell cell for to get row.
     * @return returns the index of cell in list, otherwise returns -1.
     */
    public int getRowIndex(List<mxICell> list, mxICell cell) {
        int i = 0;
        for (mxICell c : list) {
            if (c.equals(cell)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    /**
     * Create a line of size elements, each set to emptyField.
     *
     * @return list filled with emptyField.
     */
    public ArrayList<mxICell> createEmptyLine(int size) {
        ArrayList<mxICell> line = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            line.add(emptyField);
        }
        return line;
    }

    public TableColumnModel getMyColumnModel() {
        if (columnModel == null) {
            columnModel = new MyColumnModel();
        }
        return columnModel;
    }

    public void addCellListener(CellListener c){
        cellListeners.add(c);
    }

    /**
     * Column model which sets the combo box editor for every column which is not the first.
     */
    private class MyColumnModel extends DefaultTableColumnModel {

        private ComboBoxEditor comboboxCellEditor;
        private TableColumn tableColumn;

        public MyColumnModel() {
            tableColumn = new TableColumn();
            comboboxCellEditor = new ComboBoxEditor();
            tableColumn.setCellEditor(comboboxCellEditor);
        }

        @Override
        public TableColumn getColumn(int columnIndex) {
            // Each fetch of an edge column reinstalls the shared combo box editor and re-reads the
            // header from getColumnName, so headers follow renamed edges. Column 0 keeps its
            // default editor for typing node names.
            if (columnIndex >= 1) {
                tableColumn = super.getColumn(columnIndex);
                tableColumn.setCellEditor(comboboxCellEditor);
                tableColumn.setHeaderValue(getColumnName(columnIndex));
                return tableColumn;
            } else {
                return super.getColumn(columnIndex);
            }
        }

    }

    /**
     * CBoxEditor for TableModel for the Table.
     */
    public class ComboBoxEditor extends DefaultCellEditor {

        private DefaultComboBoxModel<GraphNode> model;

        public ComboBoxEditor() {
            super(new JComboBox());
            this.model = (DefaultComboBoxModel<GraphNode>) (((JComboBox) getComponent()).getModel());
        }

        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
            // The choices are rebuilt every time editing starts, so they list the current nodes
            // with emptyField's value first. The cell's current value is then preselected.
            addVerticesToModel();
            setActual(row, column);
            return getComponent();
        }

        public void addVerticesToModel() {
            model.removeAllElements();
            model.addElement((GraphNode) emptyField.getValue());
            for (mxICell n : nodes) {
                model.addElement((GraphNode) n.getValue());
            }
        }

        public void setActual(int row, int column) {
            model.setSelectedItem(data.get(row).get(column).getValue());
        }

    }

}
