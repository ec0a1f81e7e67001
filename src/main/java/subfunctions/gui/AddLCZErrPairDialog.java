/*
 * Non-modal dialog for adding an LCZ error pair. Two combo boxes list the name of every node in
 * the open graph model, and Add looks the chosen names up again among the model's nodes and hands
 * the IN and OUT cells to the presenter's addLCZErrPairNodeNames. The dialog builds, sizes,
 * centres and shows itself in its constructor, and stays open for several additions until Close
 * disposes it.
 */
package subfunctions.gui;

import com.mxgraph.model.mxICell;

import java.util.Collections;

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

import structure.AbstractGraphCell;

public class AddLCZErrPairDialog extends JDialog {
    protected Box content;
    
    private JLabel lczInLabel;
    private JComboBox<String> lczInNodeNames;
    private JLabel lczOutLabel;
    private JComboBox<String> lczOutNodeNames;

    
    private JButton addButton;
    private JButton cancelButton;
    protected MainGuiPresenter parent;
    
    /**
     * initVariables must run before addComponents, which places the components it creates; the
     * dialog is visible once the constructor returns.
     */
    public AddLCZErrPairDialog(JFrame frame, MainGuiPresenter parent) {
        super(frame, "Add LCZ error pair", false);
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
        lczInLabel = new JLabel("LCZ IN node");
        lczInNodeNames = new JComboBox<>();
        // The lists are filled once, here, from the model, so nodes added later do not appear. A
        // model must be open at this point, and each node value must be an AbstractGraphCell for
        // the cast.
        for (mxICell n: parent.getModel().getNodes()) {
            lczInNodeNames.addItem(((AbstractGraphCell)n.getValue()).getName());
        }
        lczOutLabel = new JLabel("LCZ OUT node");
        lczOutNodeNames = new JComboBox<>();
        for (mxICell n: parent.getModel().getNodes()) {
            lczOutNodeNames.addItem(((AbstractGraphCell)n.getValue()).getName());
        }
        addButton = new JButton("Add");
        addButton.addActionListener((e) -> {
            mxICell lczIn = null;
            mxICell lczOut = null;
            // Nodes are matched by name, so with duplicate names the last match wins. With no
            // nodes, or no graph open any more, nothing matches and the error message is shown.
            for (mxICell node: parent.getModel() == null ? Collections.<mxICell>emptyList() : parent.getModel().getNodes()) {
                // Because of the else-if, a node matching the IN name is never tested as OUT:
                // picking node A in both lists sets lczIn to A, leaves lczOut null and shows the
                // error message.
                if (((AbstractGraphCell)node.getValue()).getName().equals(lczInNodeNames.getSelectedItem())) {
                    lczIn = node;
                } else if (((AbstractGraphCell)node.getValue()).getName().equals(lczOutNodeNames.getSelectedItem())){
                    lczOut = node;
                }
            }
            if (lczIn != null && lczOut != null) {
                parent.addLCZErrPairNodeNames(lczIn, lczOut);
                JOptionPane.showMessageDialog(null, "Success.");
            } else {
                JOptionPane.showMessageDialog(null, "Wrong node selected.");
            }
        });
        cancelButton = new JButton("Close");
        cancelButton.addActionListener((e) -> {dispose();});
    }
    
    private void addComponents() {
        JPanel lczInPanel = new JPanel();
        lczInPanel.add(lczInLabel);
        lczInPanel.add(lczInNodeNames);
        JPanel lczOutPanel = new JPanel();
        lczOutPanel.add(lczOutLabel);
        lczOutPanel.add(lczOutNodeNames);
        content.add(lczInPanel);
        content.add(lczOutPanel);
        
        JPanel addCancelButton = new JPanel();
        addCancelButton.add(addButton);
        addCancelButton.add(cancelButton);
        content.add(addCancelButton);

    }
}
