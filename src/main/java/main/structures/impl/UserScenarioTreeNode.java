/*
 * Lets the user build and edit the ordered steps of a UserScenario. getMainView lazily assembles a
 * panel with actor and step text fields, an add button and a five-column table. The table model
 * changes the scenario's step list, signals a structure change, resizes columns and marks the
 * parent project node unsaved after each change. The last two columns hold buttons whose cell
 * editors run a remove or move-up on the model when pressed, and renaming the node renames the
 * scenario as well.
 */
package main.structures.impl;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;

import locale.LocaleFactory;

import main.structures.AbstractTreeNode;

import net.miginfocom.swing.MigLayout;

import structure.gui_testing.UserScenario;
import structure.gui_testing.UserScenarioStep;

public class UserScenarioTreeNode extends AbstractTreeNode {

    private static final int ACTOR_FIELD_WIDTH = 20;
    private static final int STEP_FIELD_WIDTH = 100;
    private UserScenario userScenario;
    private ProjectTreeNode projectTreeNode;
    private boolean shown;
    /**
     * Panel built on the first getMainView call; the fields, model and table below are created
     * with it and stay null until then.
     */
    private JComponent component;
    private JTextField actorField;
    private JTextField stepField;
    private StepsTableModel stepsModel;
    private JTable steps;

    public UserScenarioTreeNode(String name, UserScenario userScenario, ProjectTreeNode projectTreeNode) {
        super(name);
        this.userScenario = userScenario;
        this.projectTreeNode = projectTreeNode;
    }

    public UserScenarioTreeNode(UserScenario userScenario) {
        super(userScenario.getName());
        this.userScenario = userScenario;
        // Parent is left null until setParent is called.
        this.projectTreeNode = null;
    }

    public UserScenarioTreeNode(UserScenario userScenario, ProjectTreeNode parent) {
        super(userScenario.getName());
        this.userScenario = userScenario;
        this.projectTreeNode = parent;
    }

    public ProjectTreeNode getParent() {
        return this.projectTreeNode;
    }

    public void setParent(ProjectTreeNode parent) {
        this.projectTreeNode = parent;
    }

    @Override
    public List<String> getFields() {
        // One field, the scenario name; setFields reads the same position back.
        return Arrays.asList(new String[]{userScenario.getName()});
    }

    @Override
    public int getPanelId() {
        return ID_USER_SCENARIO;
    }

    @Override
    public void setFields(List<String> fields) {
        userScenario.setName(fields.get(0));
    }

    @Override
    public void setName(String name) {
        super.setName(name);
        userScenario.setName(name);
    }
    
    @Override
    protected void onChange() {
        
    }

    @Override
    protected int getType() {
        return USER_SCENARIO_TREE_NODE;
    }
    
    public boolean isShown() {
        return shown;
    }    
    
    public void setShown(boolean shown) {
        this.shown = shown;
    }
    
    public JComponent getMainView() {
        if (this.component == null) {
            this.component = new JPanel(new MigLayout());
            component.add(new JLabel(LocaleFactory.getCaption("actor")));
            actorField = new JTextField("", ACTOR_FIELD_WIDTH);
            component.add(actorField, "wrap");
            component.add(new JLabel(LocaleFactory.getCaption("step")));
            stepField = new JTextField("", STEP_FIELD_WIDTH);
            component.add(stepField, "wrap");
            
            JButton addButton = new JButton(LocaleFactory.getCaption("add_step"));
            // The listener reads stepsModel only when clicked, by which time the lines below have
            // assigned it; each click appends a new step with the current field texts, and the
            // fields are not cleared.
            addButton.addActionListener((ActionEvent e) -> {
                String actor = actorField.getText();
                String step = stepField.getText();
                stepsModel.addStep(new UserScenarioStep(actor, step));
            });
            component.add(addButton, "span");
            stepsModel = new StepsTableModel(userScenario);
            steps = new StepsTable(stepsModel);
            // Resizes on every model event as well, in addition to the explicit resizes done by
            // the model's mutators.
            stepsModel.addTableModelListener(l -> {
                resizeColumnWidth(steps);
            });
            // With automatic column creation off, fireTableStructureChanged keeps the existing
            // columns, so the button renderers and editors set in StepsTable survive each add,
            // remove or move.
            steps.setAutoCreateColumnsFromModel(false);
            component.add(steps, "span");
            resizeColumnWidth(steps);
        }
        return this.component;
    }

