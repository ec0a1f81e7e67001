/*
 * Tests the editing and analysis jobs of an oriented graph model: styling by priority and end
 * nodes, edge statistics, undo and redo, start lookup, layout, CSV import, test set validation,
 * cell text round trips and state diagram requirements. JUnit makes a new instance for each test,
 * so the constructor gives each test its own START -> A -> B, A -> C graph. The shared `cells` map
 * lets a test fetch any node or edge by name. Some tests add nodes or edges through the same
 * `node` and `edge` helpers before they act.
 */
package model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxCell;
import com.mxgraph.model.mxGeometry;
import com.mxgraph.model.mxICell;
import com.mxgraph.view.mxGraph;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import main.structures.impl.GraphModelMxImpl;
import main.utils.CSVUtility;

import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;
import model.utils.GraphUtils;

import norreto.state_diagram_generators.PrototypeGenerator;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.GraphModelCore;
import structure.InvalidTestSetException;
import structure.Priority;
import structure.TestSituations;
import structure.state_testing.Transition;

import validators.TestSituationsValidator;

/**
 * The graph jobs run on an oriented graph START -> A -> B, A -> C.
 */
class GraphModelJobsTest {

    private final OrientedGraphGraphModel model = new OrientedGraphGraphModel();
    /**
     * Nodes are keyed by node name and edges by edge name ("1", "2", "3"), so the two kinds share
     * one key space and an edge name must never equal a node name.
     */
    private final Map<String, mxICell> cells = new LinkedHashMap<>();

    GraphModelJobsTest() {
        edge("START", "A", "1", "high");
        edge("A", "B", "2", "low");
        edge("A", "C", "3", "high");
    }

    /**
     * `computeIfAbsent` inserts a vertex only the first time a name is seen, so later calls return
     * the same cell. Only "START" gets the start style.
     */
    private mxICell node(String name) {
        Graph graph = model.getGraph();
        return cells.computeIfAbsent(name, n -> (mxICell) graph.insertVertex(graph.getDefaultParent(), null, new GraphNode(n, model),
                0, 0, 40, 40, n.equals("START") ? "STYLE_START" : "STYLE_NODE"));
    }

    /**
     * The priority is set on the value before the edge is inserted. The edge's ends come from
     * `node`, which creates any missing node first.
     */
    private void edge(String from, String to, String name, String priority) {
        GraphEdge value = new GraphEdge(name, model);
        value.setPriority(priority);
        cells.put(name, (mxICell) model.getGraph().insertEdge(model.getGraph().getDefaultParent(), null, value, node(from), node(to)));
    }

    /**
     * Nodes and edges are both read through this cast, for example when the imported node and edge
     * lists are mapped to names.
     */
    private static String name(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }

    @Test
    void validGraphIsValid() {
        assertTrue(model.validate(), model.getErrorMessage());
    }

    @Test
    void showPrioritiesColoursEdgesByPriority() {
        // Edge "1" is high and "2" is low, so one call is expected to give them the high and low
        // edge styles.
        model.changePrioritiesVisibility();
        assertEquals("EDGE_HIGH", cells.get("1").getStyle());
        assertEquals("EDGE_LOW", cells.get("2").getStyle());
    }

    @Test
    void showEndNodesMarksSinks() {
        // B and C have no outgoing edge and get the end style, while A has two outgoing edges and
        // keeps its plain style.
        model.showEndNodes();
        assertEquals("STYLE_NODE_END", cells.get("B").getStyle());
        assertEquals("STYLE_NODE_END", cells.get("C").getStyle());
        assertEquals("STYLE_NODE", cells.get("A").getStyle());
    }

    @Test
    void statisticsCountEdgesPerPriority() {
        Object[][] edges = model.getEdgesStatistics();
        // Column 1 holds Long counts: 3 edges in all, 2 high (edges 1 and 3), one row at 0, 1 low
        // (edge 2) and 0 not defined.
        assertEquals(Arrays.asList(3L, 2L, 0L, 1L, 0L), Arrays.stream(edges).map(row -> row[1]).toList());
        // An edge without a priority counts as not defined.
        ((AbstractGraphCell) cells.get("2").getValue()).setPriority(null);
        assertEquals(Arrays.asList(3L, 2L, 0L, 0L, 1L), Arrays.stream(model.getEdgesStatistics()).map(row -> row[1]).toList());
    }

    @Test
    void undoneEditCanBeRedone() {
        // Inserting D is the latest edit on the model's undo manager, so a single undo removes
        // exactly that vertex.
        mxICell d = node("D");
        model.undoManager.undo();
        assertFalse(model.getGraph().getGraphModel().contains(d));
        assertTrue(model.undoManager.canRedo());
        model.undoManager.redo();
        assertTrue(model.getGraph().getGraphModel().contains(d));
    }

    @Test
    void startLookupSkipsANodeWithoutStyle() {
        GraphModelMxImpl mx = new GraphModelMxImpl();
        mxCell plain = new mxCell("plain");
        plain.setVertex(true);
        // The root's child at index 0 is the layer that holds the cell. The styleless vertex is
        // the only vertex, so a lookup that skips it finds no start.
        mx.add(mx.getChildAt(mx.getRoot(), 0), plain, 0);
        assertNull(mx.getStart());
    }

