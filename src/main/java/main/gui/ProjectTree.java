package main.gui;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.gui.projekttreenodes.EntitiesTreeNode;
import lanmevia.gui.projekttreenodes.FunctionsTreeNode;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import main.structures.AbstractTreeNode;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.structures.impl.UserScenarioMappingTreeNode;
import main.structures.impl.UserScenarioTreeNode;

/**
 * Tree of project nodes, shown through a visual component of type E. Each add method comes in two
 * forms: one with an isRequired flag, which marks a node that cannot be removed, and one without
 * the flag. Nodes hang under a fixed parent kind: crud, functions, entities, graphs and user
 * scenarios under a project; crud test cases under a crud node; test cases and mappings under a
 * graph.
 */
public interface ProjectTree<E> {
	
	/**
	 * Adds a project object and a root node
	 * @param ptn project object
	 */
	public void addProjectBean(ProjectTreeNode ptn);
	
	/**
	 * Adds a crud tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param ctn crud tree node
	 */
	public void addCrudToProject(ProjectTreeNode pbt, CrudTreeNode ctn);
	
	/**
	 * Adds a crud tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param ctn crud tree node
	 * @param isRequired whether the node cannot be removed
	 */
	public void addCrudToProject(ProjectTreeNode pbt, CrudTreeNode ctn, boolean isRequired);
	
	/**
	 * Adds a function tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param ctn functions tree node
	 */
	public void addFunctionsToProject(ProjectTreeNode pbt, FunctionsTreeNode ctn);
	
	/**
	 * Adds a function tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param ctn functions tree node
	 * @param isRequired whether the node cannot be removed
	 */
	public void addFunctionsToProject(ProjectTreeNode pbt, FunctionsTreeNode ctn, boolean isRequired);
	
	/**
	 * Adds a entities tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param etn entities tree node
	 */
	public void addEntitiesToProject(ProjectTreeNode pbt, EntitiesTreeNode etn);
	
	/**
	 * Adds a entities tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param etn entities tree node
	 * @param isRequired whether the node cannot be removed
	 */
	public void addEntitiesToProject(ProjectTreeNode pbt, EntitiesTreeNode etn, boolean isRequired);
	
	/**
	 * Adds a crud test case tree node as child to the crud tree node
	 * @param ctn crud tree node
	 * @param dcttn DC(crud) test case tree node
	 */
	public void addDCTestCaseToCrud(CrudTreeNode ctn, DCTestCaseTreeNode dcttn);
	
	/**
	 * Adds a crud test case tree node as child to the crud tree node
	 * @param ctn crud tree node
	 * @param dcttn DC(crud) test case tree node
	 * @param isRequired whether the node cannot be removed
	 */
	public void addDCTestCaseToCrud(CrudTreeNode ctn, DCTestCaseTreeNode dcttn, boolean isRequired);
	
	/**
	 * Adds a graph tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param agttn graph tree node
	 */
	public void addGraphToProject(ProjectTreeNode pbt, AbstractGraphTableTreeNode agttn);
	
	/**
	 * Adds a graph tree node as child to the project tree node
	 * @param pbt project tree node
	 * @param agttn graph tree node
	 * @param isRequired whether the node cannot be removed
	 */
	public void addGraphToProject(ProjectTreeNode pbt, AbstractGraphTableTreeNode agttn, boolean isRequired);

	/**
	 * Adds a test case tree node as child to the graph tree node
	 * @param agttn graph tree node
	 * @param tctn test case tree node
	 */
	public void addTestCaseToGraph(AbstractGraphTableTreeNode agttn, TestCaseTreeNode tctn);
	
	/**
	 * Adds a test case tree node as child to the graph tree node
	 * @param agttn graph tree node
	 * @param tctn test case tree node
	 * @param isRequired whether the node cannot be removed
	 */
	public void addTestCaseToGraph(AbstractGraphTableTreeNode agttn, TestCaseTreeNode tctn, boolean isRequired);
	
	/**
	 * Refreshes the given tree node
	 * @param atn tree node
	 */
	public void refreshNode(AbstractTreeNode atn);

    /**
     * Gets the root node
     * @return root node
     */
	public DefaultMutableTreeNode getRoot();

	/**
	 * Returns the visual representation of the tree
	 * @return visual representation
	 */
	public E getVisualComponent();
	
	/**
	 * Set the selection path for the visual representation of the tree
	 * @param treePath
	 */
	public void setSelectionPath(TreePath treePath);
	
	/**
	 * Returns the selected tree node
	 * @return tree node
	 */
	public DefaultMutableTreeNode getSelectedNode();
	
	/**
	 * Returns the tree path by x, y mouse coordinates
	 * @param x
	 * @param y
	 * @return tree path
	 */
	public TreePath getTreePathByMouseCoordinates(int x, int y);
	
	/**
	 * Fires the tree will collapse event for the selected tree node
	 * @param selectedNode tree node
	 */
	public void closeTreeNode(AbstractTreeNode selectedNode);

    /**
     * @return how many rows the tree displays atm
     */
    public int getRowCount();

    /**
     * Returns the TreePath for the specified row.
     * @param row row index
     * @return row tree path
     */
    public TreePath getPathForRow(int row);

    /**
     * expands the given TreePath
     * @param expandablePath
     */
    public void expandPath(TreePath expandablePath);

    /**
     * Searches and returns a given element in the tree.
     * @param root top of tree or subtree
     * @param mutable element that gets searched
     * @return reference to found element
     */
    public DefaultMutableTreeNode find(DefaultMutableTreeNode root, Object mutable);

    /**
     * adds a new project user scenario to the project
     * @param currentProject
     * @param tnus
     */
    void addUserScenarioToProject(ProjectTreeNode currentProject, UserScenarioTreeNode tnus);

    /**
     * adds a new project user scenario to the project
     * @param currentProject
     * @param tnus
     * @param required
     */
    void addUserScenarioToProject(ProjectTreeNode currentProject, UserScenarioTreeNode tnus, boolean required);

    /**
     * Adds a user scenario mapping tree node as child to the graph tree node
     * @param graph
     * @param mapping
     */
    void addMappingToGraph(AbstractGraphTableTreeNode graph, UserScenarioMappingTreeNode mapping);
    /**
     * Adds a user scenario mapping tree node as child to the graph tree node
     * @param graph
     * @param mapping
     * @param required
     */
    void addMappingToGraph(AbstractGraphTableTreeNode graph, UserScenarioMappingTreeNode mapping, boolean required);
}
