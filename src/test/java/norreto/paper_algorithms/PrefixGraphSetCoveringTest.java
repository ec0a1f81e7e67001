/*
 * Tests the prefix graph (PG), set covering (SC) and reduced set covering (RSC) techniques, their
 * TDL 2 forms, cancellation and prime path search. The graph helpers build one oriented graph
 * model whose nodes are cached by name. Each technique is created by `TechniquesFactory` from a
 * command line, run on a `GraphModelCore` and checked by `TestSituationsValidator`. Its walks must
 * then contain every requirement built for that technique as a contiguous node-name run. The prime
 * path test uses the `Graph` class of the `nanliimplementation` package directly.
 */
package norreto.paper_algorithms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import main.experiment.techniques.TechniquesFactory;

import model.OrientedGraphGraphModel;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;

import norreto.paper_algorithms.generator_utils.RequirementsUtils;
import norreto.paper_algorithms.nanliimplementation.Graph;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

import utils.PriorityUtils;

import validators.TestSituationsValidator;

class PrefixGraphSetCoveringTest {

    private final OrientedGraphGraphModel model = new OrientedGraphGraphModel();
    /**
     * Nodes are cached by name, so each name maps to one vertex for the whole test.
     */
    private final Map<String, mxICell> nodes = new HashMap<>();

    private mxICell node(String name) {
        // The name is fully qualified because the simple name `Graph` is imported from
        // `nanliimplementation`.
        structure.Graph graph = model.getGraph();
        return nodes.computeIfAbsent(name, n -> (mxICell) graph.insertVertex(graph.getDefaultParent(), null,
                new GraphNode(n, model), 0, 0, 40, 40, n.equals("S") ? "STYLE_START" : "STYLE_NODE"));
    }

    /** S-A, the cycles A-B-A and B-C-B, two ways to the end E. */
    private GraphModelCore loopGraph() {
        // The edges with "" have no set priority, so only A-B and C-B are HIGH, B-A is MEDIUM and
        // C-E is LOW.
        String[][] edges = {{"S", "A", ""}, {"A", "B", "HIGH"}, {"B", "A", "MEDIUM"}, {"B", "C", ""},
                {"C", "B", "HIGH"}, {"C", "E", "LOW"}, {"A", "E", ""}};
        for (String[] e : edges) {
            GraphEdge value = new GraphEdge(e[0] + e[1], model);
            value.setPriority(e[2]);
            model.getGraph().insertEdge(model.getGraph().getDefaultParent(), null, value, node(e[0]), node(e[1]));
        }
        return new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
    }

    private static List<String> names(List<mxICell> cells) {
        return cells.stream().map(c -> ((AbstractGraphCell) c.getValue()).getName()).collect(Collectors.toList());
    }

    /** The walked node names of each situation (its first edge is at the tail). */
    private static List<List<String>> walks(TestSituations tests) {
        List<List<String>> walks = new ArrayList<>();
        for (Deque<mxICell> situation : tests.getTestSituations()) {
            // `getLast()` is the first edge walked, so its source opens the list. Each edge then
            // adds its target, from the tail forward.
            List<mxICell> cells = new ArrayList<>(List.of(situation.getLast().getTerminal(true)));
            for (Iterator<mxICell> it = situation.descendingIterator(); it.hasNext(); ) {
                cells.add(it.next().getTerminal(false));
            }
            walks.add(names(cells));
        }
        return walks;
    }

