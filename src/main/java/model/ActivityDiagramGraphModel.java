/*
 * Specialises the graph model for activity diagrams: it registers a named stylesheet entry for
 * each node kind, priority level, LCZ variant and highlight state, then restyles nodes to one of
 * those names depending on which visualisation mode is on. Node kinds are recognised only from the
 * text of a cell's style, so the enum names, the keys setNodeStyles registers and the prefix or
 * substring tests in the kind checks must agree. A listener on added cells rejects edges leaving
 * an end node, names new edges, records the start node, spreads parallel edges apart and notifies
 * change listeners.
 */
package model;

import com.mxgraph.canvas.mxGraphics2DCanvas;
import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.shape.mxEllipseShape;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxRectangle;
import com.mxgraph.util.mxUtils;
import com.mxgraph.view.mxCellState;
import com.mxgraph.view.mxGraph;

import configuration.Priorities;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Hashtable;

import javax.swing.JOptionPane;

import locale.LocaleFactory;

import main.listeners.GraphChangeListner;
import main.others.NameGenerator;

import model.structures.impl.GraphEdge;
import model.validators.ActivitiesWithOneOutgoingEdge;

import structure.AbstractGraphCell;
import structure.Priority;

import validators.impl.NodeEdgeNameDuplicityValidator;

public class ActivityDiagramGraphModel extends GraphModel {

    /**
     * Each name serves twice: as part of a stylesheet key built by createStyle, and as text the
     * kind tests look for in a cell's style. getNodeStyle scans the names in declaration order.
     * STYLE_ACTIVITY_DECISION_END comes before STYLE_ACTIVITY_DECISION, which it contains, so it
     * is reported as itself. STYLE_ACTIVITY_NODE comes before STYLE_ACTIVITY_NODE_LCZ, so a style
     * holding NODE_LCZ is reported as STYLE_ACTIVITY_NODE.
     */
    public enum ActivityDiagramStyle {
        STYLE_ACTIVITY_START,
        STYLE_ACTIVITY_END,
        STYLE_ACTIVITY_DECISION_END,
        STYLE_ACTIVITY_NODE,
        STYLE_ACTIVITY_NODE_LCZ,
        STYLE_ACTIVITY_DECISION,
        STYLE_ACTIVITY_DECISION_LCZ,
    }


    /**
     * Default bounds for each node kind, all placed at 0,0. For example, the end circle is 35 by
     * 35 and an activity box is 80 by 40.
     */
    public enum ActivityDiagramGeometry {
        GEOMETRY_START(0, 0, 25, 25),
        GEOMETRY_NODE(0, 0, 80, 40),
        GEOMETRY_DECISION(0, 0, 40, 40),
        GEOMETRY_END(0, 0, 35, 35),;

        /**
         * Built once when the constant is created; no other instance is made for it.
         */
        private final mxGeometry geometry;

        ActivityDiagramGeometry(double x, double y, double width, double height) {
            geometry = new mxGeometry(x, y, width, height);
        }

        /**
         * Returns the same mxGeometry object on every call, so a change made through it is seen by
         * every later caller.
         */
        public mxGeometry getGeometry() {
            return geometry;
        }
    }


    /**
     * Appends the two activity-diagram checks to the inherited validators list.
     */
    @Override
    protected void initGraphSpecificValidators() {
        validators.add(new ActivitiesWithOneOutgoingEdge());
        validators.add(new NodeEdgeNameDuplicityValidator());
    }

    /**
     * This class declares no fields of its own, so nothing is carried over from the previous
     * model.
     */
    @Override
    protected void restoreSpecificFields(GraphModel previousModel) {
        //nothing to do
    }

    /**
     * Returns the first enum name, in declaration order, that occurs anywhere in the node's style,
     * or an empty string if none does. The node's style must be non-null.
     */
    private String getNodeStyle(mxICell node) {
        String nodeStyle = node.getStyle();
        for (ActivityDiagramStyle style : ActivityDiagramStyle.values()) {
            if (nodeStyle.contains(style.name()))
                return style.name();
        }

        return "";
    }

    /**
     * Applies the same highlight flag to each node that getNodes returns.
     */
    @Override
    public void forceNodesVisibility(boolean highlight) {
        getNodes().forEach(node -> forceNodeVisibility(node, highlight));

    }

