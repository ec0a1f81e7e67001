/*
 * Builds the non-modal dialog where a user picks a test-generation algorithm and its parameters,
 * then starts or cancels generation. The constructor creates the components, calls addCommonFields
 * and the subclass's addImplementationSpecificFields to fill the vertical content box, and finish
 * adds the progress bar and buttons, wires the listeners and shows the window. Choosing an
 * algorithm shows only the inputs it uses. Generate starts the progress bar and hands off to the
 * subclass's generateTestSituationsWorker, which reads values back through the protected getters
 * and combo boxes. Cancel stops any running worker and closes the dialog.
 */
package subfunctions.gui;

import configuration.ConfigurationFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.exceptions.WrongInputException;
import main.utils.GuiUtils;

import structure.AbstractGraphCell;
import structure.Algorithm;
import structure.IoTCoverage;
import structure.Priority;
import structure.PriorityLevel;

@SuppressWarnings("serial")
public abstract class AbstractTCAlgoSelectDialog extends JDialog {

    /**
     * Holds IoTCoverage constants rather than strings; getCoverage casts the selection back, and
     * CoverageListRenderer draws their captions.
     */
    private final JComboBox iotCoverageChooserJCB;
    private JFormattedTextField iotLCZLevelChooser;

    /**
     * Vertical box that receives every input row in the order added; subclasses append their own
     * fields to it.
     */
    protected Box content = new Box(BoxLayout.Y_AXIS);

    private JTextField inputTdlJTF;
    private JComboBox<String> inputPlJCB;
    protected JComboBox<String> inputMpJCB;
    protected JComboBox<String> algoChooserJCB;
    private JPanel defaultPriorityInput;
    protected JComboBox<String> defaultPriorityIfNotDefinedJCB;

    protected JCheckBox optimizeJCB;
    private JPanel plInput;
    private JPanel iotInput;
    private JPanel iotLowerInput;
    protected JCheckBox simpleReqJCB;
    private JPanel warningInfoJP;
    private JPanel mpInput;
    private JPanel tdlInput;

    private JButton generateJB;
    private JButton cancelJB;
    private JProgressBar progressBar;
    
    /**
     * Not assigned in this class; Cancel cancels it when non-null and then clears it.
     */
    protected SwingWorker worker;
    protected MainGuiPresenter parent;

    /**
     * Konstruktor dialogu.
     *
     * @param frame
     */
    public AbstractTCAlgoSelectDialog(JFrame frame, MainGuiPresenter parent) {
        // Non-modal, so the main window stays usable while the dialog is open.
        super(frame, LocaleFactory.getCaption("test_case_generation_parameters"), false);
        this.parent = parent;
        
        inputTdlJTF = new JTextField();
        inputMpJCB = new JComboBox<>();
        algoChooserJCB = new JComboBox<String>();
        optimizeJCB = new JCheckBox(LocaleFactory.getCaption("TDL_reduction_for_cycles"));
        simpleReqJCB = new JCheckBox(LocaleFactory.getCaption("BF_SC_PG_simple_req"));
        warningInfoJP = new JPanel();
        mpInput = new JPanel();
        generateJB = new JButton(LocaleFactory.getCaption("button_generate_test_cases"));
        cancelJB = new JButton(LocaleFactory.getCaption("button_generate_test_cases_cancel"));
        defaultPriorityInput = this.initDefaultEdgeChooser();



        NumberFormat iotLCZLevel = AbstractGraphCell.getDecimalFormat();
        NumberFormat.getIntegerInstance();
        iotLCZLevelChooser = new JFormattedTextField(iotLCZLevel);
        inputPlJCB = new JComboBox<String>();
        // algoChooserJCB, optimizeJCB, warningInfoJP and the two buttons are assigned again here;
        // these later objects are the ones laid out, listened to and read.
        algoChooserJCB = new JComboBox<String>();
        optimizeJCB = new JCheckBox(LocaleFactory.getCaption("TDL_reduction_for_cycles"));
        warningInfoJP = new JPanel();
        plInput = new JPanel();
        generateJB = new JButton(LocaleFactory.getCaption("button_generate_test_cases"));
        cancelJB = new JButton(LocaleFactory.getCaption("button_generate_test_cases_cancel"));
        // A second call also replaces defaultPriorityIfNotDefinedJCB, so that field stays paired
        // with the panel actually shown.
        defaultPriorityInput = this.initDefaultEdgeChooser();

        iotCoverageChooserJCB = new JComboBox<>();

        // addImplementationSpecificFields runs from this superclass constructor, before the
        // subclass's field initializers and constructor body, so overrides must not depend on
        // subclass state set there.
        addCommonFields();
        addImplementationSpecificFields();
        // finish packs, wires the listeners and shows the dialog, so every row must be added
        // before it.
        finish(frame);

        // finish fixes the size at 510 by 190; this keeps that width and fits the height to the
        // preferred layout.
        setSize(new Dimension(this.getWidth(), this.getPreferredSize().height));
    }

