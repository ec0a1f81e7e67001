package norreto.PCT_algorithms;

import com.mxgraph.model.mxICell;

import java.util.Deque;
import java.util.List;

import structure.GraphModelCore;
import structure.Priority;

/**
 * PCT generator: an already used connector is replaced by the first stored combination that fits
 * the same place and was used fewer times, so the walk spreads over all alternatives and escapes
 * cycles.
 */
public class PCTSituationsGeneratorImpl extends AbstractPCTSituationsGenerator {

    public PCTSituationsGeneratorImpl(GraphModelCore model, int tdl, Priority defaultEdgePriority, boolean optimize) {
        super(model, tdl, defaultEdgePriority, optimize);
    }

    @Override
    protected Deque<mxICell> getAnotherBefore(Deque<mxICell> combination, int count) {
        for (List<Deque<mxICell>> candidates : combinationsTable.values()) {
            for (Deque<mxICell> candidate : candidates) {
                if (isConnectibleBefore(combination, candidate) && visitedCounterMap.getOrDefault(candidate, 0) < count)
                    return candidate;
            }
        }
        return null;
    }

    /**
     * As getAnotherBefore, taking only combinations from which end is still reachable.
     */
    @Override
    protected Deque<mxICell> getAnotherAfter(Deque<mxICell> combination, mxICell end, int count) {
        for (List<Deque<mxICell>> candidates : combinationsTable.values()) {
            for (Deque<mxICell> candidate : candidates) {
                if (isConnectibleAfter(combination, candidate) && visitedCounterMap.getOrDefault(candidate, 0) < count
                        && isItPossible(end, candidate))
                    return candidate;
            }
        }
        return null;
    }
}
