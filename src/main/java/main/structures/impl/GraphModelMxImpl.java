/*
 * Extends the mxGraph model with lookups for value-carrying nodes, edges and the start node, and
 * with factories for undoable property edits on graph cells. Each factory returns an atomic change
 * that holds the target cell and a pending value. Passing that change to setValueObjectProperty
 * binds it to this model and runs it through mxGraphModel.execute, which applies it and records it
 * in the current edit. Each change's execute writes its pending value and keeps the value it
 * replaced, so running the same change again restores the earlier state; undo and redo rely on
 * this.
 */
package main.structures.impl;

import com.mxgraph.model.mxGraphModel;
import com.mxgraph.model.mxICell;

import java.text.ParseException;
import java.util.List;
import java.util.stream.Collectors;

import main.structures.AbstractGuiSpecificGraphCell;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import structure.AbstractGraphCell;
import structure.GraphModel;

public class GraphModelMxImpl extends mxGraphModel implements GraphModel {

	private static final Logger LOG = LogManager.getLogger();

	@Override
	public Object setValue(Object cell, Object value) {
		return super.setValue(cell, value);
	}

	/**
	 * Binds the change to this model before it runs. mxGraphModel.execute then calls the change's
	 * execute, adds the change to the current edit and fires the model events that undo listeners
	 * receive.
	 */
	public void setValueObjectProperty(mxAtomicGraphModelChange change) {
		change.setModel(this);
		super.execute(change);
	}

	/**
	 * The factories only build the change, and nothing on the cell is modified until the result is
	 * passed to setValueObjectProperty. The cell for a name change must be an
	 * AbstractGuiSpecificGraphCell, because the change casts to that type when it runs.
	 */
	public mxAtomicGraphModelChange createMxNameChange(AbstractGraphCell abstractGraphCell, String newName) {
		return new mxNameChange(abstractGraphCell, newName);
	}

	public mxAtomicGraphModelChange createMxDescriptionChange(AbstractGraphCell abstractGraphCell, String newDescription) {
		return new mxDescriptionChange(abstractGraphCell, newDescription);
	}
	
	public mxAtomicGraphModelChange createMxPriorityChange(AbstractGraphCell abstractGraphCell, String newPriority) {
		return new mxPriorityChange(abstractGraphCell, newPriority);
	}

	/**
	 * The numeric and text forms of the limited connection probability have separate changes. The
	 * float change writes the number directly, while the string change goes through the cell's
	 * parsing setter.
	 */
	public mxAtomicGraphModelChange createMxLimitedConnectionProbabilityChange(AbstractGraphCell abstractGraphCell, float probability) {
		return new mxLimitedConnectionProbabilityChange(abstractGraphCell, probability);
	}
	
	public mxAtomicGraphModelChange createMxLimitedConnectionProbabilityStringChange(AbstractGraphCell abstractGraphCell, String probability) {
		return new mxLimitedConnectionProbabilityStringChange(abstractGraphCell, probability);
	}
	
	public mxAtomicGraphModelChange createMxIsStartChange(AbstractGraphCell abstractGraphCell, boolean start) {
		return new mxIsStartChange(abstractGraphCell, start);
	}
	
	public mxAtomicGraphModelChange createMxIsEndChange(AbstractGraphCell abstractGraphCell, boolean end) {
		return new mxIsEndChange(abstractGraphCell, end);
	}
	
	public mxAtomicGraphModelChange createMxExpectedResultChange(AbstractGraphCell abstractGraphCell, String expectedResult) {
		return new mxExpectedResultChange(abstractGraphCell, expectedResult);
	}

	@Override
	public List<mxICell> getAllNodes() {
		// Keeps cells whose value is non-null and that are not edges, which drops value-less
		// structural cells such as the root and layers. The remaining cells are cast, and their
		// order follows the model's cell map.
		return getCells().values().stream().filter(cell -> ((mxICell) cell).getValue() != null).filter(cell -> !((mxICell) cell).isEdge()).map(cell -> (mxICell) cell).collect(Collectors.toList());
	}

	@Override
	public List<mxICell> getAllEdges() {
		// Uses the same null-value filter as getAllNodes but keeps only edges, so an edge without
		// a value is left out.
		return getCells().values().stream().filter(cell -> ((mxICell) cell).getValue() != null).filter(cell -> ((mxICell) cell).isEdge()).map(cell -> (mxICell) cell).collect(Collectors.toList());
	}

	@Override
	public mxICell getStart() {
		for (mxICell node : getAllNodes()) {
			// Matches the style text in any case, so "start" or "isStart" also qualify; a node without
			// a style is skipped. If several nodes match, the first in map order wins. Returns null
			// when none does.
			if (node.getStyle() != null && node.getStyle().toUpperCase().contains("START")) {
				return node;
			}
		}

		return null;
	}

	/**
	 * Common base that holds the cell each property change targets; subclasses keep the pending
	 * value and define execute.
	 */
	private abstract class mxValuePropertyChange extends mxAtomicGraphModelChange {

		AbstractGraphCell abstractGraphCell;

		public mxValuePropertyChange(AbstractGraphCell abstractGraphCell) {
			this.abstractGraphCell = abstractGraphCell;
		}

	}

	/**
	 * Template for text properties: subclasses supply the read and the write of one property, and
	 * execute sets their order.
	 */
	private abstract class mxValueStringPropertyChange extends mxValuePropertyChange {

		String newTextValue;

		public mxValueStringPropertyChange(AbstractGraphCell abstractGraphCell, String newTextValue) {
			super(abstractGraphCell);
			this.newTextValue = newTextValue;
		}

