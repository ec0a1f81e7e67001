/*
 * Extends the measuring model with optimization state: the criteria to apply, an optional ordered
 * copy of them, statistics for each core, and the list of optimal techniques for each
 * core-and-criterion pair. Optimal lists are copied when stored and copied again when read, so a
 * caller cannot change the stored lists through what it gets back. The criteria list and the
 * statistics map are handed out live. The remaining fields are weights, a level and priorities
 * that have only getters and setters.
 */
package main.experiment.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import main.experiment.optimization.OptimizationCriterion;

import structure.GraphModelCore;
import structure.Priority;
import structure.PriorityLevel;

public class FrameworkOptimizationModel extends FrameworkMeasuringModel {
    /**
     * Both add methods append here without a check, so a criterion added twice appears twice in
     * getCriterions and in the iterator.
     */
    private List<OptimizationCriterion> criterions = new ArrayList<OptimizationCriterion>();
    /**
     * Every put and get builds a fresh Pair of core and criterion, so an entry is found only if
     * Pair equality and hashing compare both parts; storing the same pair again replaces the
     * earlier list.
     */
    private Map<Pair<GraphModelCore, OptimizationCriterion>,
            List<TechniqueMetricsData>> listOfOptimalTechniquesMap =
            new HashMap<Pair<GraphModelCore, OptimizationCriterion>,
                    List<TechniqueMetricsData>>();
    /**
     * Null until setCriterionsSequence runs; getCriterionsSequence copies it with the ArrayList
     * constructor, which throws NullPointerException on null.
     */
    private List<OptimizationCriterion> criterionsSequence;

    private TechniqueMetricsStatisticsData allTechniquesStatistics;
    /**
     * Holds one entry per core; a second addTechniqueMetricsStatistics for the same core replaces
     * the first, and a core with no entry makes getTechniqueMetricsStatisticsData return null.
     */
    private Map<GraphModelCore, TechniqueMetricsStatisticsData> graphModelCoreTechniqueMetricsStatisticsDataMap =
            new HashMap<GraphModelCore, TechniqueMetricsStatisticsData>();
    /**
     * Boxed, so it reads null before setTdl runs; the setter takes a primitive int, so once set it
     * can never go back to null.
     */
    private Integer tdl;
    private Priority lowestPriority;

    private Double trivialWTC;
    private Double trivialWAlfa;
    private Double trivialWBeta;
    private Double statisticsWTC;
    private Double statisticsWedges;
    private Double statisticsWuEdges;

    private PriorityLevel ptl;

    /**
     * Static, so all instances share one value, and the instance setter below changes it for every
     * one of them.
     */
    private static Priority deafultPriority;

    public TechniqueMetricsStatisticsData getAllTechniquesStatistics() {
        return allTechniquesStatistics;
    }

    public void setAllTechniquesStatistics(TechniqueMetricsStatisticsData allTechniquesStatistics) {
        this.allTechniquesStatistics = allTechniquesStatistics;
    }

    /**
     * Returns the live map, so changes made through it also change what
     * getTechniqueMetricsStatisticsData returns.
     */
    public Map<GraphModelCore, TechniqueMetricsStatisticsData> getGraphModelCoreTechniqueMetricsStatisticsDataMap() {
        return graphModelCoreTechniqueMetricsStatisticsDataMap;
    }

    public TechniqueMetricsStatisticsData getTechniqueMetricsStatisticsData(GraphModelCore graphModelCore) {
        return graphModelCoreTechniqueMetricsStatisticsDataMap.get(graphModelCore);
    }

    public Double getTrivialWTC() {
        return trivialWTC;
    }

    public void setTrivialWTC(Double w) {
        this.trivialWTC = w;
    }

    /**
     * Reads the field trivialWAlfa; the edges getter and setter pair with it, and the uEdges pair
     * uses trivialWBeta.
     */
    public Double getTrivialWedges() {
        return trivialWAlfa;
    }

    public void setTrivialWedges(Double w) {
        this.trivialWAlfa = w;
    }

    public Double getTrivialWuEdges() {
        return trivialWBeta;
    }

    public void setTrivialWuEdges(Double w) {
        this.trivialWBeta = w;
    }

    public Double getStatisticsWTC() {
        return statisticsWTC;
    }

    public void setStatisticsWTC(Double w) {
        this.statisticsWTC = w;
    }

    public Double getStatisticsWedges() {
        return statisticsWedges;
    }

