package norreto.paper_algorithms.bruteforce_algorithms;

import com.mxgraph.model.mxICell;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import norreto.paper_algorithms.Path;

/**
 * Breadth-first search for the nearest of the given final nodes. The result is the node path
 * from the root, included, to that node, or null while none was reached.
 */
public class BFSFindShortestPathToEndLogic implements GraphSearch.VertexLogic<Path> {
    private final List<mxICell> finalNodes;
    private final Map<mxICell, Path> pathToNode = new HashMap<>();
    private Path result;

    public BFSFindShortestPathToEndLogic(List<mxICell> finalNodes) {
        this.finalNodes = finalNodes;
    }

    @Override
    public void execute(mxICell node, GraphSearch.Context context) {
        // Once a final node is found the nodes still queued are skipped.
        if (result != null)
            return;
        Path path = pathToNode.computeIfAbsent(node, Path::new);
        if (finalNodes.contains(node)) {
            result = path;
            return;
        }
        for (mxICell child : context.getChildsMappedByEdges(node).values()) {
            if (!pathToNode.containsKey(child)) {
                Path childPath = new Path(path);
                childPath.add(child);
                pathToNode.put(child, childPath);
                context.addNodeToExplore(child);
            }
        }
    }

    @Override
    public Path getResult() {
        return result;
    }

    @Override
    public GraphSearch.Context getContext() {
        return GraphSearch.getDefaultBFSContext();
    }
}
