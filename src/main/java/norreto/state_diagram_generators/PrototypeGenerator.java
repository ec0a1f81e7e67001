/*
 * Builds test paths over a state graph, where a path is a list of edges and its length is the edge
 * count. It first finds every (start node, end node) pair where the end is reachable from the
 * start, then searches each pair breadth-first for a shortest path whose length lies between
 * minLen and maxLen, recording the pair as covered or uncovered. With coverAllEdges set, each edge
 * left off every path gets its own start-to-end path through it, built by a two-way search that
 * grows backwards to a start and forwards to an end and joins halves of suitable lengths. The
 * edges still uncovered are then recomputed and returned with the paths and pair lists.
 */
package norreto.state_diagram_generators;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.StateDiagramTestSituations;

public class PrototypeGenerator {
    private int minLen;
    private int maxLen;
    private boolean canExceedLengthCriterion;
    private GraphModelCore graphModelCore;
    private boolean coverAllEdges;
    private AtomicBoolean canceled = new AtomicBoolean();

    public int getMinLen() {
        return minLen;
    }

    public int getMaxLen() {
        return maxLen;
    }

    public boolean isCoverAllEdges() {
        return coverAllEdges;
    }

    public PrototypeGenerator(GraphModelCore graphModelCore,  int minLen, int maxLen, boolean canExceedLengthCriterion, boolean coverAllEdges) {
        this.minLen = minLen;
        this.maxLen = maxLen;
        this.canExceedLengthCriterion = canExceedLengthCriterion;
        this.graphModelCore = graphModelCore;
        this.coverAllEdges = coverAllEdges;
    }

    /**
     * The order matters: pair paths come first, so edge covering only adds paths for edges those
     * paths missed.
     */
    public StateDiagramTestSituations generateTestSituations() {
        List<mxICell> nodes = graphModelCore.getNodes();
        List<mxICell> startNodes = getStartNodes(nodes);
        List<mxICell> endNodes = getEndNodes(nodes);

        List<List<mxICell>> paths = new LinkedList<>();
        List<StateDiagramTestSituations.StartEndPair> uncoveredPairs =  new LinkedList<>();
        List<StateDiagramTestSituations.StartEndPair> coveredPairs =  new LinkedList<>();
        Set<StateDiagramTestSituations.StartEndPair> pairsToCover = createRequirements(startNodes, endNodes);
        createPathsInChoosenRange(paths, pairsToCover, coveredPairs, uncoveredPairs);
        List<mxICell> uncoveredEdges = createUncoveredEdgesList(paths);
        if(coverAllEdges) {
            Set<List<mxICell>> newPaths = new HashSet<>();
            // A set collects the new paths so that an identical path found for several edges is
            // added only once.
            coverUncoveredEdgesByShortestStarEndPathInRange(newPaths, uncoveredEdges);
            newPaths.forEach(path ->
                    paths.add(path)
            );
        }
        // Recomputed because the added paths cover more edges than the one each was searched for,
        // and edges with no path found stay listed.
        uncoveredEdges = createUncoveredEdgesList(paths);
        return new StateDiagramTestSituations("test situation", paths, coveredPairs, uncoveredPairs, uncoveredEdges);
    }

    /**
     * Edges for which no path exists within the length range are skipped here and remain in the
     * final uncovered list.
     */
    private void coverUncoveredEdgesByShortestStarEndPathInRange(Set<List<mxICell>> newPaths, List<mxICell> uncoveredEdges) {
        uncoveredEdges.forEach(edge -> {
            try {
                newPaths.add(findShortestStarEndPathInRange(edge));
            } catch (PathNotFound pathNotFound) {
            }
        });
    }

