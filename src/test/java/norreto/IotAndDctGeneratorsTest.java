/*
 * Tests generators that plan test paths around zones of edges with a limited connection
 * probability, together with zone display and DCT. The helpers build a graph edge by edge on one
 * oriented graph model, each edge carrying a zone probability and a priority. `zoneGraph` also
 * registers every IN-OUT error pair. Each test runs a generator on a `GraphModelCore`, checks the
 * result with `TestSituationsValidator`, and compares the sorted travel-order node strings of its
 * situations with the expected walks.
 */
package norreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import main.experiment.techniques.TechniquesFactory;

import model.OrientedGraphGraphModel;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

import norreto.enforced_prime_path_generators.EnforcedPrimePathsGenerator;
import norreto.iot_algorithms.LCPTGenerator;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.Graph;
import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.LCZErrorPair;
import structure.Priority;
import structure.TestSituations;

import validators.TestSituationsValidator;

class IotAndDctGeneratorsTest {

    private final OrientedGraphGraphModel model = new OrientedGraphGraphModel();
    /**
     * Holds nodes by name. Edges are not stored, because the tests reach them through `walk`.
     */
    private final Map<String, mxICell> nodes = new HashMap<>();

    /**
     * The first use of a name inserts the vertex. Only "S" gets the start style.
     */
    private mxICell node(String name) {
        Graph graph = model.getGraph();
        return nodes.computeIfAbsent(name, n -> (mxICell) graph.insertVertex(graph.getDefaultParent(), null,
                new GraphNode(n, model), 0, 0, 40, 40, n.equals("S") ? "STYLE_START" : "STYLE_NODE"));
    }

    private void edge(String from, String to, float lcz, String priority) {
        // The edge is named by joining its end names, so S to A is named "SA".
        GraphEdge value = new GraphEdge(from + to, model);
        value.setLimitedConnectionProbability(lcz);
        value.setPriority(priority);
        model.getGraph().insertEdge(model.getGraph().getDefaultParent(), null, value, node(from), node(to));
    }

    private GraphModelCore core() {
        return new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
    }

    /**
     * One zone (LCZ edges 0.8) entered at A and B and left at C and at the end X; from A it can be
     * crossed the short way A-M or the long way A-N-M. The four IN-OUT pairs are error pairs.
     */
    private GraphModelCore zoneGraph() {
        edge("S", "A", 0, "");
        edge("S", "B", 0, "");
        edge("A", "M", 0.8f, "");
        edge("A", "N", 0.8f, "");
        edge("N", "M", 0.8f, "");
        edge("B", "M", 0.8f, "");
        edge("M", "C", 0.8f, "");
        edge("M", "X", 0.8f, "");
        edge("C", "E", 0, "");
        // The error pair ids come out 1 to 4 for A-C, A-X, B-C and B-X. The first id is 1 while
        // the model's list is still null, and each later id is the list size plus one.
        for (String in : new String[] {"A", "B"}) {
            for (String out : new String[] {"C", "X"}) {
                model.addErrorPair(new LCZErrorPair(nodes.get(in), nodes.get(out), model.getErrorPairs() == null ? 1 : model.getErrorPairs().size() + 1));
            }
        }
        return core();
    }

    /**
     * Node names of a situation in travel order.
     */
    private static String walk(Deque<mxICell> situation) {
        List<String> names = new ArrayList<>();
        // The travel-order first edge sits at the deque's tail. On an empty situation, `it.next()`
        // would throw `NoSuchElementException`.
        Iterator<mxICell> it = situation.descendingIterator();
        mxICell edge = it.next();
        // The first edge gives both its ends, and each later edge gives only its target, so n
        // edges give n + 1 names.
        names.add(String.valueOf(edge.getTerminal(true).getValue()));
        names.add(String.valueOf(edge.getTerminal(false).getValue()));
        it.forEachRemaining(e -> names.add(String.valueOf(e.getTerminal(false).getValue())));
        return String.join(" ", names);
    }

    private static List<String> walks(TestSituations ts) {
        List<String> walks = new ArrayList<>();
        ts.getTestSituations().forEach(s -> walks.add(walk(s)));
        // Sorting makes the comparison independent of the order in which a generator emits
        // situations.
        Collections.sort(walks);
        return walks;
    }

    @Test
    void enforcedPrimePathsRunThroughBorderPairsOfEachCoverage() throws Exception {
        GraphModelCore core = zoneGraph();
        // The threshold 0.5 is below the zone edges' 0.8, so A-M, A-N, N-M, B-M, M-C and M-X form
        // the zone.
        TestSituations all = new EnforcedPrimePathsGenerator(core, 0.5f, IoTCoverage.ALL_COMBINATIONS).generateTestSituations();
        TestSituationsValidator.validateTestSet(all, core);
        // From A the zone is crossed by its longest simple path; X, an end inside the zone, is OUT.
        assertEquals(List.of("S A N M C E", "S A N M X", "S B M C E", "S B M X"), walks(all));
        assertEquals(4, all.getBorderNodes().size());
        // Four border nodes are expected, and each of the four registered error pairs is covered
        // by a walk.
        assertTrue(all.generateOneLinerStatistics(model.getErrorPairs()).endsWith("LCZ error pairs found: 4 out of: 4"));

        TestSituations once = new EnforcedPrimePathsGenerator(core, 0.5f, IoTCoverage.EACH_IN_AND_OUT_ONCE).generateTestSituations();
        TestSituationsValidator.validateTestSet(once, core);
        // With each IN and OUT used once, the B-C combination is not walked, so 3 of the 4 error
        // pairs are found.
        assertEquals(List.of("S A N M C E", "S A N M X", "S B M X"), walks(once));
        assertEquals(3, once.getNumberOfFoundLCZErrorPairs(model.getErrorPairs()));
    }

