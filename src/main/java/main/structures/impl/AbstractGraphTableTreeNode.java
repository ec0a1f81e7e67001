/*
 * Project tree node that owns one graph. It keeps the GraphModel, an EditTable of the graph's
 * cells, the test cases and user scenario mappings built on the graph, and descriptive fields for
 * the right panel. The constructor registers listeners on the model so that added or removed cells
 * update the table and refresh the graph panel when that panel is editing this node. GraphWrapper
 * calls go to a GraphWrapperImpl built around the model's graph. Removing test cases or mappings
 * and adding test cases notifies change listeners; adding or removing mappings marks the parent
 * project unsaved.
 */
package main.structures.impl;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;

import lanmevia.autoupdating.Updator;
import lanmevia.gui.comboboxes.MultiSelectionItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import javax.swing.Action;

import main.gui.rightpanel.RightPanels;
import main.listeners.TreeNodeChangeListener;
import main.structures.AbstractGuiSpecificGraphCell;
import main.structures.AbstractTreeNode;
import main.structures.RightPanelListeningItem;
import main.tables.EditTable;
import main.tables.EditTableModel;

import model.GraphModel;
import model.GraphType;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.gui_testing.Context;
import structure.gui_testing.GraphWrapper;
import structure.gui_testing.GraphWrapperImpl;

