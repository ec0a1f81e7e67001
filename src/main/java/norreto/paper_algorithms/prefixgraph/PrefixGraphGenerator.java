/*
 * Configures the abstract base's prefix-graph generation for prioritized requirements.
 * getTestRequirements picks one of two requirement builders by simpleReq.
 * convertNodePathToEdgePath turns a node path into an edge path using the same two priority
 * bounds. getTestSituation wraps the resulting test set with defaultPriority. The three fields are
 * fixed at construction and shared by these overrides.
 */
package norreto.paper_algorithms.prefixgraph;

import com.mxgraph.model.mxICell;

import java.util.Deque;
import java.util.HashMap;
import java.util.List;

import norreto.paper_algorithms.GraphAdapter;
import norreto.paper_algorithms.generator_utils.RequirementsUtils;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.nanliimplementation.Path;

import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

/**
 * Prefix-graph generator for the prioritized test requirements (or, with simpleReq, the single
 * prioritized edges).
 */
public class PrefixGraphGenerator extends AbstractPrefixGraphGenerator {
    private final Priority lowestPriority;
    private final Priority defaultPriority;
    /**
     * When true, requirements come from generateSimpleTestRequirements instead of
     * generateTestRequirements; the edge conversion is the same either way.
     */
    private final boolean simpleReq;

    public PrefixGraphGenerator(GraphModelCore model, Priority lowestPriority, Priority defaultPriority, boolean simpleReq) {
        super(model);
        this.lowestPriority = lowestPriority;
        this.defaultPriority = defaultPriority;
        this.simpleReq = simpleReq;
    }

    @Override
    protected List<Path> getTestRequirements() {
        return GraphAdapter.toNanliPaths(simpleReq
                ? RequirementsUtils.generateSimpleTestRequirements(getModel(), lowestPriority, defaultPriority)
                : RequirementsUtils.generateTestRequirements(getModel(), lowestPriority, defaultPriority));
    }

    /**
     * The return type is fully qualified because the imported Path is the nanli type returned by
     * getTestRequirements.
     */
    @Override
    protected norreto.paper_algorithms.Path convertNodePathToEdgePath(norreto.paper_algorithms.Path nodePath) {
        return TransformationUtils.convertNodePathToEdgesPathWithRespectToPriorities(nodePath, getModel(), lowestPriority, defaultPriority);
    }

    @Override
    protected TestSituations getTestSituation(List<Deque<mxICell>> testSet) {
        // A fresh empty map is built on every call, so no two returned situations share a map.
        return new TestSituations(new HashMap<>(), testSet, defaultPriority);
    }
}
