package main.experiment.utils.structures.impl;

import java.util.Collection;
import java.util.stream.Collectors;

/**
 * A cell of any value: numbers, booleans, lists and other objects are each printed by their own
 * field type.
 */
public class SmartField extends AbstractField {
    private final AbstractField field;

    public SmartField(Object o) {
        if (o instanceof Number) {
            field = new NumberField((Number) o);
        } else if (o instanceof Boolean) {
            field = new StringField((Boolean) o);
        } else if (o instanceof Collection) {
            field = new ListStringField(((Collection<?>) o).stream().map(String::valueOf).collect(Collectors.toList()));
        } else {
            field = new StringField(o == null ? null : o.toString());
        }
    }

    @Override
    public String csvString() {
        return field.csvString();
    }
}
