/*
 * Sets up an mxGraph backed by GraphModelMxImpl, with default editing options and one
 * customization for state diagrams.
 */
package main.structures.impl;

import com.mxgraph.view.mxGraph;

import model.StateDiagramGraphModel;

import structure.Graph;
import structure.GraphModel;

public class GraphMxImpl extends mxGraph implements Graph {

	protected GraphMxImpl() {
		this.setModel(new GraphModelMxImpl());
	}

	@Override
	public void setDefaultLookAndFeel() {

		this.setAllowDanglingEdges(false);
		this.setCellsResizable(true);
		this.setCellsBendable(false);
		this.setCellsDisconnectable(true);
		this.setSplitEnabled(false);
	}

	@Override
	public void setCustomLookAndFeel(Object customizeFor) {
		if (customizeFor instanceof StateDiagramGraphModel)
		{
			setAllowLoops(true);
		}
		else
		{
			// Any other argument throws, including null, since instanceof is false for null; only
			// state diagram models get loops allowed.
			throw new RuntimeException("Not customable!");
		}
	}

	@Override
	public GraphModel getGraphModel() {
		// The cast relies on the GraphModelMxImpl installed by the constructor, which implements
		// GraphModel.
		return (GraphModel) getModel();
	}

}
