/*
 * Callback that receives the combo box after its selection or its rows change.
 */
package lanmevia.gui.comboboxes;

public interface MultiSelectionComboBoxListener<B extends MultiSelectionComboBox<I, V>, I extends MultiSelectionItem<V>, V> {
    void someChangesOnComboBoxOccured(B comboBox);
}
