/*
 * Graph cell value that also holds its GraphModel, so it can serve the right-hand editor and apply
 * property edits as undoable changes. The model is either passed to the constructor, which also
 * adds it as a listener, or set later through setModel. The graph table node's cells-added
 * listener does the latter for each cell added to its graph. Each Undoable setter goes through the
 * model, its graph cast to GraphMxImpl, and that graph's model cast to GraphModelMxImpl. It builds
 * a change object there and hands it to setValueObjectProperty instead of writing the field
 * itself.
 */
package main.structures;

import lanmevia.autoupdating.Updator;

import java.io.Serializable;
import java.text.ParseException;

import main.structures.impl.GraphModelMxImpl;
import main.structures.impl.GraphMxImpl;

import model.GraphModel;

import structure.AbstractGraphCell;

public abstract class AbstractGuiSpecificGraphCell extends AbstractGraphCell implements Serializable, RightPanelListeningItem<AbstractGuiSpecificGraphCell> {

    /**
     * Every Undoable setter reaches the graph through this field.
     */
    private GraphModel model;

    public GraphModel getModel() {
        return model;
    }

    /**
     * This only replaces the reference and adds no listener. The cells-added listener calls
     * addListener separately for that reason.
     */
    public void setModel(GraphModel model) {
        this.model = model;
    }

    public AbstractGuiSpecificGraphCell(String name, GraphModel model) {
        super(name);
        this.model = model;
        this.addListener(model);
    }

    /**
     * Leaves the model null and registers no listener. setModel must follow before any Undoable
     * setter runs, or model.getGraph() throws NullPointerException.
     */
    public AbstractGuiSpecificGraphCell(String name) {
        super(name);
    }

    @Override
    public void update(Updator<AbstractGuiSpecificGraphCell> updator) {
        // Passes this cell to the updator and notifies no listeners, unlike the graph table node's
        // update.
        updator.update(this);
    }

    public void setLimitedConnectionProbabilityUndoable(float limitedConnectionProbability) {
        // Both casts assume the Mx implementations. A model whose graph or graph model is of
        // another type throws ClassCastException here.
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxLimitedConnectionProbabilityChange(this, limitedConnectionProbability));
    }

    /**
     * The ParseException comes from building the change out of the given text.
     */
    public void setLimitedConnectionProbabilityStringUndoable(String limitedConnectionProbability) throws ParseException {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxLimitedConnectionProbabilityStringChange(this, limitedConnectionProbability));
    }

    public void setNameUndoable(String name) {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxNameChange(this, name));
    }

    public void setDescriptionUndoable(String description) {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxDescriptionChange(this, description));
    }

    public void setPriorityUndoable(String priority) {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxPriorityChange(this, priority));
    }

    public void setStartUndoable(boolean start) {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxIsStartChange(this, start));
    }

    public void setEndUndoable(boolean end) {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxIsEndChange(this, end));
    }

    public void setExpectedResultUndoable(String expectedResult) {
        GraphModelMxImpl graphModelMx = ((GraphModelMxImpl)((GraphMxImpl) model.getGraph()).getModel());
        graphModelMx.setValueObjectProperty(graphModelMx.createMxExpectedResultChange(this, expectedResult));
    }
}
