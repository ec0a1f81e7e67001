/*
 * Derives, from the lowest priority given, the list of priorities passed to an
 * ImprovedSetCoveringGenerator, and hands that list with both priorities to a new generator for
 * each graph model. The list is built once in the constructor, so an unsupported priority weight
 * fails at construction.
 */
package main.experiment.techniques.techniques_impl;

import java.util.ArrayList;
import java.util.List;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.setcovering_algorithms.ImprovedSetCoveringGenerator;

import structure.GraphModelCore;
import structure.Priority;

public class ReducedSetCoveringTechnique implements Technique{
    private Priority lowestPriority;
    private Priority defaultPriority;
    private List<Priority> filterForAlg;

    public ReducedSetCoveringTechnique(Priority lowestPriority, Priority defaultPriority) {
        this.lowestPriority = lowestPriority;
        this.defaultPriority = defaultPriority;
        // The same list instance is handed to every generator this technique creates.
        this.filterForAlg = createFilter(lowestPriority);

    }

    @Override
    public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
        return new ImprovedSetCoveringGenerator(graphModelCore, lowestPriority, defaultPriority,filterForAlg);
    }

    /**
     * Maps the weight to an ordered list ending in HIGH: weight 1 gives LOW, MEDIUM, HIGH; weight
     * 2 gives MEDIUM, HIGH; weight 3 gives only HIGH. Any other weight throws
     * IllegalArgumentException before HIGH is added.
     */
    private List<Priority> createFilter(Priority lowestPriority) {
        List<Priority> filter = new ArrayList<>();
        int priorityWeight = lowestPriority.getPriorityWeight();
        // falls through so that every priority at or above the lowest one is included
        switch (priorityWeight) {
            case 1:
                filter.add(Priority.LOW);
            case 2:
                filter.add(Priority.MEDIUM);
            case 3:
                break;
            default:
                throw new IllegalArgumentException(
                        "Unknown priority weight: " + priorityWeight   );


        }
        filter.add(Priority.HIGH);
        return filter;
    }

    @Override
    public String toString() {
        return "RSC{" +
                "priorityLevel=" + lowestPriority +
                ", defaultPriority=" + defaultPriority +
                '}';
    }

    @Override
    public String getName() {
        return "RSC";
    }
}
