/*
 * Prepares a measuring run by loading the project, handing it to a FrameworkMeasuringModel and
 * reading a plain-text input file. The file sets the default priority and default level and lists
 * one technique per line. createModel must run before loadInput, because loadInput and parseInput
 * write into the model it creates. Each technique line is turned into a Technique by
 * TechniquesFactory, using the default priority. Malformed input is reported as
 * WrongInputException, while unknown techniques pass through as UnknownTechniqueException.
 */
package main.experiment.strategies.strategies_impl;

import java.io.File;

import main.experiment.exceptions.CantLoadProjectException;
import main.experiment.exceptions.UnknownTechniqueException;
import main.experiment.exceptions.WrongInputException;
import main.experiment.exceptions.WrongNumberOfArgumentsException;
import main.experiment.model.FrameworkMeasuringModel;
import main.experiment.techniques.Technique;
import main.experiment.techniques.TechniquesFactory;
import main.utils.FileUtility;

import structure.Priority;

public class MetricsMeasuringStrategy extends AbstractMetricsMeasuringStrategy<FrameworkMeasuringModel> {
	
	/**
	 * Stays null until createModel runs; getModel returns this same instance.
	 */
	private FrameworkMeasuringModel framewokrMeasuringModel;
	/**
	 * Placeholder that appears in error messages if parsing reports a line before a real path has
	 * been stored.
	 */
	private String inputFilePath = "!unspecified!";

	@Override
	public void loadInput(String[] args) throws CantLoadProjectException, WrongInputException, UnknownTechniqueException {
		// The project is loaded and attached to the model before the input file is read, so the
		// techniques are added to a model that already holds its project.
		loadProject(args[1]);
		getModel().setProjectTreeNode(getProject());
		// args[2] is the input file; checkNumOfArgs requires exactly three arguments.
		inputFilePath = args[2];
		String input = FileUtility.getStringFromFile(new File(inputFilePath));
		parseInput(input);
	}
	
	@Override
	public void checkNumOfArgs(String[] args) throws WrongNumberOfArgumentsException {
		if(args.length != 3) {
			throw new WrongNumberOfArgumentsException();
		}
	}

	@Override
	protected void createModel() {
		framewokrMeasuringModel = new FrameworkMeasuringModel(getId());
	}

	@Override
	protected FrameworkMeasuringModel getModel() {
		return framewokrMeasuringModel;
	}

	private void parseInput(String input) throws WrongInputException, UnknownTechniqueException {
		System.out.println("lines: " + input);
		// Lines split on any line ending, so files from other systems read the same.
		String[] lines = input.split("\\R");
		int i;
		try {
			System.out.println("lines[0]: |" + lines[0] + "|");
			// Only the first space-separated word counts and it is upper-cased, so a first line
			// "high rest" looks up the enum constant HIGH.
			String defPriorityStr = lines[0].split(" ")[0].toUpperCase();
			String defLevelStr = lines[1].split(" ")[0];
			framewokrMeasuringModel.setDefaultPriority(Priority.valueOf(defPriorityStr));
			framewokrMeasuringModel.setDefaultLevel(Float.parseFloat(defLevelStr));
			// Technique lines start at index 2, straight after the two default lines.
			i = 2;
		} catch (Exception e) {
			// A file with fewer than two lines, an unknown priority name or a non-numeric level
			// all end up under this one message.
			throw new WrongInputException("Wrong default priority.", e);
		}
		while(i < lines.length) {
			String line = lines[i];
			// Splitting on runs of spaces means "t  a b" gives ["t", "a", "b"]. A line with
			// leading spaces gives an empty first token.
			String[] args = line.split(" +");
			try {
				Technique technique = TechniquesFactory.createTechnique(args, framewokrMeasuringModel.getDefaultPriority());
				framewokrMeasuringModel.addTechnique(technique);
			} catch (UnknownTechniqueException e) {
				// Rethrown unchanged so that it is not wrapped into the generic wrong-input error
				// below.
				throw e;
			} catch(Exception e) {
				throw new WrongInputException("Wrong technique specification on line " + i + " in file \"" + inputFilePath + "\".", e);
			}
			i++;
		}
	}
	
	

}
