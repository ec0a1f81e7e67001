/*
 * Static counters and ratios that measure a graph model and a test set derived from it; no state
 * is kept between calls. The model-side methods count nodes, edges, edges per priority, and back
 * edges found by a depth-first walk from the start node. The test-set methods treat each test case
 * as a Deque of edge cells and count steps, distinct edges, priority-matched edges and border
 * nodes reached. Priorities always come from PriorityUtils.getPriority with the caller's default.
 * The ratio methods divide one of these counts by another in double arithmetic, so a zero
 * denominator yields NaN or Infinity rather than an exception.
 */
package norreto.paper_algorithms.measuring;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norreto.paper_algorithms.Path;
import norreto.paper_algorithms.bruteforce_algorithms.GraphSearch;

import structure.GraphModelCore;
import structure.LCZErrorPair;
import structure.Priority;
import structure.TestSituations;

import utils.PriorityUtils;

public class MetricsUtils {
    // model
    public static int getSumOfDecisions(GraphModelCore graph) {
        // In the model, decisions are counted as nodes and actions as edges.
        return graph.getNodes().size();
    }

    public static int getSumOfActions(GraphModelCore graph) {
        return graph.getEdges().size();
    }

    public static int getSumOfHighPriorityActions(GraphModelCore graph, Priority defaultPriority) {
        int sum = 0;
        for(mxICell edge : graph.getEdges()) {
            // The caller's defaultPriority is handed to PriorityUtils together with the edge, and
            // the returned priority is then matched against HIGH.
            Priority priority = PriorityUtils.getPriority(edge, defaultPriority);
            if(priority.equals(Priority.HIGH)) sum = sum + 1;
        }
        return sum;
    }

    public static int getSumOfMediumPriorityActions(GraphModelCore graph, Priority defaultPriority) {
        int sum = 0;
        for(mxICell edge : graph.getEdges()) {
            Priority priority = PriorityUtils.getPriority(edge, defaultPriority);
            if(priority.equals(Priority.MEDIUM)) sum = sum + 1;
        }
        return sum;
    }

    public static int getSumOfLowPriorityActions(GraphModelCore graph, Priority defaultPriority) {
        int sum = 0;
        for(mxICell edge : graph.getEdges()) {
            Priority priority = PriorityUtils.getPriority(edge, defaultPriority);
            if(priority.equals(Priority.LOW)) sum = sum + 1;
        }
        return sum;
    }

    /**
     * Counts back edges using white (unvisited) and grey (on the current recursion path) sets;
     * nodes unreachable from the start are never visited. Example: with edges A->B, B->A and B->B
     * and start A, the walk enters B, then finds A and B both grey, so the result is 2.
     */
    public static int getSumOfCycles(GraphModelCore graph) {
        Set<mxICell> white = new HashSet<>();
        Set<mxICell> grey = new HashSet<>();
        white.addAll(graph.getNodes());
        white.remove(graph.getStart());
        grey.add(graph.getStart());
        // The one-element array acts as a mutable counter shared by every level of the recursion.
        Integer[] sum = new Integer[1];
        sum[0] = 0;
        getSumOfCyclesRec(graph, graph.getStart(), sum, white, grey);
        return sum[0];
    }

    private static void getSumOfCyclesRec(GraphModelCore graph, mxICell actual, Integer[] sum, Set<mxICell> white, Set<mxICell> grey) {
        Object[] outgoing = graph.getOutgoingEdges(actual);
        for(int i = 0; i < outgoing.length; i++) {
            mxICell edge = (mxICell) outgoing[i];
            // getTerminal(false) returns the edge's target cell in JGraphX.
            mxICell child = edge.getTerminal(false);
            // A grey target lies on the current path, so this edge closes a cycle. Targets that
            // are neither white nor grey have already finished and are ignored, so cross and
            // forward edges are not counted.
            if(grey.contains(child)) {
                sum[0]+=1;
            } else if(white.contains(child)) {
                white.remove(child);
                grey.add(child);
                getSumOfCyclesRec(graph, child, sum, white, grey);
            }
        }
        // Leaving the grey set marks the node finished, so later edges into it from other branches
        // do not count as cycles.
        grey.remove(actual);
    }

    // test requirements
    public static int getSumOfTestRequirements(List<Path> tr) {
        return tr.size();
    }

    // test cases
    public static int getSumOfTestCases(List<Deque<mxICell>> testSet) {
        return testSet.size();
    }

    // actions
    public static int getSumOfActions(List<Deque<mxICell>> testSet) {
        // Every step is counted, repeats included. Example: [[e1, e2], [e1]] gives 3.
        int sum = 0;
        for(Deque deque : testSet) {
            sum+=deque.size();
        }
        return sum;
    }

