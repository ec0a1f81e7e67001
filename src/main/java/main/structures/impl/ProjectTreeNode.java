/*
 * Tree node for a whole project: it owns lists of graph tables, CRUD matrices, function, entity
 * and user scenario nodes, plus project metadata and the file the project is stored in. Most
 * mutations call setSaved(false), which notifies node change listeners and combo box model
 * listeners and then attempts an autosave. Added graph tables and CRUD, function and entity nodes
 * get listeners that call the same method when they change. The node also serves as the model of
 * multi-selection combo boxes, offering the graph tables as items and keeping the selected subset.
 */
package main.structures.impl;

import lanmevia.autoupdating.Updator;
import lanmevia.exceptions.CantImportCrudException;
import lanmevia.exceptions.CantImportDCTException;
import lanmevia.gui.comboboxes.MultiSelectionComboBox;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxModel;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxModelListener;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.EntitiesTreeNode;
import lanmevia.gui.projekttreenodes.FunctionsTreeNode;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import locale.LocaleFactory;

import main.exceptions.FileWritingException;
import main.listeners.TreeNodeChangeListener;
import main.structures.AbstractTreeNode;
import main.structures.RightPanelListeningItem;
import main.utils.FileUtility;
import main.utils.XMLUtility;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import structure.gui_testing.UserScenario;

public class ProjectTreeNode extends AbstractTreeNode implements Serializable, MultiSelectionComboBoxModel<AbstractGraphTableTreeNode, AbstractGraphTableTreeNode>, RightPanelListeningItem<ProjectTreeNode> {

	private final List<AbstractGraphTableTreeNode> graphs = new ArrayList<>();
	private final List<CrudTreeNode> cruds = new ArrayList<>();
	private final List<FunctionsTreeNode> functions = new ArrayList<>();
	private final List<EntitiesTreeNode> entities = new ArrayList<>();
	/**
	 * False while changes are not yet written; autosave sets it to true after a successful write.
	 */
	private boolean saved;
	private File file;
	private String version, description, linkage;
	private static final Logger LOG = LogManager.getLogger();
	
//	multi combo box related
	private List<MultiSelectionComboBox<AbstractGraphTableTreeNode, AbstractGraphTableTreeNode>> comboBoxes;
	private String suggestion;
	private List<MultiSelectionComboBoxModelListener> listeners;
	private List<AbstractGraphTableTreeNode> selectedItems;
	
	private List<UserScenario> userScenarios = new ArrayList<>();
	private List<UserScenarioTreeNode> userScenarioTreeNodes = new ArrayList<>();
	private boolean autosave;
	/**
	 * Makes the no-file autosave notice appear at most once per project node; nothing in this
	 * class resets it.
	 */
	private boolean infoAutosaveShowen;
	/**
	 * Set on any autosave failure and cleared only by resetAutosaveFailedFlag.
	 */
	private boolean autosaveFailed;
	
	public boolean isAutosave() {
		return autosave;
	}

	/**
	 * Setting the flag also attempts to write pending changes at once; setAutosaveNoSaving changes
	 * the flag without that attempt.
	 */
	public void setAutosave(boolean autosave) {
		this.autosave = autosave;
		autosave();
	}
	
	public void setAutosaveNoSaving(boolean autosave) {
		this.autosave = autosave;
	}

	public ProjectTreeNode(String name) {
		super(name);
		this.saved = false;
		this.autosave = false;
		this.infoAutosaveShowen = false;
		this.autosaveFailed = false;

		version = "";
		description = "";
		linkage = "";
		
		comboBoxes = new ArrayList<>();
		suggestion = "";
		listeners = new ArrayList<>();
		selectedItems = new ArrayList<>();
	}

	@Override
	protected void onChange() {
		setSaved(false);
	}

	public boolean isSaved() {
		return saved;
	}

	/**
	 * Notifies change listeners and combo box model listeners on every call, even when the value
	 * is unchanged, and then calls autosave.
	 */
	public void setSaved(boolean saved) {
		this.saved = saved;
		changeListeners.forEach(TreeNodeChangeListener::onNodeChange);
		notifyMultiSelectionComboBoxModelListeners();
		autosave();
	}

