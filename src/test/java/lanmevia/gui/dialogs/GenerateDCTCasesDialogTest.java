/*
 * Drives the main window through the Swing event thread. Before each test it builds a presenter
 * with one project and puts the shop matrix, plus one attribute-less entity, into the project's
 * first CRUD node. It then selects that node in the project tree, clicks the button captioned
 * dct_generate and waits for the dialog with that title. Each test picks a coverage level in the
 * dialog's first combo box and presses generate; all windows are disposed afterwards.
 */
package lanmevia.gui.dialogs;

import static main.gui.SwingTestSupport.all;
import static main.gui.SwingTestSupport.await;
import static main.gui.SwingTestSupport.awaitTrue;
import static main.gui.SwingTestSupport.caption;
import static main.gui.SwingTestSupport.disposeWindows;
import static main.gui.SwingTestSupport.find;
import static main.gui.SwingTestSupport.onEdt;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lanmevia.CrudFixture;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.model.Crud;
import lanmevia.utils.testing.lowcoverage.ZeroBGenerator;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import main.controllers.MainGuiPresenter;
import main.gui.MainGui;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * DC tests started from the CRUD menu of the main window, on the shop matrix with one more entity
 * that has no attributes.
 */
class GenerateDCTCasesDialogTest {

    private MainGui gui;
    private CrudTreeNode ctn;
    private JDialog dialog;

    @BeforeEach
    void openDialog() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainGuiPresenter presenter = new MainGuiPresenter();
            gui = presenter.getGui();
            gui.setVisible(true);
            ctn = presenter.createProject(null).getCrudMatrixes().get(0);
            Crud crud = CrudFixture.shop();
            // The added entity has no attributes, which the 1RA level test needs to make the
            // matrix check fail.
            crud.addEntity();
            ctn.getCrudTable().setCrud(crud);
            // Builds the path from the tree node found for ctn under the root, so the CRUD node is
            // selected before the generate button is clicked.
            gui.getProjectsTree().setSelectionPath(new TreePath(gui.getProjectsTree().find(gui.getProjectsTree().getRoot(), ctn).getPath()));
        });
        // Runs outside invokeAndWait, and click queues doClick with invokeLater, so the test
        // thread is not held up while the click's work, such as opening a dialog, runs. await then
        // finds the dialog by its title.
        click(gui, caption("dct_generate"));
        dialog = await(JDialog.class, d -> caption("dct_generate").equals(d.getTitle()));
    }

    @AfterEach
    void closeWindows() throws Exception {
        disposeWindows();
    }

    @Test
    void chosenLevelAddsNodeWithTheGeneratorsSteps() throws Exception {
        choose("0B_coverage");
        // Generation may finish after the click returns, so the test waits until a test-case node
        // appears in ctn's list.
        awaitTrue(() -> !ctn.getDCTESTCases().isEmpty());
        DCTestCaseTreeNode dct = ctn.getDCTESTCases().get(0);
        // The name is the test-case number followed by the level caption, here "TC1, " and the 0B
        // caption.
        assertEquals("TC1, " + caption("0B_coverage"), dct.getName());
        // The new node must also sit under the CRUD node in the project tree, not only in ctn's
        // list.
        assertNotNull(gui.getProjectsTree().find(gui.getProjectsTree().find(gui.getProjectsTree().getRoot(), ctn), dct));
        // An independent ZeroBGenerator run on the same node supplies the expected test cases.
        ZeroBGenerator generator = new ZeroBGenerator(ctn);
        generator.run();
        assertEquals(generator.get(), dct.getTestCases());
    }

    @Test
    void failedCheckOfTheMatrixShowsItsReportAndGeneratesNothing() throws Exception {
        choose("1RA_coverage");
        // Takes the first option pane that appears as the check report; its first text area must
        // mention the no_attributes caption.
        JOptionPane report = await(JOptionPane.class, p -> true);
        assertTrue(all(report, JTextArea.class).get(0).getText().contains(caption("no_attributes")));
        // Setting the value closes the pane. The short sleep gives the event thread time to react
        // before the test checks that nothing was generated and the dialog is still open.
        onEdt(() -> report.setValue(JOptionPane.OK_OPTION));
        Thread.sleep(300);
        assertTrue(onEdt(() -> ctn.getDCTESTCases().isEmpty() && dialog.isShowing()));
    }

    private void choose(String level) throws Exception {
        onEdt(() -> all(dialog, JComboBox.class).get(0).setSelectedItem(caption(level)));
        click(dialog, caption("button_generate_test_cases"));
    }

    private static void click(Component root, String text) throws Exception {
        // The lookup runs on the event thread and matches an AbstractButton whose text equals the
        // caption exactly.
        AbstractButton button = onEdt(() -> find(root, AbstractButton.class, b -> text.equals(b.getText())));
        SwingUtilities.invokeLater(button::doClick);
    }
}
