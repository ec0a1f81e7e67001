/*
 * Test step of the create type. Like the other steps, it copies itself with the same function,
 * entity and action and either keeps or replaces the influence flag. It reports every attribute of
 * its entity as modified.
 */
package lanmevia.model.impl;

import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.ModifyingTestStep;
import lanmevia.model.TestStep;

import java.util.ArrayList;
import java.util.List;

public class CreateTestStep extends ModifyingTestStep {

    public CreateTestStep(CrudFunction function, CrudEntity entity, CrudAction action, boolean isInvokedByInfluence) {
        super(function, entity, action, isInvokedByInfluence);
    }

    @Override
    public Character getType() {
        return CrudAction.getMark(CrudAction.CREATE);
    }

    @Override
    public TestStep copy() {
        return new CreateTestStep(super.getFunction(), super.getEntity(), super.getAction(), super.isInvokedByInfluence());
    }

    @Override
    public TestStep copy(boolean influented) {
        return new CreateTestStep(super.getFunction(), super.getEntity(), super.getAction(), influented);
    }

    @Override
    public List<CrudAttribute> getModifiedAttributes() {
        // A new list on each call, so callers may change it without altering the entity's
        // attributes.
        return new ArrayList<>(getEntity().getAttributes());
    }
}
