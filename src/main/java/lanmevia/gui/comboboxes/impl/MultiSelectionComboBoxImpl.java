/*
 * A Swing panel wrapping a JComboBox whose row 0 shows the model's suggestion text and whose later
 * rows are model items, each drawn as a check box. Picking an item row toggles that item in
 * selectedItems, notifies listeners and saves the list to the model. The showAgain flag then
 * reopens the popup after it closes, so several items can be ticked in one session. A close
 * without a toggle rebuilds the rows from the model. setModel must run before the box is used,
 * because the action listener, reloadItems and the renderer all read model and suggestionItem.
 */
package lanmevia.gui.comboboxes.impl;

import lanmevia.gui.comboboxes.MultiSelectionComboBox;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxListener;
import lanmevia.gui.comboboxes.MultiSelectionComboBoxModel;
import lanmevia.gui.comboboxes.MultiSelectionItem;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.SwingWorker;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class MultiSelectionComboBoxImpl<I extends MultiSelectionItem<V>, V> extends JPanel implements MultiSelectionComboBox<I, V> {

    /**
     * Holds suggestionItem at index 0 followed by the model items in order, so combo index i
     * corresponds to model item i - 1.
     */
    private JComboBox comboBox;
    /**
     * Empty until setModel replaces it with the model's saved list. With
     * MultiSelectionComboBoxModelImpl, that is the same list object the model stores, so toggles
     * here change the model's copy too.
     */
    private List<I> selectedItems;

    private MultiSelectionComboBoxModel<I, V> model;

    /**
     * Set by a toggle, so that the next popup close reopens the popup instead of reloading the
     * rows.
     */
    private boolean showAgain;

    private List<MultiSelectionComboBoxListener> listeners = new ArrayList<>();

    private static final Logger LOG = LogManager.getLogger();

    private SuggestionItem suggestionItem;

    public MultiSelectionComboBoxImpl(){
        super(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        setPreferredSize(new Dimension(300, 20));

        comboBox = new JComboBox<I>();
        comboBox.addActionListener(actionEvent -> {
            Integer index =  ((JComboBox) actionEvent.getSource()).getSelectedIndex();
            // Index 0 is the suggestion row and -1 means nothing is selected; both are ignored.
            // reloadItems ends by selecting row 0, so rebuilding the rows never toggles an item.
            if(index > 0){
                // Example: picking the third row (index 2) toggles model item 1.
                I item= model.getItems().get(index -1);
                // contains and remove use equals, so picking a ticked item again unticks it, and
                // two equal items in the model share a single tick.
                if(selectedItems.contains(item)){
                    selectedItems.remove(item);
                } else {
                    selectedItems.add(item);
                }
                showAgain = true;
                notifyMultiSelectionComboBoxListeners();
                // Storing the list in the model lets a box later bound to the same model start
                // with this selection.
                this.model.saveSelectedItems(selectedItems);
            }

        });
        comboBox.setRenderer(new ComboBoxRenderer());
        comboBox.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent popupMenuEvent) {

            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent popupMenuEvent) {
                // Closing after a toggle reopens the popup so the user can keep ticking; closing
                // without a toggle falls through to rebuilding the rows.
                if(showAgain){
                    try {
                        // showPopup is deferred: the background step waits 1 ms, and done() then
                        // runs later on the event thread, after the current close has been
                        // handled.
                        SwingWorker<Void,Void> showComboAgain = new SwingWorker<Void,Void>(){
                            @Override
                            protected Void doInBackground() throws Exception {
                                TimeUnit.MILLISECONDS.sleep(1);
                                return null;
                            }

                            @Override
                            protected void done() {
                                // Swing is touched on the event thread only.
                                comboBox.showPopup();
                            }
                        };
                        showComboAgain.execute();

                        // Cleared at once, so the next close without a pick takes the reload
                        // branch.
                        showAgain = false;
                    } catch (Exception e) {
                        LOG.info("reopening popup fails");
                    }
                }else{
                    // Picks up any item list set on the model since the last rebuild.
                    reloadItems();
                }
            }

            @Override
            public void popupMenuCanceled(PopupMenuEvent popupMenuEvent) {

            }
        });
        add(comboBox, BorderLayout.CENTER);

        selectedItems = new ArrayList<>();
    }

    @Override
    public void setModel(MultiSelectionComboBoxModel<I, V> model) {
        // Unregisters from the previous model so that its fireModelChanged no longer reaches this
        // box.
        if(this.model != null){
            this.model.removeMultiSelectionComboBox(this);
        }
        this.model = model;
        this.model.addMultiSelectionComboBox(this);
        // The model and the suggestion must be in place before reloadItems, which puts
        // suggestionItem at row 0. A replacement model also brings its own selection.
        this.selectedItems = this.model.loadSelectedItems();
        this.suggestionItem = new SuggestionItem(model.getSuggestion());
        reloadItems();
        notifyMultiSelectionComboBoxListeners();
    }

    /**
     * Reached through modelChanged, which the model's fireModelChanged calls on every registered
     * box.
     */
    private void reloadModel(){
        reloadItems();
        notifyMultiSelectionComboBoxListeners();
    }

    @Override
    public MultiSelectionComboBoxModel<I, V> getModel() {
        return this.model;
    }

    @Override
    public void addListener(MultiSelectionComboBoxListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(MultiSelectionComboBoxListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void modelChanged() {
        reloadModel();
    }

    @Override
    public void notifyMultiSelectionComboBoxListeners(){
        // Iterates the live ArrayList, so adding or removing a listener from inside a callback
        // throws ConcurrentModificationException.
        for (MultiSelectionComboBoxListener listener : listeners) {
            listener.someChangesOnComboBoxOccured(this);
        }
    }

    @Override
    public List<I> getSelectedItems(){
        // Returns a fresh list, so a caller that edits it does not change the box's selection.
        List<I> tmp = new ArrayList<>();
        selectedItems.forEach(tmp::add);
        return tmp;
    }

    /**
     * Placeholder for row 0 that shows the model's suggestion text; its value is always null.
     */
    class SuggestionItem implements MultiSelectionItem<Void> {

        String suggestion;

        public SuggestionItem(String string){
            suggestion = string;
        }

        @Override
        public String getItemName() {
            return suggestion;
        }

        @Override
        public Void getItemValue() {
            return null;
        }
    }

    /**
     * Row 0 is drawn by this shared check box with the suggestion text and a transparent icon.
     * Each item row gets a new JCheckBox, ticked when the item is in selectedItems. Index -1, used
     * for the closed box's display, returns this component in whatever state it was last left.
     */
    class ComboBoxRenderer extends JCheckBox implements ListCellRenderer {


        public ComboBoxRenderer(){
            setPreferredSize(new Dimension(250, 20));
            setOpaque(true);
            setHorizontalAlignment(JCheckBox.CENTER);
            setVerticalAlignment(JCheckBox.CENTER);
        }

        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
            if (index >= 0) {
                MultiSelectionItem<V> item = (MultiSelectionItem<V>)value;
                if(index == 0){
                    setHorizontalAlignment(JCheckBox.LEFT);
                    setText(suggestionItem.getItemName());
                    setBackground(list.getBackground());
                    setForeground(list.getForeground());
                    // Loaded on every paint of row 0; a missing resource throws
                    // IllegalStateException during rendering.
                    setIcon(getIconByResourceUri("images/transparent.ico"));
                }else if(index > 0){
                    JCheckBox box = new JCheckBox();
                    box.setHorizontalAlignment(JCheckBox.CENTER);
                    I specificItem = (I)item;

                    if(selectedItems.contains(item)){
                        box.setBackground(list.getSelectionBackground());
                        box.setForeground(list.getSelectionForeground());
                        box.setSelected(true);
                    }else{
                        box.setBackground(list.getBackground());
                        box.setForeground(list.getForeground());
                        box.setSelected(false);
                    }
                    box.setText(specificItem.getItemName());
                    return box;
                }
            }
            return this;
        }
    }

    private void reloadItems(){
        List<MultiSelectionItem> items = new ArrayList<>();
        // The suggestion always comes first, which shifts combo indices one above the model
        // indices.
        items.add(suggestionItem);
        items.addAll(model.getItems());

        comboBox.removeAllItems();
        for(MultiSelectionItem item : items){
            comboBox.addItem(item);
        }

        // Leaves the suggestion as the shown choice, so the closed box displays it and no item
        // reads as picked.
        comboBox.setSelectedItem(suggestionItem);
    }

    private ImageIcon getIconByResourceUri(String resourceUri) {
        // The class loader resolves the path from the classpath root, so it has no leading slash.
        URL resource = getClass().getClassLoader().getResource(resourceUri);
        if (resource == null) {
            LOG.error("Missing image resource : " + resourceUri);
            // Fails loudly rather than returning a null icon.
            throw new IllegalStateException("Missing image resource");
        }
        return new ImageIcon(resource);
    }
}
