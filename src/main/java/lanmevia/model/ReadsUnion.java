/*
 * Models a group of reading test steps on one entity together with a bitmask of the entity
 * attributes they read, bit i standing for the i-th element of entity.getAttributes(). Unions are
 * merged with addReadsUnion, which also tallies repeated reads, and are compared by their bitmask
 * alone. generateBestReadUnionsForModifications turns each read into a one-step union and each
 * modification into a bitmask, then recursively tries subsets of reads, keeping for every distinct
 * read bitmask the union with the fewest reads, ties going to fewer repeated reads.
 */
package lanmevia.model;

import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ReadsUnion {
    
    private List<ReadingTestStep> reads;
    
    /**
     * Bit positions follow the order of the entity's attribute list, so unions and modification
     * bitmasks built from the same list can be intersected directly.
     */
    private BitSet readedAttributes;
    
    private final CrudEntity entity;
    
    /**
     * Running tally grown by addReadsUnion on every merge; used only to break ties between unions
     * with equal read counts.
     */
    private int repeatlyReadedAttributes = 0;
    
    public ReadsUnion(CrudEntity entity){
        readedAttributes = new BitSet(entity.getAttributes().size());
        reads = new ArrayList<>();
        this.entity = entity;
    }
    
    public ReadsUnion(ReadingTestStep readingTestStep, CrudEntity entity){
        readedAttributes = new BitSet(entity.getAttributes().size());
        reads = new ArrayList<>();
        reads.add(readingTestStep);
        List<CrudAttribute> attributes = entity.getAttributes();
        Iterator<CrudAttribute> iterator = attributes.iterator();
        CrudAttribute attribute;
        for (int i = 0; i < attributes.size() && iterator.hasNext(); i++){
            attribute = iterator.next();
            // Membership is tested with contains, so attributes are matched through their equals.
            if (readingTestStep.getReadedAttributes().contains(attribute)){
                readedAttributes.set(i);
            }
        }
        this.entity = entity;
    }
    
    /**
     * Built by merging one single-read union per step, so repeatlyReadedAttributes accumulates
     * exactly as for manual merges.
     */
    public ReadsUnion(List<ReadingTestStep> reads, CrudEntity entity){
        readedAttributes = new BitSet(entity.getAttributes().size());
        this.reads = new ArrayList<>();
        this.entity = entity;
        
        for (ReadingTestStep read : reads){
            addReadsUnion(new ReadsUnion(read, entity));
        }
    }
    
    public void addReadsUnion (ReadsUnion readsUnion){
        // The reads list keeps duplicates, so cardinality() counts a step twice if it is merged
        // twice.
        reads.addAll(readsUnion.getReads());
        BitSet readBeforeMerge = (BitSet) readedAttributes.clone();
        readedAttributes.or(readsUnion.readedAttributes);
        // Adds both tallies plus the number of bits set before the merge; e.g. this union reads
        // positions {0,1} with tally 0 and the other reads {1,2} with tally 0, giving 0 + 0 + 2 =
        // 2; merging into an empty union adds nothing.
        repeatlyReadedAttributes = getSumOfRepeatlyReadedAttributes()
            + readsUnion.getSumOfRepeatlyReadedAttributes() + readBeforeMerge.cardinality();
    }
    
    public List<CrudAttribute> getReadedAttributes(){
        List<CrudAttribute> readed = new ArrayList<>();
        List<CrudAttribute> attributes = entity.getAttributes();
        Iterator<CrudAttribute> iterator = attributes.iterator();
        CrudAttribute attribute;
        for (int i = 0; i < attributes.size() && iterator.hasNext(); i++){
            attribute = iterator.next();
            if (readedAttributes.get(i)){
                readed.add(attribute);
            }
        }
        return readed;
    }
    
    public Set<ReadingTestStep> getReads(){
        // Returns a new set each call, so changes to it do not reach this union; duplicates in the
        // list collapse here.
        return new HashSet<>(reads);
    }
    
    public int getSumOfRepeatlyReadedAttributes(){
        return repeatlyReadedAttributes;
    }
    
    @Override
    public ReadsUnion clone(){
        // Copies the bitmask and reads list so the clone can be merged into without altering this
        // union.
        ReadsUnion newUnion = new ReadsUnion(entity);
        newUnion.readedAttributes = (BitSet) this.readedAttributes.clone();
        newUnion.reads =  new ArrayList<>(reads);
        newUnion.repeatlyReadedAttributes = this.repeatlyReadedAttributes;
        return newUnion;
    }
    
    public int cardinality(){
        // Counts reads, duplicates included; the search bounds this by maxReads.
        return reads.size();
    }
    
    public static List<ReadsUnion> generateBestReadUnionsForModifications (
        List<ReadingTestStep> reads, List<ModifyingTestStep> modifications, 
        CrudEntity entity, int maxReads){
        ReadsUnion init = new ReadsUnion(entity);
        List<ReadsUnion> knownUnions = new ArrayList<>();
        List<ReadsUnion> trivialReadsUnions = new ArrayList<>();
        for (ReadingTestStep read : reads){
            trivialReadsUnions.add(new ReadsUnion(read, entity));
        }
        List<CrudAttribute> attributes = entity.getAttributes();
        List<BitSet> bitSets = new ArrayList<>();
        
        // One bitmask per modification, using the same indexing as readedAttributes.
        for (ModifyingTestStep modifyingTestStep : modifications) {
            List<CrudAttribute> modifiedAttributes = modifyingTestStep.getModifiedAttributes();
            Iterator<CrudAttribute> iterator = attributes.iterator();
            CrudAttribute attribute;
            BitSet modificationBitSet = new BitSet();
            for (int i = 0; i < attributes.size() && iterator.hasNext(); i++){
                attribute = iterator.next();
                if (modifiedAttributes.contains(attribute)){
                    modificationBitSet.set(i);
                }
            }
            bitSets.add(modificationBitSet);
        }
        
        // The search starts at the first read with the empty union; results accumulate in
        // knownUnions.
        generateBestReadUnionsForModificationsRec(trivialReadsUnions, bitSets, 
            0, init, knownUnions, maxReads);
        return knownUnions;
    }
    
    private static void generateBestReadUnionsForModificationsRec(
        List<ReadsUnion> trivialReadsUnions, List<BitSet> modifications, int 
        position, ReadsUnion actualUnion, List<ReadsUnion> knownUnions, int maxCardinality){
        if (position >= trivialReadsUnions.size()){
            return;
        }
        
        // A union is stored in knownUnions before this check runs on it, so stored unions can hold
        // up to maxCardinality reads but are not extended further; e.g. with maxReads 1 only
        // single-read unions are kept.
        if (actualUnion.cardinality() >= maxCardinality){
            return;
        }
        
        // A non-empty union that leaves no modification partly read is not extended; the empty
        // starting union always passes.
        if (!isThereSomothingPartiallyReadAndJustPartally(actualUnion, modifications) 
            && actualUnion.cardinality() != 0){
            return;
        }
        
        // First branch: skip the read at this position.
        generateBestReadUnionsForModificationsRec(trivialReadsUnions, modifications, 
            position + 1, actualUnion, knownUnions, maxCardinality);
        
        ReadsUnion added = actualUnion.clone();
        added.addReadsUnion(trivialReadsUnions.get(position));
        
        // indexOf relies on equals, which compares only bitmasks, so it finds a stored union
        // reading the same attributes.
        int bestKnownSolutionIndex = knownUnions.indexOf(added);
        
        if (bestKnownSolutionIndex < 0){
            knownUnions.add(added);
            generateBestReadUnionsForModificationsRec(trivialReadsUnions, 
                modifications, position + 1, added, knownUnions, maxCardinality);
        } else {
            ReadsUnion bestKnownSolution = knownUnions.get(bestKnownSolutionIndex);
            if (added.cardinality() < bestKnownSolution.cardinality()) {
                // remove(added) drops the stored union with the same bitmask before the better one
                // is appended.
                knownUnions.remove(added);
                knownUnions.add(added);
                generateBestReadUnionsForModificationsRec(trivialReadsUnions, 
                    modifications, position + 1, added, knownUnions, maxCardinality);
            } else if (added.cardinality() == bestKnownSolution.cardinality()) {
                if (added.getSumOfRepeatlyReadedAttributes() < 
                    bestKnownSolution.getSumOfRepeatlyReadedAttributes()){
                    knownUnions.remove(added);
                    knownUnions.add(added);
                    generateBestReadUnionsForModificationsRec(trivialReadsUnions, 
                        modifications, position + 1, added, knownUnions, maxCardinality);
                }
            }
        }
    }
    
    /**
     * True when some modification has at least one attribute read and at least one not read, e.g.
     * modification {0,1} with reads {0} gives true, while reads {0,1} or {2} give false; returns
     * on the first hit and gives false for an empty list.
     */
    private static boolean isThereSomothingPartiallyReadAndJustPartally(ReadsUnion 
        actualUnion, List<BitSet> modifications){
        boolean isThereSomothingPartiallyReadAndJustPartally = false;
        for (Iterator<BitSet> iterator = modifications.iterator(); iterator.hasNext(); ){
            BitSet modification = iterator.next();
            BitSet modifiedAndReaded = (BitSet) modification.clone();
            modifiedAndReaded.and(actualUnion.readedAttributes);
            BitSet modifiedAndNotReaded = (BitSet) modification.clone();
            modifiedAndNotReaded.andNot(actualUnion.readedAttributes);
            isThereSomothingPartiallyReadAndJustPartally =
                isThereSomothingPartiallyReadAndJustPartally
                || (modifiedAndReaded.cardinality() > 0 && modifiedAndNotReaded.cardinality() > 0);
            if (isThereSomothingPartiallyReadAndJustPartally) {
                return isThereSomothingPartiallyReadAndJustPartally;
            }
        }
        return isThereSomothingPartiallyReadAndJustPartally;
    }
    
    @Override
    public boolean equals(Object other){
        if (other == null){
            return false;
        }
        if(other == this){
            return true;
        }
        if (!(other instanceof ReadsUnion)) {
            return false;
        }
        // Two unions are equal when they read the same attribute positions, regardless of which or
        // how many steps produce them.
        return this.readedAttributes.equals(((ReadsUnion)other).readedAttributes);
    }
    
}
