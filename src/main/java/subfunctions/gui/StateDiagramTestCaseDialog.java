/*
 * Shows the test-situation analysis of a state diagram in a dialog with three tabs: test scenarios
 * as edge paths, uncovered edges, and uncovered start/end pairs. Each list model reads directly
 * from the shared StateDiagramTestSituations object on every size or element query. A renderer
 * turns each element into text. When a row is painted as selected, its renderer asks the
 * StateDiagramTestCasePresenter to highlight the matching path, edge or pair in the diagram. The
 * constructor builds, sizes, centres and shows the dialog, so creating it is enough to display it.
 */
package subfunctions.gui;

import com.mxgraph.model.mxICell;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Window;
import java.util.LinkedList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.ListCellRenderer;

import locale.LocaleFactory;

import structure.AbstractGraphCell;
import structure.StateDiagramTestSituations;

import subfunctions.controllers.StateDiagramTestCasePresenter;

public class StateDiagramTestCaseDialog extends JDialog {
    /**
     * Source of all three lists; the list models query it on demand rather than keeping their own
     * copy of its contents.
     */
    private StateDiagramTestSituations stateDiagramTestSituations;

    /**
     * Receives the highlight requests that the renderers send when a row is rendered as selected.
     */
    private StateDiagramTestCasePresenter stateDiagramTestCasePresenter;

    private JPanel panel;

    private JScrollPane testScenariosScrollPane;

    private JScrollPane uncoveredPairsScrollPane;

    private JScrollPane uncoveredEdgesScrollPane;

    /**
     * Each element is one test scenario, given as the ordered list of edges that make up its path.
     */
    private JList<List<mxICell>> scenariosList;

    private JList<StateDiagramTestSituations.StartEndPair> uncoveredPairsList;

    /**
     * Uses the modeless JDialog(Window, String) constructor, so the constructor returns as soon as
     * the dialog is visible.
     */
    public StateDiagramTestCaseDialog(Window owner,
                                      String title,
                                      StateDiagramTestSituations stateDiagramTestSituations,
                                      StateDiagramTestCasePresenter stateDiagramTestCasePresenter) {
        super(owner, title);

        this.stateDiagramTestSituations = stateDiagramTestSituations;
        this.stateDiagramTestCasePresenter = stateDiagramTestCasePresenter;

        this.initGUI();
        // pack() must run before setLocationRelativeTo, because centring over the owner uses the
        // packed size.
        this.pack();
        this.setLocationRelativeTo(owner);
        this.setVisible(true);
    }

    private void initGUI() {
        this.panel = new JPanel(new BorderLayout());
        // This 500x500 preferred size is what pack() uses to size the dialog.
        this.panel.setPreferredSize(new Dimension(500, 500));
        this.add(this.panel);

        JTabbedPane tabbedPane = new JTabbedPane();
        this.panel.add(tabbedPane, BorderLayout.CENTER);

        this.testScenariosScrollPane = new JScrollPane();
        this.uncoveredPairsScrollPane = new JScrollPane();
        this.uncoveredEdgesScrollPane = new JScrollPane();

        this.testScenariosScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.testScenariosScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        this.uncoveredPairsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.uncoveredPairsScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        this.uncoveredEdgesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        this.uncoveredEdgesScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        this.scenariosList = new JList<>();

        // Both methods call getTestSituations() on each query, so the list shows whatever that
        // list holds at paint time; index comes from JList and stays below getSize().
        this.scenariosList.setModel(new AbstractListModel<>() {
            @Override
            public int getSize() {
                return stateDiagramTestSituations.getTestSituations().size();
            }

            @Override
            public List<mxICell> getElementAt(int index) {
                return stateDiagramTestSituations.getTestSituations().get(index);
            }
        });

        this.scenariosList.setCellRenderer(new mxICellEdgePathListRenderer());
        // Adding the list to the viewport makes it the scrolled view.
        this.testScenariosScrollPane.getViewport().add(this.scenariosList);

        this.uncoveredPairsList = new JList<>();
        this.uncoveredPairsList.setModel(new AbstractListModel<>() {
            @Override
            public int getSize() {
                return stateDiagramTestSituations.getUncoveredPairs().size();
            }

            @Override
            public StateDiagramTestSituations.StartEndPair getElementAt(int index) {
                return stateDiagramTestSituations.getUncoveredPairs().get(index);
            }
        });
        this.uncoveredPairsList.setCellRenderer(new StartEndPairListRenderer());
        this.uncoveredPairsScrollPane.getViewport().add(this.uncoveredPairsList);

        // Kept as a local variable; unlike the other two lists, it is not reachable after initGUI
        // returns.
        JList<mxICell> uncoveredEdgesList = new JList<>();
        uncoveredEdgesList.setModel(new AbstractListModel<>() {
            @Override
            public int getSize() {
                return stateDiagramTestSituations.getUncoveredEdges().size();
            }

            @Override
            public mxICell getElementAt(int index) {
                return stateDiagramTestSituations.getUncoveredEdges().get(index);
            }
        });
        uncoveredEdgesList.setCellRenderer(new mxICellEdgeListRenderer());
        this.uncoveredEdgesScrollPane.getViewport().add(uncoveredEdgesList);

        String tests = LocaleFactory.getCaption("state_diagram_test_situations_dialog_scenarios_tab");
        String edges = LocaleFactory.getCaption("state_diagram_test_situations_dialog_uncovered_edges_tab");
        String pairs = LocaleFactory.getCaption("state_diagram_test_situations_dialog_uncovered_pairs_tab");

        // Tabs appear in the order scenarios, uncovered edges, uncovered pairs, which differs from
        // the order the panes were built; each caption also serves as the tab's tooltip.
        tabbedPane.addTab(tests, null, this.testScenariosScrollPane, tests);
        tabbedPane.addTab(edges, null, this.uncoveredEdgesScrollPane, edges);
        tabbedPane.addTab(pairs, null, this.uncoveredPairsScrollPane, pairs);
    }

