package lanmevia.model;

/**
 * Base of the cells of a CRUD matrix, which keeps the matrix holding the cell. Cells keep the
 * identity equals and hashCode of Object, because the matrix hashes them by identity.
 */
public abstract class AbstractCell implements CrudElement {

    private final Crud holder;

    public AbstractCell(Crud holder) {
        this.holder = holder;
    }

    @Override
    public Crud getCrud() {
        return holder;
    }
}
