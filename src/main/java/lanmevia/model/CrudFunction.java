package lanmevia.model;

/**
 * A function of the system; one row of the CRUD matrix.
 */
public interface CrudFunction extends CrudElement {

    void setDescription(String description);

    String getDescription();

    void setName(String name);

    String getName();
}
