/*
 * Converts projects, graphs and test cases between their in-memory tree nodes and XML text, using
 * DOM to build and parse and a JAXP Transformer to serialize. On the write side, each private
 * generate method builds its element in a fresh Document of its own. The public getXML methods
 * clone and adopt that element into a new Document before turning it into a string. On the read
 * side, getXMLDocumentFromString parses the text and reCreateGraphFromNodesAndEdges inserts nodes
 * and then edges into a graph model, recording in idToIdMap how each id in the file maps to the
 * new cell id. Later steps resolve mappings and test cases through that map and
 * findCellInGraphById, while scenario and step cross-references go through IdManager numbers on
 * write and KeyStore lookups on read.
 */
package main.utils;

import com.mxgraph.model.mxICell;

import lanmevia.exceptions.CantImportCrudException;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.gui.projekttreenodes.EntitiesTreeNode;
import lanmevia.gui.projekttreenodes.FunctionsTreeNode;
import lanmevia.utils.CrudUtils;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.exceptions.ParsingException;
import main.exceptions.ShowableException;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ActivityDiagramTableTreeNode;
import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.StateDiagramTableTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.structures.impl.UserScenarioMappingTreeNode;
import main.structures.impl.UserScenarioTreeNode;

import model.ActivityDiagramGraphModel;
import model.GraphModel;
import model.GraphType;
import model.OrientedGraphGraphModel;
import model.StateDiagramGraphModel;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.LCZErrorPair;
import structure.StateDiagramTestSituations;
import structure.gui_testing.Binding;
import structure.gui_testing.UserScenario;
import structure.gui_testing.UserScenarioMapping;
import structure.gui_testing.UserScenarioStep;
import structure.gui_testing.controllers.UserScenarioController;

/**
 * The class's own methods are all static and keep no state; the only shared state is the counter
 * inside IdManager.
 */
public class XMLUtility {

	/**
	 * Element and attribute names of the XML format. Several attribute constants share the same
	 * text, such as "id" and "name", and that is harmless because attributes belong to one
	 * element. Element names, by contrast, are found with getElementsByTagName across whole
	 * subtrees, so a new element name must not repeat one already read under the same parent.
	 */
	private static final String NODE_GRAPH = "graph";
	private static final String NODE_GRAPH_NODE = "node";
	private static final String NODE_GRAPH_EDGE = "edge";
	/**
	 * The lcz_err_pair element stores its in and out nodes by node name rather than by id, and the
	 * readers rebuild the pair through a name-to-cell map.
	 */
	private static final String NODE_GRAPH_LCZ_ERR_SET = "lcz_err_pair";
	private static final String ATTR_GRAPH_LCZ_ERR_ID = "id";
	private static final String ATTR_GRAPH_LCZ_ERR_IN = "in";
	private static final String ATTR_GRAPH_LCZ_ERR_OUT = "out";
	private static final String ATTR_GRAPH_ID = "id";
	private static final String ATTR_GRAPH_NAME = "name";
	private static final String ATTR_GRAPH_DESCRIPTION = "description";
	private static final String ATTR_GRAPH_LINKAGE = "linkage";
	private static final String ATTR_GRAPH_NODE_ID = "id";
	private static final String ATTR_GRAPH_NODE_NAME = "name";
	private static final String ATTR_GRAPH_NODE_PRIORITY = "priority";
	private static final String ATTR_GRAPH_NODE_DESCRIPTION = "description";
	private static final String ATTR_GRAPH_NODE_STYLE = "style";
	private static final String ATTR_GRAPH_NODE_WIDTH = "width";
	private static final String ATTR_GRAPH_NODE_HEIGHT = "height";
	private static final String ATTR_GRAPH_NODE_X_POSITION = "xpos";
	private static final String ATTR_GRAPH_NODE_Y_POSITION = "ypos";
	private static final String ATTR_GRAPH_EDGE_ID = "id";
	private static final String ATTR_GRAPH_EDGE_NAME = "name";
	private static final String ATTR_GRAPH_EDGE_PRIORITY = "priority";
	private static final String ATTR_GRAPH_EDGE_DESCRIPTION = "description";
	private static final String ATTR_GRAPH_EDGE_SOURCE = "source";
	private static final String ATTR_GRAPH_EDGE_TARGET = "target";
	/**
	 * The type attribute holds a GraphType constant name, which the readers compare against
	 * GraphType names.
	 */
	private static final String ATTR_GRAPH_VERSION = "version";
	private static final String ATTR_GRAPH_TYPE = "type";
	/**
	 * This probability attribute is written on both node and edge elements and is applied on read
	 * only when it is present.
	 */
	private static final String ATTR_GRAPH_ELEMENT_PROBABILITY = "limitedConnectionProbability";
	/**
	 * These three attributes are written only for state diagram models, and the reader applies
	 * each one only if it is present.
	 */
	private static final String ATTR_GRAPH_NODE_IS_START = "isStart";
	private static final String ATTR_GRAPH_NODE_IS_END = "isEnd";
	private static final String ATTR_GRAPH_NODE_IS_EXPECTED_RESULT = "expectedResult";
	/**
	 * scenario_id and step_id hold IdManager numbers that exist only in the file, so that mapping
	 * and binding elements can point back at a scenario or step.
	 */
	private static final String NODE_USER_SCENARIOS = "scenarios";
	private static final String NODE_USER_SCENARIO = "scenario";
	private static final String ATTR_USER_SCENARIO_ID = "scenario_id";
	private static final String ATTR_USER_SCENARIO_NAME = "scenario_name";
	private static final String NODE_USER_SCENARIO_STEP = "scenario_step";
	private static final String ATTR_USER_SCENARIO_STEP_ID = "step_id";
	private static final String ATTR_USER_SCENARIO_STEP_ACTOR = "step_actor";
	private static final String ATTR_USER_SCENARIO_STEP_ACTION = "step_action";
	/**
	 * A mapping names its scenario through scenario_ref, and each binding names its step through
	 * binded_step. binded_cell_ref holds a graph cell id in the same form as the id attribute of
	 * node and edge elements.
	 */
	private static final String NODE_USER_SCENARIO_MAPPINGS = "mappings";
	private static final String NODE_USER_SCENARIO_MAPPING = "mapping";
	private static final String ATTR_USER_SCENARIO_MAPPING_NAME = "mapping_name";
	private static final String ATTR_USER_SCENARIO_MAPPING_SCENARIO_REF = "scenario_ref";
	private static final String NODE_STEP_BINDING = "binding";
	private static final String ATTR_STEP_BINDING_STEP = "binded_step";
	private static final String ATTR_STEP_BINDING_DESCRIPON = "description";
	private static final String NODE_BINDED_COMPONENT = "binded_cell";
	private static final String ATTR_BINDED_COMPONENT_REF = "binded_cell_ref";
	/**
	 * The crud element is built and parsed by CrudUtils; this class only appends it under the
	 * project element.
	 */
	private static final String NODE_CRUD = "crud";
	private static final String NODE_PROJECT = "project";
	private static final String NODE_GRAPHS = "graphs";

	private static final String ATTR_PROJECT_ID = "id";
	private static final String ATTR_PROJECT_NAME = "name";
	private static final String ATTR_PROJECT_DESCRIPTION = "description";
	private static final String ATTR_PROJECT_LINKAGE = "linkage";
	private static final String ATTR_PROJECT_VERSION = "version";
	/**
	 * autosave is written without a value, and only its presence is tested on load.
	 */
	private static final String ATTR_PROJECT_AUTOSAVE = "autosave";

	/**
	 * Elements and attributes of a stored test case: combinations table cells, test situation rows
	 * made of value elements, and the state diagram lists further down.
	 */
	private static final String NODE_PC_TEST_CASE = "test_case";
	private static final String NODE_COMBINATIONS_DATA_VALUE = "combinations_data_value";
	private static final String NODE_TEST_SITUATION_ROW = "test_situation_row";
	private static final String NODE_EDGE_VALUE = "value";
	/**
	 * The test_situations and test_situation elements are written only by the standalone test
	 * situation exports.
	 */
	private static final String NODE_TEST_SITUATIONS = "test_situations";
	private static final String NODE_TEST_SITUATION = "test_situation";
	private static final String ATTR_PC_TEST_CASE_GRAPH_ID_REF = "graph_id";
	private static final String ATTR_PC_TEST_CASE_NAME = "name";
	private static final String ATTR_PC_TEST_CASE_NOTE = "note";
	private static final String ATTR_PC_TEST_CASE_CHANGED = "changed";
	private static final String ATTR_PC_TEST_CASE_COMBINATIONS_DATA_ROWS = "combinations_data_rows";
	private static final String ATTR_PC_TEST_CASE_TEST_SITUATIONS_DATA_ROW = "test_situations_data_rows";
	private static final String ATTR_COMBINATIONS_DATA_VALUE_SELCTED_ROW = "selected_row";
	private static final String ATTR_COMBINATIONS_DATA_VALUE_COL = "col";
	private static final String ATTR_VALUE_EDGE_ID_REF = "edge_id";
	private static final String ATTR_VALUE_NAME = "name";
	private static final String ATTR_TEST_SITUATIONS_NAME = "name";
	private static final String ATTR_TEST_SITUATIONS_NOTE = "note";
	private static final String ATTR_TEST_SITUATION_SELECTED_ROW = "selected_row";
	private static final String ATTR_VALUE_NODE_ID_REF = "node_id";
	/**
	 * The step element, with name, description and expectedResult children, is written by the V2
	 * export; the state diagram step constant below uses the same element name.
	 */
	private static final String NODE_TEST_STEP = "step";
	private static final String ATTR_TEST_STEP_TYPE = "type";
	private static final String ATTR_TEST_STEP_TYPE_VALUE_STATE = "state";
	private static final String ATTR_TEST_STEP_TYPE_VALUE_TRANSITION = "transition";
	private static final String NODE_TEST_STEP_NAME = "name";
	private static final String NODE_TEST_STEP_DESCRIPTION = "description";
	private static final String NODE_TEST_STEP_EXPECTED_RESULT = "expectedResult";

