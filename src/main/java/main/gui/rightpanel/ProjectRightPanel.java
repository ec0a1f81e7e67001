package main.gui.rightpanel;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.structures.impl.ProjectTreeNode;

/**
 * A class derived from ListenableAbstractRightPanel for right panel in gui 
 * which is created for ProjectTreeNode.
 * 
 * @see ProjectTreeNode
 * @see ListenableAbstractRightPanel
 */
public class ProjectRightPanel extends ListenableAbstractRightPanel<ProjectTreeNode> {
	/**
	 * JTF containing name of project.
	 */
	private JTextField nameJTF;
	/**
	 * JTF containing version of project.
	 */
	private JTextField versionJTF;
	/**
	 * JTA containing description of project.
	 */
	private JTextArea descriptionJTA;
	/**
	 * JTF containing linkage of project.
	 */
	private JTextField linkageJTF;
	/**
	 * JTF containing path of opened file of project.
	 */
	private final JTextField locationJTF;
	/**
	 * JCB containing the autosave setting of project.
	 */
	private final JCheckBox autosaveJCB;

	/**
	 * In constructor necessary things are done.
	 * 
	 * @param name name which should assign to panel
	 */
	public ProjectRightPanel(String name) {
		super(name);

		// An initialization of nameJFT and its adding document, also to right panel.
		nameJTF = new JTextField();
		nameJTF.getDocument().addDocumentListener(this);

		// An initialization of versionJTF and its adding document, also to right panel.
		versionJTF = new JTextField();
		versionJTF.getDocument().addDocumentListener(this);

		// An initialization of descriptionJTA and its adding document, also to right panel.
		descriptionJTA = new JTextArea();
		descriptionJTA.getDocument().addDocumentListener(this);

		// An initialization of linkJFT and its adding document, also to right panel.
		linkageJTF = new JTextField();
		linkageJTF.getDocument().addDocumentListener(this);

		// An initialization of components to show file path and (checkBox) autosave.
		locationJTF = new JTextField();
		// Display only: it has no listener and is not editable, so it never triggers update.
		locationJTF.setEditable(false);
		autosaveJCB = new JCheckBox(LocaleFactory.getCaption("project_right_panel_autosave"));
		// The autosave box reports through the same listener as the text fields, and update writes
		// its state along with them.
		autosaveJCB.addActionListener(this);

		// adding components to the right panel
		addPair(LocaleFactory.getCaption("project_right_panel_name"), getResizedJTextField(nameJTF));
		addPairScrollableJTextArea(LocaleFactory.getCaption("project_right_panel_description"), descriptionJTA);
		addPair(LocaleFactory.getCaption("project_right_panel_link"), getResizedJTextField(linkageJTF));
		addPair(LocaleFactory.getCaption("project_right_panel_version"), getResizedJTextField(versionJTF));
		addPair(LocaleFactory.getCaption("project_right_panel_path_label"), getResizedJTextField2(locationJTF));
		// Added to the outer box rather than content, so it lands below the hidden save button and
		// keeps its default alignment.
		add(autosaveJCB);
	}
	
	/**
	 * Name text is set to JTF with particular name.
	 * 
	 * @param s particular name
	 */
	public void setNameText(String s) {
		nameJTF.setText(s);
	}

	/**
	 * Version text is set to JTF with particular version.
	 * 
	 * @param s particular version
	 */
	public void setVersionText(String s) {
		versionJTF.setText(s);
	}

	/**
	 * Description text is set to JTA with particular description.
	 * 
	 * @param s particular text with description
	 */
	public void setDescriptionText(String s) {
		descriptionJTA.setText(s);
	}

	/**
	 * Linkage text is set to JTF with particular linkage.
	 * 
	 * @param s particular address (link)
	 */
	public void setLinkageText(String s) {
		linkageJTF.setText(s);
	}

	/**
	 * @return {@code String} as name of project
	 */
	public String getNameText() { 
		return nameJTF.getText();
	}

	/**
	 * @return {@code String} as version of project 
	 */
	public String getVersionText() { 
		return versionJTF.getText();
	}

	/**
	 * @return {@code String} as description of project 
	 */
	public String getDescriptionText() { 
		return descriptionJTA.getText();
	}

	/**
	 * @return {@code String} as linkage of project 
	 */
	public String getLinkageText() { 
		return linkageJTF.getText();
	}

	@Override
	public void prepareEditor(ProjectTreeNode item) {
		// getFile is only read when isFileSet is true. An unsaved project shows a localized
		// placeholder instead of a path.
		locationJTF.setText(item.isFileSet() ? item.getFile()
				.getAbsolutePath() : LocaleFactory.getCaption("project_right_panel_path_unsaved"));
		autosaveJCB.setSelected(item.isAutosave());
		nameJTF.setText(item.getName());
		descriptionJTA.setText(item.getDescription());
		linkageJTF.setText(item.getLinkage());
		versionJTF.setText(item.getVersion());
	}

	@Override
	public void update(ProjectTreeNode item) {
		// Every field is copied back whatever component fired, so the documents here need no
		// "owner" property.
		item.setAutosave(autosaveJCB.isSelected());
		item.setDescription(descriptionJTA.getText());
		item.setLinkage(linkageJTF.getText());
		item.setVersion(versionJTF.getText());
		item.setName(nameJTF.getText());
	}
}
