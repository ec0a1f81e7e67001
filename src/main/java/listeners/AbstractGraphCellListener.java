package listeners;

import java.io.Serializable;

import structure.AbstractGraphCell;

/**
 * Listeners are serialized with the cell, so they are Serializable.
 */
public interface AbstractGraphCellListener extends Serializable {
    void graphCellChanged(AbstractGraphCell cell);
}