	/**
	 * This flag attribute marks a state diagram test case, which then carries scenario and
	 * uncovered lists instead of combinations data.
	 */
	private static final String ATTR_IS_STATE_DIAGRAM_TEST = "isStateDiagramTest";

	/**
	 * Each scenario here lists step elements whose edgeIdRef is the id of an edge cell at the time
	 * of saving.
	 */
	private static final String NODE_STATE_DIAGRAM_TEST_SCENARIOS = "sceanrios";
	private static final String NODE_STATE_DIAGRAM_TEST_SCENARIO = "sceanrio";
	private static final String NODE_STATE_DIAGRAM_TEST_STEP = "step";
	private static final String ATTR_STATE_DIAGRAM_TEST_STEP_EDGE_REF = "edgeIdRef";

	private static final String NODE_STATE_DIAGRAM_TEST_UNCOVERED_EDGES = "uncoveredEdges";
	private static final String NODE_STATE_DIAGRAM_TEST_UNCOVERED_EDGE = "uncoveredEdge";
	private static final String ATTR_STATE_DIAGRAM_TEST_UNCOVERED_EDGE_REF = "edgeIdRef";

	/**
	 * Each uncovered pair stores the ids of its start and end node cells.
	 */
	private static final String NODE_STATE_DIAGRAM_TEST_UNCOVERED_PAIRS = "uncoveredPairs";
	private static final String NODE_STATE_DIAGRAM_TEST_UNCOVERED_PAIR = "uncoveredPair";
	private static final String ATTR_STATE_DIAGRAM_TEST_UNCOVERED_PAIR_START_REF = "startNodeIdRef";
	private static final String ATTR_STATE_DIAGRAM_TEST_UNCOVERED_PAIR_END_REF = "endNodeIdRef";

	/**
	 * Vytvori XML reprezentaci z grafu
	 * 
	 * @param gp
	 * @return
	 * @throws ParserConfigurationException
	 * @throws TransformerException
	 */
	public static String getXMLFromGraph(AbstractGraphTableTreeNode gp) throws ParserConfigurationException,
			TransformerException {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document doc = docBuilder.newDocument();
		// generateGraphNode returns an element that belongs to its own separate Document.
		Node graphNode = generateGraphNode(gp);

		// Copies node from another document to the current one
		graphNode = graphNode.cloneNode(true);
		// DOM rejects appending a node owned by another Document with WRONG_DOCUMENT_ERR, so the
		// clone must be adopted before appendChild.
		doc.adoptNode(graphNode);
		doc.appendChild(graphNode);

		// save generated graph xml model in string
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		// Indentation is turned on, so elements end up on separate lines with whitespace between
		// them.
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		DOMSource source = new DOMSource(doc);
		StringWriter writer = new StringWriter();

		StreamResult result = new StreamResult(writer);
		transformer.transform(source, result);

		return writer.getBuffer().toString();
	}

