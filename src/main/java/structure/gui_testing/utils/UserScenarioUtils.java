package structure.gui_testing.utils;

import com.mxgraph.model.mxICell;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import locale.LocaleFactory;

import structure.AbstractGraphCell;
import structure.GraphModelCore;
import structure.gui_testing.Binding;
import structure.gui_testing.Context;
import structure.gui_testing.TransitionUserRequirements;
import structure.gui_testing.UserScenarioMapping;
import structure.gui_testing.UserScenarioStep;

import validators.impl.EndAchievable;

/**
 * Verification of user scenario mappings and the CSV reading behind contexts and requirements.
 */
public class UserScenarioUtils {

    /**
     * Reads rows "cell name;context[;context...]" (semicolon separated, UTF-8, blank lines skipped,
     * fields trimmed). Rows naming the same cell add up.
     *
     * @return cell name -> contexts
     * @throws IllegalArgumentException with a user text when the file cannot be read, has no rows,
     * or a row lacks the cell name or a context
     */
    public static Map<String, Set<String>> readCellContexts(String csvFilePath) {
        List<String> lines;
        try {
            lines = Files.readAllLines(Paths.get(csvFilePath), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalArgumentException(LocaleFactory.getCaption("verification_file_unreadable") + " " + csvFilePath, e);
        }
        Map<String, Set<String>> result = new HashMap<>();
        for (int i = 0; i < lines.size(); i++) {
            if (lines.get(i).trim().isEmpty()) {
                continue;
            }
            String[] row = lines.get(i).split(";", -1);
            Set<String> contexts = new LinkedHashSet<>();
            for (int j = 1; j < row.length; j++) {
                if (!row[j].trim().isEmpty()) {
                    contexts.add(row[j].trim());
                }
            }
            if (row[0].trim().isEmpty() || contexts.isEmpty()) {
                throw new IllegalArgumentException(LocaleFactory.getCaption("verification_file_bad_row") + " " + (i + 1) + ": " + csvFilePath);
            }
            result.computeIfAbsent(row[0].trim(), k -> new LinkedHashSet<>()).addAll(contexts);
        }
        if (result.isEmpty()) {
            throw new IllegalArgumentException(LocaleFactory.getCaption("verification_file_empty") + " " + csvFilePath);
        }
        return result;
    }

    /**
     * Walks the scenario's steps in order over their bound cells and logs one line per bound cell
     * and a summary. Violations are: a step bound to no cell, a cell the graph gives no path to from
     * the previous bound cell (an edge is entered at its source and left at its target), and each
     * context the requirements ask for a cell that is not held when the cell is reached. A context
     * holds from the cell that sets it to the end of the scenario (its suffix), but not for the
     * cell itself. Stops with a log line when canceled is set before a step.
     */
    public static void doVerificationCancelable(Consumer<String> log, AtomicBoolean canceled, UserScenarioMapping mapping,
                                                Context context, TransitionUserRequirements requirements) {
        GraphModelCore graph = new GraphModelCore(mapping.getGraphWrapper().getGraph(), null, null, null);
        EndAchievable reachability = new EndAchievable();
        Set<String> held = new HashSet<>();
        mxICell previous = null;
        int violations = 0;
        log.accept(LocaleFactory.getCaption("verification_started") + " " + mapping.getName());
        List<UserScenarioStep> steps = mapping.getScenario().getSteps();
        for (int i = 0; i < steps.size(); i++) {
            if (canceled.get()) {
                log.accept(LocaleFactory.getCaption("verification_canceled"));
                return;
            }
            UserScenarioStep step = steps.get(i);
            String stepText = (i + 1) + ". " + step.getActor() + ": " + step.getStep();
            Binding binding = mapping.get(step);
            List<mxICell> cells = new ArrayList<>();
            if (binding != null) {
                binding.getGraphComponents().stream().filter(c -> c != null).forEach(cells::add);
            }
            if (cells.isEmpty()) {
                violations++;
                log.accept(stepText + " - " + LocaleFactory.getCaption("verification_not_bound"));
            }
            for (mxICell cell : cells) {
                String name = ((AbstractGraphCell) cell.getValue()).getName();
                List<String> findings = new ArrayList<>();
                if (previous != null && !reachability.validateForOneCell(graph, previous.isEdge() ? previous.getTerminal(false) : previous,
                        cell.isEdge() ? cell.getTerminal(true) : cell)) {
                    findings.add(LocaleFactory.getCaption("verification_no_path") + " " + ((AbstractGraphCell) previous.getValue()).getName());
                }
                for (String required : requirements.getRequiredContexts(name)) {
                    if (!held.contains(required)) {
                        findings.add(LocaleFactory.getCaption("verification_context_missing") + " " + required);
                    }
                }
                held.addAll(context.getContextsSetBy(name));
                previous = cell;
                violations += findings.size();
                log.accept(stepText + " - " + name + ": "
                        + (findings.isEmpty() ? LocaleFactory.getCaption("verification_ok") : String.join(", ", findings)));
            }
        }
        log.accept(violations == 0 ? LocaleFactory.getCaption("verification_passed")
                : LocaleFactory.getCaption("verification_failed") + " " + violations);
    }
}
