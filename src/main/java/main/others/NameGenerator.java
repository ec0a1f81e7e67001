/*
 * Produces default names for new graph nodes, edges, projects, graphs, user scenarios and
 * generated test-situation sets. Most generators take a starting candidate from the number of
 * items already present, then raise a counter until the candidate equals no existing name, so the
 * result is the first free name at or after that count. Node names are letters A to Z with a
 * numeric suffix on a clash, edge names are decimal numbers, and test-situation names embed their
 * generation settings through MessageFormat patterns. Project and user scenario numbers come from
 * static counters kept across calls.
 */
package main.others;

import com.mxgraph.model.mxICell;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import javax.swing.tree.DefaultMutableTreeNode;

import main.gui.ProjectTree;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.TestCaseTreeNode;

import model.GraphType;

import structure.AbstractGraphCell;
import structure.Algorithm;
import structure.Graph;
import structure.IoTCoverage;
import structure.Priority;
import structure.PriorityLevel;

/**
 * Name generators for graphs, nodes, edges, projects and test situations
 */
public class NameGenerator {

    public static final String START_NODE_NAME = "START";
    public static final String END_NODE_NAME = "END";
    /**
     * Built once from getLetters when the class loads; its 26 entries are indexed modulo its
     * length.
     */
    private static final String[] NODE_NAMES = getLetters();
    private static final String GRAPH_NAME_PREFIX = "New directed graph ";
    private static final String ACTIVITY_DIAGRAM_NAME_PREFIX = "New activity diagram ";
    private static final String STATE_DIAGRAM_NAME_PREFIX = "New state diagram ";
    private static final String PROJECT_NAME_PREFIX = "New project ";
    /**
     * Placeholders are {0} the running number, {1} the depth, {2} the optional PPT_NAME text or
     * nothing, and {3} the algorithm name; counter 3, depth 2, no priority and algorithm name X
     * give "Test situations 3, TDL= 2, ALG= X."
     */
    private static final String TEST_SITUATION_NAME_PATTERN = "Test situations {0}, TDL= {1}{2}, ALG= {3}.";
    private static final String IOT_TEST_SITUATION_NAME_PATTERN = "Test situations {0}, LCZ Level>= {1}, Coverage= {2}, ALG= {3}.";
    private static final String STATE_DIAGRAM_TEST_SITUATIONS_PATTERN = "Test situations {0}, minLen = {1}, maxLen = {2}, coverAllEdges = {3}";
    private static final String PPT_NAME = ", PL= {0}, PRI.= {1}";
    /**
     * Never reset, so a number skipped because its name was taken is not handed out again;
     * getAndIncrement gives each call its own value.
     */
    private static final AtomicInteger projectCounter = new AtomicInteger(1);

    /**
     * @return Array of capital letters from A to Z
     */
    private static String[] getLetters() {
        String[] node_names = new String[26];
        // i walks the character codes 65 to 90, which are 'A' to 'Z', while j fills the 26 slots
        // in order.
        int i = 65;
        int j = 0;
        while (i < 91) {
            node_names[j] = "" + (char) i;
            i++;
            j++;
        }
        return node_names;
    }

    /**
     * @param graph Graph, where next node should be created
     * @return Unique name for node with regard to already existing nodes
     */
    public static String getNextNodeName(Graph graph) {
        Object[] allNodes = graph.getChildVertices(graph.getDefaultParent());
        List<mxICell> allNodesList = new ArrayList<>();

        for (Object o : allNodes) {
            allNodesList.add((mxICell) o);
        }

        // Every vertex value is cast to AbstractGraphCell, so a vertex holding another kind of
        // value would raise ClassCastException.
        List<AbstractGraphCell> abstractGraphCells = allNodesList.
                stream().
                map(n -> (AbstractGraphCell) n.getValue()).
                collect(Collectors.toList());

        int numberOfNodes = abstractGraphCells.size();
        // The START node does not use up a letter: with START, A and B present there are 3 nodes,
        // START lowers the index to 2 and the candidate is "C"; an empty graph gives index 0, "A".
        int nodeIndex = numberOfNodes;
        if (abstractGraphCells.
                stream().
                anyMatch(n -> START_NODE_NAME.equals(n.getName()))
                ) {
            nodeIndex = numberOfNodes - 1;
        }

        // The modulo wraps the letters: with 26 counted nodes the index is 26 and the candidate is
        // "A" again.
        String nodeName = NODE_NAMES[nodeIndex % NODE_NAMES.length];
        int uniqueCounter = 1;
        String nameToReturn = null;

        if (!abstractGraphCells.
                stream().
                anyMatch(n -> nodeName.equals(n.getName().trim()))
                ) {
            return nodeName;
        } else {
            // The letter is taken, so suffixes 1, 2 and upward are tried and the first free one
            // wins; if "C" and "C1" exist the result is "C2". Names are compared after trimming.
            boolean unique = false;
            while (!unique) {
                String possibleNewName = nodeName + uniqueCounter;

                if (abstractGraphCells.
                        stream().
                        anyMatch(n -> possibleNewName.equals(n.getName().trim())
                                )
                        ) {
                    unique = false;
                    uniqueCounter++;
                } else {
                    unique = true;
                    nameToReturn = possibleNewName;
                }
            }
        }

        return nameToReturn;
    }

