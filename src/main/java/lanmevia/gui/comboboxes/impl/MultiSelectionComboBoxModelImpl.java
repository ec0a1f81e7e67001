/*
 * A list-backed implementation of the model. It stores the items, the suggestion and the selected
 * items by reference, without copying. Boxes are registered without duplicates, and so are model
 * listeners, both compared by equals. fireModelChanged calls modelChanged on each registered box.
 * Changing the items or the suggestion notifies no one by itself, so callers must invoke
 * fireModelChanged afterwards.
 */
package lanmevia.gui.comboboxes.impl;

import lanmevia.gui.comboboxes.MultiSelectionComboBox;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxModel;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxModelListener;
import lanmevia.gui.comboboxes.MultiSelectionItem;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectionComboBoxModelImpl<T extends MultiSelectionItem<V>, V> implements MultiSelectionComboBoxModel<T, V> {

    private List<T> items;
    private List<MultiSelectionComboBox<T, V>> boxes;
    private String suggestion;
    private List<MultiSelectionComboBoxModelListener> listeners;
    private List<T> selectedItems = new ArrayList<>();

    /**
     * Leaves the suggestion null, so row 0 of a bound box shows no text.
     */
    public MultiSelectionComboBoxModelImpl(List<T> items){
        this.items = items;
        boxes = new ArrayList<>();
        listeners = new ArrayList<>();
        selectedItems = new ArrayList<>();
    }

    public MultiSelectionComboBoxModelImpl(List<T> items, String suggestion){
        this.items = items;
        boxes = new ArrayList<>();
        listeners = new ArrayList<>();
        selectedItems = new ArrayList<>();
        this.suggestion = suggestion;
    }

    @Override
    public void addMultiSelectionComboBox(MultiSelectionComboBox<T, V> comboBox) {
        if(!boxes.contains(comboBox)) {
            boxes.add(comboBox);
        }
    }

    @Override
    public void removeMultiSelectionComboBox(MultiSelectionComboBox<T,V> comboBox) {
        boxes.remove(comboBox);
    }

    @Override
    public void setItems(List<T> itemList) {
        // Boxes show the new list only after fireModelChanged, or when a popup closes without a
        // toggle.
        this.items = itemList;
    }

    @Override
    public List<T> getItems() {
        return items;
    }

    @Override
    public void setSuggestionString(String suggestion) {
        // Boxes read the suggestion only in setModel, when they build their SuggestionItem, so a
        // change here appears only after a box is rebound.
        this.suggestion = suggestion;
    }

    @Override
    public String getSuggestion() {
        return suggestion;
    }

    @Override
    public void fireModelChanged() {
        // Each box rebuilds its rows and notifies its own listeners; model listeners are not
        // called here.
        boxes.forEach(multiSelectionComboBox -> multiSelectionComboBox.modelChanged());
    }

    @Override
    public void addListener(MultiSelectionComboBoxModelListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(MultiSelectionComboBoxModelListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void notifyMultiSelectionComboBoxModelListeners(){
        for (MultiSelectionComboBoxModelListener listener : listeners) {
            listener.someChangesOnComboBoxModelOccured(this);
        }
    }

    @Override
    public void saveSelectedItems(List<T> items){
        // Keeps the reference passed in. MultiSelectionComboBoxImpl passes its working list, so
        // later toggles in that box update this list as well.
        selectedItems = items;
    }

    @Override
    public List<T> loadSelectedItems(){
        return this.selectedItems;
    }

    @Override
    public void removeAllListeners(){
        // Drops every model listener by replacing the list; the registered boxes stay.
        listeners = new ArrayList<>();
    }

}
