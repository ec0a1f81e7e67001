package norreto.iot_algorithms;

import com.mxgraph.model.mxICell;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;
import structure.TestSituations;

/**
 * Builds start-to-end test situations that pass through the shortest in-zone paths from each LCZ
 * IN to every OUT it can reach. Only edges with limited connection probability at or above level
 * are used.
 */
public class LCPTGenerator implements SituationsGeneratorInterface {

    private static final Logger LOG = LogManager.getLogger();

    // Output of the algorithm - the found test situations.
    protected List<Deque<mxICell>> testSituations = new LinkedList<>();

    // Paths INSIDE LCZs. Maps each LCZ IN node to Map: LCZ OUT node --> path
    protected Map<mxICell, Map<mxICell, Deque<mxICell>>> pathsInsideLczs = new HashMap<>();
    // borderNodesUsedInTSs: Map from LCZ ID to set of all border nodes (nodes from LCZ IN and OUT nodes)
    // used in test situations in this lcz
    private Map<Integer, Set<mxICell>> borderNodesUsedInTSs = new HashMap<>();
    protected final GraphModelCore model;
    private final IoTCoverage coverage;
    /**
     * Atomic so that a cancel set from another thread is seen by the running search.
     */
    private AtomicBoolean isCanceled = new AtomicBoolean(false);
    private final float level;

    public LCPTGenerator(GraphModelCore model, IoTCoverage coverage, float level) {
        this.coverage = coverage;
        this.model = model;
        this.level = level;
    }

    private void printMap(Map<mxICell, Integer> lczId, String comment) {
        LOG.info("Printing " + comment);
        for (mxICell i : lczId.keySet()) {
            LOG.info("For element: " + i.getValue() + " int value: " + lczId.get(i));
        }
    }
    /**
     * Finds the shortest path from each LCZ in node to each of the LCZ out nodes inside the LCZ for which
     * the lczIn nodes are node. Cycles aren't allowed in path. Paths to different LCZ outs inside the same LCZ can share nodes.
     */
    private void findAllShortestPathsInsideLCZs(Map<Integer, Set<mxICell>> lczEdges, Map<Integer, Set<mxICell>> lczIns, Map<Integer, Set<mxICell>> lczOuts) {
        for (int lczId : lczEdges.keySet()) {
            LOG.info("Finding paths for LCZ id: " + lczId);
            int noOfNodes = model.getNodes().size();
            Map<mxICell, Map<mxICell, Integer>> distancesToEndNodes = new HashMap<>(noOfNodes);
            // For each OUT, a breadth-first search walks incoming edges backwards. distances holds
            // the hop count to OUT, and pathsDescendats holds the next node toward OUT. Example:
            // a→b→o gives o=0, b=1, a=2, so IN a gets the path a, b, o.
            for (mxICell out : lczOuts.get(lczId)) {
                ArrayDeque<mxICell> queue = new ArrayDeque<>();
                queue.add(out);

                // for the currently processed OUT node:
                // map node --> distance
                distancesToEndNodes.put(out, new HashMap<>());
                Map<mxICell, Integer> distances = distancesToEndNodes.get(out);
                Map<mxICell, mxICell> pathsDescendats = new HashMap<>();
                distances.put(out, 0);
                while (!queue.isEmpty()) {
                    mxICell node = queue.pop();
                    // get incoming nodes to given node
                    Object[] parentEdges = model.getIncomingEdges(node);
                    for (Object edge : parentEdges) {
                        mxICell parentEdge = (mxICell) edge;
                        float parentEdgesProbability = ((AbstractGraphCell) parentEdge.getValue()).getLimitedConnectionProbability();
                        if (parentEdgesProbability >= level) {
                            mxICell parent = parentEdge.getTerminal(true);
                            // OUT is let through even when already visited, so that a cycle back
                            // to it records a successor for OUT. It is never queued again, which
                            // keeps the search finite.
                            if (!distances.containsKey(parent) || distances.get(parent) > distances.get(node) || parent == out) {
                                // here we add self parent - not taking parent nodes which have already visited
                                distances.put(parent, distances.get(node) + 1);
                                pathsDescendats.put(parent, node);
                                if (parent != out) {
                                    queue.add(parent);
                                }
                            }
                        }
                    }
                }

                distancesToEndNodes.put(out, distances);
                // Here we find a shortest path from each LCZ IN to this particular lcz OUT for which we are generating this shortest paths tree (distances and pathsDescendats)
                int i = 0;
                for (mxICell inNode : lczIns.get(lczId)) {
                    if (distances.containsKey(inNode)) {
                        // The inNode can reach the out node
                        Deque<mxICell> path = new ArrayDeque<>();
                        mxICell temp = inNode;
                        // On the first walk for this OUT, i == 0 forces one step, so an IN equal
                        // to OUT follows the recorded cycle back to it, if there is one.
                        while ((temp != out) || (i == 0 && pathsDescendats.containsKey(out))) {
                            path.add(temp);
                            temp = pathsDescendats.get(temp);
                            i++;
                        }
                        path.add(temp);
                        // An IN keeps one path per reachable OUT. An IN that reaches no OUT gets
                        // no entry and is never required in a situation.
                        Map<mxICell, Deque<mxICell>> pathsToEnds = pathsInsideLczs.getOrDefault(inNode, new HashMap<>());
                        if (path.size() > 0) {
                            pathsToEnds.put(out, path);
                            pathsInsideLczs.put(inNode, pathsToEnds);
                        }
                    }


                }
            }
        }
    }

