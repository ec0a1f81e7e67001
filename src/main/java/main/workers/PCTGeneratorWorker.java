/*
 * PCT variant of the generator worker. It builds a PCTSituationsGeneratorImpl from the model core,
 * tdl, the default priority and an optimize flag. Both constructor forms are offered, and each
 * stores the algorithm again in a private field that holds the same value given to the base class.
 */
package main.workers;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;

import norreto.PCT_algorithms.PCTSituationsGeneratorImpl;
import norreto.SituationsGeneratorInterface;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.Priority;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

/**
 * Situations generating logic for PCT algorithms.
 */
public class PCTGeneratorWorker extends AbstractGeneratorWorker {

    private final boolean optimize;
    /**
     * Holds the same value the constructors pass to super, so naming behaves as it would with the
     * base field.
     */
    private final Algorithm algorithm;

    public PCTGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                              MainGuiPresenter presenter,
                              Algorithm algorithm,
                              int tdl, boolean optimize, Priority defaultPriority,
                              boolean showNodes) {
        super(dialog, presenter, algorithm, tdl, defaultPriority, showNodes);
        this.optimize = optimize;
        this.algorithm = algorithm;
    }

    public PCTGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                              MainGuiPresenter presenter,
                              Algorithm algorithm,
                              int tdl, boolean optimize, Priority defaultPriority,
                              boolean showEdges, boolean showActivities, boolean showDecisionNodes) {
        super(dialog, presenter, algorithm, tdl, defaultPriority, showEdges, showActivities, showDecisionNodes);
        this.optimize = optimize;
        this.algorithm = algorithm;
    }

    @Override
    protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
        // Unlike the DCT worker, no lowest priority is given; optimize is the only extra setting.
        return new PCTSituationsGeneratorImpl(
                graphModelCore,
                tdl, defaultPriority, optimize);
    }

    @Override
    protected String generateTestSituationsName() {
        return NameGenerator.getNextTestSituationsName(graph, tdl, algorithm, null, defaultPriority);
    }
}
