/*
 * Turns a COP_treshold value and a criterion name into an EnforcedPrimePathsGenerator for each
 * graph model it is given, and describes those settings in toString.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.enforced_prime_path_generators.EnforcedPrimePathsGenerator;

import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;

public class EnforcedPrimePathsTechnique implements Technique {
    private float COP_treshold;
    private Priority defaultPriority;
    private IoTCoverage criterion;

    public EnforcedPrimePathsTechnique(float COP_treshold, String criterionString, Priority defaultPriority) {
        this.COP_treshold = COP_treshold;
        // Enum valueOf needs the exact constant name. A misspelt or wrongly cased string throws
        // IllegalArgumentException and null throws NullPointerException, both here in the
        // constructor rather than when a generator is built.
        this.criterion = IoTCoverage.valueOf(criterionString);
        this.defaultPriority = defaultPriority;
    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        return new EnforcedPrimePathsGenerator(graphModelCore, COP_treshold, criterion);
    }

    @Override
    public String toString() {
        return "EPP{" +
                "defaultPriority=" + defaultPriority +
                ", COP_treshold=" + COP_treshold +
                ",criterion=" + criterion.name() +
                '}';
    }

    @Override
    public String getName() {
        return "EPP";
    }
}
