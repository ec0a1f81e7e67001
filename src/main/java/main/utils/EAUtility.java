/*
 * Reads XMI documents and turns a chosen diagram into cells of the application's graph.
 * getAllEAdiagrams lists the names of packaged elements whose id some diagram references as its
 * package. getSelectedGraphs streams the file through a SAX handler that fills one EAGraph per
 * requested name. buildMxGraph walks an EAGraph depth first from its root, recording placed cells
 * in the static nodes list, which it resets on each call, so two builds must not run at once.
 */
package main.utils;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import main.structures.AbstractGuiSpecificGraphCell;
import main.structures.EAEdge;
import main.structures.EAGraph;
import main.structures.EANode;

import model.GraphModel;
import model.OrientedGraphGraphModel.OrientedGraphGeometry;
import model.OrientedGraphGraphModel.OrientedGraphStyle;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;
import model.utils.GraphUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

import structure.Graph;

public class EAUtility {

	private static final Logger LOG = LogManager.getLogger();

	/**
	 * Values for the forks argument of getSelectedGraphs, passed unchanged to the SAX handler.
	 */
	public static final int TURN_FORKS_INTO_NODES = 0;
	public static final int COLLAPSE_FORKS = 1;
	public static final int SERIALIZE_FORKS = 2;

	/**
	 * Cells placed by the current buildMxGraph call; the walk consults it by name to avoid
	 * revisiting a vertex.
	 */
	private static List<mxCell> nodes;

