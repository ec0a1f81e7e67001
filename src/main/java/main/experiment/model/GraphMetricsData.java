/*
 * Holds the counts and flags measured on one graph as plain ints and booleans, with one getter and
 * one setter per field and no other logic. Each value stays 0 or false until its setter is called.
 * Nothing checks that the parts agree, for instance that the three per-level edge counts add up to
 * sumEdges.
 */
package main.experiment.model;

public class GraphMetricsData {
    private int sumNodes;
    private int sumEdges;
    private int sumEdges_h;
    private int sumEdges_m;
    private int sumEdges_l;
    private int cycles;
    private int TRh;
    private int TRm;
    private int uEdges_TRh;
    private int uEdges_TRm;
    /**
     * Booleans here, while GraphMetricsStatisticsData keeps fields of the same names as doubles
     * that its add methods sum.
     */
    private boolean multi_h;
    private boolean multi_m;
    private int simpleTRh;
    private int simpleTRm;
    private boolean multi;
    /**
     * Has no matching field in GraphMetricsStatisticsData, so its totals cannot include this
     * count.
     */
    private int numberOfLczErrPairs;

    public int getSumNodes() {
        return sumNodes;
    }

    /**
     * Accepts any int, including negative values; no range is checked here or in the other
     * setters.
     */
    public void setSumNodes(int sumNodes) {
        this.sumNodes = sumNodes;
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

    public int getCycles() {
        return cycles;
    }

    public void setCycles(int cycles) {
        this.cycles = cycles;
    }

    public int getTRh() {
        return TRh;
    }

    /**
     * The parameter shares the field's name, so the this prefix is required; without it the
     * assignment would only overwrite the parameter.
     */
    public void setTRh(int TRh) {
        this.TRh = TRh;
    }

    public int getTRm() {
        return TRm;
    }

    public void setTRm(int TRm) {
        this.TRm = TRm;
    }

    public int getuEdges_TRh() {
        return uEdges_TRh;
    }

    public void setuEdges_TRh(int uEdges_TRh) {
        this.uEdges_TRh = uEdges_TRh;
    }

    public int getuEdges_TRm() {
        return uEdges_TRm;
    }

    public void setuEdges_TRm(int uEdges_TRm) {
        this.uEdges_TRm = uEdges_TRm;
    }

    public boolean isMulti_h() {
        return multi_h;
    }

    public void setMulti_h(boolean multi_h) {
        this.multi_h = multi_h;
    }

    public boolean isMulti_m() {
        return multi_m;
    }

    public void setMulti_m(boolean multi_m) {
        this.multi_m = multi_m;
    }

    public int getSimpleTRh() {
        return simpleTRh;
    }

    public void setSimpleTRh(int simpleTRh) {
        this.simpleTRh = simpleTRh;
    }

    public int getSimpleTRm() {
        return simpleTRm;
    }

    public void setSimpleTRm(int simpleTRm) {
        this.simpleTRm = simpleTRm;
    }

    public boolean isMulti() {
        return multi;
    }

    public void setMulti(boolean multi) {
        this.multi = multi;
    }

    public int getNumberOfLczErrPairs() {
        return numberOfLczErrPairs;
    }

    public void setNumberOfLczErrPairs(int numberOfLczErrPairs) {
        this.numberOfLczErrPairs = numberOfLczErrPairs;
    }
}
