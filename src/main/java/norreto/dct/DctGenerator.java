package norreto.dct;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import norreto.AbstractSituationsGenerator;
import norreto.paper_algorithms.bruteforce_algorithms.BFSFindShortestPathToEndLogic;
import norreto.paper_algorithms.bruteforce_algorithms.GraphSearch;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

import utils.PriorityUtils;

/**
 * DCT: test situations for the prioritized TDL combinations. Of all tdl-long edge paths (shorter
 * ones for edges no such path holds), those with an edge at or above lowestPriority are required.
 * They are taken highest priority first, and each one not yet walked by an earlier situation gets
 * a situation of its own: the shortest way from start to it, the combination, and the shortest
 * way on to an end, the connecting steps preferring edges of higher priority.
 */
public class DctGenerator extends AbstractSituationsGenerator {

    private static final Logger LOG = LogManager.getLogger();

    private final boolean optimize;
    private final Priority lowestPriority;

    public DctGenerator(GraphModelCore model, int tdl, Priority defaultEdgePriority, boolean optimize, Priority lowestPriority) {
        super(model, tdl, defaultEdgePriority);
        this.optimize = optimize;
        this.lowestPriority = lowestPriority;
    }

    /**
     * Returns null after a cancel. With optimize, segments a situation repeats right after
     * themselves are cut out at the end, and situations left equal by that are kept once.
     */
    @Override
    public TestSituations generateTestSituations() {
        Stopwatches.getInstance().start();
        createAllCombinationsForNodes();
        for (int depth = tdl - 1; depth > 0 && !allEdgesInCombinations(); depth--) {
            createNewCombinationsForNodes(depth, model.getNodes());
        }
        if (isCanceled.get()) {
            return null;
        }
        List<Deque<mxICell>> required = new ArrayList<>();
        for (Deque<mxICell> combination : combinations) {
            if (PriorityUtils.checkPriority(getHighestPriority(combination), lowestPriority)) {
                required.add(combination);
            }
        }
        required.sort((a, b) -> getHighestPriority(b).getPriorityWeight() - getHighestPriority(a).getPriorityWeight());
        for (Deque<mxICell> combination : required) {
            if (isCanceled.get()) {
                return null;
            }
            addCombinationToCombinationsTable(combination);
            if (testSituations.stream().noneMatch(situation -> countSubSet(combination, situation) > 0)) {
                testSituations.add(createTestSituation(combination));
            }
        }
        if (optimize) {
            LOG.info("OPTIMIZING TEST SITUATIONS");
            testExistingDuplicitiesAndDeleteThem();
            testSituations = new LinkedList<>(new LinkedHashSet<>(testSituations));
        }
        Stopwatches.getInstance().stop();
        LOG.info("DCT generated " + testSituations.size() + " test situations for " + required.size() + " prioritized combinations");
        return new TestSituations(combinationsTable, testSituations, defaultEdgePriority);
    }

    private boolean allEdgesInCombinations() {
        return model.getEdges().stream().allMatch(edge -> combinations.stream().anyMatch(c -> c.contains(edge)));
    }

    private Priority getHighestPriority(Deque<mxICell> combination) {
        return combination.stream().map(edge -> PriorityUtils.getPriority(edge, defaultEdgePriority))
                .max(Comparator.comparingInt(Priority::getPriorityWeight)).orElse(defaultEdgePriority);
    }

    /**
     * The combination holds its first edge at the tail; the situation keeps that order, the last
     * edge of the whole walk at the head.
     */
    private Deque<mxICell> createTestSituation(Deque<mxICell> combination) {
        Deque<mxICell> situation = new LinkedList<>();
        shortestPath(model.getStart(), Collections.singletonList(combination.peekLast().getTerminal(true))).forEach(situation::push);
        Iterator<mxICell> it = combination.descendingIterator();
        while (it.hasNext()) {
            situation.push(it.next());
        }
        shortestPath(combination.peekFirst().getTerminal(false), ends).forEach(situation::push);
        return situation;
    }

    /**
     * Edges, in travel order, of a shortest path from node to the nearest of targets.
     */
    private List<mxICell> shortestPath(mxICell node, List<mxICell> targets) {
        BFSFindShortestPathToEndLogic logic = new BFSFindShortestPathToEndLogic(targets);
        GraphSearch.run(model, node, logic);
        return TransformationUtils.convertNodePathToEdgesPathWithHighestPriority(logic.getResult(), model, defaultEdgePriority).getPathSteps();
    }
}
