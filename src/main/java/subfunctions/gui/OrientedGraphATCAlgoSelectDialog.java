/*
 * Adds a show-nodes check box to the shared test-case algorithm dialog and, on generation, builds
 * the worker for the chosen algorithm on an oriented graph. The algorithm's display text is tested
 * against each Algorithm check in turn and the first match decides the worker class, with the
 * shortest-path combining worker taking everything left over. Each worker receives the dialog, the
 * presenter, the Algorithm constant at the chosen combo index and the show-nodes state, plus the
 * inherited fields its algorithm needs.
 */
package subfunctions.gui;

import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.exceptions.WrongInputException;
import main.workers.BruteForceGeneratorWorker;
import main.workers.DCTGeneratorWorker;
import main.workers.PCTGeneratorWorker;
import main.workers.PPTGeneratorWorker;
import main.workers.iot.ACOGeneratorWorker;
import main.workers.iot.CombineShortestPathsGeneratorWorker;
import main.workers.iot.EnforcedPrimePathsGeneratorWorker;

import structure.Algorithm;
import structure.Priority;

public class OrientedGraphATCAlgoSelectDialog extends AbstractTCAlgoSelectDialog {
    private JCheckBox showNodes;

    public OrientedGraphATCAlgoSelectDialog(JFrame frame, MainGuiPresenter parent) {
        super(frame, parent);
    }

    /**
     * The field is null until this runs, and every worker branch in generateTestSituationsWorker
     * reads it.
     */
    @Override
    protected void addImplementationSpecificFields() {
        showNodes = new JCheckBox(LocaleFactory.getCaption("show_nodes_in_test_cases"));
        content.add(showNodes);
    }

    /**
     * The constant is taken by combo position, so the entries must follow the order of
     * Algorithm.values(). Priority combo texts must match Priority constant names exactly.
     */
    @Override
    protected void generateTestSituationsWorker() {
        try {
            if (Algorithm.isPPTSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new PPTGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], getDepthLevel(), getPriorityLevel(),
                        Priority.valueOf((String) defaultPriorityIfNotDefinedJCB.getSelectedItem()), showNodes.isSelected());
            } else if (Algorithm.isPCTSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new PCTGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], getDepthLevel(), optimizeJCB.isSelected(), Priority.valueOf((String) defaultPriorityIfNotDefinedJCB
                        .getSelectedItem()), showNodes.isSelected());
            } else if (Algorithm.isBruteForceSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new BruteForceGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], Priority.valueOf((String) defaultPriorityIfNotDefinedJCB
                        .getSelectedItem()), showNodes.isSelected(), Priority.valueOf((String)inputMpJCB.getSelectedItem()), simpleReqJCB.isSelected());
            } else if (Algorithm.isDCTSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new DCTGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()], getDepthLevel(), Priority.valueOf((String) defaultPriorityIfNotDefinedJCB
                        .getSelectedItem()), showNodes.isSelected(), optimizeJCB.isSelected(), Priority.valueOf((String)inputMpJCB.getSelectedItem()));
            } else if (Algorithm.isIOT_EPPSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new EnforcedPrimePathsGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()],showNodes.isSelected(), getCoverage(), getLevel());
            } else if (Algorithm.isIOT_ACOSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new ACOGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()],showNodes.isSelected(), getCoverage(), getLevel());
            }  else if (Algorithm.isIOT_ACOSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new EnforcedPrimePathsGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()],showNodes.isSelected(), getCoverage(), getLevel());
            } else if (Algorithm.isIOT_ACOSelected(algoChooserJCB.getSelectedItem().toString())) {
                worker = new EnforcedPrimePathsGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()],showNodes.isSelected(), getCoverage(), getLevel());
            } else  {
                worker = new CombineShortestPathsGeneratorWorker(this, parent, Algorithm.values()[algoChooserJCB
                        .getSelectedIndex()],showNodes.isSelected(), getCoverage(), getLevel());
            }
            worker.execute();
        } catch (WrongInputException ex) {
            JOptionPane.showMessageDialog(parent.getGui(), ex.getMessage(),
                    ex.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }
}
