/*
 * Finds the GraphComponent that contains the source of an action event and, through HistoryAction,
 * undoes or redoes the last change on that component's undoManager. The direction is fixed by the
 * flag passed when the action is built; when no enclosing GraphComponent is found, the action does
 * nothing.
 */
package main.others;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import main.gui.GraphComponent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Various actions for graphs
 */
class EditorActions {

    private static final Logger LOG = LogManager.getLogger();

    /**
     * Actual graph component
     *
     * @param e Event
     * @return Graph that is currently selected
     */
    public static GraphComponent getGraphPanel(ActionEvent e) {
        // A source that is not a Component, including a null source, yields null.
        if (e.getSource() instanceof Component) {
            Component component = (Component) e.getSource();

            // Climbs the parent chain; if it reaches the top without meeting a GraphComponent,
            // component ends as null and null is returned.
            while (component != null && !(component instanceof GraphComponent)) {
                component = component.getParent();
            }

            return (GraphComponent) component;
        } else {
            return null;
        }
    }

    /**
     * Specifies undo/redo actions
     * if undo = true > undo - previous, else redo
     */
    public static class HistoryAction extends AbstractAction {

        protected boolean undo;

        public HistoryAction(boolean undo) {
            this.undo = undo;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            LOG.info("UNDO");
            GraphComponent gp = getGraphPanel(e);

            if (gp != null) {
                if (undo) {
                    gp.undoManager.undo();
                } else {
                    gp.undoManager.redo();
                }
            }

        }
    }
}
