/*
 * Non-modal dialog that lists the open model's LCZ error pairs by their text and removes the
 * chosen one. Remove finds the pair whose toString equals the selection, asks the presenter to
 * remove it and drops the entry from the combo box. The constructor builds and shows the dialog,
 * which stays open until Close.
 */
package subfunctions.gui;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import main.controllers.MainGuiPresenter;

import structure.LCZErrorPair;

public class RemoveLCZErrPairDialog extends JDialog {
    protected Box content;
    
    private JLabel lczErrorPairLabel;
    private JComboBox<String> lczErrorPairs;
    
    private JButton removeButton;
    private JButton cancelButton;
    protected MainGuiPresenter parent;
    
    /**
     * initVariables creates what addComponents lays out, so their order is fixed; a model must be
     * open when the dialog is built.
     */
    public RemoveLCZErrPairDialog(JFrame frame, MainGuiPresenter parent) {
        super(frame, "Remove LCZ error pair", false);
        this.parent = parent;

        content = new Box(BoxLayout.Y_AXIS);
        initVariables();
        addComponents();
        add(content);
        pack();
        setLocationRelativeTo(frame);
        setVisible(true);
    }
    
    private void initVariables() {
        lczErrorPairLabel = new JLabel("Remove LCZ error pair: ");
        lczErrorPairs = new JComboBox<>();
        // The list is filled once here, and the remove action takes the removed pair off it.
        for (LCZErrorPair pair: parent.getModel().getErrorPairs()) {
            lczErrorPairs.addItem(pair.toString());
        }
        
        removeButton = new JButton("Remove");
        removeButton.addActionListener((e) -> {
            // A null selection means the list is empty. It, and a graph no longer open, fall through
            // to the error message.
            if (lczErrorPairs.getSelectedItem() != null && parent.getModel() != null) {
                LCZErrorPair p = null;
                // The search runs over all pairs, so when two pairs print the same text the last
                // one is removed.
                for (LCZErrorPair pair: parent.getModel().getErrorPairs()) {
                    if (pair.toString().equals(lczErrorPairs.getSelectedItem())) {
                        p = pair;
                    }
                }
                if (p != null) {
                    parent.removeLCZErrPair(p);
                    // Removing the entry after the presenter call keeps the list in step with the
                    // model, so a pair already removed cannot be chosen again.
                    lczErrorPairs.removeItem(lczErrorPairs.getSelectedItem());
                    JOptionPane.showMessageDialog(null, "Success.");
                    // Returning here skips the error message below.
                    return;
                }
            }
            JOptionPane.showMessageDialog(null, "Wrong pair selected.");
        });
        cancelButton = new JButton("Close");
        cancelButton.addActionListener((e) -> {dispose();});
    }
    
    private void addComponents() {
        JPanel panel = new JPanel();
        panel.add(lczErrorPairLabel);
        panel.add(lczErrorPairs);
        content.add(panel);
        
        JPanel buttons = new JPanel();
        buttons.add(removeButton);
        buttons.add(cancelButton);
        content.add(buttons);

    }
}
