/*
 * Shows a map of stored DCT test cases: each key is one entry in a combo box, and the steps of the
 * selected key appear in a read-only text area. Choosing a key rebuilds the area text from that
 * key's list. The button copies the key and the area text to the system clipboard. The constructor
 * builds, fills and shows the dialog by itself, so creating it is enough to display it.
 */
package lanmevia.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import locale.LocaleFactory;

/**
 * Dialog that shows already existing DCT test cases.
 */
public class DCTCasesDialog extends JDialog {
    /**
     * Only read here: keys fill the combo and values give the steps text.
     */
    private final Map<String,List<String>> cases;
    private final JList<String> list;
    private final JComboBox<String> testCases;
    private final JTextArea area;
    private JButton button;

    public DCTCasesDialog(String label, Map<String,List<String>> cases) {
        setSize(500, 500);
        setTitle(label);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        this.cases = cases;
        JPanel mainPanel = new JPanel();
        JPanel panelWithCombo = new JPanel();
        mainPanel.setLayout(new BorderLayout());

        testCases = new JComboBox<>();
        // Keys appear in the map's own iteration order.
        for (String e : cases.keySet()) {
            testCases.addItem(e);
        }

        // The listener is added only after the items, so filling the box cannot run it while area
        // is still unset.
        testCases.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                String key = (String) testCases.getSelectedItem();
                List<String> steps = cases.get(key);
                StringBuilder builder = new StringBuilder();
                // Each step becomes one line with a trailing newline, e.g. ["a", "b"] gives
                // "a\nb\n".
                for (String s : steps) {
                    builder.append(s);
                    builder.append("\n");
                }
                area.setText(builder.toString());
            }
        });

        // The caption is only placeholder text until the first selection replaces it.
        area = new JTextArea(LocaleFactory.getCaption("test_steps"));
        area.setEditable(false);

        button = new JButton(LocaleFactory.getCaption("copy_to_clipboard"));
        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                Clipboard clpbrd = Toolkit.getDefaultToolkit().getSystemClipboard();
                // Clipboard text is a rule line, the selected key, a second rule line, then the
                // steps exactly as the area shows them.
                clpbrd.setContents(new StringSelection(
                        "===============================================\n" + testCases.getSelectedItem() + "\n" +
                                "===============================================\n" + area.getText()), null);
            }
        });

        list = new JList<>();
        // selection model that ignores any selection
        list.setSelectionModel(new DefaultListSelectionModel() {
            // Any row interval passed here is replaced by (-1, -1) before it reaches the base
            // model.
            public void setSelectionInterval(int index0, int index1) {
                super.setSelectionInterval(-1, -1);
            }
        });

        panelWithCombo.add(testCases);

        JScrollPane scrollPane = new JScrollPane();
        scrollPane.getViewport().add(area);

        mainPanel.add(testCases, BorderLayout.PAGE_START);
        mainPanel.add(scrollPane, BorderLayout.CENTER);
        mainPanel.add(button, BorderLayout.PAGE_END);
        this.getContentPane().add(mainPanel);
        // Selecting the first key runs the combo listener, so the area opens on that case's steps;
        // the map must hold at least one key or index 0 does not exist.
        testCases.setSelectedIndex(0);
        setVisible(true);
    }

}
