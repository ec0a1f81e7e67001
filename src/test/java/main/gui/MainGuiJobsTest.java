/*
 * Drives the main window the way a user does. menu clicks a menu-bar item found by its localized
 * caption, and popup right-clicks a tree node and picks a popup item. choose and answer complete
 * the file chooser or option pane that the last step opened. Each test opens a fresh window after
 * disposing of any leftovers, and exceptions from threads without their own handler are collected
 * and must be absent after the test. click posts doClick through invokeLater and then waits on the
 * event thread, so a modal dialog it opens does not hold the test thread. Most tests start from
 * importGraph, which loads GRAPH through the XML import menu.
 */
package main.gui;

import static main.gui.SwingTestSupport.all;
import static main.gui.SwingTestSupport.await;
import static main.gui.SwingTestSupport.awaitTrue;
import static main.gui.SwingTestSupport.caption;
import static main.gui.SwingTestSupport.disposeWindows;
import static main.gui.SwingTestSupport.find;
import static main.gui.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.view.mxGraph;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.stream.Collectors;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudFunction;

import main.controllers.MainGuiPresenter;
import main.gui.rightpanel.CellRightPanel;
import main.gui.rightpanel.RightPanels;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.TestCaseTreeNode;

import model.GraphType;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import structure.AbstractGraphCell;
import structure.Graph;

import subfunctions.controllers.ProjectPresenter;
import subfunctions.tables.TestSituationsTableModel;

/**
 * The jobs of the main window, run as its menus, popups and panels run them, on the oriented graph
 * START -go-> A, A -left-> B, A -right-> C.
 */
class MainGuiJobsTest {

    /**
     * START sits at x 20, followed by A, B and C at 100-pixel steps on one row. A alone has node
     * priority high, and every edge is high.
     */
    private static final String GRAPH = "<graph name=\"G\" type=\"ORIENTED_GRAPH\">"
            + node(2, "START", "STYLE_START", 20, "") + node(3, "A", "STYLE_NODE", 120, "high") + node(4, "B", "STYLE_NODE", 220, "")
            + node(5, "C", "STYLE_NODE", 320, "") + edge(6, "go", 2, 3) + edge(7, "left", 3, 4) + edge(8, "right", 3, 5) + "</graph>";

    @TempDir
    Path dir;
    private MainGuiPresenter presenter;
    private MainGui gui;
    private JTree tree;
    /**
     * This list collects failures from any thread without its own handler, and closeWindows
     * asserts that it is empty.
     */
    private final List<Throwable> edtFailures = new ArrayList<>();

    private static String node(int id, String name, String style, int x, String priority) {
        return "<node id=\"" + id + "\" name=\"" + name + "\" style=\"" + style + "\" priority=\"" + priority
                + "\" description=\"\" xpos=\"" + x + "\" ypos=\"40\" width=\"40\" height=\"40\"/>";
    }

    private static String edge(int id, String name, int source, int target) {
        return "<edge id=\"" + id + "\" name=\"" + name + "\" priority=\"high\" description=\"\" source=\"" + source + "\" target=\"" + target + "\"/>";
    }

    @BeforeEach
    void openWindow() throws Exception {
        // Windows left by other test classes would answer the lookups below.
        disposeWindows();
        // The handler is installed before the window exists, so exceptions during construction are
        // caught too.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> edtFailures.add(e));
        // The window is built and shown on the event thread. invokeAndWait makes sure presenter
        // and gui are set before tree is read.
        SwingUtilities.invokeAndWait(() -> {
            presenter = new MainGuiPresenter();
            gui = presenter.getGui();
            gui.setSize(1000, 700);
            gui.setVisible(true);
        });
        tree = (JTree) gui.getProjectsTree();
    }

    @AfterEach
    void closeWindows() throws Exception {
        disposeWindows();
        // The handler is removed before the assertion so that it does not outlive the test.
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertEquals(List.of(), edtFailures);
    }

