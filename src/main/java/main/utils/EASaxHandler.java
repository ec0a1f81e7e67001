package main.utils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import main.structures.EAEdge;
import main.structures.EAGraph;
import main.structures.EANode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the activity diagrams of an Enterprise Architect XMI 2.1 export into EAGraphs. A graph
 * takes the activity nodes and control flows anywhere inside the package (packagedElement
 * xmi:type="uml:Package") bearing its name, but not those of nested packages. Nodes are node or
 * packagedElement elements with an xmi:id whose xmi:type is uml:InitialNode, uml:ActivityFinalNode,
 * uml:FlowFinalNode, uml:DecisionNode, uml:MergeNode, uml:ForkNode, uml:JoinNode or any
 * uml:...Action, and uml:Activity elements that a flow starts or ends at (activities drawn as
 * steps; the others only hold a diagram's elements). Flows are edge or packagedElement elements of
 * xmi:type uml:ControlFlow, linked by their source and target ids. Unnamed nodes are named after
 * their type, unnamed flows get numbers. Graphs are built when the document ends, and each gets a
 * root.
 */
public class EASaxHandler extends DefaultHandler {

    private static final Logger LOG = LogManager.getLogger();

    private static final String INITIAL = "uml:InitialNode";
    private static final String FINAL = "uml:ActivityFinalNode";
    private static final String FLOW_FINAL = "uml:FlowFinalNode";
    private static final String DECISION = "uml:DecisionNode";
    private static final String MERGE = "uml:MergeNode";
    private static final String FORK = "uml:ForkNode";
    private static final String JOIN = "uml:JoinNode";
    private static final String ACTION = "uml:Action";
    private static final String ACTIVITY = "uml:Activity";
    private static final String CONTROL_FLOW = "uml:ControlFlow";

    private final List<EAGraph> graphs;
    private final boolean createFinalNodes;
    private final int forks;

    /**
     * For each graph, its nodes as id -> {type, name} and its flows as {name, source, target}, in
     * document order.
     */
    private final List<Map<String, String[]>> nodesRead = new ArrayList<>();
    private final List<List<String[]>> flowsRead = new ArrayList<>();

    /**
     * Index of the graph each open packagedElement belongs to, -1 outside the selected packages.
     */
    private final Deque<Integer> context = new ArrayDeque<>();

    /**
     * @param graphs           graphs to fill, named after the packages holding the diagrams
     * @param createFinalNodes false leaves out final nodes, so the nodes before them become ends
     * @param forks            EAUtility.TURN_FORKS_INTO_NODES keeps fork and join bars as nodes,
     *                         COLLAPSE_FORKS removes them so each parallel branch becomes an
     *                         alternative path, SERIALIZE_FORKS chains the branches of each fork one
     *                         after another
     */
    public EASaxHandler(List<EAGraph> graphs, boolean createFinalNodes, int forks) {
        this.graphs = graphs;
        this.createFinalNodes = createFinalNodes;
        this.forks = forks;
        for (int i = 0; i < graphs.size(); i++) {
            nodesRead.add(new LinkedHashMap<>());
            flowsRead.add(new ArrayList<>());
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        String element = localName == null || localName.isEmpty() ? qName : localName;
        String type = attributes.getValue("xmi:type");
        int graph = context.isEmpty() ? -1 : context.peek();
        if (element.equals("packagedElement") && "uml:Package".equals(type)) {
            graph = indexOf(attributes.getValue("name"));
        }
        if (element.equals("packagedElement")) {
            context.push(graph);
        }
        String id = attributes.getValue("xmi:id");
        if (graph < 0 || id == null || !(element.equals("node") || element.equals("edge") || element.equals("packagedElement"))) {
            return;
        }
        String name = attributes.getValue("name") == null ? "" : attributes.getValue("name");
        if (CONTROL_FLOW.equals(type)) {
            flowsRead.get(graph).add(new String[]{name, attributes.getValue("source"), attributes.getValue("target")});
        } else if (nodeType(type) != null) {
            nodesRead.get(graph).put(id, new String[]{nodeType(type), name});
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        String element = localName == null || localName.isEmpty() ? qName : localName;
        if (element.equals("packagedElement")) {
            context.pop();
        }
    }

    @Override
    public void endDocument() {
        for (int i = 0; i < graphs.size(); i++) {
            build(graphs.get(i), nodesRead.get(i), flowsRead.get(i));
        }
    }

    private int indexOf(String packageName) {
        for (int i = 0; i < graphs.size(); i++) {
            if (graphs.get(i).getName().equals(packageName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return the node type read, all kinds of actions as uml:Action, or null for other elements
     */
    private static String nodeType(String type) {
        if (type == null) {
            return null;
        }
        switch (type) {
            case INITIAL: case FINAL: case FLOW_FINAL: case DECISION: case MERGE: case FORK: case JOIN: case ACTIVITY:
                return type;
            default:
                return type.startsWith("uml:") && type.endsWith("Action") ? ACTION : null;
        }
    }

    private static boolean isBar(String type) {
        return FORK.equals(type) || JOIN.equals(type);
    }

    private void build(EAGraph graph, Map<String, String[]> nodesById, List<String[]> flows) {
        // Unnamed nodes get a name after their type, which must not merge them with named nodes.
        Set<String> names = new HashSet<>();
        nodesById.values().forEach(n -> names.add(n[1]));
        Map<String, EANode> nodes = new LinkedHashMap<>();
        Map<EANode, String> types = new HashMap<>();
        Set<String> linked = new HashSet<>();
        flows.forEach(f -> linked.addAll(Arrays.asList(f[1], f[2])));
        for (Map.Entry<String, String[]> entry : nodesById.entrySet()) {
            String type = entry.getValue()[0];
            if ((!createFinalNodes && (FINAL.equals(type) || FLOW_FINAL.equals(type)))
                    || (ACTIVITY.equals(type) && !linked.contains(entry.getKey()))) {
                continue;
            }
            String name = entry.getValue()[1];
            EANode node = new EANode(name.isEmpty() ? uniqueName(defaultName(type), names) : name);
            nodes.put(entry.getKey(), node);
            types.put(node, type);
        }
        // Flows to left-out nodes or to nodes of other packages are dropped.
        for (String[] flow : flows) {
            EANode source = nodes.get(flow[1]);
            EANode target = nodes.get(flow[2]);
            if (source != null && target != null) {
                source.addOutgoingEdge(new EAEdge(flow[0], target));
            }
        }
        List<EANode> nodeList = new ArrayList<>(nodes.values());
        if (forks == EAUtility.SERIALIZE_FORKS) {
            serializeForks(nodeList, types);
        }
        if (forks != EAUtility.TURN_FORKS_INTO_NODES) {
            new ArrayList<>(nodeList).stream().filter(n -> isBar(types.get(n))).forEach(n -> bypass(nodeList, n));
        }
        EANode root = nodeList.stream().filter(n -> INITIAL.equals(types.get(n))).findFirst().orElse(null);
        if (root == null) {
            // Without an initial node a START node leads to every node no flow enters.
            LOG.warn("Diagram " + graph.getName() + " has no initial node");
            root = new EANode(uniqueName("START", names));
            for (EANode node : nodeList) {
                if (!hasIncomingEdge(nodeList, node)) {
                    root.addOutgoingEdge(new EAEdge("", node));
                }
            }
            if (root.getOutgoingEdges().isEmpty() && !nodeList.isEmpty()) {
                root.addOutgoingEdge(new EAEdge("", nodeList.get(0)));
            }
            nodeList.add(0, root);
        }
        nameEdges(nodeList);
        graph.setRoot(root);
    }

    private static String defaultName(String type) {
        switch (type) {
            case INITIAL:
                return "START";
            case FINAL: case FLOW_FINAL:
                return "END";
            case ACTION: case ACTIVITY:
                return "Action";
            default:
                // e.g. uml:DecisionNode gives "Decision"
                return type.substring(4, type.length() - 4);
        }
    }

    /**
     * @return base if no name is taken by it, else base followed by the first free number from 1
     */
    private static String uniqueName(String base, Set<String> names) {
        String name = base;
        for (int i = 1; names.contains(name); i++) {
            name = base + i;
        }
        names.add(name);
        return name;
    }

    /**
     * Unnamed flows are numbered like edges drawn in the editor: "1", "2", ..., skipping taken
     * names.
     */
    private static void nameEdges(List<EANode> nodes) {
        Set<String> names = new HashSet<>();
        nodes.forEach(n -> n.getOutgoingEdges().forEach(e -> names.add(e.getName())));
        int number = 1;
        for (EANode node : nodes) {
            for (EAEdge edge : node.getOutgoingEdges()) {
                if (edge.getName().isEmpty()) {
                    while (names.contains(Integer.toString(number))) {
                        number++;
                    }
                    edge.setName(Integer.toString(number));
                    names.add(edge.getName());
                }
            }
        }
    }

    private static boolean hasIncomingEdge(List<EANode> nodes, EANode node) {
        return nodes.stream().anyMatch(n -> n != node && n.getOutgoingEdges().stream().anyMatch(e -> e.getTargetNode() == node));
    }

    /**
     * Removes the node; every flow into it is replaced by flows to each of its targets, named
     * after the outgoing flow or, if that has no name, after the incoming one. A name is given
     * once; further flows stay unnamed and are numbered later.
     */
    private static void bypass(List<EANode> nodes, EANode node) {
        nodes.remove(node);
        Set<String> given = new HashSet<>();
        for (EANode source : nodes) {
            List<EAEdge> edges = source.getOutgoingEdges();
            for (int i = 0; i < edges.size(); i++) {
                EAEdge in = edges.get(i);
                if (in.getTargetNode() != node) {
                    continue;
                }
                edges.remove(i);
                for (EAEdge out : node.getOutgoingEdges()) {
                    String name = out.getName().isEmpty() ? in.getName() : out.getName();
                    if (out.getTargetNode() != node) {
                        edges.add(i++, new EAEdge(given.add(name) ? name : "", out.getTargetNode()));
                    }
                }
                i--;
            }
        }
    }

    /**
     * Serializes innermost forks first until none is left that can be: a fork (a bar with several
     * outgoing flows) whose branches all meet at one join without another fork on the way. Forks
     * left over are collapsed afterwards.
     */
    private static void serializeForks(List<EANode> nodes, Map<EANode, String> types) {
        boolean changed = true;
        while (changed) {
            changed = false;
            for (EANode node : nodes) {
                if (isBar(types.get(node)) && node.getOutgoingEdges().size() > 1 && serializeFork(nodes, types, node)) {
                    changed = true;
                    break;
                }
            }
        }
    }

    /**
     * Chains the branches of the fork in the order of its outgoing flows: flows into the fork go
     * to the first branch, flows ending a branch at the join go to the next branch, and the last
     * branch goes on through the join.
     *
     * @return false, changing nothing, when the branches do not meet at one join
     */
    private static boolean serializeFork(List<EANode> nodes, Map<EANode, String> types, EANode fork) {
        EANode join = null;
        List<EANode> heads = new ArrayList<>();
        List<List<EAEdge>> branchEnds = new ArrayList<>();
        for (EAEdge branch : fork.getOutgoingEdges()) {
            List<EAEdge> ends = new ArrayList<>();
            Set<EANode> visited = new HashSet<>();
            Deque<EAEdge> toVisit = new ArrayDeque<>();
            toVisit.add(branch);
            while (!toVisit.isEmpty()) {
                EAEdge edge = toVisit.poll();
                EANode target = edge.getTargetNode();
                if (isBar(types.get(target))) {
                    if ((join != null && join != target) || target.getOutgoingEdges().size() > 1) {
                        return false;
                    }
                    join = target;
                    ends.add(edge);
                } else if (visited.add(target)) {
                    toVisit.addAll(target.getOutgoingEdges());
                }
            }
            if (ends.isEmpty()) {
                return false;
            }
            // A flow straight from the fork to the join is an empty branch.
            if (branch.getTargetNode() != join) {
                heads.add(branch.getTargetNode());
                branchEnds.add(ends);
            }
        }
        if (heads.isEmpty()) {
            return false;
        }
        for (EANode node : nodes) {
            node.getOutgoingEdges().stream().filter(e -> e.getTargetNode() == fork).forEach(e -> e.setTargetNode(heads.get(0)));
        }
        for (int i = 0; i + 1 < heads.size(); i++) {
            for (EAEdge end : branchEnds.get(i)) {
                end.setTargetNode(heads.get(i + 1));
            }
        }
        nodes.remove(fork);
        bypass(nodes, join);
        return true;
    }
}
