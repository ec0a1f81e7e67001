package main.utils;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JProgressBar;
import javax.swing.JSplitPane;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.filechooser.FileNameExtensionFilter;

import main.structures.impl.ProjectTreeNode;

/**
 * Provides utility methods to work with GUI components.
 */
@SuppressWarnings("javadoc")
public class GuiUtils {
	/**
	 * Creates a JMenuItem with a given accelerator.
	 * 
	 * @param menuItem
	 *            the JmenuItem.
	 * @param keyCode
	 *            the key code like "KeyEvent.VK_C".
	 * @param ctrlCode
	 *            the modifiers like "ctrl" or "alt".
	 * @return the JmenuItem.
	 */
	public static JMenuItem createJmenuItemWithAccelerator(JMenuItem menuItem, final int keyCode, final int ctrlCode) {
		// ctrlCode is an int modifier mask such as InputEvent.CTRL_DOWN_MASK, not text. A value of
		// 0 gives a key with no modifier.
		menuItem.setAccelerator(KeyStroke.getKeyStroke(keyCode, ctrlCode));
		return menuItem;
	}

	/**
	 * Creates a JMenu with JMenuItems.
	 * 
	 * @param menu
	 *            the JMenu.
	 * @param item
	 *            the JMenuItems.
	 * @return the JMenu with JMenuItems.
	 */
	public static JMenu createJMenu(JMenu menu, JMenuItem... item) {
		for (JMenuItem i : item) {
			menu.add(i);
		}
		return menu;
	}

	/**
	 * Creates a JToolBar with JButtons.
	 * 
	 * @param bar
	 *            the JToolBar.
	 * @param item
	 *            the JButtons.
	 * @return the JToolBar with JButtons.
	 */
	public static JToolBar createJToolBar(JToolBar bar, JComponent... item) {
		for (JComponent i : item) {
			bar.add(i);
		}
		return bar;
	}

	/**
	 * Creates a JMenuBar with JMenus.
	 * 
	 * @param bar
	 *            the JMenuBar
	 * @param item
	 *            the JMenus.
	 * @return the JMenuBar with JMenus.
	 */
	public static JMenuBar createJMenuBar(JMenuBar bar, JComponent... item) {
		for (JComponent i : item) {
			bar.add(i);
		}
		return bar;
	}

	/**
	 * Creates a JSplitPane vertically.
	 * 
	 * @param top
	 *            the top component.
	 * @param bottom
	 *            the bottom component.
	 * @param resizeWeight
	 *            the resizeWeight.
	 * @return the JSplitPane with components.
	 */
	public static JSplitPane createVerticalSplitPane(JComponent top, JComponent bottom, double resizeWeight) {
		return createSplitPane(JSplitPane.VERTICAL_SPLIT, top, bottom, resizeWeight);
	}

