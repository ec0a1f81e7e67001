package lanmevia.listeners;

import lanmevia.utils.testing.DataConsistencyTestGenerator;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;
import java.util.Map;

import javax.swing.ProgressMonitor;

import locale.LocaleFactory;

import main.gui.MainGui;

/**
 * Shows the generator's progress in a ProgressMonitor. It removes itself through the GUI once the
 * user cancels or the generator finishes.
 */
public class DCTestCaseProgressListener implements PropertyChangeListener {

    /**
     * Reference na aktuální okno programu.
     */
    private final MainGui gui;

    /**
     * Reference na úkol generovaní.
     */
    private final DataConsistencyTestGenerator generator;

    /**
     * Dialog na zobrazení procentuálního progresu.
     */
    private final ProgressMonitor progressMonitor;

    /**
     * Aby byl dialog vyskočil při malém workloadu je třeba upravit časové
     * konstanty. Tedy zda se vyskočit má a po jakém čase se vyskočit má. Obě
     * konstanty musejí být rovny 0.
     */
    private final int TIME_TO_POPUP = 0;
    private final int TIME_TO_DECIDE_TO_POPUP = 0;

    /**
     * Konstruktor.
     *
     * @param gui Reference na aktuální okno programu.
     * @param generator Reference na úkol generovaní.
     */
    public DCTestCaseProgressListener(MainGui gui, DataConsistencyTestGenerator generator) {
        this.gui = gui;
        this.generator = generator;
        // Registering in the constructor means progress events are delivered as soon as this
        // object exists.
        this.generator.addPropertyChangeListener(this);

        //Nastavení dialogu.
        String message = LocaleFactory.getCaption("dct_case_generating");
        // The progress values are expected to fall in the 0 to 100 range given here.
        progressMonitor = new ProgressMonitor(gui, message, "", 0, 100);
        progressMonitor.setMillisToPopup(TIME_TO_POPUP);
        progressMonitor.setMillisToDecideToPopup(TIME_TO_DECIDE_TO_POPUP);
    }

    /**
     * Na tuto metodu Java reaguje když nastane změna hodnoty sledované
     * konstanty; tedy "progress".
     *
     * @param evt Událost indikující změnu.
     */
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if ("progress" == evt.getPropertyName()) {
            // The new value must be an Integer, or this cast throws.
            int progress = (Integer) evt.getNewValue();
            progressMonitor.setProgress(progress);
            String message = String.format(LocaleFactory.getCaption("dct_case_generating_progress")
                    + " %d%%.\n", progress);
            progressMonitor.setNote(message);
            // Cancellation is checked only when a progress event arrives.
            if (progressMonitor.isCanceled()) {
                generator.cancel(true);
                gui.removeGeneratorListener(this);
            } else if (generator.isDone()) {
                Map<String, List<String>> result = generator.getResult();
                // A null result creates no test case node, but the listener is still removed.
                if (result != null) {
                    gui.getMainGuiPresenter().getProjectPresenter().createDCTestCaseNode(
                        generator.getCrudTreeNode(), 
                        result, 
                        generator.getCoverageLevel()
                    );
                }
                gui.removeGeneratorListener(this);
            }
        }
    }
}
