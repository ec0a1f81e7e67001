package validators;

import com.mxgraph.model.mxICell;

import java.util.Deque;
import java.util.Iterator;
import java.util.List;

import locale.LocaleFactory;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.InvalidTestSetException;
import structure.TestSituations;

/**
 * Checks a generated test set against its graph.
 */
public class TestSituationsValidator {

    /**
     * Each situation must be a connected walk of edges from the start node to an end node (a node
     * without outgoing edges). The first edge walked is at the tail of the deque.
     *
     * @throws InvalidTestSetException naming the first situation (numbered from 1) that breaks a
     * rule
     */
    public static void validateTestSet(TestSituations tests, GraphModelCore graph) throws InvalidTestSetException {
        List<Deque<mxICell>> situations = tests.getTestSituations();
        for (int i = 0; i < situations.size(); i++) {
            Deque<mxICell> situation = situations.get(i);
            String prefix = LocaleFactory.getCaption("tc_invalid_situation") + " " + (i + 1) + ": ";
            if (situation.isEmpty() || situation.contains(null)) {
                throw new InvalidTestSetException(prefix + LocaleFactory.getCaption("tc_invalid_empty"));
            }
            Iterator<mxICell> walk = situation.descendingIterator();
            mxICell previous = walk.next();
            if (previous.getTerminal(true) != graph.getStart()) {
                throw new InvalidTestSetException(prefix + LocaleFactory.getCaption("tc_invalid_not_from_start") + " " + name(previous));
            }
            while (walk.hasNext()) {
                mxICell edge = walk.next();
                if (edge.getTerminal(true) != previous.getTerminal(false)) {
                    throw new InvalidTestSetException(prefix + LocaleFactory.getCaption("tc_invalid_not_connected") + " " + name(previous) + ", " + name(edge));
                }
                previous = edge;
            }
            mxICell last = previous.getTerminal(false);
            if (graph.getOutgoingEdges(last).length != 0) {
                throw new InvalidTestSetException(prefix + LocaleFactory.getCaption("tc_invalid_not_to_end") + " " + name(last));
            }
        }
    }

    private static String name(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }
}
