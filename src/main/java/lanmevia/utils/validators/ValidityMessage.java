package lanmevia.utils.validators;

/**
 * Result of a validation: whether the matrix is valid, and the report text.
 */
public class ValidityMessage {

    private final boolean valid;
    private final String message;

    public ValidityMessage(boolean valid, String message) {
        this.valid = valid;
        this.message = message;
    }

    public boolean isValid() {
        return valid;
    }

    public String getMessage() {
        return message;
    }
}
