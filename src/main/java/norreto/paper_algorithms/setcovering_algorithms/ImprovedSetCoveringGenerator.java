/*
 * Picks a small set of paths that together walk every edge whose priority is in a filter. It finds
 * prime paths, splits the first element of a set-cover result along the test paths into
 * candidates, then greedily picks, round by round, the candidate walking the most remaining
 * filtered edges and drops those edges. Chosen paths are mapped back to model cells, turned into
 * priority-aware edge paths and reversed. Cancellation is polled after the set cover and before
 * each round, and makes the run return null.
 */
package norreto.paper_algorithms.setcovering_algorithms;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.GraphAdapter;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.measuring.Stopwatches;
import norreto.paper_algorithms.nanliimplementation.Edge;
import norreto.paper_algorithms.nanliimplementation.Graph;
import norreto.paper_algorithms.nanliimplementation.Node;
import norreto.paper_algorithms.nanliimplementation.Path;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

import utils.PriorityUtils;

public class ImprovedSetCoveringGenerator implements SituationsGeneratorInterface {

    private GraphModelCore model;
    /**
     * Used only when converting the chosen node paths to edge paths.
     */
    private Priority lowestPriority;
    private Priority defaultPriority;
    private List<Priority> setCoveringFilter;
    private final AtomicBoolean cancelled = new AtomicBoolean(false);

    public ImprovedSetCoveringGenerator(GraphModelCore model, Priority lowestPriority, Priority defaultPriority, List<Priority> setCoveringFilter) {
        this.model = model;
        this.lowestPriority = lowestPriority;
        this.defaultPriority = defaultPriority;
        this.setCoveringFilter = setCoveringFilter;
    }

