package main.structures.impl;

import com.mxgraph.model.mxICell;

import lanmevia.autoupdating.Updator;

import java.util.ArrayList;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import main.listeners.GraphChangeListner;
import main.listeners.TreeNodeChangeListener;
import main.structures.AbstractTreeNode;
import main.structures.RightPanelListeningItem;

import structure.StateDiagramTestSituations;

import subfunctions.controllers.TestCasePresenter;

/**
 * This type of the node is used to show one test case. It extends AbstractTreeNode and implements
 * RightPanelListeningItem.
 */

public class TestCaseTreeNode extends AbstractTreeNode implements RightPanelListeningItem<TestCaseTreeNode> {

    /**
     * Test cases are kept in two different formats: as actual test situations (list of paths in graph) and as table
     * data (test situations and combinations data).
     */
    private final List<List<String>> testSituationsData;
    private final List<List<String>> combinationsData;

    /**
     * Kept as passed in, without copying. Null when the node was built by the tree-loading
     * constructor.
     */
    private final List<Deque<mxICell>> testSituations;
    /**
     * Parent graph table node of this test case
     */
    private final AbstractGraphTableTreeNode parent;
    private StateDiagramTestSituations stateDiagramTestSituations;


    /**
     * Boolean showing whether or not changes were made in model since test case was created
     */
    private boolean graphChanged;
    private List<GraphChangeListner> graphChangeListeners;

    private String note;
    private final String testSituationsDiagnostics;

    /**
     * @param testSituations      list with test situations
     * @param combinationsData    list with combinations data
     * @param parent              reference to the parent {@link AbstractGraphTableTreeNode}
     * @param testSituationsDiagnostics Diagnostic of the test situations generation as string.
     */
    public TestCaseTreeNode(AbstractGraphTableTreeNode parent,
                            List<Deque<mxICell>> testSituations, List<List<String>> combinationsData, String name, String testSituationsDiagnostics) {
        // Registers on the parent's model. Any model change marks this test case as out of date
        // and is forwarded to the listeners added through addGraphChangeListener.
        super(name);
        this.testSituations = testSituations;
        this.testSituationsData = TestCasePresenter.getTestCaseTableData(testSituations);
        this.combinationsData = combinationsData;
        this.name = name;
        this.parent = parent;
        this.graphChanged = false;
        this.parent.getModel().addChangeListener(new GraphChangeListner() {
            @Override
            public void onChange() {
                graphChanged = true;
                // The listener list is created lazily by addGraphChangeListener, so it stays null
                // until the first listener is added.
                if (graphChangeListeners != null) {
                    for (GraphChangeListner g: graphChangeListeners) {
                        g.onChange();
                    }
                }
            }
        });
        this.note = "";
        this.testSituationsDiagnostics = testSituationsDiagnostics;
    }

    public StateDiagramTestSituations getStateDiagramTestSituations() {
        return stateDiagramTestSituations;
    }

    public void setStateDiagramTestSituations(StateDiagramTestSituations stateDiagramTestSituations) {
        this.stateDiagramTestSituations = stateDiagramTestSituations;
    }

    /**
     * Constructor for tree loading
     * @param name name of the test case to be shown in tree
     * @param graph parent graph table TreeNode
     */
    public TestCaseTreeNode(String name, AbstractGraphTableTreeNode graph, StateDiagramTestSituations stateDiagramTestSituations) {
        // Loading path: the table data, combinations, stored paths and diagnostics stay null, and
        // note is not set, so getFields returns a null note until setNote is called. No model
        // listener is registered here, so graphChanged only changes through setChanged.
        super(name);
        this.parent = graph;
        this.stateDiagramTestSituations = stateDiagramTestSituations;
        testSituationsData = null;
        combinationsData = null;
        testSituations = null;
        testSituationsDiagnostics=null;
    }

    /**
     * @return reference of list of test situations generated from this test case
     */
    public List<Deque<mxICell>> getTestSituations() {
        // Paths from stateDiagramTestSituations take precedence. Each call returns fresh copies of
        // them. The fallback returns the stored list itself, so callers share it.
        if (stateDiagramTestSituations != null) {
            return stateDiagramTestSituations.getTestSituations().stream()
                    // Copy each path so the original test paths are not modified.
                    .map(path -> new LinkedList<>(path))
                    .collect(Collectors.toList());
        }
        return testSituations;
    }

    public List<List<String>> getTestSituationsData() {
        // A state-diagram test case has no table rows of its own: its paths, in travel order, are
        // pushed into deques stored last step first, as the table data reads every path.
        if (stateDiagramTestSituations != null) {
            return TestCasePresenter.getTestCaseTableData(getTestSituations().stream().map(path -> {
                Deque<mxICell> stored = new LinkedList<>();
                path.forEach(stored::push);
                return stored;
            }).collect(Collectors.toList()));
        }
        return testSituationsData;
    }

    public List<List<String>> getCombinationsData() {
        return combinationsData;
    }

    /**
     *
     * @return true if there were changes in any model of its parents
     */
    public boolean isGraphChanged() {
        return graphChanged;
    }

    /**
     * Add a new graph model change listener
     * @param l the listener
     */
    public void addGraphChangeListener(GraphChangeListner l) {
        // Created on first use; duplicates are not filtered, so a listener added twice is notified
        // twice.
        if (graphChangeListeners == null) {
            graphChangeListeners = new ArrayList<>();
        }
        graphChangeListeners.add(l);
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }


    /**
     * Reads the same flag as isGraphChanged.
     */
    public boolean getChanged() {
        return this.graphChanged;
    }

    public void setChanged(boolean change) {
        this.graphChanged = change;
    }

    /**
     * @return the diagnostic of the test situations generation
     */
    public String getTestSituationsDiagnostics() {
        return this.testSituationsDiagnostics;
    }

    /**
     * Order is fixed: index 0 is the name, index 1 the note. setFields reads the same positions.
     */
    @Override
    public List<String> getFields() {
        List<String> fields = new ArrayList<>();
        fields.add(this.name);
        fields.add(this.note);
        return fields;
    }

    @Override
    public int getPanelId() {
        return ID_TEST_CASE_PANEL;
    }

    @Override
    public void setFields(List<String> fields) {
        // Needs at least two entries; a shorter list throws IndexOutOfBoundsException.
        this.name = fields.get(0);
        this.note = fields.get(1);
    }

    @Override
    protected void onChange() {

    }

    @Override
    protected int getType() {
        return TEST_CASE_TREE_NODE;
    }

    public AbstractGraphTableTreeNode getParent() {
        return this.parent;
    }

    @Override
    public void update(Updator<TestCaseTreeNode> updator) {
        // The updater runs first, so change listeners and the owner's refresh see the updated
        // state.
        updator.update(this);
        changeListeners.forEach(TreeNodeChangeListener::onNodeChange);
        if (owner != null) {
            owner.refreshNode(this);
        }
    }

    /**
     * Null until a listener has been added.
     */
    public List<GraphChangeListner> getGraphChangeListeners() {
        return graphChangeListeners;
    }
}
