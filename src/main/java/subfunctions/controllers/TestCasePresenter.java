/*
 * Shows the test situations of one test-case tree node in a table window and highlights the
 * matching path in the open graph as rows are chosen. Row i of the table maps to the i-th deque of
 * cells passed to showTable, so double-clicking a row or pressing space highlights that deque's
 * nodes and edges. Closing the window hides all forced cells again. The static helpers turn cell
 * deques into string rows for the table models, reading each deque from its last element to its
 * first.
 */
package subfunctions.controllers;

import com.mxgraph.model.mxICell;

import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import main.controllers.MainGuiPresenter;
import main.structures.impl.TestCaseTreeNode;

import model.GraphModel;

import subfunctions.gui.TestCasesTable;
import subfunctions.tables.CombinationsTableModel;
import subfunctions.tables.TestSituationsTableModel;

public class TestCasePresenter {

    private MainGuiPresenter parent;
    private TestCaseTreeNode testCase;

    public TestCasePresenter(MainGuiPresenter parent, TestCaseTreeNode test) {
        this.parent = parent;
        this.testCase = test;
    }

    public void showTable(final String title) {
        if (testCase != null) {
            this.showTable(title, testCase.getTestSituationsData(), testCase.getCombinationsData(), testCase.getTestSituations(), testCase.getTestSituationsDiagnostics());
        }
    }

    /**
     * Row indices of the test-cases table are used directly as indexes into combinationsTable, so
     * both must list the situations in the same order.
     */
    private void showTable(final String title, final List<List<String>> data, final List<List<String>> dataCombination, List<Deque<mxICell>> combinationsTable, String testSituationsDiagnostics) {

        TestCasesTable tab = new TestCasesTable(
                null,
                title,
                false,
                new CombinationsTableModel(dataCombination),
                new TestSituationsTableModel(data),
                testSituationsDiagnostics
        );

        JTable testCasesTable = tab.getTestCasesTable();

        tab.addMouseListenerToTestCasesTable(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent e) {
                // Only a double click highlights; with no row selected (index -1) nothing happens.
                if (e.getClickCount() == 2) {
                    int selected = tab.getTestCasesTable().getSelectedRow();
                    if (selected < 0) {
                        return;
                    }
                    highlightPath(combinationsTable.get(selected), combinationsTable);
                }
            }
        });

        tab.addKeyListenerToTestCasesTable(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                // Space moves the selection one row down and wraps past the last row to row 0;
                // with no selection it starts at row 0. E.g. with 3 rows and row 2 selected, 3
                // exceeds the last index 2, so row 0 is chosen.
                if (e.getKeyCode() == KeyEvent.VK_SPACE) {
                    int selected = testCasesTable.getSelectedRow();
                    if (selected < 0) {
                        // An empty table has no row to select, so the key is ignored.
                        if (testCasesTable.getRowCount() == 0) {
                            return;
                        } else {
                            selected = -1;
                        }
                    }
                    selected = selected + 1;
                    if (selected <= testCasesTable.getRowCount() - 1) {
                        testCasesTable.setRowSelectionInterval(selected, selected);
                    } else {
                        selected = 0;
                        testCasesTable.setRowSelectionInterval(selected, selected);
                    }
                    highlightPath(combinationsTable.get(selected), combinationsTable);
                }
            }
        });

        tab.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                setDefaultHighlighting();
            }
        });


        // Loads the window icon from the class path and shows the window on the Swing event
        // thread.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                Image icon = Toolkit.getDefaultToolkit().getImage(
                        this.getClass().getClassLoader().getResource("images/icon.gif"));
                tab.setIconImage(icon);
                tab.setVisible(true);
            }
        });
    }

    /**
     * Builds one row per key cell: its value text, then every combination for it on its own line,
     * with cell values joined by " - " in reverse deque order. For key A with deques [C,B,A] and
     * [D,A], the second column is "A - B - C\nA - D\n". Row order follows the map's key iteration
     * order.
     */
    public static List<List<String>> getCombinationsTableData(Map<mxICell, List<Deque<mxICell>>> combinationsTable) {
        List<List<String>> data = new ArrayList<>();
        for (mxICell key : combinationsTable.keySet()) {
            ArrayList<String> line = new ArrayList<String>();
            line.add(key.getValue().toString());
            String celkova = "";
            for (Deque<mxICell> kombinaceProUzel : combinationsTable.get(key)) {
                String kombinace = "";
                Iterator<mxICell> it = kombinaceProUzel.descendingIterator();
                int combinationCounter = 0;
                while (it.hasNext()) {
                    kombinace += it.next().getValue();
                    // The separator goes after every value but the last, so a one-cell deque
                    // yields just its value.
                    if (combinationCounter < kombinaceProUzel.size() - 1) {
                        kombinace += " - ";
                    }
                    combinationCounter++;
                }
                celkova += kombinace + "\n";
            }
            line.add(celkova);
            data.add(line);
        }
        return data;
    }

    /**
     * Numbers rows from 1 and joins each deque's cell values with " - ", last element first; e.g.
     * deques [B,A] and [C] give rows ("1","A - B") and ("2","C").
     */
    public static List<List<String>> getTestCaseTableData(List<Deque<mxICell>> cells) {
        int counter = 1;
        List<List<String>> data = new ArrayList<List<String>>();
        for (Deque<mxICell> deque : cells) {
            Object[] komb = getDequeData(deque);
            String text = "";
            for (int i = 0; i < komb.length; i++) {
                text += ((mxICell) komb[i]).getValue().toString();
                if (i < komb.length - 1) {
                    text += " - ";
                }
            }
            ArrayList<String> line = new ArrayList<String>();
            line.add((counter) + "");
            line.add(text);
            counter++;
            data.add(line);
        }
        return data;
    }

    /**
     * Copies the deque into an array in reverse, so index 0 holds the deque's last element;
     * iterating leaves the deque unchanged.
     */
    static Object[] getDequeData(Deque<mxICell> deq) {
        Object[] data = new Object[deq.size()];
        Iterator<mxICell> it = deq.descendingIterator();
        int counter = 0;
        while (it.hasNext()) {
            data[counter] = it.next();
            counter++;
        }
        return data;
    }

    /**
     * Zvýraznění zadané cesty v grafu.
     *
     * @param path Buňky, které tvoří zvýrazňovanou cestu.
     * @param combinationsTable Seznam všech testovacích situací.
     */
    private void highlightPath(Deque<mxICell> path, List<Deque<mxICell>> combinationsTable) {

        // With no situations at all, the graph is left as it is.
        if (combinationsTable.isEmpty()) {
            return;
        }

        GraphModel model = parent.getModel();

        if (model == null) {
            return;
        }

        // Clearing first keeps cells forced for a previously selected row from staying visible.
        setDefaultHighlighting();

        // Unlike the state-diagram presenter, nodes on the path are forced visible as well as
        // edges.
        for (mxICell cell : path) {
            if(cell.isEdge()) {
                model.forceEdgeVisibility(cell, true);
            } else {
                model.forceNodeVisibility(cell, true);
            }
        }
        model.getComponent().refresh();
    }


    /**
     * Hides all forced nodes and edges. With no model open there is nothing to reset.
     */
    private void setDefaultHighlighting() {
        GraphModel model = parent.getModel();

        if (model == null) {
            return;
        }

        model.forceEdgesVisibility(false);
        model.forceNodesVisibility(false);

        // The refresh redraws the graph component so the reset appears at once.
        model.getComponent().refresh();

    }

}
