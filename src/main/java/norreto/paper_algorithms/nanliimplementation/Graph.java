package norreto.paper_algorithms.nanliimplementation;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.concurrent.CancellationException;
import java.util.function.IntConsumer;

/**
 * Directed graph of {@link Node}s with the algorithms that build few, short test paths covering
 * a list of test requirements (node paths): prime paths, test paths, the greedy super string
 * (Alg4), its splitting into test paths (Alg6), a set-cover route and a prefix-graph route
 * (minimum-cost chain cover found by bipartite matching).
 */
public class Graph {
    private final Map<Object, Node> nodes = new LinkedHashMap<>();
    private final Set<Edge> edges = new LinkedHashSet<>();
    private final Map<Node, List<Edge>> outgoing = new HashMap<>();
    private final Map<Node, List<Edge>> incoming = new HashMap<>();
    private final Set<Node> initialNodes = new LinkedHashSet<>();
    private final Set<Node> endNodes = new LinkedHashSet<>();

    /** @return the node of the object, created when the graph does not have it yet */
    public Node addNode(Object object) {
        return nodes.computeIfAbsent(object, o -> {
            Node node = new Node(o);
            outgoing.put(node, new ArrayList<>());
            incoming.put(node, new ArrayList<>());
            return node;
        });
    }

    /** Adds an edge between the nodes of the two objects; a second edge between them is ignored. */
    public void addEdge(Object src, Object dest, int weight) {
        Edge edge = new Edge(addNode(src), addNode(dest), weight);
        if (edges.add(edge)) {
            outgoing.get(edge.getSrc()).add(edge);
            incoming.get(edge.getDest()).add(edge);
        }
    }

    public void addInitialNode(Object object) {
        initialNodes.add(addNode(object));
    }

    public void addEndNode(Object object) {
        endNodes.add(addNode(object));
    }

    Collection<Node> getNodes() {
        return Collections.unmodifiableCollection(nodes.values());
    }

    List<Edge> getOutgoingEdges(Node node) {
        return Collections.unmodifiableList(outgoing.get(node));
    }

    public Collection<Node> getInitialNode() {
        return Collections.unmodifiableSet(initialNodes);
    }

    public Collection<Node> getEndNodes() {
        return Collections.unmodifiableSet(endNodes);
    }

    Node getNode(Object object) {
        return nodes.get(object);
    }

    private boolean hasEdge(Node src, Node dest) {
        return edges.contains(new Edge(src, dest, 0));
    }

    /**
     * Prime paths: simple paths (no node twice, except that the first may equal the last) that are
     * no proper subpath of another simple path. Every simple path is grown forward from each node
     * until it cannot grow; it is prime when it cannot grow backward either.
     *
     * @throws CancellationException when the thread is interrupted (the generator was cancelled)
     */
    public List<Path> findPrimePaths() {
        List<Path> primePaths = new ArrayList<>();
        for (Node node : nodes.values()) {
            growPrimePaths(new ArrayList<>(List.of(node)), new HashSet<>(List.of(node)), primePaths);
        }
        return primePaths;
    }

    private void growPrimePaths(List<Node> path, Set<Node> onPath, List<Path> primePaths) {
        stopIfInterrupted();
        Node first = path.get(0);
        boolean grown = false;
        for (Edge edge : outgoing.get(path.get(path.size() - 1))) {
            Node next = edge.getDest();
            if (next.equals(first)) {
                // a closed cycle can grow neither way
                Path cycle = new Path(path);
                cycle.extendPath(next);
                primePaths.add(cycle);
                grown = true;
            } else if (onPath.add(next)) {
                path.add(next);
                growPrimePaths(path, onPath, primePaths);
                path.remove(path.size() - 1);
                onPath.remove(next);
                grown = true;
            }
        }
        // not grown means the last node has no edge to the first, so the path can grow backward
        // only by a predecessor of the first node that is not on it
        if (!grown && incoming.get(first).stream().allMatch(e -> onPath.contains(e.getSrc()))) {
            primePaths.add(new Path(path));
        }
    }

    /**
     * The enumerations and matchings can take long; a cancelled generator's thread is interrupted.
     *
     * @throws CancellationException when the thread is interrupted
     */
    private static void stopIfInterrupted() {
        if (Thread.currentThread().isInterrupted()) {
            throw new CancellationException();
        }
    }