    @Test
    void lcptCombinesShortestInZonePathsAndTimesItself() throws Exception {
        GraphModelCore core = zoneGraph();
        // The timestamp is taken before the run, so a stopwatch start time at or after it shows
        // the generator started timing during this call.
        long before = System.nanoTime();
        TestSituations ts = new LCPTGenerator(core, IoTCoverage.ALL_COMBINATIONS, 0.5f).generateTestSituations();
        TestSituationsValidator.validateTestSet(ts, core);
        // LCPT crosses from A by the one-edge A-M, where the enforced prime paths took A-N-M.
        assertEquals(List.of("S A M C E", "S A M X", "S B M C E", "S B M X"), walks(ts));
        assertEquals(4, ts.getNumberOfFoundLCZErrorPairs(model.getErrorPairs()));
        assertTrue(Stopwatches.getInstance().getActualStartTime() >= before);
    }

    /**
     * C is IN and OUT of the one zone (X-C, X-Y, C-Y) on no zone cycle, and the zone lists it
     * first as IN.
     */
    @Test
    void lcptTakesANodeThatIsInAndOutOfItsZone() throws Exception {
        edge("S", "X", 0, "");
        edge("S", "C", 0, "");
        edge("X", "C", 0.8f, "");
        edge("X", "Y", 0.8f, "");
        edge("C", "Y", 0.8f, "");
        edge("C", "E", 0, "");
        edge("Y", "E", 0, "");
        model.addErrorPair(new LCZErrorPair(nodes.get("X"), nodes.get("C"), 1));
        model.addErrorPair(new LCZErrorPair(nodes.get("X"), nodes.get("Y"), 2));
        model.addErrorPair(new LCZErrorPair(nodes.get("C"), nodes.get("Y"), 3));
        GraphModelCore core = core();
        TestSituations ts = new LCPTGenerator(core, IoTCoverage.ALL_COMBINATIONS, 0.5f).generateTestSituations();
        TestSituationsValidator.validateTestSet(ts, core);
        // All three pairs (X-C, X-Y and C-Y) are expected to be covered.
        assertEquals(3, ts.getNumberOfFoundLCZErrorPairs(model.getErrorPairs()));
    }

    @Test
    void showingZonesColoursZoneNodesAndCountsBorderNodes() {
        zoneGraph();
        model.changeLimitedConnectionZonesVisibility(0.5f);
        // Row 5 of the node statistics holds the number of border nodes, 4 for this zone.
        assertEquals(4, ((Number) model.getNodesStatistics()[5][1]).intValue());
        assertTrue(nodes.get("M").getStyle().contains(OrientedGraphGraphModel.OrientedGraphStyle.STYLE_NODE_LCZ.name()));
        assertFalse(nodes.get("E").getStyle().contains(OrientedGraphGraphModel.OrientedGraphStyle.STYLE_NODE_LCZ.name()));
    }

    /** Runs DCT as the experiment runner reads its line: DCT tdl lowestPriority optimize. */
    private static TestSituations dct(String line, GraphModelCore core) throws Exception {
        // The line is split on spaces into the argument array the factory reads, and
        // `Priority.LOW` is passed as the lowest priority.
        return TechniquesFactory.createTechnique(line.split(" "), Priority.LOW).createSituationGenerator(core).generateTestSituations();
    }

    @Test
    void dctCoversHighCombinationsAndOptimizeCutsTheRepeatedLoop() throws Exception {
        edge("S", "P", 0, "LOW");
        edge("P", "Q", 0, "HIGH");
        edge("Q", "P", 0, "LOW");
        edge("P", "E", 0, "LOW");
        edge("P", "R", 0, "LOW");
        edge("R", "E", 0, "LOW");
        GraphModelCore core = core();
        // TDL 2 combinations holding P-Q: S-P-Q, P-Q-P and Q-P-Q; none of them passes R.
        TestSituations plain = dct("DCT 2 HIGH false", core);
        TestSituationsValidator.validateTestSet(plain, core);
        // Without optimizing, DCT keeps the walk that repeats the P-Q loop.
        assertEquals(List.of("S P Q P E", "S P Q P Q P E"), walks(plain));

        TestSituations optimized = dct("DCT 2 HIGH true", core);
        TestSituationsValidator.validateTestSet(optimized, core);
        // Dropping the repeated "P Q" segment turns S P Q P Q P E into S P Q P E, which duplicates
        // the other walk, so one situation is left.
        assertEquals(List.of("S P Q P E"), walks(optimized));
    }
}
