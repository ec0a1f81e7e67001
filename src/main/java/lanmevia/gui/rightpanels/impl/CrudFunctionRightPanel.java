package lanmevia.gui.rightpanels.impl;

import lanmevia.model.CrudFunction;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.gui.rightpanel.ListenableAbstractRightPanel;

/**
 * Right panel of a function (a row) of the CRUD matrix: its name and description.
 */
public class CrudFunctionRightPanel extends ListenableAbstractRightPanel<CrudFunction> {

    private final JTextField nameJTF = new JTextField();
    private final JTextArea descriptionJTA = new JTextArea();

    public CrudFunctionRightPanel(String name) {
        super(name);
        nameJTF.getDocument().addDocumentListener(this);
        // The "owner" property tells the panel which component was edited.
        nameJTF.getDocument().putProperty("owner", nameJTF);
        descriptionJTA.getDocument().addDocumentListener(this);
        descriptionJTA.getDocument().putProperty("owner", descriptionJTA);

        addPair(LocaleFactory.getCaption("crud_right_panel_name"), getResizedJTextField(nameJTF));
        addPairScrollableJTextArea(LocaleFactory.getCaption("crud_right_panel_description"), descriptionJTA);
    }

    @Override
    public void prepareEditor(CrudFunction item) {
        nameJTF.setText(item.getName());
        descriptionJTA.setText(item.getDescription());
    }

    /**
     * An empty or duplicate name is ignored by the function, which keeps its old name.
     */
    @Override
    public void update(CrudFunction item) {
        if (isLastSource(nameJTF)) {
            item.setName(nameJTF.getText());
        } else if (isLastSource(descriptionJTA)) {
            item.setDescription(descriptionJTA.getText());
        }
    }
}
