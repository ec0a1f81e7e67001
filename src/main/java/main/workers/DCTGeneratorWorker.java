/*
 * DCT variant of the generator worker. It hands tdl, the default priority, the optimize flag and a
 * lowest priority to a DctGenerator built on the shared model core. It offers both the node-view
 * and the edge/activity/decision-view constructors, which differ only in the display flags they
 * forward to the base.
 */
package main.workers;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;

import norreto.SituationsGeneratorInterface;
import norreto.dct.DctGenerator;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.Priority;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

/**
 * Situations generating logic for the DCT generator.
 */
public class DCTGeneratorWorker extends AbstractGeneratorWorker {

    private final boolean optimize;
    /**
     * Passed only to the generator; it does not affect the situations name.
     */
    private Priority lowestPriority;

    public DCTGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                              MainGuiPresenter presenter,
                              Algorithm algorithm,
                              int tdl, Priority defaultPriority,
                              boolean showNodes, boolean optimize, Priority lowestPriority) {
        super(dialog, presenter, algorithm, tdl, defaultPriority, showNodes);
        this.optimize = optimize;
        this.lowestPriority = lowestPriority;
    }

    public DCTGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                              MainGuiPresenter presenter,
                              Algorithm algorithm,
                              int tdl, Priority defaultPriority,
                              boolean showEdges, boolean showActivities, boolean showDecisionNodes, boolean optimize, Priority lowestPriority) {
        super(dialog, presenter, algorithm, tdl, defaultPriority, showEdges, showActivities, showDecisionNodes);
        this.optimize = optimize;
        this.lowestPriority = lowestPriority;
    }

    @Override
    protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
        // The argument order must follow the DctGenerator constructor: core, tdl, default
        // priority, optimize, lowest priority.
        return new DctGenerator(
                graphModelCore,
                tdl,
                defaultPriority,
                optimize,
                lowestPriority);
    }

    @Override
    protected String generateTestSituationsName() {
        // Neither optimize nor the lowest priority takes part in the name, so two runs that differ
        // only in those values get names from the same inputs.
        return NameGenerator.getNextTestSituationsName(graph, tdl, algorithm, null, defaultPriority);
    }
}
