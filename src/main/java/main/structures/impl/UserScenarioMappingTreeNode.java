/*
 * Shows and edits how each step of a user scenario is bound to a cell of a graph. The tree node
 * lazily builds a panel holding a four-column table, whose model reads the scenario steps and
 * bindings from the UserScenarioMapping on every call rather than caching them. Only the fourth
 * column is editable: a combo box of the graph's nodes and edges, sorted by name, replaces a
 * step's binding with the chosen cell and marks the owning node unsaved. A refresh button rebuilds
 * the model, and a verify button opens a verification dialog for the mapping.
 */
package main.structures.impl;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;

import java.awt.Component;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.ListCellRenderer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import locale.LocaleFactory;

import main.gui.dialogs.VerificationDialog;
import main.structures.AbstractTreeNode;

import net.miginfocom.swing.MigLayout;

import structure.AbstractGraphCell;
import structure.gui_testing.Binding;
import structure.gui_testing.UserScenario;
import structure.gui_testing.UserScenarioMapping;
import structure.gui_testing.UserScenarioStep;

public class UserScenarioMappingTreeNode extends AbstractTreeNode {

    /**
     * Columns are step number, actor, step text and bound graph cell; the editor, renderer and
     * width settings are all attached to index 3.
     */
    private static final int COL_COUNT = 4;
    private UserScenarioMapping mapping;
    private boolean shown;
    /**
     * Built on the first call to getMainView and reused afterwards, so the same panel and table
     * are returned each time.
     */
    private JComponent mainView;
    private AbstractGraphTableTreeNode graphTableTreeNode;

    public UserScenarioMappingTreeNode(String name, UserScenarioMapping mapping, AbstractGraphTableTreeNode graphTableTreeNode) {
        super(name);
        this.mapping = mapping;
        this.graphTableTreeNode = graphTableTreeNode;
    }

    @Override
    public List<String> getFields() {
        return null;
    }

    @Override
    public int getPanelId() {
        return ID_USER_SCENARIO_MAPPING;
    }

    @Override
    public void setFields(List<String> fields) {

    }

    @Override
    protected void onChange() {

    }

