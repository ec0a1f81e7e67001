/*
 * Turns Swing edits into listener callbacks: each action, document and list-selection handler here
 * records where the event came from in source, then calls notifyListener, which hands this panel
 * to the registered RightPanelListeningItem when one is set. A subclass's update can then call
 * isLastSource to tell which widget changed. Document events take their origin from the document's
 * "owner" property, so a field is recognised only if it was stored under that key.
 */
package main.gui.rightpanel;

import lanmevia.autoupdating.Editor;
import lanmevia.autoupdating.Updator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.Action;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import main.structures.RightPanelItem;
import main.structures.RightPanelListeningItem;

public abstract class ListenableAbstractRightPanel<T> extends AbstractRightPanel 
		implements Updator<T>, Editor<T>, ActionListener, DocumentListener, ListSelectionListener{
	private RightPanelListeningItem<T> actualListener;
	protected Object source;
	
	public ListenableAbstractRightPanel(String name) {
		super(name);
		// The save button is hidden because setSaveButtonAction is overridden below to do nothing,
		// so no action could ever be attached to it.
		saveJB.setVisible(false);
	}
	
	public void setActualListener(RightPanelListeningItem<T> listener){
		this.actualListener = listener;
	}
	
	public final RightPanelListeningItem<T> getActualListener(){
		return this.actualListener;
	}
	
	public final void notifyListener(){
		RightPanelListeningItem<T> listener = getActualListener();
		if (listener != null){
			listener.update(this);
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		source = e.getSource();
		notifyListener();
	}
	
	@Override
	public final void setActualInfo(RightPanelItem item) {
	}
	
	@Override
	public final void setSaveButtonAction(Action a){
		
	}
	
	@Override
	public final List<String> getFields() {
		return null;
	}
	
	@Override
	public void insertUpdate(DocumentEvent e) {
		// A document without an "owner" property leaves source null, so isLastSource then matches
		// no widget.
		source = e.getDocument().getProperty("owner");
		notifyListener();
	}
	
	@Override
	public void removeUpdate(DocumentEvent e) {
		source = e.getDocument().getProperty("owner");
		notifyListener();
	}
	
	@Override
	public void changedUpdate(DocumentEvent e) {
		source = e.getDocument().getProperty("owner");
		notifyListener();
	}

	public final void clearListener() {
		this.actualListener = null;
	}

	@Override
	public void valueChanged(ListSelectionEvent e) {
		source = e.getSource();
		notifyListener();
	}
	
	public boolean isLastSource(Object source){
		if (source == null){
			return false;
		}
		return source.equals(this.source);
	}
	
	
	
}
