/*
 * Tests the path-generation techniques that `TechniquesFactory` builds from a command line such as
 * "PCT 2 false", "ST HIGH 2", "BF HIGH false" or "BF2". It also covers duplicate-segment
 * optimizing, requirement generation, parallel edge metrics and cancellation. `graph` builds a
 * model from "FROM TO PRIORITY" triples, and `generate` runs a technique and validates its result.
 * `assertCovered` then checks that every required edge or node sequence occurs contiguously in
 * some walk. Walks are read from the deque tail, since that is where each situation's first edge
 * is.
 */
package norreto;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import main.experiment.techniques.TechniquesFactory;

import model.ActivityDiagramGraphModel;
import model.GraphModel;
import model.OrientedGraphGraphModel;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

import norreto.PCT_algorithms.PCTSituationsGeneratorImpl;
import norreto.paper_algorithms.generator_utils.RequirementsUtils;
import norreto.paper_algorithms.measuring.MetricsUtils;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

import validators.TestSituationsValidator;

class TestCaseGeneratorsTest {

    /**
     * One map serves every `graph` call in a test, so a test that builds two graphs must clear it
     * in between or it would reuse vertices of the first graph.
     */
    private final Map<String, mxICell> nodes = new HashMap<>();

    /**
     * Builds the graph from "FROM TO PRIORITY" triples; S is the start node, E an end node.
     */
    private GraphModelCore graph(GraphModel model, String startStyle, String nodeStyle, String... edges) {
        Graph graph = model.getGraph();
        for (String line : edges) {
            // Field 0 is the source name, field 1 the target and field 2 the priority text passed
            // to `setPriority`.
            String[] e = line.split(" ");
            mxICell[] ends = new mxICell[2];
            for (int i = 0; i < 2; i++) {
                ends[i] = nodes.computeIfAbsent(e[i], n -> (mxICell) graph.insertVertex(graph.getDefaultParent(), null,
                        new GraphNode(n, model), 0, 0, 40, 40, n.equals("S") ? startStyle : nodeStyle));
            }
            // The name joins the end names, so the two parallel A-E edges of `loopGraph` are both
            // named "AE".
            GraphEdge value = new GraphEdge(e[0] + e[1], model);
            value.setPriority(e[2]);
            graph.insertEdge(graph.getDefaultParent(), null, value, ends[0], ends[1]);
        }
        return new GraphModelCore(graph, model.getNodes(), model.getEdges(), model.start);
    }

    /** Cycles A-B-A and B-C-B, parallel edges A-E, a self-loop at B (which no search walks). */
    private GraphModelCore loopGraph() {
        return graph(new OrientedGraphGraphModel(), "STYLE_START", "STYLE_NODE", "S A LOW", "A B HIGH",
                "B A MEDIUM", "B B MEDIUM", "B C LOW", "C B HIGH", "C E LOW", "A E default", "A E HIGH");
    }

    private static String name(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }

    /** Edges of each situation in travel order (the first edge is at the tail). */
    private static List<List<mxICell>> edgeWalks(TestSituations tests) {
        List<List<mxICell>> walks = new ArrayList<>();
        for (Deque<mxICell> situation : tests.getTestSituations()) {
            List<mxICell> walk = new ArrayList<>();
            // `descendingIterator` reads from the tail, which reverses the deque into travel
            // order.
            situation.descendingIterator().forEachRemaining(walk::add);
            walks.add(walk);
        }
        return walks;
    }

    /** Node names of each situation in travel order. */
    private static List<List<String>> nodeWalks(TestSituations tests) {
        return edgeWalks(tests).stream().map(w -> {
            // The walk starts with the first edge's source, then adds each edge's target. An empty
            // walk would make `get(0)` throw.
            List<String> names = new ArrayList<>(List.of(name(w.get(0).getTerminal(true))));
            w.forEach(e -> names.add(name(e.getTerminal(false))));
            return names;
        }).collect(Collectors.toList());
    }

    private static <T> void assertCovered(List<List<T>> walks, List<List<T>> required) {
        // A non-empty requirement list keeps the loop below from passing with nothing checked.
        assertFalse(required.isEmpty());
        for (List<T> requirement : required) {
            // `indexOfSubList` returns -1 unless the requirement appears as one contiguous run in
            // the walk.
            assertTrue(walks.stream().anyMatch(w -> Collections.indexOfSubList(w, requirement) >= 0),
                    "missing " + requirement + " in " + walks);
        }
    }

