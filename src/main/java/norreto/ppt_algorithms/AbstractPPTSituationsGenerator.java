package norreto.ppt_algorithms;

import com.mxgraph.model.mxICell;

import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import norreto.AbstractSituationsGenerator;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.Priority;
import structure.PriorityLevel;
import structure.TestSituations;

/**
 * The {@code AbstractPPTSituationsGenerator} derives from {@link norreto.AbstractSituationsGenerator}
 * and implements the functionality common to the algorithms generating test situations
 * for prioritized edges of the graph.
 * <ul>
 * <li>{@link AbstractPPTSituationsGenerator#checkDefinedPrioritiesOfEdges()} verifies that the edge priorities make sense for PL and the default priority.</li>
 * <li>{@link AbstractPPTSituationsGenerator#createSmokeCombinations()} selects smoke combinations according to PL and TDL.</li>
 * <li>{@link AbstractPPTSituationsGenerator#createTestSituations()} finds the ends of the graph reachable from the smoke combinations,
 * all paths from those ends back to the start, and then repeatedly selects a path
 * (via {@link AbstractPPTSituationsGenerator#selectMostExpensivePath(Collection)}) until all smoke combinations are covered.</li>
 * </ul>
 */
abstract class AbstractPPTSituationsGenerator extends AbstractSituationsGenerator {
    //smoke combinations combination List(ab, abc)
    private List<Deque<mxICell>> smokeCombinations = new LinkedList<>();

    //remaining smoke combinations combination Map( a => List(ab, abc))
    private LinkedHashMap<mxICell, List<Deque<mxICell>>> remainingSmokeCombinationsTable = new LinkedHashMap<>();

    //visited counter map helps to implement TDL parameter
    private HashMap<mxICell, Integer> visitedCounterMap = new HashMap<>();

    //nodes without outgoing edges reached from smoke combinations
    private Set<mxICell> ends = new HashSet<>();
    //Map that to each end node contains all paths to start node.
    private Map<mxICell, Set<Deque<mxICell>>> pathsToStartMap = new HashMap<>();

    /**
     * With MEDIUM, MEDIUM edges also become smoke combinations. Otherwise only HIGH edges do.
     */
    private PriorityLevel pl;

    private static final Logger LOG = LogManager.getLogger();

    /**
     * Constructor for {@link AbstractPPTSituationsGenerator}
     *
     * @param model                {@link GraphModelCore} representing the graph edges
     * @param tdl                  TDL coefficient
     * @param pl                   {@link PriorityLevel} for priority level according to edges priorities
     * @param defaultEdgePriority  {@link Priority} used for edges with unsupported priority
     */
    AbstractPPTSituationsGenerator(GraphModelCore model, int tdl, PriorityLevel pl, Priority defaultEdgePriority) {
        super(model,tdl,defaultEdgePriority);
        this.pl = pl;
        LOG.info("Creating  AbstractPPTSituationsGenerator with tdl : " + tdl + " , pl : " + pl + " defaultEdgePriority : " + defaultEdgePriority);
    }

