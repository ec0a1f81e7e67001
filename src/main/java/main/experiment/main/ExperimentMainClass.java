/*
 * Runs the command-line experiment. The first argument selects a strategy, which then checks the
 * argument count, loads input, checks and validates the graphs, executes, prints and saves the
 * result, in that fixed order. An ExceptionWithErrorCode stops the sequence at the step that threw
 * it; the strategy in effect prints and saves it, and its numeric code is returned as the exit
 * status, while full success returns 0. The static strategy field is shared between experimentMain
 * and initStrategy.
 */
package main.experiment.main;

import configuration.ConfigurationFactory;

import locale.LocaleFactory;

import main.experiment.exceptions.ExceptionWithErrorCode;
import main.experiment.exceptions.MissingOptionArgumentException;
import main.experiment.exceptions.UnknownOptionException;
import main.experiment.strategies.FrameworkStrategy;
import main.experiment.strategies.strategies_impl.CleanTestCasesStrategy;
import main.experiment.strategies.strategies_impl.HelpStrategy;
import main.experiment.strategies.strategies_impl.MetricsMeasuringStrategy;
import main.experiment.strategies.strategies_impl.NodeDegreeStrategy;
import main.experiment.strategies.strategies_impl.RemoveNonAlphaNumericFromNodeNamesStrategy;
import main.experiment.strategies.strategies_impl.SimpleGraphConversionStrategy;
import main.experiment.strategies.strategies_impl.TechniqueOptimalityStrategy;
import main.experiment.strategies.strategies_impl.TechniqueOptimalityStrategyIoT;

public class ExperimentMainClass {

    /**
     * Reset to HelpStrategy at each call and kept until an option is recognised, so a missing or
     * unknown option is printed and saved by the help strategy.
     */
    private static FrameworkStrategy strategy = new HelpStrategy();

    /**
     * Example: with no arguments, checkOption throws, the help strategy prints and saves the
     * error, and 180 is returned. Only ExceptionWithErrorCode is caught; any other exception
     * reaches the caller.
     */
    public static int experimentMain(String[] args) {
        // Captions are loaded here because the GUI branch of main, which also loads them, is not
        // taken for a command-line run.
        LocaleFactory.setLanguage(ConfigurationFactory.getLanguage());
        LocaleFactory.loadCaptions();
        strategy = new HelpStrategy();
            try {
                checkOption(args);
                // checkOption has already run, so args has at least one element here.
                initStrategy(args[0]);

                strategy.checkNumOfArgs(args);
                strategy.loadInput(args);
                strategy.checkGraphs();
                strategy.validateGraphs();
                strategy.executeExperiment();
                strategy.printResult();
                strategy.saveResult();
                return 0;
            } catch (ExceptionWithErrorCode e) {
                // This is the help strategy if option parsing failed, otherwise the strategy
                // chosen by initStrategy.
                strategy.printError(e);
                strategy.saveError(e);
                return e.getErrorCode().getCode();
            }
    }

    private static void checkOption(String[] args) throws MissingOptionArgumentException {
        if (args.length < 1) {
            throw new MissingOptionArgumentException();
        }
    }

    /**
     * Each option has a long and a short form, except -iot, which has only one; on an unknown
     * option the strategy is left unchanged before the throw.
     */
    private static void initStrategy(String option) throws UnknownOptionException {
        switch (option) {
            case "-iot":
                strategy = new TechniqueOptimalityStrategyIoT();
                break;
            case "--measure":
            case "-m":
                strategy = new MetricsMeasuringStrategy();
                break;
            case "--optimality":
            case "-o":
                strategy = new TechniqueOptimalityStrategy();
                break;
            case "--simplify":
            case "-s":
                strategy = new SimpleGraphConversionStrategy();
                break;
            case "--clean":
            case "-c":
                strategy = new CleanTestCasesStrategy();
                break;
            case "--replaceSpaces":
            case "-r":
                strategy = new RemoveNonAlphaNumericFromNodeNamesStrategy();
                break;
            case "--degree":
            case "-d":
                strategy = new NodeDegreeStrategy();
                break;
            default:
                throw new UnknownOptionException("Unknown option: " + option);
        }
    }
}
