package lanmevia.gui.mainview;

import lanmevia.listeners.CrudListener;
import lanmevia.model.Crud;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

import locale.LocaleFactory;

import main.gui.MainGui;
import main.gui.rightpanel.AbstractRightPanel;
import main.gui.rightpanel.RightPanels;
import main.structures.RightPanelItem;
import main.utils.GuiUtils;

/**
 * The CRUD matrix view: one row per function, the function in column 0 and in column j the action
 * of the function on the j-th entity. A click on a cell, on a function or on an entity header
 * opens its right panel; a right click offers adding and removing functions and entities.
 */
public class CrudTable extends JTable implements CrudListener {

    private Crud crud;
    /**
     * Null when the matrix is loaded without a window, e.g. by the experiment runner.
     */
    private final MainGui gui;
    private final AbstractTableModel model;
    private final JPopupMenu popup = new JPopupMenu();
    private final JMenuItem removeFunctionItem;
    private final JMenuItem removeEntityItem;
    /**
     * Function and entity under the mouse when the popup was opened; null if there was none.
     */
    private CrudFunction popupFunction;
    private CrudEntity popupEntity;

    public CrudTable(Crud crud, MainGui gui) {
        this.crud = crud;
        this.gui = gui;
        model = new AbstractTableModel() {
            @Override
            public int getRowCount() {
                return CrudTable.this.crud.getFunctions().size();
            }

            @Override
            public int getColumnCount() {
                return CrudTable.this.crud.getEntities().size() + 1;
            }

            @Override
            public String getColumnName(int column) {
                return column == 0 ? "" : CrudTable.this.crud.getEntities().get(column - 1).getName();
            }

            @Override
            public Object getValueAt(int rowIndex, int columnIndex) {
                CrudFunction function = CrudTable.this.crud.getFunctions().get(rowIndex);
                if (columnIndex == 0) {
                    return function;
                }
                // ActionCell.toString is an html label with the marks and the influences.
                return CrudTable.this.crud.getAction(function, CrudTable.this.crud.getEntities().get(columnIndex - 1));
            }
        };
        setModel(model);
        setCellSelectionEnabled(true);
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Columns are looked up by model index, but a fixed order keeps column 0 first.
        getTableHeader().setReorderingAllowed(false);
        crud.addListener(this);

        GuiUtils.addJMenuItemWithListener(popup, new JMenuItem(LocaleFactory.getCaption("crud_table_add_function")),
                e -> this.crud.addFunction());
        removeFunctionItem = new JMenuItem(LocaleFactory.getCaption("crud_table_remove_function"));
        GuiUtils.addJMenuItemWithListener(popup, removeFunctionItem, e -> this.crud.removeFunction(popupFunction));
        GuiUtils.addJMenuItemWithListener(popup, new JMenuItem(LocaleFactory.getCaption("crud_table_add_entity")),
                e -> this.crud.addEntity());
        removeEntityItem = new JMenuItem(LocaleFactory.getCaption("crud_table_remove_entity"));
        GuiUtils.addJMenuItemWithListener(popup, removeEntityItem, e -> this.crud.removeEntity(popupEntity));

        // Popup triggers arrive on press on some platforms and on release on others.
        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                processCellClick(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    processCellClick(e);
                }
            }
        });
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                processHeaderClick(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    processHeaderClick(e);
                }
            }
        });
    }

    private void processCellClick(MouseEvent e) {
        int row = rowAtPoint(e.getPoint());
        int column = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
        CrudFunction function = row < 0 ? null : crud.getFunctions().get(convertRowIndexToModel(row));
        CrudEntity entity = column < 1 ? null : crud.getEntities().get(column - 1);
        if (e.isPopupTrigger()) {
            showPopup(function, entity, e);
        } else if (SwingUtilities.isLeftMouseButton(e) && function != null) {
            if (entity == null) {
                openRightPanel((RightPanelItem) function, RightPanels.getCrudFunctionRightPanel());
            } else {
                openRightPanel((RightPanelItem) crud.getAction(function, entity), RightPanels.getCrudActionRightPanel());
            }
        }
    }

    private void processHeaderClick(MouseEvent e) {
        int column = convertColumnIndexToModel(getTableHeader().columnAtPoint(e.getPoint()));
        CrudEntity entity = column < 1 ? null : crud.getEntities().get(column - 1);
        if (e.isPopupTrigger()) {
            showPopup(null, entity, e);
        } else if (SwingUtilities.isLeftMouseButton(e) && entity != null) {
            openRightPanel((RightPanelItem) entity, RightPanels.getCrudEntityRightPanel());
        }
    }

    private void showPopup(CrudFunction function, CrudEntity entity, MouseEvent e) {
        popupFunction = function;
        popupEntity = entity;
        removeFunctionItem.setEnabled(function != null);
        removeEntityItem.setEnabled(entity != null);
        popup.show(e.getComponent(), e.getX(), e.getY());
    }

    private void openRightPanel(RightPanelItem item, AbstractRightPanel panel) {
        if (gui != null) {
            gui.changeRightPanel(item, panel);
        }
    }

    /**
     * Names and the number of columns can change, so the whole structure is rebuilt.
     */
    @Override
    public void modelChanged(Crud crud) {
        model.fireTableStructureChanged();
    }

    public Crud getCrud() {
        return crud;
    }

    /**
     * Shows another matrix, e.g. an imported one, and listens to it instead of the old one.
     */
    public void setCrud(Crud crud) {
        this.crud.removeListener(this);
        this.crud = crud;
        crud.addListener(this);
        model.fireTableStructureChanged();
    }
}