    protected void addCommonFields() {
        //TDL
        inputTdlJTF.setPreferredSize(new Dimension(80, 20));
        JLabel infoTdlJL = new JLabel(LocaleFactory.getCaption("enter_TDL"));

        // LCZ level
        iotLCZLevelChooser.setPreferredSize(new Dimension(80, 20));
        // Default LCZ level; getLevel parses this text as a float.
        iotLCZLevelChooser.setText("0.5");

        JLabel iotLCZLevelChooserL = new JLabel(LocaleFactory.getCaption("enter_LCZ"));
        JLabel iotLCZTDLInChooserL = new JLabel(LocaleFactory.getCaption("enter_LCZ_TDL_In"));
        JLabel iotLCZTDLOutChooserL = new JLabel(LocaleFactory.getCaption("enter_LCZ_TDL_Out"));
        //PL
        for (PriorityLevel pl : PriorityLevel.values()) {
            inputPlJCB.addItem(pl.name());
        }
        JLabel infoTdlPlL = new JLabel(LocaleFactory.getCaption("enter_TDL"));
        JLabel infoPlJL = new JLabel(LocaleFactory.getCaption("enter_PL"));
        //Algorithm
        for (Algorithm a : Algorithm.values()) {
            algoChooserJCB.addItem(a.getName());
        }
        // Listeners are attached later in finish, so this preselection fires no action event; the
        // initial visibility comes only from the setVisible calls in this method.
        algoChooserJCB.setSelectedItem(Algorithm.PCT.getName());

        JLabel algoInfoJL = new JLabel(LocaleFactory.getCaption("select_algo"));

        JPanel algoInput = new JPanel();
        algoInput.add(algoChooserJCB);
        algoInput.add(algoInfoJL);

        tdlInput = new JPanel();
        tdlInput.add(inputTdlJTF);
        tdlInput.add(infoTdlJL);

        JLabel warning = new JLabel(LocaleFactory.getCaption("TDL_reduction_for_cycles_warning"), SwingConstants.CENTER);
        warning.setForeground(Color.RED);
        warning.setFont(new Font("Arial", Font.PLAIN, 15));
        warningInfoJP.add(warning);
        // Shown only while optimizeJCB is checked.
        warningInfoJP.setVisible(false);
        warningInfoJP.setBorder(BorderFactory.createLineBorder(Color.LIGHT_GRAY, 2));

        plInput.add(inputPlJCB);
        plInput.add(infoPlJL);
        plInput.setVisible(false);

        iotInput = new JPanel();
        JLabel iotCoverageLabel = new JLabel(LocaleFactory.getCaption("iot_generator_coverage_label"));

        for (IoTCoverage coverage: IoTCoverage.values()) {
            this.iotCoverageChooserJCB.addItem(coverage);
        }

        this.iotCoverageChooserJCB.setRenderer(new CoverageListRenderer());

        iotInput.add(iotCoverageChooserJCB);
        iotInput.add(iotCoverageLabel);
        iotInput.setVisible(false);

        iotLowerInput = new JPanel();
        iotLowerInput.add(iotLCZLevelChooser);
        iotLowerInput.add(iotLCZLevelChooserL);
        iotLowerInput.setVisible(false);

        JLabel infoMpJL = new JLabel(LocaleFactory.getCaption("enter_MP"));

        // Only MEDIUM and HIGH are offered as MP choices.
        inputMpJCB.addItem(Priority.MEDIUM.name());
        inputMpJCB.addItem(Priority.HIGH.name());

        // inputMpJCB sits directly in content, apart from mpInput, which holds only its label; the
        // algorithm listener toggles both together.
        inputMpJCB.setVisible(false);
        mpInput.add(infoMpJL);
        mpInput.setVisible(false);
        simpleReqJCB.setVisible(false);

        // The order of adding sets the top-to-bottom order of the rows.
        content.add(algoInput);
        content.add(tdlInput);
        content.add(plInput);
        content.add(mpInput);
        content.add(defaultPriorityInput);
        content.add(optimizeJCB);
        content.add(warningInfoJP);
        content.add(iotInput);
        content.add(iotLowerInput);
        content.add(inputMpJCB);
        content.add(simpleReqJCB);
    }

