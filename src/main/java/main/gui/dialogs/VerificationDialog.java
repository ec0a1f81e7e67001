/*
 * Lets the user pick a requirements CSV and a context CSV for one scenario mapping, parse them,
 * and run a cancelable verification whose messages go to a log area. The file chosen for each
 * mapping is kept in static maps, so reopening the dialog for the same mapping reloads those files
 * without browsing again. OK is enabled only while both a requirements object and a context object
 * have been built. The dialog is modal, so the constructor returns only after it is disposed.
 */
package main.gui.dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import locale.LocaleFactory;

import main.utils.GuiUtils;

import net.miginfocom.swing.MigLayout;

import structure.gui_testing.Context;
import structure.gui_testing.SuffixContext;
import structure.gui_testing.SuffixTransitionUserRequirements;
import structure.gui_testing.TransitionUserRequirements;
import structure.gui_testing.UserScenarioMapping;
import structure.gui_testing.utils.UserScenarioUtils;

public class VerificationDialog extends JDialog{

    /**
     * Start folder for the file chooser when no file has been chosen yet for a mapping.
     */
    private static final File base = new File(System.getProperty("user.home"));
    private static String suffix = "csv";
    /**
     * Set by Cancel and handed to the verification call; nothing in this dialog sets it back to
     * false.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);
    private UserScenarioMapping mapping;
    /**
     * Stays null until a requirements file parses without error; checkIfCanBeVerified tests it.
     */
    private TransitionUserRequirements requirements = null;
    /**
     * Stays null until a context file parses without error.
     */
    private Context context = null;
    private JButton ok = null;

    /**
     * Static and keyed by mapping, so entries last for the life of the class and are shared by
     * every dialog opened for an equal mapping.
     */
    private static Map<UserScenarioMapping, File> conFiles = new HashMap<>();
    private static Map<UserScenarioMapping, File> reqFiles = new HashMap<>();

    private enum ContextType{

        /**
         * The only context type; createContext always builds a SuffixContext.
         */
        SUFFIX_CONTEXT_CSV("Suffix context");

        private String name;

        ContextType(String name){
            this.name = name;
        }

        String getName(){return this.name;}
    }

    private enum RequirementsType{

        /**
         * The only requirements type; createRequirements always builds
         * SuffixTransitionUserRequirements.
         */
        SUFFIX_REQUIREMENTS_CSV("Suffix requirements");

        private String name;

        RequirementsType(String name){
            this.name = name;
        }

        String getName(){return this.name;}
    }