    @ParameterizedTest
    @ValueSource(strings = {"PG HIGH false", "SC MEDIUM true", "RSC MEDIUM", "PGTDL2", "SCTDL2"})
    void techniqueCoversEveryRequirementWithValidTestPaths(String line) throws Exception {
        GraphModelCore core = loopGraph();
        String[] args = line.split(" ");
        TestSituations tests = TechniquesFactory.createTechnique(args, Priority.LOW).createSituationGenerator(core).generateTestSituations();
        TestSituationsValidator.validateTestSet(tests, core);

        // Requirements follow the technique: full requirements at HIGH for PG, simple ones at
        // MEDIUM for SC, and single edges at MEDIUM or above for RSC. The TDL 2 lines fall to the
        // default branch and use edge pairs.
        List<List<String>> required = switch (args[0]) {
            case "PG" -> RequirementsUtils.generateTestRequirements(core, Priority.HIGH, Priority.LOW).stream()
                    .map(p -> names(p.getPathSteps())).collect(Collectors.toList());
            case "SC" -> RequirementsUtils.generateSimpleTestRequirements(core, Priority.MEDIUM, Priority.LOW).stream()
                    .map(p -> names(p.getPathSteps())).collect(Collectors.toList());
            case "RSC" -> core.getEdges().stream()
                    .filter(e -> PriorityUtils.checkPriority(PriorityUtils.getPriority(e, Priority.LOW), Priority.MEDIUM))
                    .map(e -> names(List.of(e.getTerminal(true), e.getTerminal(false)))).collect(Collectors.toList());
            default -> RequirementsUtils.generateEdgePairTestRequirements(core).stream()
                    .map(p -> names(p.getPathSteps())).collect(Collectors.toList());
        };
        // This guards the loop below against passing when no requirement was built.
        assertFalse(required.isEmpty());
        List<List<String>> walks = walks(tests);
        for (List<String> requirement : required) {
            assertTrue(walks.stream().anyMatch(w -> Collections.indexOfSubList(w, requirement) >= 0),
                    line + " misses " + requirement + " in " + walks);
        }
    }

    /**
     * The high edge A-E shares its label with S-B and B-C, which a path walks twice; the high
     * self-loop at A lies on no path.
     */
    @Test
    void reducedSetCoveringTellsEdgesApartByTheirNodes() throws Exception {
        // Three edges share the label "x". Only A-E is HIGH, so the one expected path is S-A-E and
        // not a route through S-B-C that carries the same label.
        String[][] edges = {{"S", "A", "sa", ""}, {"A", "E", "x", "HIGH"}, {"S", "B", "x", ""}, {"B", "C", "x", ""},
                {"C", "E", "ce", ""}, {"A", "A", "aa", "HIGH"}};
        for (String[] e : edges) {
            GraphEdge value = new GraphEdge(e[2], model);
            value.setPriority(e[3]);
            model.getGraph().insertEdge(model.getGraph().getDefaultParent(), null, value, node(e[0]), node(e[1]));
        }
        GraphModelCore core = new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);
        TestSituations tests = TechniquesFactory.createTechnique(new String[] {"RSC", "HIGH"}, Priority.LOW).createSituationGenerator(core).generateTestSituations();
        TestSituationsValidator.validateTestSet(tests, core);
        // The HIGH self-loop A-A is on no path to E, so exactly one situation is expected.
        assertEquals(List.of(List.of("S", "A", "E")), walks(tests));
    }

    /**
     * On a timeout the generator is cancelled and its thread interrupted; the interrupted thread
     * stops in the long searches instead of running on.
     */
    @Test
    void cancelledGeneratorsReturnNull() throws Exception {
        GraphModelCore core = loopGraph();
        for (String line : new String[] {"PG HIGH false", "SC HIGH false", "RSC HIGH"}) {
            var generator = TechniquesFactory.createTechnique(line.split(" "), Priority.LOW).createSituationGenerator(core);
            // Cancelling first is expected to make the run return null.
            generator.setCancelled();
            assertNull(generator.generateTestSituations(), line);
            // With the thread's interrupt flag set, the same generator must throw
            // `CancellationException`.
            Thread.currentThread().interrupt();
            try {
                assertThrows(CancellationException.class, generator::generateTestSituations, line);
            } finally {
                // `Thread.interrupted()` clears the flag in every case, so the interrupt does not
                // leak into later runs or tests.
                Thread.interrupted();
            }
        }
    }

    @Test
    void primePathsAreTheMaximalSimplePaths() {
        Graph graph = new Graph();
        String[][] edges = {{"S", "A"}, {"A", "B"}, {"B", "A"}, {"B", "E"}, {"A", "C"}, {"C", "C"}, {"C", "E"}};
        for (String[] e : edges) {
            // Each edge is added by its end names with a third argument of 0.
            graph.addEdge(e[0], e[1], 0);
        }
        Set<String> primePaths = graph.findPrimePaths().stream().map(Object::toString).collect(Collectors.toSet());
        // A prime path is a simple path that cannot be extended at either end, and only its first
        // node may recur as its last. A-B-A and B-A-B are cycles, C-C is the self-loop, and
        // B-A-C-E cannot take A before B without repeating A.
        assertEquals(Set.of("[S, A, B, E]", "[S, A, C, E]", "[A, B, A]", "[B, A, B]", "[B, A, C, E]", "[C, C]"), primePaths);
    }
}
