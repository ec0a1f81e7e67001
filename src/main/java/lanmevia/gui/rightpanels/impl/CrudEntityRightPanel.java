/*
 * Edits one entity of the matrix: its name, its description and its list of attributes with their
 * types. The two text fields report through document listeners registered with this panel.
 * Attribute edits go into a local list of Row objects, and attributesChanged reports them for the
 * table as a whole. prepareEditor copies the entity into the fields and rows, and update writes
 * back only the part that isLastSource names as last edited. Each Row holds the attribute object
 * it edits, so a kept row updates the attribute the actions already refer to, while a new row gets
 * its attribute only inside update. The type choices in typesModel are refilled from
 * item.getAttributeTypes both after loading and after the attributes are written.
 */
package lanmevia.gui.rightpanels.impl;

import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.impl.AttributeImpl;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.table.AbstractTableModel;

import locale.LocaleFactory;

import main.gui.rightpanel.ListenableAbstractRightPanel;

/**
 * Right panel of an entity (a column) of the CRUD matrix: its name, description and attributes
 * with their types. The types offered are those used in the whole matrix; a new one can be typed.
 */
public class CrudEntityRightPanel extends ListenableAbstractRightPanel<CrudEntity> {

    private final JTextField nameJTF = new JTextField();
    private final JTextArea descriptionJTA = new JTextArea();
    private final AttributesModel attributesModel = new AttributesModel();
    private final JTable attributesTable = new JTable(attributesModel);
    /**
     * Backs the combo box that edits the type column; refreshTypes is its only filler, so it lists
     * the types the last prepared or updated entity reports.
     */
    private final DefaultComboBoxModel<String> typesModel = new DefaultComboBoxModel<>();