	/**
	 * Does nothing unless autosave is on. Without a file it only shows the info dialog, and only
	 * once. With a file and unsaved changes it writes the project XML and calls setSaved(true);
	 * that nested call re-enters autosave, which stops because saved is now true. On any failure
	 * saved stays false, so the next setSaved(false) tries again.
	 */
	private void autosave() {
		if (autosave) {
			if (file == null && !infoAutosaveShowen) {
				infoAutosaveShowen = true;
				JOptionPane.showMessageDialog(
						null,
						LocaleFactory.getCaption("project_autosave_info_text"),
						LocaleFactory.getCaption("project_autosave_info_label"),
						JOptionPane.INFORMATION_MESSAGE);
			}
			if (!saved && file != null) {
				String xml;
				try {
					xml = XMLUtility.getXMLFromProject(this);
					FileUtility.writeStringToFile(file, xml);
					setSaved(true);
				} catch (TransformerException e) {
					autosaveFailed = true;
					LOG.info(e.getMessage());
					JOptionPane.showMessageDialog(
							null,
							e.getMessage(),
							LocaleFactory.getCaption("problem_while_saving_project"),
							JOptionPane.ERROR_MESSAGE);
					return;
				} catch (ParserConfigurationException e) {
					autosaveFailed = true;
					LOG.info(e.getMessage());
					JOptionPane.showMessageDialog(
							null,
							e.getMessage(),
							LocaleFactory.getCaption("error"),
							JOptionPane.ERROR_MESSAGE);
					return;
				} catch (CantImportDCTException | CantImportCrudException e) {
					autosaveFailed = true;
					JOptionPane.showMessageDialog(
							null,
							e.getMessage(),
							e.getTitle(),
							JOptionPane.ERROR_MESSAGE);
				}
				catch (FileWritingException ex) {
					autosaveFailed = true;
					LOG.info(ex.getMessage());
					JOptionPane.showMessageDialog(
							null,
							ex.getMessage(),
							ex.getTitle(),
							JOptionPane.ERROR_MESSAGE);
				}
				catch (Exception e) {
					autosaveFailed = true;
					LOG.info(e.getMessage());
					JOptionPane.showMessageDialog(
							null,
							LocaleFactory.getCaption("saving_error"),
							LocaleFactory.getCaption("problem_while_saving_project"),
							JOptionPane.ERROR_MESSAGE);
				}
				
			}
		}
	}
	
	public void resetAutosaveFailedFlag() {
		autosaveFailed = false;
	}

	/**
	 * Without a set file this returns a new default File named after the project with a .prj
	 * suffix as a relative path. isFileSet still reports false in that case, so autosave does not
	 * write to the default.
	 */
	public File getFile() {
		if (file == null) {
			return new File(name + ".prj");
		}
		return file;
	}

	public boolean isFileSet() {
		return file != null;
	}

	public void setFile(File file) {
		this.file = file;
	}

	/**
	 * Both the graph's model and its tree node are hooked, so a change in either marks the project
	 * unsaved. The combo boxes are told only after the list has grown.
	 */
	public void addGraphTable(AbstractGraphTableTreeNode gtb) {
		gtb.getModel().addChangeListener(() -> setSaved(false));
		gtb.addTreeNodeChangeListener(() -> setSaved(false));
		graphs.add(gtb);
		setSaved(false);
		fireModelChanged();
	}

	/**
	 * Also drops the table from the stored combo box selection, so the selection no longer holds a
	 * removed graph table.
	 */
	public void removeGraphTable(AbstractGraphTableTreeNode gtb) {
		graphs.remove(gtb);
		selectedItems.remove(gtb);
		fireModelChanged();
		setSaved(false);
	}

	/**
	 * Returns the live list. Adding through it skips the listener hooks and the unsaved marking
	 * that addGraphTable performs.
	 */
	public List<AbstractGraphTableTreeNode> getGraphTables() {
		return graphs;
	}

	public List<CrudTreeNode> getCrudMatrixes() {
		return cruds;
	}
	
	/**
	 * Compares the string form of each id to the argument, so an id of 7 matches "7". The first
	 * match wins, and a null argument or no match yields null.
	 */
	public AbstractGraphTableTreeNode findGraphTableById(String id) {
		for (AbstractGraphTableTreeNode g : graphs)
		{
			if ((g.getId() + "").equals(id))
			{
					return g;
			}
		}
		return null;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
		setSaved(false);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		setSaved(false);
	}

	public String getLinkage() {
		return linkage;
	}

	public void setLinkage(String linkage) {
		this.linkage = linkage;
		setSaved(false);
	}

	/**
	 * The order is name, description, version, linkage, and setFields reads the same positions.
	 */
	@Override
	public List<String> getFields() {
		List<String> fields = new ArrayList<>();
		fields.add(name);
		fields.add(description);
		fields.add(version);
		fields.add(linkage);
		return fields;
	}

	@Override
	public int getPanelId() {
		return ID_PROJECT_PANEL;
	}