    /**
     * This method creates smoke combinations
     */
    private void createSmokeCombinations() {
        // A combination's priority is that of its last element. Unrecognised or missing names fall
        // back to defaultEdgePriority, so with a HIGH default they become smoke. HIGH and MEDIUM
        // are exclusive, so a combination is never added twice.
        for (Deque<mxICell> combination : combinations) {
            mxICell edge = combination.getLast();
            Priority edgePriority;
            try {
                AbstractGraphCell value = (AbstractGraphCell) edge.getValue();
                edgePriority = Priority.valueOf(value.getPriority().toUpperCase());
            } catch (IllegalArgumentException | NullPointerException e) {
                //unsupported or missing priority name, so use default one
                edgePriority = defaultEdgePriority;
            }
            if (edgePriority.equals(Priority.HIGH)) {
                smokeCombinations.add(combination);
            }
            if (pl.equals(PriorityLevel.MEDIUM) && (edgePriority == Priority.MEDIUM)) {
                smokeCombinations.add(combination);
            }
        }
        // When tdl is above 1, every edge not yet in a smoke combination is added as a one-edge
        // combination under the same HIGH/MEDIUM rule. Here unrecognised or missing names count as
        // LOW, never as the default.
        if (tdl > 1) {
            List<mxICell> edges = model.getEdges();
            for (mxICell edge : edges) {
                if (edgeContainedInSmokeCombinations(edge)) {
                    continue;
                }

                Priority edgePriority;
                try {
                    edgePriority = Priority.valueOf(((AbstractGraphCell) edge.getValue()).getPriority().toUpperCase());
                } catch (IllegalArgumentException | NullPointerException e) {
                    //unsupported or missing priority name, so treat it as low
                    edgePriority = Priority.LOW;
                }

                LinkedList<mxICell> edgeDeque = new LinkedList<>();
                edgeDeque.add(edge);
                if (edgePriority.equals(Priority.HIGH)) {
                    smokeCombinations.add(edgeDeque);
                }
                if (pl.equals(PriorityLevel.MEDIUM) && edgePriority.equals(Priority.MEDIUM)) {
                    smokeCombinations.add(edgeDeque);
                }
            }
        }

        LOG.info("––––––––––ORIGINAL SMOKE COMBINATIONS––––––––");
        for (Deque<mxICell> combination : smokeCombinations) {
            printToStdOut(combination.toArray());
        }
    }

    /**
     * This method generates test situation
     *
     * @return {@link TestSituations} test situations
     */
    @Override
    public TestSituations generateTestSituations() throws Exception {
        // The steps run in a fixed order, each reading fields filled by the previous one.
        // Cancellation is polled between steps and yields null instead of a partial result.
        Stopwatches.getInstance().start();
        createAllCombinationsForNodes();
        if (isCanceled.get()) {
            return null;
        }
        // Throws NoEdgesPrioritiesException before any smoke combination is built.
        checkDefinedPrioritiesOfEdges();
        if (isCanceled.get()) {
            return null;
        }
        createSmokeCombinations();
        if (isCanceled.get()) {
            return null;
        }
        for (Deque<mxICell> deque : smokeCombinations) {
            if (isCanceled.get()) {
                return null;
            }
            addCombinationToCombinationsTable(deque);
        }
        if (isCanceled.get()) {
            return null;
        }

        // Copied so that combinationsTable stays whole for the returned result while the remaining
        // table shrinks. The value lists are shared, but later code only replaces them and never
        // edits them.
        remainingSmokeCombinationsTable = new LinkedHashMap<>(combinationsTable);

        if (combinationsTable.isEmpty()) {
            if (isCanceled.get()) {
                return null;
            }
            // Cancellation takes precedence over this error.
            throw new Exception("NO prioritized edges");
        }
        if (isCanceled.get()) {
            return null;
        }
        createTestSituations();
        if (isCanceled.get()) {
            return null;
        }
        Stopwatches.getInstance().stop();
        System.out.println("END.....................");

        return new TestSituations(combinationsTable, testSituations, defaultEdgePriority);
    }

    /**
     * This methods checks if priorities written to edges are valid for pl and dp.
     * If pl and dp haven't effect on PPT algorithm (all edges have same priority) => throws an exception and
     * stop generating the situations
     */
    private void checkDefinedPrioritiesOfEdges() {
        // Passes only if some edge has a recognised priority other than the default and some edge,
        // possibly a different one, is at or above pl. Null priorities are skipped, and
        // unrecognised names are only logged.
        LOG.info("Starting to validate graph's edge priorities with defined pl: " + pl + " and defaultPriorities: " + defaultEdgePriority);
        boolean anotherThanDefaultPriorityDefined = false;
        boolean higherOrEqualPriorityWithPL = false;
        for (mxICell edge : model.getEdges()) {
            AbstractGraphCell value = (AbstractGraphCell) edge.getValue();
            if (value.getPriority() != null) {
                try {
                    Priority priority = Priority.valueOf(value.getPriority().toUpperCase());
                    if (!priority.equals(defaultEdgePriority)) {
                        anotherThanDefaultPriorityDefined = true;
                    }
                    if (pl.edgePriorityIsSameOrHigher(priority)) {
                        higherOrEqualPriorityWithPL = true;
                    }
                } catch (IllegalArgumentException e) {
                    LOG.error("Defined not supported priority");
                }
            }
        }

        if (!anotherThanDefaultPriorityDefined || !higherOrEqualPriorityWithPL) {
            throw new NoEdgesPrioritiesException("In graph is nor defined another priority than default or same or higher priority than pl, so use another algorithm.");
        }
    }

