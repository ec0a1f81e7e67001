/*
 * A Swing tree that shows projects and their items under a hidden root. Each item is wrapped in a
 * DefaultMutableTreeNode: CRUD matrices and their test cases, function and entity nodes, user
 * scenarios, and graphs with their test cases and mappings. Each add method finds the parent
 * wrapper with find, which is a depth-first search comparing user objects with equals. It then
 * appends a new wrapper and may fire nodeStructureChanged. Each item is told which tree holds it.
 * Listeners on projects and test cases refresh a subtree when those items report a change. Full
 * reloads go through reloadGraph, which saves the expanded rows first and restores them
 * afterwards.
 */
package main.gui.impl;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.gui.projekttreenodes.EntitiesTreeNode;
import lanmevia.gui.projekttreenodes.FunctionsTreeNode;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Image;
import java.awt.font.TextAttribute;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellEditor;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

import main.gui.ProjectTree;
import main.listeners.GraphChangeListner;
import main.listeners.TreeNodeChangeListener;
import main.structures.AbstractTreeNode;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.structures.impl.UserScenarioMappingTreeNode;
import main.structures.impl.UserScenarioTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ProjectTreeImpl extends JTree implements ProjectTree<JTree> {

    /**
     * The root's user object is a plain String, not an AbstractTreeNode. For that reason it is
     * hidden, and the renderer returns early for it before casting.
     */
    private DefaultMutableTreeNode root = new DefaultMutableTreeNode("Grafy");
    /**
     * Kept as a field so every add and remove method can fire structure events on this model
     * directly, without casting getModel().
     */
    private DefaultTreeModel myTreeModel = new CustomizedDefaultTreeModel(root);
    private static final Logger LOG =
            LogManager.getLogger();

    public ProjectTreeImpl() {
        setModel(myTreeModel);
        this.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
        setRootVisible(false);
        this.setEditable(true);
        // Order matters here. The editor is created with the tree's default renderer, which is
        // captured before the next line replaces it with IconRenderer.
        this.setCellEditor(new NodeDecisionCellEditor(this, (DefaultTreeCellRenderer) this.getCellRenderer()));
        this.setCellRenderer(new IconRenderer());
        this.setShowsRootHandles(true);
    }



    /**
     * Lets the built-in cell editor rename items. The editor delivers the typed label as a String,
     * and without this override that String would replace the wrapper's user object.
     */
    private class CustomizedDefaultTreeModel extends DefaultTreeModel {

        public CustomizedDefaultTreeModel(TreeNode root) {
            super(root);
        }

        @Override
        public void valueForPathChanged(TreePath path, Object newValue) {
            // Example: renaming a graph row to "Login" calls setName("Login") on the existing item
            // and stores that same item back, so the wrapper keeps its object. A String for a
            // wrapper whose user object is not an AbstractTreeNode is stored unchanged.
            if (newValue instanceof String) {
                DefaultMutableTreeNode node = (DefaultMutableTreeNode) path.getLastPathComponent();
                if (node.getUserObject() instanceof AbstractTreeNode) {
                    AbstractTreeNode userObject = (AbstractTreeNode) node.getUserObject();
                    userObject.setName(newValue.toString());
                    newValue = userObject;
                }
            }

            super.valueForPathChanged(path, newValue);
        }
    }

    /**
     * Metoda mająca za zadanie dodać nowy projekt do naszego drzewa projektowego.
     *
     * @param project Nasz projekt
     */
    @Override
    public void addProjectBean(ProjectTreeNode project) {
        // The project wrapper goes straight under the hidden root. It must be added before the
        // loops below, because each child add looks up its parent wrapper with find.
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(project);

        root.add(node);

        // The listener captures this wrapper, so a later change reported by the project rebuilds
        // only the project's own subtree.
        project.addTreeNodeChangeListener(new TreeNodeChangeListener() {
            @Override
            public void onNodeChange() {
                ProjectTreeImpl.this.myTreeModel.nodeStructureChanged(node);
            }
        });

        // Children are added in this order: CRUD matrices, functions, entities, user scenarios,
        // then graphs. That order becomes their order under the project. The two-argument CRUD,
        // function and entity calls fire a structure event per item, while the other calls pass
        // false.
        for (CrudTreeNode c : project.getCrudMatrixes()) {
            addCrudToProject(project, c);
            for (DCTestCaseTreeNode dcTestCaseTreeNode : c.getDCTESTCases()) {
                addDCTestCaseToCrud(c, dcTestCaseTreeNode, false);
            }
        }

        for (FunctionsTreeNode f : project.getFunctions()) {
            addFunctionsToProject(project, f);
        }

        for (EntitiesTreeNode e : project.getEntities()) {
            addEntitiesToProject(project, e);
        }

        for (UserScenarioTreeNode userScenarioTreeNode : project.getUserScenarioTreeNodes()) {
            addUserScenarioToProject(project, userScenarioTreeNode, false);
        }

        // Each graph is inserted before its test cases and mappings, since those adds search the
        // tree for the graph's wrapper.
        for (AbstractGraphTableTreeNode g : project.getGraphTables()) {
            addGraphToProject(project, g, false);
            for (TestCaseTreeNode t : g.getTestCases()) {
                addTestCaseToGraph(g, t, false);
            }

            for (UserScenarioMappingTreeNode mappingTreeNode : g.getUserScenarioMappings()) {
                addMappingToGraph(g, mappingTreeNode, false);
            }
        }
        project.setProjectTreeWhichNodeBelongTo(this);
        // A single full reload refreshes the view once the whole project subtree is built, and it
        // keeps the rows that were expanded before.
        reloadGraph();
    }

    /**
     * Metoda dodająca graf bezpośrednio pod projekt.
     *
     * @param project Nasz projekt
     * @param graph   graf, który chcemy dodać
     */
    @Override
    public void addGraphToProject(ProjectTreeNode project, AbstractGraphTableTreeNode graph) {
        addGraphToProject(project, graph, true);
        graph.setProjectTreeWhichNodeBelongTo(this);
    }

    @Override
    public void addGraphToProject(ProjectTreeNode project, AbstractGraphTableTreeNode graph, boolean reload) {
        // find searches the whole tree from the root. If the project has not been added, nothing
        // is inserted and no event fires, but the graph is still linked to this tree.
        DefaultMutableTreeNode node = find(root, project);
        graph.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            node.add(new DefaultMutableTreeNode(graph));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }
        }
    }

    /**
     * Metoda dodająca przypadki testowe do grafu.
     *
     * @param graph    Graf do którego dodawane są przypadki testowe
     * @param testCase Przypadek testowy do dodania
     */
    @Override
    public void addTestCaseToGraph(AbstractGraphTableTreeNode graph, TestCaseTreeNode testCase) {
        addTestCaseToGraph(graph, testCase, true);
        testCase.setProjectTreeWhichNodeBelongTo(this);
    }

    @Override
    public void addTestCaseToGraph(AbstractGraphTableTreeNode graph, TestCaseTreeNode testCase, boolean reload) {
        DefaultMutableTreeNode node = find(root, graph);
        testCase.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            // A new listener is registered on every call. When the test case reports a change, the
            // graph's wrapper is refreshed, not the test case's own.
            testCase.addGraphChangeListener(new GraphChangeListner() {
                @Override
                public void onChange() {
                    myTreeModel.nodeStructureChanged(node);
                }
            });
            node.add(new DefaultMutableTreeNode(testCase));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }
        }
    }

    /**
     * Metoda mająca za zadanie dodanie przypadku testowego.
     *
     * @param crud     macierz CRUD do którego będzie należał nasz przypadek testowy
     * @param testCase przypadek testowy, który będzie dodany
     */
    @Override
    public void addDCTestCaseToCrud(CrudTreeNode crud, DCTestCaseTreeNode testCase) {
        addDCTestCaseToCrud(crud, testCase, true);
        testCase.setProjectTreeWhichNodeBelongTo(this);
    }
    @Override
    public void addDCTestCaseToCrud(CrudTreeNode crud, DCTestCaseTreeNode testCase, boolean reload) {
        DefaultMutableTreeNode node = find(root, crud);
        testCase.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            DefaultMutableTreeNode testCaseNode = new DefaultMutableTreeNode(testCase);
            // Unlike graph test cases, this listener refreshes the test case's own wrapper, so
            // only its subtree is rebuilt.
            testCase.addTreeNodeChangeListener(new TreeNodeChangeListener() {
                @Override
                public void onNodeChange() {
                    myTreeModel.nodeStructureChanged(testCaseNode);
                }
            });
            node.add(testCaseNode);
        }
        if (reload) {
            myTreeModel.nodeStructureChanged(node);
        }
    }

    /**
     * Metoda mająca za zadanie usunięcia naszego node.
     *
     * @param toRemove node który ma być usunięty
     */
    @Override
    public void closeTreeNode(AbstractTreeNode toRemove) {
        // removeNodeFromParent detaches the whole subtree of the found wrapper and fires the
        // removal event itself.
        DefaultMutableTreeNode node = find(root, toRemove);
        if (node != null) {
            myTreeModel.removeNodeFromParent(node);
            myTreeModel.nodeStructureChanged(node.getParent());
        }
    }

    /**
     * Metoda dodająca macierz CRUD do naszego drzewa.
     *
     * @param project Nasz projekt
     * @param crud    macierz która ma być dodana
     */
    @Override
    public void addCrudToProject(ProjectTreeNode project, CrudTreeNode crud) {
        addCrudToProject(project, crud, true);
        crud.setProjectTreeWhichNodeBelongTo(this);
    }

    @Override
    public void addCrudToProject(ProjectTreeNode project, CrudTreeNode crud, boolean reload) {
        DefaultMutableTreeNode node = find(root, project);
        crud.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            node.add(new DefaultMutableTreeNode(crud));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }

        }
    }

    /**
     * Metoda służąca do dodawania nodea z funkcjami do naszego projektu.
     *
     * @param project nasz projekt
     * @param ftn     node do powyższej funkcji służacej do obsługi funkcji
     */
    @Override
    public void addFunctionsToProject(ProjectTreeNode project, FunctionsTreeNode ftn) {
        addFunctionsToProject(project, ftn, true);
        ftn.setProjectTreeWhichNodeBelongTo(this);
    }

    @Override
    public void addFunctionsToProject(ProjectTreeNode project, FunctionsTreeNode ftn, boolean reload) {
        DefaultMutableTreeNode node = find(root, project);
        ftn.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            node.add(new DefaultMutableTreeNode(ftn));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }

        }
    }

    /**
     * Metoda mająca za zadanie dodawanie encji do naszego projektu.
     *
     * @param project nasz projekt do którego chcemy dodać nasz EntitiesTreeNode
     * @param etn     nasza encja
     */
    @Override
    public void addEntitiesToProject(ProjectTreeNode project, EntitiesTreeNode etn) {
        addEntitiesToProject(project, etn, true);
        etn.setProjectTreeWhichNodeBelongTo(this);
    }

    @Override
    public void addEntitiesToProject(ProjectTreeNode project, EntitiesTreeNode etn, boolean reload) {
        DefaultMutableTreeNode node = find(root, project);
        etn.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            node.add(new DefaultMutableTreeNode(etn));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }

        }
    }

    /**
     * Wyszukuje w drzewie węzeł zawierający podany obiekt.
     *
     * @param root       węzeł, od którego zaczyna się wyszukiwanie
     * @param userObject szukany obiekt
     * @return znaleziony węzeł lub null
     */
    @Override
    public DefaultMutableTreeNode find(DefaultMutableTreeNode root, Object userObject) {
        // depthFirstEnumeration is typed for generic tree nodes, so the cast goes through a
        // wildcard to compile. Every node added by this class is a DefaultMutableTreeNode. The
        // walk is postorder, children before parents and the root last, so when two user objects
        // are equal the deepest, earliest one is returned.
        @SuppressWarnings("unchecked") Enumeration<DefaultMutableTreeNode> e = (Enumeration<DefaultMutableTreeNode>) (Enumeration<?>) root.depthFirstEnumeration();
        while (e.hasMoreElements()) {
            DefaultMutableTreeNode node = e.nextElement();
            // The match uses equals, not identity. What counts as the same item depends on each
            // user object's equals.
            if (node.getUserObject().equals(userObject)) {
                return node;
            }
        }
        return null;
    }

    @Override
    public void addUserScenarioToProject(ProjectTreeNode project, UserScenarioTreeNode userScenarioTreeNode) {
        // Delegates with reload set to true, so the project's subtree is rebuilt at once.
        addUserScenarioToProject(project, userScenarioTreeNode, true);
    }

    @Override
    public void addUserScenarioToProject(ProjectTreeNode project, UserScenarioTreeNode userScenarioTreeNode, boolean reload) {
        DefaultMutableTreeNode node = find(root, project);
        userScenarioTreeNode.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            node.add(new DefaultMutableTreeNode(userScenarioTreeNode));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }

        }
    }

    @Override
    public void addMappingToGraph(AbstractGraphTableTreeNode graphTableTreeNode, UserScenarioMappingTreeNode mapping) {
        // Delegates with reload set to true, so the graph's subtree is rebuilt at once.
        addMappingToGraph(graphTableTreeNode, mapping, true);
    }

    @Override
    public void addMappingToGraph(AbstractGraphTableTreeNode graphTableTreeNode, UserScenarioMappingTreeNode mapping, boolean reload) {
        DefaultMutableTreeNode node = find(root, graphTableTreeNode);
        mapping.setProjectTreeWhichNodeBelongTo(this);
        if (node != null) {
            node.add(new DefaultMutableTreeNode(mapping));
            if (reload) {
                myTreeModel.nodeStructureChanged(node);
            }

        }
    }

    @Override
    public void refreshNode(AbstractTreeNode treeNode) {
        // The lookup only decides whether a refresh is needed. When the item is present, the whole
        // tree is reloaded, not just its wrapper.
        DefaultMutableTreeNode node = find(root, treeNode);
        if (node != null) {
            reloadGraph();
        }
    }

    /**
     * Steps must run in this order. The expanded paths are read from the current rows, the reload
     * collapses everything, then the saved paths are expanded again. Example: if rows 0 and 3 were
     * expanded, their two paths are stored and re-expanded after the reload.
     */
    private void reloadGraph() {
        PathMemento memento = createPathMemento();
        myTreeModel.reload();
        loadPaths(memento.getState());
    }

    /**
     * A holder for the list of expanded paths captured before a reload.
     */
    private class PathMemento {
        private List<TreePath> path;

        public PathMemento(List<TreePath> path) {
            this.path = path;
        }

        List<TreePath> getState() {
            return this.path;
        }

        void setState(List<TreePath> p) {
            this.path = p;
        }
    }

    public PathMemento createPathMemento() {
        return new PathMemento(savePaths());
    }

    protected List<TreePath> savePaths() {
        List<TreePath> v = new ArrayList<>();
        // Only visible rows are scanned. A node left expanded under a collapsed parent has no row,
        // so it is not recorded.
        for (int i = 0; i < getRowCount(); i++) {
            if (isExpanded(i))
                v.add(getPathForRow(i));
        }
        return v;
    }

    public void loadPaths(List<TreePath> paths) {
        // The saved paths are made of the same wrapper objects that the reload keeps, so
        // expandPath can still find them. Expanding a path also expands its ancestors.
        for (int i = 0; i < paths.size(); i++)
            expandPath(paths.get(i));
    }


    @Override
    public DefaultMutableTreeNode getRoot() {
        return root;
    }

    @Override
    public JTree getVisualComponent() {
        return this;
    }


    @Override
    public DefaultMutableTreeNode getSelectedNode() {
        // Returns null when nothing is selected. Selection is limited to one path by the
        // constructor, so at most one node is reported.
        return (DefaultMutableTreeNode) getLastSelectedPathComponent();
    }

    @Override
    public TreePath getTreePathByMouseCoordinates(int x, int y) {
        // getRowForLocation returns -1 when the point is not over a row. Example: a click below
        // the last row yields null instead of a path.
        int selRow = getRowForLocation(x, y);
        if (selRow == -1) {
            return null;
        }
        return this.getPathForLocation(x, y);
    }

    private class IconRenderer extends DefaultTreeCellRenderer {
        /**
         * The slots are: 0 for projects, 1 for oriented and activity graphs, 2 for test cases, 3
         * for state diagrams.
         */
        private ImageIcon[] icons;
        private boolean dataInterrupted;

        public final Color darkGreen = new Color(0, 84, 40);
        public final Color darkBrown = new Color(95, 20, 25);
        public final Color lightBlue = new Color(180, 230, 250);

        public IconRenderer() {
            this.icons = new ImageIcon[4];
            this.icons[0] = new ImageIcon(
                    getClass().getClassLoader().getResource("images/project_icon.png"));
            this.icons[1] = new ImageIcon(
                    getClass().getClassLoader().getResource("images/graph_icon.png"));
            this.icons[2] = new ImageIcon(
                    getClass().getClassLoader().getResource("images/test_case_icon.png"));
            this.icons[3] = new ImageIcon(
                    getClass().getClassLoader().getResource("images/state_diagram_icon.png"));

            dataInterrupted = false;
            // If any icon is null, custom icons are switched off for all nodes. Each loaded icon
            // is scaled to 18x18 pixels.
            for (int i = 0; i < icons.length; i++) {
                if (icons[i] != null) {
                    icons[i] = new ImageIcon(icons[i].getImage().getScaledInstance(18, 18, Image.SCALE_DEFAULT));
                } else {
                    dataInterrupted = true;
                }
            }

            // Selected rows get black text on light blue with a white border, for every node kind.
            this.setTextSelectionColor(Color.BLACK);
            this.setBackgroundSelectionColor(lightBlue);
            this.setBorderSelectionColor(Color.WHITE);

        }

        @Override
        public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                      boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
            // The super call sets the default text (the user object's toString), icon and colours
            // for this row. The code below then overrides them. One component is reused for all
            // rows, so any property changed here must be set again on each call.
            super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

            //Sprawdzam czy root tree pokrywa się z nodem
            if (value.equals(root)) {
                return this;
            }
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) value;
            AbstractTreeNode nodeInfo = (AbstractTreeNode) node.getUserObject();

            Font font = tree.getFont();
            // Resets the font to regular weight on every call, so the bold used for an unsaved
            // project does not carry over to the next row painted.
            font = font.deriveFont(Collections.singletonMap(TextAttribute.WEIGHT, TextAttribute.WEIGHT_REGULAR));
            this.setFont(font);

            // An unsaved project is drawn blue and bold with a star prefix, for example "Shop"
            // becomes "*Shop". A saved project is drawn black.
            if (nodeInfo.isProjectBean()) {
                this.setText(nodeInfo.getName());
                if (!((ProjectTreeNode) nodeInfo).isSaved()) {
                    this.setForeground(Color.blue);
                    this.setText("*" + nodeInfo.getName());

                    font = tree.getFont();
                    font = font.deriveFont(Collections.singletonMap(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD));
                    this.setFont(font);
                    LOG.info(node.getUserObject().getClass());
                } else {
                    this.setForeground(Color.black);
                }
            }

            // A CRUD test case that is not marked current turns red. A graph test case turns red
            // when its graph has changed. Other kinds keep the colour set by the super call.
            if (nodeInfo.isDCTestSituation()) {
                if (!((DCTestCaseTreeNode) nodeInfo).isActual()) {
                    this.setForeground(Color.RED);
                } else {
                    this.setForeground(Color.black);
                }
            }
            if (nodeInfo.isTestSituation()) {
                if (((TestCaseTreeNode) nodeInfo).isGraphChanged()) {
                    this.setForeground(Color.RED);
                } else {
                    this.setForeground(Color.black);
                }
            }

            // Kinds not matched here, such as CRUD, function and entity items, keep the default
            // icon chosen by the super call.
            if (!dataInterrupted) {
                if (nodeInfo.isProjectBean()) {
                    this.setIcon(icons[0]);
                } else if (nodeInfo.isOrientedGraphTableBean() || nodeInfo.isActivityDiagramTableBean()) {
                    this.setIcon(icons[1]);
                } else if (nodeInfo.isTestSituation()) {
                    this.setIcon(icons[2]);
                } else if (nodeInfo.isStateDiagramGraphTableBean()){
                    this.setIcon(icons[3]);
                }
            }
            return this;
        }
    }

    private class NodeDecisionCellEditor extends DefaultTreeCellEditor {
        public NodeDecisionCellEditor(JTree tree, DefaultTreeCellRenderer renderer) {
            super(tree, renderer);
        }

        @Override
        public boolean isCellEditable(EventObject e) {
            // The super call runs first and sets lastPath from the triggering event, so the checks
            // after it read the row being edited. If it returns false, the rest is skipped.
            // Function, entity and CRUD items cannot be renamed, while every other kind can.
            return ((super.isCellEditable(e)) &&
                    !(((DefaultMutableTreeNode) lastPath.getLastPathComponent()).getUserObject() instanceof FunctionsTreeNode) &&
                    !(((DefaultMutableTreeNode) lastPath.getLastPathComponent()).getUserObject() instanceof EntitiesTreeNode) &&
                    !(((DefaultMutableTreeNode) lastPath.getLastPathComponent()).getUserObject() instanceof CrudTreeNode));
        }
    }
}
