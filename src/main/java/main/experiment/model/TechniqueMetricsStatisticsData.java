/*
 * Collects per-graph running totals for a technique's metrics as plain doubles: test count T, edge
 * sums overall and per _h, _m and _l level, unique-edge sums, node sums, time and success. Each
 * field has an add method that accumulates into it and a setter that overwrites it, so callers may
 * either sum several runs or store an already derived value. LCPTOptimalityFormulaCriterion reads
 * T, sumEdges and sumUEdges from one instance per GraphModelCore and divides by them, so those
 * three must be non-zero there.
 */
package main.experiment.model;

public class TechniqueMetricsStatisticsData {

    /**
     * Starts at zero and grows only through addSuccess unless setSuccess replaces it.
     */
    private double success = 0;
    
	/**
	 * These counters are package-private, so other classes in main.experiment.model can read or
	 * write them directly, bypassing the add and set methods; each starts at zero.
	 */
	double T = 0;
	double sumEdges = 0;
	double sumEdges_h = 0;
	double sumEdges_m = 0;
	double sumEdges_l = 0;
	double sumUEdges = 0;
    double sumUEdges_h = 0;
    double sumUEdges_m = 0;
    double sumUEdges_l = 0;
	double sumNodes = 0;
	double sumUNodes = 0;
	double time = 0;

    /**
     * The ratio fields have no initializer and so start at Java's default of 0.0; the add methods
     * below sum into them, so a stored value is a running total until a setter replaces it.
     */
    private double uEdgesRatio;

    private double edgesRatio_h;

    private double uEdgesRatio_h;

    private double edgesRatio_m;

    private double uEdgesRatio_m;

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

    public TechniqueMetricsStatisticsData() {
	}

	/**
	 * Copies only T through time; success and the five ratio fields are not copied and stay at 0.0
	 * in the new instance.
	 */
	public TechniqueMetricsStatisticsData(TechniqueMetricsStatisticsData statistics) {
		T = statistics.T;
		sumEdges = statistics.sumEdges;
        sumEdges_h = statistics.sumEdges_h;
        sumEdges_m = statistics.sumEdges_m;
        sumEdges_l = statistics.sumEdges_l;
		sumUEdges = statistics.sumUEdges;
        sumUEdges_h = statistics.sumUEdges_h;
        sumUEdges_m = statistics.sumUEdges_m;
        sumUEdges_l = statistics.sumUEdges_l;
		sumNodes = statistics.sumNodes;
		sumUNodes = statistics.sumUNodes;
		time = statistics.time;
	}

    public double getSuccess() {
        return success;
    }

    /**
     * Adds to the running total instead of replacing it; for example, addSuccess(1) twice on a
     * fresh instance leaves success at 2.
     */
    public void addSuccess(double success) {
        this.success += success;
    }

    /**
     * Same accumulate pattern as addSuccess: calling addT(3) and then addT(4) leaves T at 7.
     */
    public void addT(double T) {
		this.T += T;
	}

    public void setSuccess(double success) {
        this.success = success;
    }

    /**
     * The edge adders each touch only their own field, so adding to sumEdges does not change the
     * per-level sums or the reverse.
     */
    public void addSumEdges(double alfa) {
		sumEdges += alfa;
	}

	public void addSumEdges_h(double alfa_h) {
        sumEdges_h += alfa_h;
    }

    public void addSumEdges_m(double alfa_m) {
        sumEdges_m += alfa_m;
    }

    public void addSumEdges_l(double alfa_l) {
        sumEdges_l += alfa_l;
    }

    public void addSumUEdges(double beta) {
		sumUEdges += beta;
	}

    public void addSumUEdges_h(double beta_h) {
        sumUEdges_h += beta_h;
    }

    public void addSumUEdges_m(double beta_m) {
        sumUEdges_m += beta_m;
    }

    public void addSumUEdges_l(double beta_l) {
        sumUEdges_l += beta_l;
    }

    public void addSumNodes(double delta) {
		sumNodes += delta;
	}

	public void addSumUNodes(double epsilon) {
		sumUNodes += epsilon;
	}

	public void addTime(double time) {
		this.time += time;
	}

    /**
     * Sums into the ratio, so two calls with 0.25 give 0.5; any averaging has to happen outside
     * this class.
     */
    public void addUEdgesRatio(double ac) {
        uEdgesRatio += ac;
    }

    public void addEdgesRatio_h(double lambda_h) {
        edgesRatio_h += lambda_h;
    }

    public void addUEdgesRatio_h(double LAMBDA_h) {
        this.uEdgesRatio_h += LAMBDA_h;
    }

    public void addEdgesRatio_m(double lambda_m) {
        edgesRatio_m += lambda_m;
    }

    public void addUEdgesRatio_m(double LAMBDA_m) {
        this.uEdgesRatio_m += LAMBDA_m;
    }

    public double getT() {
		return T;
	}

	/**
	 * Overwrites whatever addT has accumulated, so calling it after addT discards the earlier sum.
	 */
	public void setT(double t) {
		T = t;
	}

	public double getSumEdges() {
		return sumEdges;
	}

	public void setSumEdges(double sumEdges) {
		this.sumEdges = sumEdges;
	}

	public double getSumEdges_h() {
        return sumEdges_h;
    }

    public void setSumEdges_h(double sumEdges_h) {
        this.sumEdges_h = sumEdges_h;
    }

    public double getSumEdges_m() {
        return sumEdges_m;
    }

    public void setSumEdges_m(double sumEdges_m) {
        this.sumEdges_m = sumEdges_m;
    }

    public double getSumEdges_l() {
        return sumEdges_l;
    }

    public void setSumEdges_l(double sumEdges_l) {
        this.sumEdges_l = sumEdges_l;
    }

    public double getSumUEdges() {
        return sumUEdges;
	}

	public void setSumUEdges(double sumUEdges) {
		this.sumUEdges = sumUEdges;
	}

	public double getSumUEdges_h() {
        return sumUEdges_h;
    }

    public void setSumUEdges_h(double sumUEdges_h) {
        this.sumUEdges_h = sumUEdges_h;
    }

    public double getSumUEdges_m() {
        return sumUEdges_m;
    }

    public void setSumUEdges_m(double sumUEdges_m) {
        this.sumUEdges_m = sumUEdges_m;
    }

    public double getSumUEdges_l() {
        return sumUEdges_l;
    }

    public void setSumUEdges_l(double sumUEdges_l) {
        this.sumUEdges_l = sumUEdges_l;
    }

    public double getSumNodes() {
		return sumNodes;
	}

	public void setSumNodes(double sumNodes) {
		this.sumNodes = sumNodes;
	}

	public double getSumUNodes() {
		return sumUNodes;
	}

	public void setSumUNodes(double sumUNodes) {
		this.sumUNodes = sumUNodes;
	}

	public double getTime() {
		return time;
	}

	public void setTime(double time) {
		this.time = time;
	}

}
