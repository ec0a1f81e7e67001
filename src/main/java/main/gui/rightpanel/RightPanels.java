/*
 * Builds each kind of right-hand detail panel on first request and keeps it in a static field, so
 * every later request for that kind returns the same instance. Each panel gets its caption from
 * LocaleFactory at the moment it is built. getRightPanelById routes RightPanelItem id constants to
 * these getters and returns null for an id it does not know; listenable panels come back through
 * the AbstractRightPanel type.
 */
package main.gui.rightpanel;

import lanmevia.gui.rightpanels.impl.CrudActionRightPanel;
import lanmevia.gui.rightpanels.impl.CrudEntityRightPanel;
import lanmevia.gui.rightpanels.impl.CrudFunctionRightPanel;
import lanmevia.gui.rightpanels.impl.CrudRightPanel;

import locale.LocaleFactory;

import main.structures.RightPanelItem;

public final class RightPanels {

    /**
     * Each of these fields stays null until its getter runs for the first time, and then holds
     * that one panel from then on.
     */
    private static AbstractRightPanel project;
    private static AbstractRightPanel testCase;
    private static AbstractRightPanel cell;
    private static AbstractRightPanel crud;

    private static ListenableAbstractRightPanel crudAction;
    private static ListenableAbstractRightPanel crudEntity;
    private static ListenableAbstractRightPanel crudFunction;

    private static ListenableAbstractRightPanel graph;

    /**
     * Only the static getters are used; the private constructor prevents instances.
     */
    private RightPanels() {
    }

    /**
     * The caption is looked up once, when the panel is created; a later call returns the cached
     * panel with its original caption.
     */
    public static ListenableAbstractRightPanel getGraphTableRightPanel() {
        if (graph == null) {
            graph = new GraphTableRightPanel(LocaleFactory.getCaption("right_panel_graph_details"));
        }
        return graph;
    }

    public static AbstractRightPanel getProjectRightPanel() {
        if (project == null) {
            project = new ProjectRightPanel(LocaleFactory.getCaption("right_panel_project_details"));
        }
        return project;
    }

    public static AbstractRightPanel getTestCaseRightPanel() {
        if (testCase == null) {
            testCase = new TestCaseRightPanel(LocaleFactory.getCaption("right_panel_test_cases_details"));
        }
        return testCase;
    }

    public static AbstractRightPanel getCellRightPanel() {
        if (cell == null) {
            cell = new CellRightPanel(LocaleFactory.getCaption("node_edge_details"));
        }
        return cell;
    }

    /**
     * Example: ID_CRUD_PANEL leads to getCrudRightPanel and so creates that panel if it does not
     * exist yet; an id matching no case gives null to the caller.
     */
    public static AbstractRightPanel getRightPanelById(int id) {
        switch (id) {
            case RightPanelItem.ID_PROJECT_PANEL:
                return getProjectRightPanel();
            case RightPanelItem.ID_GRAPH_TABLE_PANEL:
                return getGraphTableRightPanel();
            case RightPanelItem.ID_TEST_CASE_PANEL:
                return getTestCaseRightPanel();
            case RightPanelItem.ID_GRAPH_CELL_PANEL:
                return getCellRightPanel();
            case RightPanelItem.ID_CRUD_PANEL:
                return getCrudRightPanel();
            case RightPanelItem.ID_ACTION_PANEL:
                return getCrudActionRightPanel();
            case RightPanelItem.ID_ENTITY_PANEL:
                return getCrudEntityRightPanel();
            case RightPanelItem.ID_FUNCTIONS_PANEL:
                return getCrudFunctionRightPanel();
            default:
                return null;
        }
    }

    public static AbstractRightPanel getCrudRightPanel() {
        if (crud == null) {
            crud = new CrudRightPanel(LocaleFactory.getCaption("right_panel_crud_details"));
        }
        return crud;
    }

    /**
     * The three CRUD sub-panels follow the same create-once pattern, each with its own caption
     * key.
     */
    public static ListenableAbstractRightPanel getCrudActionRightPanel() {
        if (crudAction == null) {
            crudAction = new CrudActionRightPanel(LocaleFactory.getCaption("right_panel_crud_action_details"));
        }
        return crudAction;
    }

    public static ListenableAbstractRightPanel getCrudFunctionRightPanel() {
        if (crudFunction == null) {
            crudFunction = new CrudFunctionRightPanel(LocaleFactory.getCaption("right_panel_crud_function_details"));
        }
        return crudFunction;
    }

    public static ListenableAbstractRightPanel getCrudEntityRightPanel() {
        if (crudEntity == null) {
            crudEntity = new CrudEntityRightPanel(LocaleFactory.getCaption("right_panel_crud_entity_details"));
        }
        return crudEntity;
    }
}