    // unique actions
    public static int getSumOfActionsUnique(List<Deque<mxICell>> testSet) {
        // Duplicates collapse through mxICell equality and hashing. Example: [[e1, e2], [e1]]
        // gives 2.
        Set<mxICell> set = new HashSet<>();
        for(Deque<mxICell> deque: testSet) {
            for(mxICell edge : deque) {
                set.add(edge);
            }
        }
        return set.size();
    }

    // ratio of actions in a particular test set to actions in the PCT test set
    public static double getDeltaOfActionsInPercentages(List<Deque<mxICell>> testSetParticular, List<Deque<mxICell>> testSetPCT) {
        // Example: 30 actions against 20 in the PCT set gives 1.5.
        return (double) getSumOfActions(testSetParticular) / getSumOfActions(testSetPCT);
    }

    // high priority actions
    public static int getSumOfHighPriorityActions(List<Deque<mxICell>> testSet, Priority defaultPriority) {
        return getSumOfSpecificPriorityActions(testSet, Priority.HIGH, defaultPriority);
    }

    // medium and high priority actions
    public static int getSumOfMediumAndHighPriorityActions(List<Deque<mxICell>> testSet, Priority defaultPriority) {
        // Two separate passes are made, one for MEDIUM and one for HIGH, and their totals are
        // added.
        return getSumOfSpecificPriorityActions(testSet, Priority.MEDIUM, defaultPriority) +
               getSumOfSpecificPriorityActions(testSet, Priority.HIGH, defaultPriority);
    }

    // low priority actions
    public static int getSumOfLowPriorityActions(List<Deque<mxICell>> testSet, Priority defaultPriority) {
        return getSumOfSpecificPriorityActions(testSet, Priority.LOW, defaultPriority);
    }

    /**
     * Counts every occurrence of a matching edge, so an edge used in three test cases adds 3.
     */
    private static int getSumOfSpecificPriorityActions(List<Deque<mxICell>> testSet, Priority priority, Priority defaultPriority) {
        int sum = 0;
        for(Deque<mxICell> deque : testSet) {
            for(mxICell edge : deque) {
                Priority priority2 = PriorityUtils.getPriority(edge, defaultPriority);
                if(priority2.equals(priority)) sum = sum + 1;
            }
        }
        return sum;
    }

    // unique high priority actions
    public static int getSumOfHighPriorityActionsUnique(List<Deque<mxICell>> testSet, Priority defaultPriority) {
        return getSumOfSpecificPriorityActionsUnique(testSet, Priority.HIGH, defaultPriority);
    }

    // unique medium and high priority actions
    public static int getSumOfMediumAndHighPriorityActionsUnique(List<Deque<mxICell>> testSet, Priority defaultPriority) {
        return getSumOfSpecificPriorityActionsUnique(testSet, Priority.MEDIUM, defaultPriority) +
               getSumOfSpecificPriorityActionsUnique(testSet, Priority.HIGH, defaultPriority);
    }

    // unique low priority actions
    public static int getSumOfLowPriorityActionsUnique(List<Deque<mxICell>> testSet, Priority defaultPriority) {
        return getSumOfSpecificPriorityActionsUnique(testSet, Priority.LOW, defaultPriority);
    }

    private static int getSumOfSpecificPriorityActionsUnique(List<Deque<mxICell>> testSet, Priority priority, Priority defaultPriority) {
        int sum = 0;
        Set<mxICell> knownEdges = new HashSet<>();
        for(Deque<mxICell> deque : testSet) {
            for(mxICell edge : deque) {
                // Set.add returns true only the first time an edge is seen, so each distinct edge
                // is classified at most once per call.
                if(knownEdges.add(edge)) {
                    Priority priority2 = PriorityUtils.getPriority(edge, defaultPriority);
                    if (priority2.equals(priority))
                        sum = sum + 1;
                }
            }
        }
        return sum;
    }

    // decisions
    public static int getSumOfDecisions(List<Deque<mxICell>> ts) {
        int sum = 0;
        for(Deque<mxICell> t: ts) {
            // A case with n edges passes through n-1 intermediate decisions. For example, 3 edges
            // give 2; an empty deque would add -1.
            sum+=t.size()-1;
        }
        return sum;
    }

    // unique decisions
    public static int getSumOfDecisionsUnique(List<Deque<mxICell>> ts) {
        int sum = 0;
        Set<mxICell> known = new HashSet<>();
        for(Deque<mxICell> t: ts) {
            for(mxICell edge: t) {
                // The test uses equals, so every occurrence of the case's last edge is skipped,
                // not only the final position. Example: [e1, e2, e1] counts only e2.
                if(t.getLast().equals(edge)) continue;
                if(known.add(edge)) sum+=1;
            }
        }
        return sum;
    }