    /**
     * Shared rendering for all three lists: a subclass supplies the display text and the diagram
     * highlight for one element type.
     */
    private abstract class AbstractTextAreaCellRenderer<E> implements ListCellRenderer<E> {
        protected abstract String getStringFromElement(E element);

        @Override
        public Component getListCellRendererComponent(JList<? extends E> list,
                                                      E value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            // A new text area and panel are built on every call instead of reusing one component.
            MyJTextArea textArea = new MyJTextArea(this.getStringFromElement(value));

            textArea.setEditable(false);
            textArea.setLineWrap(true);

            JPanel panel = new JPanel(new BorderLayout());
            // The fixed 30-pixel height keeps every row the same size; wrapped text that needs
            // more lines is cut off.
            panel.setPreferredSize(new Dimension(490, 30));
            panel.add(textArea, BorderLayout.CENTER);
            // Border colour: red when focused and selected, orange when focused but not selected,
            // gray when not focused.
            panel.setBorder(BorderFactory.createLineBorder(cellHasFocus ? isSelected ? Color.RED: Color.ORANGE : Color.GRAY));

            // Selecting a row highlights the matching elements in the diagram
            if (isSelected) {
                // Runs each time a selected row is painted, not only when the selection changes,
                // so the presenter may get the same highlight request repeatedly.
                this.showValueOnModel(value);
            }

            return panel;
        }

        protected abstract void showValueOnModel(E value);
    }

    /**
     * Renders a scenario path as a chain of bracketed node names joined by edge names.
     */
    private class mxICellEdgePathListRenderer extends AbstractTextAreaCellRenderer<List<mxICell>> {

        @Override
        protected String getStringFromElement(List<mxICell> element) {
            StringBuilder stringBuilder = new StringBuilder();
            // The path's start node is the source terminal of its first edge, so the list must be
            // non-empty or get(0) throws.
            mxICell start = element.get(0).getTerminal(true);

            String leftBracket = "[";
            String line = " -- ";
            String arrowAndLeftBracekt = " --> [";
            String rightBracket = "]";
            // Every node and edge value must be an AbstractGraphCell, or the casts throw
            // ClassCastException.
            stringBuilder.append(leftBracket).append(((AbstractGraphCell)start.getValue()).getName()).append(rightBracket);

            // Appends each edge and its target node; edges e1 from A to B and e2 from B to C give
            // "[A] -- e1 --> [B] -- e2 --> [C]".
            element.forEach(edge -> {
                mxICell node = edge.getTerminal(false);

                stringBuilder
                        .append(line)
                        .append(((AbstractGraphCell)edge.getValue()).getName())
                        .append(arrowAndLeftBracekt)
                        .append(((AbstractGraphCell)node.getValue()).getName())
                        .append(rightBracket);
            });

            return stringBuilder.toString();
        }

        @Override
        protected void showValueOnModel(List<mxICell> value) {
            StateDiagramTestCaseDialog.this.stateDiagramTestCasePresenter.highlightPath(value);
        }
    }

    private class StartEndPairListRenderer extends AbstractTextAreaCellRenderer<StateDiagramTestSituations.StartEndPair> {

        @Override
        protected String getStringFromElement(StateDiagramTestSituations.StartEndPair element) {
            // Start A and end B produce "A - B".
            return ((AbstractGraphCell) element.getStart().getValue()).getName() +
                    " - " +
                    ((AbstractGraphCell) element.getEnd().getValue()).getName();
        }

        @Override
        protected void showValueOnModel(StateDiagramTestSituations.StartEndPair value) {
            StateDiagramTestCaseDialog.this.stateDiagramTestCasePresenter.highlightStartEndPair(value);
        }
    }

    private class mxICellEdgeListRenderer extends AbstractTextAreaCellRenderer<mxICell> {

        @Override
        protected String getStringFromElement(mxICell element) {
            mxICell source = element.getTerminal(true);
            mxICell destination = element.getTerminal(false);

            // An edge e from A to B produces "[A] --- e --> [B]", with three dashes rather than
            // the two used in scenario paths.
            return "[" + ((AbstractGraphCell) source.getValue()).getName() + "] --- " +
                ((AbstractGraphCell) element.getValue()).getName() +
                " --> [" +
                ((AbstractGraphCell) destination.getValue()).getName() + "]";
        }

        @Override
        protected void showValueOnModel(mxICell value) {
            // Wraps the single edge in a one-element list so it can reuse the presenter's path
            // highlighting.
            LinkedList<mxICell> edge = new LinkedList<>();
            edge.add(value);
            StateDiagramTestCaseDialog.this.stateDiagramTestCasePresenter.highlightPath(edge);
        }
    }

    /**
     * Makes JTextArea's protected column width and row height available through public getters.
     */
    private class MyJTextArea extends JTextArea {

        public MyJTextArea(String s) {
            super(s);
        }

        public int getColWidth() {
            return this.getColumnWidth();
        }

        public int getRHeight() {
            return this.getRowHeight();
        }
    }
}
