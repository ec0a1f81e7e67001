package norreto;

import com.mxgraph.model.mxICell;

import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import structure.GraphModelCore;
import structure.Priority;

import utils.GraphUtility;

/**
 * Abstract class which implements SituationsGeneratorInterface
 */
public abstract class AbstractSituationsGenerator implements SituationsGeneratorInterface {
    /**
     * Set by setCancelled, possibly from another thread; the long-running steps poll it and stop
     * early.
     */
    protected AtomicBoolean isCanceled = new AtomicBoolean(false);
    /** list of all combinations **/
    protected List<Deque<mxICell>> combinations = new LinkedList<>();
    /** list of all desired test situations **/
    protected List<Deque<mxICell>> testSituations = new LinkedList<>();
    /** lookup table where tail is the key and combinations containing that tail are values **/
    protected LinkedHashMap<mxICell, List<Deque<mxICell>>> combinationsTable = new LinkedHashMap<>();
    /**
     * Counter map whose keys are combinations and values count how many times they were used
     */
    protected HashMap<Deque<mxICell>,Integer> visitedCounterMap = new HashMap<>();

    /**
     * List of all end points for test situations
     */
    protected List<mxICell> ends = new LinkedList<>();

    /** Transition design limitation **/
    protected final int tdl;

    /** Graph model **/
    protected final GraphModelCore model;
    private static final Logger LOG = LogManager.getLogger();
    protected Priority defaultEdgePriority;

    /**
     *
     * @param model graph model
     * @param tdl transition design limitation
     * @param defaultEdgePriority default priority of the edge
     */
    public AbstractSituationsGenerator(GraphModelCore model, int tdl,Priority defaultEdgePriority) {
        this.model = model;
        this.tdl = tdl;
        this.defaultEdgePriority = defaultEdgePriority;
    }

    /**
     * Every node with no outgoing edges becomes an end, and paths of exactly tdl edges are
     * collected from every node.
     */
    protected void createAllCombinationsForNodes(){
        List<mxICell> nodes = model.getNodes();
        ends.addAll(GraphUtility.getEnds(model));
        for (mxICell node : nodes) {
            goToDepth(node,tdl,new LinkedList<>());

        }
    }

    /**
     * Depth is decremented before the check, so a stack is recorded after exactly depth pushes:
     * with depth 2 the path is edge1, edge2. Paths that reach a node without outgoing edges sooner
     * are dropped. push adds at the head, so the head is the last edge of the path and the tail
     * the first.
     */
    private void goToDepth(mxICell root,int depth, Deque<mxICell> stack){
        if(isCanceled.get())
            return;
        else if(--depth < 0){
            // Copied because the same stack keeps being pushed and popped.
            combinations.add(new LinkedList(stack));
            return;
        }
        else{
            Object[] outEdges = model.getGraph().getOutgoingEdges(root);
            for (Object outEdge : outEdges) {
                mxICell edge = (mxICell) outEdge;
                stack.push(edge);
                goToDepth(edge.getTerminal(false),depth,stack);
                stack.pop();
            }
        }
    }


    /**
     * Used when there are single combinations generated (not all edges are in combinations)
     * @param tdl
     * @param nodes
     */
    protected void createNewCombinationsForNodes(int tdl, List<mxICell> nodes){
        for(mxICell node : nodes) {
            goToDepthAndSaveNotInCombinations(node, tdl, new LinkedList<>());
        }
    }
    /**
     * Save not in combinations is a recursive function similar to goToDepth. It saves all the paths, that are not in the combinations.
     * @param root
     * @param depth
     * @param stack
     */
    private void goToDepthAndSaveNotInCombinations(mxICell root, int depth, Deque<mxICell> stack){
            // Same depth rule as goToDepth; this recursion does not check the cancel flag.
            if(--depth < 0){
                // A shorter path is kept only when it does not occur contiguously inside any
                // stored combination, which also excludes exact duplicates.
                if(!isCombinationAlreadyInCreated(new LinkedList<>(stack)))
                    combinations.add(new LinkedList(stack));
                return;
            }
            Object[] outEdges = model.getGraph().getOutgoingEdges(root);
            for (Object outEdge : outEdges) {
                mxICell edge = (mxICell) outEdge;
                stack.push(edge);
                goToDepthAndSaveNotInCombinations(edge.getTerminal(false),depth,stack);
                stack.pop();
            }
    }

    /**
     * @param combination
     * @return true, if part of the combination is in combinations
     */
    private boolean isCombinationAlreadyInCreated(Deque<mxICell> combination){
        for(Deque<mxICell> d : combinations){
            if(countSubSet(combination,d)>0)
                return true;
        }
        return false;
    }