    @Test
    void newProjectGetsEveryGraphKindFromThePopupAndStateDiagramsGetTheGraphPopup() throws Exception {
        menu("menu_new_project");
        ProjectTreeNode project = pp().getActualProject();
        // A new project has three child nodes in the tree before any graph is added.
        assertEquals(3, treeNode(project).getChildCount());
        popup(project, "project_tree_create_oriented_graph");
        popup(project, "project_tree_create_activity_diagram");
        popup(project, "project_tree_create_state_diagram");
        assertEquals(List.of(GraphType.ORIENTED_GRAPH, GraphType.ACTIVITY_DIAGRAM, GraphType.STATE_DIAGRAM),
                project.getGraphTables().stream().map(AbstractGraphTableTreeNode::getGraphType).collect(Collectors.toList()));
        // The graph created last becomes the current one.
        assertSame(project.getGraphTables().get(2), pp().getActualGraph());
        rightClick(project.getGraphTables().get(2));
        // The state diagram's popup offers graph export, which marks it as the graph popup.
        await(JMenuItem.class, i -> caption("project_tree_export_graph_xml").equals(i.getText()));
    }

    @Test
    void clickedCellOpensItsPanelWhoseEditsAreUndoable() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        mxICell a = cell(graph, "A");
        mxGeometry geometry = a.getGeometry();
        // The history is cleared so that canUndo below reflects only what the click did.
        graph.getModel().getComponent().undoManager.clear();
        Component canvas = graph.getModel().getComponent().getGraphControl();
        // A press at the centre of A's geometry selects A and fills the cell panel.
        onEdt(() -> canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                (int) geometry.getCenterX(), (int) geometry.getCenterY(), 1, false, MouseEvent.BUTTON1)));
        assertSame(a.getValue(), ((CellRightPanel) RightPanels.getCellRightPanel()).getActualListener());
        // Filling the panel wrote nothing back into the cell.
        assertFalse(graph.getModel().getComponent().undoManager.canUndo());

        // The name field is found by its current text, A. Its edit writes straight into the cell's
        // name.
        onEdt(() -> find(RightPanels.getCellRightPanel(), JTextField.class, f -> "A".equals(f.getText())).setText("Login"));
        assertEquals("Login", name(a));
        // setText replaces the text in two edits: remove, then insert.
        menu("menu_undo");
        menu("menu_undo");
        assertEquals("A", name(a));
    }

    @Test
    void graphsGoOutAndComeBackInEveryFormatWithoutRenamingTheShownGraph() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        // Each export opens a file chooser, and choose answers it with the file of that extension.
        for (String format : new String[]{"xml", "csv", "json", "svg"}) {
            menu("project_tree_export_graph_" + format);
            choose(dir.resolve("g." + format).toFile());
        }
        assertTrue(Files.readString(dir.resolve("g.json")).contains("\"name\": \"G\""));
        assertTrue(Files.readString(dir.resolve("g.svg")).contains("<svg"));
        menu("project_tree_import_graph_CSV");
        choose(dir.resolve("g.csv").toFile());
        menu("project_tree_import_graph_XML");
        choose(dir.resolve("g.xml").toFile());
        menu("menu_import_graph_ea");
        choose(new File(getClass().getResource("/ea/activities.xmi").toURI()));
        // The XMI resource lists two diagrams. Both are selected and imported.
        JList<?> diagrams = await(JList.class, l -> l.getModel().getSize() == 2);
        onEdt(() -> diagrams.setSelectionInterval(0, 1));
        click(await(AbstractButton.class, b -> caption("diagram_list_import_button").equals(b.getText())));
        // The order is: the imported G, the CSV import named New directed graph 1, the XML import
        // named G, then the two diagrams. The graph shown at the start keeps the name G.
        assertEquals("[G, New directed graph 1, G, Login, Parallel]", graph.getParent().getGraphTables().toString());
        // The CSV import keeps all four nodes.
        assertEquals(4, graph.getParent().getGraphTables().get(1).getModel().getNodes().size());

        // An empty graph is not exported as SVG.
        select(graph);
        menu("project_tree_clear_graph_content");
        // YES confirms the clear and leaves the graph empty. The SVG export then answers with a
        // message and opens no chooser.
        answer(JOptionPane.YES_OPTION);
        menu("project_tree_export_graph_svg");
        assertEquals(caption("svg_empty_graph_message"), answer(JOptionPane.OK_OPTION));
        assertFalse(showing(JFileChooser.class));
    }

    @Test
    void projectIsSavedClosedAndOpenedAgain() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        ProjectTreeNode project = graph.getParent();
        File folder = Files.createDirectory(dir.resolve("saved")).toFile();
        File file = new File(folder, "p.prj");
        // No chooser is answered during the save, so it writes to the file set here.
        project.setFile(file);
        select(project);
        menu("menu_save_project");
        assertTrue(project.isSaved());
        // Saving records the file's folder as the last used path.
        assertEquals(folder, presenter.getLastUsedPath());

        popup(project, "project_tree_close_project");
        answer(JOptionPane.YES_OPTION);
        // YES to the close prompt removes the project, leaving the tree root without children.
        assertEquals(0, tree.getModel().getChildCount(tree.getModel().getRoot()));
        menu("menu_open_project");
        JFileChooser cancelled = await(JFileChooser.class, c -> true);
        // Cancelling the chooser opens nothing.
        onEdt(cancelled::cancelSelection);
        // A project that fails to parse leaves the window shown with the error.
        File broken = Files.writeString(dir.resolve("broken.prj"), "<project name=\"p\">" + GRAPH.replace("id=\"3\"", "id=\"x\"") + "</project>").toFile();
        menu("menu_open_project");
        choose(broken);
        // A non-numeric id on node 3 produces the localized parse error.
        assertEquals(caption("exception_XML_parsing_ID_not_numeric"), answer(JOptionPane.OK_OPTION));
        assertTrue(gui.isVisible());
        // So does one that is no XML at all, with the parser's message.
        Files.writeString(broken.toPath(), "<project");
        menu("menu_open_project");
        choose(broken);
        assertTrue(answer(JOptionPane.OK_OPTION).contains("XML"));
        assertTrue(gui.isVisible());
        menu("menu_open_project");
        choose(file);
        DefaultMutableTreeNode root = (DefaultMutableTreeNode) tree.getModel().getRoot();
        // The opened project may appear after the event queue settles, so the test polls for the
        // root's child.
        awaitTrue(() -> root.getChildCount() == 1);
        ProjectTreeNode loaded = (ProjectTreeNode) ((DefaultMutableTreeNode) root.getChildAt(0)).getUserObject();
        assertEquals("[G]", loaded.getGraphTables().toString());
        assertEquals(4, loaded.getGraphTables().get(0).getModel().getNodes().size());
    }

    @Test
    void everyAlgorithmGeneratesATableWhoseRowMarksItsPath() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        int algorithms = 0;
        // The loop runs once to read the number of algorithms from the chooser and then once per
        // algorithm. The i == 0 term keeps it going while algorithms is still 0.
        for (int i = 0; i == 0 || i < algorithms; i++) {
            menu("menu_generate_test_cases");
            JDialog dialog = await(JDialog.class, d -> caption("test_case_generation_parameters").equals(d.getTitle()));
            // The algorithm chooser is the combo box with more than four items.
            JComboBox<?> chooser = find(dialog, JComboBox.class, c -> c.getItemCount() > 4);
            algorithms = chooser.getItemCount();
            int index = i;
            onEdt(() -> {
                chooser.setSelectedIndex(index);
                // Every empty text field gets 2, so each algorithm receives its numeric
                // parameters.
                all(dialog, JTextField.class).stream().filter(f -> f.getText().isEmpty()).forEach(f -> f.setText("2"));
            });
            click(find(dialog, AbstractButton.class, b -> caption("button_generate_test_cases").equals(b.getText())));
            // Each run adds one test case, so index + 1 waits for this run's case.
            awaitTrue(() -> graph.getTestCases().size() == index + 1);
        }
        TestCaseTreeNode testCase = graph.getTestCases().get(0);
        // The first generation opens a dialog titled with the first test case's name.
        JDialog tables = await(JDialog.class, d -> testCase.getName().equals(d.getTitle()));
        JTable table = find(tables, JTable.class, t -> t.getModel().getClass() == TestSituationsTableModel.class);
        onEdt(() -> {
            table.setRowSelectionInterval(0, 0);
            // A double-click (click count 2) on the selected row highlights the edges of that
            // row's path, whose styles then end in _highlighted.
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
        });
        assertTrue(graph.getModel().getEdges().stream().anyMatch(e -> String.valueOf(e.getStyle()).endsWith("_highlighted")));

        select(testCase);
        menu("project_tree_export_test_cases_csv");
        choose(dir.resolve("tc.csv").toFile());
        // CSV rows begin with an index, and the first path begins with the edge go.
        assertTrue(Files.readString(dir.resolve("tc.csv")).startsWith("0;go - "));
        menu("export_test_cases_XML_v2");
        choose(dir.resolve("tc2.xml").toFile());
        // Version 2 lists each path in travel order: every one starts with go.
        String v2 = Files.readString(dir.resolve("tc2.xml")).replaceAll(">\\s+<", "><");
        // If every situation begins with a go step, splitting on both markers gives the same
        // number of pieces.
        assertEquals(v2.split("<test_situation>").length, v2.split("<test_situation><step type=\"transition\"><name>go<").length, v2);
        menu("menu_delete");
        answer(JOptionPane.YES_OPTION);
        // Deleting the selected test case leaves one fewer.
        assertEquals(algorithms - 1, graph.getTestCases().size());

        // With its graph deleted, the open table still takes a row's double-click and closes.
        select(graph);
        menu("menu_delete");
        answer(JOptionPane.YES_OPTION);
        // These events come after the graph is deleted and must raise nothing, because edtFailures
        // is checked after the test.
        onEdt(() -> {
            table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1));
            tables.dispatchEvent(new WindowEvent(tables, WindowEvent.WINDOW_CLOSING));
        });
    }

    @Test
    void stateDiagramGeneratesOnceCancelsBeforeStartAndExportsInTravelOrder() throws Exception {
        menu("menu_new_project");
        popup(pp().getActualProject(), "project_tree_create_state_diagram");
        AbstractGraphTableTreeNode graph = pp().getActualGraph();
        // As the palette drops them: the start and end circles carry the start and end marks.
        onEdt(() -> {
            // The start and end flags are set on the node values as well as through the styles.
            Graph g = graph.getModel().getGraph();
            GraphNode[] values = {new GraphNode("Start", graph.getModel()), new GraphNode("Idle", graph.getModel()), new GraphNode("End", graph.getModel())};
            values[0].setStart(true);
            values[2].setEnd(true);
            String[] styles = {"STYLE_START", "STYLE_STATE", "STYLE_END"};
            Object[] cells = new Object[3];
            for (int i = 0; i < 3; i++) {
                // The vertices are placed at x 20, 120 and 220.
                cells[i] = g.insertVertex(g.getDefaultParent(), null, values[i], 20 + 100 * i, 40, 40, 40, styles[i]);
            }
            g.insertEdge(g.getDefaultParent(), null, new GraphEdge("begin", graph.getModel()), cells[0], cells[1]);
            g.insertEdge(g.getDefaultParent(), null, new GraphEdge("stop", graph.getModel()), cells[1], cells[2]);
        });
        menu("menu_generate_test_cases");
        JDialog dialog = await(JDialog.class, d -> caption("test_case_generation_parameters").equals(d.getTitle()));
        onEdt(() -> all(dialog, JSpinner.class).get(1).setValue(2));
        AbstractButton generate = find(dialog, AbstractButton.class, b -> "Generate".equals(b.getText()));
        // A second click while the first generation runs starts no second one.
        onEdt(() -> {
            generate.doClick();
            generate.doClick();
        });
        awaitTrue(() -> !graph.getTestCases().isEmpty());
        // The half-second wait gives a second generation time to add a test case if one had
        // started, before the count is checked on the event thread.
        Thread.sleep(500);
        onEdt(() -> assertEquals(1, graph.getTestCases().size()));

        // Cancel before the generation has started (all SwingWorker threads busy) closes the dialog.
        CountDownLatch busy = new CountDownLatch(1);
        // Ten workers wait on the latch. SwingWorker runs at most ten background threads at once,
        // so the next generation cannot start.
        for (int i = 0; i < 10; i++) {
            new SwingWorker<Void, Void>() {
                @Override
                protected Void doInBackground() throws Exception {
                    busy.await();
                    return null;
                }
            }.execute();
        }
        try {
            menu("menu_generate_test_cases");
            JDialog second = await(JDialog.class, d -> caption("test_case_generation_parameters").equals(d.getTitle()));
            onEdt(() -> {
                // Generate and Cancel run in one event-thread task, so Cancel comes before any
                // worker can pick up the generation.
                find(second, AbstractButton.class, b -> "Generate".equals(b.getText())).doClick();
                find(second, AbstractButton.class, b -> "Cancel".equals(b.getText())).doClick();
            });
            assertFalse(second.isDisplayable());
        } finally {
            // The latch is released in finally so that the blocked workers end even if an
            // assertion fails.
            busy.countDown();
        }
        select(graph.getTestCases().get(0));
        for (String format : new String[]{"csv", "xml", "json"}) {
            menu("project_tree_export_test_cases_" + format);
            choose(dir.resolve("s." + format).toFile());
        }
        menu("export_test_cases_XML_v2");
        choose(dir.resolve("s2.xml").toFile());
        // State-diagram paths are already kept in travel order.
        String v2 = Files.readString(dir.resolve("s2.xml"));
        assertTrue(v2.indexOf(">begin<") < v2.indexOf(">stop<"), v2);
        // The single situation is numbered 0 and goes begin then stop.
        assertEquals("0;begin - stop\n", Files.readString(dir.resolve("s.csv")));
        assertTrue(Files.readString(dir.resolve("s.xml")).contains(">begin - stop<"));
        assertTrue(Files.readString(dir.resolve("s.json")).contains("begin - stop"));
    }

    @Test
    void deletedNodeTakesItsEdgeColumnsOffTheTable() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        JTable table = graph.getTable();
        // A node's delete popup opens where the platform reports the trigger on release.
        onEdt(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3)));
        await(JMenuItem.class, i -> caption("table_delete").equals(i.getText()));
        // The open popup is closed before the canvas is clicked.
        onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
        mxGeometry geometry = cell(graph, "A").getGeometry();
        Component canvas = graph.getModel().getComponent().getGraphControl();
        onEdt(() -> {
            // A table row and node A on the canvas are both selected before the delete key.
            table.setRowSelectionInterval(1, 1);
            canvas.dispatchEvent(new MouseEvent(canvas, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK,
                    (int) geometry.getCenterX(), (int) geometry.getCenterY(), 1, false, MouseEvent.BUTTON1));
        });
        KeyEvent delete = new KeyEvent(canvas, KeyEvent.KEY_PRESSED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED);
        // keyPressed is posted later because it opens a confirmation that answer then closes.
        SwingUtilities.invokeLater(() -> graph.getModel().keyPressed(delete));
        answer(JOptionPane.YES_OPTION);
        // Deleting A also takes away go, left and right, its three edges. The rows drop from four
        // to three, and both the table model and the view's column model keep only one column.
        assertEquals(3, table.getRowCount());
        assertEquals(1, table.getModel().getColumnCount());
        assertEquals(1, table.getColumnModel().getColumnCount());
    }

    @Test
    void stateDiagramTablesCellsAddedTogetherAndRefusesAnEdgeFromTheEndCircle() throws Exception {
        menu("menu_new_project");
        popup(pp().getActualProject(), "project_tree_create_state_diagram");
        AbstractGraphTableTreeNode graph = pp().getActualGraph();
        mxGraph g = (mxGraph) graph.getModel().getGraph();
        // idle is built outside the graph and is not yet inserted.
        mxCell idle = new mxCell(new GraphNode("Idle", graph.getModel()), new mxGeometry(120, 40, 40, 40), "STYLE_STATE");
        idle.setVertex(true);
        Object end = onEdt(() -> g.insertVertex(g.getDefaultParent(), null, new GraphNode("End", graph.getModel()), 20, 40, 40, 40, "STYLE_END"));
        // As a copy adds them: a state and its edge in one event.
        mxCell stop = (mxCell) g.createEdge(g.getDefaultParent(), null, new GraphEdge("stop", graph.getModel()), idle, end, null);
        stop.setSource(idle);
        stop.setTarget((mxICell) end);
        // Added together in one addCells call, the state and its edge each appear in the table,
        // giving two rows and two columns.
        onEdt(() -> g.addCells(new Object[]{idle, stop}));
        assertEquals(2, graph.getTable().getRowCount());
        assertEquals(2, graph.getTable().getColumnCount());
        // An edge out of the end node is refused with a message. End keeps only its stop edge, and
        // the table gains no column.
        SwingUtilities.invokeLater(() -> g.insertEdge(g.getDefaultParent(), null, "", end, idle));
        assertEquals(caption("no_edge_from_end"), answer(JOptionPane.OK_OPTION));
        assertEquals(1, ((mxICell) end).getEdgeCount());
        assertEquals(2, graph.getTable().getColumnCount());
    }

    @Test
    void dcTestIsDeletedFromItsOwnProjectWhenAnotherIsCurrent() throws Exception {
        menu("menu_new_project");
        CrudTreeNode crud = pp().getActualProject().getCrudMatrixes().get(0);
        // The DC test belongs to the first project, and a second new project becomes current
        // before the delete.
        onEdt(() -> pp().createDCTestCaseNode(crud, Map.of("E1", List.of("F1 - C - E1")), "NR"));
        menu("menu_new_project");
        select(crud.getDCTESTCases().get(0));
        menu("menu_delete");
        answer(JOptionPane.YES_OPTION);
        // The test is removed from its own project's CRUD node even though another project is
        // current.
        assertEquals(List.of(), crud.getDCTESTCases());
    }

    @Test
    void lczErrorPairIsAddedAndRemovedAndRemovingWithoutGraphOnlyAsks() throws Exception {
        menu("menu_new_project");
        menu("menu_remove_lcz_error_pair");
        // With no graph shown, removing a pair only shows the select-graph message.
        assertEquals(caption("select_graph_for_generation_of_test_cases"), answer(JOptionPane.OK_OPTION));
        AbstractGraphTableTreeNode graph = importGraph();
        menu("menu_add_lcz_error_pair");
        JDialog add = await(JDialog.class, d -> "Add LCZ error pair".equals(d.getTitle()));
        onEdt(() -> {
            all(add, JComboBox.class).get(0).setSelectedItem("A");
            all(add, JComboBox.class).get(1).setSelectedItem("B");
        });
        click(find(add, AbstractButton.class, b -> "Add".equals(b.getText())));
        answer(JOptionPane.OK_OPTION);
        // The pair is stored with A as its in-node and B as its out-node.
        assertEquals("[A, B]", graph.getModel().getErrorPairs().stream()
                .flatMap(p -> List.of(name(p.getInNode()), name(p.getOutNode())).stream()).collect(Collectors.toList()).toString());
        menu("menu_remove_lcz_error_pair");
        JDialog remove = await(JDialog.class, d -> "Remove LCZ error pair".equals(d.getTitle()));
        click(find(remove, AbstractButton.class, b -> "Remove".equals(b.getText())));
        answer(JOptionPane.OK_OPTION);
        assertTrue(graph.getModel().getErrorPairs().isEmpty());
        onEdt(remove::dispose);

        // With the graph deleted, the open dialogs only tell of a wrong choice.
        click(find(add, AbstractButton.class, b -> "Add".equals(b.getText())));
        // The add dialog is still open, so a second Add is answered with a message.
        answer(JOptionPane.OK_OPTION);
        menu("menu_remove_lcz_error_pair");
        JDialog stale = await(JDialog.class, d -> "Remove LCZ error pair".equals(d.getTitle()));
        select(graph);
        menu("menu_delete");
        answer(JOptionPane.YES_OPTION);
        click(find(add, AbstractButton.class, b -> "Add".equals(b.getText())));
        // After the graph is deleted, the still-open dialogs only report a wrong node or a wrong
        // pair.
        assertEquals("Wrong node selected.", answer(JOptionPane.OK_OPTION));
        click(find(stale, AbstractButton.class, b -> "Remove".equals(b.getText())));
        assertEquals("Wrong pair selected.", answer(JOptionPane.OK_OPTION));
    }

    @Test
    void viewMenusChangeTheShownGraph() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        mxICell a = cell(graph, "A");
        String style = a.getStyle();
        menu("menu_show_priorities");
        // Turning priorities on changes A's style, and the second toggle switches it back.
        assertNotEquals(style, a.getStyle());
        menu("menu_show_priorities");
        menu("menu_zoom_in");
        // Zooming in raises the view scale above 1.
        assertTrue(graph.getModel().getComponent().getGraph().getView().getScale() > 1);
        double x = a.getGeometry().getX();
        menu("project_tree_auto_arrange_graph");
        assertNotEquals(x, a.getGeometry().getX());
        // The threshold field is found by its default text, 0.5. A non-numeric value makes show
        // LCZ answer with the message asking for a valid level.
        JTextField threshold = find(gui, JTextField.class, f -> "0.5".equals(f.getText()));
        onEdt(() -> threshold.setText("half"));
        menu("menu_show_lcz");
        assertEquals(caption("enter_valid_M_Level"), answer(JOptionPane.OK_OPTION));
    }

    @Test
    void crudMenusValidateAndTakeFunctionsFromGraphs() throws Exception {
        AbstractGraphTableTreeNode graph = importGraph();
        select(graph.getParent().getCrudMatrixes().get(0));
        menu("menu_validate_crud");
        // Validation and the consistency check each end in a message that OK closes.
        answer(JOptionPane.OK_OPTION);
        menu("menu_crud_consistency");
        answer(JOptionPane.OK_OPTION);
        menu("menu_synchronize_functions");
        JOptionPane pane = await(JOptionPane.class, p -> true);
        JComboBox<?> box = find(pane, JComboBox.class, c -> true);
        // A toggled item reopens the popup, on the event thread.
        List<Boolean> reopenedOnEdt = new CopyOnWriteArrayList<>();
        onEdt(() -> {
            // The listener is added after showPopup, so it sees only the reopening that the toggle
            // of an item causes.
            box.showPopup();
            box.addPopupMenuListener(new PopupMenuListener() {
                @Override
                public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                    reopenedOnEdt.add(SwingUtilities.isEventDispatchThread());
                }

                @Override
                public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
                }

                @Override
                public void popupMenuCanceled(PopupMenuEvent e) {
                }
            });
            box.setSelectedIndex(1);
            box.hidePopup();
        });
        // The reopening is posted for later, so the test waits for it.
        awaitTrue(() -> !reopenedOnEdt.isEmpty());
        assertEquals(List.of(true), reopenedOnEdt);
        onEdt(() -> pane.setValue(JOptionPane.OK_OPTION));
        // The empty task returns once the events posted by the OK have run.
        onEdt(() -> { });
        // The graph's edge names go, left and right are appended after the matrix's F1 to F3.
        assertEquals("[F1, F2, F3, go, left, right]", presenter.getCrud().getFunctions().stream()
                .map(CrudFunction::getName).collect(Collectors.toList()).toString());
    }

    @Test
    void userScenarioIsCreatedInTheSelectedProject() throws Exception {
        menu("menu_new_user_scenario");
        // Without a project the command only shows a message.
        assertEquals(caption("select_project_to_create_user_scenario"), answer(JOptionPane.OK_OPTION));
        menu("menu_new_project");
        menu("menu_new_user_scenario");
        ProjectTreeNode project = pp().getActualProject();
        assertEquals(1, project.getUserScenarioTreeNodes().size());
        // The new scenario becomes the selected tree node.
        assertSame(project.getUserScenarioTreeNodes().get(0), ((DefaultMutableTreeNode) tree.getLastSelectedPathComponent()).getUserObject());
    }

    @Test
    void exitAsksToSaveAnUnsavedProjectAndCancelKeepsTheWindow() throws Exception {
        menu("menu_new_project");
        menu("menu_exit");
        // Cancel on the save prompt keeps the window displayable.
        assertEquals(caption("project_is_not_saved_do_you_want_to_save_it"), answer(JOptionPane.CANCEL_OPTION));
        assertTrue(gui.isDisplayable());
    }

    //=============================================== helpers ===============================================

    private ProjectPresenter pp() {
        return presenter.getProjectPresenter();
    }

    private static String name(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }

    private static mxICell cell(AbstractGraphTableTreeNode graph, String name) {
        // get throws if no node has the name.
        return graph.getModel().getNodes().stream().filter(c -> name.equals(name(c))).findFirst().get();
    }

    /**
     * A new project with the test graph imported from XML through the menu; the graph is shown.
     */
    private AbstractGraphTableTreeNode importGraph() throws Exception {
        // The current project is reused when there is one, so graphs land in a project the test
        // already made.
        if (pp().getActualProject() == null) {
            menu("menu_new_project");
        }
        File file = dir.resolve("in.xml").toFile();
        Files.writeString(file.toPath(), GRAPH);
        menu("project_tree_import_graph_XML");
        choose(file);
        AbstractGraphTableTreeNode graph = pp().getActualGraph();
        assertEquals("G", graph.getName());
        return graph;
    }

    private void menu(String key) throws Exception {
        // Only items in the menu bar are searched, matched by their localized caption.
        JMenuItem item = find(gui.getJMenuBar(), JMenuItem.class, i -> caption(key).equals(i.getText()));
        click(item);
    }

    private void click(AbstractButton button) throws Exception {
        // doClick is posted rather than run, so a modal dialog it opens does not hold this thread.
        // The empty onEdt task returns once the queue reaches it, which also happens while a modal
        // dialog pumps events.
        SwingUtilities.invokeLater(button::doClick);
        onEdt(() -> { });
    }

    private void popup(Object node, String key) throws Exception {
        rightClick(node);
        click(await(JMenuItem.class, i -> caption(key).equals(i.getText())));
        // Any menu path left open after the item is cleared.
        onEdt(() -> MenuSelectionManager.defaultManager().clearSelectedPath());
    }

    private void rightClick(Object node) throws Exception {
        onEdt(() -> {
            TreePath path = new TreePath(treeNode(node).getPath());
            tree.makeVisible(path);
            Rectangle r = tree.getPathBounds(path);
            // A right-button press with the popup-trigger flag lands 5 pixels into the node's row,
            // at its vertical middle.
            tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON3_DOWN_MASK,
                    r.x + 5, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
        });
    }

    /**
     * Selects the node in the tree, as a click does.
     */
    private void select(Object node) throws Exception {
        onEdt(() -> tree.setSelectionPath(new TreePath(treeNode(node).getPath())));
    }

    private DefaultMutableTreeNode treeNode(Object node) {
        // The model object is mapped to its tree node by a search from the root.
        return gui.getProjectsTree().find(gui.getProjectsTree().getRoot(), node);
    }

    private void choose(File file) throws Exception {
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        onEdt(() -> {
            chooser.setSelectedFile(file);
            chooser.approveSelection();
        });
        // The empty task waits for the work that the approval started.
        onEdt(() -> { });
    }

    /**
     * Closes the shown option pane with the value and returns its message.
     */
    private String answer(Object value) throws Exception {
        JOptionPane pane = await(JOptionPane.class, p -> true);
        onEdt(() -> pane.setValue(value));
        onEdt(() -> { });
        // String.valueOf also handles a message that is not a string.
        return String.valueOf(pane.getMessage());
    }

    private static boolean showing(Class<? extends Component> type) throws Exception {
        // All windows are inspected on the event thread, and only those that are showing count.
        return onEdt(() -> {
            for (Window window : Window.getWindows()) {
                if (window.isShowing() && !all(window, type).isEmpty()) {
                    return true;
                }
            }
            return false;
        });
    }
}
