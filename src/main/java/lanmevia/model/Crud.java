/*
 * Declares the model of a CRUD matrix whose two axes are functions and entities: getAction looks
 * up the action for a function and entity pair, and getEntityOfAction and getFunctionOfAction map
 * an action back to its axes. Functions and entities can be added and removed, and CrudListener
 * instances registered with addListener are informed through notifyListeners. The matrix also
 * carries description, linkage and version strings and a set of attribute type names.
 */
package lanmevia.model;

import lanmevia.listeners.CrudListener;

import java.util.List;
import java.util.Set;

public interface Crud {

    /**
     * Získání jednotlivých entit.
     *
     * @return Seznam všech entit.
     */
    List<CrudEntity> getEntities();

    List<CrudFunction> getFunctions();

    List<CrudAction> getActionsOfFunction(CrudFunction function);

    List<CrudAction> getActionsOfEntity(CrudEntity entity);

    CrudFunction addFunction();

    /**
     * Přídání jedné entity.
     */
    CrudEntity addEntity();

    void removeFunction(CrudFunction function);

    void removeEntity(CrudEntity entity);

    CrudAction getAction(CrudFunction function, CrudEntity entity);

    CrudEntity getEntityOfAction(CrudAction crudAction);

    CrudFunction getFunctionOfAction(CrudAction crudAction);

    void addListener(CrudListener listener);

    void removeListener(CrudListener listener);

    void notifyListeners();

    CrudServices getServices();

    Set<String> getAttributeTypes();

    void addAndSynchroTypes(List<CrudAttribute> attrs);

    String getDescription();

    void setDescription(String name);

    String getLinkage();

    void setLinkage(String name);

    String getVersion();

    void setVersion(String name);

    CrudAction findBestReadForEntity(CrudEntity entity);

    /**
     * Groups queries that, for a given action, return lists of entities; getInfluencesForAction
     * and getInfluencesIMNSForAction match the plain and IMNS variants kept on CrudAction.
     */
    public interface CrudServices {

        List<CrudEntity> getInfluencesForAction(CrudAction action);

        List<CrudEntity> getInfluencesIMNSForAction(CrudAction action);

        public List<CrudEntity> getEntitiesExceptOne(CrudAction action);
    }

}
