/*
 * Collects prioritized test-requirement paths during a depth-first graph search. On each visit,
 * the path that led to the node is extended by each child and stored for that child. A path is
 * closed when it reaches a node already on it, or a node with no children. getResult cuts the
 * closed paths wherever consecutive nodes lack a passing edge, sorts the pieces longest first and
 * keeps the pieces not contained in an already kept one. The result is built once and cached, so
 * it should be read only after the search ends.
 */
package norreto.paper_algorithms.bruteforce_algorithms;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;
import java.util.stream.Collectors;

import norreto.paper_algorithms.Path;

import structure.GraphModelCore;
import structure.Priority;

import utils.PriorityUtils;

public class DFSPrioritizedTestRequirementPathsLogic implements GraphSearch.VertexLogic<PathsResult> {

    private final Priority lowestPriority;
    private final GraphModelCore model;
    private Priority defaultPriority;
    private PathsResult result;

    private final Map<mxICell, Path> edgeToPathMap = new HashMap<>();
    private final Map<mxICell, mxICell> edgeToNode = new HashMap<>();
    /**
     * Finished node paths, ending in a repeated node or a dead end, which getResult later splits.
     */
    private final List<Path> semiResult = new ArrayList<>();

    /**
     * Pending paths per end node, used as a stack: addPath pushes to the front and getPath takes
     * from the front, so the most recently stored path to a node is consumed first.
     */
    Map<mxICell, Deque<Path>> nodeToPathMap = new HashMap<>();

    public DFSPrioritizedTestRequirementPathsLogic(GraphModelCore model, Priority lowestPriority, Priority defaultPriority) {
        this.model = model;
        this.lowestPriority = lowestPriority;
        this.defaultPriority = defaultPriority;
        result = null;
    }

    @Override
    public void execute(mxICell root, GraphSearch.Context context) {

        // Consumes the pending path for root; a node with nothing stored, such as the search's
        // start node, gets a single-node path.
        Path rootPath = new Path(getPath(root));
        Map<mxICell, mxICell> childsMappedByEdges = context.getChildsMappedByEdges(root);
        int sumOfFollowers = 0;
        for (mxICell childEdge : childsMappedByEdges.keySet()) {
            mxICell child = childsMappedByEdges.get(childEdge);

            Path newPath = new Path(rootPath);
            newPath.add(child);
            addPath(newPath);

            sumOfFollowers++;

            // A child already on the path closes a cycle, so the path is finished here instead of
            // explored; no node repeats except this closing one.
            if (!rootPath.contains(child)) {
                context.addNodeToExplore(child);
            } else {
                semiResult.add(newPath);
            }

        }

        // No children means a dead end, so the path to root is complete as it stands.
        if (sumOfFollowers == 0) {
            semiResult.add(new Path(rootPath));
        }


    }

    @Override
    public PathsResult getResult() {
        // Built on the first call only; later calls return the same object.
        if (result == null) {
            result = new PathsResult();

            List<Path> tmpList = new ArrayList<>();

            for (Path p : semiResult) {
                Path path = new Path();

                Iterator<mxICell> iterator = p.getPathSteps().iterator();
                if (iterator.hasNext()) {
                    path.add(iterator.next());
                }

                // Splits p into runs joined by passing edges. For example, A,B,C,D with passing
                // edges on A→B and C→D but not on B→C gives [A,B] and [C,D]. Runs of a single node
                // are dropped.
                while (iterator.hasNext()) {
                    mxICell source = path.getLastNode();
                    mxICell destination = iterator.next();


                    List<mxICell> edges = getEdges(source, destination);

                    if (containsPrioritizedPath(edges)) {
                        path.add(destination);
                    } else {
                        if (path.getSize() > 1)
                            tmpList.add(path);
                        path = new Path();
                        path.add(destination);
                    }
                }
                if (path.getSize() > 1)
                    tmpList.add(path);
            }


            System.out.println("splitted");
            // Longest first, so any path that contains a shorter one is already kept when the
            // shorter one is checked.
            List<Path> tmpList2 = tmpList.stream().sorted((o1, o2) -> Integer.valueOf(o2.getSize()).compareTo(o1.getSize())).collect(Collectors.toList());
            System.out.println("sorted");


            tmpList = new ArrayList<>();
            for (Path p : tmpList2) {
                // the comparison is quadratic; a cancelled generator's thread is interrupted
                if (Thread.currentThread().isInterrupted())
                    throw new CancellationException();
                boolean add = true;
                for (Path other : tmpList) {
                    if (other.contains(p)) {
                        add = false;
                        break;
                    }
                }
                if (add) {
                    tmpList.add(p);
                    result.addPath(p);
                }
            }

            System.out.println("filtered");


        }
        return result;
    }

    /**
     * True when at least one of the parallel edges passes PriorityUtils.checkPriority against
     * lowestPriority, using defaultPriority in the edge's priority lookup.
     */
    private boolean containsPrioritizedPath(List<mxICell> edges) {
        for (mxICell edge : edges) {
            if (PriorityUtils.checkPriority(PriorityUtils.getPriority(edge, defaultPriority), lowestPriority))
                return true;
        }
        return false;
    }


    @Override
    public GraphSearch.Context getContext() {
        return GraphSearch.getDefaultDFSContext();
    }

    /**
     * Gathers every outgoing edge of source whose target terminal is destination; several mean
     * parallel edges.
     */
    private List<mxICell> getEdges(mxICell source, mxICell destination) {
        List<mxICell> edges = new ArrayList<>();
        Object[] outgoing = model.getOutgoingEdges(source);

        for (int i = 0; i < outgoing.length; i++) {
            mxICell edge = (mxICell) outgoing[i];
            mxICell next = edge.getTerminal(false);

            if (next.equals(destination)) {
                edges.add(edge);
            }
        }

        return edges;
    }

    public Path getPath(mxICell destination) {
        Deque<Path> paths = nodeToPathMap.get(destination);
        if (paths == null) {
            paths = new LinkedList<>();
            paths.push(new Path(destination));
            nodeToPathMap.put(destination, paths);
        }
        return paths.pollFirst();
    }

    public boolean addPath(Path path) {
        mxICell key = path.getLastNode();
        if (!nodeToPathMap.containsKey(path.getLastNode())) {
            nodeToPathMap.put(key, new LinkedList<>());
        }
        nodeToPathMap.get(key).push(path);

        return true;
    }

}
