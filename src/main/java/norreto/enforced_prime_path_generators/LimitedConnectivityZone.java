package norreto.enforced_prime_path_generators;

import com.mxgraph.model.mxICell;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * One limited connectivity zone: its LCZ edges and the IN, OUT and inner nodes at their ends.
 * GraphUtils hands every node in with all the roles it has in the whole graph; the getters of IN
 * and OUT nodes narrow them to this zone. Sets keep insertion order, so results are stable.
 */
public class LimitedConnectivityZone {
    private final Set<mxICell> ins = new LinkedHashSet<>();
    private final Set<mxICell> outs = new LinkedHashSet<>();
    private final Set<mxICell> inners = new LinkedHashSet<>();
    private final Set<mxICell> edges = new LinkedHashSet<>();

    public void addInner(mxICell node) {
        inners.add(node);
    }

    public void addOut(mxICell node) {
        outs.add(node);
    }

    public void addIn(mxICell node) {
        ins.add(node);
    }

    public void addEdge(mxICell edge) {
        edges.add(edge);
    }

    /**
     * Two zones form one when they share an inner node. A node that is both IN and OUT is a pure
     * border node and does not glue zones together.
     */
    public boolean canBeMerged(LimitedConnectivityZone other) {
        return other.inners.stream().anyMatch(inners::contains);
    }

    public void merge(LimitedConnectivityZone other) {
        ins.addAll(other.ins);
        outs.addAll(other.outs);
        inners.addAll(other.inners);
        edges.addAll(other.edges);
    }

    /**
     * IN nodes that enter this zone, i.e. are the source of one of its edges.
     */
    public Set<mxICell> getIns() {
        return ins.stream().filter(n -> edges.stream().anyMatch(e -> n.equals(e.getTerminal(true))))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    /**
     * OUT nodes that leave this zone, i.e. are the target of one of its edges.
     */
    public Set<mxICell> getOuts() {
        return outs.stream().filter(n -> edges.stream().anyMatch(e -> n.equals(e.getTerminal(false))))
                .collect(Collectors.toCollection(LinkedHashSet::new));
    }

    public Set<mxICell> getInners() {
        return inners;
    }

    public Set<mxICell> getEdges() {
        return edges;
    }
}
