/*
 * Modal dialog that collects the parameters for state-diagram test generation: the algorithm, the
 * minimum and maximum path length and whether all edges must be covered. It runs
 * PrototypeGenerator in a SwingWorker on a GraphModelCore built from the current model's graph,
 * nodes, edges and start. On success the result is named, attached as a test case to the graph
 * captured when the dialog opened, inserted into the GUI and shown through a
 * StateDiagramTestCasePresenter. Cancel cancels any running worker and closes the dialog, and
 * every path through done() ends by disposing it.
 */
package subfunctions.gui;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.JSpinner;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingWorker;

import locale.LocaleFactory;

import main.gui.MainGui;
import main.others.NameGenerator;
import main.structures.impl.AbstractGraphTableTreeNode;
import main.structures.impl.TestCaseTreeNode;

import model.GraphModel;

import net.miginfocom.swing.MigLayout;

import norreto.state_diagram_generators.PrototypeGenerator;

import structure.GraphModelCore;
import structure.StateDiagramTestSituations;

import subfunctions.controllers.StateDiagramTestCasePresenter;

public class StateDiagramATCAlgoSelectDialog extends JDialog {

	public enum Algorithm{
		PROTOTYPE;
	}
	
	private JCheckBox coverAllEdgesCheckBox;
	private SpinnerModel modelMax;
	private SpinnerModel modelMin;
	private JButton generateJB;
	private JButton cancelJB;
	private JProgressBar progressBar;
	private JComboBox<Algorithm> algoChooser;
	private SwingWorker<StateDiagramTestSituations, Void> worker;
	private MainGui gui;
	/**
	 * Taken once in the constructor, so the test case goes to this graph even if another becomes
	 * the actual one during generation.
	 */
	private AbstractGraphTableTreeNode graph;

	public StateDiagramATCAlgoSelectDialog(MainGui gui) {
		super(gui, LocaleFactory.getCaption("test_case_generation_parameters"), false);
		this.gui = gui;
		this.graph = gui.getMainGuiPresenter().getProjectPresenter().getActualGraph();
		initGUI();
	}

	/**
	 * Because the dialog is modal, setVisible(true) does not return, and the constructor does not
	 * finish, until the dialog is disposed.
	 */
	private void initGUI() {
		setModal(true);
		setLocationRelativeTo(gui);
		// Two columns per row: each label sits beside its control, the progress bar spans both,
		// and Cancel and Generate share the last row.
		MigLayout layout = new MigLayout("wrap 2");
		this.getContentPane().setLayout(layout);
		createForm();
		pack();
		setVisible(true);
		setSize(new Dimension(510,190));
	}

	private void createForm(){
		this.add(new JLabel("Algorithm:"));
		this.add(algoChooser = new JComboBox<>());
		Arrays.stream(Algorithm.values()).forEach((el)->algoChooser.addItem(el));
		this.add(new JLabel("Min path length:"));
		// Both spinners start at 1 and step by 1 within the range 1 to 10.
		modelMin = new SpinnerNumberModel(1, 1, 10, 1);
		this.add(new JSpinner(modelMin));
		this.add(new JLabel("Max path length:"));
		modelMax = new SpinnerNumberModel(1, 1, 10, 1);
		this.add(new JSpinner(modelMax));
		this.add(new JLabel(LocaleFactory.getCaption("state_diagram_algo_chooser_cover_all_edges")));
		this.add(coverAllEdgesCheckBox = new JCheckBox());
		this.add(progressBar = new JProgressBar(), "span 2");
		this.add(cancelJB = new JButton("Cancel"));
		// cancel(true) interrupts the background task if it is running, and done() then takes its
		// cancelled branch.
		cancelJB.addActionListener((e)->{
			if (worker == null) {
				dispose();
			} else {
				worker.cancel(true);
				worker = null;
				dispose();
			}
		});
		this.add(generateJB = new JButton("Generate"));
		generateJB.addActionListener((e)-> generate());
	}

	private void generate(){
		// Example: min 5 and max 3 fail the check below. The dialog stays open and Generate stays
		// enabled, since it is only disabled after the check.
		int min = (int) this.modelMin.getValue();
		int max = (int) this.modelMax.getValue();
		if(min>max){
			JOptionPane.showMessageDialog(this.gui, "Invalid min-max range!", "Invalid input", JOptionPane.ERROR_MESSAGE);
			return;
		}
		// Read here on the event thread, for the worker. One generation runs per dialog, which
		// closes when it ends.
		boolean coverAllEdges = coverAllEdgesCheckBox.isSelected();
		// Disabled so that a second click cannot start another worker.
		generateJB.setEnabled(false);
		worker = new SwingWorker<StateDiagramTestSituations, Void>(){
			StateDiagramTestSituations stateDiagramTestSituations;
			PrototypeGenerator prototypeGenerator;
			@Override
			protected StateDiagramTestSituations doInBackground() throws Exception {
				GraphModel model = StateDiagramATCAlgoSelectDialog.this.gui.getMainGuiPresenter().getModel();
				GraphModelCore graphModelCore = new GraphModelCore(model.getGraph(),model.getNodes(),model.getEdges(),model.start);
				// The values checked in generate() are used, not the spinners as they are now.
				prototypeGenerator = new PrototypeGenerator(graphModelCore, min, max,false, coverAllEdges);
				stateDiagramTestSituations = prototypeGenerator.generateTestSituations();
				return stateDiagramTestSituations;
			}

			@Override
			protected void process(List<Void> chunks) {
			}

			@Override
			protected void done() {
				if (isCancelled()) {
					// The generator is null when Cancel came before the task created it.
					if (prototypeGenerator != null) {
						prototypeGenerator.setCancelled();
					}
				} else if (isDone()) {
					try {
						// A generation that failed makes no test case.
						get();
					} catch (InterruptedException | ExecutionException e) {
						JOptionPane.showMessageDialog(gui, LocaleFactory.getCaption("tc_not_generated"), LocaleFactory.getCaption("tc_not_generated_title"), JOptionPane.ERROR_MESSAGE);
						StateDiagramATCAlgoSelectDialog.this.dispose();
						return;
					}
					// The name is built from the graph and from the generator's own min, max and
					// cover-all-edges values.
					String name = NameGenerator.nextStateDiagramTestSituationName(graph,
							prototypeGenerator.getMinLen(),
							prototypeGenerator.getMaxLen(),
							prototypeGenerator.isCoverAllEdges());
					TestCaseTreeNode testCase = new TestCaseTreeNode(name, graph, stateDiagramTestSituations);
					StateDiagramTestCasePresenter p = new StateDiagramTestCasePresenter(stateDiagramTestSituations, gui);
					// The test case is added to the graph before the GUI tree, and showTestCase
					// finds it by name only after both steps.
					graph.addTestCase(testCase);
					gui.insertTestCaseToGraph(graph, testCase);
					p.showTestCase(testCase.getName());
				}
				StateDiagramATCAlgoSelectDialog.this.dispose();
			}
		};
		worker.execute();
	}

}
