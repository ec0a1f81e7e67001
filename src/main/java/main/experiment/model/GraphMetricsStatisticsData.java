/*
 * Accumulates graph metrics as doubles. Each add method adds its argument to one running total,
 * each setter overwrites a total, and each getter reads one. The no-argument constructor starts
 * every total at zero, and the copy constructor snapshots another instance field by field. No
 * count of additions is kept, so turning a total into a mean needs a count held by the caller.
 */
package main.experiment.model;

public class GraphMetricsStatisticsData {
    private double nodes;
    private double edges;
    private double edges_high;
    private double edges_medium;
    private double edges_low;
    private double cycles;
    private double TRh;
    private double TRm;
    private double beta_TRh;
    private double beta_TRm;
    /**
     * Doubles, unlike the booleans of the same names in GraphMetricsData, so addMulti_h,
     * addMulti_m and addMulti can sum them.
     */
    private double multi_h;
    private double multi_m;
    private double simpleTRh;
    private double simpleTRm;
    private double multi;


    /**
     * Java already zeroes double fields, so these assignments only state the starting point;
     * removing them would change no value.
     */
    public GraphMetricsStatisticsData() {
        nodes = 0.0;
        edges = 0.0;
        edges_high = 0.0;
        edges_medium = 0.0;
        edges_low = 0.0;
        cycles = 0.0;
        TRh = 0.0;
        TRm = 0.0;
        beta_TRh = 0.0;
        beta_TRm = 0.0;
        multi_h = 0.0;
        multi_m = 0.0;
        simpleTRh = 0.0;
        simpleTRm = 0.0;
        multi = 0.0;

    }
    /**
     * Every field is a primitive, so the copy is independent: adding to it afterwards leaves the
     * source unchanged. A null argument throws NullPointerException at the first getter call.
     */
    public GraphMetricsStatisticsData(GraphMetricsStatisticsData statisticsData) {
        this.nodes = statisticsData.getNodes();
        this.edges = statisticsData.getEdges();
        this.edges_high = statisticsData.getEdges_high();
        this.edges_medium = statisticsData.getEdges_medium();
        this.edges_low = statisticsData.getEdges_low();
        this.cycles = statisticsData.getCycles();
        this.TRh = statisticsData.getTRh();
        this.TRm = statisticsData.getTRm();
        this.beta_TRh = statisticsData.getBeta_TRh();
        this.beta_TRm = statisticsData.getBeta_TRm();
        this.multi_h = statisticsData.getMulti_h();
        this.multi_m = statisticsData.getMulti_m();
        this.simpleTRh = statisticsData.getSimpleTRh();
        this.simpleTRm = statisticsData.getSimpleTRm();
        this.multi = statisticsData.getMulti();

    }


    /**
     * Going by the code, the short-named adders map onto fields as follows: addD feeds nodes, addA
     * edges, addAh edges_high, addAm edges_medium and addAl edges_low. Example: starting from
     * zero, addA(3) then addA(4.5) leaves edges at 7.5.
     */
    public void addD(double D) {
        nodes +=D;
    }
    public void addA(double A) {
        edges +=A;
    }
    public void addAh(double Ah) {
        edges_high +=Ah;
    }
    public void addAm(double Am) {
        edges_medium +=Am;
    }
    public void addAl(double Al) {
        edges_low +=Al;
    }
    public void addCycle(double cycle) {
        cycles+=cycle;
    }
    /**
     * Each parameter hides its field, so this.TRh is the running total and TRh alone is the amount
     * to add.
     */
    public void addTRh(double TRh) {this.TRh+=TRh;}
    public void addTRm(double TRm) {this.TRm+=TRm;}
    public void addBeta_TRm(double beta_TRm) {this.beta_TRm+=beta_TRm;}
    public void addBeta_TRh(double beta_TRh) {this.beta_TRh+=beta_TRh;}

    public void addMulti_h(double multi_h) {
        this.multi_h += multi_h;
    }

    public void addMulti_m(double multi_m) {
        this.multi_m += multi_m;
    }

    public void addSimpleTRh(double simpleTRh) {
        this.simpleTRh += simpleTRh;
    }

    public void addSimpleTRm(double simpleTRm) {
        this.simpleTRm += simpleTRm;
    }

    public void addMulti(double multi) {
        this.multi += multi;
    }

    public double getNodes() {
        return nodes;
    }

    /**
     * Overwrites the running total and discards anything added before; a later addD continues from
     * the new value.
     */
    public void setNodes(double nodes) {
        this.nodes = nodes;
    }

    public double getEdges() {
        return edges;
    }

    public void setEdges(double edges) {
        this.edges = edges;
    }

    public double getEdges_high() {
        return edges_high;
    }

    public void setEdges_high(double edges_high) {
        this.edges_high = edges_high;
    }

    public double getEdges_medium() {
        return edges_medium;
    }

    public void setEdges_medium(double edges_medium) {
        this.edges_medium = edges_medium;
    }

    public double getEdges_low() {
        return edges_low;
    }

    public void setEdges_low(double edges_low) {
        this.edges_low = edges_low;
    }

    public double getCycles() {
        return cycles;
    }

    public void setCycles(double cycles) {
        this.cycles = cycles;
    }

    public double getTRh() {
        return TRh;
    }

    public void setTRh(double TRh) {
        this.TRh = TRh;
    }

    public double getTRm() {
        return TRm;
    }

    public void setTRm(double TRm) {
        this.TRm = TRm;
    }

    public double getBeta_TRh() {
        return beta_TRh;
    }

    public void setBeta_TRh(double beta_TRh) {
        this.beta_TRh = beta_TRh;
    }

    public double getBeta_TRm() {
        return beta_TRm;
    }

    public void setBeta_TRm(double beta_TRm) {
        this.beta_TRm = beta_TRm;
    }

    public double getMulti_h() {
        return multi_h;
    }

    public void setMulti_h(double multi_h) {
        this.multi_h = multi_h;
    }

    public double getMulti_m() {
        return multi_m;
    }

    public void setMulti_m(double multi_m) {
        this.multi_m = multi_m;
    }

    public double getSimpleTRh() {
        return simpleTRh;
    }

    public void setSimpleTRh(double simpleTRh) {
        this.simpleTRh = simpleTRh;
    }

    public double getSimpleTRm() {
        return simpleTRm;
    }

    public void setSimpleTRm(double simpleTRm) {
        this.simpleTRm = simpleTRm;
    }

    public double getMulti() {
        return multi;
    }

    public void setMulti(double multi) {
        this.multi = multi;
    }
}
