package lanmevia.utils.validators.validationrules;

import lanmevia.model.Crud;
import lanmevia.utils.validators.CrudValidator;
import lanmevia.utils.validators.ValidityMessage;

public class CrudAttributesValidator implements CrudValidator {

    /** Not implemented; always returns null.
     *
     * @param crud to be validated
     * @return null
     */
    @Override
    public ValidityMessage validate(Crud crud) {
        return null;
    }

}
