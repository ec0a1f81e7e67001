/*
 * Models one entity of the CRUD matrix, holding its name, description and attribute list; each
 * setter that changes them calls notifyListeners on the owning matrix. getFields and setFields
 * pass name and description as a two-item list for the right-hand edit panel, and update hands the
 * entity to an Updator. Before an attribute list is replaced, every action of this entity
 * unselects the attributes that are dropped. Influence listeners are kept in two separate lists,
 * which notifyListeners walks in turn.
 */
package lanmevia.model.impl;

import lanmevia.autoupdating.Updator;
import lanmevia.listeners.EntityListener;
import lanmevia.model.AbstractCell;
import lanmevia.model.CrudAction;
import lanmevia.model.CrudAttribute;
import lanmevia.model.CrudEntity;
import lanmevia.utils.CrudUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import main.structures.RightPanelListeningItem;

/**implementacia entity - bunka v CRUD matici**/
public class EntityCell extends AbstractCell implements CrudEntity, RightPanelListeningItem<CrudEntity>{

        private List<CrudAttribute> attributes;
        private String name;
        private String description;
        /**
         * Both listener lists start empty and accept the same listener twice; unregister removes
         * one matching registration.
         */
        private List<EntityListener> influencesListeners = new LinkedList<>();
        private List<EntityListener> influencesIMNSListeners = new LinkedList<>();
        
        /**@param name - meno entity funguje ako unikatny identifikator inde v CRUD matici
         * @param description - vysvetlenie entity
         * @param holder - CRUD matica, v ktorej sa bude vytvarat**/
        public EntityCell(String name, String description, CrudModel holder){
            super(holder);
            this.name = name;
            this.description = description;
            attributes = new ArrayList<>();
        }

        @Override
        public String toString() {
            return getName();
        }

        @Override
        public void setDescription(String description) {
            this.description = description;
            getCrud().notifyListeners();
        }

        @Override
        public String getDescription() {
            return description;
        }

        @Override
        public void setName(String name) {          
            // The marked-field delimiter is stripped first, so a name made only of delimiters
            // becomes empty and is rejected below; a null name throws here.
            name = name.replaceAll(CrudUtils.getVisualCsvMarkedFieldDelimiter()+"", "");
            // The new name is kept only when it is not empty and CrudUtils finds no entity with
            // that name in the matrix; otherwise the old name stays and no notification is sent.
            if( !CrudUtils.containsEntityWithName(getCrud(), name) && !name.equals("")){
                this.name = name;
                getCrud().notifyListeners();
            }
            
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public void setAttributes(List<CrudAttribute> attributes) {
            // Works out which attributes disappear: for old [a, b, c] and new [a, c] the removed
            // list is [b], and each action of this entity unselects it before the swap.
            List<CrudAttribute> removed = new ArrayList<>(this.attributes);
            removed.removeAll(attributes);
            for( CrudAction action : getCrud().getActionsOfEntity(this))
                action.unselectAttributes(removed);
            
            // Keeps the caller's list itself, then renames any duplicate attributes in it before
            // the matrix is notified.
            this.attributes = attributes;          
            CrudUtils.renameDuplicitAttributes(this);
            getCrud().notifyListeners();
        }

        @Override
        public List<CrudAttribute> getAttributes() {
            // Returns a copy, so editing the result does not change this entity; changes go
            // through setAttributes.
            return new ArrayList<>(attributes);
        }
        
        @Override
        public List<String> getFields() {
            List<String> fields = new LinkedList<>();
            fields.add(name);
            fields.add(description);
            return fields;
        }

        @Override
        public int getPanelId() {
            return ID_ENTITY_PANEL;
        }

        @Override
        public void setFields(List<String> fields) {
            // Indexes 0 and 1 follow the order of getFields; unlike setName, this writes the name
            // without stripping or checking it.
            name = fields.get(0);
            description = fields.get(1);
            getCrud().notifyListeners();
        }

        @Override
        public void registerListenerForInfluences(EntityListener listener) {
            influencesListeners.add(listener);
        }

        @Override
        public void unregisterListenerForInfluences(EntityListener listener) {
            influencesListeners.remove(listener);
        }

        @Override
        public void registerListenerForInfluencesIMNS(EntityListener listener) {
            influencesIMNSListeners.add(listener);
        }

        @Override
        public void unregisterListenerForInfluencesIMNS(EntityListener listener) {
            influencesIMNSListeners.remove(listener);
        }
        
        /**
         * Calls entityRemoved with this entity on every ordinary listener first, then on every
         * IMNS listener.
         */
        @Override
        public void notifyListeners() {
            for(EntityListener listener : influencesListeners)
                listener.entityRemoved(this);
            for(EntityListener listener : influencesIMNSListeners)
                listener.entityRemoved(this);
        }
        
        @Override
        public Set<String> getAttributeTypes(){
            return getCrud().getAttributeTypes();
        }
        
        @Override
        public void addAndSynchroTypes(List<CrudAttribute> attributes){
            getCrud().addAndSynchroTypes(attributes);
        }
        
        @Override
        public void update(Updator<CrudEntity> updator) {
            updator.update(this);
        }
    }
