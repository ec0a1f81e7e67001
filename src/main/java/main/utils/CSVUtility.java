/*
 * Converts between semicolon-separated text and table, test-case and graph data. The two writers
 * build strings line by line. reCreateGraph reads a file, creating a vertex the first time each
 * name appears and an edge for each target field, with getByName searching the vertices built so
 * far. Layout helpers run only after the whole file is read and a start node was seen.
 */
package main.utils;

import com.mxgraph.model.mxCell;
import com.mxgraph.view.mxGraph;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.table.TableModel;

import locale.LocaleFactory;

import main.exceptions.ParsingException;

import model.GraphModel;
import model.OrientedGraphGraphModel.OrientedGraphGeometry;
import model.OrientedGraphGraphModel.OrientedGraphStyle;
import model.structures.impl.GraphEdge;
import model.structures.impl.GraphNode;
import model.utils.GraphUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import structure.AbstractGraphCell;

public class CSVUtility {

	private static final Logger LOG = LogManager.getLogger();

	/**
	 * Values are written in their string form without quoting, so a value holding ';' or a line
	 * break shifts the columns when read back. A model with no column text gets no header line.
	 */
	public static String getCSVFromTableModel(TableModel m) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < m.getColumnCount(); i++) {
			sb.append(m.getColumnName(i));
			if (i < m.getColumnCount() - 1) {
				sb.append(";");
			}
		}
		if (!sb.toString().equals("")) {
			sb.append("\n");
		}
		for (int i = 0; i < m.getRowCount(); i++) {
			for (int j = 0; j < m.getColumnCount(); j++) {
				sb.append(m.getValueAt(i, j));
				if (j < m.getColumnCount() - 1) {
					sb.append(";");
				}
			}
			sb.append("\n");
		}
		return sb.toString();
	}

	/**
	 * Rebuilds the graph from a CSV file. The first line names the edge columns, and each later
	 * row holds a source node followed by one target per column. Existing cells are removed first,
	 * so a read or parse failure, thrown as a ParsingException, leaves the graph cleared or only
	 * partly built.
	 */
	public static void reCreateGraph(GraphModel graphModel, File csv) throws ParsingException {
		graphModel.getGraph().removeCells(graphModel.getGraph().getChildCells(graphModel.getGraph().getDefaultParent()));
		boolean startFound = false;
		// read file
		BufferedReader bf = null;
		String line = "";
		List<mxCell> nodes = new ArrayList<mxCell>();
		// Ordinary vertices are placed at (1,1), (2,2) and so on in creation order, while the
		// start vertex sits at (0,0).
		int x = 1;
		int y = 1;
		try {
			bf = new BufferedReader(new FileReader(csv));
			int counter = 0;
			String[] columns = null;
			while ((line = bf.readLine()) != null) {
				if (counter == 0) {
					columns = line.split(";");
				} else {
					String[] row = line.split(";");
					mxCell firstCell = null;
					// Field 0 names the source, and each later field i names a target joined by an
					// edge labelled columns[i], so the header needs at least as many fields as any
					// row. Header 'from;a;b' with row 'start;n1;-' adds one edge from start to n1
					// labelled 'a'.
					for (int i = 0; i < row.length; i++) {
						if (i == 0) {
							if (getByName(nodes, row[i]) == null) {
								// The start check ignores case, but the vertex keeps the field's
								// spelling.
								if (row[i].toLowerCase().equals("start")) {
									startFound = true;
									graphModel.getGraph().getGraphModel().beginUpdate();
									firstCell = (mxCell) graphModel.getGraph().insertVertex(graphModel.getGraph().getDefaultParent(), null,
											new GraphNode(row[i], graphModel), 0, 0, OrientedGraphGeometry.GEOMETRY_START.getGeometry().getWidth(),
											OrientedGraphGeometry.GEOMETRY_START.getGeometry().getHeight(), OrientedGraphStyle.STYLE_START.name());
									graphModel.getGraph().getGraphModel().endUpdate();
								} else {
									graphModel.getGraph().getGraphModel().beginUpdate();
									firstCell = (mxCell) graphModel.getGraph().insertVertex(graphModel.getGraph().getDefaultParent(), null,
											new GraphNode(row[i], graphModel), x++, y++, OrientedGraphGeometry.GEOMETRY_NODE.getGeometry().getWidth(),
											OrientedGraphGeometry.GEOMETRY_NODE.getGeometry().getHeight(), OrientedGraphStyle.STYLE_NODE.name());
									graphModel.getGraph().getGraphModel().endUpdate();
								}
								nodes.add(firstCell);
							} else {
								firstCell = getByName(nodes, row[i]);
							}
						} else if (row[i].equals("-")) {

						} else {
							// A '-' field leaves that column without an edge; any other field
							// reuses or creates the target vertex.
							mxCell secondCell = getByName(nodes, row[i]);
							if (secondCell == null) {
								graphModel.getGraph().getGraphModel().beginUpdate();
								secondCell = (mxCell) graphModel.getGraph().insertVertex(graphModel.getGraph().getDefaultParent(), null,
										new GraphNode(row[i], graphModel), x++, y++, OrientedGraphGeometry.GEOMETRY_NODE.getGeometry().getWidth(),
										OrientedGraphGeometry.GEOMETRY_NODE.getGeometry().getHeight(), OrientedGraphStyle.STYLE_NODE.name());
								graphModel.getGraph().getGraphModel().endUpdate();
								nodes.add(secondCell);
							}
							graphModel.getGraph().getGraphModel().beginUpdate();
							graphModel.getGraph().insertEdge(graphModel.getGraph().getDefaultParent(), null,
									new GraphEdge(columns[i], graphModel), firstCell, secondCell, "edgeStyle=ENTITY_RELATION");
							graphModel.getGraph().getGraphModel().endUpdate();
						}
					}

				}
				counter++;
			}
			// ParsingException is not an IOException, so this throw skips the catch below while
			// the finally block still closes the reader.
			if (!startFound) {
				throw new ParsingException(LocaleFactory.getCaption("exception_title_csv_missing_graph_start"), LocaleFactory.getCaption("exception_message_csv_missing_graph_start"));
			}
			GraphUtils.makeParallelEdge((mxGraph) graphModel.getGraph());
			GraphUtils.makeCircular((mxGraph) graphModel.getGraph());

		} catch (IOException ex) {
			LOG.fatal(ex);
			throw new ParsingException(LocaleFactory.getCaption("error"), ex.toString());
		} finally {
			if (bf != null) {
				try {
					bf.close();
				} catch (IOException ex) {
					LOG.fatal(ex);
				}
			}
		}

	}

	/**
	 * Returns the first cell whose name matches exactly, case included, so after a source named
	 * 'Start' a target 'start' becomes a separate ordinary vertex.
	 */
	private static mxCell getByName(List<mxCell> list, String value) {
		for (mxCell c : list) {
			if (((AbstractGraphCell) c.getValue()).getName().equals(value)) {
				return c;
			}
		}
		return null;
	}

	/**
	 * Each line holds the list index and ';', then the inner entries from index 1 on with no
	 * separator, and entry 0 is never written. [[x, a, b]] gives '0;ab\n'.
	 */
	public static String getCSVFromTestCases(List<List<String>> data) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.size(); i++) {
			sb.append(i).append(";");
			for (int j = 1; j < data.get(i).size(); j++) {
				sb.append(data.get(i).get(j));
			}
			sb.append("\n");
		}
		return sb.toString();
	}

}
