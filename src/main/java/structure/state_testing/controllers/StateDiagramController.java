/*
 * Declares a list of StateDiagram objects; createStateDiagram throws a RuntimeException on every
 * call and returns nothing.
 */
package structure.state_testing.controllers;

import java.util.List;

import structure.state_testing.StateDiagram;

public class StateDiagramController {

    private List<StateDiagram> stateDiagrams;

    public StateDiagram createStateDiagram(String name) {
        throw new RuntimeException("Not implemented!");
    }
}