    /**
     * Generates test situations until all paths inside LCZs are covered.
     */
    private void createTestSituations(Map<mxICell, Integer> lczNodesId) {
        LOG.info("GENERATE TEST SITUATIONS");
        // For purpose of removing the already used paths as the TCs are indicating that all LCZ IN nodes and LCZ paths inside lczs should exist
        // in the test situation.
        Map<mxICell, Map<mxICell, Deque<mxICell>>> pathsStack = new HashMap<>();
        // Copies each inner map so that the removals below leave pathsInsideLczs intact. The path
        // deques themselves are shared.
        for (mxICell lczIn : pathsInsideLczs.keySet()) {
            Map<mxICell, Deque<mxICell>> pathsMap = new HashMap<>();
            for (mxICell lczOut : pathsInsideLczs.get(lczIn).keySet()) {
                pathsMap.put(lczOut, pathsInsideLczs.get(lczIn).get(lczOut));
            }
            pathsStack.put(lczIn, pathsMap);
        }

        // Finds the test situations until all of the LCZ paths and lcz IN nodes are removed from the pathsStack.
        while (!pathsStack.isEmpty()) {
            Deque<mxICell> testSituation = findTestSituation(pathsStack, lczNodesId);
            // null comes back only after a cancel. The exception is caught in
            // generateTestSituations, which then returns null.
            if (testSituation == null) {
                throw new IllegalStateException("The test situation wasn't successfuly found");
            }
            LOG.info("TEST SITUATION FOUND: ");
            LOG.info(LCZGenerator.mxICellListToString(testSituation, ", "));
            testSituations.add(testSituation);
            List<mxICell> testSituationNodesList = new ArrayList<>();
            // Situations are stored end first, so the descending iterator yields start-to-end
            // order.
            Iterator<mxICell> it = testSituation.descendingIterator();
            while (it.hasNext()) {

                testSituationNodesList.add(it.next());
            }
            // deleting the already covered nodes from the pathsStack - as the test situation already contains this nodes - no point of having them as start nodes in the lcz
            for (int i = 0; i < testSituationNodesList.size(); i++) {
                mxICell nodeInTestSituation = testSituationNodesList.get(i);
                if (pathsStack.containsKey(nodeInTestSituation)) {
                    Iterator<mxICell> outNodesIterator = pathsStack.get(nodeInTestSituation).keySet().iterator();
                    while (outNodesIterator.hasNext()) {
                        mxICell out = outNodesIterator.next();
                        // An IN→OUT pair counts as covered when OUT occurs after this IN, even if
                        // it is reached by a route other than the stored path.
                        if (testSituationNodesList.lastIndexOf(out) > i) {
                            outNodesIterator.remove();
                        }
                    }
                }
            }

            // Drops INs that have no OUT left. The outer loop ends once none remain.
            pathsStack.keySet().removeIf(e -> pathsStack.get(e).isEmpty());
        }
    }

    private static class QueueElement {
        final mxICell node;
        final QueueElement parent;

        QueueElement(mxICell node, QueueElement parent) {
            this.node = node;
            this.parent = parent;
        }
    }

