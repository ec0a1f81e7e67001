/*
 * Groups crud functions whose actions carry identical marks for every entity and writes one
 * localized warning per group that lists its members. Each function not yet grouped leads a group.
 * Each later function is compared with it entity by entity through the inherited mark comparison.
 * Matches are flagged so that they never lead a group of their own.
 */
package lanmevia.utils.validators.validationrules;

import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.utils.validators.ValidityMessage;

import java.util.List;

import locale.LocaleFactory;

/**
 * Reports functions that have the same marks for every entity.
 */
public class DuplicitFunctionsValidator extends DuplicityValidator {
    /**
     * @param crud to be validated
     * @return message summary
     */
    @Override
    public ValidityMessage validate(Crud crud) {


        StringBuilder message = new StringBuilder();
        boolean isValid = true;

        List<CrudEntity> tmpEntities = crud.getEntities();
        List<CrudFunction> tmpFunctions = crud.getFunctions();
        CrudEntity[] entities = tmpEntities.toArray(new CrudEntity[tmpEntities.size()]);
        CrudFunction[] functions = tmpFunctions.toArray(new CrudFunction[tmpFunctions.size()]);

        // Flags functions already placed in an earlier group, so each group is reported only once.
        boolean[] processedFunctions = new boolean[functions.length];

        for (int fi = 0; fi < functions.length; fi++) {
            if (processedFunctions[fi]) continue;
            StringBuilder subMessage = new StringBuilder();
            subMessage.append("(").append(functions[fi]);
            boolean hasDuplicities = false;

            for (int fi2 = fi + 1; fi2 < functions.length; fi2++) {
                boolean isDuplicit = true;
                // With no entities this loop never runs, so every pair counts as duplicit and all
                // functions form one group.
                for (int ei = 0; ei < entities.length; ei++) {
                    CrudAction a1 = crud.getAction(functions[fi], entities[ei]);
                    CrudAction a2 = crud.getAction(functions[fi2], entities[ei]);

                    // The first differing entity ends the comparison for this pair.
                    if (!marksAreSame(a1, a2)) {
                        isDuplicit = false;
                        break;
                    }
                }
                if (isDuplicit) {
                    processedFunctions[fi2] = true;
                    subMessage.append(", ").append(functions[fi2]);
                    hasDuplicities = true;
                }
            }
            subMessage.append(")");
            // Example: for functions F1, F2 and F3 where only F2 and F3 match, one line lists F2
            // and F3; a function with no match writes nothing.
            if (hasDuplicities) {
                message.append("[").append(LocaleFactory.getCaption("warning")).append("] ")
                        .append(LocaleFactory.getCaption("crud_duplicit_functions")).append(" ")
                        .append(subMessage.toString()).append("\n");
            }
        }

        return new ValidityMessage(isValid, message.toString());
    }
}
