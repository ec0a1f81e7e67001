/*
 * Drives the user scenario features through their own Swing views, pressing buttons and editing
 * table cells as a user would. mappedScenario is the shared fixture: it loads the graph from a
 * temporary CSV table, types three steps into the scenario view, and binds each step by picking a
 * cell in the mapping table's combo box. The tests then check step editing, the bindings, the log
 * lines of the verification routine, the verification dialog, and a save and load through XML.
 * Each test builds its own project, so the only state shared between tests is the constant BOUND.
 */
package structure.gui_testing;

import static main.gui.SwingTestSupport.all;
import static main.gui.SwingTestSupport.await;
import static main.gui.SwingTestSupport.caption;
import static main.gui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.controllers.MainGuiPresenter;
import main.gui.dialogs.VerificationDialog;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.UserScenarioMappingTreeNode;
import main.structures.impl.UserScenarioTreeNode;
import main.utils.CSVUtility;
import main.utils.XMLUtility;

import model.OrientedGraphGraphModel;

import org.junit.jupiter.api.Test;

import structure.AbstractGraphCell;
import structure.gui_testing.controllers.UserScenarioController;
import structure.gui_testing.utils.UserScenarioUtils;

/**
 * The user scenario jobs through the project's own views: a graph start -login-> Login -browse->
 * Shop -pay-> Pay and a scenario of three steps bound to Login, the edge browse and Pay.
 */
class UserScenarioJobsTest {

    /**
     * Cells picked for rows 0, 1 and 2 of the mapping table, in step order; the middle one is an
     * edge, so a step can be bound to an edge as well as to a node.
     */
    private static final String[] BOUND = {"Login", "browse", "Pay"};

    @Test
    void scenarioStepsAreAddedRemovedAndMovedUpInTheView() {
        UserScenario scenario = new UserScenarioController().createUserScenario("buy");
        UserScenarioTreeNode node = new UserScenarioTreeNode(scenario, new ProjectTreeNode("p"));
        addSteps(node, "a", "b", "c");
        JTable table = all(node.getMainView(), JTable.class).get(0);
        // In the scenario table, column 3 holds the remove button and column 4 the move-up button.
        press(table, 0, 3); // remove "a"
        // After the removal the rows are b, c, so row 1 is "c", and moving it up gives c, b.
        press(table, 1, 4); // move "c" up
        assertEquals(List.of("c", "b"), scenario.getSteps().stream().map(UserScenarioStep::getStep).collect(Collectors.toList()));
    }

    @Test
    void eachStepIsBoundToTheCellPickedInTheMappingTable() throws Exception {
        UserScenarioMapping mapping = mappedScenario(new ProjectTreeNode("project")).getUserScenarioMapping();
        // Reads the bindings back through the mapping itself, so this checks that the combo box
        // edits reached the model and not only the table.
        assertEquals(List.of(BOUND), boundNames(mapping));
    }

    @Test
    void verificationPassesReportsABrokenRequirementAndStopsWhenCanceled() throws Exception {
        UserScenarioMapping mapping = mappedScenario(new ProjectTreeNode("project")).getUserScenarioMapping();
        // Context and requirement files hold cell name;value rows; here Login supplies "logged
        // in", which Pay requires, so the run ends with the pass caption.
        Context context = new SuffixContext(csv("Login;logged in"));
        List<String> log = verify(mapping, context, csv("Pay;logged in"), false);
        assertEquals(caption("verification_passed"), log.get(log.size() - 1));

        // No cell supplies "admin", so step 3 (bound to Pay) reports it as missing and the closing
        // line counts one failure.
        log = verify(mapping, context, csv("Pay;logged in;admin"), false);
        assertTrue(log.contains("3. user: pay - Pay: " + caption("verification_context_missing") + " admin"), log.toString());
        assertEquals(caption("verification_failed") + " 1", log.get(log.size() - 1));

        // With the cancel flag already set, the run stops after two log lines instead of reaching
        // a verdict.
        assertEquals(2, verify(mapping, context, csv("Pay;logged in"), true).size());

        // Step 1 moved to Pay: no path from Pay to browse; step 3 unbound.
        List<UserScenarioStep> steps = mapping.getScenario().getSteps();
        // Step 1 now points at the same Pay cell that step 3 used, and step 3 loses its binding
        // through a null entry.
        mxICell pay = mapping.get(steps.get(2)).getGraphComponents().get(0);
        mapping.get(steps.get(0)).getGraphComponents().set(0, pay);
        mapping.put(steps.get(2), null);
        log = verify(mapping, context, csv("Shop;admin"), false);
        assertEquals(List.of("2. user: open shop - browse: " + caption("verification_no_path") + " Pay",
                "3. user: pay - " + caption("verification_not_bound"),
                caption("verification_failed") + " 2"), log.subList(2, 5));
    }

