/*
 * Returns every reading step stored in entityReads for the entity, each passed through
 * copy(false), on every handleReads call, so each call gets the entity's full set of reads;
 * getCoverageLevel supplies the localized caption for this level.
 */
package lanmevia.utils.testing.highcoverage;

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
 *
 * Reading coverage uses all R records
 */
public class NRGenerator extends DataConsistencyTestGenerator {

    /**
     * Replaced with a new iterator at the start of each handleReads call, so no read position
     * carries over from one call to the next.
     */
    private Iterator<ReadingTestStep> iterator;

    public NRGenerator(CrudTreeNode ctn) {
        super(ctn);
    }

    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
        Collection<TestStep> collection = new LinkedList<>();
        iterator = entityReads.get(ce).iterator();
        while (iterator.hasNext()) {
            collection.add(iterator.next().copy(false));
        }
        return collection;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("NR_coverage");
    }
}
