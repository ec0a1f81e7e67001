/*
 * An immutable IN/OUT node pair with an integer id; the constructor rejects either null node with
 * IllegalArgumentException. equals and hashCode are not overridden, so sets of pairs compare by
 * identity.
 */
package structure;

import com.mxgraph.model.mxICell;

public class LCZErrorPair {

	private mxICell inNode;
	private mxICell outNode;
	private int id;

	public LCZErrorPair(mxICell inNode, mxICell outNode, int id) {
		if (inNode == null) {
			throw new IllegalArgumentException("IN node in LCZ error pair cannot be null");
		}
		if (outNode == null) {
			throw new IllegalArgumentException("OUT node in LCZ error pair cannot be null");
		}
		this.inNode = inNode;
		this.outNode = outNode;
		this.id = id;
	}
	
	public mxICell getInNode() {
		return inNode;
	}
	
	public mxICell getOutNode() {
		return outNode;
	}
	
	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		// Casts both cell values to AbstractGraphCell, so any other value type throws
		// ClassCastException.
		return "IN: " + ((AbstractGraphCell)inNode.getValue()).getName() + "\t OUT: " + ((AbstractGraphCell)outNode.getValue()).getName();
	}
	
}
