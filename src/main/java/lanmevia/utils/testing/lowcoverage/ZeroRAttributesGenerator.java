/*
 * For each call, picks from the entity's reads the single read that getRelativeBestRead rates best
 * for the attributes that actualModifyingTestStep modifies, and returns it as a one-element
 * collection, so every other read of the entity goes untested at this level.
 */
package lanmevia.utils.testing.lowcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudEntity;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.TestStep;
import lanmevia.utils.testing.DataConsistencyTestAttributesGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import locale.LocaleFactory;

/**
 * Testing via best read attribute test only
 */
public class ZeroRAttributesGenerator extends DataConsistencyTestAttributesGenerator {

    public ZeroRAttributesGenerator(CrudTreeNode ctn) {
        super(ctn);
    }

    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
        List<ReadingTestStep> reads = entityReads.get(ce);
        // The chosen read is added as it is, without the copy(false) call that the iterator-based
        // generators use.
        ReadingTestStep realativeBestRead = getRelativeBestRead(actualModifyingTestStep.getModifiedAttributes(),reads);
        Collection<TestStep> toReturn = new ArrayList<>();
        toReturn.add(realativeBestRead);
        return toReturn;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("0RA_coverage");
    }
}
