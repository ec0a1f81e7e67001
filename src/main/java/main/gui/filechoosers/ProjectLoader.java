/*
 * Loads a saved project file into the main window. The chooser is limited to the project extension
 * and opens at the presenter's last used path. The worker runs in the background, where it checks
 * for a duplicate, reads the file, parses the XML into a ProjectTreeNode, and marks that node as
 * saved and tied to its file. It publishes progress 20 after reading and 99 at the end. done runs
 * on the event thread: it shows the main window again, inserts the project or reports the failure,
 * and disposes the progress dialog.
 */
package main.gui.filechoosers;

import lanmevia.exceptions.CantImportCrudException;
import lanmevia.exceptions.CantImportDCTException;

import java.io.IOException;
import java.text.ParseException;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.xml.parsers.ParserConfigurationException;

import locale.LocaleFactory;

import main.controllers.MainGuiPresenter;
import main.exceptions.FileReadingException;
import main.exceptions.ParsingException;
import main.exceptions.ShowableException;
import main.gui.MainGui;
import main.structures.impl.ProjectTreeNode;
import main.utils.FileUtility;
import main.utils.GuiUtils;
import main.utils.XMLUtility;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class ProjectLoader extends AbstractFileChooser {

	private static final Logger LOG = LogManager.getLogger();

	public ProjectLoader(MainGuiPresenter parent) {
		super(parent);
	}

	@Override
	SwingWorker getWorker(JProgressBar pb, MainGui gui) {
		return new MyLoader(pb, gui);
	}

	@Override
	protected JFileChooser getChooser() {
		return GuiUtils.getJFileChooserWithNameExtensionFilterAndPredefinedFile(
				LocaleFactory.getCaption("project_file_type"), "prj", parent.getLastUsedPath());
	}

	private class MyLoader extends SwingWorker<ProjectTreeNode, Integer> {

		private JProgressBar bar;
		private MainGui gui;

		public MyLoader(JProgressBar bar, MainGui gui) {

			this.bar = bar;
			this.gui = gui;
		}

		@Override
		protected ProjectTreeNode doInBackground() throws FileReadingException, ParserConfigurationException,
				SAXException, IOException, ParsingException, CantImportCrudException, CantImportDCTException, ParseException {

			// A project that is already loaded is not read again; the worker returns null, so done
			// inserts nothing.
			if (!parent.containsProject(file)) {
				// This runs on the worker thread, so window changes are queued onto the event
				// thread.
				SwingUtilities.invokeLater(() -> parent.getGui().setVisible(false));
				String xml = FileUtility.getStringFromFile(file);
				publish(20);
				ProjectTreeNode project = XMLUtility.createProjectFromXML(xml, parent);
				// Links the node to its source file and marks it unchanged, since it matches what
				// is on disk.
				project.setFile(file);
				project.setSaved(true);
				SwingUtilities.invokeLater(() -> parent.getGui().setVisible(true));
				// 99 is the bar's maximum, so the bar shows complete.
				publish(99);
				return project;
			} else {
				SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(parent.getGui(),
						LocaleFactory.getCaption("project_already_loaded_text"),
						LocaleFactory.getCaption("project_already_loaded_label"), JOptionPane.INFORMATION_MESSAGE));
				return null;
			}
		}

		/**
		 * Makes the protected publish callable through a MyLoader reference.
		 */
		public void publicPublish(int i) {
			publish(i);
		}

		@Override
		protected void process(List<Integer> progressList) {
			// Updates may be batched, so only the newest one is shown; for example [20, 99] sets
			// the bar to 99.
			Integer percentComplete = progressList.get(progressList.size() - 1);
			bar.setValue(percentComplete);
		}

		@Override
		protected void done() {
			// doInBackground hides the main window while parsing; it comes back on every outcome.
			gui.setVisible(true);
			try {
				// For a finished worker, get returns at once, and calling it again returns the
				// same node.
				ProjectTreeNode p = get();
				if (p != null) {
					gui.insertProject(get());
				}
			} catch (CancellationException c) {
			} catch (InterruptedException e) {
				LOG.fatal(e);
			} catch (ExecutionException e) {
				// A ShowableException cause is shown with its own title, and any other cause is
				// logged and shown as an error.
				if (e.getCause() instanceof ShowableException) {
					ShowableException ex = (ShowableException) e.getCause();
					JOptionPane.showMessageDialog(gui, ex.getMessage(), ex.getTitle(), JOptionPane.ERROR_MESSAGE);
				} else {
					LOG.fatal(e.getCause());
					JOptionPane.showMessageDialog(gui, e.getCause().getMessage(), LocaleFactory.getCaption("error"), JOptionPane.ERROR_MESSAGE);
				}
			}
			// SwingWorker has no dispose, so this disposes the enclosing progress dialog.
			dispose();
		}
	}
}
