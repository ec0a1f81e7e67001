/*
 * Holds the state of one experiment run: graphs taken from a project, the techniques to apply,
 * metrics per graph and per graph-technique pair, and error pairs per graph. setProjectTreeNode
 * builds a GraphModelCore for each graph table and remembers the table node it came from. Later
 * addTestSituation calls use that node to attach generated test cases back into the project tree.
 * Each map is keyed by those cores, so later lookups must pass cores equal to the ones created
 * there. Subclasses add further result storage.
 */
package main.experiment.model;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import main.experiment.techniques.Technique;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.TestCaseTreeNode;

import model.GraphModel;

import structure.GraphModelCore;
import structure.LCZErrorPair;
import structure.Priority;
import structure.TestSituations;

import subfunctions.controllers.TestCasePresenter;

public abstract class FrameworkBasicModel {

    /**
     * Set only by the constructor; there is no setter.
     */
    private long id;
    /**
     * Starts at Long.MAX_VALUE until setTimeout replaces it; being a Long, it can also be set to
     * null.
     */
    private Long timeout = Long.MAX_VALUE;
    private ProjectTreeNode projectTreeNode;

    public long getId() {
        return id;
    }

    /**
     * Cores in the order of the project's graph tables; the same objects are the keys of the maps
     * below.
     */
    private List<GraphModelCore> graphModelCores = new ArrayList<>();
    private Map<GraphModelCore, AbstractGraphTableTreeNode> graphTableTreeNodeMap = new HashMap<>();
    private Map<GraphModelCore, Set<LCZErrorPair>> lczErrorPairsMap = new HashMap<>();

    private Priority defaultPriority;
    private float defaultLevel;
    private List<Technique> techniques = new ArrayList<>();
    private Map<GraphModelCore, GraphMetricsData> graphMetricsDataMap = new HashMap<>();
    private Map<Pair<GraphModelCore, Technique>, TechniqueMetricsData> techniqueMetricsDataMap = new HashMap<>();

    public FrameworkBasicModel(long id) {
        this.id = id;
    }


    /**
     * Appends rather than clears: a second call adds that project's graphs to the existing lists
     * and maps. Each table's model is wrapped in a new GraphModelCore built from its graph, nodes,
     * edges and start. The table node and the model's error pairs are then recorded under that
     * core.
     */
    public void setProjectTreeNode(ProjectTreeNode projectTreeNode) {
        this.projectTreeNode = projectTreeNode;
        for (AbstractGraphTableTreeNode abstractGraphTableTreeNode : projectTreeNode.getGraphTables()) {
            GraphModel graphModel = abstractGraphTableTreeNode.getModel();
            GraphModelCore graphModelCore = new GraphModelCore(graphModel.getGraph(), graphModel.getNodes(), graphModel.getEdges(), graphModel.start);
            graphModelCores.add(graphModelCore);
            graphTableTreeNodeMap.put(graphModelCore, abstractGraphTableTreeNode);
            // The stored set may be null; getGraphModelCoresErrorPairs turns that into an empty
            // set.
            lczErrorPairsMap.put(graphModelCore, graphModel.getErrorPairs());
        }
    }

    public List<Technique> getTechniques() {
        // Returns a new list, so callers cannot change the model's technique list through it;
        // createTechniqueIterator gives the live one.
        return new ArrayList<>(techniques);
    }

    /**
     * The result has one entry per given core, in the same order, with null where no metrics were
     * added.
     */
    public List<GraphMetricsData> getGraphMetricsList(List<GraphModelCore> graphModelCores) {
        List<GraphMetricsData> graphMetricsDataList = new LinkedList<>();
        graphModelCores.forEach(graphModelCore -> graphMetricsDataList.add(getGraphMetricsData(graphModelCore)));
        return graphMetricsDataList;
    }

    /**
     * Entries follow the order of techniques, with null for any pair that has no stored metrics.
     */
    public List<TechniqueMetricsData> getTechniqueMetricsListByGraph(GraphModelCore graphModelCore, List<Technique> techniques) {
        List<TechniqueMetricsData> techniqueMetricsDataList = new ArrayList<>();
        for (Technique technique : techniques) {
            techniqueMetricsDataList.add(getTechniqueMetricsData(graphModelCore, technique));
        }
        return techniqueMetricsDataList;
    }

    public List<TechniqueMetricsData> getTechniqueMetricsListByGraph(GraphModelCore graphModelCore) {
        return getTechniqueMetricsListByGraph(graphModelCore, getTechniques());
    }

    public List<TechniqueMetricsData> getTechniqueMetricsListByTechnique(Technique technique, List<GraphModelCore> graphModelCores) {
        List<TechniqueMetricsData> techniqueMetricsDataList = new ArrayList<>();
        for (GraphModelCore graphModelCore : graphModelCores) {
            techniqueMetricsDataList.add(getTechniqueMetricsData(graphModelCore, technique));
        }
        return techniqueMetricsDataList;
    }

