/*
 * Base class for test steps that read data; getReadedAttributes returns the attributes the step's
 * action lists under the READ mark.
 */
package lanmevia.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ReadingTestStep extends TestStep {

    public ReadingTestStep(final CrudFunction function, final CrudEntity entity,
        final CrudAction action, final boolean afterInfluence) {
        super(function, entity, action, afterInfluence);
    }

    // vraci atributy, ktere akce cte
    public List<CrudAttribute> getReadedAttributes() {
        Map<Character, List<CrudAttribute>> attrsMap = getAction()
            .getManipulatedAttributes();
        // Always uses the READ mark 'R', whatever this step's own type is; an absent key gives a
        // new empty list.
        return attrsMap.getOrDefault(CrudAction.getMark(CrudAction.READ), new ArrayList<>());
    }

}