    /**
     * @param graph Graph, where next edge should be created
     * @return Unique name for edge with regard to already existing edges
     */
    public static String getNextEdgeName(Graph graph) {
        String nameToReturn = null;
        Object[] allNodes = graph.getChildVertices(graph.getDefaultParent());
        Object[] allEdges = graph.getAllEdges(allNodes);

        // each edge is returned for both of its nodes, keep it only once
        Map<String, mxICell> sameEdgesOnce = new HashMap<>();
        for (Object o : allEdges) {
            mxICell cell = (mxICell) o;
            // Besides dropping repeats by id, only cells that are edges and carry an
            // AbstractGraphCell value are counted.
            if (!sameEdgesOnce.containsKey(cell.getId())
                    && cell.getValue() instanceof AbstractGraphCell
                    && cell.isEdge()
                    ) {
                sameEdgesOnce.put(cell.getId(), cell);
            }
        }

        List<AbstractGraphCell> edgesAbstractGraphCells = sameEdgesOnce.
                values().
                stream().
                map(e -> (AbstractGraphCell) e.getValue()).
                collect(Collectors.toList());

        // Starts one above the edge count; edges named 1, 2 and 4 give candidate "4", which is
        // taken, so "5" is returned. Unlike node names, these are compared without trimming.
        int newName = sameEdgesOnce.size() + 1;
        boolean unique = false;

        while (!unique) {
            String possibleNewName = Integer.toString(newName);

            if (edgesAbstractGraphCells.
                    stream().
                    anyMatch(e -> possibleNewName.equals(e.getName()))
                    ) {
                unique = false;
                newName++;
            } else {
                unique = true;
                nameToReturn = possibleNewName;
            }
        }

        return nameToReturn;
    }

    /**
     * @param projectTree Project tree
     * @return Name for the project
     */
    public static String getNextProjectName(ProjectTree projectTree) {
        // Any name anywhere in the tree blocks a candidate, not only project names.
        List<String> allTreeNodeNames = getAllTreeNodeNames(projectTree);
        String possibleNewProjectName = PROJECT_NAME_PREFIX + projectCounter.getAndIncrement();

        // Each rejected candidate still uses up a counter value: with the counter at 1 and "New
        // project 1" existing, the result is "New project 2" and the counter is left at 3.
        while (allTreeNodeNames.contains(possibleNewProjectName)) {
            possibleNewProjectName = PROJECT_NAME_PREFIX + projectCounter.getAndIncrement();
        }

        return possibleNewProjectName;
    }


    /**
     * Names a new set of generated test situations, starting from the existing test case count
     * plus one; the priority part is filled in only when both priorityLevel and priority are
     * non-null, and otherwise {2} stays empty.
     */
    public static String getNextTestSituationsName(AbstractGraphTableTreeNode graphTableTreeNode, int depth, Algorithm algorithm, PriorityLevel priorityLevel, Priority priority) {

        String newTestCaseName = null;
        List<TestCaseTreeNode> testCases = graphTableTreeNode.getTestCases();
        int possibleTestCaseName = testCases.size() + 1;

        String PPTName = "";
        if (priorityLevel != null && priority != null) {
            PPTName = MessageFormat.format(PPT_NAME, priorityLevel, priority);
        }
        boolean unique = false;

        while (!unique) {
            String possibleNewName = MessageFormat.format(TEST_SITUATION_NAME_PATTERN,
                    possibleTestCaseName,
                    depth,
                    PPTName,
                    algorithm.getName()
            );

            if (
                    testCases.
                            stream().
                            anyMatch(t -> possibleNewName.equals(t.getName().trim()))
                    ) {
                unique = false;
                possibleTestCaseName++;
            } else {
                unique = true;
                newTestCaseName = possibleNewName;
            }
        }

        return newTestCaseName;
    }

