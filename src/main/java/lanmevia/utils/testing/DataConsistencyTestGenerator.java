/*
 * Background SwingWorker that builds data-consistency test steps from the CRUD matrix. prepareData
 * first sorts each entity's actions by their set flags into create, read, best-read, update and
 * delete steps. generateTestCase then lays out, per entity, the create, every update and the
 * delete, each followed by reads from the subclass's handleReads and optional compensating reads
 * from handleInfluences. The result is turned into text lists keyed by entity name, and progress
 * is reported as a percentage along the way. Cancelling stops the loops early and keeps the
 * entities finished so far.
 */
package lanmevia.utils.testing;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.ModifyingTestStep;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.TestStep;
import lanmevia.model.impl.BestReadTestStep;
import lanmevia.model.impl.CreateTestStep;
import lanmevia.model.impl.DeleteTestStep;
import lanmevia.model.impl.ReadTestStep;
import lanmevia.model.impl.UpdateTestStep;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.SwingWorker;

/**Trieda predstavuje univerzalny nastroj na generovanie testovacich krokov. 
 * Konkretny generator tak dostane iba potrebne testovacie kroky
 * Ziskany objekt sa po skonceni generovanie spracuje a vrati v podobe
 * Map<String, List<String>>, kde String je meno Entity a List testovacie kroky**/
public abstract class DataConsistencyTestGenerator extends SwingWorker<Map<String, List<String>>, String> {
    
    /**
     * Off by default, in which case handleInfluences returns an empty collection.
     */
    protected boolean HANDLE_INFLUENCES = false;
    /**
     * result holds the steps per entity and resultStringRepre holds their text form, which
     * getResult returns; both stay null until doInBackground sets them.
     */
    protected Map<CrudEntity, List<TestStep>> result;
    protected Map<String, List<String>> resultStringRepre;
    /**
     * progressSum is the number of progress ticks expected and actualProgressCount the number
     * done; doProgress turns their ratio into a percentage.
     */
    protected int progressSum;
    protected int actualProgressCount;
    /**
     * Set by generateTestCase to the modifying step whose reads are being generated, just before
     * handleReads is called, since handleReads receives only the entity.
     */
    protected ModifyingTestStep actualModifyingTestStep;
    
    protected CrudTreeNode ctn;
    /**CRUD objekt - kvoli testovacim krokom**/
    protected Crud crud; 
    
    /**Konstanty pre percentuelne vyjadrenie k progressBar**/
    public final int MAX_PROGRESS = 100;
    public final int MIN_PROGRESS = 0;
    
    /**
     * Per-entity lookups filled by prepareData: at most one create and one delete step per entity,
     * plus lists of reads, best reads and updates in function order.
     */
    protected Map<CrudEntity, ModifyingTestStep> entityCreate = new HashMap<>();
    protected Map<CrudEntity, List<ReadingTestStep>> entityReads = new HashMap<>();
    protected Map<CrudEntity, List<ReadingTestStep>> entityBestReads = new HashMap<>();
    protected Map<CrudEntity, List<ModifyingTestStep>> entityUpdates = new HashMap<>();
    protected Map<CrudEntity, ModifyingTestStep> entityDelete = new HashMap<>();
    
    /**
     * For each entity, its last update, otherwise its create, otherwise its delete; null when the
     * entity has none of these.
     */
    protected Map<CrudEntity, ModifyingTestStep> lastModification = new HashMap<>();
    
    List<CrudEntity> listOfEntities;
    List<CrudFunction> listOfFunctions;
    
    public DataConsistencyTestGenerator(CrudTreeNode ctn){
        this.ctn = ctn;
        crud = ctn.getCrudTable().getCrud();
    }
    
