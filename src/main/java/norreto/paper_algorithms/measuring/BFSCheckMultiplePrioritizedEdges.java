/*
 * Runs as the per-node step of a breadth-first GraphSearch: each visited node counts its
 * qualifying outgoing edges per target, and the shared result flag turns true once any target is
 * counted twice.
 */
package norreto.paper_algorithms.measuring;

import com.mxgraph.model.mxICell;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import norreto.paper_algorithms.bruteforce_algorithms.GraphSearch;

import structure.GraphModelCore;
import structure.Priority;

import utils.PriorityUtils;

/**
 * Breadth-first check whether some reachable node has two or more parallel edges to the same
 * target that are each at or above lowestPriority; with LOW every parallel edge counts.
 */
public class BFSCheckMultiplePrioritizedEdges implements GraphSearch.VertexLogic<Boolean> {
    private final GraphModelCore model;
    private final Priority lowestPriority;
    private final Priority defaultPriority;
    /**
     * visited and result are never cleared, so each search needs a fresh instance.
     */
    private final Set<mxICell> visited = new HashSet<>();
    private boolean result = false;

    public BFSCheckMultiplePrioritizedEdges(GraphModelCore model, Priority lowestPriority, Priority defaultPriority) {
        this.model = model;
        this.lowestPriority = lowestPriority;
        this.defaultPriority = defaultPriority;
    }

    @Override
    public void execute(mxICell node, GraphSearch.Context context) {
        visited.add(node);
        Map<mxICell, Integer> prioritizedEdgesToTarget = new HashMap<>();
        for (mxICell edge : model.getOutgoingEdgesAsList(node)) {
            mxICell target = edge.getTerminal(false);
            // The && short-circuits, so only edges passing the priority check are counted; e.g.
            // two qualifying edges to one target give merge results 1 then 2, setting result.
            if (PriorityUtils.checkPriority(PriorityUtils.getPriority(edge, defaultPriority), lowestPriority)
                    && prioritizedEdgesToTarget.merge(target, 1, Integer::sum) > 1)
                result = true;
            // Adding the target before queuing it keeps a discovered target from being queued
            // again by later edges that reach it.
            if (visited.add(target))
                context.addNodeToExplore(target);
        }
    }

    @Override
    public Boolean getResult() {
        return result;
    }

    @Override
    public GraphSearch.Context getContext() {
        return GraphSearch.getDefaultBFSContext();
    }
}
