/*
 * Drag strategy for end nodes: on each drag gesture, the dragged vertex gets a new GraphNode
 * flagged as an end, and then the drag starts.
 */
package main.states;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.swing.util.mxSwingConstants;

import java.awt.Point;
import java.awt.dnd.DragGestureListener;

import main.others.NameGenerator;

import model.structures.impl.GraphNode;

import structure.Graph;

public class TransferableEnd implements TransferableCellState {
    @Override
    public DragGestureListener getDragGestureListener(mxCell vertex, mxGraphTransferable t, Graph graph) {
        return e -> {
            // The label is "END " followed by whatever NameGenerator returns for this graph.
            GraphNode u = new GraphNode("END " + NameGenerator.getNextNodeName(graph));
            u.setEnd(true);
            vertex.setValue(u);
            // The drag starts only after the value is set, so the new node is in place when the
            // drag begins. The image is empty and the offset is zero.
            e.startDrag(null, mxSwingConstants.EMPTY_IMAGE, new Point(), t, null);
        };
    }
}
