/*
 * Reads a plain-text experiment setup into the shared model and turns the model's results into one
 * CSV report. parseInput sends each line holding "=" to processLine and every other line to
 * TechniquesFactory. After all lines are read, it checks that the statistics weights are present
 * and sum to 1. createCriterions decides which optimality criteria to register by looking at the
 * techniques the parser added, so it gives the intended set only after parsing has run.
 * createModelCSVTable stacks the graph and technique metrics from createModelCSVTableIoT on top of
 * one block per registered criterion.
 */
package main.experiment.strategies.strategies_impl;

import java.util.Iterator;
import java.util.List;

import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.model.FrameworkOptimizationModel;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.optimization.OptimizationCriterion;
import main.experiment.optimization.impl.HighestHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.HighestMediumAndHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.HighestUniqueHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.HighestUniqueMediumAndHighPriorityActionsRatioCriterion;
import main.experiment.optimization.impl.LCPTOptimalityFormulaCriterion;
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
import main.experiment.utils.CSVTableUtils;
import main.experiment.utils.structures.impl.CSVTable;
import main.experiment.utils.structures.impl.SmartField;

import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;

/**
 * Inherits the model, processLine, the value parsers, addCriterion and criterionsError; this class
 * supplies the IoT-specific parsing, criteria and report layout.
 */
public class TechniqueOptimalityStrategyIoT extends TechniqueOptimalityStrategy {

    /**
     * Techniques are built with Priority.LOW whatever defaultPriority says, and they are added to
     * the model in file order. lineNo counts every line, including "=" lines, so error messages
     * give the 1-based line number in the file.
     */
    @Override
    protected void parseInput(String input, String inputPath) throws WrongInputException, UnknownTechniqueException {
        FrameworkOptimizationModel frameworkOptimizationModel = getModel();
        // Splits on any line ending, so files from other systems read the same.
        String[] lines = input.split("\\R");
        int lineNo = 0;
        for (String line : lines) {
            lineNo++;
            if (line.contains("=")) {
                processLine(line);
            } else {
                // A blank line, or one starting with a space, splits into a first token of "" and
                // is rejected by the factory as an unknown technique.
                String[] args = line.split(" +");
                try {
                    Technique technique = TechniquesFactory.createTechnique(args, Priority.LOW);
                    frameworkOptimizationModel.addTechnique(technique);
                } catch (UnknownTechniqueException e) {
                    throw e;
                } catch (Exception e) {
                    throw new WrongInputException("Wrong technique specification on line " + lineNo + " in file \"" + inputPath + "\".", e);
                }
            }
        }

        //check weights
        if (frameworkOptimizationModel.getDefaultPriority() == null ||
                frameworkOptimizationModel.getStatisticsWTC() == null ||
                frameworkOptimizationModel.getStatisticsWedges() == null ||
                frameworkOptimizationModel.getStatisticsWuEdges() == null) {
            // These checks come only after every line is read, so a value may be set anywhere in
            // the file; any of the four left unset stops the run here.
            throw new WrongInputException("Missing config value.");
        }
        // tolerance for floating point rounding of the summed weights
        if (Math.abs(frameworkOptimizationModel.getStatisticsWTC() +
                frameworkOptimizationModel.getStatisticsWedges() +
                frameworkOptimizationModel.getStatisticsWuEdges() - 1) > 1e-9) {
            // Example: 0.5 + 0.3 + 0.2 passes; 0.5 + 0.3 + 0.3 is off by 0.1 and fails.
            throw new WrongInputException("Sum of weights(statistics) is not 1.");
        }
    }

    /**
     * Property names match case-insensitively, so "DefaultPriority" and "defaultpriority" set the
     * same field. defaultlevel is read as a float and the three statistics weights as doubles;
     * their sum is not checked here but at the end of parseInput.
     */
    @Override
    protected void setValue(String name, String value) throws WrongInputException {
        FrameworkOptimizationModel frameworkOptimizationModel = getModel();
        try {
            switch (name.toLowerCase()) {
                case "defaultpriority":
                    frameworkOptimizationModel.setDefaultPriority(getPriority(value));
                    break;
                case "defaultlevel":
                    frameworkOptimizationModel.setDefaultLevel(getFloat(value));
                    break;

                case "statistics_w_tc":
                    frameworkOptimizationModel.setStatisticsWTC(getDouble(value));
                    break;
                case "statistics_w_edges":
                    frameworkOptimizationModel.setStatisticsWedges(getDouble(value));
                    break;
                case "statistics_w_uedges":
                    frameworkOptimizationModel.setStatisticsWuEdges(getDouble(value));
                    break;
                default:
                    throw new WrongInputException("Unknown property: " + name);
            }
        } catch (RuntimeException e) { //getters can throw runtime exception
            // A bad value, such as a malformed number, therefore reaches the caller as
            // WrongInputException like every other input error.
            throw new WrongInputException("Rethrowen exception. ", e, false, true);
        }
    }

