package norreto.paper_algorithms.bruteforce_algorithms;

import java.util.ArrayList;
import java.util.List;

import norreto.paper_algorithms.Path;

/**
 * Paths collected by a graph search, kept in the order they were added.
 */
public class PathsResult {
    private final List<Path> content;

    public PathsResult() {
        content = new ArrayList<>();
    }

    public PathsResult(List<Path> paths) {
        content = new ArrayList<>(paths);
    }

    public void addPath(Path path) {
        content.add(path);
    }

    public List<Path> getContent() {
        return content;
    }
}
