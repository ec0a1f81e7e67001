/*
 * Picks, from a collection of candidate paths, the one with the most priority combinations (as
 * counted by countPrioCombinations), breaking ties in favour of the path with fewer steps. In the
 * same single pass it removes from the caller's collection every path whose count is zero, so the
 * collection is left smaller. The returned path is chosen before that removal applies to it, so a
 * path with zero combinations can still be returned when no path scores higher.
 */
package norreto.ppt_algorithms;

import com.mxgraph.model.mxICell;

import java.util.Collection;
import java.util.Deque;
import java.util.Iterator;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import structure.GraphModelCore;
import structure.Priority;
import structure.PriorityLevel;

public class PPTSituationsGeneratorImpl extends AbstractPPTSituationsGenerator {
    private static final Logger LOG = LogManager.getLogger();

    public PPTSituationsGeneratorImpl(GraphModelCore model, int tdl, PriorityLevel pl, Priority defaultPriority) {
        super(model, tdl, pl, defaultPriority);
    }

    @Override
    protected Deque<mxICell> selectMostExpensivePath(Collection<Deque<mxICell>> paths) throws Exception{
        final int oldSize = paths.size();
        LOG.info("SELECT MOST EXPENSIVE PATH FROM " + oldSize + " PATHS");
        Deque<mxICell> bestPath = null;
        int bestNumberOfPrioCombinations = 0;
        Iterator<Deque<mxICell>> pathIterator = paths.iterator();
        while(pathIterator.hasNext()) {
            Deque<mxICell> path = pathIterator.next();
            int numberOfPrioCombinations = countPrioCombinations(path);
            // The first path seeds the best choice whatever its count, so a non-empty collection
            // always yields a result.
            if(bestPath == null) {
                bestNumberOfPrioCombinations = numberOfPrioCombinations;
                bestPath = path;
            } else {
                if(bestNumberOfPrioCombinations < numberOfPrioCombinations) {
                    bestNumberOfPrioCombinations = numberOfPrioCombinations;
                    bestPath = path;
                } else if (bestNumberOfPrioCombinations == numberOfPrioCombinations && bestPath.size() > path.size()) {
                    bestNumberOfPrioCombinations = numberOfPrioCombinations;
                    bestPath = path;
                }
            }
            if(numberOfPrioCombinations == 0) {
                // Removing through the iterator is what allows dropping elements during the loop
                // without a ConcurrentModificationException.
                pathIterator.remove();
            }
        }
        if(bestPath != null) {
            LOG.info("MOST EXPENSIVE PATH HAS " + bestNumberOfPrioCombinations + " PRIO COMBINATIONS AND " +
                    bestPath.size() + " STEPS. " + (oldSize - paths.size()) + " PATHS REMOVED.");
            return bestPath;
        } else {
            // Reached only when the collection was empty.
            throw new Exception("No most expensive path");
        }
    }
}
