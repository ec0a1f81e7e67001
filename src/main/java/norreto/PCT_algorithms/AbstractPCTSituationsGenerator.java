/*
 * Generates PCT test situations from a graph model by first enumerating every edge path of length
 * tdl and adding shorter paths for edges those miss. The paths are indexed in combinationsTable,
 * and then, for each end node, every not-yet-used path is extended backwards to the start node and
 * forwards to that end by chaining paths that overlap it in all but one edge. Every path deque
 * keeps the last traversed edge at its head and the first at its tail. visitedCounterMap records
 * used paths, and subclasses choose alternative connectors through getAnotherBefore and
 * getAnotherAfter. A cancelled run returns null.
 */
package norreto.PCT_algorithms;

import com.mxgraph.model.mxICell;

import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import norreto.AbstractSituationsGenerator;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

import validators.impl.EndAchievable;

abstract class AbstractPCTSituationsGenerator extends AbstractSituationsGenerator {

    private static final Logger LOG = LogManager.getLogger();

    /**
     * When true, generation ends by removing the second of any two adjacent identical runs of two
     * or more edges from each situation.
     */
    private boolean optimize;

    AbstractPCTSituationsGenerator(GraphModelCore model, int tdl, Priority defaultEdgePriority, boolean optimize) {
        super(model, tdl, defaultEdgePriority);
        this.optimize=optimize;
    }

    /**
     * Creates test situations, each tail is in a test situation
     * find compatible tail for the connector segment at the end, sort of backtracking algorithm
     */
    private void createTestSituations(mxICell start, mxICell end){
        Object[] keys = combinationsTable.keySet().toArray();
        for(Object key : keys){
            mxICell mxKey = (mxICell) key;
            List<Deque<mxICell>> combinationList = combinationsTable.get(mxKey);
            for(Deque<mxICell> combination : combinationList){
                if(isCanceled.get())
                    return;
                // Resets every count to 1 but keeps the keys, so counts passed to
                // getAnotherBefore/After reflect reuse within this one situation, while
                // containsKey still marks paths used earlier or for an earlier end.
                nullCounterMap();
                // A path already used, as a seed or as a connector, is skipped, so each path seeds
                // at most one situation across all ends.
                if(!visitedCounterMap.containsKey(combination)){
                    // With tdl other than 1, a one-edge path can only come from
                    // checkAndReGenerate; it is added as a situation on its own, without a prefix
                    // or suffix.
                    if (tdl != 1 && combination.size() == 1) {
                        LOG.info("Size 1");
                        visitedCounterMap.put(combination, 1);
                        testSituations.add(combination);
                    } else if (isItPossible(end, combination)) {
                        visitedCounterMap.put(combination, 1);
                        Deque<mxICell> newDeq = new LinkedList<>();
                        // If the first edge does not leave the start node, a chain of preceding
                        // edges is searched; without one the path is skipped, though it stays
                        // marked as visited.
                        if (!isItOnStart(combination, start)) {
                            Deque<mxICell> before = getPathBefore(start, combination);
                            if (before == null) {
                                LOG.info("Before null = there is an error");
                                continue;
                            }
                            // The prefix holds its earliest edge at its head, while the path holds
                            // its latest. So with prefix y→x and path e1→e2, newDeq ends up as
                            // [e2, e1, x, y].
                            addCombinationToDeque(newDeq, before, true);
                        }
                        addCombinationToDeque(newDeq, combination, false);
                        if (!(isItOnEnd(combination, end))) {
                            Deque<mxICell> after = getPathAfter(end, combination);
                            // A missing suffix is only logged; addCombinationToDeque ignores null,
                            // so the situation is still added, ending with the path's own last
                            // edge.
                            if (after == null)
                                LOG.info("After null = there is an error");
                            addCombinationToDeque(newDeq, after, false);
                        }
                        LOG.info("Finished---- ");
                        testSituations.add(newDeq);
                        printToStdOut(newDeq.toArray());
                    }
                }
            }
        }
    }

