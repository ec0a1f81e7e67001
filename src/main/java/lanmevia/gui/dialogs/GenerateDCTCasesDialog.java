package lanmevia.gui.dialogs;

import javax.swing.JDialog;

/**
 * Declares no members, so it behaves as a plain JDialog.
 */
public class GenerateDCTCasesDialog extends JDialog {

}
