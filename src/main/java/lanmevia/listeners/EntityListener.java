package lanmevia.listeners;

import lanmevia.model.CrudEntity;

/**
 * Listener of an entity that other cells refer to; it is told when the entity leaves the matrix.
 */
public interface EntityListener {

    void entityRemoved(CrudEntity entity);
}
