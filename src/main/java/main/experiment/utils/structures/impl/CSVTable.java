/*
 * Assembles lines into a grid and renders one line per row, separated by newlines. addLine copies
 * one row in, verticalJoin stacks another table beneath, and horizontalJoin places another table
 * to the right. horizontalJoin pads short rows and extends this table's rows in place.
 */
package main.experiment.utils.structures.impl;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import main.experiment.utils.CSVTableUtils;

/**
 * Rows of fields; width tracks the widest line, whichever way it was added.
 */
public class CSVTable extends CSVElement {
    private List<Line> lines = new LinkedList<>();
    private int width = 0;

    @Override
    public String csvString() {
        return collectionToString(lines, "\n", "", "");
    }


    /**
     * Stores a copy of the line's field list, so later appends to the caller's line do not alter
     * the table.
     */
    public void addLine(Line line){
        int lineWidth = line.getWidth();
        if(lineWidth > width)
            width = lineWidth;
        lines.add(new Line(line));
    }

    public void verticalJoin(CSVTable table){
        // Adds the other table's Line objects themselves, not copies as addLine makes.
        lines.addAll(table.lines);
        if(table.width > width)
            width = table.width;
    }

    public void horizontalJoin(CSVTable table){
        Iterator<Line> iterator1 = lines.iterator();
        Iterator<Line> iterator2 = table.lines.iterator();
        while(iterator1.hasNext() && iterator2.hasNext()){
            Line l1 = iterator1.next();
            Line l2 = iterator2.next();
            // A row of width 1 in a table of width 3 gives diff 2. That gap is passed to
            // createEmptyLine and appended first, so the other table's fields start at the same
            // column in every row.
            int diff = getWidth() - l1.getWidth();
            if(diff > 0)
                l1.append(CSVTableUtils.createEmptyLine(Integer.valueOf(diff)));
            l1.append(l2);
        }
        // Built before the loop because addLine below can raise width.
        Line emptyLine = CSVTableUtils.createEmptyLine(getWidth());
        while(iterator2.hasNext()){
            Line line = new Line(emptyLine);
            line.append(iterator2.next());
            this.addLine(line);
        }
        // The right-hand columns start at the old width, so the table now spans both widths.
        width = emptyLine.getWidth() + table.getWidth();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight(){
        return lines.size();
    }
}
