/*
 * Contract for the state shared by one or more multi-selection boxes: the item list, the
 * suggestion text and the saved selection, which a box reloads when bound. fireModelChanged pushes
 * changes to the registered boxes, while model listeners are only told when
 * notifyMultiSelectionComboBoxModelListeners is called.
 */
package lanmevia.gui.comboboxes;

import java.util.List;

public interface MultiSelectionComboBoxModel<T extends MultiSelectionItem<V>, V> {

    void addMultiSelectionComboBox(MultiSelectionComboBox<T, V> comboBox);

    void removeMultiSelectionComboBox(MultiSelectionComboBox<T, V> comboBox);

    void setItems(List<T> items);

    List<T> getItems();

    void setSuggestionString(String suggestion);

    String getSuggestion();

    void fireModelChanged();

    void addListener(MultiSelectionComboBoxModelListener listener);

    void removeListener(MultiSelectionComboBoxModelListener listener);

    void notifyMultiSelectionComboBoxModelListeners();

    void saveSelectedItems(List<T> items);

    List<T> loadSelectedItems();

    void removeAllListeners();
}
