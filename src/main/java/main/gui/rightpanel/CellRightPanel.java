package main.gui.rightpanel;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.listeners.ComponentsRefresher;
import main.structures.AbstractGuiSpecificGraphCell;

import structure.AbstractGraphCell;

/**
 * A class derived from ListenableAbstractRightPanel for right panel in gui 
 * which is created for nodes (AbstractGuiSpecificGraphCell).
 * 
 * @see AbstractGuiSpecificGraphCell
 * @see ListenableAbstractRightPanel
 *
 */
public class CellRightPanel extends ListenableAbstractRightPanel<AbstractGuiSpecificGraphCell> {
	/**
	 * JTF containing name of node.
	 */
	private JTextField nameJTF;
	/**
	 * JTA containing description of node.
	 */
	private JTextArea descriptionJTA;
	/**
	 * JTA containing expected result of node.
	 */
	private JTextArea expectedResultJTA;

	/**
	 * Strings denoting basic priorities which node could have contained in JCB.
	 */
	private String[] priorities = { "(not defined)", "high", "medium", "low" };
	/**
	 * JCB containing priority of node.
	 */
	private JComboBox priorityJCB;
	private JCheckBox start;
	private JCheckBox end;
	private final JFormattedTextField limitedConnectionJTF;
	protected ComponentsRefresher componentsRefresher;
	private final DecimalFormat percentFormat;
	private AbstractGuiSpecificGraphCell actualItem;

