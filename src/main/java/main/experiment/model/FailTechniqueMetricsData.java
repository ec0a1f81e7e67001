/*
 * Represents a technique run that failed, as a TechniqueMetricsData that can be stored in place of
 * real metrics. Every overridden numeric getter returns -1, isSuccess is always false, and the
 * overridden setters ignore their argument, so the values cannot be changed. The technique it
 * reports is a fresh anonymous one named FAIL with no situation generator, and it has no graph.
 */
package main.experiment.model;

import main.experiment.techniques.Technique;

import norreto.SituationsGeneratorInterface;

import structure.GraphModelCore;

public class FailTechniqueMetricsData extends TechniqueMetricsData {

    public FailTechniqueMetricsData() {
        // Both superclass arguments are null; the technique and graph are supplied by the
        // overrides below instead.
        super(null, null);
    }

    /**
     * Sentinel returned by each overridden getter; the double getters widen it to -1.0.
     */
    private int FAIL = -1;

    @Override
    public boolean isSuccess() {
        return false;
    }

    /**
     * The setters are no-ops, so a caller filling in values leaves every getter at the sentinel.
     */
    @Override
    public void setSuccess(boolean success) {
    }

    @Override
    public int getT() {
        return FAIL;
    }

    @Override
    public void setT(int t) {
    }

    @Override
    public int getSumEdges() {
        return FAIL;
    }

    @Override
    public void setSumEdges(int sumEdges) {
    }

    @Override
    public int getSumEdges_h() {
        return FAIL;
    }

    @Override
    public void setSumEdges_h(int sumEdges_h) {
    }

    @Override
    public int getSumEdges_m() {
        return FAIL;
    }

    @Override
    public void setSumEdges_m(int sumEdges_m) {
    }

    @Override
    public int getSumEdges_l() {
        return FAIL;
    }

    @Override
    public void setSumEdges_l(int sumEdges_l) {
    }

    @Override
    public int getSumUEdges() {
        return FAIL;
    }

    @Override
    public void setSumUEdges(int sumUEdges) {
    }

    @Override
    public int getSumUEdges_h() {
        return FAIL;
    }

    @Override
    public void setSumUEdges_h(int sumUEdges_h) {
    }

    @Override
    public int getSumUEdges_m() {
        return FAIL;
    }

    @Override
    public void setSumUEdges_m(int sumUEdges_m) {
    }

    @Override
    public int getSumUEdges_l() {
        return FAIL;
    }

    @Override
    public void setSumUEdges_l(int sumUEdges_l) {
    }

    @Override
    public int getSumNodes() {
        return FAIL;
    }

    @Override
    public void setSumNodes(int sumNodes) {
    }

    @Override
    public int getSumUNodes() {
        return FAIL;
    }

    @Override
    public void setSumUNodes(int sumUNodes) {
    }

    @Override
    public double getTime() {
        return FAIL;
    }

    @Override
    public void setTime(double time) {
    }

    @Override
    public double getuEdgesRatio() {
        return FAIL;
    }

    @Override
    public void setuEdgesRatio(double uEdgesRatio) {
    }

    @Override
    public double getEdgesRatio_h() {
        return FAIL;
    }

    @Override
    public void setEdgesRatio_h(double edgesRatio_h) {
    }

    @Override
    public double getuEdgesRatio_h() {
        return FAIL;
    }

    @Override
    public void setuEdgesRatio_h(double uEdgesRatio_h) {
    }

    @Override
    public double getEdgesRatio_m() {
        return FAIL;
    }

    @Override
    public void setEdgesRatio_m(double edgesRatio_m) {
    }

    @Override
    public double getuEdgesRatio_m() {
        return FAIL;
    }

    @Override
    public void setuEdgesRatio_m(double uEdgesRatio_m) {
    }

    @Override
    public Technique getTechnique() {
        // A new anonymous Technique is built on each call; both its name and its string form are
        // FAIL.
        return new Technique() {
            @Override
            public SituationsGeneratorInterface createSituationGenerator(GraphModelCore graphModelCore) {
                // A failed run has no situation generator, so null is returned for any graph.
                return null;
            }

            @Override
            public String getName() {
                return "FAIL";
            }

            @Override
            public String toString() {
                return "FAIL";
            }
        };
    }

    @Override
    public GraphModelCore getGraphModelCore() {
        // No graph is associated with a failed result.
        return null;
    }
}
