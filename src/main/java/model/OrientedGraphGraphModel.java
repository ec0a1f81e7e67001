/*
 * Styles and visualisation state for a directed-graph model drawn with JGraphX. setNodeStyles
 * registers named stylesheet entries for plain, start, end, LCZ and priority variants, and
 * forceNodeVisibility later picks one of those names per node from whichever inherited mode flag
 * is on, so both methods must build keys through the same createStyle overloads. showEndNodes
 * toggles a grey marking of sink nodes and clears the priority and LCZ flags, while
 * forceNodesVisibility clears the end-node flag. A cellsAdded listener names new edges, records
 * the start node, re-lays out parallel edges and notifies change listeners.
 */
package model;

import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.layout.mxParallelEdgeLayout;
import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxConstants;
import com.mxgraph.view.mxGraph;

import configuration.Priorities;

import java.awt.Color;
import java.util.Hashtable;

import main.listeners.GraphChangeListner;
import main.others.NameGenerator;

import model.structures.impl.GraphEdge;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.Priority;

import validators.impl.NodeEdgeNameDuplicityValidator;

public class OrientedGraphGraphModel extends GraphModel {
  /**
   * Transient, so it is not serialized with the model; restoreSpecificFields copies it across and
   * forceNodesVisibility resets it.
   */
  private transient boolean endNodesVisualizationTurnedOn = false;

  /**
   * Constant names double as style-name prefixes and as substrings searched in a cell's style
   * string.
   */
  public enum OrientedGraphStyle {
    STYLE_START,
    STYLE_START_BORDER,
    STYLE_NODE,
    STYLE_NODE_END,
    STYLE_NODE_LCZ;
  }

  /**
   * Geometric properties of the visual items.
   */
  public enum OrientedGraphGeometry
  {
      /**
       * Arguments are x, y, width, height: the start node is a 70 by 25 box, a plain node a 40 by
       * 40 square.
       */
      GEOMETRY_START(             0,        0,       70,        25),
      GEOMETRY_NODE(              0,        0,       40,        40);

      /**
       * getGeometry returns this same instance on every call, so a caller that changes it changes
       * it for later callers too.
       */
      private final mxGeometry geometry;

      OrientedGraphGeometry(double x, double y, double width, double height) {
          this.geometry = new mxGeometry(x, y, width, height);
      }

      public mxGeometry getGeometry() {
          return geometry;
      }
  }

  @Override
  protected void restoreSpecificFields(GraphModel model) {
    // The cast throws ClassCastException if a model of another subclass is passed.
    OrientedGraphGraphModel orientedGraphGraphModel = (OrientedGraphGraphModel) model;
    endNodesVisualizationTurnedOn = orientedGraphGraphModel.endNodesVisualizationTurnedOn;
  }

  private String getNodeStyle(mxICell node){
    // Returns the first constant name, in declaration order, contained in the style, or "" if
    // none; because STYLE_NODE precedes STYLE_NODE_LCZ and STYLE_NODE_END, a style holding either
    // of those resolves to STYLE_NODE.
    String nodeStyle = node.getStyle();
    for(OrientedGraphStyle style : OrientedGraphStyle.values()){
      if(nodeStyle.contains(style.name()))
        return style.name();
    }
    return "";
  }

  @Override
  public void forceNodesVisibility(boolean highlight) {
    // Clearing the flag first means a later showEndNodes call switches end-node marking on again
    // rather than off.
    endNodesVisualizationTurnedOn = false;
    this.getNodes().forEach((node) ->
            this.forceNodeVisibility(node, highlight));
  }


