/*
 * Contract for a combo box in which several items can be ticked at once. The box is bound to a
 * shared model and reports changes to its own listeners.
 */
package lanmevia.gui.comboboxes;

import java.util.List;

public interface MultiSelectionComboBox<I extends MultiSelectionItem<V>, V> {
    void setModel(MultiSelectionComboBoxModel<I, V> model);

    MultiSelectionComboBoxModel<I, V> getModel();

    void addListener(MultiSelectionComboBoxListener listener);

    void removeListener(MultiSelectionComboBoxListener listener);

    void modelChanged();

    void notifyMultiSelectionComboBoxListeners();

    List<I> getSelectedItems();
}
