package lanmevia.model;

import lanmevia.listeners.EntityListener;

import java.util.List;
import java.util.Set;

/**
 * Pomocí tohoto rozhraní implementují svou reprezentaci entity.
 */
public interface CrudEntity extends CrudElement{

    /**
     * Nastavení comentáře, který se vztahuje k aktuální entitě.
     */
    void setDescription(String des);
    
    /**
     * Získání comentáře, který se vztahuje k aktuální entitě.
     */
    String getDescription();

    void setName(String name);
    String getName();
    /**
     * Attribute order matters: ReadsUnion maps the attribute at position i to bit i.
     */
    void setAttributes(List<CrudAttribute> attributes);
    List<CrudAttribute> getAttributes();

    /**
     * Listeners for plain influences and for IMNS influences are registered separately.
     */
    void registerListenerForInfluences(EntityListener listener);
    void unregisterListenerForInfluences(EntityListener listener);
    void registerListenerForInfluencesIMNS(EntityListener listener);
    void unregisterListenerForInfluencesIMNS(EntityListener listener);
    
    void notifyListeners();

    /**
     * @return Vrací seznam všech typů atributů.
     */
    Set<String> getAttributeTypes();

    void addAndSynchroTypes(List<CrudAttribute> attrs);

}
