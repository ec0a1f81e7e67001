/*
 * Stores the graph model, coverage kind and level passed to the constructor.
 * generateTestSituations always throws UnsupportedOperationException and setCancelled has no
 * effect, so no test situations are produced.
 */
package norreto.iot_algorithms;

import norreto.SituationsGeneratorInterface;

import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.TestSituations;

public class ACOGenerator implements SituationsGeneratorInterface {

    private final GraphModelCore model;
    private final float level;
    private final IoTCoverage coverage;

    public ACOGenerator(GraphModelCore model, IoTCoverage coverage, float level) {
        this.model = model;
        this.coverage = coverage;
        this.level = level;
    }

    @Override
    public TestSituations generateTestSituations() throws Exception {
        throw new UnsupportedOperationException();
    }

    @Override
    public void setCancelled() {

    }
}
