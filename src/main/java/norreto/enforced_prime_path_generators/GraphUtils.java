/*
 * Classifies the nodes of a graph model into IN, OUT and inner sets, and groups edges whose
 * limited connection probability reaches the threshold into limited connectivity zones. The public
 * getters and private membership checks compute everything lazily through one initialisation pass.
 * That pass fills the three node sets first, then builds and merges the zones, classifying each
 * zone's endpoints against those sets. End nodes come from a separate cached lookup that the
 * classification also uses.
 */
package norreto.enforced_prime_path_generators;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import structure.AbstractGraphCell;
import structure.Graph;
import structure.GraphModel;
import structure.GraphModelCore;

import utils.GraphUtility;

/**
 * Contains graph utilities
 *
 ***/

public class GraphUtils {
    private GraphModelCore graphModelCore;
    private float COP_treshold;

    /**
     * These are null until the first getter call. initLCZs fills all three sets together, so they
     * always reflect the same graph state.
     */
    private Set<mxICell> in, out, inner;

    private List<LimitedConnectivityZone> LCZs;

    private Map<GraphModel, GraphUtils> LCZGraphUtils;

    private List<mxICell> ends;

    public GraphUtils(GraphModelCore graphModelCore, float COP_treshold) {
        this.graphModelCore = graphModelCore;
        this.COP_treshold = COP_treshold;
        LCZGraphUtils = new HashMap<>();
    }

    public float getCOP_treshold() {
        return this.COP_treshold;
    }

    public GraphModelCore getGraphModelCore() {
        return this.graphModelCore;
    }

    public Graph getGraph() {
        return getGraphModelCore().getGraph();
    }

    /**
     * The first call of this or any sibling getter runs initLCZs; later calls return the cached
     * set.
     */
    public Set<mxICell> getOut() {
        if (out == null)
            initLCZs();
        return out;
    }

    public Set<mxICell> getIn() {
        if (in == null)
            initLCZs();
        return in;
    }

    public List<LimitedConnectivityZone> getLCZs() {
        if (LCZs == null)
            initLCZs();
        return LCZs;
    }

    private Set<mxICell> getInner() {
        if (inner == null)
            initLCZs();
        return inner;
    }

    private void initLCZs() {
        // The sets must be assigned before the zones are built, because addNode reaches them
        // through the getters, which would otherwise call initLCZs again.
        inner = new HashSet<>();
        in = new HashSet<>();
        out = new HashSet<>();

        // Init IN and OUT
        for (mxICell node : getGraphModelCore().getNodes()) {
            boolean hasIncomingNONLCZ = false;
            boolean hasIncomingLCZ = false;
            boolean hasOutgoingNONLCZ = false;
            boolean hasOutgoingLCZ = false;
            // The start node's incoming edges and an end node's outgoing edges are never
            // inspected; being the start or an end counts in place of a non-zone edge on that
            // side.
            boolean isStart = node.equals(getGraphModelCore().getStart());
            boolean isEnd = getEndNodes().contains(node);
            if (!isStart) {
                Object[] incomings = getGraph().getIncomingEdges(node);
                Iterator incomingIterator = Arrays.asList(incomings).iterator();
                // Scanning stops once both a zone edge and a non-zone edge have been seen, since
                // neither flag can change after that.
                while ((!hasIncomingLCZ || !hasIncomingNONLCZ) && incomingIterator.hasNext()) {
                    mxICell incoming = (mxICell) incomingIterator.next();
                    if (isLCZEdge(incoming)) {
                        hasIncomingLCZ = true;
                    } else {
                        hasIncomingNONLCZ = true;
                    }
                }
            }

            if (!isEnd) {
                Object[] outgoings = getGraph().getOutgoingEdges(node);
                Iterator outgoingIterator = Arrays.asList(outgoings).iterator();
                while ((!hasOutgoingLCZ || !hasOutgoingNONLCZ) && outgoingIterator.hasNext()) {
                    mxICell outgoing = (mxICell) outgoingIterator.next();
                    if (isLCZEdge(outgoing)) {
                        hasOutgoingLCZ = true;
                    } else {
                        hasOutgoingNONLCZ = true;
                    }
                }
            }

            // For example, a node entered by an ordinary edge and left by a zone edge is IN. A
            // node that is both IN and OUT is the only kind kept out of the inner set.
            boolean isIn = (isStart || hasIncomingNONLCZ) && hasOutgoingLCZ;
            boolean isOut = hasIncomingLCZ && (isEnd || hasOutgoingNONLCZ);
            boolean isInner = !isIn || !isOut;
            if (isIn)
                in.add(node);
            if (isOut)
                out.add(node);
            if (isInner)
                inner.add(node);
        }

        // Init LCZs
        LCZs = new ArrayList<>();
        boolean SOURCE = true;
        boolean DESTINATION = false;
        for (mxICell edge : getGraphModelCore().getEdges()) {
            // Each zone edge starts as its own zone, holding the edge and its two endpoints.
            if (isLCZEdge(edge)) {
                final LimitedConnectivityZone LCZ = new LimitedConnectivityZone();
                mxICell source = edge.getTerminal(SOURCE);
                mxICell destination = edge.getTerminal(DESTINATION);
                addNode(LCZ, source);
                addNode(LCZ, destination);
                LCZ.addEdge(edge);
                LCZs.add(LCZ);
            }
        }

        LimitedConnectivityZone[] zones = LCZs.toArray(new LimitedConnectivityZone[LCZs.size()]);
        List<LimitedConnectivityZone> merged = new ArrayList<>();
        for (int i = 0; i < zones.length; i ++) {
            for (int j = i + 1; j < zones.length; j ++) {
                LimitedConnectivityZone actual = zones[i];
                LimitedConnectivityZone toMerge = zones[j];
                // Earlier zones fold into later ones. If canBeMerged accepts A into B and B into
                // C, A merges into B, then B into C, and only C stays after the removal.
                if (toMerge.canBeMerged(actual)) {
                    toMerge.merge(actual);
                    merged.add(actual);
                }
            }
        }
        // removeAll drops every folded zone, even one recorded more than once.
        LCZs.removeAll(merged);
        System.out.println("init LCZ - DONE");
    }

    private void addNode(LimitedConnectivityZone LCZ, mxICell node) {
        if (isInner(node))
            LCZ.addInner(node);
        if (isOut(node))
            LCZ.addOut(node);
        if (isIn(node))
            LCZ.addIn(node);
    }

    private boolean isIn(mxICell node) {
        return getIn().contains(node);
    }

    private boolean isOut(mxICell node) {
        return getOut().contains(node);
    }

    private boolean isInner(mxICell node) {
        return getInner().contains(node);
    }

    /**
     * The comparison is inclusive: with a threshold of 0.5, an edge whose probability is exactly
     * 0.5 is a zone edge.
     */
    private boolean isLCZEdge(mxICell edge) {
        return ((AbstractGraphCell)edge.getValue()).getLimitedConnectionProbability() >= COP_treshold;
    }

    public List<mxICell> getEndNodes() {
        if (ends == null)
            initEnds();
        return ends;
    }

    private void initEnds() {
        ends = GraphUtility.getEnds(getGraphModelCore());
    }
}
