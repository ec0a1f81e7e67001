/*
 * Holds a JGraphX graph and its Swing component, and drives how the graph's cells are styled,
 * validated, counted and serialized. The constructor builds a CustomizedGraph and fills in
 * validators, stylesheet entries, the GraphComponent and listeners, in that order. Along the way
 * it calls abstract hooks that subclasses implement for nodes, validators and listeners. Two
 * toggles switch between priority colouring and limited-connection-zone colouring, then restyle
 * every edge and node inside one model update, using style names from the createStyle overloads
 * that must match the names registered in the stylesheet. Graph events, label edits and mouse
 * presses fan out to the registered change, label and cell listeners. Serialization writes only an
 * id and restores transient references from a static in-memory repository of written models.
 */
package model;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.swing.util.mxGraphTransferable;
import com.mxgraph.util.mxConstants;
import com.mxgraph.util.mxEventObject;
import com.mxgraph.util.mxEventSource;
import com.mxgraph.util.mxUndoManager;
import com.mxgraph.util.mxUndoableEdit;
import com.mxgraph.view.mxGraph;

import configuration.ConfigurationFactory;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JOptionPane;

import listeners.AbstractGraphCellListener;

import locale.LocaleFactory;

import main.gui.GraphComponent;
import main.listeners.CellListener;
import main.listeners.GraphChangeListner;
import main.listeners.GraphMouseListener;
import main.listeners.LabelChangeListener;
import main.structures.AbstractGuiSpecificGraphCell;
import main.structures.impl.GraphMxImpl;

import model.structures.impl.GraphEdge;

import norreto.iot_algorithms.LCZGenerator;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.GraphModelCore;
import structure.LCZErrorPair;
import structure.Priority;

import utils.GraphUtility;

import validators.GraphValidator;
import validators.impl.EndAchievable;
import validators.impl.EndExistValidator;
import validators.impl.IncomingEdgeValidator;
import validators.impl.NodeAchievableFromStart;
import validators.impl.NotEmptyValidator;
import validators.impl.StartExistsValidator;
import validators.impl.StartWithoutIncomingEdges;

/**
 * Graph model is responsible for all operations on graph and is base class for every other type of the graph.
 *
 */
public abstract class GraphModel implements GraphMouseListener, Serializable, KeyListener, AbstractGraphCellListener {

    /**
     * Repository used for serialization of Graph Models
     */
    private static transient Map<Integer, List<GraphModel>> serialisationRepository = new HashMap<>();

    // value of actual min LCZ probability
    private float actualMinLczProbability;

    public float getActualMinLczProbability() {
        return actualMinLczProbability;
    }

    /**
     * Both visualization flags change only through the two toggle methods below and readObject,
     * and neither toggle ever leaves both true; both false means plain styling.
     */
    public boolean isLczVisualizationTurnedOn() {
        return lczVisualizationTurnedOn;
    }

    public boolean isProritiesVisualizationTurnedOn() {
        return proritiesVisualizationTurnedOn;
    }

    protected transient boolean lczVisualizationTurnedOn = false;
    transient boolean proritiesVisualizationTurnedOn = false;
    /**
     * Created in the constructor as a CustomizedGraph; the stylesheet, cell queries and
     * cellsAdded/cellsRemoved listeners all go through it.
     */
    protected transient Graph graph;
    /**
     * Stays null until the first addErrorPair call, so callers of getErrorPairs must handle null.
     */
    private Set<LCZErrorPair> errorPairs;
    /**
     * Refreshed only by initBorderNodesCount and read only by getNodesStatistics, so it keeps the
     * value for the last threshold passed to changeLimitedConnectionZonesVisibility.
     */
    private int borderNodesCount;
    /**
     * Passed unchanged into every GraphModelCore that validate builds; in this class it is
     * assigned only by readObject.
     */
    public transient mxICell start;
    private transient GraphComponent myComponent;
    /**
     * Last cell under a mouse press, or null when the press hit empty space; keyPressed deletes
     * this cell.
     */
    private transient mxICell selected;

