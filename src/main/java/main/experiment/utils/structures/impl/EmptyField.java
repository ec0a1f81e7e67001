/*
 * A blank cell that renders as the empty string.
 */
package main.experiment.utils.structures.impl;

public class EmptyField extends AbstractField {
    private static EmptyField instance = null;

    private EmptyField(){}

    /**
     * Creates the single shared instance on first use.
     */
    public static EmptyField getInstance(){
        if(instance == null)
            instance = new EmptyField();
        return instance;
    }
    @Override
    public String csvString() {
        return empty;
    }
}