	/**
	 * Needs at least four entries and assigns the fields directly. Unlike the setters, it neither
	 * marks the project unsaved nor notifies listeners.
	 */
	@Override
	public void setFields(List<String> fields) {
		name = fields.get(0);
		description = fields.get(1);
		version = fields.get(2);
		linkage = fields.get(3);
	}

	@Override
	protected int getType() {
		return PROJECT_TREE_NODE;
	}

	/**
	 * Listens both to the node and to its CRUD data, so edits in either mark the project unsaved.
	 */
	public void addCrud(CrudTreeNode ctn) {
		ctn.addTreeNodeChangeListener(() -> setSaved(false));
		ctn.getCrudTable().getCrud().addListener(crud -> setSaved(false));
		cruds.add(ctn);
		LOG.info("crud added");
		setSaved(false);
	}

	public void addFunctions(FunctionsTreeNode ftr) {
		ftr.addTreeNodeChangeListener(() -> setSaved(false));
		functions.add(ftr);
		LOG.info("functions added");
		setSaved(false);
	}

	public void addEntities(EntitiesTreeNode etr) {
		etr.addTreeNodeChangeListener(() -> setSaved(false));
		entities.add(etr);
		LOG.info("entities added");
		setSaved(false);
	}

	public List<FunctionsTreeNode> getFunctions() {
		return functions;
	}

	public List<EntitiesTreeNode> getEntities() {
		return entities;
	}

	/**
	 * Runs the updater, then notifies change listeners and asks the owner, if there is one, to
	 * refresh this node; the saved flag is left as it is.
	 */
	@Override
	public void update(Updator<ProjectTreeNode> updator) {
		updator.update(this);
		changeListeners.forEach(TreeNodeChangeListener::onNodeChange);
		if (owner != null)
			owner.refreshNode(this);
	}

	@Override
	public void addMultiSelectionComboBox(MultiSelectionComboBox<AbstractGraphTableTreeNode, AbstractGraphTableTreeNode> comboBox) {
		comboBoxes.add(comboBox);
	}

	@Override
	public void removeMultiSelectionComboBox(MultiSelectionComboBox<AbstractGraphTableTreeNode, AbstractGraphTableTreeNode> comboBox) {
		comboBoxes.remove(comboBox);
	}

	/**
	 * Only logs, because the items are always the graph table list.
	 */
	@Override
	public void setItems(List<AbstractGraphTableTreeNode> multiSelectionItems) {
		LOG.info("items can't be set in this implementation because");
	}

	@Override
	public List<AbstractGraphTableTreeNode> getItems() {
		return graphs;
	}

	@Override
	public void setSuggestionString(String suggestion) {
		this.suggestion = suggestion;
	}

	@Override
	public String getSuggestion() {
		return suggestion;
	}

	/**
	 * Tells combo boxes that the item list changed; this is separate from the listener
	 * notifications sent by setSaved and saveSelectedItems.
	 */
	@Override
	public void fireModelChanged() {
		comboBoxes.forEach(MultiSelectionComboBox::modelChanged);
	}

	@Override
	public void addListener(MultiSelectionComboBoxModelListener listener) {
		listeners.add(listener);
	}

	@Override
	public void removeListener(MultiSelectionComboBoxModelListener listener) {
		listeners.remove(listener);
	}

	@Override
	public void notifyMultiSelectionComboBoxModelListeners() {
		for (MultiSelectionComboBoxModelListener listener : listeners)
			listener.someChangesOnComboBoxModelOccured(this);
	}

	/**
	 * Keeps the given list itself rather than a copy, then notifies the model listeners.
	 */
	@Override
	public void saveSelectedItems(List<AbstractGraphTableTreeNode> items) {
		selectedItems = items;
		notifyMultiSelectionComboBoxModelListeners();
	}

	@Override
	public List<AbstractGraphTableTreeNode> loadSelectedItems() {
		return selectedItems;
	}

	@Override
	public void removeAllListeners() {
		listeners.clear();
	}
	
	/**
	 * Stores only the tree node and attaches no change listener to it; the userScenarios list is
	 * not touched here.
	 */
	public void addUserScenario(UserScenarioTreeNode userScenarioTreeNode) {
		userScenarioTreeNodes.add(userScenarioTreeNode);
		setSaved(false);
	}
	
	public List<UserScenarioTreeNode> getUserScenarioTreeNodes() {
		return userScenarioTreeNodes;
	}
	
	public void removeScenario(UserScenarioTreeNode scenarioTreeNode) {
		userScenarioTreeNodes.remove(scenarioTreeNode);
		setSaved(false);
	}

}