    /**
     * The actual algorithm that generates test situations from the smoke combinations ({@link AbstractPPTSituationsGenerator#smokeCombinations})
     *
     * @throws Exception exception thrown while selecting a path
     */
    private void createTestSituations() throws Exception {
        // Runs in three phases. First it collects the ends reachable from the smoke combinations.
        // Then it collects paths from each end back to start that contain a remaining smoke
        // combination. Finally it greedily picks paths until every smoke combination is covered.
        // The ends set is not cleared here.
        Set<Deque<mxICell>> allPaths = new HashSet<>();

        pathsToStartMap.clear();

        //find ends reachable from each smoke combination
        for (Deque<mxICell> combination : smokeCombinations) {
            if (isCanceled.get()) {
                return;
            }
            LOG.info("------------------------------------");
            LOG.info("CURRENT COMBINATION: ");
            printToStdOut(combination.toArray());
            // The forward search starts at the target node of the combination's first element.
            mxICell combinationEndNode = combination.peekFirst().getTerminal(false);
            LOG.info("START SEARCHING FOR ENDS FOR CURRENT COMBINATION ");
            // Cleared per combination, so each search may reuse edges visited by the previous one.
            visitedCounterMap.clear();
            findEnds(combinationEndNode, new LinkedList<>());
        }
        for (mxICell end : ends) {
            if (isCanceled.get()) {
                return;
            }
            if (pathsToStartMap.containsKey(end)) {
                LOG.info("PATHS FOR END: " + end.getValue().toString() + " WERE ALREADY FOUND");
            } else {
                LOG.info("START SEARCHING PATHS FOR END: " + end.getValue().toString());
                visitedCounterMap.clear();
                // Reset so that each end's backward search starts with no edge in use.
                getAllPathsToStart(end, model.getStart(), new LinkedList<>()); // find all possible paths to start
                // An end whose paths to start all miss the smoke combinations (within tdl) has none.
                pathsToStartMap.putIfAbsent(end, new HashSet<>());
                LOG.info("FOUND: " + pathsToStartMap.get(end).size() + " PATHS THAT GOES TO END: " + end.getValue().toString());
                allPaths.addAll(pathsToStartMap.get(end));
                LOG.info("CURRENT NUMBER OF PATHS IS: " + allPaths.size());
            }
        }
        // Ends only when every remaining combination is covered by some selected path. A round
        // that covers nothing leaves the table unchanged.
        do {
            if (isCanceled.get()) {
                return;
            }
            //path selection is implemented by subclasses
            Deque<mxICell> mostExpensivePath = selectMostExpensivePath(allPaths);
            LOG.info("--------------- TEST SITUATION FOUND --------------");
            printToStdOut(getList(mostExpensivePath).toArray());
            testSituations.add(getList(mostExpensivePath));

            // Keys are copied first because entries are removed while iterating. Iterating the
            // live key set would throw ConcurrentModificationException.
            Object[] keys = remainingSmokeCombinationsTable.keySet().toArray();

            for (Object key : keys) {
                if (isCanceled.get()) {
                    return;
                }
                mxICell keymxICell = (mxICell) key;
                List<Deque<mxICell>> combinationsList = remainingSmokeCombinationsTable.get(keymxICell);
                List<Deque<mxICell>> unexploredCombinationsList = new LinkedList<>();
                for (Deque<mxICell> combination : combinationsList) {
                    if (isCanceled.get()) {
                        return;
                    }
                    // A nonzero countSubSet means the selected path covers this combination.
                    if (countSubSet(getList(combination), mostExpensivePath) == 0) {
                        //combination is still unexplored
                        unexploredCombinationsList.add(combination);
                    }
                }
                if (unexploredCombinationsList.isEmpty()) {
                    remainingSmokeCombinationsTable.remove(keymxICell);
                } else {
                    remainingSmokeCombinationsTable.put(keymxICell, unexploredCombinationsList);
                }
            }
            //printing remaining combinations
            printRemainingCombinations();
        } while (!remainingSmokeCombinationsTable.values().isEmpty());
        LOG.info("--------TEST SITUATIONS GENERATION SUCCESSFULLY FINISHED-------");
    }

