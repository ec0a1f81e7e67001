/*
 * Ties the LCPT situation generator into the shared generator-worker flow: the constructors pass
 * the dialog, presenter, algorithm and display flags to the superclass with a fixed 0 and
 * Priority.LOW, then store the IoT coverage and level. Those two values feed both overrides, so
 * the generator and the name given to its output use one configuration.
 */
package main.workers.iot;

import main.controllers.MainGuiPresenter;
import main.others.NameGenerator;
import main.workers.AbstractGeneratorWorker;

import norreto.SituationsGeneratorInterface;
import norreto.iot_algorithms.LCPTGenerator;

import structure.Algorithm;
import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;

import subfunctions.gui.AbstractTCAlgoSelectDialog;

public class CombineShortestPathsGeneratorWorker extends AbstractGeneratorWorker {
  private IoTCoverage coverage;
  private float level;
  private boolean showNodes;

  public CombineShortestPathsGeneratorWorker(AbstractTCAlgoSelectDialog dialog, MainGuiPresenter mainGuiPresenter, Algorithm algorithm, boolean showNodes,
      IoTCoverage coverage, float level) {
    super(dialog, mainGuiPresenter, algorithm, 0, Priority.LOW, showNodes);
    this.coverage = coverage;
    this.level = level;
    this.showNodes = showNodes;
  }

  /**
   * Same as the shorter constructor, except that the activity and decision-node display flags also
   * reach the superclass.
   */
  public CombineShortestPathsGeneratorWorker(AbstractTCAlgoSelectDialog dialog, MainGuiPresenter mainGuiPresenter, Algorithm algorithm, boolean showNodes,
      boolean showActivities, boolean showDecisionNodes, IoTCoverage coverage, float level) {
    super(dialog, mainGuiPresenter, algorithm, 0, Priority.LOW, showNodes, showActivities,
        showDecisionNodes);
    this.coverage = coverage;
    this.level = level;
    this.showNodes = showNodes;
  }

  @Override
  protected SituationsGeneratorInterface getSituationsGenerator(GraphModelCore graphModelCore) {
    return new LCPTGenerator(graphModelCore, coverage, level);
  }

  @Override
  protected String generateTestSituationsName() {
    // The name is built from the inherited graph and algorithm plus this worker's coverage and
    // level.
    return NameGenerator.getNextIoTTestSituationsName(graph, coverage, level, algorithm);
  }
}