    /** Every walk of length edges (1 or 2) starting anywhere; self-loops are not walked. */
    private static List<List<mxICell>> edgeCombinations(GraphModelCore core, int length) {
        List<List<mxICell>> combinations = new ArrayList<>();
        for (mxICell node : core.getNodes()) {
            for (mxICell edge : core.getOutgoingEdgesAsList(node)) {
                // Any length other than 1 takes the two-edge branch, which pairs each edge with
                // every outgoing edge of its target.
                if (length == 1)
                    combinations.add(List.of(edge));
                else
                    core.getOutgoingEdgesAsList(edge.getTerminal(false)).forEach(next -> combinations.add(List.of(edge, next)));
            }
        }
        return combinations;
    }

    private TestSituations generate(String technique, GraphModelCore core) throws Exception {
        TestSituations tests = TechniquesFactory.createTechnique(technique.split(" "), Priority.LOW)
                .createSituationGenerator(core).generateTestSituations();
        // The validator throws on an invalid set, so every technique run through here is also
        // checked for validity.
        TestSituationsValidator.validateTestSet(tests, core);
        return tests;
    }

    @Test
    void pctCoversEveryEdgeCombinationOfTdlLength() throws Exception {
        GraphModelCore activity = graph(new ActivityDiagramGraphModel(), "STYLE_ACTIVITY_START", "STYLE_ACTIVITY_NODE",
                "S A LOW", "A B LOW", "B A LOW", "A E LOW", "B E LOW");
        // With TDL 1 every single edge of the activity graph must appear in some walk.
        assertCovered(edgeWalks(generate("PCT 1 false", activity)), edgeCombinations(activity, 1));
        // The second graph reuses the names S, A, B and E, so the vertices of the activity graph
        // must be dropped first.
        nodes.clear();
        GraphModelCore oriented = loopGraph();
        assertCovered(edgeWalks(generate("PCT 2 false", oriented)), edgeCombinations(oriented, 2));
    }

    /** Smoke combinations: each high edge, and each two-edge walk starting with one. */
    @Test
    void pptCoversTheHighPriorityCombinations() throws Exception {
        GraphModelCore core = loopGraph();
        // The smoke requirements are the two-edge walks that start with a HIGH edge, plus below
        // each HIGH edge on its own.
        List<List<mxICell>> smoke = edgeCombinations(core, 2).stream().filter(c -> "HIGH".equals(
                ((AbstractGraphCell) c.get(0).getValue()).getPriority())).collect(Collectors.toList());
        core.getEdges().stream().filter(e -> "HIGH".equals(((AbstractGraphCell) e.getValue()).getPriority()))
                .forEach(e -> smoke.add(List.of(e)));
        assertCovered(edgeWalks(generate("ST HIGH 2", core)), smoke);
    }

    /**
     * P-Q is the only high edge and N-E has no priority. With TDL 1 the end E is reached from P-Q
     * only by walking M-N twice, so no path to E holds P-Q.
     */
    @ParameterizedTest
    @ValueSource(strings = {"ST HIGH 1", "ST HIGH 2"})
    void pptTakesEdgesWithoutPriorityAndEndsNoSmokePathReaches(String technique) throws Exception {
        GraphModelCore core = graph(new OrientedGraphGraphModel(), "STYLE_START", "STYLE_NODE",
                "S M LOW", "M N LOW", "N P LOW", "P Q HIGH", "Q M LOW", "N E LOW", "Q F LOW");
        // `toMap` throws on duplicate keys. Edge names are unique in this graph, but this would
        // fail on `loopGraph` with its two "AE" edges.
        Map<String, mxICell> edges = core.getEdges().stream().collect(Collectors.toMap(TestCaseGeneratorsTest::name, e -> e));
        ((AbstractGraphCell) edges.get("NE").getValue()).setPriority(null);
        assertCovered(edgeWalks(generate(technique, core)), List.of(List.of(edges.get("PQ"))));
    }