    public VerificationDialog(Frame owner, String title, UserScenarioMapping mapping){

        super(owner, title);

        this.mapping = mapping;

        JPanel content = new JPanel(new MigLayout());

        JLabel requirementsTypeLabel = new JLabel(LocaleFactory.getCaption("requirements_type"));
        JComboBox<RequirementsType> requirementsTypeJComboBox = new JComboBox<>(RequirementsType.values());
        requirementsTypeJComboBox.setSelectedItem(RequirementsType.SUFFIX_REQUIREMENTS_CSV);

        JLabel contextTypeLabel = new JLabel(LocaleFactory.getCaption("context_type"));
        JComboBox<ContextType> contextTypeJComboBox = new JComboBox<>(ContextType.values());
        contextTypeJComboBox.setSelectedItem(ContextType.SUFFIX_CONTEXT_CSV);

        JLabel requirementsFileLabel = new JLabel(LocaleFactory.getCaption("requirements_file"));
        JTextField requirementsFile = new JTextField(LocaleFactory.getCaption("no_file_selected"));
        requirementsFile.setMinimumSize(new Dimension(30, 15));
        requirementsFile.setEditable(false);
        JButton browseReq = new JButton(LocaleFactory.getCaption("browse"));
        browseReq.addActionListener(
                l -> {
                    // Opens the chooser at the file last picked for this mapping, or at the home
                    // folder the first time.
                    File file = loadFile(reqFiles.getOrDefault(mapping, base), suffix);
                    if(file == null)
                        JOptionPane.showMessageDialog(this, LocaleFactory.getCaption("file_not_set"), LocaleFactory.getCaption("info"), JOptionPane.ERROR_MESSAGE);
                    else{
                        // The file is remembered before it is parsed, so a refused file is still
                        // used as the next start folder and is reloaded the next time the dialog
                        // opens.
                        reqFiles.put(mapping, file);
                        createRequirements(file, requirementsFile);
                    }
                    // Runs after every browse, even a failed one, so the OK state matches the
                    // current fields.
                    checkIfCanBeVerified();
                }
        );

        JLabel contextFileLabel = new JLabel(LocaleFactory.getCaption("context_file"));
        JTextField contextFile = new JTextField(LocaleFactory.getCaption("no_file_selected"));
        contextFile.setEditable(false);
        contextFile.setMinimumSize(new Dimension(30, 15));
        JButton browseCon = new JButton(LocaleFactory.getCaption("browse"));
        browseCon.addActionListener(
                l -> {
                    File file = loadFile(conFiles.getOrDefault(mapping, base), suffix);
                    if(file == null)
                        JOptionPane.showMessageDialog(this, LocaleFactory.getCaption("file_not_set"), LocaleFactory.getCaption("info"), JOptionPane.ERROR_MESSAGE);
                    else{
                        conFiles.put(mapping, file);
                        createContext(file, contextFile);
                    }
                    checkIfCanBeVerified();
                }
        );

        JTextArea logArea = new JTextArea(15, 25);
        JScrollPane scrollBar = new JScrollPane(logArea, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

        JButton cancel = new JButton(LocaleFactory.getCaption("cancel"));
        ok = new JButton(LocaleFactory.getCaption("ok"));
        // Disabled until both files load; checkIfCanBeVerified below may turn it on.
        ok.setEnabled(false);
        cancel.addActionListener(
                l -> {
                    canceled.set(true);
                    dispose();
                }
        );
        ok.addActionListener(
                l -> {
                    ok.setEnabled(false);
                    // Each message from the verification is appended to the log as its own line,
                    // and the flag that Cancel sets is passed along with the parsed inputs.
                    UserScenarioUtils.doVerificationCancelable(str -> logArea.append(str + "\n"), canceled, mapping, context, requirements);
                    ok.setEnabled(true);
                }
        );

        // Reloads files remembered from an earlier dialog for this mapping. This must come after
        // ok is created, because checkIfCanBeVerified uses it.
        File tmp;
        if((tmp = conFiles.get(mapping)) != null){
            createContext(tmp, contextFile);
        }
        if((tmp = reqFiles.get(mapping)) != null){
            createRequirements(tmp, requirementsFile);
        }
        checkIfCanBeVerified();

        content.add(requirementsTypeLabel);
        content.add(requirementsTypeJComboBox, "wrap");
        content.add(requirementsFileLabel, "span");
        content.add(requirementsFile);
        content.add(browseReq, "wrap");
        content.add(contextTypeLabel);
        content.add(contextTypeJComboBox, "wrap");
        content.add(contextFileLabel, "span");
        content.add(contextFile);
        content.add(browseCon, "wrap");
        content.add(scrollBar, "span");
        content.add(cancel);
        content.add(ok, "wrap");

        getContentPane().add(content);
        setSize(500, 1000);
        setLocationRelativeTo(null);
        setModal(true);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        // pack sizes the window to its contents, which replaces the size set above.
        pack();
        setVisible(true);
    }

    /**
     * requirements is assigned only if the constructor returns. On an IllegalArgumentException
     * both the field and the shown path keep their old values.
     */
    private void createRequirements(File file, JTextField requirementsFile){
        try{
            requirements = new SuffixTransitionUserRequirements(file.getPath());
            requirementsFile.setText(file.getPath());
        }catch(IllegalArgumentException e){
            refuseFile(e);
        }
    }

    /**
     * Same pattern as createRequirements: context and the path text change only when SuffixContext
     * accepts the file.
     */
    private void createContext(File file, JTextField contextFile){
        try{
            context = new SuffixContext(file.getPath());
            contextFile.setText(file.getPath());
        }catch(IllegalArgumentException e){
            refuseFile(e);
        }
    }

    /**
     * A missing, empty or malformed file is refused with a message; what was loaded before stays.
     */
    private void refuseFile(IllegalArgumentException e){
        JOptionPane.showMessageDialog(this, e.getMessage(), LocaleFactory.getCaption("error"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * OK is enabled exactly when both requirements and context are non-null.
     */
    private void checkIfCanBeVerified(){
        if(requirements == null || context == null)
            ok.setEnabled(false);
        else
            ok.setEnabled(true);
    }

    private File loadFile(File path, String suffix){
        JFileChooser fileChooser = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("csv_file_type"), suffix, path);
        int returnValue = fileChooser.showOpenDialog(this);
        File selectedFile = null;
        if(returnValue == JFileChooser.APPROVE_OPTION) {
            selectedFile = fileChooser.getSelectedFile();
        }
        // Null when the user cancels or closes the chooser rather than approving a file.
        return selectedFile;
    }
}
