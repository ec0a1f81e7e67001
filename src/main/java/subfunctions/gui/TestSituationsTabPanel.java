/*
 * Puts a scroll pane in the centre of a panel with a 16-pixel label strip below it, which shows
 * the status text.
 */
package subfunctions.gui;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;

public class TestSituationsTabPanel extends JPanel
    {
        public TestSituationsTabPanel(JScrollPane pane, String statusBar)
        {
            this.setLayout(new BorderLayout());
            this.add(pane, BorderLayout.CENTER);
            this.addStatusBar(statusBar);
        }

        private void addStatusBar(String statusBar)
        {
            JPanel statusPanel = new JPanel();
            this.add(statusPanel, BorderLayout.SOUTH);
            // getWidth() is still 0 here, but BorderLayout stretches the south component to full
            // width, so only the 16-pixel height takes effect.
            statusPanel.setPreferredSize(new Dimension(this.getWidth(), 16));
            statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.X_AXIS));
            JLabel statusLabel = new JLabel(statusBar);
            statusLabel.setHorizontalAlignment(SwingConstants.LEFT);
            statusPanel.add(statusLabel);
        }
    }
