package structure;

/**
 * Priority of a graph cell. The weights follow configuration.Priorities: LOW 1, MEDIUM 2, HIGH 3.
 */
public enum Priority {
    LOW(1), MEDIUM(2), HIGH(3);

    private final int priorityWeight;

    Priority(int priorityWeight) {
        this.priorityWeight = priorityWeight;
    }

    public int getPriorityWeight() {
        return priorityWeight;
    }

    public boolean isLowerThan(Priority other) {
        return priorityWeight < other.priorityWeight;
    }
}
