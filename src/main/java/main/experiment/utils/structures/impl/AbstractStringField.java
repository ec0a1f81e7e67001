/*
 * Holds the quoting rule shared by text cells so their values can sit inside a semicolon-separated
 * row.
 */
package main.experiment.utils.structures.impl;

public abstract class AbstractStringField extends AbstractField {
    /**
     * Returns the text "null" for null. Text containing a semicolon, space, tab, newline or double
     * quote is wrapped in quotes with each inner quote doubled, so x"y becomes "x""y". Other text
     * is returned unchanged.
     */
    public static String prepareStringForCSV(String string){
        if(string == null)
            return "null";
        if(string.contains(Line.fieldDelimiter) || string.contains(" ") || string.contains("\t") || string.contains("\n") || string.contains("\"")){
            StringBuilder builder = new StringBuilder();
            builder.append(Line.stringBoundary);
            for(char c : string.toCharArray()){
                builder.append(c);
                if(c == Line.stringBoundary){
                    builder.append(Line.stringBoundary);
                }
            }
            builder.append(Line.stringBoundary);
            return builder.toString();
        }
        return string;
    }
}
