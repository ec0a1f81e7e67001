/*
 * Checks that the function names in a project's crud matrices and in its graph tables match in
 * both directions and returns a validation message. Names from every matrix go into one list, and
 * graph names go into a per-graph map plus one flat list. Each side is then searched in the other
 * by exact string match. Every miss adds one line to the message and marks the result invalid.
 */
package lanmevia.utils.validators;

import lanmevia.gui.projekttreenodes.CrudTreeNode;
import lanmevia.messages.ConsystencyMessage;
import lanmevia.messages.impl.ValidationMessageImpl;
import lanmevia.model.CrudFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.ProjectTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/** Testing consistency between graph table and crud matrix
 */
public class ConsistencyTest {

    private static final Logger LOG = LogManager.getLogger();

    /** Testing consistency.
     *
     * @param ptn projekt tree node
     * @return validation message
     */
    public static ConsystencyMessage testConsistency(ProjectTreeNode ptn) {


        StringBuilder builder = new StringBuilder();
        boolean isValid = true;

        // A null node gives an invalid message at once, before any list is read.
        if (ptn == null) {
            isValid = false;
            builder.append("Can't be validated.");
            return new ValidationMessageImpl(isValid, builder.toString());
        }

        // Crud matrix functions
        List<CrudTreeNode> ctns = ptn.getCrudMatrixes();
        List<AbstractGraphTableTreeNode> gttns = ptn.getGraphTables();
        // Names repeated across matrices are kept, so a missing name that appears twice is
        // reported twice.
        List<String> crudFunctions = new ArrayList<>();
        for (CrudTreeNode ctn : ctns) {
            for (CrudFunction cf : ctn.getCrudTable().getCrud().getFunctions()) {
                crudFunctions.add(cf.getName());
            }
        }

        // Graph tables functions
        Map<String, List<String>> graphsFunctions = new HashMap<>();
        List<String> graphsFunctionsList = new ArrayList<>();
        // Graphs that share a name overwrite each other in the map, but the flat list still holds
        // all their functions.
        for (AbstractGraphTableTreeNode gttn : gttns) {
            String graphName = gttn.getName();
            List<String> graphFuncions = gttn.getFunctionNames();
            graphsFunctions.put(graphName, graphFuncions);
            graphsFunctionsList.addAll(graphFuncions);
        }


        // Compare crud functions to graph functions
        for (String crudFunction : crudFunctions) {
            // Example: crud functions {A, B} and graph G with {B, C} give a line for A here and a
            // line for C below, and the result is invalid.
            if (!graphsFunctionsList.contains(crudFunction)) {
                builder.append("Crud matrix contains function \"" + crudFunction + "\" but graphs didn't.\n");
                isValid = false;
            }
        }

        // Compare graph functions to crud functions
        for (String graphName : graphsFunctions.keySet())
            for (String graphFunction : graphsFunctions.get(graphName)) {
                if (!crudFunctions.contains(graphFunction)) {
                    builder.append("Graph \"" + graphName + "\" contains function \"" + graphFunction + "\" but crud matrix doesn't.\n");
                    isValid = false;
                }
            }

        // OK is written only when neither pass found a mismatch.
        if (isValid)
            builder.append("OK");

        return new ValidationMessageImpl(isValid, builder.toString());

    }

}
