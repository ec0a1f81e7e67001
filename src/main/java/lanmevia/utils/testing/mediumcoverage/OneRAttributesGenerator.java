/*
 * Spreads an entity's reads over its create, updates and delete by attribute coverage, working out
 * the whole assignment the first time handleReads sees a new entity and then returning the set
 * prepared for actualModifyingTestStep. In each round, every waiting modification is given the
 * read that getRelativeBestRead picks for its still-unread attributes, as long as that read covers
 * some of them; a modification whose best read adds nothing moves to satisfiedModifications. Reads
 * left over are then dealt round-robin to the satisfied modifications. The three collections are
 * shared state, rebuilt by setAllModificationsToBeWaiting and reused until the entity changes.
 */
package lanmevia.utils.testing.mediumcoverage;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.ModifyingTestStep;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.TestStep;
import lanmevia.utils.testing.DataConsistencyTestAttributesGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import locale.LocaleFactory;

/**
 * Testing via mosts updated attributes coverage via attributes
 */
public class OneRAttributesGenerator extends DataConsistencyTestAttributesGenerator {

    /**
     * The entity the prepared collections belong to; it is compared with equals to decide whether
     * the assignment has to be recomputed.
     */
    private CrudEntity ce = null;
    
    /**
     * The result for each modification; every tracked modification gets an empty set in
     * setAllModificationsToBeWaiting, so a lookup for a tracked modification never yields null.
     */
    private Map<ModifyingTestStep, Set<TestStep>> preparedReads;
    /**
     * The attributes of each modification that no assigned read has covered yet; the lists shrink
     * as reads are assigned, and an entry is dropped once its best read adds nothing.
     */
    private Map<ModifyingTestStep, List<CrudAttribute>> modifiedAttributesInWaitingToBeReaded;
    /**
     * Modifications whose best read covered nothing new, in the order they stopped; only these
     * receive the leftover reads.
     */
    private List<ModifyingTestStep> satisfiedModifications;
    
    public OneRAttributesGenerator(CrudTreeNode ctn) {
        super(ctn);
    }
    
    @Override
    protected Collection<TestStep> handleReads(CrudEntity ce) {
       
       if (this.ce ==  null || !this.ce.equals(ce)) { // reads are not precalculated
           this.ce = ce;
           
           // I have to create a list containing all modifications of the entity
           setAllModificationsToBeWaiting(ce);
        
            // A copy of the list, so removing assigned reads leaves entityReads unchanged.
            List<ReadingTestStep> reads = new ArrayList<>(entityReads.get(ce)); // these reads can be distributed in PRS
            // Each round either removes a read or drops a waiting modification, so the loop ends
            // once reads run out or no modification is still waiting.
            while(!reads.isEmpty() && !modifiedAttributesInWaitingToBeReaded.isEmpty()){
                
                // first I try to distribute reads after I remove after read solved modifications
                List<ModifyingTestStep> modificationsToBeRemovedFromWaitings = new ArrayList<>();
                for (ModifyingTestStep modification : modifiedAttributesInWaitingToBeReaded.keySet()) {
                    // If reads run out partway through a round, the remaining modifications stay
                    // waiting and are never added to satisfiedModifications.
                    if(reads.isEmpty()) break;
                    ReadingTestStep relativeBestRead = getRelativeBestRead(modifiedAttributesInWaitingToBeReaded.get(modification), reads);
                    if(isCoveringUntilNowNotReadedAttributes(modification, relativeBestRead)){
                        // Example: with waiting attributes {a, b, c} and a read covering {b, d},
                        // the waiting list becomes {a, c} and the read is assigned to this
                        // modification.
                        modifiedAttributesInWaitingToBeReaded.get(modification).removeAll(relativeBestRead.getReadedAttributes());
                        // if read covers new attributes I put read to prepared
                        Set<TestStep> ownedReads = preparedReads.get(modification);
                        ownedReads.add(relativeBestRead);
                        // Taking the read out of the pool means no other modification can receive
                        // it in this phase.
                        reads.remove(relativeBestRead);
                    }
                    else{
                        modificationsToBeRemovedFromWaitings.add(modification);
                        satisfiedModifications.add(modification);
                        
                    }
                }
                
                for (ModifyingTestStep modification : modificationsToBeRemovedFromWaitings) {
                    modifiedAttributesInWaitingToBeReaded.remove(modification);
                }
                
            }
            
            // rest of reads is added to satisfied modifications
            // this also takes care of applying best read attribute coverage where cannot be applied standard because all modifications satisfied
            Iterator<ReadingTestStep> readsIterator = reads.iterator();
            // Example: with satisfied modifications [m1, m2] and leftovers r1, r2 and r3, m1 gets
            // r1 and r3 and m2 gets r2; if no modification is satisfied, the leftover reads are
            // given to none.
            Iterator<ModifyingTestStep> modificationsIterator = satisfiedModifications.iterator();
            while(readsIterator.hasNext() && !satisfiedModifications.isEmpty()){
                if(!modificationsIterator.hasNext()){
                    modificationsIterator = satisfiedModifications.iterator();//restart satisfied modification
                }
                ReadingTestStep read = readsIterator.next();
                preparedReads.get(modificationsIterator.next()).add(read);
            }
            
        }
        
       
        
        // Later calls for the same entity skip the computation and return the same stored set;
        // Map.get yields null for a step that is not one of the entity's modifications.
        return preparedReads.get(actualModifyingTestStep);
    }
    
    // check if read covers new attributes
    private boolean isCoveringUntilNowNotReadedAttributes(ModifyingTestStep modification, ReadingTestStep relativeBestRead) {
        // The read counts as new coverage only when getSumOfReadedAttributes returns a positive
        // count for the modification's waiting attributes.
        int sumOfReadedAttributes = getSumOfReadedAttributes(modifiedAttributesInWaitingToBeReaded.get(modification),relativeBestRead);
        return sumOfReadedAttributes > 0;
    }

    
    /**
     * Resets all three collections and registers the entity's create, each update and the delete,
     * giving each one its own copy of its modified attributes and an empty read set. The lookups
     * use the field ce rather than the parameter e; handleReads assigns the field before calling
     * this, which is why the two agree.
     */
    private void setAllModificationsToBeWaiting(CrudEntity e) {
        satisfiedModifications = new ArrayList<>();
        modifiedAttributesInWaitingToBeReaded = new HashMap<>();
        preparedReads = new HashMap<>();
        
        ModifyingTestStep tmp = entityCreate.get(ce);
        if(tmp != null){
            // A new list, so the removeAll in handleReads never alters the step's own attribute
            // list.
            modifiedAttributesInWaitingToBeReaded.put(tmp, new ArrayList<>(tmp.getModifiedAttributes()));
            preparedReads.put(tmp, new HashSet<>());
        }
        List<ModifyingTestStep> updates = entityUpdates.get(ce);
        if(updates != null){
            for (ModifyingTestStep update : updates) {
                modifiedAttributesInWaitingToBeReaded.put(update, new ArrayList<>(update.getModifiedAttributes()));
                preparedReads.put(update, new HashSet<>());
            }
        }
        tmp = entityDelete.get(ce);
        if(tmp != null){
            modifiedAttributesInWaitingToBeReaded.put(tmp,new ArrayList<>(tmp.getModifiedAttributes()));
            preparedReads.put(tmp, new HashSet<>());
        }
    }

    @Override
    public String getCoverageLevel() {
        return LocaleFactory.getCaption("1RA_coverage");
    }
}
