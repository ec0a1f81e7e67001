package lanmevia.gui.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import lanmevia.CrudFixture;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.model.Crud;
import lanmevia.utils.testing.lowcoverage.ZeroBGenerator;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import locale.LocaleFactory;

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
            crud.addEntity();
            ctn.getCrudTable().setCrud(crud);
            gui.getProjectsTree().setSelectionPath(new TreePath(gui.getProjectsTree().find(gui.getProjectsTree().getRoot(), ctn).getPath()));
        });
        click(gui, caption("dct_generate"));
        dialog = await(JDialog.class, caption("dct_generate"));
    }

    @AfterEach
    void closeWindows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
    }

    @Test
    void chosenLevelAddsNodeWithTheGeneratorsSteps() throws Exception {
        choose("0B_coverage");
        for (int i = 0; i < 100 && onEdt(() -> ctn.getDCTESTCases().isEmpty()); i++) {
            Thread.sleep(100);
        }
        DCTestCaseTreeNode dct = ctn.getDCTESTCases().get(0);
        assertEquals("TC1, " + caption("0B_coverage"), dct.getName());
        assertNotNull(gui.getProjectsTree().find(gui.getProjectsTree().find(gui.getProjectsTree().getRoot(), ctn), dct));
        ZeroBGenerator generator = new ZeroBGenerator(ctn);
        generator.run();
        assertEquals(generator.get(), dct.getTestCases());
    }

    @Test
    void failedCheckOfTheMatrixShowsItsReportAndGeneratesNothing() throws Exception {
        choose("1RA_coverage");
        JOptionPane report = await(JOptionPane.class, null);
        assertTrue(all(report, JTextArea.class).get(0).getText().contains(caption("no_attributes")));
        onEdt(() -> report.setValue(JOptionPane.OK_OPTION));
        Thread.sleep(300);
        assertTrue(onEdt(() -> ctn.getDCTESTCases().isEmpty() && dialog.isShowing()));
    }

    private void choose(String level) throws Exception {
        onEdt(() -> all(dialog, JComboBox.class).get(0).setSelectedItem(caption(level)));
        click(dialog, caption("button_generate_test_cases"));
    }

    private static String caption(String key) {
        return LocaleFactory.getCaption(key);
    }

    private static void click(Component root, String text) throws Exception {
        AbstractButton button = onEdt(() -> all(root, AbstractButton.class).stream().filter(b -> text.equals(b.getText())).findFirst().get());
        SwingUtilities.invokeLater(button::doClick);
    }

    /**
     * The first showing component of the type; a dialog must also have the title.
     */
    private static <T extends Component> T await(Class<T> type, String title) throws Exception {
        for (int i = 0; i < 100; i++) {
            T found = onEdt(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.isShowing() && (title == null || window instanceof JDialog && title.equals(((JDialog) window).getTitle()))) {
                        List<T> all = all(window, type);
                        if (!all.isEmpty()) {
                            return all.get(0);
                        }
                    }
                }
                return null;
            });
            if (found != null) {
                return found;
            }
            Thread.sleep(100);
        }
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static <T> T onEdt(Callable<T> c) throws Exception {
        List<T> result = new ArrayList<>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                result.add(c.call());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        return result.get(0);
    }

    private static void onEdt(Runnable r) throws Exception {
        SwingUtilities.invokeAndWait(r);
    }

    private static <T> List<T> all(Component root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        Component[] children = root instanceof JMenu ? ((JMenu) root).getMenuComponents()
                : root instanceof Container ? ((Container) root).getComponents() : new Component[0];
        for (Component child : children) {
            found.addAll(all(child, type));
        }
        return found;
    }
}
