package norreto.enforced_prime_path_generators;

import com.mxgraph.model.mxICell;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.bruteforce_algorithms.BFSFindShortestPathToEndLogic;
import norreto.paper_algorithms.bruteforce_algorithms.GraphSearch;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;
import structure.TestSituations;

/**
 * Builds start-to-end test situations that are enforced through the limited connectivity zones:
 * for each required pair of a zone's IN and OUT node, the situation runs the shortest way from
 * start to IN, then a prime path of zone edges from IN to OUT, then the shortest way to an end.
 * The prime path is the longest simple path of zone edges between the pair (a cycle when IN is
 * OUT), so the situation passes as much of the zone as one path can. Edges with limited
 * connection probability at or above COP_treshold are zone edges.
 */
public class EnforcedPrimePathsGenerator implements SituationsGeneratorInterface {

    private static final Logger LOG = LogManager.getLogger();

    private final GraphModelCore model;
    private final float COP_treshold;
    private final IoTCoverage coverage;
    /**
     * Atomic so that a cancel set from another thread is seen by the running search.
     */
    private final AtomicBoolean isCanceled = new AtomicBoolean(false);

    public EnforcedPrimePathsGenerator(GraphModelCore model, float COP_treshold, IoTCoverage coverage) {
        this.model = model;
        this.COP_treshold = COP_treshold;
        this.coverage = coverage;
    }

    /**
     * A pair already passed by an earlier situation, IN before OUT, gets no situation of its
     * own. Returns null after a cancel.
     */
    @Override
    public TestSituations generateTestSituations() {
        Stopwatches.getInstance().start();
        GraphUtils graphUtils = new GraphUtils(model, COP_treshold);
        List<List<mxICell>> situations = new ArrayList<>();
        for (LimitedConnectivityZone zone : graphUtils.getLCZs()) {
            for (List<mxICell> segment : findRequiredPrimePaths(zone)) {
                if (isCanceled.get()) {
                    return null;
                }
                mxICell in = segment.get(0).getTerminal(true);
                mxICell out = segment.get(segment.size() - 1).getTerminal(false);
                if (situations.stream().anyMatch(s -> passes(s, in, out))) {
                    continue;
                }
                List<mxICell> situation = shortestPath(model.getStart(), Collections.singletonList(in));
                situation.addAll(segment);
                situation.addAll(shortestPath(out, graphUtils.getEndNodes()));
                situations.add(situation);
            }
        }
        if (isCanceled.get()) {
            return null;
        }
        List<Deque<mxICell>> testSituations = new ArrayList<>();
        for (List<mxICell> situation : situations) {
            // Pushed in travel order, so the last edge ends at the head.
            Deque<mxICell> edges = new ArrayDeque<>();
            situation.forEach(edges::push);
            testSituations.add(edges);
        }
        Set<mxICell> borderNodes = new LinkedHashSet<>(graphUtils.getIn());
        borderNodes.addAll(graphUtils.getOut());
        Stopwatches.getInstance().stop();
        LOG.info("EPP generated " + testSituations.size() + " test situations for " + graphUtils.getLCZs().size() + " LCZs");
        return new TestSituations(testSituations, borderNodes, Priority.LOW);
    }

    /**
     * One prime path per required pair of the zone. ALL_COMBINATIONS requires every pair whose
     * OUT can be reached from its IN over zone edges; EACH_IN_AND_OUT_ONCE takes such a pair only
     * while its IN is not yet in a pair as IN or its OUT not yet as OUT.
     */
    private List<List<mxICell>> findRequiredPrimePaths(LimitedConnectivityZone zone) {
        List<List<mxICell>> required = new ArrayList<>();
        Set<mxICell> usedIns = new HashSet<>();
        Set<mxICell> usedOuts = new HashSet<>();
        for (mxICell in : zone.getIns()) {
            for (mxICell out : zone.getOuts()) {
                if (coverage == IoTCoverage.EACH_IN_AND_OUT_ONCE && usedIns.contains(in) && usedOuts.contains(out)) {
                    continue;
                }
                Set<mxICell> visited = new HashSet<>();
                visited.add(in);
                List<mxICell> primePath = findLongestPath(zone, in, out, visited);
                if (primePath != null) {
                    required.add(primePath);
                    usedIns.add(in);
                    usedOuts.add(out);
                }
            }
        }
        return required;
    }

    /**
     * Longest path of zone edges from node to out that visits no node twice; out is reached only
     * as the last step, so with node equal to out the path is a cycle. Null when out cannot be
     * reached.
     */
    private List<mxICell> findLongestPath(LimitedConnectivityZone zone, mxICell node, mxICell out, Set<mxICell> visited) {
        List<mxICell> longest = null;
        for (mxICell edge : model.getOutgoingEdgesAsList(node)) {
            if (isCanceled.get() || !zone.getEdges().contains(edge)) {
                continue;
            }
            mxICell next = edge.getTerminal(false);
            List<mxICell> rest = null;
            if (next.equals(out)) {
                rest = new ArrayList<>();
            } else if (visited.add(next)) {
                rest = findLongestPath(zone, next, out, visited);
                visited.remove(next);
            }
            if (rest != null && (longest == null || rest.size() + 1 > longest.size())) {
                rest.add(0, edge);
                longest = rest;
            }
        }
        return longest;
    }

    /**
     * Edges of a shortest path from node to the nearest of targets; empty when node is one.
     */
    private List<mxICell> shortestPath(mxICell node, List<mxICell> targets) {
        BFSFindShortestPathToEndLogic logic = new BFSFindShortestPathToEndLogic(targets);
        GraphSearch.run(model, node, logic);
        return new ArrayList<>(TransformationUtils.convertNodePathToEdgesPath(logic.getResult(), model).getPathSteps());
    }

    /**
     * True when the situation's walk meets in before its last visit of out, the rule by which
     * LCZ error pairs count as found.
     */
    private boolean passes(List<mxICell> situation, mxICell in, mxICell out) {
        List<mxICell> nodes = new ArrayList<>();
        nodes.add(situation.get(0).getTerminal(true));
        situation.forEach(edge -> nodes.add(edge.getTerminal(false)));
        return nodes.contains(in) && nodes.indexOf(in) < nodes.lastIndexOf(out);
    }

    @Override
    public void setCancelled() {
        isCanceled.set(true);
    }
}
