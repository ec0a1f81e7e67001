/*
 * Maps the priority names low, medium and high to weights 1, 2 and 3 and back again. Any
 * unrecognised or undefined name maps to notDefinedPriorityWeight, a mutable static that is shared
 * by all callers.
 */
package configuration;

public class Priorities {

    public static final String NOT_DEFINED = "(not defined)";
    public static final String LOW = "low";
    public static final String MEDIUM = "medium";
    public static final String HIGH = "high";
    /**
     * Defaults to 1, so an unknown name ranks as low until setNotDefinedPriorityWeight changes it.
     */
    public static int notDefinedPriorityWeight = 1;
    public static final String[] PrioritiesArray = new String[]{LOW, MEDIUM, HIGH};

    public static int convert(String priority){
        // A switch on a null String throws NullPointerException, so callers must filter null
        // first.
        switch (priority){
            case LOW:
                return 1;
            case MEDIUM:
                return 2;
            case HIGH:
                return 3;
            default:
                return notDefinedPriorityWeight;
        }
    }

    public static String convert(int priority){
        switch (priority){
            case 1:
                return LOW;
            case 2:
                return MEDIUM;
            case 3:
                return HIGH;
            default:
                // Any weight outside 1 to 3 gives null.
                return null;
        }
    }

    public static String convertToString(String priority){
        if(priority == null || priority.equals("null") || priority.equals(NOT_DEFINED)){
            // With the default weight of 1 this returns "low"; if the weight has been set outside
            // 1 to 3, it returns null.
            return convert(notDefinedPriorityWeight);
        }
        return priority;
    }

    public static String convertToString(String priority, String notDefinedPriority){
        if(priority == null || priority.equals("null") || priority.equals(NOT_DEFINED)){
            return notDefinedPriority;
        }
        return priority;
    }

    public static void setNotDefinedPriorityWeight(int notDefinedPriorityWeight){
        Priorities.notDefinedPriorityWeight = notDefinedPriorityWeight;
    }
}