    /**
     * Priority mode takes precedence over LCZ mode, and the final branch handles everything else,
     * including end nodes while LCZ mode is on. Each branch picks a style name from the node's
     * kind plus the mode-specific flags, and that name is one of the keys registered in
     * setNodeStyles.
     */
    @Override
    public void forceNodeVisibility(mxICell node, boolean highlight) {
        if (proritiesVisualizationTurnedOn) {
            // Start and end nodes keep their own kind name and are never given a priority colour.
            if (isStartNode(node) || isEndNode(node)) {
                node.setStyle(createStyle(getNodeStyle(node), highlight));
            } else {
                AbstractGraphCell value = (AbstractGraphCell) node.getValue();
                // The null test runs first so that the later calls never dereference null. A null
                // priority, the text "null", an empty text, or a text that Priorities.convert maps
                // to notDefinedPriorityWeight all count as having no priority and get the plain
                // style.
                if (value.getPriority() == null || value.getPriority().equalsIgnoreCase("null") ||
                        value.getPriority().equalsIgnoreCase("") || Priorities.notDefinedPriorityWeight == Priorities.convert(value.getPriority())) {
                    if (ActivityDiagramGraphModel.isDecisionNode(node)) {
                        node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), highlight));
                    } else {
                        node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), highlight));
                    }
                } else {
                    // The text is upper-cased to match the constant names, so "medium" yields
                    // Priority.MEDIUM. Text that names no constant makes valueOf throw
                    // IllegalArgumentException. Priority variants are registered for HIGH, MEDIUM
                    // and LOW.
                    Priority nodePriority = Priority.valueOf(value.getPriority().toUpperCase());
                    if (ActivityDiagramGraphModel.isDecisionNode(node)) {
                        node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), nodePriority, highlight));
                    } else {
                        node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), nodePriority, highlight));
                    }
                }
            }
        } else if (lczVisualizationTurnedOn && !isEndNode(node)) {
            if (super.isLczNode(node)) {
                if (isStartNode(node)) {
                    // A start node in the LCZ always gets the border variant; its flag is fixed at
                    // true.
                    node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_START.name(), true, highlight));
                } else if (isDecisionNode(node)) {
                    // The flag is true for nodes that are not inner, which selects the border
                    // variant with the LCZ fill. Inner nodes get the variant that changes only the
                    // stroke.
                    node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION_LCZ.name(), !isLczInnerNode(node), highlight));
                } else {
                    node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE_LCZ.name(), !isLczInnerNode(node), highlight));
                }
            } else {
                // Nodes outside the LCZ get their ordinary style while the mode is on.
                if (isStartNode(node)) {
                    node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_START.name(), highlight));
                } else if (isDecisionNode(node)) {
                    node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), highlight));
                } else {
                    node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), highlight));
                }
            }
        } else {
            // No visualisation mode is on, or the node is an end node in LCZ mode.
            if(isStartNode(node) || isEndNode(node)) {
                node.setStyle(createStyle(getNodeStyle(node), highlight));
            } else if (isDecisionNode(node)) {
                node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), highlight));
            } else {
                node.setStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), highlight));
            }
        }

    }

    /**
     * Each variant table is built by copying its base table and overriding a few entries, so the
     * base stays unchanged for the variants built after it. A highlighted variant differs from its
     * base only in stroke width.
     */
    @Override
    public void setNodeStyles() {
        //activity node style

        Hashtable<String, Object> nodeStyle = new Hashtable<>();
        nodeStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.WHITE));
        nodeStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT.getStroke());
        nodeStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.ACTIVITY.getColor()));
        nodeStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
        // This assigns a static library field, so the rounding applies to every rounded rectangle
        // JGraphX draws in the running JVM, not just to this graph.
        mxConstants.RECTANGLE_ROUNDING_FACTOR = 0.3;
        nodeStyle.put(mxConstants.STYLE_ROUNDED, true);

        // The key built from the kind name and the highlight flag is the same one
        // forceNodeVisibility assigns for a node with no priority.
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), false), nodeStyle);

        Hashtable<String, Object> nodeStyleHighlighted = new Hashtable<>(nodeStyle);
        nodeStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), true), nodeStyleHighlighted);


        //"lcz inner" sytle
        Hashtable<String, Object> nodeLczInnerStyle = new Hashtable<>(nodeStyle);
        // The inner variant keeps the white fill and changes only the stroke width and colour.
        nodeLczInnerStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        nodeLczInnerStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE_LCZ.name(), false, false), nodeLczInnerStyle);

        Hashtable<String, Object> nodeLczInnerStyleHighlighted = new Hashtable<>(nodeLczInnerStyle);
        nodeLczInnerStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE_LCZ.name(), false, true), nodeLczInnerStyleHighlighted);

        //"lcz border" style
        Hashtable<String, Object> nodeBorderStyle = new Hashtable<>(nodeStyle);
        // The border variant also replaces the fill with the LCZ fill colour. This fill is what
        // sets border nodes apart from inner ones.
        nodeBorderStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(LczColor.NODE_FILL.getColor()));
        nodeBorderStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        nodeBorderStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE_LCZ.name(), true, false), nodeBorderStyle);

        Hashtable<String, Object> nodeBorderStyleHighlighted = new Hashtable<>(nodeBorderStyle);
        nodeBorderStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE_LCZ.name(), true, true), nodeBorderStyleHighlighted);

        //activity node style - high priority
        Hashtable<String, Object> nodeHighStyle = new Hashtable<>(nodeStyle);
        // Each priority level sets its own stroke colour and width. Its highlighted copy swaps in
        // the matching highlighted width.
        nodeHighStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.HIGH.getColor()));
        nodeHighStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), Priority.HIGH, false), nodeHighStyle);

        Hashtable<String, Object> nodeHighStyleHighlighted = new Hashtable<>(nodeHighStyle);
        nodeHighStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), Priority.HIGH, true), nodeHighStyleHighlighted);

        //activity node style - medium priority
        Hashtable<String, Object> nodeMediumStyle = new Hashtable<>(nodeStyle);
        nodeMediumStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.MEDIUM.getColor()));
        nodeMediumStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), Priority.MEDIUM, false), nodeMediumStyle);

        Hashtable<String, Object> nodeMediumStyleHighlighted = new Hashtable<>(nodeMediumStyle);
        nodeMediumStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), Priority.MEDIUM, true), nodeMediumStyleHighlighted);
        //activity node style - low priority
        Hashtable<String, Object> nodeLowStyle = new Hashtable<>(nodeStyle);
        nodeLowStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.LOW.getColor()));
        nodeLowStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), Priority.LOW, false), nodeLowStyle);

        Hashtable<String, Object> nodeLowStyleHighlighted = new Hashtable<>(nodeLowStyle);
        nodeLowStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name(), Priority.LOW, true), nodeLowStyleHighlighted);


        //activity node decision style
        Hashtable<String, Object> decisionStyle = new Hashtable<>();
        decisionStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.WHITE));
        decisionStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT.getStroke());
        decisionStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.ACTIVITY.getColor()));
        // The rhombus perimeter makes edges end on the diamond's outline rather than on its
        // bounding box.
        decisionStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RHOMBUS);
        decisionStyle.put(mxConstants.STYLE_PERIMETER, "rhombusPerimeter");

        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), false), decisionStyle);

        Hashtable<String, Object> decisionStyleHighlighted = new Hashtable<>(decisionStyle);
        decisionStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), true), decisionStyleHighlighted);


        //"lcz inner" sytle
        Hashtable<String, Object> decisionStyleLcz = new Hashtable<>(decisionStyle);
        decisionStyleLcz.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        decisionStyleLcz.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION_LCZ.name(), false, false), decisionStyleLcz);

        Hashtable<String, Object> decisionStyleLczHighlighted = new Hashtable<>(decisionStyleLcz);
        decisionStyleLczHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION_LCZ.name(), false, true), decisionStyleLczHighlighted);
        //"lcz border" style
        Hashtable<String, Object> decisionStyleBorder = new Hashtable<>(decisionStyle);
        decisionStyleBorder.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(LczColor.NODE_FILL.getColor()));
        decisionStyleBorder.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        decisionStyleBorder.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION_LCZ.name(), true, false), decisionStyleBorder);

        Hashtable<String, Object> decisionStyleBorderHighlighted = new Hashtable<>(decisionStyleBorder);
        decisionStyleBorderHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION_LCZ.name(), true, true), decisionStyleBorderHighlighted);

        //decision node style - high priority
        Hashtable<String, Object> decisionHighStyle = new Hashtable<>(decisionStyle);
        decisionHighStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.HIGH.getColor()));
        decisionHighStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), Priority.HIGH, false), decisionHighStyle);

        Hashtable<String, Object> decisionHighStyleHighlighted = new Hashtable<>(decisionHighStyle);
        decisionHighStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), Priority.HIGH, true), decisionHighStyleHighlighted);

        //decision node style - medium priority
        Hashtable<String, Object> decisionMediumStyle = new Hashtable<>(decisionStyle);
        decisionMediumStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.MEDIUM.getColor()));
        decisionMediumStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), Priority.MEDIUM, false), decisionMediumStyle);

        Hashtable<String, Object> decisionMediumStyleHighlighted = new Hashtable<>(decisionMediumStyle);
        decisionMediumStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), Priority.MEDIUM, true), decisionMediumStyleHighlighted);
        //decision node style - low priority
        Hashtable<String, Object> decisionLowStyle = new Hashtable<>(decisionStyle);
        decisionLowStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.LOW.getColor()));
        decisionLowStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), Priority.LOW, false), decisionLowStyle);

        Hashtable<String, Object> decisionLowStyleHighlighted = new Hashtable<>(decisionLowStyle);
        decisionLowStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name(), Priority.LOW, true), decisionLowStyleHighlighted);

        //start node style
        Hashtable<String, Object> startStyle = new Hashtable<>();
        // The start node is a filled black circle with no stroke settings of its own.
        startStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.BLACK));
        startStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_ELLIPSE);
        startStyle.put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
        // The label is placed above the circle, because the small filled shape leaves no room for
        // text inside.
        startStyle.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_TOP);
        // Resizing is disabled so the circle keeps its default size.
        startStyle.put(mxConstants.STYLE_RESIZABLE, 0);
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_START.name(), false), startStyle);

        // LCZ start variants are registered only with the border flag true, matching the fixed
        // true that forceNodeVisibility passes for start nodes.
        Hashtable<String, Object> startStyleLcz = new Hashtable<>(startStyle);
        startStyleLcz.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        startStyleLcz.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_START.name(), true, false), startStyleLcz);

        Hashtable<String, Object> startStyleLczHighlighted = new Hashtable<>(startStyleLcz);
        startStyleLczHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_START.name(), true, true), startStyleLczHighlighted);

        // end node style
        Hashtable<String, Object> endStyle = new Hashtable<>();
        endStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.BLACK));
        endStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_DOUBLE_ELLIPSE);
        endStyle.put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
        endStyle.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_TOP);
        endStyle.put(mxConstants.STYLE_RESIZABLE, 0);
        // A thick white stroke over the black fill. It leaves a white ring inside the double
        // ellipse.
        endStyle.put(mxConstants.STYLE_STROKEWIDTH, 5);
        endStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(Color.WHITE));

        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_END.name(), false), endStyle);
        // The decision-end key reuses the same table as the end node, so both kinds are drawn
        // identically.
        graph.getStylesheet().putCellStyle(createStyle(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION_END.name(), false), endStyle);
    }

    /**
     * Uses startsWith, so styles beginning with STYLE_ACTIVITY_DECISION_LCZ or
     * STYLE_ACTIVITY_DECISION_END also count. The style must be non-null.
     */
    public static boolean isDecisionNode(mxICell node) {
        String nodeStyle = node.getStyle();
        return nodeStyle.startsWith(ActivityDiagramStyle.STYLE_ACTIVITY_DECISION.name());
    }

    /**
     * Uses startsWith, so a style beginning with STYLE_ACTIVITY_NODE_LCZ also counts. The style
     * must be non-null.
     */
    public static boolean isActivityNode(mxICell node) {
        String nodeStyle = node.getStyle();
        return nodeStyle.startsWith(ActivityDiagramStyle.STYLE_ACTIVITY_NODE.name());
    }

    /**
     * Unlike the other kind tests, this one returns false for a null style. It matches the name
     * case-insensitively anywhere in the style.
     */
    @Override
    public boolean isStartNode(mxICell node) {
        String style = node.getStyle();
        if (style == null)
            return false;

        return style.toUpperCase().contains(ActivityDiagramStyle.STYLE_ACTIVITY_START.name().toUpperCase());
    }

    /**
     * Uses exact equality, so only a style that is exactly the bare end name counts. The style
     * must be non-null.
     */
    public boolean isEndNode(mxICell node) {
        return node.getStyle().equals(ActivityDiagramStyle.STYLE_ACTIVITY_END.name());
    }

    @Override
    protected void addGraphSpecificListeners() {
        // Runs for every cellsAdded event and skips every added cell that is not an edge.
        graph.addListener("cellsAdded", (sender, event) -> {
            // The event's "cells" property carries the array of cells added in this change.
            Object[] cells = (Object[]) event.getProperty("cells");
            // Every added cell is examined, as pasting or copying adds nodes and edges in one
            // event.
            for (Object added : cells) {
                // The cast assumes every added cell is an mxCell.
                mxCell cell = (mxCell) added;

                if (!cell.isEdge()) continue;

                mxICell src = cell.getSource();
                // An edge may not leave an end node. The edge is removed through the graph, in the
                // same update, and skipped before naming, layout and change listeners run, so
                // listeners are not told about the rejected edge.
                if (isEndNode(src)) {
                    getGraph().removeCells(new Object[]{cell});
                    JOptionPane.showMessageDialog(null, LocaleFactory.getCaption("no_edge_from_end"), LocaleFactory.getCaption("error"), JOptionPane.ERROR_MESSAGE);
                    continue;
                }

                // Only edges whose value is the empty string get a generated GraphEdge name. Edges
                // that already carry a value, such as pasted ones, keep it. The value must be
                // non-null.
                if (cell.getValue().equals("")) {
                    cell.setValue(new GraphEdge(NameGenerator.getNextEdgeName(getGraph()), this));
                }

                // The inherited start field is set to the source of any accepted edge that leaves
                // a start node.
                if (isStartNode(src))
                    start = src;

                // spread parallel edges apart
                mxGraphLayout layout = new mxParallelEdgeLayout((mxGraph) getGraph());
                // Grouping the layout between beginUpdate and endUpdate makes its moves one model
                // change instead of one per edge.
                getGraph().getGraphModel().beginUpdate();
                layout.execute(getGraph().getDefaultParent());
                getGraph().getGraphModel().endUpdate();

                // Change listeners are notified once for each accepted edge, after naming and
                // layout.
                changeListeners.forEach(GraphChangeListner::onChange);
            }
        });
    }

    /**
     * Paints an ellipse and then the outline of a smaller circle inside it.
     */
    class EndNodeShape extends mxEllipseShape {

        @Override
        public void paintShape(mxGraphics2DCanvas canvas, mxCellState state) {
            super.paintShape(canvas, state);

            // The inset is the stroke width plus one, scaled and rounded; the width defaults to 1
            // when the style has none. With width 5 at scale 1 the inset is 6, so a 35 by 35 state
            // gives an inner oval at x+6, y+6 of size 23 by 23.
            int inset = (int) Math.round((mxUtils.getFloat(state.getStyle(),
                    mxConstants.STYLE_STROKEWIDTH, 1) + 1) * canvas.getScale());
            Rectangle rect = state.getRectangle();

            int x = rect.x + inset;
            int y = rect.y + inset;
            // The inset is taken off both sides, so width and height each shrink by twice the
            // inset.
            int w = rect.width - 2 * inset;
            int h = rect.height - 2 * inset;

            // This style table is rebuilt on every paint call.
            Hashtable<String, Object> innerCircleStyle = new Hashtable<>();
            innerCircleStyle.put(mxConstants.STYLE_FILLCOLOR, GraphModel.colorToHexString(Color.BLACK));
            innerCircleStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_ELLIPSE);
            innerCircleStyle.put(mxConstants.STYLE_PERIMETER, "ellipsePerimeter");
            innerCircleStyle.put(mxConstants.STYLE_VERTICAL_LABEL_POSITION, mxConstants.ALIGN_TOP);
            innerCircleStyle.put(mxConstants.STYLE_RESIZABLE, 0);
            mxRectangle fillRect = new mxRectangle(x, y, w, h);
            canvas.createFillPaint(fillRect, innerCircleStyle);
            // The inner outline is drawn with whatever colour the canvas graphics currently holds.
            canvas.getGraphics().drawOval(x, y, w, h);
        }
    }
}
