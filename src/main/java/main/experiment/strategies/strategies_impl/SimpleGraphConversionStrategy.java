/*
 * Turns each graph of the loaded project into one without parallel edges. It walks the graph from
 * its start node, grouping every outgoing edge it meets by its source and target pair. Then it
 * keeps one edge per pair, the one with the highest parseable priority, and deletes the rest from
 * the graph. Only edges reachable from the start node are grouped, and removal waits until the
 * walk has finished, so the graph is not changed while it is being walked. The result is saved as
 * a new XML project file.
 */
package main.experiment.strategies.strategies_impl;

import com.mxgraph.model.mxICell;

import java.io.File;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.experiment.model.Pair;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.utils.FileUtility;
import main.utils.XMLUtility;

import model.GraphModel;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.Priority;

public class SimpleGraphConversionStrategy extends AbstractProjectLoaderStrategy {

	@Override
	public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException {
		loadProject(args[1]);
	}

	@Override
	public void executeExperiment() throws ExceptionWithErrorCode {
		Iterator<AbstractGraphTableTreeNode> graphIt = getProject().getGraphTables().iterator();
		// across each graph
		while(graphIt.hasNext()) {
			AbstractGraphTableTreeNode graphNode = graphIt.next();
			List<mxICell> visited = new ArrayList<>();
			// push puts the start node at the head, while later nodes are appended at the tail
			// with add; since pollFirst takes from the head, the walk runs in breadth-first order.
			Deque<mxICell> stack = new LinkedList<>();
			GraphModel graphModel = graphNode.getModel();
			// Wraps the model's graph, nodes, edges and start node so that the outgoing edges of a
			// cell can be queried.
			GraphModelCore graphModelCore = new GraphModelCore(graphModel.getGraph(), graphModel.getNodes(), graphModel.getEdges(), graphModel.start);
			stack.push(graphModel.start);
			// Parallel edges share one list only when two Pair instances built from the same
			// source and target match as map keys.
			Map<Pair<mxICell, mxICell>, List<mxICell>> multiEdgesMap = new HashMap<>();
			// across each node
			while(!stack.isEmpty()) {
				mxICell actual = stack.pollFirst();
				visited.add(actual);
				// The map is keyed by edge, so two parallel edges to the same child stay as
				// separate entries.
				Map<mxICell, mxICell> childsMap = getChildsMappedByEdges(actual, graphModelCore);
				// across each child edge
				for(mxICell childeEdge : childsMap.keySet()) {
					mxICell next = childsMap.get(childeEdge);
					Pair<mxICell, mxICell> pair = new Pair<>(actual, next);
					List<mxICell> tmp = multiEdgesMap.get(pair);	
					if(tmp == null) {
						tmp = new ArrayList<>();
						multiEdgesMap.put(pair, tmp);
					}
					tmp.add(childeEdge);
					// insert won't be visited child
					if(!visited.contains(next) && !stack.contains(next)) {
						stack.add(next);
					}
				}
			}
			// The first edge starts as the best. A later edge replaces it only if its own priority
			// parses and the current best's priority is missing or lower. For example, with
			// priorities none, LOW and HIGH, LOW replaces the first edge, and HIGH then replaces
			// LOW if LOW is lower than HIGH. On ties the earlier edge stays.
			for(List<mxICell> multiEdges : multiEdgesMap.values()) {
				mxICell best = null;
				Priority pBest = null;
				for(mxICell edge : multiEdges) {
					Priority pActual = getPriority(edge);
					if(best == null) {
						best = edge;
						pBest = pActual;
					} else if(pActual != null && (pBest == null || pBest.isLowerThan(pActual))) {
						best = edge;
						pBest = pActual;
					}
				}
				// The kept edge is taken out of the list, so only the losing edges are deleted. A
				// pair with a single edge leaves an empty list and nothing is removed.
				multiEdges.remove(best);
				graphModel.getGraph().removeCells(multiEdges.stream().toArray());
			}
		}
	}
	
	/**
	 * Returns null when the cell's value or its priority string is null, or when the string names
	 * no Priority constant. A null priority never wins over a parsed one.
	 */
	private Priority getPriority(mxICell edge) {
		try {
			String ps = ((AbstractGraphCell) edge.getValue()).getPriority();
			ps = ps.toUpperCase();
			return Priority.valueOf(ps);
		} catch(IllegalArgumentException iae) {
			return null;
		} catch(NullPointerException npe) {
			return null;
		}
	}

	private Map<mxICell, mxICell> getChildsMappedByEdges(mxICell actual, GraphModelCore graphModelCore) {
		Map<mxICell, mxICell> childs = new HashMap<>();
		Object[] outgoing = graphModelCore.getOutgoingEdges(actual);
		for(int i = 0; i < outgoing.length; i++) {
			mxICell edge = (mxICell)outgoing[i];
			// getTerminal(false) gives the edge's target cell, which is the child reached through
			// that edge.
			mxICell next = edge.getTerminal(false);
			childs.put(edge, next);
		}
		return childs;
	}

	@Override
	public void printResult() {
		System.out.println("Graphs converted to single graphs.");
	}

	@Override
	public void saveResult() throws ErrorWhileSavingResultsException {
		try {
			// Uses the same naming as the clean strategy, id, underscore and project file name, so
			// running both with one id and base folder writes to the same path.
			String newProjetcFileName = getBaseFolder() + File.separator + getId() + "_" + getProjectFileName();
			String projectXml = XMLUtility.getXMLFromProject(getProject());
			FileUtility.writeStringToFile(new File(newProjetcFileName), projectXml);
		} catch (Exception e) {
			throw new ErrorWhileSavingResultsException(e);
		}
	}

	@Override
	public void printError(ExceptionWithErrorCode e) {
		// empty
	}

	@Override
	public void saveError(ExceptionWithErrorCode e) {
		// empty
	}

	@Override
	public void checkGraphs() throws UnsupportedGraphTypeException {
		// empty
	}

	@Override
	public void validateGraphs() throws InvalidGraphException {
		// empty
	}

	@Override
	public void checkNumOfArgs(String[] args) throws WrongNumberOfArgumentsException {
		// Exactly two arguments, the flag and the project file.
		if (args.length != 2) {
			throw new WrongNumberOfArgumentsException();
		}
	}

}