    /**
     * This methods prints temporary remaining smoke_combinations
     */
    private void printRemainingCombinations() {
        LOG.info("--------REMAINING SMOKE COMBINATIONS-------");
        for (List<Deque<mxICell>> combinationsList : remainingSmokeCombinationsTable.values()) {
            for (Deque<mxICell> combination : combinationsList) {
                printToStdOut(combination.toArray());
            }
        }
    }

    /**
     * This methods returns incoming edges of the given node visited fewer than TDL times, or an empty list
     *
     * @param node represents node for which the incoming edges are searched
     * @return list of unvisited incoming edges of the given node
     */
    private List<mxICell> getUnvisitedIncomingEdges(mxICell node) {
        // With tdl 1, an edge may sit on the current path once. A larger tdl lets the backward
        // search repeat an edge, and so loop around cycles, up to tdl times.
        List<mxICell> parentEdges = new LinkedList<>();
        for (int i = 0; i < node.getEdgeCount(); i++) {
            mxICell edge = node.getEdgeAt(i);
            // getEdgeAt lists edges in both directions, and only those ending at node are
            // incoming.
            if (edge.getTerminal(false).equals(node)
                    && (visitedCounterMap.get(edge) == null || visitedCounterMap.get(edge) < tdl)) {
                parentEdges.add(edge);
            }
        }
        return parentEdges;
    }

    /**
     * Selects the most expensive path, implemented by the concrete algorithm.
     *
     * @param paths candidate paths
     * @return most expensive Path or null
     * @throws Exception exception that can occur during selecting the path
     */
    protected abstract Deque<mxICell> selectMostExpensivePath(Collection<Deque<mxICell>> paths) throws Exception;

    /**
     * This method counts remaining smoke combinations covered by the given path.
     *
     * @param path path to check
     * @return number of covered remaining smoke combinations
     */
    int countPrioCombinations(Deque<mxICell> path) {
        // Each remaining combination counts at most once, however often the path covers it.
        // Combinations covered by earlier selections are no longer in the table.
        int result = 0;

        for (List<Deque<mxICell>> combinationsList : remainingSmokeCombinationsTable.values()) {
            for (Deque<mxICell> combination : combinationsList) {
                if (countSubSet(getList(combination), path) > 0) {
                    result++;
                }
            }
        }
        return result;
    }

    /**
     * Finds the last nodes of the model graph reachable from the input node
     * by doing BFS on the model graph.
     *
     * @param node input node that is being examined and from which the path can continue
     * @param queue that gets filled in recurs. calls and helps doing BFS
     */
    private void findEnds(mxICell node, LinkedList<mxICell> queue) {
        List<mxICell> childEdges = new LinkedList<>();
        List<mxICell> unvisitedChildEdges = new LinkedList<>();
        //  from input node ( current ) find out the next possible edges for iteration.
        for (int i = 0; i < node.getEdgeCount(); i++) {
            mxICell edge = node.getEdgeAt(i);
            if (edge.getTerminal(true).equals(node)) {
                childEdges.add(edge);
                // only follow edges that were not visited yet
                if (visitedCounterMap.get(edge) == null || visitedCounterMap.get(edge) == 0) {
                    unvisitedChildEdges.add(edge);
                }
            }
        }
        // no children absolutely means we are in last node
        if (childEdges.isEmpty() && unvisitedChildEdges.isEmpty()) {
            ends.add(node);
        } else {
            for (mxICell childEdge : unvisitedChildEdges) {
                int visits = visitedCounterMap.get(childEdge) == null ? 0 : visitedCounterMap.get(childEdge);
                visitedCounterMap.put(childEdge, visits + 1);
                // and add nodes into queue
                queue.add(childEdge.getTerminal(false));
            }
        }
        // continue until the queue is empty
        if (!queue.isEmpty()) {
            // Each call dequeues one node, so the call depth grows with the number of nodes
            // processed.
            findEnds(queue.pollFirst(), queue);
        }
    }

