/*
 * Warns about each crud entity that has no delete action or more than one, and adds one localized
 * warning line per such entity to the returned message.
 */
package lanmevia.utils.validators.validationrules;

import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudEntity;
import lanmevia.utils.validators.CrudValidator;
import lanmevia.utils.validators.ValidityMessage;

import locale.LocaleFactory;

public class DeleteValidator implements CrudValidator {


    /** Validates if only one delete is present in an entity
     * Ensures that each entity has exactly one delete.
     *
     * @param crud to be validated
     * @return message summary
     */
    @Override
    public ValidityMessage validate(Crud crud) {
        StringBuilder message = new StringBuilder();
        boolean isValid = true;

        // An entity with no actions counts zero deletes and gets a warning; an empty entity list
        // gives an empty message.
        for (CrudEntity entity : crud.getEntities()) {
            int sumOfDeletes = 0;
            for (CrudAction action : crud.getActionsOfEntity(entity)) {
                // A flags map without the delete mark counts as false, not as an error.
                if (action.getFlags().getOrDefault(CrudAction.getMark(CrudAction.DELETE), false)) {
                    sumOfDeletes++;
                }
            }
            // Example: two actions that are both flagged delete give sumOfDeletes 2 and the
            // more-than-one warning; exactly one delete writes no line.
            if (sumOfDeletes > 1) {
                message.append("[").append(LocaleFactory.getCaption("warning")).append("] ").append(entity.getName()).append(" ").append(LocaleFactory.getCaption("crud_entity_more_than_one_delete")).append("\n");
            } else if (sumOfDeletes == 0) {
                message.append("[").append(LocaleFactory.getCaption("warning")).append("] ").append(entity.getName()).append(" ").append(LocaleFactory.getCaption("crud_entity_no_delete")).append("\n");
            }
        }
        return new ValidityMessage(isValid, message.toString());
    }
}
