/*
 * Loads a project and a config file, measures test-design techniques on it, and for each graph
 * picks the best techniques under many optimization criteria. The config file mixes key=value
 * settings with technique specifications. loadInput fills the shared FrameworkOptimizationModel.
 * executeSpecificPart then computes per-graph and overall metric statistics, builds the criteria
 * and stores each criterion's optimal collection for every graph. createModelCSVTable writes one
 * section per criterion, followed by a list of criteria whose construction failed. createModel
 * must run before loadInput, because every step reads and writes the model through getModel.
 */
package main.experiment.strategies.strategies_impl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.function.Supplier;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.experiment.model.FrameworkOptimizationModel;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.model.TechniqueMetricsStatisticsData;
import main.experiment.optimization.OptimizationCriterion;
import main.experiment.optimization.impl.HighestHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.HighestMediumAndHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.HighestUniqueHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.HighestUniqueMediumAndHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.LeastActionsCriterion;
import main.experiment.optimization.impl.LeastTestCasesCriterion;
import main.experiment.optimization.impl.LeastUniqueActionsCriterion;
import main.experiment.optimization.impl.LowestHighPriorityActionsCriterion;
import main.experiment.optimization.impl.LowestMediumAndHighPriorityActionsCriterion;
import main.experiment.optimization.impl.LowestNumberOfNodesCriterion;
import main.experiment.optimization.impl.LowestNumberOfUniqueNodesCriterion;
import main.experiment.optimization.impl.LowestUniqueActionsRatioCriterion;
import main.experiment.optimization.impl.LowestUniqueHighPriorityActionsCriterion;
import main.experiment.optimization.impl.LowestUniqueMediumAndHighPriorityActionsCriterion;
import main.experiment.optimization.impl.SequentialCriterion;
import main.experiment.optimization.impl.StatisticalNormalizationFormulaCriterion;
import main.experiment.optimization.impl.TrivialFormulaCriterion;
import main.experiment.techniques.Technique;
import main.experiment.techniques.TechniquesFactory;
import main.experiment.techniques.techniques_impl.PPTTechnique;
import main.experiment.techniques.techniques_impl.ReducedSetCoveringTechnique;
import main.experiment.utils.CSVTableUtils;
import main.experiment.utils.MeasuringUtils;
import main.experiment.utils.OptimizationUtils;
import main.experiment.utils.structures.impl.CSVTable;
import main.experiment.utils.structures.impl.SmartField;
import main.utils.FileUtility;

import structure.GraphModelCore;
import structure.Priority;
import structure.PriorityLevel;

public class TechniqueOptimalityStrategy extends AbstractMetricsMeasuringStrategy<FrameworkOptimizationModel> {

    /**
     * Set only by createModel and returned by getModel, so it is null until createModel has run.
     */
    protected FrameworkOptimizationModel frameworkOptimizationModel;
    /**
     * Filled by addCriterion when a criterion cannot be built, and printed by createModelCSVTable
     * as the last section of the output.
     */
    protected List<String> criterionsError = new ArrayList<>();

    @Override
    public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException {
        // checkNumOfArgs demands exactly three arguments, so indexes 1 and 2 exist; index 0 is not
        // read here.
        loadProject(args[1]);
        getModel().setProjectTreeNode(getProject());
        // The config must be parsed before createTechniques, because the two built-in techniques
        // read tdl, stl and both priorities from the model.
        loadInputPrivate(args[2]);
        createTechniques();
    }

    /**
     * An unknown technique and wrong-input errors, including a missing config value or a weight sum
     * other than 1, propagate.
     */
    protected void loadInputPrivate(String inputPath) throws WrongInputException, UnknownTechniqueException {
        String input = FileUtility.getStringFromFile(new File(inputPath));
        try {
            parseInput(input,inputPath);
        } catch (UnknownTechniqueException e) {
            // The exception is printed and then rethrown unchanged, so callers still see the
            // unknown-technique type rather than a wrapped one.
            e.printStackTrace();
            throw e;
        }
    }

    protected void processLine(String line) throws WrongInputException {
        if(line.matches(System.lineSeparator()))
            return;
        // "tdl = 3" splits into ["tdl ", " 3"] and trims to ["tdl", "3"]; only the first two parts
        // are used, so text after a second '=' is dropped.
        String[] splitted = line.split("=");
        splitted = Arrays.stream(splitted).map( s -> s.trim()).toArray(String[]::new);
        setValue(splitted[0],splitted[1]);
    }