	/**
	 * Attribute order within an element varies, so both orders are handled: a 'name' seen before a
	 * matching 'xmi:id' is added when the id arrives, and an id seen first sets saveName so the
	 * next 'name' is added. Any failure is printed and the names found so far are returned.
	 */
	public static List<String> getAllEAdiagrams(String docName) {
		List<String> diagramNames = new ArrayList<String>();
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities or external DTDs
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			factory.setExpandEntityReferences(false);
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(docName);
			List<String> diagramIDs = getAllDiagramIDs(doc);

			NodeList elements = doc.getElementsByTagName("packagedElement");
			for (int i = 0; i < elements.getLength(); i++) {
				NamedNodeMap element = elements.item(i).getAttributes();
				String name = null;
				boolean saveName = false;
				for (int j = 0; j < element.getLength(); j++) {
					if (element.item(j).getNodeName().equals("xmi:id")) {
						if (diagramIDs.contains(element.item(j).getNodeValue())) {
							if (name == null) {
								saveName = true;
							} else {
								diagramNames.add(name);
							}
						}
					}
					if (element.item(j).getNodeName().equals("name")) {
						if (saveName) {
							diagramNames.add(element.item(j).getNodeValue());
						} else {
							name = element.item(j).getNodeValue();
						}
					}
				}
			}
		} catch (Exception e) {
			System.err.println("Error when reading diagrams.");
			e.printStackTrace();
		}
		return diagramNames;
	}

	/**
	 * Takes the 'package' attribute of each 'model' element directly under a 'diagram' element,
	 * keeping first-seen order without duplicates.
	 */
	private static List<String> getAllDiagramIDs(Document doc) {
		List<String> diagramIDs = new ArrayList<String>();
		NodeList elements = doc.getElementsByTagName("diagram");
		LOG.info(elements.getLength());
		for (int i = 0; i < elements.getLength(); i++) {
			NodeList children = elements.item(i).getChildNodes();
			for (int j = 0; j < children.getLength(); j++) {
				if (children.item(j).getNodeName().equals("model")) {
					NamedNodeMap element = children.item(j).getAttributes();
					for (int k = 0; k < element.getLength(); k++) {
						if (element.item(k).getNodeName().equals("package")) {
							String diagramID = element.item(k).getNodeValue();
							if (!diagramIDs.contains(diagramID)) {
								diagramIDs.add(diagramID);
							}
						}
					}
				}
			}
		}
		return diagramIDs;
	}

	/**
	 * One empty EAGraph per requested name is created in list order before parsing, and the
	 * handler fills them as elements arrive. Parse errors are printed, and the graphs are returned
	 * as far as they were filled.
	 */
	public static List<EAGraph> getSelectedGraphs(String fileName, List<String> diagramList, boolean createFinalNodes, int forks) {
		List<EAGraph> graphs = new ArrayList<>();
		for (String diagramName : diagramList) {
			graphs.add(new EAGraph(diagramName));
		}
		XMLReader parser = null;
		try {
			parser = XMLReaderFactory.createXMLReader();
			// do not resolve external entities or external DTDs
			parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
			parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			parser.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (SAXException e) {
			e.printStackTrace();
		}
		InputSource source = new InputSource(fileName);
		parser.setContentHandler(new EASaxHandler(graphs, createFinalNodes, forks));
		try {
			parser.parse(source);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
		return graphs;
	}

	/**
	 * Removes the model's existing cells and returns the same GraphModel it was given. The root
	 * becomes the start vertex; it and every vertex added later are inserted at (0,0).
	 */
	public static GraphModel buildMxGraph(GraphModel graphModel, EAGraph eaGraph) {
		nodes = new ArrayList<>();
		graphModel.getGraph().removeCells(graphModel.getGraph().getChildCells(graphModel.getGraph().getDefaultParent()));
		Graph graph = graphModel.getGraph();
		graph.getGraphModel().beginUpdate();
		mxCell root = (mxCell) graph.insertVertex(graph.getDefaultParent(), null, new GraphNode(eaGraph.getRoot().getName(), graphModel), 0, 0,
				OrientedGraphGeometry.GEOMETRY_START.getGeometry().getWidth(), OrientedGraphGeometry.GEOMETRY_START.getGeometry().getHeight(),
				OrientedGraphStyle.STYLE_START.name());
		graph.getGraphModel().endUpdate();
		moveToCell(root, eaGraph.getRoot(), graph, graphModel);
		GraphUtils.makeParallelEdge((mxGraph) graph);
		GraphUtils.makeHierarchical((mxGraph) graph);
		return graphModel;
	}

	/**
	 * A name already in nodes marks a visited vertex, which ends cycles: with edges A to B and B
	 * to A, A is registered, B is created with edge A to B, then B's edge back finds A and adds
	 * only that edge.
	 */
	private static void moveToCell(mxCell cell, EANode node, Graph graph, GraphModel graphModel) {
		if (getByName(((AbstractGuiSpecificGraphCell) cell.getValue()).getName()) == null) {
			nodes.add(cell);
			// Each new target is created and walked before this node's next edge, so recursion
			// depth grows with the longest chain of newly found nodes.
			for (EAEdge edge : node.getOutgoingEdges()) {
				mxCell targetCell = getByName(edge.getTargetNode().getName());
				if (targetCell != null) {
					graph.getGraphModel().beginUpdate();
					graph.insertEdge(graph.getDefaultParent(), null, new GraphEdge(edge.getName(), graphModel), cell, targetCell, "edgeStyle=ENTITY_RELATION");
					graph.getGraphModel().endUpdate();
				} else {
					addNodesToGraph(cell, edge, graph, graphModel);
				}
			}
		}
	}

	/**
	 * The new vertex is registered only by the recursive moveToCell call, after its incoming edge
	 * exists.
	 */
	private static void addNodesToGraph(mxCell cell, EAEdge edge, Graph graph, GraphModel graphModel) {
		graph.getGraphModel().beginUpdate();
		mxCell node = (mxCell) graph.insertVertex(graph.getDefaultParent(), null, new GraphNode(edge.getTargetNode().getName(), graphModel), 0, 0,
				OrientedGraphGeometry.GEOMETRY_NODE.getGeometry().getWidth(), OrientedGraphGeometry.GEOMETRY_NODE.getGeometry().getHeight(),
				OrientedGraphStyle.STYLE_NODE.name());
		graph.getGraphModel().endUpdate();
		graph.getGraphModel().beginUpdate();
		graph.insertEdge(graph.getDefaultParent(), null, new GraphEdge(edge.getName(), graphModel), cell, node, "edgeStyle=ENTITY_RELATION");
		graph.getGraphModel().endUpdate();
		moveToCell(node, edge.getTargetNode(), graph, graphModel);
	}

	/**
	 * Vertices are identified by name alone, compared case-sensitively, so distinct nodes sharing
	 * a name share one cell.
	 */
	private static mxCell getByName(String value) {
		for (mxCell c : nodes) {
			if (((AbstractGuiSpecificGraphCell) c.getValue()).getName().equals(value)) {
				return c;
			}
		}
		return null;
	}
}
