package lanmevia.model;

/**
 * A part of a CRUD matrix: a function, an entity, an action or an attribute.
 */
public interface CrudElement {

    /**
     * @return the matrix this element belongs to
     */
    Crud getCrud();
}
