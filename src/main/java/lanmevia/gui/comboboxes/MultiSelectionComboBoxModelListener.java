/*
 * Callback that receives the model when notifyMultiSelectionComboBoxModelListeners is invoked on
 * it.
 */
package lanmevia.gui.comboboxes;

public interface MultiSelectionComboBoxModelListener<M extends MultiSelectionComboBoxModel<I, V>, I extends MultiSelectionItem<V>, V> {
    void someChangesOnComboBoxModelOccured(M comboBoxModel);
}