    /**
     * Walks backwards: for tdl 3 and path e1→e2→e3 the connector is e1→e2, and any stored path
     * x→e1→e2 matches. Its first edge x is pushed onto the result, the connector becomes x→e1, and
     * the scan restarts over all keys until the first edge leaves the start node. Returns null if
     * a full scan finds no match.
     */
    private Deque<mxICell> getPathBefore(mxICell start, Deque<mxICell> combination){
        Deque<mxICell> resultedPath = new LinkedList<>();
        Object[] keys = combinationsTable.keySet().toArray();
        Deque<mxICell> combWithoutLast = getWithoutLast(combination);
        for(int i = 0; i< keys.length; i++){
            mxICell mxKey = (mxICell) keys[i];
            List<Deque<mxICell>> connections = combinationsTable.get(mxKey);
            for(Deque<mxICell> connection : connections){
                if (!isConnectibleBefore(combWithoutLast, connection))
                    continue;
                LOG.info("Actual before " + "START ");
                // If the matching path was already used, a subclass may offer another; the chosen
                // path's use count is raised, or set to 1 if it is new.
                if(visitedCounterMap.containsKey(connection)){
                    Deque<mxICell> anotherConn = getAnotherBefore(combWithoutLast, visitedCounterMap.get(connection));
                    if(anotherConn !=null){
                        connection = anotherConn;
                        if(visitedCounterMap.containsKey(connection))
                            visitedCounterMap.put(connection,visitedCounterMap.remove(connection)+1);
                        else
                            visitedCounterMap.put(connection,1);
                    }
                    else{
                        visitedCounterMap.put(connection,visitedCounterMap.remove(connection)+1);
                        LOG.info("Found another, only increasing the counter actual");
                    }
                }
                else
                    visitedCounterMap.put(connection,1);
                resultedPath.push(connection.peekLast());
                combWithoutLast = getWithoutLast(connection);
                if(combWithoutLast.peekLast().getTerminal(true).equals(start)){
                    LOG.info("Found before ");
                    printToStdOut(resultedPath.toArray());
                    return resultedPath;
                }
                // restart the search over all keys with the new connector
                i = -1;
                break;
            }
        }
        return null;
    }

    /**
     * Mirror of getPathBefore going forwards: for path e1→e2→e3 a match is e2→e3→z whose last edge
     * still reaches the end. z is pushed, so the result keeps its latest edge at the head, and the
     * search repeats until an edge targets the end. Returns null if no match is found.
     */
    private Deque<mxICell> getPathAfter(mxICell end, Deque<mxICell> combination){
        Deque<mxICell> resultedPath = new LinkedList<>();
        Object[] keys = combinationsTable.keySet().toArray();
        Deque<mxICell> combWithoutFirst = getWithoutFirst(combination);
        for(int i=0;i<keys.length;i++){
            mxICell mxKey = (mxICell) keys[i];
            List<Deque<mxICell>> connections = combinationsTable.get(mxKey);
            for(Deque<mxICell> connection : connections){
                if (!isConnectibleAfter(combWithoutFirst, connection))
                    continue;
                if (isItPossible(end, connection)) {
                    LOG.info("Actual ");
                    printToStdOut(connection.toArray());
                    LOG.info("end");
                    printToStdOut(combWithoutFirst.toArray());
                    if(visitedCounterMap.containsKey(connection)){
                        Deque<mxICell> anotherConn = getAnotherAfter(combWithoutFirst,end,visitedCounterMap.get(connection));
                        if(anotherConn!=null){
                            connection = anotherConn;
                            if(visitedCounterMap.containsKey(anotherConn)){
                                visitedCounterMap.put(connection,visitedCounterMap.remove(connection)+1);
                            }
                            else
                                visitedCounterMap.put(anotherConn,1);
                            LOG.info("Saving this");
                            printToStdOut(connection.toArray());
                        }
                        else{
                            visitedCounterMap.put(connection,visitedCounterMap.remove(connection)+1);
                        }
                    }
                    else
                    {
                        LOG.info("Saving other");
                        visitedCounterMap.put(connection,1);
                    }
                    resultedPath.push(connection.peekFirst());
                    combWithoutFirst = getWithoutFirst(connection);
                    if (combWithoutFirst.peekFirst().getTerminal(false).equals(end)) {
                        LOG.info("Found after ");
                        printToStdOut(resultedPath.toArray());
                        return resultedPath;
                    }
                    // restart the search over all keys with the new connector
                    i = -1;
                    break;
                }
            }
        }
        return null;
    }

    /**
     * Given the connector and the use count of the already-used match, returns another preceding
     * path, or null to keep the used one.
     */
    protected abstract Deque<mxICell> getAnotherBefore(Deque<mxICell> combination, int count);

    /**
     * Same contract as getAnotherBefore, for the path that follows and must still reach end.
     */
    protected abstract Deque<mxICell> getAnotherAfter(Deque<mxICell> combination, mxICell end, int count);

    private boolean isItOnStart(Deque<mxICell> combination, mxICell node){
        return combination.peekLast().getTerminal(true).equals(node);
    }

    private boolean isItOnEnd(Deque<mxICell> combination, mxICell node){
        return combination.peekFirst().getTerminal(false).equals(node);
    }

    private void addCombinationToDeque(Deque<mxICell> deque, Deque<mxICell> combination, boolean asc){
        if(combination==null){
            LOG.info("NULL");
            return;
        }
        Iterator<mxICell> it;
        // push prepends, so head-to-tail iteration reverses the source order while descending
        // iteration keeps it.
        if(asc)
            it=combination.iterator();
        else
            it=combination.descendingIterator();
        while(it.hasNext()){
            deque.push(it.next());
        }
    }