    @Override
    protected Map<String, List<String>> doInBackground() {
        // One tick per entity-function pair in prepareData and one per entity in generateTestCase,
        // plus one so the divisor is never zero; with 2 entities and 3 functions that is 2 + 6 + 1
        // = 9.
        progressSum = crud.getEntities().size() + crud.getEntities().size() * crud.getFunctions().size() + 1;
        actualProgressCount = 0;
        setProgress(MIN_PROGRESS);
        result = generateTestCase();
        resultStringRepre = convertToStringRepresentation(result);
        setProgress(MAX_PROGRESS);
        return resultStringRepre;
    }
    
    /**Funckia zvysuje poradove cislo progress**/
    private final void doProgress(){
        actualProgressCount++;
        // Capped at 99, so 100 appears only after the text conversion ends; with progressSum 9,
        // the fourth tick gives 4 * 100 / 9 = 44.
        setProgress(Math.min(actualProgressCount * MAX_PROGRESS / progressSum, MAX_PROGRESS - 1));  
    }
    
    /**priprava a uchovanie testovich krokov**/
    private final void prepareData(){
         /*Inickaliziovanie vstupných premenných*/
        List<CrudEntity> listOfEntities = crud.getEntities();
        List<CrudFunction> listOfFunctions = crud.getFunctions();
        
        entityCreate = new HashMap<>();
        entityReads = new HashMap<>();
        entityUpdates = new HashMap<>();
        entityDelete = new HashMap<>();
        
        for (CrudEntity ce : listOfEntities) { // Pre každú entitu..    
            if (isCancelled()) {
                break;
            }
            ModifyingTestStep create = null;
            List<ReadingTestStep> reads = new LinkedList<>();
            List<ReadingTestStep> bestReads = new LinkedList<>();
            List<ModifyingTestStep> updates = new LinkedList<>();
            ModifyingTestStep delete = null;
            
            for (CrudFunction cf : listOfFunctions) { // Pre každú funkciu si zapamätáme definované vlastnosti.
                if (isCancelled()) {
                    break;
                }
                CrudAction ca = crud.getAction(cf, ce);
                Map<Character, Boolean> flags = ca.getFlags();
                // Every set flag adds a step. C or D from a later function replaces an earlier
                // create or delete, U adds an update, B adds both a best read and a plain read,
                // and any other mark is ignored.
                for (Map.Entry<Character, Boolean> entry : flags.entrySet()) {
                    Boolean isSet = entry.getValue();
                    if (isSet) { // Definované vlastnosti
                        Character c = entry.getKey();
                        switch (c) { // uložíme si vlastnosti v závislosti na tom, aká je to vlastnosť
                            case 'D':
                                delete = new DeleteTestStep(cf, ce, ca, false);
                                break;
                            case 'U':
                                updates.add(new UpdateTestStep(cf, ce, ca, false));
                                break;
                            case 'C':
                                create = new CreateTestStep(cf, ce, ca, false);
                                break;
                            case 'B':
                                bestReads.add(new BestReadTestStep(cf, ce, ca, false));
                                reads.add(new ReadTestStep(cf, ce, ca, false));
                                break;
                            case 'R':
                                reads.add(new ReadTestStep(cf, ce, ca, false));
                                break;
                            default:
                                break;
                        }
                    }
                }
                doProgress();
            }
            // Each entity reached before cancellation gets entries, even when they are empty lists
            // or a null create or delete.
            entityCreate.put(ce, create);
            entityReads.put(ce, reads);
            entityBestReads.put(ce, bestReads);
            entityUpdates.put(ce, updates);
            entityDelete.put(ce, delete);
            
            ModifyingTestStep lastModifyingTestStep = null;
            if( !updates.isEmpty() ){
                lastModifyingTestStep = updates.get(updates.size()-1);
            }
            else if( create != null )
                lastModifyingTestStep = create;
            else
                lastModifyingTestStep = delete;       
            lastModification.put(ce, lastModifyingTestStep);
        }
    }
    
