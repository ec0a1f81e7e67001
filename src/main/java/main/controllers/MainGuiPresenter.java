/*
 * Acts as the controller behind the main window. It creates the MainGui and a ProjectPresenter and
 * passes itself to both. Each menu action asks the ProjectPresenter for the current project,
 * graph, test case, CRUD node or DC test. If that selection is null, the action stops with a
 * warning from nullPopup; otherwise it works on the selection. Exports build a string (XML, CSV,
 * HTML, SVG, or JSON converted from XML) and hand it to saveDialogWindow, which fixes the suffix,
 * guards against overwrites and writes the file. Imports read a chosen file, parse it and attach
 * the result to the project tree. The lastUsedPath field is shared by these actions: successful
 * saves and file choices update it, and later file choosers start from it. The start method must
 * be called to show the window.
 */
package main.controllers;

import com.mxgraph.canvas.mxICanvas;
import com.mxgraph.canvas.mxSvgCanvas;
import com.mxgraph.model.mxICell;
import com.mxgraph.util.mxCellRenderer;
import com.mxgraph.util.mxDomUtils;
import com.mxgraph.util.mxXmlUtils;
import com.mxgraph.view.mxGraph;

import configuration.ConfigurationFactory;

import lanmevia.exceptions.CantExportCrudException;
import lanmevia.exceptions.CantExportDCTException;
import lanmevia.exceptions.CantImportCrudException;
import lanmevia.exceptions.CantImportDCTException;
import lanmevia.gui.comboboxes.MultiSelectionComboBox;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxModel;
import lanmevia.gui.comboboxes.impl.MultiSelectionComboBoxImpl;
import lanmevia.gui.comboboxes.impl.MultiSelectionComboBoxModelImpl;
import lanmevia.gui.dialogs.GenerateDCTCasesDialog;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.messages.ConsystencyMessage;
import lanmevia.model.Crud;
import lanmevia.model.CrudFunction;
import lanmevia.utils.CrudUtils;
import lanmevia.utils.validators.ConsistencyTest;
import lanmevia.utils.validators.CrudValidator;
import lanmevia.utils.validators.ValidityMessage;
import lanmevia.utils.validators.validationrules.CrudBasicValidator;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.XML;

import locale.LocaleFactory;

import main.exceptions.FileReadingException;
import main.exceptions.FileWritingException;
import main.exceptions.ParsingException;
import main.exceptions.ShowableException;
import main.gui.DiagramList;
import main.gui.GraphComponent;
import main.gui.MainGui;
import main.gui.filechoosers.AbstractFileChooser;
import main.gui.filechoosers.ProjectLoader;
import main.gui.rightpanel.ProjectRightPanel;
import main.gui.rightpanel.RightPanels;
import main.others.NameGenerator;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.StateDiagramTableTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.utils.CSVUtility;
import main.utils.EAUtility;
import main.utils.FileUtility;
import main.utils.GuiUtils;
import main.utils.XMLUtility;

import model.GraphModel;
import model.GraphType;
import model.OrientedGraphGraphModel;
import model.StateDiagramGraphModel;
import model.utils.GraphUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

import structure.LCZErrorPair;

import subfunctions.controllers.ProjectPresenter;
import subfunctions.gui.ActivityDiagramTCAlgoSelectDialog;
import subfunctions.gui.AddLCZErrPairDialog;
import subfunctions.gui.OrientedGraphATCAlgoSelectDialog;
import subfunctions.gui.RemoveLCZErrPairDialog;
import subfunctions.gui.StateDiagramATCAlgoSelectDialog;

/**
 * Glavná logická trieda GUI aplikácie
 * <p>
 */
public class MainGuiPresenter {

    //=============================================== Attributes ===============================================

    private static final Logger LOG = LogManager.getLogger();

    /**
     * The main window, created once in the constructor and never replaced. It is the parent of
     * almost every dialog this presenter opens, so those dialogs are centred on the window and
     * block it while open.
     */
    private MainGui gui;
    /**
     * Supplies the current selection for every action. It is set in the constructor after the
     * window exists and is not reassigned afterwards.
     */
    private ProjectPresenter projectPresenter;

    /**
     * Posledná použitá cesta ku súborom
     *
     * @return cesta
     */
    public File getLastUsedPath() {
        // The value is whatever the last successful action stored. That may be a saved project's
        // parent folder, a file chooser's current directory, or the file a ProjectLoader returned.
        // Export and import actions pass it to GuiUtils to build the chooser's suggested location.
        return lastUsedPath;
    }

    /**
     * Field initializers run before the constructor body, so this default directory is computed
     * before the window or the ProjectPresenter exists. It is the starting point until an action
     * stores a new path.
     */
    private File lastUsedPath = new JFileChooser().getCurrentDirectory();

    //=============================================== Constructor ===============================================

    public MainGuiPresenter() {
        // The window is built first, while projectPresenter is still null. Anything MainGui's
        // constructor calls back into this presenter therefore sees no ProjectPresenter; getModel
        // and getCrud return null in that case instead of throwing.
        gui = new MainGui(this);
        projectPresenter = new ProjectPresenter(this);
    }

    //=============================================== Functions ===============================================
    //=============================================================================
    //==================================== Projects ===============================
    //=============================================================================

    /**
     * Vráti ProjectPresenter triedu
     *
     * @return trieda spravujúca projekty
     */
    public ProjectPresenter getProjectPresenter() {
        return projectPresenter;
    }

    /**
     * Zmení vybraný uzol v strome projektov
     *
     * @param selectedNode uzol
     */
    public void changeSelectedNode(DefaultMutableTreeNode selectedNode) {
        // A null node is ignored, so the selection kept by ProjectPresenter stays as it was and
        // nothing is shown to the user.
        if (selectedNode == null) {
            return;
        }
        projectPresenter.changeSelectedNode(selectedNode);
    }

    //=============================================================================
    //==================================== Graphs =================================
    //=============================================================================

