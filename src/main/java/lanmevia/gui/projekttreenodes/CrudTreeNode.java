/*
 * Project tree node that owns a CRUD matrix table and the DC test case nodes made from it. A new
 * node starts with a model of three entities and three functions. Each test node is kept in the
 * tests list and is registered as a listener of the table's Crud, so that Crud can report changes
 * to it. setCrud marks all tests out of date and ties the project's unsaved flag to the new Crud.
 */
package lanmevia.gui.projekttreenodes;

import lanmevia.autoupdating.Updator;
import lanmevia.gui.mainview.CrudTable;
import lanmevia.model.Crud;
import lanmevia.model.impl.CrudModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import main.gui.MainGui;
import main.structures.AbstractTreeNode;
import main.structures.RightPanelListeningItem;
import main.structures.impl.ProjectTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CrudTreeNode extends AbstractTreeNode implements Serializable, RightPanelListeningItem<CrudTreeNode>{

	private ProjectTreeNode parent;
	private boolean shown;
	private CrudTable table;
	private MainGui mainGui;
	private List<DCTestCaseTreeNode> tests;

	private static final Logger LOG = LogManager.getLogger();
	
	public CrudTreeNode(ProjectTreeNode parent, String name, MainGui mainGui) {
		super(name);
		this.mainGui = mainGui;
		this.parent = parent;
		LOG.info("crud construct");
		CrudModel model = new CrudModel();
        model.addEntity();
        model.addFunction();
        model.addFunction();
        model.addFunction();
        model.addEntity();
        model.addEntity();
		table = new CrudTable(model, mainGui);
		tests = new ArrayList<>();
	}

	@Override protected void onChange() {

	}
	@Override protected int getType() {return CRUD_MATRIX_TREE_NODE;}

	@Override public List<String> getFields() {
		return new ArrayList<>();
	}

	@Override public int getPanelId() {
		return ID_CRUD_PANEL;
	}

	@Override public void setFields(List<String> fields) {
		// Only the first field is used, as the new name; an empty list throws.
		name = fields.get(0);
	}

	public ProjectTreeNode getParent() {
		return parent;
	}
	
	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}

	public CrudTable getCrudTable() {
		return table;
	}
	
	@Override
	public void update(Updator<CrudTreeNode> updator) {
		// After the updator has changed this node, the inherited owner, if set, redraws it.
		updator.update(this);
		if(owner != null)
		    owner.refreshNode(this);
	}

	public void setParent(ProjectTreeNode parent) {
		this.parent = parent;
	}

	/**
	 * Version, description and linkage live in the table's current Crud, so after setCrud these
	 * accessors read and write the new Crud.
	 */
	public String getVersion() {
		return table.getCrud().getVersion();
	}

	public void setVersion(String version) {
		table.getCrud().setVersion(version);
	}

	public String getDescription() {
		return table.getCrud().getDescription();
	}

	public void setDescription(String description) {
		table.getCrud().setDescription(description);
	}

	public String getLinkage() {
		return table.getCrud().getLinkage();
	}

	public void setLinkage(String linkage) {
		table.getCrud().setLinkage(linkage);
	}

	public void setCrud(Crud crud) {
		// Any later change of the new Crud marks the parent project unsaved; parent must be set by
		// then.
		crud.addListener(crud1 -> parent.setSaved(false));
		// The test cases were made from the old matrix, so they are no longer actual.
		for (DCTestCaseTreeNode test : tests) {
			test.modelChanged(crud);
		}
		// The table receives the new Crud only after the tests have been told.
		table.setCrud(crud);
	}

	public void addDCTestCases(DCTestCaseTreeNode dcTestCaseTreeNode){
		tests.add(dcTestCaseTreeNode);
		dcTestCaseTreeNode.setParent(this);
		// Registered on the Crud the table holds at this moment.
		this.getCrudTable().getCrud().addListener(dcTestCaseTreeNode);
	}

	public void removeDCTestCases(DCTestCaseTreeNode dcTestCaseTreeNode){
		tests.remove(dcTestCaseTreeNode);
		this.getCrudTable().getCrud().removeListener(dcTestCaseTreeNode);
	}

	/**
	 * Returns the node's own list, so changes by callers alter its tests.
	 */
	public List<DCTestCaseTreeNode> getDCTESTCases(){
		return tests;
	}
}