    @Override
    protected int getType() {
        return USER_SCENARIO_MAPPING_TREE_NODE;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public JComponent getMainView() {
        if (this.mainView == null) {
            createMainView();
        }
        return this.mainView;
    }

    private void createMainView() {
        this.mainView = new JPanel(new MigLayout());
        MappingTableModel model = new MappingTableModel();
        JTable table = new JTable(model);
        // Column 3 gets its editor and renderer before resizeColumnWidth runs, because resizing
        // measures that column through its editor component.
        table.getColumnModel().getColumn(3).setCellEditor(new ComboBoxEditor());
        table.getColumnModel().getColumn(3).setCellRenderer(new mxICellRenderer());
        // resizeColumnWidth on the next line recomputes every column, column 3 included, so this
        // 300 is replaced by the measured width, itself capped at 300.
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
        resizeColumnWidth(table);
        this.mainView.add(table, "span");
        JButton refresh = new JButton("Refresh scenario");
        refresh.addActionListener(l -> {
            // setModel recreates the table columns from the new model, which drops the custom
            // editor and renderer, so they are attached again below.
            table.setModel(new MappingTableModel());
                    table.getColumnModel().getColumn(3).setCellEditor(new ComboBoxEditor());
                    table.getColumnModel().getColumn(3).setCellRenderer(new mxICellRenderer());
                    table.getColumnModel().getColumn(3).setPreferredWidth(300);
                    resizeColumnWidth(table);
        });
        this.mainView.add(refresh);
        JButton verify = new JButton(LocaleFactory.getCaption("verify"));
        verify.addActionListener(l -> {
            new VerificationDialog(null, LocaleFactory.getCaption("verification"), mapping);
        });
        this.mainView.add(verify, "wrap");
    }

    public UserScenarioMapping getUserScenarioMapping() {
        return this.mapping;
    }

    public AbstractGraphTableTreeNode getParent() {
        return this.graphTableTreeNode;
    }

    public void setParent(AbstractGraphTableTreeNode graphTableTreeNode) {
        this.graphTableTreeNode = graphTableTreeNode;
    }

    /**
     * Rows are the scenario's steps in list order; every value is looked up in the mapping when
     * asked for, not copied.
     */
    class MappingTableModel extends AbstractTableModel {
        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            if (columnIndex == 3) {
                return true;
            } else return false;
        }
        @Override
        public int getRowCount() {
            return mapping.getScenario().getSteps().size();
        }

        @Override
        public int getColumnCount() {
            return COL_COUNT;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            UserScenario scenario = mapping.getScenario();
            List<UserScenarioStep> steps = scenario.getSteps();
            Binding binding = mapping.get(steps.get(rowIndex));
            // Only the first graph component of a binding is shown; a step with no binding, or a
            // binding with no components, shows null in column 3.
            Object cell = null;
            if (binding != null && binding.getGraphComponents().size() > 0) {
                cell = binding.getGraphComponents().get(0);
            }
            switch (columnIndex) {
                case 0:
                    return rowIndex + 1;
                case 1:
                    return steps.get(rowIndex).getActor();
                case 2:
                    return steps.get(rowIndex).getStep();
                case 3:
                    return cell;
                default:
                    return LocaleFactory.getCaption("null");
            }
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 3) {
                UserScenarioStep step = mapping.getScenario().getSteps().get(rowIndex);
                // A step with no binding gets a new Binding built with an empty string, stored in
                // the mapping before its components are set.
                Binding binding = mapping.get(step);
                if (binding == null) {
                    binding = new Binding("");
                    mapping.put(step, binding);
                }
                // Clearing first keeps one graph component per binding, e.g. a binding holding two
                // cells ends up holding only the newly chosen one.
                binding.getGraphComponents().clear();
                binding.getGraphComponents().add((mxICell) aValue);
                // Goes through the enclosing node's getParent(), the graph table node, and flags
                // that node's own parent as not saved.
                getParent().getParent().setSaved(false);
            } else {
                super.setValueAt(aValue, rowIndex, columnIndex);
            }
        }
    }

    /**
     * Edits a step's binding through a combo box; a selection writes to the mapping at once, and
     * when editing stops JTable passes getCellEditorValue to MappingTableModel.setValueAt, which
     * writes the same cell again.
     */
    class ComboBoxEditor extends AbstractCellEditor implements TableCellEditor {
        JComboBox<mxICell> combo;
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIndex, int vColIndex) {
            // A fresh combo box is built each time editing starts, so its items reflect the
            // graph's current nodes and edges.
            combo = new JComboBox<>();
            combo.setRenderer(new ListCellRenderer<mxICell>() {
                @Override
                public Component getListCellRendererComponent(JList<? extends mxICell> list, mxICell value, int index, boolean isSelected, boolean cellHasFocus) {
                    // Shows the name of the AbstractGraphCell held by the item, or the localized
                    // "null" caption when the item or its value is null.
                    if (value != null) {
                        AbstractGraphCell cell = (AbstractGraphCell) value.getValue();
                        if (cell == null) return new JLabel(LocaleFactory.getCaption("null"));
                        return new JLabel(cell.getName());
                    }
                    return new JLabel(LocaleFactory.getCaption("null"));
                }

            });
            List<mxICell> nodesAndEdges = mapping.getGraphWrapper().getNodesAndEdges();
            // Items are ordered by the name of their values, each of which is cast to
            // AbstractGraphCell.
            nodesAndEdges.stream().sorted((object1, object2) -> ((AbstractGraphCell) object1.getValue())
                    .getName()
                    .compareTo(((AbstractGraphCell) object2.getValue()).getName())).forEach(c -> {
                combo.addItem(c);
            });
            // The current value is selected before the action listener is attached, so this
            // initial selection does not rewrite the binding or mark anything unsaved.
            combo.setSelectedItem(value);
            combo.addActionListener(l -> {
                mxICell val = (mxICell) combo.getSelectedItem();
                UserScenarioStep step = mapping.getScenario().getSteps().get(rowIndex);
                getParent().getParent().setSaved(false);
                Binding binding = mapping.get(step);
                if (binding == null) {
                    binding = new Binding("");
                    mapping.put(step, binding);
                }
                binding.getGraphComponents().clear();
                binding.getGraphComponents().add(val);
            });
            return combo;
        }


        @Override
        public Object getCellEditorValue() {
            return combo.getSelectedItem();
        }
    }

    /**
     * Turns a column 3 value into a label: null shows "NULL", a string is shown as is, an mxCell
     * shows the name of its AbstractGraphCell value, and anything else uses toString.
     */
    class mxICellRenderer implements TableCellRenderer {
        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String text = "init text";
            if (value == null) {
                text = "NULL";
            } else if (value.getClass() == String.class) {
                text = (String) value;
            } else if (value.getClass() == mxICell.class) {
                text = ((AbstractGraphCell)((mxICell)value).getValue()).getName();
            } else if (value.getClass() == mxCell.class) {
                text = ((AbstractGraphCell)((mxCell)value).getValue()).getName();
            } else {
                text = value.toString();
            }
            return new JLabel(text);
        }
    }

    @Override
    public void setName(String name) {
        // Keeps the mapping's own name in step with the tree node's name.
        super.setName(name);
        mapping.setName(name);
    }

    /**
     * Sets each column's preferred width to its widest cell plus one pixel, with a floor of 15 and
     * a ceiling of 300; e.g. cells 40, 120 and 90 wide give 121.
     */
    public void resizeColumnWidth(JTable table) {
        final TableColumnModel columnModel = table.getColumnModel();
        for (int column = 0; column < table.getColumnCount(); column++) {
            int width = 15; // Min width
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component comp = table.prepareRenderer(renderer, row, column);
                // For column 3 the editor's combo box is measured instead of the renderer's label,
                // so the width fits the selector shown while editing.
                if (column == 3) {
                    TableCellEditor editor = table.getCellEditor(row, column);
                    comp = table.prepareEditor(editor, row, column);
                }
                width = Math.max(comp.getPreferredSize().width +1 , width);
            }
            if(width > 300)
                width=300;
            columnModel.getColumn(column).setPreferredWidth(width);
        }
    }

}