    protected abstract void addImplementationSpecificFields();

    protected void finish(JFrame frame) {
        JPanel okCancel = new JPanel();
        okCancel.add(generateJB);
        okCancel.add(cancelJB);
        // Range 0 to 99 with no percentage text; Generate switches it to indeterminate.
        progressBar = GuiUtils.createProgressBar(0, 99);
        progressBar.setStringPainted(false);

        content.add(progressBar);

        content.add(GuiUtils.getWrappedInJPanel(BorderLayout.CENTER, okCancel));
        add(content);
        pack();
        // Added once every row exists, since the handlers toggle the rows' visibility.
        addListeners();
        setSize(new Dimension(510, 190));
        setLocationRelativeTo(frame);
        // The dialog appears during construction, before any subclass constructor body has run.
        setVisible(true);
    }

    /**
     * Panel, kde lze nastavit výchozí prioritu hran, které ji nemají
     * definovanou.
     *
     * @return panel s výběrem výchozí priority
     */
    private JPanel initDefaultEdgeChooser() {
        // Lists every Priority and preselects the one named by the configuration.
        defaultPriorityIfNotDefinedJCB = new JComboBox<String>();

        for (Priority p : Priority.values()) {
            defaultPriorityIfNotDefinedJCB.addItem(p.name());
        }
        defaultPriorityIfNotDefinedJCB.setSelectedItem(ConfigurationFactory.getDefaultEdgePriorityIfNotDefined().name());
        JPanel defaultPriorityInputJP = new JPanel();
        defaultPriorityInputJP.add(defaultPriorityIfNotDefinedJCB);
        defaultPriorityInputJP.add(new JLabel(LocaleFactory.getCaption("default_priority")));

        return defaultPriorityInputJP;
    }

    private void addListeners() {
        // pack resizes the dialog to fit the warning as it is shown or hidden.
        optimizeJCB.addItemListener(e -> {
            if (optimizeJCB.isSelected()) {
                warningInfoJP.setVisible(true);
                pack();
            } else {
                warningInfoJP.setVisible(false);
                pack();
            }
        });

        // Recomputes which rows apply to the selected algorithm. optimizeJCB is set twice, and the
        // second call wins, so it shows only for PPT or brute force; e.g. choosing DCT shows TDL,
        // MP and default priority but hides the optimize box.
        algoChooserJCB.addActionListener(e -> {
            final boolean PPTSelected = Algorithm.isPPTSelected(algoChooserJCB.getSelectedItem().toString());
            final boolean IOT_LCZSelected = Algorithm.isIOT_LCZSelected(algoChooserJCB.getSelectedItem().toString());
            final boolean IOT_EPPSelected = Algorithm.isIOT_EPPSelected(algoChooserJCB.getSelectedItem().toString());
            final boolean IOT_ACOSelected = Algorithm.isIOT_ACOSelected(algoChooserJCB.getSelectedItem().toString());
            final boolean bruteForceTestSelected = Algorithm.isBruteForceSelected(algoChooserJCB.getSelectedItem().toString());
            final boolean dctSelected = Algorithm.isDCTSelected(algoChooserJCB.getSelectedItem().toString());
            final boolean pctSelected = Algorithm.isPCTSelected(algoChooserJCB.getSelectedItem().toString());

            plInput.setVisible(PPTSelected);
            optimizeJCB.setVisible(!PPTSelected);
            iotInput.setVisible(IOT_LCZSelected || IOT_EPPSelected || IOT_ACOSelected);
            iotLowerInput.setVisible(IOT_LCZSelected || IOT_EPPSelected || IOT_ACOSelected);
            mpInput.setVisible(bruteForceTestSelected || dctSelected);
            defaultPriorityInput.setVisible(bruteForceTestSelected || dctSelected);
            tdlInput.setVisible(pctSelected || bruteForceTestSelected || dctSelected || PPTSelected);
            optimizeJCB.setVisible(PPTSelected || bruteForceTestSelected);
            simpleReqJCB.setVisible(bruteForceTestSelected);
            inputMpJCB.setVisible(bruteForceTestSelected || dctSelected);
            // Keeps the current width and fits the height to the rows now visible.
            setSize(new Dimension(this.getWidth(), this.getPreferredSize().height));
        });

        generateJB.addActionListener(e -> {

            // Starts the indeterminate animation before the subclass builds and runs its worker.
            progressBar.setIndeterminate(true);
            generateTestSituationsWorker();
        });

        cancelJB.addActionListener(e -> {
            // cancel(true) may interrupt the worker's thread; the field is cleared, and the dialog
            // is disposed in both branches.
            if (worker != null) {
                worker.cancel(true);
                worker = null;
                dispose();
            } else {
                dispose();
            }
        });

    }

