package norreto.iot_algorithms;

import com.mxgraph.model.mxICell;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import norreto.enforced_prime_path_generators.GraphUtils;
import norreto.enforced_prime_path_generators.LimitedConnectivityZone;

import structure.GraphModelCore;

/**
 * Finds the limited connectivity zones (LCZ) of a graph: zones of edges whose limited connection
 * probability reaches level, with their border IN and OUT nodes. The zones come from GraphUtils;
 * this class numbers them, a zone id being its index there, and maps nodes and edges to the ids.
 */
public class LCZGenerator {

    private static final Logger LOG = LogManager.getLogger();

    private final GraphUtils graphUtils;
    private final Map<Integer, Set<mxICell>> lczIns = new LinkedHashMap<>();
    private final Map<Integer, Set<mxICell>> lczOuts = new LinkedHashMap<>();
    private final Map<Integer, Set<mxICell>> lczEdges = new LinkedHashMap<>();
    private final Map<mxICell, Integer> lczEdgesId = new HashMap<>();
    private final Map<mxICell, Integer> lczNodesId = new HashMap<>();

    public LCZGenerator(GraphModelCore model, float level) {
        this.graphUtils = new GraphUtils(model, level);
    }

    /**
     * Every zone id gets an entry, maybe empty, in the IN, OUT and edge maps. Nodes are mapped to
     * their zone with the IN nodes last, so a node that borders two zones maps to the zone it
     * enters.
     */
    public void findLCZs() {
        List<LimitedConnectivityZone> zones = graphUtils.getLCZs();
        for (int id = 0; id < zones.size(); id++) {
            LimitedConnectivityZone zone = zones.get(id);
            lczIns.put(id, zone.getIns());
            lczOuts.put(id, zone.getOuts());
            lczEdges.put(id, zone.getEdges());
            for (mxICell edge : zone.getEdges()) {
                lczEdgesId.put(edge, id);
            }
            for (mxICell node : zone.getInners()) {
                lczNodesId.put(node, id);
            }
            for (mxICell node : zone.getOuts()) {
                lczNodesId.put(node, id);
            }
        }
        lczIns.forEach((id, ins) -> ins.forEach(in -> lczNodesId.put(in, id)));
    }

    public List<mxICell> getEndNodes() {
        return graphUtils.getEndNodes();
    }

    public Map<Integer, Set<mxICell>> getLczIns() {
        return lczIns;
    }

    public Map<Integer, Set<mxICell>> getLczOuts() {
        return lczOuts;
    }

    public Map<Integer, Set<mxICell>> getLczEdges() {
        return lczEdges;
    }

    public Map<mxICell, Integer> getLczEdgesId() {
        return lczEdgesId;
    }

    public Map<mxICell, Integer> getLczNodesId() {
        return lczNodesId;
    }

    /**
     * All IN and OUT nodes of all zones.
     */
    public Set<mxICell> getBorderNodes() {
        Set<mxICell> borderNodes = new LinkedHashSet<>(graphUtils.getIn());
        borderNodes.addAll(graphUtils.getOut());
        return borderNodes;
    }

    /**
     * Border nodes of the zones at the given level, or null when they cannot be found.
     */
    public static Set<mxICell> findBorderNodes(GraphModelCore core, float level) {
        try {
            LCZGenerator generator = new LCZGenerator(core, level);
            generator.findLCZs();
            return generator.getBorderNodes();
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LOG.error(sw.toString());
            return null;
        }
    }

    public static String mxICellListToString(Collection<mxICell> cells, String separator) {
        return cells.stream().map(cell -> String.valueOf(cell.getValue())).collect(Collectors.joining(separator));
    }

    public static void printLCZelements(Map<Integer, Set<mxICell>> elements, String comment) {
        LOG.info(comment);
        elements.forEach((id, cells) -> LOG.info("LCZ " + id + ": " + mxICellListToString(cells, ", ")));
    }
}
