/*
 * Drives the project tree of the main window: it builds the right-click menu for each kind of tree
 * node, turns mouse clicks and selection changes into updates of the current selection, and
 * creates or deletes graphs, test cases, DC test cases, user scenarios and mappings. The current
 * selection lives in the inner ProjectNode, which keeps the last chosen node of each kind plus
 * flags recording which kind was chosen last. Most actions read from it, so a node must be
 * selected through changeSelectedNode or mousePressedOnProjectTree before a menu action runs.
 * Creations and deletions change both the model tree node (for example addGraphTable or
 * removeTestCase) and the window obtained from MainGuiPresenter, and every delete dialog first
 * asks for confirmation when the matching configuration switch is on. Export, import and save work
 * is handed to MainGuiPresenter, and the right-panel save buttons write edited fields back into
 * the selected node and mark its project unsaved.
 */
package subfunctions.controllers;

import configuration.ConfigurationFactory;

import lanmevia.gui.dialogs.DCTCasesDialog;
import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.gui.projekttreenodes.DCTestCaseTreeNode;
import lanmevia.gui.projekttreenodes.EntitiesTreeNode;
import lanmevia.gui.projekttreenodes.FunctionsTreeNode;
import lanmevia.utils.CrudUtils;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.gui.ProjectTree;
import main.gui.dialogs.CreateMappingDialog;
import main.gui.rightpanel.RightPanels;
import main.others.NameGenerator;
import main.states.TransferableEnd;
import main.states.TransferableNode;
import main.states.TransferableStart;
import main.structures.AbstractTreeNode;
import main.structures.IterableEnumeration;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ActivityDiagramTableTreeNode;
import main.structures.impl.OrientedGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;
import main.structures.impl.StateDiagramTableTreeNode;
import main.structures.impl.TestCaseTreeNode;
import main.structures.impl.UserScenarioMappingTreeNode;
import main.structures.impl.UserScenarioTreeNode;

import model.ActivityDiagramGraphModel;
import model.GraphType;
import model.OrientedGraphGraphModel;
import model.StateDiagramGraphModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import structure.StateDiagramTestSituations;
import structure.gui_testing.UserScenarioMapping;
import structure.gui_testing.controllers.UserScenarioController;

/**
 * Each instance is bound to one MainGuiPresenter, whose GUI must already exist when the
 * constructor runs, because the project tree is fetched from it straight away.
 */
public class ProjectPresenter {
    private MainGuiPresenter parent;
    /**
     * Holds the current selection for every action in this class; it is assigned only in the
     * constructor and afterwards changed only through its setters.
     */
    private ProjectNode actualNode;
    private ProjectTree projectsTree;
    /**
     * Each popup is built once in initGui and reused for every right-click on a node of its kind;
     * the items act on the current selection when they are chosen, not on the node that was under
     * the mouse when the menu was built.
     */
    private JPopupMenu projectPopup;
    private JPopupMenu graphPopup;
    private JPopupMenu testCasePopup;
    private JPopupMenu crudPopup;
    private JPopupMenu dctPopup;
    private JPopupMenu userScenarioPopup;
    private JPopupMenu userScenarioMappingPopup;
    private UserScenarioController userScenarioController = new UserScenarioController();

    private static final Logger LOG = LogManager.getLogger();

    /**
     * The popups and save-button actions are wired once here. They read the selection only when
     * they fire, so the empty ProjectNode created first is enough until the user picks a node.
     */
    public ProjectPresenter(MainGuiPresenter parent) {
        this.parent = parent;
        projectsTree = parent.getGui().getProjectsTree();
        actualNode = new ProjectNode();
        initGui();
        initRightPanelsActions();
    }

