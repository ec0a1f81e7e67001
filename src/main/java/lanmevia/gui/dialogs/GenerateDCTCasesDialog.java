/*
 * For one CRUD node, each offered coverage level is mapped to a generator constructor, and
 * pressing Generate builds a new generator of the chosen level and hands it to start. Only
 * generators that are DataConsistencyTestAttributesGenerator instances run isValid first. A
 * generator that passes is registered with the main window through a DCTestCaseProgressListener
 * before it is executed, and the dialog then closes. A rejected one leaves the dialog open for
 * another choice.
 */
package lanmevia.gui.dialogs;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.listeners.DCTestCaseProgressListener;
import lanmevia.utils.testing.DataConsistencyTestAttributesGenerator;
import lanmevia.utils.testing.DataConsistencyTestGenerator;
import lanmevia.utils.testing.highcoverage.NRGenerator;
import lanmevia.utils.testing.highcoverage.NRInfluencesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroBGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroBInfluencesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRAttributesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRAttributesInfluencesGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRGenerator;
import lanmevia.utils.testing.lowcoverage.ZeroRInfluencesGenrator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesInfluencesGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesWithUnionsGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRAttributesWithUnionsInfluencesGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRGenerator;
import lanmevia.utils.testing.mediumcoverage.OneRInfluencesGenerator;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import locale.LocaleFactory;

import main.gui.MainGui;

import net.miginfocom.swing.MigLayout;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Non-modal dialog that offers the coverage levels of data consistency tests for one CRUD matrix
 * and starts the generator of the chosen level. The progress monitor of the generation then adds
 * the DC test node under the CRUD node. A level that needs attributes checks the matrix first; if
 * the check fails, its report is shown, nothing is generated and the dialog stays open.
 */
public class GenerateDCTCasesDialog extends JDialog {

    private static final Logger LOG = LogManager.getLogger();

    /**
     * Caption key of each level and the generator of that level, in the order offered.
     */
    private static final Map<String, Function<CrudTreeNode, DataConsistencyTestGenerator>> LEVELS = new LinkedHashMap<>();

    static {
        // LinkedHashMap keeps insertion order, so the combo lists levels in the order of these
        // puts, and combo index i matches the i-th key.
        LEVELS.put("0B_coverage", ZeroBGenerator::new);
        LEVELS.put("0BI_coverage", ZeroBInfluencesGenerator::new);
        LEVELS.put("0R_coverage", ZeroRGenerator::new);
        LEVELS.put("0RI_coverage", ZeroRInfluencesGenrator::new);
        LEVELS.put("0RA_coverage", ZeroRAttributesGenerator::new);
        LEVELS.put("0RAI_coverage", ZeroRAttributesInfluencesGenerator::new);
        LEVELS.put("1R_coverage", OneRGenerator::new);
        LEVELS.put("1RI_coverage", OneRInfluencesGenerator::new);
        LEVELS.put("1RA_coverage", OneRAttributesGenerator::new);
        LEVELS.put("1RAI_coverage", OneRAttributesInfluencesGenerator::new);
        LEVELS.put("1RAU_coverage", OneRAttributesWithUnionsGenerator::new);
        LEVELS.put("1RAUI_coverage", OneRAttributesWithUnionsInfluencesGenerator::new);
        LEVELS.put("NR_coverage", NRGenerator::new);
        LEVELS.put("NRI_coverage", NRInfluencesGenerator::new);
    }

    /**
     * Owner of the dialog and the place where the progress listener is registered.
     */
    private final MainGui gui;
    /**
     * Passed to every generator factory and named in the log.
     */
    private final CrudTreeNode ctn;

    public GenerateDCTCasesDialog(MainGui gui, CrudTreeNode ctn) {
        super(gui, LocaleFactory.getCaption("dct_generate"), false);
        this.gui = gui;
        this.ctn = ctn;

        // The combo shows translated captions, which cannot be looked up in LEVELS, so this key
        // list turns the selected index back into its caption key.
        List<String> keys = new ArrayList<>(LEVELS.keySet());
        JComboBox<String> levels = new JComboBox<>();
        for (String key : keys) {
            levels.addItem(LocaleFactory.getCaption(key));
        }
        JButton generate = new JButton(LocaleFactory.getCaption("button_generate_test_cases"));
        generate.addActionListener(e -> {
            // Example: picking the third entry gives index 2, key "0R_coverage", and so new
            // ZeroRGenerator(ctn); every click builds a fresh generator.
            if (start(LEVELS.get(keys.get(levels.getSelectedIndex())).apply(ctn))) {
                // The dialog closes only when generation started; after a failed check it stays
                // for another level.
                dispose();
            }
        });
        JButton cancel = new JButton(LocaleFactory.getCaption("button_generate_test_cases_cancel"));
        cancel.addActionListener(e -> dispose());

        // "wrap" ends the first row after the combo; "skip, split 2, right" leaves the label
        // column empty and puts both buttons in one right-aligned cell.
        JPanel content = new JPanel(new MigLayout());
        content.add(new JLabel(LocaleFactory.getCaption("dct_coverage_level")));
        content.add(levels, "wrap");
        content.add(generate, "skip, split 2, right");
        content.add(cancel);
        getContentPane().add(content);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // Sizes the dialog to its content before it is centred over the main window and shown.
        pack();
        setLocationRelativeTo(gui);
        setVisible(true);
    }

    /**
     * Starts the generator unless it checks the matrix and the check fails; then the report of the
     * check is shown instead.
     *
     * @return whether the generation started
     */
    private boolean start(DataConsistencyTestGenerator generator) {
        // Filled by isValid with the reasons the matrix is rejected.
        StringBuilder report = new StringBuilder();
        // Generators of other levels skip the check and always start.
        if (generator instanceof DataConsistencyTestAttributesGenerator
                && !((DataConsistencyTestAttributesGenerator) generator).isValid(report)) {
            LOG.info("Matrix not valid for " + generator.getCoverageLevel() + ":\n" + report);
            JTextArea area = new JTextArea(report.toString(), 10, 40);
            area.setEditable(false);
            // The report sits in a scrolling 10x40 read-only area, so a long report cannot stretch
            // the message box.
            JOptionPane.showMessageDialog(this, new JScrollPane(area), LocaleFactory.getCaption("tc_invalid"), JOptionPane.WARNING_MESSAGE);
            return false;
        }
        LOG.info("Generating DC tests of " + ctn.getName() + ", " + generator.getCoverageLevel());
        // The listener is attached before execute, so it is already in place when the generator
        // starts.
        gui.addGeneratorListener(new DCTestCaseProgressListener(gui, generator));
        generator.execute();
        return true;
    }
}
