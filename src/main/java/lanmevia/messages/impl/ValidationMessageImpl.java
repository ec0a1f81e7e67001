package lanmevia.messages.impl;

import lanmevia.messages.ConsystencyMessage;
import lanmevia.utils.validators.ValidityMessage;

/**
 * Consistency result; it carries the same flag and text as a validity message.
 */
public class ValidationMessageImpl extends ValidityMessage implements ConsystencyMessage {

    public ValidationMessageImpl(boolean valid, String message) {
        super(valid, message);
    }
}
