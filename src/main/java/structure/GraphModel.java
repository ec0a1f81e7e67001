package structure;

import com.mxgraph.model.mxICell;
import com.mxgraph.model.mxIGraphModel;

import java.util.List;

/**
 * Model behind a Graph: the mx model (updates, terminals) plus access to all cells and the start.
 */
public interface GraphModel extends mxIGraphModel {

	List<mxICell> getAllNodes();

	List<mxICell> getAllEdges();

	mxICell getStart();
}
