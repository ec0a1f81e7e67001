/*
 * Shared base for generators that choose reads by their attributes. The cost function scores how
 * well a read's attributes match those a modifying step changes, with a heavy penalty for each
 * missed attribute and a light one for each extra attribute. The two best-read helpers pick the
 * lowest-scoring candidate. The class also prints each step with an attribute tally, and isValid
 * checks that every entity, and every set flag other than CREATE and DELETE, has attributes.
 */
package lanmevia.utils.testing;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.ModifyingTestStep;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.ReadsUnion;
import lanmevia.model.TestStep;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import locale.LocaleFactory;

/**
 * trieda predstavuje skeleton pre generovanie atributov
 */
public abstract class DataConsistencyTestAttributesGenerator extends DataConsistencyTestGenerator{

    /**
     * A missed attribute costs a million times an extra one, so covering one more modified
     * attribute outweighs reading up to 999,999 unneeded ones.
     */
    private static int COST_OF_LESS_READED_ATTRIBUTE = 1000000;
    private static int COST_OF_MORE_READED_ATTRIBUTE = 1;
    
    public DataConsistencyTestAttributesGenerator(CrudTreeNode ctn) {
        super(ctn);
    }
    
    
    /**@returns najoptimalnejsi read pre update citajuci zadane atributy**/
    protected static ReadingTestStep getRelativeBestRead(List<CrudAttribute> modifiedAttributes, List<ReadingTestStep> readTestSteps) {
        // With no candidates the result is null; among reads of equal cost the earliest wins,
        // because the comparison is strict.
        int bestCost = Integer.MAX_VALUE;
        
        ReadingTestStep relativeBestRead = null;
        for( ReadingTestStep readTestStep : readTestSteps ){
            int actualCost = computeCost(modifiedAttributes, readTestStep.getReadedAttributes());
            if( actualCost < bestCost ){
                bestCost = actualCost;
                relativeBestRead = readTestStep;
            }
        }
        return relativeBestRead;             
    }
    
    /**
     * naalzi najoptimalnejsi read pre update daneho atributu
     * @param modifyingTestStep - test krok obsahujuci modifikovane atributy
     * @param unions - kandidatne zjednotenia READov
     * @return najoptimalnejsi read
     */
    protected static ReadsUnion getRealativeBestReadsUnion( ModifyingTestStep modifyingTestStep, List<ReadsUnion> unions ){
        int bestCost = Integer.MAX_VALUE;
        int bestRepetition = Integer.MAX_VALUE;
        
        ReadsUnion relativeBestRead = null;
        for( ReadsUnion union : unions ){
            int actualCost = computeCost(modifyingTestStep.getModifiedAttributes(), union.getReadedAttributes());
            
            // A lower cost wins outright and resets the repetition baseline to that union's sum of
            // repeated reads.
            if( actualCost < bestCost ){
                bestCost = actualCost;
                bestRepetition = union.getSumOfRepeatlyReadedAttributes();
                relativeBestRead = union;
            }
            else if( actualCost == bestCost ){
                int actualRepetition = union.getSumOfRepeatlyReadedAttributes();
                if( actualRepetition < bestRepetition){
                    bestRepetition = actualRepetition;
                    relativeBestRead = union;
                }
            }
        }
        return relativeBestRead;
    }
    
    /** Vypocita cenu citania voci modifikovanym atributom,
     * @param modifiedAttributes - modifikovane atributy
     * @param readedAttributes - citane atributy iba tymto testovacim krokom
     * @return cena
     **/
    private static int computeCost(List<CrudAttribute> modifiedAttributes, List<CrudAttribute> readedAttributes) {
        // Extra reads are read attributes that were not modified, and missed ones are modified
        // attributes that were not read. Example: modified [a, b] against read [b, c, d] gives one
        // missed (a) and two extra (c, d), so the cost is 1000000 + 2 = 1000002.
        List<CrudAttribute> moreReadedAttributes = new ArrayList<>(readedAttributes);
        moreReadedAttributes.removeAll(modifiedAttributes);
        List<CrudAttribute> lessReadedAttributes = new ArrayList<>(modifiedAttributes);
        lessReadedAttributes.removeAll(readedAttributes);   
        
        return COST_OF_LESS_READED_ATTRIBUTE * lessReadedAttributes.size() + 
                COST_OF_MORE_READED_ATTRIBUTE * moreReadedAttributes.size();       
    }
    
