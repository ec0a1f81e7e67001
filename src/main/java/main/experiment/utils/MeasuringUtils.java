/*
 * Computes metrics for one graph and for one technique run on it, and turns collections of those
 * results into statistics. measureGraphMetrics counts decisions, actions by priority and cycles,
 * and derives test requirements at MEDIUM and HIGH priority. It also registers those requirements
 * as named test situations on the shared FrameworkBasicModel. measureTechniqueMetrics runs a
 * technique's generator under a timeout and validates the result. It fills a TechniqueMetricsData,
 * or sets every metric to FAIL on any exception or error, registers the outcome on the model and
 * appends progress lines to a log file per model. Each statistics method passes its collection to
 * a builder and returns what the builder produces.
 */
package main.experiment.utils;

import com.mxgraph.model.mxICell;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.stream.Collectors;

import main.experiment.model.FrameworkBasicModel;
import main.experiment.model.GraphMetricsData;
import main.experiment.model.GraphMetricsStatisticsData;
import main.experiment.model.TechniqueMetricsData;
import main.experiment.model.TechniqueMetricsStatisticsData;
import main.experiment.techniques.Technique;
import main.experiment.utils.structures.impl.AllTechniqueMetricsStatisticsDataBuilder;
import main.experiment.utils.structures.impl.GraphMetricsStatisticsDataBuilder;
import main.experiment.utils.structures.impl.TechniqueMetricsStatisticDataBuilder;

import norreto.SituationsGeneratorInterface;
import norreto.iot_algorithms.LCPTGenerator;
import norreto.paper_algorithms.Path;
import norreto.paper_algorithms.generator_utils.RequirementsUtils;
import norreto.paper_algorithms.generator_utils.TransformationUtils;
import norreto.paper_algorithms.measuring.MetricsUtils;
import norreto.paper_algorithms.measuring.Stopwatches;

import structure.GraphModelCore;
import structure.IoTCoverage;
import structure.Priority;
import structure.TestSituations;

import validators.TestSituationsValidator;

public class MeasuringUtils {
	/**
	 * Written into every numeric metric of a TechniqueMetricsData when generation, validation or
	 * metric computation throws.
	 */
	public static final int FAIL = -1;
	
	/**
	 * Gives exactly one deque per requirement, in input order: each node path is turned into an
	 * edge path, reversed, and its steps are copied into a fresh LinkedList.
	 */
	private static List<Deque<mxICell>> convertListOfNodePathsToListOfEdgeDeques(List<Path> trs, GraphModelCore graphModelCore) {
		return trs.stream()
				.map(p -> TransformationUtils.convertNodePathToEdgesPath(p, graphModelCore))
				.map(TransformationUtils::reversePath)
				.map(p -> new LinkedList<>(p.getPathSteps()))
				.collect(Collectors.toList());
	}
	
	/*	Converts test requirements (paths) to list of test situations, without omitting any edges
	 * 	In case of converting nodes to edges, given a path [d1, a1, d2, a2, d3] will be converted to two different paths:
	 * 	[d1, a1,2, d2, a2,3 d3] and [d1, a1,3, d2, a2,1 d3], where each leaving action is processed
	 */ 
	private static List<Deque<mxICell>> convertListOfNodePathsToFullListOfEdgeDeques(List<Path> trs, GraphModelCore graphModelCore,
			Priority lowestPriority, Priority defaultPriority) {
		// Unlike the converter above, one requirement can yield several edge paths, so the result
		// may hold more deques than trs has paths.
		List<Deque<mxICell>> toRet = new ArrayList<Deque<mxICell>>();
		trs.forEach(tr -> {
			List<Path> edgePaths = TransformationUtils.convertNodePathToEdgesPathsWithRespectToPriorities(tr, graphModelCore, lowestPriority, defaultPriority);
			edgePaths = edgePaths.stream()
					.map(p -> TransformationUtils.reversePath(p))
					.collect(Collectors.toList());
			// Each reversed edge path becomes its own deque. Order follows the requirements first,
			// then the order in which the transformation returns their variants.
			edgePaths.forEach(edge -> toRet.add(new LinkedList<>(edge.getPathSteps())));
			});
		return toRet;
	}	
	
