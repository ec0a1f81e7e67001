/*
 * Tree node for a state diagram that reports the text of each edge's value as its function names,
 * in the model's edge order.
 */
package main.structures.impl;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import model.GraphModel;
import model.GraphType;

public class StateDiagramTableTreeNode extends AbstractGraphTableTreeNode {

	public StateDiagramTableTreeNode(ProjectTreeNode parent, GraphModel model, String name) {
		super(parent, model, name, GraphType.STATE_DIAGRAM);
	}

	@Override
	protected void onChange() {
		// Nothing to do
	}

	@Override
	protected int getType() {
		return STATE_DIAGRAM_TREE_NODE;
	}

	@Override
	public List<String> getFunctionNames() {
		// Uses the same derivation as for oriented graphs: each edge value must be non-null,
		// duplicates are kept, and the result is a new LinkedList.
		return getModel().getEdges().stream()
				.map(edge -> edge.getValue().toString())
				.collect(Collectors.toCollection(LinkedList::new));
	}

}
