/*
 * Builds test situations for a graph model in three timed stages, after a subclass supplies
 * prioritized test-requirement paths. Stage one runs a breadth-first search from the Start node to
 * collect node paths. Stage two makes each of those paths finish at an end node. Stage three
 * chooses or assembles paths so that each requirement lies inside one of them. The subclass turns
 * the final node paths into edge sequences, which are returned with its combinations and the
 * default edge priority.
 */
package norreto.paper_algorithms.bruteforce_algorithms;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norreto.SituationsGeneratorInterface;
import norreto.paper_algorithms.Path;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.GraphModelCore;
import structure.Priority;
import structure.TestSituations;

import utils.GraphUtility;

public abstract class AbstractBruteForceSituationGenerator implements SituationsGeneratorInterface {
    protected GraphModelCore model;
    /**
     * Passed through unchanged into the TestSituations result.
     */
    protected Priority defaultEdgePriority;

    public AbstractBruteForceSituationGenerator(GraphModelCore model, Priority defaultEdgePriority) {
        this.model = model;
        this.defaultEdgePriority = defaultEdgePriority;
    }

    @Override
    public TestSituations generateTestSituations() throws Exception {




        // initial nodes -> the single Start node
        List<mxICell> inintialNodes = new ArrayList<mxICell>();
        // Algorithms 1 and 3 accept a list of initial nodes; here it holds just the model's Start
        // node.
        inintialNodes.add(model.getStart());




// prioritized test requirement paths
        PathsResult tr = generateTestRequirements();
        printPaths(tr.getContent(), "Prioritized subpaths:");




// ALG 1
        Stopwatches.getInstance().start();
        List<Path> setOfPaths = algorithm1(inintialNodes);
        printPaths(setOfPaths, "ALG 1 output");



// ALG 2
        List<mxICell> ends = GraphUtility.getEnds(model);
        // The same list of ends is the stop set for stage two and the final-node check in stage
        // three.
        List<Path> setOfTestPaths = algorithm2(setOfPaths, ends);
        printPaths(setOfTestPaths, "ALG 2 output");




// ALG 3
        List<Path> ctr = algorithm3(setOfTestPaths, tr.getContent(), inintialNodes, ends);
        Stopwatches.getInstance().stop();
        printPaths(ctr, "ALG 3 output");

        List<Deque<mxICell>> testSituations = convertNodePathsToEdgePaths(ctr);

        return new TestSituations(getCombinations(), testSituations, defaultEdgePriority);
    }

    protected abstract List<Deque<mxICell>> convertNodePathsToEdgePaths(List<Path> paths);


    protected abstract PathsResult generateTestRequirements();

    private void printList(List<mxICell> list, String head) {
        System.out.println(head);
        System.out.println(new Path(list).toString());
    }


    private void printPaths(Collection c, String head) {
        System.out.println(head);
        for (Object o : c) {
            System.out.println(o.toString());
        }
    }

    /**
     * Merges the paths that BFSCoverAllNodesPathsLogic finds from each initial node, then drops
     * duplicates.
     */
    private List<Path> algorithm1(List<mxICell> inintialNodes) {

        List<Path> paths = new ArrayList<Path>();

        for (mxICell initialNode : inintialNodes) {
            BFSCoverAllNodesPathsLogic logic = new BFSCoverAllNodesPathsLogic();
            GraphSearch.run(model, initialNode, logic);
            paths.addAll(logic.getResult().getContent());
        }

        paths = removeRedundantPaths(paths);
        return paths;
    }

    private List<Path> removeRedundantPaths(List<Path> paths) {
        // Deduplication relies on Path's equals and hashCode, and the HashSet loses the list's
        // order.
        return new ArrayList<>(new HashSet<>(paths));
    }

    /**
     * A path already ending at a final node is kept as is. A path passing through a final node is
     * cut there with chopLast. Any other path is extended by the shortest path that a BFS finds
     * from its last node to a final node.
     */
    private List<Path> algorithm2(List<Path> setOfPaths, List<mxICell> finalNodes) {

        List<Path> paths = new ArrayList<>();

        for (Path path : setOfPaths) {
            path = new Path(path);
            mxICell lastNode = path.getLastNode();
            // don't need to do anything
            if (finalNodes.contains(lastNode)) {
                paths.add(path);
                continue;
            }

            // chop until you find end
            boolean notDone = true;
            // Each final node on the path is applied in turn, so a path holding several ends is
            // cut in the order of finalNodes.
            for (mxICell finalNode : finalNodes) {
                if (path.contains(finalNode)) {
                    path.chopLast(finalNode);
                    notDone = false;
                }
            }

            // try to find shortest path from last node to end and concanate to original/chopped path
            if (notDone) {
                // lastNode was read before any chopping, but this branch runs only when nothing
                // was chopped.
                BFSFindShortestPathToEndLogic logic = new BFSFindShortestPathToEndLogic(finalNodes);
                GraphSearch.run(model, lastNode, logic);
                Path pathFromLastNodeToFinal = logic.getResult();

                path.concatenate(pathFromLastNodeToFinal);
            }
            paths.add(path);
        }

        return removeRedundantPaths(paths);
    }

    /**
     * A requirement already contained in a test path is covered by the first such path. An
     * uncovered requirement is kept as is if it already runs from an initial node to a final node.
     * Otherwise it is grown by prefixing a test path's part up to its first node and appending a
     * test path's part from its last node, until both ends qualify.
     */
    private List<Path> algorithm3(List<Path> testPaths, List<Path> testRequirements, List<mxICell> inits, List<mxICell> finals) {

        // A set, so a test path covering several requirements is kept once.
        Set<Path> ctr = new HashSet<>();
        List<Path> toBeDone = new ArrayList<>();

        // find easy requirements
        for (Path testRequirement : testRequirements) {
            boolean done = false;
            for (Path testPath : testPaths) {
                if (testPath.contains(testRequirement)) {
                    ctr.add(testPath);
                    done = true;
                    break;
                }
            }
            if (!done)
                toBeDone.add(testRequirement);
        }


        // find more complicated requirements
        for (Path testRequirement : toBeDone) {
            System.out.println("TR path: " + testRequirement.toString());
            mxICell first = testRequirement.getFirstNode(), last = testRequirement.getLastNode();
            if (inits.contains(first) && finals.contains(last)) {
                System.out.println("Full path: " + testRequirement.toString());
                ctr.add(new Path(testRequirement));
                continue;
            }


            // first and last are refreshed after every splice, so later test paths in the same
            // round are matched against the grown path's new ends.
            while (!inits.contains(first) || !finals.contains(last)) {
                for (Path testPath : testPaths) {
                    if (testPath.contains(first)) {
                        Path path = new Path(testPath);
                        path.chopLast(first);
                        path.concatenate(testRequirement);
                        testRequirement = path;
                        first = testRequirement.getFirstNode();
                    }
                    if (testPath.contains(last)) {
                        Path path = new Path(testPath);
                        path.chopFirst(last);
                        testRequirement.concatenate(path);
                        last = testRequirement.getLastNode();
                    }
                }
            }
            ctr.add(testRequirement);
        }


        // The order of the returned paths follows the HashSet, not the requirements.
        return new ArrayList(ctr);
    }

    public List<mxICell> getEnds(GraphModelCore model) {
        return GraphUtility.getEnds(model);
    }

    public abstract Map<mxICell, List<Deque<mxICell>>> getCombinations();
}
