/*
 * Test step of the best-read type for a function, entity and action. Both copy methods build a new
 * step with the same function, entity and action: the first keeps the influence flag, the second
 * takes it from its argument.
 */
package lanmevia.model.impl;

import lanmevia.model.CrudAction;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.ReadingTestStep;
import lanmevia.model.TestStep;

public class BestReadTestStep extends ReadingTestStep {

    public BestReadTestStep(CrudFunction function, CrudEntity entity, CrudAction action, boolean isInvokedByInfluence) {
        super(function, entity, action, isInvokedByInfluence);
    }

    @Override
    public Character getType() {
        return CrudAction.getMark(CrudAction.BEST_READ);
    }

    @Override
    public TestStep copy() {
        return new BestReadTestStep(super.getFunction(), super.getEntity(), super.getAction(), super.isInvokedByInfluence());
    }

    @Override
    public TestStep copy(boolean influented) {
        return new BestReadTestStep(super.getFunction(), super.getEntity(), super.getAction(), influented);
    }
}
