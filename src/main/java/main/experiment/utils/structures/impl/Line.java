/*
 * One CSV row: an ordered list of cells whose count is the row's width, rendered with ';' between
 * cells.
 */
package main.experiment.utils.structures.impl;

import java.util.LinkedList;
import java.util.List;

public class Line extends CSVElement {
    private List<AbstractField> abstractFields = new LinkedList<>();

    public Line(){}

    public Line(AbstractField field){
        abstractFields.add(field);
    }

    /**
     * Copies the list of cells but shares the cell objects themselves.
     */
    public Line(Line line){
        line.abstractFields.forEach(field -> abstractFields.add(field));
    }

    public void append(Line line){
        line.abstractFields.stream().forEach(this::append);
    }

    public void append(AbstractField abstractField){
        abstractFields.add(abstractField);
    }

    @Override
    public String csvString() {
        // Cells handle their own quoting; the row only joins them.
        return collectionToString(abstractFields, fieldDelimiter, "","");
    }

    public int getWidth() {
        return abstractFields.size();
    }
}