    /**
     * Expects stored metrics for every technique: a null entry makes the isSuccess call throw
     * NullPointerException.
     */
    public Collection<TechniqueMetricsData> getSuccessTechniqueMetricsDataCollection(GraphModelCore graphModelCore) {
        return getTechniqueMetricsListByGraph(graphModelCore, getTechniques()).stream().filter(TechniqueMetricsData::isSuccess).collect(Collectors.toList());
    }

    public Priority getDefaultPriority() {
        return defaultPriority;
    }

    public void setDefaultPriority(Priority defaultPriority) {
        this.defaultPriority = defaultPriority;
    }

    public float getDefaultLevel() {
        return defaultLevel;
    }

    public void setDefaultLevel(float defaultLevel) {
        this.defaultLevel = defaultLevel;
    }

    public void addTechnique(Technique technique) {
        techniques.add(technique);
    }

    public void addGraphMetricsData(GraphModelCore graphModelCore, GraphMetricsData graphMetricsData) {
        graphMetricsDataMap.put(graphModelCore, graphMetricsData);
    }

    public void addTechniqueMetricsData(GraphModelCore graphModelCore, Technique technique, TechniqueMetricsData techniqueMetricsData) {
        // Stored under a new Pair; getTechniqueMetricsData builds another Pair from the same two
        // values to look it up.
        techniqueMetricsDataMap.put(new Pair<>(graphModelCore, technique), techniqueMetricsData);
    }

    public GraphMetricsData getGraphMetricsData(GraphModelCore graphModelCore) {
        return graphMetricsDataMap.get(graphModelCore);
    }

    public TechniqueMetricsData getTechniqueMetricsData(GraphModelCore graphModelCore, Technique technique) {
        return techniqueMetricsDataMap.get(new Pair<>(graphModelCore, technique));
    }

    /**
     * Builds a test case from the situations, their combinations table data and a one-line
     * statistics summary, then adds it to the core's table node. The core must have come from
     * setProjectTreeNode: otherwise the node lookup gives null and the addTestCase call fails.
     */
    public void addTestSituation(GraphModelCore graphModelCore, TestSituations testSituations, String name) {
        AbstractGraphTableTreeNode abstractGraphTableTreeNode = graphTableTreeNodeMap.get(graphModelCore);
        TestCaseTreeNode testCaseTreeNode = new TestCaseTreeNode(abstractGraphTableTreeNode, testSituations.getTestSituations(), TestCasePresenter.getCombinationsTableData(testSituations.getCombinationsTable()), name, testSituations.generateOneLinerStatistics());
        abstractGraphTableTreeNode.addTestCase(testCaseTreeNode);
    }

    public void addTestSituation(GraphModelCore graphModelCore, List<Deque<mxICell>> paths, String name) {
        // Delegates with an empty message.
        addTestSituation(graphModelCore,paths,name,"");
    }

    public void addTestSituation(GraphModelCore graphModelCore, List<Deque<mxICell>> paths, String name, String message) {
        AbstractGraphTableTreeNode abstractGraphTableTreeNode = graphTableTreeNodeMap.get(graphModelCore);
        // Path-based test cases carry no combinations table, so an empty list is passed in its
        // place.
        TestCaseTreeNode testCaseTreeNode = new TestCaseTreeNode(abstractGraphTableTreeNode, paths, new ArrayList<>(), name, message);
        abstractGraphTableTreeNode.addTestCase(testCaseTreeNode);
    }

    public AbstractGraphTableTreeNode getGraphTableTreeNode(GraphModelCore graphModelCore) {
        return graphTableTreeNodeMap.get(graphModelCore);
    }

    public Iterator<Technique> createTechniqueIterator() {
        // Live iterator over the internal list, unlike getTechniques, which returns a new list.
        return techniques.iterator();
    }

    public Iterator<GraphModelCore> createGraphModelCoreIterator() {
        return graphModelCores.iterator();
    }


    public List<GraphModelCore> getGraphModelCores() {
        // Returns the internal list itself, so changes made by callers affect the model.
        return graphModelCores;
    }


    public void setTimeout(Long timeout) {
        this.timeout = timeout;
    }

    public Long getTimeout() {
        return timeout;
    }

    public Set<LCZErrorPair> getGraphModelCoresErrorPairs(GraphModelCore core) {
        // A core with no entry, or with null stored, yields a new empty set that is not kept in
        // the map.
        if(lczErrorPairsMap.get(core) == null) {
            return new HashSet<>();
        }
        return lczErrorPairsMap.get(core);
    }

    public Map<GraphModelCore, Set<LCZErrorPair>> getLczErrorPairsMap() {
        // Returns the live map, including any null sets stored by setProjectTreeNode.
        return lczErrorPairsMap;
    }
}
