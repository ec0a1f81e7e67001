/*
 * Brute-force variant of the generator worker. It always uses a tdl of 0 and passes the default
 * priority, a lowest priority and the simpleReq flag to a BruteForceSituationsGenerator. It
 * supports only the node-view constructor, so edge, activity and decision display stay off.
 */
package main.workers;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.bruteforce_algorithms.BruteForceSituationsGenerator;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.Priority;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

/**
 * Situations generating logic for brute force algorithms.
 */
public class BruteForceGeneratorWorker extends AbstractGeneratorWorker {

    private Priority lowestPriority;
    private Boolean simpleReq;

    public BruteForceGeneratorWorker(AbstractTCAlgoSelectDialog dialog,
                                     MainGuiPresenter presenter,
                                     Algorithm algorithm,
                                     Priority defaultPriority,
                                     boolean showNodes,
                                     Priority lowestPriority, Boolean simpleReq) {
        // The tdl of 0 matters only for the base field and naming; the brute-force generator is
        // not given tdl.
        super(dialog, presenter, algorithm, 0, defaultPriority, showNodes);
        this.lowestPriority = lowestPriority;
        this.simpleReq = simpleReq;
    }

    @Override
    protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
        return new BruteForceSituationsGenerator(
                graphModelCore,
                defaultPriority,
                lowestPriority,
                simpleReq);
    }

    @Override
    protected String generateTestSituationsName() {
        // The name uses tdl 0 and no priority level, so it is built only from the graph, the
        // algorithm and the default priority.
        return NameGenerator.getNextTestSituationsName(graph, 0, algorithm, null, defaultPriority);
    }
}