    @Test
    void everyCellAddedTogetherIsHandled() {
        // As a copy adds them: a node and an edge out of a start node in one event.
        Map<GraphModel, String> startStyles = Map.of(new OrientedGraphGraphModel(), "STYLE_START",
                new ActivityDiagramGraphModel(), "STYLE_ACTIVITY_START", new StateDiagramGraphModel(), "STYLE_START");
        // Each model is checked on its own, so the unspecified iteration order of `Map.of` does
        // not matter.
        startStyles.forEach((m, style) -> {
            mxGraph g = (mxGraph) m.getGraph();
            Object begin = g.insertVertex(g.getDefaultParent(), null, new GraphNode("S", m), 0, 0, 40, 40, style);
            mxCell next = new mxCell(new GraphNode("N", m), new mxGeometry(100, 0, 40, 40), "STYLE_NODE");
            next.setVertex(true);
            // The edge is created with an empty value and its terminals are set by hand, so that
            // `addCells` adds a node and an edge that are not yet in the model in one call.
            mxCell edge = (mxCell) g.createEdge(g.getDefaultParent(), null, "", begin, next, null);
            edge.setSource((mxICell) begin);
            edge.setTarget(next);
            g.addCells(new Object[]{next, edge});
            // The model is expected to swap the plain value for a `GraphEdge` even though the edge
            // arrived in the same event as its target node.
            assertTrue(edge.getValue() instanceof GraphEdge, m.getClass().getSimpleName());
            assertSame(begin, m.start);
        });
    }

    @Test
    void autoArrangeLaysNodesOutInLayers() {
        // START has to lie above A, and A above B. B and C are both children of A, so they share
        // one layer and one y value.
        GraphUtils.makeHierarchical((mxGraph) model.getGraph());
        double start = cells.get("START").getGeometry().getY();
        double a = cells.get("A").getGeometry().getY();
        double b = cells.get("B").getGeometry().getY();
        assertTrue(start < a && a < b);
        assertEquals(b, cells.get("C").getGeometry().getY());
    }

    @Test
    void csvImportBuildsValidGraph(@TempDir Path dir) throws Exception {
        // As the edit table exports it: one column per edge, its target in the source's row.
        File csv = Files.writeString(dir.resolve("g.csv"), "node;login;fail;logout\nstart;A;-;-\nA;-;B;C\n").toFile();
        OrientedGraphGraphModel imported = new OrientedGraphGraphModel();
        CSVUtility.reCreateGraph(imported, csv);
        assertEquals(List.of("start", "A", "B", "C"), imported.getNodes().stream().map(GraphModelJobsTest::name).toList());
        assertEquals(List.of("login", "fail", "logout"), imported.getEdges().stream().map(GraphModelJobsTest::name).toList());
        assertEquals("start", name(imported.start));
        assertTrue(imported.validate(), imported.getErrorMessage());
    }

    @Test
    void generatedTestSetIsValidated() throws InvalidTestSetException {
        // The core wraps the model's graph, nodes, edges and start for the generators and the
        // validator.
        GraphModelCore core = new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
        // The first edge walked is at the tail.
        Deque<mxICell> toB = new LinkedList<>(List.of(cells.get("2"), cells.get("1")));
        Deque<mxICell> toC = new LinkedList<>(List.of(cells.get("3"), cells.get("1")));
        // `validateTestSet` throws `InvalidTestSetException` on a bad set, so the test passes only
        // if both paths are accepted.
        TestSituationsValidator.validateTestSet(new TestSituations(new HashMap<>(), List.of(toB, toC), Priority.LOW), core);
    }

    @Test
    void testSituationViewsCountEachNodeOnce() {
        Deque<mxICell> toB = new LinkedList<>(List.of(cells.get("2"), cells.get("1")));
        TestSituations tests = new TestSituations(new HashMap<>(), List.of(toB), Priority.LOW);
        // The walk START-A-B touches 3 distinct nodes.
        assertTrue(tests.generateOneLinerStatistics().contains("Unique nodes: 3,"), tests.generateOneLinerStatistics());
        // The nodes come back B, A, START, which is head-to-tail order of the deque and so the
        // reverse of travel order.
        assertEquals(List.of("B", "A", "START"), tests.generateSituationsWithStyle("style_node", false).get(0).stream().map(GraphModelJobsTest::name).toList());
    }

    /** Texts a cell gives out read back into it, in a locale with a decimal comma too. */
    @Test
    void cellTextsReadBack() {
        // The default locale is saved before switching to Germany, which writes decimals with a
        // comma. The finally block restores it so that other tests keep their locale.
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            AbstractGraphCell edge = (AbstractGraphCell) cells.get("1").getValue();
            edge.setLimitedConnectionProbability(0.75f);
            // The field texts are read back into the same edge. 0.75 is exact in binary, so an
            // exact float comparison is sound.
            edge.setFields(edge.getFields());
            assertEquals(0.75f, edge.getLimitedConnectionProbability());
        } finally {
            Locale.setDefault(locale);
        }
        Transition transition = new Transition();
        // With empty brackets only the trigger before them is filled, so the expected result must
        // equal a new `Transition`'s default.
        transition.setTransition("close[]");
        assertEquals("close", transition.getTrigger());
        assertEquals(transition.getExpectedResult(), new Transition().getExpectedResult());
    }

    @Test
    void stateDiagramPairReachedTwiceIsOneRequirement() {
        // With C -4-> B the end B is reached from START along two ways: still one pair, one path.
        edge("C", "B", "4", "low");
        ((AbstractGraphCell) cells.get("START").getValue()).setStart(true);
        ((AbstractGraphCell) cells.get("B").getValue()).setEnd(true);
        GraphModelCore core = new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
        assertEquals(1, new PrototypeGenerator(core, 1, 5, false, false).generateTestSituations().getTestSituations().size());
    }
}
