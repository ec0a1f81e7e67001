/*
 * Drag strategy for the start node, allowing one start per model. Before each drag, the GraphModel
 * given to the constructor is asked whether it already holds a start. If it does, no drag starts
 * and a localized error dialog is shown instead.
 */
package main.states;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.swing.util.mxSwingConstants;

import java.awt.Point;
import java.awt.dnd.DragGestureListener;

import javax.swing.JOptionPane;

import locale.LocaleFactory;

import model.GraphModel;
import model.structures.impl.GraphNode;

import structure.Graph;

public class TransferableStart implements TransferableCellState {

    /**
     * This model is queried on every gesture. It has to be the model of the graph being dragged
     * into, or the one-start check inspects the wrong graph.
     */
    private GraphModel graphModel;

    public TransferableStart(GraphModel graphModel) {
        this.graphModel = graphModel;
    }

    @Override
    public DragGestureListener getDragGestureListener(mxCell vertex, mxGraphTransferable t, Graph graph) {
        return e -> {
            if (!graphModel.containsStart()) {
                // The name is fixed rather than generated, unlike plain and end nodes.
                GraphNode u = new GraphNode("START");
                vertex.setValue(u);
                u.setStart(true);
                e.startDrag(null, mxSwingConstants.EMPTY_IMAGE, new Point(), t, null);
            } else {
                // In this branch the vertex value is left unchanged and no drag is started. With a
                // null parent, JOptionPane uses its default frame.
                JOptionPane.showMessageDialog(null, LocaleFactory.getCaption("graph_already_contains_start"), LocaleFactory.getCaption("info"), JOptionPane.ERROR_MESSAGE);
            }
        };
    }
}
