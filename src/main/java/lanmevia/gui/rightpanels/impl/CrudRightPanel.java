package lanmevia.gui.rightpanels.impl;

import lanmevia.gui.projekttreenodes.CrudTreeNode;

import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.gui.rightpanel.ListenableAbstractRightPanel;

/**
 * Right panel of a CRUD matrix: its description, link and version. The name is not editable here,
 * because CRUD tree nodes cannot be renamed.
 */
public class CrudRightPanel extends ListenableAbstractRightPanel<CrudTreeNode> {

    private final JTextArea descriptionJTA = new JTextArea();
    private final JTextField linkageJTF = new JTextField();
    private final JTextField versionJTF = new JTextField();

    public CrudRightPanel(String name) {
        super(name);
        descriptionJTA.getDocument().addDocumentListener(this);
        linkageJTF.getDocument().addDocumentListener(this);
        versionJTF.getDocument().addDocumentListener(this);

        addPairScrollableJTextArea(LocaleFactory.getCaption("crud_right_panel_description"), descriptionJTA);
        addPair(LocaleFactory.getCaption("crud_right_panel_link"), getResizedJTextField(linkageJTF));
        addPair(LocaleFactory.getCaption("crud_right_panel_version"), getResizedJTextField(versionJTF));
    }

    @Override
    public void prepareEditor(CrudTreeNode item) {
        descriptionJTA.setText(item.getDescription());
        linkageJTF.setText(item.getLinkage());
        versionJTF.setText(item.getVersion());
    }

    /**
     * Every field is copied back whatever component raised the event.
     */
    @Override
    public void update(CrudTreeNode item) {
        item.setDescription(descriptionJTA.getText());
        item.setLinkage(linkageJTF.getText());
        item.setVersion(versionJTF.getText());
    }
}