    /**@returns vrati koľko atrubitov zo zoznamu atributov readingTestStep precita**/  
    protected static int getSumOfReadedAttributes(List<CrudAttribute> modifiedAttributes, ReadingTestStep readingTestStep){
        int sum = 0;
        // Each read attribute found among the modified ones adds one, so a read step that lists an
        // attribute twice counts it twice.
        for( CrudAttribute attribute : readingTestStep.getReadedAttributes() ){
            if( modifiedAttributes.contains(attribute) ) sum++;
        }
        return sum;
    }
    
    @Override
    protected Map<String, List<String>> convertToStringRepresentation(Map<CrudEntity, List<TestStep>> testSteps) {       
        Map<String, List<String>> steps = new HashMap<>();
        for( CrudEntity entity : testSteps.keySet() ){
            String entityName = entity.getName();
            List<String> stepTexts = new ArrayList<>();
            List<CrudAttribute> modifiedAttributes = new ArrayList<>();
            
            int sumOfReadedAttributes = 0;
            // The tally runs across the steps in list order. A modifying step resets the pending
            // attributes and prints their count, and each later read removes what it reads and
            // prints covered/total. After an update of [a, b, c], a read of [a] prints 1/3 and a
            // following read of [b] prints 2/3; a read before any modifying step prints 0/0.
            for (TestStep step : testSteps.get(entity)) {    
                if( step instanceof ModifyingTestStep ){
                    modifiedAttributes = new ArrayList<>(((ModifyingTestStep) step).getModifiedAttributes());
                    sumOfReadedAttributes = modifiedAttributes.size();
                    stepTexts.add(step.toString() + " (" + sumOfReadedAttributes + ")");
                }
                if( step instanceof ReadingTestStep ){
                    List<CrudAttribute> readedAttributes = new ArrayList<>(((ReadingTestStep) step).getReadedAttributes());
                    modifiedAttributes.removeAll(readedAttributes);
                    
                    stepTexts.add(step.toString() + " (" + (sumOfReadedAttributes - modifiedAttributes.size()) + "/" + sumOfReadedAttributes + ")");
                }
            }
            steps.put(entityName, stepTexts);
        }
        return steps;
    }
    
    public boolean isValid(StringBuilder report){
        List<CrudEntity> attributlessEntities = new ArrayList<>();
        boolean isValid = true;
        List<CrudAttribute> defaultList = new ArrayList<>();
        for( CrudEntity entity : crud.getEntities() ){
            // An entity without attributes is reported once, and its actions are not inspected.
            if( entity.getAttributes().isEmpty() ){
                attributlessEntities.add(entity);
                report.append(entity.getName()).append(LocaleFactory.getCaption("no_attributes")).append("\n"); 
                isValid = false;
            }
            else{
               for( CrudFunction function : crud.getFunctions() ){
                   CrudAction action = crud.getAction(function, entity);
                   for( Character key : action.getFlags().keySet() ){
                        // CREATE and DELETE flags are skipped, so no attribute list is checked for
                        // them.
                        if( key == CrudAction.getMark(CrudAction.CREATE) || key == CrudAction.getMark(CrudAction.DELETE))
                            continue;
                        if( action.getFlags().getOrDefault(key, false)){

                            Character keyToCheckAttributes = key;
                            // A set best-read flag is checked against the action's READ attribute
                            // list.
                            if( keyToCheckAttributes == CrudAction.getMark(CrudAction.BEST_READ))
                                keyToCheckAttributes = CrudAction.getMark(CrudAction.READ);

                            // A missing entry counts as empty through the shared default list, so
                            // each set flag without attributes adds a line of the form entity -
                            // function - mark, followed by the caption.
                            if( action.getManipulatedAttributes().getOrDefault(keyToCheckAttributes, defaultList).isEmpty() ){
                                report.append(entity.getName()).append(" - ").append(function.getName()).append(" - ").append(key)
                                        .append(LocaleFactory.getCaption("no_attributes")).append("\n"); 
                                isValid = false;
                            }
                        }
                    }
                }
            }
        }
        return isValid;
    }
}
