package validators.impl;

import com.mxgraph.model.mxICell;

import locale.LocaleFactory;

import structure.AbstractGraphCell;

import validators.GraphValidator;

/**
 * Validator keeping the report of its last run; empty before the first run.
 */
public abstract class GraphValidatorWithReport implements GraphValidator {

    private String report = "";

    protected void setReport(String report) {
        this.report = report;
    }

    @Override
    public String getLastReport() {
        return report;
    }

    protected static String getName(mxICell cell) {
        return ((AbstractGraphCell) cell.getValue()).getName();
    }

    /**
     * One report line: the caption, then the name of the offending cell.
     */
    protected static String reportLine(String captionKey, String name) {
        return LocaleFactory.getCaption(captionKey) + " " + name + "\n";
    }
}
