/*
 * Holds the brute-force settings given once at construction. On every call to
 * createSituationGenerator it combines them with a graph model into a new
 * BruteForceSituationsGenerator. toString reports the same settings, so results can be told apart
 * by configuration.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.bruteforce_algorithms.BruteForceSituationsGenerator;

import structure.GraphModelCore;
import structure.Priority;

public class BruteForceTechnique implements Technique {
    private Priority lowestPriority;
    private Priority defaultPriority;
    private Boolean atomicReq;

    public BruteForceTechnique(Priority lowestPriority, Boolean atomicReq, Priority defaultPriority) {
        this.lowestPriority = lowestPriority;
        this.defaultPriority = defaultPriority;
        this.atomicReq = atomicReq;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // The generator takes defaultPriority before lowestPriority, the reverse of this
        // constructor's order; both are Priority, so a swap would still compile.
        return new BruteForceSituationsGenerator(graphModelCore, defaultPriority, lowestPriority, atomicReq);
    }

    @Override
    public String toString() {
        return "BF{" +
                "priorityLevel=" + lowestPriority +
                ", defaultPriority=" + defaultPriority +
                ", atomicReq=" + atomicReq +
                '}';
    }

    @Override
    public String getName() {
        return "BF";
    }
}
