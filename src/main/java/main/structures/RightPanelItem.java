/*
 * Contract for items the right-hand panel edits: getPanelId selects the panel via one of the ID
 * constants, and getFields and setFields carry the item's editable values as a list of strings in
 * a fixed order.
 */
package main.structures;

import java.util.List;

public interface RightPanelItem {
    int ID_PROJECT_PANEL = 1;
    int ID_GRAPH_TABLE_PANEL = 2;
    int ID_TEST_CASE_PANEL = 3;
    int ID_GRAPH_CELL_PANEL = 4;
    int ID_CRUD_PANEL = 5;
    int ID_ACTION_PANEL = 6;
    int ID_ENTITY_PANEL = 7;
    int ID_FUNCTIONS_PANEL = 8;
    int ID_USER_SCENARIO = 9;
    int ID_USER_SCENARIO_MAPPING = 9;


    List<String> getFields();

    int getPanelId();
    void setFields(List<String> fields);
}
