package lanmevia.listeners;

import lanmevia.model.Crud;

/**
 * Listener of a CRUD matrix; it is told about every change of the matrix.
 */
@FunctionalInterface
public interface CrudListener {

    void modelChanged(Crud crud);
}
