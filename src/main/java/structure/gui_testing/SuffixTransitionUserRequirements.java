package structure.gui_testing;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import structure.gui_testing.utils.UserScenarioUtils;

/**
 * Requirements read from a CSV file of rows "cell name;context[;context...]": reaching the cell
 * needs every listed context to be set by an earlier step (see {@link SuffixContext}).
 */
public class SuffixTransitionUserRequirements implements TransitionUserRequirements {

    private final Map<String, Set<String>> requirements;

    /**
     * @throws IllegalArgumentException with a user text when the file is missing, empty or malformed
     */
    public SuffixTransitionUserRequirements(String csvFilePath) {
        this.requirements = UserScenarioUtils.readCellContexts(csvFilePath);
    }

    @Override
    public Set<String> getRequiredContexts(String cellName) {
        return requirements.getOrDefault(cellName, Collections.emptySet());
    }
}
