package norreto.paper_algorithms.nanliimplementation;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds the graphs of the prefix-graph route: the prefix graph of the test requirements and its
 * bipartite graph, on which {@link Graph#findMinimumPrimePathCoverageViaPrefixGraphOptimized}
 * finds the minimum-cost chains.
 */
public class GraphUtil {

    /**
     * Object of a bipartite graph node: the left (leaving) or right (entered) copy of a
     * requirement; with no requirement, the left START node or the right END node.
     */
    record Side(boolean left, Path requirement) {
    }

    /**
     * @return graph with one node per requirement (its object is the requirement path; those
     * contained in another one are left out) and an edge a -> b weighted by the number of nodes b
     * adds when it follows a, wherever a suffix of a is a prefix of b
     */
    public static Graph getPrefixGraph(List<Path> requirements) {
        Graph prefix = new Graph();
        List<Path> paths = Graph.withoutContained(requirements);
        paths.forEach(prefix::addNode);
        for (int[] pair : Graph.overlaps(paths)) {
            Path b = paths.get(pair[2]);
            prefix.addEdge(paths.get(pair[1]), b, b.size() - pair[0]);
        }
        return prefix;
    }

    /**
     * @param initialNodes names of the initial nodes joined by ", "
     * @param endNodes names of the end nodes joined by ", "
     * @return bipartite graph: edges of the prefix graph lead from left to right copies; START
     * leads to every right copy with the cost of beginning a test path with it (its length, plus
     * one unless it starts at an initial node) and every left copy leads to END with the cost of
     * ending a test path with it (zero when it ends at an end node, else one)
     */
    public static Graph getBipartiteGraph(Graph prefix, String initialNodes, String endNodes) {
        Set<String> initial = new HashSet<>(Arrays.asList(initialNodes.split(", ")));
        Set<String> ends = new HashSet<>(Arrays.asList(endNodes.split(", ")));
        Graph bipartite = new Graph();
        Side start = new Side(true, null);
        Side end = new Side(false, null);
        for (Node node : prefix.getNodes()) {
            Path requirement = (Path) node.getObject();
            Side left = new Side(true, requirement);
            bipartite.addEdge(start, new Side(false, requirement), requirement.size() + (initial.contains(requirement.getFirst().toString()) ? 0 : 1));
            bipartite.addEdge(left, end, ends.contains(requirement.getLast().toString()) ? 0 : 1);
            for (Edge edge : prefix.getOutgoingEdges(node)) {
                bipartite.addEdge(left, new Side(false, (Path) edge.getDest().getObject()), edge.getWeight());
            }
        }
        return bipartite;
    }
}
