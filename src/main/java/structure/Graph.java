/*
 * Declares the graph operations the rest of the code relies on, with cells passed and returned as
 * plain Object and styling and events typed with JGraphX classes. Callers cast results themselves,
 * as GraphModelCore does when it turns edge arrays into mxICell lists. Two insertEdge overloads
 * differ only in whether a style string is passed.
 */
package structure;

import com.mxgraph.util.mxEventSource;
import com.mxgraph.view.mxStylesheet;

public interface Graph {
	
	public void setDefaultLookAndFeel();
	
	public void setCustomLookAndFeel(Object cellRenderer);

	public Object[] getChildCells(Object parent);

	public Object getDefaultParent();

	public Object[] getChildVertices(Object parent);

	public Object[] removeCells(Object[] cells);

	public mxStylesheet getStylesheet();

	public Object getCurrentRoot();

	public void refresh();

	public Object[] getIncomingEdges(Object cell);

	public Object[] getOutgoingEdges(Object cell);

	public Object[] getAllEdges(Object[] cells);

	public Object insertVertex(Object parent, String id, Object value, double x, double y, double width, double height, String style);

	public Object insertEdge(Object parent, String id, Object value, Object source, Object target, String style);

	public Object insertEdge(Object parent, String id, Object value, Object source, Object target);

	public Object addCell(Object cell);

	public void addListener(String name, mxEventSource.mxIEventListener listener);

	public GraphModel getGraphModel();
	
}