    /**
     * The settings are validated only after every line is read, so settings and technique lines
     * may come in any order. Each weight triple must sum to 1 within 1e-9, which absorbs
     * floating-point rounding: weights 0.5, 0.3 and 0.2 pass, while 0.5, 0.3 and 0.3 (sum 1.1) are
     * rejected.
     */
    protected void parseInput(String input,String inputPath) throws WrongInputException, UnknownTechniqueException {
        FrameworkOptimizationModel frameworkOptimizationModel = getModel();
        // \R matches any line break (\n, \r\n or \r), so files with either ending split the same
        // way.
        String[] lines = input.split("\\R");
        // Counts from 1 and includes config lines, so error messages point at the physical line in
        // the file.
        int lineNo = 0;
        for ( String line : lines ){
            lineNo ++;
            // Any line containing '=' is a setting; every other line, including a blank one, goes
            // to the technique factory.
            if(line.contains("=")){
                // config line
                processLine(line);
                continue;
            }
            // Tokens are separated by one or more spaces, so "X  2 3" yields ["X", "2", "3"].
            String[] args = line.split(" +");
            try {
                // Every technique listed in the file receives Priority.LOW as its priority
                // argument.
                Technique technique = TechniquesFactory.createTechnique(args,Priority.LOW);
                frameworkOptimizationModel.addTechnique(technique);
            } catch (UnknownTechniqueException e) {
                throw e;
            } catch (Exception e){
                throw new WrongInputException("Wrong technique specification on line " + lineNo + " in file \"" + inputPath + "\".",e);
            }
        }
        // Only the priorities and the six weights are required. tdl and stl may be absent; the PPT run
        // then fails.
        if(frameworkOptimizationModel.getDefaultPriority() == null ||
                frameworkOptimizationModel.getLowestPriority() == null ||
                frameworkOptimizationModel.getTrivialWTC() == null ||
                frameworkOptimizationModel.getTrivialWedges() == null ||
                frameworkOptimizationModel.getTrivialWuEdges() == null ||
                frameworkOptimizationModel.getStatisticsWTC() == null ||
                frameworkOptimizationModel.getStatisticsWedges() == null ||
                frameworkOptimizationModel.getStatisticsWuEdges() == null)
            throw new WrongInputException("Missing config value.");
        else if(Math.abs(frameworkOptimizationModel.getTrivialWTC() + frameworkOptimizationModel.getTrivialWedges() + frameworkOptimizationModel.getTrivialWuEdges() - 1.0) > 1e-9)
            throw new WrongInputException("Sum of weights(trivial) is not 1.");
        else if(Math.abs(frameworkOptimizationModel.getStatisticsWTC() + frameworkOptimizationModel.getStatisticsWedges() + frameworkOptimizationModel.getStatisticsWuEdges() - 1.0) > 1e-9)
            throw new WrongInputException("Sum of weights(statistics) is not 1.");
    }

    /**
     * The key is matched case-insensitively, but the value keeps its case, since only the key is
     * lowercased. The key "stl" is stored through setPtl. RuntimeExceptions raised while parsing
     * are turned into WrongInputException.
     */
    protected void setValue(String var, String val) throws WrongInputException {
        FrameworkOptimizationModel frameworkOptimizationModel = getModel();
        try{
            switch (var.toLowerCase()){
                case "tdl":
                    frameworkOptimizationModel.setTdl(getInt(val));
                    return;
                case "stl":
                    // Parsed as a PriorityLevel; createTechniques later passes it to PPTTechnique.
                    frameworkOptimizationModel.setPtl(getPtl(val));
                    return;
                case "defaultpriority":
                    frameworkOptimizationModel.setDefaultPriority(getPriority(val));
                    return;
                case "lowestpriority":
                    frameworkOptimizationModel.setLowestPriority(getPriority(val));
                    return;
                case "trivial_w_tc":
                    frameworkOptimizationModel.setTrivialWTC(getDouble(val));
                    return;
                case "trivial_w_edges":
                    frameworkOptimizationModel.setTrivialWedges(getDouble(val));
                    return;
                case "trivial_w_uedges":
                    frameworkOptimizationModel.setTrivialWuEdges(getDouble(val));
                    return;
                case "statistics_w_tc":
                    frameworkOptimizationModel.setStatisticsWTC(getDouble(val));
                    return;
                case "statistics_w_edges":
                    frameworkOptimizationModel.setStatisticsWedges(getDouble(val));
                    return;
                case "statistics_w_uedges":
                    frameworkOptimizationModel.setStatisticsWuEdges(getDouble(val));
                    return;
                case "sequence":
                    // Only this key sets the sequence used by SequentialCriterion in
                    // createCriterions.
                    frameworkOptimizationModel.setCriterionsSequence(getListOfSequences(val));
                    return;
                default:
                    throw new WrongInputException("Unknown property: " + var);
            }
        }catch (RuntimeException e){
            throw new WrongInputException("Rethrowen exception. ",e,false,true);
        }
    }

