/*
 * Gives subclasses a test of whether two crud actions agree on every mark in CrudAction.marks. A
 * mark missing from a flags map counts as false, and the test stops at the first difference.
 */
package lanmevia.utils.validators.validationrules;

import lanmevia.model.CrudAction;
import lanmevia.utils.validators.CrudValidator;

import java.util.Map;

/**
 * Base for validators that compare marks of crud actions.
 */
public abstract class DuplicityValidator implements CrudValidator {
    protected boolean marksAreSame(CrudAction a1, CrudAction a2) {
        boolean isSame = false;
        Map<Character, Boolean> m1 = a1.getFlags();
        Map<Character, Boolean> m2 = a2.getFlags();

        for (Character c : CrudAction.marks) {
            if (!((m1.getOrDefault(c, false)).equals(m2.getOrDefault(c, false)))) {
                return false;
            }
        }
        return true;
    }
}
