/*
 * A plain READ test step: the attributes it reads are those its action lists under the READ mark.
 * Both copies keep the same function, entity and action, and differ only in how the influence flag
 * is set.
 */
package lanmevia.model.impl;

import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.TestStep;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**trieda predstavuje obycajne citanie - READ**/
public class ReadTestStep extends ReadingTestStep{

    public ReadTestStep(CrudFunction function, CrudEntity entity, CrudAction action, boolean isInvokedByInfluence) {
        super(function, entity, action, isInvokedByInfluence);
    }

    @Override
    public List<CrudAttribute> getReadedAttributes() {
        // When the action has no READ entry the step reads nothing, and an empty list is returned
        // instead of null.
        Map<Character, List<CrudAttribute>> manipulatedAttributes = getAction().getManipulatedAttributes();
        return manipulatedAttributes.getOrDefault(CrudAction.getMark(CrudAction.READ), new ArrayList<>());
    }

    @Override
    public TestStep copy() {
        return new ReadTestStep(super.getFunction(), super.getEntity(), super.getAction(), super.isInvokedByInfluence());
    }
    
    @Override
    public TestStep copy( boolean influented ){
        return new ReadTestStep(super.getFunction(), super.getEntity(), super.getAction(), influented);
    }
    
    @Override
    public Character getType() {
        return CrudAction.getMark(CrudAction.READ);
    }
    
}
