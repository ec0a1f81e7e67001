/*
 * Callbacks for mouse picks on a graph: nothing picked, or a vertex or edge picked with the left
 * or right button.
 */
package main.listeners;

import com.mxgraph.model.mxCell;

public interface GraphMouseListener {
    void onNothingSelected();

    void onLeftButtonVertexSelected(mxCell cell);

    void onLeftButtonEdgeSelected(mxCell cell);

    void onRightButtonVertexSelected(mxCell cell);

    void onRightButtonEdgeSelected(mxCell cell);
}