    public UserScenario getUserScenario() {
        return this.userScenario;
    }

    /**
     * Columns are created from the model during super(dm), so columns 3 and 4 already exist when
     * their renderer and editors are attached; one ButtonRenderer is shared by both.
     */
    private class StepsTable extends JTable {

        public StepsTable(StepsTableModel dm) {
            super(dm);
            ButtonRenderer renderer= new ButtonRenderer();
            StepRemoveButtonEditor removeEditor = new StepRemoveButtonEditor(dm);
            StepMoveUpButtonEditor moveUpEditor = new StepMoveUpButtonEditor(dm);
            this.getColumnModel().getColumn(3).setCellRenderer(renderer);
            this.getColumnModel().getColumn(3).setCellEditor(removeEditor);
            this.getColumnModel().getColumn(4).setCellRenderer(renderer);
            this.getColumnModel().getColumn(4).setCellEditor(moveUpEditor);
            setAutoCreateColumnsFromModel(false);
            this.setAutoResizeMode(AUTO_RESIZE_ALL_COLUMNS);
        }
    }

    private class StepsTableModel extends AbstractTableModel {
        /**
         * Columns are step number, actor, step text, remove button and move-up button.
         */
        private final int COL_COUNT = 5;
        private UserScenario scenario;

        public StepsTableModel(UserScenario scenario) {
            this.scenario = scenario;
        }

        /**
         * The scenario is changed first so the structure change event and the resize read the new
         * step list.
         */
        public void addStep(UserScenarioStep step) {
            this.scenario.addStep(step);
            fireTableStructureChanged();
            resizeColumnWidth(steps);
            getParent().setSaved(false);
        }

        public void removeStep(UserScenarioStep step) {
            this.scenario.removeStep(step);
            fireTableStructureChanged();
            resizeColumnWidth(steps);
            getParent().setSaved(false);
        }

        /**
         * Looks the step up by index and removes it by object through
         * removeStep(UserScenarioStep).
         */
        public void removeStep(int rowIndex) {
            removeStep(userScenario.getSteps().get(rowIndex));
        }

        @Override
        public int getRowCount() {
            return this.scenario.getSteps().size();
        }

        @Override
        public int getColumnCount() {
            return COL_COUNT;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            switch (columnIndex) {
                case 0:
                    return rowIndex + 1;
                case 1:
                    return this.scenario.getSteps().get(rowIndex).getActor();
                case 2:
                    return this.scenario.getSteps().get(rowIndex).getStep();
                case 3:
                    return LocaleFactory.getCaption("remove");
                case 4:
                    // The first step gets an empty label because it cannot move up; moveUp also
                    // ignores row 0.
                    return (rowIndex == 0) ? "" : LocaleFactory.getCaption("move_up");
                default:
                    return LocaleFactory.getCaption("null");
            }
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            // Column 0, the step number, is the only read-only column; columns 3 and 4 are
            // editable so clicks reach the button editors.
            return columnIndex == 1 || columnIndex == 2 || columnIndex == 3 || columnIndex == 4;
        }

        /**
         * Swaps a step with the one above it, e.g. row 2 trades places with row 1, using set calls
         * on the list returned by getSteps.
         */
        public void moveUp(int row) {
            if (row == 0) return;
            UserScenarioStep tmp = this.scenario.getSteps().get(row);
            this.scenario.getSteps().set(row, scenario.getSteps().get(row - 1));
            this.scenario.getSteps().set(row - 1, tmp);
            fireTableStructureChanged();
            getParent().setSaved(false);
        }