    protected transient List<GraphChangeListner> changeListeners;
    private transient List<LabelChangeListener> labelChangeListeners;
    private transient List<CellListener> cellListeners;
    protected transient List<GraphValidator> validators;
    /**
     * Filled by validate with two entries per failing validator and joined by getErrorMessage.
     */
    private transient List<String> errors;
    public transient mxUndoManager undoManager;
    /**
     * Forwards the "edit" property of each event it receives to undoManager; it has no effect
     * until something registers it as a listener.
     */
    public mxEventSource.mxIEventListener undoHandler = new mxEventSource.mxIEventListener() {
        public void invoke(Object source, mxEventObject evt) {
            undoManager.undoableEditHappened((mxUndoableEdit) evt.getProperty("edit"));
        }
    };

    /**
     * Reads the id written by writeObject and takes the original model stored under this id in
     * serialisationRepository. References of the following fields are copied from the original:
     * <p>
     * lczVisualizationTurnedOn,
     * proritiesVisualizationTurnedOn,
     * graph,
     * start,
     * selected,
     * myComponent,
     * changeListeners,
     * labelChangeListeners,
     * cellListeners,
     * validators,
     * errors,
     * undoHandler,
     *
     * All other fields are unchanged.
     * <p>
     * The original is then passed to restoreSpecificFields, which should restore
     * graph-specific fields of the given graph (see fields in subclasses)
     *
     * @param aInputStream
     * @throws ClassNotFoundException
     * @throws IOException
     */
    private void readObject(ObjectInputStream aInputStream)
            throws ClassNotFoundException, IOException {
        // Each read takes the oldest model stored under this id and removes it, so reads must
        // follow writes of same-id models in the same order. They must also happen in the same
        // process after the write, because the repository lives only in static memory.
        Integer id = new Integer(aInputStream.readInt());
        List<GraphModel> models = serialisationRepository.get(id);
        GraphModel original = models.get(0);
        models.remove(0);
        // Only references are copied, so afterwards the restored model and the original share one
        // graph, component and set of listener lists.
        lczVisualizationTurnedOn = original.lczVisualizationTurnedOn;
        proritiesVisualizationTurnedOn = original.proritiesVisualizationTurnedOn;
        graph = original.graph;
        start = original.start;
        selected = original.selected;
        myComponent = original.myComponent;
        changeListeners = original.changeListeners;
        labelChangeListeners = original.labelChangeListeners;
        cellListeners = original.cellListeners;
        validators = original.validators;
        errors = original.errors;
        undoHandler = original.undoHandler;
        // Neither method runs default serialization, and GraphModel's field initializers do not
        // run during deserialization. Fields that are neither copied here nor set by
        // restoreSpecificFields, such as undoManager and errorPairs, therefore keep Java default
        // values.
        restoreSpecificFields(original);
    }

    protected abstract void restoreSpecificFields(GraphModel savedModel);

    /**
     * Stores this model in serialisationRepository and writes only its id to the stream.
     *
     * @param aOutputStream
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream aOutputStream) throws IOException {
        // The identity used as key is hashCode; models with equal hash codes share one list, kept
        // in write order.
        Integer id = new Integer(this.hashCode());
        List<GraphModel> models = serialisationRepository.getOrDefault(id, new LinkedList<>());
        models.add(this);
        serialisationRepository.put(id, models);
        // Only this int goes into the stream; none of the non-transient fields are written.
        aOutputStream.writeInt(id);

    }

    /**
     * Method for turning on/off lcz visualization
     */
    public void changeLimitedConnectionZonesVisibility(float minLczProbability) {
        // The threshold is compared with >= by isLczNode, isLczInnerNode and the LCZ edge styling,
        // so a probability equal to it counts as in the zone.
        actualMinLczProbability = minLczProbability;
        // The count is recomputed on every call, including calls that switch the view off, so
        // statistics always reflect the latest threshold.
        initBorderNodesCount();
        // Acts as a toggle: turning the LCZ view on forces the priority view off, and a second
        // call turns the LCZ view off while leaving priorities off.
        if (!lczVisualizationTurnedOn) {
            lczVisualizationTurnedOn = true;
            proritiesVisualizationTurnedOn = false;
        } else {
            lczVisualizationTurnedOn = false;
        }

        // The restyling is wrapped in beginUpdate/endUpdate so it forms one model change; passing
        // false also drops any highlight the cells had.
        myComponent.getGraph().getModel().beginUpdate();
        forceEdgesVisibility(false);
        forceNodesVisibility(false);
        myComponent.getGraph().getModel().endUpdate();
    }

