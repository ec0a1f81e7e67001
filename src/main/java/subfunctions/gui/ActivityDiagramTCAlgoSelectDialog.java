/*
 * Adds three check boxes to the shared test-case algorithm dialog, for showing edges, activities
 * and decision nodes in generated test cases, and starts the generator worker that matches the
 * chosen algorithm. The inherited combo boxes and number getters supply the algorithm and its
 * parameters, and the three check box states are passed on to whichever worker is built.
 */
package subfunctions.gui;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.exceptions.WrongInputException;
import main.workers.PCTGeneratorWorker;
import main.workers.PPTGeneratorWorker;
import main.workers.iot.CombineShortestPathsGeneratorWorker;
import main.workers.iot.EnforcedPrimePathsGeneratorWorker;

import structure.Algorithm;
import structure.Priority;

public class ActivityDiagramTCAlgoSelectDialog extends AbstractTCAlgoSelectDialog {
    private JCheckBox showDecisionNodes;
    private JCheckBox showActivities;
    private JCheckBox showEdges;

    public ActivityDiagramTCAlgoSelectDialog(JFrame frame, MainGuiPresenter parent) {
        super(frame, parent);
    }

    /**
     * Creates the check boxes and appends them to the inherited content box in the order edges,
     * activities, decisions. The fields stay null until this runs, and
     * generateTestSituationsWorker reads all three.
     */
    @Override
    protected void addImplementationSpecificFields() {
        showEdges = new JCheckBox(LocaleFactory.getCaption("show_edges_in_test_cases"));
        showActivities = new JCheckBox(LocaleFactory.getCaption("show_activities_in_test_cases"));
        showDecisionNodes = new JCheckBox(LocaleFactory.getCaption("show_decisions_in_test_cases"));
        content.add(showEdges);
        content.add(showActivities);
        content.add(showDecisionNodes);
    }

    /**
     * The algorithm's display text picks the worker class, tested in order with the first match
     * winning. The constant passed on is taken by position, so the combo box entries must be in
     * the same order as Algorithm.values(). The default priority text must match a Priority
     * constant name exactly.
     */
    @Override
    protected void generateTestSituationsWorker() {
        try {
            if (Algorithm.isPPTSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new PPTGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], getDepthLevel(), getPriorityLevel(),
                        Priority.valueOf((String) defaultPriorityIfNotDefinedJCB.getSelectedItem()), showEdges.isSelected(), showActivities.isSelected(),
                        showDecisionNodes.isSelected());
            } else if (Algorithm.isPCTSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new PCTGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], getDepthLevel(), optimizeJCB.isSelected(), Priority.valueOf((String) defaultPriorityIfNotDefinedJCB
                        .getSelectedItem()), showEdges.isSelected(), showActivities.isSelected(), showDecisionNodes.isSelected());
            } else if (Algorithm.isIOT_EPPSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new EnforcedPrimePathsGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], showEdges.isSelected(), showActivities.isSelected(), showDecisionNodes.isSelected(), getCoverage(), getLevel());
            } else  {
                worker = new CombineShortestPathsGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], showEdges.isSelected(), showActivities.isSelected(), showDecisionNodes.isSelected(), getCoverage(), getLevel());
            }
            worker.execute();
        } catch (WrongInputException ex) {
            JOptionPane.showMessageDialog(parent.getGui(), ex.getMessage(),
                    ex.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