    /**
     * Searches breadth-first from start. The first pending IN reached takes its next in-zone path,
     * and the queue is then cleared so the search continues only from that OUT. Returns at the
     * first dead end reached after a path was taken.
     */
    private Deque<mxICell> findTestSituation(Map<mxICell, Map<mxICell, Deque<mxICell>>> pathsStack, Map<mxICell, Integer> lczNodesId) {
        Deque<QueueElement> queue = new ArrayDeque<>();
        queue.add(new QueueElement(model.getStart(), null));
        boolean tcFound = false;
        while (!queue.isEmpty()) {
            if (isCanceled.get()) {
                return null;
            }
            QueueElement currElement = queue.poll();
            if (currElement != null) {
                if (pathsStack.containsKey(currElement.node)) {
                    // now we found this test case is viable and should add it to the queue
                    tcFound = true;
                    Deque<mxICell> nextShortestPath = getNextShortestPathInLCZ(pathsStack, currElement.node, lczNodesId);
                    Iterator<mxICell> sptIterator = nextShortestPath.iterator();
                    sptIterator.next(); // we are already in test situation
                    QueueElement nextQE = currElement;
                    // Inner path nodes go straight into the parent chain and are never checked as
                    // INs. Only the OUT is polled again.
                    while (sptIterator.hasNext()) {
                        mxICell nextInSpt = sptIterator.next();
                        nextQE = new QueueElement(nextInSpt, nextQE);
                    }
                    queue.clear();
                    queue.add(nextQE);
                } else {
                    Object[] out = model.getOutgoingEdges(currElement.node);
                    if (out.length == 0) {
                        if (tcFound) {
                            return constructTestSituation(currElement);
                        }
                    } else {
                        for (Object edge : out) {
                            mxICell target = ((mxICell) edge).getTerminal(false);
                            queue.add(new QueueElement(target, currElement));
                        }
                    }
                }

            }
        }
        // The code should not reach here hopefully
        throw new IllegalStateException("Test situation not constructable");
    }


    /**
     * Follows parent links back to start, so the result runs from the end node first to start
     * last.
     */
    private Deque<mxICell> constructTestSituation(QueueElement endElement) {
        Deque<mxICell> testSituation = new ArrayDeque<>();
        QueueElement temp = endElement;
        while (!temp.node.equals(model.getStart())) {
            testSituation.add(temp.node);
            temp = temp.parent;
        }
        testSituation.add(temp.node);
        return testSituation;
    }

    /**
     * pathsStack keeps only INs with at least one OUT left, so the first next() always succeeds.
     * Which OUT comes first follows HashMap order.
     */
    private Deque<mxICell> getNextShortestPathInLCZ(Map<mxICell, Map<mxICell, Deque<mxICell>>> pathsStack, mxICell currNode, Map<mxICell, Integer> lczNodesId) {
        Map<mxICell, Deque<mxICell>> lczPathsFromIn = pathsStack.get(currNode);
        int lczId = lczNodesId.get(currNode);

        Set<mxICell> borderNodesUsedInTSsInThisLCZ = borderNodesUsedInTSs.getOrDefault(lczId, new HashSet<>());
        borderNodesUsedInTSs.put(lczId, borderNodesUsedInTSsInThisLCZ);

        Iterator<mxICell> lczOutsIterator = lczPathsFromIn.keySet().iterator();
        // take the first possible LCZ out
            mxICell lczOut = lczOutsIterator.next();
            // FOR COVERAGE --> EACH IN AND OUT ONCE: skip an already used OUT node if there is another one
            if (coverage.equals(IoTCoverage.EACH_IN_AND_OUT_ONCE) && lczOutsIterator.hasNext() && borderNodesUsedInTSsInThisLCZ.contains(lczOut)) {
                LOG.info("For IN node: " + currNode.getValue() + " skipping already used OUT node: " + lczOut.getValue());
                // Only one used OUT is skipped. The next one is taken whether it has been used or
                // not.
                lczOut = lczOutsIterator.next();
                LOG.info("New OUT node is: " + lczOut.getValue());
            }

        Deque<mxICell> lczPath = lczPathsFromIn.get(lczOut);
        lczPathsFromIn.remove(lczOut);
        // Both ends of the taken path are marked as used, for this zone only.
        borderNodesUsedInTSsInThisLCZ.add(currNode);
        borderNodesUsedInTSsInThisLCZ.add(lczOut);
        if (lczPathsFromIn.keySet().size() == 0) {
            pathsStack.remove(currNode); // done with this LCZ IN
        }
        // FOR COVERAGE --> EACH IN AND OUT ONCE: drop paths between already used border nodes of this LCZ
        if (coverage.equals(IoTCoverage.EACH_IN_AND_OUT_ONCE)) {
            Iterator<mxICell> lczInIterator = pathsStack.keySet().iterator();
                while (lczInIterator.hasNext()) {
                    mxICell currLczIn = lczInIterator.next();
                    // The Integer is unboxed, so == compares ids by value. Removes pairs whose IN
                    // and OUT are both used in this zone, and removes the IN once it has no OUT
                    // left.
                    if (borderNodesUsedInTSsInThisLCZ.contains(currLczIn) && lczNodesId.get(currLczIn) == lczId) {
                            Iterator<mxICell> lczOutIterator = pathsStack.get(currLczIn).keySet().iterator();
                            while (lczOutIterator.hasNext()) {
                                if (borderNodesUsedInTSsInThisLCZ.contains(lczOutIterator.next())) {
                                    LOG.info("Removing current OUT node: " + lczOut.getValue() + " for IN node: " + currLczIn.getValue());
                                    lczOutIterator.remove();
                                }
                                if (pathsStack.get(currLczIn).size() == 0) {
                                    lczInIterator.remove();
                                }
                            }

                    }
                }


            }

        return lczPath;
    }


