package structure.gui_testing;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

import structure.gui_testing.utils.UserScenarioUtils;

/**
 * Context read from a CSV file of rows "cell name;context[;context...]". A context set by a cell
 * holds for the rest of the scenario, i.e. for the suffix after the step that reaches the cell.
 */
public class SuffixContext implements Context {

    private final Map<String, Set<String>> contexts;

    /**
     * @throws IllegalArgumentException with a user text when the file is missing, empty or malformed
     */
    public SuffixContext(String csvFilePath) {
        this.contexts = UserScenarioUtils.readCellContexts(csvFilePath);
    }

    @Override
    public Set<String> getContextsSetBy(String cellName) {
        return contexts.getOrDefault(cellName, Collections.emptySet());
    }
}