    /**
     * Builds a GraphModelCore snapshot of the current graph and counts the border nodes
     * LCZGenerator finds for the current threshold; a null result counts as zero.
     */
    private void initBorderNodesCount() {
        GraphModelCore core = GraphUtility.createGraphModelCore(graph);
        Set<mxICell> borderNodes = LCZGenerator.findBorderNodes(core, actualMinLczProbability);

        borderNodesCount = borderNodes != null ? borderNodes.size() : 0;
    }

    @Override
    public void graphCellChanged(AbstractGraphCell graphCell) {
        // Every cell change is passed straight on as a graph change to all change listeners.
        notifyListeners();
    }

    /**
     * Notifies all change listeners about a change in the graph.
     */
    public void notifyListeners() {
        // Listeners run in registration order on the caller's thread; an exception in one stops
        // the rest.
        for (GraphChangeListner l : changeListeners) {
            l.onChange();
        }
    }

    /**
     * A node is in a zone if its own probability or that of any attached edge reaches the
     * threshold. For example, with threshold 0.5, a node at 0.2 with one edge at 0.7 returns true.
     */
    protected boolean isLczNode(mxICell node) {
        AbstractGraphCell value = (AbstractGraphCell) node.getValue();
        if (value.getLimitedConnectionProbability() >= getActualMinLczProbability()) {
            return true;
        }
        for (int i = 0; i < node.getEdgeCount(); i++) {
            AbstractGraphCell edgeValue = (AbstractGraphCell) node.getEdgeAt(i).getValue();
            if (edgeValue.getLimitedConnectionProbability() >= getActualMinLczProbability()) {
                return true;
            }
        }
        return false;
    }

    /**
     * A node counts as inner only with at least one outgoing and one incoming edge, all at or
     * above the threshold. A node without edges keeps both isEnd and isStart true and so returns
     * false.
     */
    protected boolean isLczInnerNode(mxICell node) {
        AbstractGraphCell value = (AbstractGraphCell) node.getValue();

        boolean onlyLczEdges = true;
        boolean isEnd = true;
        boolean isStart = true;

        for (int i = 0; i < node.getEdgeCount(); i++) {
            mxICell edge = node.getEdgeAt(i);
            AbstractGraphCell edgeValue = (AbstractGraphCell) edge.getValue();
            if (edgeValue.getLimitedConnectionProbability() < getActualMinLczProbability()) {
                onlyLczEdges = false;
            }
            // The source terminal decides direction: an edge leaving this node clears isEnd, any
            // other edge clears isStart, so a self-loop counts only as outgoing.
            if (edge.getTerminal(true).equals(node)) {
                isEnd = false;
            } else {
                isStart = false;
            }
        }
        return !isEnd && !isStart && onlyLczEdges;
    }

    /**
     * Enum names serve as prefixes of stylesheet keys, such as "EDGE" in "EDGE_lcz_highlighted".
     */
    private enum GraphObjects {
        NODE, EDGE, START, END
    }

    /**
     * Colours are turned into stylesheet stroke colours through colorToHexString; DEFAULT_EDGE is
     * the stroke of the base edge style.
     */
    enum PriorityColor {

        HIGH(new Color(225, 0, 0)),
        MEDIUM(new Color(102, 170, 0)),
        LOW(new Color(170, 170, 170)),
        DEFAULT_NODE(new Color(0, 0, 180)),
        DEFAULT_EDGE(new Color(100, 130, 185)),
        ACTIVITY(new Color(80, 80, 80));

        private Color color;

        PriorityColor(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }

    enum LczColor {
        NODE_FILL(new Color(255, 234, 193)),
        NODE_STROKE(new Color(153, 102, 0));

        private final Color color;

        LczColor(Color color) {
            this.color = color;
        }

        public Color getColor() {
            return color;
        }
    }


    /**
     * Stroke widths for stylesheet entries; each highlighted width is larger than its plain one,
     * so highlighting always thickens a cell.
     */
    enum HighlightStroke {
        HIGH(3.0),
        MEDIUM(3.0),
        LOW(2.5),
        DEFAULT(1.0),
        HIGH_HIGHLIGHTED(6.0),
        MEDIUM_HIGHLIGHTED(5.6),
        LOW_HIGHLIGHTED(5.3),
        DEFAULT_HIGHLIGHTED(5.0);

        private double stroke;

        HighlightStroke(double stroke) {
            this.stroke = stroke;
        }

        public double getStroke() {
            return stroke;
        }
    }