    /**
     * Runs backward tasks (toward a start node) and forward tasks (toward an end node) from one
     * FIFO queue, so both halves grow about one edge per round. Both halves begin with the given
     * edge itself, so it is counted twice when halves meet and one copy is dropped, giving a total
     * length of a + b - 1. The shared result list path stays empty until a join fills it, which
     * ends the loop.
     */
    private List<mxICell> findShortestStarEndPathInRange(mxICell edge) throws PathNotFound {
        abstract class Task {
            protected LinkedList<mxICell> path_;

            public Task(LinkedList<mxICell> path_) {
                this.path_ = path_;
            }
            abstract void execute();
        }

        // Finished halves keyed by their edge count; a later half of the same length replaces the
        // earlier one.
        Map<Integer, LinkedList<mxICell>> toEndPaths = new HashMap<>();
        Map<Integer, LinkedList<mxICell>> toStartPaths = new HashMap<>();
        LinkedList<mxICell> path = new LinkedList<>();
        Queue<Task> tasks = new LinkedList<>();
        LinkedList<mxICell> toEndPath = new LinkedList<>();
        LinkedList<mxICell> toStartPath = new LinkedList<>();
        toStartPath.add(edge);
        toEndPath.add(edge);
        class ToStartTask extends Task {
            public ToStartTask(LinkedList<mxICell> path_) {
                super(path_);
            }

            @Override
            void execute() {
                // Halves longer than maxLen are neither stored nor extended, which keeps the
                // search finite even when the graph has cycles.
                if (path_.size() <= maxLen) {
                    mxICell firstEdge = path_.peekFirst();
                    mxICell firstNode = firstEdge.getTerminal(true);
                    if (isStart(firstNode)) {
                        int pathSize = path_.size();
                        // Chooses lengths of a stored forward half so the joined total lands in
                        // range; for minLen 3, maxLen 5 and a 2-edge half, len runs 2 to 4 and the
                        // total 2 + len - 1 runs 3 to 5.
                        int min = Math.max(0, minLen - pathSize) + 1;
                        int max = maxLen - pathSize + 1;
                        for (Integer len = min; len <= max; ++len) {
                            if (toEndPaths.containsKey(len)) {
                                LinkedList<mxICell> pathToEnd = toEndPaths.get(len);
                                // Drops the shared edge from the forward half; this alters the
                                // list stored in the map.
                                pathToEnd.pollFirst();
                                path_.forEach(step ->
                                        path.add(step)
                                );
                                pathToEnd.forEach(step ->
                                        path.add(step)
                                );
                                return;
                            }
                        }
                        toStartPaths.put(new Integer(pathSize), path_);
                    }
                    // Extension continues even past a start node, so longer backward halves
                    // through it can still be found.
                    graphModelCore.getIncomingEdgesAsList(firstNode).forEach(incoming -> {
                                // Each branch gets its own copy, so sibling tasks do not add edges
                                // to one shared list.
                                LinkedList<mxICell> p = (LinkedList<mxICell>) path_.clone();
                                p.offerFirst(incoming);
                                tasks.add(new ToStartTask(p));
                            }
                    );
                }
            }
        }
        tasks.add(new ToStartTask(toStartPath));
        class ToEndTask extends Task {
            public ToEndTask(LinkedList<mxICell> path) {
                super(path);
            }

            @Override
            void execute() {
                if (path_.size() <= maxLen) {
                    mxICell lastEdge = path_.peekLast();
                    mxICell lastNode = lastEdge.getTerminal(false);
                    if (isEnd(lastNode)) {
                        int pathSize = path_.size();
                        // Mirrors the backward case: the same range formula picks stored backward
                        // halves of fitting length.
                        int min = Math.max(0, minLen - pathSize) + 1;
                        int max = maxLen - pathSize + 1;
                        for (Integer len = min; len <= max; ++len) {
                            if (toStartPaths.containsKey(len)) {
                                LinkedList<mxICell> pathToStart = toStartPaths.get(len);
                                // Drops the shared edge from the end of the backward half before
                                // appending the forward half.
                                pathToStart.pollLast();
                                pathToStart.forEach(step ->
                                        path.add(step)
                                );
                                path_.forEach(step ->
                                        path.add(step)
                                );
                                return;
                            }
                        }
                        toEndPaths.put(new Integer(pathSize), path_);
                    }
                    graphModelCore.getOutgoingEdgesAsList(lastNode).forEach(outgoing -> {
                                LinkedList<mxICell> p = (LinkedList<mxICell>) path_.clone();
                                p.offerLast(outgoing);
                                tasks.add(new ToEndTask(p));
                            }
                    );
                }
            }
        }
        tasks.add(new ToEndTask(toEndPath));
        while(!tasks.isEmpty()) {
            Task task = tasks.poll();
            task.execute();
            if(!path.isEmpty()) {
                return path;
            }
        }
        // The queue ran dry without any pair of halves fitting the range.
        throw new PathNotFound();
    }

    private void createPathsInChoosenRange(List<List<mxICell>> paths, Set<StateDiagramTestSituations.StartEndPair> pairsToCover, List<StateDiagramTestSituations.StartEndPair> coveredPairs, List<StateDiagramTestSituations.StartEndPair> uncoveredPairs) {
        for(StateDiagramTestSituations.StartEndPair startEndPair: pairsToCover) {
                try {
                    // Each pair found within range gives exactly one path; pairs with none are
                    // listed as uncovered.
                    List<mxICell> path = findShortestPathInRange(startEndPair);
                    coveredPairs.add(startEndPair);
                    paths.add(path);
                } catch (PathNotFound pathNotFound) {
                    uncoveredPairs.add(startEndPair);
                }
        }
    }

    private List<mxICell> createUncoveredEdgesList(List<List<mxICell>> paths) {
        // Works by set difference: every graph edge not appearing on any path.
        Set<mxICell> allEdges = new HashSet<>(graphModelCore.getEdges());
        Set<mxICell> coveredEdges = paths.stream()
                .flatMap(path -> path.stream()).collect(Collectors.toSet());
        return allEdges.stream()
                .filter(edge -> !coveredEdges.contains(edge))
                .collect(Collectors.toList());
    }

