package norreto.paper_algorithms.bruteforce_algorithms;

import com.mxgraph.model.mxICell;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CancellationException;

import structure.GraphModelCore;

/**
 * Graph search driven by a vertex logic: the logic is executed for the root and for every node it
 * hands to {@link Context#addNodeToExplore(mxICell)}. The logic keeps its own visited state.
 */
public class GraphSearch {

    /**
     * Work done for each explored node, and the result collected from it.
     */
    public interface VertexLogic<T> {
        void execute(mxICell node, Context context);

        T getResult();

        Context getContext();
    }

    /**
     * Search order and access to the searched model. Depth-first exploration is recursive: a node
     * handed to addNodeToExplore has its whole subtree executed before the call returns.
     * Breadth-first exploration queues the node, and run executes the queue in order.
     */
    public static class Context {
        private final boolean depthFirst;
        private final Queue<mxICell> queue = new LinkedList<>();
        private GraphModelCore model;
        private VertexLogic<?> logic;

        private Context(boolean depthFirst) {
            this.depthFirst = depthFirst;
        }

        /**
         * One entry per outgoing edge, edge to its target, in the model's edge order.
         */
        public Map<mxICell, mxICell> getChildsMappedByEdges(mxICell node) {
            Map<mxICell, mxICell> childs = new LinkedHashMap<>();
            for (mxICell edge : model.getOutgoingEdgesAsList(node)) {
                childs.put(edge, edge.getTerminal(false));
            }
            return childs;
        }

        public void addNodeToExplore(mxICell node) {
            if (depthFirst)
                execute(node);
            else
                queue.add(node);
        }

        /**
         * @throws CancellationException when the thread is interrupted (the generator was cancelled)
         */
        private void execute(mxICell node) {
            if (Thread.currentThread().isInterrupted())
                throw new CancellationException();
            logic.execute(node, this);
        }
    }

    public static Context getDefaultDFSContext() {
        return new Context(true);
    }

    public static Context getDefaultBFSContext() {
        return new Context(false);
    }

    /**
     * Explores the model from root with the logic's context; the result is read from the logic
     * afterwards.
     */
    public static <T> void run(GraphModelCore model, mxICell root, VertexLogic<T> logic) {
        Context context = logic.getContext();
        context.model = model;
        context.logic = logic;
        context.addNodeToExplore(root);
        while (!context.queue.isEmpty()) {
            context.execute(context.queue.poll());
        }
    }
}
