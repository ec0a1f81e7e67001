/*
 * A cell that shows a list of strings as one set-style value.
 */
package main.experiment.utils.structures.impl;

import java.util.List;
import java.util.StringJoiner;

public class ListStringField extends AbstractStringField {
    private final String string;
    public ListStringField(List<String> list){
        // Elements are joined as they are, e.g. [a b, c] gives {a b,c}, and the whole value is
        // then quoted because of the space. An empty list gives {}.
        StringJoiner sj = new StringJoiner(setValueDelimiter, Line.setLeftBracket, Line.setRightBracket);
        list.forEach(s -> sj.add(s));
        string = prepareStringForCSV(sj.toString());
    }
    @Override
    public String csvString() {
        return string;
    }
}
