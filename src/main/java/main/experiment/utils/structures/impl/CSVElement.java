/*
 * Base of the CSV output model: a table holds lines, a line holds fields, and each element renders
 * itself through csvString. The shared constants set the separators: ';' between fields, newline
 * between lines, and ',' with braces for list values, plus the quote character.
 */
package main.experiment.utils.structures.impl;

import java.util.Collection;
import java.util.StringJoiner;

public abstract class CSVElement {
    protected final static String lineDelimiter = "\n";
    protected final static String fieldDelimiter = ";";
    protected final static String setValueDelimiter = ",";
    protected final static String setLeftBracket = "{";
    protected final static String setRightBracket = "}";
    protected final static char stringBoundary = '"';
    protected final static String empty = "";


    public abstract String csvString();

    /**
     * Joins the csvString of each element in iteration order with the given separator between
     * them; an empty collection gives just prefix plus suffix.
     */
    protected final String collectionToString(Collection<? extends CSVElement> collection, String fieldDelimiter, String prefix, String suffix){
        StringJoiner sj = new StringJoiner(fieldDelimiter,prefix,suffix);
        collection
                .stream()
                .forEach(e -> sj.add(e.csvString()));
        return sj.toString();
    }
}
