/*
 * Runs one test-situation generation off the event thread and turns its result into a test case
 * shown in the GUI. doInBackground copies the current graph model into a GraphModelCore, asks the
 * subclass for a generator and a name, generates, validates, and then picks which form of
 * situations to store based on the show flags. process moves the progress bar to the latest
 * published value. done runs on the event thread: it handles cancellation and failures, disposes
 * the dialog, then registers the test case on the graph and opens its table. The generator is kept
 * in a field so done can mark it cancelled.
 */
package main.workers;

import static locale.LocaleFactory.getCaption;
import static subfunctions.controllers.TestCasePresenter.getCombinationsTableData;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import main.controllers.MainGuiPresenter;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.TestCaseTreeNode;

import model.GraphModel;

import norreto.SituationsGeneratorInterface;
import norreto.ppt_algorithms.NoEdgesPrioritiesException;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.InvalidTestSetException;
import structure.LCZErrorPair;
import structure.Priority;
import structure.TestSituations;

import subfunctions.controllers.TestCasePresenter;
import subfunctions.gui.AbstractTCAlgoSelectDialog;

import validators.TestSituationsValidator;

/**
 * Subclasses supply only the generator and the name; the two constructors differ in which display
 * flags they accept, and every flag a constructor does not take is forced to false.
 */
public abstract class AbstractGeneratorWorker extends SwingWorker<TestCaseTreeNode, Integer> {

    protected final AbstractGraphTableTreeNode graph;
    /**
     * Not final; subclasses pass it on to their generators, and the brute-force worker always
     * passes 0.
     */
    protected int tdl;
    private final JProgressBar pb;
    private final MainGuiPresenter presenter;
    private final AbstractTCAlgoSelectDialog dialog;
    protected final Priority defaultPriority;
    private final boolean showEdges;
    private final boolean showNodes;
    private final boolean showActivities;
    private final boolean showDecisionNodes;
    protected final Algorithm algorithm;

    /**
     * Assigned only inside doInBackground, so it is still null if the worker is cancelled before
     * generation starts.
     */
    private SituationsGeneratorInterface generator;

