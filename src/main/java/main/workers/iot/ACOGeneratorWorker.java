/*
 * Ties the ACO situation generator into the shared generator-worker flow: the constructors hand
 * the dialog, presenter, algorithm and display flags to the superclass with a fixed 0 and
 * Priority.LOW, then keep the IoT coverage and level. Both overrides read those two values, so the
 * generator and the name of its result share one configuration.
 */
package main.workers.iot;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;
import main.workers.AbstractGeneratorWorker;

import norreto.SituationsGeneratorInterface;
import norreto.iot_algorithms.ACOGenerator;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

public class ACOGeneratorWorker extends AbstractGeneratorWorker {
  private IoTCoverage coverage;
  private float level;
  private boolean showNodes;

  public ACOGeneratorWorker(AbstractTCAlgoSelectDialog dialog, MainGuiPresenter mainGuiPresenter, Algorithm algorithm, boolean showNodes,
      IoTCoverage coverage, float level) {
    super(dialog, mainGuiPresenter, algorithm, 0, Priority.LOW, showNodes);
    this.coverage = coverage;
    this.level = level;
    this.showNodes = showNodes;
  }

  /**
   * Variant that also forwards the activity and decision-node display flags; coverage and level
   * are stored the same way.
   */
  public ACOGeneratorWorker(AbstractTCAlgoSelectDialog dialog, MainGuiPresenter mainGuiPresenter, Algorithm algorithm, boolean showNodes,
      boolean showActivities, boolean showDecisionNodes, IoTCoverage coverage, float level) {
    super(dialog, mainGuiPresenter, algorithm, 0, Priority.LOW, showNodes, showActivities,
        showDecisionNodes);
    this.coverage = coverage;
    this.level = level;
    this.showNodes = showNodes;
  }

  @Override
  protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
    // A new ACOGenerator is built on each call, bound to the graph model passed in.
    return new ACOGenerator(graphModelCore, coverage, level);
  }

  @Override
  protected String generateTestSituationsName() {
    return NameGenerator.getNextIoTTestSituationsName(graph, coverage, level, algorithm);
  }
}