    /**
     * Saves combination to map combinationsTable, to the list of other same tails
     * @param combination combination that is added
     */
    protected void addCombinationToCombinationsTable(Deque<mxICell> combination){
        // tail of the combination is always the first value in the stack(Deque)
        mxICell firstNode = combination.peekLast().getTerminal(false);
        // The key is the target node of the path's first edge, the deque's last element. A
        // duplicate combination is appended again.
        if(combinationsTable.containsKey(firstNode))
            //add to already exisitng tail
            combinationsTable.get(firstNode).add(combination);
        else{
            //create new list for the tail
            LinkedList<Deque<mxICell>> list = new LinkedList<>();
            list.add(combination);
            combinationsTable.put(firstNode, list);
        }
    }

    /**
     * Returns the edges in travel order, first edge first, reversing the deque's head-first order.
     */
    protected LinkedList<mxICell> getList(Deque<mxICell> queue){
        LinkedList<mxICell> list = new LinkedList<>();
        Iterator<mxICell> it = queue.descendingIterator();
        while(it.hasNext()){
            list.add(it.next());
        }
        return list;
    }

    /**
     * Walks the array backwards so the log shows the path in travel order; output goes to the
     * logger.
     */
    protected void printToStdOut(Object[] stack) {
        StringBuilder output = new StringBuilder();
        for(int i = stack.length-1; i>= 0; i--)
        {
            output.append(((mxICell) stack[i]).getValue()).append(" - ");
        }
        LOG.info(output.toString());
    }

    /**
     *
     * @param small
     * @param big
     * @return count of times, that small path is inside big path
     */
    protected int countSubSet(Deque<mxICell> small, Deque<mxICell> big){
        // Both paths are compared in travel order. Overlapping matches count separately: small a,b
        // in big a,b,a,b gives 2, and a small longer than big gives 0.
        List<mxICell> list = getList(big);
        int number = 0;
        for (int i = 0; i< list.size()-small.size()+1; i++) {
            Iterator<mxICell> subCombination = small.descendingIterator();
            int counter = 0;
            int pos = i;
            while(subCombination.hasNext()){
                mxICell second = subCombination.next();
                mxICell first = list.get(pos);
                if(second.equals(first)){
                    counter++;
                    pos++;
                }
                else{
                    break;
                }
            }
            if(counter>=small.size())
                number++;
        }

        return number;
    }

    /**
     * Test situations could contain duplicity (some segments)
     */
    public void testExistingDuplicitiesAndDeleteThem(){
        for(int i=0;i<testSituations.size();i++){
            Deque<mxICell> cesta = testSituations.get(i);
            LinkedList<mxICell> list = getList(cesta);
            // Tries repeated segments from half the path length down to 2 edges; a single repeated
            // edge is kept. Example: a,b,c,b,c,d has b,c twice in a row, and the second copy is
            // removed, giving a,b,c,d.
            for(int j=list.size()/2; j>1;j--){
                int firstIndex = subExists(list,j);
                if(firstIndex!=-1){
                    //delete this segment
                    int counter = 0;
                    Iterator<mxICell> it = cesta.descendingIterator();
                    while(it.hasNext()){
                        it.next();
                        if(counter>=firstIndex&&counter<firstIndex+j){
                            it.remove();
                        }
                        counter++;
                    }
                    // Makes the outer loop revisit this situation so further repeats are looked
                    // for in the shortened path.
                    i--;
                    break;
                }
            }
        }
    }

    /**
     * Returns the index where a segment of subSize edges starts again right after itself, or -1.
     */
    public int subExists(LinkedList<mxICell> list, int subSize){
        for(int i=0; i<= list.size() - 2*subSize; i++){
            LinkedList<mxICell> sub = new LinkedList<mxICell>();
            for(int j=i;j<subSize+i;j++){
                sub.add(list.get(j));
            }
            if(isRightNext(sub,list,i+subSize)){
                return i+subSize;
            }
        }
        return -1;
    }

    /**
     * True when small matches big element by element starting at index.
     */
    public boolean isRightNext(LinkedList<mxICell> small, LinkedList<mxICell> big, int index){
        for(int i=index;i<index+ small.size();i++){
            if(!small.get(i-index).equals(big.get(i))){
                return false;
            }
        }
        return true;
    }


    @Override
    public void setCancelled() {
        isCanceled.set(true);
    }

    public Priority getDefaultEdgePriority() {
        return defaultEdgePriority;
    }
}