    /**
     * Each letter names one criterion: t is LeastTestCasesCriterion, a is LeastActionsCriterion
     * and b is LeastUniqueActionsCriterion. The letter order sets the criterion order, so "bat"
     * gives unique actions, then actions, then test cases. The match is exact, so only these six
     * permutations pass and "TAB" or "ta" is rejected. Each call builds new criterion instances.
     */
    protected List<OptimizationCriterion> getListOfSequences(String val) throws WrongInputException {
        List<OptimizationCriterion> criterions = new ArrayList<>();
        OptimizationCriterion t = new LeastTestCasesCriterion();
        OptimizationCriterion a = new LeastActionsCriterion();
        OptimizationCriterion b = new LeastUniqueActionsCriterion();
        switch (val){
            case "tab":
                criterions.add(t);
                criterions.add(a);
                criterions.add(b);
                return criterions;
            case "bat":
                criterions.add(b);
                criterions.add(a);
                criterions.add(t);
                return criterions;
            case "tba":
                criterions.add(t);
                criterions.add(b);
                criterions.add(a);
                return criterions;
            case "abt":
                criterions.add(a);
                criterions.add(b);
                criterions.add(t);
                return criterions;
            case "atb":
                criterions.add(a);
                criterions.add(t);
                criterions.add(b);
                return criterions;
            case "bta":
                criterions.add(b);
                criterions.add(t);
                criterions.add(a);
                return criterions;
            default:
                throw new WrongInputException("Bad sequence specification: use only (t) as |T|, a as alfa or (b) as beta. EXAMPLE sequence=tab");
        }
    }

    /**
     * Double.valueOf throws NumberFormatException on text that is not a number, which setValue
     * wraps.
     */
    protected double getDouble(String val) {
        return Double.valueOf(val);
    }

    protected float getFloat(String val) {
        return Float.valueOf(val);
    }

    /**
     * Integer.valueOf accepts only an optionally signed decimal integer, so "3.0" throws
     * NumberFormatException, which setValue wraps.
     */
    protected static int getInt( String s ){
        return Integer.valueOf(s);
    }

    /**
     * The text arrives trimmed but keeps its case, because setValue lowercases only the key.
     */
    protected static Priority getPriority(String val){
        return Priority.valueOf(val);
    }

    protected static PriorityLevel getPtl(String arg) {
        return PriorityLevel.valueOf(arg);
    }

    @Override
    public void checkNumOfArgs(String[] args) throws WrongNumberOfArgumentsException {
        // Exactly three entries are required, matching the indexes that loadInput reads.
        if(args.length != 3)
        {
            throw new WrongNumberOfArgumentsException();
        }
    }

