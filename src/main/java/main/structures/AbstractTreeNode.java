/*
 * Base for project tree nodes. It holds a name and an id, notifies change listeners when the name
 * changes, and classifies nodes by an integer code that each subclass returns from getType; the
 * is... predicates compare against these codes. Ids come from one static counter shared by all
 * subclasses, incremented on every construction, and setId may overwrite an id. The owning
 * ProjectTree is set after construction and read by subclasses.
 */
package main.structures;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import main.gui.ProjectTree;
import main.listeners.TreeNodeChangeListener;

public abstract class AbstractTreeNode implements Serializable, RightPanelItem {
    protected String name;
    private int id;
    /**
     * Static, so every subclass shares it and serialization does not store it; after loading, new
     * nodes count again from wherever this run's counter stands.
     */
    private static int counter = 0;
    /**
     * Protected so subclasses can notify listeners of their own changes, as the graph table node
     * does for test cases and mappings.
     */
    protected List<TreeNodeChangeListener> changeListeners;

    /**
     * Type codes for getType; each is... predicate below tests getType against exactly one of
     * them.
     */
    protected static final int PROJECT_TREE_NODE = 1;
    protected static final int ORIENTED_GRAPH_TREE_NODE = 2;
    protected static final int TEST_CASE_TREE_NODE = 3;
    protected static final int CRUD_MATRIX_TREE_NODE = 4;
    protected static final int ENTITY_TREE_NODE = 5;
    protected static final int FUNCTIONS_TREE_NODE = 6;
    protected static final int DC_TEST_CASE_TREE_NODE = 7;
    protected static final int ACTIVITY_DIAGRAM_TREE_NODE = 8;
    protected static final int USER_SCENARIO_TREE_NODE = 9;
    protected static final int USER_SCENARIO_MAPPING_TREE_NODE = 10;
    protected static final int STATE_DIAGRAM_TREE_NODE = 11;

    /**
     * Null until setProjectTreeWhichNodeBelongTo is called, and subclasses check for null before
     * using it.
     */
    protected ProjectTree owner;


    public AbstractTreeNode(String name) {
        this.name = name;
        // Pre-increment, so the first node created gets id 1 and the second gets 2.
        this.id = ++counter;
        this.changeListeners = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
        // Listeners run before onChange, so they react before the subclass hook does.
        changeListeners.forEach(listener -> listener.onNodeChange());
        onChange();
    }

    protected abstract void onChange();

    public int getId() {
        return id;
    }

    /**
     * The counter is not moved to match, so a node created later may receive the same id.
     */
    public void setId(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return name;
    }

    public boolean isOrientedGraphTableBean() {
        return this.getType() == AbstractTreeNode.ORIENTED_GRAPH_TREE_NODE;
    }

    public boolean isActivityDiagramTableBean(){
        return this.getType() == AbstractTreeNode.ACTIVITY_DIAGRAM_TREE_NODE;
    }

    public boolean isProjectBean() {
        return this.getType() == AbstractTreeNode.PROJECT_TREE_NODE;
    }

    public boolean isTestSituation() {
        return this.getType() == AbstractTreeNode.TEST_CASE_TREE_NODE;
    }

    public boolean isCrudBean() {
        return this.getType() == AbstractTreeNode.CRUD_MATRIX_TREE_NODE;
    }

    public boolean isFunctionList() {
        return this.getType() == AbstractTreeNode.FUNCTIONS_TREE_NODE;
    }

    public boolean isEntityList() {
        return this.getType() == AbstractTreeNode.ENTITY_TREE_NODE;
    }

    public boolean isDCTestSituation() {
        return this.getType() == AbstractTreeNode.DC_TEST_CASE_TREE_NODE;
    }

    public void addTreeNodeChangeListener(TreeNodeChangeListener t) {
        changeListeners.add(t);
    }

    protected abstract int getType();

    public void setProjectTreeWhichNodeBelongTo(ProjectTree treeToWhichNodeBelongsTo) {
        this.owner = treeToWhichNodeBelongsTo;
    }

    public boolean isUserScenarioBean() {
        return this.getType() == AbstractTreeNode.USER_SCENARIO_TREE_NODE;
    }

    public boolean isMappingBean() {
        return this.getType() == AbstractTreeNode.USER_SCENARIO_MAPPING_TREE_NODE;
    }

    public boolean isStateDiagramGraphTableBean() {
        return this.getType() == AbstractTreeNode.STATE_DIAGRAM_TREE_NODE;
    }
}
