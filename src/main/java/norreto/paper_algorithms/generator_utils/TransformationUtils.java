/*
 * Static helpers that turn node paths into edge paths and that reverse paths. Each converter walks
 * consecutive node pairs and scans the source's outgoing edges for those whose target is the next
 * node. They differ in which parallel edge they take: the first one, the first that passes a
 * priority threshold, every passing one (giving all combinations), or the one with the best
 * priority. The two reversePath overloads copy the steps of either Path type in reverse order.
 */
package norreto.paper_algorithms.generator_utils;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import norreto.paper_algorithms.Path;

import structure.GraphModelCore;
import structure.Priority;

import utils.PriorityUtils;

public class TransformationUtils {

    /**
     * Takes the first matching outgoing edge for each pair. A pair with no such edge adds nothing,
     * so n nodes can yield fewer than n-1 edges. An empty or single-node path yields an empty
     * path.
     */
    public static Path convertNodePathToEdgesPath(Path nodesPath, GraphModelCore model) {

        Iterator<mxICell> iterator = nodesPath.getPathSteps().iterator();

        Path path = new Path();
        if (iterator.hasNext()) {
            mxICell source = iterator.next();
            mxICell destination = null;

            while (iterator.hasNext()) {
                destination = iterator.next();
                Object[] outgoing = model.getOutgoingEdges(source);

                for (int i = 0; i < outgoing.length; i++) {
                    mxICell edge = (mxICell) outgoing[i];
                    mxICell next = edge.getTerminal(false);

                    if (next.equals(destination)) {
                        path.add(edge);
                        break;
                    }
                }

                source = destination;
            }
        }

        return path;
    }

    public static Path reversePath(Path path)
    {
        List<mxICell> steps = path.getPathSteps();
        Path reverse = new Path();
        for (int i = steps.size() -1; i >= 0 ; i--) {
            reverse.add(steps.get(i));
        }

        return reverse;
    }

    /**
     * Same as above for the nanliimplementation Path, which is read by index and grown with
     * extendPath.
     */
    public static norreto.paper_algorithms.nanliimplementation.Path reversePath(norreto.paper_algorithms.nanliimplementation.Path path)
    {
        norreto.paper_algorithms.nanliimplementation.Path reverse = new norreto.paper_algorithms.nanliimplementation.Path();
        for (int i = path.size() -1; i >= 0 ; --i) {
            reverse.extendPath(path.get(i));
        }

        return reverse;
    }

    /**
     * For each pair, prefers the first edge that passes checkPriority against lowestPriority, and
     * otherwise uses the first edge to the destination; if no edge reaches the destination, null
     * is added.
     */
    public static Path convertNodePathToEdgesPathWithRespectToPriorities(Path nodesPath, GraphModelCore graphModelCore, Priority lowestPriority, Priority defaultPriority) {

        Iterator<mxICell> iterator = nodesPath.getPathSteps().iterator();

        Path path = new Path();
        if (iterator.hasNext()) {
            mxICell source = iterator.next();
            mxICell destination;

            while (iterator.hasNext()) {
                destination = iterator.next();
                mxICell choosenEdge = null;

                Object[] outgoing = graphModelCore.getOutgoingEdges(source);


                for (int i = 0; i < outgoing.length; i++) {
                    mxICell edge = (mxICell) outgoing[i];
                    mxICell next = edge.getTerminal(false);
                    Priority edgePriority = PriorityUtils.getPriority(edge, defaultPriority);

                    if (next.equals(destination)) {

                        if (choosenEdge == null) {
                            choosenEdge = edge;
                        }

                        if (PriorityUtils.checkPriority(edgePriority, lowestPriority)) {
                            choosenEdge = edge;
                            break;
                        }

                    }
                }

                path.add(choosenEdge);
                source = destination;
            }
        }

        return path;
    }


