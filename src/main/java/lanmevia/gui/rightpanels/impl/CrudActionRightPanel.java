/*
 * Edits one CrudAction through a Swing side panel: five flag check boxes (create, read, update,
 * delete, best read), each with an IMNS twin, a two-column table of entities the action
 * influences, and tabbed attribute lists for read and update. prepareEditor copies an action's
 * flag maps, influence lists and manipulated attributes into these controls. update writes the
 * controls back into the action, checks whether the entity's best read moved to another function,
 * then calls prepareEditor to rebuild the controls from what it just stored. The panel itself
 * listens to every box and list, and a table click toggles membership in the model's lists before
 * notifyListener runs. lastSuggested is the only state kept across updates.
 */
package lanmevia.gui.rightpanels.impl;

import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.DefaultListModel;
import javax.swing.DefaultListSelectionModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

import locale.LocaleFactory;

import main.gui.rightpanel.ListenableAbstractRightPanel;

public class CrudActionRightPanel extends ListenableAbstractRightPanel<CrudAction> {

	/**
	 * Remember last suggested best read for each entity in order to prevent from
	 * repeatedly bombarding user with the same message
	 */
	private Map<CrudEntity, CrudFunction> lastSuggested = new HashMap<>();

	/**
	 * Its model is replaced by a new InfluencesWithIMNSModel on every prepareEditor call, so code
	 * reading it checks the model type before casting.
	 */
	private JTable influencesTable;
	/**
	 * Attribute lists per CRUD letter; all use the toggling selection model from
	 * createAttributeList, and prepareEditor fills only the read and update lists.
	 */
	private JList<CrudAttribute> createAttributeList;

	private JList<CrudAttribute> readAttributeList;

	private JList<CrudAttribute> updateAttributeList;

	private JList<CrudAttribute> deleteAttributeList;

	/**
	 * Flag boxes; their states become the 'C', 'R', 'U', 'D' and 'B' entries of the action's flags
	 * map.
	 */
	private JCheckBox createBox;
	private JCheckBox readBox;
	private JCheckBox updateBox;
	private JCheckBox deleteBox;

	private JCheckBox bestReadBox;

	/**
	 * IMNS twins of the flag boxes, stored under the same letters in the separate flagsIMNS map.
	 */
	private JCheckBox createImnsBox;
	private JCheckBox readImnsBox;
	private JCheckBox updateImnsBox;
	private JCheckBox deleteImnsBox;
	private JCheckBox bestReadImnsBox;
	