    /**
     * Installs one save action per right panel. Each action copies the panel's edited fields into
     * the currently selected node of that kind, redraws that node in the tree so a changed name
     * shows, and marks the current project unsaved.
     */
    private void initRightPanelsActions() {
        RightPanels.getProjectRightPanel().setSaveButtonAction(new AbstractAction(LocaleFactory.getCaption("right_panel_save")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Needs a current project set by changeSelectedNode. setSaved(false) is what later
                // makes the close-project action offer to save.
                getActualNode().getActualProject().setFields(RightPanels.getProjectRightPanel().getFields());
                projectsTree.refreshNode(getActualNode().getActualProject());
                getActualProject().setSaved(false);
            }
        });
        RightPanels.getGraphTableRightPanel().setSaveButtonAction(new AbstractAction(LocaleFactory.getCaption("right_panel_save")){
            @Override
            public void actionPerformed(ActionEvent e) {
                // setActualGraph also sets the current project to the graph's parent, so the
                // project marked unsaved here is the one owning the edited graph.
                getActualNode().getActualGraph().setFields(RightPanels.getGraphTableRightPanel().getFields());
                projectsTree.refreshNode(getActualNode().getActualGraph());
                getActualProject().setSaved(false);
            }
        });
        RightPanels.getTestCaseRightPanel().setSaveButtonAction(new AbstractAction(LocaleFactory.getCaption("right_panel_save")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // setActualTestCase does not touch the current project, so the project marked
                // unsaved is whichever one was recorded last.
                getActualNode().getActualTestCase().setFields(RightPanels.getTestCaseRightPanel().getFields());
                projectsTree.refreshNode(getActualNode().getActualTestCase());
                getActualProject().setSaved(false);
            }
        });
        RightPanels.getCrudRightPanel().setSaveButtonAction(new AbstractAction(LocaleFactory.getCaption("right_panel_save")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // setActualCrud points the current project at the CRUD matrix's parent, so the
                // matrix's own project is the one marked unsaved.
                getActualNode().getActualCrud().setFields(RightPanels.getCrudRightPanel().getFields());
                projectsTree.refreshNode(getActualNode().getActualCrud());
                getActualProject().setSaved(false);
            }
        });
    }

    /**
     * Builds all seven popups. Items that need only the main presenter are bound to its methods;
     * the rest call the dialog methods of this class, which read the current selection.
     */
    private void initGui() {
        projectPopup = new JPopupMenu();
        // The new graph gets the next free name for its type within the project from
        // NameGenerator. It is added to the project model first and then inserted into the tree,
        // so the tree shows a graph the project already owns.
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_create_oriented_graph")), e -> {
            ProjectTreeNode project = getActualProject();
            AbstractGraphTableTreeNode graph = new OrientedGraphTableTreeNode(project, new OrientedGraphGraphModel(),
                    NameGenerator.getNextGraphName(project, GraphType.ORIENTED_GRAPH));
            project.addGraphTable(graph);
            parent.getGui().insertGraphToProject(project, graph);
        });
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_create_activity_diagram")), e -> {
            ProjectTreeNode project = getActualProject();
            AbstractGraphTableTreeNode graph = new ActivityDiagramTableTreeNode(project, new ActivityDiagramGraphModel(),
                    NameGenerator.getNextGraphName(project, GraphType.ACTIVITY_DIAGRAM));
            project.addGraphTable(graph);
            parent.getGui().insertGraphToProject(project, graph);
        });
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_create_state_diagram")), e -> {
            ProjectTreeNode project = getActualProject();
            AbstractGraphTableTreeNode graph = new StateDiagramTableTreeNode(project, new StateDiagramGraphModel(),
                    NameGenerator.getNextGraphName(project, GraphType.STATE_DIAGRAM));
            project.addGraphTable(graph);
            parent.getGui().insertGraphToProject(project, graph);
        });
        // Separators split the project menu into creation, import, save and close groups.
        projectPopup.addSeparator();
        // Imports and saves are carried out entirely by the main presenter with the original menu
        // event.
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_import_graph_XML")),
                parent::graphXMLImportActionPerformed);
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_import_graph_CSV")),
                parent::graphImportCSVactionPerformed);
        projectPopup.addSeparator();
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_save_project")),
                parent::saveProjectActionPerformed);
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_save_project_as")),
                parent::saveProjectAsActionPerformed);
        projectPopup.addSeparator();
        // Closing has two prompts: an optional confirmation of the close itself, then an offer to
        // save when the project has unsaved changes.
        addJMenuItem(projectPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_close_project")), e -> {
            boolean close = true;
            // The confirmation appears only when the configuration asks for it; any answer other
            // than Yes, including closing the dialog, cancels the close.
            if (ConfigurationFactory.getConfirmProjectClose()) {
                int n = JOptionPane.showConfirmDialog(
                        null,
                        LocaleFactory.getCaption("confirm_close_project_caption"),
                        LocaleFactory.getCaption("confirm_close_project"),
                        JOptionPane.YES_NO_OPTION);
                if (n != JOptionPane.YES_OPTION) {
                    close = false;
                }
            }
            if (close) {
                ProjectTreeNode project = getActualProject();
                // An unsaved project is one whose flag was cleared by an edit, for example by a
                // right-panel save action.
                if (!project.isSaved()) {
                    int result = JOptionPane
                            .showConfirmDialog(
                                    null,
                                    LocaleFactory
                                            .getCaption("project_is_not_saved_do_you_want_to_save_it"),
                                    LocaleFactory
                                            .getCaption("question_save_the_project"),
                                    JOptionPane.YES_NO_OPTION);
                    if (result == JOptionPane.YES_OPTION) {
                        // A Yes leads to Save As rather than Save. closeProject below runs
                        // whatever the answer to this prompt was.
                        parent.saveProjectAsActionPerformed(e);
                    }
                }
                closeProject(project);
            }
        });
        // The graph popup is shared by oriented graphs, activity diagrams and state diagrams;
        // export, layout and clearing are done by the main presenter on its current graph.
        graphPopup = new JPopupMenu();
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_graph_xml")),
                parent::graphExportXMLActionPerformed);
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_graph_csv")),
                parent::graphExportCSVactionPerformed);
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_graph_json")),
                parent::graphExportJSONactionPerformed);
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_graph_svg")),
                parent::graphExportSVGactionPerformed);
        graphPopup.addSeparator();
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_auto_arrange_graph")),
                e -> parent.layoutGraph());
        graphPopup.addSeparator();
        // Clearing removes the graph's cells but keeps the graph itself in the project, unlike the
        // delete item below.
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_clear_graph_content")), parent::RemoveAllCellsActionPerformed);
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("project_tree_delete_graph")), e -> deleteGraphDialog());
        graphPopup.addSeparator();
        // Opens the dialog that links the current graph to one of its project's user scenarios.
        addJMenuItem(graphPopup, new JMenuItem(LocaleFactory.getCaption("create_scenario_mapping")), e -> {
           createMappingDialog();
        });
        // The test-case popup offers exports of the selected test cases in several formats plus
        // deletion.
        testCasePopup = new JPopupMenu();
        addJMenuItem(testCasePopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_test_cases_xml")),
                parent::testCaseExportXMLactionPerformed);
        addJMenuItem(testCasePopup, new JMenuItem(LocaleFactory.getCaption("export_test_cases_XML_v2")),
                parent::testCaseExportXMLactionPerformedV2);
        addJMenuItem(testCasePopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_test_cases_csv")),
                parent::testCaseExportCSVactionPerformed);
        addJMenuItem(testCasePopup, new JMenuItem(LocaleFactory.getCaption("project_tree_export_test_cases_json")),
                parent::testCaseExportJSONactionPerformed);
        testCasePopup.addSeparator();
        addJMenuItem(testCasePopup, new JMenuItem(LocaleFactory.getCaption("project_tree_delete_test_cases")), e -> deleteTestCaseDialog());
        // The CRUD popup combines CRUD matrix import and export with DC test case import and
        // generation, because DC test case nodes are attached under a CRUD matrix node (see
        // createDCTestCaseNode).
        crudPopup = new JPopupMenu();
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("crud_xml_export")), parent::exportCrudAsXML);
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("crud_vis_csv_export")), parent::exportCrudAsCSV);
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("crud_json_export")), parent::exportCrudAsJSON);
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("crud_html_export")), parent::exportCrudAsHTML);
        crudPopup.addSeparator();
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("crud_xml_import")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.importCrudFromXml();
            }
        });
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("crud_vis_csv_import")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.importCrudFromCSV(false);
            }
        });
        crudPopup.addSeparator();
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("dct_xml_import")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.importDctFromXML(e);
            }
        });
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("dct_csv_import")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.importDctFromCSV(e);
            }
        });
        // Generation goes through the main presenter, which is expected to come back through
        // createDCTestCaseNode to add the result to the tree.
        addJMenuItem(crudPopup, new JMenuItem(LocaleFactory.getCaption("dct_generate")), parent::generateDCTestCasesDialog);

        // The DC test case popup exports the selected DC test case and lets it be removed.
        dctPopup = new JPopupMenu();
        addJMenuItem(dctPopup, new JMenuItem(LocaleFactory.getCaption("dct_xml_export")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.exportDctAsXML(e);
            }
        });
        addJMenuItem(dctPopup, new JMenuItem(LocaleFactory.getCaption("dct_csv_export")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.exportDctAsCSV(e);
            }
        });
        addJMenuItem(dctPopup, new JMenuItem(LocaleFactory.getCaption("dct_json_export")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                parent.exportDctAsJSON(e);
            }
        });
        dctPopup.addSeparator();
        // This item is bound to deleteDCTDialog, so choosing it removes the DC test case from its
        // CRUD matrix, not only its open view.
        addJMenuItem(dctPopup, new JMenuItem(LocaleFactory.getCaption("close_dct_case")), e -> deleteDCTDialog());

        // Mapping and scenario popups have a single delete item each.
        userScenarioMappingPopup = new JPopupMenu();
        addJMenuItem(userScenarioMappingPopup, new JMenuItem(LocaleFactory.getCaption("delete_mapping")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteMappingDialog();
            }
        });
        userScenarioPopup = new JPopupMenu();
        addJMenuItem(userScenarioPopup, new JMenuItem(LocaleFactory.getCaption("delete_scenario")), new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                deleteScenarioDialog();
            }
        });
    }

    /**
     * Deleting a scenario first deletes every mapping in its project that refers to it, in all
     * graphs, then closes and removes the scenario itself. The confirmation uses the graph-delete
     * configuration switch.
     */
    private void deleteScenarioDialog() {
        boolean delete = true;
        if (ConfigurationFactory.getConfirmGraphDelete()) {
            int n = JOptionPane.showConfirmDialog(
                null,
                LocaleFactory.getCaption("confirm_scenario_delete_caption"),
                LocaleFactory.getCaption("confirm_scenario_delete"),
                JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) {
                delete = false;
            }
        }
        if (delete) {
            // The scenario comes from the selection state, and the project is taken from the
            // scenario's own parent rather than from the current project.
            UserScenarioTreeNode scenarioTreeNode = getActualNode().getActualUserScenario();
            ProjectTreeNode projectTreeNode = scenarioTreeNode.getParent();
            for (AbstractGraphTableTreeNode graph : projectTreeNode.getGraphTables()) {
                // The loop walks a copy of the mapping list, so removeMapping on the graph cannot
                // shift the indices still being visited.
                List<UserScenarioMappingTreeNode> mappingTreeNodes = new ArrayList<>(graph.getUserScenarioMappings());
                System.out.println("size = " + mappingTreeNodes.size());
                for (int i = 0; i < mappingTreeNodes.size(); i++) {
                    try {
                        UserScenarioMappingTreeNode mappingTreeNode = mappingTreeNodes.get(i);
                        // The match is by object identity, so only mappings that hold this exact
                        // scenario instance are removed; an equal but separate scenario object is
                        // kept.
                        if (mappingTreeNode.getUserScenarioMapping().getScenario() == scenarioTreeNode.getUserScenario()) {
                            closeMapping(mappingTreeNode);
                            graph.removeMapping(mappingTreeNode);
                        }
                        System.out.println("i = " + i);
                    } catch (Exception|Error e) {
                        e.printStackTrace();
                    }
                }
            }
            // The open view is closed before the model removal, then nodeSelectionChanged syncs
            // the presenter with whatever the tree selects after the removal.
            closeScenario(scenarioTreeNode);
            projectTreeNode.removeScenario(scenarioTreeNode);
            nodeSelectionChanged();
        }
    }

    private void closeScenario(UserScenarioTreeNode scenarioTreeNode) {
        parent.getGui().closeScenario(scenarioTreeNode);
    }

    /**
     * Deletes the selected mapping from the graph that owns it; the confirmation again depends on
     * the graph-delete switch.
     */
    private void deleteMappingDialog() {
        boolean delete = true;
        if (ConfigurationFactory.getConfirmGraphDelete()) {
            int n = JOptionPane.showConfirmDialog(
                null,
                LocaleFactory.getCaption("confirm_mapping_delete_caption"),
                LocaleFactory.getCaption("confirm_mapping_delete"),
                JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) {
                delete = false;
            }
        }
        if (delete) {
            UserScenarioMappingTreeNode mappingTreeNode = getActualUserScenarioMapping();
            // The owning graph is taken from the mapping itself, so the current graph selection
            // plays no part here.
            AbstractGraphTableTreeNode g = mappingTreeNode.getParent();
            closeMapping(mappingTreeNode);
            g.removeMapping(mappingTreeNode);
            nodeSelectionChanged();
           }
    }

    private void closeMapping(UserScenarioMappingTreeNode mappingTreeNode) {
        parent.getGui().closeMapping(mappingTreeNode);
    }


    /**
     * Creates a mapping between the current graph and a user scenario chosen in a dialog, then
     * shows the new mapping.
     */
    private void createMappingDialog() {
        AbstractGraphTableTreeNode graphTableTreeNode = getActualGraph();
        // When nullPopup reports true for the current graph, that is, when none is selected, the
        // method stops without opening the dialog.
        if (parent.nullPopup(graphTableTreeNode,
                    LocaleFactory.getCaption("info"),
                "Please, select graph first.")) {
            return;
        }
        ProjectTreeNode projectTreeNode = graphTableTreeNode.getParent();
        // The dialog is offered only the scenarios of the graph's own project, so a mapping always
        // links a graph and a scenario of the same project.
        CreateMappingDialog mappingDialog = new CreateMappingDialog(
                parent.getGui(),
                "Create mapping dialog",
                projectTreeNode.getUserScenarioTreeNodes());

        // isSuccess is read straight after the dialog is constructed; when it is false nothing is
        // created.
        if (mappingDialog.isSuccess()) {
            UserScenarioMappingTreeNode mapping = createMapping(
                    mappingDialog.getMappingName(),
                    mappingDialog.getSelectedScenario(),
                    graphTableTreeNode);
            // After creation the view switches to the new mapping and the right panel falls back
            // to the default one.
            parent.getGui().changeProjectView(mapping);
            parent.getGui().changeToDefaultRightPanel();
        }
    }

    /**
     * Wraps the scenario and graph in a UserScenarioMapping, wraps that in a tree node with the
     * same name, registers it with the graph model and then inserts it under the graph in the
     * tree. The new tree node is returned so the caller can show it.
     */
    private UserScenarioMappingTreeNode createMapping(String mappingName,
                                  UserScenarioTreeNode userScenarioTreeNode,
                                  AbstractGraphTableTreeNode graphTableTreeNode) {
        UserScenarioMapping mapping = new UserScenarioMapping(
                mappingName,
                userScenarioTreeNode.getUserScenario(),
                graphTableTreeNode);
        UserScenarioMappingTreeNode mappingTreeNode = new UserScenarioMappingTreeNode(
                mappingName,
                mapping,
                graphTableTreeNode);
        graphTableTreeNode.addUserScenarioMapping(mappingTreeNode);
        parent.getGui().insertMappingToGraph(graphTableTreeNode, mappingTreeNode);
        return mappingTreeNode;
    }

    /**
     * A DC test case is removed from its own CRUD matrix, whichever project is current.
     */
    private void deleteDCTDialog() {
        boolean delete = true;
        if (ConfigurationFactory.getConfirmGraphDelete()) {
            int n = JOptionPane.showConfirmDialog(
                    null,
                    LocaleFactory.getCaption("confirm_dct_delete_caption"),
                    LocaleFactory.getCaption("confirm_dct_delete"),
                    JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) {
                delete = false;
            }
        }
        if (delete) {
            // The DC test case comes from the selection state, and its view is closed before it is
            // taken out of the model.
            DCTestCaseTreeNode dct = getActualDCTest();
            closeDCTestCase(dct);
            dct.getParent().removeDCTestCases(dct);
            // Resyncs the presenter with the tree selection that remains after the removal.
            nodeSelectionChanged();
        }
    }

    private void closeDCTestCase(DCTestCaseTreeNode dct) {
        parent.getGui().closeDCTestCase(dct);
    }

    /**
     * Dispatches on the kind flags of the selection state, of which at most one is true. When the
     * last selection was a project, a CRUD matrix, a function or entity list, a user scenario or a
     * mapping, no branch matches and nothing is deleted.
     */
    public void deleteDialog() {
        if (actualNode.isTestCase()) {
            deleteTestCaseDialog();
        } else if (actualNode.isGraph()) {
            deleteGraphDialog();
        } else if (actualNode.isDcTestCase()) {
            deleteDCTDialog();
        }
    }

    /**
     * Deletes the current graph after an optional confirmation: its views are closed, then it is
     * removed from the current project.
     */
    private void deleteGraphDialog() {
        boolean delete = true;
        if (ConfigurationFactory.getConfirmGraphDelete()) {
            int n = JOptionPane.showConfirmDialog(
                    null,
                    LocaleFactory.getCaption("confirm_graph_delete_caption"),
                    LocaleFactory.getCaption("confirm_graph_delete"),
                    JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) {
                delete = false;
            }
        }
        if (delete) {
            // The graph is read into a local first because closeGraph clears the current graph.
            AbstractGraphTableTreeNode g = getActualGraph();
            g.getParent();
            closeGraph(g);
            // The current project is the one setActualGraph recorded as the graph's parent when
            // the graph was selected.
            getActualProject().removeGraphTable(g);
            nodeSelectionChanged();
        }
    }

    /**
     * Deletes the current test case, then re-expands its graph in the tree. The confirmation uses
     * its own configuration switch, separate from the one used for graphs.
     */
    private void deleteTestCaseDialog() {
        boolean delete = true;
        if (ConfigurationFactory.getConfirmTestCasesDelete()) {
            int n = JOptionPane.showConfirmDialog(null, LocaleFactory.getCaption("confirm_test_cases_delete_caption"),
                    LocaleFactory.getCaption("confirm_test_cases_delete"), JOptionPane.YES_NO_OPTION);
            if (n != JOptionPane.YES_OPTION) {
                delete = false;
            }
        }
        if (delete) {
            // The owning graph is read before anything is removed, because it is still needed to
            // rebuild the tree path afterwards.
            TestCaseTreeNode t = getActualTestCase();
            AbstractGraphTableTreeNode g = t.getParent();
            closeTestCase(t);
            // closeTestCase clears only the current test case, so the current graph is still the
            // one setActualTestCase set from this test case's parent.
            getActualGraph().removeTestCase(t);
            nodeSelectionChanged();
            // The path root, project, graph is built from the tree nodes that find locates for g
            // and its project, and expanding it keeps the graph's remaining test cases visible.
            DefaultMutableTreeNode root = projectsTree.getRoot();
            DefaultMutableTreeNode graphTreeNode = projectsTree.find(root, g);
            DefaultMutableTreeNode projectTreeNode = projectsTree.find(root, g.getParent());
            TreePath path = new TreePath(root);
            path = path.pathByAddingChild(projectTreeNode);
            path = path.pathByAddingChild(graphTreeNode);
            projectsTree.expandPath(path);
        }
    }

    /**
     * Attaches the listener before adding the item, so the item is active as soon as the popup is
     * shown.
     */
    private void addJMenuItem(JPopupMenu popup, JMenuItem menuItem, ActionListener l) {
        menuItem.addActionListener(l);
        popup.add(menuItem);
    }

    /**
     * Every popup opens at the click position inside the component that received the mouse event.
     */
    private void showProjectPopUpMenu(MouseEvent e) {
        projectPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    private void showGraphPopUpMenu(MouseEvent e) {
        graphPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    private void showTestCasePopUpMenu(MouseEvent e) {
        testCasePopup.show(e.getComponent(), e.getX(), e.getY());
    }

    private void showCrudPopUpMenu(MouseEvent e) {
        crudPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    public void showDCTPopUpMenu(MouseEvent e) {
        dctPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Handles a press on the project tree: a right-click opens the popup matching the clicked
     * node's kind, and a left double-click opens a test case or DC test case.
     */
    public void mousePressedOnProjectTree(MouseEvent e) {
        TreePath selPath = projectsTree.getTreePathByMouseCoordinates(e.getX(), e.getY());
        // Pressing on empty space has no path, so nothing is selected and no menu opens.
        if (selPath == null) {
            return;
        }
        DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)
                selPath.getLastPathComponent();
        // The clicked node becomes the tree selection before any menu opens, including on a
        // right-click.
        projectsTree.setSelectionPath(selPath);
        // Every tree node is expected to carry an AbstractTreeNode as its user object.
        AbstractTreeNode nodeInfo = (AbstractTreeNode) selectedNode.getUserObject();
        if (SwingUtilities.isRightMouseButton(e)) {
            // Only the first matching kind is used; the three graph kinds all lead to the same
            // graph popup.
            if (nodeInfo.isProjectBean()) {
                showProjectPopUpMenu(e);
            } else if (nodeInfo.isOrientedGraphTableBean()) {
                showGraphPopUpMenu(e);
            } else if (nodeInfo.isActivityDiagramTableBean()) {
                showGraphPopUpMenu(e);
            } else if (nodeInfo.isStateDiagramGraphTableBean()) {
                showGraphPopUpMenu(e);
            } else if (nodeInfo.isTestSituation()) {
                showTestCasePopUpMenu(e);
            } else if (nodeInfo.isCrudBean()) {
                showCrudPopUpMenu(e);
            } else if (nodeInfo.isDCTestSituation()) {
                showDCTPopUpMenu(e);
            } else if (nodeInfo.isUserScenarioBean()) {
                showUserScenarioPopUpMenu(e);
            } else if (nodeInfo.isMappingBean()) {
                showUserScenarioMappingPopUpMenu(e);
            }
        } else if (SwingUtilities.isLeftMouseButton(e) && e.getClickCount() == 2) {
            // Double-clicking a test case records it, and through it its graph, as the current
            // selection before anything is opened.
            if (nodeInfo.isTestSituation()) {
                TestCaseTreeNode actualTestCase = (TestCaseTreeNode) nodeInfo;
                actualNode.setActualTestCase(actualTestCase);
                // When the main presenter has no current model, a message asks the user to select
                // the graph the test case was generated from, and nothing is opened.
                if (parent.getModel() == null) {
                    JOptionPane.showMessageDialog(parent.getGui(),
                            LocaleFactory.getCaption("select_graph_from_which_this_test_case_has_been_generated"),
                            LocaleFactory.getCaption("wrong_selection"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                StateDiagramTestSituations stateDiagramTestSituations = actualTestCase.getStateDiagramTestSituations();
                // Test cases that carry state-diagram test situations get their own presenter; all
                // others are shown as a table.
                if (stateDiagramTestSituations != null) {
                    StateDiagramTestCasePresenter p = new StateDiagramTestCasePresenter(stateDiagramTestSituations, parent.getGui());
                    // A test case whose graph has changed is still opened, but only after the user
                    // has been warned that it may not match the graph.
                    if (actualTestCase.isGraphChanged()) {
                        JOptionPane.showMessageDialog
                                (parent.getGui(),
                                        LocaleFactory.getCaption("not_actual_graph_in_test_case_message"),
                                        LocaleFactory.getCaption("not_actual_graph_in_test_case_title"), JOptionPane.INFORMATION_MESSAGE);
                    }
                    p.showTestCase(actualTestCase.getName());
                } else {
                    TestCasePresenter p = new TestCasePresenter(parent, actualTestCase);
                    if (actualTestCase.isGraphChanged()) {
                        JOptionPane.showMessageDialog
                                (parent.getGui(),
                                        LocaleFactory.getCaption("not_actual_graph_in_test_case_message"),
                                        LocaleFactory.getCaption("not_actual_graph_in_test_case_title"), JOptionPane.INFORMATION_MESSAGE);
                    }
                    p.showTable(actualTestCase.getName());
                }
            }
            // Double-clicking a DC test case opens a dialog listing its test cases under the
            // node's name.
            if (nodeInfo.isDCTestSituation()) {
                DCTestCaseTreeNode node = (DCTestCaseTreeNode) nodeInfo;
                new DCTCasesDialog(node.getName(), node.getTestCases());
            }
        }
    }

    private void showUserScenarioMappingPopUpMenu(MouseEvent e) {
        userScenarioMappingPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    private void showUserScenarioPopUpMenu(MouseEvent e) {
        userScenarioPopup.show(e.getComponent(), e.getX(), e.getY());
    }

    /**
     * Called when a node's label has been edited in the tree and passes the edited node on to
     * setNewValueForNode.
     */
    public void nodeEdited(TreeModelEvent e) {
        DefaultMutableTreeNode node =
                (DefaultMutableTreeNode)
                        e.getTreePath().getLastPathComponent();
        try {
            // The event normally names the changed child of the path's last node. When it carries
            // no child indices, the array is null, the resulting NullPointerException is logged,
            // and the path's last node itself is used.
            int index = e.getChildIndices()[0];
            node = (DefaultMutableTreeNode) (node.getChildAt(index));
        } catch (NullPointerException exc) {
            LOG.catching(exc);
        }
        setNewValueForNode(node);
    }

    /**
     * Hands the tree's currently selected node to the main presenter rather than calling
     * changeSelectedNode directly.
     */
    public void nodeSelectionChanged() {
        DefaultMutableTreeNode node = projectsTree.getSelectedNode();
        parent.changeSelectedNode(node);
    }

    /**
     * Records the selected node in the selection state according to its kind and updates the right
     * panel and the main view. The checks run in a fixed order and each of the earlier branches
     * returns, so only one kind is applied.
     */
    public void changeSelectedNode(DefaultMutableTreeNode selectedNode) {
        Object o = selectedNode.getUserObject();
        AbstractTreeNode node = (AbstractTreeNode) o;
        LOG.info("Choosen node " + node.getName());
        // A test case only changes the right panel; the main view stays as it was.
        if (node.isTestSituation()) {
            TestCaseTreeNode actualTestCase = (TestCaseTreeNode) o;
            actualNode.setActualTestCase(actualTestCase);
            parent.getGui()
                    .changeRightPanel(actualTestCase,
                            RightPanels.getTestCaseRightPanel());
            return;
        }
        // A project sets the current project and shows the project panel, without changing the
        // main view.
        if (node.isProjectBean()) {
            actualNode.setActualProject((ProjectTreeNode) o);
            parent.getGui().changeRightPanel(actualNode.getActualProject(),
                    RightPanels.getProjectRightPanel());
            return;
        }
        // CRUD matrix, function list and entity list switch the main view to that node; only the
        // matrix has its own right panel, the lists get the default panel.
        if (node.isCrudBean()) {
            LOG.info("crud is choosen");
            actualNode.setActualCrud((CrudTreeNode) o);
            changeProjectView((CrudTreeNode) o);
            parent.getGui().changeRightPanel(actualNode.getActualCrud(),
                    RightPanels.getCrudRightPanel());
            return;
        }
        if (node.isFunctionList()) {
            LOG.info("functions is choosen");
            actualNode.setActualFunctions((FunctionsTreeNode) o);
            changeProjectView((FunctionsTreeNode) o);
            parent.getGui().changeToDefaultRightPanel();
            return;
        }
        if (node.isEntityList()) {
            LOG.info("entities is choosen");
            actualNode.setActualEntities((EntitiesTreeNode) o);
            changeProjectView((EntitiesTreeNode) o);
            parent.getGui().changeToDefaultRightPanel();
            return;
        }
        // A DC test case is only recorded; neither the view nor the right panel changes.
        if (node.isDCTestSituation()) {
            LOG.info("dct test case is choosen");
            actualNode.setActualDCTestCase((DCTestCaseTreeNode) o);
            return;
        }
        // Each graph kind is cast to its own class so the matching changeProjectView overload
        // installs that kind's palette entries.
        if (node.isOrientedGraphTableBean()) {
            OrientedGraphTableTreeNode pb = (OrientedGraphTableTreeNode) o;
            actualNode.setActualGraph(pb);
            parent.getGui()
                    .changeRightPanel(pb, RightPanels.getGraphTableRightPanel());
            changeProjectView(pb);
            return;
        }
        if (node.isActivityDiagramTableBean()) {
            ActivityDiagramTableTreeNode pb = (ActivityDiagramTableTreeNode) o;
            actualNode.setActualGraph(pb);
            parent.getGui()
                    .changeRightPanel(pb, RightPanels.getGraphTableRightPanel());
            changeProjectView(pb);
            return;
        }
        if (node.isStateDiagramGraphTableBean()) {
            StateDiagramTableTreeNode sb = (StateDiagramTableTreeNode)o;
            actualNode.setActualGraph(sb);
            parent.getGui()
                    .changeRightPanel(sb, RightPanels.getGraphTableRightPanel());
            changeProjectView(sb);
            return;
        }
        // Scenario and mapping selections show the default right panel and switch the main view to
        // that node.
        if (node.isUserScenarioBean()) {
            UserScenarioTreeNode userScenarioTreeNode = (UserScenarioTreeNode) o;
            actualNode.setActualUserScenario(userScenarioTreeNode);
            parent.getGui().changeToDefaultRightPanel();
            changeProjectView(userScenarioTreeNode);
        }
        if (node.isMappingBean()) {
            UserScenarioMappingTreeNode userScenarioMappingTreeNode = (UserScenarioMappingTreeNode) o;
            actualNode.setActualMapping(userScenarioMappingTreeNode);
            parent.getGui().changeToDefaultRightPanel();
            changeProjectView(userScenarioMappingTreeNode);
        }
    }

    /**
     * Each changeProjectView overload ignores null and otherwise switches the main view to the
     * node.
     */
    private void changeProjectView(UserScenarioMappingTreeNode userScenarioMappingTreeNode) {
        if (userScenarioMappingTreeNode != null) {
            parent.getGui().changeProjectView(userScenarioMappingTreeNode);
        }
    }

    private void changeProjectView(UserScenarioTreeNode userScenarioTreeNode) {
        if (userScenarioTreeNode != null) {
            parent.getGui().changeProjectView(userScenarioTreeNode);
        }
    }

    /**
     * Besides switching the view, the state diagram's palette entries are bound to transferable
     * cell states by localized caption: decision and state create plain nodes, start needs the
     * graph model, and end gets its own state.
     */
    private void changeProjectView(StateDiagramTableTreeNode stateDiagramTableTreeNode) {
        if (stateDiagramTableTreeNode != null) {
            parent.getGui().changeProjectView(stateDiagramTableTreeNode);
            parent.getGui().setTransferableCellStateForEntryName(stateDiagramTableTreeNode.getModel().getGraph(), new TransferableNode(),
                    LocaleFactory.getCaption("graph_structure_decision"));
            parent.getGui().setTransferableCellStateForEntryName(stateDiagramTableTreeNode.getModel().getGraph(), new TransferableNode(),
                    LocaleFactory.getCaption("graph_structure_state"));
            parent.getGui().setTransferableCellStateForEntryName(stateDiagramTableTreeNode.getModel().getGraph(), new TransferableStart(stateDiagramTableTreeNode.getModel()),
                    LocaleFactory.getCaption("graph_structure_start"));
            parent.getGui().setTransferableCellStateForEntryName(stateDiagramTableTreeNode.getModel().getGraph(), new TransferableEnd(),
                    LocaleFactory.getCaption("graph_structure_end"));
        }
    }

    /**
     * An oriented graph's palette offers only a plain node and a start entry, and the start state
     * is given the graph model.
     */
    private void changeProjectView(OrientedGraphTableTreeNode pb) {
        if (pb != null) {
            parent.getGui().changeProjectView(pb);
            parent.getGui().setTransferableCellStateForEntryName(pb.getModel().getGraph(), new TransferableNode(),
                    LocaleFactory.getCaption("graph_structure_node"));
            parent.getGui().setTransferableCellStateForEntryName(pb.getModel().getGraph(), new TransferableStart(pb.getModel()),
                    LocaleFactory.getCaption("graph_structure_start"));
        }
    }

    /**
     * An activity diagram binds decision and activity to plain nodes, plus start, which receives
     * the model, and end.
     */
    private void changeProjectView(ActivityDiagramTableTreeNode pb) {
        if (pb != null) {
            parent.getGui().changeProjectView(pb);
            parent.getGui().setTransferableCellStateForEntryName(pb.getModel().getGraph(), new TransferableNode(),
                    LocaleFactory.getCaption("graph_structure_decision"));
            parent.getGui().setTransferableCellStateForEntryName(pb.getModel().getGraph(), new TransferableNode(),
                    LocaleFactory.getCaption("graph_structure_activity"));
            parent.getGui().setTransferableCellStateForEntryName(pb.getModel().getGraph(), new TransferableStart(pb.getModel()),
                    LocaleFactory.getCaption("graph_structure_start"));
            parent.getGui().setTransferableCellStateForEntryName(pb.getModel().getGraph(), new TransferableEnd(),
                    LocaleFactory.getCaption("graph_structure_end"));
        }
    }

    private void changeProjectView(CrudTreeNode ctn) {
        if (ctn != null) {
            parent.getGui().changeProjectView(ctn);
        }
    }

    private void changeProjectView(FunctionsTreeNode ftn) {
        if (ftn != null) {
            parent.getGui().changeProjectView(ftn);
        }
    }

    private void changeProjectView(EntitiesTreeNode etn) {
        if (etn != null) {
            parent.getGui().changeProjectView(etn);
        }
    }

    /**
     * Closes the project's views and then clears the current project; the project flag is still
     * set afterwards, with no project behind it.
     */
    private void closeProject(ProjectTreeNode pb) {
        parent.getGui().closeProject(pb);
        setActualProject(null);
    }

    /**
     * Dispatches on the graph's kind to the matching closeGraph overload; any graph that is
     * neither oriented nor an activity diagram is cast to a state diagram. The current graph is
     * cleared afterwards.
     */
    private void closeGraph(AbstractGraphTableTreeNode graph) {
        if (graph.isOrientedGraphTableBean()) {
            parent.getGui().closeGraph((OrientedGraphTableTreeNode) graph);
        }
        else if (graph.isActivityDiagramTableBean()) {
            parent.getGui().closeGraph((ActivityDiagramTableTreeNode) graph);
        }
        else {
            parent.getGui().closeGraph((StateDiagramTableTreeNode) graph);
        }
        setActualGraphTable(null);
    }

    /**
     * Closes the test case's view and clears the current test case, leaving the current graph as
     * it was.
     */
    private void closeTestCase(TestCaseTreeNode test) {
        parent.getGui().closeTestCase(test);
        setActualTestCase(null);
    }

    /**
     * Creates a project with the next free project name and the three children every new project
     * gets: a CRUD matrix, a function list and an entity list.
     */
    public ProjectTreeNode createAndInsertProject() {
        ProjectTreeNode pb = new ProjectTreeNode(NameGenerator.getNextProjectName(projectsTree));
        CrudTreeNode crud = new CrudTreeNode(pb, LocaleFactory.getCaption("crud_matrix"), parent.getGui());
        // The function and entity lists are built on the CRUD matrix's own Crud object, so the
        // matrix has to be created first and all three share one CRUD model.
        FunctionsTreeNode fn = new FunctionsTreeNode(pb, LocaleFactory.getCaption("crud_functions"), crud.getCrudTable().getCrud());
        EntitiesTreeNode en = new EntitiesTreeNode(pb, LocaleFactory.getCaption("crud_entities"), crud.getCrudTable().getCrud());
        // The project is inserted into the window before its children are added to the model and
        // the tree, so each child insert below names a project already present in the GUI.
        parent.getGui().insertProject(pb);
        pb.addCrud(crud);
        pb.addFunctions(fn);
        pb.addEntities(en);
        parent.getGui().insertCrudToProject(pb, crud);
        parent.getGui().insertFunctionsToProject(pb, fn);
        parent.getGui().insertEntitiesToProject(pb, en);
        return pb;
    }

    /**
     * Passes the edited node's user object, together with the tree node itself, to the selection
     * state.
     */
    public void setNewValueForNode(DefaultMutableTreeNode newNode) {
        actualNode.setNewValueForNode((AbstractTreeNode) newNode.getUserObject(), newNode);
    }

    private void setActualProject(ProjectTreeNode project) {
        actualNode.setActualProject(project);
    }

    private void setActualGraphTable(AbstractGraphTableTreeNode graph) {
        actualNode.setActualGraph(graph);
    }

    private void setActualTestCase(TestCaseTreeNode test) {
        actualNode.setActualTestCase(test);
    }

    /**
     * Reads the inner field directly; null until a graph or a test case with a parent has been
     * selected, and again after closeGraph.
     */
    public AbstractGraphTableTreeNode getActualGraph() {
        return actualNode.actualGraph;
    }

    public DCTestCaseTreeNode getActualDCTest() {
        return actualNode.actualDCTestCase;
    }

    /**
     * Requires a current project; there is no fallback when none is selected.
     */
    public String getActualProjectName() {
        return actualNode.getActualProject().getName();
    }

    public ProjectTreeNode getActualProject() {
        return actualNode.getActualProject();
    }

    public CrudTreeNode getActualCrud() {
        return actualNode.getActualCrud();
    }

    public TestCaseTreeNode getActualTestCase() {
        return actualNode.getActualTestCase();
    }

    public ProjectNode getActualNode() {
        return actualNode;
    }

    /**
     * Despite the plural name, only the current project is checked; the result is false when no
     * project is selected.
     */
    public boolean isAnyOfTheProjectsNotSaved() {
        boolean anyOfTheProjectsNotSaved = false;
        ProjectTreeNode project = getActualProject();
        if (project != null) {
            if (!project.isSaved()) {
                anyOfTheProjectsNotSaved = true;
            }
        }
        return anyOfTheProjectsNotSaved;
    }

    /**
     * Selection state: the last chosen node of each kind plus one flag per kind. Choosing a node
     * of a new kind clears every flag but keeps the references to previously chosen nodes of other
     * kinds.
     */
    private final class ProjectNode {

        protected ProjectNode() {
            nullBooleans();
        }

        /**
         * Copies the name from the tree node's user object onto node, stores node as the user
         * object, and shows the right panel registered under node's panel id.
         */
        private void setNewValueForNode(AbstractTreeNode node, DefaultMutableTreeNode newNode) {
            node.setName(((AbstractTreeNode) newNode.getUserObject()).getName());
            newNode.setUserObject(node);
            parent.getGui().changeRightPanel(node, RightPanels.getRightPanelById(node.getPanelId()));
        }

        /**
         * Clearing every flag is what keeps at most one kind flag true, since each flag setter
         * calls this before setting its own flag.
         */
        private void nullBooleans() {
            dcTestCase = false;
            entities = false;
            functions = false;
            crud = false;
            testCase = false;
            graph = false;
            project = false;
        }

        public AbstractGraphTableTreeNode getActualGraph() {
            return actualGraph;
        }

        /**
         * Selecting a graph also makes its parent the current project, but a null graph leaves the
         * current project unchanged. The graph flag is set in both cases.
         */
        public void setActualGraph(AbstractGraphTableTreeNode actualGraph) {
            this.actualGraph = actualGraph;
            if (actualGraph != null) {
                this.actualProject = actualGraph.getParent();
                // The installed action shows the right panel with the argument -150 whenever the
                // graph reports that cells were removed.
                this.actualGraph.setCellsRemovedAction(new AbstractAction() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        parent.getGui().showRightPanel(-150);
                    }
                });
            }
            setGraph(true);
        }

        private ProjectTreeNode getActualProject() {
            return actualProject;
        }

        /**
         * Also used to clear the project on close; the project flag is set even for null.
         */
        private void setActualProject(ProjectTreeNode actualProject) {
            this.actualProject = actualProject;
            setProject(true);
        }

        private TestCaseTreeNode getActualTestCase() {
            return actualTestCase;
        }

        /**
         * A test case with a parent also sets the current graph to that parent; the current
         * project is not updated here.
         */
        private void setActualTestCase(TestCaseTreeNode actualTestCase) {
            this.actualTestCase = actualTestCase;
            if (actualTestCase != null) {
                if (actualTestCase.getParent() != null) {
                    this.actualGraph = (AbstractGraphTableTreeNode) actualTestCase.getParent();
                }
            }
            setTestCase(true);
        }

        public boolean isProject() {
            return project;
        }

        /**
         * Each flag setter clears all flags first, so passing true makes this the only kind flag
         * set and passing false leaves none set.
         */
        public void setProject(boolean project) {
            nullBooleans();
            this.project = project;
        }

        public boolean isGraph() {
            return graph;
        }

        public void setGraph(boolean graph) {
            nullBooleans();
            this.graph = graph;
        }

        public boolean isTestCase() {
            return testCase;
        }

        private void setTestCase(boolean testCase) {
            nullBooleans();
            this.testCase = testCase;
        }

        public void setDcTestCase(boolean dcTestCase) {
            nullBooleans();
            this.dcTestCase = dcTestCase;
        }

        public boolean isDcTestCase() {
            return dcTestCase;
        }

        public CrudTreeNode getActualCrud() {
            return actualCrud;
        }

        /**
         * Selecting a CRUD matrix also makes its parent the current project.
         */
        public void setActualCrud(CrudTreeNode actualCrud) {
            nullBooleans();
            this.actualCrud = actualCrud;
            if (actualCrud != null) {
                this.actualProject = actualCrud.getParent();
            }
            setCrud(true);
        }

        /**
         * Only the DC test case and its flag change; the current project is kept.
         */
        public void setActualDCTestCase(DCTestCaseTreeNode actualDCTestCase) {
            this.actualDCTestCase = actualDCTestCase;
            setDcTestCase(true);
        }

        public DCTestCaseTreeNode getActualDCTestCase() {
            return actualDCTestCase;
        }

        public boolean isCrud() {
            return crud;
        }

        public void setCrud(boolean crud) {
            nullBooleans();
            this.crud = crud;
        }

        /**
         * A function list also makes its parent the current project.
         */
        public void setActualFunctions(FunctionsTreeNode actualFunctions) {
            nullBooleans();
            this.actualFunctions = actualFunctions;
            if (actualFunctions != null) {
                this.actualProject = actualFunctions.getParent();
            }
            setFunctions(true);
        }

        public boolean isFunctions() {
            return functions;
        }

        public void setFunctions(boolean functions) {
            nullBooleans();
            this.functions = functions;
        }

        /**
         * An entity list also makes its parent the current project.
         */
        public void setActualEntities(EntitiesTreeNode actualEntities) {
            nullBooleans();
            this.actualEntities = actualEntities;
            if (actualEntities != null) {
                this.actualProject = actualEntities.getParent();
            }
            setFunctions(true);
        }

        /**
         * References to the last chosen node of each kind. They are not cleared when another kind
         * is chosen, so for example the current graph stays set while a CRUD matrix is selected.
         */
        private UserScenarioTreeNode actualUserScenario;
        private UserScenarioMappingTreeNode actualMapping;
        private AbstractGraphTableTreeNode actualGraph;
        private ProjectTreeNode actualProject;
        private TestCaseTreeNode actualTestCase;
        private CrudTreeNode actualCrud;
        private FunctionsTreeNode actualFunctions;
        private EntitiesTreeNode actualEntities;
        private DCTestCaseTreeNode actualDCTestCase;
        private boolean project;
        private boolean graph;
        private boolean testCase;
        private boolean dcTestCase;
        private boolean crud;
        private boolean functions;
        private boolean entities;

        /**
         * Clears every flag and sets none, so after selecting a scenario deleteDialog takes no
         * branch; the current project becomes the scenario's parent.
         */
        public void setActualUserScenario(UserScenarioTreeNode userScenarioTreeNode) {
            nullBooleans();
            this.actualUserScenario = userScenarioTreeNode;
            if (actualUserScenario != null) {
                this.actualProject = actualUserScenario.getParent();
            }
        }

        /**
         * Leaves the flags and the current project untouched.
         */
        public void setActualMapping(UserScenarioMappingTreeNode actualMapping) {
            this.actualMapping = actualMapping;
        }

        public UserScenarioMappingTreeNode getActualMapping() {
            return actualMapping;
        }

        public UserScenarioTreeNode getActualUserScenario() {
            return actualUserScenario;
        }
    }

    public UserScenarioController getUserScenarioController() {
        return userScenarioController;
    }

    public void setUserScenarioController(UserScenarioController userScenarioController) {
        this.userScenarioController = userScenarioController;
    }

    /**
     * Builds a DC test case named after the next free test-case name of the matrix's CRUD,
     * followed by a comma, a space and the level; for a level of "high" the name ends in ", high".
     * It is added to the tree first and then registered with the matrix.
     */
    public void createDCTestCaseNode(CrudTreeNode ctn, Map<String, List<String>> testSteps, String level) {
        DCTestCaseTreeNode dcTestCaseTreeNode =
                new DCTestCaseTreeNode(
                        CrudUtils.getNextTestCaseName(ctn.getCrudTable().getCrud()) + ", " + level,
                        testSteps);
        projectsTree.addDCTestCaseToCrud(ctn, dcTestCaseTreeNode);
        ctn.addDCTestCases(dcTestCaseTreeNode);
    }

    /**
     * An imported DC test case is marked not actual before it is registered with the CRUD matrix,
     * after being added to the tree.
     */
    public void importDCTestCaseNode(CrudTreeNode ctn, DCTestCaseTreeNode dtn) {
        projectsTree.addDCTestCaseToCrud(ctn, dtn);
        dtn.setActual(false);
        ctn.addDCTestCases(dtn);
    }

    /**
     * Reports whether any open project was loaded from the given file. Every child of the tree
     * root is expected to hold a ProjectTreeNode.
     */
    public boolean containsProject(File file) {
        Iterable<Object> iterable =
                IterableEnumeration.make(projectsTree.getRoot().children());
        Iterator<Object> iterator =
                iterable.iterator();
        while (iterator.hasNext()) {
            Object object = iterator.next();
            DefaultMutableTreeNode node =
                    (DefaultMutableTreeNode) object;
            ProjectTreeNode projectTreeNode =
                    (ProjectTreeNode)
                            node.getUserObject();
            // File.compareTo compares abstract pathnames, so the same file reached through a
            // differently written path, such as a relative one, does not count as a match.
            if (file.compareTo(projectTreeNode.getFile()) == 0) {
                return true;
            }
        }
        return false;
    }

    public UserScenarioMappingTreeNode getActualUserScenarioMapping() {
        return actualNode.getActualMapping();
    }

    /**
     * Replaces only the current mapping; flags and the other selections stay as they are.
     */
    public void setActualUserScenarioMapping(UserScenarioMappingTreeNode userScenarioMappingTreeNode) {
        actualNode.setActualMapping(userScenarioMappingTreeNode);
    }
}