    /**
     * Breadth-first search over edge paths from the start's outgoing edges, so the first path
     * reaching the end with at least minLen edges has the fewest edges of all qualifying paths.
     * Nodes and edges may repeat, since no visited set is kept. A start with no outgoing edges
     * leaves the queue empty and raises PathNotFound.
     */
    private List<mxICell> findShortestPathInRange(StateDiagramTestSituations.StartEndPair startEndPair) throws PathNotFound {
        Queue<Stack<mxICell>> queueOfStacks = new LinkedList<>();
        mxICell start = startEndPair.getStart();
        mxICell end = startEndPair.getEnd();
        graphModelCore.getOutgoingEdgesAsList(start).forEach(edge -> {
                    Stack<mxICell> stack = new Stack<>();
                    stack.add(edge);
                    queueOfStacks.add(stack);
                }
        );
        while(!queueOfStacks.isEmpty()) {
            Stack<mxICell> currentStack = queueOfStacks.poll();
            mxICell lastEdgeInPath = currentStack.peek();
            mxICell lastNodeInPath = lastEdgeInPath.getTerminal(false);
            // Over-long paths are discarded before the end check and are never extended, so the
            // queue drains once every path exceeds maxLen.
            if(currentStack.size() > maxLen) {
                continue;
            }
            if(currentStack.size() >= minLen && lastNodeInPath.equals(end)) {
                return currentStack;
            }
            graphModelCore.getOutgoingEdgesAsList(lastNodeInPath).forEach(edge -> {
                Stack<mxICell> extendedStack = (Stack<mxICell>) currentStack.clone();
                extendedStack.push(edge);
                queueOfStacks.add(extendedStack);
            });
        }
        throw new PathNotFound();
    }


    /**
     * For each start node, a depth-first walk over child nodes collects a pair for every end node
     * reached in one or more steps. The visited set is fresh for each start. End nodes are
     * expanded too, so ends that lie beyond other ends are found as well. A start that is also an
     * end pairs with itself when a cycle leads back to it.
     */
    private Set<StateDiagramTestSituations.StartEndPair> createRequirements(List<mxICell> startNodes, List<mxICell> endNodes)  {
        List<mxICell> visitedNodes = new ArrayList<>();
        Iterator<mxICell> startIterator = startNodes.iterator();
        Set<StateDiagramTestSituations.StartEndPair> reachablePairs = new HashSet<>();
        while(startIterator.hasNext()) {
            mxICell start = startIterator.next();
            Set<mxICell> visited = new HashSet<>();
            Stack<mxICell> stack = new Stack<>();
            visited.add(start);
            List<mxICell> childNodes = graphModelCore.getChildNodes(start);
            childNodes.forEach(childNode -> {
                if (isEnd(childNode)) {
                    reachablePairs.add(new StateDiagramTestSituations.StartEndPair(start, childNode));
                }
                if (!visited.contains(childNode)) {
                    stack.add(childNode);
                }
            });
            while (!stack.isEmpty()) {
                mxICell actual = stack.pop();
                // Nodes are marked when popped, not when pushed, so a node may be pushed and
                // walked more than once; repeated pairs fall into the set.
                visited.add(actual);
                childNodes = graphModelCore.getChildNodes(actual);
                childNodes.forEach(childNode -> {
                    if (isEnd(childNode)) {
                        reachablePairs.add(new StateDiagramTestSituations.StartEndPair(start, childNode));
                    }
                    if (!visited.contains(childNode)) {
                        stack.add(childNode);
                    }
                });


            }

        }
        return reachablePairs;
    }

    private List<mxICell> getEndNodes(List<mxICell> nodes) {
        return nodes.stream().filter(node -> isEnd(node)).collect(Collectors.toList());
    }

    private List<mxICell> getStartNodes(List<mxICell> nodes) {
        return nodes.stream().filter(node -> isStart(node)).collect(Collectors.toList());
    }



    public boolean isStart(mxICell node) {
        // Casts the cell value, so a node whose value is not an AbstractGraphCell throws
        // ClassCastException.
        return ((AbstractGraphCell)node.getValue()).isStart();
    }

    private boolean isEnd(mxICell node) {
        return ((AbstractGraphCell)node.getValue()).isEnd();
    }

    public void setCancelled() {
        this.canceled.set(true);
    }

    /**
     * Checked signal that no path fits the length range; both search callers catch it to record
     * the pair or edge as uncovered.
     */
    public static class PathNotFound extends Exception {

        public PathNotFound(String message) {
            super(message);
        }

        public PathNotFound() {

        }
    }
}
