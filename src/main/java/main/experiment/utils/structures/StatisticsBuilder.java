/*
 * Collects items of type D, singly or in bulk, then summarises them as S.
 */
package main.experiment.utils.structures;

import java.util.Collection;

public interface StatisticsBuilder<D,S> {
    void addData(D data);

    void addData(Collection<D> data);

    S buildStatistics();
}
