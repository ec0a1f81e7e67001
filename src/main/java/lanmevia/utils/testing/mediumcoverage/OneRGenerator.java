/*
 * Splits an entity's reads into consecutive chunks, one chunk per handleReads call, sized so the
 * reads spread as evenly as possible over the entity's create, updates and delete. The counters
 * and the iterator are reset whenever a new entity arrives; the first trailingReads calls take
 * ceil(sum/goal) reads and the later ones take floor(sum/goal). Once the reads are used up, each
 * call still returns one read, drawn from the best reads if the entity has any and otherwise from
 * its reads, starting again at the first one when that list runs out.
 */
package lanmevia.utils.testing.mediumcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudEntity;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.TestStep;
import lanmevia.utils.testing.DataConsistencyTestGenerator;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

import locale.LocaleFactory;

/**
 * Distributes all R records of an entity over its modifications.
 */
public class OneRGenerator extends DataConsistencyTestGenerator {

    /**
     * Walks the entity's reads, and after they are used up walks either the best reads or the
     * reads again.
     */
    private Iterator<ReadingTestStep> iterator;
    /**
     * Set when the chunk loop finds the reads used up; from then on that loop adds nothing, and
     * every call falls through to the single-read branch.
     */
    private boolean allReadsOnce = false;
    private CrudEntity actualEntity = null;

    /**
     * sum is the number of reads, goal is the number of modifications, and trailingReads is how
     * many calls still get the larger chunk.
     */
    private int sum;
    private int goal;
    private int count;
    private boolean haveB;
    private double ratioFloor;
    private double ratioCeil;
    private int trailingReads;

    public OneRGenerator(CrudTreeNode ctn) {
        super(ctn);
    }

    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
        if (actualEntity == null || !ce.equals(actualEntity)) {
            iterator = null;
            allReadsOnce = false;
            actualEntity = ce;
            sum = 0;
            if (entityReads.containsKey(ce) && entityReads.get(ce) != null) {
                sum = entityReads.get(ce).size();
                iterator = entityReads.get(ce).iterator();
            }
            // goal is the number of modifications of the entity
            goal = 0;
            if (entityCreate.containsKey(ce) && entityCreate.get(ce) != null) {
                goal++;
            }
            if (entityUpdates.containsKey(ce) && entityUpdates.get(ce) != null) {
                goal += entityUpdates.get(ce).size();
            }
            if (entityDelete.containsKey(ce) && entityDelete.get(ce) != null) {
                goal++;
            }
            // Example: with sum 7 and goal 3, ceil is 3, floor is 2 and trailingReads is 7 - 3*2 =
            // 1, so the calls get 3, 2 and 2 reads. With sum 2 and goal 3, the calls get 1, 1,
            // then a single read from the fallback.
            ratioCeil = Math.ceil((double) sum / (double) goal);
            ratioFloor = Math.floor((double) sum / (double) goal);
            trailingReads = sum - goal * (int) ratioFloor;
            haveB = entityBestReads.get(ce) != null && !entityBestReads.get(ce).isEmpty();
        }
        Collection<TestStep> collection = new LinkedList<>();
        int ratio;

        if (trailingReads > 0) {
            ratio = (int) ratioCeil;
            trailingReads--;
        } else {
            ratio = (int) ratioFloor;
        }

        for (int i = 0; i < ratio; i++) {
            if (allReadsOnce) {
                break;
            }
            if (!iterator.hasNext()) {
                allReadsOnce = true;
                break;
            }
            collection.add(iterator.next().copy(false));
        }

        // Reached when the chunk size is 0 or the reads were already used up, so each call still
        // returns one read if either source has one.
        if (collection.isEmpty()) {
            if (iterator.hasNext()) {
                collection.add(iterator.next().copy(false));
            } else {
                if (haveB) //pokud je, tak v iteratoru jsou v tuto chvili best-ready
                {
                    // Replacing the iterator here makes later calls take one read each from this
                    // list, starting again whenever it runs out.
                    iterator = entityBestReads.get(ce).iterator();
                } else //pokud neni tak je iterator nastaven na "reads"
                {
                    iterator = entityReads.get(ce).iterator();
                }
                if (iterator.hasNext()) {
                    collection.add(iterator.next().copy(false));
                }
            }
        }
        return collection;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("1R_coverage");
    }
}
