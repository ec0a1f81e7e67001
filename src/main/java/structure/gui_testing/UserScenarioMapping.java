package structure.gui_testing;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Binds the steps of one user scenario to cells of one graph. Bindings keep the order in which they
 * were made; a step without a binding is not bound. Equality is identity.
 */
public class UserScenarioMapping {

    private String name;
    private final UserScenario scenario;
    private final GraphWrapper graphWrapper;
    private final Map<UserScenarioStep, Binding> mapping = new LinkedHashMap<>();

    public UserScenarioMapping(String name, UserScenario scenario, GraphWrapper graphWrapper) {
        this.name = name;
        this.scenario = scenario;
        this.graphWrapper = graphWrapper;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public UserScenario getScenario() {
        return scenario;
    }

    public GraphWrapper getGraphWrapper() {
        return graphWrapper;
    }

    /**
     * @return the binding of the step, or null when the step is not bound
     */
    public Binding get(UserScenarioStep step) {
        return mapping.get(step);
    }

    public Binding put(UserScenarioStep step, Binding binding) {
        return mapping.put(step, binding);
    }

    /**
     * @return the mapping's own map; a step removed from the scenario keeps its entry here
     */
    public Map<UserScenarioStep, Binding> getMapping() {
        return mapping;
    }
}