    // nodes in ts that are border nodes
    public static List<mxICell> getBNodesInTS(List<Deque<mxICell>> ts, Set<mxICell> borderNodes) {
        // Collects the target of every edge plus the source of each case's last edge, keeping
        // repeats; t.getLast() throws NoSuchElementException on an empty case.
        List<mxICell> result = new ArrayList<>();
        for(Deque<mxICell> t:ts) {
            for(mxICell edge : t) {
                if(borderNodes.contains(edge.getTerminal(false))) {
                    result.add(edge.getTerminal(false));
                }
            }
            if(borderNodes.contains(t.getLast().getTerminal(true)))
                result.add(t.getLast().getTerminal(true));
        }
        return result;
    }

    // unique number of nodes in ts, that are in boundary nodes
    public static int getNumOfUniqueBorderNodesInTS(List<Deque<mxICell>> ts, Set<mxICell> borderNodes) {
        // Copying into a HashSet removes the repeats that getBNodesInTS keeps.
        Set<mxICell> uBns = new HashSet<>(MetricsUtils.getBNodesInTS(ts, borderNodes));
        return uBns.size();
    }

    // check if there are multiple medium and high priotiry edges exiting one node
    public static boolean checkMultipleMediumAndHighPriotiryEdges(GraphModelCore graphModelCore, Priority defaultPriority) {
        return checkMultiplePrioritizedEdges(graphModelCore, Priority.MEDIUM, defaultPriority);
    }

    // check if there are multiple high priotiry edges exiting one node
    public static boolean checkMultipleHighPriotiryEdges(GraphModelCore graphModelCore, Priority defaultPriority) {
        return checkMultiplePrioritizedEdges(graphModelCore, Priority.HIGH, defaultPriority);
    }

    /**
     * GraphSearch.run must finish before getResult is read. The threshold MEDIUM, HIGH or LOW is
     * applied inside BFSCheckMultiplePrioritizedEdges.
     */
    private static boolean checkMultiplePrioritizedEdges(GraphModelCore graphModelCore, Priority lowestPriority, Priority defaultPriority) {
        GraphSearch.VertexLogic<Boolean> logic = new BFSCheckMultiplePrioritizedEdges(graphModelCore, lowestPriority, defaultPriority);
        GraphSearch.run(graphModelCore, graphModelCore.getStart(), logic);
        return logic.getResult();
    }

    // check if there are multiple edges exiting one node
    public static boolean checkMultipleEdges(GraphModelCore graphModelCore, Priority defaultPriority) {
        return checkMultiplePrioritizedEdges(graphModelCore, Priority.LOW, defaultPriority);
    }

    public static double getUniqueActionsRatio(GraphModelCore graphModelCore, List<Deque<mxICell>> ts) {
        // Distinct edges used by the test set over all model edges. For example, 8 of 10 gives
        // 0.8.
        return (double) MetricsUtils.getSumOfActionsUnique(ts) / MetricsUtils.getSumOfActions(graphModelCore);
    }

    public static double getHighPriorityActionsRatio(List<Deque<mxICell>> ts, Priority defaultPriority) {
        return (double) MetricsUtils.getSumOfHighPriorityActions(ts, defaultPriority) / MetricsUtils.getSumOfActions(ts);
    }

    public static double getUniqueHighPriorityActionsRatio(List<Deque<mxICell>> ts, Priority defaultPriority) {
        // The numerator counts distinct edges but the denominator counts every step. Example: one
        // HIGH edge used twice in a 2-step set gives 0.5 here, but 1.0 in the non-unique ratio.
        return (double) MetricsUtils.getSumOfHighPriorityActionsUnique(ts, defaultPriority) / MetricsUtils.getSumOfActions(ts);
    }

    public static double getMediumAndHighPriorityActionsRatio(List<Deque<mxICell>> ts, Priority defaultPriority) {
        return (double) MetricsUtils.getSumOfMediumAndHighPriorityActions(ts, defaultPriority) / MetricsUtils.getSumOfActions(ts);
    }

    public static double getUniqueMediumAndHighPriorityActionsRatio(List<Deque<mxICell>> ts, Priority defaultPriority) {
        return (double) MetricsUtils.getSumOfMediumAndHighPriorityActionsUnique(ts, defaultPriority) / MetricsUtils.getSumOfActions(ts);
    }

    public static double getBorderNodesRatio(List<Deque<mxICell>> ts, Set<mxICell> borderNodes) {
        // Distinct border nodes reached, divided by the summed decisions (steps minus one per
        // case).
        return (double) MetricsUtils.getNumOfUniqueBorderNodesInTS(ts, borderNodes) / MetricsUtils.getSumOfDecisions(ts);
    }

    public static int getNumberOfLczErrorPairsInTS(TestSituations ts, Set<LCZErrorPair> pairs) {
        return ts.getNumberOfFoundLCZErrorPairs(pairs);
    }

    public static int getNumOfBorderNodesInTS(List<Deque<mxICell>> ts, Set<mxICell> borderNodes) {
        // Counts with repeats, unlike getNumOfUniqueBorderNodesInTS.
        return getBNodesInTS(ts, borderNodes).size();
    }
}
