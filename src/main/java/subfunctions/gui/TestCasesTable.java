/*
 * Shows two tables in tabs: edge combinations, and test situations above a status line with
 * diagnostics text. The test-situations table is kept in a field so callers can attach key and
 * mouse listeners or fetch it. Both custom renderers get striped row backgrounds from
 * getColorOfRow and override them when a row is selected. The dialog disposes itself on close and
 * is sized by pack() but is not made visible here.
 */
package subfunctions.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.KeyListener;
import java.awt.event.MouseListener;

import javax.swing.JDialog;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import locale.LocaleFactory;

/**
 * Dialog for testCasesTable table
 */
public class TestCasesTable extends JDialog
    {
        /**
         * Kept as a field because the listener methods and the getter need it after construction.
         */
        private final JTable testCasesTable;

        /**
         * Despite its name, this tinted colour goes on odd row indices (1, 3, ...); even indices
         * get white.
         */
        private static final Color FIRST_ROW_COLOR = new Color(245,245,255);
        private static final Color SECOND_ROW_COLOR = new Color(255, 255, 255);
        private static final Color HIGHLIGHT_ROW_COLOR = Color.BLUE;

        /**
         * Both models must have at least two columns, because columns 0 and 1 of each table get
         * renderers and getColumn throws for a missing index.
         */
        public TestCasesTable(Frame parent, String name, boolean modal, TableModel combinations, TableModel testCases,
                              String testSituationsDiagnostics)
        {
            super(parent, name, modal);
            final JTable combinationsTable = new JTable(combinations);
            testCasesTable = new JTable(testCases);
            combinationsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            testCasesTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            JTabbedPane tabs = new JTabbedPane();
            tabs.addTab(LocaleFactory.getCaption("test_cases_table_combinations"), new JScrollPane(combinationsTable));
            tabs.addTab(LocaleFactory.getCaption("test_cases_table_test_situations"), new TestSituationsTabPanel(new JScrollPane(testCasesTable), testSituationsDiagnostics));

            DefaultTableCellRenderer centerRenderer = new DefaultTableCellRenderer();
            centerRenderer.setHorizontalAlignment(SwingConstants.CENTER);
            TestSituationsRenderer testCaseRenderer = new TestSituationsRenderer();
            testCasesTable.getColumnModel().getColumn(0).setCellRenderer(testCaseRenderer);
            // Caps the first test-situation column at 40 pixels wide.
            testCasesTable.getColumnModel().getColumn(0).setMaxWidth(40);
            testCasesTable.getColumnModel().getColumn(1).setCellRenderer(testCaseRenderer);

            EdgesCombinationCellRenderer edgesCombinationCellRenderer = new EdgesCombinationCellRenderer();

            combinationsTable.getColumnModel().getColumn(0).setCellRenderer(edgesCombinationCellRenderer);
            combinationsTable.getColumnModel().getColumn(1).setCellRenderer(edgesCombinationCellRenderer);

            this.add(tabs);

            // Closing releases the dialog's resources, so a closed instance should not be shown
            // again.
            setDefaultCloseOperation(DISPOSE_ON_CLOSE);
            pack();
        }

        public void addKeyListenerToTestCasesTable(KeyListener k){
            testCasesTable.addKeyListener(k);
        }

        public void addMouseListenerToTestCasesTable(MouseListener ml) {
            this.testCasesTable.addMouseListener(ml);
        }

        public JTable getTestCasesTable() {
            return this.testCasesTable;
        }

        private class TestSituationsRenderer extends DefaultTableCellRenderer
        {
                private TestSituationsRenderer(){
                    this.setHorizontalAlignment(SwingConstants.CENTER);
                }
                @Override
                public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                    // super returns this same renderer for every cell, so the background must be
                    // set on each call or the previous cell's colour would carry over.
                    final Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                    c.setBackground(getColorOfRow(row));
                    if (isSelected){
                        // Selected rows turn light gray in place of their stripe colour.
                        c.setBackground(Color.LIGHT_GRAY);
                        return c;
                    }
                    return c;
                }
        }

        /**
         * A JTextPane is used so long combination text wraps and stays centred inside the cell.
         */
        private class EdgesCombinationCellRenderer extends JTextPane implements TableCellRenderer {

            private EdgesCombinationCellRenderer(){
                SimpleAttributeSet attributes = new SimpleAttributeSet();
                StyleConstants.setAlignment(attributes, StyleConstants.ALIGN_CENTER);
                setParagraphAttributes(attributes, true);
            }

            @Override
            public Component getTableCellRendererComponent(JTable jTable, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
                // Values must be Strings, or the cast throws ClassCastException.
                setText((String)obj);
                // Grow the row so the whole wrapped text is visible
                int height_wanted = (int)this.getPreferredSize().getHeight();
                // Only grows a row; a cell needing 48 pixels in a 16-pixel row raises it to 48,
                // and a shorter cell leaves it unchanged.
                if (height_wanted > jTable.getRowHeight(row))
                    jTable.setRowHeight(row, height_wanted);
                setBackground(getColorOfRow(row));
                if (isSelected)
                    setBackground(HIGHLIGHT_ROW_COLOR);
                return this;
            }
        }

        /**
         * Row 0 gives (0+1) % 2 = 1, so it is white; row 1 gives 0, so it is tinted.
         */
        private Color getColorOfRow(int row){
            if ((row+1) % 2 == 0)
                return FIRST_ROW_COLOR;
            else
                return SECOND_ROW_COLOR;
        }
    }
