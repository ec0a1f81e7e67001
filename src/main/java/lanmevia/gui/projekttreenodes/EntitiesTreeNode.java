/*
 * Project tree node for the entity list. It keeps the Crud it was given and its project node. Its
 * table is a ListTable in entity mode built from the project node, so its rows are the entities of
 * the project's first CRUD matrix rather than of the stored Crud.
 */
package lanmevia.gui.projekttreenodes;

import lanmevia.gui.mainview.ListTable;
import lanmevia.model.Crud;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;

import main.structures.AbstractTreeNode;
import main.structures.impl.ProjectTreeNode;

public class EntitiesTreeNode extends AbstractTreeNode implements Serializable{

	private Crud crud;
	private ProjectTreeNode projectTreeNode;
	private boolean shown;
	private ListTable entitiesTable;
	private JLabel label;

	public EntitiesTreeNode(ProjectTreeNode projectTreeNode, String name, Crud crud) {
		super(name);
		this.crud = crud;
		this.projectTreeNode = projectTreeNode;
		// Not shown until a caller sets it.
		shown = false;
		entitiesTable = new ListTable(projectTreeNode, true);
		// Starts with empty text; nothing in this class changes it.
		label = new JLabel("");
	}

	@Override protected void onChange() {}
	@Override protected int getType() {return ENTITY_TREE_NODE;}

	@Override public List<String> getFields() { return new ArrayList<String>(); }
	@Override public int getPanelId() {return -1;}
	@Override public void setFields(List<String> fields) {}

	public ProjectTreeNode getParent() {
		return projectTreeNode;
	}

	public boolean isShown() {
		return shown;
	}


	public void setShown(boolean shown) {
		this.shown = shown;
	}

	/**
	 * The Crud given at construction, which the entity table does not read.
	 */
	public Crud getCrud() {
		return crud;
	}


	public ListTable getEntitiesTable() {
		return entitiesTable;
	}


	public JLabel getLabel() {
		return label;
	}

}