    protected     abstract void generateTestSituationsWorker();

    /**
     * Parses the TDL text as an int of at least 1; blank, non-numeric or "0" input all raise the
     * same WrongInputException.
     */
    protected int getDepthLevel() throws WrongInputException {
        try {
            int tdl = Integer.parseInt(inputTdlJTF.getText());
            if (tdl < 1) {
                throw new WrongInputException(LocaleFactory.getCaption("enter_valid_TDL"), LocaleFactory.getCaption("TDL_allowed_range"));
            }
            return tdl;
        } catch (NumberFormatException e) {
            throw new WrongInputException(LocaleFactory.getCaption("enter_valid_TDL"), LocaleFactory.getCaption("TDL_allowed_range"));
        }
    }
    
    protected PriorityLevel getPriorityLevel() throws WrongInputException {
        try {
            // The combo box holds only PriorityLevel names, so valueOf maps the selected item back
            // to its constant.
            return PriorityLevel.valueOf((String)inputPlJCB.getSelectedItem());
        } catch (NumberFormatException e) {
            throw new WrongInputException(LocaleFactory.getCaption("enter_valid_PL"), LocaleFactory.getCaption("PL_allowed_range"));
        }
    }
    
    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public IoTCoverage getCoverage() {
        return (IoTCoverage)this.iotCoverageChooserJCB.getSelectedItem();
    }

    public float getLevel() {
        try {
            // E.g. the default "0.5" gives 0.5f; non-numeric text becomes a WrongInputException,
            // which is thrown here without a throws clause and so is unchecked.
            return Float.parseFloat(this.iotLCZLevelChooser.getText());
        } catch (NumberFormatException e) {
            throw new WrongInputException(LocaleFactory.getCaption("enter_valid_Level"), LocaleFactory.getCaption("enter_valid_M_Level"));
        }
    }

    public static class CoverageListRenderer extends JLabel implements ListCellRenderer<IoTCoverage> {

        public CoverageListRenderer() {
            // A JLabel is transparent by default; making it opaque lets the background colour set
            // below be painted.
            setOpaque(true);
            setHorizontalAlignment(CENTER);
            setVerticalAlignment(CENTER);
        }

        /*
         * Shows the localized caption of the given coverage.
         */
        public Component getListCellRendererComponent(
                JList<? extends IoTCoverage> list,
                IoTCoverage value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {

            // Uses the list's own colours so the rendered row matches its selection state.
            if (isSelected) {
                setBackground(list.getSelectionBackground());
                setForeground(list.getSelectionForeground());
            } else {
                setBackground(list.getBackground());
                setForeground(list.getForeground());
            }

            setText(LocaleFactory.getCaption(value.getResourceKey()));
            return this;
        }

    }
}
