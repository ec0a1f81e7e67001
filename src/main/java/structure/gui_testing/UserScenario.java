package structure.gui_testing;

import java.util.ArrayList;
import java.util.List;

/**
 * A named, ordered list of steps. Equality is identity: mappings refer to their scenario by
 * reference.
 */
public class UserScenario {

    private String name;
    private final List<UserScenarioStep> steps = new ArrayList<>();

    public UserScenario(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * @return the scenario's own list, so changes to it (such as reordering) change the scenario
     */
    public List<UserScenarioStep> getSteps() {
        return steps;
    }

    public void addStep(UserScenarioStep step) {
        steps.add(step);
    }

    public void removeStep(UserScenarioStep step) {
        steps.remove(step);
    }
}