    /**
     * Usporiada grafy do hierarchickej štruktúry
     */
    public void layoutGraph() {
        // nullPopup shows the warning and returns true when no graph is selected, which ends the
        // action before the cast below.
        if (nullPopup(projectPresenter.getActualGraph(), LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_graph_to_auto_arrange"))) {
            return;
        }
        // The model's graph is cast to mxGraph because makeHierarchical takes that type. The
        // layout is applied directly to the graph in the current drawing area.
        GraphUtils.makeHierarchical((mxGraph) projectPresenter.getActualGraph().getModel().getGraph());
    }

    //=============================================================================
    //================================= Menu actions ==============================
    //=============================================================================
    //=========================== File =========================

    //=================================================== Project ===================================================
    /**
     * Vytvorí nový prázdny projekt
     *
     * @param e udalosť
     * @return nový projekt
     */
    public ProjectTreeNode createProject(ActionEvent e) {
        // The event is unused. The new project is created and inserted by ProjectPresenter, and
        // the returned node is passed back to the caller.
        return projectPresenter.createAndInsertProject();
    }

    /**
     * Načíta uložený projekt zo súboru
     *
     * @param e udalosť
     */
    public void loadProjectActionPerformed(ActionEvent e) {
        // ProjectLoader gets this presenter so that it can reach the window and the project list.
        // Its chosen file is then offered to rememberLastPath.
        rememberLastPath(new ProjectLoader(this));
    }
    /**
     * Zapamätá si poslednú použitú cestu
     */
    private void rememberLastPath(AbstractFileChooser chooser) {
        // A null result keeps the previous lastUsedPath. Any other value replaces it as it stands,
        // without taking its parent folder.
        File folder = chooser.getFile(); 
        if (folder != null) {
            lastUsedPath = folder;
        }
    }
    /**
     * Uloží aktuálny projekt, ak nebol doteraz uložený tak zavolá metódu saveProjectAsActionPerformed
     *
     * @param e udalosť
     */
    public void saveProjectActionPerformed(ActionEvent e) {
        // This outer try catches ShowableException and any other exception raised anywhere in the
        // method. That includes failures of the Save As path and unchecked errors, which are shown
        // with a generic save-failed title.
        try {
            ProjectTreeNode project = projectPresenter.getActualProject();
            if (nullPopup(project, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_project_to_save"))) {
                return;
            }
            // A project that already has a file is rewritten in place with no dialog and no
            // overwrite question. A project without a file falls through to Save As, which asks
            // for a location.
            if (project.isFileSet()) {
                String xml = null;
                try {
                    // The whole project is serialized before anything is written. If serialization
                    // throws, the old file on disk is left untouched.
                    xml = XMLUtility.getXMLFromProject(project);
                    FileUtility.writeStringToFile(project.getFile(), xml);
                    // The right panel is rebuilt only after the file has been written, so the path
                    // it shows matches the stored file.
                    reloadProjectPathInRightPanel();
                    // The saved flag is set and the autosave-failure flag cleared only after a
                    // successful write. A FileWritingException skips both lines, so the project
                    // still counts as unsaved.
                    project.setSaved(true);
                    project.resetAutosaveFailedFlag();
                    // The project's folder becomes the last used path. A file given as a bare
                    // relative name has no parent, and the old path is then kept.
                    File folder = project.getFile().getParentFile();
                    if (folder != null) {
                        lastUsedPath = folder;
                    }
                } catch (CantImportDCTException | CantImportCrudException exception) {
                    LOG.info(exception.getMessage());
                    JOptionPane.showMessageDialog(gui, exception.getMessage(), exception.getTitle(), JOptionPane.ERROR_MESSAGE);
                } catch (FileWritingException ex) {
                    LOG.info(ex.getMessage());
                    JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                }
            } else {
                // The same event is handed on. Save As then shows the chooser and sets the
                // project's file itself.
                saveProjectAsActionPerformed(e);
            }
        } catch (ShowableException se) {
            // Besides logging, the stack trace is printed to standard error. The dialog uses the
            // exception's own title.
            se.printStackTrace();
            LOG.info(se.getMessage());
            JOptionPane.showMessageDialog(gui, se.getMessage(), se.getTitle(), JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            ex.printStackTrace();
            LOG.info(ex.getMessage());
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("problem_while_saving_project"), JOptionPane.ERROR_MESSAGE);
        }
    }

    private void reloadProjectPathInRightPanel() {
        // The cast relies on RightPanels returning a ProjectRightPanel for this slot; any other
        // type would throw ClassCastException here.
        ProjectRightPanel projectRightPanel = (ProjectRightPanel) RightPanels.getProjectRightPanel();
        ProjectTreeNode projectTreeNode = projectPresenter.getActualProject();
        // The editor is rebuilt only when the panel is currently attached to this same project. A
        // panel that shows another node is left untouched.
        if (projectTreeNode != null && projectTreeNode.equals(projectRightPanel.getActualListener())) {
            projectRightPanel.prepareEditor(projectTreeNode);
        }
    }

    /**
     * Uloží nový projekt do vybraného súboru
     *
     * @param e udalosť
     */
    public void saveProjectAsActionPerformed(ActionEvent e) {
        try {
            ProjectTreeNode project = projectPresenter.getActualProject();
            if (nullPopup(project, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_project_to_save"))) {
                return;
            }
            String xml = null;
            // The XML is generated before the chooser opens. If serialization fails, the user sees
            // the error and no dialog appears.
            xml = XMLUtility.getXMLFromProject(project);
            // The suggested file is the project name plus ".prj", placed by createFilePath under
            // the last used path. For example, a project named Demo is proposed as Demo.prj there.
            JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("project_file_type"), "prj", GuiUtils.createFilePath(getLastUsedPath(), project.getName() + ".prj"));
            // The regex matches the extension in any letter case. "plan.PRJ" is kept as it is,
            // while "plan" or "plan.txt" gets ".prj" appended to the end.
            if (saveDialogWindow(jf, xml, "^.*\\.[pP][rR][jJ]$", ".prj")) {
                // saveDialogWindow may have replaced the chooser's selected file with the suffixed
                // one. Reading it after the call stores the name that was actually written.
                project.setFile(jf.getSelectedFile());
                reloadProjectPathInRightPanel();
                project.setSaved(true);
                project.resetAutosaveFailedFlag();
                File folder = project.getFile().getParentFile();
                if (folder != null) {
                    lastUsedPath = folder;
                }
            }
        } catch (ShowableException se) {
            LOG.info(se.getMessage());
            JOptionPane.showMessageDialog(gui, se.getMessage(), se.getTitle(), JOptionPane.ERROR_MESSAGE);
        } catch (Exception ex) {
            LOG.info(ex.getMessage());
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("problem_while_saving_project"), JOptionPane.ERROR_MESSAGE);
        }
    }

    //=================================================== Test case ===================================================
    /**
     * Exportuje test cases do CSV súboru
     *
     * @param e udalosť
     */
    public void testCaseExportCSVactionPerformed(ActionEvent e) {
        TestCaseTreeNode testCase = projectPresenter.getActualTestCase();
        if (nullPopup(testCase, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_test_cases_to_export"))) {
            return;
        }
        // The CSV is built from the test case's situation data before the chooser opens, so it
        // reflects the state at the time of the click.
        String csv = CSVUtility.getCSVFromTestCases(testCase.getTestSituationsData());
        // The suggested file is a bare relative name, the test case name plus ".csv", with no
        // folder part added here.
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("test_cases_csv_export_file_type"), "csv", new File(testCase.getName() + ".csv"));
        if (saveDialogWindow(jf, csv, "^.*\\.[cC][sS][vV]$", ".csv")) {
            // The path is updated only when saveDialogWindow returns true, which happens only
            // after a successful write. Cancelling or a failed write keeps the old path.
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    /**
     * Exportuje test cases do XML súboru
     *
     * @param e udalosť
     */
    // vytvor XML, pýtaj JFileChooser cestu, ulož do neho
    public void testCaseExportXMLactionPerformed(ActionEvent e) {
        TestCaseTreeNode testCase = projectPresenter.getActualTestCase();
        if (nullPopup(testCase, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_test_cases_to_export"))) {
            return;
        }
        // If serialization fails, the method returns before this empty default could be written.
        String xml = "";
        try {
            // Both checked failures of XML generation show the same export-failed dialog and end
            // the method before any file is chosen.
            xml = XMLUtility.getXMLFromTestSituations(testCase);
        } catch (TransformerException ex) {
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("test_case_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (ParserConfigurationException ex) {
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("test_case_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("test_cases_xml_export_file_type"), "xml", GuiUtils.createFilePath(getLastUsedPath(), testCase.getName() + ".xml"));
        if (saveDialogWindow(jf, xml, "^.*\\.[xX][mM][lL]$", ".xml")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    /**
     * Exportuje test cases do JSON súboru
     *
     * @param e udalosť
     */
    public void testCaseExportJSONactionPerformed(ActionEvent e) {
        TestCaseTreeNode testCase = projectPresenter.getActualTestCase();
        if (nullPopup(testCase, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_test_cases_to_export"))) {
            return;
        }
        String xml = null;
        String jsonIndented = "";
        try {
            // Unlike the XML export, a failure to build the XML here is only logged. The user sees
            // no dialog and nothing is saved.
            xml = XMLUtility.getXMLFromTestSituations(testCase);
        } catch (ParserConfigurationException ex) {
            LOG.info(ex.getMessage());
            return;
        } catch (TransformerException ex) {
            LOG.info(ex.getMessage());
            return;
        }
        try {

            // org.json maps each XML element to a JSON key and each attribute to a key inside the
            // element's object. Repeated sibling elements become arrays, and toString(4) indents
            // nested levels by four spaces.
            JSONObject xmlJSONObj = XML.toJSONObject(xml);
            jsonIndented = xmlJSONObj.toString(4);

        } catch (JSONException je) {
            LOG.info(je.toString());
            JOptionPane.showMessageDialog(gui, je.getMessage(), LocaleFactory.getCaption("test_case_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The suggested path is built from the test case's grandparent node, the last used path
        // and the test case name plus ".json". The two-level getParent chain assumes the test case
        // sits below a graph inside a project.
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("test_cases_json_export_file_type"), "json", GuiUtils.createFilePath(testCase.getParent().getParent(), getLastUsedPath(), testCase.getName() + ".json"));
        if (saveDialogWindow(jf, jsonIndented, "^.*\\.[jJ][sS][oO][nN]$", ".json")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    //=================================================== Graph ===================================================
    /**
     * Exportuje graf do CSV súboru
     *
     * @param e udalosť
     */
    public void graphExportCSVactionPerformed(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_export"))) {
            return;
        }
        // The CSV is read from the graph table's edit model, which is the tabular form shown
        // beside the drawing. The variable name notwithstanding, the content is CSV.
        String xml = CSVUtility.getCSVFromTableModel(graph.getTable().getEditTableModel());
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_csv_file_type"), "csv", GuiUtils.createFilePath(graph.getParent(), getLastUsedPath(), graph.getName() + ".csv"));
        if (saveDialogWindow(jf, xml, "^.*\\.[cC][sS][vV]$", ".csv")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    /**
     * Importuje graf z CSV súboru
     *
     * @param e udalosť
     */
    public void graphImportCSVactionPerformed(ActionEvent e) {
        ProjectTreeNode project = projectPresenter.getActualProject();
        if (nullPopup(project, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_project_to_import_graph_into"))) {
            return;
        }
        // The chooser starts in a folder that createFolderPath derives from the project and the
        // last used path. No file name is proposed.
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_csv_file_type"), "csv", GuiUtils.createFolderPath(project, getLastUsedPath()));
        int choice = jf.showOpenDialog(gui);
        // Cancelling, closing the dialog or a null selection ends the method without changing
        // anything.
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            // The path is stored as soon as a file is chosen, even if parsing fails afterwards.
            lastUsedPath = jf.getCurrentDirectory();
            // Every CSV import produces an oriented graph. Its name comes from NameGenerator,
            // which is given the project and the oriented-graph type.
            AbstractGraphTableTreeNode graph = new OrientedGraphTableTreeNode(project, new OrientedGraphGraphModel(), NameGenerator.getNextGraphName(project, GraphType.ORIENTED_GRAPH));
            // The graph is added to the project and the tree only once parsing succeeds. A
            // ParsingException shows a message and leaves the project unchanged.
            try {
                CSVUtility.reCreateGraph(graph.getModel(), jf.getSelectedFile());
                project.addGraphTable(graph);
                gui.insertGraphToProject(project, graph);
            } catch (ParsingException ex) {
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Importuje graf z EA súboru
     *
     * @param e udalosť
     */
    public void graphImportEAactionPerformed(ActionEvent e) {
        ProjectTreeNode project = projectPresenter.getActualProject();
        if (nullPopup(project, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_project_to_import_graph_into"))) {
            return;
        }
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_ea_file_type"), "xml", GuiUtils.createFolderPath(project, getLastUsedPath()));
        int choice = jf.showOpenDialog(gui);
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            lastUsedPath = jf.getCurrentDirectory();
            // The file is scanned for diagram names by their absolute path. Only the list of names
            // is needed here to decide what to show.
            List<String> diagrams = EAUtility.getAllEAdiagrams(jf.getSelectedFile().getAbsolutePath());
            // An empty list produces a warning, and nothing else happens.
            if (diagrams.isEmpty()) {
                JOptionPane.showMessageDialog(gui, LocaleFactory.getCaption("no_diagrams_in_file"), LocaleFactory.getCaption("info"), JOptionPane.WARNING_MESSAGE);
            } else {
                JFrame frame = new JFrame(LocaleFactory.getCaption("available_diagrams"));
                // The listing frame receives itself, the names, the project, the chooser and the
                // window. Choosing and importing a diagram happens inside DiagramList.
                frame.setContentPane(new DiagramList(frame, diagrams.toArray(new String[diagrams.size()]), project, jf, gui));
                frame.pack();
                // The frame is an ordinary non-modal window, so this method returns at once while
                // the list stays open.
                frame.setVisible(true);
            }
        }
    }

    /**
     * Exportuje graf do XML súboru
     *
     * @param e udalosť
     */
    public void graphExportXMLActionPerformed(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_export"))) {
            return;
        }
        String gXml = null;
        try {
            // The graph is serialized before the chooser opens. Both checked failures show the
            // same message and end the method.
            gXml = XMLUtility.getXMLFromGraph(graph);
        } catch (TransformerException ex) {
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("graph_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (ParserConfigurationException ex) {
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("graph_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_xml_file_type"), "xml", GuiUtils.createFilePath(graph.getParent(), getLastUsedPath(), graph.getName() + ".xml"));
        if (saveDialogWindow(jf, gXml, "^.*\\.[xX][mM][lL]$", ".xml")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    /**
     * Exportuje graf do JSON súboru
     *
     * @param e udalosť
     */
    public void graphExportJSONactionPerformed(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_export"))) {
            return;
        }
        String gXml = null;
        String jsonIndented = "";
        try {
            gXml = XMLUtility.getXMLFromGraph(graph);
        } catch (ParserConfigurationException | TransformerException ex) {
            LOG.info(ex.getMessage());
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("graph_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        try {
            // The graph XML is converted with org.json, so the JSON structure mirrors the XML
            // element tree.
            JSONObject xmlJSONObj = XML.toJSONObject(gXml);
            // The four-space indent matches the other JSON exports in this class.
            jsonIndented = xmlJSONObj.toString(4);
        } catch (JSONException ex) {
            LOG.info(ex.getMessage());
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("graph_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_json_file_type"), "json", GuiUtils.createFilePath(graph.getParent(), getLastUsedPath(), graph.getName() + ".json"));
        if (saveDialogWindow(jf, jsonIndented, "^.*\\.[jJ][sS][oO][nN]$", ".json")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    /**
     * Importuje graf z XML súboru
     *
     * @param e udalosť
     */
    public void graphXMLImportActionPerformed(ActionEvent e) {
        ProjectTreeNode project = projectPresenter.getActualProject();
        if (nullPopup(project, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_project_to_import_graph_into"))) {
            return;
        }

        // As with the CSV import, the chooser starts at the project-derived folder.
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_xml_file_type"), "xml", GuiUtils.createFolderPath(project, getLastUsedPath()));
        int choice = jf.showOpenDialog(gui);
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {

            String xml;
            try {
                // The whole file is read into a string before parsing. A read failure shows its
                // own title and leaves lastUsedPath unchanged.
                xml = FileUtility.getStringFromFile(jf.getSelectedFile());
            } catch (FileReadingException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The path is stored only after the file has been read successfully, but before
            // parsing, so a parse failure still moves it.
            lastUsedPath = jf.getCurrentDirectory();
            try {
                // The node is built from the project and the XML text. Only inserting it into the
                // project tree is done here.
                AbstractGraphTableTreeNode graph = XMLUtility.createGraphTableTreeNodeFromXML(project, xml);
                gui.insertGraphToProject(project, graph);
            } catch (ParserConfigurationException | SAXException | IOException | ParseException ex) {
                // Parser and I/O failures are logged at fatal level, while ShowableException below
                // is logged at info level with its own title.
                LOG.fatal(ex);
                JOptionPane.showMessageDialog(getGui(), ex.getMessage(), LocaleFactory.getCaption("graph_import_failed"), JOptionPane.ERROR_MESSAGE);
            } catch (ShowableException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(getGui(), ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    //========================== Edit ==========================
    /**
     * Odstráni všetky bunky z aktuálneho grafu
     *
     * @param e udalosť
     */
    public void RemoveAllCellsActionPerformed(ActionEvent e) {
        // Deletion proceeds by default. A confirmation is asked only when the configuration
        // requires it.
        boolean remove = true;
        if (ConfigurationFactory.getConfirmGraphContentDelete()) {
            // Any answer other than Yes, including closing the dialog, cancels the deletion.
            if (JOptionPane.showConfirmDialog(gui, LocaleFactory.getCaption("clear_graph_content_in_drawing_area"), LocaleFactory.getCaption("confirm_delete"), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION) {
                remove = false;
            }
        }
        if (remove) {
            AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
            // The selection is checked only after the confirmation, so a user may confirm first
            // and then be told to select a graph.
            if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_graph_to_delete"))) {
                return;
            }
            // Only the direct children of the default parent are collected. In JGraphX, removing a
            // vertex also removes the edges connected to it.
            Object[] all = graph.getModel().getGraph().getChildCells(graph.getModel().getGraph().getDefaultParent());
            graph.getModel().getGraph().removeCells(all);
            // The refresh redraws the now-empty drawing area.
            graph.getModel().getGraph().refresh();
        }
    }

    //=========================== Modules ======================
    //========================== Validate ======================
    /**
     * Zvaliduje graf
     *
     * @param e udalosť
     */
    public void validateGraphActionPerformed(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_graph_for_validation"))) {
            return;
        }
        // validate reports validity, and the model keeps the reason. That reason is read back from
        // the current graph's model for the dialog.
        if (!graph.getModel().validate()) {
            JOptionPane.showMessageDialog(gui, projectPresenter.getActualGraph().getModel().getErrorMessage(), LocaleFactory.getCaption("graph_not_valid"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // This confirmation is shown only when validate returned true.
        JOptionPane.showMessageDialog(gui, LocaleFactory.getCaption("graph_validation_no_inconsistenies_found"), LocaleFactory.getCaption("graph_is_valid"), JOptionPane.INFORMATION_MESSAGE);
    }

    //========================== Crud ==========================
    public void validateConsistency(ActionEvent e) {
        CrudTreeNode crudTreeNode = projectPresenter.getActualCrud();
        if (nullPopup(crudTreeNode, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // Consistency is tested on the CRUD node's parent, not on the CRUD table alone.
        ConsystencyMessage message = ConsistencyTest.testConsistency(crudTreeNode.getParent());
        // The dialog has no parent component, so it is centred on the screen rather than on the
        // main window. The message sits in an AWT TextArea wrapped in a scroll pane.
        JOptionPane.showMessageDialog(null, new JScrollPane(new TextArea(message.getMessage())), LocaleFactory.getCaption("validation_message"), JOptionPane.INFORMATION_MESSAGE);

    }

    public void exportCrudAsXML(ActionEvent e) {
        CrudTreeNode crud = projectPresenter.getActualCrud();
        if (nullPopup(crud, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        try {
            // The two boolean flags are passed to CrudUtils as they stand. Export failures are
            // caught below with their own titles.
            String xml = CrudUtils.generateXML(crud.getCrudTable().getCrud(), false, true);
            // The suggested name joins the parent's name and the CRUD name. For example, a parent
            // "Shop" and a CRUD "Orders" give "Shop-Orders.xml", as a bare relative name.
            JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_xml_file_type"), "xml", new File(crud.getParent().getName() + "-" + crud.getName() + ".xml"));
            if (saveDialogWindow(jf, xml, "^.*\\.[xX][mM][lL]$", ".xml")) {
                lastUsedPath = jf.getCurrentDirectory();
            }
        } catch (CantExportDCTException | CantExportCrudException exception) {
            LOG.info(exception.getMessage());
            JOptionPane.showMessageDialog(gui, exception.getMessage(), exception.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void synchronizeFunctions(ActionEvent e) {
        CrudTreeNode crudTreeNode = projectPresenter.getActualCrud();
        if (nullPopup(crudTreeNode, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // The combo box lists every graph table of the CRUD node's parent and lets the user pick
        // several of them.
        MultiSelectionComboBox<AbstractGraphTableTreeNode, AbstractGraphTableTreeNode> comboBox = new MultiSelectionComboBoxImpl<>();
        MultiSelectionComboBoxModel<AbstractGraphTableTreeNode, AbstractGraphTableTreeNode> model = new MultiSelectionComboBoxModelImpl<>(crudTreeNode.getParent().getGraphTables(), LocaleFactory.getCaption("graph_crud_functions_synchro_selectbox_suggestion"));
        comboBox.setModel(model);

        // OK adds the functions, while Cancel or closing skips straight to the cleanup below.
        int returnValue = JOptionPane.showConfirmDialog(
                null, comboBox, LocaleFactory.getCaption("graph_crud_functions_synchro_title"), JOptionPane.OK_CANCEL_OPTION);
        if (returnValue == JOptionPane.OK_OPTION) {
            Crud crud = crudTreeNode.getCrudTable().getCrud();
            // The names already present in the CRUD are collected first so that they are not added
            // a second time.
            List<String> crudFunctions = new ArrayList<>();
            for (CrudFunction cf : crud.getFunctions()) {
                crudFunctions.add(cf.getName());
            }

            List<String> functions = new ArrayList<>();
            // Function names are gathered from the chosen graphs in order, skipping names the CRUD
            // already has and names collected from an earlier graph. For example, if the CRUD has
            // A and the graphs give [A, B] and [B, C], then B and C are added once each.
            for (AbstractGraphTableTreeNode graph : comboBox.getSelectedItems()) {
                for (String function : graph.getFunctionNames()) {
                    if (!crudFunctions.contains(function) && !functions.contains(function)) {
                        functions.add(function);
                    }
                }
            }
            for (String function : functions) {
                // addFunction creates a new function in the CRUD and returns it, and the name is
                // set on the returned object.
                crud.addFunction().setName(function);
            }
        }
        // The combo box is unregistered from the parent whichever button was pressed.
        crudTreeNode.getParent().removeMultiSelectionComboBox(comboBox);
    }

    public void exportCrudAsHTML(ActionEvent e) {
        CrudTreeNode crud = projectPresenter.getActualCrud();
        if (nullPopup(crud, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        try {

            // The CRUD is rendered as HTML with the same flag values as the XML export, and the
            // result is saved as text.
            String xml = CrudUtils.generateHTML(crud.getCrudTable().getCrud(), false, true);
            JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_html_file_type"), "html", GuiUtils.createFilePath(crud.getParent(), getLastUsedPath(),crud.getParent().getName() + "-" + crud.getName() + ".html"));
            // The optional final letter accepts both .htm and .html in any case. "report.HTM" is
            // kept, while "report" becomes "report.html".
            if (saveDialogWindow(jf, xml, "^.*\\.[hH][tT][mM][Ll]?$", ".html")) {
                lastUsedPath = jf.getCurrentDirectory();
            }

        } catch (CantExportDCTException | CantExportCrudException exception) {
            LOG.info(exception.getMessage());
            JOptionPane.showMessageDialog(gui, exception.getMessage(), exception.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportCrudAsJSON(ActionEvent e) {
        CrudTreeNode crud = projectPresenter.getActualCrud();
        if (nullPopup(crud, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        try {
            // The JSON is derived from the same XML the XML export writes, converted with org.json
            // and indented four spaces.
            String xml = CrudUtils.generateXML(crud.getCrudTable().getCrud(), false, true);
            JSONObject xmlJSONObj = XML.toJSONObject(xml);
            String json = xmlJSONObj.toString(4);

            JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_json_file_type"), "json", new File(crud.getParent().getName() + "-" + crud.getName() + ".json"));
            if (saveDialogWindow(jf, json, "^.*\\.[jJ][sS][oO][nN]$", ".json")) {
                lastUsedPath = jf.getCurrentDirectory();
            }
        } catch (JSONException | CantExportCrudException exception) {
            LOG.info(exception.getMessage());
            JOptionPane.showMessageDialog(gui, exception.getMessage(), LocaleFactory.getCaption("cant_export_crud_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportDctAsJSON(ActionEvent e) {
        DCTestCaseTreeNode dtn = projectPresenter.getActualDCTest();
        if (nullPopup(dtn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_dct_first"))) {
            return;
        }
        try {

            // The DC test's XML comes from CrudUtils with the second flag set, unlike the XML
            // export of the DC test further down.
            String xml = CrudUtils.generateTestCaseXML(dtn, false, true);
            JSONObject xmlJSONObj = XML.toJSONObject(xml);
            String json = xmlJSONObj.toString(4);
            // The suggested path uses the DC test node's grandparent, the last used path and the
            // test's name plus ".json".
            JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_json_file_type"), "json", GuiUtils.createFilePath(dtn.getParent().getParent(),getLastUsedPath(), dtn.getName() + ".json"));
            if (saveDialogWindow(jf, json, "^.*\\.[jJ][sS][oO][nN]$", ".json")) {
                lastUsedPath = jf.getCurrentDirectory();
            }
        } catch (JSONException | CantExportCrudException exception) {
            LOG.info(exception.getMessage());
            JOptionPane.showMessageDialog(gui, exception.getMessage(), LocaleFactory.getCaption("cant_export_dct_title"), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportCrudAsCSV(ActionEvent e) {
        CrudTreeNode crud = projectPresenter.getActualCrud();
        if (nullPopup(crud, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }

        // The visual CSV form of the CRUD is generated without a checked exception, so no try
        // block is needed here.
        String csv = CrudUtils.generateVisualCSV(crud.getCrudTable().getCrud());
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_csv_visual_file_type"), "csv", GuiUtils.createFilePath(crud.getParent(), getLastUsedPath(), crud.getParent().getName() + "-" + crud.getName() + ".csv"));
        if (saveDialogWindow(jf, csv, "^.*\\.[cC][sS][vV]$", ".csv")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    /**
     * The graph must pass validation before any generation dialog opens; an invalid graph shows
     * the model's error message instead.
     */
    public void GenerateTestSituationsActionPerformed(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_graph_for_generation_of_test_cases"))) {
            return;
        }
        if (!graph.getModel().validate()) {
            JOptionPane.showMessageDialog(gui, projectPresenter.getActualGraph().getModel().getErrorMessage(), LocaleFactory.getCaption("graph_not_valid"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is chosen by graph type. Any type that is neither an activity diagram nor an
        // oriented graph gets the state-diagram dialog, which alone is not given this presenter.
        if (graph.getGraphType() == GraphType.ACTIVITY_DIAGRAM) {
            new ActivityDiagramTCAlgoSelectDialog(gui, this);
        } else if (graph.getGraphType() == GraphType.ORIENTED_GRAPH) {
            new OrientedGraphATCAlgoSelectDialog(gui, this);
        } else {
            new StateDiagramATCAlgoSelectDialog(gui);
        }
    }

    public void undoGraphEdit(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_undo"))) {
            return;
        }
        GraphModel model = graph.getModel();
        GraphComponent component = model.getComponent();
        // When there is nothing to undo, the graph, the panel and the saved flag stay as they
        // were.
        if (component.undoManager.canUndo()) {
            // Event firing of the undo manager is switched off for the single undo step and
            // switched back on right after, so its listeners are not told about this step.
            component.undoManager.setEventsEnabled(false);
            component.undoManager.undo();
            component.undoManager.setEventsEnabled(true);
            // The right panel returns to its default view before the graph is redrawn in its
            // undone state.
            gui.changeToDefaultRightPanel();
            model.getGraph().refresh();
            // Any undo counts as a change, so the owning project is marked unsaved.
            graph.getParent().setSaved(false);
        }
        // ked sa kresli automat a testuje, tak sa farby objektov resetuju na 0 cez resetStates(graph)
        resetStates(graph);
    }

    public void redoGraphEdit(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_undo"))) {
            return;
        }
        GraphModel model = graph.getModel();
        GraphComponent component = model.getComponent();
        // Redo mirrors undo: events are switched off around the step, the panel is reset, the
        // graph redrawn and the project marked unsaved.
        if (component.undoManager.canRedo()) {
            component.undoManager.setEventsEnabled(false);
            component.undoManager.redo();
            component.undoManager.setEventsEnabled(true);
            gui.changeToDefaultRightPanel();
            model.getGraph().refresh();
            graph.getParent().setSaved(false);
        }
        // ked sa kresli automat a testuje, tak sa farby objektov resetuju na 0 cez resetStates(graph)
        resetStates(graph);
    }

    public void zoomIn(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_zoom_in"))) {
            return;
        }
        // Zooming is delegated to the graph component of the current model.
        graph.getModel().getComponent().zoomIn();
    }

    public void zoomOut(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_zoom_out"))) {
            return;
        }
        graph.getModel().getComponent().zoomOut();
    }

    public void showPriorities(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_show_priorities"))) {
            return;
        }
        GraphModel graphModel = graph.getModel();
        // Each call toggles the priority display in the model, and the component refresh makes the
        // change visible.
        graphModel.changePrioritiesVisibility();
        graphModel.getComponent().refresh();
    }

    public void showEndNodes(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_show_end_nodes"))) {
            return;
        }
        // Only oriented graphs have end nodes to show. For other graph types the action does
        // nothing and gives no message.
        if (graph.getGraphType() == GraphType.ORIENTED_GRAPH) {
            OrientedGraphGraphModel graphModel = ((OrientedGraphGraphModel) graph.getModel());
            graphModel.showEndNodes();
            graphModel.getComponent().refresh();
        }
    }

    //=============================================== Tools ===============================================
    //======================== Others =========================
    /**
     * Zobrazí oznamovací dialóg a vráti či je objekt prázdny
     */
    public boolean nullPopup(Object o, String title, String message) {
        // A null object produces a warning with the given title and message. The true result tells
        // the caller to stop.
        if (o == null) {
            JOptionPane.showMessageDialog(gui, message, title, JOptionPane.WARNING_MESSAGE);
            return true;
        }
        return false;
    }

    //=============================================================================
    //===================================== Getters ===============================
    //=============================================================================

    public GraphModel getModel() {
        // Both steps return null rather than throwing, so callers must handle a missing presenter
        // or selection.
        if (this.projectPresenter == null) {
            return null;
        }
        if (this.projectPresenter.getActualGraph() == null) {
            return null;
        }
        return this.projectPresenter.getActualGraph().getModel();
    }

    public Crud getCrud() {
        if (this.projectPresenter == null) {
            return null;
        }
        // The CRUD is reached through the node's table, and the node itself is checked first.
        if (this.projectPresenter.getActualCrud() == null) {
            return null;
        }
        return this.projectPresenter.getActualCrud().getCrudTable().getCrud();
    }

    public MainGui getGui() {
        return gui;
    }

    public final void start() {
        // The window setup is queued on the Swing event dispatch thread, and start returns before
        // the window appears.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // The icon is loaded from the class path through the class loader of this
                // anonymous Runnable.
                Image icon = Toolkit.getDefaultToolkit().getImage(getClass().getClassLoader().getResource("images/icon.gif"));
                gui.setIconImage(icon);
                gui.setTitle("Oxygen");
                // The window opens at half the screen in each direction. For example, a 1920 by
                // 1080 screen gives a 960 by 540 window.
                gui.setSize(Toolkit.getDefaultToolkit().getScreenSize().width / 2, Toolkit.getDefaultToolkit().getScreenSize().height / 2);
                gui.setVisible(true);
            }
        });
    }

    public void importCrudFromCSV(Boolean technical) {
        CrudTreeNode ctn = projectPresenter.getActualCrud();
        if (nullPopup(ctn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // The user must accept the data-loss warning before any file is chosen, because a
        // successful import replaces the current CRUD.
        if (!crudDataLossConfirmDilaog()) {
            return;
        }
        // The caption key is built from the flag, giving either "crud_csv_technical_file_type" or
        // "crud_csv_visual_file_type". No file or folder is proposed.
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_csv_" + ((technical) ? "technical" : "visual") + "_file_type"), "csv", null);
        int choice = jf.showOpenDialog(gui);
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            lastUsedPath = jf.getCurrentDirectory();
            String csv;
            try {
                csv = FileUtility.getStringFromFile(jf.getSelectedFile());
            } catch (FileReadingException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                // Parsing goes through createCrudFromVisualCSV whatever the flag's value, and the
                // flag chooses only the chooser caption.
                Crud crud = CrudUtils.createCrudFromVisualCSV(csv);
                // The parsed CRUD replaces the node's CRUD only after parsing succeeded. A parse
                // error leaves the old data in place.
                ctn.setCrud(crud);
                return;
            } catch (CantImportCrudException | CantImportDCTException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void importCrudFromXml() {
        CrudTreeNode ctn = projectPresenter.getActualCrud();
        if (nullPopup(ctn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // The same data-loss confirmation as the CSV import guards the XML import.
        if (!crudDataLossConfirmDilaog()) {
            return;
        }
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_xml_file_type"), "xml", null);
        int choice = jf.showOpenDialog(gui);
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            lastUsedPath = jf.getCurrentDirectory();
            String xml;
            try {
                xml = FileUtility.getStringFromFile(jf.getSelectedFile());
            } catch (FileReadingException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                // The XML text is turned into a new CRUD, which replaces the node's CRUD only if
                // parsing succeeds.
                Crud crud = CrudUtils.createCrudFromXML(xml);
                ctn.setCrud(crud);
                return;
            } catch (CantImportCrudException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Offers the coverage levels of DC tests for the selected CRUD matrix and starts the chosen one.
     */
    public void generateDCTestCasesDialog(ActionEvent e) {
        CrudTreeNode ctn = projectPresenter.getActualCrud();
        if (nullPopup(ctn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // The dialog receives the CRUD node. Starting generation happens from within the dialog.
        new GenerateDCTCasesDialog(gui, ctn);
    }

    public void generateDCTestCaseActionPerformed(CrudTreeNode ctn, Map<String, List<String>> testSteps, String level) {
        // Creating the DC test node is delegated with the step map and level unchanged.
        getProjectPresenter().createDCTestCaseNode(ctn, testSteps, level);
    }

    public void exportDctAsXML(ActionEvent e) {
        DCTestCaseTreeNode dtn = projectPresenter.getActualDCTest();
        if (nullPopup(dtn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_dct_first"))) {
            return;
        }
        try {
            // Both flags are false for this XML export, while the JSON export of a DC test passes
            // true as the second flag.
            String xml = CrudUtils.generateTestCaseXML(dtn, false, false);
            JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("crud_xml_file_type"), "xml", GuiUtils.createFilePath(dtn.getParent().getParent(), getLastUsedPath(), dtn.getName() + ".xml"));
            if (saveDialogWindow(jf, xml, "^.*\\.[Xx][Mm][Ll]$", ".xml")) {
                lastUsedPath = jf.getCurrentDirectory();
            }

        } catch (CantExportDCTException | CantExportCrudException exception) {
            LOG.info(exception.getMessage());
            JOptionPane.showMessageDialog(gui, exception.getMessage(), exception.getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    public void exportDctAsCSV(ActionEvent e) {
        DCTestCaseTreeNode dtn = projectPresenter.getActualDCTest();
        if (nullPopup(dtn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_dct_first"))) {
            return;
        }
        // The CSV is generated without a checked exception, then saved with a case-insensitive
        // .csv check.
        String csv = CrudUtils.generateTestCaseCSV(dtn);
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("dct_csv_file_type"), "csv", GuiUtils.createFilePath(dtn.getParent().getParent(), getLastUsedPath(), dtn.getName() + ".csv"));
        if (saveDialogWindow(jf, csv, "^.*\\.[Cc][Ss][Vv]$", ".csv")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    public void importDctFromCSV(ActionEvent e) {
        CrudTreeNode ctn = projectPresenter.getActualCrud();
        if (nullPopup(ctn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // The chooser starts in a folder derived from the CRUD node's parent and the last used
        // path.
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("dct_csv_file_type"), "csv", GuiUtils.createFolderPath(ctn.getParent(), getLastUsedPath()));
        int choice = jf.showOpenDialog(gui);
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            lastUsedPath = jf.getCurrentDirectory();
            String csv;
            try {
                csv = FileUtility.getStringFromFile(jf.getSelectedFile());
            } catch (FileReadingException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                // The CSV is parsed into a standalone DC test node, which ProjectPresenter then
                // attaches under the selected CRUD node.
                DCTestCaseTreeNode dtn = CrudUtils.createDCTestCaseCSV(csv);
                projectPresenter.importDCTestCaseNode(ctn, dtn);
            } catch (CantImportDCTException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    public void importDctFromXML(ActionEvent e) {
        CrudTreeNode ctn = projectPresenter.getActualCrud();
        if (nullPopup(ctn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("dct_xml_file_type"), "xml", GuiUtils.createFolderPath(ctn.getParent(), getLastUsedPath()));
        int choice = jf.showOpenDialog(gui);
        if (choice == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            lastUsedPath = jf.getCurrentDirectory();
            String xml;
            try {
                xml = FileUtility.getStringFromFile(jf.getSelectedFile());
            } catch (FileReadingException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                return;
            }
            try {
                // The XML import follows the same pattern as the CSV import: parse into a node,
                // then attach it under the CRUD node.
                DCTestCaseTreeNode dtn = CrudUtils.createDCTestCaseXML(xml);
                projectPresenter.importDCTestCaseNode(ctn, dtn);
            } catch (CantImportDCTException ex) {
                LOG.info(ex.getMessage());
                JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
            }
        }
    }

    /**
     * Only OK returns true. Cancel and closing the dialog both return false, which aborts the
     * import.
     */
    private boolean crudDataLossConfirmDilaog() {
        int reply = JOptionPane.showConfirmDialog(getGui(), LocaleFactory.getCaption("crud_data_loss_warning_message"), LocaleFactory.getCaption("crud_data_loss_warning_title"), JOptionPane.OK_CANCEL_OPTION);
        if (reply == JOptionPane.OK_OPTION) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns true only when the content was actually written. Cancelling, a refused overwrite and
     * a write failure all return false, and callers update lastUsedPath only on true.
     */
    private boolean saveDialogWindow(JFileChooser jf, String content, String regex, String suffix) {
        if (jf.showSaveDialog(gui) == JFileChooser.APPROVE_OPTION && jf.getSelectedFile() != null) {
            // The suffix is appended when the name does not match the regex, not substituted. For
            // example, "graph.txt" saved as XML becomes "graph.txt.xml".
            if (!jf.getSelectedFile().getName().matches(regex)) {
                jf.setSelectedFile(new File(jf.getSelectedFile().getPath() + suffix));
            }
            // JFileChooser.APPROVE_OPTION and JOptionPane.YES_OPTION are both 0. That lets the
            // later check accept either a new file or a Yes from the overwrite question.
            int saveFile = JFileChooser.APPROVE_OPTION;
            File selectedFile = jf.getSelectedFile();
            if (selectedFile.exists()) {
                ProjectTreeNode actualProject = projectPresenter.getActualProject();
                // File.compareTo compares the path strings. A file is treated as the current
                // project's file only when both paths are spelled alike.
                File projectFile = actualProject != null ? actualProject.getFile() : null;
                // súbor aktuálneho projektu sa prepíše bez otázky
                if (projectFile != null && selectedFile.compareTo(projectFile) == 0) {
                    // The current project's own file is overwritten without a question.
                    saveFile = JFileChooser.APPROVE_OPTION;
                } // súbor patrí inému otvorenému projektu, neprepisuje sa
                else if (containsProject(selectedFile)) {
                    // A file belonging to another open project is never overwritten. After this
                    // error message, the -1 below makes the save fail.
                    JOptionPane.showMessageDialog(
                            gui, LocaleFactory.getCaption("save_project_try_overwrite_already_edited_project_text"), LocaleFactory.getCaption("save_project_try_overwrite_already_edited_project_label"), JOptionPane.ERROR_MESSAGE);
                    saveFile = -1;
                } // inak sa opýtame, či súbor prepísať
                else {
                    // Yes gives 0 and writes the file. No (1) or closing the dialog (-1) leaves
                    // the file untouched.
                    saveFile = JOptionPane.showConfirmDialog(
                            gui, LocaleFactory.getCaption("file_exists_pt1") + " \'"
                            + jf.getSelectedFile().getName() + "\' " + LocaleFactory.getCaption("file_exists_pt2"), LocaleFactory.getCaption("file_exists"), JOptionPane.YES_NO_OPTION);
                }
            }
            if (saveFile == JFileChooser.APPROVE_OPTION) {
                try {
                    // The content is written only after every check above has passed. A write
                    // failure is shown here and reported as false.
                    FileUtility.writeStringToFile(jf.getSelectedFile(), content);
                    return true;
                } catch (FileWritingException ex) {
                    LOG.info(ex.getMessage());
                    JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
                    return false;
                }
            }
        }
        return false;
    }

    public void validateCrud(ActionEvent actionEvent) {
        CrudTreeNode ctn = projectPresenter.getActualCrud();
        if (nullPopup(ctn, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_crud_first"))) {
            return;
        }
        // The CRUD is checked by the basic validator, and the result's text is shown as it is.
        CrudValidator validator = new CrudBasicValidator();
        ValidityMessage message = validator.validate(ctn.getCrudTable().getCrud());
        JScrollPane scrollPane = new JScrollPane();
        // All three sizes are set to 500 by 500 so that the option pane keeps the scroll pane at
        // that size whatever the message length.
        scrollPane.setSize(new Dimension(500, 500));
        scrollPane.setMinimumSize(new Dimension(500, 500));
        scrollPane.setPreferredSize(new Dimension(500, 500));
        scrollPane.getViewport().add(new JTextArea(message.getMessage()));
        JOptionPane.showMessageDialog(getGui(), scrollPane, LocaleFactory.getCaption("crud_validity_title"), JOptionPane.INFORMATION_MESSAGE);
    }

    public void graphExportSVGactionPerformed(ActionEvent e) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_export"))) {
            return;
        }
        // A graph without nodes is refused before rendering, with its own error dialog.
        if ( graph.getModel().getNodes().isEmpty()) {
            JOptionPane.showMessageDialog(getGui(), LocaleFactory.getCaption("svg_empty_graph_message"), LocaleFactory.getCaption("svg_empty_graph_title"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Passing null cells renders the whole graph from its root at scale 1 with no clip
        // rectangle. The factory receives the computed width and height.
        mxSvgCanvas canvas = (mxSvgCanvas) mxCellRenderer.drawCells((mxGraph) graph.getModel().getGraph(), null, 1, null,
                new mxCellRenderer.CanvasFactory() {
            public mxICanvas createCanvas(int width, int height) {
                mxSvgCanvas canvas = new mxSvgCanvas(mxDomUtils.createSvgDocument(width, height));
                // Embedded mode writes images into the SVG itself rather than linking to them.
                canvas.setEmbedded(true);

                return canvas;
            }
        });
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("graph_svg_file_type"), "svg", GuiUtils.createFilePath(graph.getParent(), getLastUsedPath(), graph.getName() + ".svg"));
        // The SVG DOM is serialized to a string and saved through the usual dialog with a
        // case-insensitive .svg check.
        if (saveDialogWindow(jf, mxXmlUtils.getXml(canvas.getDocument()), "^.*\\.[sS][vV][gG]$", ".svg")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    public void showLimitedConnectionZones(ActionEvent actionEvent, float minLczProbability) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_show_priorities"))) {
            return;
        }
        GraphModel graphModel = graph.getModel();
        // The minimum probability is passed to the model together with the visibility change.
        graphModel.changeLimitedConnectionZonesVisibility(minLczProbability);
        // The graph table panel is rebuilt for the current graph, so its contents follow the new
        // zone display.
        RightPanels.getGraphTableRightPanel().prepareEditor(projectPresenter.getActualGraph());
        graphModel.getComponent().refresh();
    }

    public boolean containsProject(File file) {
        // Delegates the check of whether a file belongs to an open project. saveDialogWindow
        // relies on it to block overwriting another open project.
        return getProjectPresenter().containsProject(file);
    }

    public void resetStates(ActionEvent actionEvent) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_a_graph_to_show_priorities"))) {
            return;
        }
        // The menu action and the undo and redo paths share the same reset logic below.
        resetStates(graph);
    }

    public void resetStates(AbstractGraphTableTreeNode graph) {
        // Only state-diagram nodes are affected; for any other node the method does nothing.
        if (graph instanceof StateDiagramTableTreeNode) {
            StateDiagramTableTreeNode stateGraph = (StateDiagramTableTreeNode) graph;
            GraphModel model = stateGraph.getModel();
            // Node styles are reset only when the model really is a state-diagram model, while the
            // refresh below runs either way.
            if (model instanceof StateDiagramGraphModel) {
                ((StateDiagramGraphModel) model).resetNodeStyles();
            }
            model.getComponent().refresh();
        }
    }

    public void testCaseExportXMLactionPerformedV2(ActionEvent actionEvent) {
        TestCaseTreeNode testCase = projectPresenter.getActualTestCase();
        if (nullPopup(testCase, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_test_cases_to_export"))) {
            return;
        }
        String xml = "";
        try {
            // The second XML layout for test situations is built, and its two failures show the
            // same export-failed dialog.
            xml = XMLUtility.getXMLFromTestSituationsV2(testCase);
        } catch (TransformerException ex) {
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("test_case_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        } catch (ParserConfigurationException ex) {
            JOptionPane.showMessageDialog(gui, ex.getMessage(), LocaleFactory.getCaption("test_case_export_failed"), JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The suggested path is built from the test case's grandparent, the last used path and the
        // name plus ".xml".
        JFileChooser jf = GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(LocaleFactory.getCaption("test_cases_xml_export_file_type"), "xml", GuiUtils.createFilePath(testCase.getParent().getParent(),getLastUsedPath(), testCase.getName() + ".xml"));
        if (saveDialogWindow(jf, xml, "^.*\\.[xX][mM][lL]$", ".xml")) {
            lastUsedPath = jf.getCurrentDirectory();
        }
    }

    public void addLCZErrPairActionPerformed(ActionEvent actionEvent) {
        AbstractGraphTableTreeNode graph = projectPresenter.getActualGraph();
        if (nullPopup(graph, LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_graph_for_generation_of_test_cases"))) {
            return;
        }
        // The dialog receives this presenter, and choosing the two cells happens there.
        new AddLCZErrPairDialog(gui, this);
    }

    /**
     * For example, a null list gives id 1, and an empty list also gives 1 because max falls back
     * to 0. Ids 1 and 4 give 5.
     */
    public void addLCZErrPairNodeNames(mxICell lczIn, mxICell lczOut) {
        // The id is one above the highest id among the existing error pairs.
        int id = projectPresenter.getActualGraph().getModel().getErrorPairs() == null ? 1 : projectPresenter.getActualGraph().getModel().getErrorPairs().stream().mapToInt(LCZErrorPair::getId).max().orElse(0)+1;
        // The pair keeps the cells in the order given, incoming first and outgoing second, and is
        // added to the current graph's model.
        projectPresenter.getActualGraph().getModel().addErrorPair(new LCZErrorPair(lczIn, lczOut, id) );
    }

    public void removeLCZErrPairActionPerformed(ActionEvent actionEvent) {
        if (nullPopup(projectPresenter.getActualGraph(), LocaleFactory.getCaption("info"), LocaleFactory.getCaption("select_graph_for_generation_of_test_cases"))) {
            return;
        }
        // Both a null and an empty list lead to the plain message instead of the removal dialog.
        if ( projectPresenter.getActualGraph().getModel().getErrorPairs() != null && !projectPresenter.getActualGraph().getModel().getErrorPairs().isEmpty()){
            new RemoveLCZErrPairDialog(gui, this);
        }
        else {
          // This message text is fixed in the code and is not looked up through LocaleFactory.
          JOptionPane.showMessageDialog(gui, "There are no LCZ error pairs to delete");
        }
    }

    // remove an lczerr pair
    public void removeLCZErrPair(LCZErrorPair p){
        // The pair is removed from the model's list. Ids of the remaining pairs are left
        // unchanged; a new pair takes one above the highest.
        projectPresenter.getActualGraph().getModel().getErrorPairs().remove(p);
    }
}