	/**
	 * Nagenerovani vnitrniho grafu do XML
	 * 
	 * @param graph
	 * @return XML node
	 * @throws ParserConfigurationException
	 */
	private static Node generateGraphNode(AbstractGraphTableTreeNode graph) throws ParserConfigurationException {
		// The current state of both visualizations is recorded first. When one is on, its change
		// method is called once here and once more after every cell has been read, so the style
		// attributes written below are taken between the two calls.
		boolean prioritiesTurnedOn = graph.getModel().isProritiesVisualizationTurnedOn();
		boolean lczTurnedOn = graph.getModel().isLczVisualizationTurnedOn();

		if (prioritiesTurnedOn) {
			graph.getModel().changePrioritiesVisibility();
		}
		if (lczTurnedOn) {
			graph.getModel().changeLimitedConnectionZonesVisibility(graph.getModel().getActualMinLczProbability());
		}

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		// root elements
		Document doc = docBuilder.newDocument();
		// The graph element is created in a fresh Document but never appended to it, so callers
		// work with a detached element and must clone and adopt it.
		Node graphNode = doc.createElement(NODE_GRAPH);

		appendAttribute(graphNode, ATTR_GRAPH_NAME, graph.getName());
		appendAttribute(graphNode, ATTR_GRAPH_ID, graph.getId() + "");
		appendAttribute(graphNode, ATTR_GRAPH_DESCRIPTION, graph.getDescription());
		appendAttribute(graphNode, ATTR_GRAPH_LINKAGE, graph.getLinkage());
		appendAttribute(graphNode, ATTR_GRAPH_VERSION, graph.getVersion());
		appendAttribute(graphNode, ATTR_GRAPH_TYPE, graph.getGraphType().name());

		// Only vertices directly under the default parent are visited. Each cell value is cast to
		// AbstractGraphCell, so every such vertex must carry one or a ClassCastException aborts
		// the save.
		Object[] all = graph.getModel().getGraph().getChildVertices(graph.getModel().getGraph().getDefaultParent());

		for (Object object : all) {
			mxICell cell = ((mxICell) object);
			AbstractGraphCell c = (AbstractGraphCell) cell.getValue();

			// pridat cell do uzlu
			Node graphNodeNode = doc.createElement(NODE_GRAPH_NODE);
			// Node elements and the edge elements below are both appended straight under the graph
			// element; edges are not nested inside their node.
			graphNode.appendChild(graphNodeNode);

			GraphModel model = graph.getModel();
			if (model instanceof StateDiagramGraphModel) {
				appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_IS_START, String.valueOf(c.isStart()));
				appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_IS_END, String.valueOf(c.isEnd()));
				appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_IS_EXPECTED_RESULT, c.getExpectedResult());
			}
			// The id is the mxGraph cell id. Edge source and target values, test case step refs
			// and binding refs all point at this value.
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_ID, cell.getId());
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_NAME, c.getName());
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_PRIORITY, c.getPriority());
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_DESCRIPTION, c.getDescription());
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_STYLE, cell.getStyle());
			// Geometry is written as double text, for example "120.0", and the reader parses it
			// back with Double.parseDouble.
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_WIDTH, cell.getGeometry().getWidth() + "");
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_HEIGHT, cell.getGeometry().getHeight() + "");
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_X_POSITION, cell.getGeometry().getX() + "");
			appendAttribute(graphNodeNode, ATTR_GRAPH_NODE_Y_POSITION, cell.getGeometry().getY() + "");
			appendAttribute(graphNodeNode, ATTR_GRAPH_ELEMENT_PROBABILITY, c.getLimitedConnectionProbabilityString());

			// Edges are emitted from the loop over their source vertex, so an edge element can
			// come before the node element of its target. For this reason the reader inserts every
			// node before it inserts any edge.
			Object[] outgoing = graph.getModel().getGraph().getOutgoingEdges(cell);

			for (Object out : outgoing) {
				mxICell outEdge = (mxICell) out;
				mxICell src = outEdge.getTerminal(true);
				mxICell trg = outEdge.getTerminal(false);

				AbstractGraphCell e = (AbstractGraphCell) outEdge.getValue();

				// pridat edge do uzlu
				Node graphEdgeNode = doc.createElement(NODE_GRAPH_EDGE);
				graphNode.appendChild(graphEdgeNode);

				appendAttribute(graphEdgeNode, ATTR_GRAPH_EDGE_ID, outEdge.getId());
				appendAttribute(graphEdgeNode, ATTR_GRAPH_EDGE_NAME, e.getName());
				appendAttribute(graphEdgeNode, ATTR_GRAPH_EDGE_PRIORITY, e.getPriority());
				appendAttribute(graphEdgeNode, ATTR_GRAPH_EDGE_DESCRIPTION, e.getDescription());
				// source and target are the ids of the terminal cells, which match the id
				// attributes written on node elements.
				appendAttribute(graphEdgeNode, ATTR_GRAPH_EDGE_SOURCE, src.getId());
				appendAttribute(graphEdgeNode, ATTR_GRAPH_EDGE_TARGET, trg.getId());
				appendAttribute(graphEdgeNode, ATTR_GRAPH_ELEMENT_PROBABILITY, e.getLimitedConnectionProbabilityString());
			}

		}
		// getErrorPairs may return null, in which case no lcz_err_pair elements are written.
		Set<LCZErrorPair> errPairs = graph.getModel().getErrorPairs();
		if (errPairs != null) {
			for (LCZErrorPair errorPair : errPairs) {
				AbstractGraphCell lczIn = (AbstractGraphCell) errorPair.getInNode().getValue();
				AbstractGraphCell lczOut = (AbstractGraphCell) errorPair.getOutNode().getValue();

				Node graphNodeNode = doc.createElement(NODE_GRAPH_LCZ_ERR_SET);
				graphNode.appendChild(graphNodeNode);
				appendAttribute(graphNodeNode, ATTR_GRAPH_LCZ_ERR_ID, "" + errorPair.getId());
				appendAttribute(graphNodeNode, ATTR_GRAPH_LCZ_ERR_IN, lczIn.getName());
				appendAttribute(graphNodeNode, ATTR_GRAPH_LCZ_ERR_OUT, lczOut.getName());
			}
		}

		// These calls match the ones at the start and restore each visualization that was on when
		// the method began.
		if (prioritiesTurnedOn) {
			graph.getModel().changePrioritiesVisibility();
		}

		if (lczTurnedOn) {
			graph.getModel().changeLimitedConnectionZonesVisibility(graph.getModel().getActualMinLczProbability());
		}

		return graphNode;
	}

	/**
	 * Vytvori graf z XML reprezentace
	 * 
	 * @param parent
	 * @param xml
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ShowableException
	 * @throws ParseException
	 */
	public static AbstractGraphTableTreeNode createGraphTableTreeNodeFromXML(ProjectTreeNode parent, String xml)
			throws ParserConfigurationException, SAXException, IOException, ShowableException, ParseException {
		// The text is parsed with validation and with external entities disabled, as set up in
		// getXMLDocumentFromString.
		Document doc = getXMLDocumentFromString(xml);
		Element root = doc.getDocumentElement();

		// The lookups cover the whole document, so every node, edge and lcz_err_pair element
		// anywhere in it is collected, not only those under the root.
		NodeList nodes = doc.getElementsByTagName(NODE_GRAPH_NODE);
		NodeList edges = doc.getElementsByTagName(NODE_GRAPH_EDGE);
		NodeList lczErrPairs = doc.getElementsByTagName(NODE_GRAPH_LCZ_ERR_SET);

		// vytvoreni grafu
		AbstractGraphTableTreeNode graphNode;
		// A type equal to ACTIVITY_DIAGRAM produces an activity diagram. Any other value, or a
		// missing attribute, produces an oriented graph.
		if (root.hasAttribute(ATTR_GRAPH_TYPE) && root.getAttribute(ATTR_GRAPH_TYPE).equals(GraphType.ACTIVITY_DIAGRAM.name())) {
			graphNode = new ActivityDiagramTableTreeNode(parent, new ActivityDiagramGraphModel(), root.getAttribute(ATTR_GRAPH_NAME));
		} else {
			graphNode = new OrientedGraphTableTreeNode(parent, new OrientedGraphGraphModel(), root.getAttribute(ATTR_GRAPH_NAME));
		}
		graphNode.setDescription(root.getAttribute(ATTR_GRAPH_DESCRIPTION));
		graphNode.setVersion(root.getAttribute(ATTR_GRAPH_VERSION));
		graphNode.setLinkage(root.getAttribute(ATTR_GRAPH_LINKAGE));

		// The graph is registered with its project only at the end, so a parse failure leaves the
		// project unchanged.
		AbstractGraphTableTreeNode rebuiltGraphNode = reCreateGraphFromNodesAndEdges(graphNode, nodes, edges, new LinkedHashMap<String, String>());

		// Maps node names to cells. If two nodes share a name, the one put later wins, and an
		// error pair naming an unknown node gets a null cell.
		Map<String, mxICell> helperMap = new HashMap<String, mxICell>(rebuiltGraphNode.getModel().getNodes().size());

		for (mxICell cell : rebuiltGraphNode.getModel().getNodes()) {
			helperMap.put(((AbstractGraphCell) cell.getValue()).getName(), cell);
		}

		for ( int i = 0; i < lczErrPairs.getLength(); i++) {
			Element lczErrPairEl = (Element) lczErrPairs.item(i);
			// The pair id must parse as an int, or a NumberFormatException propagates to the
			// caller.
			int lczEPid = Integer.parseInt(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_ID));
			mxICell lczEPin = helperMap.get(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_IN));
			mxICell lczEPout = helperMap.get(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_OUT));

			rebuiltGraphNode.getModel().addErrorPair(new LCZErrorPair(lczEPin, lczEPout, lczEPid));
		}
		// reCreateGraphFromNodesAndEdges returns the same object it received, so graphNode and
		// rebuiltGraphNode are one instance.
		parent.addGraphTable(graphNode);
		return rebuiltGraphNode;

	}

	/**
	 * Konstruktor grafu - nacteni z XML reprezentace
	 * 
	 * @param graphNode
	 * @param nodes
	 * @param edges
	 * @param idToIdMap
	 * @return
	 * @throws ParsingException
	 */
	public static AbstractGraphTableTreeNode reCreateGraphFromNodesAndEdges(AbstractGraphTableTreeNode graphNode, NodeList nodes,
			NodeList edges, HashMap<String, String> idToIdMap) throws ParsingException, ParseException {
		// Fills graphNode's graph in place and returns graphNode itself. For every node and edge
		// it also puts the id from the file and the new cell id into idToIdMap. For example, a
		// node written with id "7" and inserted as cell "2" adds "7"→"2", which callers then use
		// to resolve references to the old ids.
		Graph graph = graphNode.getModel().getGraph();
		// Keyed by the raw id attribute text; used only to find the terminals of each edge.
		HashMap<String, mxICell> idToCellMap = new LinkedHashMap<String, mxICell>();

		// Insertions are grouped into one model update. Each early exit calls endUpdate before
		// throwing, so beginUpdate and endUpdate calls stay paired.
		graph.getGraphModel().beginUpdate();
		
		for ( int i = 0; i < nodes.getLength(); i++) {
			Element node = (Element) nodes.item(i);
			String style = node.getAttribute(ATTR_GRAPH_NODE_STYLE);
			int id = -1;

			try {
				// The id must be an integer; a non-numeric id aborts the whole load with a
				// ParsingException.
				id = Integer.parseInt(node.getAttribute(ATTR_GRAPH_NODE_ID));
			} catch (NumberFormatException e) {
				graph.getGraphModel().endUpdate();
				throw new ParsingException(LocaleFactory.getCaption("exception_XML_parsing_error"),
						LocaleFactory.getCaption("exception_XML_parsing_ID_not_numeric"));
			}

			// vytvoreni uzlu
			GraphNode n = new GraphNode(node.getAttribute(ATTR_GRAPH_NODE_NAME), graphNode.getModel());
			// Optional attributes are applied only when present, so files without them leave the
			// GraphNode defaults in place.
			if (node.hasAttribute(ATTR_GRAPH_ELEMENT_PROBABILITY)) {
				n.setLimitedConnectionProbabilityString(node.getAttribute(ATTR_GRAPH_ELEMENT_PROBABILITY));
			}
			if (node.hasAttribute(ATTR_GRAPH_NODE_IS_START)) {
				n.setStart(Boolean.valueOf(node.getAttribute(ATTR_GRAPH_NODE_IS_START)));
			}
			if (node.hasAttribute(ATTR_GRAPH_NODE_IS_END)) {
				n.setEnd(Boolean.valueOf(node.getAttribute(ATTR_GRAPH_NODE_IS_END)));
			}
			if (node.hasAttribute(ATTR_GRAPH_NODE_IS_EXPECTED_RESULT)) {
				n.setExpectedResult(node.getAttribute(ATTR_GRAPH_NODE_IS_EXPECTED_RESULT));
			}
			// Priority and description are read unconditionally; DOM getAttribute returns an empty
			// string for a missing attribute.
			n.setPriority(node.getAttribute(ATTR_GRAPH_NODE_PRIORITY));
			n.setDescription(node.getAttribute(ATTR_GRAPH_NODE_DESCRIPTION));

			try {

				Object defaultParent = graph.getDefaultParent();
				graph.refresh();
				
				// A geometry value that does not parse throws a NumberFormatException, which the
				// catch below prints. That node is then skipped with no map entries, and edges
				// that name it get null for that terminal.
				double x_pos = Double.parseDouble(node.getAttribute(ATTR_GRAPH_NODE_X_POSITION));
				double y_pos = Double.parseDouble(node.getAttribute(ATTR_GRAPH_NODE_Y_POSITION));
				double width = Double.parseDouble(node.getAttribute(ATTR_GRAPH_NODE_WIDTH));
				double height = Double.parseDouble(node.getAttribute(ATTR_GRAPH_NODE_HEIGHT));

				mxICell newCell = (mxICell) graph.insertVertex(defaultParent, null, n, x_pos, y_pos, width, height, style);
				// Any style containing "start" in any letter case marks the cell as the model's
				// start; if several match, the last one inserted wins.
				if (style.toLowerCase().contains("start"))
					graphNode.getModel().start = newCell;
				
				idToCellMap.put(node.getAttribute(ATTR_GRAPH_NODE_ID), newCell);
				// The key is rebuilt from the parsed int, so a file id "007" is stored under "7",
				// while idToCellMap keeps the raw "007".
				idToIdMap.put(id + "", newCell.getId());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		graph.getGraphModel().endUpdate();

		// Edges go in a second update, after every node from the first update is in the graph and
		// in idToCellMap.
		graph.getGraphModel().beginUpdate();
		
		for ( int i = 0; i < edges.getLength(); i++) {
			Element edge = (Element) edges.item(i);
			int id = -1;

			try {
				id = Integer.parseInt(edge.getAttribute(ATTR_GRAPH_EDGE_ID));
			} catch (NumberFormatException e) {
				graph.getGraphModel().endUpdate();
				throw new ParsingException(LocaleFactory.getCaption("exception_XML_parsing_error"),
						LocaleFactory.getCaption("exception_XML_parsing_ID_not_numeric"));
			}

			GraphEdge e = new GraphEdge(edge.getAttribute(ATTR_GRAPH_EDGE_NAME), graphNode.getModel());
			if (edge.hasAttribute(ATTR_GRAPH_ELEMENT_PROBABILITY)){
				e.setLimitedConnectionProbabilityString(edge.getAttribute(ATTR_GRAPH_ELEMENT_PROBABILITY));
			}
			e.setPriority(edge.getAttribute(ATTR_GRAPH_EDGE_PRIORITY));
			e.setDescription(edge.getAttribute(ATTR_GRAPH_EDGE_DESCRIPTION));

			// Terminals are looked up by the raw source and target text, and an id with no
			// inserted node passes null for that end.
			mxICell mxEdge = (mxICell) graph.insertEdge(graph.getDefaultParent(), null, e,
					idToCellMap.get(edge.getAttribute(ATTR_GRAPH_EDGE_SOURCE)), idToCellMap.get(edge.getAttribute(ATTR_GRAPH_EDGE_TARGET)));
			// Nodes and edges share idToIdMap, so if an edge has the same file id as a node, the
			// edge's entry replaces the node's.
			idToIdMap.put(id + "", mxEdge.getId());

		}

		graph.getGraphModel().endUpdate();
		
		return graphNode;
	}

	/**
	 * Vrati projekt zaloazeny do XML
	 * 
	 * @param pb
	 * @return
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	public static String getXMLFromProject(ProjectTreeNode pb) throws TransformerException, ParserConfigurationException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		Document doc = docBuilder.newDocument();
		Node projectNode = generateProjectNode(pb);

		// Copies node from another document to the current one
		projectNode = projectNode.cloneNode(true);
		doc.adoptNode(projectNode);
		doc.appendChild(projectNode);

		// save generated project xml model in string
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		// The XML declaration is written at the top of the project text.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		transformer.setOutputProperty(OutputKeys.INDENT, "yes");

		DOMSource source = new DOMSource(doc);
		StringWriter writer = new StringWriter();

		StreamResult result = new StreamResult(writer);
		transformer.transform(source, result);

		return writer.getBuffer().toString();
	}

	/**
	 * Vygeneruje projekt do XML
	 * 
	 * @param pb
	 * @return
	 * @throws ParserConfigurationException
	 */
	private static Node generateProjectNode(ProjectTreeNode pb) throws ParserConfigurationException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		Document doc = docBuilder.newDocument();
		// One IdManager serves the whole save, so a scenario or step gets the same number in the
		// scenarios section and in every mapping that refers to it.
		IdManager idManager = new IdManager();

		Node projectNode = doc.createElement(NODE_PROJECT);
		// The project element is appended to doc here, so doc.getDocumentElement() at the end
		// returns it.
		doc.appendChild(projectNode);
		appendAttribute(projectNode, ATTR_PROJECT_NAME, pb.getName());
		appendAttribute(projectNode, ATTR_PROJECT_ID, pb.getId() + "");
		appendAttribute(projectNode, ATTR_PROJECT_DESCRIPTION, pb.getDescription());
		appendAttribute(projectNode, ATTR_PROJECT_VERSION, pb.getVersion());
		appendAttribute(projectNode, ATTR_PROJECT_LINKAGE, pb.getLinkage());
		// The autosave attribute has no value; only its presence matters to createProjectFromXML.
		if (pb.isAutosave()) {
			Attr attribute = projectNode.getOwnerDocument().createAttribute(ATTR_PROJECT_AUTOSAVE);
			((Element) projectNode).setAttributeNode(attribute);
		}

		// The graphs element is appended before the scenarios and crud elements but filled last,
		// so in the output it comes first and stays empty until the graph loop runs.
		Node graphsNode = doc.createElement(NODE_GRAPHS);
		projectNode.appendChild(graphsNode);

		Node userScenariosNode = doc.createElement(NODE_USER_SCENARIOS);
		projectNode.appendChild(userScenariosNode);

		for (UserScenarioTreeNode userScenarioTreeNode : pb.getUserScenarioTreeNodes()) {
			UserScenario userScenario = userScenarioTreeNode.getUserScenario();
			Node userScenarioNode = doc.createElement(NODE_USER_SCENARIO);
			userScenariosNode.appendChild(userScenarioNode);

			// Scenarios are numbered here, before any mapping is generated, so mapping references
			// reuse these numbers.
			appendAttribute(userScenarioNode, ATTR_USER_SCENARIO_ID, idManager.getId(userScenario));
			appendAttribute(userScenarioNode, ATTR_USER_SCENARIO_NAME, userScenario.getName());

			for (UserScenarioStep step : userScenario.getSteps()) {
				Node stepNode = doc.createElement(NODE_USER_SCENARIO_STEP);
				userScenarioNode.appendChild(stepNode);

				appendAttribute(stepNode, ATTR_USER_SCENARIO_STEP_ID, idManager.getId(step));
				appendAttribute(stepNode, ATTR_USER_SCENARIO_STEP_ACTOR, step.getActor());
				appendAttribute(stepNode, ATTR_USER_SCENARIO_STEP_ACTION, step.getStep());
			}
		}

		for (CrudTreeNode crud : pb.getCrudMatrixes()) {
			// CrudUtils builds the crud and test case elements in another Document, so both are
			// cloned and adopted; the test cases are then nested inside the crud element.
			Node crudNode = CrudUtils.generateCrudNode(crud.getCrudTable().getCrud());

			crudNode = crudNode.cloneNode(true);
			doc.adoptNode(crudNode);
			projectNode.appendChild(crudNode);

			Node testCasesNode = CrudUtils.generateTestCasesNode(crud);
			testCasesNode = testCasesNode.cloneNode(true);
			doc.adoptNode(testCasesNode);
			crudNode.appendChild(testCasesNode);
		}

		for (AbstractGraphTableTreeNode graph : pb.getGraphTables()) {

			// The graph element is cloned and adopted first. The mappings and test cases are then
			// created directly in doc and appended to the adopted copy.
			Node graphNode = generateGraphNode(graph);
			graphNode = graphNode.cloneNode(true);
			doc.adoptNode(graphNode);
			graphsNode.appendChild(graphNode);

			Node mappingsNode = generateMappingsNode(graph, idManager, doc);
			graphNode.appendChild(mappingsNode);

			for (TestCaseTreeNode testCase : graph.getTestCases()) {
				Node testCaseNode = doc.createElement(NODE_PC_TEST_CASE);
				graphNode.appendChild(testCaseNode);
				// graph_id repeats the id of the enclosing graph element.
				appendAttribute(testCaseNode, ATTR_PC_TEST_CASE_GRAPH_ID_REF, graph.getId() + "");
				appendAttribute(testCaseNode, ATTR_PC_TEST_CASE_NAME, testCase.getName());
				appendAttribute(testCaseNode, ATTR_PC_TEST_CASE_NOTE, testCase.getNote());
				// The value is written as "true" or "false", and the reader treats only "true" as
				// changed.
				appendAttribute(testCaseNode, ATTR_PC_TEST_CASE_CHANGED, testCase.isGraphChanged() + "");

				StateDiagramTestSituations stateTests = testCase.getStateDiagramTestSituations();
				if (stateTests != null) {
					// The flag attribute is written without a value; the reader checks only
					// hasAttribute.
					appendAttribute(testCaseNode, ATTR_IS_STATE_DIAGRAM_TEST);

					Node scenarios = doc.createElement(NODE_STATE_DIAGRAM_TEST_SCENARIOS);
					testCaseNode.appendChild(scenarios);

					// Each situation is written as one scenario element holding its steps' cell
					// ids in iteration order; on load the ids are resolved through idToIdMap.
					stateTests.getTestSituations().forEach(situation -> {
						Node scenario = doc.createElement(NODE_STATE_DIAGRAM_TEST_SCENARIO);
						scenarios.appendChild(scenario);

						situation.forEach(step -> {
							Node stepNode = doc.createElement(NODE_STATE_DIAGRAM_TEST_STEP);
							scenario.appendChild(stepNode);
							appendAttribute(stepNode, ATTR_STATE_DIAGRAM_TEST_STEP_EDGE_REF, step.getId());
						});
					});

					Node uncoveredPairs = doc.createElement(NODE_STATE_DIAGRAM_TEST_UNCOVERED_PAIRS);
					testCaseNode.appendChild(uncoveredPairs);

					stateTests.getUncoveredPairs().forEach(pair -> {
						Node uncoveredPair = doc.createElement(NODE_STATE_DIAGRAM_TEST_UNCOVERED_PAIR);
						uncoveredPairs.appendChild(uncoveredPair);
						appendAttribute(uncoveredPair, ATTR_STATE_DIAGRAM_TEST_UNCOVERED_PAIR_START_REF, pair.getStart().getId());
						appendAttribute(uncoveredPair, ATTR_STATE_DIAGRAM_TEST_UNCOVERED_PAIR_END_REF, pair.getEnd().getId());
					});

					Node uncoveredEdges = doc.createElement(NODE_STATE_DIAGRAM_TEST_UNCOVERED_EDGES);
					testCaseNode.appendChild(uncoveredEdges);

					stateTests.getUncoveredEdges().forEach(edge -> {
						Node uncoveredEdge = doc.createElement(NODE_STATE_DIAGRAM_TEST_UNCOVERED_EDGE);
						uncoveredEdges.appendChild(uncoveredEdge);
						appendAttribute(uncoveredEdge, ATTR_STATE_DIAGRAM_TEST_UNCOVERED_EDGE_REF, edge.getId());
					});
				}else{
					List<List<String>> combinations = testCase.getCombinationsData();
					List<List<String>> testSituations = testCase.getTestSituationsData();

					// The combinations row count is what the reader uses to size its table, so it
					// must match the highest selected_row plus one.
					appendAttribute(testCaseNode, ATTR_PC_TEST_CASE_COMBINATIONS_DATA_ROWS, combinations.size() + "");
					appendAttribute(testCaseNode, ATTR_PC_TEST_CASE_TEST_SITUATIONS_DATA_ROW, testSituations.size() + "");

					// Each table cell becomes its own element with row and column attributes and
					// the value as text. For example, row 1, column 0 holding "abc" gives a
					// combinations_data_value element with selected_row="1", col="0" and text abc.
					for ( int row = 0; row < combinations.size(); row++) {
						List<String> tableRow = combinations.get(row);
						for ( int col = 0; col < tableRow.size(); col++) {
							String value = tableRow.get(col);

							Node combinationsDataValueNode = doc.createElement(NODE_COMBINATIONS_DATA_VALUE);
							testCaseNode.appendChild(combinationsDataValueNode);
							appendAttribute(combinationsDataValueNode, ATTR_COMBINATIONS_DATA_VALUE_SELCTED_ROW, row + "");
							appendAttribute(combinationsDataValueNode, ATTR_COMBINATIONS_DATA_VALUE_COL, col + "");

							combinationsDataValueNode.appendChild(doc.createTextNode(value));
						}
					}

					for (Deque<mxICell> deque : testCase.getTestSituations()) {
						Node testSituationRowNode = doc.createElement(NODE_TEST_SITUATION_ROW);
						testCaseNode.appendChild(testSituationRowNode);

						// Each deque is written from its last element to its first.
						// getTestSituations pushes each value to the front as it reads, which
						// restores the order. A deque c,b,a is written as a,b,c and read back as
						// [a], [b,a], [c,b,a].
						Iterator<mxICell> it = deque.descendingIterator();
						while (it.hasNext()) {
							mxICell e = it.next();
							Object value = e.getValue();

							// Edge and node steps share the value element name and differ only in
							// whether they carry edge_id or node_id.
							if (value instanceof GraphEdge) {
								GraphEdge edge = (GraphEdge) value;
								Node valueNode = doc.createElement(NODE_EDGE_VALUE);
								testSituationRowNode.appendChild(valueNode);

								appendAttribute(valueNode, ATTR_VALUE_EDGE_ID_REF, e.getId());
								appendAttribute(valueNode, ATTR_VALUE_NAME, edge.getName());

							} else if (value instanceof GraphNode) {
								GraphNode node = (GraphNode) value;
								Node valueNode = doc.createElement(NODE_EDGE_VALUE);
								testSituationRowNode.appendChild(valueNode);

								appendAttribute(valueNode, ATTR_VALUE_NODE_ID_REF, e.getId());
								appendAttribute(valueNode, ATTR_VALUE_NAME, node.getName());

							} else {
								// A cell value that is neither a GraphEdge nor a GraphNode aborts
								// the whole project save.
								throw new RuntimeException("unknown tc property class");
							}

						}
					}
				}
			}

		}

		// Returns the project element, which is attached to doc; getXMLFromProject still clones
		// and adopts it into its own Document.
		return doc.getDocumentElement();
	}

	/**
	 * Nagenerovani naparovani uzivatelskych scenariu do XML
	 * 
	 * @param graph
	 * @param idManager
	 * @param doc
	 * @return
	 */
	private static Node generateMappingsNode(AbstractGraphTableTreeNode graph, IdManager idManager, Document doc) {
		// The mappings element is created in the caller's doc but not appended; the caller
		// attaches it to the graph element.
		Node mappingsNode = doc.createElement(NODE_USER_SCENARIO_MAPPINGS);
		for (UserScenarioMappingTreeNode mappingTreeNode : graph.getUserScenarioMappings()) {
			Node mappingNode = doc.createElement(NODE_USER_SCENARIO_MAPPING);
			mappingsNode.appendChild(mappingNode);

			UserScenarioMapping mapping = mappingTreeNode.getUserScenarioMapping();
			// The scenario reference is the IdManager number. It matches a scenario element only
			// if the same scenario object was numbered in the scenarios section; otherwise a new
			// number is issued.
			appendAttribute(mappingNode, ATTR_USER_SCENARIO_MAPPING_SCENARIO_REF, idManager.getId(mapping.getScenario()));
			appendAttribute(mappingNode, ATTR_USER_SCENARIO_MAPPING_NAME, mapping.getName());

			// Each step-to-binding entry becomes one binding element, and the map's iteration
			// order decides the element order.
			for (Map.Entry<UserScenarioStep, Binding> entry : mappingTreeNode.getUserScenarioMapping().getMapping().entrySet()) {
				UserScenarioStep step = entry.getKey();
				Binding binding = entry.getValue();

				Node bindingNode = doc.createElement(NODE_STEP_BINDING);
				mappingNode.appendChild(bindingNode);
				appendAttribute(bindingNode, ATTR_STEP_BINDING_STEP, idManager.getId(step));
				appendAttribute(bindingNode, ATTR_STEP_BINDING_DESCRIPON, binding.getDescription());

				for (mxICell component : binding.getGraphComponents()) {
					// Null components and components without an id are left out, so the binding
					// reloads with only the components that had ids.
					if (component == null) {
						continue;
					}

					String id = component.getId();

					if (id == null) {
						continue;
					}

					Node bindedComponentNode = doc.createElement(NODE_BINDED_COMPONENT);
					bindingNode.appendChild(bindedComponentNode);
					// The reference is the cell id, matching the id attribute of a node or edge
					// element in the same graph.
					appendAttribute(bindedComponentNode, ATTR_BINDED_COMPONENT_REF, id);
				}
			}
		}

		return mappingsNode;
	}

	/**
	 * Pripoji atribut k zadanemu uzlu
	 * 
	 * @param node
	 * @param attrName
	 * @param value
	 */
	private static void appendAttribute(Node node, String attrName, String value) {
		// The attribute is created through the node's owner Document, so the node must already
		// belong to one, and it must be an Element for the cast to succeed.
		Attr attribute = node.getOwnerDocument().createAttribute(attrName);
		attribute.setValue(value);
		((Element) node).setAttributeNode(attribute);
	}

	/**
	 * Pripoji atribut k zadanemu uzlu
	 * 
	 * @param node
	 * @param attrName
	 */
	private static void appendAttribute(Node node, String attrName) {
		// This creates an attribute with an empty value, used as a presence flag that readers test
		// with hasAttribute.
		Attr attribute = node.getOwnerDocument().createAttribute(attrName);
		((Element) node).setAttributeNode(attribute);
	}

	/**
	 * Vrati testovaci situace zalozeni do XML
	 * 
	 * @param testCase
	 * @return
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	public static String getXMLFromTestSituations(TestCaseTreeNode testCase) throws TransformerException, ParserConfigurationException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		// Passing false selects the row form, in which each test situation is stored as a single
		// text value.
		Node testCaseNode = generateTestSituationsNode(testCase, false);

		// Copies node from another document to the current one
		testCaseNode = testCaseNode.cloneNode(true);
		doc.adoptNode(testCaseNode);
		doc.appendChild(testCaseNode);

		// save generated test situations xml model in string
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		// Indentation is off, so the whole result is one unbroken line after the declaration.
		transformer.setOutputProperty(OutputKeys.INDENT, "no");

		DOMSource source = new DOMSource(doc);
		StringWriter writer = new StringWriter();

		StreamResult result = new StreamResult(writer);
		transformer.transform(source, result);

		return writer.getBuffer().toString();
	}

	/**
	 * Vrati testovaci situace zalozeni do XML uzlu
	 * 
	 * @param testCase
	 * @param v2
	 * @return
	 * @throws ParserConfigurationException
	 */
	private static Node generateTestSituationsNode(TestCaseTreeNode testCase, boolean v2) throws ParserConfigurationException {

		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();

		Document doc = docBuilder.newDocument();
		// Created in its own Document and never appended to it; both export methods adopt a clone.
		Element testSituantionsNode = doc.createElement(NODE_TEST_SITUATIONS);

		appendAttribute(testSituantionsNode, ATTR_TEST_SITUATIONS_NAME, testCase.getName());
		appendAttribute(testSituantionsNode, ATTR_TEST_SITUATIONS_NOTE, testCase.getNote());

		if (!v2) {
			// Writes one test_situation element per data row. Its text joins the row's columns
			// from index 1 onward with no separator, skipping column 0. A row "1","a","b" becomes
			// selected_row="0" with text "ab".
			List<List<String>> data = testCase.getTestSituationsData();

			for ( int i = 0; i < data.size(); i++) {
				Element testSituationNode = doc.createElement(NODE_TEST_SITUATION);

				testSituantionsNode.appendChild(testSituationNode);

				appendAttribute(testSituationNode, ATTR_TEST_SITUATION_SELECTED_ROW, i + "");

				StringBuilder contentBuilder = new StringBuilder();
				for ( int j = 1; j < data.get(i).size(); j++) {
					contentBuilder.append(data.get(i).get(j));

				}
				testSituationNode.appendChild(doc.createTextNode(contentBuilder.toString()));
			}
		} else {
			List<Deque<mxICell>> testSituations = testCase.getTestSituations();
			// Generated paths are stored last step first, state-diagram paths in travel order.
			boolean storedBackwards = testCase.getStateDiagramTestSituations() == null;

			for (Deque<mxICell> testSituation : testSituations) {
				Element testSituationNode = doc.createElement(NODE_TEST_SITUATION);
				testSituantionsNode.appendChild(testSituationNode);

				// The cast turns descendingIterator into an Iterable so one loop handles both
				// orders.
				for (mxICell step : storedBackwards ? (Iterable<mxICell>) testSituation::descendingIterator : testSituation) {
					Element testStepNode = doc.createElement(NODE_TEST_STEP);
					testSituationNode.appendChild(testStepNode);

					// Vertices are typed as state and edges as transition; a cell that is neither
					// gets no type attribute.
					if (step.isVertex()) {
						appendAttribute(testStepNode, ATTR_TEST_STEP_TYPE, ATTR_TEST_STEP_TYPE_VALUE_STATE);
					}

					if (step.isEdge()) {
						appendAttribute(testStepNode, ATTR_TEST_STEP_TYPE, ATTR_TEST_STEP_TYPE_VALUE_TRANSITION);
					}

					AbstractGraphCell abstractGraphCell = (AbstractGraphCell) step.getValue();

					// All three child elements are always added, even when the text is empty.
					appendTextNode(testStepNode, NODE_TEST_STEP_NAME, abstractGraphCell.getName());
					appendTextNode(testStepNode, NODE_TEST_STEP_DESCRIPTION, abstractGraphCell.getDescription());
					appendTextNode(testStepNode, NODE_TEST_STEP_EXPECTED_RESULT, abstractGraphCell.getExpectedResult());

				}
			}

		}

		return testSituantionsNode;
	}

	/**
	 * Pripoji k uzlu element s textovym obsahem
	 * 
	 * @param parentNode
	 * @param textPlaceHolderTag
	 * @param text
	 */
	private static void appendTextNode(Element parentNode, String textPlaceHolderTag, String text) {
		// The child and its text node come from the parent's owner Document, and the serializer
		// escapes markup characters in the text.
		Element placeHolderNode = parentNode.getOwnerDocument().createElement(textPlaceHolderTag);
		placeHolderNode.appendChild(parentNode.getOwnerDocument().createTextNode(text));
		parentNode.appendChild(placeHolderNode);
	}

	/**
	 * Nacte projekt z XML
	 * 
	 * @param xml
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 * @throws ParsingException
	 * @throws CantImportCrudException
	 * @throws ParseException
	 */
	public static ProjectTreeNode createProjectFromXML(String xml, MainGuiPresenter presenter)
			throws ParserConfigurationException, SAXException, IOException, ParsingException, CantImportCrudException, ParseException {
		// The same text is parsed here for scenarios and graphs, and parsed again separately by
		// CrudUtils below.
		Document doc = getXMLDocumentFromString(xml);
		Element root = doc.getDocumentElement();
		root.getElementsByTagName(NODE_CRUD);

		String projectName = root.getAttribute(ATTR_PROJECT_NAME);
		ProjectTreeNode project = new ProjectTreeNode(projectName);

		// Autosave is held off while the project is being filled. At the end it is set from the
		// presence of the autosave attribute through setAutosaveNoSaving.
		project.setAutosave(false);
		project.setDescription(root.getAttribute(ATTR_PROJECT_DESCRIPTION));
		project.setVersion(root.getAttribute(ATTR_PROJECT_VERSION));
		project.setLinkage(root.getAttribute(ATTR_PROJECT_LINKAGE));
		
		boolean autosave = root.hasAttribute(ATTR_PROJECT_AUTOSAVE);
		
		// Maps scenario and step ids from the file to the objects created for them; mappings look
		// their references up here.
		KeyStore keyStore = new KeyStore();
		new IdManager();

		// parse crud for now
		System.out.println("Parsing crud...");
		// The crud, functions and entities nodes are registered with the project and the GUI
		// first, and the crud contents are filled in afterwards from the raw XML string.
		CrudTreeNode crud = new CrudTreeNode(project, LocaleFactory.getCaption("crud_matrix"), presenter.getGui());
		
		FunctionsTreeNode fn = new FunctionsTreeNode(project, LocaleFactory.getCaption("crud_functions"), crud.getCrudTable().getCrud());
		EntitiesTreeNode en = new EntitiesTreeNode(project, LocaleFactory.getCaption("crud_entities"), crud.getCrudTable().getCrud());
		
		project.addCrud(crud);
		project.addFunctions(fn);
		project.addEntities(en);
		
		presenter.getGui().insertCrudToProject(project, crud);
		presenter.getGui().insertFunctionsToProject(project, fn);
		presenter.getGui().insertEntitiesToProject(project, en);
		
		
		crud.setCrud(CrudUtils.createCrudFromXML(xml));
		for (DCTestCaseTreeNode dtn : CrudUtils.createTestCaseFromXml(xml)) {
			crud.addDCTestCases(dtn);
		}

		/* Reading user scenarios */
		NodeList scenarios = doc.getElementsByTagName(NODE_USER_SCENARIO);
		for ( int i = 0; i < scenarios.getLength(); i++) {
			Element scenarioElement = (Element) scenarios.item(i);

			UserScenario scenario = presenter.getProjectPresenter().getUserScenarioController()
					.createUserScenario(scenarioElement.getAttribute(ATTR_USER_SCENARIO_NAME));
			keyStore.store(scenarioElement.getAttribute(ATTR_USER_SCENARIO_ID), scenario);

			UserScenarioTreeNode userScenarioTreeNode = new UserScenarioTreeNode(scenario, project);

			// Steps are searched only under this scenario element and added in document order.
			NodeList steps = scenarioElement.getElementsByTagName(NODE_USER_SCENARIO_STEP);
			for ( int j = 0; j < steps.getLength(); j++) {
				Element stepElement = (Element) steps.item(j);
				UserScenarioStep step = new UserScenarioStep(stepElement.getAttribute(ATTR_USER_SCENARIO_STEP_ACTOR),
						stepElement.getAttribute(ATTR_USER_SCENARIO_STEP_ACTION));

				keyStore.store(stepElement.getAttribute(ATTR_USER_SCENARIO_STEP_ID), step);
				scenario.addStep(step);
			}

			project.addUserScenario(userScenarioTreeNode);
			presenter.getGui().insertUserScenarioToProject(project, userScenarioTreeNode);
		}

		/* Parsing graphs */
		NodeList graphs = doc.getElementsByTagName(NODE_GRAPH);
		for ( int i = 0; i < graphs.getLength(); i++) {
			Element g = (Element) graphs.item(i);
			NodeList cells = g.getElementsByTagName(NODE_GRAPH_NODE);
			NodeList edges = g.getElementsByTagName(NODE_GRAPH_EDGE);
			// A missing type leaves the string empty, which falls through to an oriented graph.
			String graphType = "";

			if (g.hasAttribute(ATTR_GRAPH_TYPE)) {
				graphType = g.getAttribute(ATTR_GRAPH_TYPE);
			}

			AbstractGraphTableTreeNode graph;

			if (graphType.equals(GraphType.ACTIVITY_DIAGRAM.name())) {
				graph = new ActivityDiagramTableTreeNode(project, new ActivityDiagramGraphModel(), g.getAttribute(ATTR_GRAPH_NAME));
			} else if (graphType.equals(GraphType.STATE_DIAGRAM.name())) {
				graph = new StateDiagramTableTreeNode(project, new StateDiagramGraphModel(), g.getAttribute(ATTR_GRAPH_NAME));
			} else {
				graph = new OrientedGraphTableTreeNode(project, new OrientedGraphGraphModel(), g.getAttribute(ATTR_GRAPH_NAME));
			}

			graph.setDescription(g.getAttribute(ATTR_GRAPH_DESCRIPTION));
			graph.setVersion(g.getAttribute(ATTR_GRAPH_VERSION));
			graph.setLinkage(g.getAttribute(ATTR_GRAPH_LINKAGE));

			HashMap<String, String> idToIdMap = new LinkedHashMap<String, String>();
			// References to cells in this graph's mappings and test cases are resolved through the
			// idToIdMap filled here.
			reCreateGraphFromNodesAndEdges(graph, cells, edges, idToIdMap);
			// Any failure while restoring error pairs is printed, and the graph is still added
			// without the remaining pairs.
			try {
				NodeList lczErrPairs = g.getElementsByTagName(NODE_GRAPH_LCZ_ERR_SET);
				Map<String, mxICell> helperMap = new HashMap<String, mxICell>(graph.getModel().getNodes().size());
				for (mxICell cell : graph.getModel().getNodes()) {
					helperMap.put(((AbstractGraphCell) cell.getValue()).getName(), cell);
				}
				for ( int j = 0; j < lczErrPairs.getLength(); j++) {
					Element lczErrPairEl = (Element) lczErrPairs.item(j);
					int lczEPid = Integer.parseInt(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_ID));
					mxICell lczEPin = helperMap.get(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_IN));
					mxICell lczEPout = helperMap.get(lczErrPairEl.getAttribute(ATTR_GRAPH_LCZ_ERR_OUT));

					graph.getModel().addErrorPair(new LCZErrorPair(lczEPin, lczEPout, lczEPid));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			project.addGraphTable(graph);
			UserScenarioController controller = presenter.getProjectPresenter().getUserScenarioController();
			/* reading mappings */
			NodeList mappings = g.getElementsByTagName(NODE_USER_SCENARIO_MAPPING);
			for ( int j = 0; j < mappings.getLength(); j++) {
				Element mapping = (Element) mappings.item(j);
				// The scenario is looked up by its file id; an unknown reference passes null to
				// createUserScenarioMapping.
				UserScenarioMapping userScenarioMapping = controller.createUserScenarioMapping(mapping.getAttribute(ATTR_USER_SCENARIO_MAPPING_NAME),
						(UserScenario) keyStore.get(mapping.getAttribute(ATTR_USER_SCENARIO_MAPPING_SCENARIO_REF)), graph.getGraphWrapper());

				NodeList bindings = mapping.getElementsByTagName(NODE_STEP_BINDING);
				for ( int k = 0; k < bindings.getLength(); k++) {
					Element binding = (Element) bindings.item(k);
					// An unknown step reference yields a null step, which is still used as the key
					// for this binding.
					UserScenarioStep step = (UserScenarioStep) keyStore.get(binding.getAttribute(ATTR_STEP_BINDING_STEP));

					String description = binding.getAttribute(ATTR_STEP_BINDING_DESCRIPON);
					NodeList bindedComponents = binding.getElementsByTagName(NODE_BINDED_COMPONENT);

					Binding stepBinding = new Binding(description);
					for ( int l = 0; l < bindedComponents.getLength(); l++) {
						Element bindedComponent = (Element) bindedComponents.item(l);
						String bindedComponentRef = bindedComponent.getAttribute(ATTR_BINDED_COMPONENT_REF);
						// Each component id is translated through idToIdMap and then looked up in
						// the model. An unresolved id adds a null component, which the writer
						// skips on the next save.
						String bindedComponentNewRef = idToIdMap.get(bindedComponentRef);
						mxICell component = findCellInGraphById(bindedComponentNewRef, graph.getModel());
						stepBinding.getGraphComponents().add(component);
					}

					userScenarioMapping.put(step, stepBinding);
				}

				UserScenarioMappingTreeNode mappingTreeNode = new UserScenarioMappingTreeNode(userScenarioMapping.getName(), userScenarioMapping, graph);
				graph.addUserScenarioMapping(mappingTreeNode);
				presenter.getGui().insertMappingToGraph(graph, mappingTreeNode);
			}

			System.out.println("Parsing test cases...");
			NodeList testCases = g.getElementsByTagName(NODE_PC_TEST_CASE);

			for ( int j = 0; j < testCases.getLength(); j++) {
				Element testCase = (Element) testCases.item(j);

				TestCaseTreeNode test = null;

				// The flag attribute decides between the state diagram form and the combinations
				// form.
				if (testCase.hasAttribute(ATTR_IS_STATE_DIAGRAM_TEST)) {
					NodeList scenariosList = testCase.getElementsByTagName(NODE_STATE_DIAGRAM_TEST_SCENARIO);

					List<List<mxICell>> paths = new ArrayList<>();

					for ( int k = 0; k < scenariosList.getLength(); k++) {
						Element scenario = (Element) scenariosList.item(k);
						NodeList stepsList = scenario.getElementsByTagName(NODE_STATE_DIAGRAM_TEST_STEP);

						List<mxICell> path = new ArrayList<>();

						for ( int l = 0; l < stepsList.getLength(); l++) {
							Element step = (Element) stepsList.item(l);

							String edgeId = step.getAttribute(ATTR_STATE_DIAGRAM_TEST_STEP_EDGE_REF);
							// Step ids are translated to new cell ids, and an unresolved step adds
							// null to the path.
							edgeId = idToIdMap.get(edgeId);

							mxICell edge = findCellInGraphById(edgeId, graph.getModel());
							path.add(edge);
						}

						paths.add(path);
					}

					List<StateDiagramTestSituations.StartEndPair> uncoveredPairs = new ArrayList<>();
					NodeList uncoveredPairsList = testCase.getElementsByTagName(NODE_STATE_DIAGRAM_TEST_UNCOVERED_PAIR);

					for ( int k = 0; k < uncoveredPairsList.getLength(); k++) {
						Element uncoveredPairNode = (Element) uncoveredPairsList.item(k);

						mxICell startNode = findCellInGraphById(uncoveredPairNode, ATTR_STATE_DIAGRAM_TEST_UNCOVERED_PAIR_START_REF, idToIdMap, graph.getModel());
						mxICell endNode = findCellInGraphById(uncoveredPairNode, ATTR_STATE_DIAGRAM_TEST_UNCOVERED_PAIR_END_REF, idToIdMap, graph.getModel());

						// A pair is dropped when either end is unresolved, whereas uncovered edges
						// below are added even when the lookup returns null.
						if (startNode != null && endNode != null) {
							uncoveredPairs.add(new StateDiagramTestSituations.StartEndPair(startNode, endNode));
						}
					}

					List<mxICell> uncoveredEdges = new ArrayList<>();
					NodeList uncoveredEdgesList = testCase.getElementsByTagName(NODE_STATE_DIAGRAM_TEST_UNCOVERED_EDGE);

					for ( int k = 0; k < uncoveredEdgesList.getLength(); k++) {
						Element uncoveredEdgeNode = (Element) uncoveredEdgesList.item(k);

						mxICell edge = findCellInGraphById(uncoveredEdgeNode, ATTR_STATE_DIAGRAM_TEST_UNCOVERED_EDGE_REF, idToIdMap, graph.getModel());

						uncoveredEdges.add(edge);
					}

					StateDiagramTestSituations testSituations = new StateDiagramTestSituations(testCase.getAttribute(ATTR_PC_TEST_CASE_NAME), paths, null, uncoveredPairs, uncoveredEdges);

					test = new TestCaseTreeNode(testCase.getAttribute(ATTR_PC_TEST_CASE_NAME), graph, testSituations);
				} else {
					// The row count must parse as an int; if it is missing, getAttribute returns
					// "" and the NumberFormatException aborts the load.
					int combinationsRows = Integer.parseInt(testCase.getAttribute(ATTR_PC_TEST_CASE_COMBINATIONS_DATA_ROWS));
					NodeList combinations = testCase.getElementsByTagName(NODE_COMBINATIONS_DATA_VALUE);
					NodeList testSituations = testCase.getElementsByTagName(NODE_TEST_SITUATION_ROW);
					String diagnostics = LocaleFactory.getCaption("statistics_unsupported");

					// Rows are pushed in reverse while reading, which restores the order the
					// writer reversed.
					List<Deque<mxICell>> testSituationsTable = getTestSituations(testSituations, graph.getModel(), idToIdMap);

					test = new TestCaseTreeNode(graph, testSituationsTable, getArrayFromNodeList(combinations, combinationsRows),
							testCase.getAttribute(ATTR_PC_TEST_CASE_NAME), diagnostics);
				}

				test.setNote(testCase.getAttribute(ATTR_PC_TEST_CASE_NOTE));
				// Only the exact text "true" marks the test case as changed; a missing attribute
				// reads as "" and gives false.
				test.setChanged(testCase.getAttribute(ATTR_PC_TEST_CASE_CHANGED).equals("true"));
				graph.addTestCase(test);
			}
		}

		// Applied only after every graph and test case is in place.
		project.setAutosaveNoSaving(autosave);
		return project;
	}

	private static mxICell findCellInGraphById(Element element, String idAttribute, HashMap<String, String> idToIdMap, GraphModel graphModel) {
		// A two-step lookup: the stored id is mapped to the new cell id, then the cell is
		// searched. A missing attribute or unmapped id yields null.
		String id = element.getAttribute(idAttribute);
		id = idToIdMap.get(id);

		return findCellInGraphById(id, graphModel);
	}

	/**
	 * Vrati testovaci situace v zadanem poli uzlu
	 * 
	 * @param situations
	 * @param model
	 * @return
	 * @throws ParsingException
	 */
	public static List<Deque<mxICell>> getTestSituations(NodeList situations, GraphModel model, HashMap<String, String> idToIdMap) throws ParsingException {
		// Builds one deque per test_situation_row element. Each value element is resolved through
		// idToIdMap and pushed to the front, so document order a,b,c gives the deque c,b,a.
		// edge_id takes precedence when both id attributes are present, and unresolved cells are
		// dropped silently.
		List<Deque<mxICell>> list = new ArrayList<Deque<mxICell>>();

		for ( int i = 0; i < situations.getLength(); i++) {
			Deque<mxICell> column = new LinkedList<mxICell>();
			NodeList oneSituation = ((Element) situations.item(i)).getElementsByTagName(NODE_EDGE_VALUE);

			for ( int j = 0; j < oneSituation.getLength(); j++) {
				Element elem = (Element) oneSituation.item(j);
				String id;
				if (elem.hasAttribute(ATTR_VALUE_EDGE_ID_REF)) {
					id = elem.getAttribute(ATTR_VALUE_EDGE_ID_REF);
				} else {
					id = elem.getAttribute(ATTR_VALUE_NODE_ID_REF);
				}

				mxICell cell = findCellInGraphById(idToIdMap.get(id), model);
				if (cell != null) {
					column.push(cell);
				}
			}
			list.add(column);
		}

		return list;
	}

	/**
	 * Hleda sponu (hranu/uzel) ve zdaném modelu podle id
	 * 
	 * @param id
	 * @param model
	 * @return
	 */
	private static mxICell findCellInGraphById(String id, GraphModel model) {
		// Scans every edge and then every node, returning the first cell whose id matches. A null
		// id never equals a cell id, so it gives null.
		for (mxICell cell : model.getEdges()) {
			if (cell.getId().equals(id)) {
				return cell;
			}

		}

		for (mxICell cell : model.getNodes()) {
			if (cell.getId().equals(id)) {
				return cell;
			}
		}

		return null;
	}

	/**
	 * Vrati zadane pole uzlu jako list
	 * 
	 * @param list
	 * @param size
	 * @return
	 */
	public static List<List<String>> getArrayFromNodeList(NodeList list, int size) {
		// Returns size rows of two columns each. Every element's col must be 0 or 1 and its row
		// below size, or ArrayList.set throws IndexOutOfBoundsException. For size 2 and an element
		// with selected_row="1", col="0" and text "x", the result is [["",""],["x",""]].
		List<List<String>> data = createEmptyList(size);

		for ( int i = 0; i < list.getLength(); i++) {

			int col = Integer.parseInt(((Element) list.item(i)).getAttribute(ATTR_COMBINATIONS_DATA_VALUE_COL));
			int row = Integer.parseInt(((Element) list.item(i)).getAttribute(ATTR_COMBINATIONS_DATA_VALUE_SELCTED_ROW));
			List<String> line = data.get(row);
			line.set(col, list.item(i).getTextContent());
			data.set(row, line);
		}

		return data;
	}

	/**
	 * Vytvori prazdny list podle potreby
	 * 
	 * @param size
	 *            velikost listu
	 * @return
	 */
	private static List<List<String>> createEmptyList(int size) {
		// Each row starts as two empty strings; a size of zero or less returns an empty list.
		List<List<String>> data = new ArrayList<List<String>>();

		for ( int i = 0; i < size; i++) {
			List<String> line = new ArrayList<String>();
			for ( int j = 0; j < 2; j++) {
				line.add("");
			}

			data.add(line);
		}

		return data;

	}

	/**
	 * Převede XML reprezentaci do obektu Document
	 * 
	 * @param xml
	 * @return
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static Document getXMLDocumentFromString(String xml) throws ParserConfigurationException, SAXException, IOException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Validation makes the parser check the document against a DTD it declares. Ignoring
		// element content whitespace takes effect only under such validation.
		factory.setValidating(true);
		factory.setIgnoringElementContentWhitespace(true);
		// external entities are never resolved
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);

		DocumentBuilder builder = factory.newDocumentBuilder();

		// The string is turned into UTF-8 bytes before parsing.
		return builder.parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
	}

	/**
	 * Hands out string numbers per object, so repeated calls for equal objects return the same
	 * number.
	 */
	static class IdManager {
		/**
		 * The counter is static, shared by every IdManager and never reset, so numbers keep rising
		 * across saves in one run; the first call ever returns "1".
		 */
		private static int counter = 1;

		private Map<Object, String> ids = new HashMap<>();

		public String getId(Object object) {
			String id = ids.get(object);

			if (id == null) {
				id = counter++ + "";
				ids.put(object, id);
			}

			return id;
		}
	}

	/**
	 * Maps id text from the file to the object created for it. Storing an existing key replaces
	 * the earlier object, and an unknown key returns null.
	 */
	static class KeyStore {
		private Map<String, Object> store = new HashMap<>();

		public void store(String key, Object object) {
			store.put(key, object);
		}

		public Object get(String key) {
			return store.get(key);
		}
	}

	public static String getXMLFromTestSituationsV2(TestCaseTreeNode testCase) throws TransformerException, ParserConfigurationException {
		DocumentBuilderFactory docFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder docBuilder = docFactory.newDocumentBuilder();
		Document doc = docBuilder.newDocument();
		// Passing true selects the per-step form with state and transition steps and name,
		// description and expectedResult children.
		Node testCaseNode = generateTestSituationsNode(testCase, true);

		// Copies node from another document to the current one
		testCaseNode = testCaseNode.cloneNode(true);
		doc.adoptNode(testCaseNode);
		doc.appendChild(testCaseNode);

		// save generated test situations xml model in string
		TransformerFactory transformerFactory = TransformerFactory.newInstance();
		Transformer transformer = transformerFactory.newTransformer();
		transformer.setOutputProperty(OutputKeys.METHOD, "xml");
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
		// Indentation is off, so the step elements come out on a single line.
		transformer.setOutputProperty(OutputKeys.INDENT, "no");

		DOMSource source = new DOMSource(doc);
		StringWriter writer = new StringWriter();

		StreamResult result = new StreamResult(writer);
		transformer.transform(source, result);

		return writer.getBuffer().toString();
	}

}
