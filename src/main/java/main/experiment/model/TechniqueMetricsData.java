/*
 * Records the outcome of running one technique on one graph core: edge and node sums overall and
 * per level, a time, ratios and other counts. Every value is set from outside, and nothing here
 * derives one value from another. The technique and core are fixed by the constructor, and all
 * other fields keep Java defaults (0, false or null) until set. The ratios are stored as given, so
 * they can disagree with the sums if a caller updates one and not the other.
 */
package main.experiment.model;

import main.experiment.techniques.Technique;

import structure.GraphModelCore;
import structure.TestSituations;

public class TechniqueMetricsData {
    /**
     * Not final, yet no setter writes it, so it keeps the value given to the constructor.
     */
    private GraphModelCore graphModelCore;
    /**
     * Null until setTestSituations runs; the constructor does not set it.
     */
    private TestSituations testSituations;
    /**
     * Final and assigned once; the constructor does not check for null, so a null technique stays
     * null.
     */
    private final Technique technique;
    /**
     * Starts false, so a record counts as unsuccessful until setSuccess(true) is called.
     */
    private boolean success = false;
    private int T;
    private int sumEdges;
    private int sumEdges_h;
    private int sumEdges_m;
    private int sumEdges_l;
    private int sumUEdges;
    private int sumUEdges_h;
    private int sumUEdges_m;
    private int sumUEdges_l;
    private int sumNodes;
    private int sumUNodes;
    private double time;
    /**
     * No method computes this or the other ratios from the sums, so after changing a sum a caller
     * must also update any ratio it depends on.
     */
    private double uEdgesRatio;
    private double edgesRatio_h;
    private double uEdgesRatio_h;
    private double edgesRatio_m;
    private double uEdgesRatio_m;
    private int bnodes;
    private int uBNs;
    /**
     * Stored next to bnodes and uBNs, but like the other ratios it is never derived from them
     * here.
     */
    private double BNratio;
    private int lczErrorPairNodesInT;

    public TechniqueMetricsData(Technique technique, GraphModelCore graphModelCore) {
        this.technique = technique;
        this.graphModelCore = graphModelCore;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public int getT() {
        return T;
    }

    /**
     * The parameter is lower-case t and the field upper-case T, so no this prefix is needed,
     * unlike the other setters.
     */
    public void setT(int t) {
        T = t;
    }

    public int getSumEdges() {
        return sumEdges;
    }

    public void setSumEdges(int sumEdges) {
        this.sumEdges = sumEdges;
    }

    public int getSumEdges_h() {
        return sumEdges_h;
    }

    public void setSumEdges_h(int sumEdges_h) {
        this.sumEdges_h = sumEdges_h;
    }

    public int getSumEdges_m() {
        return sumEdges_m;
    }

    public void setSumEdges_m(int sumEdges_m) {
        this.sumEdges_m = sumEdges_m;
    }

    public int getSumEdges_l() {
        return sumEdges_l;
    }

    public void setSumEdges_l(int sumEdges_l) {
        this.sumEdges_l = sumEdges_l;
    }

    public int getSumUEdges() {
        return sumUEdges;
    }

    public void setSumUEdges(int sumUEdges) {
        this.sumUEdges = sumUEdges;
    }

    public int getSumUEdges_h() {
        return sumUEdges_h;
    }

    public void setSumUEdges_h(int sumUEdges_h) {
        this.sumUEdges_h = sumUEdges_h;
    }

    public int getSumUEdges_m() {
        return sumUEdges_m;
    }

    public void setSumUEdges_m(int sumUEdges_m) {
        this.sumUEdges_m = sumUEdges_m;
    }

    public int getSumUEdges_l() {
        return sumUEdges_l;
    }

    public void setSumUEdges_l(int sumUEdges_l) {
        this.sumUEdges_l = sumUEdges_l;
    }

    public int getSumNodes() {
        return sumNodes;
    }

    public void setSumNodes(int sumNodes) {
        this.sumNodes = sumNodes;
    }

    public int getSumUNodes() {
        return sumUNodes;
    }

    public void setSumUNodes(int sumUNodes) {
        this.sumUNodes = sumUNodes;
    }

    public double getTime() {
        return time;
    }

    public void setTime(double time) {
        this.time = time;
    }

    public double getuEdgesRatio() {
        return uEdgesRatio;
    }

    public void setuEdgesRatio(double uEdgesRatio) {
        this.uEdgesRatio = uEdgesRatio;
    }

    public double getEdgesRatio_h() {
        return edgesRatio_h;
    }

    public void setEdgesRatio_h(double edgesRatio_h) {
        this.edgesRatio_h = edgesRatio_h;
    }

    public double getuEdgesRatio_h() {
        return uEdgesRatio_h;
    }

    public void setuEdgesRatio_h(double uEdgesRatio_h) {
        this.uEdgesRatio_h = uEdgesRatio_h;
    }

    public double getEdgesRatio_m() {
        return edgesRatio_m;
    }

    public void setEdgesRatio_m(double edgesRatio_m) {
        this.edgesRatio_m = edgesRatio_m;
    }

    public double getuEdgesRatio_m() {
        return uEdgesRatio_m;
    }

    public void setuEdgesRatio_m(double uEdgesRatio_m) {
        this.uEdgesRatio_m = uEdgesRatio_m;
    }

    public Technique getTechnique() {
        return technique;
    }

    public GraphModelCore getGraphModelCore() {
        return graphModelCore;
    }

    public int getBnodes() {
        return bnodes;
    }

    public void setBnodes(int bnodes) {
        this.bnodes = bnodes;
    }

    public int getuBNs() {
        return uBNs;
    }

    public void setuBNs(int uBNs) {
        this.uBNs = uBNs;
    }

    public double getBNratio() {
        return BNratio;
    }

    public void setBNratio(double BNratio) {
        this.BNratio = BNratio;
    }

    public TestSituations getTestSituations() {
        return testSituations;
    }

    public void setTestSituations(TestSituations testSituations) {
        this.testSituations = testSituations;
    }

    public int getLczErrorPairNodesInT() {
        return lczErrorPairNodesInT;
    }

    public void setLczErrorPairNodesInT(int lczErrorPairNodesInT) {
        this.lczErrorPairNodesInT = lczErrorPairNodesInT;
    }
}