    @Override
    public TestSituations generateTestSituations() throws Exception {
        // Timing covers model adaptation and path selection and stops before results are mapped
        // back to cells.
        Stopwatches.getInstance().start();

        List<Path> finalPaths = new ArrayList<>();

        Graph graph = GraphAdapter.from(model);

        List<Path> primePaths = graph.findPrimePaths();
        List<Path> setCover = graph.findMinimumPrimePathCoverageViaSetCover(primePaths);
        if (cancelled.get())
            return null;

        List<Path> testPaths = graph.findTestPath();
        // Only the first element of the set-cover result is split; the split paths form the
        // candidate pool for every round.
        List<Path> paths = graph.splittedPathsFromSuperString(setCover.get(0), testPaths);

        //get all edges in graph whose priority is contained in the set covering filter
        List<mxICell> highPriorityEdges = new ArrayList<>();
        // An empty filter leaves this list empty, so no round runs and no paths are returned.
        model.getEdges().stream().filter((mxICell e) -> setCoveringFilter.contains(PriorityUtils.getPriority(e, defaultPriority)))
                .forEach(highPriorityEdges::add);

        System.out.println("....");
        highPriorityEdges.forEach(e -> System.out.println(e.getValue().toString()));
        System.out.println(".....");

        //to find faster if given edge is between given nodes.
        Map<String, List<String>> edgesByTwoNodesName = getEdgesByTwoNodesName(model);

        while (!highPriorityEdges.isEmpty()) {
            if (cancelled.get())
                return null;
            // Reset each round; a path must match more than zero edges to win, so a round where
            // nothing matches ends the loop.
            int numberOfHighPriorityEdges = 0;
            Path bestPrimePath = null;
            Set<mxICell> priorityListInPathOfBestPath = null;

            for (Path p : paths) {
                // Grows once per matching step, so an edge the path walks twice counts twice,
                // while the set below holds it once.
                int numberOfHighPriorityEdgesForGivenPath = 0;
                Set<mxICell> priorityListInPath = new HashSet<>();
                for (mxICell e : highPriorityEdges) {

                    List<Edge> edgeList = p.getEdgeList();
                    for (Edge ee : edgeList) {

                        // The "source target" key must match the format built in
                        // getEdgesByTwoNodesName. Matching is by edge label between the step's
                        // nodes, so parallel edges with the same label between the same nodes
                        // cannot be told apart.
                        List<String> labels = edgesByTwoNodesName.get(ee.getSrc().toString() + " " + ee.getDest().toString());
                        // The label check only says some edge with this label joins the two nodes;
                        // the second check ties e itself to this step by comparing its terminal
                        // values with the step's endpoints.
                        if (labels.contains(e.getValue().toString())
                                && (e.getTerminal(true).getValue() + " " + e.getTerminal(false).getValue()).equals(ee.getSrc() + " " + ee.getDest())) {
                            numberOfHighPriorityEdgesForGivenPath++;

                            System.out.println("Priority edge is in path");
                            priorityListInPath.add(e);

                        }
                    }

                    // Checked after each edge, which suffices since the count only grows and the
                    // stored set is the same object that keeps filling. The strict comparison
                    // gives ties to the earlier path: if P1 and P2 each match 2 edges, P1 wins.
                    if (numberOfHighPriorityEdgesForGivenPath > numberOfHighPriorityEdges) {
                        numberOfHighPriorityEdges = numberOfHighPriorityEdgesForGivenPath;
                        bestPrimePath = p;
                        priorityListInPathOfBestPath = priorityListInPath;
                    }
                }

            }

            // Winning needs a count above zero, and every remaining edge the winner covers is
            // removed below, so the same path cannot win a later round. Edges that no path
            // walks (self-loops, edges not on a way from start to an end) stay uncovered.
            if (bestPrimePath == null)
                break;
            // The winner's edges are removed next, shrinking the list each round, so the loop runs
            // at most once per filtered edge.
            finalPaths.add(bestPrimePath);

            //now omit all priority edges that are covered by the best prime path
            highPriorityEdges.removeAll(priorityListInPathOfBestPath);
        }

        System.out.println("final paths : ");
        finalPaths.forEach(System.out::println);

        System.out.println("Original paths : ");
        paths.forEach(p -> System.out.println(p.toString()));


        Stopwatches.getInstance().stop();

        Map<String, mxICell> nameNodeMap = new HashMap<>();
        for (mxICell node : model.getNodes()) {
            nameNodeMap.put(((AbstractGraphCell) node.getValue()).getName(), node);
        }

        List<Deque<mxICell>> ts = new ArrayList<>();
        for (Path path : finalPaths) {
            Iterator<Node> iterator = path.getNodeIterator();
            Deque<mxICell> tc = new LinkedList<>();
            while (iterator.hasNext()) {
                tc.add(nameNodeMap.get(iterator.next().getObject().toString()));
            }

            norreto.paper_algorithms.Path nodesPath = new norreto.paper_algorithms.Path(new LinkedList(tc));
            // Unlike the base class, the conversion picks edges using lowestPriority and
            // defaultPriority; the result is reversed the same way.
            norreto.paper_algorithms.Path edgesPath = TransformationUtils.reversePath(TransformationUtils.convertNodePathToEdgesPathWithRespectToPriorities(nodesPath, model, lowestPriority, defaultPriority));
            ts.add(new LinkedList(edgesPath.getPathSteps()));
        }

        // Only the edge sequences and default priority are supplied; the first argument is an
        // empty map.
        return new TestSituations(new HashMap<>(), ts, defaultPriority);
    }

    /**
     * For every ordered pair of distinct nodes joined by at least one edge, maps "source target"
     * (the cells' values joined by a space) to the labels of the edges from source to target. For
     * example, edges labelled x and y from A to B give "A B" -> [x, y]; pairs with no edge get no
     * key.
     */
    public Map<String, List<String>> getEdgesByTwoNodesName(GraphModelCore model) {

        Map<String, List<String>> map = new HashMap<>();

        List<mxICell> nodes = model.getNodes();

        for (mxICell n : nodes) {
            for (mxICell c : nodes) {

                // Skipping equal nodes means self-loops never get a key.
                if (n == c) {
                    continue;
                }

                if (Collections.disjoint(Arrays.asList(model.getOutgoingEdges(n)), Arrays.asList(model.getIncomingEdges(c)))) {
                    continue;
                }

                String nodesInMap = n.getValue() + " " + c.getValue();

                ArrayList<Object> commons = new ArrayList<Object>(Arrays.asList(model.getOutgoingEdges(n)));
                commons.retainAll(Arrays.asList(model.getIncomingEdges(c)));

                // put overwrites, so nodes whose values print the same share a key and the later
                // pair's labels win.
                map.put(nodesInMap, commons.stream().map(e -> ((mxICell) e).getValue().toString()).collect(Collectors.toList()));
            }
        }


        return map;
    }

    @Override
    public void setCancelled() {
        cancelled.set(true);
    }
}