	/**
	 * Besides returning the counts, this adds four test situations for graphModelCore to
	 * frameworkBasicModel. It is not a pure query.
	 */
	public static GraphMetricsData measureGraphMetrics(GraphModelCore graphModelCore, FrameworkBasicModel frameworkBasicModel) {
		Priority defaultPriority = frameworkBasicModel.getDefaultPriority();
		GraphMetricsData graphMetricsData = new GraphMetricsData();
		graphMetricsData.setSumNodes(MetricsUtils.getSumOfDecisions(graphModelCore));
		graphMetricsData.setSumEdges(MetricsUtils.getSumOfActions(graphModelCore));
		graphMetricsData.setSumEdges_h(MetricsUtils.getSumOfHighPriorityActions(graphModelCore, defaultPriority));
		graphMetricsData.setSumEdges_m(MetricsUtils.getSumOfMediumPriorityActions(graphModelCore, defaultPriority));
		graphMetricsData.setSumEdges_l(MetricsUtils.getSumOfLowPriorityActions(graphModelCore, defaultPriority));
		graphMetricsData.setCycles(MetricsUtils.getSumOfCycles(graphModelCore));
		
		// Full requirements at each priority threshold. The simple variants below are counted and
		// registered separately.
		List<Path> trm = RequirementsUtils.generateTestRequirements(graphModelCore, Priority.MEDIUM, defaultPriority);
		List<Path> trh = RequirementsUtils.generateTestRequirements(graphModelCore, Priority.HIGH, defaultPriority);
		
		List<Path> simple_trm = RequirementsUtils.generateSimpleTestRequirements(graphModelCore, Priority.MEDIUM, defaultPriority);
		List<Path> simple_trh = RequirementsUtils.generateSimpleTestRequirements(graphModelCore, Priority.HIGH, defaultPriority);
		
		// The full expansion, with every leaving action per decision, is used only for the
		// unique-edge counts uEdges_TRm and uEdges_TRh. The registered situations use the
		// one-deque-per-requirement conversion instead.
		List<Deque<mxICell>> trmFormBetaMeasure = convertListOfNodePathsToFullListOfEdgeDeques(trm, graphModelCore, Priority.MEDIUM, defaultPriority);
		List<Deque<mxICell>> trhFormBetaMeasure = convertListOfNodePathsToFullListOfEdgeDeques(trh, graphModelCore, Priority.HIGH, defaultPriority);
		
		// TRm and TRh count the node-path requirements, not the expanded edge deques. They
		// therefore do not grow when a requirement expands into several edge variants.
		graphMetricsData.setTRm(MetricsUtils.getSumOfTestRequirements(trm));
		graphMetricsData.setTRh(MetricsUtils.getSumOfTestRequirements(trh));
		graphMetricsData.setuEdges_TRm(MetricsUtils.getSumOfMediumAndHighPriorityActionsUnique(trmFormBetaMeasure, defaultPriority));
		graphMetricsData.setuEdges_TRh(MetricsUtils.getSumOfHighPriorityActionsUnique(trhFormBetaMeasure, defaultPriority));
		graphMetricsData.setMulti(MetricsUtils.checkMultipleEdges(graphModelCore, defaultPriority));
		graphMetricsData.setMulti_m(MetricsUtils.checkMultipleMediumAndHighPriotiryEdges(graphModelCore, defaultPriority));
		graphMetricsData.setMulti_h(MetricsUtils.checkMultipleHighPriotiryEdges(graphModelCore, defaultPriority));
		graphMetricsData.setSimpleTRm(MetricsUtils.getSumOfTestRequirements(simple_trm));
		graphMetricsData.setSimpleTRh(MetricsUtils.getSumOfTestRequirements(simple_trh));
		// Number of error pairs the model holds for this graph; the same list is matched against
		// each technique's output.
		graphMetricsData.setNumberOfLczErrPairs(frameworkBasicModel.getGraphModelCoresErrorPairs(graphModelCore).size());
		
		// These fixed strings become the names of the registered situations, one per requirement
		// kind.
		frameworkBasicModel.addTestSituation(graphModelCore, convertListOfNodePathsToListOfEdgeDeques(trm, graphModelCore), "Test requirements - MEDIUM");
		frameworkBasicModel.addTestSituation(graphModelCore, convertListOfNodePathsToListOfEdgeDeques(trh, graphModelCore), "Test requirements - HIGH");

		frameworkBasicModel.addTestSituation(graphModelCore, convertListOfNodePathsToListOfEdgeDeques(simple_trm, graphModelCore), "Simple test requirements - MEDIUM");
		frameworkBasicModel.addTestSituation(graphModelCore, convertListOfNodePathsToListOfEdgeDeques(simple_trh, graphModelCore), "Simple test requirements - HIGH");
		
		return graphMetricsData;
	}

