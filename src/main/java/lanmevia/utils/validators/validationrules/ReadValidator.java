/*
 * Warns about each crud entity that has no action flagged as read or best read, and adds one
 * localized warning line per such entity.
 */
package lanmevia.utils.validators.validationrules;

import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudEntity;
import lanmevia.utils.validators.CrudValidator;
import lanmevia.utils.validators.ValidityMessage;

import locale.LocaleFactory;

public class ReadValidator implements CrudValidator {


    /** Validates if at least one read is present in an entity
     *
     * @param crud to be validated
     * @return message summary
     */
    @Override
    public ValidityMessage validate(Crud crud) {
        StringBuilder message = new StringBuilder();
        boolean isValid = true;

        for (CrudEntity entity : crud.getEntities()) {
            int sumOfReads = 0;
            for (CrudAction action : crud.getActionsOfEntity(entity)) {
                // Either flag counts, an action with both flags is counted once, and missing flags
                // count as false.
                if ((action.getFlags().getOrDefault(CrudAction.getMark(CrudAction.READ), false))||(action.getFlags().getOrDefault(CrudAction.getMark(CrudAction.BEST_READ), false))) {
                    sumOfReads++;
                }
            }
            // Only zero gives a warning; any number of reads above zero is accepted, and an entity
            // with no actions gets a warning.
            if (sumOfReads == 0) {
                message.append("[").append(LocaleFactory.getCaption("warning")).append("] ").append(entity.getName()).append(" ").append(LocaleFactory.getCaption("crud_entity_no_read")).append("\n");
            }
        }
        return new ValidityMessage(isValid, message.toString());
    }
}
