/*
 * Graph table node for activity diagrams: it fixes the graph type and tree type code, and derives
 * function names from the diagram's nodes.
 */
package main.structures.impl;

import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import model.GraphModel;
import model.GraphType;

public class ActivityDiagramTableTreeNode extends AbstractGraphTableTreeNode {
    public ActivityDiagramTableTreeNode(ProjectTreeNode parent, GraphModel model, String name) {
        super(parent, model, name, GraphType.ACTIVITY_DIAGRAM);
    }

    /**
     * Nothing extra is needed on a name change; setName has already notified the listeners.
     */
    @Override
    protected void onChange() {

    }


    @Override
    protected int getType() {
        return ACTIVITY_DIAGRAM_TREE_NODE;
    }

    @Override
    public List<String> getFunctionNames() {
        // Every node except the model's start node contributes its value's toString, in getNodes
        // order. Duplicate labels are kept, so two nodes labelled alike produce that name twice,
        // and a null start excludes nothing.
        return this.getModel().getNodes()
                .stream()
                .filter(node -> !node.equals(getModel().start))
                .map(node -> node.getValue().toString())
                .collect(Collectors.toCollection(LinkedList::new));
    }
}
