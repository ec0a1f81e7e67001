/*
 * Bundles a Graph with the node list, edge list and start cell of one model, and answers edge
 * queries by delegating to that graph; child nodes are the targets of a cell's outgoing edges. The
 * lists are stored as passed rather than copied, so later changes by the caller show here.
 * setGraph redirects edge queries without touching the stored nodes, edges or start.
 */
package structure;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class GraphModelCore {

	private mxICell start;
	private List<mxICell> nodes;
	private List<mxICell> edges;
	private Graph graph;
	
	public GraphModelCore(Graph graph, List<mxICell> nodes, List<mxICell> edges, mxICell start) {
		this.graph = graph;
		this.start = start;
		this.nodes = nodes;
		this.edges = edges;
	}
	
	public Object[] getOutgoingEdges(mxICell cell) {
		return graph.getOutgoingEdges(cell);
	}

	public List<mxICell> getOutgoingEdgesAsList(mxICell cell) {
		// Each element is cast to mxICell, so an edge object of another type throws
		// ClassCastException; the same holds for the incoming variant.
		return Arrays.stream(getOutgoingEdges(cell)).map(o -> (mxICell)o).collect(Collectors.toList());
	}

	public Object[] getIncomingEdges(mxICell cell) {
		return graph.getIncomingEdges(cell);
	}

	public List<mxICell> getIncomingEdgesAsList(mxICell cell) {
		return Arrays.stream(getIncomingEdges(cell)).map(o -> (mxICell)o).collect(Collectors.toList());
	}

	/**
	 * Utility method that returns list of children for the parent graph cell
	 *
	 * @param parent node cell
	 * @return list of child graph cells
	 */
	public List<mxICell> getChildNodes(final mxICell parent) {
		List<mxICell> childs = new ArrayList<>();
		Object[] outgoing = getOutgoingEdges(parent);
		for (int i = 0; i < outgoing.length; i++) {
			mxICell edge = (mxICell) outgoing[i];
			// getTerminal(false) is the edge's target; a node reached by two outgoing edges is
			// added twice, in the order of the graph's edge array.
			mxICell next = edge.getTerminal(false);
			childs.add(next);
		}
		return childs;
	}

	public Graph getGraph() {
		return graph;
	}

	public void setGraph(Graph graph) {
		this.graph = graph;
	}

	public mxICell getStart() {
		return start;
	}

	public void setStart(mxICell start) {
		this.start = start;
	}

	public List<mxICell> getNodes() {
		return nodes;
	}

	public void setNodes(List<mxICell> nodes) {
		this.nodes = nodes;
	}

	public List<mxICell> getEdges() {
		return edges;
	}

	public void setEdges(List<mxICell> edges) {
		this.edges = edges;
	}

}
