/*
 * Callback that receives the graph cell whose label has just changed.
 */
package main.listeners;

import main.structures.AbstractGuiSpecificGraphCell;

public interface LabelChangeListener {

    void onLabelChanged(AbstractGuiSpecificGraphCell currentCell);
}