    /**
     * Same toggle pattern as the LCZ switch, but the border node count is not recomputed here.
     */
    public void changePrioritiesVisibility() {
        if (!proritiesVisualizationTurnedOn) {
            proritiesVisualizationTurnedOn = true;
            lczVisualizationTurnedOn = false;
        } else {
            proritiesVisualizationTurnedOn = false;
        }

        myComponent.getGraph().getModel().beginUpdate();
        forceEdgesVisibility(false);
        forceNodesVisibility(false);
        myComponent.getGraph().getModel().endUpdate();
    }

    /**
     * Covers only edges that are direct children of the default parent, as returned by getEdges.
     */
    public void forceEdgesVisibility(boolean highlight) {
        getEdges().forEach(edge -> forceEdgeVisibility(edge, highlight));
    }

    /**
     * The priority view wins over the LCZ view; with neither on, the edge gets the base style or
     * its highlighted form.
     */
    public void forceEdgeVisibility(mxICell edge, boolean highlight) {
        if (proritiesVisualizationTurnedOn) {
            GraphEdge edgeMetadata = (GraphEdge) edge.getValue();
            if (edgeMetadata.getPriority() != null) {
                // Comparison is case-sensitive, so only the lowercase values select a priority
                // style and anything else falls back to the base style.
                if (edgeMetadata.getPriority().compareTo("high") == 0) {
                    edge.setStyle(createStyle(GraphObjects.EDGE.name(), Priority.HIGH, highlight));
                } else if (edgeMetadata.getPriority().compareTo("medium") == 0) {
                    edge.setStyle(createStyle(GraphObjects.EDGE.name(), Priority.MEDIUM, highlight));
                } else if (edgeMetadata.getPriority().compareTo("low") == 0) {
                    edge.setStyle(createStyle(GraphObjects.EDGE.name(), Priority.LOW, highlight));
                } else {
                    edge.setStyle(createStyle(GraphObjects.EDGE.name(), highlight));
                }
            } else { //prorites visualization turned on
                edge.setStyle(createStyle(GraphObjects.EDGE.name(), highlight));
            }
        } else if (lczVisualizationTurnedOn) {
            GraphEdge edgeMetadata = (GraphEdge) edge.getValue();
            // Edges in the zone get the non-border LCZ style. For example, with threshold 0.5 an
            // edge at 0.5 gets "EDGE_lcz", or "EDGE_lcz_highlighted" when highlighted.
            if (edgeMetadata.getLimitedConnectionProbability() >= getActualMinLczProbability()) {
                edge.setStyle(createStyle(GraphObjects.EDGE.name(), false, highlight));
            } else {
                edge.setStyle(createStyle(GraphObjects.EDGE.name(), highlight));
            }
        } else {
            edge.setStyle(createStyle(GraphObjects.EDGE.name(), highlight));
        }
    }

    /**
     * Subclasses style all nodes here; both toggles call it after the edges, inside the same model
     * update.
     */
    public abstract void forceNodesVisibility(boolean highlight);

    public abstract void forceNodeVisibility(mxICell node, boolean highlight);

    /**
     * Custmized graph allows to use AbsGuiSpecificGraphCell as node
     */
    private class CustomizedGraph extends GraphMxImpl {

        /**
         * Intercepts in-place label edits. When the cell holds an AbstractGraphCell, the edit
         * renames that object instead of replacing the value with the typed text.
         */
        @Override
        public void cellLabelChanged(Object cell, Object newValue, boolean autoSize) {
            if (cell instanceof mxCell && newValue != null) {
                Object userValue = ((mxCell) cell).getValue();
                if (userValue instanceof AbstractGraphCell) {
                    String newText = newValue.toString();
                    String oldText = ((AbstractGuiSpecificGraphCell) userValue).getName();
                    // An unchanged name returns at once, with no listener calls and no model edit.
                    if (oldText.compareTo(newText) == 0) {
                        return;
                    }
                    ((AbstractGuiSpecificGraphCell) userValue).setNameUndoable(newText);
                    // Keeping the user object as the new value leaves the cell's AbstractGraphCell
                    // in place after setValue.
                    newValue = userValue;
                    for (LabelChangeListener l : labelChangeListeners) {
                        l.onLabelChanged(((AbstractGuiSpecificGraphCell) userValue));
                    }
                }
            }
            // Change listeners fire before the model value is set, and also for cells whose value
            // is not an AbstractGraphCell.
            for (GraphChangeListner l : changeListeners) {
                l.onChange();
            }
            // The finally block guarantees endUpdate balances beginUpdate even if setValue or the
            // resize throws.
            model.beginUpdate();
            try {
                getModel().setValue(cell, newValue);

                if (autoSize) {
                    cellSizeUpdated(cell, false);
                }
            } finally {
                model.endUpdate();
            }
        }
    }