	/**
	 * Exceptions and Errors from creating the generator, generating, validating, computing metrics
	 * and registering are all caught. They produce FAIL metrics rather than propagating, so one
	 * broken technique does not stop the caller.
	 */
	public static TechniqueMetricsData measureTechniqueMetrics(GraphModelCore graphModelCore, Technique technique, FrameworkBasicModel frameworkBasicModel) {
		TechniqueMetricsData techniqueMetricsData = new TechniqueMetricsData(technique, graphModelCore);
		Priority defaultPriority = frameworkBasicModel.getDefaultPriority();
		float defaultLevel = frameworkBasicModel.getDefaultLevel();

		// Taken before logging starts, so the elapsed time written at the end also covers logging,
		// validation and metric computation, not just generation.
		long start = System.nanoTime();
	    String graphText = "graph: " + frameworkBasicModel.getGraphTableTreeNode(graphModelCore).getName() + "\n",
		       techText = "technique: " + technique.toString() + "\n";

	    System.out.println(graphText);
	    System.out.println(techText);
		// The path is relative to the working directory and named by the model id, for example id
		// 7 gives "7_tc_gen.log". CREATE with APPEND keeps entries from every run in the same
		// file.
		String filename = "" + frameworkBasicModel.getId() + "_tc_gen.log";
		java.nio.file.Path path = Paths.get(filename);
	    System.out.println(path.toString());

		try {
		    // A failed log write is only printed; it never affects the measurement.
		    Files.write(path, (graphText + techText).getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		} catch (IOException e) {
		    e.printStackTrace();
		}
		
		try {
			SituationsGeneratorInterface generator = technique.createSituationGenerator(graphModelCore);
			// After the model's timeout in seconds, generateTestSituations throws
			// TimeoutException. The catch below reports that case as TIMEOUT.
			generator = new TimeoutGeneraor(generator, frameworkBasicModel.getTimeout(), TimeUnit.SECONDS);
			TestSituations tests = generator.generateTestSituations();
			List<Deque<mxICell>> ts = tests.getTestSituations();
			Set<mxICell> borderNodes = tests.getBorderNodes();
			// When the technique reports no border nodes, they are computed with LCPTGenerator at
			// ALL_COMBINATIONS coverage and the model's default level. If that fails, the empty
			// set stays and the border-node metrics are computed against it.
			if(borderNodes.isEmpty()) {
				try {
					LCPTGenerator g = new LCPTGenerator(graphModelCore, IoTCoverage.ALL_COMBINATIONS, defaultLevel);
					borderNodes = g.findBorderNodes();
				} catch (Exception e){
					System.out.println("Border nodes were not generated");
					e.printStackTrace();
				}
			}
		    // Runs before setSuccess(true), so a validation exception skips every metric below and
		    // lands in the catch.
		    TestSituationsValidator.validateTestSet(tests, graphModelCore);

			techniqueMetricsData.setSuccess(true);
			techniqueMetricsData.setT(MetricsUtils.getSumOfTestCases(ts));
			techniqueMetricsData.setSumEdges(MetricsUtils.getSumOfActions(ts));
			techniqueMetricsData.setSumEdges_h(MetricsUtils.getSumOfHighPriorityActions(ts, defaultPriority));
			techniqueMetricsData.setSumEdges_m(MetricsUtils.getSumOfMediumAndHighPriorityActions(ts, defaultPriority));
			techniqueMetricsData.setSumEdges_l(MetricsUtils.getSumOfLowPriorityActions(ts, defaultPriority));
			techniqueMetricsData.setSumUEdges(MetricsUtils.getSumOfActionsUnique(ts));
			techniqueMetricsData.setSumUEdges_h(MetricsUtils.getSumOfHighPriorityActionsUnique(ts, defaultPriority));
			techniqueMetricsData.setSumUEdges_m(MetricsUtils.getSumOfMediumAndHighPriorityActionsUnique(ts, defaultPriority));
			techniqueMetricsData.setSumUEdges_l(MetricsUtils.getSumOfLowPriorityActionsUnique(ts, defaultPriority));
			techniqueMetricsData.setSumNodes(MetricsUtils.getSumOfDecisions(ts));
			techniqueMetricsData.setSumUNodes(MetricsUtils.getSumOfDecisionsUnique(ts));
			// Taken from the Stopwatches singleton's last measurement, not from the nanoTime span
			// written to the log.
			techniqueMetricsData.setTime(Stopwatches.getInstance().getLastMeasuredTime());
			techniqueMetricsData.setuEdgesRatio(MetricsUtils.getUniqueActionsRatio(graphModelCore, ts));
			techniqueMetricsData.setEdgesRatio_h(MetricsUtils.getHighPriorityActionsRatio(ts, defaultPriority));
			techniqueMetricsData.setuEdgesRatio_h(MetricsUtils.getUniqueHighPriorityActionsRatio(ts, defaultPriority));
			techniqueMetricsData.setEdgesRatio_m(MetricsUtils.getMediumAndHighPriorityActionsRatio(ts, defaultPriority));
			techniqueMetricsData.setuEdgesRatio_m(MetricsUtils.getUniqueMediumAndHighPriorityActionsRatio(ts, defaultPriority));
			techniqueMetricsData.setBnodes(MetricsUtils.getNumOfBorderNodesInTS(ts, borderNodes));
			techniqueMetricsData.setuBNs(MetricsUtils.getNumOfUniqueBorderNodesInTS(ts, borderNodes));
			techniqueMetricsData.setBNratio(MetricsUtils.getBorderNodesRatio(ts, borderNodes));
			// Takes the whole TestSituations, not just the deques, together with this graph's
			// error pairs from the model.
			techniqueMetricsData.setLczErrorPairNodesInT(MetricsUtils.getNumberOfLczErrorPairsInTS(tests, frameworkBasicModel.getGraphModelCoresErrorPairs(graphModelCore)));

			// Registered only after every metric succeeded. If a metric throws first, the catch
			// registers an empty situation list under the same name instead.
			frameworkBasicModel.addTestSituation(graphModelCore, tests, technique.toString());

		    try {
		        Files.write(path, "OK\n".getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		    } catch (IOException e) {
		        e.printStackTrace();
		    }
		} catch (Exception | Error e) {
			System.out.println("Something went wrong during generating test cases.");
			e.printStackTrace();
			// setSuccess is not called here, so success keeps whatever value the constructor gave
			// it.
			techniqueMetricsData.setT(FAIL);
			techniqueMetricsData.setSumEdges(FAIL);
			techniqueMetricsData.setSumEdges_h(FAIL);
			techniqueMetricsData.setSumEdges_m(FAIL);
			techniqueMetricsData.setSumEdges_l(FAIL);
			techniqueMetricsData.setSumUEdges(FAIL);
			techniqueMetricsData.setSumUEdges_h(FAIL);
			techniqueMetricsData.setSumUEdges_m(FAIL);
			techniqueMetricsData.setSumUEdges_l(FAIL);
			techniqueMetricsData.setSumNodes(FAIL);
			techniqueMetricsData.setSumUNodes(FAIL);
			techniqueMetricsData.setTime(FAIL);
			techniqueMetricsData.setuEdgesRatio(FAIL);
			techniqueMetricsData.setEdgesRatio_h(FAIL);
			techniqueMetricsData.setuEdgesRatio_h(FAIL);
			techniqueMetricsData.setEdgesRatio_m(FAIL);
			techniqueMetricsData.setuEdgesRatio_m(FAIL);
			techniqueMetricsData.setBnodes(FAIL);
			techniqueMetricsData.setuBNs(FAIL);
			techniqueMetricsData.setBNratio(FAIL);
			techniqueMetricsData.setLczErrorPairNodesInT(FAIL);

			// fail test situations added to framework
			String name = technique.toString();
			
			// The full stack trace is kept as text and stored with an empty situation list, so the
			// failure stays visible on the model under the technique's name.
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			frameworkBasicModel.addTestSituation(graphModelCore, new ArrayList<Deque<mxICell>>(), name, errors.toString());

		    try {
		    	String errorText = "FAIL\n";
		    	// TimeoutGeneraor rethrows the original TimeoutException, so timeouts are logged
		    	// as TIMEOUT and every other failure as FAIL, followed by e.toString().
		    	if(e instanceof TimeoutException)
		    		errorText = "TIMEOUT\n";
		        Files.write(path, errorText.getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		        Files.write(path, e.toString().getBytes(), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
		    } catch (IOException e1) {
		        e1.printStackTrace();
		    }

		}
	    try {
	        // Converts elapsed nanoseconds to seconds with six decimals, for example 1234567890 ns
	        // is written as "time[s]: 1.234568". This line is written on success and on failure.
	        Files.write(path, ("time[s]: " + new DecimalFormat("0.000000").format(((double) System.nanoTime() - start)/1000000000) + "\n").getBytes(),
	                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	    } catch (IOException e) {
	        e.printStackTrace();
	    }

		return techniqueMetricsData;
	}

	public static GraphMetricsStatisticsData measureGraphMetricsStatistics(Collection<GraphMetricsData> graphMetricsDataCollection) {
		GraphMetricsStatisticsDataBuilder builder = new GraphMetricsStatisticsDataBuilder();
		builder.addData(graphMetricsDataCollection);
		return builder.buildStatistics();
	}

	public static TechniqueMetricsStatisticsData measureTechniqueMetricsStatistics(Collection<TechniqueMetricsData> techniqueMetricsDataCollection) {
		TechniqueMetricsStatisticDataBuilder builder = new TechniqueMetricsStatisticDataBuilder();
		builder.addData(techniqueMetricsDataCollection);
		return builder.buildStatistics();
	}

	/**
	 * Combines statistics that were already computed per technique into one overall
	 * TechniqueMetricsStatisticsData.
	 */
	public static TechniqueMetricsStatisticsData measureAllTechniqueMetricsStatistics(Collection<TechniqueMetricsStatisticsData> techniqueMetricsStatisticsDataCollection) {
		AllTechniqueMetricsStatisticsDataBuilder builder = new AllTechniqueMetricsStatisticsDataBuilder();
		builder.addData(techniqueMetricsStatisticsDataCollection);
		return builder.buildStatistics();
	}

}
