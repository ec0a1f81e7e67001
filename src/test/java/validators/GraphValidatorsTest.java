/*
 * Builds small directed graphs cell by cell in an OrientedGraphGraphModel and checks the text that
 * validate reports for each fault. It also checks single-cell reachability with EndAchievable and
 * the reasons TestSituationsValidator gives for rejecting bad test situations. node creates a
 * vertex the first time a name is seen and reuses it afterwards, so edge can join vertices by name
 * alone. JUnit makes a new instance for each test, so model and cells start empty every time.
 */
package validators;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import model.OrientedGraphGraphModel;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

import org.junit.jupiter.api.Test;

import structure.Graph;
import structure.GraphModelCore;
import structure.InvalidTestSetException;
import structure.Priority;
import structure.TestSituations;

import validators.impl.EndAchievable;

/**
 * Each fault of a drawn graph is reported by GraphModel.validate with the offending cells.
 */
class GraphValidatorsTest {

    private final OrientedGraphGraphModel model = new OrientedGraphGraphModel();
    /**
     * Holds vertices by name and edges by key in one map, so the test situation tests can fetch
     * edges by key.
     */
    private final Map<String, mxICell> cells = new LinkedHashMap<>();

    private mxICell node(String name) {
        Graph graph = model.getGraph();
        // Only the name "START" gets the start style; "END" is a plain node.
        return cells.computeIfAbsent(name, n -> (mxICell) graph.insertVertex(graph.getDefaultParent(), null, new GraphNode(n, model),
                0, 0, 40, 40, n.equals("START") ? "STYLE_START" : "STYLE_NODE"));
    }

    /**
     * A key ending in ' names the edge without it, so two edges can share a name.
     */
    private void edge(String from, String to, String key) {
        mxICell source = node(from);
        mxICell target = node(to);
        // The edge is stored under the full key but labelled without apostrophes, so keys 1, 1'
        // and 1'' give three edges all named "1".
        cells.put(key, (mxICell) model.getGraph().insertEdge(model.getGraph().getDefaultParent(), null,
                new GraphEdge(key.replace("'", ""), model), source, target));
    }

    private String errors() {
        // Every caller expects the graph to be invalid, so validate returning true fails the test
        // here.
        assertFalse(model.validate());
        return model.getErrorMessage();
    }

    @Test
    void emptyGraphHasNoNodesStartOrEnd() {
        String errors = errors();
        assertTrue(errors.contains("The graph has no nodes."), errors);
        assertTrue(errors.contains("The graph has no start node with an outgoing edge."), errors);
        assertTrue(errors.contains("The graph has no end node"), errors);
    }

    @Test
    void unreachableNodeIsReported() {
        edge("START", "A", "1");
        // X has only an outgoing edge, so it cannot be reached from START, while A can.
        edge("X", "A", "2");
        String errors = errors();
        assertTrue(errors.contains("Node not reachable from the start node: X"), errors);
        assertFalse(errors.contains("reachable from the start node: A"), errors);
    }

    @Test
    void nodeWithoutWayToEndIsReported() {
        edge("START", "A", "1");
        edge("A", "END", "2");
        // L and M form a loop with no exit, so both are reported, L first; A still has its edge to
        // END.
        edge("A", "L", "3");
        edge("L", "M", "4");
        edge("M", "L", "5");
        String errors = errors();
        assertTrue(errors.contains("No way to an end node from: L\nNo way to an end node from: M\n"), errors);
        assertFalse(errors.contains("from: A"), errors);
    }

    @Test
    void edgeIntoStartAndNodeWithoutIncomingEdgeAreReported() {
        edge("START", "A", "1");
        edge("A", "START", "2");
        // B is created with no edges at all.
        node("B");
        String errors = errors();
        assertTrue(errors.contains("Start node: START"), errors);
        assertTrue(errors.contains("Node without an incoming edge: B"), errors);
        assertFalse(errors.contains("incoming edge: START"), errors);
    }

    @Test
    void duplicateNamesAreReportedOnce() {
        edge("START", "A", "1");
        // " A " is a separate vertex in cells, yet it is reported as a duplicate of A, together
        // with the three edges labelled "1", each name only once.
        edge("A", " A ", "2");
        edge(" A ", "B", "1'");
        edge("B", "C", "1''");
        String errors = errors();
        assertTrue(errors.contains("Duplicate node name: A\nDuplicate edge name: 1\n\n"), errors);
    }

    @Test
    void reachabilityForOneCell() {
        edge("START", "A", "1");
        edge("A", "B", "2");
        edge("B", "A", "3");
        // The core is built from the model's graph, node and edge lists, and start cell.
        GraphModelCore core = new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
        EndAchievable endAchievable = new EndAchievable();
        // A path START-A-B exists, a cell counts as reachable from itself, and no edge leads back
        // to START.
        assertTrue(endAchievable.validateForOneCell(core, cells.get("START"), cells.get("B")));
        assertTrue(endAchievable.validateForOneCell(core, cells.get("B"), cells.get("B")));
        assertFalse(endAchievable.validateForOneCell(core, cells.get("B"), cells.get("START")));
    }

    @Test
    void invalidTestSituationsAreRejected() {
        edge("START", "A", "1");
        edge("A", "B", "2");
        edge("B", "C", "3");
        // Edge 4 alone, START to C, is a complete situation and serves as the valid first entry.
        edge("START", "C", "4");
        GraphModelCore core = new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
        assertRejected(core, "does not begin at the start node, first edge: 2", "3", "2");
        assertRejected(core, "not connected, these edges do not follow each other: 1, 3", "3", "1");
        assertRejected(core, "does not finish at an end node, last node: B", "2", "1");
        assertRejected(core, "is empty");
    }

    private void assertRejected(GraphModelCore core, String reason, String... edgesFromHead) {
        Deque<mxICell> situation = new LinkedList<>();
        for (String edge : edgesFromHead) {
            situation.add(cells.get(edge));
        }
        // The valid situation sits at index 0, so the rejected one is always numbered 2 in the
        // message.
        Deque<mxICell> valid = new LinkedList<>(List.of(cells.get("4")));
        TestSituations tests = new TestSituations(new HashMap<>(), List.of(valid, situation), Priority.LOW);
        InvalidTestSetException e = assertThrows(InvalidTestSetException.class,
                () -> TestSituationsValidator.validateTestSet(tests, core));
        // Eighteen characters is exactly the length of "Test situation 2: ".
        assertEquals("Test situation 2: ", e.getMessage().substring(0, 18));
        assertTrue(e.getMessage().contains(reason), e.getMessage());
    }
}
