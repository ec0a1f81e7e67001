/*
 * Drag strategy for plain nodes: each drag gesture puts a new GraphNode on the dragged vertex,
 * named by NameGenerator for this graph, and then starts the drag with an empty image.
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

public class TransferableNode implements TransferableCellState {
    @Override
    public DragGestureListener getDragGestureListener(mxCell vertex, mxGraphTransferable t, Graph graph) {
        return e -> {
            // A new node is made for each gesture, so repeated drags from the same palette vertex
            // never share one value object.
            GraphNode u = new GraphNode(NameGenerator.getNextNodeName(graph));
            vertex.setValue(u);
            e.startDrag(null, mxSwingConstants.EMPTY_IMAGE, new Point(), t, null);
        };
    }
}
