/*
 * Wraps the TDL2 set-covering generator as a Technique configured by a default priority alone,
 * building a new TDL2SetCoveringGenerator for each graph model.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.setcovering_algorithms.TDL2SetCoveringGenerator;

import structure.GraphModelCore;
import structure.Priority;

public class SetCoveringTDL2Technique implements Technique {
    private Priority defaultPriority;

    public SetCoveringTDL2Technique(Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // The boolean argument is fixed at false, so no constructor setting can change it for this
        // technique.
        return new TDL2SetCoveringGenerator(graphModelCore,false, defaultPriority);
    }

    @Override
    public String toString() {
        return "SCTDL2{" +
                "defaultPriority=" + defaultPriority +
                '}';
    }

    @Override
    public String getName() {
        return "SCTDL2";
    }
}
