/*
 * Puts a GraphModel's graph in a Swing component with a grid, tooltips, connectable cells, a 5000
 * by 5000 preferred size and a white viewport. Each mouse press on the graph control is sorted by
 * button and by whether the cell under the pointer is a vertex, an edge or nothing, then passed to
 * every GraphMouseListener added through addMouseButtonListener. Holding Ctrl while turning the
 * wheel zooms one step per event. If the configuration allows page dragging, pressing on empty
 * space and dragging scrolls the view, and each mouse release then reruns the parallel edge
 * layout. Undo events from both the graph model and the view go to the model's undo handler.
 */
package main.gui;

import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.swing.mxGraphComponent;
import com.mxgraph.util.mxEvent;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.view.mxGraph;

import configuration.ConfigurationFactory;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import main.listeners.GraphMouseListener;
import main.structures.impl.GraphMxImpl;

import model.GraphModel;

/**
 * Represents the JGraphX component where e.g. the final graph is built.
 */
public class GraphComponent extends mxGraphComponent {
    /** Keeps track of user actions within the graph */
    private List<GraphMouseListener> listeners;
    /**
     * Holds the same undo manager object as the GraphModel it was built from.
     */
    public mxUndoManager undoManager;

    /**
     * The model's graph must be a GraphMxImpl, or the casts in this constructor throw
     * ClassCastException.
     */
    public GraphComponent(GraphModel model) {
        //passt Graph an
        super((GraphMxImpl) model.getGraph());
        this.undoManager = model.undoManager;

        // Must exist before any press arrives, because the press handler loops over it; listeners
        // are called in the order they were added.
        this.listeners = new ArrayList<>();

        ((GraphMxImpl) model.getGraph()).getModel().addListener(mxEvent.UNDO, model.undoHandler);
        ((GraphMxImpl) model.getGraph()).getView().addListener(mxEvent.UNDO, model.undoHandler);


        //Raster anzeigen
        setGridVisible(true);
        //Beim Hovern von Elementen
        setToolTips(true);
        //Element verbinden
        setConnectable(true);

        //Scrollbare seite dragen(grauer hintergrund) wenn erlaubt
        if (ConfigurationFactory.isScrollGraphPageByDragAllowed()) {
            // One adapter instance handles both press and motion events, so mousePressed and
            // mouseDragged share the same origin field.
            final MouseAdapter dragAndMovePageMouseAdapter = new DragAndMovePageMouseAdapter();
            getGraphControl().addMouseMotionListener(dragAndMovePageMouseAdapter);
            getGraphControl().addMouseListener(dragAndMovePageMouseAdapter);
        }

        //Darstellung des Graph mit den maßen
        this.setPreferredSize(new Dimension(5000, 5000));

        getGraphControl().addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                // Get Cell under Mouse
                mxCell cell = (mxCell) getCellAt(e.getX(), e.getY());
                // A cell that is neither a vertex nor an edge reaches no listener on a right
                // click, but on a left click it falls into the else branch and is reported as an
                // edge.
                if (cell != null) {
                    if (SwingUtilities.isRightMouseButton(e)) {
                        if (cell.isVertex()) {
                            for (GraphMouseListener l : listeners)  //inform listeners
                                l.onRightButtonVertexSelected(cell);
                        }
                        if (cell.isEdge()) {
                            for (GraphMouseListener l : listeners) //inform listeners
                                l.onRightButtonEdgeSelected(cell);
                        }
                    } else if (SwingUtilities.isLeftMouseButton(e)) {
                        if (cell.isVertex()) {
                            for (GraphMouseListener l : listeners) //inform listeners
                                l.onLeftButtonVertexSelected(cell);
                        } else {
                            for (GraphMouseListener l : listeners) //inform listeners
                                l.onLeftButtonEdgeSelected(cell);
                        }
                    }
                } else { // inform listeners that nothing is selected
                    for (GraphMouseListener l : listeners)
                        l.onNothingSelected();
                }
            }
        });

        // Zoom-Handler für STRG + "Scroll"
        MouseWheelListener wheelTracker = new MouseWheelListener() {
            public void mouseWheelMoved(MouseWheelEvent e) {
                // Wheel events without Ctrl are ignored by this listener.
                if (e.isControlDown()) {
                    GraphComponent.this.mouseWheelMoved(e);
                }

            }
        };

        addMouseWheelListener(wheelTracker);

        // Hintergrundfarbe
        getViewport().setOpaque(true);
        getViewport().setBackground(Color.WHITE);
    }

    /** Lets other components bind a listener to the graph component which will react on user actions.
     * @param l listener
     */
    public void addMouseButtonListener(GraphMouseListener l) {
        listeners.add(l);
    }

    protected void mouseWheelMoved(MouseWheelEvent e) {
        // A negative rotation zooms in and any other value zooms out, so -1 zooms in while 0 and 1
        // both zoom out.
        if (e.getWheelRotation() < 0) {
            zoomIn();
        } else {
            zoomOut();
        }
    }

    private class DragAndMovePageMouseAdapter extends MouseAdapter {
        private Point origin;

        @Override
        public void mousePressed(final MouseEvent e) {
            // The origin is set only when the press lands on empty space, so drags that start on a
            // cell never scroll the page.
            final mxCell cell = (mxCell) getCellAt(e.getX(), e.getY());
            if (cell == null) {
                this.origin = new Point(e.getPoint());
            }
        }

        @Override
        public void mouseReleased(MouseEvent e){
            mxGraph graph = getGraph();
            // Runs on every release, plain clicks included; endUpdate sits in finally so the
            // model's update level stays balanced even if the layout throws.
            mxGraphLayout layout = new mxParallelEdgeLayout(graph);
            graph.getModel().beginUpdate();

            try {
                layout.execute(graph.getDefaultParent());
            } finally {
                graph.getModel().endUpdate();
            }

            // Clearing the origin keeps a later drag without a fresh empty-space press from
            // scrolling.
            this.origin = null;
        }

        @Override
        public void mouseDragged(final MouseEvent e) {
            final mxCell cell = (mxCell) getCellAt(e.getX(), e.getY());
            if (cell == null && this.origin != null) {
                final JViewport viewPort = (JViewport) (SwingUtilities.getAncestorOfClass(JViewport.class,
                        GraphComponent.this));

                if (viewPort != null) {
                    // The delta is origin minus the current point: dragging the pointer 30 px to
                    // the right gives deltaX -30, which shifts the view rectangle left so the
                    // content follows the pointer.
                    final int deltaX = this.origin.x - e.getX();
                    final int deltaY = this.origin.y - e.getY();

                    final Rectangle view = viewPort.getViewRect();
                    view.x += deltaX;
                    view.y += deltaY;

                    GraphComponent.this.scrollRectToVisible(view);
                }
            }
        }
    }
}
