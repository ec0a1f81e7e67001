/*
 * Configures the abstract base's prefix-graph generation to cover the model's edge pairs.
 * Requirements are built with no priority filter, and node paths become edge paths by the
 * highest-priority choice. defaultPriority, fixed at construction, is the only setting; it feeds
 * the edge conversion and the test situation wrapper.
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
 * Prefix-graph generator covering every edge pair (TDL 2).
 */
public class TDL2PrefixGraphGenerator extends AbstractPrefixGraphGenerator {
    private final Priority defaultPriority;

    public TDL2PrefixGraphGenerator(GraphModelCore model, Priority defaultPriority) {
        super(model);
        this.defaultPriority = defaultPriority;
    }

    @Override
    protected List<Path> getTestRequirements() {
        // The builder takes only the model, so defaultPriority has no effect on which pairs are
        // required.
        return GraphAdapter.toNanliPaths(RequirementsUtils.generateEdgePairTestRequirements(getModel()));
    }

    @Override
    protected norreto.paper_algorithms.Path convertNodePathToEdgePath(norreto.paper_algorithms.Path nodePath) {
        return TransformationUtils.convertNodePathToEdgesPathWithHighestPriority(nodePath, getModel(), defaultPriority);
    }

    @Override
    protected TestSituations getTestSituation(List<Deque<mxICell>> testSet) {
        return new TestSituations(new HashMap<>(), testSet, defaultPriority);
    }
}