  @Override
  public void forceNodeVisibility(mxICell node, boolean highlight) {
    // The priority mode wins over the LCZ mode when both flags are set; with neither, nodes fall
    // back to the plain start or node style.
    if (proritiesVisualizationTurnedOn) {
      // Nodes whose priority is null, the text "null", empty, or converts to the not-defined
      // weight keep their base style without a priority part.
      AbstractGraphCell value = (AbstractGraphCell) node.getValue();
      if (this.isStartNode(node)) {
        node.setStyle(createStyle(OrientedGraphStyle.STYLE_START.name(),
                highlight));
      } else if (value.getPriority() == null || value.getPriority().equalsIgnoreCase("null")
              || value.getPriority().equalsIgnoreCase("") || Priorities.notDefinedPriorityWeight == Priorities.convert(value.getPriority()))
          node.setStyle(createStyle(getNodeStyle(node),
                  highlight));
      else {
          // The text is upper-cased before lookup, so "medium" becomes Priority.MEDIUM; a name
          // that is not a constant makes valueOf throw IllegalArgumentException.
          Priority nodePriority = Priority.valueOf(value.getPriority().toUpperCase());
          node.setStyle(createStyle(getNodeStyle(node),
                  nodePriority, highlight));
      }
    } else if (lczVisualizationTurnedOn) {
      // The middle createStyle flag selects border or inner LCZ styling, matching the keys
      // registered in setNodeStyles: start nodes get the border start style, inner nodes the
      // unfilled variant, the rest the filled border variant.
      if(super.isLczNode(node)) {
        if (this.isStartNode(node)) {
          node.setStyle(createStyle(OrientedGraphStyle.STYLE_START_BORDER.name(), true, highlight));
        } else if(super.isLczInnerNode(node)) {
          node.setStyle(createStyle(OrientedGraphStyle.STYLE_NODE_LCZ.name(), false, highlight));
        } else {
          /** LCZ-nodes = nodes on intersection of shortest and optimal paths */
          node.setStyle(createStyle(OrientedGraphStyle.STYLE_NODE_LCZ.name(), true, highlight));
        }
      } else if (this.isStartNode(node)) {
        node.setStyle(createStyle(OrientedGraphStyle.STYLE_START.name(), highlight));
      } else {
        node.setStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), highlight));
      }
    } else {
      if (this.isStartNode(node))
        node.setStyle(createStyle(OrientedGraphStyle.STYLE_START.name(), highlight));
      else
        node.setStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), highlight));
    }
  }

  /**
   * Toggle: switching on clears the other two modes and every edge style, then marks sinks;
   * switching off clears edge styles and resets each non-start node to the bare STYLE_NODE name,
   * dropping any priority or LCZ styling. Start nodes are left as they are either way.
   */
  public void showEndNodes() {
    if (!endNodesVisualizationTurnedOn) {
      endNodesVisualizationTurnedOn = true;
      proritiesVisualizationTurnedOn = false;
      lczVisualizationTurnedOn = false;
      getEdges().forEach((e) -> e.setStyle(""));

      Graph graph = getGraph();
      // go through nodes without any outgoing edges
      getNodes().stream().filter((node) -> (!this.isStartNode(node) && graph.getOutgoingEdges(node).length == 0))
          .forEach((node) -> {
            node.setStyle(createStyle(OrientedGraphStyle.STYLE_NODE_END.name(),
                    false));
          });
    } else {
      endNodesVisualizationTurnedOn = false;
      getEdges().forEach((e) -> e.setStyle(""));
      getNodes().forEach((node) -> {
        if (!this.isStartNode(node))
          node.setStyle(OrientedGraphStyle.STYLE_NODE.name());
      });
    }
  }

  @Override
  protected void initGraphSpecificValidators() {
    // Adds the duplicate-name check to the inherited validator list.
    validators.add(new NodeEdgeNameDuplicityValidator());
  }

  /**
   * Each variant copies an earlier table and overrides only a few keys, so a key set on nodeStyle
   * carries into every node variant, and startStyle plays the same role for the start variants.
   */
  @Override
  public void setNodeStyles() {
    // global style
    Hashtable<String, Object> nodeStyle = new Hashtable<>();
    nodeStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.WHITE));
    nodeStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT.getStroke());
    nodeStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.DEFAULT_NODE.getColor()));
    nodeStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_ELLIPSE);
    nodeStyle.put(mxConstants.STYLE_PERIMETER,  mxConstants.PERIMETER_ELLIPSE);
    // Each key is built with the same createStyle overload that forceNodeVisibility or
    // showEndNodes uses to request it; a mismatch leaves the cell without these settings.
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), false), nodeStyle);

    // global style - highlighted
    Hashtable<String, Object> nodeStyleHighlighted = new Hashtable<>(nodeStyle);
    nodeStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), true), nodeStyleHighlighted);


    // global style - LCZ inner node - shortest path
    Hashtable<String, Object> nodeLczInnerStyle = new Hashtable<>(nodeStyle);
    nodeLczInnerStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
    nodeLczInnerStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
    // Inner LCZ nodes keep the white fill and only get a heavier LCZ-coloured stroke.
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE_LCZ.name(),false, false), nodeLczInnerStyle);

    // global style - LCZ inner node - shortest path - highlighted
    Hashtable<String, Object> nodeLczInnerStyleHighlighted = new Hashtable<>(nodeLczInnerStyle);
    nodeLczInnerStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE_LCZ.name(),  false, true), nodeLczInnerStyleHighlighted);


    // global style - LCZ border node - shortest and optimal path
    Hashtable<String, Object> nodeBorderStyle = new Hashtable<>(nodeStyle);
    // Border LCZ nodes differ from inner ones by also taking the LCZ fill colour.
    nodeBorderStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(LczColor.NODE_FILL.getColor()));
    nodeBorderStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
    nodeBorderStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE_LCZ.name(), true, false), nodeBorderStyle);

    // global style - LCZ border node - shortest and optimal path - highlighted
    Hashtable<String, Object> nodeBorderStyleHighlighted = new Hashtable<>(nodeBorderStyle);
    nodeBorderStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE_LCZ.name(), true, true), nodeBorderStyleHighlighted);


    // high priority
    Hashtable<String, Object> nodeHighStyle = new Hashtable<>(nodeStyle);
    nodeHighStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.HIGH.getColor()));
    nodeHighStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
    // Priority variants change only stroke colour and width; fill and ellipse shape come from
    // nodeStyle.
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), Priority.HIGH, false), nodeHighStyle);

    // high priority - highlighted
    Hashtable<String, Object> nodeHighStyleHighlighted = new Hashtable<>(nodeHighStyle);
    nodeHighStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), Priority.HIGH, true), nodeHighStyleHighlighted);

    // medium priority
    Hashtable<String, Object> nodeMediumStyle = new Hashtable<>(nodeStyle);
    nodeMediumStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.MEDIUM.getColor()));
    nodeMediumStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), Priority.MEDIUM, false), nodeMediumStyle);

    // medium priority - highlighted
    Hashtable<String, Object> nodeMediumStyleHighlighted = new Hashtable<>(nodeMediumStyle);
    nodeMediumStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.MEDIUM_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), Priority.MEDIUM, true), nodeMediumStyleHighlighted);

    // low priority
    Hashtable<String, Object> nodeLowStyle = new Hashtable<>(nodeStyle);
    nodeLowStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.LOW.getColor()));
    nodeLowStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), Priority.LOW, false), nodeLowStyle);

    // low priority - highlighted
    Hashtable<String, Object> nodeLowStyleHighlighted = new Hashtable<>(nodeLowStyle);
    nodeLowStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.LOW_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE.name(), Priority.LOW, true), nodeLowStyleHighlighted);


    // start-node style
    Hashtable<String, Object> startStyle = new Hashtable<>();
    // Start nodes are green, non-resizable rectangles built from a fresh table, so none of the
    // ellipse settings apply.
    startStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.GREEN));
    startStyle.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.DEFAULT.getStroke());
    startStyle.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(PriorityColor.DEFAULT_NODE.getColor()));
    startStyle.put(mxConstants.STYLE_SHAPE, mxConstants.SHAPE_RECTANGLE);
    startStyle.put(mxConstants.STYLE_RESIZABLE, 0);
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_START.name(),  false), startStyle);

    // start-node style - highlighted
    Hashtable<String, Object> startStyleHighlighted = new Hashtable<>(startStyle);
    // The highlighted start uses the HIGH_HIGHLIGHTED width, whereas the highlighted plain node
    // uses DEFAULT_HIGHLIGHTED.
    startStyleHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_START.name(),  true), startStyleHighlighted);


    // start-node style - LCZ border
    Hashtable<String, Object> startStyleLcz = new Hashtable<>(startStyle);
    startStyleLcz.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH.getStroke());
    startStyleLcz.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(LczColor.NODE_FILL.getColor()));
    startStyleLcz.put(mxConstants.STYLE_STROKECOLOR, colorToHexString(LczColor.NODE_STROKE.getColor()));
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_START_BORDER.name(), true, false), startStyleLcz);

    // start-node style - LCZ border - highlighted
    Hashtable<String, Object> startStyleLczHighlighted = new Hashtable<>(startStyleLcz);
    startStyleLczHighlighted.put(mxConstants.STYLE_STROKEWIDTH, HighlightStroke.HIGH_HIGHLIGHTED.getStroke());
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_START_BORDER.name(), true, true), startStyleLczHighlighted);


    // end node
    Hashtable<String, Object> nodeEndStyle = new Hashtable<>(nodeStyle);
    // Only an unhighlighted end style is registered, which is the only variant showEndNodes
    // requests.
    nodeEndStyle.put(mxConstants.STYLE_FILLCOLOR, colorToHexString(Color.lightGray));
    graph.getStylesheet().putCellStyle(createStyle(OrientedGraphStyle.STYLE_NODE_END.name(), false), nodeEndStyle);
  }

  @Override
  public boolean isStartNode(mxICell node) {
    // A null style counts as not a start node instead of failing below.
    String style = node.getStyle();
    if(style == null)
      return false;
    // Case-insensitive substring test, so a STYLE_START_BORDER style also counts as a start node.
    return node.getStyle()
            .toUpperCase()
            .contains(OrientedGraphStyle.STYLE_START.name().toUpperCase());
  }

  @Override
  protected void addGraphSpecificListeners() {
    // A copy or paste adds nodes and edges in one event, so every cell in the batch is handled.
    graph.addListener("cellsAdded", (o, eo) -> {

      // obalka, nasetovani prvku z GUI
      Object[] cells = ((Object[]) eo.getProperty("cells"));
      // Every cell of an added batch is handled, as pasting or copying adds nodes and edges in one
      // event.
      for (Object added : cells) {
        mxCell cell = (mxCell) added; // pridane bunky

        // Only edges are processed; added nodes pass through untouched.
        if (cell.isEdge()) {
          // An edge added with an empty-string value gets a GraphEdge with the next generated
          // name, while one that already carries a value keeps it.
          mxICell src = cell.getSource(); // pocatecni vrchol

          // if the edge has no value yet -> create value of this cell
          if(cell.getValue().equals(""))
            cell.setValue(new GraphEdge(NameGenerator.getNextEdgeName(getGraph()), this));

          // An edge leaving a start node makes that node the model's start; with several such
          // edges the last one handled wins.
          if (isStartNode(src))
            this.start = src;

          // Setup the layout
          mxGraphLayout layout = new mxParallelEdgeLayout((mxGraph) getGraph());

          // Executing a layout modifies the diagram so it must
          // be called inside a model transaction
          getGraph().getGraphModel().beginUpdate();

          // Executes the layout for each top-level cell
          layout.execute(getGraph().getDefaultParent());

          // Required to update the display in some cases
          getGraph().getGraphModel().endUpdate();

          // Listeners, layout included, run once per added edge, so pasting three edges fires
          // three notifications.
          changeListeners.forEach(GraphChangeListner::onChange);
        }
      }
    });
  }
}
