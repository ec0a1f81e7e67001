/*
 * One entry in a multi-selection box: a display name and a value.
 */
package lanmevia.gui.comboboxes;

public interface MultiSelectionItem<V> {
    String getItemName();
    V getItemValue();
}