        @Override
        public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
            if (columnIndex == 1) {
                // A null value is stored as an empty string.
                this.scenario.getSteps().get(rowIndex).setActor((aValue == null) ? "" : aValue.toString());
                resizeColumnWidth(steps);
                getParent().setSaved(false);
            }
            if (columnIndex == 2) {
                this.scenario.getSteps().get(rowIndex).setStep((aValue == null) ? "" : aValue.toString());
                resizeColumnWidth(steps);
                getParent().setSaved(false);
            }
            // Reached for every column, including the button columns 3 and 4, where it is the only
            // call made; the AbstractTableModel implementation ignores the value.
            super.setValueAt(aValue, rowIndex, columnIndex);
        }
    }

    /**
     * A single JButton instance paints every button cell, its text reset to the cell value each
     * time.
     */
    static class ButtonRenderer extends JButton implements TableCellRenderer {

        public ButtonRenderer() {
            setOpaque(true);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            setText((value == null) ? "" : value.toString());
            return this;
        }
    }

    /**
     * Runs an action when its button is pressed: opening the editor records the row and sets
     * clicked, the button's listener fires editing stopped, and JTable then asks
     * getCellEditorValue, which calls doAction while clicked is still set.
     */
    static abstract class StepButtonEditor extends DefaultCellEditor {

        protected JButton btn;
        private String lbl;
        protected AtomicInteger row;
        private AtomicBoolean clicked;
        protected StepsTableModel model;

        public StepButtonEditor(StepsTableModel model) {
            super(new JTextField());
            this.row = new AtomicInteger();
            this.clicked = new AtomicBoolean();
            this.model = model;
            row.set(-1);
            clicked.set(false);
            btn = new JButton();
            btn.setOpaque(true);
            // One click starts editing, so the button appears and can be pressed on the first
            // click in the cell.
            setClickCountToStart(1);
            btn.addActionListener((l) -> {
                fireEditingStopped();
            });
        }
        
        @Override
        public Component getTableCellEditorComponent(JTable table, Object value,
                boolean isSelected, int row, int column) {
            lbl = (value == null) ? "" : value.toString();
            btn.setText(lbl);
            this.row.set(row);
            clicked.set(true);
            return btn;
        }

        @Override
        public Object getCellEditorValue() {
            // doAction runs at most once per opening of the editor, because clicked is reset right
            // after.
            if (clicked.get()) {
                doAction();
            }
            clicked.set(false);
            return new String(lbl);
        }

        protected abstract void doAction();

        /**
         * Clears clicked before stopping, so an edit ended by other means, such as clicking
         * another cell, does not run doAction when JTable fetches the value.
         */
        @Override
        public boolean stopCellEditing() {
            clicked.set(false);
            return super.stopCellEditing();
        }

        @Override
        protected void fireEditingStopped() {
            super.fireEditingStopped();
        }
    }

    static class StepRemoveButtonEditor extends StepButtonEditor {

        public StepRemoveButtonEditor(StepsTableModel model) {
            super(model);
        }

        /**
         * Removes the step at the row where the editor was last opened.
         */
        protected void doAction() {
            model.removeStep(row.get());
        }
    }

    static class StepMoveUpButtonEditor extends StepButtonEditor {

        public StepMoveUpButtonEditor(StepsTableModel model) {
            super(model);
        }

        @Override
        protected void doAction() {
            int row = this.row.get();
            // row is -1 before the editor has been opened and 0 for the first step; both are
            // skipped.
            if (row > 0) model.moveUp(row);
        }
    }

    /**
     * Preferred width per column is the widest rendered cell plus one pixel, never below 15 or
     * above 300; e.g. a step text 450 wide gives 300, and an empty table gives 15 for every
     * column.
     */
    public void resizeColumnWidth(JTable table) {
        final TableColumnModel columnModel = table.getColumnModel();
        for (int column = 0; column < table.getColumnCount(); column++) {
            int width = 15; // Min width
            for (int row = 0; row < table.getRowCount(); row++) {
                TableCellRenderer renderer = table.getCellRenderer(row, column);
                Component comp = table.prepareRenderer(renderer, row, column);
                width = Math.max(comp.getPreferredSize().width + 1, width);
            }
            if (width > 300)
                width = 300;
            columnModel.getColumn(column).setPreferredWidth(width);
        }
    }

}