    /**
     * Same first-free search as getNextTestSituationsName, using the IoT pattern with the level,
     * the coverage and the algorithm name.
     */
    public static String getNextIoTTestSituationsName(AbstractGraphTableTreeNode graphTableTreeNode, IoTCoverage coverage, float level, Algorithm algorithm) {

        String newTestCaseName = null;
        List<TestCaseTreeNode> testCases = graphTableTreeNode.getTestCases();
        int possibleTestCaseName = testCases.size() + 1;

        boolean unique = false;

        while (!unique) {
            String possibleNewName = MessageFormat.format(
                    IOT_TEST_SITUATION_NAME_PATTERN,
                    possibleTestCaseName,
                    level,
                    coverage,
                    algorithm.getName()
            );

            if (
                    testCases.
                            stream().
                            anyMatch(t -> possibleNewName.equals(t.getName().trim()))
                    ) {
                unique = false;
                possibleTestCaseName++;
            } else {
                unique = true;
                newTestCaseName = possibleNewName;
            }
        }

        return newTestCaseName;
    }

    /**
     * @param project   Actual project
     * @param graphType Type of graph
     * @return Next name for the new graph in given project
     */
    public static String getNextGraphName(ProjectTreeNode project, GraphType graphType) {

        // A graph type with no case keeps the empty prefix, so candidates are just "1", "2" and so
        // on.
        String prefix = "";

        switch (graphType) {
            case ORIENTED_GRAPH:
                prefix = GRAPH_NAME_PREFIX;
                break;
            case ACTIVITY_DIAGRAM:
                prefix = ACTIVITY_DIAGRAM_NAME_PREFIX;
                break;
            case STATE_DIAGRAM:
                prefix = STATE_DIAGRAM_NAME_PREFIX;
                break;
            default:
                break;
        }

        String newGraphName = null;
        int possibleDuplicityNameCounter = 1;
        boolean unique = false;

        while (!unique) {
            // The project's graph tables are read again on each pass and compared by exact,
            // untrimmed name.
            List<AbstractGraphTableTreeNode> graphTables = project.getGraphTables();
            String possibleNewName = prefix + possibleDuplicityNameCounter;

            if (
                    graphTables.
                            stream().
                            anyMatch(g -> g.getName().equals(possibleNewName))
                    ) {
                unique = false;
                possibleDuplicityNameCounter++;
            } else {
                unique = true;
                newGraphName = possibleNewName;
            }
        }

        return newGraphName;
    }

    /**
     * @param projectTree Actual project tree
     * @return List of all nodes names inside the project tree
     * of each project
     */
    private static List<String> getAllTreeNodeNames(ProjectTree projectTree) {
        ArrayList<String> projectNames = new ArrayList<>();
        // The preorder walk visits the root and every descendant, and each node contributes the
        // string form of its user object, "null" when there is none.
        Enumeration<?> enumer = projectTree.getRoot().preorderEnumeration();

        while (enumer.hasMoreElements()) {
            DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumer.nextElement();
            String nodeValue = String.valueOf(node.getUserObject());
            while (node.getParent() != null) {
                node = (DefaultMutableTreeNode) node.getParent();
            }
            projectNames.add(nodeValue);
        }

        return projectNames;
    }

    /**
     * Shared by all projects and kept for the life of the class; names drawn from it are not
     * checked against existing ones.
     */
    private static int countrer = 1;

    public static String getNextUserScenarioName(ProjectTreeNode actualProject) {
        return "New User Scenario " + countrer++;
    }

    /**
     * Same first-free search as the other test-situation namers, with the minimum length, maximum
     * length and edge-coverage flag in the name; a graph with one stored test case starts at
     * candidate number 2.
     */
    public static String nextStateDiagramTestSituationName(
            AbstractGraphTableTreeNode graph,
            int minLen,
            int maxLen,
            boolean coverAllEdges) {
        String newTestCaseName = null;
        List<TestCaseTreeNode> testCases = graph.getTestCases();
        int possibleTestCaseName = testCases.size() + 1;

        boolean unique = false;

        while (!unique) {
            String possibleNewName = MessageFormat.format(
                    STATE_DIAGRAM_TEST_SITUATIONS_PATTERN,
                    possibleTestCaseName,
                    minLen,
                    maxLen,
                    coverAllEdges
            );

            if (
                    testCases.
                            stream().
                            anyMatch(t -> possibleNewName.equals(t.getName().trim()))
                    ) {
                unique = false;
                possibleTestCaseName++;
            } else {
                unique = true;
                newTestCaseName = possibleNewName;
            }
        }

        return newTestCaseName;
    }
}