    /**
     * Lays the report out top to bottom: graph legend, a blank line, a numbering row, the graph
     * metrics block, then one block per technique. horizontalJoin puts tables side by side and
     * verticalJoin stacks them. Each metrics block is therefore its vertical header, then the
     * data, then a statistics column.
     */
    protected CSVTable createModelCSVTableIoT() {
        CSVTable finalTable = new CSVTable();
        List<GraphModelCore> graphModelCores = getModel().getGraphModelCores();
        //graphs legend
        CSVTable tmp1 = CSVTableUtils.createGraphsLegend(graphModelCores, getModel());
        finalTable.verticalJoin(tmp1);
        finalTable.addLine(CSVTableUtils.createEmptyLine(1));

        //numbers of graphs
        tmp1 = CSVTableUtils.createEmptyTable(1, 1);
        CSVTable tmp2 = CSVTableUtils.createNumOrder(getModel().getGraphModelCores().size());
        CSVTable tmp3 = CSVTableUtils.createOneFieldTable(new SmartField("avg"));
        // The empty 1x1 cell sits where the header column of the blocks below sits, so the graph
        // numbers 1..n and "avg" line up over the data and statistics columns. For example, three
        // graphs give the row: empty, 1, 2, 3, avg.
        tmp1.horizontalJoin(tmp2);
        tmp1.horizontalJoin(tmp3);
        finalTable.verticalJoin(tmp1);

        //graph metrics
        tmp1 = CSVTableUtils.createGraphMetricsVerticalHeaderIoT();
        tmp2 = CSVTableUtils.createGraphMetricsTableIoT(getModel().getGraphMetricsList(graphModelCores)); //data
        tmp3 = CSVTableUtils.createGraphMetricsStatisticsColumnIoT(getModel().getGraphMetricsStatisticsData()); //statistics
        tmp1.horizontalJoin(tmp2);
        tmp1.horizontalJoin(tmp3);
        finalTable.verticalJoin(tmp1);

        // Technique blocks follow the model's iteration order. Each is preceded by a blank line
        // and a one-cell title built from the technique object.
        Iterator<Technique> techniqueIterator = getModel().createTechniqueIterator();
        while (techniqueIterator.hasNext()){
            Technique technique = techniqueIterator.next();

            finalTable.addLine(CSVTableUtils.createEmptyLine(1));
            finalTable.verticalJoin(CSVTableUtils.createOneFieldTable(new SmartField(technique)));

            tmp1 = CSVTableUtils.createTechniqeMetricsVerticalHeaderIoT();
            tmp2 = CSVTableUtils.createTechniqueMetricsTableIoT(getModel().getTechniqueMetricsListByTechnique(technique, graphModelCores));
            tmp3 = CSVTableUtils.createTechniqueMetricsStaticticsColumnIoT(getModel().getTechniqueMetricsStaticsticsData(technique));
            tmp1.horizontalJoin(tmp2);
            tmp1.horizontalJoin(tmp3);//statistics
            finalTable.verticalJoin(tmp1);
        }
        return finalTable;
    }

    /**
     * Appends one section per registered criterion to the metrics report: a spacer row, the
     * criterion name, then the optimal-techniques table beside its header. Criteria listed in
     * criterionsError go at the end as a single column under "Not initialized criteria:". That
     * section is left out when the list is empty.
     */
    @Override
    protected CSVTable createModelCSVTable() {
        CSVTable finalTable = createModelCSVTableIoT();
        FrameworkOptimizationModel frameworkOptimizationModel = getModel();
        List<GraphModelCore> graphModelCoreList = frameworkOptimizationModel.getGraphModelCores();
        Iterator<OptimizationCriterion> criterionIterator = frameworkOptimizationModel.createCrieterionsIterator();
        while (criterionIterator.hasNext()){
            OptimizationCriterion criterion = criterionIterator.next();
            List<List<TechniqueMetricsData>> optimalTechniques = frameworkOptimizationModel.getOptimalTechniques(criterion, graphModelCoreList);
            finalTable.verticalJoin(CSVTableUtils.createEmptyTable(1,1));
            finalTable.verticalJoin(CSVTableUtils.createOneFieldTable(new SmartField(criterion.getName())));
            CSVTable tmp1 = CSVTableUtils.createOptimalTechniquesVerticalHeaderIoT();
            CSVTable tmp2 = CSVTableUtils.createOptimalTechniquesTableIoT(optimalTechniques);
            tmp1.horizontalJoin(tmp2);
            finalTable.verticalJoin(tmp1);
        }
        if (!criterionsError.isEmpty()) {
            finalTable.verticalJoin(CSVTableUtils.createEmptyTable(1,1));
            finalTable.verticalJoin(CSVTableUtils.createOneFieldTable(CSVTableUtils.createField("Not initialized criteria:")));
            finalTable.verticalJoin(CSVTableUtils.createColumn(criterionsError));
        }

        return finalTable;
    }