    /**
     * Expands a node path into every edge path built from the passing parallel edges of each pair,
     * with the first matching edge used where none pass. For example, two passing edges e1, e2 for
     * A→B and one non-passing edge f for B→C give [e1,f] and [e2,f]. The number of results is the
     * product of the choices at each pair. A path with fewer than two nodes gives an empty list.
     */
    public static List<Path> convertNodePathToEdgesPathsWithRespectToPriorities(Path nodesPath, GraphModelCore graphModelCore, Priority lowestPriority, Priority defaultPriority) {

        Iterator<mxICell> iterator = nodesPath.getPathSteps().iterator();


        List<Path> paths = new ArrayList<>();
        boolean isFirstStep = true;
        if (iterator.hasNext()) {
            mxICell source = iterator.next();
            mxICell destination = null;

            while (iterator.hasNext()) {
                destination = iterator.next();
                Object[] outgoing = graphModelCore.getOutgoingEdges(source);

                List<mxICell> prioritizedEdges = new ArrayList<>();
                mxICell defaultEdge = null;

                for (int i = 0; i < outgoing.length; i++) {
                    mxICell edge = (mxICell) outgoing[i];
                    mxICell next = edge.getTerminal(false);
                    Priority edgePriority = PriorityUtils.getPriority(edge, defaultPriority);

                    if (next.equals(destination)) {

                        if (defaultEdge == null) {
                            defaultEdge = edge;
                        }

                        if (PriorityUtils.checkPriority(edgePriority, lowestPriority)) {
                            prioritizedEdges.add(edge);
                        }

                    }
                }

                // With no passing edge, the step still contributes one edge, the first to the
                // destination (null if none), so the set of combinations does not shrink to
                // nothing.
                if (prioritizedEdges.isEmpty()) {
                    prioritizedEdges.add(defaultEdge);
                }

                List<Path> newPaths = new ArrayList<>();

                for (mxICell edge : prioritizedEdges) {
                    // The first step starts one path per edge, since there are no earlier paths to
                    // extend.
                    if (isFirstStep) {
                        newPaths.add(new Path(edge));
                        continue;
                    }

                    // append the edge to every path built so far
                    for (Path path : paths) {
                        Path newPath = new Path(path);
                        newPath.add(edge);
                        newPaths.add(newPath);
                    }
                }
                isFirstStep = false;
                // Replacing the list at each step means every result holds exactly one edge per
                // node pair.
                paths = newPaths;
                source = destination;
            }
        }

        return paths;
    }

    /**
     * For each pair, starts from the first matching edge and switches to a later one whenever
     * checkPriority accepts its priority against the current choice's. It stops scanning once the
     * chosen priority is HIGH.
     */
    public static Path convertNodePathToEdgesPathWithHighestPriority(Path p, GraphModelCore model, Priority defaultEdgePriority) {
        Iterator<mxICell> iterator = p.getPathSteps().iterator();

        Path path = new Path();
        if (iterator.hasNext()) {
            mxICell source = iterator.next();

            // Effectively reset at each pair, because the first matching edge always overwrites it
            // along with choosenEdge.
            Priority choosenPriority = null;

            while (iterator.hasNext()) {
                mxICell destination = iterator.next();
                mxICell choosenEdge = null;


                Object[] outgoing = model.getOutgoingEdges(source);

                for (int i = 0; i < outgoing.length; i++) {
                    mxICell edge = (mxICell) outgoing[i];
                    mxICell next = edge.getTerminal(false);
                    Priority edgePriority = PriorityUtils.getPriority(edge, defaultEdgePriority);

                    if (next.equals(destination)) {

                        if (choosenEdge == null) {
                            choosenEdge = edge;
                            choosenPriority = edgePriority;
                        }

                        if (PriorityUtils.checkPriority(edgePriority, choosenPriority)) {
                            choosenEdge = edge;
                            choosenPriority = edgePriority;
                            if (choosenPriority.equals(Priority.HIGH))
                                break;
                        }

                    }
                }

                path.add(choosenEdge);
                source = destination;
            }
        }

        return path;
    }
}
