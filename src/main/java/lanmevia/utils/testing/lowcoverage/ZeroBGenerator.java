/*
 * Returns at most one best read per handleReads call, taken from entityBestReads for the entity
 * and starting again at the first best read once the list has been used up; getCoverageLevel
 * supplies the localized caption.
 */
package lanmevia.utils.testing.lowcoverage;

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
 * Testing with one best read per call, cycling through the best reads
 */
public class ZeroBGenerator extends DataConsistencyTestGenerator {

    /**
     * Kept across calls, so successive calls step through the best reads; it is replaced only when
     * it is null or used up, not when the entity changes.
     */
    private Iterator<ReadingTestStep> iterator;

    public ZeroBGenerator(CrudTreeNode ctn) {
        super(ctn);
    }

    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
        Collection<TestStep> collection = new LinkedList<>();
        // Example: with best reads b1 and b2, the calls yield b1, b2, b1, and so on; an empty list
        // yields an empty collection each time.
        if (iterator == null || !iterator.hasNext()) {
            iterator = entityBestReads.get(ce).iterator();
        }
        if (iterator.hasNext()) {
            collection.add(iterator.next().copy(false));
        }
        return collection;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("0B_coverage");
    }
}
