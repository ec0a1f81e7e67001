/*
 * Strategy for drags from the palette: each implementation returns a drag gesture listener that
 * sets the dragged vertex's value and then starts the drag.
 */
package main.states;

import com.mxgraph.model.mxCell;
import com.mxgraph.swing.util.mxGraphTransferable;

import java.awt.dnd.DragGestureListener;

import structure.Graph;

public interface TransferableCellState {
    DragGestureListener getDragGestureListener(mxCell vertex, mxGraphTransferable t, Graph graph);
}
