package main.gui.rightpanel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

import main.structures.RightPanelItem;

/**
 * An abstract class for right panels in gui.
 * 
 * @see RightPanelItem
 */
public abstract class AbstractRightPanel extends Box{
	/**
	 * A flag to set whether panels are shown.
	 */
	private boolean shown;
	/**
	 * Main panel of right panel.
	 */
	private Box content;
	/**
	 * A save button of the panel.
	 */
	protected JButton saveJB;
	/**
	 * A label showing which  type of object the panel contains.
	 */
	private JLabel labelJL;

	/**
	 * A basic constructor for right panels.
	 * 
	 * @param name a name of type of corresponding object
	 */
	public AbstractRightPanel(String name){
		// Children stack top to bottom in the order added below. Preferred, minimum and maximum
		// are all 200x450, so the container holding this panel can neither stretch nor shrink it.
		super(BoxLayout.Y_AXIS);
		setPreferredSize(new Dimension(200, 450));
		setMinimumSize(new Dimension(200, 450));
		setMaximumSize (new Dimension(200, 450));
		shown = false;
		labelJL = new JLabel(name, JLabel.CENTER);
		labelJL.setAlignmentX(Component.CENTER_ALIGNMENT);
		add(labelJL);
		
		// change separator maximum size to limit its highness
		JSeparator separate = new JSeparator(SwingConstants.HORIZONTAL);
		// A horizontal JSeparator reports an unbounded maximum height, so in this vertical
		// BoxLayout it would absorb spare height. Capping the maximum at the preferred height
		// while keeping the maximum width lets it span the panel but stay one line thin.
		Dimension d = separate.getPreferredSize();
		d.width = separate.getMaximumSize().width;
		separate.setMaximumSize(d);
		add(separate);
		
		// Every addPair* helper adds into this inner box, so fields always sit between the
		// separator and the save button, whenever a subclass adds them.
		content = new Box(BoxLayout.Y_AXIS);
		content.setAlignmentX(Component.CENTER_ALIGNMENT);
		add(content);
		
		// Protected so subclasses can hide it; ListenableAbstractRightPanel hides it in its
		// constructor.
		saveJB = new JButton("Save");
		saveJB.setHorizontalAlignment(SwingConstants.RIGHT);
		add(saveJB);
		
		setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 4));
	}
	/**
	 * An assigning of save button.
	 * 
	 * @param a an action connected to save button
	 */
	public void setSaveButtonAction(Action a){
		// AbstractButton.setAction also takes the button's text and enabled state from the action,
		// replacing "Save".
		saveJB.setAction(a);
	}
	
	/**
	 * An adding of text field to panel with corresponding text label.
	 * 
	 * @param label text label
	 * @param field  a text field
	 */
	protected void addPair(String label, JTextField field){
		JLabel l = new JLabel(label);
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(l);
		// BoxLayout places children by their alignmentX. Giving the label and the field the same
		// CENTER value keeps them lined up on one axis.
		field.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(field);
	}

	/**
	 * An adding of label to panel with corresponding text label.
	 * 
	 * @param label text label
	 * @param value label
	 */
	protected void addPair(String label, JLabel value) {
		JLabel l = new JLabel(label);
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(l);
		value.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(value);
	}

	/**
	 * An adding of text area which is scrollable to panel with corresponding text label.
	 * 
	 * @param label text label
	 * @param area a text area which has to be added to panel
	 * 
	 * @see JTextArea
	 */
	protected void addPairScrollableJTextArea(String label, JTextArea area) {
		JLabel l = new JLabel(label);
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(l);
		
		// Word wrapping together with a NEVER horizontal scrollbar makes long text wrap within the
		// fixed panel width, so only vertical scrolling is possible.
		area.setLineWrap(true);
		area.setWrapStyleWord( true );
		area.setAlignmentX(Component.CENTER_ALIGNMENT);
		JScrollPane descriptionScrollPane = new JScrollPane(area);
		descriptionScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		content.add(descriptionScrollPane);
	}
	
	/**
	 * An adding of combo box to panel with corresponding text label.
	 * 
	 * @param label text label
	 * @param comboBox a combo box which should be added to panel
	 */
	protected void addPairJComboBox(String label, JComboBox comboBox) {
		JLabel l = new JLabel(label);
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(l);
		comboBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		comboBox.setMaximumSize(new Dimension(Short.MAX_VALUE, comboBox.getPreferredSize().height));
		content.add(comboBox);
	}

	/**
	 * An adding of check box to panel with corresponding text label 
	 * which is located left of check box.
	 * 
	 * @param label text label
	 * @param checkBox a check box which should be added to panel
	 */
	protected void addPairJCheckBox(String label, JCheckBox checkBox) {
		// The caption becomes the check box's own text, drawn left of the box. No separate JLabel
		// is added.
		checkBox.setText(label);
		checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
		checkBox.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(checkBox);
	}

	/**
	 * An adding of scrollable JList to panel with corresponding text label.
	 * 
	 * @param label text label
	 * @param jList JList which should be added to panel
	 * 
	 * @see JList
	 */
	protected void addPairJList(String label, JList jList) {
		content.add(new JLabel(label));
		JScrollPane listScroller = new JScrollPane();
		// The list scrolls inside a viewport with a preferred size of 80x100, so a long list does
		// not grow the panel.
		listScroller.setPreferredSize(new Dimension(80, 100));
		listScroller.setViewportView(jList);
		content.add(listScroller);
	}

	/**
	 * An adding of two buttons (check boxes) to panel with corresponding text label.
	 * 
	 * @param label text label for first button (check box)
	 * @param checkBox first button (check box)
	 * @param label2 text label for second button (check box)
	 * @param checkBox2 second button (check box)
	 */
	protected void addPairJCheckBoxes(String label, JCheckBox checkBox, String label2, JCheckBox checkBox2) {
		// The first box shows its text on its left and the second on its right. The captions sit
		// on the outer sides and the two boxes meet in the middle.
		checkBox.setText(label);
		checkBox.setHorizontalTextPosition(SwingConstants.LEFT);
		checkBox.setAlignmentX(Component.LEFT_ALIGNMENT);
		checkBox2.setText(label2);
		checkBox2.setHorizontalTextPosition(SwingConstants.RIGHT);
		checkBox2.setAlignmentX(Component.RIGHT_ALIGNMENT);
		
		// An adding of checkBox and checkBox2 to the same panel to glue them near together.
		JPanel panel = new JPanel();
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		panel.add(checkBox);
		panel.add(checkBox2);
		content.add(panel);
	}
	
	/**
	 * An adding of JTable to panel with corresponding text label.
	 * 
	 * @param label text label
	 * @param table JTable which should be added to panel
	 * 
	 * @see JTable
	 */
	protected void addPairJTable(String label, JTable table) {
		JLabel l = new JLabel(label);
		l.setAlignmentX(Component.CENTER_ALIGNMENT);
		content.add(l);
		content.add(table);
	}
	
	/**
	 * An adding of two JList tables to the same panel.
	 * 
	 * @param label text label for first table
	 * @param jList first JList table
	 * @param label2 text label for second table
	 * @param jList2 second JList table
	 */
	protected void addPairJLists(String label, JList jList, String label2, JList jList2){
		JLabel l = new JLabel(label);
		JLabel l2 = new JLabel(label2);
		
	}
	
	/**
	 * A set of maximum size and border of text field.
	 * 
	 * @param f a text field whose size should be modified
	 * 
	 * @return a field with changed size
	 * 
	 * @see JTextField
	 */
	protected JTextField getResizedJTextField(JTextField f){
		// In a BoxLayout a JTextField would otherwise stretch vertically to fill free space. The
		// 150x20 maximum keeps it one line high.
		f.setMaximumSize(new Dimension(150, 20));
		f.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		return f;
	}

	/**
	 * A set of minimum and maximum sizes and border of text field.
	 * 
	 * @param f a text field whose size should be modified
	 * 
	 * @return a field with changed size
	 * 
	 * @see JTextField
	 */
	protected JTextField getResizedJTextField2(JTextField f){
		// This variant allows up to 600 wide with a 150 minimum. The width actually shown is still
		// bounded by the panel's fixed 200.
		f.setMaximumSize(new Dimension(600, 20));
		f.setMinimumSize(new Dimension(150,20));
		f.setBorder(BorderFactory.createLineBorder(Color.DARK_GRAY));
		return f;
	}
	
	/**
	 * Label with corresponding text is added to panel.
	 * 
	 * @param s text which wants to be added to panel
	 */
	protected void addTextLine(String s){
		content.add(new JLabel(s));
	}
	
	/**
	 * 
	 * @return {@code true} if right panel is shown, otherwise
	 *         {@code false}
	 */
	public boolean isShown() {
		return shown;
	}

	/**
	 * A set whether right panel is shown.
	 * 
	 * @param shown {@code true} if right panel is shown, otherwise {@code false}
	 */
	public void setShown(boolean shown) {
		// Only stores the flag; the panel's visibility is not changed here.
		this.shown = shown;
	}

	/**
	 * A set whether save button should be invisible. 
	 * 
	 * @param visible {@code false} if save button should be invisible, otherwise {@code true}
	 */
	protected void setSaveButtonVisible(boolean visible){
		saveJB.setVisible(visible);
	}
        
        /**
        * @return a list of fields depending on a class
        */
	public abstract List<String> getFields();
	
	/**
	 * An assigning of actual item information to panel fields which needs this actual item.
	 * 
	 * @param item an actual item
	 */
	public abstract void setActualInfo(RightPanelItem item);
}
