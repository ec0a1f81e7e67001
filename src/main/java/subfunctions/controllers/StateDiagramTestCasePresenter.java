/*
 * Drives highlighting in the open state-diagram graph for the test-case dialog. It opens the
 * dialog, marks a chosen start/end node pair or shows the edges of a chosen path, and restores the
 * default look when the dialog is closed. The highlight methods read the current model from the
 * main GUI's presenter on each call and return without effect when no model is open. Each
 * highlight first resets earlier marks, so only one selection shows at a time.
 */
package subfunctions.controllers;

import com.mxgraph.model.mxICell;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import main.gui.MainGui;

import model.GraphModel;
import model.StateDiagramGraphModel;

import structure.StateDiagramTestSituations;

import subfunctions.gui.StateDiagramTestCaseDialog;

public class StateDiagramTestCasePresenter {

    private StateDiagramTestSituations stateDiagramTestSituations;
    private MainGui gui;

    public StateDiagramTestCasePresenter(StateDiagramTestSituations stateDiagramTestSituations, MainGui gui) {
        this.stateDiagramTestSituations = stateDiagramTestSituations;
        this.gui = gui;
    }

    /**
     * The dialog gets this presenter so its selections can call back into the highlight methods;
     * closing it clears all marks.
     */
    public void showTestCase(String title) {
        StateDiagramTestCaseDialog dialog = new StateDiagramTestCaseDialog(gui, title, stateDiagramTestSituations, this);
        dialog.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setDefaultHighlighting();
            }
        });
    }

    public void highlightPath(List<mxICell> path) {
        GraphModel model = gui.getMainGuiPresenter().getModel();

        if (model == null) {
            return;
        }

        setDefaultHighlighting();

        // Only edges are forced visible here; nodes on the path stay unmarked.
        for (mxICell cell : path) {
            if(cell.isEdge()) {
                model.forceEdgeVisibility(cell, true);
            }
        }
        model.getComponent().refresh();
    }

    public void highlightStartEndPair(StateDiagramTestSituations.StartEndPair startEndPair) {
        GraphModel model = gui.getMainGuiPresenter().getModel();

        if (model == null) {
            return;
        }

        setDefaultHighlighting();

        mxICell start = startEndPair.getStart();
        mxICell end = startEndPair.getEnd();

        ((StateDiagramGraphModel) model).markNode(start);
        // A pair whose start equals its end is marked only once.
        if(!start.equals(end)) {
            ((StateDiagramGraphModel) model).markNode(end);
        }

        model.getComponent().refresh();
    }

    public void setDefaultHighlighting() {
        GraphModel model = gui.getMainGuiPresenter().getModel();

        if (model == null) {
            return;
        }

        // Every node is unmarked and all forced edges hidden; the cast requires the open model to
        // be a StateDiagramGraphModel.
        model.getNodes().forEach(node -> {
            ((StateDiagramGraphModel) model).unmarkNode(node);
        });
        model.forceEdgesVisibility(false);
        model.getComponent().refresh();
    }
}