public abstract class AbstractGraphTableTreeNode extends AbstractTreeNode
        implements Serializable, RightPanelListeningItem<AbstractGraphTableTreeNode>,
        MultiSelectionItem<AbstractGraphTableTreeNode>, GraphWrapper {


    /**
     * setModel replaces only this reference. The table and cell listeners were built from the
     * constructor's model and stay attached to it.
     */
    private GraphModel model;
    private EditTable table;
    private boolean shown;
    private List<TestCaseTreeNode> testCases;
    private ProjectTreeNode parent;
    private String description;
    private String version;
    private String linkage;

    private Action cellsRemovedAction;

    private final GraphType graphType;

    private GraphWrapper graphWrapper;

    private List<UserScenarioMappingTreeNode> userScenarioMappingTreeNodes = new LinkedList<>();

    public AbstractGraphTableTreeNode(ProjectTreeNode parent, GraphModel model, String name, GraphType graphType) {
        super(name);
        this.parent = parent;
        testCases = new ArrayList<>();
        this.model = model;
        // The table model is built from the same GraphModel, so the listeners below can keep the
        // table in step with the graph.
        table = new EditTable(new EditTableModel(model));
        shown = false;
        // This must follow the model assignment, because addListeners registers on getModel().
        addListeners();
        description = "";
        version = "";
        linkage = "";
        this.graphType = graphType;
        // The wrapper takes the model's graph as it is now, and a later setModel does not rebuild
        // it.
        this.graphWrapper = new GraphWrapperImpl(model.getGraph());
    }

    private void addListeners() {
        // Every cell of each added batch that is still in the graph (an edge the model rejected
        // is not) goes into the table and gets bound to this model. Its value must be both an
        // AbstractGraphCell and an AbstractGuiSpecificGraphCell, or the casts fail. Binding the
        // model here is what lets that cell's Undoable setters work. The shared graph panel is
        // refreshed only while it edits this graph: filling it while it edits another graph would
        // write this graph's name and fields into that one.
        this.getModel().addCellsAddedListener((sender, evt) -> {
            // The event carries the affected cells under the key "cells".
            Object[] cells = (Object[]) evt.getProperty("cells");
            for (Object cell : cells) {
                if (this.getModel().getGraph().getGraphModel().contains(cell)) {
                    this.getTable().getEditTableModel().cellAdded((mxCell) cell);
                    ((AbstractGraphCell) ((mxCell) cell).getValue()).addListener(getModel());
                    ((AbstractGuiSpecificGraphCell) ((mxCell) cell).getValue()).setModel(getModel());
                }
            }
            if (RightPanels.getGraphTableRightPanel().getActualListener() == this) {
                RightPanels.getGraphTableRightPanel().prepareEditor(this);
            }
        });

        // Unlike additions, each removed cell goes to the table without a containment check, and
        // nothing is detached from its value.
        this.getModel().addCellsRemovedListener((sender, evt) -> {
            Object[] cells = (Object[]) evt.getProperty("cells");
            for (Object object : cells) {
                this.getTable().getEditTableModel().cellRemoved((mxCell) object);
            }
            // Optional hook from setCellsRemovedAction. It runs once per event, after the table is
            // updated, with a null ActionEvent, so the action must not read its event.
            if (cellsRemovedAction != null) {
                cellsRemovedAction.actionPerformed(null);
            }
            if (RightPanels.getGraphTableRightPanel().getActualListener() == this) {
                RightPanels.getGraphTableRightPanel().prepareEditor(this);
            }
        });
    }

    public void setCellsRemovedAction(Action action) {
        this.cellsRemovedAction = action;
    }

    public EditTable getTable() {
        return table;
    }

    public void setTable(EditTable table) {
        this.table = table;
    }

    /**
     * Returns the live list, so changes made through it skip the listener notices that addTestCase
     * and removeTestCase send.
     */
    public List<TestCaseTreeNode> getTestCases() {
        return testCases;
    }

    public void addTestCase(TestCaseTreeNode test) {
        // Each later change to the test case marks the parent project unsaved; adding it does not
        // do so by itself.
        test.addTreeNodeChangeListener(() -> {parent.setSaved(false);});
        this.testCases.add(test);
        // Listeners are notified after the list already holds the test case.
        for (TreeNodeChangeListener t : changeListeners) {
            t.onNodeChange();
        }
    }

    public void removeTestCase(TestCaseTreeNode test) {
        // Listeners are notified even when the test case was not in the list, and the listener
        // added in addTestCase stays on the removed test case.
        this.testCases.remove(test);
        for (TreeNodeChangeListener t : changeListeners) {
            t.onNodeChange();
        }
    }

    public abstract List<String> getFunctionNames();

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    public GraphModel getModel() {
        return model;
    }

    public void setModel(GraphModel model) {
        this.model = model;
    }

    public ProjectTreeNode getParent() {
        return this.parent;
    }

    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return this.version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLinkage() {
        return this.linkage;
    }

    public void setLinkage(String linkage) {
        this.linkage = linkage;
    }

    public Object[][] getNodesStatistics() {
        return this.model.getNodesStatistics();
    }

    public Object[][] getEdgesStatistics() {
        return this.model.getEdgesStatistics();
    }

    public GraphType getGraphType() {
        return graphType;
    }


    /**
     * Order matters: setFields reads indexes 0 to 3 in the same order. The fifth entry, the graph
     * type name, is output only.
     */
    @Override
    public List<String> getFields() {
        List<String> fields = new ArrayList<>();
        fields.add(name);
        fields.add(description);
        fields.add(version);
        fields.add(linkage);
        fields.add(graphType.name());
        return fields;
    }

    @Override
    public int getPanelId() {
        return ID_GRAPH_TABLE_PANEL;
    }

    /**
     * Needs at least four entries, or get throws IndexOutOfBoundsException. A fifth entry is
     * ignored because graphType is final. name is assigned directly, so unlike setName, no
     * listeners or onChange run.
     */
    @Override
    public void setFields(List<String> fields) {
        name = fields.get(0);
        description = fields.get(1);
        version = fields.get(2);
        linkage = fields.get(3);
    }

    /**
     * After the updator runs, listeners are notified and the owning tree, if set, is asked to
     * refresh this node.
     */
    @Override
    public void update(Updator<AbstractGraphTableTreeNode> updator) {
        updator.update(this);
        changeListeners.forEach(listener -> listener.onNodeChange());
        if (this.owner != null) {
            this.owner.refreshNode(this);
        }
    }

    /**
     * In multi-selection lists, the node appears under its name and uses itself as the value.
     */
    @Override
    public String getItemName() {
        return getName();
    }

    @Override
    public AbstractGraphTableTreeNode getItemValue() {
        return this;
    }


    public GraphWrapper getGraphWrapper() {
        return graphWrapper;
    }

    public void setGraphWrapper(GraphWrapper graphWrapper) {
        this.graphWrapper = graphWrapper;
    }

    /**
     * Forwarded to the wrapper, so replacing it through setGraphWrapper changes where contexts,
     * nodes and the graph come from.
     */
    @Override
    public boolean addContext(Context context) {
        return graphWrapper.addContext(context);
    }

    @Override
    public boolean removeContext(Context context) {
        return graphWrapper.removeContext(context);
    }

    @Override
    public List<mxICell> getNodesAndEdges() {
        return graphWrapper.getNodesAndEdges();
    }

    @Override
    public Graph getGraph() {
        return graphWrapper.getGraph();
    }

    @Override
    public List<Context> getContexts() {
        return graphWrapper.getContexts();
    }

    public void addUserScenarioMapping(UserScenarioMappingTreeNode userScenarioMappingTreeNode) {
        userScenarioMappingTreeNodes.add(userScenarioMappingTreeNode);
        // Marks the project unsaved but, unlike removeMapping, notifies no listeners.
        parent.setSaved(false);
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<UserScenarioMappingTreeNode> getUserScenarioMappings() {
        return userScenarioMappingTreeNodes;
    }

    public void removeMapping(UserScenarioMappingTreeNode mappingTreeNode) {
        userScenarioMappingTreeNodes.remove(mappingTreeNode);
        parent.setSaved(false);
        for (TreeNodeChangeListener t : changeListeners) {
            t.onNodeChange();
        }
    }
}
