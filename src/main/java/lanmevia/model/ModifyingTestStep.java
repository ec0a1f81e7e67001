/*
 * Base class for test steps that change data; getModifiedAttributes looks up the action's
 * manipulated attributes under the mark returned by this step's getType().
 */
package lanmevia.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ModifyingTestStep extends TestStep {

  public ModifyingTestStep(final CrudFunction function, final CrudEntity entity,
      final CrudAction action, final boolean afterInfluence) {
    super(function, entity, action, afterInfluence);
  }

  // vraci atributy manipulovane akci pro typ tohoto kroku
  public List<CrudAttribute> getModifiedAttributes() {
    Map<Character, List<CrudAttribute>> attrsMap = getAction()
        .getManipulatedAttributes();
    // A type absent from the map yields a fresh empty list, so callers can iterate the result
    // without a null check.
    return attrsMap.getOrDefault(this.getType(), new ArrayList<>());
  }
}