    /** Optimizing drops a segment of two or more edges repeated right after itself. */
    @Test
    void optimizingDropsRepeatedSegments() {
        GraphModelCore core = loopGraph();
        List<mxICell> edges = core.getEdges();
        // The generator is built directly with TDL 2, `Priority.LOW` and optimizing on, and its
        // situation list is filled by hand.
        PCTSituationsGeneratorImpl generator = new PCTSituationsGeneratorImpl(core, 2, Priority.LOW, true);
        // Edge indexes in travel order: a partial repeat at the end, then 0 1 2 and later 3 4 twice.
        for (List<Integer> walk : List.of(List.of(0, 1, 2, 3, 2), List.of(0, 1, 2, 0, 1, 2, 3, 4, 3, 4, 5, 6, 7, 8))) {
            Deque<mxICell> situation = new LinkedList<>();
            // `push` adds at the head, so the first index in a list ends at the tail, which is the
            // travel-order start. No validator runs here, so these index walks need not be real
            // paths.
            walk.forEach(i -> situation.push(edges.get(i)));
            generator.testSituations.add(situation);
        }
        generator.testExistingDuplicitiesAndDeleteThem();
        // The trailing 3 2 is a one-edge repeat and stays. In the second walk the repeated 0 1 2
        // and 3 4 are dropped, leaving 0 1 2 3 4 5 6 7 8.
        assertEquals(List.of(List.of(0, 1, 2, 3, 2), List.of(0, 1, 2, 3, 4, 5, 6, 7, 8)), edgeWalks(new TestSituations(new HashMap<>(),
                generator.testSituations, Priority.LOW)).stream().map(w -> w.stream().map(edges::indexOf).toList()).toList());
    }

    @ParameterizedTest
    @ValueSource(strings = {"BF HIGH false", "BF MEDIUM true", "BF2"})
    void bruteForceCoversEveryRequirement(String technique) throws Exception {
        GraphModelCore core = loopGraph();
        // BF2 needs edge pairs, a line ending in "true" needs simple requirements at MEDIUM, and
        // any other line needs full requirements at HIGH. Each requirement is turned into its node
        // names.
        List<List<String>> required = (technique.equals("BF2") ? RequirementsUtils.generateEdgePairTestRequirements(core)
                : technique.endsWith("true") ? RequirementsUtils.generateSimpleTestRequirements(core, Priority.MEDIUM, Priority.LOW)
                : RequirementsUtils.generateTestRequirements(core, Priority.HIGH, Priority.LOW))
                .stream().map(p -> p.getPathSteps().stream().map(TestCaseGeneratorsTest::name).collect(Collectors.toList()))
                .collect(Collectors.toList());
        assertCovered(nodeWalks(generate(technique, core)), required);
    }

    /**
     * The depth-first search descends recursively, so each node is paired with the path that
     * reached it: A is entered from S and from C, giving four requirements.
     */
    @Test
    void prioritizedRequirementsFollowEveryPathFromStart() {
        GraphModelCore core = graph(new OrientedGraphGraphModel(), "STYLE_START", "STYLE_NODE",
                "S A HIGH", "A B HIGH", "B A HIGH", "B E HIGH", "S C HIGH", "C A HIGH", "C E LOW");
        Set<String> requirements = RequirementsUtils.generateTestRequirements(core, Priority.HIGH, Priority.LOW).stream()
                .map(Object::toString).collect(Collectors.toSet());
        // Worked through: S-A-B stops when it meets A again ([S - A - B - A]) or reaches E. The
        // route through C repeats this with C before A. C-E is LOW and so adds nothing at level
        // HIGH.
        assertEquals(Set.of("[S - A - B - A]", "[S - A - B - E]", "[S - C - A - B - A]", "[S - C - A - B - E]"), requirements);
        // The simple requirements are one per HIGH edge: all six edges except the LOW C-E.
        assertEquals(Set.of("[S - A]", "[A - B]", "[B - A]", "[B - E]", "[S - C]", "[C - A]"),
                RequirementsUtils.generateSimpleTestRequirements(core, Priority.HIGH, Priority.LOW).stream()
                        .map(Object::toString).collect(Collectors.toSet()));
    }

    /** Parallel edges count as multiple only when both pass the priority level. */
    @Test
    void multipleEdgesAreParallelEdgesAtThePriorityLevel() {
        GraphModelCore core = loopGraph();
        // The parallel pair is A-E with priority text "default" and A-E HIGH. The self-loop at B
        // is not a parallel edge.
        assertTrue(MetricsUtils.checkMultipleEdges(core, Priority.LOW));
        assertFalse(MetricsUtils.checkMultipleHighPriotiryEdges(core, Priority.LOW));
        assertTrue(MetricsUtils.checkMultipleHighPriotiryEdges(core, Priority.HIGH));
    }

    @Test
    void cancelledGeneratorsReturnNull() throws Exception {
        GraphModelCore core = loopGraph();
        for (String technique : new String[] {"PCT 2 false", "ST HIGH 2", "BF HIGH false", "BF2"}) {
            SituationsGeneratorInterface generator = TechniquesFactory.createTechnique(technique.split(" "), Priority.LOW)
                    .createSituationGenerator(core);
            // Cancelling before the run is expected to make each technique return null instead of
            // a test set.
            generator.setCancelled();
            assertNull(generator.generateTestSituations(), technique);
        }
    }
}
