package main.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;

import locale.LocaleFactory;

import main.structures.EAGraph;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.utils.EAUtility;

import model.GraphModel;
import model.OrientedGraphGraphModel;

/**
 * In this dialog you can choose from a list of imported diagrams.
 */
public class DiagramList extends JPanel implements ItemListener {

    /**
     * Each row shows one diagram name, in the order of the array given to the constructor.
     */
    private JList selectList; //Deklariere Liste für Liste an auszuwählenden Elementen
    /**
     * Filled only when the import button is pressed. It is returned to callers as the same list
     * object, not a copy.
     */
    private List<String> selectedDiagrams = new ArrayList<>(); //speichert ausgewählte Elemente
    private JFrame selectFrame; //Deklariere Hauptfenster


    private JCheckBox finalNodesCheckbox; //checkbox to configure whether final nodes will be created
    private JRadioButton turnForksRadioButton; //radio button to create full graphs
    private JRadioButton collapseForksRadioButton; //radio button to connect the parallel paths
    private JRadioButton serializeForksRadioButton; //radio button to create serial graphs
    /**
     * Must start true because the checkbox is selected before its listener is added, so that first
     * selection never reaches itemStateChanged.
     */
    private boolean createFinalNodes = true; //flags the decision of the createFinalNodes checkbox
    /**
     * Fork mode 0, 1 or 2, taken from the selected radio button's action command. It starts at 0
     * because the "turn" button is preselected before any listener exists, so no event sets it.
     */
    private int forks; //if the graph is to be handled as it is, collapsed or serialized
    private ProjectTreeNode project; //project the graph gets imported to
    private JFileChooser jf; //file chooser to get the path and file name
    private MainGui gui;


    public DiagramList(JFrame frame, String[] diagrams, ProjectTreeNode project, JFileChooser jf, MainGui mainGui) {
        this.setPreferredSize(new Dimension(400, 340)); //Generelle Größe des Fensters festlegen
        this.selectFrame = frame; //"Pointer" auf Hauptfenster
        this.project = project; //"Pointer" auf das Projekt, in dem der Graph importiert wird
        this.jf = jf;
        this.gui = mainGui;
        this.selectList = new JList(diagrams);
        this.setLayout(new BorderLayout());

        JButton button = new JButton(LocaleFactory.getCaption("diagram_list_import_button")); //Select Button Button
        button.addActionListener(new SelectListener()); //added den ButtonListener zum Button

        this.selectList.setVisibleRowCount(10); //10 Elemente dargestellt
        JScrollPane pane = new JScrollPane(selectList); //Fügt der List eine Scrollbar hinzu.

        this.finalNodesCheckbox = new JCheckBox(LocaleFactory.getCaption("diagram_list_end_nodes"));
        // Keep this call before addItemListener, or the initial state would fire an event. The
        // field defaults must then match the checkbox.
        this.finalNodesCheckbox.setSelected(true);
        this.finalNodesCheckbox.addItemListener(this);

        this.turnForksRadioButton = new JRadioButton(LocaleFactory.getCaption("diagram_list_turn_forks"));
        // The action command holds the fork mode as text; itemStateChanged parses it back into
        // forks, so these values must stay numeric.
        this.turnForksRadioButton.setActionCommand(String.valueOf(EAUtility.TURN_FORKS_INTO_NODES));
        this.turnForksRadioButton.setSelected(true);

        this.collapseForksRadioButton = new JRadioButton(LocaleFactory.getCaption("diagram_list_collapse_forks"));
        this.collapseForksRadioButton.setActionCommand(String.valueOf(EAUtility.COLLAPSE_FORKS));

        this.serializeForksRadioButton = new JRadioButton(LocaleFactory.getCaption("diagram_list_serialize_forks"));
        this.serializeForksRadioButton.setActionCommand(String.valueOf(EAUtility.SERIALIZE_FORKS));

        // The group keeps exactly one fork option selected. Switching fires DESELECTED on the old
        // button and SELECTED on the new one, and only SELECTED is handled.
        ButtonGroup forkButtons = new ButtonGroup();
        forkButtons.add(turnForksRadioButton);
        forkButtons.add(collapseForksRadioButton);
        forkButtons.add(serializeForksRadioButton);

        turnForksRadioButton.addItemListener(this);
        collapseForksRadioButton.addItemListener(this);
        serializeForksRadioButton.addItemListener(this);

        this.add(pane, BorderLayout.NORTH);
        this.add(button, BorderLayout.SOUTH);
        JPanel choices = new JPanel(new GridLayout(0, 1));
        choices.add(finalNodesCheckbox);
        choices.add(turnForksRadioButton);
        choices.add(collapseForksRadioButton);
        choices.add(serializeForksRadioButton);
        this.add(choices, BorderLayout.CENTER);
    }


