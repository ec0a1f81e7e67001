/*
 * Returns one read of the entity per handleReads call, walking entityReads and starting again at
 * the first read once all have been handed out; getCoverageLevel supplies the localized caption.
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
 * Testing without any best read attributes test
 */
public class ZeroRGenerator extends DataConsistencyTestGenerator {

    /**
     * Kept across calls and replaced only when it is null or used up, so a change of entity keeps
     * walking the previous list until that list ends.
     */
    private Iterator<ReadingTestStep> iterator;

    public ZeroRGenerator(CrudTreeNode ctn) {
        super(ctn);
    }

    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
        Collection<TestStep> collection = new LinkedList<>();
        // Example: with reads r1, r2 and r3, successive calls yield r1, r2, r3, r1; an empty list
        // yields an empty collection.
        if (iterator == null || !iterator.hasNext()) {
            iterator = entityReads.get(ce).iterator();
        }
        if (iterator.hasNext()) {
            collection.add(iterator.next().copy(false));
        }
        return collection;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("0R_coverage");
    }
}
