/*
 * Stores the DCT settings (tdl, the two priorities and the optimize flag) and hands them, with
 * each graph model, to a newly built DctGenerator. getName gives the short label and toString the
 * full parameter list.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.dct.DctGenerator;

import structure.GraphModelCore;
import structure.Priority;

public class DCTTechnique implements Technique {
    private int tdl;
    private Priority defaultPriority;
    private boolean optimize;
    private Priority lowestPriority;

    public DCTTechnique(int tdl,  Priority lowestPriority, boolean optimize, Priority defaultPriority) {
        this.tdl = tdl;
        this.defaultPriority = defaultPriority;
        this.optimize = optimize;
        this.lowestPriority = lowestPriority;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // Arguments go in a different order than the constructor takes them: defaultPriority comes
        // before optimize, and lowestPriority comes last. Matching the two by position would swap
        // the priorities.
        return new DctGenerator(graphModelCore, tdl, defaultPriority, optimize, lowestPriority);
    }

    @Override
    public String toString() {
        return "DCT{" +
                "tdl=" + tdl +
                ", defaultPriority=" + defaultPriority +
                ", optimize=" + optimize +
                ", priorityLevel=" + lowestPriority +
                '}';
    }

    @Override
    public String getName() {
        return "DCT";
    }
}