    /**
     * Recursive algorithm finding all paths from the input node back to the START (source) of the model graph
     * that contain a remaining smoke combination.
     *
     * @param node input node from which the path can continue
     * @param start represents START source node
     * @param stack helps in populating possible paths
     */
    private void getAllPathsToStart(mxICell node, mxICell start, Deque<mxICell> stack) {
        // Backward depth-first search over edges. Edges are pushed to the front, so when start is
        // reached the stack runs from the edge leaving start to the edge entering the end node.
        // visitedCounterMap counts how often each edge sits on the stack: every push raises it and
        // every pop lowers it.
        if (isCanceled.get()) {
            return;
        }
        List<mxICell> incomingEdges = getUnvisitedIncomingEdges(node);// finds all unvisited incoming edges from given input node
        for (mxICell parentEdge : incomingEdges) {
            int visits = visitedCounterMap.get(parentEdge) == null ? 0 : visitedCounterMap.get(parentEdge);
            stack.push(parentEdge);
            visitedCounterMap.put(parentEdge, visits + 1);
            // Start is recognised by its value string, not by identity.
            if (parentEdge.getTerminal(true).getValue().toString().equals(start.getValue().toString())) {
                // The tail holds the first edge pushed, which enters the end node the search began
                // from.
                mxICell endNode = stack.getLast().getTerminal(false); // get last node
                //add stack to map of paths
                if (stackContainedInSmokeCombinationsTable(stack)) {
                    // get paths for particular end nodes
                    Set<Deque<mxICell>> setOfPathsToEnd = pathsToStartMap.get(endNode);
                    if (setOfPathsToEnd == null) {
                        setOfPathsToEnd = new HashSet<>();
                    }
                    // Copied because the stack keeps changing after this point.
                    setOfPathsToEnd.add(new LinkedList<>(stack));
                    pathsToStartMap.put(endNode, setOfPathsToEnd);
                }
                if (!getUnvisitedIncomingEdges(parentEdge.getTerminal(true)).isEmpty()) {
                    //start still has incoming edges, so continue searching through it
                    getAllPathsToStart(parentEdge.getTerminal(true), start, stack);
                } else {
                    //no more incoming edges => step one edge back and continue with the next edge of the given node
                    mxICell first = stack.pop();
                    // Restores the count to its value before this push.
                    visitedCounterMap.put(first, visits);
                }
            } else {
                //continue branching, node is still not source
                getAllPathsToStart(parentEdge.getTerminal(true), start, stack);
            }
        }
        // Each call pops the edge its caller pushed to reach it. The top-level call starts with an
        // empty stack and pops nothing.
        if (!stack.isEmpty()) {
            //step back from this node
            mxICell first = stack.pop();
            int visits = visitedCounterMap.get(first) == null ? 0 : visitedCounterMap.get(first);
            visitedCounterMap.put(first, visits - 1);
        }
    }

    /**
     * This method tries finds combination in smoke_combinations table for given stack.
     *
     * @param stack Deque list to be checked for
     * @return true for existence, false - is missing
     */
    private boolean stackContainedInSmokeCombinationsTable(Deque<mxICell> stack) {
        //is stack CONTAINED in smokeCombinations table?
        for (List<Deque<mxICell>> combinationsList : remainingSmokeCombinationsTable.values()) {
            // During the path search this table still holds every smoke combination, because
            // removals only start once selection begins.
            for (Deque<mxICell> combination : combinationsList) {
                if (countSubSet(getList(combination), stack) > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * This method loops through all smoke combinations and returns true if the given edge is found.
     *
     * @param edge representing  edge model
     * @return is contained in smoke_combination table?
     */
    private boolean edgeContainedInSmokeCombinations(mxICell edge) {
        // Checks smokeCombinations as built so far, so one-edge combinations added earlier in the
        // same pass also count.
        for (Deque<mxICell> combs : smokeCombinations) {
            if (combs.contains(edge)) {
                return true;
            }
        }
        return false;
    }
}