	public CrudActionRightPanel(String name) {
		super(name);

		// The panel is an ActionListener through its superclass, so every box click reaches its
		// handler as well as any action set below.
		ActionListener listener = this;

		createBox = new JCheckBox();
		readBox = new JCheckBox();
		updateBox = new JCheckBox();
		deleteBox = new JCheckBox();

		bestReadBox = new JCheckBox();

		createImnsBox = new JCheckBox();
		readImnsBox = new JCheckBox();
		updateImnsBox = new JCheckBox();
		deleteImnsBox = new JCheckBox();
		bestReadImnsBox = new JCheckBox();

		createBox.addActionListener(listener);
		readBox.addActionListener(listener);
		updateBox.addActionListener(listener);
		deleteBox.addActionListener(listener);
		bestReadBox.addActionListener(listener);

		createImnsBox.addActionListener(listener);
		readImnsBox.addActionListener(listener);
		updateImnsBox.addActionListener(listener);
		deleteImnsBox.addActionListener(listener);
		bestReadImnsBox.addActionListener(listener);

		// setAction adds this action alongside the panel listener. Together with the action on
		// bestReadBox it keeps read and best read exclusive: checking one clears the other, while
		// unchecking either leaves the other alone.
		readBox.setAction(new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox other = bestReadBox;
				// Example: best read is checked and the user checks read, so both are selected
				// here and best read is cleared. setSelected fires no action event, so the other
				// action is not triggered in turn.
				if (other.isSelected() && readBox.isSelected()) {
					other.setSelected(false);
				}

			}
		});

		bestReadBox.setAction(new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				JCheckBox other = readBox;
				if (other.isSelected() && bestReadBox.isSelected()) {
					other.setSelected(false);
				}
			}
		});

		// Each call passes one flag letter with its box, plus the IMNS caption with the matching
		// IMNS box, in the same C, R, U, D, B order used by the flag maps.
		this.addPairJCheckBoxes("C", createBox, LocaleFactory.getCaption("crud_right_panel_IMNS_abbr"), createImnsBox);
		this.addPairJCheckBoxes("R", readBox, LocaleFactory.getCaption("crud_right_panel_IMNS_abbr"), readImnsBox);
		this.addPairJCheckBoxes("U", updateBox, LocaleFactory.getCaption("crud_right_panel_IMNS_abbr"), updateImnsBox);
		this.addPairJCheckBoxes("D", deleteBox, LocaleFactory.getCaption("crud_right_panel_IMNS_abbr"), deleteImnsBox);
		this.addPairJCheckBoxes("B", bestReadBox, LocaleFactory.getCaption("crud_right_panel_IMNS_abbr"),
				bestReadImnsBox);

		influencesTable = new InfluencesWithIMNSTable();
		influencesTable.addMouseListener(new MouseListener() {

			@Override
			public void mouseReleased(MouseEvent e) {
			}

			@Override
			public void mousePressed(MouseEvent e) {
			}

			@Override
			public void mouseExited(MouseEvent e) {
			}

			@Override
			public void mouseEntered(MouseEvent e) {
			}

			@Override
			public void mouseClicked(MouseEvent e) {
				// Only left clicks toggle. The cell under the pointer decides which list changes:
				// column 0 the influence list, column 1 the IMNS list.
				if (SwingUtilities.isLeftMouseButton(e)) {
					InfluencesWithIMNSTable table = (InfluencesWithIMNSTable) e.getSource();
					TableModel model = table.getModel();
					if (model instanceof InfluencesWithIMNSModel) {
						Point p = e.getPoint();
						int row = table.rowAtPoint(p);
						int col = table.columnAtPoint(p);
						((InfluencesWithIMNSModel) model).changeState(row, col);
						// Runs after the model's lists were changed, so listeners see the toggled
						// state.
						notifyListener();
					}
				}
			}
		});

		JScrollPane pane = new JScrollPane();
		pane.getViewport().add(influencesTable);
		// A preferred width of 200 matches the attribute scrollers below.
		pane.setPreferredSize(new Dimension(200, 0));
		add(pane);

		// Attributes
		JTabbedPane tabs = new JTabbedPane();

		// create list constructed on select mode
		createAttributeList = createAttributeList();
		// The panel listens for selection changes on each list; prepareEditor detaches it while
		// refilling the read and update lists.
		createAttributeList.addListSelectionListener(this);

		// read list constructed on select mode
		readAttributeList = createAttributeList();
		readAttributeList.addListSelectionListener(this);

		// update list constructed on select mode
		updateAttributeList = createAttributeList();
		updateAttributeList.addListSelectionListener(this);

		// delete list constructed on select mode
		deleteAttributeList = createAttributeList();
		deleteAttributeList.addListSelectionListener(this);

		// make them scrollable
		JScrollPane cScroller = new JScrollPane(createAttributeList);
		cScroller.setPreferredSize(new Dimension(200, 0));

		JScrollPane rScroller = new JScrollPane(readAttributeList);
		rScroller.setPreferredSize(new Dimension(200, 0));

		JScrollPane uScroller = new JScrollPane(updateAttributeList);
		uScroller.setPreferredSize(new Dimension(200, 0));

		JScrollPane dScroller = new JScrollPane(deleteAttributeList);
		dScroller.setPreferredSize(new Dimension(200, 0));

		// add tabs
		tabs.addTab("R/B", rScroller);
		// Only the read and update lists are placed in tabs; the R/B tab shows the one list used
		// for both read and best read.
		tabs.addTab("U", uScroller);

		// add tab pane
		add(tabs);
	}

	/**
	 * Builds a vertical multi-selection list whose selection model turns each plain click into a
	 * toggle instead of replacing the selection.
	 */
	private JList<CrudAttribute> createAttributeList() {
		JList<CrudAttribute> list = new JList<CrudAttribute>();
		list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		list.setLayoutOrientation(JList.VERTICAL);
		list.setVisibleRowCount(-1);

		// clicking an item toggles its selection
		list.setSelectionModel(new DefaultListSelectionModel() {
			@Override
			public void setSelectionInterval(int index0, int index1) {
				// A plain click calls setSelectionInterval, so a click on index 3 removes 3 if it
				// was selected and adds it otherwise, keeping all other selections. Only index0 is
				// checked, so a range is added or removed as a whole based on its first index.
				if (super.isSelectedIndex(index0)) {
					super.removeSelectionInterval(index0, index1);
				} else {
					super.addSelectionInterval(index0, index1);
				}
			}

		});

		return list;
	}

	@Override
	public void update(CrudAction item) {
		// Collects the editor state into the action. The influence lists are read from the table
		// model's fields because only InfluencesWithIMNSModel holds them.
		TableModel model = influencesTable.getModel();
		// will stay empty if no influence can be found
		List<CrudEntity> influences;
		Map<Character, Boolean> flags = new HashMap<>();
		Map<Character, Boolean> flagsIMNS = new HashMap<>();

		List<CrudEntity> influencesIMNS;

		influences = new LinkedList<>();
		influencesIMNS = new LinkedList<>();

		if (model instanceof InfluencesWithIMNSModel) {
			InfluencesWithIMNSModel iModel = (InfluencesWithIMNSModel) model;
			// Copied into new lists, so the action gets list instances separate from the current
			// table model, which changeState edits in place.
			influences.addAll(iModel.iSelected);
			influencesIMNS.addAll(iModel.imnsSelected);
		}

		if (influences == null) {
			influences = new LinkedList<>();
		}
		if (influencesIMNS == null) {
			influencesIMNS = new LinkedList<>();
		}

		// All five letters are written, true or false, in both maps.
		flags.put('C', new Boolean(createBox.isSelected()));
		flags.put('R', new Boolean(readBox.isSelected()));
		flags.put('U', new Boolean(updateBox.isSelected()));
		flags.put('D', new Boolean(deleteBox.isSelected()));
		flags.put('B', new Boolean(bestReadBox.isSelected()));

		flagsIMNS.put('C', new Boolean(createImnsBox.isSelected()));
		flagsIMNS.put('R', new Boolean(readImnsBox.isSelected()));
		flagsIMNS.put('U', new Boolean(updateImnsBox.isSelected()));
		flagsIMNS.put('D', new Boolean(deleteImnsBox.isSelected()));
		flagsIMNS.put('B', new Boolean(bestReadImnsBox.isSelected()));

		item.setFlags(flags);
		item.setFlagsIMNS(flagsIMNS);

		item.setInfluented(influences);
		item.setInfluentedIMNS(influencesIMNS);

		Map<Character, List<CrudAttribute>> selectedAttributes = new HashMap<>();
		List<CrudAttribute> selectedItems = createAttributeList.getSelectedValuesList();
		selectedAttributes.put(CrudAction.getMark(CrudAction.CREATE), selectedItems);

		// collect the selected "read" or "best read" entries
		selectedItems = readAttributeList.getSelectedValuesList();
		selectedAttributes.put(CrudAction.getMark(CrudAction.READ), selectedItems);

		// collect the selected "update" entries
		selectedItems = updateAttributeList.getSelectedValuesList();
		selectedAttributes.put(CrudAction.getMark(CrudAction.UPDATE), selectedItems);

		// collect the selected "delete" entries
		selectedItems = deleteAttributeList.getSelectedValuesList();
		selectedAttributes.put(CrudAction.getMark(CrudAction.DELETE), selectedItems);

		item.setManipulatedAttributes(selectedAttributes);

		// Runs after the action is fully written, so findBestReadForEntity sees the new flags. It
		// may open a modal dialog.
		suggestBestRead(item.getCrud().getEntityOfAction(item));

		// Rebuilds every control from the stored action, including a fresh table model over the
		// action's influence lists.
		prepareEditor(item);

	}

	/**
	 * Reports the best read function of an entity only when it differs from the one last reported
	 * for it. Example: the first update finds function F for entity E, so a dialog opens and E
	 * maps to F. A later update still finding F stays silent, and one finding G opens a dialog and
	 * maps E to G. If no action or function is found, nothing is shown and the map is unchanged.
	 */
	private void suggestBestRead(CrudEntity entity) {
		CrudAction action = entity.getCrud().findBestReadForEntity(entity);

		if (action != null) {

			CrudFunction function = entity.getCrud().getFunctionOfAction(action);

			if (function == null) {
				return;
			}
			// only notify if the function differs from the previously suggested one
			if (!lastSuggested.containsKey(entity) || !lastSuggested.get(entity).equals(function)) {
				lastSuggested.remove(entity);
				lastSuggested.put(entity, function);
			} else {
				return;
			}

			// The function name goes into a read-only text field, so it can be selected but not
			// edited.
			JPanel panel = new JPanel();

			panel.add(new JLabel(LocaleFactory.getCaption("new_potential_best_read")));

			JTextField text = new JTextField(function.getName());
			panel.add(text);
			text.setEditable(false);

			// show dialog to make sure user realizes that best read was changed
			// without his active intervention
			JOptionPane.showMessageDialog(null, panel, LocaleFactory.getCaption("new_potential_best_read_title"),
					JOptionPane.INFORMATION_MESSAGE);
		}
	}

	/**
	 * Loads the action into the controls. Flag letters other than C, R, U, D and B are ignored,
	 * and a letter missing from a map leaves its box unchanged.
	 */
	@Override
	public void prepareEditor(CrudAction item) {

		Map<Character, Boolean> flags = item.getFlags();
		Map<Character, Boolean> flagsIMNS = item.getFlagsIMNS();

		for (Map.Entry<Character, Boolean> e : flags.entrySet()) {
			Boolean value = e.getValue();
			Character flag = e.getKey();

			switch (flag) {

			case 'C':
				createBox.setSelected(value);
				break;
			case 'R':
				readBox.setSelected(value);
				break;
			case 'U':
				updateBox.setSelected(value);
				break;
			case 'D':
				deleteBox.setSelected(value);
				break;
			case 'B':
				bestReadBox.setSelected(value);
				break;

			}
		}

		for (Map.Entry<Character, Boolean> e : flagsIMNS.entrySet()) {
			Boolean value = e.getValue();
			Character flag = e.getKey();

			switch (flag) {

			case 'C':
				createImnsBox.setSelected(value);
				break;
			case 'R':
				readImnsBox.setSelected(value);
				break;
			case 'U':
				updateImnsBox.setSelected(value);
				break;
			case 'D':
				deleteImnsBox.setSelected(value);
				break;
			case 'B':
				bestReadImnsBox.setSelected(value);
				break;

			}
		}

		// create table model for all influences
		influencesTable.setModel(new InfluencesWithIMNSModel(item.getCrud().getServices().getEntitiesExceptOne(item),
				item.getInfluented(), item.getInfluentedIMNS()));

		// This map must hold lists under the READ and UPDATE marks, because
		// setJListItemsAndSelections calls contains on them.
		Map<Character, List<CrudAttribute>> manipulatedAttributes = item.getManipulatedAttributes();

		// entity the action belongs to
		CrudEntity entity = item.getCrud().getEntityOfAction(item);

		// Both lists show every attribute of the action's entity; only their selections differ.
		List<CrudAttribute> attributes = entity.getAttributes();

		// READ
		// disable listener to prevent it from firing during update
		readAttributeList.removeListSelectionListener(this);

		List<CrudAttribute> selectedItems = manipulatedAttributes.get(CrudAction.getMark(CrudAction.READ));
		setJListItemsAndSelections(readAttributeList, attributes, selectedItems);

		readAttributeList.addListSelectionListener(this);

		// UPDATE
		// disable listener to prevent it from firing during update
		updateAttributeList.removeListSelectionListener(this);

		selectedItems = manipulatedAttributes.get(CrudAction.getMark(CrudAction.UPDATE));
		setJListItemsAndSelections(updateAttributeList, attributes, selectedItems);

		updateAttributeList.addListSelectionListener(this);

	}

	/**
	 * Puts all items from input attributes list into entire list and only selects
	 * those that contained in selectedAttributes
	 * 
	 * @param jList:
	 *            list to be manipulated
	 * @param attributes:
	 *            list of all items that the attribute list should hold
	 * @param selectedAttributes:
	 *            list of items that will be selected
	 */
	private static void setJListItemsAndSelections(JList<CrudAttribute> jList, List<CrudAttribute> attributes,
			List<CrudAttribute> selectedAttributes) {

		ListSelectionModel selectionModel = jList.getSelectionModel();
		DefaultListModel<CrudAttribute> defaultModel = new DefaultListModel<>();
		// JList.setModel clears the selection, so the selection model fetched above starts empty
		// and then gets only the matched indices. Example: attributes [a, b, c] with selected [c,
		// a] select indices 0 and 2. Matching uses contains, so it goes by equals.
		jList.setModel(defaultModel);

		int i = 0;
		for (CrudAttribute item : attributes) {
			defaultModel.addElement(item);
			// for READ and UPDATE: link selectedAttributes with attribute list
			if (selectedAttributes.contains(item)) {
				// addSelectionInterval is not overridden by the toggling model, so each match is
				// selected rather than flipped.
				selectionModel.addSelectionInterval(i, i);
			}
			i++;
		}

	}

	/**
	 * Row i is entities[i]. Column 0 stands for membership in iSelected and column 1 for
	 * membership in imnsSelected. The three lists are kept as received, so changeState edits the
	 * caller's lists directly.
	 */
	private class InfluencesWithIMNSModel extends AbstractTableModel {

		private List<CrudEntity> entities;

		private List<CrudEntity> iSelected;

		private List<CrudEntity> imnsSelected;

		public InfluencesWithIMNSModel(List<CrudEntity> entites, List<CrudEntity> iSeletected,
				List<CrudEntity> imnsSelected) {
			this.entities = entites;
			this.iSelected = iSeletected;
			this.imnsSelected = imnsSelected;
		}

		@Override
		public int getRowCount() {
			return this.entities.size();
		}

		@Override
		public int getColumnCount() {
			return 2;
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			if (columnIndex == 0) {
				return this.entities.get(rowIndex);
			}

			// Column 1 carries no value; the renderer reads the IMNS state from imnsSelected
			// instead.
			return null;

		}

		@Override
		public String getColumnName(int column) {
			if (column == 0) {
				return LocaleFactory.getCaption("crud_righ_panel_influences");
			} else {
				return LocaleFactory.getCaption("crud_right_panel_IMNS_abbr");
			}
		}

		@Override
		public Class<?> getColumnClass(int columnIndex) {
			// The renderers installed by InfluencesWithIMNSTable.setModel take the place of the
			// class-based defaults for both columns.
			if (columnIndex == 0) {
				return String.class;
			} else {
				return Boolean.class;
			}
		}

		/**
		 * Toggles the row's entity in one list: column 0 flips its influence membership and any
		 * other column flips its IMNS membership. The lists change independently, so an entity can
		 * be IMNS without being influenced.
		 */
		public void changeState(int row, int col) {
			CrudEntity entity = this.entities.get(row);
			if (entity == null) {
				return;
			}

			if (col == 0) {

				if (this.iSelected.contains(entity)) {
					this.iSelected.remove(entity);
				} else {
					this.iSelected.add(entity);
				}

			} else {

				if (this.imnsSelected.contains(entity)) {
					this.imnsSelected.remove(entity);
				} else {
					this.imnsSelected.add(entity);
				}

			}

			// Repaints only the toggled row, so both renderers show the new membership.
			this.fireTableRowsUpdated(row, row);

		}

	}

	/**
	 * Row selection is off and vertical lines are hidden, so any highlight comes from
	 * SelectionRenderer, which paints influenced rows in the selection colour.
	 */
	private class InfluencesWithIMNSTable extends JTable {

		public InfluencesWithIMNSTable() {
			this.setShowVerticalLines(false);
			this.setRowSelectionAllowed(false);
		}

		@Override
		public void setModel(TableModel model) {
			// JTable rebuilds its columns from a new model, which drops earlier renderers, so they
			// are installed again after every model change.
			super.setModel(model);

			if (model instanceof InfluencesWithIMNSModel) {
				this.getColumnModel().getColumn(0).setCellRenderer(new SelectionRenderer());
				this.getColumnModel().getColumn(1).setCellRenderer(new SelectionRenderer());
			}

		}

		/**
		 * Draws column 0 as a label with the entity's text and column 1 as a check box, ticked
		 * when the entity is in imnsSelected. Both use the table's selection background when the
		 * entity is influenced and white otherwise. A new component is made per cell, and null is
		 * returned when the model is not an InfluencesWithIMNSModel or the row's entity is null.
		 */
		class SelectionRenderer implements TableCellRenderer {

			public SelectionRenderer() {

			}

			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
					boolean hasFocus, int row, int column) {

				Component component = null;
				TableModel model = table.getModel();

				if (model instanceof InfluencesWithIMNSModel) {

					InfluencesWithIMNSModel iModel = (InfluencesWithIMNSModel) model;

					CrudEntity entity = ((InfluencesWithIMNSModel) table.getModel()).entities.get(row);

					if (entity != null && column == 0) {

						component = new JLabel();
						JLabel label = (JLabel) component;
						label.setText(iModel.entities.get(row).toString());
						label.setOpaque(true);
						if (iModel.iSelected.contains(entity)) {
							label.setBackground(table.getSelectionBackground());
						} else {
							label.setBackground(Color.WHITE);
						}

					} else if (entity != null && column == 1) {
						component = new JCheckBox();
						JCheckBox checkBox = (JCheckBox) component;

						checkBox.setOpaque(true);

						if (iModel.iSelected.contains(entity)) {
							checkBox.setBackground(table.getSelectionBackground());
						} else {
							checkBox.setBackground(Color.WHITE);
						}

						if (iModel.imnsSelected.contains(entity)) {
							checkBox.setSelected(true);
						} else {
							checkBox.setSelected(false);
						}

					}

				}

				return component;
			}
		}

	}

}
