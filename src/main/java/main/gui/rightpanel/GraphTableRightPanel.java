package main.gui.rightpanel;

import java.util.Set;

import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.structures.impl.AbstractGraphTableTreeNode;

import structure.AbstractGraphCell;
import structure.LCZErrorPair;

import subfunctions.tables.LCZErrorPairsTableModel;
import subfunctions.tables.StatisticsTableModel;

/**
 * A class derived from ListenableAbstractRightPanel for right panel in gui 
 * which is created for graph tables(AbstractGraphTableTreeNode<?, ?>).
 * 
 * @see AbstractGraphTableTreeNode
 * @see ListenableAbstractRightPanel
 *
 */
public class GraphTableRightPanel extends ListenableAbstractRightPanel<AbstractGraphTableTreeNode> {
	/**
	 * JTF containing name of graph table.
	 */
	private JTextField nameJTF;
	/**
	 * JTF containing version of graph.
	 */
	private JTextField versionJTF;
	/**
	 * JTA containing description of graph.
	 */
	private JTextArea descriptionJTA;
	/**
	 * JTF containing linkage of graph.
	 */
	private JTextField linkageJTF;
	
	private JTable nodesStatisticsTable;
	private JTable edgesStatisticsTable;
	private JTable lczErrorPairsTable;

	/**
	 * In constructor necessary things are done.
	 * 
	 * @param name name which should assign to panel
	 */
	public GraphTableRightPanel(String name) {
		super(name);
		nameJTF = new JTextField();
		nameJTF.getDocument().addDocumentListener(this);

		versionJTF = new JTextField();
		versionJTF.getDocument().addDocumentListener(this);

		// An initialization of table which contains some statistics.
		nodesStatisticsTable = new JTable();
		// The statistics tables are display only: not focusable, in the panel's background colour
		// and without a grid, so they read as part of the panel.
		nodesStatisticsTable.setFocusable(false);
		nodesStatisticsTable.setBackground(getBackground());
		nodesStatisticsTable.setShowGrid(false);
		edgesStatisticsTable = new JTable();
		edgesStatisticsTable.setFocusable(false);
		edgesStatisticsTable.setBackground(getBackground());
		edgesStatisticsTable.setShowGrid(false);
		
		lczErrorPairsTable = new JTable();
		lczErrorPairsTable.setFocusable(false);
		lczErrorPairsTable.setBackground(getBackground());
		lczErrorPairsTable.setShowGrid(false);

		descriptionJTA = new JTextArea();
		descriptionJTA.getDocument().addDocumentListener(this);

		linkageJTF = new JTextField();
		linkageJTF.getDocument().addDocumentListener(this);
		
		// adding components to the right panel
		addPair(LocaleFactory.getCaption("graph_right_panel_name"), getResizedJTextField(nameJTF));
		addPairJTable(LocaleFactory.getCaption("graph_right_panel_nodes_statistics"), nodesStatisticsTable);
		addPairJTable(LocaleFactory.getCaption("graph_right_panel_edges_statistics"), edgesStatisticsTable);
		addPairJTable("LCZ error pairs", lczErrorPairsTable);
		addPairScrollableJTextArea(LocaleFactory.getCaption("graph_right_panel_description"), descriptionJTA);
		addPair(LocaleFactory.getCaption("graph_right_panel_link"), getResizedJTextField(linkageJTF));
		addPair(LocaleFactory.getCaption("graph_right_panel_version"), getResizedJTextField(versionJTF));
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
	 * @return {@code String} as name of graph
	 */
	public String getNameText() { 
		return nameJTF.getText();
	}

	/**
	 * @return {@code String} as description of graph 
	 */
	public String getDescriptionText() { 
		return descriptionJTA.getText();
	}

	/**
	 * @return {@code String} as version of graph 
	 */
	public String getVersionText() { 
		return versionJTF.getText();
	}

	/**
	 * @return {@code String} as linkage of graph 
	 */
	public String getLinkageText() { 
		return linkageJTF.getText();
	}

	@Override
	public void prepareEditor(AbstractGraphTableTreeNode item) {
		nameJTF.setText(item.getName());
		// New models are built on every call, so the tables show the statistics of the item just
		// passed in.
		nodesStatisticsTable.setModel(new StatisticsTableModel(item.getNodesStatistics()));
		edgesStatisticsTable.setModel(new StatisticsTableModel(item.getEdgesStatistics()));
		Set<LCZErrorPair> lczErrorPairs = item.getModel().getErrorPairs();
		// A null set is treated as no pairs and shows an empty 0x0 table.
		if (lczErrorPairs != null){
			// One row per error pair, with two columns holding the in node's name and the out
			// node's name. For example, 3 pairs give a 3x2 array, in the set's iteration order.
			Object[][] pairsTable = new Object[lczErrorPairs.size()][2];
			int i = 0;
			for (LCZErrorPair p : lczErrorPairs){
				// Requires both nodes' values to be AbstractGraphCell instances, otherwise the
				// cast throws ClassCastException.
				pairsTable[i][0] = ((AbstractGraphCell) p.getInNode().getValue()).getName();
				pairsTable[i][1] = ((AbstractGraphCell) p.getOutNode().getValue()).getName();
				i++;
			}
			lczErrorPairsTable.setModel(new LCZErrorPairsTableModel(pairsTable));
		} else {
			lczErrorPairsTable.setModel(new LCZErrorPairsTableModel(new Object[0][0]));
		}
		descriptionJTA.setText(item.getDescription());
		linkageJTF.setText(item.getLinkage());
		versionJTF.setText(item.getVersion());
	}

	/**
	 * Every field is copied back whatever component raised the event. For this reason the
	 * documents here need no "owner" property.
	 */
	@Override
	public void update(AbstractGraphTableTreeNode item) {
		item.setDescription(descriptionJTA.getText());
		item.setLinkage(linkageJTF.getText());
		item.setVersion(versionJTF.getText());
		item.setName(nameJTF.getText());
	}
}