    /**
     * Reachability is checked from the target of the path's last traversed edge, its head element.
     */
    boolean isItPossible(mxICell end, Deque<mxICell> combination) {
        return new EndAchievable().validateForOneCell(model,combination.peekFirst().getTerminal(false), end);
    }

    /**
     * Returns a copy without the first traversed edge, the tail; the input is briefly shortened
     * and then restored. For tdl 1 it returns just the single edge, since one-edge paths are
     * matched by shared nodes instead.
     */
    private Deque<mxICell> getWithoutFirst(Deque<mxICell> deque){
        Deque<mxICell> newDeque = new LinkedList<>();
        if(tdl==1)
            newDeque.add(deque.peek());
        else{
            mxICell temp = deque.pollLast();
            Iterator<mxICell> it = deque.descendingIterator();
            while(it.hasNext()){
                newDeque.push(it.next());
            }
            deque.offerLast(temp);
        }
        return newDeque;
    }

    /**
     * Same as getWithoutFirst, but drops the last traversed edge, the head.
     */
    private Deque<mxICell> getWithoutLast(Deque<mxICell> deque){
        Deque<mxICell> newDeque = new LinkedList<>();
        if(tdl==1)
            newDeque.add(deque.peek());
        else{
            mxICell temp = deque.pollFirst();
            Iterator<mxICell> it = deque.descendingIterator();
            while(it.hasNext()){
                newDeque.push(it.next());
            }
            deque.offerFirst(temp);
        }
        return newDeque;
    }

    private boolean combinationsContainAllEdges(Object[] edges) {
        for(Object o : edges){
            mxICell e = (mxICell) o;
            if(!isEdgeInCombinations(e))
                return false;
        }
        return true;
    }

    private boolean isEdgeInCombinations(mxICell edge){
        for(Deque<mxICell> deque : combinations){
            if(deque.contains(edge))
                return true;
        }
        return false;
    }

    /**
     * Main method for generating test situations for PCT criterion
     */
    @Override
    public TestSituations generateTestSituations(){
        Stopwatches.getInstance().start();
        createAllCombinationsForNodes();
        if(isCanceled.get())
            return null;
        // Gaps are filled before indexing, so the shorter paths also enter combinationsTable.
        checkAndReGenerate();
        if(isCanceled.get())
            return null;
        for(Deque<mxICell> deque : combinations){
            if(isCanceled.get())
                return null;
            addCombinationToCombinationsTable(deque);
        }
        // Ends are processed in order, and paths used for one end are skipped for the later ones.
        for(mxICell end : ends){
            if(isCanceled.get())
                return null;
            createTestSituations(model.getStart(),end);
        }
        if(optimize) {
            if(isCanceled.get())
                return null;
            LOG.info("OPTIMIZING TEST SITUATIONS");
            testExistingDuplicitiesAndDeleteThem();
        }
        if(isCanceled.get())
            return null;
        LOG.info("--------TEST SITUATIONS GENERATION SUCCESSFULLY FINISHED-------");
        Stopwatches.getInstance().stop();
        return new TestSituations(combinationsTable,testSituations,defaultEdgePriority);
    }

    /**
     * While some graph edge appears in no combination, adds paths one edge shorter each round:
     * with tdl 3 it tries 2, then 1, then 0 edges. Length 0 adds nothing, because an empty path
     * counts as contained in every existing one. The return value is always tdl.
     */
    private int checkAndReGenerate(){
        int depth = tdl;
        while(!combinationsContainAllEdges(model.getEdges().toArray()) && depth > 0){
            depth--;
            createNewCombinationsForNodes(depth,model.getNodes());
        }
        return tdl;
    }

    private void nullCounterMap(){
        for(Deque<mxICell> key : visitedCounterMap.keySet()){
            visitedCounterMap.put(key,1);
        }
    }

    /**
     * For tdl 1 the candidate connects when its edge's target is the connector edge's source;
     * otherwise the candidate without its first edge must equal the connector element by element.
     */
    boolean isConnectibleBefore(Deque<mxICell> connector, Deque<mxICell> combination){
        if(tdl==1)
            return combination.peek().getTerminal(false).equals(connector.peek().getTerminal(true));
        else
            return getWithoutFirst(combination).equals(connector);
    }

    /**
     * For tdl 1 the connector edge must leave the node the path's edge enters; otherwise the
     * connector without its last edge must equal the path.
     */
    boolean isConnectibleAfter(Deque<mxICell> combination, Deque<mxICell> connector){
        if(tdl==1)
            return connector.peek().getTerminal(true).equals(combination.peek().getTerminal(false));
        else
            return getWithoutLast(connector).equals(combination);
    }


}
