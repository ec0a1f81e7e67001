package validators;

import structure.GraphModelCore;

/**
 * One rule a graph must meet. GraphModel.validate runs every validator and shows the description
 * and the last report of each one that fails.
 */
public interface GraphValidator {

    /**
     * @return true when the graph meets the rule
     */
    boolean validate(GraphModelCore graph);

    /**
     * @return the rule as text for the user
     */
    String getDescription();

    /**
     * @return details of the last validate call, e.g. the offending cells, one per line
     */
    String getLastReport();
}