    public CrudEntityRightPanel(String name) {
        super(name);
        nameJTF.getDocument().addDocumentListener(this);
        // The "owner" property tells the panel which component was edited.
        nameJTF.getDocument().putProperty("owner", nameJTF);
        descriptionJTA.getDocument().addDocumentListener(this);
        descriptionJTA.getDocument().putProperty("owner", descriptionJTA);

        JComboBox<String> typeBox = new JComboBox<>(typesModel);
        typeBox.setEditable(true);
        // Column 1 is the type column; the combo is editable, so a type that is not yet in the
        // list can be typed in.
        attributesTable.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(typeBox));
        // A standard JTable client property: leaving the table commits a pending cell edit through
        // setValueAt instead of dropping it.
        attributesTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);

        JButton addJB = new JButton(LocaleFactory.getCaption("crud_right_panel_add_attribute"));
        addJB.addActionListener(e -> {
            // A new row has no attribute object yet, so update creates one for it. The type
            // defaults to the first offered type, or to "String" when the list is empty.
            attributesModel.rows.add(new Row(null, "attribute", typesModel.getSize() > 0 ? typesModel.getElementAt(0) : "String"));
            attributesChanged();
        });
        JButton removeJB = new JButton(LocaleFactory.getCaption("remove"));
        removeJB.addActionListener(e -> {
            // An open editor would otherwise commit later to its row index, which after the
            // removal points to another row or past the end of the list.
            if (attributesTable.isEditing()) {
                attributesTable.getCellEditor().cancelCellEditing();
            }
            int[] selected = attributesTable.getSelectedRows();
            // Removes from the highest selected index down, so each removal leaves the lower
            // indices still to be removed in place. For example, with 1 and 3 selected, row 3 goes
            // first and row 1 is still row 1.
            for (int i = selected.length - 1; i >= 0; i--) {
                attributesModel.rows.remove(attributesTable.convertRowIndexToModel(selected[i]));
            }
            attributesChanged();
        });

        addPair(LocaleFactory.getCaption("crud_right_panel_name"), getResizedJTextField(nameJTF));
        addPairScrollableJTextArea(LocaleFactory.getCaption("crud_right_panel_description"), descriptionJTA);
        JScrollPane pane = new JScrollPane(attributesTable);
        pane.setPreferredSize(new Dimension(200, 150));
        add(pane);
        JPanel buttons = new JPanel();
        buttons.add(addJB);
        buttons.add(removeJB);
        add(buttons);
    }

    /**
     * The attribute rows changed in the panel; the entity takes them over.
     */
    private void attributesChanged() {
        // Marks the attribute table as the component last edited, which is the case update picks
        // with isLastSource(attributesTable).
        source = attributesTable;
        notifyListener();
        attributesModel.fireTableDataChanged();
    }

    @Override
    public void prepareEditor(CrudEntity item) {
        // Drops a pending edit of the previous entity so it is not written into the rows of the
        // new one.
        if (attributesTable.isEditing()) {
            attributesTable.getCellEditor().cancelCellEditing();
        }
        nameJTF.setText(item.getName());
        descriptionJTA.setText(item.getDescription());
        // Rebuilds the rows from the entity, each pointing at its attribute object so update can
        // change that object in place.
        attributesModel.rows.clear();
        for (CrudAttribute attribute : item.getAttributes()) {
            attributesModel.rows.add(new Row(attribute, attribute.getName(), attribute.getType()));
        }
        attributesModel.fireTableDataChanged();
        refreshTypes(item);
    }

    @Override
    public void update(CrudEntity item) {
        if (isLastSource(nameJTF)) {
            // The entity strips '#' and ignores an empty or duplicate name.
            item.setName(nameJTF.getText());
        } else if (isLastSource(descriptionJTA)) {
            item.setDescription(descriptionJTA.getText());
        } else if (isLastSource(attributesTable)) {
            // Kept attributes stay the same objects, because the actions refer to them.
            List<CrudAttribute> attributes = new ArrayList<>();
            // A created attribute is stored back into its row, so the next update changes that
            // same object instead of creating another one.
            for (Row row : attributesModel.rows) {
                if (row.attribute == null) {
                    row.attribute = new AttributeImpl(item.getCrud(), row.name, row.type);
                } else {
                    row.attribute.setName(row.name);
                    row.attribute.setType(row.type);
                }
                attributes.add(row.attribute);
            }
            // The types are recomputed from the entities, so the attributes are set first.
            item.setAttributes(attributes);
            item.addAndSynchroTypes(attributes);
            // Duplicate names have been renamed by the entity.
            for (Row row : attributesModel.rows) {
                // Without this copy, the next update would write the old, duplicate row name back
                // into the renamed attribute.
                row.name = row.attribute.getName();
            }
            // A type typed in for the first time is offered in the combo from now on.
            refreshTypes(item);
        }
    }

    private void refreshTypes(CrudEntity item) {
        typesModel.removeAllElements();
        for (String type : item.getAttributeTypes()) {
            typesModel.addElement(type);
        }
    }

    /**
     * One attribute in the panel; the attribute is null until the entity has taken the row over.
     */
    private static final class Row {
        /**
         * Null for a row added in the panel until update creates its attribute.
         */
        private CrudAttribute attribute;
        private String name;
        private String type;

        private Row(CrudAttribute attribute, String name, String type) {
            this.attribute = attribute;
            this.name = name;
            this.type = type;
        }
    }

    private final class AttributesModel extends AbstractTableModel {
        /**
         * The panel's working copy of the attributes; the entity sees changes to it only through
         * update.
         */
        private final List<Row> rows = new ArrayList<>();

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public String getColumnName(int column) {
            // Column 0 shows the attribute name and column 1 its type.
            return LocaleFactory.getCaption(column == 0 ? "name" : "crud_right_panel_attribute_type");
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            Row row = rows.get(rowIndex);
            return columnIndex == 0 ? row.name : row.type;
        }

        @Override
        public boolean isCellEditable(int rowIndex, int columnIndex) {
            return true;
        }

        @Override
        public void setValueAt(Object value, int rowIndex, int columnIndex) {
            Row row = rows.get(rowIndex);
            // A null value is stored as an empty string, so rows never hold null text.
            String text = value == null ? "" : value.toString();
            if (columnIndex == 0) {
                row.name = text;
            } else {
                row.type = text;
            }
            // Every single cell edit is reported at once, not only when editing ends.
            attributesChanged();
        }
    }
}
