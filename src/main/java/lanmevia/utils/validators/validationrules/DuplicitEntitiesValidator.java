/*
 * Groups crud entities whose actions carry identical marks for every function and writes one
 * localized warning per group that lists its members. Each entity not yet grouped leads a group.
 * Each later entity is compared with it function by function through the inherited mark
 * comparison. Matches are flagged so that they never lead a group of their own.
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
 * Reports entities that have the same marks for every function.
 */
public class DuplicitEntitiesValidator extends DuplicityValidator {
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

        // Flags entities already placed in an earlier group, so each group is reported only once.
        boolean[] processedEntities = new boolean[entities.length];

        for (int ei = 0; ei < entities.length; ei++) {
            if (processedEntities[ei]) continue;
            StringBuilder subMessage = new StringBuilder();
            subMessage.append("(").append(entities[ei]);
            boolean hasDuplicities = false;

            for (int ei2 = ei + 1; ei2 < entities.length; ei2++) {
                boolean isDuplicit = true;
                // With no functions this loop never runs, so every pair counts as duplicit and all
                // entities form one group.
                for (int fi = 0; fi < functions.length; fi++) {
                    CrudAction a1 = crud.getAction(functions[fi], entities[ei]);
                    CrudAction a2 = crud.getAction(functions[fi], entities[ei2]);

                    // The first differing function ends the comparison for this pair.
                    if (!marksAreSame(a1, a2)) {
                        isDuplicit = false;
                        break;
                    }
                }
                if (isDuplicit) {
                    processedEntities[ei2] = true;
                    subMessage.append(", ").append(entities[ei2]);
                    hasDuplicities = true;
                }
            }
            subMessage.append(")");
            // Example: for entities E1, E2 and E3 where only E1 and E3 match, one line lists E1
            // and E3; an entity with no match writes nothing.
            if (hasDuplicities) {
                message.append("[").append(LocaleFactory.getCaption("warning")).append("] ")
                        .append(LocaleFactory.getCaption("crud_duplicit_entities")).append(" ")
                        .append(subMessage.toString()).append("\n");
            }
        }

        return new ValidityMessage(isValid, message.toString());
    }
}
