/*
 * A plain text or boolean cell.
 */
package main.experiment.utils.structures.impl;

public class StringField extends AbstractStringField{
    private String string;

    public StringField(String string){
        this.string = prepareStringForCSV(string);
    }

    /**
     * Booleans bypass quoting and render as true or false.
     */
    public StringField(Boolean bool){
        this.string = bool.toString();
    }

    @Override
    public String csvString() {
        return string;
    }
}
