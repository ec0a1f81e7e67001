package norreto.paper_algorithms;

import com.mxgraph.model.mxICell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Sequence of graph cells, either nodes or edges, in travel order. Equality and hash code follow
 * the step list, so two paths over the same cells are equal.
 */
public class Path {
    private final List<mxICell> steps;

    public Path() {
        steps = new ArrayList<>();
    }

    public Path(mxICell first) {
        this();
        steps.add(first);
    }

    public Path(List<mxICell> steps) {
        this.steps = new ArrayList<>(steps);
    }

    public Path(Path other) {
        this(other.steps);
    }

    public List<mxICell> getPathSteps() {
        return steps;
    }

    /**
     * Appends the cell; a null step, left by a conversion that found no edge, is kept as it is.
     */
    public void add(mxICell step) {
        steps.add(step);
    }

    public mxICell getFirstNode() {
        return steps.isEmpty() ? null : steps.get(0);
    }

    public mxICell getLastNode() {
        return steps.isEmpty() ? null : steps.get(steps.size() - 1);
    }

    public int getSize() {
        return steps.size();
    }

    public boolean contains(mxICell step) {
        return steps.contains(step);
    }

    /**
     * True when the other path's steps occur here one right after another.
     */
    public boolean contains(Path other) {
        return Collections.indexOfSubList(steps, other.steps) >= 0;
    }

    /**
     * Keeps the steps up to and including the first occurrence of the cell, the shortest prefix
     * ending there. Nothing changes when the cell is absent.
     */
    public void chopLast(mxICell step) {
        int index = steps.indexOf(step);
        if (index >= 0)
            steps.subList(index + 1, steps.size()).clear();
    }

    /**
     * Drops the steps before the last occurrence of the cell, keeping the shortest suffix starting
     * there. Nothing changes when the cell is absent.
     */
    public void chopFirst(mxICell step) {
        int index = steps.lastIndexOf(step);
        if (index >= 0)
            steps.subList(0, index).clear();
    }

    /**
     * Appends the other path. When it starts with this path's last cell, that shared cell is
     * written once, so A-B joined with B-C gives A-B-C.
     */
    public void concatenate(Path other) {
        List<mxICell> rest = other.steps;
        if (!steps.isEmpty() && !rest.isEmpty() && steps.get(steps.size() - 1) == rest.get(0))
            rest = rest.subList(1, rest.size());
        steps.addAll(new ArrayList<>(rest));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Path && steps.equals(((Path) o).steps);
    }

    @Override
    public int hashCode() {
        return steps.hashCode();
    }

    @Override
    public String toString() {
        return steps.stream().map(s -> s == null ? "null" : String.valueOf(s.getValue()))
                .collect(Collectors.joining(" - ", "[", "]"));
    }
}
