/*
 * Adapts the TDL2 brute-force generator to the Technique interface. It keeps no settings, so each
 * call to createSituationGenerator builds a fresh generator from the given graph model alone.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.bruteforce_algorithms.BruteForceTDL2SituationsGenerator;

import structure.GraphModelCore;

public class BruteForceTDL2Technique implements Technique {

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        return new BruteForceTDL2SituationsGenerator(graphModelCore);
    }

    @Override
    public String getName() {
        return "BF2";
    }

    @Override
    public String toString() {
        return "BF{req~tdl=2 coverage}";
    }
}