    /**
     * @return for every node lying between an initial and an end node the shortest path from an
     * initial node through it to the nearest end node, each path once
     */
    public List<Path> findTestPath() {
        Map<Node, Node> towardInitial = breadthFirst(initialNodes, outgoing, true);
        Map<Node, Node> towardEnd = breadthFirst(endNodes, incoming, false);
        Set<Path> testPaths = new LinkedHashSet<>();
        for (Node node : nodes.values()) {
            if (towardInitial.containsKey(node) && towardEnd.containsKey(node)) {
                List<Node> steps = new ArrayList<>();
                for (Node n = node; n != null; n = towardInitial.get(n)) {
                    steps.add(0, n);
                }
                for (Node n = towardEnd.get(node); n != null; n = towardEnd.get(n)) {
                    steps.add(n);
                }
                testPaths.add(new Path(steps));
            }
        }
        return new ArrayList<>(testPaths);
    }

    /** @return node to the neighbour one step nearer to the sources (sources map to null) */
    private static Map<Node, Node> breadthFirst(Set<Node> sources, Map<Node, List<Edge>> adjacent, boolean forward) {
        Map<Node, Node> previous = new HashMap<>();
        Deque<Node> queue = new ArrayDeque<>(sources);
        sources.forEach(s -> previous.put(s, null));
        while (!queue.isEmpty()) {
            Node node = queue.poll();
            for (Edge edge : adjacent.get(node)) {
                Node next = forward ? edge.getDest() : edge.getSrc();
                if (!previous.containsKey(next)) {
                    previous.put(next, node);
                    queue.add(next);
                }
            }
        }
        return previous;
    }

