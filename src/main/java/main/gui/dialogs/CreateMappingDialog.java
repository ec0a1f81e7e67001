/*
 * Shows a modal dialog that asks for a name for a new mapping and for one user scenario from the
 * given list. The constructor builds the widgets, then shows the dialog and blocks until the
 * dialog is disposed. After that the caller reads isSuccess, getMappingName and
 * getSelectedScenario. success becomes true only when OK is pressed while a scenario is selected.
 */
package main.gui.dialogs;

import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import locale.LocaleFactory;

import main.structures.impl.UserScenarioTreeNode;

import net.miginfocom.swing.MigLayout;

public class CreateMappingDialog extends JDialog{

    private JComboBox<UserScenarioTreeNode> scenarioCombo;
    private JTextArea nameArea;

    /**
     * Stays false on Cancel, on closing the window, or on OK with no scenario picked.
     */
    private boolean success = false;
    /**
     * Kept in step with the combo by its action listener, so it can be non-null even when success
     * is false.
     */
    private UserScenarioTreeNode selected = null;

    public CreateMappingDialog(JFrame parent, String title, List<UserScenarioTreeNode> scenarios){

        super(parent, title);

        JPanel content = new JPanel(new MigLayout());

        nameArea = new JTextArea(LocaleFactory.getCaption("new_mapping"));
        nameArea.setPreferredSize(new Dimension(30, 15));

        content.add(new JLabel(LocaleFactory.getCaption("name")));
        content.add(nameArea, "wrap");

        scenarioCombo = new JComboBox<>(scenarios.toArray(new UserScenarioTreeNode[scenarios.size()]));
        scenarioCombo.addActionListener(
                l -> {
                    selected = (UserScenarioTreeNode) scenarioCombo.getSelectedItem();
                }
        );
        scenarioCombo.setRenderer(new HintComboBoxRenderer());
        // Starts with no item chosen, so the renderer shows the hint and nothing counts as
        // selected until the user picks a scenario.
        scenarioCombo.setSelectedIndex(-1);

        content.add(new JLabel(LocaleFactory.getCaption("scenario")));
        content.add(scenarioCombo, "wrap");

        JButton cancel = new JButton(LocaleFactory.getCaption("cancel"));
        cancel.addActionListener(
                l -> dispose()
        );
        JButton ok = new JButton(LocaleFactory.getCaption("ok"));
        ok.addActionListener(
                l -> {
                    // With no scenario selected, OK still closes the dialog but leaves success
                    // false.
                    if(selected != null)
                        success = true;
                    dispose();
                }
        );
        content.add(cancel);
        content.add(ok, "wrap");

        getContentPane().add(content);
        setSize(200, 200);
        setLocationRelativeTo(null);
        // Because the dialog is modal, the setVisible call at the end does not return until
        // dispose runs.
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setVisible(true);
    }

    static class HintComboBoxRenderer extends JLabel
            implements ListCellRenderer{

        /**
         * Static, so the caption is looked up once when the class loads and keeps that text
         * afterwards.
         */
        private static String HINT = LocaleFactory.getCaption("select_user_scenario");

        @Override
        public Component getListCellRendererComponent(JList list, Object value,
                                                      int index, boolean isSelected, boolean hasFocus) {
            // Index -1 with a null value is the closed combo showing no selection, which is where
            // the hint appears instead of an item.
            if (index == -1 && value == null)
                setText(HINT);
            else
                setText(value.toString());
            return this;
        }
    }

    public boolean isSuccess(){
        return success;
    }

    public String getMappingName(){
        // Returns the typed text whatever the outcome, so callers check isSuccess first.
        return nameArea.getText();
    }

    public UserScenarioTreeNode getSelectedScenario(){
        return this.selected;
    }
}
