/*
 * Wraps the graph edit table model in a single-selection table whose column model is the model's
 * own, so both add and remove the same columns. Right-clicks open the model's popups: on the
 * header, the create menu for column 0 or the delete menu for that edge column; on a node cell in
 * column 0, the delete menu for that row's node. A single left click in column 0 passes that row's
 * node to every registered cell listener.
 */
package main.tables;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import main.listeners.CellListener;

public class EditTable extends JTable implements Serializable {

    private final EditTableModel model;
    private List<CellListener> cellListeners;

    public EditTable(EditTableModel model) {
        super(model);
        this.model = model;
        cellListeners = new ArrayList<>();
        setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        setColumnModel(model.getMyColumnModel());

        // Both press and release are checked because platforms differ on which event reports the
        // popup trigger.
        getTableHeader().addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                processHeaderClicks(e);
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                processHeaderClicks(e);
            }
        });

        addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                // View indexes are converted to model indexes so that node column 0 and edge
                // lookups stay correct after columns are reordered or rows sorted.
                int index = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
                if (e.isPopupTrigger()) {
                    if (index == 0) {
                        model.showDeletePopUpMenu(model.getNode(convertRowIndexToModel(rowAtPoint(e.getPoint()))), e);
                    }
                }else if(e.getClickCount() == 1 && SwingUtilities.isLeftMouseButton(e) && (index ==0)){
                    for(CellListener c:cellListeners){
                        c.cellSelected(model.getNode(convertRowIndexToModel(rowAtPoint(e.getPoint()))));
                    }
                }
            }

            // Platforms that report the popup trigger on release open the node's popup here.
            @Override
            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger() && convertColumnIndexToModel(columnAtPoint(e.getPoint())) == 0) {
                    model.showDeletePopUpMenu(model.getNode(convertRowIndexToModel(rowAtPoint(e.getPoint()))), e);
                }
            }
        });
    }

    private void processHeaderClicks(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int index = convertColumnIndexToModel(columnAtPoint(e.getPoint()));
            if (index == 0) {
                model.showCreatePopUpMenu(e);
            } else if (index > 0) {
                model.showDeletePopUpMenu(model.getEdge(index), e);
            }
        }
    }

    public void addCellListener(CellListener c){
        cellListeners.add(c);
    }

    public EditTableModel getEditTableModel() {
        return model;
    }

}
