/*
 * Reads a cell's priority text as a Priority constant, with a fallback default, and tests a
 * priority against a lowest allowed one.
 */
package utils;

import com.mxgraph.model.mxICell;

import structure.AbstractGraphCell;
import structure.Priority;

/**
 * Reading cell priorities as Priority values.
 */
public class PriorityUtils {

    public static Priority getPriority(mxICell cell, Priority defaultPriority) {
        try {
            // Text such as "high" is upper-cased to match the constant name; a null value, null
            // text or unknown name returns the default instead.
            return Priority.valueOf(((AbstractGraphCell) cell.getValue()).getPriority().toUpperCase());
        } catch (IllegalArgumentException | NullPointerException e) {
            return defaultPriority;
        }
    }

    public static boolean checkPriority(Priority priority, Priority lowestPriority) {
        // Passes unless the priority is lower, so a priority equal to lowestPriority passes.
        return !priority.isLowerThan(lowestPriority);
    }
}
