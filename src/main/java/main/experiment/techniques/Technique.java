/*
 * Contract for a named technique that builds a situation generator per graph.
 */
package main.experiment.techniques;

import norreto.SituationsGeneratorInterface;

import structure.GraphModelCore;

public interface Technique {
    SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModel);

    String getName();
}