    @Override
    protected CSVTable createModelCSVTable() {
        // The base table comes first, and each criterion's section is appended below it.
        CSVTable finalTable = super.createModelCSVTable();

        FrameworkOptimizationModel frameworkOptimizationModel = getModel();

        List<GraphModelCore> graphModelCoreList = frameworkOptimizationModel.getGraphModelCores();

        // The order of this iterator sets the order of the sections in the output.
        Iterator<OptimizationCriterion> criterionIterator = frameworkOptimizationModel.createCrieterionsIterator();

        while (criterionIterator.hasNext()){

            OptimizationCriterion criterion = criterionIterator.next();

            List<List<TechniqueMetricsData>> optimalTechniques = frameworkOptimizationModel.getOptimalTechniques(criterion,graphModelCoreList);

            // A 1x1 empty table serves as a blank separator row before each section.
            finalTable.verticalJoin(CSVTableUtils.createEmptyTable(1,1));

            finalTable.verticalJoin(CSVTableUtils.createOneFieldTable(
                    new SmartField(criterion.getName()))
            );

            CSVTable tmp1 = CSVTableUtils.createOptimalTechniquesVerticalHeader();
            CSVTable tmp2 = CSVTableUtils.createOptimalTechniquesTable(optimalTechniques);

            // The vertical header sits to the left of the optimal-techniques data, and the
            // combined block is then appended below.
            tmp1.horizontalJoin(tmp2);

            finalTable.verticalJoin(tmp1);



        }

        // This section is added only when at least one criterion failed in addCriterion.
        if(!criterionsError.isEmpty()){

            finalTable.verticalJoin(CSVTableUtils.createEmptyTable(1,1));

            finalTable.verticalJoin(
                    CSVTableUtils.createOneFieldTable(
                            CSVTableUtils.createField("Not initialized criteria:")
                    )
            );

            // Each stored string becomes one row of a single column: a separator, then the class
            // and message, then one row per stack frame.
            finalTable.verticalJoin(CSVTableUtils.createColumn(criterionsError));

        }

        return finalTable;
    }

    @Override
    protected void createModel() {
        // The strategy's id is handed to the model.
        frameworkOptimizationModel = new FrameworkOptimizationModel(getId());
    }

    @Override
    protected void executeSpecificPart() throws ExceptionWithErrorCode {

        super.executeSpecificPart();

        FrameworkOptimizationModel frameworkOptimizationModel = getModel();

        // First pass: for each graph, statistics over the metrics of all techniques on that graph,
        // stored under that graph.
        Iterator<GraphModelCore> graphModelCoreIterator = frameworkOptimizationModel.createGraphModelCoreIterator();

        while (graphModelCoreIterator.hasNext()){

            GraphModelCore graphModelCore = graphModelCoreIterator.next();

            List<TechniqueMetricsData> techniqueMetricsDataList =
                    frameworkOptimizationModel.getTechniqueMetricsListByGraph(graphModelCore);

            TechniqueMetricsStatisticsData techniqueMetricsStatisticsData =
                    MeasuringUtils.measureTechniqueMetricsStatistics(techniqueMetricsDataList);

            frameworkOptimizationModel.addTechniqueMetricsStatistics(graphModelCore,techniqueMetricsStatisticsData);

        }

        // The overall statistics are computed from the model's combined list and stored apart from
        // the per-graph entries.
        TechniqueMetricsStatisticsData allTechniqueMetricsStaticticsData =
                MeasuringUtils.measureAllTechniqueMetricsStatistics(
                        frameworkOptimizationModel.getAllTechniqueMetricsStaticticsList()
                );

        frameworkOptimizationModel.setAllTechniquesStatistics(allTechniqueMetricsStaticticsData);

        // Criteria are built only now, because StatisticalNormalizationFormulaCriterion is given
        // the per-graph statistics map that the first loop fills.
        createCriterions();

        // A fresh iterator is needed, because the first one is exhausted.
        graphModelCoreIterator = frameworkOptimizationModel.createGraphModelCoreIterator();

        while (graphModelCoreIterator.hasNext()){

            GraphModelCore graphModelCore = graphModelCoreIterator.next();

            // A criterion that threw in addCriterion was never added to the model, so it gets no
            // collection here.
            for(OptimizationCriterion criterion : frameworkOptimizationModel.getCriterions()){

                // Only the graph's successful technique metrics are candidates, and the chosen
                // collection is stored under the graph and the criterion.
                frameworkOptimizationModel.addCollectionOfOptimalTechniques(
                        graphModelCore,
                        criterion,
                        OptimizationUtils.findOptimalCollection(
                                frameworkOptimizationModel.getSuccessTechniqueMetricsDataCollection(graphModelCore),
                                criterion
                        )
                );

            }

        }

    }

    /**
     * The two built-in techniques are added after the ones listed in the file. tdl and ptl may
     * still be null at this point, since parseInput does not require them.
     */
    protected void createTechniques(){

        FrameworkOptimizationModel frameworkOptimizationModel = getModel();

        Priority lowestPriority = frameworkOptimizationModel.getLowestPriority();
        Priority defaultPriority = frameworkOptimizationModel.getDefaultPriority();
        Integer tdl = frameworkOptimizationModel.getTdl();
        PriorityLevel ptl = frameworkOptimizationModel.getPtl();

        // PPT takes ptl, tdl and the default priority, while set covering takes the lowest and
        // default priorities.
        frameworkOptimizationModel.addTechnique(new PPTTechnique(ptl,tdl,defaultPriority));
        frameworkOptimizationModel.addTechnique(new ReducedSetCoveringTechnique(lowestPriority,defaultPriority));

    }