    @Test
    void dialogRefusesAnEmptyFileAndVerifiesWithGoodOnes() throws Exception {
        // A row without a cell name or a context is refused like an empty file.
        assertThrows(IllegalArgumentException.class, () -> new SuffixContext(csv("Login;logged in\n;")));
        UserScenarioMapping mapping = mappedScenario(new ProjectTreeNode("project")).getUserScenarioMapping();
        // The dialog is built on the event thread with invokeLater so that this thread stays free
        // to find it by its title.
        SwingUtilities.invokeLater(() -> new VerificationDialog(null, "verification test", mapping));
        JDialog dialog = await(JDialog.class, d -> "verification test".equals(d.getTitle()));
        // The first browse button takes the requirement file and the second takes the context
        // file.
        List<JButton> browse = all(dialog, JButton.class).stream()
                .filter(b -> b.getText().equals(caption("browse"))).collect(Collectors.toList());
        JButton ok = find(dialog, JButton.class, b -> b.getText().equals(caption("ok")));

        // The empty requirement file is refused with a message pane, which is closed by giving it
        // the OK value.
        choose(browse.get(0), csv(""));
        JOptionPane refusal = await(JOptionPane.class, p -> true);
        SwingUtilities.invokeAndWait(() -> refusal.setValue(JOptionPane.OK_OPTION));
        choose(browse.get(1), csv("Login;logged in"));
        // An empty task run with invokeAndWait waits until the events queued by the choice have
        // been handled, so the button state read next is settled.
        SwingUtilities.invokeAndWait(() -> { });
        // OK stays disabled because only the context file has been accepted so far.
        assertFalse(ok.isEnabled());

        choose(browse.get(0), csv("Pay;logged in"));
        SwingUtilities.invokeAndWait(ok::doClick);
        // The log is read straight after the click returns, so this relies on the dialog having
        // written its whole result to the text area by then.
        String log = all(dialog, JTextArea.class).get(0).getText();
        SwingUtilities.invokeAndWait(dialog::dispose);
        assertTrue(log.endsWith(caption("verification_passed") + "\n"), log);
    }

    @Test
    void scenariosAndMappingsComeBackAfterSaveAndLoad() throws Exception {
        MainGuiPresenter presenter = new MainGuiPresenter();
        ProjectTreeNode project = presenter.createProject(null);
        mappedScenario(project);
        // The project goes through an XML string and back, using the same presenter.
        ProjectTreeNode loaded = XMLUtility.createProjectFromXML(XMLUtility.getXMLFromProject(project), presenter);
        // describe covers scenario names, steps, mapping names and bound cells, so a lost step or
        // binding shows up as a text difference.
        assertEquals(describe(project), describe(loaded));
        // The loaded mapping must point at the very scenario object held by the loaded scenario
        // node, not at an equal copy.
        assertSame(loaded.getUserScenarioTreeNodes().get(0).getUserScenario(),
                loaded.getGraphTables().get(0).getUserScenarioMappings().get(0).getUserScenarioMapping().getScenario());
    }

    /**
     * Builds the project, graph, scenario and mapping as the project tree holds them, and binds the
     * steps through the combo box of the mapping table.
     */
    private static UserScenarioMappingTreeNode mappedScenario(ProjectTreeNode project) throws Exception {
        AbstractGraphTableTreeNode graph = new OrientedGraphTableTreeNode(project, new OrientedGraphGraphModel(), "graph");
        // The header row names the edges; each following row gives a source node and, under each
        // edge column, its target, with "-" meaning no edge.
        CSVUtility.reCreateGraph(graph.getModel(), new File(csv("edges;login;browse;pay\nstart;Login;-;-\nLogin;-;Shop;-\nShop;-;-;Pay")));
        project.addGraphTable(graph);
        UserScenario scenario = new UserScenarioController().createUserScenario("buy");
        UserScenarioTreeNode scenarioNode = new UserScenarioTreeNode(scenario, project);
        project.addUserScenario(scenarioNode);
        // Each step is typed through the view with "user" as its actor.
        addSteps(scenarioNode, "log in", "open shop", "pay");

        UserScenarioMappingTreeNode mappingNode = new UserScenarioMappingTreeNode("map",
                new UserScenarioMapping("map", scenario, graph), graph);
        graph.addUserScenarioMapping(mappingNode);
        JTable table = all(mappingNode.getMainView(), JTable.class).get(0);
        for (int row = 0; row < BOUND.length; row++) {
            // Column 3 of the mapping table edits the binding, and its editor is a combo box
            // listing the graph's cells.
            table.editCellAt(row, 3);
            JComboBox<?> combo = (JComboBox<?>) table.getEditorComponent();
            for (int i = 0; i < combo.getItemCount(); i++) {
                // If no item matches, the row keeps whatever the combo box already had selected.
                if (name(combo.getItemAt(i)).equals(BOUND[row])) {
                    combo.setSelectedIndex(i);
                }
            }
            // Stopping the edit is what commits the chosen cell to the mapping.
            table.getCellEditor().stopCellEditing();
        }
        return mappingNode;
    }

