/*
 * Declares an empty class with no fields or methods.
 */
package lanmevia.utils.validators;

public class TestCasesHaveAttributesValidator {

}
