/*
 * Configures a JGraphX graph for state diagrams by registering named cell styles for start
 * circles, end circles and state boxes, each with a marked variant, and by reacting to added
 * edges. The CELLS_ADDED listener rejects edges that leave an end circle, names unnamed edges,
 * records a start circle as the start when it is an edge's source, spreads parallel edges apart
 * and notifies change listeners. Node kind is read back from the style name by substring match.
 * Marking works by appending or stripping a "_MARKED" suffix, so style names and enum names must
 * stay in step.
 */
package model;

import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEvent;
import com.mxgraph.view.mxGraph;

import java.awt.Color;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import locale.LocaleFactory;

import main.listeners.GraphChangeListner;
import main.others.NameGenerator;

import model.structures.impl.GraphEdge;

import structure.AbstractGraphCell;

public class StateDiagramGraphModel extends GraphModel {

    /**
     * Stroke colour for every highlighted constant in NodeColors; the fill colours stay as in the
     * unhighlighted constants.
     */
    private static Color HIGHLIGHTED_COLOR = new Color(100, 130, 185);

    public StateDiagramGraphModel() {
        getGraph().setCustomLookAndFeel(this);
    }

    /**
     * A state diagram has no specific fields to restore from another model, so nothing is copied.
     */
    @Override
    protected void restoreSpecificFields(GraphModel model) {

    }

    /**
     * Forcing highlight on nodes has no effect in state diagrams; this overload and the
     * single-node one below are both empty.
     */
    @Override
    public void forceNodesVisibility(boolean highlight) {
    }

    @Override
    public void forceNodeVisibility(mxICell node, boolean highlight) {
    }

    /**
     * No extra validators are added for state diagrams.
     */
    @Override
    protected void initGraphSpecificValidators() {

    }

    /**
     * Adds one listener for CELLS_ADDED; vertices in the event are ignored and only edges are
     * handled.
     */
    @Override
    protected void addGraphSpecificListeners() {
        graph.addListener(mxEvent.CELLS_ADDED, (sender, event) -> {
            Object[] cells = (Object[]) event.getProperty("cells");
            // Every cell of the event is checked, as pasting or copying adds nodes and edges
            // together.
            for (Object added : cells) {
                // Each added cell is cast to mxCell, so the event must carry only mxCell
                // instances.
                mxCell cell = (mxCell) added;
                if (cell.isEdge()) {
                    mxICell src = cell.getSource();
                    // An edge may not leave an end circle. It is removed through the graph, in the
                    // same update, and skipped before naming, layout and listeners run, so
                    // listeners never see the rejected edge.
                    if (isEndNode(src)) {
                        getGraph().removeCells(new Object[]{cell});
                        JOptionPane.showMessageDialog(null, LocaleFactory.getCaption("no_edge_from_end"), LocaleFactory.getCaption("error"), JOptionPane.ERROR_MESSAGE);
                        continue;
                    }
                    // Only an edge whose value equals the empty string gets a generated name
                    // wrapped in a GraphEdge; an edge added with a value keeps that value.
                    if (cell.getValue().equals("")) {
                        cell.setValue(new GraphEdge(NameGenerator.getNextEdgeName(getGraph()), this));
                    }
                    // An edge leaving a start circle makes that circle the model's start node; a
                    // later such edge from another start circle replaces it.
                    if (isStartNode(src)) {
                        start = src;
                    }
                    // The parallel edge layout runs over the whole default parent, not just the
                    // new edge, inside its own begin/end update so that its geometry changes are
                    // grouped into one model change. It runs once per added edge, so pasting three
                    // edges lays out and notifies three times.
                    mxGraphLayout layout = new mxParallelEdgeLayout((mxGraph) getGraph());
                    getGraph().getGraphModel().beginUpdate();
                    layout.execute(getGraph().getDefaultParent());
                    getGraph().getGraphModel().endUpdate();

                    // Listeners are told after the layout, so they see the final edge geometry.
                    changeListeners.forEach(GraphChangeListner::onChange);
                }
            }
        });
    }

