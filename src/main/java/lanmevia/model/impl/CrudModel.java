/*
 * Spreadsheet-like CRUD model: ordered functions and entities, with one ActionCell per
 * function-entity pair kept in a map. Adding a function or an entity creates a cell for each
 * existing counterpart, and removing one unregisters and drops those cells, so every pair keeps a
 * cell. Structural changes, and cells changing themselves, call notifyListeners so views can
 * refresh. The inner services class answers influence queries by scanning the cells of a
 * function's row. findBestReadForEntity compares read-attribute counts between read and best-read
 * actions.
 */
package lanmevia.model.impl;

import lanmevia.gui.mainview.CrudTable;
import lanmevia.listeners.CrudListener;
import lanmevia.listeners.EntityListener;
import lanmevia.model.Crud;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.model.CrudFunction;
import lanmevia.utils.CrudUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CrudModel implements Crud {

    /**
     * List order sets the scan order for getKeyForAction and the action lookups, so the first
     * match follows function order, then entity order.
     */
    private List<CrudFunction> functions = new ArrayList<>();
    private List<CrudEntity> entities = new ArrayList<>();
    /**
     * One ActionCell per function-entity pair. Key equality depends on both parts' equals and
     * hashCode.
     */
    private Map<Key, ActionCell> matrix = new HashMap<>();
    private CrudTable table;
    private List<CrudListener> listeners = new ArrayList<>();
    private CrudModelServices services;
    private String description = "";
    private String linkage = "";
    private String version = "";
    /**
     * Rebuilt from scratch by addAndSynchroTypes.
     */
    private Set<String> attributeTypes = new HashSet<>();

    @Override
    public List<CrudEntity> getEntities() {
        return entities;
    }

    @Override
    public List<CrudFunction> getFunctions() {
        return functions;
    }

    @Override
    public CrudFunction addFunction() {
        // A cell is added for every existing entity so getAction finds one for each new pair. With
        // three entities, three cells are created before listeners are told.
        CrudFunction f = new FunctionCell(CrudUtils.getNextNameForFunction(this), "", this);
        functions.add(f);
        for (CrudEntity e : entities) {
            Key key = new Key(f, e);
            matrix.put(key, new ActionCell(this));
        }
        notifyListeners();
        return f;
    }

    @Override
    public CrudEntity addEntity() {
        // Mirrors addFunction: one new cell per existing function.
        CrudEntity e = new EntityCell(CrudUtils.getNextNameForEntity(this), "", this);
        entities.add(e);
        for (CrudFunction f : functions) {
            Key key = new Key(f, e);
            matrix.put(key, new ActionCell(this));
        }
        notifyListeners();
        return e;
    }

    @Override
    public void removeFunction(CrudFunction f) {
        // Expects f to belong to this model, because each (f, e) key is read as a cell. Each cell
        // is unregistered, by both the influence and the IMNS registration, from the entities in
        // its influented list before it leaves the matrix.
        for (CrudEntity e : entities) {
            Key key = new Key(f, e);
            CrudAction ca = matrix.get(key);
            for (CrudEntity influenced : ca.getInfluented()) {
                influenced.unregisterListenerForInfluences((EntityListener) ca);
                influenced.unregisterListenerForInfluencesIMNS((EntityListener) ca);
            }
            matrix.remove(key);
        }
        functions.remove(f);
        notifyListeners();
    }

    @Override
    public void removeEntity(CrudEntity e) {
        for (CrudFunction f : functions) {
            Key key = new Key(f, e);

            CrudAction ca = matrix.get(key);

            for (CrudEntity influenced : ca.getInfluented()) {
                influenced.unregisterListenerForInfluences((EntityListener) ca);
                influenced.unregisterListenerForInfluencesIMNS((EntityListener) ca);
            }
            matrix.remove(key);
        }
        // The entity leaves the list first, then its own listeners are told, then the model's
        // listeners.
        entities.remove(e);
        e.notifyListeners();
        notifyListeners();
    }

    @Override
    public CrudAction getAction(CrudFunction f, CrudEntity e) {
        // Returns null for a pair that has no cell.
        return matrix.get(new Key(f, e));
    }


    @Override
    public void addListener(CrudListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(CrudListener listener) {
        listeners.remove(listener);
    }


    @Override
    public void notifyListeners() {
        for (CrudListener listener : listeners) {
            listener.modelChanged(this);
        }
    }

    @Override
    public CrudServices getServices() {
        // Returns a new services object on each call; it keeps no state and reads this model's
        // fields directly.
        return new CrudModelServices();
    }

    @Override
    public Set<String> getAttributeTypes() {
        return attributeTypes;
    }


    @Override
    public void addAndSynchroTypes(List<CrudAttribute> attributes) {
        // Replaces the set with the types of every attribute of every current entity, so types no
        // longer used by any entity drop out.
        attributeTypes = new HashSet<>();
        for (CrudEntity e : entities) {
            for (CrudAttribute attribute : e.getAttributes()) {
                attributeTypes.add(attribute.getType());
            }
        }
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getLinkage() {
        return linkage;
    }

    @Override
    public void setLinkage(String linkage) {
        this.linkage = linkage;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public CrudAction findBestReadForEntity(CrudEntity entity) {
        // Among actions flagged read, keeps the first one with the most read attributes. It also
        // records the largest read-attribute count among actions already flagged best-read. If
        // actions with read counts 3 and 5 compete with a best-read action counting 4, the one
        // with 5 is returned; a tie at 5 returns null.
        int sumOfReadedAttributesActualBestRead = 0; //to determine if any new potentional best read action is best
        CrudAction potentionalBestRead = null;
        int sumOfReadedAttributePotentionalBestRead = 0;
        // Shared empty list for actions whose map lacks the read mark.
        List<CrudAttribute> deafultList = new ArrayList<>();
        Character read = CrudAction.getMark(CrudAction.READ);
        Character bestRead = CrudAction.getMark(CrudAction.BEST_READ);
        for (CrudAction action : getActionsOfEntity(entity)) {
            if (action.getFlags().getOrDefault(read,false)) {
                int sumOfReadedAttributes = action.getManipulatedAttributes().getOrDefault(read, deafultList).size();
                if (sumOfReadedAttributes > sumOfReadedAttributePotentionalBestRead) {
                    sumOfReadedAttributePotentionalBestRead = sumOfReadedAttributes;
                    potentionalBestRead = action;
                }
            }
            if(action.getFlags().getOrDefault(bestRead,false)){
                // Best-read actions are measured by their read-mark attribute list too, so both
                // counts compare like with like.
                int sumOfReadedAttributes = action.getManipulatedAttributes().getOrDefault(read, deafultList).size();
                if (sumOfReadedAttributes > sumOfReadedAttributesActualBestRead){
                    sumOfReadedAttributesActualBestRead = sumOfReadedAttributes;
                }
            }
        }
        if (sumOfReadedAttributePotentionalBestRead > sumOfReadedAttributesActualBestRead)
            return potentionalBestRead;
        else return null;
    }

    @Override
    public List<CrudAction> getActionsOfFunction(CrudFunction function) {
        // An unknown function gives an empty list. Otherwise the cells follow entity order.
        List<CrudAction> list = new LinkedList<>();
        if (getFunctions().contains(function)) {
            for (CrudEntity entity : getEntities()) {
                Key key = new Key(function, entity);
                if (matrix.containsKey(key)) {
                    list.add(matrix.get(key));
                }
            }
        }
        return list;
    }

    @Override
    public List<CrudAction> getActionsOfEntity(CrudEntity entity) {
        List<CrudAction> list = new LinkedList<>();
        if (getEntities().contains(entity)) {
            for (CrudFunction function : getFunctions()) {
                Key key = new Key(function, entity);
                if (matrix.containsKey(key)) {
                    list.add(matrix.get(key));
                }
            }
        }
        return list;
    }



    @Override
    public CrudEntity getEntityOfAction(CrudAction action) {
        // The values check uses equals, so an action not in the matrix returns null at once
        // without the nested scan.
        if (!matrix.values().contains(action)) return null;
        for (CrudFunction function : getFunctions()) {
            for (CrudEntity entity : getEntities()) {
                Key key = new Key(function, entity);
                if (matrix.containsKey(key)) {
                    CrudAction ca =  matrix.get(key);
                    if (ca.equals(action)) return key.e;
                }
            }
        }
        return null;
    }


    @Override
    public CrudFunction getFunctionOfAction(CrudAction action) {
        // Same scan as getEntityOfAction, returning the function half of the first matching key.
        if (!matrix.values().contains(action)) return null;
        for (CrudFunction function : getFunctions()) {
            for (CrudEntity entity : getEntities()) {
                Key key = new Key(function, entity);
                if (matrix.containsKey(key)) {
                    CrudAction ca =  matrix.get(key);
                    if (ca.equals(action)) return key.f;
                }
            }
        }
        return null;
    }




    /**
     * Matrix key pairing a function and an entity. The hash is 31 times the function's hash plus
     * the entity's hash, which agrees with equals.
     */
    private class Key {
        private final CrudFunction f;
        private final CrudEntity e;


        private Key(CrudFunction f, CrudEntity e) {
            this.f = f;
            this.e = e;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Key)) return false;

            Key key = (Key) o;

            return f.equals(key.f) && e.equals(key.e);
        }

        @Override
        public int hashCode() {
            int result = f.hashCode();
            result = 31 * result + e.hashCode();
            return result;
        }
    }

    /**
     * Influence queries built on scans of one function's row of cells.
     */
    private final class CrudModelServices implements CrudServices {

        @Override
        public List<CrudEntity> getInfluencesForAction(CrudAction ca) {
            // Finds the row of ca, then returns the entity of each cell in that row whose
            // influented list holds ca's entity. If the cell at (f, e2) lists e1, asking for the
            // cell at (f, e1) gives [e2].
            List<CrudEntity> toReturn = new LinkedList<>();
            Key keyForCa = getKeyForAction(ca);
            if (keyForCa != null) {
                List<CrudAction> list = getActionsOfFunction(keyForCa.f);
                for (CrudAction a : list)
                    if (a.getInfluented().contains(keyForCa.e)) {
                        toReturn.add(getKeyForAction(a).e);
                    }
            }
            return toReturn;

        }

        @Override
        public List<CrudEntity> getInfluencesIMNSForAction(CrudAction ca) {
            // Same row scan as above, reading each cell's IMNS influence list instead.
            List<CrudEntity> toReturn = new LinkedList<>();
            Key keyForCa = getKeyForAction(ca);
            if (keyForCa != null) {
                List<CrudAction> list = getActionsOfFunction(keyForCa.f);
                for (CrudAction a : list)
                    if (a.getInfluentedIMNS().contains(keyForCa.e)) {
                        toReturn.add(getKeyForAction(a).e);
                    }
            }
            return toReturn;
        }


        /**
         * Linear scan over every pair in function, then entity, order. It returns null when no
         * cell equals ca, and its cost grows with functions times entities.
         */
        public Key getKeyForAction(CrudAction ca) {
            for (CrudFunction f : functions) {
                for (CrudEntity e : entities) {
                    CrudModel.Key key = new Key(f, e);
                    CrudAction tmp = matrix.get(key);
                    if (tmp.equals(ca)) return key;
                }
            }
            return null;
        }

        /**
         * Unlike the model's own method, this does no membership check and adds whatever the
         * matrix holds for each key.
         */
        public List<CrudAction> getActionsOfFunction(CrudFunction f) {
            List<CrudAction> toReturn = new LinkedList<>();
            for (CrudEntity ce : entities) {
                CrudModel.Key key = new Key(f, ce);
                toReturn.add(matrix.get(key));
            }
            return toReturn;
        }

        @Override
        public List<CrudEntity> getEntitiesExceptOne(CrudAction actionBelongsToConcreteEntity) {
            // Expects the action to be in the matrix, since the key's entity is read directly.
            CrudModel.Key key = getKeyForAction(actionBelongsToConcreteEntity);
            List<CrudEntity> toReturn = new LinkedList<>(CrudModel.this.getEntities());
            toReturn.remove(key.e);
            return toReturn;
        }

    }

}
