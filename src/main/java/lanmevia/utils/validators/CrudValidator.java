package lanmevia.utils.validators;

import lanmevia.model.Crud;

/** Validator of crud matrix
 */
public interface CrudValidator {

    /**
     * Checks one crud matrix and returns a validity flag with a summary message.
     */
    ValidityMessage validate(Crud crud);

}