    public void setStatisticsWedges(Double w) {
        this.statisticsWedges = w;
    }

    public Double getStatisticsWuEdges() {
        return statisticsWuEdges;
    }

    public void setStatisticsWuEdges(Double w) {
        this.statisticsWuEdges = w;
    }

    public Integer getTdl() {
        return tdl;
    }

    public void setTdl(int tdl) {
        this.tdl = tdl;
    }

    public Priority getLowestPriority() {
        return lowestPriority;
    }

    public void setLowestPriority(Priority lowestPriority) {
        this.lowestPriority = lowestPriority;
    }

    public Priority getDeafultPriority() {
        return deafultPriority;
    }

    public void setDeafultPriority(Priority deafultPriority) {
        FrameworkOptimizationModel.deafultPriority = deafultPriority;
    }

    /**
     * The id passes to the superclass unchanged; nothing else is set, so each list and map here
     * starts empty and each other field starts null.
     */
    public FrameworkOptimizationModel(long id) {
        super(id);
    }

    public void addOptimizationCriterion(OptimizationCriterion criterion) {
        criterions.add(criterion);
    }

    public void addCollectionOfOptimalTechniques(GraphModelCore graphModelCore,
                                                 OptimizationCriterion criterion,
                                                 Collection<TechniqueMetricsData> collectionOfOptimalTechniques) {
        // Copies the incoming collection into a new list, so later changes to the caller's
        // collection do not reach the stored entry.
        listOfOptimalTechniquesMap.put(new Pair<GraphModelCore, OptimizationCriterion>(graphModelCore, criterion),
                new LinkedList<TechniqueMetricsData>(collectionOfOptimalTechniques));
    }

    public void addTechniqueMetricsStatistics(GraphModelCore graphModelCore,
                                              TechniqueMetricsStatisticsData techniqueMetricsStatisticsData) {
        graphModelCoreTechniqueMetricsStatisticsDataMap.put(graphModelCore, techniqueMetricsStatisticsData);
    }

    public List<OptimizationCriterion> getCriterions() {
        return criterions;
    }

    /**
     * Iterates the live list; adding a criterion during iteration makes the next call to next
     * throw ConcurrentModificationException.
     */
    public Iterator<OptimizationCriterion> createCrieterionsIterator() {
        return criterions.iterator();
    }


    /**
     * Builds one copied list per given core, in the order of the given list. Every such core needs
     * a stored list for this criterion, or the single-core lookup throws.
     */
    public List<List<TechniqueMetricsData>> getOptimalTechniques(OptimizationCriterion criterion,
                                                                 List<GraphModelCore> graphModelCores) {
        // Example: cores [A, B, A] give three lists in that order, the first and third being
        // separate copies of A's list.
        List<List<TechniqueMetricsData>> optimalTechniquesList = new LinkedList<List<TechniqueMetricsData>>();
        Iterator<GraphModelCore> iterator = graphModelCores.iterator();
        while (iterator.hasNext()) {
            GraphModelCore graphModelCore = iterator.next();
            optimalTechniquesList.add(this.getOptimalTechniques(criterion, graphModelCore));
        }
        return optimalTechniquesList;
    }

    public List<TechniqueMetricsData> getOptimalTechniques(OptimizationCriterion criterion,
                                                           GraphModelCore graphModelCore) {
        // Returns a new copy on each call; if no list was stored for this pair, get yields null
        // and the LinkedList constructor throws NullPointerException.
        return new LinkedList<TechniqueMetricsData>(listOfOptimalTechniquesMap.get(
                new Pair<GraphModelCore, OptimizationCriterion>(graphModelCore, criterion)));
    }

    /**
     * Same effect as addOptimizationCriterion: both append to the one criteria list.
     */
    public void addCriterion(OptimizationCriterion criterion) {
        criterions.add(criterion);
    }

    public void setCriterionsSequence(List<OptimizationCriterion> criterionsSequence) {
        // Copied, so later changes to the caller's list do not alter the stored sequence.
        this.criterionsSequence = new ArrayList<OptimizationCriterion>(criterionsSequence);
    }

    public List<OptimizationCriterion> getCriterionsSequence() {
        return new ArrayList<OptimizationCriterion>(criterionsSequence);
    }

    public PriorityLevel getPtl() {
        return ptl;
    }

    public void setPtl(PriorityLevel ptl) {
        this.ptl = ptl;
    }
}
