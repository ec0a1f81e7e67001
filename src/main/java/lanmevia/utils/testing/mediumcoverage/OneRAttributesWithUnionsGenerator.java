/*
 * Builds a list of read unions once per entity by calling
 * ReadsUnion.generateBestReadUnionsForModifications with the entity's reads and its create,
 * updates and delete. Each call then returns the reads of the union that
 * getRealativeBestReadsUnion picks for actualModifyingTestStep. Every read handed out is collected
 * in usedReads, and when the current step equals lastModification for the entity, the reads no
 * union has returned so far are appended as well.
 */
package lanmevia.utils.testing.mediumcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudEntity;
import lanmevia.model.ModifyingTestStep;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.ReadsUnion;
import lanmevia.model.TestStep;
import lanmevia.utils.testing.DataConsistencyTestAttributesGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import locale.LocaleFactory;

/**
 * generates reads using best read reads unions
 */
public class OneRAttributesWithUnionsGenerator extends DataConsistencyTestAttributesGenerator {

    /**
     * The entity the unions were built for; a different entity causes the unions to be rebuilt.
     */
    protected CrudEntity ce = null;
    protected List<ReadsUnion> unions = null;
    /**
     * Reset only together with the unions, so it collects reads across all modifications of the
     * same entity.
     */
    protected Set<ReadingTestStep> usedReads;

    public OneRAttributesWithUnionsGenerator(CrudTreeNode ctn) {
        super(ctn);
    }

    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
        List<TestStep> toRet = new ArrayList<>();
        if (this.ce == null || !this.ce.equals(ce)) {
            List<ReadingTestStep> reads = entityReads.get(ce);
            List<ModifyingTestStep> modifications = new ArrayList<>();
            modifications.add(entityCreate.get(ce));
            modifications.addAll(entityUpdates.get(ce));
            modifications.add(entityDelete.get(ce));
            // An entity without a create or a delete has no step for it.
            modifications.removeAll(Collections.singleton(null));
            unions = ReadsUnion.generateBestReadUnionsForModifications(reads, modifications, ce, Integer.MAX_VALUE);
            usedReads = new HashSet<>();
            this.ce = ce;
        }
        ReadsUnion union = getRealativeBestReadsUnion(actualModifyingTestStep, unions);
        // Reads are recorded here so the last modification can append the reads no union picked.
        // An entity without reads has no union.
        if (union != null) {
            usedReads.addAll(union.getReads());
            toRet.addAll(union.getReads());
        }

        if (actualModifyingTestStep.equals(lastModification.get(ce))) {
            // adding left reads
            List<ReadingTestStep> reads = entityReads.get(ce);
            // Example: with reads r1, r2 and r3 and unions that returned r1 and r3, the last
            // modification also gets r2; reads from its own union are not added twice, because
            // they were recorded just above.
            if (!usedReads.containsAll(reads)) {
                // This works on a copy, so entityReads is left unchanged.
                List<TestStep> tmpReads = new ArrayList<>(reads);
                tmpReads.removeAll(usedReads);
                toRet.addAll(tmpReads);
            }
        }
        return toRet;
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("1RAU_coverage");
    }
}