    /**
     * Builds seventeen criteria, each through addCriterion, so one failure is recorded without
     * stopping the rest.
     */
    protected void createCriterions(){

        addCriterion(() -> new LeastTestCasesCriterion(), LeastTestCasesCriterion.class);
        addCriterion(() -> new LeastActionsCriterion(), LeastActionsCriterion.class);
        addCriterion(() -> new LeastUniqueActionsCriterion(), LeastUniqueActionsCriterion.class);
        // The weight getters are called only when the supplier runs inside addCriterion's try
        // block, so an exception from them is recorded like a constructor failure.
        addCriterion(() -> new TrivialFormulaCriterion(getModel().getTrivialWTC(), getModel().getTrivialWedges(), getModel().getTrivialWuEdges()), TrivialFormulaCriterion.class);
        addCriterion(() -> new StatisticalNormalizationFormulaCriterion(getModel().getStatisticsWTC(), getModel().getStatisticsWedges(), getModel().getStatisticsWuEdges(), getModel().getGraphModelCoreTechniqueMetricsStatisticsDataMap()), StatisticalNormalizationFormulaCriterion.class);
        // getCriterionsSequence is set only when the config has a sequence= line; otherwise
        // whatever the model holds is passed.
        addCriterion(() -> new SequentialCriterion(getModel().getCriterionsSequence()), SequentialCriterion.class);
        addCriterion(() -> new LowestUniqueActionsRatioCriterion(), LowestUniqueActionsRatioCriterion.class);
        addCriterion(() -> new HighestHighPriorityActionsRatioCriterion(), HighestHighPriorityActionsRatioCriterion.class);
        addCriterion(() -> new HighestUniqueHighPriorityActionsRatioCriterion(), HighestUniqueHighPriorityActionsRatioCriterion.class);
        addCriterion(() -> new HighestMediumAndHighPriorityActionsRatioCriterion(), HighestMediumAndHighPriorityActionsRatioCriterion.class);
        addCriterion(() -> new HighestUniqueMediumAndHighPriorityActionsRatioCriterion(), HighestUniqueMediumAndHighPriorityActionsRatioCriterion.class);
        addCriterion(() -> new LowestHighPriorityActionsCriterion(), LowestHighPriorityActionsCriterion.class);
        addCriterion(() -> new LowestMediumAndHighPriorityActionsCriterion(), LowestMediumAndHighPriorityActionsCriterion.class);
        addCriterion(() -> new LowestUniqueHighPriorityActionsCriterion(), LowestUniqueHighPriorityActionsCriterion.class);
        addCriterion(() -> new LowestUniqueMediumAndHighPriorityActionsCriterion(), LowestUniqueMediumAndHighPriorityActionsCriterion.class);
        addCriterion(() -> new LowestNumberOfNodesCriterion(), LowestNumberOfNodesCriterion.class);
        addCriterion(() -> new LowestNumberOfUniqueNodesCriterion(), LowestNumberOfUniqueNodesCriterion.class);

    }

    /**
     * c is used only to name the failing criterion in the log and in criterionsError.
     */
    protected void addCriterion(Supplier<OptimizationCriterion> supplier, Class c){
        try {
            // Both building the criterion and adding it to the model sit inside the try block;
            // only Exception is caught, so an Error still propagates.
            getModel().addCriterion(supplier.get());
        } catch (Exception e){
            // The class name is printed before the stack trace so the console shows which
            // criterion failed.
            System.out.println(c.getName());
            e.printStackTrace();
            criterionsError.add("==========================================");
            // String concatenation turns a null message into the text "null".
            criterionsError.add(c.getName() + " Caused by: " + e.getMessage());
            for(StackTraceElement el : e.getStackTrace()){
                criterionsError.add(el.toString());
            }
        }
    }

    @Override
    protected FrameworkOptimizationModel getModel() {
        // Returns the field that createModel sets, so this is null until createModel has run.
        return frameworkOptimizationModel;
    }
}