    /**
     * Node-view variant: only showNodes can be true here. The graph is read from the presenter
     * now, so the worker generates for the graph that is active at construction, even if another
     * graph is selected later.
     */
    public AbstractGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                                   MainGuiPresenter presenter,
                                   Algorithm algorithm,
                                   int tdl,
                                   Priority defaultPriority,
                                   boolean showNodes) {
        this.presenter = presenter;
        this.graph = presenter.getProjectPresenter().getActualGraph();
        this.tdl = tdl;
        this.algorithm = algorithm;
        this.pb = dialog.getProgressBar();
        this.dialog = dialog;
        this.defaultPriority = defaultPriority;
        this.showNodes = showNodes;
        this.showEdges = false;
        this.showActivities = false;
        this.showDecisionNodes = false;
    }

    /**
     * Edge/activity/decision-view variant: showNodes is false, so doInBackground falls through to
     * the nested branch whenever any of the three flags is set.
     */
    public AbstractGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                                   MainGuiPresenter presenter,
                                   Algorithm algorithm,
                                   int tdl,
                                   Priority defaultPriority,
                                   boolean showEdges,
                                   boolean showActivities,
                                   boolean showDecisionNodes) {
        this.presenter = presenter;
        this.graph = presenter.getProjectPresenter().getActualGraph();
        this.tdl = tdl;
        this.algorithm = algorithm;
        this.pb = dialog.getProgressBar();
        this.dialog = dialog;
        this.defaultPriority = defaultPriority;
        this.showNodes = false;
        this.showEdges = showEdges;
        this.showActivities = showActivities;
        this.showDecisionNodes = showDecisionNodes;
    }

    /**
     * Returns proper situations generator.
     * Generator is supposed to be returned instead of generated to be able to cancel its execution if needed.
     */
    protected abstract SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore);

    /**
     * Based on some parameters (alg, tdl etc) generate test situations name
     *
     * @return name based on situations parameters
     */
    protected abstract String generateTestSituationsName();

    @Override
    protected TestCaseTreeNode doInBackground() throws Exception {
        // Sets the bar to 20 through process before generation starts; later values can arrive
        // through publicPublish.
        publish(20);
        GraphModel model = graph.getModel();
        // The same core is passed to both the generator and the validator, so the validator checks
        // the set against exactly the model that produced it.
        GraphModelCore graphModelCore = new GraphModelCore(model.getGraph(), model.getNodes(), model.getEdges(), model.start);

        generator = getSituationsGenerator(graphModelCore);

        String name = generateTestSituationsName();
        // Runs on the worker thread and may take long; any exception thrown here reaches done()
        // wrapped by get().
        TestSituations result = generator.generateTestSituations();

        // validate
        try {
            TestSituationsValidator.validateTestSet(result, graphModelCore);
        } catch (InvalidTestSetException e) {
            // The generator is marked cancelled and the message shown here, on the event thread.
            // Returning null tells done() that nothing is left to report.
            generator.setCancelled();
            SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(null, e.getMessage(), getCaption("tc_invalid"), JOptionPane.INFORMATION_MESSAGE));
            return null;
        }

        // The model's error pairs feed only the one-line statistics attached to the test case.
        Set<LCZErrorPair> lczErrorPairs = model.getErrorPairs();

        TestCaseTreeNode testCase;
        // Flag table traced through the branches: showNodes gives situations with nodes; no flags
        // gives the raw situations. Activities, decisions and edges together also give situations
        // with nodes. Activities and decisions without edges give situations from nodes.
        // Activities without decisions strip the "decision" style, passing showEdges. Decisions
        // without activities keep only the "decision" style. Edges alone reach the last branch
        // and, like no flags, use the raw situations.
        if(showNodes) {
            testCase = new TestCaseTreeNode(graph, result.generateSituationsWithNodes(), TestCasePresenter.getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
        } else if(!showActivities && !showEdges && !showDecisionNodes){
            testCase = new TestCaseTreeNode(graph, result.getTestSituations(), getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
        }
        else {
            if(showActivities) {
                if(showDecisionNodes) {
                    if (showEdges) {
                        testCase = new TestCaseTreeNode(graph, result.generateSituationsWithNodes(),
                                getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
                    } else {
                        testCase = new TestCaseTreeNode(graph, result.generateSituationsFromNodes(),
                                getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
                    }
                }
                else {
                    testCase = new TestCaseTreeNode(graph, result.generateSituationsWithoutStyle("decision", showEdges),
                            getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
                }
            }
            else {
                if(showDecisionNodes) {
                    testCase = new TestCaseTreeNode(graph, result.generateSituationsWithStyle("decision", showEdges),
                            getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
                }
                else {
                    testCase = new TestCaseTreeNode(graph, result.getTestSituations(),
                            getCombinationsTableData(result.getCombinationsTable()), name, result.generateOneLinerStatistics(lczErrorPairs));
                }
            }
        }

        return testCase;
    }

    /**
     * Public entry to the protected publish, so code outside the worker can report progress;
     * values still reach the bar via process on the event thread.
     */
    public void publicPublish(int i) {
        publish(i);
    }

    @Override
    protected void process(List<Integer> progressList) {
        // Swing may merge several publish calls into one list, and only the newest matters: for
        // example, [20, 40, 60] sets the bar to 60.
        Integer percentComplete = progressList.get(progressList.size() - 1);
        pb.setValue(percentComplete);
    }

    @Override
    protected void done() {
        if(isCancelled()) {
            // Null when cancellation came before doInBackground assigned the generator; otherwise
            // the running generator is told to stop.
            if(generator != null) {
                generator.setCancelled();
            }
            JOptionPane.showMessageDialog(presenter.getGui(), getCaption("tc_not_generated"), getCaption("tc_not_generated_title"), JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        TestCaseTreeNode testCase;
        try {
            // Exceptions thrown in doInBackground arrive wrapped in ExecutionException. A missing
            // edge priority gets its own message; any other failure is logged and shown as an error.
            testCase = get();
        } catch (ExecutionException e) {
            dialog.dispose();
            if (e.getCause() instanceof NoEdgesPrioritiesException) {
                JOptionPane.showMessageDialog(null, getCaption("no_edge_priority_if_needed_defined_message"), getCaption("no_edge_priority_if_needed_defined_title"), JOptionPane.ERROR_MESSAGE);
            } else {
                e.getCause().printStackTrace();
                JOptionPane.showMessageDialog(presenter.getGui(), String.valueOf(e.getCause()), getCaption("error"), JOptionPane.ERROR_MESSAGE);
            }
            return;
        } catch (Exception ex) {
            ex.printStackTrace();
            dialog.dispose();
            return;
        }
        dialog.dispose();

        // invalid test set, already reported in doInBackground
        if (testCase == null) {
            return;
        }

        // The steps run in this order: the test case is added to the graph's data, then inserted
        // into the GUI tree, and last its table is opened by name.
        TestCasePresenter p = new TestCasePresenter(presenter, testCase);

        this.graph.addTestCase(testCase);

        // Add clear test situations to graph node
        presenter.getGui().insertTestCaseToGraph(graph, testCase);

        p.showTable(testCase.getName());
    }
}
