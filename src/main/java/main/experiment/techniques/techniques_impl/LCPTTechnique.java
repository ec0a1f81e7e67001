/*
 * Parses the coverage criterion once at construction and pairs it with the COP_treshold value to
 * build a new LCPTGenerator for each graph model; getName and toString supply the labels.
 */
package main.experiment.techniques.techniques_impl;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.iot_algorithms.LCPTGenerator;

import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;

public class LCPTTechnique implements Technique {
    private float COP_treshold;
    private Priority defaultPriority;
    private IoTCoverage criterion;

    public LCPTTechnique(float COP_treshold,String criterionString, Priority defaultPriority) {
        this.COP_treshold = COP_treshold;
        this.defaultPriority = defaultPriority;
        // valueOf matches only the exact constant name; any other string fails here with
        // IllegalArgumentException, and null fails with NullPointerException.
        this.criterion = IoTCoverage.valueOf(criterionString);
    }


    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        // The criterion comes before the threshold here, the reverse of the constructor's order.
        return new LCPTGenerator(graphModelCore,criterion,COP_treshold );
    }


    @Override
    public String toString() {
        return "LCPT{" +
                "defaultPriority=" + defaultPriority +
                ", COP_treshold=" + COP_treshold +
                ",criterion=" + criterion.name() +
                '}';
    }

    @Override
    public String getName() {
        return "LCPT";
    }
}
