/*
 * Wraps the TDL2 prefix-graph generator as a Technique whose only setting is the default priority.
 * That priority goes into a fresh TDL2PrefixGraphGenerator with each graph model and into the
 * PGTDL2 label.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.prefixgraph.TDL2PrefixGraphGenerator;

import structure.GraphModelCore;
import structure.Priority;

public class PrefixGraphTDL2Technique implements Technique {
    private Priority defaultPriority;

    public PrefixGraphTDL2Technique(Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        return new TDL2PrefixGraphGenerator(graphModelCore, defaultPriority);
    }

    @Override
    public String toString() {
        // Only the default priority varies between instances, so it is the sole field in the
        // label.
        return "PGTDL2{" +
                "defaultPriority=" + defaultPriority +
                '}';
    }

    @Override
    public String getName() {
        return "PGTDL2";
    }
}
