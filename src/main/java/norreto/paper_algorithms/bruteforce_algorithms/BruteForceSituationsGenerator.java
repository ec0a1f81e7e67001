package norreto.paper_algorithms.bruteforce_algorithms;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import norreto.paper_algorithms.Path;
import norreto.paper_algorithms.generator_utils.RequirementsUtils;
import norreto.paper_algorithms.generator_utils.TransformationUtils;

import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

/**
 * Brute force over the prioritized requirements: either the maximal prioritized runs or, with
 * simpleReq, every single prioritized edge.
 */
public class BruteForceSituationsGenerator extends AbstractBruteForceSituationGenerator {
    private final Priority lowestPriority;
    private final Boolean simpleReq;
    /**
     * Set by setCancelled, possibly from another thread. Once the requirements are known a
     * cancelled run covers none of them and returns null.
     */
    private final AtomicBoolean isCanceled = new AtomicBoolean(false);

    public BruteForceSituationsGenerator(GraphModelCore model, Priority defaultEdgePriority, Priority lowestPriority, Boolean simpleReq) {
        super(model, defaultEdgePriority);
        this.lowestPriority = lowestPriority;
        this.simpleReq = simpleReq;
    }

    @Override
    public TestSituations generateTestSituations() throws Exception {
        TestSituations situations = super.generateTestSituations();
        return isCanceled.get() ? null : situations;
    }

    @Override
    protected PathsResult generateTestRequirements() {
        List<Path> requirements = simpleReq
                ? RequirementsUtils.generateSimpleTestRequirements(model, lowestPriority, defaultEdgePriority)
                : RequirementsUtils.generateTestRequirements(model, lowestPriority, defaultEdgePriority);
        return new PathsResult(isCanceled.get() ? new ArrayList<>() : requirements);
    }

    /**
     * Each node path becomes the edge path preferring prioritized parallel edges, stored with its
     * last edge at the head.
     */
    @Override
    protected List<Deque<mxICell>> convertNodePathsToEdgePaths(List<Path> paths) {
        List<Deque<mxICell>> edgePaths = new ArrayList<>();
        for (Path path : paths) {
            Path edges = TransformationUtils.convertNodePathToEdgesPathWithRespectToPriorities(path, model, lowestPriority, defaultEdgePriority);
            edgePaths.add(new LinkedList<>(TransformationUtils.reversePath(edges).getPathSteps()));
        }
        return edgePaths;
    }

    /**
     * Brute force builds no combinations table.
     */
    @Override
    public Map<mxICell, List<Deque<mxICell>>> getCombinations() {
        return new HashMap<>();
    }

    @Override
    public void setCancelled() {
        isCanceled.set(true);
    }
}