    /**
     * Left empty: in this class techniques enter the model while parseInput reads the file.
     */
    @Override
    protected void createTechniques() {
    }

    /**
     * If any technique is named exactly "LCPT" or "EPP", only the LCPT formula criterion is
     * registered. Otherwise the 17 general criteria below are registered and the LCPT one is not.
     * Example: names "SC" and "LCPT" give one criterion; "BF" and "SC" give 17. Each lambda reads
     * the model's weights and statistics when it is invoked, not at registration.
     */
    @Override
    protected void createCriterions() {
        boolean iot = false;
        for(Technique t :  frameworkOptimizationModel.getTechniques()){
            // The match is case-sensitive, and the loop stops at the first hit.
            if(t.getName().equals("LCPT") || t.getName().equals("EPP")){
                iot = true;
                break;
            }
        }
        if(iot){
            addCriterion(()-> new LCPTOptimalityFormulaCriterion(getModel().getStatisticsWTC(),
                getModel().getStatisticsWedges(),
                getModel().getStatisticsWuEdges(),
                getModel().getGraphModelCoreTechniqueMetricsStatisticsDataMap()), LCPTOptimalityFormulaCriterion.class);
        } else {

            addCriterion(()->new LeastTestCasesCriterion(), LeastTestCasesCriterion.class);
            addCriterion(()->new LeastActionsCriterion(), LeastActionsCriterion.class);
            addCriterion(()->new LeastUniqueActionsCriterion(), LeastUniqueActionsCriterion.class);
            // This criterion takes the trivial weights, while the statistical and LCPT formulas
            // take the statistics weights that parseInput checked.
            addCriterion(()->new TrivialFormulaCriterion(getModel().getTrivialWTC(),
                getModel().getTrivialWedges(),
                getModel().getTrivialWuEdges()), TrivialFormulaCriterion.class);
            addCriterion(()->new StatisticalNormalizationFormulaCriterion(getModel().getStatisticsWTC(),
                getModel().getStatisticsWedges(),
                getModel().getStatisticsWuEdges(),
                getModel().getGraphModelCoreTechniqueMetricsStatisticsDataMap()), StatisticalNormalizationFormulaCriterion.class);
            addCriterion(()->new SequentialCriterion(getModel().getCriterionsSequence()), SequentialCriterion.class);
            addCriterion(()->new LowestUniqueActionsRatioCriterion(), LowestUniqueActionsRatioCriterion.class);
            addCriterion(()->new HighestHighPriorityActionsRatioCriterion(), HighestHighPriorityActionsRatioCriterion.class);
            addCriterion(()->new HighestUniqueHighPriorityActionsRatioCriterion(), HighestUniqueHighPriorityActionsRatioCriterion.class);
            addCriterion(()->new HighestMediumAndHighPriorityActionsRatioCriterion(), HighestMediumAndHighPriorityActionsRatioCriterion.class);
            addCriterion(()->new HighestUniqueMediumAndHighPriorityActionsRatioCriterion(), HighestUniqueMediumAndHighPriorityActionsRatioCriterion.class);
            addCriterion(()->new LowestHighPriorityActionsCriterion(), LowestHighPriorityActionsCriterion.class);
            addCriterion(()->new LowestMediumAndHighPriorityActionsCriterion(), LowestMediumAndHighPriorityActionsCriterion.class);
            addCriterion(()->new LowestUniqueHighPriorityActionsCriterion(), LowestUniqueHighPriorityActionsCriterion.class);
            addCriterion(()->new LowestUniqueMediumAndHighPriorityActionsCriterion(), LowestUniqueMediumAndHighPriorityActionsCriterion.class);
            addCriterion(()->new LowestNumberOfNodesCriterion(), LowestNumberOfNodesCriterion.class);
            addCriterion(()->new LowestNumberOfUniqueNodesCriterion(), LowestNumberOfUniqueNodesCriterion.class);

        }
    }

    /**
     * Looks up an IoTCoverage constant by exact, case-sensitive name. An unknown name throws
     * IllegalArgumentException and null throws NullPointerException; no uppercasing is done first.
     */
    protected static IoTCoverage getCoverageIoT(String arg) {
        return IoTCoverage.valueOf(arg);
    }

}
