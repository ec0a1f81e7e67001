/*
 * Places a CrudTable built by a new CrudTreeNode in its own frame and sends synthetic mouse
 * presses to its cells and header. It checks which model object each right panel listens to and
 * how popup items change the matrix. Everything runs inside one invokeAndWait, so each dispatched
 * event is handled before the next line. The asserts show that column 0 holds function names and
 * column c shows entity c-1, with three default functions and three default entities.
 */
package lanmevia.gui.mainview;

import static main.gui.SwingTestSupport.all;
import static main.gui.SwingTestSupport.caption;
import static main.gui.SwingTestSupport.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.Crud;
import lanmevia.model.CrudEntity;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import main.controllers.MainGuiPresenter;
import main.gui.rightpanel.ListenableAbstractRightPanel;
import main.gui.rightpanel.RightPanels;

import org.junit.jupiter.api.Test;

class CrudTableTest {

    /**
     * Builds a MOUSE_PRESSED event at the centre of r. With popup set it uses button 3 and flags
     * the event as a popup trigger; otherwise it uses button 1.
     */
    private static void press(Component c, Rectangle r, boolean popup) {
        c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                popup ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, (int) r.getCenterX(),
                (int) r.getCenterY(), 1, popup, popup ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1));
    }

    /**
     * With no roots given it searches every window the application has created. It clicks the
     * first button whose text equals the caption and stops there; if none matches it fails with
     * the key as the message.
     */
    private static void click(String key, Container... roots) {
        for (Container root : roots.length > 0 ? roots : Window.getWindows()) {
            for (AbstractButton item : all(root, AbstractButton.class)) {
                if (caption(key).equals(item.getText())) {
                    item.doClick();
                    return;
                }
            }
        }
        throw new AssertionError(key);
    }

    @Test
    void clicksOpenRightPanelsAndPopupResizesMatrix() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MainGuiPresenter presenter = new MainGuiPresenter();
            CrudTable table = new CrudTreeNode(null, "CRUD", presenter.getGui()).getCrudTable();
            Crud crud = table.getCrud();
            JFrame frame = new JFrame();
            frame.add(new JScrollPane(table));
            frame.pack();
            frame.setVisible(true);

            // Row 1, column 2 is the cell of function 1 and entity 1, because column 0 holds the
            // names.
            press(table, table.getCellRect(1, 2, true), false);
            assertSame(crud.getAction(crud.getFunctions().get(1), crud.getEntities().get(1)),
                    RightPanels.getCrudActionRightPanel().getActualListener());
            press(table, table.getCellRect(0, 0, true), false);
            assertSame(crud.getFunctions().get(0), RightPanels.getCrudFunctionRightPanel().getActualListener());
            // Header column 3 belongs to entity index 2, the same shift by one.
            press(table.getTableHeader(), table.getTableHeader().getHeaderRect(3), false);
            ListenableAbstractRightPanel<?> entityPanel = RightPanels.getCrudEntityRightPanel();
            CrudEntity e3 = crud.getEntities().get(2);
            assertSame(e3, entityPanel.getActualListener());

            // Edits in the entity panel reach the entity and the table.
            find(entityPanel, JTextField.class, f -> true).setText("Customer");
            assertEquals("Customer", table.getColumnName(3));
            click("crud_right_panel_add_attribute", entityPanel);
            click("crud_right_panel_add_attribute", entityPanel);
            // The second added attribute gets "attribute1" because "attribute" is already taken.
            assertEquals("[attribute, attribute1]", e3.getAttributes().toString());

            // The popup on row 1 removes F2, leaving [F1, F3].
            press(table, table.getCellRect(1, 0, true), true);
            click("crud_table_remove_function");
            assertEquals("[F1, F3]", crud.getFunctions().toString());
            // Removing the entity under header column 1 drops E1. The added function then reuses
            // the free name F2 at the end, and three columns remain: names, E2 and E3.
            press(table.getTableHeader(), table.getTableHeader().getHeaderRect(1), true);
            click("crud_table_remove_entity");
            click("crud_table_add_function");
            assertEquals("[F1, F3, F2]", crud.getFunctions().toString());
            assertEquals(3, table.getColumnCount());
            assertEquals("E2", table.getColumnName(1));
            frame.dispose();
        });
    }
}