    //bekommt den Button listener mit
    class SelectListener implements ActionListener {

        //Interface des Buttonlisteners soll erbt werden => Was passiert bei Button auslösen
        @Override
        public void actionPerformed(ActionEvent e) {
            // With nothing selected this array is empty, and the import below still runs with an
            // empty list.
            int[] selected = selectList.getSelectedIndices(); //get Array selected Elements / Indizes
            for (int i : selected) {
                //wiederhole für alle ausgewählten elemente
                String value = (String) selectList.getModel().getElementAt(i); //get the Model / all elements
                selectedDiagrams.add(value); //add every selected element to the list
            }
            // The selection frame is hidden before the import starts, so it is gone even if the
            // import fails.
            selectFrame.setVisible(false);

            List<String> diagramList = DiagramList.this.getSelectedDiagrams();
            boolean createFinalNodes = DiagramList.this.isCreateFinalNodes();
            int forks = DiagramList.this.getForks();

            // Reads the file chosen earlier in the file chooser. That chooser must already hold a
            // selected file, or this dereferences null.
            List<EAGraph> selectedGraphs = EAUtility.getSelectedGraphs(jf.getSelectedFile().getAbsolutePath(), diagramList, createFinalNodes, forks);

            for (EAGraph eaGraph : selectedGraphs) {
                // Each imported diagram gets its own new model, filled below once its tree node
                // exists.
                GraphModel graphModel = new OrientedGraphGraphModel();
                AbstractGraphTableTreeNode graph = new OrientedGraphTableTreeNode(project, graphModel, eaGraph.getName());
                project.addGraphTable(graph);
                gui.insertGraphToProject(project, graph);
                // Fills the same graphModel instance the tree node was created with, so the node
                // shows the built graph.
                EAUtility.buildMxGraph(graphModel, eaGraph);
            }
        }
    }

    @Override
    public void itemStateChanged(ItemEvent e) {
        // Compared by identity with the controls created in the constructor.
        Object source = e.getItemSelectable();

        // Both checkbox states are handled; for the radio buttons only selection counts.
        if (source == finalNodesCheckbox) {
            if (e.getStateChange() == ItemEvent.DESELECTED) {
                //createFinalNodes is false -> inactive
                createFinalNodes = false;
            } else {
                createFinalNodes = true;
            }
        } else if (source == turnForksRadioButton && e.getStateChange() == ItemEvent.SELECTED) {
            forks = Integer.parseInt(turnForksRadioButton.getActionCommand());
        } else if (source == collapseForksRadioButton && e.getStateChange() == ItemEvent.SELECTED) {
            forks = Integer.parseInt(collapseForksRadioButton.getActionCommand());
        } else if (source == serializeForksRadioButton && e.getStateChange() == ItemEvent.SELECTED) {
            forks = Integer.parseInt(serializeForksRadioButton.getActionCommand());
        }
    }

    public List<String> getSelectedDiagrams() {
        return selectedDiagrams;
    }

    public boolean isCreateFinalNodes() {
        return createFinalNodes;
    }

    public int getForks(){
        return this.forks;
    }
}
