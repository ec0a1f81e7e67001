/*
 * Stateless factory: each call builds a new scenario or mapping from its arguments and keeps no
 * reference to it, so the caller owns what it gets.
 */
package structure.gui_testing.controllers;

import structure.gui_testing.GraphWrapper;
import structure.gui_testing.UserScenario;
import structure.gui_testing.UserScenarioMapping;

/**
 * Creates user scenarios and their mappings onto graphs.
 */
public class UserScenarioController {

    public UserScenario createUserScenario(String name) {
        return new UserScenario(name);
    }

    public UserScenarioMapping createUserScenarioMapping(String name, UserScenario scenario, GraphWrapper graphWrapper) {
        return new UserScenarioMapping(name, scenario, graphWrapper);
    }
}
