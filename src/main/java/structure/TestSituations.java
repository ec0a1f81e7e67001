/*
 * Holds test situations, each a Deque of edge cells that the methods here read as a path stored
 * back to front, and derives node views, filtered copies and statistics from them. Priority counts
 * and unique node and edge sets are computed on first request and cached in fields, which stays
 * consistent because the situation list is copied at construction and never replaced. A cell's
 * priority is its AbstractGraphCell priority string uppercased into Priority, with
 * defaultEdgePriority used when that fails. A combinations table and a set of border nodes are set
 * only through the constructors.
 */
package structure;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TestSituations {

    /**
     * Copied at construction and never reassigned; every deque must be non-empty, since getFirst,
     * getLast and next throw NoSuchElementException on an empty one.
     */
    private final List<Deque<mxICell>> testSituations;
    /**
     * Per-priority counts filled by getNumberOfEdgesWithPriority; nothing clears it.
     */
    private final Map<Priority, Integer> situationsStepsPriorityMap;
    /**
     * Copied from the argument in the first constructor, from the source in the filtering one, and
     * empty otherwise.
     */
    private final Map<mxICell, List<Deque<mxICell>>> combinationsTable;
    private final Set<mxICell> uniqueEdges;
    private final Set<mxICell> uniqueNodes;
    /**
     * Only the second constructor fills it, keeping the caller's set itself rather than a copy.
     */
    private final Set<mxICell> borderNodes;
    private Priority defaultEdgePriority;

    public TestSituations(Map<mxICell, List<Deque<mxICell>>> combinationsTable, List<Deque<mxICell>> testSituations, Priority defaultEdgePriority) {
        this.combinationsTable = new HashMap<>(combinationsTable);
        this.testSituations = new ArrayList<>(testSituations);
        this.defaultEdgePriority = defaultEdgePriority;
        situationsStepsPriorityMap = new HashMap<>();
        uniqueEdges = new HashSet<>();
        uniqueNodes = new HashSet<>();
        borderNodes = new HashSet<>();
    }

    public TestSituations(List<Deque<mxICell>> testSituations, Set<mxICell> borderNodes, Priority defaultEdgePriority) {
        combinationsTable = new HashMap<>();
        this.testSituations = new ArrayList<>(testSituations);
        this.defaultEdgePriority = defaultEdgePriority;
        situationsStepsPriorityMap = new HashMap<>();
        uniqueEdges = new HashSet<>();
        uniqueNodes = new HashSet<>();
        this.borderNodes = borderNodes;
    }

    public TestSituations(TestSituations testSituations, PriorityLevel filter) {
        this.combinationsTable = new HashMap<>(testSituations.getCombinationsTable());
        // Must be set before the next line, because getSituationsForPL falls back to it for cells
        // without a usable priority.
        this.defaultEdgePriority = testSituations.defaultEdgePriority;
        this.testSituations = getSituationsForPL(new ArrayList<>(testSituations.getTestSituations()), filter);
        this.situationsStepsPriorityMap = new HashMap<>();
        this.uniqueEdges = new HashSet<>();
        this.uniqueNodes = new HashSet<>();
        // Border nodes are not carried over from the source.
        this.borderNodes = new HashSet<>();
    }

    /**
     * Interleaves nodes and edges in deque order: each edge's target, then the edge, closing with
     * the source of the deque's last edge. For [e2, e1] with e1 A→B and e2 B→C the result is [C,
     * e2, B, e1, A].
     */
    public List<Deque<mxICell>> generateSituationsWithNodes() {
        List<Deque<mxICell>> testSituationsWithNodes = new ArrayList<>();

        for (Deque<mxICell> testSituation : testSituations) {
            Deque<mxICell> editedSituation = new LinkedList<>();
            for (mxICell edge : testSituation) {
                mxICell endTerminal = edge.getTerminal(false);
                editedSituation.add(endTerminal);
                editedSituation.add(edge);
            }
            editedSituation.add(testSituation.getLast().getTerminal(true));
            testSituationsWithNodes.add(editedSituation);
        }
        return testSituationsWithNodes;
    }

    /**
     * Same walk without the edges: the [e2, e1] example gives [C, B, A].
     */
    public List<Deque<mxICell>> generateSituationsFromNodes() {
        List<Deque<mxICell>> testSituationsFromNodes = new ArrayList<>();

        for (Deque<mxICell> testSituation : testSituations) {
            Deque<mxICell> editedSituation = new LinkedList<>();
            for (mxICell edge : testSituation) {
                mxICell endTerminal = edge.getTerminal(false);
                editedSituation.add(endTerminal);
            }
            editedSituation.add(testSituation.getLast().getTerminal(true));
            testSituationsFromNodes.add(editedSituation);
        }
        return testSituationsFromNodes;
    }

    /**
     * The head edge's target is added first whatever its style, and only there. The style match
     * is a case-insensitive substring test, and a cell whose style is null throws
     * NullPointerException.
     */
    public List<Deque<mxICell>> generateSituationsWithStyle(String style, boolean edges) {
        List<Deque<mxICell>> testSituationsFromNodes = new ArrayList<>();

        for (Deque<mxICell> testSituation : testSituations) {
            Deque<mxICell> editedSituation = new LinkedList<>();
            editedSituation.add(testSituation.getFirst().getTerminal(false));
            for (mxICell edge : testSituation) {
                mxICell endTerminal = edge.getTerminal(false);
                if (edge != testSituation.getFirst() && endTerminal.getStyle().toLowerCase().contains(style.toLowerCase())) {
                    editedSituation.add(endTerminal);
                }
                if (edges) {
                    editedSituation.add(edge);
                }
            }
            // The source of the deque's last edge is added whatever its style; for [e2, e1] with
            // edges false, a matching B gives [C, B, A] and a non-matching B gives [C, A].
            editedSituation.add(testSituation.getLast().getTerminal(true));
            testSituationsFromNodes.add(editedSituation);
        }
        return testSituationsFromNodes;
    }

    /**
     * Drops each target whose style contains the given text, case-insensitively, yet always
     * appends the source of the deque's last edge; with B matching and edges false, [e2, e1] gives
     * [C, A]. A cell with a null style throws NullPointerException.
     */
    public List<Deque<mxICell>> generateSituationsWithoutStyle(String style, boolean edges) {

        List<Deque<mxICell>> testSituationsWithoutDecisionNodes = new ArrayList<>();

        for (Deque<mxICell> testSituation : testSituations) {
            Deque<mxICell> editedSituation = new LinkedList<>();
            for (mxICell edge : testSituation) {
                mxICell endTerminal = edge.getTerminal(false);
                if (!endTerminal.getStyle().toLowerCase().contains(style.toLowerCase())) {
                    editedSituation.add(endTerminal);
                }
                if (edges) {
                    editedSituation.add(edge);
                }
            }
            editedSituation.add(testSituation.getLast().getTerminal(true));
            testSituationsWithoutDecisionNodes.add(editedSituation);
        }
        return testSituationsWithoutDecisionNodes;
    }

    private int getNumberOfTestSituations() {
        return testSituations.size();
    }

    /**
     * Counts deque elements, that is edges, so the [e2, e1] situation contributes 2.
     */
    private int getNumberOfSteps() {
        int result = 0;
        for (Deque<mxICell> testSituation : testSituations) {
            result += testSituation.size();
        }
        return result;
    }

    private int getNumberOfEdgesWithPriority(Priority priority) {
        // Served from the cache after the first call for a given priority.
        if (situationsStepsPriorityMap.get(priority) != null) {
            return situationsStepsPriorityMap.get(priority);
        }
        int result = 0;
        for (Deque<mxICell> testSituation : testSituations) {
            for (mxICell cell : testSituation) {
                Priority edgePriority;
                try {
                    AbstractGraphCell value = (AbstractGraphCell) cell.getValue();
                    // A null value or priority string, or one naming no Priority constant, falls
                    // back to defaultEdgePriority; a value that isn't an AbstractGraphCell still
                    // throws ClassCastException. A "high" string maps to HIGH after uppercasing.
                    edgePriority = Priority.valueOf(value.getPriority().toUpperCase());
                } catch (IllegalArgumentException | NullPointerException e) {
                    edgePriority = defaultEdgePriority;
                }
                if (edgePriority.equals(priority)) {
                    result++;
                }
            }
        }
        situationsStepsPriorityMap.put(priority, result);
        return result;
    }

    /**
     * Keeps a situation when any cell is HIGH or, for level MEDIUM, when any cell is MEDIUM; any
     * other level keeps only situations with a HIGH cell. A situation of one MEDIUM and one LOW
     * edge survives the MEDIUM filter and is dropped by any other.
     */
    private List<Deque<mxICell>> getSituationsForPL(List<Deque<mxICell>> situations, PriorityLevel pl) {
        List<Deque<mxICell>> result = new LinkedList<>();
        for (Deque<mxICell> testSituation : situations) {
            for (mxICell cell : testSituation) {
                Priority edgePriority;
                try {
                    AbstractGraphCell value = (AbstractGraphCell) cell.getValue();
                    edgePriority = Priority.valueOf(value.getPriority().toUpperCase());
                } catch (IllegalArgumentException | NullPointerException e) {
                    edgePriority = defaultEdgePriority;
                }
                if (edgePriority.equals(Priority.HIGH) || (pl.equals(PriorityLevel.MEDIUM) && edgePriority.equals(Priority.MEDIUM))) {
                    result.add(testSituation);
                    // Stopping at the first qualifying cell adds the situation only once.
                    break;
                }
            }
        }
        return result;
    }

    private void findUniqueNodes() {
        for (Deque<mxICell> testSituation : testSituations) {
            // Targets of all edges plus the source of the deque's last edge give every node of the
            // path; for [e2, e1] that is {A, B, C}.
            uniqueNodes.add(testSituation.getLast().getTerminal(true));
            for (mxICell cell : testSituation) {
                uniqueNodes.add(cell.getTerminal(false));
            }
        }
    }

    private void findUniqueEdges() {
        for (Deque<mxICell> testSituation : testSituations) {
            for (mxICell cell : testSituation) {
                uniqueEdges.add(cell);
            }
        }
    }

    public String generateOneLinerStatistics(Set<LCZErrorPair> lczErrorPairs) {
        StringBuilder statistics = new StringBuilder();
        statistics.append("Situations: ").append(getNumberOfTestSituations()).append(", ");
        statistics.append("Steps: ").append(getNumberOfSteps()).append(", ");
        statistics.append("High: ").append(getNumberOfEdgesWithPriority(Priority.HIGH)).append(", ");
        statistics.append("Medium: ").append(getNumberOfEdgesWithPriority(Priority.MEDIUM)).append(", ");
        statistics.append("Low: ").append(getNumberOfEdgesWithPriority(Priority.LOW)).append(", ");
        statistics.append("Unique nodes: ").append(getNumberOfUniqueNodes()).append(", ");
        statistics.append("Unique edges: ").append(getNumberOfUniqueEdges()).append(", ");
        // A null set leaves out the LCZ part; otherwise the line ends with found pairs "out of"
        // the set size.
        if (lczErrorPairs != null) {
            statistics.append("LCZ error pairs found: ").append(getNumberOfFoundLCZErrorPairs(lczErrorPairs)).append(" out of: ").append(lczErrorPairs.size());
        }
        return statistics.toString();
    }

    public String generateOneLinerStatistics() {
        StringBuilder statistics = new StringBuilder();
        statistics.append("Situations: ").append(getNumberOfTestSituations()).append(", ");
        statistics.append("Steps: ").append(getNumberOfSteps()).append(", ");
        statistics.append("High: ").append(getNumberOfEdgesWithPriority(Priority.HIGH)).append(", ");
        statistics.append("Medium: ").append(getNumberOfEdgesWithPriority(Priority.MEDIUM)).append(", ");
        statistics.append("Low: ").append(getNumberOfEdgesWithPriority(Priority.LOW)).append(", ");
        statistics.append("Unique nodes: ").append(getNumberOfUniqueNodes()).append(", ");
        statistics.append("Unique edges: ").append(getNumberOfUniqueEdges());
        return statistics.toString();
    }

    /**
     * Counts pairs covered by at least one situation: a pair is covered when its IN node first
     * appears before the last occurrence of its OUT node in the rebuilt node path. Removing from a
     * copy leaves the argument unchanged, and each pair counts once however many situations cover
     * it.
     */
    public int getNumberOfFoundLCZErrorPairs(Set<LCZErrorPair> lczErrorPairs) {
        Set<LCZErrorPair> tempErrPairs = new HashSet<>(lczErrorPairs);
        for (Deque<mxICell> testSituation : testSituations) {
            List<mxICell> nodes = new ArrayList<>();
            Iterator<mxICell> tsIterator = testSituation.descendingIterator();
            // Starts from the deque's last edge, whose source begins the path.
            mxICell thisE = tsIterator.next();
            mxICell node = thisE.getTerminal(true);
            nodes.add(node);
            while (tsIterator.hasNext()) {
                node = thisE.getTerminal(false);
                nodes.add(node);
                thisE = tsIterator.next();
            }
            // For [e2, e1] with e1 A→B and e2 B→C, nodes ends as [A, B, C], so a pair IN A, OUT C
            // is covered and IN C, OUT A is not.
            node = thisE.getTerminal(false);
            nodes.add(node);
            tempErrPairs.removeIf(errorPair -> {
                return nodes.contains(errorPair.getInNode()) && nodes.contains(errorPair.getOutNode()) &&
                        nodes.indexOf(errorPair.getInNode()) < nodes.lastIndexOf(errorPair.getOutNode());
            });
        }
        return lczErrorPairs.size() - tempErrPairs.size();
    }

    public int getNumberOfUniqueNodes() {
        // Filled on first call; with no situations it stays empty and is rescanned each time,
        // which costs nothing.
        if (uniqueNodes.isEmpty()) {
            findUniqueNodes();
        }
        return uniqueNodes.size();
    }

    public int getNumberOfUniqueEdges() {
        if (uniqueEdges.isEmpty()) {
            findUniqueEdges();
        }
        return uniqueEdges.size();
    }

    public Map<mxICell, List<Deque<mxICell>>> getCombinationsTable() {
        return combinationsTable;
    }

    /**
     * Returns the internal list itself; cached counts are not recomputed if a caller changes it.
     */
    public List<Deque<mxICell>> getTestSituations() {
        return testSituations;
    }

    public Set<mxICell> getBorderNodes() {
        return borderNodes;
    }

}