    /**
     * Matches by substring: STYLE_END and STYLE_END_MARKED both contain "STYLE_END", while
     * STYLE_STATE_END does not, so end states drawn as boxes are not end circles.
     */
    public boolean isEndNode(mxICell node) {
        return node.getStyle().contains(StateDiagramStyle.STYLE_END.name());
    }

    /**
     * Registers every StateDiagramStyle name in the graph stylesheet, so any node style set
     * elsewhere resolves to one of these maps. Each marked map except the end one starts as a copy
     * of its base map and overrides only fill, stroke colour and stroke width.
     */
    @Override
    public void setNodeStyles() {
        Hashtable<String, Object> startStyle = new Hashtable<>();
        startStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.START_NODE.fillColor);
        startStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_ELLIPSE);
        startStyle.put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
        startStyle.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, "top");
        startStyle.put(mxConstants.STYLE_RESIZABLE, 0);
        startStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.START_NODE.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_START.name(), startStyle);

        // Copying the base map keeps shape, perimeter, label position and the resizable flag, so
        // only colours and width differ.
        Hashtable<String, Object> markedStartStyle = new Hashtable<>(startStyle);
        markedStartStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.START_NODE_HIGHLIGHTED.fillColor);
        markedStartStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.START_NODE_HIGHLIGHTED.strokeColor);
        markedStartStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_START_MARKED.name(), markedStartStyle);

        Hashtable<String, Object> nodeStyle = new Hashtable<>();
        nodeStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_NODE.fillColor);
        nodeStyle.put(mxConstants.STYLE_STROKEWIDTH, GraphModel.HighlightStroke.DEFAULT.getStroke());
        nodeStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_NODE.strokeColor);
        nodeStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
        // RECTANGLE_ROUNDING_FACTOR is a static field in JGraphX, so this changes the corner
        // rounding of every rounded rectangle drawn afterwards, not only this style.
        mxConstants.RECTANGLE_ROUNDING_FACTOR = 0.3;
        nodeStyle.put(mxConstants.STYLE_ROUNDED, true);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE.name(), nodeStyle);

        Hashtable<String, Object> markedStyle = new Hashtable<>(nodeStyle);
        markedStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_NODE_HIGHLIGHTED.fillColor);
        markedStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        markedStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_NODE_HIGHLIGHTED.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_MARKED.name(), markedStyle);

        // State boxes that are starts, ends or both copy the plain state map and differ only by
        // colour, e.g. green fill for a start and orange for a box that is both.
        Hashtable<String, Object> nodeStartStyle = new Hashtable<>(nodeStyle);
        nodeStartStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_START_NODE.fillColor);
        nodeStartStyle.put(mxConstants.STYLE_STROKEWIDTH, GraphModel.HighlightStroke.DEFAULT.getStroke());
        nodeStartStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_START_NODE.strokeColor);
        nodeStartStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
        nodeStartStyle.put(mxConstants.STYLE_ROUNDED, true);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_START.name(), nodeStartStyle);

        Hashtable<String, Object> nodeStartMarkedStyle = new Hashtable<>(nodeStartStyle);
        nodeStartMarkedStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_START_NODE_HIGHLIGHTED.fillColor);
        nodeStartMarkedStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        nodeStartMarkedStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_START_NODE_HIGHLIGHTED.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_START_MARKED.name(), nodeStartMarkedStyle);

        Hashtable<String, Object> nodeEndStyle = new Hashtable<>(nodeStyle);
        nodeEndStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_END_NODE.fillColor);
        nodeEndStyle.put(mxConstants.STYLE_STROKEWIDTH, GraphModel.HighlightStroke.DEFAULT.getStroke());
        nodeEndStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_END_NODE.strokeColor);
        nodeEndStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
        nodeEndStyle.put(mxConstants.STYLE_ROUNDED, true);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_END.name(), nodeEndStyle);

        Hashtable<String, Object> nodeEndMarkedStyle = new Hashtable<>(nodeEndStyle);
        nodeEndMarkedStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_END_NODE_HIGHLIGHTED.fillColor);
        nodeEndMarkedStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        nodeEndMarkedStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_END_NODE_HIGHLIGHTED.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_END_MARKED.name(), nodeEndMarkedStyle);

        Hashtable<String, Object> nodeStartEndStyle = new Hashtable<>(nodeStyle);
        nodeStartEndStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_START_END_NODE.fillColor);
        nodeStartEndStyle.put(mxConstants.STYLE_STROKEWIDTH, GraphModel.HighlightStroke.DEFAULT.getStroke());
        nodeStartEndStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_START_END_NODE.strokeColor);
        nodeStartEndStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
        nodeStartEndStyle.put(mxConstants.STYLE_ROUNDED, true);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_START_END.name(), nodeStartEndStyle);

        Hashtable<String, Object> nodeStartEndMarkedStyle = new Hashtable<>(nodeStartEndStyle);
        nodeStartEndMarkedStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.STATE_START_END_NODE_HIGHLIGHTED.fillColor);
        nodeStartEndMarkedStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        nodeStartEndMarkedStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.STATE_START_END_NODE_HIGHLIGHTED.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_STATE_START_END_MARKED.name(), nodeStartEndMarkedStyle);

        // End circles are double ellipses with a fixed stroke width of 5 and a white stroke. They
        // use an ellipse perimeter so that edges meet the outline.
        Hashtable<String, Object> endStyle = new Hashtable<>();
        endStyle.put(mxConstants.STYLE_FILLCOLOR, NodeColors.END_NODE.fillColor);
        endStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_DOUBLE_ELLIPSE);
        endStyle.put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
        endStyle.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, "top");
        endStyle.put(mxConstants.STYLE_RESIZABLE, 0);
        endStyle.put(mxConstants.STYLE_STROKEWIDTH, 5);
        endStyle.put(mxConstants.STYLE_STROKECOLOR, NodeColors.END_NODE.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_END.name(), endStyle);

        // Built from scratch rather than copied, with the same keys as the end style; only the
        // stroke colour differs, since both fills are black.
        Hashtable<String, Object> markedEnd = new Hashtable<>();
        markedEnd.put(mxConstants.STYLE_FILLCOLOR, NodeColors.END_NODE_HIGHLIGHTED.fillColor);
        markedEnd.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_DOUBLE_ELLIPSE);
        markedEnd.put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
        markedEnd.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, "top");
        markedEnd.put(mxConstants.STYLE_RESIZABLE, 0);
        markedEnd.put(mxConstants.STYLE_STROKEWIDTH, 5);
        markedEnd.put(mxConstants.STYLE_STROKECOLOR, NodeColors.END_NODE_HIGHLIGHTED.strokeColor);
        graph.getStylesheet().putCellStyle(StateDiagramStyle.STYLE_END_MARKED.name(), markedEnd);
    }

    /**
     * Substring match as in isEndNode: STYLE_START and STYLE_START_MARKED count, while
     * STYLE_STATE_START does not, so a start state box is not treated as a start circle.
     */
    @Override
    public boolean isStartNode(mxICell node) {
        return node.getStyle().contains(StateDiagramStyle.STYLE_START.name());
    }

    /**
     * Resets every node returned by getNodes, which also clears any marking on state boxes.
     */
    public void resetNodeStyles() {
        getNodes().forEach(node -> resetNodeStyles(node));
    }

    /**
     * Start and end circles are left as they are, so a marked circle stays marked. A state box's
     * value must be an AbstractGraphCell, and its isStart and isEnd flags choose one of four
     * styles, e.g. start and end gives STYLE_STATE_START_END, neither gives STYLE_STATE.
     */
    public void resetNodeStyles(mxICell node) {
        if (!isStartNode(node) && !isEndNode(node)) {
            AbstractGraphCell cell = (AbstractGraphCell) node.getValue();
            if (cell.isStart()) {
                if (cell.isEnd()) {
                    node.setStyle(StateDiagramStyle.STYLE_STATE_START_END.name());
                } else {
                    node.setStyle(StateDiagramStyle.STYLE_STATE_START.name());
                }
            } else {
                if (cell.isEnd()) {
                    node.setStyle(StateDiagramStyle.STYLE_STATE_END.name());
                } else {
                    node.setStyle(StateDiagramStyle.STYLE_STATE.name());
                }
            }
        }
    }

    /**
     * Default bounds for each node kind, placed at the origin: start circles 25 by 25, end circles
     * 35 by 35 and state boxes 40 by 40.
     */
    public enum StateDiagramGeometry {
        GEOMETRY_START(0, 0, 25, 25),
        GEOMETRY_END(0, 0, 35, 35),
        GEOMETRY_STATE(0, 0, 40, 40);

        private final mxGeometry geometry;

        StateDiagramGeometry(double x, double y, double width, double height) {
            this.geometry = new mxGeometry(x, y, width, height);
        }

        /**
         * Returns the single mxGeometry built for the constant; the same instance comes back on
         * every call.
         */
        public mxGeometry getGeometry() {
            return this.geometry;
        }
    }

    /**
     * Appends the suffix to the current style name, e.g. STYLE_STATE_START becomes
     * STYLE_STATE_START_MARKED, which matches a style registered in setNodeStyles.
     */
    public void markNode(mxICell node) {
        String style = node.getStyle();
        style += "_MARKED";
        node.setStyle(style);
    }

    /**
     * Removes every "_MARKED" occurrence from the style, turning STYLE_END_MARKED back into
     * STYLE_END; a style without the suffix is set unchanged.
     */
    public void unmarkNode(mxICell node) {
        String style = node.getStyle();
        style = style.replace("_MARKED", "");
        node.setStyle(style);
    }

    /**
     * The names double as stylesheet keys via name(), and each marked constant equals its base
     * name plus "_MARKED", which markNode and unmarkNode rely on.
     */
    public enum StateDiagramStyle {
        STYLE_START, STYLE_END, STYLE_STATE, STYLE_STATE_START, STYLE_STATE_END, STYLE_STATE_START_END, STYLE_END_MARKED, STYLE_START_MARKED, STYLE_STATE_MARKED, STYLE_STATE_START_MARKED, STYLE_STATE_END_MARKED, STYLE_STATE_START_END_MARKED
    }

    /**
     * Fill and stroke colours per node kind; the highlighted constants keep the base fill and use
     * HIGHLIGHTED_COLOR as the stroke.
     */
    public enum NodeColors {
        START_NODE(Color.BLACK),
        STATE_NODE(Color.WHITE),
        STATE_START_NODE(Color.GREEN),
        STATE_END_NODE(Color.RED),
        STATE_START_END_NODE(Color.ORANGE),
        END_NODE(Color.BLACK, Color.WHITE),
        START_NODE_HIGHLIGHTED(Color.BLACK, StateDiagramGraphModel.HIGHLIGHTED_COLOR),
        STATE_NODE_HIGHLIGHTED(Color.WHITE, StateDiagramGraphModel.HIGHLIGHTED_COLOR),
        STATE_START_NODE_HIGHLIGHTED(Color.GREEN, StateDiagramGraphModel.HIGHLIGHTED_COLOR),
        STATE_END_NODE_HIGHLIGHTED(Color.RED, StateDiagramGraphModel.HIGHLIGHTED_COLOR),
        STATE_START_END_NODE_HIGHLIGHTED(Color.ORANGE, StateDiagramGraphModel.HIGHLIGHTED_COLOR),
        END_NODE_HIGHLIGHTED(Color.BLACK, StateDiagramGraphModel.HIGHLIGHTED_COLOR);

        /**
         * Stored as strings from colorToHexString, the form in which setNodeStyles puts them into
         * the stylesheet maps.
         */
        public final String fillColor, strokeColor;

        /**
         * A single colour sets the fill; the stroke defaults to black.
         */
        NodeColors(Color fillColor) {
            this(fillColor, Color.BLACK);
        }

        NodeColors(Color fillColor, Color strokeColor) {
            this.fillColor = colorToHexString(fillColor);
            this.strokeColor = colorToHexString(strokeColor);
        }
    }

}
