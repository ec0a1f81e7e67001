/*
 * Named, typed attribute belonging to a Crud model; toString shows only the name.
 */
package lanmevia.model.impl;

import lanmevia.model.Crud;
import lanmevia.model.CrudAttribute;
import lanmevia.utils.CrudUtils;

public class AttributeImpl implements CrudAttribute {

    private String name;
    private String type;
    private Crud crud;

    public AttributeImpl(Crud crud, String name, String type) {
        this.name = name;
        this.type = type;
        this.crud = crud;
    }


    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        // The delimiter character becomes a regular expression for replaceAll, and every match is
        // removed before the name is stored. The constructor stores its name without this
        // stripping.
        name = name.replaceAll(CrudUtils.getVisualCsvMarkedFieldDelimiter() + "", "");
        this.name = name;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setType(String type) {
        this.type = type;
    }

    @Override
    public Crud getCrud() {
        return crud;
    }

    @Override
    public String toString() {
        return getName();
    }
}
