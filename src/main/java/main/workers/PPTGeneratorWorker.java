/*
 * PPT variant of the generator worker. A priority level is passed, together with tdl and the
 * default priority, to a PPTSituationsGeneratorImpl, and it also feeds the generated name. Both
 * constructor forms are offered.
 */
package main.workers;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;

import norreto.SituationsGeneratorInterface;
import norreto.ppt_algorithms.PPTSituationsGeneratorImpl;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.Priority;
import structure.PriorityLevel;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

/**
 * Situations generating logic for PPT algorithms.
 */
public class PPTGeneratorWorker extends AbstractGeneratorWorker {

    /**
     * Used in two places, the generator and the name, so runs at different levels get distinct
     * name inputs.
     */
    private final PriorityLevel pl;

    public PPTGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                              MainGuiPresenter presenter,
                              Algorithm algorithm,
                              int tdl, PriorityLevel pl, Priority defaultPriority,
                              boolean showNodes) {
        super(dialog, presenter, algorithm, tdl, defaultPriority, showNodes);
        this.pl = pl;
    }

    public PPTGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                              MainGuiPresenter presenter,
                              Algorithm algorithm,
                              int tdl, PriorityLevel pl, Priority defaultPriority,
                              boolean showEdges, boolean showActivities, boolean showDecisionNodes) {
        super(dialog, presenter, algorithm, tdl, defaultPriority, showEdges, showActivities, showDecisionNodes);
        this.pl = pl;
    }

    @Override
    protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
        return new PPTSituationsGeneratorImpl(
                graphModelCore,
                tdl, pl, defaultPriority);
    }

    @Override
    protected String generateTestSituationsName() {
        // This is the only worker that passes a non-null priority level to the name generator.
        return NameGenerator.getNextTestSituationsName(graph, tdl, algorithm, pl, defaultPriority);
    }
}
