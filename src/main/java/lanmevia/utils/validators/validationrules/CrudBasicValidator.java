package lanmevia.utils.validators.validationrules;

import lanmevia.model.Crud;
import lanmevia.utils.validators.CrudValidator;
import lanmevia.utils.validators.ValidityMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Complex crud validator with basic validations.
 *
 * Each entity should have
 *   - exactly one create
 *   - exactly one delete
 *   - at least one read action
 * Duplicit entities and functions are reported as well.
 */
public class CrudBasicValidator implements CrudValidator {

    /**
     * Rules run in this order, so their messages appear in this order.
     */
    List<CrudValidator> rules = new ArrayList<>();

    public CrudBasicValidator() {
        rules.add(new CreateValidator());
        rules.add(new DeleteValidator());
        rules.add(new ReadValidator());
        rules.add(new DuplicitEntitiesValidator());
        rules.add(new DuplicitFunctionsValidator());
    }

    /** Validates all the rules.
     *
     * @param crud to be validated
     * @return message summary
     */
    @Override
    public ValidityMessage validate(Crud crud) {

        boolean isValid = true;
        StringBuilder message = new StringBuilder();

        for (CrudValidator validator : rules) {
            ValidityMessage validity = validator.validate(crud);
            // The result is valid only if every rule is valid. Every rule still runs, so all
            // messages are collected.
            isValid = isValid && validity.isValid();
            // Messages are joined without a separator. Each rule ends its own lines with a
            // newline.
            message.append(validity.getMessage());
        }

        return new ValidityMessage(isValid, message.toString());
    }
}