    private static void addSteps(UserScenarioTreeNode node, String... steps) {
        // The first text field takes the actor and the second the step text; both are filled again
        // before every click of the add button.
        List<JTextField> fields = all(node.getMainView(), JTextField.class);
        JButton add = find(node.getMainView(), JButton.class, b -> b.getText().equals(caption("add_step")));
        for (String step : steps) {
            fields.get(0).setText("user");
            fields.get(1).setText(step);
            add.doClick();
        }
    }

    /** Clicks the button a StepButtonEditor shows in the cell. */
    private static void press(JTable table, int row, int column) {
        // Starting the edit makes the cell's editor component the button, which is then clicked
        // directly.
        table.editCellAt(row, column);
        ((JButton) table.getEditorComponent()).doClick();
    }

    private static List<String> verify(UserScenarioMapping mapping, Context context, String requirements, boolean cancel) {
        List<String> log = new ArrayList<>();
        // The AtomicBoolean is the cancel flag the routine checks, and each log line it emits is
        // collected in order.
        UserScenarioUtils.doVerificationCancelable(log::add, new AtomicBoolean(cancel), mapping, context,
                new SuffixTransitionUserRequirements(requirements));
        return log;
    }

    private static List<String> boundNames(UserScenarioMapping mapping) {
        // An unbound step shows as "-", and a step bound to several cells lists their names joined
        // by commas.
        return mapping.getScenario().getSteps().stream()
                .map(s -> mapping.get(s) == null ? "-" : mapping.get(s).getGraphComponents().stream()
                        .map(UserScenarioJobsTest::name).collect(Collectors.joining(",")))
                .collect(Collectors.toList());
    }

    private static String describe(ProjectTreeNode project) {
        StringBuilder text = new StringBuilder();
        // Scenarios come first as name followed by actor/step pairs, then each mapping as "|", its
        // name, its scenario's name and its bound names.
        for (UserScenarioTreeNode node : project.getUserScenarioTreeNodes()) {
            text.append(node.getName()).append(':');
            node.getUserScenario().getSteps().forEach(s -> text.append(s.getActor()).append('/').append(s.getStep()).append(' '));
        }
        for (AbstractGraphTableTreeNode graph : project.getGraphTables()) {
            for (UserScenarioMappingTreeNode node : graph.getUserScenarioMappings()) {
                UserScenarioMapping mapping = node.getUserScenarioMapping();
                text.append('|').append(mapping.getName()).append(mapping.getScenario().getName()).append(boundNames(mapping));
            }
        }
        return text.toString();
    }

    private static String name(Object cell) {
        // Works for combo box items and graph components alike, as long as each is an mxICell
        // whose value is an AbstractGraphCell; anything else throws ClassCastException.
        return ((AbstractGraphCell) ((mxICell) cell).getValue()).getName();
    }

    private static String csv(String content) throws Exception {
        // Each call creates a new temporary file that is deleted when the JVM exits, and the
        // content is written as UTF-8.
        File file = File.createTempFile("scenario", ".csv");
        file.deleteOnExit();
        Files.writeString(file.toPath(), content);
        return file.getPath();
    }

    /** Opens the chooser with the browse button and picks the file in it. */
    private static void choose(JButton browse, String path) throws Exception {
        // The click goes through invokeLater because the chooser is modal and would otherwise
        // block this thread until it closed.
        SwingUtilities.invokeLater(browse::doClick);
        JFileChooser chooser = await(JFileChooser.class, c -> true);
        SwingUtilities.invokeAndWait(() -> {
            chooser.setSelectedFile(new File(path));
            chooser.approveSelection();
        });
    }
}
