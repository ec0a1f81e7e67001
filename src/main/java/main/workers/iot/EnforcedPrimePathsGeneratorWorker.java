/*
 * Ties the enforced-prime-paths situation generator into the shared generator-worker flow: the
 * constructors forward the dialog, presenter, algorithm and display flags to the superclass with a
 * fixed 0 and Priority.LOW, then keep the IoT coverage and level for the two overrides, so the
 * generator and the name of its output share one configuration.
 */
package main.workers.iot;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;
import main.workers.AbstractGeneratorWorker;

import norreto.SituationsGeneratorInterface;
import norreto.enforced_prime_path_generators.EnforcedPrimePathsGenerator;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

public class EnforcedPrimePathsGeneratorWorker extends AbstractGeneratorWorker {
  private IoTCoverage coverage;
  private float level;
  private boolean showNodes;

  public EnforcedPrimePathsGeneratorWorker(AbstractTCAlgoSelectDialog dialog, MainGuiPresenter mainGuiPresenter, Algorithm algorithm, boolean showNodes, IoTCoverage coverage, float level) {
    super(dialog, mainGuiPresenter, algorithm, 0, Priority.LOW, showNodes);
    this.coverage = coverage;
    this.level = level;
    this.showNodes = showNodes;
  }

  /**
   * Also forwards the activity and decision-node display flags to the superclass.
   */
  public EnforcedPrimePathsGeneratorWorker(AbstractTCAlgoSelectDialog dialog, MainGuiPresenter mainGuiPresenter, Algorithm algorithm, boolean showNodes, boolean showActivities, boolean showDecisionNodes, IoTCoverage coverage, float level) {
    super(dialog, mainGuiPresenter, algorithm, 0, Priority.LOW, showNodes, showActivities, showDecisionNodes);
    this.coverage = coverage;
    this.level = level;
    this.showNodes = showNodes;
  }

  @Override
  protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
    // Unlike the ACO and LCPT workers, this generator takes level before coverage, so keep that
    // argument order when editing the call.
    return new EnforcedPrimePathsGenerator(graphModelCore, level, coverage);
  }

  @Override
  protected String generateTestSituationsName() {
    return NameGenerator.getNextIoTTestSituationsName(graph, coverage, level, algorithm);
  }
}
