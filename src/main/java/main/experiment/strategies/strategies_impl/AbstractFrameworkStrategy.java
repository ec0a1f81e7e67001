/*
 * Supplies the shared run flow for experiment strategies on top of project loading.
 * executeExperiment first measures every graph and every graph-technique pair into the model, then
 * hands over to the subclass's specific part. Results are printed or saved through the subclass's
 * model string. Saved files and the error log sit next to the loaded project and are prefixed with
 * the strategy id. The graph checks scan all graph tables and gather every failing name before
 * throwing a single exception.
 */
package main.experiment.strategies.strategies_impl;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Iterator;

import main.experiment.exceptions.ErrorWhileSavingResultsException;
import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.InvalidGraphException;
import main.experiment.exceptions.UnsupportedGraphTypeException;
import main.experiment.model.FrameworkBasicModel;
import main.experiment.model.GraphMetricsData;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.techniques.Technique;
import main.experiment.utils.MeasuringUtils;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.utils.FileUtility;
import main.utils.XMLUtility;

import structure.GraphModelCore;

/**
 * Subclasses supply the model, its text form and the experiment-specific step.
 */
public abstract class AbstractFrameworkStrategy<M extends FrameworkBasicModel> extends AbstractProjectLoaderStrategy {

    /**
     * Everyone who extends this class should use {@link #getErrorLogFilePath()} method
     * @return path of the detail error log file
     */
    protected String getErrorLogFilePath()
    {
        // With base folder "." and id 123 on a Unix system, this gives "./123_error_log.txt".
        return getBaseFolder() + File.separator + getId() + "_error_log.txt";
    }

    /**
     * Used to create the String representation of the logged result {@link #getModel()}
     * @return Should return concrete {@link FrameworkBasicModel} String representation
     */
    protected abstract String getModelString();

    /**
     * Initiate the concrete corresponding {@link FrameworkBasicModel}
     */
    protected abstract void createModel();

    /**
     * createModel runs inside the superclass constructor, before any field initializers of the
     * subclass. The model it creates must not depend on those fields, and an explicit initializer
     * on the same field would overwrite what it assigned.
     */
    public AbstractFrameworkStrategy() {
        createModel();
    }

    @Override
    public void executeExperiment() throws ExceptionWithErrorCode {
        // The basic part fills the model with measurements first, so the specific part can read
        // them.
        executeBasicPart();
        executeSpecificPart();
    }

    protected abstract void executeSpecificPart() throws ExceptionWithErrorCode;

    protected void executeBasicPart()
    {
        FrameworkBasicModel model = getModel();
        // Visits each graph, then each technique on it, so the model ends up with one graph entry
        // per graph and one technique entry per graph-technique pair.
        Iterator<GraphModelCore> graphsIterator = model.createGraphModelCoreIterator();
        while (graphsIterator.hasNext()) {
            GraphModelCore graphModelCore = graphsIterator.next();

            // Graph metrics are stored before the inner loop starts, so they are in the model
            // before any technique on that graph is measured.
            GraphMetricsData graphMetricsData = MeasuringUtils.measureGraphMetrics(graphModelCore, model);
            model.addGraphMetricsData(graphModelCore, graphMetricsData);

            Iterator<Technique> techniqueIterator = model.createTechniqueIterator();
            while (techniqueIterator.hasNext()) {
                Technique technique = techniqueIterator.next();

                TechniqueMetricsData techniqueMetricsData = MeasuringUtils.measureTechniqueMetrics(graphModelCore, technique, model);
                model.addTechniqueMetricsData(graphModelCore, technique, techniqueMetricsData);
            }
        }
    }

    protected abstract M getModel();


    /*
     * {@inheritDoc}
     */
    @Override
    public void printResult() {
        // Prints the same text that saveResult writes to the CSV log.
        System.out.println(getModelString());
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void saveResult() throws ErrorWhileSavingResultsException {

        try {
            // Both output files use the id prefix, so runs from the same project folder get
            // distinct names. For example, project "p.xml" with id 123 gives "123_p.xml" and
            // "123_log.csv".
            String newProjetcFileName = getBaseFolder() + File.separator + getId() + "_" + getProjectFileName();
            String logFileName = getBaseFolder() + File.separator + getId() + "_log.csv";

            String projectXml = XMLUtility.getXMLFromProject(getProject());

            FileUtility.writeStringToFile(new File(newProjetcFileName), projectXml);
            FileUtility.writeStringToFile(new File(logFileName), getModelString());
        } catch (Exception e) {
            throw new ErrorWhileSavingResultsException(e);
        }
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void printError(ExceptionWithErrorCode e) {
        System.out.println(e.getErrorCode());
        System.out.println("For more information see logfile " + getErrorLogFilePath());
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void saveError(ExceptionWithErrorCode e) {

        StringBuilder errorMessage = new StringBuilder();

        StringWriter errors = new StringWriter();
        // Captures the full stack trace as text so it can go into the log file after the error
        // code.
        e.printStackTrace(new PrintWriter(errors));

        errorMessage.append(e.getErrorCode().toString()).append("\n").append(errors.toString()).append("\n");
        FileUtility.writeStringToFile(new File(getErrorLogFilePath()), errorMessage.toString());
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void checkGraphs() throws UnsupportedGraphTypeException {

        StringBuilder errors = new StringBuilder();

        for (AbstractGraphTableTreeNode graphNode : getProject().getGraphTables()) {
            // Every graph table that is not an oriented graph is collected, each on its own line
            // with a leading space, and then one exception lists them all.
            if (graphNode.isOrientedGraphTableBean() == false) {
                errors.append(" ").append(graphNode.getName()).append("\n");
            }
        }

        String errorMessage = errors.toString();
        // An empty builder means every graph passed and nothing is thrown; a project with no graph
        // tables also passes.
        if (errorMessage.isEmpty() == false) {
            throw new UnsupportedGraphTypeException("Problematic graphs:\n" + errorMessage);
        }
    }

    /*
     * {@inheritDoc}
     */
    @Override
    public void validateGraphs() throws InvalidGraphException {

    	StringBuilder errors = new StringBuilder();

		for (AbstractGraphTableTreeNode graphNode : getProject().getGraphTables()) {
			// Each failing graph contributes its name followed by the model's own error message,
			// each on its own line.
			if (graphNode.getModel().validate() == false) {
				errors.append(graphNode.getName())
                        .append("\n")
                        .append(graphNode.getModel().getErrorMessage())
                        .append("\n");
			}
		}

        String errorMessage = errors.toString();
        if (errorMessage.isEmpty() == false) {
            throw new InvalidGraphException("Problematic graphs:\n" + errorMessage);
        }
    }

    /*
     * Shortcut method to getModel().getGraphTableTreeNode(GraphModelCore)
     */
    protected final AbstractGraphTableTreeNode getGraphNode(GraphModelCore graphModelCore) {
        return getModel().getGraphTableTreeNode(graphModelCore);
    }

}
