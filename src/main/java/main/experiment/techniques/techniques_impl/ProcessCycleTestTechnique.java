/*
 * Keeps a tdl, an optimize flag and a default priority, and gives them with each graph model to a
 * freshly made PCTSituationsGeneratorImpl.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.PCT_algorithms.PCTSituationsGeneratorImpl;
import norreto.SituationsGeneratorInterface;

import structure.GraphModelCore;
import structure.Priority;

public class ProcessCycleTestTechnique implements Technique {
    private boolean optimize;
    private int tdl;
    private Priority defaultPriority;

    public ProcessCycleTestTechnique(int tdl, boolean optimize,Priority defaultPriority){
        this.optimize = optimize;
        this.tdl = tdl;
        this.defaultPriority = defaultPriority;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // The generator expects tdl, defaultPriority, optimize, whereas the constructor takes
        // optimize before defaultPriority.
        return new PCTSituationsGeneratorImpl(graphModelCore,tdl,defaultPriority,optimize);
    }

    @Override
    public String toString() {
        // optimize is listed first, following the constructor's order rather than the generator's.
        return "PCT{" +
                "optimize=" + optimize +
                ", tdl=" + tdl +
                ", defaultPriority=" + defaultPriority +
                '}';
    }

    @Override
    public String getName() {
        return "PCT";
    }
}
