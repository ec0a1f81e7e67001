/*
 * Edits the name and notes of a TestCaseTreeNode: prepareEditor copies the node's values into a
 * text field and a scrollable text area, and update writes the current text back to the node.
 */
package main.gui.rightpanel;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.structures.impl.TestCaseTreeNode;

public class TestCaseRightPanel extends ListenableAbstractRightPanel<TestCaseTreeNode> {

    private JTextField nameJTF = new JTextField();
    private JTextArea noteJTA;

    public TestCaseRightPanel(String name) {
        super(name);
        // Registering the panel itself on both documents means every edit, including text set by
        // prepareEditor or the setters, reaches its document listener methods.
        nameJTF.getDocument().addDocumentListener(this);

        noteJTA = new JTextArea();
        noteJTA.getDocument().addDocumentListener(this);

        addPair(LocaleFactory.getCaption("test_cases_right_panel_name"), getResizedJTextField(nameJTF));
        addPairScrollableJTextArea(LocaleFactory.getCaption("test_cases_right_panel_notes"), noteJTA);
    }

    public void setNoteText(String s) {
        noteJTA.setText(s);
    }

    public void setNameText(String s) {
        nameJTF.setText(s);
    }

    public String getNameText() {
        return nameJTF.getText();
    }

    public String getNoteText() {
        return noteJTA.getText();
    }

    @Override
    public void prepareEditor(TestCaseTreeNode item) {
        nameJTF.setText(item.getName());
        noteJTA.setText(item.getNote());
    }

    @Override
    public void update(TestCaseTreeNode item) {
        item.setName(nameJTF.getText());
        item.setNote(noteJTA.getText());
    }

}
