/*
 * An UPDATE test step that reports the UPDATE mark as its type; both copy methods rebuild it from
 * the same function, entity and action.
 */
package lanmevia.model.impl;

import lanmevia.model.CrudAction;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.model.ModifyingTestStep;
import lanmevia.model.TestStep;

/**Tato trieda predstavuje aktualizovanie atributov entity**/
public class UpdateTestStep extends ModifyingTestStep{

    public UpdateTestStep(CrudFunction function, CrudEntity entity, CrudAction action, boolean isInvokedByInfluence) {
        super(function, entity, action, isInvokedByInfluence);
    }

    @Override
    public Character getType() {
        return CrudAction.getMark(CrudAction.UPDATE);
    }

    @Override
    public TestStep copy() {
        return new UpdateTestStep(super.getFunction(), super.getEntity(), super.getAction(), super.isInvokedByInfluence());
    }
    
    @Override
    public TestStep copy(boolean isInfluencedBy){
        // The flag passed here becomes the new step's influence flag, whatever this step held.
        return new UpdateTestStep(super.getFunction(), super.getEntity(), super.getAction(), isInfluencedBy);
    }
}