    /**
     * Stored order is end to start. For each pair, the edge chosen is the incoming edge of the
     * earlier node whose source is the next node, taking the first match. Example: e, b, s gives
     * b→e, s→b.
     */
    private TestSituations convertTestSituations(Set<mxICell> borderNodes) {
        List<Deque<mxICell>> edgesTestSituations = new ArrayList<>();
        for (Deque<mxICell> ts : testSituations) {
            Deque<mxICell> edgesTestSituation = new ArrayDeque<>();
            Iterator<mxICell> tsIterator = ts.iterator();
            mxICell currN = tsIterator.next();
            while (tsIterator.hasNext()) {
                mxICell nextN = tsIterator.next();
                // edges in TS:
                for (Object edgeO : model.getIncomingEdges(currN)) {
                    mxICell edge = (mxICell) edgeO;
                    if (edge.getTerminal(true).equals(nextN)) {
                        edgesTestSituation.add(edge);
                        break;
                    }
                }
                currN = nextN;
            }
            edgesTestSituations.add(edgesTestSituation);
        }
        return new TestSituations(edgesTestSituations, borderNodes, Priority.LOW);
    }

    @Override
    public TestSituations generateTestSituations() {
        // Any failure, including a cancel, is logged and returns null. The result fields are never
        // reset, so another call on this instance adds to the earlier results.
        try {
            Stopwatches.getInstance().start();
            LCZGenerator g = new LCZGenerator(model, level);
            g.findLCZs();
            LOG.info("LCZ end nodes\n" + LCZGenerator.mxICellListToString(g.getEndNodes(), ", "));
            LCZGenerator.printLCZelements(g.getLczIns(), "LCZ IN nodes");
            LCZGenerator.printLCZelements(g.getLczOuts(), "LCZ OUT nodes");
            LCZGenerator.printLCZelements(g.getLczEdges(), "LCZ edges");
            printMap(g.getLczEdgesId(), "LCZ edges IDs");
            findAllShortestPathsInsideLCZs(g.getLczEdges(), g.getLczIns(), g.getLczOuts());
            createTestSituations(g.getLczNodesId());
            Stopwatches.getInstance().stop();
            return convertTestSituations(g.getBorderNodes());
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LOG.error(sw.toString());
            return null;
        }
    }

    /**
     * Rebuilds the zones independently of generateTestSituations and returns null on failure.
     */
    public Set<mxICell> findBorderNodes() {
        try {
            LCZGenerator g = new LCZGenerator(model, level);
            g.findLCZs();
            return g.getBorderNodes();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LOG.error(sw.toString());
            return null;
        }
    }

    @Override
    public void setCancelled() {
        isCanceled.set(true);
    }
}