    /**Hlavná metoda, stará sa o vygenerovanie testu
     * @return mapa, kde kluc je entita a hodnota pole testovich krokov na tuto entitu**/
    private final Map<CrudEntity, List<TestStep>> generateTestCase() {
        
        Map<CrudEntity, List<TestStep>> toReturn = new HashMap<>();

        prepareData();
        
        listOfEntities = crud.getEntities();
        listOfFunctions = crud.getFunctions();

        for (CrudEntity ce : listOfEntities) { // Pre každú entitu..    
            if (isCancelled()) {
                break;
            }
            List<TestStep> testSteps = new LinkedList<>();
            
            ModifyingTestStep create = entityCreate.get(ce);
            ModifyingTestStep delete = entityDelete.get(ce);
            
            List<ReadingTestStep> reads = entityReads.get(ce);
            Iterator<ReadingTestStep> iterator = reads.iterator();
            
            // The order per entity is create, each update, then delete. Every modifying step is
            // copied with the influence flag cleared and is followed first by its reads and then
            // by the influence reads.
            if (create != null) {
                actualModifyingTestStep = create;
                testSteps.add(create.copy(false));
                testSteps.addAll(handleReads(ce));
                testSteps.addAll(handleInfluences(create));
            }            
            for( ModifyingTestStep step : entityUpdates.get(ce) ){
              actualModifyingTestStep = step;
              testSteps.add(step.copy(false)); 
              testSteps.addAll(handleReads(ce));
              testSteps.addAll(handleInfluences(step));
            }
            if (delete != null) {
                actualModifyingTestStep = delete;
                testSteps.add(delete.copy(false));   
                testSteps.addAll(handleReads(ce));
                testSteps.addAll(handleInfluences(delete));
            }
            toReturn.put(ce, testSteps);
            doProgress();
        }
        return toReturn;
    }
    
    /**Zaoberá sa ľubovolným generovanim čitania, odlišne podľa generačnego algoritmu**/
    protected abstract Collection<TestStep> handleReads(CrudEntity entity);
    
    
    /**
     * Generuje kompenzacne READy to jest dodatočné READy kvoli ovplyvňovanym atributom
     * @param step - test krok, ktory modifikuje jednu entitu
     * @return kompenzačne READ testovacie kroky
     */
    protected Collection<TestStep> handleInfluences(TestStep step){
        Collection<TestStep> collection = new LinkedList<>();
        
        if( !HANDLE_INFLUENCES ) return collection;
        
        // For each entity that this step's action influences, the first best read is used if one
        // exists, otherwise the first plain read. It is copied marked as influence-caused, and
        // entities with neither add nothing.
        for( CrudEntity ce : step.getAction().getInfluented() ){
            List<ReadingTestStep> bestReads = entityBestReads.get(ce);
            Iterator<ReadingTestStep> iterator = bestReads.iterator();
            
            if( !iterator.hasNext() ){
                List<ReadingTestStep> reads = entityReads.get(ce);
                iterator = reads.iterator();
            }
            if( iterator.hasNext() ){
                TestStep read = iterator.next();
                collection.add(read.copy(true));
            }
        }
        
        return collection;
    }
    
    /**Konvertuje testovacie kroky do String podoby**/
    protected Map<String, List<String>> convertToStringRepresentation(Map<CrudEntity, List<TestStep>> testSteps){
        Map<String, List<String>> steps = new HashMap<>();
        for( CrudEntity entity : testSteps.keySet() ){
            String entityName = entity.getName();
            List<String> stepTexts = new ArrayList<>();
            // Steps are turned into text with toString, keeping their list order.
            for (TestStep step : testSteps.get(entity)) {
                stepTexts.add( step.toString());
            }
            steps.put(entityName, stepTexts);
        }      
        return steps;
    }
    
    /**@returns urcuje percentualu urcujucu kontrolu pokrytia**/
    public abstract String getCoverageLevel();
    
    public CrudTreeNode getCrudTreeNode() {
        return ctn;
    }
    
    public Map<String, List<String>> getResult() {
        return resultStringRepre;
    }
}