	/**
	 * In constructor necessary things are done.
	 * 
	 * @param name name which should assign to panel
	 */
	public CellRightPanel(String name) {
		super(name);

		// An initialization of nameJTF and its adding document, also to right panel.
		nameJTF = new JTextField();
		nameJTF.getDocument().addDocumentListener(this);
		// A DocumentEvent only exposes the document, so the "owner" property is how
		// ListenableAbstractRightPanel learns which component was edited.
		nameJTF.getDocument().putProperty("owner", nameJTF);

		// An initialization of priority box (priorityJCB), also an adding it to right panel.
		priorityJCB = new JComboBox(priorities);
		priorityJCB.addActionListener(this);

		// An initialization checkboxes for node start and end.
		start = new JCheckBox();
		end = new JCheckBox();
		start.addActionListener(this);
		end.addActionListener(this);

		// An initialization of descriptionJTA and its adding document, also to right panel.
		descriptionJTA = new JTextArea();
		descriptionJTA.getDocument().addDocumentListener(this);
		descriptionJTA.getDocument().putProperty("owner", descriptionJTA);

		// An initialization of expectedResultJTA and its adding document, also to right panel.
		expectedResultJTA = new JTextArea();
		expectedResultJTA.getDocument().addDocumentListener(this);
		expectedResultJTA.getDocument().putProperty("owner", expectedResultJTA);

		// An initialization of limitedConnectionJFT and its adding document, also to right panel.
		percentFormat = AbstractGraphCell.getDecimalFormat();
		// Using the same DecimalFormat as AbstractGraphCell keeps the formatting in
		// setLimitedConnectionProbability and the parsing here consistent.
		limitedConnectionJTF = new JFormattedTextField(percentFormat);
		limitedConnectionJTF.getDocument().addDocumentListener(this);
		// The owner property is put only after this setText, so the event it fires carries a null
		// source. This is harmless only because no listener is set during construction.
		limitedConnectionJTF.setText("0.0");
		limitedConnectionJTF.getDocument().putProperty("owner", limitedConnectionJTF);

		// adding components to the right panel
		addPair(LocaleFactory.getCaption("graph_item_right_panel_name"), getResizedJTextField(nameJTF));
		addPairJComboBox(LocaleFactory.getCaption("graph_item_right_panel_priority"), priorityJCB);
		addPairJCheckBoxes(LocaleFactory.getCaption("graph_item_right_panel_start"),
				start, LocaleFactory.getCaption("graph_item_right_panel_end"), end);
		addPair(LocaleFactory.getCaption("graph_item_right_panel_limited_connection"),
				getResizedJTextField(limitedConnectionJTF));
		addPairScrollableJTextArea(LocaleFactory.getCaption("graph_item_right_panel_expected_result"), expectedResultJTA);
		addPairScrollableJTextArea(LocaleFactory.getCaption("graph_item_right_panel_description"), descriptionJTA);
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
	 * If particular text is not legal then "(not defined)" is chosen in JCB.
	 * Otherwise, specified text is set there. It's a priority of selected node.
	 * 
	 * @param s particular priority (e.g. "medium")
	 */
	public void setPriority(String s) {
		// Matched without regard to case, as the statistics count priorities. Null, empty, the
		// literal text "null" and any other value not in priorities select "(not defined)".
		String listed = s == null ? "" : s.toLowerCase(Locale.ROOT);
		if (Arrays.asList(priorities).contains(listed)) {
			priorityJCB.setSelectedItem(listed);
		} else {
			priorityJCB.setSelectedItem("(not defined)");
		}
	}

	/**
	 * Description text is set to JTA with description of selected node.
	 * 
	 * @param s description text
	 */
	public void setDescriptionText(String s) {
		descriptionJTA.setText(s);
	}

	/**
	 * A name of selected node is returned.
	 * 
	 * @return {@code String} with name of selected node
	 */
	public String getNameText() {
		return nameJTF.getText();
	}

	/**
	 * A priority of selected node is returned.
	 * 
	 * @return {@code String} priority of node
	 */
	public String getPriority() {
		return (String) priorityJCB.getSelectedItem();
	}

	/**
	 * A description text of selected node is returned.
	 * 
	 * @return {@code String} description of node 
	 */
	public String getDescriptionText() {
		return descriptionJTA.getText();
	}

	@Override
	public void update(AbstractGuiSpecificGraphCell item) {
		// Only the component named by the last event is written back, so one edit produces one
		// undoable change rather than rewriting every property. refresh runs even when nothing
		// matched, so componentsRefresher must be set before the first event arrives.
		if (isLastSource(nameJTF)) {
			item.setNameUndoable(nameJTF.getText());
		} else if (isLastSource(descriptionJTA)) {
			item.setDescriptionUndoable(getDescriptionText());
		} else if (isLastSource(priorityJCB)) {
			item.setPriorityUndoable(getPriority());
		} else if (isLastSource(limitedConnectionJTF)) {
			item.setLimitedConnectionProbabilityUndoable(getLimitedConnectionProbability());
		} else if (isLastSource(start)) {
			item.setStartUndoable(isStart());
		} else if (isLastSource(end)) {
			item.setEndUndoable(isEnd());
		} else if (isLastSource(expectedResultJTA)) {
			item.setExpectedResultUndoable(getExpectedResultText());
		}
		componentsRefresher.refresh();
	}

	public float getLimitedConnectionProbability() {
		String value = limitedConnectionJTF.getText();
		if (value.isEmpty()){
			return 0;
		}
		try {
			// NumberFormat.parse reads from the start and ignores trailing characters, so "0.5x"
			// gives 0.5. Empty text gives 0, and text that cannot be parsed at all also gives 0.
			return percentFormat.parse(value).floatValue();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public void setLimitedConnectionProbability(float limitedConnectionProbability) {
		limitedConnectionJTF.setText(percentFormat.format(limitedConnectionProbability));
	}

	@Override
	public void prepareEditor(AbstractGuiSpecificGraphCell item) {
		actualItem = item;
		// The text setters and the priority selection raise events that reach notifyListener just
		// like user edits. setStart and setEnd do not, because setSelected fires no action event.
		nameJTF.setText(item.getName());
		setDescriptionText(item.getDescription());
		setExpectedResultText(item.getExpectedResult());
		setPriority(item.getPriority());
		setLimitedConnectionProbability(item.getLimitedConnectionProbability());
		setStart(item.isStart());
		setEnd(item.isEnd());
	}

	public void disableLczTextField() {
		limitedConnectionJTF.setEnabled(false);
	}

	public void enableLczTextField() {
		limitedConnectionJTF.setEnabled(true);
	}

	public void refresh() {
		// Does nothing until prepareEditor has been called at least once.
		if (actualItem != null){
			prepareEditor(actualItem);
		}
	}

	public void setStart(boolean start) {
		this.start.setSelected(start);
	}

	public void setEnd(boolean end) {
		this.end.setSelected(end);
	}

	public boolean isStart() {
		return start.isSelected();
	}

	public boolean isEnd() {
		return end.isSelected();
	}

	public void setExpectedResultText(String expectedResultText) {
		this.expectedResultJTA.setText(expectedResultText);
	}

	public String getExpectedResultText() {
		return expectedResultJTA.getText();
	}

	public ComponentsRefresher getComponentsRefresher() {
		return componentsRefresher;
	}

	public void setComponentsRefresher(ComponentsRefresher componentsRefresher) {
		this.componentsRefresher = componentsRefresher;
	}
}
