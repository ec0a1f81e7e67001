/*
 * Test step of the delete type. It copies itself with the same function, entity and action, either
 * keeping the influence flag or taking a new one from the caller. It reports no modified
 * attributes, unlike the create step, which reports all of the entity's attributes.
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

public class DeleteTestStep extends ModifyingTestStep {

    public DeleteTestStep(CrudFunction function, CrudEntity entity, CrudAction action, boolean isInvokedByInfluence) {
        super(function, entity, action, isInvokedByInfluence);
    }

    @Override
    public Character getType() {
        return CrudAction.getMark(CrudAction.DELETE);
    }

    @Override
    public TestStep copy() {
        return new DeleteTestStep(super.getFunction(), super.getEntity(), super.getAction(), super.isInvokedByInfluence());
    }

    @Override
    public TestStep copy(boolean influented) {
        return new DeleteTestStep(super.getFunction(), super.getEntity(), super.getAction(), influented);
    }

    @Override
    public List<CrudAttribute> getModifiedAttributes() {
        // A new empty list on each call, so callers may add to it safely without sharing state.
        return new ArrayList<>();
    }
}
