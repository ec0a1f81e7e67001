/*
 * Base class for generators that turn a model's test requirements into test situations through a
 * prefix graph. generateTestSituations adapts the model to a Graph and asks the subclass for
 * requirements. It builds a prefix graph and then a bipartite graph, takes the first path of the
 * minimum prime-path cover, and combines it with the graph's test paths in paper_Alg6. The
 * resulting node paths are mapped back to model cells by name, the subclass turns them into edge
 * paths, and these are reversed and wrapped by the subclass. The shared Stopwatches time the path
 * computation, and a cancellation flag is polled between stages.
 */
package norreto.paper_algorithms.prefixgraph;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.GraphAdapter;
import norreto.paper_algorithms.Utils;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.measuring.Stopwatches;
import norreto.paper_algorithms.nanliimplementation.Graph;
import norreto.paper_algorithms.nanliimplementation.GraphUtil;
import norreto.paper_algorithms.nanliimplementation.Node;
import norreto.paper_algorithms.nanliimplementation.Path;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.TestSituations;

public abstract class AbstractPrefixGraphGenerator implements SituationsGeneratorInterface {
    private GraphModelCore model;
    /**
     * AtomicBoolean makes a setCancelled call from another thread visible to the running
     * generation.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public AbstractPrefixGraphGenerator(GraphModelCore model) {
        this.model = model;
    }

    public GraphModelCore getModel() {
        return model;
    }

    @Override
    public TestSituations generateTestSituations() throws Exception{
        Graph graph = GraphAdapter.from(model);
        // Timing starts after the model is adapted and stops before results are mapped back, so it
        // covers requirement generation, path computation and printing.
        Stopwatches.getInstance().start();

        List<Path> requirements = getTestRequirements();
        if (cancelled.get())
            return null;
        System.out.println("requirements: ");
        requirements.forEach(System.out::println);
        System.out.println("");

        List<Path> reverseTestRequirements = requirements.stream()
                .map(TransformationUtils::reversePath)
                .collect(Utils.toListReversed());

        System.out.println("reverse requirements");
        reverseTestRequirements.forEach(System.out::println);
        System.out.println("");

        Graph prefix = GraphUtil.getPrefixGraph(requirements);
        // Initial and end node names are passed to getBipartiteGraph as single comma-separated
        // strings.
        String initialNodes = graph.getInitialNode().stream()
                                                    .map(i -> (String) i.getObject())
                                                    .collect(Collectors.joining(", "));

        String endNodes = graph.getEndNodes().stream()
                                            .map(i -> (String) i.getObject())
                                            .collect(Collectors.joining(", "));

        Graph bipartite = GraphUtil.getBipartiteGraph(prefix, initialNodes, endNodes);

        List<Path> prefixGraph = bipartite.findMinimumPrimePathCoverageViaPrefixGraphOptimized(requirements);
        if (cancelled.get())
            return null;
        // Both here and in paper_Alg6, the first cover path is used, so an empty cover list throws
        // IndexOutOfBoundsException.
        System.out.println(prefixGraph.get(0));
        System.out.println("Test paths");
        List<Path> testPath = graph.findTestPath();
        testPath.forEach(System.out::println);
        System.out.println("prime paths");

        List<Path> primePaths = graph.findPrimePaths();
        primePaths.forEach(System.out::println);
        if (cancelled.get())
            return null;

        List<Path> pathsTmp = graph.paper_Alg6(prefixGraph.get(0), testPath);
        List<Path> paths = new LinkedList<>();
        // Removing before adding keeps one copy of each equal path, placed at its last position.
        // Example: [p1, p2, p1] becomes [p2, p1].
        pathsTmp.forEach(path -> {
            paths.remove(path);
            paths.add(path);
        });
        Stopwatches.getInstance().stop();

        Map<String, mxICell> nameNodeMap = new HashMap<>();
        for (mxICell node: model.getNodes() ) {
            // If two nodes share a name, the later one overwrites the earlier.
            nameNodeMap.put( ((AbstractGraphCell)node.getValue()).getName(),  node);
        }

        List<Deque<mxICell>> ts = new ArrayList<>();

        for (Path path: paths) {
            Iterator<Node> iterator = path.getNodeIterator();
            Deque<mxICell> tc = new LinkedList<>();
            while(iterator.hasNext())
                tc.add( nameNodeMap.get( iterator.next().getObject().toString() ) );
            norreto.paper_algorithms.Path nodesPath = new norreto.paper_algorithms.Path(new LinkedList<>(tc));
            // The subclass maps node steps to edge steps, and the result is reversed before being
            // stored as a fresh LinkedList.
            norreto.paper_algorithms.Path edgesPath = TransformationUtils.reversePath(convertNodePathToEdgePath(nodesPath));
            ts.add( new LinkedList<>(edgesPath.getPathSteps()) );
        }

        return getTestSituation(ts);
    }

    protected abstract norreto.paper_algorithms.Path convertNodePathToEdgePath(norreto.paper_algorithms.Path nodePath);

    @Override
    public void setCancelled() {
        // Cancellation only sets the flag. Generation notices it at its next check and returns
        // null.
        cancelled.set(true);
    }

    protected abstract List<Path> getTestRequirements();

    protected abstract TestSituations getTestSituation(List<Deque<mxICell>> testSet);

}
