package main.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.io.File;
import java.util.List;

import main.structures.EAGraph;

import model.OrientedGraphGraphModel;

import org.junit.jupiter.api.Test;

import structure.AbstractGraphCell;

/**
 * Imports the diagrams of ea/activities.xmi as DiagramList does: Login (initial node, decision
 * with a loop back, an activity element Welcome, final node, a nested package that is not part of
 * it) and Parallel (A, a fork into B and C, a join, D, final node).
 */
class EAImportTest {

    private static final String FILE = new File(EAImportTest.class.getResource("/ea/activities.xmi").getFile()).getAbsolutePath();

    private static OrientedGraphGraphModel importDiagram(String name, boolean createFinalNodes, int forks) {
        List<EAGraph> graphs = EAUtility.getSelectedGraphs(FILE, List.of(name), createFinalNodes, forks);
        return (OrientedGraphGraphModel) EAUtility.buildMxGraph(new OrientedGraphGraphModel(), graphs.get(0));
    }

    private static String name(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }

    /**
     * @return the edges as "source-name-target", in insertion order
     */
    private static List<String> edges(OrientedGraphGraphModel model) {
        return model.getEdges().stream().map(e -> name(e.getTerminal(true)) + "-" + name(e) + "-" + name(e.getTerminal(false))).toList();
    }

    @Test
    void importsDiagramAsValidGraph() {
        assertEquals(List.of("Login", "Parallel"), EAUtility.getAllEAdiagrams(FILE));
        OrientedGraphGraphModel model = importDiagram("Login", true, EAUtility.TURN_FORKS_INTO_NODES);
        assertEquals(List.of("START-1-Enter name", "Enter name-2-Decision", "Decision-ok-Welcome", "Welcome-3-END", "Decision-retry-Enter name"),
                edges(model));
        assertEquals("START", name(model.start));
        assertTrue(model.validate(), model.getErrorMessage());
    }

    @Test
    void forkAndFinalNodeOptions() {
        assertEquals(List.of("Begin-1-A", "A-2-Fork", "Fork-3-B", "B-5-Join", "Join-7-D", "D-8-END", "Fork-4-C", "C-6-Join"),
                edges(importDiagram("Parallel", true, EAUtility.TURN_FORKS_INTO_NODES)));
        assertEquals(List.of("Begin-1-A", "A-2-B", "B-4-D", "D-6-END", "A-3-C", "C-5-D"),
                edges(importDiagram("Parallel", true, EAUtility.COLLAPSE_FORKS)));
        assertEquals(List.of("Begin-1-A", "A-2-B", "B-3-C", "C-4-D"),
                edges(importDiagram("Parallel", false, EAUtility.SERIALIZE_FORKS)));
    }
}
