/*
 * Keeps the PPT settings (a PriorityLevel, a tdl and a default priority) and passes them
 * unchanged, with each graph model, to a new PPTSituationsGeneratorImpl.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.ppt_algorithms.PPTSituationsGeneratorImpl;

import structure.GraphModelCore;
import structure.Priority;
import structure.PriorityLevel;

public class PPTTechnique implements Technique {
    private Priority defaultPriority;
    private PriorityLevel ptl;
    // Null when the -o config has no tdl; only the run of this technique then fails.
    private Integer tdl;



    public PPTTechnique(PriorityLevel ptl,Integer tdl,Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
        this.ptl = ptl;
        this.tdl = tdl;

    }
    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // The boxed tdl is passed as is, null included. The order here is graph, tdl, ptl,
        // defaultPriority, unlike the constructor's ptl, tdl, defaultPriority.
        return new PPTSituationsGeneratorImpl(graphModelCore, tdl,ptl, defaultPriority);
    }

    @Override
    public String toString() {
        // A null tdl prints as "null" through string concatenation, so the label can still be
        // built.
        return "PPT{" +
                "defaultPriority=" + defaultPriority +
                ", ptl=" + ptl +
                ", tdl=" + tdl +
                '}';
    }

    @Override
    public String getName() {
        return "PPT";
    }
}
