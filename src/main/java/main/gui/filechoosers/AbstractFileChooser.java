/*
 * Base for a small progress dialog that first asks for a file with a chooser supplied by the
 * subclass, then loads it on a SwingWorker that is also supplied by the subclass. Everything
 * happens in the constructor. It builds the progress bar and Cancel button, shows the chooser, and
 * only if the user approves does it store the file, start the worker and show the dialog. If the
 * user does not approve, the dialog is built but never shown and the worker stays null. Subclasses
 * read the protected file and parent fields from their worker and chooser.
 */
package main.gui.filechoosers;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.gui.MainGui;

//instance of this class represents a dialog reporting on
//the progress of loading of the file selected in the chooser
public abstract class AbstractFileChooser extends JDialog{

	private JFileChooser chooser;
	private JProgressBar progressBar;
	
	private JButton cancelJB;
	private JButton openJB;
	
	private SwingWorker worker;
	
	/**
	 * Set only when the chooser is approved, before the worker starts, so the worker can rely on
	 * it.
	 */
	protected File file;
	
	/**
	 * Assigned before getChooser is called, so a subclass chooser can already use it.
	 */
	protected MainGuiPresenter parent;
	
	/**
	 * Returns the directory that contains the chosen file, not the file itself, or null when no
	 * file was chosen.
	 */
	public File getFile(){
		return file == null ? null : file.getParentFile();
	}
	
	public AbstractFileChooser(MainGuiPresenter parent){
		this.parent = parent;
		setTitle(LocaleFactory.getCaption("loading_project"));
		chooser = getChooser();
		
		cancelJB = new JButton(LocaleFactory.getCaption("file_chooser_cancel"));
		// The range 0..99 matches the progress values a worker publishes, with 99 meaning
		// finished.
		progressBar = makeProgressBar(0, 99);
		
		JPanel controls = new JPanel();
		
		controls.add(cancelJB);
		
		Box content = new Box(BoxLayout.Y_AXIS);
		content.add(progressBar);
		content.add(controls);
		
		add(content);
		
		pack();
		
		addActionListeners();
		
		setLocationRelativeTo(parent.getGui());
		
		// The chooser blocks here; anything other than approval leaves file and worker null.
		if(chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION){
	
			file = chooser.getSelectedFile();
			worker = getWorker(progressBar, parent.getGui());
			worker.execute();
			// A JDialog is modeless by default, so this returns right away while the worker keeps
			// running.
			setVisible(true);	
		}
	}
	
	private void addActionListeners(){

		cancelJB.addActionListener(new ActionListener(){
			
			@Override
			public void actionPerformed(ActionEvent e){
				if(worker == null){
					dispose();
				}
				else{
					// Interrupts the running load, then clears the reference so a second click
					// just disposes.
					worker.cancel(true);
					worker = null;
					dispose();
				}
			}
		});
	}

	private JProgressBar makeProgressBar(int min, int max){
		
		JProgressBar pb = new JProgressBar();
		
		pb.setMinimum(min);
		pb.setMaximum(max);
		pb.setStringPainted(true);
		pb.setBorderPainted(true);

		return pb;
	}
	
	/**
	 * Package-private, so only subclasses in this package can supply the worker.
	 */
	abstract SwingWorker getWorker(JProgressBar p, MainGui g);
	
	protected abstract JFileChooser getChooser();
}
