package norreto.paper_algorithms.bruteforce_algorithms;

import com.mxgraph.model.mxICell;

import java.util.HashMap;
import java.util.Map;

import norreto.paper_algorithms.Path;

/**
 * Breadth-first search keeping for every discovered node the path from the root that discovered
 * it. A node that discovers no new node ends its path, and the result holds those paths, which
 * together cover every node reachable from the root.
 */
public class BFSCoverAllNodesPathsLogic implements GraphSearch.VertexLogic<PathsResult> {
    private final Map<mxICell, Path> pathToNode = new HashMap<>();
    private final PathsResult result = new PathsResult();

    @Override
    public void execute(mxICell node, GraphSearch.Context context) {
        // The root is the only node executed without a stored path.
        Path path = pathToNode.computeIfAbsent(node, Path::new);
        boolean discovered = false;
        for (mxICell child : context.getChildsMappedByEdges(node).values()) {
            if (!pathToNode.containsKey(child)) {
                Path childPath = new Path(path);
                childPath.add(child);
                pathToNode.put(child, childPath);
                context.addNodeToExplore(child);
                discovered = true;
            }
        }
        if (!discovered)
            result.addPath(path);
    }

    @Override
    public PathsResult getResult() {
        return result;
    }

    @Override
    public GraphSearch.Context getContext() {
        return GraphSearch.getDefaultBFSContext();
    }
}