    /**
     * Alg4: greedy super string. Requirements contained in others are dropped; then the pairs are
     * merged in the order of decreasing overlap (the suffix of one equal to the prefix of the
     * other) as long as neither side is taken and no cycle forms. The merged chains are
     * concatenated, leaving "jumps" between nodes without an edge.
     */
    public Path paper_Alg4(List<Path> requirements) {
        List<Path> strings = withoutContained(requirements);
        int n = strings.size();
        List<int[]> pairs = overlaps(strings);
        pairs.sort(Comparator.comparingInt((int[] p) -> -p[0]));
        int[] next = new int[n];
        boolean[] hasPrevious = new boolean[n];
        int[] chain = new int[n];
        Arrays.fill(next, -1);
        Arrays.setAll(chain, i -> i);
        for (int[] pair : pairs) {
            int a = pair[1], b = pair[2];
            if (next[a] < 0 && !hasPrevious[b] && root(chain, a) != root(chain, b)) {
                next[a] = b;
                hasPrevious[b] = true;
                chain[root(chain, b)] = root(chain, a);
            }
        }
        List<Node> superString = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (!hasPrevious[i]) {
                superString.addAll(strings.get(i).getNodes());
                for (int a = i; next[a] >= 0; a = next[a]) {
                    Path b = strings.get(next[a]);
                    superString.addAll(b.getNodes().subList(strings.get(a).overlap(b), b.size()));
                }
            }
        }
        return new Path(superString);
    }

    private static int root(int[] chain, int i) {
        while (chain[i] != i) {
            i = chain[i] = chain[chain[i]];
        }
        return i;
    }

    /** @return the distinct requirements in their order, without those contained in another one */
    static List<Path> withoutContained(List<Path> requirements) {
        List<Path> distinct = new ArrayList<>(new LinkedHashSet<>(requirements));
        Trie trie = new Trie(distinct);
        boolean[] contained = new boolean[distinct.size()];
        for (int i = 0; i < distinct.size(); i++) {
            stopIfInterrupted();
            int self = i;
            trie.forEachOccurring(distinct.get(i).getNodes(), j -> contained[j] |= j != self);
        }
        List<Path> kept = new ArrayList<>();
        for (int i = 0; i < distinct.size(); i++) {
            if (!contained[i]) {
                kept.add(distinct.get(i));
            }
        }
        return kept;
    }

    /** @return {overlap, i, j} for every two different paths i, j whose overlap is positive */
    static List<int[]> overlaps(List<Path> paths) {
        Map<Node, List<Integer>> startingWith = new HashMap<>();
        for (int j = 0; j < paths.size(); j++) {
            startingWith.computeIfAbsent(paths.get(j).getFirst(), k -> new ArrayList<>()).add(j);
        }
        List<int[]> pairs = new ArrayList<>();
        for (int i = 0; i < paths.size(); i++) {
            stopIfInterrupted();
            Path a = paths.get(i);
            Set<Integer> candidates = new LinkedHashSet<>();
            for (int k = 1; k < a.size(); k++) {
                candidates.addAll(startingWith.getOrDefault(a.get(k), List.of()));
            }
            for (int j : candidates) {
                int overlap = i == j ? 0 : a.overlap(paths.get(j));
                if (overlap > 0) {
                    pairs.add(new int[]{overlap, i, j});
                }
            }
        }
        return pairs;
    }

    /**
     * Alg6: splits the super string where two consecutive nodes are not joined by an edge and
     * extends each piece into a test path: the part of a test path from an initial node to the
     * piece's first node is put before it, the part of a test path from its last node to an end
     * node after it (the shortest such parts). Pieces are returned in order, duplicates kept.
     */
    public List<Path> paper_Alg6(Path superString, List<Path> testPaths) {
        List<Path> paths = new ArrayList<>();
        int from = 0;
        for (int i = 1; i <= superString.size(); i++) {
            if (i == superString.size() || !hasEdge(superString.get(i - 1), superString.get(i))) {
                paths.add(extend(superString.subPath(from, i), testPaths));
                from = i;
            }
        }
        return paths;
    }

    /** Same as {@link #paper_Alg6(Path, List)}. */
    public List<Path> splittedPathsFromSuperString(Path superString, List<Path> testPaths) {
        return paper_Alg6(superString, testPaths);
    }

    private static Path extend(Path piece, List<Path> testPaths) {
        Path prefix = null;
        Path suffix = null;
        for (Path testPath : testPaths) {
            int first = testPath.getNodes().indexOf(piece.getFirst());
            if (first >= 0 && (prefix == null || first < prefix.size())) {
                prefix = testPath.subPath(0, first);
            }
            int last = testPath.getNodes().lastIndexOf(piece.getLast());
            if (last >= 0 && (suffix == null || testPath.size() - last - 1 < suffix.size())) {
                suffix = testPath.subPath(last + 1, testPath.size());
            }
        }
        if (prefix == null || suffix == null) {
            throw new IllegalArgumentException("No test path passes through " + piece);
        }
        List<Node> steps = new ArrayList<>(prefix.getNodes());
        steps.addAll(piece.getNodes());
        steps.addAll(suffix.getNodes());
        return new Path(steps);
    }

    /**
     * Set-cover route: every prime path is extended into a test path; the greedy set cover picks
     * test paths, each time the one touring most of the prime paths not toured yet; the picked
     * ones are joined by Alg4 into one super string.
     */
    public List<Path> findMinimumPrimePathCoverageViaSetCover(List<Path> primePaths) {
        List<Path> testPaths = findTestPath();
        List<Path> candidates = new ArrayList<>(new LinkedHashSet<>(primePaths.stream().map(p -> extend(p, testPaths)).toList()));
        Trie primes = new Trie(primePaths);
        // the prime paths each candidate tours, the candidates touring each prime path
        List<List<Integer>> toured = new ArrayList<>();
        List<List<Integer>> touring = new ArrayList<>();
        primePaths.forEach(p -> touring.add(new ArrayList<>()));
        int[] uncovered = new int[candidates.size()];
        for (int c = 0; c < candidates.size(); c++) {
            stopIfInterrupted();
            Set<Integer> indexes = new LinkedHashSet<>();
            primes.forEachOccurring(candidates.get(c).getNodes(), indexes::add);
            for (int i : indexes) {
                touring.get(i).add(c);
            }
            toured.add(new ArrayList<>(indexes));
            uncovered[c] = indexes.size();
        }
        boolean[] covered = new boolean[primePaths.size()];
        List<Path> chosen = new ArrayList<>();
        while (true) {
            stopIfInterrupted();
            int best = 0;
            for (int c = 1; c < candidates.size(); c++) {
                best = uncovered[c] > uncovered[best] ? c : best;
            }
            if (candidates.isEmpty() || uncovered[best] == 0) {
                break;
            }
            chosen.add(candidates.get(best));
            for (int i : toured.get(best)) {
                if (!covered[i]) {
                    covered[i] = true;
                    touring.get(i).forEach(c -> uncovered[c]--);
                }
            }
        }
        return new ArrayList<>(List.of(paper_Alg4(chosen)));
    }

    /** Prefix tree of node paths, to find all of them occurring in another path at once. */
    private static class Trie {
        private final Map<Node, Trie> next = new HashMap<>();
        /** index of the path ending here, or -1 */
        private int index = -1;

        private Trie() {
        }

        Trie(List<Path> paths) {
            for (int i = 0; i < paths.size(); i++) {
                Trie trie = this;
                for (Node node : paths.get(i).getNodes()) {
                    trie = trie.next.computeIfAbsent(node, k -> new Trie());
                }
                trie.index = i;
            }
        }

        /** Passes the index of every path of the trie that occurs in steps (once per occurrence). */
        void forEachOccurring(List<Node> steps, IntConsumer action) {
            for (int i = 0; i < steps.size(); i++) {
                Trie trie = this;
                for (int j = i; j < steps.size() && (trie = trie.next.get(steps.get(j))) != null; j++) {
                    if (trie.index >= 0) {
                        action.accept(trie.index);
                    }
                }
            }
        }
    }

    /**
     * Prefix-graph route, called on the bipartite graph of {@link GraphUtil#getBipartiteGraph}:
     * chooses successors of the requirements by a maximum-saving matching (saving of b after a =
     * cost of starting b plus cost of ending a minus the cost of b after a), which is the
     * minimum-cost cover of the prefix graph by chains. Cycles are cut at their smallest saving.
     * The chains, merged over their overlaps and ordered as the requirements list their first
     * members, are concatenated into one super string of original nodes.
     */
    public List<Path> findMinimumPrimePathCoverageViaPrefixGraphOptimized(List<Path> requirements) {
        Node start = getNode(new GraphUtil.Side(true, null));
        Node end = getNode(new GraphUtil.Side(false, null));
        List<Path> reqs = new ArrayList<>();
        Map<Path, Integer> index = new HashMap<>();
        for (Node node : nodes.values()) {
            Path requirement = ((GraphUtil.Side) node.getObject()).requirement();
            if (requirement != null && index.putIfAbsent(requirement, reqs.size()) == null) {
                reqs.add(requirement);
            }
        }
        int n = reqs.size();
        Map<Node, Integer> startCost = new HashMap<>();
        if (start != null) {
            outgoing.get(start).forEach(e -> startCost.put(e.getDest(), e.getWeight()));
        }
        List<List<int[]>> savings = new ArrayList<>();
        for (Path a : reqs) {
            List<int[]> arcs = new ArrayList<>();
            Node left = getNode(new GraphUtil.Side(true, a));
            int endCost = weight(left, end);
            for (Edge edge : outgoing.get(left)) {
                Path b = ((GraphUtil.Side) edge.getDest().getObject()).requirement();
                if (b != null) {
                    int saving = startCost.get(edge.getDest()) + endCost - edge.getWeight();
                    if (saving > 0) {
                        arcs.add(new int[]{index.get(b), saving});
                    }
                }
            }
            savings.add(arcs);
        }
        int[] next = maximumSavingMatching(n, savings);
        int[] previous = new int[n];
        Arrays.fill(previous, -1);
        for (int i = 0; i < n; i++) {
            if (next[i] >= 0) {
                previous[next[i]] = i;
            }
        }
        boolean[] inChain = new boolean[n];
        for (int i = 0; i < n; i++) {
            if (previous[i] < 0) {
                for (int a = i; a >= 0; a = next[a]) {
                    inChain[a] = true;
                }
            }
        }
        // what is in no chain lies on a cycle: cut it where its saving is smallest
        for (int i = 0; i < n; i++) {
            if (!inChain[i]) {
                int cut = i;
                for (int a = next[i]; a != i; a = next[a]) {
                    if (saving(savings, a, next[a]) < saving(savings, cut, next[cut])) {
                        cut = a;
                    }
                }
                int head = next[cut];
                next[cut] = -1;
                previous[head] = -1;
                for (int a = head; a >= 0; a = next[a]) {
                    inChain[a] = true;
                }
            }
        }
        Map<Path, Integer> position = new HashMap<>();
        for (int i = requirements.size() - 1; i >= 0; i--) {
            position.put(requirements.get(i), i);
        }
        List<Integer> heads = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            if (previous[i] < 0) {
                heads.add(i);
            }
        }
        heads.sort(Comparator.comparing(i -> position.getOrDefault(reqs.get(i), requirements.size())));
        List<Node> superString = new ArrayList<>();
        for (int head : heads) {
            superString.addAll(reqs.get(head).getNodes());
            for (int a = head; next[a] >= 0; a = next[a]) {
                Path b = reqs.get(next[a]);
                superString.addAll(b.getNodes().subList(reqs.get(a).overlap(b), b.size()));
            }
        }
        return new ArrayList<>(List.of(new Path(superString)));
    }

    private int weight(Node src, Node dest) {
        return outgoing.get(src).stream().filter(e -> e.getDest().equals(dest)).findFirst().orElseThrow().getWeight();
    }

    private static int saving(List<List<int[]>> savings, int a, int b) {
        return savings.get(a).stream().filter(arc -> arc[0] == b).findFirst().orElseThrow()[1];
    }

    /**
     * Maximum-weight bipartite matching by successive shortest paths (Dijkstra with potentials)
     * in the network source -> left i -> right j -> sink with arc cost -saving(i, j); stops when
     * the cheapest augmenting path gains nothing.
     *
     * @return for each left node the matched right node, or -1
     */
    private static int[] maximumSavingMatching(int n, List<List<int[]>> savings) {
        int source = 2 * n, sink = 2 * n + 1, size = 2 * n + 2;
        List<List<int[]>> arcs = new ArrayList<>(); // {to, capacity, cost, index of reverse arc}
        for (int v = 0; v < size; v++) {
            arcs.add(new ArrayList<>());
        }
        long[] potential = new long[size];
        for (int i = 0; i < n; i++) {
            addArc(arcs, source, i, 0);
            addArc(arcs, n + i, sink, 0);
            for (int[] arc : savings.get(i)) {
                addArc(arcs, i, n + arc[0], -arc[1]);
                potential[n + arc[0]] = Math.min(potential[n + arc[0]], -arc[1]);
            }
        }
        for (int j = 0; j < n; j++) {
            potential[sink] = Math.min(potential[sink], potential[n + j]);
        }
        while (true) {
            stopIfInterrupted();
            long[] distance = new long[size];
            int[][] via = new int[size][];
            Arrays.fill(distance, Long.MAX_VALUE);
            distance[source] = 0;
            PriorityQueue<long[]> queue = new PriorityQueue<>(Comparator.comparingLong((long[] q) -> q[0]));
            queue.add(new long[]{0, source});
            while (!queue.isEmpty()) {
                long[] top = queue.poll();
                int v = (int) top[1];
                if (top[0] > distance[v]) {
                    continue;
                }
                if (v == sink) {
                    // nodes not settled yet are at least as far: their potential grows by distance[sink]
                    break;
                }
                for (int k = 0; k < arcs.get(v).size(); k++) {
                    int[] arc = arcs.get(v).get(k);
                    long d = distance[v] + arc[2] + potential[v] - potential[arc[0]];
                    if (arc[1] > 0 && d < distance[arc[0]]) {
                        distance[arc[0]] = d;
                        via[arc[0]] = new int[]{v, k};
                        queue.add(new long[]{d, arc[0]});
                    }
                }
            }
            if (distance[sink] == Long.MAX_VALUE) {
                break;
            }
            for (int v = 0; v < size; v++) {
                potential[v] += Math.min(distance[v], distance[sink]);
            }
            if (potential[sink] - potential[source] >= 0) {
                break;
            }
            for (int v = sink; v != source; v = via[v][0]) {
                int[] arc = arcs.get(via[v][0]).get(via[v][1]);
                arc[1]--;
                arcs.get(arc[0]).get(arc[3])[1]++;
            }
        }
        int[] match = new int[n];
        Arrays.fill(match, -1);
        for (int i = 0; i < n; i++) {
            for (int[] arc : arcs.get(i)) {
                if (arc[0] >= n && arc[0] < 2 * n && arc[1] == 0) {
                    match[i] = arc[0] - n;
                }
            }
        }
        return match;
    }

    private static void addArc(List<List<int[]>> arcs, int from, int to, int cost) {
        arcs.get(from).add(new int[]{to, 1, cost, arcs.get(to).size()});
        arcs.get(to).add(new int[]{from, 0, -cost, arcs.get(from).size() - 1});
    }
}
