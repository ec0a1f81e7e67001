package model.structures.impl;

import main.structures.AbstractGuiSpecificGraphCell;
import main.structures.RightPanelItem;

import model.GraphModel;

/**
 * Value of a graph vertex. It is edited in the graph cell right panel.
 */
public class GraphNode extends AbstractGuiSpecificGraphCell {

    /**
     * Node made on the palette before it belongs to a graph; the model is set once it is added.
     */
    public GraphNode(String name) {
        super(name);
    }

    public GraphNode(String name, GraphModel model) {
        super(name, model);
    }

    @Override
    public int getPanelId() {
        return RightPanelItem.ID_GRAPH_CELL_PANEL;
    }
}