	/**
	 * Creates a JSplitPane horizontally.
	 * 
	 * @param left
	 *            the left component.
	 * @param right
	 *            the right component.
	 * @param resizeWeight
	 *            the resizeWeight.
	 * @return the JSplitPane with components.
	 */
	public static JSplitPane createHorizontalSplitPane(JComponent left, JComponent right, double resizeWeight) {
		return createSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, right, resizeWeight);
	}

	/**
	 * Creates a JSplitPane.
	 * 
	 * @param split
	 *            the orientation.
	 * @param top
	 *            the left or top component.
	 * @param bottom
	 *            the right or bottom component.
	 * @param resizeWeight
	 *            the resizeWeight.
	 * @return the JSplitPane with components.
	 */
	private static JSplitPane createSplitPane(final int split, JComponent top, JComponent bottom, double resizeWeight) {
		JSplitPane pane = new JSplitPane(split, top, bottom);
		// The divider is 6 pixels wide, and one-touch arrows collapse either side.
		pane.setOneTouchExpandable(true);
		// resizeWeight must lie in 0..1, and Swing rejects other values. For example, 0.7 gives
		// the top or left side 70% of the extra space when the pane grows.
		pane.setResizeWeight(resizeWeight);
		pane.setDividerSize(6);
		return pane;
	}

	/**
	 * Adds a JMenuItem with listener to a JPopupMenu.
	 * 
	 * @param popup
	 *            the JPopupMenu.
	 * @param i
	 *            the JMenuItem.
	 * @param l
	 *            the ActionListener.
	 */
	public static void addJMenuItemWithListener(JPopupMenu popup, JMenuItem i, ActionListener l) {
		// Each call adds another listener, so passing the same item and listener twice makes the
		// action fire twice.
		i.addActionListener(l);
		popup.add(i);
	}

	/**
	 * Creates a JProgressBar with a given min and max value.
	 * 
	 * @param min
	 *            the minimum value of the JProgressBar.
	 * @param max
	 *            the maximum value of the JProgressBar.
	 * @return JProgressBar with given min and max value.
	 */
	public static JProgressBar createProgressBar(final int min, final int max) {
		JProgressBar pb = new JProgressBar();
		pb.setMinimum(min);
		pb.setMaximum(max);
		pb.setStringPainted(true);
		pb.setBorderPainted(true);
		return pb;
	}

	/**
	 * Returns some Components within a JPanel.
	 * 
	 * @param place
	 *            The place within the JPanel.
	 * @param comp
	 *            The Components
	 * @return the JPanel with these components.
	 */
	public static JPanel getWrappedInJPanel(String place, Component... comp) {
		// BorderLayout keeps one component per region. With several components and the same place,
		// only the last one is shown.
		JPanel jp = new JPanel(new BorderLayout());
		for (Component component : comp) {
			jp.add(component, place);
		}
		return jp;
	}

	/**
	 * Creates a JFileChooser with NameExtensionFilter and path to predefined File.
	 * 
	 * @param nameFilter
	 *            the name of the FileNameExtensionFilter. (HTML, CSV, ...)
	 * @param extension
	 *            the extension of the FileNameExtensionFilter. (html, csv, ...)
	 * @param file
	 *            the path to a predefined File.
	 * @return the JFileChooser with NameExtensionFilter.
	 */
	public static JFileChooser getJFileChooserWithNameExtensionFilterAndPredefinedFile(String nameFilter, String extension, File file) {
		JFileChooser jf = new JFileChooser();
		// Hiding the all-files filter leaves the extension filter as the only choice. If file is
		// not a directory, the chooser opens its parent folder.
		jf.setAcceptAllFileFilterUsed(false);
		jf.setFileFilter(new FileNameExtensionFilter(nameFilter, extension));
		if (file != null) {
			jf.setCurrentDirectory(file);
		}
		return jf;
	}

	/**
	 * Creates the path to a file in the folder given by the project or the last used path.
	 * 
	 * @param project
	 *            the ProjectTreeNode.
	 * @param lastUsedPath
	 *            the last used path.
	 * @param fileName
	 *            the fileName
	 * @return the path to the file
	 */
	public static File createFilePath(ProjectTreeNode project, File lastUsedPath, String fileName) {
		String baseDirString = createFolderPath(project, lastUsedPath).getAbsolutePath();
		// The separator is appended only when missing, so a root such as "/" gives "/name" rather
		// than "//name".
		if (!baseDirString.endsWith(File.separator)) {
			baseDirString += File.separator;
		}
		return new File(baseDirString + fileName);
	}

	/**
	 * Creates the path to a file in the last used path.
	 * 
	 * @param lastUsedPath
	 *            the last used path.
	 * @param fileName
	 *            the fileName
	 * @return the path to the file
	 */
	public static File createFilePath(File lastUsedPath, String fileName) {
		// lastUsedPath must not be null.
		String baseDirString = lastUsedPath.getAbsolutePath();
		if (!baseDirString.endsWith(File.separator)) {
			baseDirString += File.separator;
		}
		return new File(baseDirString + fileName);
	}

	/**
	 * Creates the path to the folder.
	 * 
	 * @param project
	 *            the project.
	 * @param lastUsedPath
	 *            the last used path.
	 * @return the path to folder.
	 */
	public static File createFolderPath(ProjectTreeNode project, File lastUsedPath) {
		// With no last used path, project must be non-null and have a file, because its parent
		// folder is used without a check.
		if (lastUsedPath == null) {
			return project.getFile().getParentFile();
		}
		File baseDir = lastUsedPath;
		// A project with a file set takes priority over the last used path.
		if (project != null && project.isFileSet()) {
			baseDir = project.getFile().getParentFile();
		}
		// Returns a new File with the same path, so a relative path stays relative.
		return new File(baseDir.getPath());
	}
}
