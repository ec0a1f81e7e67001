package structure;

import com.mxgraph.model.mxICell;

import java.util.List;
import java.util.Objects;

/**
 * Test situations of a state diagram. Each path is a list of edges in walk order, first edge
 * first. The lists are kept as given. The name and the covered pairs are not kept: nothing reads
 * them, and a loaded project passes null for the covered pairs.
 */
public class StateDiagramTestSituations {

    private final List<List<mxICell>> testSituations;
    private final List<StartEndPair> uncoveredPairs;
    private final List<mxICell> uncoveredEdges;

    public StateDiagramTestSituations(String name, List<List<mxICell>> testSituations, List<StartEndPair> coveredPairs,
                                      List<StartEndPair> uncoveredPairs, List<mxICell> uncoveredEdges) {
        this.testSituations = testSituations;
        this.uncoveredPairs = uncoveredPairs;
        this.uncoveredEdges = uncoveredEdges;
    }

    public List<List<mxICell>> getTestSituations() {
        return testSituations;
    }

    public List<StartEndPair> getUncoveredPairs() {
        return uncoveredPairs;
    }

    public List<mxICell> getUncoveredEdges() {
        return uncoveredEdges;
    }

    /**
     * Requirement to test a way from a start state to an end state. Two pairs of the same cells
     * are equal, so a set of requirements holds each pair once.
     */
    public static class StartEndPair {

        private final mxICell start;
        private final mxICell end;

        public StartEndPair(mxICell start, mxICell end) {
            this.start = start;
            this.end = end;
        }

        public mxICell getStart() {
            return start;
        }

        public mxICell getEnd() {
            return end;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof StartEndPair)) {
                return false;
            }
            StartEndPair other = (StartEndPair) o;
            return Objects.equals(start, other.start) && Objects.equals(end, other.end);
        }

        @Override
        public int hashCode() {
            return Objects.hash(start, end);
        }
    }
}
