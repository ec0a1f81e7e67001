/*
 * Turns the graph model into test situations by converting it to a Graph, asking a subclass for
 * test requirements, passing them to paper_Alg4, splitting that result along the test paths with
 * paper_Alg6, and mapping each resulting path back to model cells. Subclasses supply, in that
 * order, the requirements, the node-to-edge path conversion and the final TestSituations. The
 * cancel flag set by setCancelled is polled twice and makes the run return null.
 */
package norreto.paper_algorithms.setcovering_algorithms;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.GraphAdapter;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.measuring.Stopwatches;
import norreto.paper_algorithms.nanliimplementation.Graph;
import norreto.paper_algorithms.nanliimplementation.Node;
import norreto.paper_algorithms.nanliimplementation.Path;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.TestSituations;

public abstract class AbstractSetCoveringGenerator implements SituationsGeneratorInterface {

    private GraphModelCore model;
    /**
     * When true the stopwatch also times getTestRequirements; when false it starts only after the
     * requirements exist.
     */
    private boolean measureRequrementsTime;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public GraphModelCore getModel() {
        return model;
    }

    public AbstractSetCoveringGenerator(GraphModelCore model, boolean measureRequrementsTime) {
        this.model = model;
        this.measureRequrementsTime = measureRequrementsTime;
    }

    @Override
    public TestSituations generateTestSituations() throws Exception {
        // Built before the stopwatch starts, so adapting the model is never timed.
        Graph graph = GraphAdapter.from(model);

        if (measureRequrementsTime)
            Stopwatches.getInstance().start();
        List<Path> requirements = getTestRequirements();
        // A cancelled run returns null instead of TestSituations; nothing checks the flag after
        // paper_Alg6, so past that point the run finishes.
        if (cancelled.get())
            return null;
        if (!measureRequrementsTime)
            Stopwatches.getInstance().start();

        //<editor-fold desc="Measure Algorithm 4">
        System.out.println("requirements: ");
        requirements.forEach(System.out::println);
        System.out.println("");

        Path superTR = graph.paper_Alg4(requirements);
        if (cancelled.get())
            return null;
        //</editor-fold>

        //<editor-fold desc="Measure Algorithm 6">
        System.out.println("Test paths");
        List<Path> testPath = graph.findTestPath();
        testPath.forEach(System.out::println);

        List<Path> pathsTmp = graph.paper_Alg6(superTR, testPath);

        //keep each path once, at the position of its last occurrence
        List<Path> paths = new LinkedList<>();
        // Relies on Path equality: for [A, B, A] the first A is added, then B, then the second A
        // removes the first and is appended, giving [B, A].
        pathsTmp.forEach(path -> {
            paths.remove(path);
            paths.add(path);
        });

        Stopwatches.getInstance().stop();
        //</editor-fold>

        Map<String, mxICell> nameNodeMap = new HashMap<>();
        for (mxICell node : model.getNodes()) {
            // Keyed by node name, so nodes sharing a name keep only the last cell; each path
            // node's object string must be one of these names to be found below.
            nameNodeMap.put(((AbstractGraphCell) node.getValue()).getName(), node);
        }

        List<Deque<mxICell>> ts = new ArrayList<>();
        for (Path path : paths) {
            Iterator<Node> iterator = path.getNodeIterator();
            Deque<mxICell> tc = new LinkedList<>();
            while (iterator.hasNext()) {
                tc.add(nameNodeMap.get(iterator.next().getObject().toString()));
            }

            //converting node path to edge path
            norreto.paper_algorithms.Path nodesPath = new norreto.paper_algorithms.Path(new LinkedList(tc));
            // The subclass conversion result is reversed before its steps are copied into the test
            // situation list.
            norreto.paper_algorithms.Path edgesPath = TransformationUtils.reversePath(convertNodePathToEdgePath(nodesPath));
            ts.add(new LinkedList(edgesPath.getPathSteps()));
        }

        return getTestSituation(ts);
    }

    protected abstract norreto.paper_algorithms.Path convertNodePathToEdgePath(norreto.paper_algorithms.Path p);

    @Override
    public void setCancelled() {
        cancelled.set(true);
    }

    protected abstract List<Path> getTestRequirements();

    protected abstract TestSituations getTestSituation(List<Deque<mxICell>> paths);
}
