package model.structures.impl;

import main.structures.AbstractGuiSpecificGraphCell;
import main.structures.RightPanelItem;

import model.GraphModel;

/**
 * Value of a graph edge. It is edited in the graph cell right panel.
 */
public class GraphEdge extends AbstractGuiSpecificGraphCell {

    /**
     * Set by the edit table before it inserts an edge that already owns a table column, so the
     * table's cell-added handler does not add a second column for it.
     */
    private boolean inserted = false;

    public GraphEdge(String name, GraphModel model) {
        super(name, model);
    }

    public boolean isInserted() {
        return inserted;
    }

    public void setInserted(boolean inserted) {
        this.inserted = inserted;
    }

    @Override
    public int getPanelId() {
        return RightPanelItem.ID_GRAPH_CELL_PANEL;
    }
}