		@Override
		public void execute() {
			// The old value must be read before the write and stored after it. For example, with
			// name "A" and "B" pending, execute sets "B" and keeps "A"; a second execute sets "A"
			// back and keeps "B".
			String oldTextValue = getOldTextProperty();
			setNewTextProperty();
			newTextValue = oldTextValue;
		}

		protected abstract void setNewTextProperty();

		protected abstract String getOldTextProperty();
	}

	/**
	 * Same swap pattern as the string base but for any value type; the start and end flags and the
	 * expected result use it.
	 */
	private abstract class mxGenericValuePropertyChange<V> extends mxValuePropertyChange {

		V newValue;

		public mxGenericValuePropertyChange(AbstractGraphCell abstractGraphCell, V newValue) {
			super(abstractGraphCell);
			this.newValue = newValue;
		}

		@Override
		public void execute() {
			V oldValue = getActualProperty();
			applyNewProperty();
			newValue = oldValue;
		}

		protected abstract void applyNewProperty();

		protected abstract V getActualProperty();

	}

	private class mxNameChange extends mxValueStringPropertyChange {

		public mxNameChange(AbstractGraphCell abstractGraphCell, String newTextValue) {
			super(abstractGraphCell, newTextValue);
		}

		/**
		 * The cell is cast to AbstractGuiSpecificGraphCell to call setName, so any other
		 * AbstractGraphCell makes execute throw ClassCastException.
		 */
		@Override
		protected void setNewTextProperty() {
			((AbstractGuiSpecificGraphCell) abstractGraphCell).setName(newTextValue);
		}

		@Override
		protected String getOldTextProperty() {
			return abstractGraphCell.getName();
		}

		@Override
		public void execute() {
			super.execute();
		}
	}

	private class mxDescriptionChange extends mxValueStringPropertyChange {

		public mxDescriptionChange(AbstractGraphCell abstractGraphCell, String newTextValue) {
			super(abstractGraphCell, newTextValue);
		}

		@Override
		protected void setNewTextProperty() {
			abstractGraphCell.setDescription(newTextValue);
		}

		@Override
		protected String getOldTextProperty() {
			return abstractGraphCell.getDescription();
		}
	}
	
	private class mxPriorityChange extends mxValueStringPropertyChange {

		public mxPriorityChange(AbstractGraphCell abstractGraphCell, String newTextValue) {
			super(abstractGraphCell, newTextValue);
		}

		@Override
		protected void setNewTextProperty() {
			abstractGraphCell.setPriority(newTextValue);
		}

		@Override
		protected String getOldTextProperty() {
			return abstractGraphCell.getPriority();
		}
	}
	
	/**
	 * Works on the float directly without the template base. The same read, write and swap in
	 * execute makes a second run restore the previous probability.
	 */
	private class mxLimitedConnectionProbabilityChange extends mxValuePropertyChange {
		
		float newProbability;
		
		public mxLimitedConnectionProbabilityChange(
				AbstractGraphCell abstractGraphCell, float newProbability) {
			super(abstractGraphCell);
			this.newProbability = newProbability;
		}

		@Override
		public void execute() {
			float oldValue = abstractGraphCell.getLimitedConnectionProbability();
			abstractGraphCell.setLimitedConnectionProbability(newProbability);	
			newProbability = oldValue;
		}	
	}
	
	
	private class mxLimitedConnectionProbabilityStringChange extends mxValueStringPropertyChange {

		public mxLimitedConnectionProbabilityStringChange(AbstractGraphCell abstractGraphCell, String newTextValue) {
			super(abstractGraphCell, newTextValue);
		}

		@Override
		protected void setNewTextProperty() {
			// A ParseException is logged at info level and not rethrown. Execute therefore still
			// completes and stores the previously read text as the pending value.
			try {
				abstractGraphCell.setLimitedConnectionProbabilityString(newTextValue);
			} catch (ParseException e) {
				LOG.info(e.getMessage());
			}
		}

		@Override
		protected String getOldTextProperty() {
			return abstractGraphCell.getLimitedConnectionProbabilityString();
		}
	}
	
	private class mxIsStartChange extends mxGenericValuePropertyChange<Boolean> {

		public mxIsStartChange(AbstractGraphCell abstractGraphCell, Boolean newValue) {
			super(abstractGraphCell, newValue);
		}

		@Override
		protected void applyNewProperty() {
			abstractGraphCell.setStart(newValue);

		}

		@Override
		protected Boolean getActualProperty() {
			return abstractGraphCell.isStart();
		}

	}
	
	private class mxIsEndChange extends mxGenericValuePropertyChange<Boolean> {

		public mxIsEndChange(AbstractGraphCell abstractGraphCell, Boolean newValue) {
			super(abstractGraphCell, newValue);
		}

		@Override
		protected void applyNewProperty() {
			abstractGraphCell.setEnd(newValue);

		}

		@Override
		protected Boolean getActualProperty() {
			return abstractGraphCell.isEnd();
		}

	}

	private class mxExpectedResultChange extends mxGenericValuePropertyChange<String> {

		public mxExpectedResultChange(AbstractGraphCell abstractGraphCell, String newValue) {
			super(abstractGraphCell, newValue);
		}

		@Override
		protected void applyNewProperty() {
			abstractGraphCell.setExpectedResult(newValue);
		}

		@Override
		protected String getActualProperty() {
			return abstractGraphCell.getExpectedResult();
		}

	}
}
