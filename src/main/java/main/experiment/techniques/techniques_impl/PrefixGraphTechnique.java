/*
 * Builds a new PrefixGraphGenerator per graph model from three settings fixed at construction:
 * lowest priority, default priority and the simpleReq flag. toString prints the lowest priority
 * under the key priorityLevel.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.prefixgraph.PrefixGraphGenerator;

import structure.GraphModelCore;
import structure.Priority;

public class PrefixGraphTechnique implements Technique {
    private Priority defaultPriority;
    private Priority lowestPriority;
    private boolean simpleReq;

    public PrefixGraphTechnique(Priority lowestPriority, boolean simpleReq, Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
        this.lowestPriority = lowestPriority;
        this.simpleReq = simpleReq;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // The order differs from the constructor: the generator takes lowestPriority, then
        // defaultPriority, then simpleReq, while the constructor takes simpleReq second.
        return new PrefixGraphGenerator(graphModelCore,lowestPriority, defaultPriority, simpleReq);
    }

    @Override
    public String toString() {
        return "PG{" +
                "defaultPriority=" + defaultPriority +
                ", priorityLevel=" + lowestPriority +
                ", simpleReq=" + simpleReq +
                '}';
    }

    @Override
    public String getName() {
        return "PG";
    }
}
