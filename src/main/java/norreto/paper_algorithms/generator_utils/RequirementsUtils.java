package norreto.paper_algorithms.generator_utils;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import norreto.paper_algorithms.Path;
import norreto.paper_algorithms.bruteforce_algorithms.DFSPrioritizedTestRequirementPathsLogic;
import norreto.paper_algorithms.bruteforce_algorithms.GraphSearch;

import structure.GraphModelCore;
import structure.Priority;

import utils.PriorityUtils;

/**
 * Static builders of test requirements as node paths.
 */
public class RequirementsUtils {

    /**
     * Maximal runs of steps, each step having an edge at or above lowestPriority, found by a
     * depth-first search from start; no run is contained in another.
     */
    public static List<Path> generateTestRequirements(GraphModelCore model, Priority lowestPriority, Priority defaultPriority) {
        DFSPrioritizedTestRequirementPathsLogic logic = new DFSPrioritizedTestRequirementPathsLogic(model, lowestPriority, defaultPriority);
        GraphSearch.run(model, model.getStart(), logic);
        return logic.getResult().getContent();
    }

    /**
     * Simple (atomic) requirements: the node pair [source, target] of every edge at or above
     * lowestPriority, once per pair, so parallel edges give one requirement.
     */
    public static List<Path> generateSimpleTestRequirements(GraphModelCore model, Priority lowestPriority, Priority defaultPriority) {
        Set<Path> requirements = new LinkedHashSet<>();
        for (mxICell edge : getOutgoingEdges(model)) {
            if (PriorityUtils.checkPriority(PriorityUtils.getPriority(edge, defaultPriority), lowestPriority))
                requirements.add(new Path(Arrays.asList(edge.getTerminal(true), edge.getTerminal(false))));
        }
        return new ArrayList<>(requirements);
    }

    /**
     * Edge-pair (TDL 2) requirements: the node triple [a, b, c] of every two consecutive edges
     * a-b, b-c, and the pair [a, b] of an edge that is in no such pair.
     */
    public static List<Path> generateEdgePairTestRequirements(GraphModelCore model) {
        Set<Path> requirements = new LinkedHashSet<>();
        for (mxICell edge : getOutgoingEdges(model)) {
            mxICell source = edge.getTerminal(true), target = edge.getTerminal(false);
            List<mxICell> next = model.getOutgoingEdgesAsList(target);
            for (mxICell nextEdge : next) {
                requirements.add(new Path(Arrays.asList(source, target, nextEdge.getTerminal(false))));
            }
            if (next.isEmpty() && model.getIncomingEdges(source).length == 0)
                requirements.add(new Path(Arrays.asList(source, target)));
        }
        return new ArrayList<>(requirements);
    }

    /**
     * The edges as the searches see them: the outgoing edges of each node, which leave out
     * self-loops.
     */
    private static List<mxICell> getOutgoingEdges(GraphModelCore model) {
        List<mxICell> edges = new ArrayList<>();
        model.getNodes().forEach(node -> edges.addAll(model.getOutgoingEdgesAsList(node)));
        return edges;
    }
}
