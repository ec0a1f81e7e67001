/*
 * Models one function of the CRUD matrix with a name and a description; each change notifies the
 * owning matrix. getFields and setFields pass the two values to the right-hand panel as a
 * name-then-description list, and update hands the function to an Updator.
 */
package lanmevia.model.impl;

import lanmevia.autoupdating.Updator;
import lanmevia.model.AbstractCell;
import lanmevia.model.CrudFunction;
import lanmevia.utils.CrudUtils;

import java.util.LinkedList;
import java.util.List;

import main.structures.RightPanelListeningItem;

/**implementacia funckie CRUD matici - bunka v CRUD matici**/
public class FunctionCell extends AbstractCell implements CrudFunction, RightPanelListeningItem<CrudFunction>{

        private String name;
        private String description;
        
        /**@param name - meno funkcie funguje ako unikatny identifikator inde v CRUD matici
         * @param description - vysvetlenie funkcie
         * @param holder - CRUD matica, v ktorej sa bude vytvarat**/
        public FunctionCell(String name, String description, CrudModel holder){
            super(holder);
            this.name = name;
            this.description = description;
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
            // A new name is taken only if CrudUtils finds no function with that name in the matrix
            // and it is not empty; otherwise nothing changes and no notification is sent.
            if( !CrudUtils.containsFunctionWithName(getCrud(), name)  && !name.equals("")){
                this.name = name;
                getCrud().notifyListeners();
            }
            
        }

        @Override
        public String getName() {
            return name;
        }
        
        @Override
        public String toString() {
            return getName();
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
            return ID_FUNCTIONS_PANEL;
        }

        @Override
        public void setFields(List<String> fields) {
            // Positions 0 and 1 match getFields; the name is written here without the uniqueness
            // or empty check that setName applies.
            name = fields.get(0);
            description = fields.get(1);
            getCrud().notifyListeners();
        }
        
        @Override
        public void update(Updator<CrudFunction> updator) {
            updator.update(this);
        }    
    }