    /**
     * Order matters: the lists must exist before initValidators, and styles are registered before
     * the component is built. The component must exist before addListeners, which uses it.
     * Abstract hooks called from here run before any subclass field initializers.
     */
    public GraphModel() {
        graph = new CustomizedGraph();
        changeListeners = new ArrayList<>();
        labelChangeListeners = new ArrayList<>();
        cellListeners = new ArrayList<>();
        errors = new ArrayList<>();
        validators = new ArrayList<>();
        initValidators();
        // This is a static flag, so it switches off image transfer for every mxGraphTransferable
        // in the process.
        mxGraphTransferable.enableImageSupport = false;
        undoManager = new mxUndoManager();
        graph.setDefaultLookAndFeel();
        setNodeStyles();
        setEdgesStyles();
        myComponent = new GraphComponent(this);
        //for swing editor:
        myComponent.addMouseButtonListener(this);
        myComponent.addKeyListener(this);
        addListeners();
    }

    /**
     * Registers eight edge styles: base, three priorities and LCZ, each with a highlighted twin.
     * The keys come from the same createStyle overloads forceEdgeVisibility uses, such as "EDGE",
     * "EDGE_highlighted" and "EDGE_lcz".
     */
    private void setEdgesStyles() {
        Hashtable<String, Object> edgeStyle = new Hashtable<String, Object>();
        edgeStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT.getStroke());
        edgeStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.DEFAULT_EDGE.getColor()));
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(),false), edgeStyle);

        // Each variant copies its parent table, so overriding one entry leaves the parent style
        // unchanged.
        Hashtable<String, Object> edgeStyleHighlighted = new Hashtable<String, Object>(edgeStyle);
        edgeStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(),true), edgeStyleHighlighted);

        Hashtable<String, Object> edgeStyleHigh = new Hashtable<String, Object>(edgeStyle);
        edgeStyleHigh.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.HIGH.getColor()));
        edgeStyleHigh.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(), Priority.HIGH,false), edgeStyleHigh);

        Hashtable<String, Object> edgeStyleHighHighlighted = new Hashtable<String, Object>(edgeStyleHigh);
        edgeStyleHighHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(), Priority.HIGH,true), edgeStyleHighHighlighted);

        Hashtable<String, Object> edgeStyleMedium = new Hashtable<String, Object>(edgeStyle);
        edgeStyleMedium.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.MEDIUM.getColor()));
        edgeStyleMedium.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(), Priority.MEDIUM,false), edgeStyleMedium);

        Hashtable<String, Object> edgeStyleMediumHighlighted = new Hashtable<String, Object>(edgeStyleMedium);
        edgeStyleMediumHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(), Priority.MEDIUM,true), edgeStyleMediumHighlighted);

        Hashtable<String, Object> edgeStyleLow = new Hashtable<String, Object>(edgeStyle);
        edgeStyleLow.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.LOW.getColor()));
        edgeStyleLow.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(), Priority.LOW,false), edgeStyleLow);

        Hashtable<String, Object> edgeStyleLowHighlighted = new Hashtable<String, Object>(edgeStyleLow);
        edgeStyleLowHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(),Priority.LOW,true), edgeStyleLowHighlighted);

        //---------- limited connection zones styles -----\\
        Hashtable<String, Object> edgeStyleLcz = new Hashtable<String, Object>(edgeStyle);
        // The LCZ edge style reuses the HIGH stroke width; its key is "EDGE_lcz", the name
        // forceEdgeVisibility picks for in-zone edges.
        edgeStyleLcz.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(new Color(189, 117, 34)));
        edgeStyleLcz.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(), false,false), edgeStyleLcz);

        Hashtable<String, Object> edgeStyleLczHighlighted = new Hashtable<String, Object>(edgeStyleLcz);
        edgeStyleLczHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
        graph.getStylesheet().putCellStyle(createStyle(GraphObjects.EDGE.name(),false,true), edgeStyleLczHighlighted);
    }

    protected abstract void initGraphSpecificValidators();

    /**
     * validate runs the validators in list order, with the graph-specific ones appended after
     * these seven.
     */
    private void initValidators() {
        validators.add(new NotEmptyValidator());
        validators.add(new StartExistsValidator());
        validators.add(new StartWithoutIncomingEdges());
        validators.add(new IncomingEdgeValidator());
        validators.add(new EndExistValidator());
        validators.add(new EndAchievable());
        validators.add(new NodeAchievableFromStart());
        initGraphSpecificValidators();
    }

    /**
     * Subclass listeners are added before the common ones. Adding or removing cells notifies every
     * change listener, the same way as notifyListeners.
     */
    private void addListeners() {
        addGraphSpecificListeners();
        addCellsAddedListener((o, eo) -> {
            for (GraphChangeListner l : changeListeners) {
                l.onChange();
            }
        });
        addCellsRemovedListener((o, eo) -> {
            for (GraphChangeListner l : changeListeners) {
                l.onChange();
            }
        });
        // A mouse press records the cell under the pointer, selects it in the graph and tells
        // every cell listener.
        myComponent.getGraphControl().addMouseListener(new MouseAdapter() {

            public void mousePressed(MouseEvent e) {
                mxICell cell = (mxICell) myComponent.getCellAt(e.getX(), e.getY());
                // Null is stored too, so a press on empty space makes the Delete key do nothing.
                selected = cell;
                if (cell == null) {
                    return;
                }
                else {
                    ((mxGraph)graph).setSelectionCell(cell);
                    for (CellListener c : cellListeners) {
                        c.cellSelected(cell);
                    }
                }
            }
        });
    }

    protected abstract void addGraphSpecificListeners();

    public void addCellSelectionListener(CellListener l) {
        cellListeners.add(l);
    }


    /**
     * Adds the given listener to the graph for the event of added cells.
     *
     * @param listener The listener to process the events.
     */
    public void addCellsAddedListener(mxEventSource.mxIEventListener listener) {
        // Uses the mxGraph event name "cellsAdded"; the listener gets the graph as source and the
        // event object.
        graph.addListener("cellsAdded", listener);
    }

    /**
     * Adds the given listener to the graph for the event of removed cells.
     *
     * @param listener The listener to process the events.
     */
    public void addCellsRemovedListener(mxEventSource.mxIEventListener listener) {
        graph.addListener("cellsRemoved", listener);
    }


    // ------------------------------------ change listeners managment ---------------------------------\\

    public void addChangeListener(GraphChangeListner l) {
        changeListeners.add(l);
    }

    public void addLabelChangeListener(LabelChangeListener l) {
        labelChangeListeners.add(l);
    }

    public abstract void setNodeStyles();

    /**
     * Methods for getting graph and graph container.
     */
    public Graph getGraph() {
        return graph;
    }

    public GraphComponent getComponent() {
        return myComponent;
    }


    /*----------------- Graph mouse listener methods -------------------*/

    @Override
    public void onNothingSelected() {
    }

    @Override
    public void onLeftButtonVertexSelected(mxCell cell) {
    }

    @Override
    public void onLeftButtonEdgeSelected(mxCell cell) {
    }

    @Override
    public void onRightButtonVertexSelected(mxCell cell) {
        // Right-clicks on vertices are routed to the edge handler, which is empty here, so a
        // subclass overriding it handles both.
        onRightButtonEdgeSelected(cell);
    }


    @Override
    public void keyPressed(KeyEvent e) {
        // Only the Delete key acts, and only after a mouse press has recorded a cell.
        if (selected != null) {
            if (e.getKeyCode() == KeyEvent.VK_DELETE) {
                showDeleteDialog(selected);
            }
        }
    }

    @Override
    public void keyTyped(KeyEvent e) {
    }

    @Override
    public void keyReleased(KeyEvent e) {
    }

    @Override
    public void onRightButtonEdgeSelected(mxCell cell) {
    }

    /**
     * Deletes the given cell from graph, asking for confirmation first if configured.
     * @param cell xmlCell user wants to delete
     */
    public void showDeleteDialog(mxICell cell){
        // The configuration switch decides whether a confirmation dialog appears before removal.
        if (ConfigurationFactory.getConfirmGraphItemDelete()) {
            int result = JOptionPane.showConfirmDialog(null, LocaleFactory
                                    .getCaption("really_delete_the_graph_item"), LocaleFactory.getCaption("confirm_delete"), JOptionPane.OK_CANCEL_OPTION);
            // Cancel or closing the dialog leaves the graph unchanged.
            if (result == JOptionPane.OK_OPTION) {
                Object o[]= new Object[1];
                o[0] = cell;
                // mxGraph.removeCells with only an array also removes the edges connected to the
                // removed cells.
                graph.removeCells(o);
            }
        } else {
            Object o[]= new Object[1];
            o[0] = cell;
            graph.removeCells(o);
        }
    }

    /**
     * Returns a new list of vertices that are direct children of the default parent; cells nested
     * in groups are not included.
     */
    public ArrayList<mxICell> getNodes(){
        Object[] n = graph.getChildCells(graph.getDefaultParent());
        ArrayList<mxICell> line = new ArrayList<>();

        for(Object o : n){
            mxICell cell = (mxICell)o;
            if(cell.isVertex()){
                line.add(cell);
            }
        }
        return line;
    }

    public ArrayList<mxICell> getEdges(){
        Object[] n = graph.getChildCells(graph.getDefaultParent());
        ArrayList<mxICell> line = new ArrayList<>();

        for(Object o : n){
            mxICell edge = (mxICell)o;
            if(edge.isEdge()){
                line.add(edge);
            }
        }
        return line;
    }

    public abstract boolean isStartNode(mxICell node);

    /**
     * Checks through the abstract isStartNode, not the start field, so the result does not depend
     * on start being set.
     */
    public boolean containsStart(){
        Object[] all = graph.getChildVertices(graph.getDefaultParent());
        for(Object o : all){
            mxICell cell = (mxICell)o;
            if(isStartNode(cell)){
                return true;
            }
        }
        return false;
    }

    /**
     * Every validator runs, even after earlier failures. The result is true only when none failed,
     * and errors holds the findings from this run alone.
     */
    public boolean validate(){
        errors.clear();
        for(GraphValidator validator : validators){
            // A new core is built for each validator, so getNodes and getEdges are recomputed once
            // per validator.
            if (!validator.validate(new GraphModelCore(graph, getNodes(), getEdges(), start))) {
                errors.add(validator.getDescription() + "\n");
                errors.add(validator.getLastReport());
            }
        }
        return errors.isEmpty();
    }

    /**
     * Each entry gets a newline. For one failure with description "D" and report "R", the result
     * is "D\n\nR\n".
     */
    public String getErrorMessage(){
        StringBuilder sb = new StringBuilder();
        for(String error: errors){
            sb.append(error).append("\n");
        }
        return sb.toString();
    }

    /**
     * Builds a stylesheet key from the prefix and the priority's string form. For example,
     * ("EDGE", HIGH, true) yields "EDGE_" followed by that form and "_highlighted".
     */
    public static String createStyle(String style, Priority cellPriority, boolean highlight){
        if(highlight){
            return style + "_" + cellPriority + "_highlighted";
        }
        return style + "_" + cellPriority;
    }

    /**
     * ("EDGE", false, true) gives "EDGE_lcz_highlighted", and ("EDGE", true, false) gives
     * "EDGE_lcz_border".
     */
    public static String createStyle(String style, boolean isLczBorder, boolean highlight) {
        if(highlight){
            return style + "_lcz" + (isLczBorder ? "_border" : "") + "_highlighted";
        }
        return style + "_lcz" + (isLczBorder ? "_border" : "");
    }

    /**
     * Without highlight the prefix itself is the key, which is how the base edge style is named
     * "EDGE".
     */
    public static String createStyle(String style, boolean highlight){
        if(highlight){
            return style + "_highlighted";
        }
        return style;
    }

    /**
     * Rows pair a label with a value for display. "Sum" counts vertices directly, while the other
     * rows come from the priority counts. The border count is the one computed by the last LCZ
     * toggle, or zero before any.
     */
    public Object[][] getNodesStatistics() {
        Map<String, Long> nodesWithPriority = getNumberOfCellsWithPriority(true);
        long numberOfNodes = graph.getChildVertices(graph.getDefaultParent()).length;

        return new Object[][] {
                {"Sum: ", numberOfNodes},
                {"High: ", nodesWithPriority.get("high")},
                {"Medium: ", nodesWithPriority.get("medium")},
                {"Low: ", nodesWithPriority.get("low")},
                {"Other: ", nodesWithPriority.get("(not defined)")},
                {"Border nodes: ", borderNodesCount}
        };
    }

    public Object[][] getEdgesStatistics() {
        Map<String, Long> edgesWithPriority = getNumberOfCellsWithPriority(false);
        long numberOfEdges = Arrays.stream(graph.getChildCells(graph.getDefaultParent())).filter(o -> ((mxICell) o).isEdge()).count();

        return new Object[][] {
                {"Sum: ", numberOfEdges},
                {"High: ", edgesWithPriority.get("high")},
                {"Medium: ", edgesWithPriority.get("medium")},
                {"Low: ", edgesWithPriority.get("low")},
                {"Other: ", edgesWithPriority.get("(not defined)")}
        };
    }

    /**
     * Counts direct children of the default parent by priority, case-insensitively against the
     * enum names, in four passes. For example, vertex priorities "High", "low", null and "urgent"
     * give high 1, medium 0, low 1 and (not defined) 2.
     */
    public Map<String, Long> getNumberOfCellsWithPriority(boolean vertex) {
        Map<String, Long> nodesWithPriority = new HashMap<>();
        Object[] cells = graph.getChildCells(graph.getDefaultParent());

        // Edges are counted by default; true switches the filter to vertices.
        Predicate<Object> predicate = (cell) -> ((mxICell) cell).isEdge();

        if (vertex) {
            predicate = (cell) -> ((mxICell) cell).isVertex();
        }

        nodesWithPriority.put("high", Arrays.stream(cells)
                .filter(predicate)
                .filter(c -> Priority.HIGH.name().equalsIgnoreCase(((AbstractGraphCell) ((mxICell) c).getValue())
                        .getPriority())).count());
        nodesWithPriority.put("medium", Arrays.stream(cells)
                .filter(predicate)
                .filter(c -> Priority.MEDIUM.name().equalsIgnoreCase(((AbstractGraphCell) ((mxICell) c).getValue())
                        .getPriority())).count());
        nodesWithPriority.put("low", Arrays.stream(cells)
                .filter(predicate)
                .filter(c -> Priority.LOW.name().equalsIgnoreCase(((AbstractGraphCell) ((mxICell) c).getValue())
                        .getPriority())).count());
        // Every cell matching none of the three priorities, or with no priority set, lands here, so
        // the four counts add up to the number of filtered cells.
        nodesWithPriority.put("(not defined)", Arrays.stream(cells)
                .filter(predicate)
                .filter(
                        c -> !Priority.HIGH.name().equalsIgnoreCase(((AbstractGraphCell) ((mxICell) c).getValue()).getPriority())
                                && !Priority.MEDIUM.name().equalsIgnoreCase(((AbstractGraphCell) ((mxICell) c).getValue()).getPriority())
                                && !Priority.LOW.name().equalsIgnoreCase(((AbstractGraphCell) ((mxICell) c).getValue()).getPriority())
                ).count());

        return nodesWithPriority;
    }

    /**
     * Returns the first GraphObjects name found inside the style, checked in enum order NODE,
     * EDGE, START, END. For example, "EDGE_lcz" gives "EDGE", and a style with none of them gives
     * an empty string.
     */
    private String getEdgeStyle(mxICell edge){
        String edgeStyle = edge.getStyle();
        for(GraphObjects style: GraphObjects.values()) {
            if(edgeStyle.contains(style.name())){
                return style.name();
            }
        }
        return "";
    }

    /**
     * getRGB packs alpha into the top byte, and dropping the first two hex digits removes it. For
     * example, Color(0, 0, 180) gives "ff0000b4" and then "#0000b4".
     */
    public static String colorToHexString(Color color){
        String rgb = Integer.toHexString(color.getRGB());
        return "#" + rgb.substring(2, rgb.length());
    }

    public Set<LCZErrorPair> getErrorPairs() {
        return errorPairs;
    }

    /**
     * Creates the set on first use; a pair equal to one already stored, by LCZErrorPair's equals
     * and hashCode, is not added again.
     */
    public void addErrorPair(LCZErrorPair pair) {
        if (errorPairs == null) {
            errorPairs = new HashSet<>();
        }
        errorPairs.add(pair);
    }
}
